/*
 * Reads an event type's ids, image, title and type from a map, using empty strings for missing
 * keys; selection state is kept apart and starts false.
 */
package com.mivevio.funnations.Others.Models;

import android.util.Log;

import java.io.Serializable;
import java.util.Map;

public class EventType implements Serializable {
  public String title_en;
  public String image;
  public String _id;
  public String id;
  private boolean isSelected;
  public String type;

  public EventType(Map<String, Object> map)
  {
      // The map has no null check, and each cast needs a string value or throws
      // ClassCastException.
      _id=map.get("_id")!=null?(String)map.get("_id"):"";
      id=map.get("id")!=null?(String)map.get("id"):"";
      image=map.get("image")!=null?(String)map.get("image"):"";
      title_en=map.get("title_en")!=null?(String)map.get("title_en"):"";
      type=map.get("type")!=null?(String)map.get("type"):"";
      Log.d("EventTypeee", map.toString());
  }

  public boolean isSelected() {
    return isSelected;
  }

  public void setSelected(boolean selected) {
    isSelected = selected;
  }


}
