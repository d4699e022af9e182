// Stand-in for ConsentSDK (com.ayoubfletcher.consentsdk), the ad consent helper: the consent and ad services are not rebuilt here.
package com.ayoubfletcher.consentsdk;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class ConsentSDK
{
    public static AdRequest getAdRequest(Context context)
    {
        return new AdRequest();
    }
}
