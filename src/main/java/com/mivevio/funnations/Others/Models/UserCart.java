/*
 * Builds a user's cart either empty for a user id or from a map of stored properties, and keeps
 * its entries as a list of Items. Each entry is filled from explicit arguments or from a nested
 * map, where numbers are parsed through their string form and CustomStatus and Declined are
 * derived from status. The cart adds entries, removes them by id, and finds them by id and date.
 * isAvailableItemCart checks an entry against its service, provider profile and provider calendar
 * documents, which it fetches through CouchManagerHelper. toMap turns the cart or an entry back
 * into a map by a Gson round trip through JSON.
 */
package com.mivevio.funnations.Others.Models;

import android.util.Log;

import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Utils.Constants;
import com.mivevio.funnations.Others.Utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Every field is public and non-transient, so Gson writes each one, including the nested items,
 * when toMap runs.
 */
public class UserCart implements Serializable {
    public String _id;

    public String owner;
    public String type;
    public String user_id;
    /**
     * A non-static inner class, so each instance belongs to an enclosing UserCart; code outside
     * the cart must create one as cart.new Items(...).
     */
    public class Items implements Serializable {
        public String address;
        public String id;
        public Double date;
        public Integer quantity;
        public Integer request_id;
        public Integer status;
        public Integer CustomStatus;
        public Integer Declined;
        public String title;
        public Double price;
        public String phone;
        public String name;
        public String provider_id;
        public String type;
        public String event_details;
        public String country;
        public String city;
        public String user_image;
        public String expired_at;
        public String event_index;
        public Date  ItemsDate;
        public Double start_date;
        public Double end_date;
        /**
         * None of the constructors assign this field, so it stays true for every entry, including
         * entries rebuilt from a map.
         */
        public Boolean available=true;
        public Integer transportation_fees;

        /**
         * event_time is not stored.
         */
        public Items(String title, String address, String id, Double date,Double event_time, Double price, String phone , String name,Integer request_id,Integer status,String ProviderID,Integer quantity) {
            // This constructor leaves type, the place and text extras, start_date, end_date,
            // ItemsDate, CustomStatus, Declined and transportation_fees null, so code that reads
            // them on such entries must allow for null.
            this.title = title;
            this.address = address;
            this.id = id;
            this.price = price;
            this.date = date;
            this.phone = phone;
            this.name = name;
            this.quantity = quantity;
            this.request_id = request_id;
            this.status = status;
            this.provider_id = ProviderID;
        }
        /**
         * Overloads are told apart by count: this one takes 11 arguments, puts ProviderID before
         * status and quantity, and has no request_id, which therefore stays null.
         */
        public Items(String title, String address, String id, Double date,Double event_time, Double price, String phone , String name ,String ProviderID,Integer status,Integer quantity) {
            this.title = title;
            this.address = address;
            this.id = id;
            this.price = price;
            this.date = date;
            this.phone = phone;
            this.name = name;
            this.quantity = quantity;
            this.provider_id = ProviderID;
            this.status = status;
        }

