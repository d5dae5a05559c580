/*
 * Holds a provider's income and payment totals parsed from a key-value map, plus a list of
 * attached payment records built from the maps in its attaches entry. Numeric totals are read
 * through their text and truncated to Integer, and missing keys give 0 or an empty string.
 */
package com.mivevio.funnations.Others.Models;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class UserTransaction implements Serializable{
    public  String id,type,owner,provider_id,_id;
    public String user_id;
    public Integer current_income,paid_amount,total_income,sub_total_income,unpaid_amount,upcoming_income;
    public ArrayList<attaches> attaches;

    public UserTransaction(Map<String, Object> map) {

        // Ids are cast, so a non-string value throws ClassCastException.
        _id = (map.get("_id") != null) ? (String) map.get("_id" ) : "" ;
        id = (map.get("id") != null) ? (String) map.get("id" ) : "" ;

        // Parsing via Double and then intValue accepts 1250 or "1250.75", and truncates the latter
        // to 1250.
        current_income = (map.get("current_income") != null) ? Double.valueOf(map.get("current_income").toString()).intValue() : 0;
        owner = (map.get("owner") != null) ? (String) map.get("owner") : "";
        paid_amount = (map.get("paid_amount") != null) ? Double.valueOf(map.get("paid_amount").toString()).intValue() : 0;
        provider_id = (map.get("provider_id") != null) ? (String) map.get("provider_id") : "";
        sub_total_income = (map.get("sub_total_income") != null) ? Double.valueOf(map.get("sub_total_income").toString()).intValue() : 0;
        total_income = (map.get("total_income") != null) ? Double.valueOf(map.get("total_income").toString()).intValue() : 0;
        type = (map.get("type") != null) ? (String) map.get("type") : "";
        unpaid_amount = (map.get("unpaid_amount") != null) ? Double.valueOf(map.get("unpaid_amount").toString()).intValue() : 0;
        upcoming_income = (map.get("upcoming_income") != null) ? Double.valueOf(map.get("upcoming_income").toString()).intValue() : 0;

        user_id = (map.get("user_id") != null) ? (String) map.get("user_id" ) : "" ;

        attaches = new ArrayList<>();
        Object ch = map.get("attaches");
        if (ch != null) {
            // Each element must be a Map; a missing attaches key leaves an empty list and logs the
            // whole source map.
            ArrayList<Map<String,Object>> chs = (ArrayList<Map<String,Object>>) ch;
            for (int i = 0; i < chs.size(); i++) {
                attaches.add(new attaches(chs.get(i)));
            }
        }
        else{
            attaches = new ArrayList<>();
            Log.d("UserRequestsss",map.toString());
        }


    }

    public class attaches implements Serializable{
        public String  attach,date,ref_no;
        public Integer amount;


        /**
         * amount is truncated to an Integer like the totals; the string fields are cast and must
         * already be strings.
         */
        public attaches(Map<String, Object> map) {
            amount = (map.get("amount") != null) ? Double.valueOf(map.get("amount").toString()).intValue() : 0;
            attach = (map.get("attach") != null) ? (String) map.get("attach" ) : "";
            date = (map.get("date") != null) ? (String) map.get("date" ) : "";
            ref_no = (map.get("ref_no") != null) ? (String) map.get("ref_no" ) : "";

            Log.d("Attaches",map.toString());
        }



    }

}
