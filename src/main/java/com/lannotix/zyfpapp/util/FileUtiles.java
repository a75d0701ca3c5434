package com.lannotix.zyfpapp.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Map;

public class FileUtiles {

    /**
     * Replaces the content of the SharedPreferences file name with map, each value stored as a
     * String (null as "").
     */
    public static void fileMessageXMLAdd(Context context, String name, Map<String, Object> map) {
        SharedPreferences.Editor editor = context.getSharedPreferences(name,
                Context.MODE_PRIVATE).edit();
        editor.clear();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            editor.putString(e.getKey(), e.getValue() == null ? "" : e.getValue().toString());
        }
        editor.commit();
    }

    /**
     * Downloads url into the file savePath; blocks, so call it off the main thread. A failure is
     * only printed.
     */
    public void fileloadDown(String savePath, String url) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new URL(url).openStream();
            out = new FileOutputStream(savePath);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
