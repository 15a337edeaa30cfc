/*
 * Builds a story from one JSON object of the back end's answer. optString turns each missing key
 * into an empty string, so no field is ever null. Values that are not strings, such as numbers,
 * come back as their text.
 */
package com.meldadex.demo.model;

import android.content.Context;

import org.json.JSONObject;

/**
 * One piece of content in a category, with the fields it was added with.
 */
public class Story {
    public String id;
    public String categoryId;
    public String title;
    public String description;
    public String body;
    public String price;
    public String videoLink;
    public String contact;

    public Story(Context context, JSONObject jsonObject) {
        id = jsonObject.optString("id");
        categoryId = jsonObject.optString("categoryId");
        title = jsonObject.optString("title");
        description = jsonObject.optString("description");
        body = jsonObject.optString("body");
        price = jsonObject.optString("price");
        videoLink = jsonObject.optString("videoLink");
        contact = jsonObject.optString("contact");
    }
}
