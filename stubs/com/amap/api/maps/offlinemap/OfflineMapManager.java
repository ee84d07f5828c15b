// Stand-in for AMap's SDK class OfflineMapManager (the map SDK, a renderer, is not rebuilt); its city list comes in a later issue.
package com.amap.api.maps.offlinemap;

import android.content.Context;
import java.util.ArrayList;

public class OfflineMapManager {
    public interface OfflineMapDownloadListener {
        void onDownload(int status, int completeCode, String name);

        void onCheckUpdate(boolean hasNew, String name);

        void onRemove(boolean success, String name, String describe);
    }

    public interface OfflineLoadedListener {
        void onVerifyComplete();
    }

    private final Context context;
    private final OfflineMapDownloadListener downloadListener;
    private OfflineLoadedListener loadedListener;

    public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
        this.context = context;
        this.downloadListener = listener;
    }

    public void setOnOfflineLoadedListener(OfflineLoadedListener listener) {
        loadedListener = listener;
    }

    public ArrayList<OfflineMapCity> getOfflineMapCityList() {
        return new ArrayList<>();
    }

    public OfflineMapCity getItemByCityName(String name) {
        return null;
    }

    public OfflineMapProvince getItemByProvinceName(String name) {
        return null;
    }

    public void downloadByCityName(String name) {
    }

    public void downloadByProvinceName(String name) {
    }

    public void updateOfflineCityByName(String name) {
    }

    public void remove(String name) {
    }
}