        /**
         * Text fields default to "" when their key is absent. Those read with a (String) cast
         * throw ClassCastException for a non-string value, while name, title, phone, address and
         * id accept any value through toString.
         */
        public Items(Map<String,Object> item){
            this.name = item.get("name") != null ? item.get("name").toString() : "";
            this.title = item.get("title") != null ? item.get("title").toString() : "";
            this.phone = item.get("phone") != null ? item.get("phone").toString() : "";
            this.address = item.get("address") != null ? item.get("address").toString() : "";
            this.id = item.get("id") != null ? item.get("id").toString() : "";
            this.provider_id = item.get("provider_id") != null ? (String)item.get("provider_id") : "";
            this.type = item.get("type") != null ? (String)item.get("type") : "";
            this.event_details = item.get("event_details") != null ? Constants.ConvertToString(item.get("event_details")) : "";
            this.country = item.get("country") != null ? (String)item.get("country") : "";
            this.city = item.get("city") != null ? (String)item.get("city") : "";
            this.user_image = item.get("user_image") != null ? (String)item.get("user_image") : "";
            this.expired_at = item.get("expired_at") != null ? (String)item.get("expired_at") : "";
            this.event_index = item.get("event_index") != null ? (String)item.get("event_index") : "";
            // A missing date becomes 0, so ItemsDate is built from 0. A non-numeric date throws
            // NumberFormatException here, outside the try below, and the constructor fails.
            this.date = item.get("date") != null ? Double.valueOf(item.get("date").toString()): 0;
            this.start_date = item.get("start_date") != null ? Double.valueOf(item.get("start_date").toString()) : 0;
            this.end_date = item.get("end_date") != null ? Double.valueOf(item.get("end_date").toString()) : 0;
            this.ItemsDate = Utils.createDatelong(date.longValue());
             // Parsing stops at the first bad value. With quantity "abc", quantity, request_id,
             // transportation_fees and price all stay null and status is set to 22.
             try {
                 // Defaults when a key is absent: quantity 1, request_id 0, transportation_fees 1,
                 // status 22 and price 0. Going through Double and then intValue accepts "2" or
                 // 2.0 and truncates, so "2.7" gives 2.
                 this.quantity = item.get("quantity") != null ? Double.valueOf(item.get("quantity").toString()).intValue() : 1;
                 this.request_id = item.get("request_id") != null ? Double.valueOf(item.get("request_id").toString()).intValue() : 0;
                 this.transportation_fees = item.get("transportation_fees") != null ? Double.valueOf(item.get("transportation_fees").toString()).intValue() : 1;
                 this.status = item.get("status") != null ? Double.valueOf(item.get("status").toString()).intValue() :22;
                 this.price = item.get("price") != null ? Double.parseDouble(item.get("price").toString()) : 0;
            }catch (NumberFormatException e){
                this.status = 22;
            }

            // CustomStatus mapping from the parsed status (22 by default): 11 gives 1, 12 gives
            // 2, 22 or 20 gives 3, 0 gives 4, and anything else gives 0.
            if(status==11){
                 this.CustomStatus=1;
             }else if(status==12) {
                 this.CustomStatus=2;
             }else if(status==22){
                 this.CustomStatus=3;
             }else if(status==20) {
                 this.CustomStatus = 3;
             }else if(status==0){
                 this.CustomStatus =4;
             }else{
                 this.CustomStatus =0;
             }

            // Declined is 1 exactly when status is 0, the same case that gives CustomStatus 4.
            if(status==0){
                this.Declined=1;// declined;
            }else {
                this.Declined = 0;
            }
            Log.d("statussss",status.toString());
        }
        /**
         * Gson leaves null fields out of the JSON, and when it reads them back as Object the
         * numbers become Double, so quantity 2 returns as 2.0. The map constructor accepts that
         * form because it parses through toString.
         */
        public Map<String, Object> toMap(){
            Gson gson = new Gson();
            Map<String, Object> retMap = gson.fromJson(gson.toJson(this), new TypeToken<HashMap<String, Object>>() {}.getType());
            return retMap;
        }
    }

    public ArrayList<Items> items;

    /**
     * _id and owner stay null here, so they are left out of the map that toMap produces.
     */
    public UserCart(String user_id){
        this.type = "user_cart";
        this.user_id = user_id;
        this.items = new ArrayList<>();
    }

    /**
     * The items value must be a list of maps, or the cast fails with ClassCastException. Entries
     * keep their stored order.
     */
    public UserCart(Map<String,Object> cart){
        this._id = (String)cart.get("_id");
        this.type = (String)cart.get("type");
        this.user_id = (String)cart.get("user_id");
        this.owner = (String) cart.get("owner");
        this.items = new ArrayList<>();
        Object ch = cart.get("items");
        if(ch != null ){
            ArrayList<Map<String,Object>> chs = (ArrayList<Map<String,Object>>)ch;
            for(int i=0;i<chs.size();i++){
                this.items.add(new Items(chs.get(i)));
            }
        }else {
            this.items = new ArrayList<>();
        }
        Log.d("UserCart",cart.toString());
    }

    //add item to cart
    public void addItemToCart(String title , String address , String id , Double date,Double event_time, Double price , String phone , String name,Integer request_id,Integer status ,String ProviderID ,Integer quantity){
        // There is no duplicate check, so the same id and date can be added twice unless isInCart
        // is checked first.
        this.items.add(new Items(title, address, id, date, event_time, price,phone, name, request_id, status,ProviderID,quantity));
    }

    //delete item from cart
    public void DeleteItemFromCart(String itemID){
        // Only the first entry whose id matches, ignoring case, is removed. The break stops the
        // loop before the list shifts. An entry with a null id throws NullPointerException when it
        // is reached.
        for(int i=0;i<items.size();i++) {
            if (items.get(i).id.equalsIgnoreCase(itemID)) {
                items.remove(i);
                break;
            }
        }
    }

