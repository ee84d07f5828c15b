// Stand-in for AMap's SDK class OfflineMapActivity (the map SDK, a renderer, is not rebuilt).
package com.amap.api.maps.offlinemap;

import android.app.Activity;

public class OfflineMapActivity extends Activity {
}
