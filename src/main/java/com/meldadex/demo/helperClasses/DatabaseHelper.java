/*
 * Stores the merchant's app settings as one row of text columns and reads them back into an
 * AppDetail. COLUMNS drives all three paths: the table is built from it, a write pairs it index by
 * index with the arguments, and a read sets each AppDetail field of the same name by reflection.
 * Adding a setting therefore means changing COLUMNS, the insert arguments and AppDetail together.
 */
package com.meldadex.demo.helperClasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meldadex.demo.model.AppDetail;

/**
 * Keeps the one AppDetail of the merchant's app in SQLite, a column for each of its fields.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "meldadex.db";
    /**
     * Raising this runs onUpgrade, which drops the stored row instead of migrating it.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_APP_DETAIL = "appDetail";
    // in the order insertAppDetail takes them; each is also the name of an AppDetail field
    private static final String[] COLUMNS = {"packageName", "apiKey", "category", "appName", "toolbarColor",
            "facebookKey", "parseAPIKey", "parseClientKey", "iconTheme", "isShareEnable", "isEnquiryEnable",
            "isBookingEnable", "appDescription", "contactLine1", "contactLine2", "contactLine3", "contactLine4",
            "isAppEnable", "currencySymbols", "currencyName", "isCartEnable", "isImageEnableInGeneralEnquiry",
            "adMoveId", "analyticsId", "isAdEnable", "isPaymentGetWayEnable", "payuMerchantKey", "payuSaltKey",
            "isPaid", "isCustomeHomeEnable", "phone", "razorPayAPIKey"};

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With COLUMNS as listed this gives CREATE TABLE appDetail (packageName TEXT, apiKey TEXT,
        // ..., razorPayAPIKey TEXT). Every column is text, including the is... switches.
        StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE_APP_DETAIL + " (");
        for (int i = 0; i < COLUMNS.length; i++) {
            sql.append(i == 0 ? "" : ", ").append(COLUMNS[i]).append(" TEXT");
        }
        db.execSQL(sql.append(")").toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any stored app detail is lost, and getAppDetail returns an empty one until
        // insertAppDetail runs again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_APP_DETAIL);
        onCreate(db);
    }

    /** Replaces the stored row with these values. */
    public void insertAppDetail(String packageName, String apiKey, String category, String appName, String toolbarColor,
                                String facebookKey, String parseAPIKey, String parseClientKey, String iconTheme,
                                String isShareEnable, String isEnquiryEnable, String isBookingEnable,
                                String appDescription, String contactLine1, String contactLine2, String contactLine3, String contactLine4,
                                String isAppEnable, String currencySymbols, String currencyName, String isCartEnable, String isImageEnableInGeneralEnquiry,
                                String adMoveId, String analyticsId, String isAdEnable, String isPaymentGetWayEnable, String payuMerchantKey, String payuSaltKey,
                                String isPaid, String isCustomeHomeEnable, String phone, String razorPayAPIKey) {
        // Must list the arguments in COLUMNS order, since the loop below pairs them by index. A
        // shorter array would throw ArrayIndexOutOfBoundsException.
        String[] values = {packageName, apiKey, category, appName, toolbarColor, facebookKey, parseAPIKey, parseClientKey,
                iconTheme, isShareEnable, isEnquiryEnable, isBookingEnable, appDescription, contactLine1, contactLine2,
                contactLine3, contactLine4, isAppEnable, currencySymbols, currencyName, isCartEnable,
                isImageEnableInGeneralEnquiry, adMoveId, analyticsId, isAdEnable, isPaymentGetWayEnable, payuMerchantKey,
                payuSaltKey, isPaid, isCustomeHomeEnable, phone, razorPayAPIKey};
        ContentValues row = new ContentValues();
        for (int i = 0; i < COLUMNS.length; i++) {
            row.put(COLUMNS[i], values[i]);
        }
        SQLiteDatabase db = getWritableDatabase();
        // Delete and insert run in one transaction, so other readers never see the table between
        // them. Because everything is deleted before one insert, the table holds at most one row.
        db.beginTransaction();
        try {
            db.delete(TABLE_APP_DETAIL, null, null);
            db.insert(TABLE_APP_DETAIL, null, row);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
    }

    /** The stored AppDetail, or an empty one when none is stored. */
    public AppDetail getAppDetail() {
        AppDetail appDetail = new AppDetail();
        SQLiteDatabase db = getReadableDatabase();
        // The last argument is the LIMIT, so a table holding more rows still yields just the
        // first.
        Cursor cursor = db.query(TABLE_APP_DETAIL, COLUMNS, null, null, null, null, null, "1");
        try {
            if (cursor.moveToFirst()) {
                for (int i = 0; i < COLUMNS.length; i++) {
                    // getField finds only public fields, so a column without a public AppDetail
                    // field of that name throws and is rethrown as IllegalStateException. SQL NULL
                    // becomes an empty string, so no field read here is left null.
                    AppDetail.class.getField(COLUMNS[i]).set(appDetail, cursor.isNull(i) ? "" : cursor.getString(i));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
            db.close();
        }
        return appDetail;
    }
}
