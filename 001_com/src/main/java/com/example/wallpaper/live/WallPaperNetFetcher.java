/*
 * Fetches wallpaper data over HTTP with one shared OkHttp client and turns the JSON reply into an
 * ApiWallpaperData. fetch enqueues a tagged request, and OkHttp's callback reads the body and
 * hands it to parseResponse. parseResponse checks code and data, then builds the clip and URL
 * lists through parsePlaylist and parseUrlList. The parsed result or a failure is then posted to
 * the main looper. cancelAllRequests cancels calls carrying the tag, and each callback path checks
 * isCanceled so that a cancelled call never reaches the caller's callback.
 */
package com.example.wallpaper.live;

import android.os.Handler;
import android.os.Looper;

import com.example.wallpaper.helper.Utils;
import com.example.wallpaper.helper.WallpaperLog;
import com.example.wallpaper.model.ApiWallpaperData;
import com.example.wallpaper.model.WallpaperClip;

import kotlin.collections.CollectionsKt;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.text.StringsKt;

/**
 * 负责执行网络请求，并将数据解析为领域模型 ApiWallpaperData。
 */
public final class WallPaperNetFetcher {

    private static final String LOG_MODULE = "Net";
    private static final String CAT_NET = "网络";
    private static final String CAT_PARSE = "解析";
    private static final String CAT_POSTURE = "posture";
    private static final String CAT_GENERATED = "generatedVideoUrl";
    private static final String CAT_PLAYLIST = "playlist";
    private static final String CAT_EXTRA = "extraVideoUrls";
    private static final String CAT_META = "meta";

    /**
     * Set on every request built by fetch; cancelAllRequests matches it with equals, so calls on
     * the same client with another tag or no tag are left running.
     */
    public static final String OKHTTP_TAG_WALLPAPER = "TAG_WALLPAPER_FETCH";

    public static final WallPaperNetFetcher INSTANCE = new WallPaperNetFetcher();
    /**
     * Every call into NetCallBack goes through this handler, so callers receive onSuccess and
     * onFailure on the main thread, not on OkHttp's worker thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .retryOnConnectionFailure(true)
            .build();

    private WallPaperNetFetcher() {}

    private void log(String category, String msg) {
        WallpaperLog.d(LOG_MODULE + "/" + category, msg);
    }

    /**
     * Both the running and the queued lists are walked, because a queued call that is skipped
     * would still start later. Any exception is logged and swallowed, so a caller never sees one.
     */
    public static void cancelAllRequests() {
        try {
            INSTANCE.log(CAT_NET, "开始执行网络请求熔断...");
            for (Call call : okHttpClient.dispatcher().runningCalls()) {
                if (OKHTTP_TAG_WALLPAPER.equals(call.request().tag())) {
                    call.cancel();
                }
            }
            for (Call call : okHttpClient.dispatcher().queuedCalls()) {
                if (OKHTTP_TAG_WALLPAPER.equals(call.request().tag())) {
                    call.cancel();
                }
            }
        } catch (Exception e) {
            INSTANCE.log(CAT_NET, "熔断异常: " + e.getMessage());
        }
    }

