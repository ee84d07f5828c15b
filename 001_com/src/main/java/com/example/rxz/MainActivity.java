/*
 * Flutter host activity. Once the engine is configured it routes calls on the "com.ai.nezha/poi"
 * method channel to a PoiSearchHandler given this activity. On creation it tries to load a native
 * library.
 */
package com.example.rxz;

import android.os.Bundle;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import poi.PoiSearchHandler;

public final class MainActivity extends FlutterActivity {
    @Override
    public void configureFlutterEngine(@NotNull FlutterEngine flutterEngine) {
        Intrinsics.checkNotNullParameter(flutterEngine, "flutterEngine");
        super.configureFlutterEngine(flutterEngine);
        // The Dart side must use exactly this channel name to reach PoiSearchHandler. The channel
        // is bound to the engine's DartExecutor, so it lasts as long as that engine.
        new MethodChannel(flutterEngine.getDartExecutor(), "com.ai.nezha/poi").setMethodCallHandler(new PoiSearchHandler(this));
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        try {
            // System.loadLibrary throws UnsatisfiedLinkError when the library cannot be found or
            // linked.
            System.loadLibrary("AMapSDK_MAP_v10_1_200");
        } catch (UnsatisfiedLinkError error) {
            // The native library is optional; continue without it.
        }
    }
}
