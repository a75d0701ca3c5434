package com.lannotix.zyfpapp.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns parsed JSON into plain lists and maps: a JSONArray of objects becomes a
 * List<Map<String, Object>>, nested arrays and objects likewise; numbers, strings and booleans keep
 * their JSON types.
 */
public class JSONHelper {

    public static Object reflect(JSONArray json) {
        List<Object> list = new ArrayList<Object>();
        for (Object o : json) {
            list.add(reflect(o));
        }
        return list;
    }

    private static Object reflect(Object o) {
        if (o instanceof JSONArray) {
            return reflect((JSONArray) o);
        }
        if (o instanceof JSONObject) {
            Map<String, Object> map = new HashMap<String, Object>();
            for (Map.Entry<String, Object> e : ((JSONObject) o).entrySet()) {
                map.put(e.getKey(), reflect(e.getValue()));
            }
            return map;
        }
        return o;
    }
}
