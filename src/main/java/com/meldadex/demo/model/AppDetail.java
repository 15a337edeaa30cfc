/*
 * Holds the app's configuration as string fields and moves it between JSON, a local database and
 * callers. The JSON constructor reads each field from a fixed key and then saves the object
 * through setAppDetail. getAppDetail reads the stored row back through DatabaseHelper and caches
 * it in the static appDetail. Flags such as isPaid are kept as text, so callers compare string
 * values. The no-argument constructor sets every field to an empty string, so a blank instance has
 * no null fields.
 */
package com.meldadex.demo.model;

import android.content.Context;
import android.util.Log;

import com.meldadex.demo.helperClasses.DatabaseHelper;

import org.json.JSONObject;

public class AppDetail {
    public String isPaid;
    public String isCustomeHomeEnable;
    public String phone;
    public String razorPayAPIKey;

    public String packageName;
    public String apiKey;
    public String category;
    public String appName;
    public String toolbarColor;
    public String facebookKey;
    public String parseAPIKey;
    public String parseClientKey;
    public String iconTheme;
    public String isShareEnable;
    public String isEnquiryEnable;
    public String isBookingEnable;
    public String appDescription;
    public String contactLine1;
    public String contactLine2;
    public String contactLine3;
    public String contactLine4;
    public String isAppEnable;
    public String currencySymbols;
    public String currencyName;
    public String isCartEnable;
    public String isImageEnableInGeneralEnquiry;
    public String adMoveId;
    public String analyticsId;
    public String isAdEnable;
    public String isPaymentGetWayEnable;
    public String payuMerchantKey;
    public String payuSaltKey;

    /**
     * Holds the last object returned by getAppDetail; the JSON constructor and setAppDetail never
     * assign it.
     */
    static AppDetail appDetail;


    /**
     * Opens a new DatabaseHelper on each call, so every call reads the database again instead of
     * reusing the cached instance.
     */
    public  static AppDetail getAppDetail(Context context)
    {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        appDetail = databaseHelper.getAppDetail();
        return appDetail;
    }

    public AppDetail(){
        isPaid = "";
        isCustomeHomeEnable = "";
        phone = "";
        razorPayAPIKey = "";
        packageName = "";
        apiKey = "";
        category = "";
        appName = "";
        toolbarColor = "";
        facebookKey = "";
        parseAPIKey = "";
        parseClientKey = "";
        iconTheme = "";
        isShareEnable = "";
        isEnquiryEnable = "";
        isBookingEnable = "";
        appDescription = "";
        contactLine1 = "";
        contactLine2 = "";
        contactLine3 = "";
        contactLine4 = "";
        isAppEnable = "";
        currencySymbols = "";
        currencyName = "";
        isCartEnable = "";
        isImageEnableInGeneralEnquiry = "";
        adMoveId = "";
        analyticsId = "";
        isAdEnable = "";
        isPaymentGetWayEnable = "";
        payuMerchantKey = "";
        payuSaltKey = "";
    }

    /**
     * Unlike the no-argument constructor, this one does not pre-fill fields. A missing key makes
     * getString throw, which skips the remaining assignments and the save. For example, if
     * "category" is absent, packageName and apiKey are set, every field from category on stays
     * null, and nothing is stored.
     */
    public AppDetail(JSONObject jsonObject, Context context){
        try {
            isPaid = jsonObject.getString("isPaid");
            isCustomeHomeEnable = jsonObject.getString("isCustomeHomeEnable");
            phone = jsonObject.getString("phone");
            razorPayAPIKey = jsonObject.getString("razorPayAPIKey");
            packageName= jsonObject.getString("packageName");
            // The JSON key is spelled "APIKey" here, unlike the field name.
            apiKey= jsonObject.getString("APIKey");
            category= jsonObject.getString("category");
            appName= jsonObject.getString("appName");
            toolbarColor= jsonObject.getString("toolbarColor");
            facebookKey= jsonObject.getString("facebookKey");
            parseAPIKey= jsonObject.getString("parseAPIKey");
            parseClientKey= jsonObject.getString("parseClientKey");
            iconTheme= jsonObject.getString("iconTheme");
            isShareEnable= jsonObject.getString("isShareEnable");
            isEnquiryEnable= jsonObject.getString("isEnquiryEnable");
            isBookingEnable= jsonObject.getString("isBookingEnable");
            appDescription= jsonObject.getString("appDescription");
            contactLine1= jsonObject.getString("contactLine1");
            contactLine2= jsonObject.getString("contactLine2");
            contactLine3= jsonObject.getString("contactLine3");
            contactLine4= jsonObject.getString("contactLine4");
            isAppEnable= jsonObject.getString("isAppEnable");
            currencySymbols= jsonObject.getString("currencySymbols");
            currencyName= jsonObject.getString("currencyName");
            isCartEnable= jsonObject.getString("isCartEnable");
            isImageEnableInGeneralEnquiry= jsonObject.getString("isImageEnableInGeneralEnquiry");
            adMoveId= jsonObject.getString("adMoveId");
            analyticsId= jsonObject.getString("analyticsId");
            isAdEnable= jsonObject.getString("isAdEnable");
            isPaymentGetWayEnable= jsonObject.getString("isPaymentGetWayEnable");
            payuMerchantKey = jsonObject.getString("payuMerchantKey");
            payuSaltKey = jsonObject.getString("payuSaltKey");

            // Saving happens only after every key has parsed, and because it sits inside the try,
            // a database exception is also caught and logged rather than thrown to the caller.
            setAppDetail(this,context);
        } catch (Exception e){
            Log.e("meldadex", "error in json parsing "+e);
            e.printStackTrace();
        }
    }

    /**
     * Passes the fields by position, and the order differs from the order of declaration: isPaid,
     * isCustomeHomeEnable, phone and razorPayAPIKey, declared first, go last. The order must match
     * insertAppDetail's parameters exactly, since all of them are strings and a swap would still
     * compile.
     */
    public static void setAppDetail(AppDetail mAppDetail,Context context)
    {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        databaseHelper.insertAppDetail(mAppDetail.packageName,mAppDetail.apiKey,mAppDetail.category,mAppDetail.appName,mAppDetail.toolbarColor
                ,mAppDetail.facebookKey,mAppDetail.parseAPIKey,mAppDetail.parseClientKey,mAppDetail.iconTheme
                ,mAppDetail.isShareEnable,mAppDetail.isEnquiryEnable,mAppDetail.isBookingEnable,
                mAppDetail.appDescription,mAppDetail.contactLine1,mAppDetail.contactLine2,mAppDetail.contactLine3,mAppDetail.contactLine4,
                mAppDetail.isAppEnable,mAppDetail.currencySymbols,mAppDetail.currencyName,mAppDetail.isCartEnable,mAppDetail.isImageEnableInGeneralEnquiry,
                mAppDetail.adMoveId,mAppDetail.analyticsId,mAppDetail.isAdEnable,mAppDetail.isPaymentGetWayEnable,mAppDetail.payuMerchantKey,mAppDetail.payuSaltKey,
                mAppDetail.isPaid,mAppDetail.isCustomeHomeEnable,mAppDetail.phone,mAppDetail.razorPayAPIKey);
    }
}
