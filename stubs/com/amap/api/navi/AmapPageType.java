// Stand-in for AMap's SDK class AmapPageType (the navigation SDK, an engine, is not rebuilt).
package com.amap.api.navi;

public enum AmapPageType {
    ROUTE, NAVI
}
