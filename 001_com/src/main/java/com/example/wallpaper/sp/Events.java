/*
 * Defines string keys naming wallpaper events: a change, changes to the API poll time, the loop
 * path and the touch setting, a logout, and a refresh from the API. Each key's value equals its
 * constant name.
 */
package com.example.wallpaper.sp;

import org.jetbrains.annotations.NotNull;

public final class Events {

    @NotNull
    public static final String WALLPAPER_CHANGE = "WALLPAPER_CHANGE";

    @NotNull
    public static final String WALLPAPER_CHANGE_API_TIME = "WALLPAPER_CHANGE_API_TIME";

    @NotNull
    public static final String WALLPAPER_CHANGE_LOOP_PATH = "WALLPAPER_CHANGE_LOOP_PATH";

    @NotNull
    public static final String WALLPAPER_CHANGE_TOUCH_ENABLED = "WALLPAPER_CHANGE_TOUCH_ENABLED";

    @NotNull
    public static final String WALLPAPER_LOGOUT = "WALLPAPER_LOGOUT";

    @NotNull
    public static final String WALLPAPER_REFRESH_FROM_API = "WALLPAPER_REFRESH_FROM_API";

    @NotNull
    public static final Events INSTANCE = new Events();

    /**
     * Private constructor, so INSTANCE is the only object of this class.
     */
    private Events() {}
}
