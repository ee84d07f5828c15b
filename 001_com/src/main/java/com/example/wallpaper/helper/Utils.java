/*
 * Null-tolerant string helpers, used to decide whether a path is an HTTP or HTTPS address.
 */
package com.example.wallpaper.helper;

import kotlin.text.StringsKt;

public final class Utils {
    public static final Utils INSTANCE = new Utils();

    private Utils() {
    }

    public static final boolean stringIsEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static final String trimOrEmpty(String str) {
        // Null becomes ""; otherwise Kotlin trim removes leading and trailing whitespace.
        String jvmTrim = (str != null ? StringsKt.trim(str).toString() : null);
        return jvmTrim != null ? jvmTrim : "";
    }

    public static final boolean isValidLivePath(String pathName) {
        String trimOrEmptyPathName = trimOrEmpty(pathName);
        boolean isEmpty = trimOrEmptyPathName.length() == 0;
        if (!isEmpty) {
            return StringsKt.startsWith(trimOrEmptyPathName, "http://", false) || StringsKt.startsWith(trimOrEmptyPathName, "https://", false);
        } else {
            return false;
        }
    }
}
