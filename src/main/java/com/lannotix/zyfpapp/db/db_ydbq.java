/*
 * Stores records of the t_ydbq_bqnh table locally, with 28 text columns, and exchanges them as
 * maps keyed by column name. adds performs an upsert: for each map it tries update, matched by id,
 * and calls add only when no row changed. query turns non-empty map entries into substring LIKE
 * filters and returns one page. delete removes rows that match all non-empty entries exactly. add,
 * update and query each open the helper's database and close it before returning.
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

/**
 * t_ydbq_bqnh 表的本地存储
 *
 */
public class db_ydbq extends SQLiteOpenHelper {
    public db_ydbq(Context context) {
        // The database file is named after the table it holds. Its version comes from App.versoin,
        // and changing that value triggers onUpgrade on existing installs.
        super(context, "t_ydbq_bqnh", null, App.versoin);
    }



    @Override
    public void onCreate(SQLiteDatabase db) {
        // All 28 columns are TEXT with an empty-string default. None is a primary key or unique,
        // so id stays unique only because writes go through adds.
        String sql="CREATE TABLE t_ydbq_bqnh(id TEXT DEFAULT \"\",acun TEXT DEFAULT \"\",axian TEXT "
                + "DEFAULT \"\",axiangzhen TEXT DEFAULT \"\",azdid TEXT DEFAULT \"\",azdname TEXT DEFAULT \"\",azfs TEXT"
                + " DEFAULT \"\",bz TEXT DEFAULT \"\",fzcs TEXT DEFAULT \"\",gd TEXT DEFAULT \"\",hzid TEXT DEFAULT \"\","
                + "jtpjsr TEXT DEFAULT \"\",jtrk TEXT DEFAULT \"\",ld TEXT DEFAULT \"\",mz TEXT DEFAULT \"\",name TEXT "
                + "DEFAULT \"\",niandu TEXT DEFAULT \"\",pklx TEXT DEFAULT \"\",qcdid TEXT DEFAULT \"\",sfz TEXT DEFAULT \"\","
                + "sj TEXT DEFAULT \"\",jd TEXT DEFAULT \"\",wd TEXT DEFAULT \"\",t_azd_jd TEXT DEFAULT \"\",t_azd_wd TEXT "
                + "DEFAULT \"\",usid TEXT DEFAULT \"\",xxwh TEXT DEFAULT \"\",zfmj TEXT DEFAULT \"\")";
        //创建对应的表
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        System.out.println("更新了数据库！");
        // An upgrade keeps the existing table layout and deletes every row; onCreate runs only
        // when the database file is new.
        db.execSQL("DELETE FROM t_ydbq_bqnh");
    }

