/*
 * Keeps a local SQLite table of rows with four text columns, and offers map-based insert, upsert,
 * filtered query and delete on it. Rows normally enter through adds, which tries update keyed on
 * t_imagemktype_id and inserts only when no row matched, so a repeated sync overwrites rows
 * instead of adding copies. Each method gets its own database handle from the helper; add, update
 * and query close it before returning. Null or missing map values are stored as empty strings, the
 * same as the column defaults.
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

public class db_t_imagemktype extends SQLiteOpenHelper {

	public db_t_imagemktype(Context context) {
		// The database file is named after its single table, and its version comes from
		// App.versoin; raising that value makes onUpgrade run on the next open.
		super(context, "t_imagemktype", null, App.versoin);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {		
		db.execSQL("CREATE TABLE t_imagemktype(t_imagemktype_id TEXT DEFAULT \"\",t_imagemktype_mkid TEXT DEFAULT \"\",t_imagemktype_name TEXT DEFAULT \"\",t_imagemk_name TEXT DEFAULT \"\")");
	}
 
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("更新了数据库！");
			// Upgrading only empties the table and leaves its columns as they were; onCreate runs
			// only when the database does not exist yet.
			db.execSQL("DELETE FROM t_imagemktype");
	}
 
    public boolean adds(List<Map<String, Object>> list){
    	// update returns false when no row has the same t_imagemktype_id, and only then is the map
    	// inserted. The method returns true whatever the inserts return.
    	for(int i=0;i<list.size();i++){
    		if(!update(list.get(i))){
    			add(list.get(i));
    		}
    	}
    	return true;
    }

	public boolean add(Map<String, Object> map) {
		String t_imagemktype_id="";
		String t_imagemktype_mkid="";
		String t_imagemktype_name="";
		String t_imagemk_name="";
		SQLiteDatabase dbwrite = getWritableDatabase();
		ContentValues cv = new ContentValues();
		

		if (null != map.get("t_imagemktype_id")) {
			t_imagemktype_id = map.get("t_imagemktype_id").toString();
			}
		
		if (null != map.get("t_imagemktype_mkid")) {
			t_imagemktype_mkid = map.get("t_imagemktype_mkid").toString();
			}
		
		if (null != map.get("t_imagemktype_name")) {
			t_imagemktype_name = map.get("t_imagemktype_name").toString();
			}
		
		if (null != map.get("t_imagemk_name")) {
			t_imagemk_name = map.get("t_imagemk_name").toString();
			}

		cv.put("t_imagemktype_id", t_imagemktype_id);
				  	   cv.put("t_imagemktype_mkid", t_imagemktype_mkid);
				  	   cv.put("t_imagemktype_name", t_imagemktype_name);
				  	   cv.put("t_imagemk_name", t_imagemk_name);
				  	   System.out.println("cv:"+cv);				  	   

		long insert = dbwrite.insert("t_imagemktype", "t_imagemktype_ID", cv);
		dbwrite.close();
		// insert returns the new row id, or -1 on failure, so any positive id counts as success.
		return insert > 0 ? true : false;
	}

	public List<Map<String, Object>> query(Map<String, Object> tiaojian){
		System.out.println();
		SQLiteDatabase dbreade = getReadableDatabase();
		String where="";
		String[] agrs=new String[tiaojian.size()];
		int c=0;
		for(String key:tiaojian.keySet()){
			// Keys whose value is null or prints as an empty string are skipped and do not narrow
			// the search; each kept key becomes an equality test bound to the next slot of agrs.
			if(tiaojian.get(key)!=null&&!"".equals(tiaojian.get(key).toString())){
				where+=key+"=? and ";
				agrs[c]=new String(tiaojian.get(key).toString());
				c++;
			}
		}
		// Cutting four characters drops the trailing "and " but leaves a space, e.g. "a=? and b=?
		// and " becomes "a=? and b=? ". With no kept keys the where stays empty and every row is
		// returned.
		if(c>0){
			where=where.substring(0, where.length()-4);
		}
		// Arrays.copyOf trims agrs to the c values actually bound, because the number of arguments
		// has to match the number of placeholders.
		Cursor cursor = dbreade.query("t_imagemktype", null, where, Arrays.copyOf(agrs, c), null, null, null);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
															map.put(	
								"t_imagemktype_id", 						cursor.getString(cursor.getColumnIndex("t_imagemktype_id")));
															map.put(	
								"t_imagemktype_mkid", 						cursor.getString(cursor.getColumnIndex("t_imagemktype_mkid")));
															map.put(	
								"t_imagemktype_name", 						cursor.getString(cursor.getColumnIndex("t_imagemktype_name")));
															map.put(	
								"t_imagemk_name", 						cursor.getString(cursor.getColumnIndex("t_imagemk_name")));		
			list.add(map);
		}
		cursor.close();
		dbreade.close();
		return list;
	}
	public boolean update(Map<String, Object> map){
		boolean backval=true;//更新是否成功
		System.out.println("*******************update**********************");
		String t_imagemktype_id="";
		String t_imagemktype_mkid="";
		String t_imagemktype_name="";
		String t_imagemk_name="";
		SQLiteDatabase dbwrite = getWritableDatabase();
		ContentValues cv = new ContentValues();
		
		if (null != map.get("t_imagemktype_id")) {
			t_imagemktype_id = map.get("t_imagemktype_id").toString();
			}
		
		if (null != map.get("t_imagemktype_mkid")) {
			t_imagemktype_mkid = map.get("t_imagemktype_mkid").toString();
			}
		
		if (null != map.get("t_imagemktype_name")) {
			t_imagemktype_name = map.get("t_imagemktype_name").toString();
			}
		
		if (null != map.get("t_imagemk_name")) {
			t_imagemk_name = map.get("t_imagemk_name").toString();
			}

		cv.put("t_imagemktype_id", t_imagemktype_id);
		cv.put("t_imagemktype_mkid", t_imagemktype_mkid);
		cv.put("t_imagemktype_name", t_imagemktype_name);
		cv.put("t_imagemk_name", t_imagemk_name);
		System.out.println("cv:"+cv);
		// Rows match on t_imagemktype_id alone and every column is overwritten, so keys missing
		// from the map blank the stored values; a map without an id matches rows whose id is the
		// empty string.
		long update = dbwrite.update("t_imagemktype", cv, "t_imagemktype_id=?", new String[] { t_imagemktype_id });
		
		dbwrite.close();
		backval=update > 0 ? true : false;
		return backval;
		
	}


    public boolean delete(Map<String, Object> tiaojian){
    	boolean backval=true;//删除是否成功
		SQLiteDatabase dbreade = getReadableDatabase();
		String where="t_imagemktype_id=?";
		String[] agrs={""};
		// The empty check compares the raw object, not its string form. Without a usable id, where
		// and arguments both become null, and that deletes every row in the table.
		if(tiaojian.get("t_imagemktype_id")!=null&&!"".equals(tiaojian.get("t_imagemktype_id"))){
		agrs[0]=tiaojian.get("t_imagemktype_id").toString();
		}else{
			where=null;
			agrs=null;
		}
		
		int delete = dbreade.delete("t_imagemktype", where,agrs);
		backval=delete > 0 ? true : false;
		return backval;
    }  
    public void deleteall(){
		SQLiteDatabase dbreade = getReadableDatabase();
		// Has the same effect as delete with no id, but reports nothing back.
		dbreade.execSQL("DELETE FROM t_imagemktype");
    }	
}
