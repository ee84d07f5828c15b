/*
 * Plays server-chosen or stored videos as a muted live wallpaper with ExoPlayer, and rebuilds the
 * player when the surface, visibility or playback errors require it. Surface and visibility
 * callbacks decide whether to rebind the existing player, pause it or rebuild it, and every
 * rebuild goes through playerReLoad, then applyPlayerLoad, then createPlayerAndLoad. Polling
 * follows a loop: triggerNextApiPoll posts apiRunnable, apiRunnable calls fetchWallpaperFromApi,
 * and a changed result goes through applyApiWallpaperData into startAutoPlayback, which plays a
 * playlist that handlePlaybackEnded advances. Main-thread EventBus string events change the path,
 * the poll interval, the poll URL, touch handling or login state, and double taps launch the host
 * app or cycle the touch videos. All of this shares the fields below, and delayed work runs on
 * mainHandler.
 */
package com.example.wallpaper.live;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.wallpaper.exo.ExoHelper;
import com.example.wallpaper.helper.Utils;
import com.example.wallpaper.helper.WallpaperLog;
import com.example.wallpaper.model.ApiWallpaperData;
import com.example.wallpaper.model.ApiWallpaperSession;
import com.example.wallpaper.model.WallpaperClip;
import com.example.wallpaper.sp.WallpaperStorage;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoSize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 动态壁纸服务的实际引擎类，负责处理所有画面的渲染和播放循环逻辑。
 * 继承自系统的 {@link WallpaperService.Engine}，实现了 {@link SurfaceHolder.Callback} 与事件总线的监听回调。
 */
public class LiveWallpaperEngine extends WallpaperService.Engine implements SurfaceHolder.Callback {

    /**
     * Base tag for every log helper; each helper appends its own suffix to it.
     */
    private static final String LOG_MODULE = "Engine";
    /**
     * The owning service; it supplies the application context for storage reads, the player, the
     * package manager and activity launches.
     */
    private final WallpaperService service;
    /**
     * Receives every touch event from onTouchEvent and calls back the two double-tap handlers.
     */
    private WallpaperGestureHandler gestureHandler;

    /** 主线程 Handler，用于投递延迟任务。 */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Null when no player exists; releasePlayer sets it back to null, so every use first checks it
     * or runs right after createPlayerAndLoad.
     */
    private ExoPlayer player;

    /** 等待执行的延迟加载/重建任务。 */
    @Nullable
    private Runnable pendingPlayerLoadTask;

    /** 轮询间隔（秒）。 */
    private static int apiPollIntervalSec = 60;

    /** 当前轮询地址。 */
    private String apiPollUrl = "";

    /** 当前播放路径。 */
    private String currentPlayPath = "";
    /** API 请求连续失败次数。 */
    private int failureCount = 0;
    /**
     * Holds the last applied API data. While getData() is null, shouldUseSessionPlayback is false
     * and automatic playback falls back to the stored path.
     */
    private final ApiWallpaperSession apiSession = new ApiWallpaperSession();
    /** 播放列表当前执行到的索引。 */
    private int playlistIndex = 0;
    /** 当前处于循环播放时为 true，允许双击切换。 */
    private boolean touchEligible = false;
    /** 用户触发双击后，暂时替换自动播放内容的手动覆盖标记。 */
    private boolean manualTouchOverride = false;
    /**
     * Position in buildTouchVideoList of the last manually chosen video, or -1 when none; used
     * only when currentPlayPath cannot be found in that list.
     */
    private int touchVideoIndex = -1;
    /** 是否正在请求接口。 */
    private boolean isAPIRunning = false;
    /** 播放器处于无法挽回的错误状态，需要重新构建。 */
    private boolean isPlayerInErrorState = false;
    /** 连续同类错误恢复次数过多后暂停本次恢复，避免 3 秒一次无限重建。 */
    private int consecutiveErrorRecoveryCount = 0;

    /* ================================================================================ */
    /* ================================= 生命周期 ===================================== */
    /* ================================================================================ */

    public LiveWallpaperEngine(WallpaperService service) {
        // The engine is an inner class of WallpaperService, so the enclosing service instance has
        // to be passed to the Engine constructor through this qualified super call.
        service.super();
        this.service = service;
        /* 监听 Surface 的创建、变化与销毁。 */
        getSurfaceHolder().addCallback(this);
        // The handler gets a supplier that returns the live surface frame height (0 without a
        // holder), plus separate callbacks for double taps at the top and at the bottom.
        gestureHandler = new WallpaperGestureHandler(service,
            () -> {
                SurfaceHolder holder = getSurfaceHolder();
                return holder == null ? 0 : holder.getSurfaceFrame().height();
            },
            new WallpaperGestureListener() {
            @Override
            public void onDoubleTapTop() {
                handleDoubleTapLaunchApp();
            }

            @Override
            public void onDoubleTapBottom() {
                handleDoubleTapSwitchVideo();
            }
        });
    }

    @Override
    public void onCreate(SurfaceHolder surfaceHolder) {
        // The order matters: logging is configured first, then the bus is registered, so events
        // posted from now on reach onMessageEvent.
        super.onCreate(surfaceHolder);
        /* 刷新日志配置。 */
        WallpaperLog.refresh(service.getApplicationContext());
        /* 注册事件总线，接收壁纸相关事件。 */
        EventBus.getDefault().register(this);
        // Touch delivery follows the stored flag from the start, before any gesture can arrive.
        syncTouchEventsEnabled();
        // So is the poll interval, which WALLPAPER_CHANGE_API_TIME reads again.
        apiPollIntervalSec = WallpaperStorage.getApiPollIntervalSec(service.getApplicationContext());
    }

    @Override
    public void onDestroy() {
        // Teardown runs in a fixed order: pending loads and all handler tasks go first, then
        // polling and the in-flight request stop, then the player is released, so no queued task
        // can touch a released player.
        log("onDestroy: ");
        // mainHandler belongs to this engine, so the removal after this call drops only its tasks.
        cancelPendingPlayerLoad();
        /* 移除所有待执行的延迟任务。 */
        mainHandler.removeCallbacksAndMessages(null);
        /* 停止轮询并取消进行中的请求。 */
        stopApiPolling();
        /* 释放播放器。 */
        releasePlayer();
        // Clear the per-engine playback and session state after the player is gone.
        currentPlayPath = "";
        apiSession.clear();
        pendingPlayerLoadTask = null;
        /* 注销事件总线。 */
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The superclass destroy runs last, after all engine resources are freed.
        super.onDestroy();
    }