    /**
     * 保存多条数据，按 id 已存在的更新，否则新增
     * @param maps   list map 数据
     */
    public boolean adds (List<Map<String, Object>> maps){
        // update returns false when no row has this id, and only then does add insert it. If two
        // maps in the list share an id, the first is inserted and the second overwrites it. The
        // method always returns true.
        for(int i=0;i<maps.size();i++){
            if(!update(maps.get(i)))
                add(maps.get(i));
        }
        return true;

    }
    /**
     * Builds a full row from the map: a missing or null key becomes an empty string, and any other
     * value is stored through toString.
     */
    public boolean add(Map<String,Object> map) {
        System.out.println("*******************add**********************");
        SQLiteDatabase dbwrite = getWritableDatabase();
        ContentValues cv = new ContentValues();

        String id = "";
        String acun = "";
        String axian = "";
        String axiangzhen = "";
        String azdid = "";
        String azdname = "";
        String azfs = "";
        String bz = "";
        String fzcs = "";
        String gd = "";
        String hzid = "";
        String jtpjsr = "";
        String jtrk = "";
        String ld = "";
        String mz = "";
        String jd = "";
        String wd = "";
        String name = "";
        String niandu = "";
        String pklx = "";
        String qcdid = "";
        String sfz = "";
        String sj = "";
        String t_azd_jd = "";
        String t_azd_wd = "";
        String usid = "";
        String xxwh = "";
        String zfmj = "";


        System.out.println("map:"+map);
        if (map.get("id") != null)
            id = map.get("id").toString();
        if (map.get("acun") != null)
            acun = map.get("acun").toString();
        if (map.get("axian") != null)
            axian = map.get("axian").toString();
        if (map.get("jd") != null)
            jd = map.get("jd").toString();
        if (map.get("wd") != null)
            wd = map.get("wd").toString();
        if (map.get("axiangzhen") != null)
            axiangzhen = map.get("axiangzhen").toString();
        if (map.get("azdid") != null)
            azdid = map.get("azdid").toString();
        if (map.get("azdname") != null)
            azdname = map.get("azdname").toString();
        if (map.get("azfs") != null)
            azfs = map.get("azfs").toString();
        if (map.get("bz") != null)
            bz = map.get("bz").toString();
        if (map.get("fzcs") != null)
            fzcs = map.get("fzcs").toString();
        if (map.get("gd") != null)
            gd = map.get("gd").toString();
        if (map.get("hzid") != null)
            hzid = map.get("hzid").toString();
        if (map.get("jtpjsr") != null)
            jtpjsr = map.get("jtpjsr").toString();
        if (map.get("jtrk") != null)
            jtrk = map.get("jtrk").toString();
        if (map.get("ld") != null)
            ld = map.get("ld").toString();
        if (map.get("mz") != null)
            mz = map.get("mz").toString();
        if (map.get("name") != null)
            name = map.get("name").toString();
        if (map.get("niandu") != null)
            niandu = map.get("niandu").toString();
        if (map.get("pklx") != null)
            pklx = map.get("pklx").toString();
        if (map.get("qcdid") != null)
            qcdid = map.get("qcdid").toString();
        if (map.get("sfz") != null)
            sfz = map.get("sfz").toString();
        if (map.get("sj") != null)
            sj = map.get("sj").toString();
        if (map.get("t_azd_jd") != null)
            t_azd_jd = map.get("t_azd_jd").toString();
        if (map.get("t_azd_wd") != null)
            t_azd_wd = map.get("t_azd_wd").toString();
        if (map.get("usid") != null)
            usid = map.get("usid").toString();
        if (map.get("xxwh") != null)
            xxwh = map.get("xxwh").toString();
        if (map.get("zfmj") != null)
            zfmj = map.get("zfmj").toString();
        cv.put("id", id);
        cv.put("acun", acun);
        cv.put("axian", axian);
        cv.put("axiangzhen", axiangzhen);
        cv.put("azdid", azdid);
        cv.put("azdname", azdname);
        cv.put("azfs", azfs);
        cv.put("bz", bz);
        cv.put("fzcs", fzcs);
        cv.put("gd", gd);
        cv.put("hzid", hzid);
        cv.put("jd", jd);
        cv.put("wd", wd);
        cv.put("jtpjsr", jtpjsr);
        cv.put("jtrk", jtrk);
        cv.put("ld", ld);
        cv.put("mz", mz);
        cv.put("name", name);
        cv.put("niandu", niandu);
        cv.put("pklx", pklx);
        cv.put("qcdid", qcdid);
        cv.put("sfz", sfz);
        cv.put("sj", sj);
        cv.put("t_azd_jd", t_azd_jd);
        cv.put("t_azd_wd", t_azd_wd);
        cv.put("usid", usid);
        cv.put("xxwh", xxwh);
        cv.put("zfmj", zfmj);

        // Because cv always holds all 28 columns, the null-column hack argument is not consulted.
        // insert returns -1 on failure, so only a positive row id counts as success.
        long row = dbwrite.insert("t_ydbq_bqnh", "t_ydbq_bqnh_id", cv);
        dbwrite.close();
        return row > 0;
    }
    /**
     * Rewrites every column of the rows whose id equals the map's id, so a key absent from the map
     * blanks that column to an empty string instead of keeping the old value. A map without an id
     * matches rows whose id is empty.
     */
    public boolean update(Map<String,Object> map) {
        System.out.println("*******************update**********************");
        SQLiteDatabase dbwrite = getWritableDatabase();
        ContentValues cv = new ContentValues();

        String id = "";
        String acun = "";
        String axian = "";
        String axiangzhen = "";
        String azdid = "";
        String azdname = "";
        String azfs = "";
        String bz = "";
        String fzcs = "";
        String gd = "";
        String hzid = "";
        String jtpjsr = "";
        String jtrk = "";
        String ld = "";
        String mz = "";
        String jd = "";
        String wd = "";
        String name = "";
        String niandu = "";
        String pklx = "";
        String qcdid = "";
        String sfz = "";
        String sj = "";
        String t_azd_jd = "";
        String t_azd_wd = "";
        String usid = "";
        String xxwh = "";
        String zfmj = "";


        System.out.println("map:"+map);
        if (map.get("id") != null)
            id = map.get("id").toString();
        if (map.get("acun") != null)
            acun = map.get("acun").toString();
        if (map.get("axian") != null)
            axian = map.get("axian").toString();
        if (map.get("jd") != null)
            jd = map.get("jd").toString();
        if (map.get("wd") != null)
            wd = map.get("wd").toString();
        if (map.get("axiangzhen") != null)
            axiangzhen = map.get("axiangzhen").toString();
        if (map.get("azdid") != null)
            azdid = map.get("azdid").toString();
        if (map.get("azdname") != null)
            azdname = map.get("azdname").toString();
        if (map.get("azfs") != null)
            azfs = map.get("azfs").toString();
        if (map.get("bz") != null)
            bz = map.get("bz").toString();
        if (map.get("fzcs") != null)
            fzcs = map.get("fzcs").toString();
        if (map.get("gd") != null)
            gd = map.get("gd").toString();
        if (map.get("hzid") != null)
            hzid = map.get("hzid").toString();
        if (map.get("jtpjsr") != null)
            jtpjsr = map.get("jtpjsr").toString();
        if (map.get("jtrk") != null)
            jtrk = map.get("jtrk").toString();
        if (map.get("ld") != null)
            ld = map.get("ld").toString();
        if (map.get("mz") != null)
            mz = map.get("mz").toString();
        if (map.get("name") != null)
            name = map.get("name").toString();
        if (map.get("niandu") != null)
            niandu = map.get("niandu").toString();
        if (map.get("pklx") != null)
            pklx = map.get("pklx").toString();
        if (map.get("qcdid") != null)
            qcdid = map.get("qcdid").toString();
        if (map.get("sfz") != null)
            sfz = map.get("sfz").toString();
        if (map.get("sj") != null)
            sj = map.get("sj").toString();
        if (map.get("t_azd_jd") != null)
            t_azd_jd = map.get("t_azd_jd").toString();
        if (map.get("t_azd_wd") != null)
            t_azd_wd = map.get("t_azd_wd").toString();
        if (map.get("usid") != null)
            usid = map.get("usid").toString();
        if (map.get("xxwh") != null)
            xxwh = map.get("xxwh").toString();
        if (map.get("zfmj") != null)
            zfmj = map.get("zfmj").toString();

        cv.put("id", id);
        cv.put("acun", acun);
        cv.put("axian", axian);
        cv.put("axiangzhen", axiangzhen);
        cv.put("azdid", azdid);
        cv.put("azdname", azdname);
        cv.put("azfs", azfs);
        cv.put("bz", bz);
        cv.put("fzcs", fzcs);
        cv.put("gd", gd);
        cv.put("hzid", hzid);
        cv.put("jd", jd);
        cv.put("wd", wd);
        cv.put("jtpjsr", jtpjsr);
        cv.put("jtrk", jtrk);
        cv.put("ld", ld);
        cv.put("mz", mz);
        cv.put("name", name);
        cv.put("niandu", niandu);
        cv.put("pklx", pklx);
        cv.put("qcdid", qcdid);
        cv.put("sfz", sfz);
        cv.put("sj", sj);
        cv.put("t_azd_jd", t_azd_jd);
        cv.put("t_azd_wd", t_azd_wd);
        cv.put("usid", usid);
        cv.put("xxwh", xxwh);
        cv.put("zfmj", zfmj);

        // update returns the number of rows changed, so the result is false when no stored row has
        // this id.
        long row = dbwrite.update("t_ydbq_bqnh", cv,"id=?",new String[]{id});
        dbwrite.close();

        return row > 0;
    }

