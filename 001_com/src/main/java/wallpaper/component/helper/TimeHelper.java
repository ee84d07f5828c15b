/*
 * Parses a trimmed integer string and returns 60 on any failure, including null or non-numeric
 * input.
 */
package wallpaper.component.helper;

import android.util.Log;

public class TimeHelper {
    private static final String TAG = "TimeHelper";

    public static int safeStringToInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            Log.e(TAG, "字符串转数字失败: " + value);
            return 60;
        }
    }

}
