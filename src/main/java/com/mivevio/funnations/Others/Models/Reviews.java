/*
 * Holds the reviews attached to one item. The map constructor copies the document's ids and builds
 * a Review from each element of its "reviews" list, and each Review turns its numeric date into a
 * relative time text when it is built.
 */
package com.mivevio.funnations.Others.Models;

import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.Map;

public class Reviews {

    public String type;
    public String _id;
    public String item_id;
    public ArrayList<Review> reviews;
    public class Review {
        public String user_id;
        public String review;
        public String timestamp;
        public String username;
        public Double date;
        public String event_id;
        public Double rate;
        public String name;
        public String title;
        /**
         * Builds a review from the given values; date, rate and event_id stay null.
         */
        public Review(String userID, String review, String timestamp, String profile_pic_url, String userName) {
            this.user_id = userID;
            this.timestamp = timestamp;
            this.review = review;
            this.username = userName;
        }

        public Review(Map<String, Object> map) {
            this.user_id = (String) map.get("user_id");
            this.review =  map.get("review") != null ? map.get("review").toString() : "" ;
            // date is required: a missing key makes toString throw NullPointerException.
            this.date =  Double.parseDouble(map.get("date").toString());
            this.event_id = (String) map.get("event_id");
            this.rate = map.get("rate") != null ?  Double.parseDouble(map.get("rate").toString()) : 0 ;
            // values below 10^12 are in seconds, convert to milliseconds
            long originalTime = Math.round(date);
            // For example, 1500000000 is below the threshold and becomes 1500000000000, while a
            // value already in milliseconds passes unchanged.
            if (originalTime < 1000000000000L) {
                originalTime *= 1000;
            }
            // Android formats the time relative to the moment of construction, so the stored text
            // does not change as time passes.
            CharSequence time = DateUtils.getRelativeTimeSpanString(originalTime);
            this.timestamp = time.toString();
            this.username =  map.get("username") != null ? map.get("username").toString() : "" ;
            this.name =  map.get("name") != null ? map.get("name").toString() : "" ;
            this.title =  map.get("title") != null ? map.get("title").toString() : "" ;
        }
    }

    /**
     * Creates an empty review list of type "brandComments" for the given item.
     */
    public Reviews(String itemID) {
        type = "brandComments";
        this.item_id = itemID;
        reviews = new ArrayList<Review>();
    }


    @SuppressWarnings("unchecked")
    public Reviews(Map<String, Object> map) {

        this._id = (String) map.get("_id");
        this.type = (String) map.get("type");
        this.item_id = (String) map.get("item_id");
        this.reviews = new ArrayList<Review>();
        Object ch = map.get("reviews");
        if (ch != null) {
            // Every element must be a map with a date; one failing element stops the whole
            // constructor.
            ArrayList<Map<String, Object>> chs = (ArrayList<Map<String, Object>>) ch;
            for (int i = 0; i < chs.size(); i++) {
                this.reviews.add(new Review(chs.get(i)));
            }
        }

    }


}
