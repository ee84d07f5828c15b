// Stand-in for AMap's SDK class OfflineMapActivity (the map SDK, a renderer, is not rebuilt): the offline map manager's screen, a plain screen with its title.
package com.amap.api.maps.offlinemap;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class OfflineMapActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setId(android.R.id.title);
        title.setText("离线地图");
        setContentView(title);
    }
}
