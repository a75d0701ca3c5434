/*
 * Keeps a local SQLite table of regions, t_dq, with seven text columns that default to empty
 * strings. Updates and keyed deletes find rows by T_DQ_ID. adds() upserts a list by trying
 * update() and falling back to add(). query() returns rows whose columns equal the given values,
 * and delete() removes one T_DQ_ID or, without one, the whole table. A change of App.versoin
 * empties the table in onUpgrade rather than migrating it.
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

public class db_dq extends SQLiteOpenHelper {
	public db_dq(Context context) {
		// The database file and its table are both named t_dq.
		super(context, "t_dq", null, App.versoin);
		}
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// There is no primary key or unique constraint, so T_DQ_ID stays unique only while writes
		// go through adds(), which updates before inserting.
		db.execSQL("CREATE TABLE t_dq(" +
				"T_DQ_ID TEXT DEFAULT \"\"," +
				"T_DQ_NUMBER TEXT DEFAULT \"\"," +
				"T_DQ_NAME TEXT DEFAULT \"\"," +
				"T_DQ_SNUM TEXT DEFAULT \"\","+
				"T_DQ_XNUM TEXT DEFAULT \"\"," +
				"T_DQ_TYPE TEXT DEFAULT \"\","+
				"T_DQ_LY TEXT DEFAULT \"\")");
		

	}
	
	
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("更新了数据库！");
		// Only rows are cleared, and the table shape from onCreate is not changed on a version
		// bump.
		db.execSQL("DELETE FROM t_dq");
		
	}
	
	
	/**
	 * 把list的多个map逐个先尝试update（），修改失败则调用add（）新增，始终返回true
	 * @param list
	 * @return
	 */
	public boolean adds(List <Map <String,Object>> list){
		// Each map is matched on T_DQ_ID, and the method returns true even when an add() fails.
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
		String T_DQ_ID = "";//地区ID
		String T_DQ_NUMBER = "";//地区编码
		String T_DQ_NAME = "";//地区名
		String T_DQ_SNUM = "";//省的地区编码
		String T_DQ_XNUM = "";//县的地区编码
		String T_DQ_TYPE = "";
		String T_DQ_LY = "";
		SQLiteDatabase dbwrite = getWritableDatabase();
		ContentValues cv = new ContentValues();
		// Absent or null entries keep the empty default, and other values are stored through
		// toString().
		if(map.get("T_DQ_ID")!= null){
			T_DQ_ID = map.get("T_DQ_ID").toString();
		}
		
		if(map.get("T_DQ_NUMBER")!= null){
			T_DQ_NUMBER = map.get("T_DQ_NUMBER").toString();
		}
		if(map.get("T_DQ_NAME")!= null){
			T_DQ_NAME = map.get("T_DQ_NAME").toString();
		}
		if(map.get("T_DQ_SNUM")!= null){
			T_DQ_SNUM = map.get("T_DQ_SNUM").toString();
		}
		if(map.get("T_DQ_XNUM")!= null){
			T_DQ_XNUM = map.get("T_DQ_XNUM").toString();
		}
		if(map.get("T_DQ_TYPE")!= null){
			T_DQ_TYPE = map.get("T_DQ_TYPE").toString();
		}
		if(map.get("T_DQ_LY")!= null){
			T_DQ_LY = map.get("T_DQ_LY").toString();
		}
		cv.put("T_DQ_ID", T_DQ_ID);
		cv.put("T_DQ_NUMBER", T_DQ_NUMBER);
		cv.put("T_DQ_NAME", T_DQ_NAME);
		cv.put("T_DQ_SNUM", T_DQ_SNUM);
		cv.put("T_DQ_XNUM", T_DQ_XNUM);
		cv.put("T_DQ_TYPE", T_DQ_TYPE);
		cv.put("T_DQ_LY", T_DQ_LY);
		
		
		System.out.println("cv:"+cv);
		// insert() gives -1 on failure and numbers rows from 1, which is why success is tested as
		// rowID > 0.
		long rowID = dbwrite.insert("t_dq", "T_DQ_ID", cv);
		dbwrite.close();
		if(rowID > 0){
			
			return true;
		}else{
			return false;
			
		}
		
		
		
	}
	/**
	 * 按条件查询结果，将结果的值装到List中
	 * @param tiaojian
	 * @return
	 */
	public List<Map<String,Object>> query(Map<String,Object> tiaojian){
		System.out.println();
		String where="";
		String whereValue[] = new String[tiaojian.size()];
		SQLiteDatabase dbreade = getReadableDatabase();
		//不知道那个条件有值，就一个个遍历
		Iterator<String> ite = tiaojian.keySet().iterator();
		int index = 0;
		while(ite.hasNext()){
			String key = ite.next();
			//判断是否有值
			if (tiaojian.get(key) == null || "".equals(tiaojian.get(key).toString())) {
				continue;
			}
			// Each usable key appends ' key=? and', so values must match exactly. With two keys
			// the clause is ' T_DQ_SNUM=? and T_DQ_TYPE=? and' before trimming.
			if (tiaojian.get(key)!= null) {
					where += " "+key + "=? and";
				whereValue[index++] = new String(tiaojian.get(key).toString());
				}
		} 
		
		// Cutting three characters drops the final 'and'. When no key was usable, where stays
		// empty, the query gets no WHERE clause, and every row is returned.
		if (index > 0) {
			where = where.substring(0, where.length() -3);
		}
			
		// Only the first index values are passed, in the same order as their ? placeholders.
		Cursor cursor = dbreade.query("t_dq", 
				null, 
				//条件
				where, 
				//条件值
				Arrays.copyOf(whereValue, index), 
				//分组
				null, 
				//筛选
				null, 
				//排序
				null);
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		// T_DQ_LY is not copied into the result maps, so callers see only the other six columns.
		while(cursor.moveToNext()){
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("T_DQ_ID", cursor.getString(cursor.getColumnIndex("T_DQ_ID")));
			map.put("T_DQ_NUMBER", cursor.getString(cursor.getColumnIndex("T_DQ_NUMBER")));
			map.put("T_DQ_NAME", cursor.getString(cursor.getColumnIndex("T_DQ_NAME")));
			map.put("T_DQ_SNUM", cursor.getString(cursor.getColumnIndex("T_DQ_SNUM")));
			map.put("T_DQ_XNUM", cursor.getString(cursor.getColumnIndex("T_DQ_XNUM")));
			map.put("T_DQ_TYPE", cursor.getString(cursor.getColumnIndex("T_DQ_TYPE")));
			list.add(map);
		}
		cursor.close();
		dbreade.close();
		return list;
	}
	
	
	/**
	 * 修改Map类传值
	 * @param map
	 * @return
	 */
	public boolean update(Map<String,Object> map){
		System.out.println("*******************update**********************");
		String T_DQ_ID = "";//地区ID
		String T_DQ_NUMBER = "";//地区编码
		String T_DQ_NAME = "";//地区名
		String T_DQ_SNUM = "";//省的地区编码
		String T_DQ_XNUM = "";//县的地区编码
		String T_DQ_TYPE = "";
		// T_DQ_LY is not part of this update, so a matched row keeps its stored T_DQ_LY. The other
		// six columns are overwritten, and absent ones become empty strings.
		SQLiteDatabase dbwrite = getWritableDatabase();
		ContentValues cv = new ContentValues();
		if(map.get("T_DQ_ID")!= null){
			T_DQ_ID = map.get("T_DQ_ID").toString();
		}
		
		if(map.get("T_DQ_NUMBER")!= null){
			T_DQ_NUMBER = map.get("T_DQ_NUMBER").toString();
		}
		if(map.get("T_DQ_NAME")!= null){
			T_DQ_NAME = map.get("T_DQ_NAME").toString();
		}
		if(map.get("T_DQ_SNUM")!= null){
			T_DQ_SNUM = map.get("T_DQ_SNUM").toString();
		}
		if(map.get("T_DQ_XNUM")!= null){
			T_DQ_XNUM = map.get("T_DQ_XNUM").toString();
		}
		if(map.get("T_DQ_TYPE")!= null){
			T_DQ_TYPE = map.get("T_DQ_TYPE").toString();
		}
		cv.put("T_DQ_ID", T_DQ_ID);
		cv.put("T_DQ_NUMBER", T_DQ_NUMBER);
		cv.put("T_DQ_NAME", T_DQ_NAME);
		cv.put("T_DQ_SNUM", T_DQ_SNUM);
		cv.put("T_DQ_XNUM", T_DQ_XNUM);
		cv.put("T_DQ_TYPE", T_DQ_TYPE);
		System.out.println("cv:"+cv);
		// Rows are matched on T_DQ_ID, and a count of 0 tells adds() to insert instead.
		long count = dbwrite.update("t_dq", cv, "T_DQ_ID=?", new String[]{T_DQ_ID});
		dbwrite.close();
		if(count > 0){
			return true;
		}else{
			return false;
		}
		
		
	}
	/**
	 * 删除数据
	 * @param tiaojian
	 * @return
	 */
	public boolean delete(Map<String,Object> tiaojian){
		SQLiteDatabase dbreade = getReadableDatabase();
		String wherexuhao = "T_DQ_ID=?";
		String wherevalue[] = new String[1];
		// "".equals compares against the raw map value, so only null or an empty String skips the
		// filter. delete() then gets a null clause and removes every row in t_dq.
		if (tiaojian.get("T_DQ_ID")==null || "".equals(tiaojian.get("T_DQ_ID"))) {
			wherexuhao = null;
			wherevalue = null;
		}else {
			wherevalue[0] = tiaojian.get("T_DQ_ID").toString();
		}
		
		int count = dbreade.delete("t_dq",wherexuhao,wherevalue);
		if(count > 0){
			return true;
		}else{
			return false;
			
		}
	}
	
	
	public void deleteall(){
		SQLiteDatabase dbreade = getReadableDatabase();
		// Empties t_dq but keeps the table.
		dbreade.execSQL("DELETE FROM t_dq");
	}
	
	
}
