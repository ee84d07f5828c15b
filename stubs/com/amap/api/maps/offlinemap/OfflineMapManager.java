// Stand-in for AMap's SDK class OfflineMapManager (the map SDK, a renderer, is not rebuilt): a small list of provinces and cities whose map data "downloads" in steps on the main thread, as no map server can be reached; it reports to its listeners as the SDK does.
package com.amap.api.maps.offlinemap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfflineMapManager {
    public interface OfflineMapDownloadListener {
        void onDownload(int status, int completeCode, String name);

        void onCheckUpdate(boolean hasNew, String name);

        void onRemove(boolean success, String name, String describe);
    }

    public interface OfflineLoadedListener {
        void onVerifyComplete();
    }

    /** This stand-in's download states, as onDownload reports them. */
    static final int LOADING = 0;
    static final int SUCCESS = 1;
    static final int ERROR = -1;
    /** A download moves on by this many percent each step. */
    static final int STEP = 20;
    static final long STEP_MS = 100;
    static final String VERSION = "20250101";

    private final OfflineMapDownloadListener downloadListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The list is fixed at four provinces and four cities, with the country overview map as a
     * province with no cities; AMap's manager lists every province and city it offers.
     */
    private final List<OfflineMapProvince> provinces = Arrays.asList(
            new OfflineMapProvince("全国概要图"),
            new OfflineMapProvince("北京",
                    new OfflineMapCity("北京市", "110000", "bj", "beijing", 62_914_560L, VERSION)),
            new OfflineMapProvince("上海",
                    new OfflineMapCity("上海市", "310000", "sh", "shanghai", 47_185_920L, VERSION)),
            new OfflineMapProvince("广东省",
                    new OfflineMapCity("广州市", "440100", "gz", "guangzhou", 41_943_040L, VERSION),
                    new OfflineMapCity("深圳市", "440300", "sz", "shenzhen", 36_700_160L, VERSION)));
    private final Map<String, Runnable> downloads = new HashMap<>();

    public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
        this.downloadListener = listener;
    }

    /** The list is checked once the manager is made; the listener hears of it afterwards. */
    public void setOnOfflineLoadedListener(OfflineLoadedListener listener) {
        handler.post(listener::onVerifyComplete);
    }

    public ArrayList<OfflineMapCity> getOfflineMapCityList() {
        ArrayList<OfflineMapCity> cities = new ArrayList<>();
        for (OfflineMapProvince province : provinces) {
            cities.addAll(province.cities);
        }
        return cities;
    }

    public OfflineMapCity getItemByCityName(String name) {
        for (OfflineMapCity city : getOfflineMapCityList()) {
            if (city.getCity().equals(name)) {
                return city;
            }
        }
        return null;
    }

    public OfflineMapProvince getItemByProvinceName(String name) {
        for (OfflineMapProvince province : provinces) {
            if (province.getProvinceName().equals(name)) {
                return province;
            }
        }
        return null;
    }

    public void downloadByCityName(String name) {
        OfflineMapCity city = getItemByCityName(name);
        download(name, null, city == null ? null : Arrays.asList(city));
    }

    /** A province downloads with all of its cities. */
    public void downloadByProvinceName(String name) {
        OfflineMapProvince province = getItemByProvinceName(name);
        download(name, province, province == null ? null : province.cities);
    }

    /** Checks whether the list holds newer data for the city or province than the device does. */
    public void updateOfflineCityByName(String name) {
        OfflineMapCity city = getItemByCityName(name);
        OfflineMapProvince province = getItemByProvinceName(name);
        String local = city != null ? city.localVersion : province != null ? province.localVersion : VERSION;
        boolean hasNew = !VERSION.equals(local);
        handler.post(() -> {
            if (downloadListener != null) {
                downloadListener.onCheckUpdate(hasNew, name);
            }
        });
    }

    /** Deletes the city's or province's data from the device. */
    public void remove(String name) {
        cancel(name);
        OfflineMapCity city = getItemByCityName(name);
        OfflineMapProvince province = getItemByProvinceName(name);
        List<OfflineMapCity> cities = city != null ? Arrays.asList(city) : province != null ? province.cities : null;
        if (cities != null) {
            set(province, cities, 0, null);
        }
        handler.post(() -> {
            if (downloadListener != null) {
                downloadListener.onRemove(cities != null, name, cities != null ? "" : "no such city or province");
            }
        });
    }

    private void download(String name, OfflineMapProvince province, List<OfflineMapCity> cities) {
        if (cities == null) {
            handler.post(() -> report(ERROR, 0, name));
            return;
        }
        cancel(name);
        Runnable step = new Runnable() {
            private int percent;

            @Override
            public void run() {
                percent = Math.min(100, percent + STEP);
                set(province, cities, percent, percent == 100 ? VERSION : null);
                if (percent < 100) {
                    report(LOADING, percent, name);
                    handler.postDelayed(this, STEP_MS);
                } else {
                    downloads.remove(name);
                    report(SUCCESS, percent, name);
                }
            }
        };
        downloads.put(name, step);
        handler.postDelayed(step, STEP_MS);
    }

    private void cancel(String name) {
        Runnable running = downloads.remove(name);
        if (running != null) {
            handler.removeCallbacks(running);
        }
    }

    private static void set(OfflineMapProvince province, List<OfflineMapCity> cities, int completeCode, String localVersion) {
        if (province != null) {
            province.completeCode = completeCode;
            province.localVersion = localVersion;
        }
        for (OfflineMapCity city : cities) {
            city.completeCode = completeCode;
            city.localVersion = localVersion;
        }
    }

    private void report(int status, int completeCode, String name) {
        if (downloadListener != null) {
            downloadListener.onDownload(status, completeCode, name);
        }
    }
}
