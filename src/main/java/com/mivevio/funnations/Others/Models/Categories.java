/*
 * Turns one category entry from a parsed map into fields, filling missing keys with defaults: zero
 * for rank and timestamps, empty strings for text, and empty lists for service ids, tags and
 * images. A null map leaves every field null. The selection flag is not read from the map; it is
 * local state and stays false until set.
 */
package com.mivevio.funnations.Others.Models;

import android.util.Log;

import com.mivevio.funnations.Others.Utils.Constants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class Categories implements Serializable {
  public Integer rank;
  public String _id;
  public String type;
  public String title_ar;
  public String title_en;
  public ArrayList<String> image;
  public Double created_at;
  public Double updated_at;
  public ArrayList<String> service_ids;
  public ArrayList<String> tags;
  private boolean isSelected;

  public Categories(Map<String, Object> map)
  {
    if (map != null) {
        // The value goes through its string form so that an Integer or a Double both parse: "3.0"
        // gives 3, and "3.7" truncates to 3.
        rank = map.get("rank") != null ? Double.valueOf(map.get("rank").toString()).intValue() : 0;
        title_ar= map.get("title_ar")!=null?Constants.ConvertToString(map.get("title_ar")):"";
        title_en= map.get("title_en")!=null?Constants.ConvertToString(map.get("title_en")):"";
        image=new ArrayList<>();
        created_at=map.get("created_at")!=null? Double.parseDouble(map.get("created_at").toString()):0.0;
        updated_at=map.get("updated_at")!=null? Double.parseDouble(map.get("updated_at").toString()):0.0;
        type=map.get("type")!=null?Constants.ConvertToString(map.get("type")):"";
        _id=map.get("_id")!=null?Constants.ConvertToString(map.get("_id")):"";
        service_ids=new ArrayList<>();
        // The cast is unchecked, so the list is used exactly as the map holds it, with no check
        // that its elements are strings.
        service_ids = (ArrayList<String>) (map.get("service_ids") != null ? map.get("service_ids") : new ArrayList<>());
        tags=new ArrayList<>();
        Log.d("Test Categories", map.toString());
        try {
            tags = (ArrayList<String>) (map.get("tags") != null ? map.get("tags") : new ArrayList<>());
        } catch (NullPointerException e) {
            tags = new ArrayList<>();
        }
        try {
            image = (ArrayList<String>) (map.get("image") != null ? map.get("image") : new ArrayList<>());
        } catch (NullPointerException e) {
            image = new ArrayList<>();
        }
    }
  }
  public boolean isSelected() {
    return isSelected;
  }

  public void setSelected(boolean selected) {
    isSelected = selected;
  }
}
