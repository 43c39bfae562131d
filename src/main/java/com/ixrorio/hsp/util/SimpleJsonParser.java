/*
 * Converts between JSON text and java.util maps and lists using the json-simple parser, whose
 * JSONObject is itself a Map and whose JSONArray is a List. Empty input gives null from both
 * parsing methods. Parse errors are logged and give null for a single map or an empty list for a
 * list.
 */
package com.ixrorio.hsp.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * json 문자열을 처리한다.
 */
public class SimpleJsonParser {
	private static final String TAG = "SimpleJsonParser";
    private SimpleJsonParser() {}

    /**
     * json 문자열을 java map object 로 바꾼다.
     * @param jsonString json : {"key1":"value1", "key2":"value2"}
     * @return Map object
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> json2Map(String jsonString) {
        Log.d(TAG, "json2Map: " + jsonString);
        Map<String, Object> map = null;
        if (StringUtil.isEmpty(jsonString)) {
            return map;
        }
        JSONParser parser = new JSONParser();
        try {
            // A root that is not an object, such as "[1]", makes this cast throw
            // ClassCastException, which the ParseException handler does not catch.
            map = (JSONObject) parser.parse(jsonString);
        } catch (ParseException e) {
            Log.e(TAG, jsonString, e);
        }
        return map;
    }

    /**
     * json 문자열을 java map object 로 바꾼다.
     * @param jsonString json : [{"key1":"value1", "key2":"value2"}, {}, ]
     * @return List map object
     */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> json2MapList(String jsonString) {
        Log.d(TAG, "json2MapList: " + jsonString);
        List<Map<String, Object>> list = null;
        if (StringUtil.isEmpty(jsonString)) {
            return list;
        }

        list = new ArrayList<Map<String, Object>>();

        JSONParser parser = new JSONParser();
        try {
            Object rawobj = parser.parse(jsonString);
            if (rawobj instanceof JSONArray) {
                JSONArray array = (JSONArray) rawobj;
                // Nested arrays are flattened one level, so "[[{"a":1},{"b":2}],{"c":3}]" gives
                // three maps. Reassigning array inside the loop does not disturb it, because its
                // iterator was taken from the original array.
                for (Object obj : array) {
                    if (obj instanceof JSONArray) {
                        array = (JSONArray) obj;
                        for (Object obj2 : array) {
                            Log.e(TAG, "Add Item2: " + obj2);
                            // The Map cast is checked at run time, so a non-object inside a nested
                            // array, such as [[1]], throws here and the catch below empties the
                            // whole list.
                            list.add((Map<String, Object>) obj2);
                        }
                    } else if (obj instanceof JSONObject) {
                        Log.e(TAG, "Add Item1: " + obj);
                        list.add((Map<String, Object>) obj);
                    } else {
                        // Other top-level items such as numbers or strings are logged and skipped,
                        // not added.
                        Log.e(TAG, "Item Class: " + obj.getClass());
                    }
                }
            } else if (rawobj instanceof JSONObject) {
                // A single root object yields a one-element list.
                list.add((JSONObject) rawobj);
            } else {
                Log.e(TAG, "Obj Class: " + rawobj.getClass());
            }
        } catch (ParseException e) {
            Log.e(TAG, jsonString, e);
            // Clearing drops any maps added before the failure, so callers get all items or none.
            list.clear();
        } catch (Exception e) {
            Log.e(TAG, jsonString, e);
            list.clear();
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    public static String map2Json(Map<String, Object> map) {
        Log.d(TAG, "map2Json: " + map);
        String jsonString = null;
        if (map != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                // Copies the entries into a new JSONObject so that its toString() writes the map
                // as JSON; a null map gives null.
                jsonObject.putAll(map);
                jsonString = jsonObject.toString();
            } catch (Exception ex) {
                Log.e(TAG, map.toString(), ex);
            }
        }
        return jsonString;
    }
}
