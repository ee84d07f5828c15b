/*
 * Lets uni-app script put a home-screen widget of DeskTopComponentProvider on the launcher and
 * then drive it. openGuidance binds a fresh widget id silently when allowed and opens
 * configuration, or else falls back to the system picker. onActivityResult turns the picker or
 * configure outcome into true or false on the callback saved by startGuidedCall. The other script
 * methods send explicit broadcasts built from the provider's action and extra constants, so all
 * animation and click state lives in the provider, and a widget tap opens nothing until
 * initWeightClick has sent the package name.
 */
package com.allarel.component;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.util.List;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class AndroidDesktopComponentModule extends UniModule {

    private static final String TAG = "AndroidDesktopComponent";

    /**
     * Toast text that onActivityResult shows when a picked widget cannot be pinned automatically
     * or the picker returns no usable id.
     */
    private static final String errorMsg = "添加组件失败，请使用手动添加";

    private AppWidgetManager appWidgetManager;
    private AppWidgetHost appWidgetHost;

    /**
     * Host id under which allocateAppWidgetId reserves widget ids; the two request codes below
     * tell picker results apart from configure results in onActivityResult.
     */
    private static final int APPWIDGET_HOST_ID = 1001;
    private static final int REQUEST_PICK_APPWIDGET = 1002;
    private static final int REQUEST_CREATE_APPWIDGET = 1003;

    /**
     * Callback that onActivityResult reports to; it stays set after use, so a later openGuidance
     * call without a new callback still reports to it.
     */
    private UniJSCallback resultCall;

    private BroadcastReceiver widgetReceiver;

    /**
     * Idempotent: each field is built only while still null, so every entry point can call this
     * first without creating a second host.
     */
    private void init() {
        Context context = mWXSDKInstance.getContext();
        if (appWidgetManager == null) {
            appWidgetManager = AppWidgetManager.getInstance(context);
        }

        if (appWidgetHost == null) {
            appWidgetHost = new AppWidgetHost(context, APPWIDGET_HOST_ID);
        }
    }

    @UniJSMethod(uiThread = true)
    public void startGuidedCall(UniJSCallback call) {
        if (call != null) {
            resultCall = call;
        }
        openGuidance();
    }

    @UniJSMethod(uiThread = true)
    public void openGuidance() {
        init();

        Context context = mWXSDKInstance.getContext();

        ComponentName componentName = new ComponentName(context, DeskTopComponentProvider.class);

        List<AppWidgetProviderInfo> installedProviders = appWidgetManager.getInstalledProviders();

        boolean isExist = false;

        for (AppWidgetProviderInfo info : installedProviders) {
            if (info.provider.equals(componentName)) {
                isExist = true;
                // A new id is reserved on every call, even when the bind below fails and the user
                // later cancels the picker.
                int appWidgetId = appWidgetHost.allocateAppWidgetId();

                // bindAppWidgetIdIfAllowed returns true only when the app already holds permission
                // to bind widgets; otherwise the user is sent to the picker with the same id.
                if (appWidgetManager.bindAppWidgetIdIfAllowed(appWidgetId, componentName)) {
                    configureWidget(appWidgetId);
                } else {
                    try {
                        // 打开手动添加窗口
                        Intent pickIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
                        pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                        // If the context is not an Activity this cast throws, the catch below logs
                        // it, and neither the picker nor any callback follows.
                        Activity activity = (Activity) mUniSDKInstance.getContext();
                        // 由于需要用 activity 的钩子函数所以需要用 activity 的 startActivityForResult
                        activity.startActivityForResult(pickIntent, REQUEST_PICK_APPWIDGET);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                break;
            }
        }

        if (!isExist) {
            Toast.makeText(context, "挂载失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts the configure activity for the bound id; its outcome arrives in onActivityResult
     * under REQUEST_CREATE_APPWIDGET.
     */
    private void configureWidget(int appWidgetId) {
        init();
        Context context = mWXSDKInstance.getContext();
        // 自动调用逻辑
        ComponentName componentName = new ComponentName(context, DeskTopComponentProvider.class);
        Intent configIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
        configIntent.setComponent(componentName);
        configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        Activity activity = (Activity) mUniSDKInstance.getContext();
        activity.startActivityForResult(configIntent, REQUEST_CREATE_APPWIDGET);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The callback gets true for an OK picker result, even when pinning is unsupported, and
        // for an OK configure result. A cancel or any other request code gives false.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_PICK_APPWIDGET) {

                int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

                if (data != null) {
                    appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                }

                boolean showManualAddToast = false;
                final Context context = mWXSDKInstance.getContext();

                if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                    AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
                    ComponentName provider = new ComponentName(context, DeskTopComponentProvider.class);
                    // Below API 26 a valid id neither pins nor shows the toast, and the callback
                    // still receives true.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (widgetManager.isRequestPinAppWidgetSupported()) {
                            // Null extras and a null success callback, so this code never learns
                            // whether the user accepted the pin.
                            widgetManager.requestPinAppWidget(provider, null, null);
                        } else {
                            showManualAddToast = true;
                        }
                    }
                } else {
                    showManualAddToast = true;
                }

                if (showManualAddToast) {
                    Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                }

                if (resultCall != null) {
                    resultCall.invoke(true);
                }
            } else if (requestCode == REQUEST_CREATE_APPWIDGET) {
                if (resultCall != null) {
                    resultCall.invoke(true);
                }
            } else {
                if (resultCall != null) {
                    resultCall.invoke(false);
                }
            }
        } else {
            if (resultCall != null) {
                resultCall.invoke(false);
            }
        }

    }

    /**
     * Starts an animation for a category and motion such as cat and walk; no space-time extra is
     * sent, so the provider reads its default of 100 ms. Null or empty arguments, or no placed
     * widget, return without broadcasting.
     */
    @UniJSMethod(uiThread = true)
    public void instruction(String category, String motion) {
        if (category == null || category.isEmpty()) {
            return;
        }
        if (motion == null || motion.isEmpty()) {
            return;
        }

        final Context context = mWXSDKInstance.getContext();

        Intent intent = new Intent(context, DeskTopComponentProvider.class);
        intent.putExtra(DeskTopComponentProvider.INTENT_PARAMS_MOTION, motion);
        intent.putExtra(DeskTopComponentProvider.INTENT_PARAMS_CATEGORY, category);
        // Only the first id is sent; the provider uses it for the initial bind, while each
        // animation tick updates every placed instance of the provider.
        int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, DeskTopComponentProvider.class));
        // 桌面上没有挂件时无处可发
        if (appWidgetIds == null || appWidgetIds.length == 0) {
            return;
        }
        intent.putExtra(DeskTopComponentProvider.INTENT_PARAMS_APP_WIDGET_ID, appWidgetIds[0]);
        intent.setAction(DeskTopComponentProvider.ACTION_START);
        context.sendBroadcast(intent);
    }

    /**
     * Same as instruction plus spaceTime in milliseconds per frame; the provider accepts only
     * values above 0, so 0 or a negative number keeps the interval already in use.
     */
    @UniJSMethod(uiThread = true)
    public void instructionSpeed(String category, String motion, int spaceTime) {
        if (category == null || category.isEmpty()) {
            return;
        }
        if (motion == null || motion.isEmpty()) {
            return;
        }

        final Context context = mWXSDKInstance.getContext();

        Intent intent = new Intent(context, DeskTopComponentProvider.class);
        intent.putExtra(DeskTopComponentProvider.INTENT_PARAMS_MOTION, motion);
        intent.putExtra(DeskTopComponentProvider.INTENT_PARAMS_CATEGORY, category);
        intent.putExtra(DeskTopComponentProvider.INTENT_PARAMS_SPACE_TIME, spaceTime);
        int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, DeskTopComponentProvider.class));
        // 桌面上没有挂件时无处可发
        if (appWidgetIds == null || appWidgetIds.length == 0) {
            return;
        }
        intent.putExtra(DeskTopComponentProvider.INTENT_PARAMS_APP_WIDGET_ID, appWidgetIds[0]);
        intent.setAction(DeskTopComponentProvider.ACTION_START);
        context.sendBroadcast(intent);
    }

    @UniJSMethod(uiThread = true)
    public void stop() {
        Context context = mWXSDKInstance.getContext();
        Intent intent = new Intent(context, DeskTopComponentProvider.class);
        intent.setAction(DeskTopComponentProvider.ACTION_STOP);
        context.sendBroadcast(intent);
    }

    @UniJSMethod(uiThread = true)
    public void destroy() {
        Context context = mWXSDKInstance.getContext();
        Intent intent = new Intent(context, DeskTopComponentProvider.class);
        intent.setAction(DeskTopComponentProvider.ACTION_DESTROY);
        context.sendBroadcast(intent);
    }


    @UniJSMethod(uiThread = true)
    public boolean isWidgetAdded(Integer id) {
        Context context = mWXSDKInstance.getContext();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] ids = manager.getAppWidgetIds(new ComponentName(context, DeskTopComponentProvider.class));
        if (ids == null || ids.length == 0) {
            Log.e(TAG, "isWidgetAdded: false ");
            return false;
        }
        if (id != null) {
            ids = new int[]{id};
        }

        for (int widgetId : ids) {
            AppWidgetProviderInfo info = manager.getAppWidgetInfo(widgetId);
            if (info != null) {
                Log.e(TAG, "isWidgetAdded: true ");
                return true;
            }
        }
        return false;
    }

    @UniJSMethod(uiThread = true)
    public void initWeightClick(boolean isRestart) {

        Log.e(TAG, "initWeightClick: " + isRestart);

        Context context = mWXSDKInstance.getContext();

        Intent intent = new Intent(context, DeskTopComponentProvider.class);
        intent.putExtra(DeskTopComponentProvider.ACTION_ON_SEND_PACKAGE, context.getPackageName());
        intent.putExtra(DeskTopComponentProvider.INTENT_PARAMS_IS_RESTART, isRestart);
        intent.setAction(DeskTopComponentProvider.ACTION_ON_SEND_PACKAGE);
        // Sent through the application context; the provider accepts it only when the package
        // extra equals its own package name.
        context.getApplicationContext().sendBroadcast(intent);

        clearIntent(context);
    }

    /**
     * No-op for a non-Activity context or a null intent. All extras are replaced with an empty
     * Bundle and the data cleared, then setIntent stores it, so later getIntent calls return the
     * emptied intent.
     */
    private static void clearIntent(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        Intent intent = activity.getIntent();
        if (intent == null) {
            return;
        }
        intent.removeExtra("widgetClickParams");

        intent.replaceExtras(new Bundle());
        intent.setData(null);
        activity.setIntent(intent);
    }

    @UniJSMethod(uiThread = true)
    public void moveTaskToBack(boolean isClearIntent) {
        Context context = mWXSDKInstance.getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        Intent intent = activity.getIntent();
        if (intent == null) {
            return;
        }

        if (isClearIntent) {
            clearIntent(activity);
        }
        activity.moveTaskToBack(true);
    }

    /**
     * Static so notifyUniApp can reach it without a module instance; while it is null,
     * notifyUniApp only logs.
     */
    private static UniJSCallback weightClickListener;

    public static void notifyUniApp() {
        Log.e(TAG, "notifyUniApp: ");
        if (weightClickListener != null) {
            Log.e(TAG, "notifyUniApp: call");
            weightClickListener.invoke(true);
        }
    }

}
