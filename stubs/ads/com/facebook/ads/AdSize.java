// Stand-in for the Facebook Audience Network SDK's AdSize (the ad service is not rebuilt).
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
