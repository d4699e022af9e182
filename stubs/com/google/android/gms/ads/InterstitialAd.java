// Stand-in for Google Mobile Ads' InterstitialAd: the ad service is not rebuilt here, so no ad ever loads
// and each screen goes straight on.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd
{
    public InterstitialAd(Context context)
    {
    }

    public void setAdUnitId(String adUnitId)
    {
    }

    public void loadAd(AdRequest adRequest)
    {
    }

    /**
     * Always false here, unlike Google's, which is true once an ad has loaded.
     */
    public boolean isLoaded()
    {
        return false;
    }

    public void setAdListener(AdListener adListener)
    {
    }

    public void show()
    {
    }
}
