/*
 * Animates a home-screen widget by cycling drawable frames and turns widget taps into an app
 * launch. Everything goes through onReceive: a start broadcast loads a frame list from
 * PetResManager's cache and posts a main-thread loop that pushes one frame per tick to every
 * instance; stop cancels the loop, destroy also empties the cache, and the package broadcast
 * records which package to open and with which task flags. All state is static, so every receiver
 * instance in the process shares it, and a tap launches nothing until a package broadcast has been
 * received.
 */
package com.allarel.component;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uni.dcloud.io.uniplugin_module.R;

public class DeskTopComponentProvider extends AppWidgetProvider {
    private static final String TAG = "DeskTopPetWidgetProvide";


    public static final String INTENT_PARAMS_APP_WIDGET_ID = "appWidgetId";

    public static final String INTENT_PARAMS_MOTION = "motion";
    public static final String INTENT_PARAMS_CATEGORY = "category";
    public static final String INTENT_PARAMS_SPACE_TIME = "space_time";

    public static final String INTENT_PARAMS_IS_INIT_WEIGHT_CLICK = "INTENT_PARAMS_IS_INIT_WEIGHT_CLICK";
    public static final String INTENT_PARAMS_IS_RESTART = "INTENT_PARAMS_IS_RESTART";

    public static final String ACTION_START = "DESKTOP_COMPONENT_ON_START";
    public static final String ACTION_ON_CLICK = "DESKTOP_COMPONENT_ON_CLICK";
    public static final String ACTION_STOP = "DESKTOP_COMPONENT_ON_STOP";
    public static final String ACTION_DESTROY = "DESKTOP_COMPONENT_ON_DESTROY";
    // 传递包名
    public static final String ACTION_ON_SEND_PACKAGE = "DESKTOP_COMPONENT_ON_SEND_PACKAGE";

    public static final String DESKTOP_COMPONENT_WEIGHT_ON_CLICK = "DESKTOP_COMPONENT_WEIGHT_ON_CLICK";

    /**
     * One main-looper handler for all instances; removeCallbacksAndMessages(null) on it cancels
     * any loop, so at most one animation runs at a time.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        try {
            animateImages(context, appWidgetManager, appWidgetId);
        } catch (Exception e) {
            logError("updateAppWidget", e);
        }
    }

    /**
     * Stays empty until a package broadcast arrives, and while it is empty a widget tap is
     * ignored.
     */
    private static String packageName = "";
    private static boolean restartOnClick = false;

    /**
     * Frames of the current motion; start clears and refills it and the loop reads it on every
     * tick, so its contents decide what is drawn.
     */
    private static final List<Integer> animalActions = new ArrayList<>();

    /**
     * Milliseconds between frames; 100 until a start broadcast carries a positive interval.
     */
    private static int loopSpaceTime = 100;

