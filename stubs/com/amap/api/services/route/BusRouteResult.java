// Stand-in for AMap's SDK class BusRouteResult (the search SDK, a client of AMap's servers, is not rebuilt).
package com.amap.api.services.route;

public class BusRouteResult {
}
