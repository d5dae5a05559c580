/*
 * Builds a provider's profile from a parsed map. Text fields fall back to empty strings, rating
 * values fall back to 0.0, and each transportation element becomes an entry with a city and a
 * whole-number fee. Everything runs inside one try, so a NullPointerException at any step is only
 * logged and leaves the fields after that step null. The no-argument constructor leaves all fields
 * null. toString and toMap round-trip the object through Gson, so the map keys match these field
 * names.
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

public class ProviderProfile implements Serializable {
    public String logo;
    public String mobile;
    public String gender;
    public String email;
    public String name;
    public String banner;
    public String website;
    public String id;
    public String type;
    public String country;
    public String address;
    public String submit;
    public String provider_id;
    public String account_name;
    public String description;
    public String limitation;
    public String terms;
    public Double num_of_rate;
    public Double rate;
    public Double created_at;
    public Double deleted_at;
    public String birthdate;
    public String username;
    public ArrayList<Integer> weekend;
    public ArrayList<Transportation> transportation;

    public ProviderProfile(){}

    public ProviderProfile(Map<String, Object> map) {
        try{
            Log.d("publisherprofile", map.toString());
            id = Constants.ConvertToString(map.get("_id"));

            // provider_id is the text after the first "e::" in the id. In "type::77" the marker
            // sits at index 3, so substring(6) gives "77". Without the marker, indexOf returns -1
            // and the first two characters are dropped, so "ab123" gives "123".
            provider_id = id.substring(id.indexOf("e::") + 3, id.length());

            account_name = map.get("account_name") != null ? Constants.ConvertToString(map.get("account_name")) : "";

            email = map.get("email") != null ? Constants.ConvertToString(map.get("email")) : "";
            name = map.get("name") != null ? Constants.ConvertToString(map.get("name")) : "";
            website = map.get("website") != null ? Constants.ConvertToString(map.get("website")) : "";
            // Stored lowercased, so "Male" becomes "male".
            gender = map.get("gender") != null ? Constants.ConvertToString(map.get("gender")).toLowerCase() : "";
            birthdate = map.get("birthdate") != null ? Constants.ConvertToString(map.get("birthdate")) : "";
            mobile = map.get("mobile") != null ? Constants.ConvertToString(map.get("mobile")) : "";

            type = Constants.ConvertToString(map.get("type"));
            country = map.get("country") != null ? Constants.ConvertToString(map.get("country")) : "";
            logo = map.get("logo") != null ? Constants.ConvertToString(map.get("logo")) : "";
            submit = map.get("submit") != null ? Constants.ConvertToString(map.get("submit")) : "";
            address = map.get("address") != null ? Constants.ConvertToString(map.get("address")) : "";
            // These four fields use toString directly rather than Constants.ConvertToString.
            banner = map.get("banner") != null ? map.get("banner").toString() : "";
            description = map.get("description") != null ? map.get("description").toString() : "";
            limitation = map.get("limitation") != null ? map.get("limitation").toString() : "";
            terms = map.get("terms") != null ? map.get("terms").toString() : "";

            num_of_rate = map.get("num_of_rate") != null ? Double.parseDouble(map.get("num_of_rate").toString()) : 0.0;

            // The rating is read from the provider_rate key, not from rate.
            rate = map.get("provider_rate") != null ? Double.parseDouble(map.get("provider_rate").toString()) : 0.0;
            Log.d("TESTRATE", rate + "- ");
            weekend = new ArrayList<>();
            // The cast is unchecked, so the list is used as the map holds it, with its elements
            // left unconverted.
            weekend = (ArrayList<Integer>) (map.get("weekend") != null ? map.get("weekend") : new ArrayList<>());

            transportation = new ArrayList<>();
            Object ch = map.get("transportation");
            if (ch != null) {
                ArrayList<Map<String, Object>> chs = (ArrayList<Map<String, Object>>) ch;
                for (int i = 0; i < chs.size(); i++) {
                    transportation.add(new Transportation(chs.get(i)));
                }
            } else {
                transportation = new ArrayList<>();
            }
        }catch (NullPointerException e){
            Log.d("publisherprofile", e.toString());
        }
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public Map<String, Object> toMap() {
        Gson gson = new Gson();
        Map<String, Object> retMap = gson.fromJson(toString(), new TypeToken<HashMap<String, Object>>() {
        }.getType());
        return retMap;
    }

    public class Transportation implements Serializable {

        public String city;
        public Integer fees;

        public Transportation(Map<String, Object> map) {
            // A non-string city throws ClassCastException, which the outer catch for
            // NullPointerException does not stop.
            city = map.get("city") != null ? (String) map.get("city") : "";
            // Truncated through its string form, so "12.5" gives 12; a missing key gives 0.
            fees = map.get("fees") != null ? Double.valueOf(map.get("fees").toString()).intValue() : 0;
            Log.d("Transportationn", map.toString());
        }
    }
}