    public static void fetch(@NotNull String url, @Nullable NetCallBack callback) {
        // With no callback there is nobody to report to, so no request is made at all.
        if (callback == null) return;

        Request request = new Request.Builder()
                .url(url)
                .addHeader("appPlugin", "true")
                .tag(OKHTTP_TAG_WALLPAPER)
                .build();

        INSTANCE.log(CAT_NET, "发起请求 url=" + url);
        final long startMs = System.currentTimeMillis();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                long costMs = System.currentTimeMillis() - startMs;
                INSTANCE.log(CAT_NET, "请求失败 cost=" + costMs + "ms err=" + e.getMessage());
                // Cancelling a call makes OkHttp report it here as an IOException; returning early
                // keeps a cancellation from looking like a network failure to the caller.
                if (call.isCanceled()) {
                    INSTANCE.log(CAT_NET, "请求已取消，忽略失败回调");
                    return;
                }

                mainHandler.post(() -> callback.onFailure());
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) {
                // The response must be closed here because the try-with-resources block below,
                // which closes it otherwise, is never reached.
                if (call.isCanceled()) {
                    response.close();
                    INSTANCE.log(CAT_NET, "请求已取消，忽略响应");
                    return;
                }

                long costMs = System.currentTimeMillis() - startMs;
                ApiWallpaperData parsedData = null;

                // 读取响应体，结束时关闭响应
                try (Response res = response) {
                    ResponseBody body = res.body();
                    // A missing body becomes an empty string and is then handled as an empty
                    // response.
                    String bodyString = body != null ? body.string() : "";
                    INSTANCE.log(CAT_NET, "收到响应 http=" + response.code() + " cost=" + costMs + "ms bodyLen=" + bodyString.length());

                    // 校验 HTTP 状态码并执行解析
                    if (response.isSuccessful() && bodyString.length() > 0) {
                        parsedData = INSTANCE.parseResponse(bodyString);
                    } else {
                        if (!response.isSuccessful()) {
                            INSTANCE.log(CAT_NET, "HTTP 状态码异常: " + response.code());
                        } else {
                            INSTANCE.log(CAT_NET, "响应体为空");
                        }
                    }
                } catch (Exception e) {
                    INSTANCE.log(CAT_PARSE, "业务解析捕获异常: " + e.getMessage());
                }

                // 未取消时，按解析结果回调成功或失败
                if (parsedData != null && !call.isCanceled()) {
                    final ApiWallpaperData finalData = parsedData;
                    mainHandler.post(() -> callback.onSuccess(finalData));
                } else if (!call.isCanceled()) {
                    mainHandler.post(() -> callback.onFailure());
                }
            }
        });
    }

    private String formatClip(int index, WallpaperClip clip) {
        String clipKey = clip.getClipKey();
        // For example, index 0 with an empty clipKey and loop false gives "[0] clipKey=(empty)
        // loop=false url=…".
        return "[" + index + "] clipKey=" + (clipKey.isEmpty() ? "(empty)" : clipKey)
                + " loop=" + clip.getLoop()
                + " url=" + clip.getUrl();
    }

    private void logParsedFields(ApiWallpaperData data) {
        log(CAT_POSTURE, "posture=" + (data.getPosture().isEmpty() ? "(empty)" : data.getPosture()) + " (内存，轮询去重)");

        String generatedDisplay = data.getGeneratedVideoUrl().isEmpty() ? "(empty)" : data.getGeneratedVideoUrl();
        // generatedVideoUrl has already passed isValidLivePath or been replaced with "" in
        // parseResponse, so a non-empty value here means it is valid.
        boolean urlValid = data.getGeneratedVideoUrl().length() > 0;
        log(CAT_GENERATED, "url=" + generatedDisplay + " valid=" + urlValid + " (持久化→LivePath)");

        if (data.getPlaylist().isEmpty()) {
            log(CAT_PLAYLIST, "empty → 自动播放降级 generatedVideoUrl");
        } else {
            log(CAT_PLAYLIST, "size=" + data.getPlaylist().size() + " (自动播放优先级最高)");
            int i = 0;
            for (WallpaperClip clip : data.getPlaylist()) {
                INSTANCE.log(CAT_PLAYLIST, formatClip(i++, clip));
            }
        }

        if (data.getExtraVideoUrls().isEmpty()) {
            log(CAT_EXTRA, "empty → 触摸双击不可用");
        } else {
            log(CAT_EXTRA, "size=" + data.getExtraVideoUrls().size() + " (仅触摸，不参与自动播放)");
            int j = 0;
            for (String url : data.getExtraVideoUrls()) {
                INSTANCE.log(CAT_EXTRA, "[" + j++ + "] url=" + url);
            }
        }

        String modeDisplay = data.getMode() != null ? data.getMode() : "(null)";
        String recordIdDisplay = data.getRecordId() != null ? data.getRecordId() : "(null)";
        log(CAT_META, "mode=" + modeDisplay + " recordId=" + recordIdDisplay + " (内存)");

        // The playlist takes precedence over generatedVideoUrl. For example, two clips give
        // "playlist(2)", no clips with a URL give "generatedVideoUrl", and neither gives "none".
        String autoSource = !data.getPlaylist().isEmpty() ? "playlist(" + data.getPlaylist().size() + ")" :
                (data.getGeneratedVideoUrl().length() > 0 ? CAT_GENERATED : "none");
        log(CAT_PARSE, "解析成功 autoSource=" + autoSource + " touchExtra=" + data.getExtraVideoUrls().size());
    }

    private ApiWallpaperData parseResponse(@NotNull String bodyString) throws JSONException {
        log(CAT_PARSE, "开始解析 bodyLen=" + bodyString.length());
        JSONObject root = new JSONObject(bodyString);
        // A missing code defaults to -1, so it fails the check below; only an explicit 0 is
        // accepted.
        int code = root.optInt("code", -1);
        log(CAT_PARSE, "code=" + code + " msg=" + root.optString("msg", ""));

        if (code != 0) {
            log(CAT_PARSE, "校验失败: code 非 0");
            return null;
        }

        JSONObject data = root.optJSONObject("data");
        if (data == null) {
            log(CAT_PARSE, "校验失败: data 节点不存在");
            return null;
        }

        String posture = Utils.trimOrEmpty(data.optString("posture", null));
        String generatedVideoUrl = Utils.trimOrEmpty(data.optString("generatedVideoUrl", null));

        List<WallpaperClip> playlist = parsePlaylist(data.optJSONArray("playlist"));
        List<String> extraVideoUrls = parseUrlList(data.optJSONArray("extraVideoUrls"));

        // mode and recordId are trimmed, and a blank value becomes null, so each ends up either
        // null or non-empty.
        String mode = data.optString("mode", null);
        if (mode != null) mode = StringsKt.trim(mode).toString();
        if (mode != null && mode.isEmpty()) mode = null;

        String recordId = data.optString("recordId", null);
        if (recordId != null) recordId = StringsKt.trim(recordId).toString();
        if (recordId != null && recordId.isEmpty()) recordId = null;

        // The data is kept if either the URL or the playlist is usable. An invalid
        // generatedVideoUrl with one valid clip keeps the data with finalUrl "". If both are
        // unusable, the method returns null.
        boolean validLivePath = Utils.isValidLivePath(generatedVideoUrl);
        String finalUrl = validLivePath ? generatedVideoUrl : "";
        if (!validLivePath && playlist.isEmpty()) {
            log(CAT_PARSE, "校验失败: generatedVideoUrl 无效且无有效 playlist");
            return null;
        }

        ApiWallpaperData wallpaperData = new ApiWallpaperData(posture, finalUrl, playlist, extraVideoUrls, mode, recordId);
        logParsedFields(wallpaperData);
        return wallpaperData;
    }

    @NotNull
    private List<WallpaperClip> parsePlaylist(@Nullable JSONArray json) {
        if (json == null) {
            log(CAT_PLAYLIST, "json null → empty");
            return CollectionsKt.emptyList();
        }
        if (json.length() == 0) {
            log(CAT_PLAYLIST, "json [] → empty");
            return CollectionsKt.emptyList();
        }

        List<WallpaperClip> list = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            JSONObject clipObj = json.optJSONObject(i);
            if (clipObj == null) continue;

            String url = Utils.trimOrEmpty(clipObj.optString("url", null));
            if (!Utils.isValidLivePath(url)) continue;

            boolean loop = clipObj.optBoolean("loop", false);
            String clipKey = Utils.trimOrEmpty(clipObj.optString("clipKey", null));

            list.add(new WallpaperClip(url, loop, clipKey));
        }

        // This is logged only when the array had entries but every one of them was skipped.
        if (list.isEmpty()) {
            log(CAT_PLAYLIST, "json 有 " + json.length() + " 项但无有效 clip → empty");
        }
        return list;
    }

    @NotNull
    private List<String> parseUrlList(@Nullable JSONArray json) {
        if (json == null || json.length() == 0) return CollectionsKt.emptyList();
        List<String> list = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            String url = Utils.trimOrEmpty(json.optString(i, null));
            if (Utils.isValidLivePath(url)) {
                list.add(url);
            }
        }
        return list;
    }
}
