package com.example.wallpaper.sp;

import jx.l_2;

/**
 * Event name constants. Each value equals its constant name, so senders and receivers compare the
 * same strings.
 */
public final class Events {

    @l_2
    public static final String WALLPAPER_CHANGE = "WALLPAPER_CHANGE";

    @l_2
    public static final String WALLPAPER_CHANGE_API_TIME = "WALLPAPER_CHANGE_API_TIME";

    @l_2
    public static final String WALLPAPER_CHANGE_LOOP_PATH = "WALLPAPER_CHANGE_LOOP_PATH";

    @l_2
    public static final String WALLPAPER_CHANGE_TOUCH_ENABLED = "WALLPAPER_CHANGE_TOUCH_ENABLED";

    @l_2
    public static final String WALLPAPER_LOGOUT = "WALLPAPER_LOGOUT";

    @l_2
    public static final String WALLPAPER_REFRESH_FROM_API = "WALLPAPER_REFRESH_FROM_API";

    @l_2
    public static final Events INSTANCE = new Events();

    private Events() {}
}
