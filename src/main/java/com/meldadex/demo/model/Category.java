/*
 * Models one node of a category tree built from JSON, with an id, a name, a type, an optional
 * link, its parent's name and a list of child categories. The JSON constructors recurse through
 * "subCategories" and pass each node's decoded name down as the children's parentName. Parcelable
 * support lets a whole tree travel between Android components, which requires writeToParcel and
 * the Parcel constructor to keep the same field order.
 */
package com.meldadex.demo.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Category implements Parcelable {
    public String categoryId;
    public String name;
    public String type;
    public String link;
    public String parentName;
    public ArrayList<Category> subCategories = new ArrayList<Category>();

    /**
     * Leaves link null; subCategories starts as an empty list from its initializer.
     */
    Category(){
        categoryId = "";
        name = "";
        type = "";
        parentName = "";
    }

    /**
     * parentName and link stay null with this constructor.
     */
    public Category(String categoryId, String name, String type) {
        this.categoryId = categoryId;
        this.name = name;
        this.type = type;
    }

    public Category(String categoryId, String name, String type, String link) {
        this.categoryId = categoryId;
        this.name = name;
        this.type = type;
        this.link = link;
    }


    /**
     * A root node gets parentName "". If getString throws, fields set before that point keep their
     * values, and any children already added stay in the list.
     */
    public Category(JSONObject jsonObject){
        try {
            categoryId = "";
            name = "";
            type = "";
            parentName = "";
            categoryId = jsonObject.getString("id");
            // Decodes HTML entities, so "&amp;" becomes "&". If decoding leaves nothing, as with a
            // name made only of tags such as "<b></b>", the raw string is kept instead.
            name = Html.fromHtml(jsonObject.getString("name")).toString();
            if("".equalsIgnoreCase(name)) {
                name = jsonObject.getString("name");
            }
            type = jsonObject.getString("type");
            // optString gives "" when "link" is absent, so a parsed node never has a null link.
            link = jsonObject.optString("link");


            JSONArray arr = jsonObject.getJSONArray("subCategories");
            for (int i = 0; i < arr.length(); i++) {
                // Each child takes this node's decoded name as its parentName. Recursion depth
                // follows the depth of the JSON tree.
                subCategories.add(new Category(arr.getJSONObject(i),name));
            }
        } catch (Exception e){
            Log.e("meldadex", "error in json parsing "+e);
            System.out.println("meldadex ====>"+e);
            e.printStackTrace();
        }
    }

    /**
     * Repeats the root constructor's parsing except for parentName, so any change to the parsing
     * has to be made in both constructors.
     */
    public Category(JSONObject jsonObject,String parentName){
        try {
            categoryId = "";
            name = "";
            type = "";
            this.parentName = parentName;
            categoryId = jsonObject.getString("id");
            name = Html.fromHtml(jsonObject.getString("name")).toString();
            if("".equalsIgnoreCase(name)) {
                name = jsonObject.getString("name");
            }
            type = jsonObject.getString("type");
            link = jsonObject.optString("link");


            JSONArray arr = jsonObject.getJSONArray("subCategories");
            for (int i = 0; i < arr.length(); i++) {
                subCategories.add(new Category(arr.getJSONObject(i),name));
            }
        } catch (Exception e){
            Log.e("meldadex", "error in json parsing "+e);
            System.out.println("meldadex ====>"+e);
            e.printStackTrace();
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reading them in another order
     * would assign values to the wrong fields.
     */
    protected Category(Parcel in) {
        categoryId = in.readString();
        name = in.readString();
        type = in.readString();
        parentName = in.readString();
        // The class loader lets the Parcel find Category when it rebuilds each child written by
        // writeList, and each child is rebuilt through CREATOR.
        subCategories = in.readArrayList(Category.class.getClassLoader());
        link = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(categoryId);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(parentName);
        dest.writeList(subCategories);
        dest.writeString(link);
    }

    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
