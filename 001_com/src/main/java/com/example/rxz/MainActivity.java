package com.example.rxz;

import android.os.Bundle;

import bv.m0_2;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

import jx.l_2;
import jx.m_2;

public final class MainActivity extends FlutterActivity {
    @Override
    public void h(@l_2 FlutterEngine flutterEngine) {
        m0_2.p(flutterEngine, "flutterEngine");
        super.h(flutterEngine);
    }

    @Override
    public void onCreate(@m_2 Bundle bundle) {
        super.onCreate(bundle);
        // Only UnsatisfiedLinkError is caught; any other error from loading still escapes
        // onCreate.
        try {
            System.loadLibrary("AMapSDK_MAP_v10_1_200");
        } catch (UnsatisfiedLinkError error) {
            // The native library is optional; continue without it.
        }
    }
}