    /**
     *
     * @param tiaojian  查询条件 模糊查询，为了加分页查询，必须有page rows
     * @return List<Map<String, Object>>   根据要求返回查询结果
     */
    public List<Map<String, Object>>  query(Map<String,Object> tiaojian){
        // The map must hold "page" and "rows" as integer strings. Every other key becomes a column
        // name in the filter.
        SQLiteDatabase dbreade = getReadableDatabase();
        String whereclase=null;
        String[] replacements = new String[tiaojian.size()];
        Integer pageNo = 1;
        Integer sizze = 10;
        int i = 0;
        for (String s1:tiaojian.keySet()){
            // Only entries with a non-null, non-empty value and a key other than page or rows
            // become filters. Each filter is "key like ?" with the value wrapped in %, so
            // {name=abc} matches any name containing "abc", and all filters must match.
            if(tiaojian.get(s1)!=null&&!"".equals((tiaojian.get(s1)).toString())&&!"page".equals(s1)
                    &&!"rows".equals(s1)&&tiaojian.get(s1)!=null) {
                if(whereclase==null)
                    whereclase="";
                whereclase+=s1+" like ? and ";
                replacements[i]= "%"+tiaojian.get(s1).toString()+"%";
                i++;
            }
        }
        String[] whereArgs = null;
        // Copies the i filled arguments into an array of exact length. It stays null when there is
        // no filter, which matches a null selection.
        if(whereclase!=null){
            whereArgs = new String[i];
            for( int j=0;j<i;j++){
                whereArgs[j]=replacements[j];
                System.out.println(whereArgs[j]);
            }
        }
        // A missing key throws NullPointerException and a non-numeric value throws
        // NumberFormatException, before any query runs.
        pageNo = Integer.parseInt(tiaojian.get("page").toString());
        sizze = Integer.parseInt(tiaojian.get("rows").toString());
        System.out.println("pageNO:"+pageNo);
        System.out.println("limit:"+sizze);
        // Drops the trailing "and ", so "acun like ? and name like ? and " becomes "acun like ?
        // and name like ? ".
        if(whereclase!=null)
            whereclase=whereclase.substring(0,whereclase.length()-4);
        // The limit is "offset,count": page 2 with rows 15 gives "15,15", the 16th to 30th
        // matching rows in the table's own order, since no ORDER BY is given.
        Cursor cursor  =  dbreade.query("t_ydbq_bqnh",null,whereclase,
                whereArgs,null,null,null,(pageNo-1)*sizze+","+sizze);
        List<Map<String,Object>> lMap=new ArrayList<Map<String,Object>>();
        Map<String,Object> map;
        // Each cursor row becomes a new map holding all 28 columns as strings, keyed by the same
        // names that add and update read.
        while(cursor.moveToNext()){
            map = new HashMap<String, Object>();

            map.put("id", cursor.getString(cursor.getColumnIndex("id")));
            map.put("acun", cursor.getString(cursor.getColumnIndex("acun")));
            map.put("axian", cursor.getString(cursor.getColumnIndex("axian")));
            map.put("axiangzhen", cursor.getString(cursor.getColumnIndex("axiangzhen")));
            map.put("azdid", cursor.getString(cursor.getColumnIndex("azdid")));
            map.put("azdname", cursor.getString(cursor.getColumnIndex("azdname")));
            map.put("azfs", cursor.getString(cursor.getColumnIndex("azfs")));
            map.put("bz", cursor.getString(cursor.getColumnIndex("bz")));
            map.put("fzcs", cursor.getString(cursor.getColumnIndex("fzcs")));
            map.put("hzid", cursor.getString(cursor.getColumnIndex("hzid")));
            map.put("gd", cursor.getString(cursor.getColumnIndex("gd")));
            map.put("jtpjsr", cursor.getString(cursor.getColumnIndex("jtpjsr")));
            map.put("jtrk", cursor.getString(cursor.getColumnIndex("jtrk")));
            map.put("ld", cursor.getString(cursor.getColumnIndex("ld")));
            map.put("mz", cursor.getString(cursor.getColumnIndex("mz")));
            map.put("name", cursor.getString(cursor.getColumnIndex("name")));
            map.put("niandu", cursor.getString(cursor.getColumnIndex("niandu")));
            map.put("pklx", cursor.getString(cursor.getColumnIndex("pklx")));
            map.put("qcdid", cursor.getString(cursor.getColumnIndex("qcdid")));
            map.put("sfz", cursor.getString(cursor.getColumnIndex("sfz")));
            map.put("sj", cursor.getString(cursor.getColumnIndex("sj")));
            map.put("jd", cursor.getString(cursor.getColumnIndex("jd")));
            map.put("wd", cursor.getString(cursor.getColumnIndex("wd")));
            map.put("t_azd_jd", cursor.getString(cursor.getColumnIndex("t_azd_jd")));
            map.put("t_azd_wd", cursor.getString(cursor.getColumnIndex("t_azd_wd")));
            map.put("usid", cursor.getString(cursor.getColumnIndex("usid")));
            map.put("xxwh", cursor.getString(cursor.getColumnIndex("xxwh")));
            map.put("zfmj", cursor.getString(cursor.getColumnIndex("zfmj")));

            lMap.add(map);
        }
        cursor.close();
        dbreade.close();
        return lMap;
    }

