package com.trat.others;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TRAT_All_Contries
{
    /**
     * Maps each ISO two-letter code to its English name, e.g. PH to Philippines; builds a new map
     * on every call.
     */
    public static Map<String, String> get_AllCountries()
    {
        Map<String, String> all_countries = new HashMap<>();
        for (String code : Locale.getISOCountries())
        {
            all_countries.put(code, new Locale("", code).getDisplayCountry(Locale.ENGLISH));
        }
        return all_countries;
    }
}
