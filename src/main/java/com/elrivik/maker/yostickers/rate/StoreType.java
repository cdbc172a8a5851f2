/*
 * Store whose listing the rate dialog's positive button opens.
 */
package com.elrivik.maker.yostickers.rate;

public enum StoreType {
    GOOGLEPLAY, AMAZON
}
