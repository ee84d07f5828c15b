/*
 * Robolectric tests for the desktop pet widget module. A page instance binds the module, and a
 * shadow widget manager stands in for the launcher; each test calls the module, advances the main
 * looper and reads the widget's inflated view. setUp registers the provider and builds an activity
 * whose intent already carries a click extra. placeWidget binds an id and broadcasts the provider
 * update, so later module calls have a widget to draw into. A frame is identified by the drawable
 * resource its ImageView was created from, and the shadow keeps the last provider-wide RemoteViews
 * so their parcel size can be compared over time.
 */
package com.allarel.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.example.rxz.MainActivity;

import io.dcloud.feature.uniapp.UniSDKInstance;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import uni.dcloud.io.uniplugin_module.R;

/**
 * Installs WidgetService as the AppWidgetManager shadow for every test here, so provider-wide
 * updates reach the views of placed widgets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DesktopPetWidgetTest.WidgetService.class)
public class DesktopPetWidgetTest {

    /** The device's widget service, which also delivers a provider-wide update to each placed widget. */
    @Implements(AppWidgetManager.class)
    public static class WidgetService extends ShadowAppWidgetManager {
        /**
         * Holds the views of the latest provider-wide update; only the frame-loop test reads it,
         * to measure the payload.
         */
        static RemoteViews lastViews;

        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            lastViews = views;
            // Passes the one RemoteViews on to each id bound to the provider, so getViewFor(id)
            // shows what the module last sent.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private Application app;
    private Activity activity;
    private UniSDKInstance page;
    private AndroidDesktopComponentModule module;
    private ShadowAppWidgetManager widgets;
    private AppWidgetProviderInfo info;
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The extra is set here so the click test can check that initWeightClick removes it from
        // the activity's intent.
        activity = Robolectric.buildActivity(Activity.class, new Intent().putExtra("widgetClickParams", "x")).setup().get();
        page = new UniSDKInstance(activity);
        module = page.bind(new AndroidDesktopComponentModule());
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, DeskTopComponentProvider.class);
        // Registering the provider lets getAppWidgetIds and the pin request find it; the last test
        // removes it again to reach the missing-provider path.
        widgets.addInstalledProvider(info);
    }

    /** Places a widget as the launcher does: the id is bound, then the provider gets its update. */
    private int placeWidget() {
        // A fixed id; the isWidgetAdded test uses id + 100 as an id that was never placed.
        int id = 42;
        widgets.putWidgetInfo(id, info);
        // The update goes to the provider component with the id array, as after a launcher binds
        // the widget, and idle(0) runs the receiver before the id is returned.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(info.provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        idle(0);
        return id;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Serialises the views to measure them; an unchanged size across frames shows that actions do
     * not pile up in the RemoteViews.
     */
    private static int parcelSize(RemoteViews views) {
        Parcel parcel = Parcel.obtain();
        views.writeToParcel(parcel, 0);
        int size = parcel.dataSize();
        parcel.recycle();
        return size;
    }

    private int frame(int id) {
        ImageView pet = widgets.getViewFor(id).findViewById(R.id.img_pet);
        // 0 means no image is set; otherwise this is the resource id of the shown drawable,
        // compared with the R.drawable frame ids.
        return pet.getDrawable() == null ? 0 : shadowOf(pet.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void guidedCallOpensThePickerAndItsResultPinsTheWidget() {
        // The widget count is taken before the picker result so the pin shows up as exactly one
        // more id.
        module.startGuidedCall(answers::add);
        int placed = AppWidgetManager.getInstance(app).getAppWidgetIds(info.provider).length;
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pick.intent.getAction());

        widgets.setRequestPinAppWidgetSupported(true);
        // The result goes through the page instance to the module; with pinning supported the
        // module answers true and one more widget is pinned.
        page.onActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7));
        assertEquals(List.of(true), answers);
        assertEquals(placed + 1, AppWidgetManager.getInstance(app).getAppWidgetIds(info.provider).length);
    }

    @Test
    public void instructionPlaysThePetsFramesAtItsPace() {
        int id = placeWidget();
        // At the default pace the frames change every 100 ms: 0, then 1, then 0 again, so the walk
        // loop has two frames and wraps after the last.
        module.instruction("cat", "walk");
        idle(0);
        assertEquals(R.drawable.cat_walk_0, frame(id));
        idle(100);
        assertEquals(R.drawable.cat_walk_1, frame(id));
        idle(100);
        assertEquals(R.drawable.cat_walk_0, frame(id));
        // Each frame is sent with the click and that frame only, however long the loop runs.
        int size = parcelSize(WidgetService.lastViews);
        // Ten more frames pass at 100 ms each, and the last update still has the same parcel size
        // as before.
        idle(1000);
        assertEquals(size, parcelSize(WidgetService.lastViews));

        // A new speed replaces the running loop: at 500 ms the first frame is still shown after
        // 499 ms and the second appears at exactly 500.
        module.instructionSpeed("dog", "run", 500);
        idle(0);
        assertEquals(R.drawable.dog_run_0, frame(id));
        idle(499);
        assertEquals(R.drawable.dog_run_0, frame(id));
        idle(1);
        assertEquals(R.drawable.dog_run_1, frame(id));
    }

    @Test
    public void stopEndsTheLoopAndDestroyAlsoClearsTheFrameCache() throws Exception {
        int id = placeWidget();
        module.instruction("dog", "lay");
        idle(0);
        // After stop, 500 ms of idling leave the first lay frame in place, so the loop no longer
        // advances.
        module.stop();
        idle(500);
        assertEquals(R.drawable.dog_lay_0, frame(id));

        module.destroy();
        idle(0);
        // The provider's frame cache is a static map read by reflection; destroy must leave it
        // empty.
        Map<?, ?> cache = ReflectionHelpers.getStaticField(
                Class.forName(DeskTopComponentProvider.class.getName() + "$PetResManager"), "petCacheRes");
        assertTrue(cache.isEmpty());
        // After destroy a new instruction still animates: cat_fall_1 after 100 ms shows the loop
        // and the cache are rebuilt on demand.
        module.instruction("cat", "fall");
        idle(100);
        assertEquals(R.drawable.cat_fall_1, frame(id));
    }

    @Test
    public void isWidgetAddedAnswersForPlacedAndUnplacedIds() {
        // A null id asks whether any widget of this provider is placed; an int asks about that id
        // only.
        assertFalse(module.isWidgetAdded(null));
        int id = placeWidget();
        assertTrue(module.isWidgetAdded(null));
        assertTrue(module.isWidgetAdded(id));
        assertFalse(module.isWidgetAdded(id + 100));
    }

    @Test
    public void clickOnTheWidgetLaunchesTheAppWithItsParams() {
        int id = placeWidget();
        module.initWeightClick(true);
        idle(0);
        assertFalse(activity.getIntent().hasExtra("widgetClickParams"));

        // Clicking the widget's root frame launches MainActivity with CLEAR_TOP and with the extra
        // name as its own value.
        widgets.getViewFor(id).findViewById(R.id.fr_all).performClick();
        idle(0);
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("widgetClickParams", launch.getStringExtra("widgetClickParams"));
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        activity.setIntent(new Intent().putExtra("widgetClickParams", "widgetClickParams"));
        // moveTaskToBack sends the task back and strips the click extra from the activity's intent
        // once more.
        module.moveTaskToBack(true);
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.getIntent().hasExtra("widgetClickParams"));
    }

    @Test
    public void callbackServiceShowsItsNotificationAndLaunchesTheAppOnAClick() {
        // startCommand runs onStartCommand, which puts the service in the foreground; the click
        // broadcast it listens for then launches MainActivity.
        ServiceController<WidgetCallbackService> service = Robolectric.buildService(WidgetCallbackService.class).create().startCommand(0, 1);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        app.sendBroadcast(new Intent(DeskTopComponentProvider.DESKTOP_COMPONENT_WEIGHT_ON_CLICK));
        idle(0);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyArgumentsOrNoPlacedWidgetSendNothing() {
        // With no widget placed, instruction sends no broadcast at all.
        module.instruction("cat", "walk");
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        int id = placeWidget();
        int sent = shadowOf(app).getBroadcastIntents().size();
        // An empty pet name or a null action sends nothing and draws no frame, so the frame stays
        // 0 even after 100 ms.
        module.instruction("", "walk");
        module.instructionSpeed("cat", null, 50);
        idle(100);
        assertEquals(sent, shadowOf(app).getBroadcastIntents().size());
        assertEquals(0, frame(id));
    }

    @Test
    public void pickerCancelledAnswersFalseUnpinnableToastsAndMissingProviderToasts() {
        module.startGuidedCall(answers::add);
        int pick = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        // A cancel answers false; an OK on the same request code answers true, but since pinning
        // support was never enabled in this test it shows the toast checked below.
        page.onActivityResult(pick, Activity.RESULT_CANCELED, null);
        page.onActivityResult(pick, Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7));
        assertEquals(List.of(false, true), answers);
        assertEquals("添加组件失败，请使用手动添加", ShadowToast.getTextOfLatestToast());

        widgets.removeInstalledProvider(info);
        // With the provider removed, openGuidance starts no picker and shows a different toast.
        module.openGuidance();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("挂载失败", ShadowToast.getTextOfLatestToast());
    }
}
