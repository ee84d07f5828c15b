/*
 * Sends two kinds of request to a pet content service over one OkHttpClient, with a 30-second
 * connect timeout and 60-second read and write timeouts. fetchLatest issues a GET with a petId
 * query parameter and hands a playable URL to a LatestCallback. upload posts a recording as
 * multipart form data and reports to an UploadCallback. Both build the address from apiBase plus a
 * path constant and enqueue the call, so results arrive on an OkHttp worker thread rather than the
 * caller's. Replies are read through the Companion helpers, which treat a JSON "code" of 0 as
 * success.
 */
package com.example.wallpaper.net;

import android.util.Log;

import com.example.wallpaper.other.Const;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import kotlin.io.CloseableKt;

public final class PetApiClient {

    @NotNull
    private static final String TAG = "PetApiClient";

    @NotNull
    public static final Companion Companion = new Companion(null);

    @NotNull
    private final OkHttpClient client;

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Success means the body is a JSON object whose "code" is either a number with integer
         * value 0 or another value whose text is "0". A missing code gives false, and so does a
         * body that is not JSON, which is also logged. For example, {"code":0} and {"code":"0"}
         * pass, while {"code":1} fails.
         */
        final boolean isSuccess(String str) {
            try {
                JSONObject json = new JSONObject(str);
                if (!json.has("code")) {
                    return false;
                }
                Object code = json.get("code");
                if (code instanceof Number) {
                    return ((Number) code).intValue() == 0;
                }
                return Intrinsics.areEqual("0", code.toString());
            } catch (Exception e) {
                Log.e(PetApiClient.TAG, "isSuccess: " + e.getMessage());
                return false;
            }
        }

        public final boolean isValidUrl(@Nullable String str) {
            return !(str == null || str.length() == 0) && (StringsKt.startsWith(str, "http://", false) || StringsKt.startsWith(str, "https://", false));
        }

        /**
         * This returns null when the code is not a success, "data" is absent or the body is not
         * JSON (logged, as in isSuccess). A missing contentUrl gives "", which isValidUrl then
         * rejects.
         */
        final String parseContentUrl(String str) {
            try {
                JSONObject json = new JSONObject(str);
                if (!isSuccess(str)) {
                    return null;
                }
                JSONObject data = json.optJSONObject("data");
                if (data == null) {
                    return null;
                }
                return data.optString("contentUrl", "");
            } catch (Exception e) {
                Log.e(PetApiClient.TAG, "parseContentUrl: " + e.getMessage());
                return null;
            }
        }
    }

    public interface LatestCallback {
        void onFailure(@Nullable String message);

        void onSuccess(@NotNull String playUrl);
    }

    public interface UploadCallback {
        void onFailure(@Nullable String message);

        void onSuccess();
    }

    public PetApiClient() {
        this.client = new OkHttpClient.Builder().connectTimeout(30L, TimeUnit.SECONDS).readTimeout(60L, TimeUnit.SECONDS).writeTimeout(60L, TimeUnit.SECONDS).build();
    }

    /** The API base: Const.PET_API_BASE, or the system property wallpaper.petApiBase when set. */
    private static String apiBase() {
        return System.getProperty("wallpaper.petApiBase", Const.PET_API_BASE);
    }

    public final void fetchLatest(@NotNull String petId, @NotNull LatestCallback callback) {
        Intrinsics.checkNotNullParameter(petId, "petId");
        Intrinsics.checkNotNullParameter(callback, "callback");
        HttpUrl url = HttpUrl.parse(apiBase() + Const.PATH_LATEST);
        // If the address fails to parse, the failure goes to the callback instead of being
        // thrown.
        if (url == null) {
            callback.onFailure("地址无效");
            return;
        }
        // The petId goes through the URL builder, which encodes it, so an id containing spaces or
        // & does not break the query.
        Request request = new Request.Builder().url(url.newBuilder().addQueryParameter("petId", petId).build()).get().build();
        this.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(e, "e");
                Log.e(TAG, "fetchLatest onFailure: " + e.getMessage());
                callback.onFailure("拉取失败");
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull final Response response) throws IOException {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(response, "response");
                Throwable failure = null;
                try {
                    ResponseBody body = response.body();
                    if (response.isSuccessful() && body != null) {
                        PetApiClient.Companion companion = PetApiClient.Companion;
                        String contentUrl = companion.parseContentUrl(body.string());
                        if (companion.isValidUrl(contentUrl)) {
                            Intrinsics.checkNotNull(contentUrl);
                            callback.onSuccess(contentUrl);
                        } else {
                            callback.onFailure("暂无内容");
                        }
                    } else {
                        callback.onFailure("拉取失败");
                    }
                } catch (Throwable t) {
                    failure = t;
                    throw t;
                } finally {
                    CloseableKt.closeFinally(response, failure);
                }
            }
        });
    }

    public final void upload(@NotNull String petId, @NotNull File file, @NotNull UploadCallback callback) {
        Intrinsics.checkNotNullParameter(petId, "petId");
        Intrinsics.checkNotNullParameter(file, "file");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // A missing or zero-length file is rejected before any request is built, so an empty
        // upload is never sent.
        if (!file.exists() || file.length() <= 0) {
            callback.onFailure("录音文件为空");
            return;
        }
        HttpUrl url = HttpUrl.parse(apiBase() + Const.PATH_UPLOAD);
        if (url == null) {
            callback.onFailure("上传地址无效");
            return;
        }
        // The file is sent with the audio/aac media type in a form part named file, next to a
        // petId form field.
        RequestBody fileBody = RequestBody.create(file, MediaType.parse("audio/aac"));
        Request request = new Request.Builder().url(url).post(new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("petId", petId).addFormDataPart("file", file.getName(), fileBody).build()).build();
        this.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(e, "e");
                Log.e(TAG, "upload onFailure: " + e.getMessage());
                callback.onFailure("上传失败");
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(response, "response");
                Throwable failure = null;
                try {
                    ResponseBody body = response.body();
                    if (response.isSuccessful() && body != null) {
                        if (PetApiClient.Companion.isSuccess(body.string())) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure("上传失败");
                        }
                    } else {
                        callback.onFailure("上传失败");
                    }
                } catch (Throwable t) {
                    failure = t;
                    throw t;
                } finally {
                    CloseableKt.closeFinally(response, failure);
                }
            }
        });
    }
}
