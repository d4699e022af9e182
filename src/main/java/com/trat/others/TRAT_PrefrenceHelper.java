package com.trat.others;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class TRAT_PrefrenceHelper
{
    private SharedPreferences prefs;

    public TRAT_PrefrenceHelper(Context context)
    {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getDefaultCountry()
    {
        // Null until a country is saved under default_country.
        return prefs.getString("default_country", null);
    }
}