    /* ================================================================================ */
    /* ================================= Surface 回调 ================================= */
    /* ================================================================================ */

    /**
     * Surface 创建时：播放器为空则恢复播放，播放器存在则重新绑定，处于错误状态则重建。
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Ask for a 32-bit RGBA surface before the player is bound to it.
        holder.setFormat(PixelFormat.RGBA_8888);
        log("surfaceCreated");

        // There are three cases: no player (start one from storage or the session), a healthy
        // player (rebind and resume), or a player in error (release it and rebuild).
        if (player == null) {

            /* 从存储读取上次的壁纸路径。 */
            String path = wallPaperPathFromSp();
            // An empty stored path means there is nothing to play, and player stays null.
            if (!TextUtils.isEmpty(path)) {
                log("surfaceCreated: 播放器为空，自动恢复播放");
                cancelPendingPlayerLoad();
                // A fresh surface resets the error budget, so onPlayerError again allows its two
                // delayed rebuilds.
                consecutiveErrorRecoveryCount = 0;
                // Session playback needs login, session data and no manual override; otherwise the
                // stored path loops.
                if (shouldUseSessionPlayback()) {
                    startAutoPlayback();
                } else {
                    // createPlayerAndLoad is called directly because player is null here, so
                    // nothing needs releasing.
                    createPlayerAndLoad(path, Player.REPEAT_MODE_ONE);
                }
            }
        } else {
            if (!isPlayerInErrorState) {
                // The existing player keeps its media and position; only the new surface is
                // attached.
                player.setVideoSurface(holder.getSurface());
                player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                player.setPlayWhenReady(true);
                log("surfaceCreated: 重新绑定 Surface 到现有播放器并恢复播放");
                return;
            }

            log("surfaceCreated: 播放器处于错误状态，重建");
            // releasePlayer also clears isPlayerInErrorState, so the rebuild starts from a clean
            // flag.
            releasePlayer();
            String path = wallPaperPathFromSp();
            if (!TextUtils.isEmpty(path)) {
                cancelPendingPlayerLoad();
                consecutiveErrorRecoveryCount = 0;
                if (shouldUseSessionPlayback()) {
                    startAutoPlayback();
                } else {
                    createPlayerAndLoad(path, Player.REPEAT_MODE_ONE);
                }
            }
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
        /* 尺寸变化时重新设置裁剪填充缩放模式。 */
        if (player != null) {
            player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        }
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        log("surfaceDestroyed");
        /* Surface 已销毁，取消待执行的加载任务并解除播放器与 Surface 的绑定。 */
        cancelPendingPlayerLoad();
        if (player != null) {
            // Detach the surface but keep the player alive; the next surfaceCreated or
            // onScreenVisible attaches a new surface.
            player.setVideoSurface(null);
            log("surfaceDestroyed: 显式解除播放器与 Surface 的绑定，释放底层句柄");
        }
    }

    /* ================================================================================ */
    /* ================================= 可见性与屏幕状态感知 ========================== */
    /* ================================================================================ */

    @Override
    public void onVisibilityChanged(boolean visible) {
        log("onVisibilityChanged ===" + visible);
        // There are three paths: visible after a long screen-off (full rebuild), visible after a
        // short one (onScreenVisible), and invisible with the display off (onScreenLock).
        if (visible) {
            /* 可见时先判断锁屏是否超过 10 分钟 */
            if (WallpaperDisplayState.isScreenOffTooLong()) {
                // Reset the lock timestamp so the long-off check does not fire again on the next
                // visibility change.
                WallpaperDisplayState.resetLockTime();
                log("锁屏超过10min，统一走重建恢复（避免解码器陈旧导致画面卡死）");
                // A long-off rebuild gets the full error budget again.
                consecutiveErrorRecoveryCount = 0;
                // Polling stopped at the lock starts again, as in onScreenVisible.
                if (isUserLoggedIn() && !isAPIRunning) {
                    triggerNextApiPoll(1000L);
                }
                // The rebuild runs whatever the current player state is; playerReLoad releases any
                // existing player first.
                if (shouldUseSessionPlayback()) {
                    startAutoPlayback();
                } else {
                    String path = wallPaperPathFromSp();
                    // An empty stored path makes playerReLoad return at once, leaving the current
                    // player untouched.
                    playerReLoad(path, Player.REPEAT_MODE_ONE);
                }
            } else {
                /* 未超过 10 分钟，尝试直接恢复播放 */
                log("未超过10min 尝试继续播放");
                onScreenVisible();
            }
        } else {
            // Becoming invisible with the display still on does nothing here, so the player keeps
            // playing and polling continues.
            if (WallpaperDisplayState.isDisplayOff(service)) {
                onScreenLock();
            }
        }
        // The superclass is told about the change after the engine has handled it.
        super.onVisibilityChanged(visible);
    }

    /**
     * 息屏时暂停播放并停止轮询。
     */
    private void onScreenLock() {
        log("真息屏不可见：开始");
        /* 记录息屏时间点，为下次亮屏时做超时判断提供基准。 */
        WallpaperDisplayState.onScreenClose();
        // A load still waiting on the handler would otherwise rebuild the player while the screen
        // is off.
        cancelPendingPlayerLoad();
        if (player != null) {
            /* 息屏期间保持 player 与 surface 绑定，仅暂停以省电。 */
            player.pause();
            log("真息屏不可见：播放器pause（省电）");
        }
        /* 停止轮询 */
        log("真息屏不可见：停止LoopApi");
        // A request still in flight is cancelled too; onScreenVisible restarts polling.
        stopApiPolling();
    }

    /**
     * 亮屏时恢复轮询与播放。
     */
    private void onScreenVisible() {
        // Drop any deferred load first, because this method picks its own recovery path below.
        cancelPendingPlayerLoad();
        // isAPIRunning is true only between the start of a fetch and its callback, so the skip
        // below happens only while a request is in flight. triggerNextApiPoll replaces any queued
        // poll with one due in 1 s.
        if (isUserLoggedIn() && !isAPIRunning) {
            log("亮屏激活：当前无活跃轮询，安排 1 秒后立即拉取");
            triggerNextApiPoll(1000L);
        } else if (!isUserLoggedIn()) {
            log("亮屏激活：未登录，跳过轮询");
        } else {
            log("亮屏激活：检测到后台已有定时任务在排队，跳过重置，保护原有周期");
        }

        // Polling is already scheduled before this return, so only playback waits for
        // surfaceCreated.
        if (!isSurfaceOk()) {
            log("恢复：Surface 未就绪，等 surfaceCreated 兜底");
            return;
        }

        // A missing or failed player is rebuilt; a healthy one is only rebound.
        if (player == null || isPlayerInErrorState) {
            log("恢复：Player 不可用，重建播放器");
            if (shouldUseSessionPlayback()) {
                startAutoPlayback();
            } else {
                String path = wallPaperPathFromSp();
                playerReLoad(path, Player.REPEAT_MODE_ONE);
            }
        } else {
            log("恢复：Player 存在，重新绑定 Surface 并恢复播放");
            player.setVideoSurface(getSurfaceHolder().getSurface());
            player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            player.setPlayWhenReady(true);
        }
    }

    /**
     * 停止轮询并取消进行中的请求。
     */
    private void stopApiPolling() {
        log("stopApiPolling");
        // Removes the queued poll by identity, which is why apiRunnable is a single final field.
        removeMsg(apiRunnable);
        WallPaperNetFetcher.cancelAllRequests();
        // Cleared so that the next triggerNextApiPoll or forced refresh can start a new fetch.
        isAPIRunning = false;
    }

    /* ================================================================================ */
    /* ================================= 核心播放引擎 ================================= */
    /* ================================================================================ */

    /**
     * 切换到指定路径的壁纸视频。
     *
     * @param path 要播放的路径
     */
    public void changeWallpaper(String path) {
        // Called for WALLPAPER_CHANGE. A new path resets the error budget and ends any manual
        // touch video, and the new path always loops.
        log("changeWallpaper: " + path);
        /* 触发壁纸变更时重置连续恢复计数。 */
        consecutiveErrorRecoveryCount = 0;
        manualTouchOverride = false;
        playerReLoad(path);
    }

    /**
     * 创建新的播放器，设置监听器并加载媒体源。
     *
     * @param path 要播放的路径
     * @param repeatMode 重复模式：0 播放一次，1 单视频循环播放
     */
    private void createPlayerAndLoad(String path, int repeatMode) {
        // Assigns player without releasing the old one, so callers must release it or know it is
        // null; both callers in this class do one or the other.
        if (TextUtils.isEmpty(path)) return;

        player = new ExoPlayer.Builder(service.getApplicationContext())
                .build();
        // A new player starts healthy; onPlayerError may set the flag again.
        isPlayerInErrorState = false;

        // The listener captures path, so currentPlayPath gets the path of this player only once it
        // reaches STATE_READY.
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                /* 播放器就绪：重新设置缩放模式并记录当前路径。 */
                if (state == Player.STATE_READY && player != null) {
                    player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                    currentPlayPath = path;
                    log("Player STATE_READY: " + currentPlayPath);
                }

                /* 播放结束。 */
                if (state == Player.STATE_ENDED) {
                    handlePlaybackEnded();
                }
            }

            @Override
            public void onPlayerError(@NonNull PlaybackException e) {
                // An IO error marks the player as failed without a rebuild here, so a later
                // surfaceCreated or screen-on rebuilds it. The format error's early return leaves
                // isPlayerInErrorState false, so those rebind the existing player instead.
                int ec = e.errorCode;
                WallpaperLog.e(LOG_MODULE, "onPlayerError: code=" + ec + " msg=" + e.getMessage());

                /* IO/网络类错误（2000~2999）走 API 轮询恢复，不做本地重试。 */
                if (ec >= 2000 && ec < 3000) {
                    log("IO/网络错误 (" + ec + ")，跳过恢复，等待 API 轮询");
                    isPlayerInErrorState = true;
                    return;
                }

                /* 格式不支持（3004）不走恢复。 */
                if (ec == PlaybackException.ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED) {
                    log("格式不支持 (" + ec + ")，跳过恢复");
                    return;
                }

                // From here on the player counts as failed, so surfaceCreated and onScreenVisible
                // rebuild it instead of rebinding it.
                isPlayerInErrorState = true;

                /* 连续重建超过 2 次时放弃恢复，等待下一次 surfaceCreated/亮屏事件。 */
                cancelPendingPlayerLoad();
                // Trace: the first error makes the count 1 and the second makes it 2, and each
                // schedules a rebuild; the third makes it 3 and gives up. A successful rebuild
                // does not reset the count; surfaceCreated, a long screen-off, changeWallpaper,
                // applyApiWallpaperData and logout do.
                consecutiveErrorRecoveryCount++;
                log("触发恢复流程 (" + ec + ")，连续重建恢复第 " + consecutiveErrorRecoveryCount + " 次，3 秒后重建");

                if (consecutiveErrorRecoveryCount > 2) {
                    log("已连续 " + consecutiveErrorRecoveryCount + " 次重建均失败，放弃重建，等待下次 surfaceCreated/亮屏");
                    return;
                }

                /* 3 秒后延迟重建。 */
                pendingPlayerLoadTask = () -> {
                    // Visibility is checked when the task runs, not when it was posted.
                    if (!isVisible()) {
                        log("延迟重建触发：当前已不可见，放弃本次重建，等待下一次亮屏自愈机制唤醒");
                        return;
                    }
                    if (shouldUseSessionPlayback()) {
                        startAutoPlayback();
                    } else {
                        playerReLoad(wallPaperPathFromSp());
                    }
                };
                // Kept in pendingPlayerLoadTask, so a later load or surface loss can cancel this
                // rebuild.
                postDelayed(pendingPlayerLoadTask, 3000L);
            }

            @Override
            public void onVideoSizeChanged(@NonNull VideoSize videoSize) {
                /* 视频尺寸确定后重新设置缩放模式并恢复播放。 */
                if (player != null) {
                    // The player is prepared with playWhenReady false, and this is where playback
                    // of a new load first starts, once the video size is known.
                    player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                    player.setPlayWhenReady(true);
                    log("onVideoSizeChanged: 视频尺寸已确定，恢复播放");
                }
            }
        });

        /* 禁用音轨。 */
        player.setTrackSelectionParameters(player.getTrackSelectionParameters().buildUpon().setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, true).build());

        // Callers have checked isSurfaceOk, except surfaceCreated, where the surface has just been
        // created.
        player.setVideoSurface(getSurfaceHolder().getSurface());
        player.setVolume(0f);

        player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        // The media source is built by ExoHelper from the parsed path; path may be a remote URL or
        // a local URI.
        MediaSource mediaSource = ExoHelper.buildCachedMediaSource(service.getApplicationContext(), Uri.parse(path));
        player.setMediaSource(mediaSource);
        // repeatMode is passed straight to setRepeatMode: 0 is REPEAT_MODE_OFF and 1 is
        // REPEAT_MODE_ONE. Only under REPEAT_MODE_OFF does the player reach STATE_ENDED, which
        // drives handlePlaybackEnded.
        player.setRepeatMode(repeatMode);
        // playWhenReady is kept false until onVideoSizeChanged turns it on.
        player.setPlayWhenReady(false);
        // prepare runs asynchronously; state changes and errors come back through the listener
        // above.
        player.prepare();
    }

    /** 以单视频循环方式重新加载。 */
    private void playerReLoad(@NonNull String path) {
        // Every caller of this overload wants single-video looping.
        playerReLoad(path, Player.REPEAT_MODE_ONE);
    }

    /**
     * 重新加载播放器；Surface 未就绪时延迟 2 秒后重试。
     *
     * @param path 要播放的路径
     * @param repeatMode 重复模式：0 播放一次，1 单视频循环播放
     */
    private void playerReLoad(@NonNull String path, int repeatMode) {
        // An empty path changes nothing, and the current player keeps playing.
        if (TextUtils.isEmpty(path)) return;

        /* 取消之前尚未执行的加载任务。 */
        cancelPendingPlayerLoad();

        /* 先记录要播放的路径。 */
        this.currentPlayPath = path;

        /* Surface 未就绪时延迟 2 秒再尝试加载。 */
        if (!isSurfaceOk()) {
            log("Surface 未就绪，延迟 2 秒后重试加载：" + path);
            pendingPlayerLoadTask = () -> applyPlayerLoad(path, repeatMode);
            postDelayed(pendingPlayerLoadTask, 2000L);
            return;
        }

        // The old player is freed before the new one is built.
        releasePlayer();

        applyPlayerLoad(path, repeatMode);
    }


    private boolean isUserLoggedIn() {
        // Read from storage on every call, so a logout or login elsewhere takes effect at the next
        // check.
        return WallpaperStorage.isLoggedIn(service.getApplicationContext());
    }

    /**
     * 检查当前 Surface 是否已就绪且可供渲染，用于在执行播放器加载前的安全校验。
     *
     * <ul>
     *   <li>Surface 句柄存在</li>
     *   <li>装载的 Surface 内容非空</li>
     *   <li>状态达到 Valid 可直接接纳数据绘制</li>
     * </ul>
     * @return true — Surface 可用；<br>
     *         false — Surface 尚未就绪或已被释放，应等待 {@code surfaceCreated()} 回调后再进行加载。
     */
    private boolean isSurfaceOk () {
        SurfaceHolder holder = getSurfaceHolder();
        return holder != null && holder.getSurface() != null && holder.getSurface().isValid();
    }

    /**
     * 检查当前播放器是否已创建并处于就绪状态。
     *
     * @return true — player 已创建且处于 STATE_READY；<br>
     *         false — player 为空或尚未就绪。
     */
    private boolean isPlayerIsReady () {
        if (player == null) return false;
        if (!player.getPlayWhenReady()) return false;
        return player.getPlaybackState() == Player.STATE_READY;
    }

    /* ================================================================================ */
    /* ================================= API 轮询拉取系统 ============================ */
    /* ================================================================================ */

    /* 普通轮询拉取。 */
    private void fetchWallpaperFromApi() {
        // The apiRunnable path: a request already in flight wins over a scheduled poll.
        fetchWallpaperFromApi(false);
    }

    /* 拉取接口数据；force 为 true 时取消进行中的请求并强制重新拉取。 */
    private void fetchWallpaperFromApi(boolean force) {
        // A forced refresh cancels the in-flight request and goes ahead; a normal poll just
        // returns.
        if (isAPIRunning) {
            if (!force) {
                /* 已有请求在运行，跳过本次。 */
                log("fetchWallpaperFromApi: 拦截，当前已有请求在后台运行");
                return;
            }
            /* 强制刷新：取消进行中的请求。 */
            logPoll("[刷新] 取消进行中的请求，强制重新拉取");
            WallPaperNetFetcher.cancelAllRequests();
            isAPIRunning = false;
        }
        // No poll is rescheduled on this or the next two early returns, so polling stays stopped
        // until something calls triggerNextApiPoll again.
        if (!isUserLoggedIn()) {
            logPoll("未登录，跳过轮询请求");
            isAPIRunning = false;
            return;
        }

        /* 息屏不可见不发送网络请求 */
        if (WallpaperDisplayState.isDisplayOff(service)) {
            log("屏幕已锁，停止本次轮询流程");
            isAPIRunning = false;
            return;
        }

        /* 每次请求前先读取最新的轮询地址。 */
        refreshApiPollUrl();
        if (TextUtils.isEmpty(apiPollUrl)) {
            isAPIRunning = false;
            logPoll("apiPollUrl 为空，等待 setApiLoopPath，不调度重试");
            return;
        }

        logPoll((force ? "[刷新] " : "") + "开始发起轮询 url=" + apiPollUrl);

        // Set before the asynchronous fetch, so apiRunnable and onScreenVisible see a request in
        // flight.
        isAPIRunning = true;
        WallPaperNetFetcher.fetch(apiPollUrl, new NetCallBack() {
            @Override
            public void onFailure() {
                isAPIRunning = false;
                logPoll("请求失败, 当前连续失败次数: " + failureCount);

                // failureCount is tested before it is incremented. The first and second failures
                // each retry after 10 s, and the third stops polling. The log above prints the
                // count before the increment. A success, a forced refresh or logout resets it.
                if (failureCount < 2) {
                    /* 未达到失败上限，10 秒后重试。 */
                    failureCount += 1;
                    // The retry comes 10 s later, not after the normal interval.
                    log("安排错误重试...");
                    triggerNextApiPoll(10000L);
                } else {
                    /* 达到失败上限，停止轮询，等待下一次亮屏时恢复。 */
                    log("连续失败达到上限，挂起轮询。等待下一次亮屏自愈机制唤醒");
                    // Also clears the flag and cancels requests; failureCount stays at 2, so the
                    // next failure after a restart stops polling again unless a success, a refresh
                    // or a logout has reset it.
                    stopApiPolling();
                }
            }

            @Override
            public void onSuccess(@NonNull ApiWallpaperData data) {
                // Any success resets the failure budget to two retries.
                failureCount = 0;
                isAPIRunning = false;

                // The posture value is trimmed and used only for the log line.
                String posture = data.getPosture() == null ? "" : data.getPosture().trim();

                logPoll("请求成功 posture=" + formatPosture(posture)
                        + " recordId=" + (data.getRecordId() != null ? data.getRecordId() : "(null)")
                        + (force ? " force=true" : ""));

                // The first result is always applied, since there is nothing to compare it with.
                if (apiSession.getData() == null) {
                    logPoll("session 为空，应用接口数据");
                    applyApiWallpaperData(data);
                    // The interval is in seconds; for example, 60 gives a delay of 60000 ms.
                    triggerNextApiPoll(apiPollIntervalSec * 1000L);
                    return;
                }

                boolean contentSame;
                try {
                    // If the comparison throws, the data counts as changed, so an error reapplies
                    // the data rather than skipping it.
                    contentSame = apiSession.contentEquals(data);
                } catch (Exception e) {
                    logPoll("contentEquals 异常，按内容变化处理: " + e.getMessage());
                    contentSame = false;
                }

                // Unchanged data leaves playback alone; only the next poll is scheduled.
                if (contentSame) {
                    if (force) {
                        logPoll("[刷新] 内容与当前相同，跳过重载");
                    } else {
                        logPoll("内容与当前相同，跳过重载");
                    }
                    triggerNextApiPoll(apiPollIntervalSec * 1000L);
                    return;
                }

                if (force) {
                    logPoll("[刷新] 内容变化，应用接口数据");
                } else {
                    logPoll("内容变化，更新 session 并重启自动播放");
                }
                // Changed data resets the touch and playlist state and restarts automatic playback
                // from the start.
                applyApiWallpaperData(data);
                triggerNextApiPoll(apiPollIntervalSec * 1000L);
            }
        });
    }

    /**
     * 从存储中刷新轮询地址。
     */
    private void refreshApiPollUrl() {
        // A null or empty stored value becomes "", so later isEmpty checks and comparisons never
        // see null.
        String url = WallpaperStorage.getApiPollUrl(service.getApplicationContext());
        log("refreshApiPollUrl: " + url);
        if (TextUtils.isEmpty(url)) url = "";
        apiPollUrl = url;
        if (!TextUtils.isEmpty(apiPollUrl)) {
            log("refreshApiPollUrl: apiPollUrl -> " + apiPollUrl);
        }
    }

    /**
     * 安排下一次轮询。<br>
     *
     * @param delayMs 延迟毫秒数
     */
    private void triggerNextApiPoll(long delayMs) {
        // Any queued poll is removed first, so at most one apiRunnable is ever waiting.
        removeMsg(apiRunnable);
        if (!isUserLoggedIn()) {
            logPoll("未登录，跳过轮询调度");
            isAPIRunning = false;
            return;
        }

        /* 调度前先读取最新的轮询地址。 */
        refreshApiPollUrl();
        if (TextUtils.isEmpty(apiPollUrl)) {
            logPoll("apiPollUrl 为空，跳过轮询调度");
            isAPIRunning = false;
            return;
        }

        // Nothing is scheduled while the display is off; onVisibilityChanged restarts polling
        // later.
        if (WallpaperDisplayState.isDisplayOff(service)) {
            log("触发轮询失败：检测到当前处于息屏状态，放弃本次任务调度");
            isAPIRunning = false;
            return;
        }

        log("调度轮询任务成功: 预计在 " + delayMs/1000f + " 秒后拉取接口");
        // apiRunnable checks the in-flight flag again when it runs.
        postDelayed(apiRunnable, delayMs);
    }

    private String wallPaperPathFromSp() {
        // Trimmed so that surrounding whitespace does not defeat the isEmpty and equals checks.
        return WallpaperStorage.getLivePath(service.getApplicationContext()).trim();
    }

    /* 轮询任务：拉取接口数据。 */
    private final Runnable apiRunnable = () -> {
        // A request in flight will schedule the next poll from its own callback, so this run
        // simply ends.
        if (isAPIRunning) {
            /* 已有请求在运行时跳过。 */
            return;
        }

        fetchWallpaperFromApi();
    };

    /* ================================================================================ */
    /* ================================= 延迟任务调度 ================================= */
    /* ================================================================================ */

    private void postDelayed(Runnable r, long delay) {
        // Every delayed task of the engine goes through this main-looper handler, which onDestroy
        // clears in one call.
        mainHandler.postDelayed(r, delay);
    }

    private void removeMsg(Runnable r) {
        // Handler removal matches by Runnable identity, so the exact posted instance must be
        // passed in.
        mainHandler.removeCallbacks(r);
    }

    /**
     * The deferred load or rebuild is tracked here so that it can be removed; only one is tracked
     * at a time.
     */
    private void cancelPendingPlayerLoad() {
        if (pendingPlayerLoadTask != null) {
            removeMsg(pendingPlayerLoadTask);
            pendingPlayerLoadTask = null;
        }
    }


    /**
     * Resets all session, polling, touch and error state before playing the stored path as a
     * single looping video.
     */
    private void handleLogout() {
        logPoll("[logout] 清理会话状态并播放默认壁纸");
        stopApiPolling();
        failureCount = 0;
        apiPollUrl = "";
        apiSession.clear();
        manualTouchOverride = false;
        touchVideoIndex = -1;
        playlistIndex = 0;
        touchEligible = false;
        consecutiveErrorRecoveryCount = 0;
        cancelPendingPlayerLoad();
        // Touch delivery is read again from storage.
        syncTouchEventsEnabled();

        String defaultPath = wallPaperPathFromSp();
        // If the stored path is not a valid live path, nothing reloads and the current player
        // keeps running.
        if (Utils.isValidLivePath(defaultPath)) {
            playerReLoad(defaultPath, Player.REPEAT_MODE_ONE);
        }
    }

    private void requestWallpaperRefreshFromApi() {
        if (!isUserLoggedIn()) {
            logPoll("[刷新] 未登录，跳过");
            return;
        }
        logPoll("[刷新] 强制刷新：取消排队轮询与进行中的请求");
        // The queued poll is removed and the failure count reset before fetching, so the refresh
        // neither runs twice nor inherits old failures.
        removeMsg(apiRunnable);
        failureCount = 0;
        fetchWallpaperFromApi(true);
    }

    /**
     * 在壁纸可见且 Surface 有效时，释放旧播放器并创建新播放器加载视频。
     */
    private void applyPlayerLoad(@NonNull String path, int repeatMode) {
        // An empty path leaves everything as it is.
        if (TextUtils.isEmpty(path)) return;

        // A deferred task that fires while the wallpaper is hidden changes nothing; the existing
        // player stays as it is.
        if (!isVisible()) {
            log("applyPlayerLoad: 当前壁纸已不可见，拦截延迟加载任务，防止后台盲目渲染");
            return;
        }

        if (!isSurfaceOk()) {
            log("applyPlayerLoad: Surface 仍无效，保持 pending");
            return;
        }

        // The player is released only when one exists; createPlayerAndLoad then builds a new one.
        if (player != null) {
            releasePlayer();
        }

        createPlayerAndLoad(path, repeatMode);
    }

    private void releasePlayer() {
        if (player != null) {
            // Playback stops before release, so nothing plays in the moment between the two calls.
            player.setPlayWhenReady(false);
            player.release();
            log("releasePlayer: release ");
            // The field is set to null, so listener callbacks and later checks treat the player as
            // gone.
            player = null;
            currentPlayPath = "";
        }
        // The flag is cleared even when there was no player, so a rebuild path never starts out
        // marked as failed.
        isPlayerInErrorState = false;
    }

    /* ================================== 事件处理 ==================================== */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        // Events are plain strings handled on the main thread; null, empty or unknown strings are
        // ignored.
        if (event == null || event.isEmpty()) {
            log("onMessageEvent: event isEmpty");
            return;
        }
        log("onMessageEvent: " + event);
        switch (event) {
            case "WALLPAPER_CHANGE_API_TIME":
                // The new interval is used from the next scheduled poll; a poll already queued
                // keeps its old delay.
                apiPollIntervalSec = WallpaperStorage.getApiPollIntervalSec(service.getApplicationContext());
                log("onMessageEvent: WALLPAPER_CHANGE_API_TIME -> " + apiPollIntervalSec);
                break;
            case "WALLPAPER_CHANGE": {
                String newPath = wallPaperPathFromSp();
                // The new stored path must pass isValidLivePath before anything changes.
                if (!Utils.isValidLivePath(newPath)) {
                    log("新壁纸url 不合法");
                    break;
                }
                log("onMessageEvent: WALLPAPER_CHANGE newPath= " + newPath);
                // Reload is skipped only when the path matches and the player is actually playing;
                // a paused player with the same path is reloaded.
                if (newPath.equals(currentPlayPath) && isPlaying()) {
                    log("CHANGE 同路径且正在播，跳过 changeWallpaper");
                    break;
                }
                manualTouchOverride = false;
                changeWallpaper(newPath);
                break;
            }
            case "WALLPAPER_CHANGE_LOOP_PATH":
                // isNeedReloadApiPollUrl stores the new URL as a side effect. Because of the &&,
                // it is not called when the user is logged out.
                if (isUserLoggedIn() && isNeedReloadApiPollUrl()) {
                    log("新老API地址不一样刷新");
                    // The first poll on the new URL runs after 10 s.
                    triggerNextApiPoll(10000L);
                } else {
                    log("新老API地址一样直接return");
                }
                log("onMessageEvent: WALLPAPER_CHANGE_LOOP_PATH, apiPollUrl=" + apiPollUrl);
                break;
            case "WALLPAPER_REFRESH_FROM_API":
                requestWallpaperRefreshFromApi();
                break;
            case "WALLPAPER_CHANGE_TOUCH_ENABLED":
                syncTouchEventsEnabled();
                break;
            case "WALLPAPER_LOGOUT":
                handleLogout();
                break;
            default:
                break;
        }
    }

    private boolean isNeedReloadApiPollUrl() {
        // Compares the stored URL with the cached one; for example, a cached "" and a stored
        // non-empty URL gives true and updates the cache.
        String oldApiPollUrl = apiPollUrl;
        String apiPollUrlNow = WallpaperStorage.getApiPollUrl(service.getApplicationContext());
        if (!apiPollUrlNow.equals(oldApiPollUrl)) {
            apiPollUrl = apiPollUrlNow;
            return true;
        }
        return false;
    }

    /**
     * The log helpers share LOG_MODULE, and the suffixed variants group the lines about polling,
     * storage, playback and touch.
     */
    private void log(String msg) {
        WallpaperLog.d(LOG_MODULE, msg);
    }

    private void logPoll(String msg) {
        WallpaperLog.d(LOG_MODULE + "/轮询", msg);
    }

    private void logStore(String msg) {
        WallpaperLog.d(LOG_MODULE + "/存储", msg);
    }

    private void logPlay(String msg) {
        WallpaperLog.d(LOG_MODULE + "/播放", msg);
    }

    private void logTouch(String msg) {
        WallpaperLog.d(LOG_MODULE + "/触摸", msg);
    }

    private boolean isPlaying() {
        // ExoPlayer's isPlaying is false while the player is paused, buffering or ended.
        return player != null && player.isPlaying();
    }

    private boolean shouldUseSessionPlayback() {
        // A manual touch video turns this off, so a rebuild during one reloads the stored path
        // instead of the session.
        return isUserLoggedIn() && apiSession.getData() != null && !manualTouchOverride;
    }

    private void applyApiWallpaperData(@NonNull ApiWallpaperData data) {
        // Applying new data resets the error budget and all playlist and touch state before the
        // session is used.
        consecutiveErrorRecoveryCount = 0;
        apiSession.updateFrom(data);
        manualTouchOverride = false;
        touchVideoIndex = -1;
        playlistIndex = 0;
        touchEligible = false;

        String generatedUrl = data.getGeneratedVideoUrl() == null ? "" : data.getGeneratedVideoUrl().trim();
        // Only a valid generated URL is written to storage, and that stored value is what the
        // non-session paths play.
        if (Utils.isValidLivePath(generatedUrl)) {
            logStore("setLivePath url=" + generatedUrl);
            WallpaperStorage.setLivePath(service, generatedUrl);
        } else {
            logStore("generatedVideoUrl 为空，跳过 setLivePath");
        }

        // The extra-URL count is used only for logging.
        int extraCount = data.getExtraVideoUrls() != null ? data.getExtraVideoUrls().size() : 0;
        logPlay("autoSource=" + describeAutoSource(data) + " extraTouch=" + extraCount);
        startAutoPlayback();
    }

    /**
     * Starts automatic playback from the beginning: without a session the stored path loops,
     * otherwise the playlist is played from index 0, and the generated URL is used when the
     * playlist is empty.
     */
    private void startAutoPlayback() {
        manualTouchOverride = false;
        touchVideoIndex = -1;
        playlistIndex = 0;

        ApiWallpaperData data = apiSession.getData();
        if (data == null) {
            String path = wallPaperPathFromSp();
            if (!TextUtils.isEmpty(path)) {
                // With no session, buildTouchVideoList is empty, so a double tap still does
                // nothing even though this flag is set.
                touchEligible = true;
                playerReLoad(path, Player.REPEAT_MODE_ONE);
            }
            return;
        }

        List<WallpaperClip> playlist = data.getPlaylist();
        if (playlist != null && !playlist.isEmpty()) {
            // Set false until playPlaylistClipAt decides per clip.
            touchEligible = false;
            logPlay("start playlist index=0 size=" + playlist.size());
            playPlaylistClipAt(playlistIndex);
            return;
        }

        logPlay("playlist empty, use generatedVideoUrl");
        String url = data.getGeneratedVideoUrl() == null ? "" : data.getGeneratedVideoUrl().trim();
        // An invalid generated URL starts nothing, and the current player keeps running.
        if (Utils.isValidLivePath(url)) {
            touchEligible = true;
            logPlay("start generatedVideoUrl loop=true touchEligible=true");
            playerReLoad(url, Player.REPEAT_MODE_ONE);
        }
    }

    /**
     * Plays one playlist clip. A missing playlist, an index past the end, a null clip or an
     * invalid URL all fall back to the generated URL on a loop. Negative indexes are not checked;
     * callers pass 0 or the current index plus 1.
     */
    private void playPlaylistClipAt(int index) {
        ApiWallpaperData data = apiSession.getData();
        if (data == null) return;
        List<WallpaperClip> playlist = data.getPlaylist();
        if (playlist == null || playlist.isEmpty()) {
            logPlay("playlist empty at index=" + index + ", fallback generatedVideoUrl");
            fallbackToGeneratedLoop();
            return;
        }
        if (index >= playlist.size()) {
            fallbackToGeneratedLoop();
            return;
        }
        WallpaperClip clip = playlist.get(index);
        if (clip == null) {
            logPlay("playlist[" + index + "] clip is null, fallback");
            fallbackToGeneratedLoop();
            return;
        }
        String url = clip.getUrl() == null ? "" : clip.getUrl().trim();
        // playlistIndex is set before the URL check, so it still points at this clip when the
        // fallback runs.
        playlistIndex = index;
        if (!Utils.isValidLivePath(url)) {
            logPlay("playlist[" + index + "] url invalid, fallback");
            fallbackToGeneratedLoop();
            return;
        }
        // A looping clip never reaches STATE_ENDED, so the chain stops at it, and a double tap may
        // switch away from it.
        if (clip.getLoop()) {
            touchEligible = true;
            logPlay("playlist[" + index + "] loop=true touchEligible=true url=" + url);
            playerReLoad(url, Player.REPEAT_MODE_ONE);
        } else {
            touchEligible = false;
            logPlay("playlist[" + index + "] loop=false touchEligible=false url=" + url);
            playerReLoad(url, Player.REPEAT_MODE_OFF);
        }
    }

    private void fallbackToGeneratedLoop() {
        ApiWallpaperData data = apiSession.getData();
        // The session's generated URL is preferred; with no session, or a session without one, the
        // stored path is used. For example, a session whose generated URL is null falls back to
        // storage.
        String url = data != null && data.getGeneratedVideoUrl() != null
                ? data.getGeneratedVideoUrl().trim()
                : wallPaperPathFromSp();
        // An invalid URL leaves the current player as it is.
        if (Utils.isValidLivePath(url)) {
            touchEligible = true;
            logPlay("fallback generatedVideoUrl loop=true touchEligible=true");
            playerReLoad(url, Player.REPEAT_MODE_ONE);
        }
    }

    private void handlePlaybackEnded() {
        // When a manual touch video ends, automatic playback restarts from the beginning.
        if (manualTouchOverride) {
            log("touch video ended, resume auto playback");
            manualTouchOverride = false;
            touchVideoIndex = -1;
            startAutoPlayback();
            return;
        }

        ApiWallpaperData data = apiSession.getData();
        if (data == null) {
            return;
        }

        List<WallpaperClip> playlist = data.getPlaylist();
        if (playlist == null || playlist.isEmpty()) {
            logPlay("playback ended, playlist empty, skip chain");
            return;
        }

        // playlistIndex is set by playPlaylistClipAt only after its bounds check, and
        // applyApiWallpaperData resets it to 0 whenever the session changes.
        WallpaperClip current = playlist.get(playlistIndex);
        if (current == null) {
            fallbackToGeneratedLoop();
            return;
        }

        if (current.getLoop()) {
            return;
        }

        // Trace: with three one-shot clips, clip 0 ends and clip 1 plays, clip 1 ends and clip 2
        // plays, and clip 2 ends with nextIndex 3 ≥ 3, so the generated URL loops.
        int nextIndex = playlistIndex + 1;
        if (nextIndex >= playlist.size()) {
            fallbackToGeneratedLoop();
            return;
        }

        playPlaylistClipAt(nextIndex);
    }

    /**
     * Used only for logging: reports the playlist size, the generated URL, or none.
     */
    private String describeAutoSource(ApiWallpaperData data) {
        if (data == null) {
            return "none";
        }
        List<WallpaperClip> playlist = data.getPlaylist();
        if (playlist != null && !playlist.isEmpty()) {
            return "playlist(" + playlist.size() + ")";
        }
        String generatedVideoUrl = data.getGeneratedVideoUrl() == null ? "" : data.getGeneratedVideoUrl().trim();
        return TextUtils.isEmpty(generatedVideoUrl) ? "none" : "generatedVideoUrl";
    }

    private String formatPosture(String posture) {
        return TextUtils.isEmpty(posture) ? "(empty)" : posture;
    }

    private void syncTouchEventsEnabled() {
        boolean enabled = WallpaperStorage.getTouchEnabled(service.getApplicationContext());
        // Engine.setTouchEventsEnabled controls whether onTouchEvent receives events at all.
        setTouchEventsEnabled(enabled);
        logTouch("syncTouchEventsEnabled: " + enabled);
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        // The superclass handling runs first, and every event is then passed to the gesture
        // handler.
        super.onTouchEvent(event);
        gestureHandler.onTouchEvent(event);
    }

    /**
     * All three gates must pass: touch enabled in storage, a looping video playing, and extra URLs
     * in the session.
     */
    public void handleDoubleTapSwitchVideo() {
        if (!WallpaperStorage.getTouchEnabled(service.getApplicationContext())) {
            logTouch("touch disabled (MMKV)");
            return;
        }
        if (!touchEligible) {
            logTouch("not touch eligible yet");
            return;
        }
        if (!apiSession.hasTouchExtraUrls()) {
            logTouch("no extra video urls in session");
            return;
        }
        switchToNextTouchVideo();
    }

    public void handleDoubleTapLaunchApp() {
        if (!WallpaperStorage.getTouchEnabled(service.getApplicationContext())) {
            logTouch("touch disabled (MMKV)");
            return;
        }
        // Launching the app needs the stored touch flag and a logged-in user.
        if (!isUserLoggedIn()) {
            logTouch("not logged in, skip launch app");
            return;
        }

        String packageName = service.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            logTouch("packageName empty, skip launch app");
            return;
        }
        try {
            // The launcher intent of the wallpaper's own package; it is null when the package has
            // no launcher activity.
            Intent intent = service.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                service.startActivity(intent);
                logTouch("launch host app: " + packageName);
            } else {
                logTouch("launch intent is null for " + packageName);
            }
        } catch (Exception e) {
            logTouch("launch app failed: " + e.getMessage());
        }
    }

    private void switchToNextTouchVideo() {
        List<String> urls = buildTouchVideoList();
        // With zero or one URL there is nothing to switch to.
        if (urls.size() <= 1) {
            logTouch("only one url in touch list, skip");
            return;
        }

        // currentPlayPath is empty between a release and STATE_READY, so the last manual index is
        // used next, and 0 if neither is known.
        int currentIndex = findTouchUrlIndex(urls, currentPlayPath);
        if (currentIndex < 0 && touchVideoIndex >= 0) {
            currentIndex = touchVideoIndex;
        }
        if (currentIndex < 0) {
            currentIndex = 0;
        }

        // Wraps around; for example, urls [generated, extra1, extra2] with extra2 playing gives (2
        // + 1) % 3 = 0, back to the generated URL.
        touchVideoIndex = (currentIndex + 1) % urls.size();
        String nextUrl = urls.get(touchVideoIndex);
        logTouch("switch index " + currentIndex + " -> " + touchVideoIndex + " url=" + nextUrl);
        // The override keeps session-driven restarts from replacing the chosen video until
        // autoplay resumes, a poll applies new data, or logout runs.
        manualTouchOverride = true;
        playerReLoad(nextUrl, Player.REPEAT_MODE_ONE);
    }

    private List<String> buildTouchVideoList() {
        // No session gives an empty list, which switchToNextTouchVideo treats as nothing to
        // switch.
        ApiWallpaperData data = apiSession.getData();
        if (data == null) {
            return Collections.emptyList();
        }
        List<String> urls = new ArrayList<>();
        // Builds the list with the generated URL first, then each valid extra URL not already
        // present. The URLs are stored as given, without trimming.
        if (Utils.isValidLivePath(data.getGeneratedVideoUrl())) {
            urls.add(data.getGeneratedVideoUrl());
        }
        if (data.getExtraVideoUrls() != null) {
            for (String url : data.getExtraVideoUrls()) {
                if (Utils.isValidLivePath(url) && !urls.contains(url)) {
                    urls.add(url);
                }
            }
        }
        return urls;
    }

    private int findTouchUrlIndex(List<String> urls, String currentUrl) {
        // Returns -1 for an empty path or no match; otherwise the first index whose trimmed URL
        // equals the trimmed path.
        if (TextUtils.isEmpty(currentUrl)) {
            return -1;
        }
        String normalized = currentUrl.trim();
        for (int i = 0; i < urls.size(); i++) {
            if (normalized.equals(urls.get(i).trim())) {
                return i;
            }
        }
        return -1;
    }
}
