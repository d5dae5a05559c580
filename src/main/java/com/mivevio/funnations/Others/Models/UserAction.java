/*
 * Tracks a user's progress per item. The items list is built from a map's "items" entries or
 * starts empty. GetCurrentProgress, RemoveCurrentProgress and ADDCurrentProgress look entries up
 * by item id without regard to case. toString and toMap move the object to JSON and back into a
 * generic map through Gson.
 */
package com.mivevio.funnations.Others.Models;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UserAction {

    public String type;
    public String _id;
    public String user_id;
    public ArrayList<Items> items;
    public String owner;

    /**
     * Progress for one item; the map constructor requires a progress value and parses it from its
     * text, so both 50 and "50" work.
     */
    public class Items {
        public String address;
        public Double progress;
        public String item_id;

        public Items(String itemid, Double progress) {
            this.progress = progress;
            this.item_id = itemid;

        }

        public Items(Map<String, Object> map) {
            this.item_id = (String) map.get("item_id");
            this.progress =Double.parseDouble(map.get("progress").toString());
        }
    }

    /**
     * Starts an empty action list of type "user_actions" for the given user.
     */
    public UserAction(String usr) {
        type = "user_actions";
        this.user_id = usr;
        items = new ArrayList<Items>();
    }


    @SuppressWarnings("unchecked")
    public UserAction(Map<String, Object> map) {
        this._id = (String) map.get("_id");
        this.type = (String) map.get("type");
        this.user_id = (String) map.get("user_id");
        this.owner = (String)map.get("owner");
        this.items = new ArrayList<Items>();
        Object ch = map.get("items");
        if (ch != null) {
            ArrayList<Map<String, Object>> chs = (ArrayList<Map<String, Object>>) ch;
            for (int i = 0; i < chs.size(); i++) {
                this.items.add(new Items(chs.get(i)));
            }
        }

        Log.d("UserAction", map.toString());
    }

    /**
     * Returns the first matching entry's progress truncated to an integer, so 42.9 gives 42; -1
     * means there is no matching entry or no list.
     */
    public Integer GetCurrentProgress(String ItemID) {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                Log.d("testingcurrentprogress", ItemID + " - " + items.get(i).item_id);
                if (items.get(i).item_id.equalsIgnoreCase(ItemID)) {
                    return items.get(i).progress.intValue();
                }
            }
        } else {
            return -1;
        }
        return -1;
    }

    /**
     * Removes only the first matching entry, so a later duplicate with the same id stays; false
     * means nothing was removed.
     */
    public Boolean RemoveCurrentProgress(String ItemID) {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                Log.d("testingcurrentprogress", ItemID + " - " + items.get(i).item_id);
                if (items.get(i).item_id.equalsIgnoreCase(ItemID)) {
                    items.remove(i);
                    return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Updates the first matching entry in place or appends a new one, so calling it twice with the
     * same id keeps one entry. items must be non-null, and both constructors set it.
     */
    public void ADDCurrentProgress(String ItemID, Double progress) {
        Boolean Exists = false;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).item_id.equalsIgnoreCase(ItemID)) {
                Exists = true;
                items.get(i).progress = progress;
                return;
            }
        }

        if (!Exists) {
            items.add(new Items(ItemID, progress));
        }

    }

    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * After the JSON round trip, numbers come back as Double and each entry in items comes back as
     * a map.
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
