/*
 * Models an order or cart together with its line items. One constructor starts an empty cart for a
 * user id. The other rebuilds an order from a parsed map, formatting created_at as a date string
 * and wrapping each element of items in an Items. toString and toMap round-trip the whole object
 * through Gson JSON.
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

public class OrdersHistory implements Serializable {
    public String _id;
    public String user_id;
    public String owner;
    public ArrayList<Items> items;
    public String total_price;
    public String type;
    public String promo_code;
    public Double promo_code_discount;
    public String order_no;
    public String created_at;
    public String ref_no;
    public Integer service_commission;
    /**
     * Every field other than type, user_id and items stays null.
     */
    public OrdersHistory(String userId)
    {
        type="cart";
        user_id=userId;
        items=new ArrayList<>();
    }

    public OrdersHistory(Map<String, Object> map)
    {
        Log.d("orderHistoryMap", map.toString());
        _id = (String) map.get("_id");
        type = (String) map.get("type");
        user_id = (String) map.get("user_id");
        owner = (String) map.get("owner");
        // There is no null check here: a missing created_at throws NullPointerException and leaves
        // the fields below unset.
        Double created_at_double = Double.parseDouble(map.get("created_at").toString());

        total_price = map.get("total_price") != null ? Constants.ConvertToString(map.get("total_price")) : "0";
        order_no = map.get("order_no") != null ? Constants.ConvertToString(map.get("order_no")) : "0";
        ref_no = map.get("ref_no") != null ? Constants.ConvertToString(map.get("ref_no")) : "0";
        service_commission=map.get("service_commission") != null ? Double.valueOf(map.get("service_commission").toString()).intValue() : 0;
        promo_code = map.get("promo_code") != null ? Constants.ConvertToString(map.get("promo_code")) : "";

        // Parsed through its string form, so "5" gives 5.0; a missing key gives 0.0.
        promo_code_discount=map.get("promo_code_discount")!=null? Double.parseDouble(map.get("promo_code_discount").toString()):0;




        created_at = Constants.TimeStampToDate(created_at_double);
        items=new ArrayList<>();
        Object ch = map.get("items");
        if(ch!=null)
        {
            ArrayList<Map<String, Object>> chs = (ArrayList<Map<String, Object>>) ch;
            for (int i=0;i<chs.size();i++)
            {
                items.add(new Items(chs.get(i)));
            }
        }

    }
    /**
     * Returns the first item whose id matches ignoring case, so "AB1" finds "ab1". It returns null
     * when nothing matches or the list is empty.
     */
    public Items GetItem(String itemID)
    {
        for (int i=0;i<items.size();i++)
        {
            if(items.get(i).id.equalsIgnoreCase(itemID))
                return items.get(i);
        }
        return null;
    }
    /**
     * Adds each item's price once, without multiplying by quantity: prices 10.0 and 15.5 give
     * 25.5, and an empty list gives 0.0.
     */
    public Double getTotalPriceOfItemsInCart()
    {
        Double total = 0.0;
        for (int i=0;i<items.size();i++)
        {
            Double itemprice=items.get(i).price;

            total=total+itemprice;

        }
        return total;
    }
    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
    /**
     * Gson reads the JSON back as a generic map, so numbers return as Double (service_commission 5
     * becomes 5.0) and items become a list of maps.
     */
    public Map<String, Object> toMap() {
        Gson gson = new Gson();
        Map<String, Object> retMap = gson.fromJson(toString(), new TypeToken<HashMap<String, Object>>() {}.getType());
        return retMap;
    }

    public class Items implements Serializable
    {
        public String title;
        public String address;
        public Double date;
        public Double price;
        public String id;
        public String phone;
        public String name;
        public String event_id;
        public String quantity;

        public Integer status;


        /**
         * quantity is fixed at "1", and status and event_id stay null.
         */
        public Items(String title, String address,String  id, Double date, Double event_time, Double price, String phone, String name)
        {
            this.title=title;
            this.address=address;
            this.id=id;

            this.price=price;
            this.date=date;
            this.phone=phone;
            this.name=name;

            quantity="1";
        }
        public Items(Map<String, Object> map)
        {
            name=map.get("name")!=null?map.get("name").toString():"";
            title=map.get("title")!=null?map.get("title").toString():"";
            phone=map.get("phone")!=null?map.get("phone").toString():"";
            address=map.get("address")!=null?(String)map.get("address"):"";
            // A missing status defaults to 22; otherwise the value is truncated through its string
            // form, so "3.0" gives 3.
            status=map.get("status")!=null? Double.valueOf(map.get("status").toString()).intValue():22;
            id=map.get("id")!=null?(String) map.get("id"):"";
            price=map.get("price")!=null? Double.valueOf(map.get("price").toString()):0;
            // String.valueOf keeps the value's own text, so a Double 2.0 gives "2.0", not "2".
            quantity=map.get("quantity")!=null? String.valueOf(map.get("quantity")):"1";
            date=map.get("date")!=null? Double.valueOf(map.get("date").toString()):0;
            event_id=map.get("event_id")!=null?(String)map.get("event_id"):"";
        }
    }
}
