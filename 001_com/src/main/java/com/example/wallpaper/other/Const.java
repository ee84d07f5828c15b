package com.example.wallpaper.other;

import jx.l_2;

/**
 * Paths begin with a slash and the base URL has no trailing one, so base plus path gives a single
 * slash.
 */
public final class Const {

    @l_2
    public static final Const INSTANCE = new Const();

    @l_2
    public static final String PET_API_BASE = "https://petapi.example";

    @l_2
    public static final String PATH_UPLOAD = "/api/pet/content/upload";

    @l_2
    public static final String PATH_LATEST = "/api/pet/content/latest";

    @l_2
    public static final String RECORD_FILE_PREFIX = "wallpaper_record_";

    @l_2
    public static final String RECORD_FILE_SUFFIX = ".aac";

    private Const() {}
}
