/*
 * Stores login profiles in one SQLite table through SQLiteOpenHelper, which creates the table on
 * first open and drops and recreates it when DATABASE_VERSION rises. addProfile writes one row,
 * getAllProfiles reads every row back into Profile objects by column position, getProfilesCount
 * counts the rows, and EmptyTable deletes them all. NotifierService reads the count and the first
 * profile when it starts.
 */
package com.daltafen.cis;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "olive_notifier";

    // Profile table name
    private static final String TABLE_PROFILE = "profile";

    // Profile Table Columns names
    private static final String PROFILE_ID = "profile_id";
    private static final String PROFILE_USERID = "user_id";
    private static final String PROFILE_USERNAME = "user_name";
    private static final String PROFILE_PASSWORD = "password";
    private static final String PROFILE_TOKEN = "profile_token";
    private static final String PROFILE_TARGET = "profile_target";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order in this statement fixes the positions 0 to 5 that getAllProfiles reads.
        // PROFILE_ID, as INTEGER PRIMARY KEY, is assigned by SQLite because addProfile never
        // supplies it.
        String profile_cmd = "CREATE TABLE IF NOT EXISTS " + TABLE_PROFILE + "("
                + PROFILE_ID + " INTEGER PRIMARY KEY, " + PROFILE_USERID + " TEXT, " + PROFILE_USERNAME + " TEXT, " + PROFILE_PASSWORD + " TEXT, " + PROFILE_TOKEN + " TEXT, " + PROFILE_TARGET + " TEXT)";
        db.execSQL(profile_cmd);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PROFILE);

        // Create tables again
        onCreate(db);
    }

    // Adding new profile
    public void addProfile(Profile profile) {
        SQLiteDatabase db = this.getWritableDatabase();

        // No id is put, so each insert gets a fresh row id and a repeated profile is stored as a
        // separate row.
        ContentValues values = new ContentValues();
        values.put(PROFILE_USERID, profile.getUserID());
        values.put(PROFILE_USERNAME, profile.getUserName());
        values.put(PROFILE_PASSWORD, profile.getPassword());
        values.put(PROFILE_TOKEN, profile.getToken());
        values.put(PROFILE_TARGET, profile.getTarget());

// Inserting Row
        db.insert(TABLE_PROFILE, null, values);
        db.close(); // Closing database connection
    }

    // Getting All profiles
    public List<Profile> getAllProfiles() {
        List<Profile> profileList = new ArrayList<Profile>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_PROFILE;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Profile profile = new Profile();
                // The id column is read as text and parsed back to int. The INTEGER primary key is
                // never null, so the string always holds digits.
                profile.setId(Integer.parseInt(cursor.getString(0)));
                profile.setUserID(cursor.getString(1));
                profile.setUserName(cursor.getString(2));
                profile.setPassword(cursor.getString(3));
                profile.setToken(cursor.getString(4));
                profile.setTarget(cursor.getString(5));
                // Adding profile to list
                profileList.add(profile);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // return profile list
        return profileList;
    }

    // Getting profile Count
    public int getProfilesCount() {
        // The count is found by fetching every row and asking the cursor for its size.
        String countQuery = "SELECT  * FROM " + TABLE_PROFILE;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public void EmptyTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes all rows but keeps the table, so later addProfile calls work without onCreate.
        db.execSQL("DELETE FROM "+ TABLE_PROFILE);
    }

}