    /**删除所有非空条件同时匹配的数据
     *
     * @param tiaojian 删除条件
     * @return 是否删除
     */
    public boolean  delete( Map<String,Object> tiaojian) {
        // Every entry with a non-null, non-empty value becomes "key=?", joined with AND; page and
        // rows are not skipped here. At least one such entry is required, or whereclase stays null
        // and the substring below throws. The result is true when at least one row was removed.
        SQLiteDatabase dbreade = getReadableDatabase();
        String whereclase=null;
        String[] replacements = new String[tiaojian.size()];
        int i = 0;
        for (String s1:tiaojian.keySet()){
            if(tiaojian.get(s1)!=null&&!"".equals((tiaojian.get(s1)).toString()))
            {
                if(whereclase==null)
                    whereclase="";
                whereclase+=s1+"=? and ";
                replacements[i]= new String(tiaojian.get(s1).toString());
                i++;
            }
        }
        // Cuts the trailing "and " so that "id=? and usid=? and " becomes "id=? and usid=? ".
        whereclase=whereclase.substring(0,whereclase.length()-4);
        int noline = dbreade.delete("t_ydbq_bqnh",whereclase,Arrays.copyOf(replacements, i));
        return noline>0;
    }
    public void  deleteall() {
        // Removes every row and keeps the table, returning nothing.
        SQLiteDatabase dbreade = getReadableDatabase();
        dbreade.execSQL("DELETE FROM t_ydbq_bqnh");
    }
}
