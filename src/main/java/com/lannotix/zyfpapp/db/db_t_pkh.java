/*
 * Stores t_pkh records in a local SQLite table of twelve text columns, with map-based upsert,
 * paged substring search and delete. adds tries update keyed on t_pkh_id and inserts only when no
 * row matched. add and update read the same keys but handle usid differently: add stores
 * App.userid whenever the map has any usid, and update stores the value from the map. query pages
 * through the page and rows keys and returns every column except id and usid. None of these
 * methods writes the id column, so it keeps its empty default.
 */
package com.lannotix.zyfpapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lannotix.zyfpapp.util.App;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class db_t_pkh extends SQLiteOpenHelper {

	public db_t_pkh(Context context) {
		// Like the other helper, the database file takes the table's name and uses the shared
		// App.versoin version.
		super(context, "t_pkh", null,App.versoin);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE t_pkh(id TEXT DEFAULT \"\",t_pkh_id TEXT DEFAULT \"\",t_pkhcy_name TEXT DEFAULT \"\",t_pkh_address TEXT DEFAULT \"\",t_pkh_jd TEXT DEFAULT \"\",t_pkh_wd TEXT DEFAULT \"\",tp_num TEXT DEFAULT \"\",cun TEXT DEFAULT \"\",zhen TEXT DEFAULT \"\",xian TEXT DEFAULT \"\",usid TEXT DEFAULT \"\",t_pkh_szd TEXT DEFAULT \"\")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("更新了数据库！");
		// Rows are thrown away on upgrade, but the columns stay as they were first created.
		db.execSQL("DELETE FROM t_pkh");
	}

    public boolean adds(List<Map<String, Object>> list){
    	for(int i=0;i<list.size();i++){
    		// update returns false when no row has this t_pkh_id, and only then is the map
    		// inserted; the method returns true in every case.
    		if(!update(list.get(i))){
    			add(list.get(i));
    		}
    	}
    	return true;
    }
	public boolean add(Map<String, Object> map) {
		System.out.println("*******************add**********************");
		String t_pkhcy_name = "";
		String t_pkh_address = "";
		String t_pkh_jd = "";
		String t_pkh_wd = "";

		String t_pkh_szd = "";
		String t_pkh_id = "";


		String zhen = "";

		String xian = "";

		String usid = "";

		String cun = "";
		String tp_num = "";
		SQLiteDatabase dbwrite = getWritableDatabase();
		ContentValues cv = new ContentValues();
		
		System.out.println("map:"+map);
		if (null != map.get("t_pkhcy_name")) {
			t_pkhcy_name = map.get("t_pkhcy_name").toString();
		}
		if (null != map.get("t_pkh_address")) {
			t_pkh_address = map.get("t_pkh_address").toString();
		}
		if (null != map.get("t_pkh_jd")) {
			t_pkh_jd = map.get("t_pkh_jd").toString();
		}
		if (null != map.get("t_pkh_wd")) {
			t_pkh_wd = map.get("t_pkh_wd").toString();
		}
		if (null != map.get("t_pkh_szd")) {
			t_pkh_szd = map.get("t_pkh_szd").toString();
		}
		if (null != map.get("t_pkh_id")) {
			t_pkh_id = map.get("t_pkh_id").toString();
		}
		if (null != map.get("xian")) {
			xian = map.get("xian").toString();
		}
		if (null != map.get("zhen")) {
			zhen = map.get("zhen").toString();
		}
		if (null != map.get("cun")) {
			cun = map.get("cun").toString();
		}
		if (null != map.get("tp_num")) {
			tp_num = map.get("tp_num").toString();
		}
		// Only the presence of usid is checked. Its value is ignored and the current App.userid is
		// stored instead. Without a usid key the column is written as an empty string.
		if (null != map.get("usid")) {
			usid = App.userid;// 使用当前通讯员userid
		}
		cv.put("t_pkhcy_name", t_pkhcy_name);
		cv.put("t_pkh_address", t_pkh_address);
		cv.put("t_pkh_jd", t_pkh_jd);
		cv.put("t_pkh_wd", t_pkh_wd);
		cv.put("t_pkh_szd", t_pkh_szd);
		cv.put("t_pkh_id", t_pkh_id);
		cv.put("tp_num", tp_num);
		cv.put("cun", cun);
		cv.put("zhen", zhen);
		cv.put("xian", xian);
		cv.put("usid", usid);
		// A positive row id means the insert succeeded; -1 means it failed.
		long insert = dbwrite.insert("t_pkh", "t_pkh_id", cv);
		dbwrite.close();
		return insert > 0 ? true : false;
	}

	public boolean update(Map<String, Object> map) {
		System.out.println("*******************update**********************");
		String t_pkhcy_name = "";
		String t_pkh_address = "";
		String t_pkh_jd = "";
		String t_pkh_wd = "";

		String t_pkh_szd = "";
		String t_pkh_id = "";


		String zhen = "";

		String xian = "";

		String cun = "";
		String usid = "";
		String tp_num = "";
		SQLiteDatabase dbwrite = getWritableDatabase();
		ContentValues cv = new ContentValues();
		System.out.println("map:"+map);
		if (null != map.get("t_pkhcy_name")) {
			t_pkhcy_name = map.get("t_pkhcy_name").toString();
		}
		if (null != map.get("t_pkh_address")) {
			t_pkh_address = map.get("t_pkh_address").toString();
		}
		if (null != map.get("t_pkh_jd")) {
			t_pkh_jd = map.get("t_pkh_jd").toString();
		}
		if (null != map.get("t_pkh_wd")) {
			t_pkh_wd = map.get("t_pkh_wd").toString();
		}
		if (null != map.get("t_pkh_szd")) {
			t_pkh_szd = map.get("t_pkh_szd").toString();
		}
		if (null != map.get("t_pkh_id")) {
			t_pkh_id = map.get("t_pkh_id").toString();
		}
		if (null != map.get("xian")) {
			xian = map.get("xian").toString();
		}
		if (null != map.get("zhen")) {
			zhen = map.get("zhen").toString();
		}
		if (null != map.get("cun")) {
			cun = map.get("cun").toString();
		}
		// Unlike add, this writes the map's own usid, so an upsert that hits an existing row keeps
		// the caller's value.
		if (null != map.get("usid")) {
			usid = map.get("usid").toString();
		}
		if (null != map.get("tp_num")) {
			tp_num = map.get("tp_num").toString();
		}
		cv.put("t_pkhcy_name", t_pkhcy_name);
		cv.put("t_pkh_address", t_pkh_address);
		cv.put("t_pkh_jd", t_pkh_jd);
		cv.put("t_pkh_wd", t_pkh_wd);
		cv.put("t_pkh_szd", t_pkh_szd);
		cv.put("t_pkh_id", t_pkh_id);
		cv.put("tp_num", tp_num);
		cv.put("cun", cun);
		cv.put("usid", usid);
		cv.put("zhen", zhen);
		cv.put("xian", xian);
		System.out.println(cv);
		// Every column is replaced, so keys missing from the map blank the stored value instead of
		// leaving it unchanged.
		long update = dbwrite.update("t_pkh", cv, "t_pkh_id=?", new String[] { t_pkh_id });

		dbwrite.close();
		return update > 0 ? true : false;
	}
	public List<Map<String, Object>> query(Map<String, Object> tiaojian) {
		SQLiteDatabase dbreade = getReadableDatabase();
		String where=null;
		// There are only seven slots, so at most seven non-empty filter keys can be passed besides
		// page and rows.
		String[] agrs=new String[7];
		int c=0;
		for(String key:tiaojian.keySet()){
			// page and rows control paging, not filtering. Every other non-empty key becomes "key
			// like ?" bound to "%value%", which is a substring match: cun "ab" matches any cun
			// that contains "ab".
			if(tiaojian.get(key)!=null&&!"".equals(tiaojian.get(key).toString())&&!"page".equals(key)&&!"rows".equals(key)){
				if(tiaojian.get(key)!=null){
					if(where==null){where="";}
					where+=key+" like ? and ";
					agrs[c]="%"+tiaojian.get(key).toString()+"%";
					c++;
				}
			}
		}
		
		String[] agrs2=null;
		// agrs2 holds only the bound values. When nothing filters, it stays null together with
		// where, and the query then covers every row.
		if(where!=null){
			agrs2=new String[c];
			for(int j=0;j<c;j++){
				agrs2[j]=agrs[j];
				System.out.println(agrs2[j]);
			}
		}
		Integer pageNO=1;
		Integer limit=10;
		// page and rows must both be present and hold numeric strings, or toString or parseInt
		// throws; the defaults above are always replaced.
		pageNO=Integer.parseInt(tiaojian.get("page").toString());
		limit=Integer.parseInt(tiaojian.get("rows").toString());
		
		System.out.println("pageNO:"+pageNO);
		System.out.println("limit:"+limit);
		if(where!=null){
			where=where.substring(0, where.length()-4);
		}
		
		// The limit string is "offset,count": page 3 with rows 10 gives "20,10", which skips 20
		// rows and returns the next 10. No order is given, so pages follow SQLite's own row order.
		Cursor cursor = dbreade.query("t_pkh", null, where, agrs2, null, null, null,(limit*(pageNO-1))+","+limit);
		
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("t_pkhcy_name",
					cursor.getString(cursor.getColumnIndex("t_pkhcy_name")));
			map.put("t_pkh_address",
					cursor.getString(cursor.getColumnIndex("t_pkh_address")));
			map.put("t_pkh_jd",
					cursor.getString(cursor.getColumnIndex("t_pkh_jd")));
			map.put("t_pkh_wd",
					cursor.getString(cursor.getColumnIndex("t_pkh_wd")));

			map.put("t_pkh_szd",
					cursor.getString(cursor.getColumnIndex("t_pkh_szd")));
			map.put("t_pkh_id",
					cursor.getString(cursor.getColumnIndex("t_pkh_id")));

			map.put("tp_num",
					cursor.getString(cursor.getColumnIndex("tp_num")));

			map.put("cun",
					cursor.getString(cursor.getColumnIndex("cun")));

			map.put("zhen",
					cursor.getString(cursor.getColumnIndex("zhen")));

			map.put("xian",
					cursor.getString(cursor.getColumnIndex("xian")));
			list.add(map);
		}
		dbreade.close();
		return list;
	}

    public boolean delete(Map<String, Object> tiaojian){
    	boolean backval=false;//删除是否成功
		SQLiteDatabase dbreade = getReadableDatabase();
		String where="";
		String[] agrs=new String[tiaojian.size()];
		int c=0;
		for(String key:tiaojian.keySet()){
			// Each non-empty key becomes an exact-match condition, and the conditions are joined
			// with and.
			if(tiaojian.get(key)!=null&&!"".equals(tiaojian.get(key).toString())){
				where+=key+"=? and ";
				agrs[c]=new String (tiaojian.get(key).toString());
				c++;
			}
		}
		// keep only the arguments actually bound
		agrs=Arrays.copyOf(agrs, c);
		where=where.substring(0, where.length()-4);
		// At least one non-empty key is required, because the trailing text is cut by a fixed
		// length; the result is true when any row was removed.
		int delete = dbreade.delete("t_pkh", where,agrs);
		backval=delete > 0 ? true : false;
		return backval;
    }
    
    public void deleteall(){
		SQLiteDatabase dbreade = getReadableDatabase();
		// Empties the whole table with no conditions and returns nothing.
		dbreade.execSQL("DELETE FROM t_pkh");
    }	
}
