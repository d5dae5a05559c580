/*
 * Holds a user's library of Service entries, built from a stored map or started empty for a user
 * id. items is searched and edited by _id, ignoring case. MyLibItemss keeps the raw maps the
 * stored items came from. toString and toMap go through Gson JSON.
 */
package com.mivevio.funnations.Others.Models;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UserLibrary {
    public String type;
    public String user_id;
    public String owner;
    public String _id;
    public ArrayList<Service> items;
    /**
     * Only the map constructor fills this list. Adding and deleting change only items, so after
     * those calls the two lists no longer match entry for entry.
     */
    public ArrayList<Object> MyLibItemss;

    public UserLibrary(String user_id){
        this.type = "user_library";
        this.user_id = user_id;
        this.items = new ArrayList<>();
        this.MyLibItemss = new ArrayList<>();
    }

    public UserLibrary(Map<String,Object> library){
        this._id = (String)library.get("_id");
        this.type = (String)library.get("type");
        this.user_id = (String)library.get("user_id");
        this.owner = (String) library.get("owner");
        this.items = new ArrayList<>();
        this.MyLibItemss = new ArrayList<>();
        Object ch = library.get("items");
        if(ch != null ){
            // The items value must be a list of maps, or the cast fails with ClassCastException.
            ArrayList<Map<String,Object>> chs = (ArrayList<Map<String,Object>>)ch;
            for(int i=0;i<chs.size();i++){
                this.MyLibItemss.add(chs.get(i));
                this.items.add(new Service(chs.get(i)));
            }

        }else {
            this.items = new ArrayList<>();
            this.MyLibItemss = new ArrayList<>();
        }
        Log.d("UserLibrary", library.toString());
    }

    //delete item from library
    public void DeleteItemFromLibrary(String itemID){
        for(int i=0;i<items.size();i++) {
            // Removes only the first entry with a matching _id. An entry whose _id is null throws
            // NullPointerException when it is reached.
            if (items.get(i)._id.equalsIgnoreCase(itemID)) {
                items.remove(i);
                break;
            }
        }
    }

    public Boolean isInLibrary(String itemID){
        if(items != null){
            for(int i=0;i<items.size();i++){
                if(items.get(i)._id.equalsIgnoreCase(itemID))
                    return true;
            }}
        return false;
    }

    public void addItemToLibrary(Map<String,Object> cartItems){
        // A map with no "_id" key throws NullPointerException at toString. When an entry with the
        // same _id already exists, nothing is added.
        if(isInLibrary(cartItems.get("_id").toString())) {
        }else {
            items.add(new Service(cartItems));
        }
    }

    @Override
    public String toString(){
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Parses the JSON from toString, so null fields are dropped and numbers come back as Double.
     */
    public Map<String, Object> toMap(){
        Gson gson = new Gson();
        Map<String, Object> retMap = gson.fromJson(this.toString(), new TypeToken<HashMap<String, Object>>() {}.getType());
        return retMap;
    }
}
