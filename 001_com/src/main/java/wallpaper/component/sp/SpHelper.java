/*
 * Static accessors over one private SharedPreferences file named WallpaperConfig. Each setter
 * writes a single key with apply(), which updates memory at once and writes to disk in the
 * background. Each getter returns a default when the key is absent. The screen GIF path is the
 * value LockScreenActivity and LockScreenService read to decide whether to show the overlay.
 */
package wallpaper.component.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SpHelper {

    private static final String TAG = "SpHelper";

    /**
     * Key names in the WallpaperConfig file. Each setter and getter pair below must use the same
     * field, or reads will miss the written value.
     */
    public static String WALLPAPER_API_TIME  = "WALLPAPER_API_TIME";
    public static String WALLPAPER_PET_ID  = "WALLPAPER_PET_ID";
    public static String WALLPAPER_GIF_PATH  = "WallPaperGifPath";
    public static String WALLPAPER_PLAYER_MODE  = "WALLPAPER_PLAYER_MODE";
    public static String SCREEN_GIF_PATH  = "ScreenPaperGifPath";
    /**
     * Stores the value as given, with no range check; getApiLoopTime returns it unchanged.
     */
    public static void  setApiLoopTime(Context  context , int time ) {
        Log.d(TAG, "setApiTime: time " + time);
        SharedPreferences.Editor edit = context.getSharedPreferences("WallpaperConfig", Context.MODE_PRIVATE).edit();
        edit.putInt(WALLPAPER_API_TIME, time).apply();
    }

    public static int  getApiLoopTime(Context context ) {
        SharedPreferences preferences = context.getSharedPreferences("WallpaperConfig", Context.MODE_PRIVATE);
        // Returns 60 until setApiLoopTime has been called once.
        return  preferences.getInt(WALLPAPER_API_TIME,60);
    }

    public static void  setPetId(Context  context , String id ) {
        Log.d(TAG, "setPetId: id " + id );
        SharedPreferences.Editor edit = context.getSharedPreferences("WallpaperConfig", Context.MODE_PRIVATE).edit();
        edit.putString(WALLPAPER_PET_ID, id).apply();
    }

    public static String getPetId(Context context ) {
        SharedPreferences preferences = context.getSharedPreferences("WallpaperConfig", Context.MODE_PRIVATE);
        // Returns "" when no id has been stored.
        return  preferences.getString(WALLPAPER_PET_ID,"");
    }

    public static void  setWallPaperGifPath(Context  context , String path ) {
        Log.d(TAG, "setWallPaperGifPath: path " + path );
        SharedPreferences.Editor edit = context.getSharedPreferences("WallpaperConfig", Context.MODE_PRIVATE).edit();
        edit.putString(WALLPAPER_GIF_PATH, path).apply();
    }

    public static String getWallPaperGifPath(Context context ) {
        SharedPreferences preferences = context.getSharedPreferences("WallpaperConfig", Context.MODE_PRIVATE);
        // Returns "" when unset, the same empty value the lock screen code tests for its own path.
        return  preferences.getString(WALLPAPER_GIF_PATH,"");
    }

    /**
     * Nothing is logged here, unlike the other setters.
     */
    public static void  setWallPaperMode(Context  context , String mode) {
        SharedPreferences.Editor edit = context.getSharedPreferences("WallpaperConfig", Context.MODE_PRIVATE).edit();
        edit.putString(WALLPAPER_PLAYER_MODE, mode).apply();
    }

    public static String getWallPaperMode(Context context ) {
        SharedPreferences preferences = context.getSharedPreferences("WallpaperConfig", Context.MODE_PRIVATE);
        String mode = preferences.getString(WALLPAPER_PLAYER_MODE, "auto");
        // Both an unset key and a stored "" come back as "auto", e.g. after
        // setWallPaperMode(context, "") the getter still returns "auto".
        return mode != null && !mode.isEmpty() ? mode : "auto";
    }

    /**
     * Passing null to putString removes the key, so after setScreenGifPath(context, null) the
     * getter returns "" and no lock screen is shown.
     */
    public static void  setScreenGifPath(Context  context , String path ) {
        Log.d(TAG, "setScreenGifPath: path " + path );
        SharedPreferences.Editor edit = context.getSharedPreferences("WallpaperConfig", Context.MODE_PRIVATE).edit();
        edit.putString(SCREEN_GIF_PATH, path).apply();
    }

    public static String getScreenGifPath(Context context ) {
        SharedPreferences preferences = context.getSharedPreferences("WallpaperConfig", Context.MODE_PRIVATE);
        // Never returns null for an absent key, so callers call isEmpty() on the result directly.
        return  preferences.getString(SCREEN_GIF_PATH,"");
    }
}
