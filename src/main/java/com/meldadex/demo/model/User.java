/*
 * Maps the signed-in user to and from the "user" SharedPreferences. getInstance builds a new User
 * from the stored keys each time, decoding the photo from Base64 PNG and the address list from a
 * JSON array of objects. setUser writes them back in the same formats in one commit. The second
 * setUser zips parallel lists into the address maps and passes them to the first.
 */
package com.meldadex.demo.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user, kept in SharedPreferences "user" (userEmail, name, ...) with its address
 * list; an empty email means nobody has signed in.
 */
public class User {
    public String email;
    public String name;
    public String loginType;
    public Bitmap bitmap;
    public String imageUrl;
    public String city;
    public String country;
    /**
     * Each map is one address with the keys it was stored with. setUser from lists uses address,
     * pin, phoneNumber and id.
     */
    public ArrayList<HashMap<String, String>> addressData;

    public User() {
        email = "";
        name = "";
        loginType = "";
        imageUrl = "";
        city = "";
        country = "";
        addressData = new ArrayList<>();
    }

    /** Reads the stored user anew. */
    public static User getInstance(Context context) {
        SharedPreferences pref = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        User user = new User();
        user.email = pref.getString("userEmail", "");
        user.name = pref.getString("name", "");
        user.loginType = pref.getString("loginType", "");
        user.imageUrl = pref.getString("imageUrl", "");
        user.city = pref.getString("city", "");
        user.country = pref.getString("country", "");
        // An absent photo is stored as an empty string, which decodes to zero bytes and leaves
        // bitmap null. Bytes that decode to no image also leave it null.
        byte[] image = Base64.decode(pref.getString("bitmap", ""), Base64.DEFAULT);
        if (image.length > 0) {
            user.bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        }
        try {
            // With no stored list, the default [] gives an empty addressData. Stored text that is
            // not a JSON array of objects throws IllegalStateException.
            JSONArray addresses = new JSONArray(pref.getString("addressData", "[]"));
            for (int i = 0; i < addresses.length(); i++) {
                JSONObject address = addresses.getJSONObject(i);
                HashMap<String, String> map = new HashMap<>();
                for (Iterator<String> keys = address.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // Every value becomes a string, so nested objects or numbers come back as
                    // their JSON text.
                    map.put(key, address.getString(key));
                }
                user.addressData.add(map);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return user;
    }

    public static void setUser(Context context, String email, String name, String loginType, Bitmap bitmap, String imageUrl,
                               String city, String country, ArrayList<HashMap<String, String>> addressData) {
        JSONArray addresses = new JSONArray();
        for (HashMap<String, String> address : addressData) {
            addresses.put(new JSONObject(address));
        }
        String image = "";
        if (bitmap != null) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // PNG ignores the quality of 100. The compressed bytes are stored as Base64 so the
            // photo fits a string preference.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            image = Base64.encodeToString(png.toByteArray(), Base64.DEFAULT);
        }
        // commit writes synchronously and all fields change together, so a getInstance right after
        // sees the whole new user.
        context.getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("userEmail", email)
                .putString("name", name)
                .putString("loginType", loginType)
                .putString("bitmap", image)
                .putString("imageUrl", imageUrl)
                .putString("city", city)
                .putString("country", country)
                .putString("addressData", addresses.toString())
                .commit();
    }

    /** The i-th address, pin, phone and id make the i-th entry of the address list. */
    public static void setUser(Context context, String email, String name, String loginType, Bitmap bitmap, String imageUrl,
                               ArrayList<String> address, ArrayList<String> pin, ArrayList<String> phone,
                               String city, String country, ArrayList<String> id) {
        ArrayList<HashMap<String, String>> addressData = new ArrayList<>();
        // Lists of unequal length are cut to the shortest. With 3 addresses, 3 pins, 2 phones and
        // 3 ids, 2 entries are stored and the third address and pin are dropped.
        int count = Math.min(Math.min(address.size(), pin.size()), Math.min(phone.size(), id.size()));
        for (int i = 0; i < count; i++) {
            HashMap<String, String> map = new HashMap<>();
            map.put("address", address.get(i));
            map.put("pin", pin.get(i));
            map.put("phoneNumber", phone.get(i));
            map.put("id", id.get(i));
            addressData.add(map);
        }
        setUser(context, email, name, loginType, bitmap, imageUrl, city, country, addressData);
    }
}
