/*
 * Holds one user's profile, built from a loosely typed key-value map and turned back into a map
 * through Gson for saving. The map constructor fills most string fields with a value or an empty
 * string, parses numeric fields through their text, and wraps nested lists of maps in the inner
 * reviews and VisitedProviders types. The follow, favorite, review and visit methods then read or
 * edit those lists in place, and each first replaces a null list with an empty one, so toString
 * and toMap reflect the edits.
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

public class UserProfile implements Serializable{
    public String id, username, email, token, name, gender, phone, type, country, logo, banner, user_id, owner,providerID;
    public Double deleted_at;public Double created_at;
    public String push_token;
    public Double birthdate;
    public ArrayList<String> followed_providers,favorited_items;
    public ArrayList<VisitedProviders> visited_providers;
    public ArrayList<reviews> reviewed_services;
    /**
     * Parsed from the lowercase key providerAccount; 0 when the key is absent.
     */
    public Integer ProviderAccount;


    /**
     * Leaves every field null; getGender then throws NullPointerException, because switching on a
     * null string does, so gender must be set first.
     */
    public UserProfile(){

    }

    public UserProfile(Map<String, Object> map) {
        Log.d("UserProfile",map.toString());
        id = Constants.ConvertToString(map.get("_id"));
        push_token = (map.get("push_token") != null) ? Constants.ConvertToString(map.get("push_token")) : "";
        username = (map.get("username") != null) ? Constants.ConvertToString(map.get("username")) : "";
        email = (map.get("email") != null) ? Constants.ConvertToString(map.get("email")) : "";
        token = (map.get("token") != null) ? Constants.ConvertToString(map.get("token")) : "";
        name = (map.get("name") != null) ? Constants.ConvertToString(map.get("name")) : "";
        // Lowercased so a stored "M" becomes "m" and matches the cases in getGender.
        gender = (map.get("gender") != null) ? Constants.ConvertToString(map.get("gender")).toLowerCase() : "" ;

        // A missing key or an empty string both give 0; any other text must parse as a number, for
        // example "1234.5" gives 1234.5, and unparsable text throws NumberFormatException, which
        // is not caught here.
        birthdate = (map.get("birthdate") != null) && !map.get("birthdate").toString().equalsIgnoreCase("")  ? Double.parseDouble(map.get("birthdate").toString()) : 0;
        try{
            // Spaces are stripped from the converted value; if the conversion throws
            // NumberFormatException the phone falls back to an empty string instead of failing the
            // whole profile.
            phone = (map.get("phone") != null) ? Utils.convertDoubleToString(map.get("phone")).replace(" ", "").trim() : "";
        }
        catch (NumberFormatException ex){
            phone = "";
        }
        type = Constants.ConvertToString(map.get("type"));
        country = (map.get("country") != null) ? Constants.ConvertToString(map.get("country")) : "";
        logo = (map.get("logo") != null) ? Constants.ConvertToString(map.get("logo")) : "";
        banner = (map.get("banner") != null) ? Constants.ConvertToString(map.get("banner")) : "";
        owner = (map.get("owner") != null) ? Constants.ConvertToString(map.get("owner")) : "";
        followed_providers = new ArrayList<>();
        favorited_items = new ArrayList<>();
        // visited_providers keeps this fresh list and is filled from the map below; the other two
        // lists are replaced on the next lines.
        visited_providers = new ArrayList<>();
        // The map's own list object is stored, not a copy, and it must be an ArrayList or the cast
        // fails; later toggles therefore also change the list inside the source map.
        favorited_items = (ArrayList<String>) (map.get("favorited_items")  != null ? map.get("favorited_items") : new ArrayList<String>());
        followed_providers = (ArrayList<String>) (map.get("followed_providers")  != null ? map.get("followed_providers") : new ArrayList<String>());

        reviewed_services = new ArrayList<>();
        Object ch = map.get("reviewed_services");
        if (ch != null) {
            // Each element must be a Map, which the reviews constructor reads field by field.
            ArrayList<Map<String,Object>> chss = (ArrayList<Map<String,Object>>) ch;
            for (int i = 0; i < chss.size(); i++) {
                reviewed_services.add(new reviews(chss.get(i)));
            }
        }
        else{
            reviewed_services = new ArrayList<>();
        }

        Object ch1 = map.get("visited_providers");

        if (ch1 != null) {
            ArrayList<Map<String,Object>> chsa = (ArrayList<Map<String,Object>>) ch1;
            for (int i = 0; i < chsa.size(); i++) {
                visited_providers.add(new VisitedProviders(chsa.get(i)));
            }
        }
        else{
            visited_providers = new ArrayList<>();

        }
        // Read through Double so both 1 and "1.0" work; a fraction is truncated, so 2.7 gives 2.
        ProviderAccount = (map.get("providerAccount") != null) ? Double.valueOf(map.get("providerAccount").toString()).intValue() : 0;
        providerID = (map.get("providerID") != null) ? map.get("providerID").toString()  : "";
        Log.d("ProviderAccountts",ProviderAccount.toString());
        user_id = Constants.ConvertToString(map.get("user_id"));

    }

    /**
     * A review matches only when all three agree: service_id ignoring case, date by exact Double
     * equality, and event_id by exact equality. The first match returns true and no match returns
     * false; a null list is replaced with an empty one before returning false.
     */
    public Boolean isReviewedService(Double date,String service_id,String eventID){
        Boolean reviewed = false;
        if(reviewed_services != null){
            for(int i = 0; i< reviewed_services.size();i++){
                Log.d("TESTREVIEW",reviewed_services.get(i).date.equals(date) +" - " + reviewed_services.get(i).service_id.equalsIgnoreCase(service_id) + " - " + reviewed_services.get(i).date+"  = " + date);
                Log.d("TESTREVIEW",reviewed_services.get(i).service_id + " - " + service_id +" - " + reviewed_services.get(i).date+"  = " + date);
                if(reviewed_services.get(i).service_id.equalsIgnoreCase(service_id) && reviewed_services.get(i).date.equals(date) && reviewed_services.get(i).event_id.equals(eventID) ){
                    return true;
                }
            }
        }else{
            reviewed_services = new ArrayList<>();
        }
        return reviewed;
    }

    /**
     * Appends without looking for an existing match, so calling it twice with the same arguments
     * stores two entries; isReviewedService finds either one.
     */
    public void AddServiceReview(Double date, String id,String event_id){
        if(reviewed_services != null){
            reviewed_services.add(new reviews(date,id,event_id));
        }else{
            reviewed_services = new ArrayList<>();
            reviewed_services.add(new reviews(date,id,event_id));
        }
    }
    /**
     * One review record keyed by date, service and event; it is a non-static inner class, so each
     * instance belongs to a UserProfile.
     */
    public class reviews implements Serializable{
        public Double date;
        public String service_id;
        public String event_id;

        public reviews(Map<String,Object> map){
            // The date is read through its text, so a number or a numeric string works; the id
            // fields are cast and must already be strings.
            date = (map.get("date") != null) ? Double.valueOf(map.get("date").toString()) : 0;
            service_id = (map.get("service_id") != null) ? (String) map.get("service_id") : "";
            event_id = (map.get("event_id") != null) ? (String) map.get("event_id") : "";
        }

        public reviews(Double date,String service_id,String event_id){
            this.date = date;
            this.service_id = service_id;
            this.event_id = event_id;
        }
    }

    /**
     * Records a visit to a provider at most once for the current day. Ids match ignoring case, and
     * if several entries match, the last one is used; a new provider gets an entry whose only date
     * is today's value.
     */
    public void AddVisitedProvider(String id){
        Date today = Utils.removeTime(new Date()) ;
        Boolean check = false;
        int position = 0;
        if(visited_providers != null){
            for(int i = 0; i< visited_providers.size(); i++){
                if(visited_providers.get(i).id.equalsIgnoreCase(id)){
                    check = true;
                    position = i;
                }
            }
            if(check){
                Boolean datecheck = false;
                // Each stored value is turned into a Date and compared with today after
                // Utils.removeTime; one equal value is enough to skip adding.
                for (int y = 0; y< visited_providers.get(position).dates.size(); y++ ){
                    Date visitDate = Utils.createDatelong(visited_providers.get(position).dates.get(y).longValue()  );
                    if(Utils.removeTime(visitDate).compareTo(today) == 0){
                        datecheck = true;
                        break;
                    }
                }
                // The + 0.0 makes the division floating point; for example, a today.getTime() of
                // 1,000,000,000 ms is stored as 1,000,000 + 7200 = 1,007,200.0.
                if(!datecheck){
                    // visit dates are kept as epoch seconds shifted by two hours
                    visited_providers.get(position).dates.add((today.getTime() + 0.0) / (double) 1000 + 7200);
                }

            }else{
                ArrayList<Double> dates = new ArrayList<>();
                dates.add((today.getTime() + 0.0) / (double) 1000 + 7200);
                visited_providers.add(new VisitedProviders(id,dates));
            }
        }else{
            visited_providers = new ArrayList<>();
            ArrayList<Double> dates = new ArrayList<>();
            dates.add((today.getTime() + 0.0) / (double) 1000 + 7200);
            visited_providers.add(new VisitedProviders(id,dates));
        }

    }

    public class VisitedProviders implements Serializable{

        public String id;
        public ArrayList<Double> dates ;

        public VisitedProviders(Map<String,Object> map){
            // Stores the map's own dates list without copying; its elements are later read with
            // longValue, so they must be Double values.
            dates = (ArrayList<Double>) (map.get("dates") != null ? map.get("dates") : new ArrayList<Double>());
            id = (map.get("id") != null) ? (String) map.get("id") : "";
        }

        public VisitedProviders(String providerId,  ArrayList<Double> dates){
            id = providerId;
            this.dates = dates;
        }
    }

    /**
     * Maps the stored code to a label; any code other than o, f or m, including an empty string,
     * also gives "Prefer not to say".
     */
    public String getGender() {
        String realgender = "Prefer not to say";
        switch (gender){
            case "o":
                realgender = "Prefer not to say";
                break;
            case "f":
                realgender = "Female";
                break;
            case "m":
                realgender = "Male";
                break;
        }
        return realgender;
    }

    /**
     * Inverse of getGender; a label outside the three cases leaves gender unchanged, and a null
     * argument throws NullPointerException.
     */
    public void setGender(String gend) {
        switch (gend) {
            case "Prefer not to say":
                gender = "o";
                break;
            case "Female":
                gender = "f";
                break;
            case "Male":
                gender = "m";
                break;
        }
    }

    @Override
    public String toString(){
        // Gson writes all public fields as JSON, including the nested review and visit lists.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * A null list is replaced with an empty one and reported as not containing the item.
     */
    public Boolean HasFavoritedItems(String itemID){
        Boolean hasitem = false;
        if(favorited_items == null){
            favorited_items = new ArrayList<String>();

        }else{
            if(favorited_items.contains(itemID)){
                hasitem = true;
            }else{
                hasitem = false;
            }
        }
        return hasitem;
    }

    /**
     * Toggles membership: an id that is present is removed (its first occurrence, found by
     * equals), and an absent one is appended.
     */
    public void AddAndRemoveFavoriteItems(String itemID){
        Boolean hasitem = false;
        if(favorited_items == null){
            favorited_items = new ArrayList<>();
        }
        if(favorited_items.contains(itemID)){
            hasitem = true;
            favorited_items.remove(itemID);
        }else{
            favorited_items.add(itemID);
        }
    }

    /**
     * Same contract as HasFavoritedItems, applied to followed_providers.
     */
    public Boolean HasFollowedProvider(String providerID){
        Boolean hasitem = false;
        if(followed_providers == null){
            followed_providers = new ArrayList<String>();

        }else{
            if(followed_providers.contains(providerID)){
                hasitem = true;
            }else{
                hasitem = false;
            }
        }
        return hasitem;
    }

    /**
     * Toggles membership in followed_providers the same way AddAndRemoveFavoriteItems does for
     * favorites.
     */
    public void AddAndRemoveFollowedProvider(String providerID){
        Boolean hasitem = false;
        if(followed_providers == null){
            followed_providers = new ArrayList<>();
        }
        if(followed_providers.contains(providerID)){
            hasitem = true;
            followed_providers.remove(providerID);
        }else{
            followed_providers.add(providerID);
        }
    }

    /**
     * Round-trips through the JSON from toString; with Gson's default settings, null fields are
     * left out and every number comes back as a Double, so a ProviderAccount of 1 reads as 1.0.
     */
    public Map<String, Object> toMap() {
        Gson gson = new Gson();
        HashMap<String, Object> retMap = gson
                .fromJson(toString(),
                        new TypeToken<HashMap<String, Object>>() {
                        }.getType());
        return retMap;
    }


}
