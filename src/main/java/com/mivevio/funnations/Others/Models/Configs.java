/*
 * Copies app settings from a parsed map into fields. Each missing text key becomes an empty
 * string, and a missing service_commission becomes zero. The phone goes through
 * Utils.convertDoubleToString instead of the generic string helper. After the fields are set, the
 * map is serialized with Gson and reparsed as a JSONObject only so the phone can be logged as a
 * number. A null map leaves all fields null.
 */
package com.mivevio.funnations.Others.Models;

import android.util.Log;

import com.mivevio.funnations.Others.Utils.Constants;
import com.mivevio.funnations.Others.Utils.Utils;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Configs implements Serializable {
  public String about_us;
  public String about_us_long;
  public String tax;
  public String address_ar;
  public String address_en;
  public String commission_ar;
  public String commission_en;
  public String percentage;
  public String fqa;

  public Integer service_commission;
  public String event_police;
  public String fees_payment_refund;
  public String email;
  public String type;
  public String _id;
  public String phone;
  public String terms_ar;
  public String terms_en;
  public Configs(Map<String, Object> map)
  {
    if (map != null) {
        about_us = map.get("about_us") != null ? Constants.ConvertToString(map.get("about_us")) : "";
        about_us_long = map.get("about_us_long") != null ? Constants.ConvertToString(map.get("about_us_long")) : "";

        address_ar = map.get("address_ar") != null ? Constants.ConvertToString(map.get("address_ar")) : "";
        address_en = map.get("address_en") != null ? Constants.ConvertToString(map.get("address_en")) : "";
        commission_ar = map.get("commission_ar") != null ? Constants.ConvertToString(map.get("commission_ar")) : "";
        commission_en = map.get("commission_en") != null ? Constants.ConvertToString(map.get("commission_en")) : "";
        tax = map.get("tax") != null ? Constants.ConvertToString(map.get("tax")) : "";
        fqa = map.get("fqa") != null ? Constants.ConvertToString(map.get("fqa")) : "";
        event_police = map.get("event_police") != null ? Constants.ConvertToString(map.get("event_police")) : "";
        fees_payment_refund = map.get("fees_payment_refund") != null ? Constants.ConvertToString(map.get("fees_payment_refund")) : "";
        percentage = map.get("percentage") != null ? Constants.ConvertToString(map.get("percentage")) : "";
        phone = map.get("phone") != null ? Utils.convertDoubleToString(map.get("phone")) : "";
        terms_ar = map.get("terms_ar") != null ? Constants.ConvertToString(map.get("terms_ar")) : "";
        terms_en = map.get("terms_en") != null ? Constants.ConvertToString(map.get("terms_en")) : "";
        email = map.get("email") != null ? Constants.ConvertToString(map.get("email")) : "";
        type = map.get("type") != null ? Constants.ConvertToString(map.get("type")) : "";
        _id = map.get("_id") != null ? Constants.ConvertToString(map.get("_id")) : "";
        // Parsed through its string form, so "12.0" gives 12 and "12.9" truncates to 12.
        service_commission = map.get("service_commission") != null ? Double.valueOf(map.get("service_commission").toString()).intValue() : 0;

        Gson gson = new Gson();
        // Gson turns the map back into JSON text so that org.json can read the phone with its own
        // number conversion.
        String json = gson.toJson(map);
        try {
            JSONObject jsonObject = new JSONObject(json);
            // getDouble throws JSONException when phone is absent or not numeric; the catch only
            // prints it, and every field above is already set by then.
            Log.d("testPhone", jsonObject.getDouble("phone")+" - ");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("AbousUSLong", about_us_long);


    }
  }


}