    /**
     * Cancels any running loop first, so a start whose frame list is empty leaves the widget
     * static. Otherwise it binds the tap intent on a base RemoteViews for the given id and posts
     * the loop, whose first tick runs at once.
     */
    private static void animateImages(final Context context, final AppWidgetManager appWidgetManager, final int appWidgetId) {
        try {
            handler.removeCallbacksAndMessages(null);

            if (animalActions.isEmpty()) {
                return;
            }

            final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_desktop_pet);

            // 设置整体挂件点击
            views.setOnClickPendingIntent(R.id.fr_all, getWidgetClickIntent(context, appWidgetId));

            appWidgetManager.updateAppWidget(appWidgetId, views);

            // One-element array so the anonymous Runnable can advance a counter captured as final.
            final int[] currentFrame = {0};
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Each tick sets one frame and pushes it to every widget of this provider, not
                    // only appWidgetId, on a fresh copy of views so that actions do not pile up.
                    RemoteViews frame = new RemoteViews(views);
                    frame.setImageViewResource(R.id.img_pet, animalActions.get(currentFrame[0]));
                    // 更新 widget
                    appWidgetManager.updateAppWidget(new ComponentName(context, DeskTopComponentProvider.class), frame);
                    // Wraps to 0 after the last frame: with 30 frames, index 29 becomes 30 % 30 =
                    // 0.
                    currentFrame[0] = (currentFrame[0] + 1) % animalActions.size(); // 切换帧
                    // 按 loopSpaceTime 间隔播放下一帧
                    handler.postDelayed(this, loopSpaceTime);
                }
            };
            handler.removeCallbacksAndMessages(null);
            handler.post(runnable);
        } catch (Exception e) {
            logError("animateImages", e);
        }
    }

    /**
     * Binds the whole-widget click for each id in the batch; no frame is set here.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // A system update resets each view to the layout without setting an image; if a loop is
        // running, its next tick draws the current frame on all instances again.
        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_desktop_pet);
            // 设置整体挂件点击
            views.setOnClickPendingIntent(R.id.fr_all, getWidgetClickIntent(context, appWidgetId));
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // super.onReceive dispatches the standard widget broadcasts, such as updates to onUpdate;
        // the custom actions below are handled in addition.
        super.onReceive(context, intent);
        try {
            final String action = intent.getAction();
            if (action == null || action.isEmpty()) {
                return;
            } else if (action.equals(ACTION_START)) {

                String category = intent.getStringExtra(DeskTopComponentProvider.INTENT_PARAMS_CATEGORY);
                String motion = intent.getStringExtra(DeskTopComponentProvider.INTENT_PARAMS_MOTION);
                int spaceTime = intent.getIntExtra(DeskTopComponentProvider.INTENT_PARAMS_SPACE_TIME, 100);
                // -1 marks a missing id and ends the start; a missing interval falls back to 100.
                int appWidgetId = intent.getIntExtra(DeskTopComponentProvider.INTENT_PARAMS_APP_WIDGET_ID, -1);

                if (category == null || motion == null || appWidgetId == -1) {
                    return;
                }

                if (spaceTime > 0) {
                    loopSpaceTime = spaceTime;
                }

                // Emptied before refilling from the cache; addAll copies the ids, so clearing this
                // list later never touches the cached list.
                animalActions.clear();
                ArrayList<Integer> resources = PetResManager.findResFromCache(category, motion, (Application) context.getApplicationContext());
                animalActions.addAll(resources);

                AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
                // The id only receives the initial bind; each tick then updates every instance of
                // this provider.
                updateAppWidget(context, widgetManager, appWidgetId);
            } else if (action.equals(ACTION_ON_CLICK)) {
                Log.e(TAG, "onReceive: ");
                if (!packageName.isEmpty()) {
                    // 获取启动意图
                    try {
                        // getLaunchIntentForPackage can return null; the putExtra below then
                        // throws, the catch logs it, and nothing is launched.
                        Intent packageIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);

                        // Marker extra; the module's clearIntent removes the same key from the
                        // activity's intent.
                        packageIntent.putExtra("widgetClickParams", "widgetClickParams");

                        // 设置标志以确保新 Activity 是独立的
                        if (restartOnClick) {
                            // NEW_TASK is needed to start an activity from a receiver context;
                            // with restart, CLEAR_TOP closes activities above an existing instance
                            // of the target, otherwise RESET_TASK_IF_NEEDED brings the existing
                            // task forward.
                            packageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        } else {
                            packageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        }

                        Log.e(TAG, "onReceive: intent_params_is_restart +intent_params_is_restart " + restartOnClick);
                        Log.e(TAG, "onReceive: packageName +packageName " + packageName);
                        context.startActivity(packageIntent);
                    } catch (Exception e) {
                        logError("ACTION_ON_CLICK", e);
                    }
                }

            } else if (action.equals(ACTION_STOP)) {
                // Only cancels ticks; the widget keeps its last frame and the frame list is kept.
                handler.removeCallbacksAndMessages(null);
            } else if (action.equals(ACTION_DESTROY)) {
                handler.removeCallbacksAndMessages(null);
                // With the cache empty, the next start rebuilds it through findResFromCache.
                PetResManager.petCacheRes.clear();
            } else if (action.equals(ACTION_ON_SEND_PACKAGE)) {
                String packageStr = intent.getStringExtra(DeskTopComponentProvider.ACTION_ON_SEND_PACKAGE);
                // Only this app's own package name is accepted, so packageName is either empty or
                // this package.
                if (packageStr == null || packageStr.isEmpty() || !packageStr.equals(context.getPackageName())) {
                    return;
                }
                restartOnClick = intent.getBooleanExtra(DeskTopComponentProvider.INTENT_PARAMS_IS_RESTART, false);
                packageName = packageStr;
            }
        } catch (Exception e) {
            logError("onReceive", e);
        }
    }

    /**
     * Caches drawable ids per animal and action, built on the first lookup and again after
     * destroy empties it.
     */
    private static class PetResManager {

        private static Application mApplication;

        public static final String ANIMAL_CAT = "cat";
        public static final String ANIMAL_DOG = "dog";

        public static final String ACTION_WALK = "walk";
        public static final String ACTION_RUN = "run";
        public static final String ACTION_STAND = "stand";
        public static final String ACTION_LAY = "lay";
        public static final String ACTION_FALL = "fall";

        private static final String TAG = "PetResManager";

        private static final String[] actions = new String[]{ACTION_WALK, ACTION_RUN, ACTION_STAND, ACTION_LAY, ACTION_FALL};
        private static final String[] animals = new String[]{ANIMAL_CAT, ANIMAL_DOG};

        /**
         * Animal name to action name to drawable ids, for example cat, then walk, then the ids
         * found for cat_walk_0 up to cat_walk_29.
         */
        private static final HashMap<String, HashMap<String, ArrayList<Integer>>> petCacheRes = new HashMap<>();

        /**
         * Builds every list only while the cache is empty, so repeated calls do nothing until
         * destroy clears it.
         */
        public static void init(Application application) {
            try {
                if (petCacheRes.isEmpty()) {
                    mApplication = application;
                    for (String petName : animals) {
                        HashMap<String, ArrayList<Integer>> actionHash = new HashMap<>();
                        for (String action : actions) {
                            // 查询资源
                            ArrayList<Integer> find = findPetResources(petName, action, 29);
                            actionHash.put(action, find);
                        }
                        petCacheRes.put(petName, actionHash);
                    }
                }
            } catch (Exception e) {
                logError("init", e);
            }
        }

        private static ArrayList<Integer> findPetResources(String animal, String action, int size) {
            try {
                // 存储动画资源ID
                ArrayList<Integer> animationDrawables = new ArrayList<>();
                // 遍历资源
                for (int i = 0; i <= size; i++) {
                    String drawableName = animal + "_" + action + "_" + i;
                    int resId = getDrawableResId(drawableName);
                    // 添加到列表，跳过无效资源
                    if (resId == 0) {
                        continue;
                    }
                    animationDrawables.add(resId);
                }
                return animationDrawables;
            } catch (Exception e) {
                logError("findPetResources", e);
            }

            return new ArrayList<>();
        }

        private static int getDrawableResId(String drawableName) {
            try {
                return mApplication.getResources().getIdentifier(drawableName, "drawable", mApplication.getPackageName());
            } catch (Exception e) {
                logError("getDrawableResId", e);
            }
            // On an exception this returns the transparent drawable instead of 0, so
            // findPetResources keeps it as a frame rather than skipping it.
            return R.drawable.transparent;
        }

        /**
         * Returns the cached list itself, not a copy, or a new empty list for null arguments, an
         * unknown category or motion, or an exception. The cache is built on demand when it is
         * empty and an application is given.
         */
        public static ArrayList<Integer> findResFromCache(String category, String motion, Application application) {
            try {
                if (category == null || motion == null) {
                    Log.e(TAG, "警告:  animal == null || action == null");
                    return new ArrayList<>();
                }
                if (petCacheRes.isEmpty() && application != null) {
                    PetResManager.init(application);
                }

                HashMap<String, ArrayList<Integer>> actionCacheRes = petCacheRes.get(category);

                if (actionCacheRes != null) {
                    ArrayList<Integer> arr = actionCacheRes.get(motion);

                    if (arr != null) {
                        return arr;
                    }
                }

            } catch (Exception e) {
                logError("findResFromCache", e);
            }
            return new ArrayList<>();
        }

    }

    /**
     * Always logs the method name; the stack trace is printed only when the exception has a
     * message.
     */
    private static void logError(String method, Exception e) {
        String msg = "";
        if (e != null && e.getMessage() != null) {
            msg = e.getMessage();
            e.printStackTrace();
        }
        Log.e(TAG, "logError: method " + method + " errorMsg " + msg);
    }

    /**
     * The widget id is the request code, so each instance gets its own PendingIntent; the intent
     * carries no id extra, so the click handler cannot tell which instance was tapped.
     */
    private static PendingIntent getWidgetClickIntent(Context context, int appWidgetId) {

        Intent intent = new Intent(context, DeskTopComponentProvider.class);

        intent.setAction(ACTION_ON_CLICK);

        return PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

}
