/*
 * Models a calendar document read from a key-value map. The outer constructor copies the
 * document's ids and title and turns each entry of its "events" list into an Items object. Each
 * Items object parses its own fields and expands its start-to-end span into the dates list.
 * GetEventInDateRange, dateInEvents and CheckdateInEvents query the events list built at
 * construction, comparing either the Date fields or the raw numeric start_date. toString writes
 * the whole object, nested events included, as JSON through Gson, and toMap parses that JSON back
 * into a generic map.
 */
package com.mivevio.funnations.Others.Models;

import android.util.Log;

import com.mivevio.funnations.Others.Utils.Constants;
import com.mivevio.funnations.Others.Utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Provider_Calender implements Serializable {

    public String type;
    public String _id;

    public String provider_id;
    public String title;
    /**
     * One event of the calendar; the map constructor fills every field, with empty strings or zero
     * standing in for missing keys.
     */
    public class Items implements Serializable {
        public String name;
        public String phone;
        public String title;
        public String email;
        public Date startdate;
        public Date enddate;
        public Date DateOnly;
        /**
         * Raw numeric times as read from the map; startdate, enddate and DateOnly are derived from
         * them through Utils.createDatelong.
         */
        public Double start_date;
        public Double end_date;
        public String user_id;
        public String type;
        public String service_id;
        public String price;
        public String city;
        public String address;
        public Integer event_id;

        public Integer status;

        /**
         * Filled by the loop in the constructor and empty when enddate is not after startdate.
         */
        public List<Date> dates;

        public Items(Map<String, Object> map) {

            this.name = map.get("name") != null ? map.get("name").toString() : "";
            this.phone = map.get("phone") != null ? String.valueOf(map.get("phone")) : "";
            // Parsed from the value's text with Integer.parseInt, so text such as "5.0" throws
            // NumberFormatException, which the outer constructor does not catch.
            this.event_id =  map.get("event_id") != null ?  Integer.parseInt(map.get("event_id").toString()) : 0  ;
            this.title = map.get("title") != null ? map.get("title").toString() : "" ;
            this.type = map.get("type") != null ? (String) map.get("type") : "" ;
            this.service_id = map.get("service_id") != null ? (String) map.get("service_id") : "" ;
            // These casts need the stored values to be Double; any other type throws
            // ClassCastException, and the outer constructor then leaves this event out. A missing
            // value becomes 0.0.
            this.end_date = map.get("end_date") != null ? (Double) map.get("end_date") : 0 ;
            this.start_date = map.get("start_date") != null ? (Double) map.get("start_date") : 0 ;
            this.enddate = Utils.createDatelong(end_date.longValue());
            this.startdate = Utils.createDatelong(start_date.longValue());
            this.price = map.get("price") != null ? String.valueOf(map.get("price")) : ""  ;
            this.address = map.get("address") != null ? String.valueOf(map.get("address")) : "" ;
            this.city = map.get("city") != null ? String.valueOf(map.get("city")) : "";
            // Read through Double so both 3 and 3.0 give 3; a missing status becomes 22.
            this.status =  map.get("status") != null ?  Double.valueOf(map.get("status").toString()).intValue() : 22 ;
            this.email = map.get("email") != null ? Constants.ConvertToString(map.get("email")) : "";
            this.DateOnly =  Utils.removeTime(Utils.createDatelong(start_date.longValue()));
            this.user_id = map.get("user_id") != null ? String.valueOf(map.get("user_id")) : "";

            dates = new ArrayList<Date>();

            // one entry per day from start up to (not including) the end date
            Calendar cal = Calendar.getInstance();
            cal.setTime(startdate);
            // Each pass adds the removeTime value of the current time and moves one day forward.
            // For a start at 10:00 and an end at 09:00 two days later, the check passes at 10:00
            // on the first and second day and fails on the third, giving two entries.
            while (cal.getTime().before(enddate)) {
                dates.add(Utils.removeTime(cal.getTime()));
                cal.add(Calendar.DATE, 1);
            }
            Log.d("StartDate", this.start_date.longValue() + "");
            Log.d("datesstartwnd",dates.toString());
            Log.d("enddateeee",enddate.toString());
            Log.d("startdateee",startdate.toString());


        }

    }
    /**
     * Events of this calendar; both constructors leave it non-null, and the query methods walk it
     * in list order.
     */
    public ArrayList<Items> events;

    /**
     * Builds an empty calendar of type "user_cart" with no id, provider or title.
     */
    public Provider_Calender(String usr) {
        type = "user_cart";
        events = new ArrayList<Items>();
    }


    @SuppressWarnings("unchecked")
    public Provider_Calender(Map<String, Object> map) {
        this._id = (String) map.get("_id");
        this.type = (String) map.get("type");
        this.provider_id = (String) map.get("provider_id");
        this.title = (String) map.get("title");
        this.events = new ArrayList<Items>();
        // Each element must be a map. An element whose Items construction throws
        // ClassCastException is left out, while other exceptions propagate out of the constructor.
        Object ch = map.get("events");
        if (ch != null) {
            ArrayList<Map<String, Object>> chs = (ArrayList<Map<String, Object>>) ch;
            for (int i = 0; i < chs.size(); i++) {
                try {
                    this.events.add(new Items(chs.get(i)));
                }catch (ClassCastException e){

                }
            }
        } else {
            this.events = new ArrayList<Items>();
        }

        Log.d("Provider_Calender", map.toString());
    }

    /**
     * Splits events at the day of through, comparing removeTime values. With history true it
     * returns events starting strictly before that day, newest first; with history false it
     * returns events on or after it, oldest first. For example, events on days 1, 5 and 9 with
     * through on day 5 give [1] for history and [5, 9] otherwise.
     */
    public ArrayList<Items> GetEventInDateRange(Date through, final Boolean history){

   ArrayList<Items> eventsInRange =  new ArrayList<Items>();

   for (int x = 0 ; x < events.size();x++){

       if(Utils.removeTime(events.get(x).startdate).before(Utils.removeTime(through))){

           if(history){
               eventsInRange.add(events.get(x));
           }

       }else{
           if(!history){
               eventsInRange.add(events.get(x));
           }
       }
   }


        // The anonymous comparator can read history because it is final; swapping obj1 and obj2
        // reverses the order for the history case.
        Collections.sort(eventsInRange, new Comparator<Items>() {
            public int compare(Items obj1, Items obj2) {


                if (!history) {
                    return Utils.removeTime(obj1.startdate).compareTo(Utils.removeTime(obj2.startdate));
                } else {
                    return Utils.removeTime(obj2.startdate).compareTo(Utils.removeTime(obj1.startdate));
                }
            }
        });

        return eventsInRange;


    }

    /**
     * Compares the given number directly against each event's raw start_date and returns true as
     * soon as one lies within 10000 on either side. A start_date of 1000000 matches dates from
     * 990000 to 1010000 inclusive.
     */
    public Boolean dateInEvents(long date) {
        if (events != null) {
            for (int x = 0; x < events.size(); x++) {
                Log.d("TestValidDatees", (events.get(x).start_date.doubleValue() - date + " "));
                if ((events.get(x).start_date - date <= 10000 && events.get(x).start_date - date >= -10000)) {
                    Log.d("TestValidDatee", "true ");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True on the first event whose removeTime(startdate) compares equal to date; date itself is
     * not passed through removeTime, so callers must pass a value already in that form.
     */
    public Boolean CheckdateInEvents(Date date) {
        if (events != null) {
            for (int x = 0; x < events.size(); x++) {

                if (Utils.removeTime(events.get(x).startdate).compareTo(date) ==0) {
                    Log.d("TestValidDatee", "true ");
                    return true;
                }

            }
        }
        return false;
    }


    /**
     * Gson serializes every field with its default settings, including the nested events and their
     * Date values.
     */
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }


    /**
     * Round-trips through the JSON from toString into a HashMap, so numbers come back as Double
     * and nested events as maps rather than Items.
     */
    public Map<String, Object> toMap() {
        Gson gson = new Gson();
        Map<String, Object> retMap = gson.fromJson(
                this.toString(), new TypeToken<HashMap<String, Object>>() {
                }.getType()
        );
        return retMap;
    }


}
