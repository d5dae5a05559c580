/*
 * Reads a promo record's id, type and list of promo entries from a parsed map, where each entry
 * holds a whole-number discount and a code. A missing promos key gives an empty list and logs the
 * map instead.
 */
package com.mivevio.funnations.Others.Models;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class Promo implements Serializable {
    public String _id;
    public String type;
    public ArrayList<Promos> promos;

    public Promo(Map<String, Object> map)
    {
        _id=(String)map.get("_id");

        type=(String)map.get("type");

        promos=new ArrayList<>();
        Object fk = map.get("promos");
        if(fk!=null)
        {
            ArrayList<Map<String, Object>> fks = (ArrayList<Map<String, Object>>) fk;
            for (int i=0;i<fks.size();i++)
            {
                promos.add(new Promos(fks.get(i)));
                // Logs the whole list built so far on each pass, so n entries produce n log lines.
                Log.d("requestsList", promos.toString());
            }
        }
        else
        {
            promos=new ArrayList<>();
            Log.d("UserRequestsss", map.toString());
        }
    }

    public class Promos implements Serializable
    {

        public Integer discount;
        public String promoCode;

        public Promos(Map<String, Object> map)
        {
            // Parsed through its string form, so "15.0" gives 15; a missing key gives 0.
            discount = map.get("discount") != null ? Double.valueOf(map.get("discount").toString()).intValue() : 0;
            promoCode=map.get("promoCode")!=null?(String)map.get("promoCode"):"";

        }
    }
}
