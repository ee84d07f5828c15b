/*
 * Robolectric tests for the live wallpaper. A MockWebServer on localhost answers the poll URL, the
 * pet latest-content path and the upload path, and startEngine builds the wallpaper service and
 * its engine by hand on a 1000x2000 surface. The tests drive the JS module, the module object, the
 * engine's visibility and touch events, the poll fetcher, the pet API client and the lock screen,
 * then check the player's media item, the stored settings and the number of polls. Time moves only
 * through main-looper idle calls while replies arrive on other threads, so await keeps running the
 * looper until a condition holds.
 */
package com.example.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.example.rxz.MainActivity;
import com.example.wallpaper.live.LiveWallpaperEngine;
import com.example.wallpaper.live.LiveWallpaperService;
import com.example.wallpaper.live.NetCallBack;
import com.example.wallpaper.live.WallPaperNetFetcher;
import com.example.wallpaper.live.WallpaperDisplayState;
import com.example.wallpaper.model.ApiWallpaperData;
import com.example.wallpaper.model.ApiWallpaperSession;
import com.example.wallpaper.model.WallpaperClip;
import com.example.wallpaper.net.PetApiClient;
import com.example.wallpaper.net.PetIdParser;
import com.example.wallpaper.other.Const;
import com.example.wallpaper.sp.WallpaperStorage;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.android.internal.os.HandlerCaller;

import io.dcloud.feature.uniapp.UniSDKInstance;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import wallpaper.component.lock.LockScreenActivity;
import wallpaper.component.lock.LockScreenService;
import wallpaper.component.sp.SpHelper;

