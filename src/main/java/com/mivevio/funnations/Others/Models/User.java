/*
 * Builds a user account from a key-value map. The constructor reads the id and credentials,
 * derives document keys from the id, and assembles the channel list from fixed entries plus the
 * sync gateway username. toString writes the result as JSON through Gson.
 */
package com.mivevio.funnations.Others.Models;

import android.util.Log;

import com.mivevio.funnations.Others.Utils.Constants;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class User implements Serializable {

    /**
     * Credentials read from the nested sync_gateway map; both keys must be present, or toString
     * throws NullPointerException.
     */
    public class SyncGateWay implements Serializable {
        public String username;
        public String password;
        public SyncGateWay(Map<String, Object> map){
            this.username = map.get("username").toString();
            this.password = map.get("password").toString();
        }
    }

    public String type;
    public String id; //user_id
    public String username;
    public String password;
    public Double ProviderAccount;
    public String email;
    public String address;
    public String gender;
    public String mobile;
    public String user_actions;
    public String user_profile;
    public String userCart;
    public List<String> channels;
    public SyncGateWay sync_gateway;
    public ArrayList cart;
    public String push_token;
    public String token;

    public User() {

    }

    @SuppressWarnings("unchecked")
    public User(Map<String, Object> map) {
        // _id takes precedence over id; with neither key, id stays null and the keys below become,
        // for example, "user_actions::null".
        if(map.containsKey("_id")){
            this.id = Constants.ConvertToString(map.get("_id"));
        }else if(map.containsKey("id")){
            this.id = Constants.ConvertToString(map.get("id"));
        }
        this.username = Constants.ConvertToString(map.get("username"));

        this.push_token = map.get("push_token") != null ? Constants.ConvertToString(map.get("push_token")) : "";
        this.password = Constants.ConvertToString(map.get("password"));
        this.email = Constants.ConvertToString(map.get("email"));

        this.token =  Constants.ConvertToString(map.get("token"));
        this.address = Constants.ConvertToString(map.get("address"));
        this.type = Constants.ConvertToString(map.get("type"));
        // Keys are built by prefixing the id: an id of 42 gives "user_actions::42",
        // "user_profile::42" and "user_cart::42".
        this.user_actions = "user_actions::"+id;
        this.user_profile = "user_profile::"+id;
        this.userCart = "user_cart::"+id;
        channels = new ArrayList<String>();
        channels.add("public");
        channels.add("!");
        // The value must be a Double when present; a missing value becomes 0.0.
        this.ProviderAccount = map.get("providerAccount") != null ?  (Double) map.get("providerAccount") : 0 ;
        Log.d("ProviderAccountt",this.ProviderAccount.toString());
        // sync_gateway must be present, and it must be built before its username is appended as
        // the last channel; a username u gives "userDatau".
        sync_gateway = new SyncGateWay((Map<String, Object>) map.get("sync_gateway"));
        channels.add("userData"+sync_gateway.username);

        Log.d("UserrrChanells",channels.toString());


    }



    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
