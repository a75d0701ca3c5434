/*
 * Keeps a local SQLite copy of the t_xmjd table, which has ten text columns that default to empty
 * strings, and passes rows to and from callers as maps keyed by column name. Syncing goes through
 * adds: each map is first applied as an update matched on JDID, and it is inserted only if nothing
 * matched. query turns non-empty map entries other than page and rows into substring filters and
 * returns one page of rows. delete removes rows equal on every non-empty entry.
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

/*
 * 操作 t_xmjd表的工具类
 */
public class db_t_xmjd extends SQLiteOpenHelper {

	public db_t_xmjd(Context context) {
		// The database file carries the table's name. A higher App.versoin than the stored one
		// triggers onUpgrade when the database is next opened.
		super(context, "t_xmjd", null, App.versoin);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// No column is a key or unique, so one row per JDID holds only while writes go through
		// adds.
		db.execSQL("CREATE TABLE t_xmjd(" + "DWID TEXT DEFAULT \"\",JDFIGURE TEXT DEFAULT \"\"," + "JDID TEXT DEFAULT \"\",JDREPORTTIME TEXT DEFAULT \"\", "
				+ "REPORTPK TEXT DEFAULT \"\",SNAME TEXT DEFAULT \"\"," + "USID TEXT DEFAULT \"\",XMID TEXT DEFAULT \"\",XMPROGRESS TEXT DEFAULT \"\",XMNAME TEXT DEFAULT \"\"" + ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("更新了数据库！");
		// Empties the table without altering its columns, leaving later adds calls to repopulate
		// it.
		db.execSQL("DELETE FROM t_xmjd");
	}
	/*
	 * 逐条更新，不存在则插入
	 */
	public boolean adds(List<Map<String, Object>> maps) {
		// Update comes first, so a map whose JDID already exists overwrites that row. add runs
		// only when update changed nothing. The method reports true regardless of individual
		// results.
		for (int i = 0; i < maps.size(); i++) {
			if (!update(maps.get(i))) {
				add(maps.get(i));
			}
		}
		return true;
	}

	/*
	 * 增
	 */
	public boolean add(Map<String, Object> mp) {
		System.out.println("*******************add**********************");
		// Defaults of "" turn missing or null map values into empty strings, matching the column
		// defaults.
		String DWID = "";
		String JDFIGURE = "";
		String JDID = "";

		String JDREPORTTIME = "";
		String REPORTPK = "";
		String SNAME = "";
		String USID = "";
		String XMID = "";
		String XMPROGRESS = "";
		String XMNAME = "";

		SQLiteDatabase dbwrite = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		System.out.println("map:" + mp);
		if (mp.get("DWID") != null) {
			DWID = mp.get("DWID").toString();
		}
		if (mp.get("JDFIGURE") != null) {
			JDFIGURE = mp.get("JDFIGURE").toString();
		}
		if (mp.get("JDID") != null) {
			JDID = mp.get("JDID").toString();
		}
		if (mp.get("JDREPORTTIME") != null) {
			JDREPORTTIME = mp.get("JDREPORTTIME").toString();
		}
		if (mp.get("REPORTPK") != null) {
			REPORTPK = mp.get("REPORTPK").toString();
		}
		if (mp.get("SNAME") != null) {
			SNAME = mp.get("SNAME").toString();
		}
		if (mp.get("USID") != null) {
			USID = mp.get("USID").toString();
		}
		if (mp.get("XMID") != null) {
			XMID = mp.get("XMID").toString();
		}
		if (mp.get("XMPROGRESS") != null) {
			XMPROGRESS = mp.get("XMPROGRESS").toString();
		}
		if (mp.get("XMNAME") != null) {
			XMNAME = mp.get("XMNAME").toString();
		}

		cv.put("DWID", DWID);
		cv.put("JDFIGURE", JDFIGURE);
		cv.put("JDID", JDID);
		cv.put("JDREPORTTIME", JDREPORTTIME);
		cv.put("REPORTPK", REPORTPK);
		cv.put("SNAME", SNAME);
		cv.put("USID", USID);
		cv.put("XMID", XMID);
		cv.put("XMPROGRESS", XMPROGRESS);
		cv.put("XMNAME", XMNAME);
		// All ten columns are always in cv, so the JDID null-column hack is never used. A failed
		// insert yields -1 and a false result.
		long rowid = dbwrite.insert("t_xmjd", "JDID", cv);
		dbwrite.close();
		return rowid > 0 ? true : false;
	}

	/*
	 * 修改操作 根据JDID修改
	 */
	public boolean update(Map<String, Object> mp) {

		System.out.println("*******************update**********************");
		String DWID = "";
		String JDFIGURE = "";
		String JDID = "";
		String JDREPORTTIME = "";
		String REPORTPK = "";
		String SNAME = "";
		String USID = "";
		String XMID = "";
		String XMPROGRESS = "";
		String XMNAME = "";

		SQLiteDatabase dbwrite = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		System.out.println("map:" + mp);
		if (mp.get("DWID") != null) {
			DWID = mp.get("DWID").toString();
		}
		if (mp.get("JDFIGURE") != null) {
			JDFIGURE = mp.get("JDFIGURE").toString();
		}
		// Without a JDID in mp, the key stays "" and the update matches rows whose JDID is empty.
		if (mp.get("JDID") != null) {
			JDID = mp.get("JDID").toString();
		}
		if (mp.get("JDREPORTTIME") != null) {
			JDREPORTTIME = mp.get("JDREPORTTIME").toString();
		}
		if (mp.get("REPORTPK") != null) {
			REPORTPK = mp.get("REPORTPK").toString();
		}
		if (mp.get("SNAME") != null) {
			SNAME = mp.get("SNAME").toString();
		}
		if (mp.get("USID") != null) {
			USID = mp.get("USID").toString();
		}
		if (mp.get("XMID") != null) {
			XMID = mp.get("XMID").toString();
		}
		if (mp.get("XMPROGRESS") != null) {
			XMPROGRESS = mp.get("XMPROGRESS").toString();
		}
		if (mp.get("XMNAME") != null) {
			XMNAME = mp.get("XMNAME").toString();
		}
		cv.put("DWID", DWID);
		cv.put("JDFIGURE", JDFIGURE);
		cv.put("JDID", JDID);
		cv.put("JDREPORTTIME", JDREPORTTIME);
		cv.put("REPORTPK", REPORTPK);
		cv.put("SNAME", SNAME);
		cv.put("USID", USID);
		cv.put("XMID", XMID);
		cv.put("XMPROGRESS", XMPROGRESS);
		cv.put("XMNAME", XMNAME);
		// All columns are overwritten, so any field missing from mp is reset to "" on the matched
		// rows. count reports how many rows had this JDID.
		long count = dbwrite.update("t_xmjd", cv, "JDID=?", new String[] { JDID });
		dbwrite.close();
		return count > 0 ? true : false;
	}

	/*
	 * 复杂查询 根据输入条件模糊查询，page、rows 用于分页
	 */
	public List<Map<String, Object>> query(Map<String, Object> tiaojian) {
		List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();
		SQLiteDatabase dbreade = this.getReadableDatabase();
		String where = null;
		int i = 0;
		// Filter arguments are stored here in the same order as their placeholders. Capacity is
		// seven, so an eighth non-empty filter would overrun it.
		String whereValue[] = new String[7];

		for (Iterator iterator = tiaojian.keySet().iterator(); iterator.hasNext();) {
			Object next = iterator.next();
			// Keys are pasted into the SQL as column names, while values are bound. With {SNAME:
			// "ab", XMID: "", page: "2", rows: "5"} only SNAME counts: the filter becomes "SNAME
			// like ? " with "%ab%", and the limit clause is "5,5".
			if (tiaojian.get(next) != null && !"".equals(tiaojian.get(next).toString()) && !"page".equals(next) && !"rows".equals(next)) {
				if (tiaojian.get(next) != null) {

					if (where == null)
						where = "";
					where += next + " like ? and ";
					whereValue[i] = "%" + tiaojian.get(next).toString() + "%";
					i++;
				}
			}
		}
		System.out.println(where);
		String[] whereArgs = null;
		if (where != null) {
			whereArgs = new String[i];
			for (int j = 0; j < i; j++) {
				whereArgs[j] = whereValue[j];
				System.out.println(whereArgs[j]);
			}
		}
		Integer pageNO = 1;
		Integer limit = 10;
		// Both page and rows are required and must be numeric, or toString or parseInt throws.
		pageNO = Integer.parseInt(tiaojian.get("page").toString());
		limit = Integer.parseInt(tiaojian.get("rows").toString());
		System.out.println("pageNO:" + pageNO);
		System.out.println("limit:" + limit);
		if (where != null) {
			// 去掉末尾的 "and "
			where = where.substring(0, where.length() - 4);
		}
		Cursor cs = dbreade.query("t_xmjd", null, where, whereArgs, null, null, null, (limit * (pageNO - 1)) + "," + limit);
		// Every row is copied into a new HashMap under the same ten keys that add and update
		// expect.
		while (cs.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("DWID", cs.getString(cs.getColumnIndex("DWID")));
			map.put("JDFIGURE", cs.getString(cs.getColumnIndex("JDFIGURE")));
			map.put("JDID", cs.getString(cs.getColumnIndex("JDID")));
			map.put("JDREPORTTIME", cs.getString(cs.getColumnIndex("JDREPORTTIME")));
			map.put("REPORTPK", cs.getString(cs.getColumnIndex("REPORTPK")));
			map.put("SNAME", cs.getString(cs.getColumnIndex("SNAME")));
			map.put("USID", cs.getString(cs.getColumnIndex("USID")));
			map.put("XMID", cs.getString(cs.getColumnIndex("XMID")));
			map.put("XMPROGRESS", cs.getString(cs.getColumnIndex("XMPROGRESS")));
			map.put("XMNAME", cs.getString(cs.getColumnIndex("XMNAME")));
			lists.add(map);
		}
		dbreade.close();
		return lists;
	}

	/*
	 * 删除操作 根据条件删除
	 */

	public boolean delete(Map<String, Object> tiaojian) {

		SQLiteDatabase dbreade = this.getReadableDatabase();
		String where = "";
		int i = 0;
		// Capacity equals the map size, so no condition can overflow. copyOf keeps just the filled
		// slots. page and rows are treated as ordinary equality conditions here.
		String whereValue[] = new String[tiaojian.size()];

		for (Iterator iterator = tiaojian.keySet().iterator(); iterator.hasNext();) {
			Object next = iterator.next();
			if (tiaojian.get(next) != null && !"".equals(tiaojian.get(next).toString())) {

				where += next + "=? and ";
				whereValue[i] = new String(tiaojian.get(next).toString());
				i++;
			}
		}
		String whereArgs[] = Arrays.copyOf(whereValue, i);
		// Needs at least one non-empty condition, otherwise where is "" and substring throws. With
		// {JDID: "5"}, where becomes "JDID=? ".
		where = where.substring(0, where.length() - 4);
		int result = dbreade.delete("t_xmjd", where, whereArgs);

		// False when no row matched all conditions.
		return result > 0 ? true : false;
	}

	public void deleteall() {
		// Removes all rows with one DELETE and leaves the table in place.
		SQLiteDatabase dbreade = this.getReadableDatabase();
		dbreade.execSQL("DELETE FROM t_xmjd");
	}
}
