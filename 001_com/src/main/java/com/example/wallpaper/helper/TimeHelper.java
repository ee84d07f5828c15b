/*
 * Parses a possibly padded string to an int, logging the input and falling back to 60 when it
 * cannot be parsed.
 */
package com.example.wallpaper.helper;

import android.util.Log;

public final class TimeHelper {

    public static final TimeHelper INSTANCE = new TimeHelper();
    private static final String TAG = "TimeHelper";

    private TimeHelper() {
    }

    /**
     * Strips chars with code <= 32 (space and control characters) from both ends, then parses, so
     * " 30\n" gives 30; null, empty, "abc" or an out-of-int-range value throws, is logged and
     * returns 60.
     */
    public final int safeStringToInt(String time) {
        try {
            CharSequence charSequence = time;
            int startIndex = 0;
            int endIndex = charSequence.length() - 1;
            boolean startFound = false;
            // trim control characters and spaces from both ends
            while (startIndex <= endIndex) {
                // Reads forward until the first kept char, then switches to reading backward and
                // lowers endIndex until a kept char ends the range.
                int index = !startFound ? startIndex : endIndex;
                int charCode = charSequence.charAt(index);
                boolean matchChar = charCode <= 32;
                if (!startFound) {
                    if (!matchChar) {
                        startFound = true;
                    } else {
                        startIndex++;
                    }
                } else if (!matchChar) {
                    break;
                } else {
                    endIndex--;
                }
            }
            return Integer.parseInt(charSequence.subSequence(startIndex, endIndex + 1).toString());
        } catch (Exception e) {
            Log.e(TAG, "字符串转数字失败: " + time);
            return 60;
        }
    }
}