/** The live wallpaper's jobs (W1-W6) from their starts, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * One server per test; setUp starts it on a free port, and tearDown shuts it down.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Counts requests to the poll path only, so tests can tell how many polls the engine has made.
     */
    private final AtomicInteger polls = new AtomicInteger();
    /** What the poll URL answers; null answers HTTP 500. */
    private volatile String pollBody;
    private Application app;
    private ServiceController<LiveWallpaperService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The screen-off time is static, so each test starts with it cleared; a left-over value
        // could make the first screen-on rebuild the player.
        WallpaperDisplayState.resetLockTime();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // Polls are counted and answered with pollBody, or 500 when it is null, so failure
                // paths need only set the body.
                if (path.startsWith("/poll")) {
                    polls.incrementAndGet();
                    return pollBody == null ? new MockResponse().setResponseCode(500) : new MockResponse().setBody(pollBody);
                }
                if (path.startsWith(Const.PATH_LATEST)) {
                    String petId = request.getRequestUrl().queryParameter("petId");
                    // A non-JSON body with status 200 lets the pet API test reach its no-content
                    // failure.
                    if ("busy".equals(petId)) {
                        return new MockResponse().setBody("<html>busy</html>");
                    }
                    // Echoes the pet id into the content URL: petId=42 gives .../pet/42.mp4, which
                    // the pet API test expects.
                    return new MockResponse().setBody("{\"code\":0,\"data\":{\"contentUrl\":\"https://cdn.example/pet/" + petId + ".mp4\"}}");
                }
                if (path.startsWith(Const.PATH_UPLOAD)) {
                    return new MockResponse().setBody("{\"code\":\"0\"}");
                }
                // Every other path, including the video URLs handed to the player, gets 404, so
                // playback fails with a bad HTTP status.
                return new MockResponse().setResponseCode(404);
            }
        });
        // Port 0 picks a free port; url() builds every address from the one chosen.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws Exception {
        // Destroying the service ends the engine that startEngine created; tests that never start
        // one leave the field null.
        if (service != null) {
            service.destroy();
        }
        server.shutdown();
    }

    // ---------- W1: the JS-facing UniModule ----------

    @Test
    public void jsModuleWritesReachTheStoreAndTheRunningEngine() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UniSDKInstance page = new UniSDKInstance(activity);
        wallpaper.component.AndroidWallPaperComponentModule js = page.bind(new wallpaper.component.AndroidWallPaperComponentModule());
        LiveWallpaperEngine engine = startEngine();

        // Two clips, the second marked to loop, and no extra videos.
        pollBody = poll(url("gen.mp4"), "[" + clip("clip1.mp4", false) + "," + clip("clip2.mp4", true) + "]", "[]");
        // The interval arrives as a string and is stored as 45 seconds before the loop path starts
        // polling.
        js.setApiLoopTime("45");
        js.setApiLoopPath(url("poll"));
        assertEquals(45, WallpaperStorage.getApiPollIntervalSec(app));
        idle(Duration.ofSeconds(10));
        // The first clip plays with repeat off, since its loop flag is false.
        await(() -> url("clip1.mp4").equals(playing(engine)));
        assertEquals(Player.REPEAT_MODE_OFF, player(engine).getRepeatMode());
        // 44 seconds after the first clip is playing there is still one poll; one more second
        // brings the second, matching the 45-second interval.
        idle(Duration.ofSeconds(44));
        assertEquals(1, polls.get());
        idle(Duration.ofSeconds(1));
        await(() -> polls.get() == 2);
        // Becoming visible again after the poll resumes playback.
        engine.onVisibilityChanged(true);
        assertTrue(player(engine).getPlayWhenReady());

        // startWallpaper stores and plays the path at once, then after a short delay (300 ms
        // suffices) opens the system live-wallpaper chooser naming this service.
        js.startWallpaper(url("mine.mp4"));
        assertEquals(url("mine.mp4"), WallpaperStorage.getLivePath(app));
        assertEquals(url("mine.mp4"), playing(engine));
        idle(Duration.ofMillis(300));
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        ComponentName ours = new ComponentName(app, LiveWallpaperService.class);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.intent.getAction());
        assertEquals(ours, picker.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // An OK result from the chooser shows the success toast.
        page.onActivityResult(picker.requestCode, Activity.RESULT_OK, null);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

        js.changeWallpaper(url("other.mp4"));
        assertEquals(url("other.mp4"), playing(engine));
        js.setTouchEventsEnabled(true);
        assertTrue(WallpaperStorage.getTouchEnabled(app));

        List<Object> answers = new ArrayList<>();
        // With no live wallpaper set the answer is false; once this service is the wallpaper
        // component it is true, and the granted audio permission adds a third true.
        js.isInitWallPaper(answers::add);
        // The shadow manager requires this permission before setWallpaperComponent.
        shadowOf(app).grantPermissions(Manifest.permission.SET_WALLPAPER_COMPONENT);
        WallpaperManager.getInstance(app).setWallpaperComponent(ours);
        js.isInitWallPaper(answers::add);
        js.requestRecordAudioPermission(answers::add);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of(false, true, true), answers);
    }

    // ---------- W2: the module object, its host handing on the results ----------

    @Test
    public void moduleObjectDrivesTheEngineAndLogsOut() throws Exception {
        // The module object takes its context on each call instead of binding to a page.
        AndroidWallPaperComponentModule module = AndroidWallPaperComponentModule.INSTANCE;
        LiveWallpaperEngine engine = startEngine();
        module.changeWallpaper(app, url("first.mp4"));
        assertEquals(url("first.mp4"), WallpaperStorage.getLivePath(app));
        assertEquals(url("first.mp4"), playing(engine));

        // An empty playlist makes the generated video the one played.
        pollBody = poll(url("gen.mp4"), "[]", "[]");
        module.setApiLoopTime(app, "30");
        module.setApiLoopPath(app, url("poll"));
        // Setting a poll path counts as being logged in.
        assertTrue(module.isLoggedIn(app));
        idle(Duration.ofSeconds(10));
        await(() -> url("gen.mp4").equals(playing(engine)));
        // refreshWallpaperFromApi polls at once, without waiting out the 30-second interval.
        module.refreshWallpaperFromApi(app);
        await(() -> polls.get() == 2);

        module.setTouchEventsEnabled(app, true);
        module.setLogEnabled(app, true);
        assertTrue(module.isTouchEventsEnabled(app));
        assertTrue(module.isLogEnabled(app));
        module.setLogEnabled(app, false);
        assertFalse(module.isLogEnabled(app));

        // logout clears the login and touch flags, plays the given default on repeat and stops
        // polling: two minutes later the count is still 2.
        module.logout(app, url("default.mp4"));
        assertFalse(module.isLoggedIn(app));
        assertFalse(module.isTouchEventsEnabled(app));
        assertEquals(url("default.mp4"), playing(engine));
        assertEquals(Player.REPEAT_MODE_ONE, player(engine).getRepeatMode());
        idle(Duration.ofMinutes(2));
        assertEquals(2, polls.get());

        List<Boolean> answers = new ArrayList<>();
        Function1<Boolean, Unit> answer = value -> {
            answers.add(value);
            return Unit.INSTANCE;
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No wallpaper set answers false, and the denied notification request answers false once
        // the host passes the result on.
        module.isInitWallPaper(app, answer);
        module.requestNotificationPermission(activity, answer);
        module.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(List.of(false, false), answers);
    }

    // ---------- W3: the wallpaper service and its engine ----------

    @Test
    public void enginePlaysTheStoredVideoAndFollowsTheScreen() throws Exception {
        // A path stored before start is played at once, looping, with playback running.
        WallpaperStorage.setLivePath(app, url("stored.mp4"));
        LiveWallpaperEngine engine = startEngine();
        ExoPlayer first = player(engine);
        assertEquals(url("stored.mp4"), playing(engine));
        assertEquals(Player.REPEAT_MODE_ONE, first.getRepeatMode());
        assertTrue(first.getPlayWhenReady());

        // Screen off pauses; screen on within ten minutes resumes the same player.
        screen(engine, false);
        assertFalse(first.getPlayWhenReady());
        screen(engine, true);
        assertSame(first, player(engine));
        assertTrue(first.getPlayWhenReady());

        screen(engine, false);
        // Eleven minutes off passes the ten-minute limit in WallpaperDisplayState, so the next
        // screen-on builds a new player for the same stored path.
        idle(Duration.ofMinutes(11));
        screen(engine, true);
        assertNotSame(first, player(engine));
        assertEquals(url("stored.mp4"), playing(engine));

        // The test server has no video: the network error marks the player as failed, so the
        // next screen-on rebuilds it.
        ExoPlayer failed = player(engine);
        // Up to 300 rounds of 10 ms real sleep plus 100 ms of looper time give the 404 reply time
        // to surface as a player error.
        for (int i = 0; i < 300 && failed.getPlayerError() == null; i++) {
            Thread.sleep(10);
            idle(Duration.ofMillis(100));
        }
        assertEquals(PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS, failed.getPlayerError().errorCode);
        screen(engine, false);
        screen(engine, true);
        assertNotSame(failed, player(engine));
    }

    @Test
    public void storedIntervalPacesThePollsAndDoubleTapsOpenTheAppOrCycleTheVideos() throws Exception {
        // One extra video, for the double-tap cycle.
        pollBody = poll(url("gen.mp4"), "[]", "[\"" + url("extra.mp4") + "\"]");
        AndroidWallPaperComponentModule.INSTANCE.setApiLoopPath(app, url("poll"));
        WallpaperStorage.setTouchEnabled(app, true);
        // A stored interval of 40 seconds paces the polls the engine starts on its own.
        WallpaperStorage.setApiPollIntervalSec(app, 40);
        LiveWallpaperEngine engine = startEngine();
        idle(Duration.ofSeconds(1));
        await(() -> url("gen.mp4").equals(playing(engine)));
        // 39 seconds after the generated video plays there is still one poll; the 40th second
        // brings the second.
        idle(Duration.ofSeconds(39));
        assertEquals(1, polls.get());
        idle(Duration.ofSeconds(1));
        await(() -> polls.get() == 2);

        // y = 1500 lies in the bottom half of the 2000-pixel surface: taps there cycle from the
        // generated video to the extra one and back, opening no activity.
        doubleTap(engine, 1500);
        assertEquals(url("extra.mp4"), playing(engine));
        doubleTap(engine, 1500);
        assertEquals(url("gen.mp4"), playing(engine));
        assertNull(shadowOf(app).getNextStartedActivity());
        // y = 300 is in the top half, which launches MainActivity.
        doubleTap(engine, 300);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    // ---------- W4: API polling ----------

    @Test
    public void fetcherParsesThePollIntoTheSessionPlaylist() throws Exception {
        // The ftp playlist entry and the bare word "bad" among the extras are dropped; only the
        // two clips and the one extra URL remain.
        pollBody = poll(url("gen.mp4"), "[" + clip("clip1.mp4", false) + ",{\"url\":\"ftp://x/y.mp4\"}," + clip("clip2.mp4", true) + "]",
                "[\"" + url("extra.mp4") + "\",\"bad\"]");
        BlockingQueue<ApiWallpaperData> got = new LinkedBlockingQueue<>();
        WallPaperNetFetcher.fetch(url("poll"), new NetCallBack() {
            @Override
            public void onSuccess(ApiWallpaperData data) {
                got.add(data);
            }

            @Override
            public void onFailure() {
                fail("poll failed");
            }
        });
        await(() -> !got.isEmpty());
        ApiWallpaperSession session = new ApiWallpaperSession();
        // The session copies the fetched data; the posture " sit " is read back trimmed to "sit".
        session.updateFrom(got.poll());
        assertEquals(List.of(new WallpaperClip(url("clip1.mp4"), false, "clip1.mp4"), new WallpaperClip(url("clip2.mp4"), true, "clip2.mp4")),
                session.getData().getPlaylist());
        assertEquals(List.of(url("extra.mp4")), session.getData().getExtraVideoUrls());
        assertEquals("sit", session.getLastPosture());
        // The poll request must carry the appPlugin header set to "true".
        assertEquals("true", server.takeRequest().getHeader("appPlugin"));
    }

    @Test
    public void failedPollsRetryTwiceAfterTenSecondsThenSuspendUntilTheScreenComesOn() throws Exception {
        // A reply with code 1 counts as a failed poll even with HTTP 200.
        pollBody = "{\"code\":1,\"msg\":\"no content\"}";
        AndroidWallPaperComponentModule.INSTANCE.setApiLoopPath(app, url("poll"));
        LiveWallpaperEngine engine = startEngine();
        idle(Duration.ofSeconds(1));
        // awaitPoll also waits for isAPIRunning to drop, so the failure is handled before the
        // clock moves on.
        awaitPoll(engine, 1);
        idle(Duration.ofSeconds(9));
        assertEquals(1, polls.get());
        // A retry comes 10 seconds after a failure, not at 9; after two retries (three polls in
        // all), five minutes pass with no more.
        idle(Duration.ofSeconds(1));
        awaitPoll(engine, 2);
        idle(Duration.ofSeconds(10));
        awaitPoll(engine, 3);
        idle(Duration.ofMinutes(5));
        assertEquals(3, polls.get());

        // Screen on resumes polling within a second.
        screen(engine, true);
        idle(Duration.ofSeconds(1));
        awaitPoll(engine, 4);
    }

    // ---------- W5: the pet content API ----------

    @Test
    public void petApiUploadsARecordingAndFetchesTheLatestContent() throws Exception {
        String base = server.url("/").toString();
        // The property sets the pet API base without its trailing slash; finally clears it so
        // other tests get the default base.
        System.setProperty("wallpaper.petApiBase", base.substring(0, base.length() - 1));
        try {
            // The pet id comes from the loop path's petId query parameter, here "42".
            String petId = PetIdParser.INSTANCE.fromLoopPath(url("poll") + "?petId=42");
            File record = File.createTempFile(Const.RECORD_FILE_PREFIX, Const.RECORD_FILE_SUFFIX, app.getCacheDir());
            Files.write(record.toPath(), new byte[]{1, 2, 3});
            BlockingQueue<String> results = new LinkedBlockingQueue<>();
            PetApiClient client = new PetApiClient();
            client.upload(petId, record, new PetApiClient.UploadCallback() {
                @Override
                public void onFailure(String message) {
                    results.add("failed: " + message);
                }

                @Override
                public void onSuccess() {
                    results.add("uploaded");
                }
            });
            assertEquals("uploaded", results.poll(10, TimeUnit.SECONDS));
            RecordedRequest upload = server.takeRequest();
            assertEquals(Const.PATH_UPLOAD, upload.getPath());
            String form = upload.getBody().readUtf8();
            // The upload is a multipart form holding the petId field with 42 and the file under
            // its own name.
            assertTrue(form.contains("name=\"petId\"") && form.contains("42") && form.contains("filename=\"" + record.getName() + "\""));

            PetApiClient.LatestCallback latest = new PetApiClient.LatestCallback() {
                @Override
                public void onFailure(String message) {
                    results.add("failed: " + message);
                }

                @Override
                public void onSuccess(String playUrl) {
                    results.add(playUrl);
                }
            };
            client.fetchLatest(petId, latest);
            assertEquals("https://cdn.example/pet/42.mp4", results.poll(10, TimeUnit.SECONDS));
            assertEquals(Const.PATH_LATEST + "?petId=42", server.takeRequest().getPath());

            // A success whose body is not JSON is reported as no content.
            client.fetchLatest("busy", latest);
            assertEquals("failed: 暂无内容", results.poll(10, TimeUnit.SECONDS));
        } finally {
            System.clearProperty("wallpaper.petApiBase");
        }
    }

    // ---------- W6: the lock screen ----------

    @Test
    public void lockScreenServiceShowsTheStoredGifUntilATap() throws Exception {
        File gif = new File(app.getCacheDir(), "lock.gif");
        // The stored path is what the service and the activity read; an empty one would show
        // nothing.
        Files.write(gif.toPath(), new byte[]{'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, (byte) 0xff, 0, 0, 0, 0, 0,
                ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 'D', 1, 0, ';'});
        SpHelper.setScreenGifPath(app, gif.getAbsolutePath());
        // The START_LOCK_SCREEN action makes the service start LockScreenActivity.
        Robolectric.buildService(LockScreenService.class, new Intent("START_LOCK_SCREEN")).create().startCommand(0, 1);
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), shown.getComponent().getClassName());

        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class, shown).setup().get();
        // The content's first child is the root layout, and its second child the GIF view; a click
        // on the root finishes the activity.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ImageView gifView = (ImageView) root.getChildAt(1);
        await(() -> gifView.getDrawable() instanceof GifDrawable);
        assertFalse(activity.isFinishing());
        root.performClick();
        assertTrue(activity.isFinishing());
    }

    // ---------- rules ----------

    @Test
    public void pollIntervalIsAtLeastThirtySecondsAndBadInputGivesSixty() {
        AndroidWallPaperComponentModule module = AndroidWallPaperComponentModule.INSTANCE;
        // 10 is raised to the 30-second floor, " 45\n" is trimmed to 45, and "abc" falls back to
        // 60.
        module.setApiLoopTime(app, "10");
        assertEquals(30, WallpaperStorage.getApiPollIntervalSec(app));
        module.setApiLoopTime(app, " 45\n");
        assertEquals(45, WallpaperStorage.getApiPollIntervalSec(app));
        module.setApiLoopTime(app, "abc");
        assertEquals(60, WallpaperStorage.getApiPollIntervalSec(app));

        // The JS module follows the same rules: 5 becomes 30 and "x" becomes 60.
        wallpaper.component.AndroidWallPaperComponentModule js = new UniSDKInstance(app).bind(new wallpaper.component.AndroidWallPaperComponentModule());
        js.setApiLoopTime("5");
        assertEquals(30, WallpaperStorage.getApiPollIntervalSec(app));
        js.setApiLoopTime("x");
        assertEquals(60, WallpaperStorage.getApiPollIntervalSec(app));
    }

    @Test
    public void sessionComparesContentInPlaylistOrder() {
        WallpaperClip a = new WallpaperClip("https://v/a.mp4", false, "a");
        WallpaperClip b = new WallpaperClip("https://v/b.mp4", true, "b");
        ApiWallpaperSession session = new ApiWallpaperSession();
        ApiWallpaperData data = new ApiWallpaperData("sit", "https://v/g.mp4", List.of(a, b), List.of(), null, "r1");
        // An empty session equals nothing, not even the data it is about to take.
        assertFalse(session.contentEquals(data));
        session.updateFrom(data);
        // Padding around the posture and a blank fifth argument in place of null still compare
        // equal.
        assertTrue(session.contentEquals(new ApiWallpaperData(" sit ", "https://v/g.mp4", List.of(a, b), List.of(), " ", "r1")));
        // Swapped clips, a changed loop flag or a different last argument each make the content
        // differ.
        assertFalse(session.contentEquals(new ApiWallpaperData("sit", "https://v/g.mp4", List.of(b, a), List.of(), null, "r1")));
        assertFalse(session.contentEquals(new ApiWallpaperData("sit", "https://v/g.mp4",
                List.of(a, new WallpaperClip("https://v/b.mp4", false, "b")), List.of(), null, "r1")));
        assertFalse(session.contentEquals(new ApiWallpaperData("sit", "https://v/g.mp4", List.of(a, b), List.of(), null, "r2")));
        // updateFrom(null) keeps the current data, and only clear() empties the session.
        session.updateFrom(null);
        assertEquals(List.of(a, b), session.getData().getPlaylist());
        session.clear();
        assertFalse(session.contentEquals(data));
    }

    @Test
    public void emptinessChecksAnswerTrueForNullAndEmptyOnly() {
        assertTrue(com.example.wallpaper.helper.Utils.stringIsEmpty(null));
        assertTrue(com.example.wallpaper.helper.Utils.stringIsEmpty(""));
        assertFalse(com.example.wallpaper.helper.Utils.stringIsEmpty("a"));
        assertTrue(wallpaper.component.helper.Utils.stringIsEmpty(null));
        assertTrue(wallpaper.component.helper.Utils.stringIsEmpty(""));
        assertFalse(wallpaper.component.helper.Utils.stringIsEmpty("a"));
    }

    @Test
    public void petIdComesFromTheQueryOrAfterTheFirstEqualsSign() {
        PetIdParser parser = PetIdParser.INSTANCE;
        // The petId query parameter wins; without a query the text after the first '=' is trimmed,
        // and empty, missing or null input gives null.
        assertEquals("42", parser.fromLoopPath("https://h/loop?petId=42&x=1"));
        assertEquals("42", parser.fromLoopPath("abc= 42 "));
        assertNull(parser.fromLoopPath("x="));
        assertNull(parser.fromLoopPath("https://h/loop"));
        assertNull(parser.fromLoopPath("  "));
        assertNull(parser.fromLoopPath(null));
    }

    // ---------- helpers: the system's part for the wallpaper engine ----------

    /** Creates the service and its engine, attaches it, lays out a 1000x2000 surface and shows it. */
    private LiveWallpaperEngine startEngine() {
        // The service is created without binding; the engine it makes must still be attached by
        // hand below.
        service = Robolectric.buildService(LiveWallpaperService.class).create();
        LiveWallpaperEngine engine = (LiveWallpaperEngine) service.get().onCreateEngine();
        SurfaceHolder holder = engine.getSurfaceHolder();
        // The base engine expects a caller, normally set when it is attached; this one runs on the
        // main looper and ignores its messages.
        ReflectionHelpers.setField(engine, "mCaller", new HandlerCaller(app, Looper.getMainLooper(), message -> { }, true));
        engine.onCreate(holder);
        // A 1000x2000 frame puts the top/bottom double-tap split at y = 1000.
        holder.getSurfaceFrame().set(0, 0, 1000, 2000);
        engine.surfaceCreated(holder);
        screen(engine, true);
        return engine;
    }

    private void screen(LiveWallpaperEngine engine, boolean on) {
        // The power shadow backs WallpaperDisplayState.isDisplayOff, and mReportedVisible keeps
        // isVisible() in step with the visibility callback.
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(on);
        ReflectionHelpers.setField(engine, "mReportedVisible", on);
        engine.onVisibilityChanged(on);
    }

    private static void doubleTap(LiveWallpaperEngine engine, float y) {
        long t = SystemClock.uptimeMillis();
        // Two down/up pairs 150 ms apart at the same point make the GestureDetector report one
        // double tap.
        engine.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, y, 0));
        engine.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 500, y, 0));
        engine.onTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 500, y, 0));
        engine.onTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, 500, y, 0));
    }

    private static ExoPlayer player(LiveWallpaperEngine engine) {
        return ReflectionHelpers.getField(engine, "player");
    }

    /** The URI the engine's player was handed, or null with no player. */
    private static String playing(LiveWallpaperEngine engine) {
        ExoPlayer player = player(engine);
        // The URI of the current media item, as handed to the player.
        return player == null ? null : player.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    private void awaitPoll(LiveWallpaperEngine engine, int count) throws InterruptedException {
        // Waits for the count and for the engine to finish handling the reply, so later idles see
        // the rescheduled poll.
        await(() -> polls.get() == count && !(Boolean) ReflectionHelpers.getField(engine, "isAPIRunning"));
    }

    private String url(String path) {
        return server.url("/" + path).toString();
    }

    private String clip(String name, boolean loop) {
        return "{\"url\":\"" + url(name) + "\",\"loop\":" + loop + ",\"clipKey\":\"" + name + "\"}";
    }

    private static String poll(String generated, String playlist, String extras) {
        // The posture is padded so the tests can check it comes back trimmed.
        return "{\"code\":0,\"msg\":\"ok\",\"data\":{\"posture\":\" sit \",\"generatedVideoUrl\":\"" + generated
                + "\",\"playlist\":" + playlist + ",\"extraVideoUrls\":" + extras + ",\"mode\":\"auto\",\"recordId\":\"r1\"}}";
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Lets the network and background threads answer, running the main looper meanwhile. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about ten seconds of real time, before the final assertion
        // fails.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
