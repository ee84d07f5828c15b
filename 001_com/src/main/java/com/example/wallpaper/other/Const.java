/*
 * Holds the app's string constants: the base address and two paths of a pet content API (upload
 * and latest), and the prefix and suffix used to name record files ending in ".aac".
 */
package com.example.wallpaper.other;

import org.jetbrains.annotations.NotNull;

public final class Const {

    @NotNull
    public static final Const INSTANCE = new Const();

    @NotNull
    public static final String PET_API_BASE = "https://petapi.example";

    @NotNull
    public static final String PATH_UPLOAD = "/api/pet/content/upload";

    @NotNull
    public static final String PATH_LATEST = "/api/pet/content/latest";

    @NotNull
    public static final String RECORD_FILE_PREFIX = "wallpaper_record_";

    @NotNull
    public static final String RECORD_FILE_SUFFIX = ".aac";

    /**
     * Private constructor, so INSTANCE is the only object of this class.
     */
    private Const() {}
}
