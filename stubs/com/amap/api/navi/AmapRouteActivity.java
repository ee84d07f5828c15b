// Stand-in for AMap's navigation page (the navigation SDK, an engine, is not rebuilt): a plain screen with the route's points, a start button and the page's markers. It reports the route calculation, the start, the way points and the arrival to the page's INaviInfoCallback, and the exit when it closes.
package com.amap.api.navi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.model.NaviLatLng;
import java.util.List;

public class AmapRouteActivity extends Activity {
    /** This stand-in's codes: the one route it plans, a route without an end, GPS navigation, the exits. */
    static final int ROUTE_ID = 1;
    static final int ERROR_NO_END = 1;
    static final int NAVI_TYPE_GPS = 1;
    static final int EXIT_NAVI = 1;
    static final int EXIT_ROUTE = 2;

    private AmapNaviParams params;
    private INaviInfoCallback callback;
    private Button start;
    private LinearLayout markerList;
    private boolean navigating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AmapNaviPage owner = AmapNaviPage.getInstance();
        params = owner.params;
        callback = owner.callback;
        owner.page = this;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView route = new TextView(this);
        route.setId(android.R.id.title);
        route.setText(describe());
        start = new Button(this);
        start.setId(android.R.id.button1);
        start.setText("开始导航");
        start.setOnClickListener(v -> startNavi());
        markerList = new LinearLayout(this);
        markerList.setId(android.R.id.list);
        markerList.setOrientation(LinearLayout.VERTICAL);
        root.addView(route);
        root.addView(start);
        root.addView(markerList);
        setContentView(root);
        showMarkers(owner.markers);

        if (params.end == null) {
            start.setEnabled(false);
            callback.onCalculateRouteFailure(ERROR_NO_END);
            return;
        }
        callback.onCalculateRouteSuccess(new int[]{ROUTE_ID});
        if (params.pageType == AmapPageType.NAVI) {
            startNavi();
        }
    }

    /** No engine drives here: the start reaches each way point and then the end at once. */
    private void startNavi() {
        navigating = true;
        start.setEnabled(false);
        callback.onStartNavi(NAVI_TYPE_GPS);
        for (int i = 0; i < params.wayPoints.size(); i++) {
            callback.onArrivedWayPoint(i);
        }
        callback.onArriveDestination(true);
    }

    void showMarkers(List<AMapNaviMarkerOptions> markers) {
        markerList.removeAllViews();
        for (AMapNaviMarkerOptions marker : markers) {
            TextView line = new TextView(this);
            NaviLatLng position = marker.getPosition();
            line.setText(marker.getTitle() + " (" + position.getLatitude() + ", " + position.getLongitude() + ")");
            markerList.addView(line);
        }
    }

    private String describe() {
        StringBuilder text = new StringBuilder(params.naviType + " " + params.pageType);
        text.append("\n起点: ").append(params.start == null ? "我的位置" : describe(params.start));
        for (Poi via : params.wayPoints) {
            text.append("\n途经: ").append(describe(via));
        }
        text.append("\n终点: ").append(params.end == null ? "" : describe(params.end));
        return text.toString();
    }

    private static String describe(Poi poi) {
        LatLng point = poi.getCoordinate();
        return poi.getName() + " (" + point.latitude + ", " + point.longitude + ")";
    }

    @Override
    protected void onDestroy() {
        AmapNaviPage owner = AmapNaviPage.getInstance();
        if (owner.page == this) {
            owner.page = null;
        }
        if (isFinishing()) {
            callback.onExitPage(navigating ? EXIT_NAVI : EXIT_ROUTE);
        }
        super.onDestroy();
    }
}
