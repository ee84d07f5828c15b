package com.example.wallpaper.helper;

import text.Strings;
import text.Text;

public final class Utils {
    public static final Utils INSTANCE = new Utils();

    private Utils() {
    }

    public static final boolean stringIsEmpty(String str) {
        return !(str == null || str.length() == 0);
    }

    /**
     * Never returns null; null input gives an empty string.
     */
    public static final String trimOrEmpty(String str) {
        String jvmTrim = (str != null ? Text.trim(str).toString() : null);
        return jvmTrim != null ? jvmTrim : "";
    }

    public static final boolean isValidLivePath(String pathName) {
        String trimOrEmptyPathName = trimOrEmpty(pathName);
        boolean isEmpty = trimOrEmptyPathName.length() == 0;
        if (!isEmpty) {
            return Strings.startsWith(trimOrEmptyPathName, "http://", false, 2, null) || Strings.startsWith(trimOrEmptyPathName, "https://", false, 2, null);
        } else {
            return false;
        }
    }
}
