/*
 * Keeps a local SQLite copy of the t_xm table, whose nine text columns all default to empty
 * strings, and exchanges rows with callers as maps keyed by column name. Writes go through adds,
 * which tries update keyed on xmid and falls back to add when no row matched, so a repeated batch
 * refreshes rows instead of duplicating them. query builds a LIKE filter from every non-empty map
 * entry except page and rows, and returns one page of rows. delete builds an equality filter the
 * same way. add, update and query each open a database handle and close it before returning.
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

public class db_t_xm extends SQLiteOpenHelper {

	public db_t_xm(Context context) {
		// The database file and the table share the name t_xm. Raising App.versoin makes
		// SQLiteOpenHelper call onUpgrade on the next open.
		super(context, "t_xm", null, App.versoin);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// All columns are TEXT with no key or unique constraint, so keeping one row per xmid
		// depends on adds calling update before add.
		db.execSQL("CREATE TABLE t_xm(" + "XMT_DQ1_ID TEXT DEFAULT \"\",XMT_DQ2_ID TEXT DEFAULT \"\"," + "XMT_DQ_ID TEXT DEFAULT \"\",t_dq1_name TEXT DEFAULT \"\"," + "t_dq2_name TEXT DEFAULT \"\",t_dq_name TEXT DEFAULT \"\"" + ",xmid TEXT DEFAULT \"\",xmname TEXT DEFAULT \"\"" + ",xmnd TEXT DEFAULT \"\""
				+ ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("更新了数据库！");
		// Only the rows are cleared. The table keeps the layout from onCreate, and later adds
		// calls refill it.
		db.execSQL("DELETE FROM t_xm");
	}

	/*
	 * 逐条更新，不存在则插入
	 */
	public boolean adds(List<Map<String, Object>> maps) {
		// Each map gets its own update call, and an add call only when update matched no row by
		// xmid. The result is always true, whatever add returns.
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
		// Every column starts as the empty string, so a key that is missing from the map or mapped
		// to null is stored as "" rather than NULL.
		String XMT_DQ1_ID = "";
		String XMT_DQ2_ID = "";
		String XMT_DQ_ID = "";
		String t_dq1_name = "";
		String t_dq2_name = "";

		String t_dq_name = "";
		String xmid = "";
		String xmname = "";
		String xmnd = "";

		SQLiteDatabase dbwrite = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		System.out.println("map:" + mp);
		if (mp.get("XMT_DQ1_ID") != null) {
			XMT_DQ1_ID = mp.get("XMT_DQ1_ID").toString();
		}
		if (mp.get("XMT_DQ2_ID") != null) {
			XMT_DQ2_ID = mp.get("XMT_DQ2_ID").toString();
		}
		if (mp.get("XMT_DQ_ID") != null) {
			XMT_DQ_ID = mp.get("XMT_DQ_ID").toString();
		}
		if (mp.get("t_dq1_name") != null) {
			t_dq1_name = mp.get("t_dq1_name").toString();
		}
		if (mp.get("t_dq2_name") != null) {
			t_dq2_name = mp.get("t_dq2_name").toString();
		}
		if (mp.get("t_dq_name") != null) {
			t_dq_name = mp.get("t_dq_name").toString();
		}
		if (mp.get("xmid") != null) {
			xmid = mp.get("xmid").toString();
		}
		if (mp.get("xmname") != null) {
			xmname = mp.get("xmname").toString();
		}
		if (mp.get("xmnd") != null) {
			xmnd = mp.get("xmnd").toString();
		}
		cv.put("XMT_DQ1_ID", XMT_DQ1_ID);
		cv.put("XMT_DQ2_ID", XMT_DQ2_ID);
		cv.put("XMT_DQ_ID", XMT_DQ_ID);
		cv.put("t_dq1_name", t_dq1_name);
		cv.put("t_dq2_name", t_dq2_name);

		cv.put("t_dq_name", t_dq_name);
		cv.put("xmid", xmid);
		cv.put("xmname", xmname);
		cv.put("xmnd", xmnd);
		// cv always holds all nine columns, so the xmid null-column hack never comes into play.
		// insert returns -1 on failure, which makes the result false.
		long rowid = dbwrite.insert("t_xm", "xmid", cv);
		dbwrite.close();
		return rowid > 0 ? true : false;
	}

	/*
	 * 修改操作 根据xmid修改
	 */
	public boolean update(Map<String, Object> mp) {

		System.out.println("*******************update**********************");
		String XMT_DQ1_ID = "";
		String XMT_DQ2_ID = "";
		String XMT_DQ_ID = "";
		String t_dq1_name = "";
		String t_dq2_name = "";

		String t_dq_name = "";
		String xmid = "";
		String xmname = "";
		String xmnd = "";

		SQLiteDatabase dbwrite = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		System.out.println("map:" + mp);
		if (mp.get("XMT_DQ1_ID") != null) {
			XMT_DQ1_ID = mp.get("XMT_DQ1_ID").toString();
		}
		if (mp.get("XMT_DQ2_ID") != null) {
			XMT_DQ2_ID = mp.get("XMT_DQ2_ID").toString();
		}
		if (mp.get("XMT_DQ_ID") != null) {
			XMT_DQ_ID = mp.get("XMT_DQ_ID").toString();
		}
		if (mp.get("t_dq1_name") != null) {
			t_dq1_name = mp.get("t_dq1_name").toString();
		}
		if (mp.get("t_dq2_name") != null) {
			t_dq2_name = mp.get("t_dq2_name").toString();
		}
		if (mp.get("t_dq_name") != null) {
			t_dq_name = mp.get("t_dq_name").toString();
		}
		// A map without xmid leaves the key as "", so the update then targets rows whose xmid is
		// empty.
		if (mp.get("xmid") != null) {
			xmid = mp.get("xmid").toString();
		}
		if (mp.get("xmname") != null) {
			xmname = mp.get("xmname").toString();
		}
		if (mp.get("xmnd") != null) {
			xmnd = mp.get("xmnd").toString();
		}
		cv.put("XMT_DQ1_ID", XMT_DQ1_ID);
		cv.put("XMT_DQ2_ID", XMT_DQ2_ID);
		cv.put("XMT_DQ_ID", XMT_DQ_ID);
		cv.put("t_dq1_name", t_dq1_name);
		cv.put("t_dq2_name", t_dq2_name);
		cv.put("t_dq_name", t_dq_name);
		cv.put("xmid", xmid);
		cv.put("xmname", xmname);
		cv.put("xmnd", xmnd);
		// Every column is rewritten, so a field absent from mp becomes "" on the matched rows.
		// count is the number of rows carrying that xmid.
		long count = dbwrite.update("t_xm", cv, "xmid=?", new String[] { xmid });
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
		// Holds the LIKE arguments in step with the placeholders appended to where. Only seven
		// non-empty filters fit, and an eighth would index past the array.
		String whereValue[] = new String[7];

		for (Iterator iterator = tiaojian.keySet().iterator(); iterator
				.hasNext();) {
			Object next = iterator.next();
			// Map keys go straight into the SQL as column names, so only keys that name t_xm
			// columns work. Values are bound as arguments. For {xmname: "abc", page: "1", rows:
			// "10"} the filter becomes "xmname like ? and " with the argument "%abc%".
			if (tiaojian.get(next) != null
					&& !"".equals(tiaojian.get(next).toString())
					&& !"page".equals(next) && !"rows".equals(next)) {
				if (tiaojian.get(next) != null) {

					if (where == null)
						where = "";
					where += next + " like ? and ";
					whereValue[i] = "%" + tiaojian.get(next).toString() + "%";
					i++;
				}
			}
		}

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
		// page and rows must both be present and parse as integers. Otherwise toString or parseInt
		// throws before any query runs.
		pageNO = Integer.parseInt(tiaojian.get("page").toString());
		limit = Integer.parseInt(tiaojian.get("rows").toString());
		System.out.println("pageNO:" + pageNO);
		System.out.println("limit:" + limit);
		if (where != null) {
			// 去掉末尾的 "and "
			where = where.substring(0, where.length() - 4);
		}
		// The limit clause is "offset,count": page 3 with rows 10 gives "20,10", the 21st to 30th
		// rows. With no filters, where and whereArgs stay null and every row is paged.
		Cursor cs = dbreade.query("t_xm", null, where, whereArgs, null, null, null,
				(limit * (pageNO - 1)) + "," + limit);
		// Each row becomes a fresh HashMap with the same nine keys that add and update read, so a
		// result can be passed back to them unchanged.
		while (cs.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("XMT_DQ1_ID", cs.getString(cs.getColumnIndex("XMT_DQ1_ID")));
			map.put("XMT_DQ2_ID", cs.getString(cs.getColumnIndex("XMT_DQ2_ID")));
			map.put("XMT_DQ_ID", cs.getString(cs.getColumnIndex("XMT_DQ_ID")));
			map.put("t_dq1_name", cs.getString(cs.getColumnIndex("t_dq1_name")));
			map.put("t_dq2_name", cs.getString(cs.getColumnIndex("t_dq2_name")));
			map.put("t_dq_name", cs.getString(cs.getColumnIndex("t_dq_name")));
			map.put("xmid", cs.getString(cs.getColumnIndex("xmid")));
			map.put("xmname", cs.getString(cs.getColumnIndex("xmname")));
			map.put("xmnd", cs.getString(cs.getColumnIndex("xmnd")));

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
		// Sized to the whole map, so every entry fits. Arrays.copyOf below trims it to the i
		// entries that had values. Unlike query, page and rows are not skipped here, and every
		// condition matches by equality.
		String whereValue[] = new String[tiaojian.size()];

		for (Iterator iterator = tiaojian.keySet().iterator(); iterator
				.hasNext();) {
			Object next = iterator.next();
			if (tiaojian.get(next) != null
					&& !"".equals(tiaojian.get(next).toString())) {

				where += next + "=? and ";
				whereValue[i] = new String(tiaojian.get(next).toString());
				i++;
			}
		}
		String whereArgs[] = Arrays.copyOf(whereValue, i);
		// Needs at least one non-empty condition, otherwise where is "" and substring throws. With
		// {xmid: "7"}, where becomes "xmid=? ".
		where = where.substring(0, where.length() - 4);
		int result = dbreade.delete("t_xm", where, whereArgs);

		// True only if at least one row matched all conditions.
		return result > 0 ? true : false;
	}
 /*
  * 删除所有的数据全部删除 
  */ 
	public void deleteall() {
		SQLiteDatabase dbreade = this.getReadableDatabase();
		// Clears every row in one statement and keeps the table.
		dbreade.execSQL("DELETE FROM t_xm");
	}
}
