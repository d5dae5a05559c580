/*
 * Holds a story's text and image reference, and gives every new instance a random UUID id and the
 * current time at construction.
 */
package com.mivevio.funnations.Others.Models;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

public class Story implements Serializable {
    public String id;
    public String title;
    public String description;
    public String content;
    public Date date;
    public String imageURL;


    public Story(){
        this.id = UUID.randomUUID().toString();
        this.date = new Date();
    }

    /**
     * Uses the same id and date defaults as the empty constructor, with the content fields set
     * from the arguments.
     */
    public Story(String title,String description,String content,String imageURL){
        this.id = UUID.randomUUID().toString();
        this.date = new Date();
        this.title = title;
        this.description = description;
        this.content = content;
        this.imageURL = imageURL;
    }
}
