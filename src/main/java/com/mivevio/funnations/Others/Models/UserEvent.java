/*
 * Holds a user's events, each with a type id, date, place, category ids and request ids, built
 * from a stored map or created empty for a user. Most methods find an event by id, ignoring case,
 * to add or remove request ids, fill in a missing date, city or address, change its date, or
 * delete it. One overload of AddItemToEvent addresses an event by its list position instead.
 * toString serializes the whole object with Gson, and toMap parses that JSON back into a map.
 */
package com.mivevio.funnations.Others.Models;

import android.util.Log;

import com.mivevio.funnations.Others.Utils.Constants;
import com.mivevio.funnations.Others.Utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class UserEvent implements Serializable {
    public String _id;

    public String type;
    public String user_id;
    public String username;
    public class event implements Serializable {
        public String id;
        public String event_typeID;
        public Double event_date;
        public String address;
        public String city;
        public String event_name;
        public ArrayList<String> categoryIDs;
        public ArrayList<Double> requestsId;
        public Date eventdate;

        /**
         * requestsIds must not be null, because the log call below invokes toString on it. Both
         * lists are stored as the same objects, so later changes made by the caller show up in the
         * event.
         */
        public event(String id,String event_typeID,Double event_date,String address,String city,String name,ArrayList<String> categoryIDs,ArrayList<Double> requestsIds){
            this.id=id;
            this.event_typeID=event_typeID;
            this.event_date=event_date;
            this.address=address;
            this.city=city;
            this.event_name=name;
            this.categoryIDs=categoryIDs;
            this.requestsId=requestsIds;
            Log.d("CheckEventss",name+"--"+event_typeID+"===="+requestsIds.toString());
        }

        /**
         * Missing text fields become "". A missing or non-numeric event_date becomes 0.
         */
        public event(Map<String,Object> event){
            this.id = event.get("id") != null ? Constants.ConvertToString(event.get("id")) : "";
            this.event_typeID= event.get("event_typeID") != null ? Constants.ConvertToString(event.get("event_typeID")) : "";
            this.address = event.get("address") != null ? Constants.ConvertToString(event.get("address")) :"";
            this.city = event.get("city") != null ? Constants.ConvertToString(event.get("city")) : "";
            this.event_name = event.get("event_name") != null ? Constants.ConvertToString(event.get("event_name")) : "";
            try {
                this.event_date= event.get("event_date") != null ? Double.valueOf(event.get("event_date").toString()) : 0;
            }catch (NumberFormatException e){
                this.event_date = 0.0;
            }
            this.requestsId=new ArrayList<>();
            // The cast is unchecked, so list elements are not verified here. An element that is
            // not a Double fails only when it is later read as one.
            this.requestsId = event.get("requestsId") != null ? (ArrayList<Double>) event.get("requestsId") : (new ArrayList<>());
            this.categoryIDs=new ArrayList<>();
            this.categoryIDs = event.get("categoryIDs") != null ? (ArrayList<String>)(event.get("categoryIDs")) : (new ArrayList<>());
            // eventdate is built from the whole-number part of event_date, which is 0 when the
            // date was missing or invalid.
            this.eventdate=Utils.createDatelong(event_date.longValue());
        }

    }

    public ArrayList<event> events;

    /**
     * events stays null here, so every method that walks or edits events throws
     * NullPointerException until the field is set.
     */
    public UserEvent(){

    }

    public UserEvent(String user_id){
        this.type = "cart";
        this.user_id = user_id;
        this.events = new ArrayList<>();
        Log.d("eventIDD",user_id);
    }

    /**
     * Each top-level text field defaults to "" when absent. Each stored event map is rebuilt
     * through the event map constructor, in stored order.
     */
    public UserEvent(Map<String,Object> event){
        this._id =  event.get("_id") != null ? Constants.ConvertToString(event.get("_id")) : "";;
        this.type =  event.get("type") != null ? Constants.ConvertToString(event.get("type")) : "";;
        this.user_id =  event.get("user_id") != null ? Constants.ConvertToString(event.get("user_id")) : "";;
        this.username =  event.get("username") != null ? Constants.ConvertToString(event.get("username")) : "";

        this.events = new ArrayList<>();
        Object ch = event.get("events");
        if(ch != null ){
            ArrayList<Map<String,Object>> chs = (ArrayList<Map<String,Object>>)ch;
            for(int i=0;i<chs.size();i++){
                this.events.add(new event(chs.get(i)));
            }
        }else {
            this.events = new ArrayList<>();
        }
        Log.d("EventLisssst",events.toString());
        Log.d("UserEventMap", event.toString());
    }

    //create a new event
    public void CreateEvent(String id,String EventTypeID,Double EventDate,String Address,String City,String EventName,ArrayList<String> categoryIDs,ArrayList<Double> requestsId){
        this.events.add(new event(id,EventTypeID,EventDate,Address,City,EventName,categoryIDs,requestsId));
    }

    /**
     * Acts only on the first event with a matching id. The request id is always appended, even
     * when it is already present. The date is filled only when it is 0, and city and address only
     * when they are "". An event dated 5 keeps 5, while one dated 0 takes EventDate.
     */
    public void AddItemToEvent(String EventID,Double RequestId,Double EventDate,String City,String Address){
        for (int i=0;i<events.size();i++){
            if(events.get(i).id.equalsIgnoreCase(EventID)){
                events.get(i).requestsId.add(RequestId);

                if(events.get(i).event_date==0){
                    events.get(i).event_date=EventDate;
                }

                if(events.get(i).city.equalsIgnoreCase("")){
                    events.get(i).city=City;
                }

                if(events.get(i).address.equalsIgnoreCase("")){
                    events.get(i).address=Address;
                }
                break;
            }
        }
    }

    /**
     * Overwrites the date of the first matching event unconditionally, unlike AddItemToEvent,
     * which fills it only when it is 0.
     */
    public void UpdateDate(String EventID,Double EventDate){
        for (int i=0;i<events.size();i++){
            if(events.get(i).id.equalsIgnoreCase(EventID)){
                events.get(i).event_date=EventDate;
                break;
            }
        }
    }

    /**
     * Every event whose id matches is searched, not only the first, and request ids are compared
     * by Double.equals.
     */
    public void DeleteRequstId(String EventId,Double ReqId){
        Log.d("ReqooID",ReqId.toString());
        Log.d("EventoID",EventId.toString());
        Double ReqIdlist=0.0;
        for (int i=0;i<events.size();i++){
            if(events.get(i).id.equalsIgnoreCase(EventId)){
                for(int x=0;x<events.get(i).requestsId.size();x++) {
                    ReqIdlist = events.get(i).requestsId.get(x);
                    Log.d("ReqooID",ReqIdlist.toString());
                    if (ReqIdlist.equals(ReqId)) {
                        //Double and == not working now just use .equals() for comparison.
                        events.get(i).requestsId.remove(x);
                        Log.d("ReqooID","Good");
                    }
                }
            }
        }
    }

    /**
     * Removes only the first event whose id matches, ignoring case. An unknown id changes nothing.
     */
    public void DeleteEvent(String EventId){
        Log.d("EventoIdo",EventId);
        for (int i=0;i<events.size();i++){
            if(events.get(i).id.equalsIgnoreCase(EventId)){
                events.remove(i);
                break;
            }
        }
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside events. There is no duplicate check.
     */
    public void AddItemToEvent(Integer position,Double id){
         this.events.get(position).requestsId.add(id);
    }

    /**
     * Because the JSON comes from Gson, null fields are dropped, numbers come back as Double and
     * eventdate returns as a formatted string.
     */
    public Map<String, Object> toMap(){
        Gson gson = new Gson();
        Map<String, Object> retMap = gson.fromJson(this.toString(), new TypeToken<HashMap<String, Object>>() {}.getType());
        return retMap;
    }

    @Override
    public String toString(){
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