    /**
     * Returns true only when an entry has the same id, ignoring case, and a date equal by
     * Double.compareTo. For example, 1700000000000.0 and 1700000000001.0 do not match. Returns
     * false when items is null.
     */
    public Boolean isInCart(String itemID,Double date){
        if(items != null){
        for(int i=0;i<items.size();i++){
            if(items.get(i).id.equalsIgnoreCase(itemID)){
                Log.d("test DatesinCartID" ,items.get(i).id + " - " + itemID);
                Log.d("test DatesinCart" , items.get(i).date + " - " +date );
                if(items.get(i).date.compareTo(date) == 0)
                {
                    Log.d("test DatesinCartID" ,items.get(i).id + " - " + itemID);
                    Log.d("test DatesinCart" , items.get(i).date + " - " +date );
                    return true;
                }
            }
        }}
        return false;
    }

    /**
     * Returns false in three cases: the item is too soon for the service's before_order_count, the
     * service does not have provider_suspend 1 with deleted_at false, or the date falls on a
     * provider weekend day or a calendar event. Returns true otherwise.
     */
    public Boolean isAvailableItemCart(Items Item){
        Date todays=new Date();
        Date itemDate=Utils.createDatelong(Item.date.longValue());
        // daysAhead is whatever day count Utils.DifferenceBetweenDates gives from now to the
        // item's date.
        int daysAhead=Utils.DifferenceBetweenDates(todays,itemDate);
        Service CartService= CouchManagerHelper.getItemByIDDocument(Item.id);
        Log.d("CountDate",daysAhead+" - "+CartService.before_order_count);
        // Example: with daysAhead 2 and before_order_count 5, 3 < 5, so the method returns false.
        // With before_order_count 3, the check passes and the method goes on.
        if((daysAhead+1) < CartService.before_order_count.intValue()){
            return false;
        }else {
            if(CartService.provider_suspend.intValue()==1 && !CartService.deleted_at) {
                // The profile must be loaded first, because the calendar document id is
                // "provider_calender::" plus the profile's provider_id.
                ProviderProfile providerProfile = new ProviderProfile(CouchManagerHelper.getDocumenByID(CartService.provider_id).getProperties());
                Provider_Calender providerCalender = new Provider_Calender(CouchManagerHelper.getDocumenByID("provider_calender::"+providerProfile.provider_id).getProperties());

                Calendar now = Calendar.getInstance();
                Calendar cal ;
                // With one year, each weekend day is scanned over 365 days from today. An item
                // date further ahead than that never matches a weekend.
                int numberOfYears = 1;
                int inc ;
                // the item date falls on one of the provider's weekend days within the next year
                for(int q=0;q<providerProfile.weekend.size();q++) {
                    Log.d("ProviderWeekEnd", providerProfile.weekend.toString());
                    // Starts at midnight today, so a match needs Utils.removeTime(itemDate) to give
                    // exactly that same instant on the chosen weekday.
                    cal = new GregorianCalendar(now.get(Calendar.YEAR),
                            now.get(Calendar.MONTH),
                            now.get(Calendar.DAY_OF_MONTH));
                    inc = 1;
                    for (int y = 0; y < (365*numberOfYears); y += inc) {
                        // Weekend values are compared with Calendar.DAY_OF_WEEK, so they must use
                        // Calendar's numbering, from 1 for Sunday to 7 for Saturday.
                        if (cal.get(Calendar.DAY_OF_WEEK) == providerProfile.weekend.get(q).intValue()) {
                            Log.d("TESTDAY",cal.getTime()+"--"+itemDate);
                            if (cal.getTime().compareTo(Utils.removeTime(itemDate))==0) {
                                return false;
                            }
                        }
                        cal.add(Calendar.DAY_OF_MONTH, 1);
                    }
                }
                //eventCheck
                if(providerCalender.CheckdateInEvents(Utils.removeTime(itemDate))){
                    return false;
                }else {
                    return true;
                }
            }else{
                return false;
            }
        }
    }

    /**
     * The items list comes back as a list of maps, which is the form the map constructor reads.
     * Integer values return as Double, and ItemsDate returns as a formatted string.
     */
    public Map<String, Object> toMap(){
        Gson gson = new Gson();
        Map<String, Object> retMap = gson.fromJson(gson.toJson(this), new TypeToken<HashMap<String, Object>>() {}.getType());
        return retMap;
    }
}
