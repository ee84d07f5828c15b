// Stand-in for AMap's SDK class AMapNaviView (the navigation SDK, an engine, is not rebuilt): the
// navigation's view; once created it tells its listener, on the main thread, that it has loaded.
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AMapNaviView extends FrameLayout {
    private AMapNaviViewListener listener;
    private AMapNaviViewOptions viewOptions = new AMapNaviViewOptions();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable loaded = () -> {
        if (listener != null) {
            listener.onNaviViewLoaded();
        }
    };

    public AMapNaviView(Context context) {
        super(context);
    }

    public void onCreate(Bundle savedInstanceState) {
        handler.post(loaded);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        handler.removeCallbacks(loaded);
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        this.listener = listener;
    }

    public AMapNaviViewOptions getViewOptions() {
        return viewOptions;
    }

    public void setViewOptions(AMapNaviViewOptions options) {
        viewOptions = options;
    }

    public void setNaviMode(int mode) {
    }
}
