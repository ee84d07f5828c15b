// Stand-in for AMap's SDK class AMapException (the search SDK, a client of AMap's servers, is not rebuilt).
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
    /** The code the search stand-in answers for a query with a missing or bad argument. */
    public static final int CODE_AMAP_CLIENT_INVALID_PARAMETER = 1901;
}
