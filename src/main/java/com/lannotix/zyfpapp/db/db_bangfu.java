/*
 * Keeps a local SQLite copy of assistance records in a single table of text columns, each
 * defaulting to an empty string. Callers pass rows as maps keyed by column name. adds() upserts a
 * list by trying update(), which matches on jdbfid, and falls back to add(). query() returns one
 * filtered page of rows as maps, and delete() and deleteall() remove rows. The schema version
 * comes from App.versoin, and a version change empties the table instead of migrating it.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class db_bangfu extends SQLiteOpenHelper {




	public db_bangfu(Context context) {
		// The database file and its only table are both named db_bangfu, and App.versoin decides
		// when onUpgrade runs.
		super(context, "db_bangfu",null, App.versoin);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// There is no primary key or unique constraint, so jdbfid stays unique only while writes
		// go through adds(), which updates before inserting.
		db.execSQL("CREATE TABLE db_bangfu(" +
				"dqtiem TEXT DEFAULT \"\"," +
				"jdbf_dw TEXT DEFAULT \"\"," +
				"jdbf_id TEXT DEFAULT \"\"," +
				"jdbf_jb TEXT DEFAULT \"\"," +
				"jdbf_name TEXT DEFAULT \"\"," +
				"jdbf_phone TEXT DEFAULT \"\"," +
				"jdbf_sfzh TEXT DEFAULT \"\"," +
				"jdbf_time TEXT DEFAULT \"\"," +
				"jdbf_usid TEXT DEFAULT \"\"," +
				"jdbf_zw TEXT DEFAULT \"\"," +
				"jdbfid TEXT DEFAULT \"\"," +
				"nhsx TEXT DEFAULT \"\"," +
				"pkhid TEXT DEFAULT \"\"," +
				"pkty TEXT DEFAULT \"\"," +
				"t_pkh_hzname TEXT DEFAULT \"\"," +
				"zjid TEXT DEFAULT \"\"," +
				"usid TEXT DEFAULT \"\"," +
				"t_dw_name TEXT DEFAULT \"\"," +
				"t_pkh_szd TEXT DEFAULT \"\")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("更新了数据库！");
		// Only the rows are removed: the table created in onCreate keeps its columns, and nothing
		// is added or changed on a version bump.
		db.execSQL("DELETE FROM db_bangfu");

	}
	/**
	 * 把list的多个map逐个先尝试update（），修改失败则调用add（）新增，始终返回true
	 * @param list
	 * @return
	 */
	public boolean adds(List <Map <String,Object>> list){
		// Each map is matched on its jdbfid, and a map whose jdbfid matches no row is inserted.
		// Failures from add() are not reported, so true only means the loop finished.
		for (int i = 0; i < list.size(); i++) {
			if (!update(list.get(i))) { 
				add(list.get(i));
			}
		}
		return true; 
	}
	/**
	 * 增加Map类型传值，成功则返回放true失败返回false
	 * @param map
	 * @return
	 */
	public boolean add(Map<String,Object> map){
		System.out.println("*******************add**********************");
		String dqtiem = "";
		String jdbf_dw = "";
		String jdbf_id = "";
		String jdbf_jb = "";
		String jdbf_name = "";
		String jdbf_phone = "";
		String jdbf_sfzh = "";
		String jdbf_time = "";
		String jdbf_usid = "";
		String jdbf_zw = "";
		String jdbfid = "";
		String nhsx = "";
		String pkhid = "";
		String pkty = "";
		String t_pkh_hzname = "";
		String zjid = "";
		String usid = "";
		String t_dw_name = "";
		String t_pkh_szd = "";
		// Each of the 19 columns is read from the map under the same name. Absent or null entries
		// keep the empty-string default, and other values are stored through toString().
		SQLiteDatabase dbwrite = getWritableDatabase();
		ContentValues cv = new ContentValues();
		System.out.println("map:"+map);
		
		
		if(map.get("t_dw_name")!= null){
			t_dw_name = map.get("t_dw_name").toString();
		}
		if(map.get("dqtiem")!= null){
			dqtiem = map.get("dqtiem").toString();
		}
		if(map.get("jdbf_dw")!= null){
			jdbf_dw = map.get("jdbf_dw").toString();
		}
		if(map.get("jdbf_id")!= null){
			jdbf_id = map.get("jdbf_id").toString();
		}
		if(map.get("jdbf_jb")!= null){
			jdbf_jb = map.get("jdbf_jb").toString();
		}
		if(map.get("t_pkh_szd")!= null){
			t_pkh_szd = map.get("t_pkh_szd").toString();
		}
			
		
		
		
		
		if(map.get("jdbf_name")!= null){
			jdbf_name = map.get("jdbf_name").toString();
		}
		if(map.get("jdbf_phone")!= null){
			jdbf_phone = map.get("jdbf_phone").toString();
		}
		if(map.get("jdbf_sfzh")!= null){
			jdbf_sfzh = map.get("jdbf_sfzh").toString();
		}
		if(map.get("jdbf_time")!= null){
			jdbf_time = map.get("jdbf_time").toString();
		}
		
		if(map.get("jdbf_usid")!= null){
			jdbf_usid = map.get("jdbf_usid").toString();
		}
		if(map.get("jdbf_zw")!= null){
			jdbf_zw = map.get("jdbf_zw").toString();
		}
		if(map.get("jdbfid")!= null){
			jdbfid = map.get("jdbfid").toString();
		}
		if(map.get("pkhid")!= null){
			pkhid = map.get("pkhid").toString();
		}
		
		if(map.get("nhsx")!= null){
			nhsx = map.get("nhsx").toString();
		}
		
		// usid is taken from App.userid, not from the map. The map's usid entry only decides
		// whether that happens, so a map without usid stores an empty usid.
		if(map.get("usid")!= null){
			usid = App.userid;
		}if(map.get("pkty")!= null){
			pkty = map.get("pkty").toString();
		}
		if(map.get("t_pkh_hzname")!= null){
			t_pkh_hzname = map.get("t_pkh_hzname").toString();
		}if(map.get("zjid")!= null){
			zjid = map.get("zjid").toString();
		}
		
		if(map.get("t_pkh_szd")!= null){
			t_pkh_szd = map.get("t_pkh_szd").toString();
		}
		
		cv.put("dqtiem", dqtiem);
		cv.put("t_dw_name", t_dw_name);
		cv.put("jdbf_dw", jdbf_dw);
		cv.put("jdbf_id", jdbf_id);
		cv.put("jdbf_jb", jdbf_jb);
		cv.put("jdbf_name", jdbf_name);
		cv.put("jdbf_phone", jdbf_phone);
		cv.put("jdbf_sfzh", jdbf_sfzh);
		cv.put("jdbf_time", jdbf_time);
		cv.put("jdbf_usid", jdbf_usid);
		cv.put("jdbf_zw", jdbf_zw);
		cv.put("jdbfid", jdbfid);
		cv.put("usid", usid);
	    cv.put("nhsx", nhsx);
	    cv.put("pkhid", pkhid);
	    cv.put("pkty", pkty);
	    cv.put("t_pkh_hzname", t_pkh_hzname);
	    cv.put("zjid", zjid);
	    cv.put("t_pkh_szd", t_pkh_szd);
		
		
	
		// insert() returns the new row id, or -1 when it fails. Row ids start at 1, so rowID > 0
		// means a row was written.
		long rowID = dbwrite.insert("db_bangfu", "jdbfid", cv);
		dbwrite.close();
		if(rowID > 0){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 修改Map类传值
	 * @param map
	 * @return
	 */
	public boolean update(Map<String,Object> map){
		System.out.println("*******************add**********************");
		String dqtiem = "";
		String jdbf_dw = "";
		String jdbf_id = "";
		String jdbf_jb = "";
		String jdbf_name = "";
		String jdbf_phone = "";
		String jdbf_sfzh = "";
		String jdbf_time = "";
		String jdbf_usid = "";
		String jdbf_zw = "";
		String jdbfid = "";
		String nhsx = "";
		String pkhid = "";
		String pkty = "";
		String t_pkh_hzname = "";
		String zjid = "";
		String usid = "";
		String t_dw_name = "";
		String t_pkh_szd = "";
		// Builds the same full column set as add(), so every column of a matching row is
		// overwritten, and columns the map leaves out become empty strings.
		SQLiteDatabase dbwrite = getWritableDatabase();
		ContentValues cv = new ContentValues();
		System.out.println("map:"+map);
		
		
		if(map.get("t_dw_name")!= null){
			t_dw_name = map.get("t_dw_name").toString();
		}
		if(map.get("dqtiem")!= null){
			dqtiem = map.get("dqtiem").toString();
		}
		if(map.get("jdbf_dw")!= null){
			jdbf_dw = map.get("jdbf_dw").toString();
		}
		if(map.get("jdbf_id")!= null){
			jdbf_id = map.get("jdbf_id").toString();
		}
		if(map.get("jdbf_jb")!= null){
			jdbf_jb = map.get("jdbf_jb").toString();
		}
		if(map.get("t_pkh_szd")!= null){
			t_pkh_szd = map.get("t_pkh_szd").toString();
		}
			
		
		
		
		
		if(map.get("jdbf_name")!= null){
			jdbf_name = map.get("jdbf_name").toString();
		}
		if(map.get("jdbf_phone")!= null){
			jdbf_phone = map.get("jdbf_phone").toString();
		}
		if(map.get("jdbf_sfzh")!= null){
			jdbf_sfzh = map.get("jdbf_sfzh").toString();
		}
		if(map.get("jdbf_time")!= null){
			jdbf_time = map.get("jdbf_time").toString();
		}
		
		if(map.get("jdbf_usid")!= null){
			jdbf_usid = map.get("jdbf_usid").toString();
		}
		if(map.get("jdbf_zw")!= null){
			jdbf_zw = map.get("jdbf_zw").toString();
		}
		if(map.get("jdbfid")!= null){
			jdbfid = map.get("jdbfid").toString();
		}
		if(map.get("pkhid")!= null){
			pkhid = map.get("pkhid").toString();
		}
		
		if(map.get("nhsx")!= null){
			nhsx = map.get("nhsx").toString();
		}
		
		if(map.get("usid")!= null){
			usid = App.userid;
		}if(map.get("pkty")!= null){
			pkty = map.get("pkty").toString();
		}
		if(map.get("t_pkh_hzname")!= null){
			t_pkh_hzname = map.get("t_pkh_hzname").toString();
		}if(map.get("zjid")!= null){
			zjid = map.get("zjid").toString();
		}
		
		if(map.get("t_pkh_szd")!= null){
			t_pkh_szd = map.get("t_pkh_szd").toString();
		}
		
		cv.put("dqtiem", dqtiem);
		cv.put("t_dw_name", t_dw_name);
		cv.put("jdbf_dw", jdbf_dw);
		cv.put("jdbf_id", jdbf_id);
		cv.put("jdbf_jb", jdbf_jb);
		cv.put("jdbf_name", jdbf_name);
		cv.put("jdbf_phone", jdbf_phone);
		cv.put("jdbf_sfzh", jdbf_sfzh);
		cv.put("jdbf_time", jdbf_time);
		cv.put("jdbf_usid", jdbf_usid);
		cv.put("jdbf_zw", jdbf_zw);
		cv.put("jdbfid", jdbfid);
		cv.put("usid", usid);
	    cv.put("nhsx", nhsx);
	    cv.put("pkhid", pkhid);
	    cv.put("pkty", pkty);
	    cv.put("t_pkh_hzname", t_pkh_hzname);
	    cv.put("zjid", zjid);
	    cv.put("t_pkh_szd", t_pkh_szd);
		
		
	
		// Rows are matched on jdbfid, and a map without jdbfid matches rows whose jdbfid is the
		// empty string. update() returns how many rows changed, and 0 makes adds() fall back to
		// add().
		long count = dbwrite.update("db_bangfu", cv, "jdbfid=?",  new String[]{jdbfid});
		dbwrite.close();
		if(count > 0){
			return true;
		}else{
			return false;
		}
	}
	
	
	
	/**
	 * 按条件模糊分页查询，将结果的值装到List中
	 * @param tiaojian
	 * @return
	 */
	public List<Map<String,Object>> query(Map<String,Object> tiaojian){
		// where stays null until a usable condition is found, which later decides whether
		// whereArgs is built and the clause trimmed.
		String where=null;
		// Sized for every key, including page and rows, and later cut down to the index entries
		// actually filled.
		String whereValue[] = new String[tiaojian.size()];
		SQLiteDatabase dbreade = getReadableDatabase();
		//不知道那个条件有值，就一个个遍历
		Iterator<String> ite = tiaojian.keySet().iterator();
		int index = 0;
		while(ite.hasNext()){
			String key = ite.next();
			//判断是否有值
			if (tiaojian.get(key) == null || "".equals(tiaojian.get(key).toString()) 
					|| "page".equals(key) || "rows".equals(key)) {
				continue;
			}
			if (tiaojian.get(key)!= null) {
				if (where == null) {
					where = "" ;
					}
				where += key + " like ? and " ;
				// Each filter is a substring match. A value abc becomes %abc% for LIKE, and the
				// clause gains 'key like ? and '.
				whereValue[index++] = "%"+tiaojian.get(key).toString()+"%" ;
				}
		}
		
		System.out.println(where + "");

		String whereArgs[] = null;
		if (where != null) {
			whereArgs = new String[index];
			for (int i = 0; i < index; i++) {
				whereArgs[i] = whereValue[i] ;
				System.out.println(whereArgs[i]);
			}
		}
		Integer pageNo = 1;
		Integer limit = 10;
		// page and rows must both be present and parse as integers, or this line throws. The
		// defaults set just above are always replaced.
		pageNo = Integer.parseInt(tiaojian.get("page").toString());
		limit = Integer.parseInt(tiaojian.get("rows").toString());
		System.out.println("pageNO:"+pageNo);
		System.out.println("limit:"+limit);
		// Dropping the last four characters removes 'and ' and leaves a trailing space, so
		// 'jdbf_name like ? and ' becomes 'jdbf_name like ? '.
		if (where != null) {
			where = where.substring(0, where.length() -4);
		}
			
		// The limit string is 'offset,count'. Page 3 with rows 10 gives '20,10', which is rows 21
		// to 30 in whatever order SQLite returns, since no sort is given.
		Cursor cursor = dbreade.query("db_bangfu", 
				null, 
				//条件
				where, 
				//条件值
				whereArgs, 
				//分组
				null, 
				//筛选
				null, 
				//排序
				null, 
				limit * (pageNo - 1) + "," + limit);
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		// Every column is read back as a string, so result maps use the same keys add() reads.
		while(cursor.moveToNext()){
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("dqtiem", cursor.getString(cursor.getColumnIndex("dqtiem")));
			map.put("jdbf_dw", cursor.getString(cursor.getColumnIndex("jdbf_dw")));
			map.put("jdbf_id", cursor.getString(cursor.getColumnIndex("jdbf_id")));
			map.put("jdbf_jb", cursor.getString(cursor.getColumnIndex("jdbf_jb")));
			map.put("jdbf_name", cursor.getString(cursor.getColumnIndex("jdbf_name")));
			map.put("jdbf_phone", cursor.getString(cursor.getColumnIndex("jdbf_phone")));
			map.put("jdbf_sfzh", cursor.getString(cursor.getColumnIndex("jdbf_sfzh")));
			map.put("jdbf_time", cursor.getString(cursor.getColumnIndex("jdbf_time")));
			map.put("jdbf_usid", cursor.getString(cursor.getColumnIndex("jdbf_usid")));
			map.put("jdbf_zw", cursor.getString(cursor.getColumnIndex("jdbf_zw")));
			map.put("jdbfid", cursor.getString(cursor.getColumnIndex("jdbfid")));
			
			map.put("nhsx", cursor.getString(cursor.getColumnIndex("nhsx")));
			map.put("pkhid", cursor.getString(cursor.getColumnIndex("pkhid")));
			map.put("pkty", cursor.getString(cursor.getColumnIndex("pkty")));
			map.put("t_pkh_hzname", cursor.getString(cursor.getColumnIndex("t_pkh_hzname")));
			map.put("zjid", cursor.getString(cursor.getColumnIndex("zjid")));
			map.put("usid", cursor.getString(cursor.getColumnIndex("usid")));
			
			map.put("t_pkh_szd", cursor.getString(cursor.getColumnIndex("t_pkh_szd")));
			
			
			map.put("t_dw_name", cursor.getString(cursor.getColumnIndex("t_dw_name")));
			list.add(map);
		}
		cursor.close();
		dbreade.close();
		return list;
	}
	
	
	
	
	
	/**
	 * 删除数据
	 * @param tiaojian
	 * @return
	 */
	public boolean delete(Map<String,Object> tiaojian){

		// Conditions are joined as exact matches, 'key=? and ...', from every non-empty entry of
		// the map. Unlike query(), page and rows are not skipped here.
		boolean bo = false;
		SQLiteDatabase dbreade = getReadableDatabase();
		//得到所有传来的值
		Iterator<String> ite = tiaojian.keySet().iterator();
		String wherexuhao = null;
		String wherevalue[] = new String[tiaojian.size()];
		int i = 0;
		while(ite.hasNext()){
			String key = ite.next();
			//判断是否有值
			if (tiaojian.get(key) == null || "".equals(tiaojian.get(key).toString())) {
				continue;
			}
			if (tiaojian.get(key)!= null) {
				if (wherexuhao == null) {
					wherexuhao = "";
				}
				wherexuhao += key + "=? and "; 
				
				wherevalue[i++] = new String(tiaojian.get(key).toString());
				}
		}
		//只保留实际填入的条件值
		wherevalue = Arrays.copyOf(wherevalue, i);
		
		// At least one non-empty condition is required, because with none wherexuhao is still null
		// and substring throws. With one key, 'pkhid=? and ' becomes 'pkhid=? '.
		wherexuhao = wherexuhao.substring(0, wherexuhao.length() -4);
		// delete() returns the number of rows removed, so false means no row matched all
		// conditions.
		int count = dbreade.delete("db_bangfu",wherexuhao,wherevalue);
		if(count > 0){
			bo= true;
		}
		return bo;
	}
	
	
	
	
	public void deleteall(){
		SQLiteDatabase dbreade = getReadableDatabase();
		// Removes every row but keeps the table; onUpgrade runs the same statement.
		dbreade.execSQL("DELETE FROM db_bangfu");
	}
	
	
}
