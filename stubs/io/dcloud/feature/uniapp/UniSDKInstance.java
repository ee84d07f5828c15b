package io.dcloud.feature.uniapp;

import android.content.Context;
import android.content.Intent;

import io.dcloud.feature.uniapp.common.UniModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the uni-app runtime's page instance (the runtime is not rebuilt here): it holds
 * the page's context, binds the modules the page creates, and hands them the page activity's
 * results, as the runtime does.
 */
public class UniSDKInstance {
    private final Context context;
    private final List<UniModule> modules = new ArrayList<>();

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Binds a module to this page, as the runtime does when the page first calls it. */
    public <T extends UniModule> T bind(T module) {
        module.mUniSDKInstance = this;
        module.mWXSDKInstance = this;
        modules.add(module);
        return module;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (UniModule module : modules) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (UniModule module : modules) {
            module.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
