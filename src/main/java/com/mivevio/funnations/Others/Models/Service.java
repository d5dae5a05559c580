/*
 * Models a service listing read from a key-value map. The constructor normalizes numeric fields,
 * fills defaults for missing keys and builds nested Media and Transportation lists from the map's
 * "media" and "transportation" entries. GetVideo and GetFeaturedMedia each choose one media entry
 * for display, and GetVideo falls back to GetFeaturedMedia. toString writes the object as JSON
 * through Gson, and toMap parses that JSON back into a generic map. When the map is null, every
 * field stays null.
 */
package com.mivevio.funnations.Others.Models;

import android.util.Log;

import com.mivevio.funnations.Others.Utils.Constants;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Service implements Serializable{

    /**
     * One media entry, whose featured flag is derived from the map's "feature" key.
     */
    public class Media implements Serializable{


        public String extension;
        public Integer id;
        public String path;
        public Boolean featured;
        public Media(Map<String, Object> map) {
            this.extension = map.get("extension") != null ? map.get("extension").toString() : "";
            // The cast needs an Integer value; any other numeric type throws ClassCastException.
            this.id = map.get("id") != null ? (Integer) map.get("id") : 0 ;
            this.path =  map.get("path") != null ? (String) map.get("path") : "" ;
            if(map.containsKey("feature")){
                // Matches the text "1" only: an Integer 1 gives true, while a Double 1.0 prints as
                // "1.0" and gives false.
                if(map.get("feature").toString().equalsIgnoreCase("1")){
                    this.featured = true;
                }else{
                    this.featured = false;
                }
            }else{
                this.featured = false;
            }
        }

    }
    public Integer best_selling_rank;
    public Integer sales_rank;
    public Integer recent_rank;
    public Integer popular_rank;

    /**
     * True whenever the map has a deleted_at key, whatever its value, even null.
     */
    public Boolean deleted_at;

    /**
     * Set to 2 when the map has no provider_suspend value.
     */
    public Integer provider_suspend;
    public String _id;
    public Integer before_order_count;
    public String title_ar;
    public String title_en;
    public String description_ar;
    public String description_en;
    public Double price;
    public Integer min_quantity;
    public String type;
    public String price_per;
    public String provider_id;
    public String category_id;
    public ArrayList<String> tags;
    public ArrayList<String> events;
    public Double created_at;
    public Double num_of_rate;
    public Double rate;
    public Double updated_at;
    public ArrayList<Media> media;
    public ArrayList<Transportation> transportation;
    /**
     * A delivery fee for one city.
     */
    public class Transportation implements Serializable{

        public String city;
        public Integer fees;

        public Transportation(Map<String, Object> map) {

            this.city =  map.get("city") != null ? (String) map.get("city") : "" ;
            // Parsed through Double and truncated, so "12.75" gives 12; a missing fee gives 0.
            this.fees = map.get("fees") != null ?  Double.valueOf(map.get("fees").toString()).intValue() : 0 ;
            Log.d("Transportationn",map.toString());
        }
    }

    /**
     * Returns the first media entry whose extension is "video" in any case; otherwise returns
     * whatever GetFeaturedMedia picks.
     */
    public Media GetVideo(){
        for(int x = 0 ; x< media.size();x++){
            if(media.get(x).extension.equalsIgnoreCase("video")){

                return media.get(x);
            }
        }
        return GetFeaturedMedia();
    }

    /**
     * Prefers the first entry that is both featured and has the extension "image"; otherwise
     * returns the first entry of the list.
     */
    public Media GetFeaturedMedia(){

        for(int x = 0 ; x < media.size();x++){
            if(media.get(x).featured && media.get(x).extension.equalsIgnoreCase("image")){
                return media.get(x);
            }
        }

         return  media.get(0) != null ? media.get(0) : new Media(null);
    }

    public Service(Map<String, Object> map) {
        if(map != null) {

            if (map.containsKey("best_selling_rank")) {
                // The key check and the null check together give 0 for both a missing key and a
                // null value, matching the other ranks.
                this.best_selling_rank = map.get("best_selling_rank") != null ? Double.valueOf(map.get("best_selling_rank").toString()).intValue() : 0;
            } else {
                this.best_selling_rank = 0;
            }

            // Ranks are read through Double.valueOf of the value's text, so 4, 4.0 and "4" all
            // give 4, and fractions are truncated.
            this.sales_rank =  map.get("sales_rank") != null ?  Double.valueOf(map.get("sales_rank").toString()).intValue() : 0  ;
            this.recent_rank =  map.get("recent_rank") != null ?  Double.valueOf(map.get("recent_rank").toString()).intValue() : 0  ;
            this.popular_rank =  map.get("popular_rank") != null ?  Double.valueOf(map.get("popular_rank").toString()).intValue() : 0  ;

            this._id = Constants.ConvertToString(map.get("_id"));
            // A direct cast: null when the key is absent, and ClassCastException for non-Integer
            // values.
            this.before_order_count = (Integer) map.get("before_order_count");
            this.title_ar = map.get("title_ar") != null ? Constants.ConvertToString(map.get("title_ar")) : "";
            this.title_en = map.get("title_en") != null ? Constants.ConvertToString(map.get("title_en")) : "";
            this.description_ar = map.get("description_ar") != null ? Constants.ConvertToString(map.get("description_ar")) : "";
            this.description_en = map.get("description_en") != null ? Constants.ConvertToString(map.get("description_en")) : "";
            this.price =  map.get("price") != null ?  Double.parseDouble(map.get("price").toString()) : 0 ;
            this.min_quantity =  map.get("min_quantity") != null ?  Double.valueOf(map.get("min_quantity").toString()).intValue() : 0  ;
            this.type = map.get("type") != null ? Constants.ConvertToString(map.get("type")) : "";
            this.price_per = map.get("price_per") != null ? Constants.ConvertToString(map.get("price_per")) : "";
            // Stored with the "user_profile::" prefix, the same form User builds for its
            // user_profile key.
            this.provider_id = map.get("provider_id") != null ? "user_profile::" +  Constants.ConvertToString(map.get("provider_id")) : "";
            this.category_id = map.get("category_id") != null ? Constants.ConvertToString(map.get("category_id")) : "";

            this.tags = new ArrayList<String>();
            // The raw casts keep whatever element types the map's lists hold, and the lists taken
            // from the map are used directly.
            this.tags = map.get("tags") != null ? (ArrayList) map.get("tags"): new ArrayList<String>();
            this.events = new ArrayList<String>();
            this.events = map.get("events") != null ? (ArrayList) map.get("events"): new ArrayList<String>();

            this.created_at = map.get("created_at") != null ?  Double.parseDouble(map.get("created_at").toString()) : 0 ;
            this.num_of_rate =  map.get("num_of_rate") != null ?  Double.parseDouble(map.get("num_of_rate").toString()) : 0  ;
            // rounded to the nearest half
            this.rate = map.get("rate") != null ?  (double) (Math.round(Double.parseDouble(map.get("rate").toString())*2) / 2.0f) : 0  ;
            this.updated_at =  map.get("updated_at") != null ?  Double.parseDouble(map.get("updated_at").toString()) : 0 ;
            this.media = new ArrayList<Media>();
            Object ch = map.get("media");
            Log.d("ServiceTest",this._id);
            if (ch != null) {
                ArrayList<Map<String, Object>> chs = (ArrayList<Map<String, Object>>) ch;
                for (int i = 0; i < chs.size(); i++) {
                    this.media.add(new Media(chs.get(i)));
                }
            } else {
                this.media = new ArrayList<Media>();
            }
            this.provider_suspend = map.get("provider_suspend") != null ?  (Integer) map.get("provider_suspend") : 2;

            this.deleted_at = map.containsKey("deleted_at");

            this.transportation = new ArrayList<Transportation>();
            Object chh = map.get("transportation");
            // Each element must be a map; a missing list leaves transportation empty.
            if (chh != null) {
                ArrayList<Map<String, Object>> chs = (ArrayList<Map<String, Object>>) chh;
                for (int i = 0; i < chs.size(); i++) {
                    this.transportation.add(new Transportation(chs.get(i)));
                }
            } else {
                this.transportation = new ArrayList<Transportation>();
            }

            Log.d("Service_id", this._id.toString() + "-------------" + this.popular_rank);
            Log.d("serviceModel", map.toString());
            Log.d("ServiceQuantity", min_quantity.toString());
            Log.d("proooId", this._id + "---------ww--------" + this.provider_id );
            Log.d("TransTrans", this._id + "---------" + this.transportation.toString() );
        }
    }

    /**
     * Gson serializes every field, including the nested media and transportation lists.
     */
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Parses the JSON from toString into a HashMap, so numbers come back as Double and nested
     * entries as maps.
     */
    public Map<String, Object> toMap() {
        Gson gson = new Gson();
        Map<String, Object> retMap = gson.fromJson(
                this.toString(), new TypeToken<HashMap<String, Object>>() {}.getType()
        );
        return retMap;
    }




}
