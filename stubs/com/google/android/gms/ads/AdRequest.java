// Stand-in for Google Mobile Ads' AdRequest: the ad service is not rebuilt here.
package com.google.android.gms.ads;

public class AdRequest
{
}
