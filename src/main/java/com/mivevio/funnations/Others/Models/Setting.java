/*
 * Holds notification preferences copied from a map of Boolean values; the no-argument constructor
 * leaves every preference null.
 */
package com.mivevio.funnations.Others.Models;

import java.io.Serializable;
import java.util.Map;

public class Setting implements Serializable {


    public Boolean pushNotification;
    public Boolean nearbyNotification;
    public Boolean offerExpiredate;
    public Boolean productNotification;
    public Boolean collectionNotification;
    public Boolean offerNotification;


    public Setting(Map<String, Object> map){
        // Each key must hold a Boolean or be absent; an absent key leaves the field null, and any
        // other type throws ClassCastException.
        this.pushNotification = (Boolean) map.get("pushNotification");
        this.nearbyNotification = (Boolean) map.get("nearbyNotification");
        this.offerExpiredate = (Boolean) map.get("offerExpiredate");
        this.productNotification = (Boolean) map.get("productNotification");
        this.collectionNotification = (Boolean) map.get("collectionNotification");
        this.offerNotification = (Boolean) map.get("offerNotification");
    }

    public Setting(){

    }

}
