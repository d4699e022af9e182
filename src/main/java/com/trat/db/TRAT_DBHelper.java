package com.trat.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.trat.modal.TRAT_Modal_Servers;

public class TRAT_DBHelper extends SQLiteOpenHelper
{
    public static final String TABLE_SERVERS = "servers";

    public TRAT_DBHelper(Context context)
    {
        // Version 1; onCreate runs only when the file does not exist yet.
        super(context, "servers.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // No key or unique constraint, so the same host can be stored twice.
        db.execSQL("CREATE TABLE " + TABLE_SERVERS + " (hostName TEXT, countryLong TEXT, countryShort TEXT, speed INTEGER, quality INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    public TRAT_Modal_Servers getGoodRandomServer(String country)
    {
        // Picks at random among the top-quality rows of that country, e.g. qualities 2, 2, 1 give
        // one of the two 2s. Returns null when the country has no rows.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT hostName, countryLong, countryShort, speed FROM " + TABLE_SERVERS
                + " WHERE countryLong = ? AND quality = (SELECT MAX(quality) FROM " + TABLE_SERVERS + " WHERE countryLong = ?) ORDER BY RANDOM() LIMIT 1",
                new String[]{country, country});
        TRAT_Modal_Servers server = null;
        if (cursor.moveToFirst())
        {
            server = new TRAT_Modal_Servers(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3));
        }
        cursor.close();
        return server;
    }
}
