/*
 * Holds a set of requests tied to a provider and a user, parsed from a key-value map whose
 * requests entry is a list of maps. Each list element becomes an inner requests object, whose
 * start and end values are also turned into Date objects. GetRequestsInDateRange then filters and
 * orders those objects by start date.
 */
package com.mivevio.funnations.Others.Models;

import android.util.Log;

import com.mivevio.funnations.Others.Utils.Constants;
import com.mivevio.funnations.Others.Utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;

public class UserRequest implements Serializable{
    public  String provider_id;
    public String _id, user_id, owner, type;
    public ArrayList<requests> requests;

    /**
     * Top-level ids are cast to String, so a non-string value throws ClassCastException; absent
     * keys give empty strings.
     */
    public UserRequest(Map<String, Object> map) {

        provider_id = (map.get("provider_id") != null) ? (String) map.get("provider_id" ) : "" ;
        _id = (map.get("_id") != null) ? (String) map.get("_id" ) : "" ;

        user_id = (map.get("user_id") != null) ? (String) map.get("user_id") : "";
        type = (map.get("type") != null) ? (String) map.get("type") : "";

        requests = new ArrayList<>();
        Object ch = map.get("requests");
        if (ch != null) {
            // Each element must be a Map; after each add, the whole list and the new entry's name
            // are logged.
            ArrayList<Map<String,Object>> chs = (ArrayList<Map<String,Object>>) ch;
            for (int i = 0; i < chs.size(); i++) {
                requests.add(new requests(chs.get(i)));

                Log.d("requestsList",requests.toString());
                Log.d("requestName",requests.get(i).name);
            }
        }
        else{
            requests = new ArrayList<>();
            Log.d("UserRequestsss",map.toString());
        }
        if(requests.size() == 1){
            Log.d("RequestSize","Request 1");
        }

    }

    /**
     * Keeps requests whose startdate, after Utils.removeTime, is strictly after the given date
     * after the same call, so equal values are dropped, and sorts the kept ones in ascending order
     * of that value. Example: given date D and requests starting at D, D+2 and D+1, the result is
     * [D+1, D+2].
     */
    public ArrayList<requests> GetRequestsInDateRange(Date date) {
        ArrayList<requests> requestses = new ArrayList<>();
        for (int i = 0; i < requests.size(); i++) {
            if (Utils.removeTime(requests.get(i).startdate).after(Utils.removeTime(date))) {
                requestses.add(requests.get(i));
            }
        }
        Collections.sort(requestses, new Comparator<UserRequest.requests>() {
            @Override
            public int compare(UserRequest.requests requests, UserRequest.requests t1) {
                return Utils.removeTime(requests.startdate).compareTo(Utils.removeTime(t1.startdate));
            }
        });

        return requestses;

    }

    /**
     * One request parsed from a map; it is a non-static inner class, so each instance belongs to a
     * UserRequest.
     */
    public class requests implements Serializable{
        public String email, address, city, created_at, country, expired_at, name, phone, user_image,user_id,service_id,provider_id,title,type,event_details,  update_at;
        public Integer id,quantity,status;
        public Double price, end_date, start_date;
        public Date date,enddate,startdate;

        //gets the request of the user
        public requests(Map<String, Object> map) {
            email = (map.get("email") != null) ? Constants.ConvertToString(map.get("email" )) : "";
            address = (map.get("address") != null) ? Constants.ConvertToString(map.get("address" )) : "";
            // Unlike the fields read through Constants.ConvertToString, these are cast, so a
            // non-string value throws ClassCastException.
            city = (map.get("city") != null) ? (String) map.get("city") : "";
            created_at = (map.get("created_at") != null) ? (String) map.get("created_at") : "";
            country = (map.get("country") != null) ? (String) map.get("country") : "";
            expired_at = (map.get("expired_at") != null) ? (String) map.get("expired_at") : "";
            name = (map.get("name") != null) ? Constants.ConvertToString(map.get("name" )) : "";
            // If the conversion throws NumberFormatException, the exception is swallowed and phone
            // stays null.
            try{
                phone = (map.get("phone") != null) ? Utils.convertDoubleToString(map.get("phone")).replace(" ", "").trim() : "";

            }
            catch (NumberFormatException ex){

            }
            price = (map.get("price") != null) ? Double.parseDouble(map.get("price").toString()) : 0;
            user_image = (map.get("user_image") != null) ? (String) map.get("user_image" ) : "";
            user_id = (map.get("user_id") != null) ? (String) map.get("user_id" ) : "";
            service_id = (map.get("service_id") != null) ? (String) map.get("service_id" ) : "";
            provider_id = (map.get("provider_id") != null) ? (String) map.get("provider_id" ) : "";
            title = (map.get("title") != null) ? Constants.ConvertToString(map.get("title" )) : "";
            type = (map.get("type") != null) ? (String) map.get("type" ) : "";
            event_details = (map.get("event_details") != null) ? Constants.ConvertToString(map.get("event_details" )) : "";
            // status, quantity and id go through Double, so "2.0" gives 2; fractions are
            // truncated.
            status = (map.get("status") != null) ? Double.valueOf(map.get("status").toString()).intValue() : 0;
            quantity = (map.get("quantity") != null) ? Double.valueOf(map.get("quantity").toString()).intValue() : 0;

            try{
                // Missing keys give 0. A value that fails to parse gives 0 too (in the catch), as
                // does start_date when end_date fails, since both are needed below.
                end_date = (map.get("end_date") != null) ? Double.valueOf(map.get("end_date").toString()) : 0;
                start_date = (map.get("start_date") != null) ? Double.valueOf(map.get("start_date").toString()) : 0;
            }catch (NumberFormatException ex){
                if (end_date == null) end_date = 0.0;
                if (start_date == null) start_date = 0.0;
            }

            // longValue drops any fraction, so 1500.9 becomes 1500 before Utils.createDatelong
            // builds the Date; these Dates are what GetRequestsInDateRange compares.
            enddate = Utils.createDatelong(end_date.longValue());
            startdate = Utils.createDatelong(start_date.longValue());
            update_at = (map.get("update_at") != null) ? (String) map.get("update_at") : "";
            id = (map.get("id") != null) ? Double.valueOf(map.get("id").toString()).intValue() : 0;

        }



    }



}
