// Stand-in for the AdMob SDK's LoadAdError (the ad service is not rebuilt).
package com.google.android.gms.ads;

/**
 * Empty here, while the real LoadAdError carries an error code and message.
 */
public class LoadAdError {
}
