package com.example.wallpaper.net;

import android.util.Log;

import bv.m0_2;
import bv.x_2;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import jx.l_2;
import jx.m_2;

import mw.c0_2;
import mw.e0_2;
import mw.e_2;
import mw.f0_2;
import mw.f_2;
import mw.i0_2;
import mw.k0_2;
import mw.l0_2;
import mw.n0_2;

import org.json.JSONObject;

import uu.b_2;

public final class PetApiClient {

    @l_2
    private static final String TAG = "PetApiClient";

    @l_2
    public static final Companion Companion_2 = new Companion(null);

    @l_2
    private final i0_2 client;

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(x_2 x_2Var) {
            this();
        }

        /**
         * Success needs a "code" field that is either the number 0 or text equal to "0". A numeric
         * code goes through intValue(), so 0.7 truncates to 0 and counts as success. A missing
         * field, bad JSON or any exception gives false and is logged.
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
                return m0_2.g("0", code.toString());
            } catch (Exception e) {
                Log.e(PetApiClient.TAG, "isSuccess: " + e.getMessage());
                return false;
            }
        }

        public final boolean isValidUrl(@m_2 String str) {
            // Null and empty input are rejected before the two scheme checks run.
            return !(str == null || str.length() == 0) && (pv.k0_2.J2(str, "http://", false, 2, null) || pv.k0_2.J2(str, "https://", false, 2, null));
        }

        /**
         * This returns null when the code is not a success or "data" is absent. A missing
         * contentUrl gives "", which isValidUrl then rejects. Unlike isSuccess, parse errors are
         * not swallowed here; they are rethrown unwrapped to the caller.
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
            } catch (Throwable th) {
                throw sneakyThrow(th);
            }
        }

        // Rethrows the original exception (including checked JSON errors) without wrapping it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    public interface LatestCallback {
        void onFailure(@m_2 String message);

        void onSuccess(@l_2 String playUrl);
    }

    public interface UploadCallback {
        void onFailure(@m_2 String message);

        void onSuccess();
    }

    public PetApiClient() {
        // One client is built per instance and shared by fetchLatest and upload.
        this.client = new i0_2.a_2().l(30L, TimeUnit.SECONDS).q0(60L, TimeUnit.SECONDS).g1(60L, TimeUnit.SECONDS).f();
    }

    public final void fetchLatest(@l_2 String petId, @l_2 LatestCallback callback) {
        m0_2.p(petId, "petId");
        m0_2.p(callback, "callback");
        c0_2 url = c0_2.j.j("https://petapi.example/api/pet/content/latest");
        // If the fixed address fails to parse, the failure goes to the callback instead of being
        // thrown.
        if (url == null) {
            callback.onFailure("地址无效");
            return;
        }
        k0_2 request = new k0_2.a_2().L(url.G().g("petId", petId).h()).i().b();
        this.client.a(request).N5(new f_2() {
            @Override
            public void onFailure(@l_2 e_2 call, @l_2 IOException e) {
                m0_2.p(call, "call");
                m0_2.p(e, "e");
                Log.e(TAG, "fetchLatest onFailure: " + e.getMessage());
                callback.onFailure("拉取失败");
            }

            @Override
            public void onResponse(@l_2 e_2 call, @l_2 final mw.m0_2 response) throws IOException {
                m0_2.p(call, "call");
                m0_2.p(response, "response");
                Throwable failure = null;
                try {
                    n0_2 body = response.v();
                    // A failed response check and a null body both report the same message, so the
                    // caller cannot tell them apart.
                    if (response.M() && body != null) {
                        PetApiClient.Companion companion = PetApiClient.Companion_2;
                        String contentUrl = companion.parseContentUrl(body.string());
                        if (companion.isValidUrl(contentUrl)) {
                            m0_2.m(contentUrl);
                            callback.onSuccess(contentUrl);
                        } else {
                            callback.onFailure("暂无内容");
                        }
                    } else {
                        callback.onFailure("拉取失败");
                    }
                } catch (Throwable t) {
                    // The throwable is kept so that the finally step receives it along with the
                    // response. That step runs with the response on every path.
                    failure = t;
                    throw t;
                } finally {
                    b_2.a(response, failure);
                }
            }
        });
    }

    public final void upload(@l_2 String petId, @l_2 File file, @l_2 UploadCallback callback) {
        m0_2.p(petId, "petId");
        m0_2.p(file, "file");
        m0_2.p(callback, "callback");
        // Missing or zero-length recordings are rejected before any request is built.
        if (!file.exists() || file.length() <= 0) {
            callback.onFailure("录音文件为空");
            return;
        }
        c0_2 url = c0_2.j.j("https://petapi.example/api/pet/content/upload");
        if (url == null) {
            callback.onFailure("上传地址无效");
            return;
        }
        // The file is always sent as audio/aac, whatever its name or contents.
        l0_2 fileBody = l0_2.a.c(file, e0_2.e.c("audio/aac"));
        k0_2 request = new k0_2.a_2().L(url).v(new f0_2.a_2(null, 1, null).g(f0_2.m).a("petId", petId).b("file", file.getName(), fileBody).f()).b();
        this.client.a(request).N5(new f_2() {
            @Override
            public void onFailure(@l_2 e_2 call, @l_2 IOException e) {
                m0_2.p(call, "call");
                m0_2.p(e, "e");
                Log.e(TAG, "upload onFailure: " + e.getMessage());
                callback.onFailure("上传失败");
            }

            @Override
            public void onResponse(@l_2 e_2 call, @l_2 mw.m0_2 response) throws IOException {
                m0_2.p(call, "call");
                m0_2.p(response, "response");
                Throwable failure = null;
                try {
                    n0_2 body = response.v();
                    if (response.M() && body != null) {
                        // HTTP success alone is not enough; the JSON code must also pass
                        // isSuccess.
                        if (PetApiClient.Companion_2.isSuccess(body.string())) {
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
                    b_2.a(response, failure);
                }
            }
        });
    }
}
