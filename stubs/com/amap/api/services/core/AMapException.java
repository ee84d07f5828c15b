// Stand-in for AMap's SDK class AMapException (the search SDK, a client of AMap's servers, is not rebuilt).
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;

    public AMapException(String message) {
        super(message);
    }
}
