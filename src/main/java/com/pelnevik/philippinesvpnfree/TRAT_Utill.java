/*
 * Static holder for a preference key, a uid string and a shared list.
 */
package com.pelnevik.philippinesvpnfree;

import java.util.ArrayList;
import java.util.List;

public class TRAT_Utill {
    public static final String PREF_KEY = "un_proxy_list";
    public static String uid;
    public static List<String> unProxyList = new ArrayList<>();
}
