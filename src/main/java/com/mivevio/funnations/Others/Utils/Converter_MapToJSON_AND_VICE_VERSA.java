/*
 * Recursively copies a JSONObject into plain Java collections: toMap walks the keys and passes
 * each value to toValue, which recurses into nested objects and arrays.
 */
package com.mivevio.funnations.Others.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Converter_MapToJSON_AND_VICE_VERSA {

    /**
     * Objects become maps and arrays lists, at any depth. Every number becomes a Double, the way
     * the models cast them (User reads providerAccount as Double). JSON null becomes null.
     */
    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // A key holding JSON null is kept with a null value, which HashMap allows.
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        if (value instanceof Number) {
            // For example, JSON 5 comes back as 5.0.
            return ((Number) value).doubleValue();
        }
        // Strings and booleans pass through unchanged.
        return value == JSONObject.NULL ? null : value;
    }
}
