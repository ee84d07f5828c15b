/*
 * Serves a Flutter method channel that runs AMap POI searches, either by keyword with an optional
 * city and type filter, or around a latitude/longitude within a radius. onMethodCall routes each
 * call by method name to one of two handlers. Each handler reads the channel arguments, builds a
 * PoiSearch query capped at 25 results per page and starts it asynchronously. When the listener
 * fires, buildResultMap flattens the PoiResult into plain maps of strings and numbers that the
 * channel can encode. The pending Result is then answered with that map or with an error code.
 */
package poi;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import util.LogUtil;

/**
 * POI 搜索 Channel 处理器
 * <p>
 * 支持方法：
 * - poi#searchKeyword  关键词搜索
 * - poi#searchNearby   周边搜索
 */
public class PoiSearchHandler implements MethodChannel.MethodCallHandler {

    public static final String TAG = "PoiSearchHandler";
    public final Context context;

    public PoiSearchHandler(Context context) {
        // Keeps the application context, which every PoiSearch is built from, so the handler does
        // not hold on to an Activity or other shorter-lived context.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        LogUtil.debug(TAG, "onMethodCall==>" + call.method);
        switch (call.method) {
            case "poi#searchKeyword":
                handleKeywordSearch(call, result);
                break;
            case "poi#searchNearby":
                handleNearbySearch(call, result);
                break;
            default:
                result.notImplemented();
        }
    }



    // ==================== POI 搜索 ====================

    public final void handleKeywordSearch(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        String keyword = call.argument("keyword");
        String city = call.argument("city");
        String types = call.argument("types");
        // These unboxing casts assume the Dart side always sends cityLimit, page and pageSize.
        // They run before the try block, so a missing value throws out of this method instead of
        // producing an error reply.
        boolean cityLimit = (boolean) call.argument("cityLimit");
        int page = (int) call.argument("page");
        int pageSize = (int) call.argument("pageSize");

        // TextUtils.isEmpty covers both null and "", so a keyword search needs real text, unlike
        // the nearby search.
        if (TextUtils.isEmpty(keyword)) {
            result.error("INVALID_ARGUMENT", "keyword不能为空", null);
            return;
        }

        try {
            PoiSearch.Query query = new PoiSearch.Query(keyword, types, city);
            query.setPageNum(page);
            // Requested sizes above 25 are clamped: pageSize 40 sends 25, and buildResultMap later
            // reports this clamped value back.
            query.setPageSize(Math.min(pageSize, 25));
            query.setCityLimit(cityLimit);
            query.requireSubPois(false);

            PoiSearch poiSearch = new PoiSearch(context, query);
            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult poiResult, int errorCode) {
                    if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                        // The Result is answered here once the search completes. The catch below
                        // replies instead only if setting up or starting the search throws.
                        result.success(buildResultMap(poiResult));
                    } else {
                        result.error("POI_SEARCH_ERROR", "搜索失败, 错误码: " + errorCode, null);
                    }
                }

                @Override
                public void onPoiItemSearched(PoiItem poiItem, int i) {
                }
            });
            poiSearch.searchPOIAsyn();
        } catch (Throwable e) {
            LogUtil.error(TAG, "handleSearchKeyword", e);
            result.error("POI_SEARCH_EXCEPTION", e.getMessage(), null);
        }
    }

    public final void handleNearbySearch(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        String keyword = call.argument("keyword");
        double latitude = call.argument("latitude");
        double longitude = call.argument("longitude");
        int radius = (int) call.argument("radius");
        int page = (int) call.argument("page");
        int pageSize = (int) call.argument("pageSize");

        // A missing keyword becomes an empty string, so a nearby search can run without one.
        if (keyword == null) keyword = "";

        try {
            // Type and city are left empty because the search area comes from the circular bound
            // set below.
            PoiSearch.Query query = new PoiSearch.Query(keyword, "", "");
            query.setPageNum(page);
            query.setPageSize(Math.min(pageSize, 25));
            query.requireSubPois(false);

            PoiSearch poiSearch = new PoiSearch(context, query);
            // The bound is a circle centred on the given coordinates with the requested radius. It
            // must be set before searchPOIAsyn starts the search.
            poiSearch.setBound(new PoiSearch.SearchBound(
                    new LatLonPoint(latitude, longitude), radius, true));

            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult poiResult, int errorCode) {
                    if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                        result.success(buildResultMap(poiResult));
                    } else {
                        result.error("POI_SEARCH_ERROR", "搜索失败, 错误码: " + errorCode, null);
                    }
                }

                @Override
                public void onPoiItemSearched(PoiItem poiItem, int i) {
                }
            });
            poiSearch.searchPOIAsyn();
        } catch (Throwable e) {
            LogUtil.error(TAG, "handleSearchNearby", e);
            result.error("POI_SEARCH_EXCEPTION", e.getMessage(), null);
        }
    }

    // ==================== 工具方法 ====================

    public final Map<String, Object> buildResultMap(@Nullable PoiResult poiResult) {
        List<Map<String, Object>> poiList = new ArrayList<>();
        int totalCount = 0;
        // These defaults are reported when no result object arrives: an empty list, count 0, page
        // 1, size 20.
        int page = 1;
        int pageSize = 20;

        if (poiResult != null) {
            List<PoiItem> poiItems = poiResult.getPois();
            if (poiItems != null) {
                for (PoiItem item : poiItems) {
                    Map<String, Object> itemMap = new HashMap<>();
                    itemMap.put("name", item.getTitle());
                    itemMap.put("address", nullToEmpty(item.getSnippet()));
                    if (item.getLatLonPoint() != null) {
                        itemMap.put("latitude", item.getLatLonPoint().getLatitude());
                        itemMap.put("longitude", item.getLatLonPoint().getLongitude());
                    } else {
                        // POIs without coordinates still appear, with 0.0 in both fields, so every
                        // item map has the same coordinate keys.
                        itemMap.put("latitude", 0.0);
                        itemMap.put("longitude", 0.0);
                    }
                    itemMap.put("poiId", nullToEmpty(item.getPoiId()));
                    itemMap.put("type", nullToEmpty(item.getTypeDes()));
                    itemMap.put("typeCode", nullToEmpty(item.getTypeCode()));
                    itemMap.put("tel", nullToEmpty(item.getTel()));
                    itemMap.put("province", nullToEmpty(item.getProvinceName()));
                    itemMap.put("city", nullToEmpty(item.getCityName()));
                    itemMap.put("district", nullToEmpty(item.getAdName()));
                    itemMap.put("adcode", nullToEmpty(item.getAdCode()));
                    // A distance of 0 is treated as absent and the key is left out, so callers
                    // must handle items without a distance.
                    if (item.getDistance() != 0) {
                        itemMap.put("distance", item.getDistance());
                    }
                    poiList.add(itemMap);
                }
            }
            // Page and size are read back from the query that produced this result, not from the
            // call arguments, so a clamped size is reported as 25.
            page = poiResult.getQuery().getPageNum();
            pageSize = poiResult.getQuery().getPageSize();
            // This is an estimate: 3 pages of 20 gives 60.
            totalCount = poiResult.getPageCount() * pageSize; // 近似值
        }

        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("poiItems", poiList);
        resultMap.put("totalCount", totalCount);
        resultMap.put("page", page);
        resultMap.put("pageSize", pageSize);
        return resultMap;
    }

    /**
     * Lets the Dart side receive "" instead of null; name is the only string field put in
     * unconverted.
     */
    public static String nullToEmpty(String s) {
        return s != null ? s : "";
    }
}
