/*
 * Keeps a local SQLite queue of image records waiting to be uploaded, in a single table of seven
 * text columns. Callers pass and receive plain maps keyed by column name: add and adds insert
 * rows, query reads one page of rows that match exact values, and delete and deleteall remove
 * rows. Every method gets its own database handle from the helper, and add and query close it
 * before returning.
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
 * 等待上传的图片资料表
 * wait:等待 img: image:图片
 *
 */
public class db_wait_img extends SQLiteOpenHelper {
    public db_wait_img(Context context) {
        // The database file is named "wsczl", the same as its only table. Its version comes from
        // App.versoin, so raising that value makes Android call onUpgrade on devices that already
        // have the file.
        super(context, "wsczl", null, App.versoin);
    }



    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column is TEXT with an empty-string default and none is a key or unique, so the
        // same id can be queued more than once.
        db.execSQL("CREATE TABLE wsczl(" +
                "id TEXT DEFAULT \"\","+
                "t_image_glid TEXT DEFAULT \"\","+
                "duixiang TEXT DEFAULT \"\","+
                "t_image_sm TEXT DEFAULT \"\","+
                "t_imagemk_name TEXT DEFAULT \"\","+
                "shuoming_di_num TEXT DEFAULT \"\","+
                "path TEXT DEFAULT \"\""+
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        System.out.println("更新了数据库！");
        // An upgrade keeps the existing table layout and only removes its rows, so any queued
        // images are dropped; onCreate runs only when the database file does not yet exist.
        db.execSQL("DELETE FROM wsczl");
    }

    /**
     * Inserts the maps one at a time in list order through add, each with its own open and close,
     * and returns true whatever the individual inserts returned.
     */
    public boolean adds (List<Map<String, Object>> maps){
        for(int i=0;i<maps.size();i++){
            add(maps.get(i));
        }
        return true;
    }


    /**
     * A missing or null key is stored as an empty string, and any other value is stored through
     * toString. The "id" null-column hack is never used, because cv always holds all seven values.
     * insert returns -1 on failure, so the result is true only when a row id above zero came back.
     */
    public boolean add(Map<String,Object> map) {
        SQLiteDatabase dbwrite = getWritableDatabase();
        ContentValues cv = new ContentValues();

        String id = "";
        String t_image_glid = "";
        String duixiang = "";
        String t_image_sm = "";
        String t_imagemk_name = "";
        String shuoming_di_num = "";
        String path = "";

        if (map.get("id") != null) {
            id = map.get("id").toString();
        }
        if (map.get("t_image_glid") != null) {
            t_image_glid = map.get("t_image_glid").toString();
        }
        if (map.get("duixiang") != null) {
            duixiang = map.get("duixiang").toString();
        }
        if (map.get("t_image_sm") != null) {
            t_image_sm = map.get("t_image_sm").toString();
        }
        if (map.get("t_imagemk_name") != null) {
            t_imagemk_name = map.get("t_imagemk_name").toString();
        }
        if (map.get("shuoming_di_num") != null) {
            shuoming_di_num = map.get("shuoming_di_num").toString();
        }
        if (map.get("path") != null) {
            path = map.get("path").toString();
        }

        cv.put("id", id);
        cv.put("path", path);
        cv.put("shuoming_di_num", shuoming_di_num);
        cv.put("t_imagemk_name", t_imagemk_name);
        cv.put("t_image_sm", t_image_sm);
        cv.put("duixiang", duixiang);
        cv.put("t_image_glid", t_image_glid);
        System.out.println("cv:" + cv);
        long row = dbwrite.insert("wsczl", "id", cv);
        dbwrite.close();

        return row > 0;
    }


    /**
     * The map must contain "page" and "rows" as integer strings. Every other key whose value is
     * non-null and non-empty becomes an exact "column=?" filter, and the filters are joined with
     * AND; keys are pasted in as column names.
     */
    public List<Map<String, Object>>  query(Map<String,Object> tiaojian){
        SQLiteDatabase dbreade = getReadableDatabase();
        String whereclase=null;
        String[] replacements = new String[tiaojian.size()];
        Integer pageNo = 1;
        Integer sizze = 10;
        int i = 0;
        for (String s1:tiaojian.keySet()){
            if(tiaojian.get(s1)!=null&&!"".equals((tiaojian.get(s1)).toString())&&!"page".equals(s1)&&!"rows".equals(s1)) {
                if(whereclase==null)
                    whereclase="";
                whereclase+=s1+"=? and ";
                replacements[i]= new String(tiaojian.get(s1).toString());
                i++;
            }
        }
        pageNo = Integer.parseInt(tiaojian.get("page").toString());
        sizze = Integer.parseInt(tiaojian.get("rows").toString());
        // Cuts the trailing "and " so that "id=? and path=? and " becomes "id=? and path=? ".
        if(whereclase!=null)
            whereclase=whereclase.substring(0,whereclase.length()-4);
        // The limit takes the form "offset,count": page 3 with rows 10 gives "20,10", which skips
        // 20 rows and returns up to 10. Arrays.copyOf trims the arguments to the i values actually
        // filled, or to an empty array when there is no filter.
        Cursor cursor  =  dbreade.query("wsczl",null,whereclase,Arrays.copyOf(replacements, i),null,null,null,(pageNo-1)*sizze+","+sizze);

        List<Map<String,Object>> lMap=new ArrayList<Map<String,Object>>();
        Map<String,Object> map;
        while(cursor.moveToNext()){
            map = new HashMap<String, Object>();
            map.put("id", cursor.getString(cursor.getColumnIndex("id")));
            map.put("path", cursor.getString(cursor.getColumnIndex("path")));
            map.put("shuoming_di_num", cursor.getString(cursor.getColumnIndex("shuoming_di_num")));
            map.put("t_imagemk_name", cursor.getString(cursor.getColumnIndex("t_imagemk_name")));
            map.put("t_image_sm", cursor.getString(cursor.getColumnIndex("t_image_sm")));
            map.put("duixiang", cursor.getString(cursor.getColumnIndex("duixiang")));
            map.put("t_image_glid", cursor.getString(cursor.getColumnIndex("t_image_glid")));
            lMap.add(map);
        }
        dbreade.close();
        return lMap;
    }

    /**
     * Only the "id" entry is used and other keys are ignored; it must be present, or toString
     * throws. Every row with that id is removed, and the result is true if at least one was.
     */
    public boolean delete( Map<String,Object> tiaojian) {
        SQLiteDatabase dbreade = getReadableDatabase();
        String wheresql = "id=?";
        //删除一个就得在判断 id 条件
        String[] argsql = {tiaojian.get("id").toString()};
        int i = dbreade.delete("wsczl", wheresql, argsql);
        return i > 0;
    }
    public void  deleteall() {
        SQLiteDatabase dbreade = getReadableDatabase();
        dbreade.execSQL("DELETE FROM wsczl");
    }
}
