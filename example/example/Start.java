/*
 * Boots the app under Robolectric the way Android would, then calls each bundled plug-in once and
 * prints what it reports. The main method runs the single start test with JUnit and turns the
 * outcome into the process exit code. Where a plug-in waits on its host, the test plays that part
 * itself. It forwards a permission answer, runs the service the plug-in asked for, and idles the
 * main looper so posted work runs. Every plug-in is reached through the same launcher activity,
 * which is registered with UTSAndroid before the keep-alive and AMap parts.
 */
package example;

import android.app.Application;

import com.example.rxz.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android would, under Robolectric: the application, then the launcher
 * activity; then plays the hosts' part and calls each plug-in once.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * Asks JUnit for this one method, so the class can run from a plain main outside a test
     * runner.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.method(Start.class, "start"));
        // Prints each failure's stack trace. The exit status is 0 on success and 1 otherwise.
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        // setup() takes the launcher activity through create, start and resume.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("MainActivity came up: " + activity.getClass().getName());

        // Desktop pet widget
        com.allarel.component.AndroidDesktopComponentModule pet = new io.dcloud.feature.uniapp.UniSDKInstance(activity)
                .bind(new com.allarel.component.AndroidDesktopComponentModule());
        pet.instruction("cat", "walk");
        System.out.println("Desktop pet: instruction(cat, walk) called; widget placed: " + pet.isWidgetAdded(null));

        // Live wallpaper
        com.example.wallpaper.AndroidWallPaperComponentModule wallpaper = com.example.wallpaper.AndroidWallPaperComponentModule.INSTANCE;
        // The callback returns Unit.INSTANCE because it is a Kotlin function type called from
        // Java.
        wallpaper.requestRecordAudioPermission(activity, granted -> {
            System.out.println("Wallpaper record-audio permission: " + granted);
            return kotlin.Unit.INSTANCE;
        });
        // The host activity hands the user's answer on to the module object.
        int wallpaperRequest = org.robolectric.Shadows.shadowOf(activity).getLastRequestedPermission().requestCode;
        wallpaper.onRequestPermissionsResult(wallpaperRequest, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});

        // Keep-alive
        io.dcloud.uts.UTSAndroid.setUniActivity(activity);
        uts.sdk.modules.androidKeeplive.KeepLiveByJs keepLive = new uts.sdk.modules.androidKeeplive.KeepLiveByJs();
        // Registering asks for the keep-alive service. Robolectric records the intent instead of
        // starting it, so the next lines read the intent and drive the service's create and start
        // command by hand.
        keepLive.registerByJs();
        android.content.Intent keepLiveService = org.robolectric.Shadows.shadowOf(app).getNextStartedService();
        uts.sdk.modules.androidKeeplive.KeepLiveService service = Robolectric
                .buildService(uts.sdk.modules.androidKeeplive.KeepLiveService.class, keepLiveService).create().startCommand(0, 1).get();
        // The title of the service's last foreground notification shows that the service went to
        // the foreground.
        System.out.println("Keep-alive service running: " + keepLive.isRunningByJs() + ", notification: "
                + org.robolectric.Shadows.shadowOf(service).getLastForegroundNotification().extras.getString("android.title"));

        // AMap
        io.dcloud.uts.UTSAndroid.setUniActivity(activity);
        Number distance = uts.sdk.modules.powAmapall.JsBridgeKt.amapLineDistanceByJs(39.9042, 116.4074, 31.2304, 121.4737);
        // Converts metres to km and rounds: about 1,067,300 m prints 1067.
        System.out.println("AMap: Beijing to Shanghai " + Math.round(distance.doubleValue() / 1000) + " km");
        // The runtime makes the map component with the page, loads its view and calls its methods.
        uts.sdk.modules.powAmapall.PowAmapallComponent mapComponent = new uts.sdk.modules.powAmapall.PowAmapallComponent(
                new io.dcloud.feature.uniapp.UniSDKInstance(activity), new io.dcloud.feature.uniapp.ui.component.AbsVContainer<>(),
                new io.dcloud.feature.uniapp.ui.action.AbsComponentData<>());
        // load() gives the MapView, whose map is read later to count its circles.
        com.amap.api.maps.MapView mapView = mapComponent.load();
        // The arguments go as a JSON string holding the circle id, its centre and a 500 m radius.
        mapComponent.callMethod("drawCircle", "{\"id\":\"c\",\"lat\":39.9,\"lng\":116.4,\"radius\":500}");
        // The circle count is read after idling, so work posted by the call has run.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("AMap map component: circles on the map " + mapView.getMap().getCircles().size());

        // POI channel: Flutter's side calls poi#searchKeyword on the channel that MainActivity registers.
        java.util.Map<String, Object> poiArgs = java.util.Map.of("keyword", "站", "city", "北京", "types", "",
                "cityLimit", true, "page", 1, "pageSize", 10);
        // The channel is made on the same engine's Dart executor, so the call reaches the handler
        // the activity registered under this name.
        new io.flutter.plugin.common.MethodChannel(activity.getFlutterEngine().getDartExecutor(), "com.ai.nezha/poi")
                .invokeMethod("poi#searchKeyword", poiArgs, new io.flutter.plugin.common.MethodChannel.Result() {
                    public void success(Object result) {
                        StringBuilder names = new StringBuilder();
                        // The reply is expected as a map whose poiItems list holds maps, each with
                        // a name.
                        for (Object item : (java.util.List<?>) ((java.util.Map<?, ?>) result).get("poiItems")) {
                            names.append(' ').append(((java.util.Map<?, ?>) item).get("name"));
                        }
                        System.out.println("POI channel: 站 in 北京:" + names);
                    }

                    public void error(String code, String message, Object details) {
                        System.out.println("POI channel: " + code + " " + message);
                    }

                    public void notImplemented() {
                        System.out.println("POI channel: not implemented");
                    }
                });
        // Runs posted work, so a reply delivered through the main looper is printed before the
        // test ends.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

    }
}
