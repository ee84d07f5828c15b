package com.example.wallpaper.model;

import bv.m0_2;
import bv.s1_2;

import cu.h0_2;
import cu.r0_2;

import java.util.Collection;
import java.util.List;

import jx.l_2;
import jx.m_2;

import pv.p0_2;

@s1_2({"SMAP\nApiWallpaperSession.kt\nKotlin\n*S Kotlin\n*F\n+ 1 ApiWallpaperSession.kt\ncom/example/wallpaper/model/ApiWallpaperSession\n+ 2 fake.kt\nkotlin/jvm/internal/FakeKt\n*L\n1#1,74:1\n1#2:75\n*E\n"})
public final class ApiWallpaperSession {
    @m_2
    private ApiWallpaperData data;

    @l_2
    private String lastPosture = "";

    // Null maps to "", as does any string that comes out empty after processing, so a null field
    // and a blank field compare as equal.
    private final String normalizeNullable(String str) {
        String string = null;
        if (str != null) {
            String trimmed = p0_2.b6(str).toString();
            if (trimmed.length() > 0) {
                string = trimmed;
            }
        }
        return string == null ? "" : string;
    }

    // Lists are compared in order, so the same clips in a different order are unequal. Each pair
    // of entries must match on url, clipKey and loop, with url and clipKey passed through
    // safeTrim.
    private final boolean playlistEquals(List<WallpaperClip> list, List<WallpaperClip> list2) {
        if (list == null) {
            list = h0_2.J();
        }
        if (list2 == null) {
            list2 = h0_2.J();
        }
        // The sizes are checked first, so the index loop never runs past either list.
        if (list.size() != list2.size()) {
            return false;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            WallpaperClip wallpaperClip = list.get(i);
            WallpaperClip wallpaperClip2 = r0_2.b3(list2, i);
            if (wallpaperClip2 == null) {
                return false;
            }
            if (!m0_2.g(safeTrim(wallpaperClip.getUrl()), safeTrim(wallpaperClip2.getUrl())) || !m0_2.g(safeTrim(wallpaperClip.getClipKey()), safeTrim(wallpaperClip2.getClipKey())) || wallpaperClip.getLoop() != wallpaperClip2.getLoop()) {
                return false;
            }
        }
        return true;
    }

    // Null becomes "", so a null field and an empty field compare as equal.
    private final String safeTrim(String str) {
        return str != null ? p0_2.b6(str).toString() : "";
    }

    private final boolean urlListEquals(List<String> list, List<String> list2) {
        if (list == null) {
            list = h0_2.J();
        }
        if (list2 == null) {
            list2 = h0_2.J();
        }
        if (list.size() != list2.size()) {
            return false;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (!m0_2.g(safeTrim(list.get(i)), safeTrim(r0_2.b3(list2, i)))) {
                return false;
            }
        }
        return true;
    }

    public final void clear() {
        this.lastPosture = "";
        this.data = null;
    }

    // This returns false when either side has no data, even if both are null. Any exception thrown
    // while comparing also counts as unequal instead of reaching the caller.
    public final boolean contentEquals(@m_2 ApiWallpaperData apiWallpaperData) {
        if (apiWallpaperData == null) {
            return false;
        }
        ApiWallpaperData apiWallpaperData2 = this.data;
        if (apiWallpaperData2 == null) {
            return false;
        }
        try {
            return m0_2.g(safeTrim(apiWallpaperData2.getPosture()), safeTrim(apiWallpaperData.getPosture())) && m0_2.g(safeTrim(apiWallpaperData2.getGeneratedVideoUrl()), safeTrim(apiWallpaperData.getGeneratedVideoUrl())) && m0_2.g(normalizeNullable(apiWallpaperData2.getMode()), normalizeNullable(apiWallpaperData.getMode())) && m0_2.g(normalizeNullable(apiWallpaperData2.getRecordId()), normalizeNullable(apiWallpaperData.getRecordId())) && urlListEquals(apiWallpaperData2.getExtraVideoUrls(), apiWallpaperData.getExtraVideoUrls()) && playlistEquals(apiWallpaperData2.getPlaylist(), apiWallpaperData.getPlaylist());
        } catch (Exception unused) {
            return false;
        }
    }

    @m_2
    public final ApiWallpaperData getData() {
        return this.data;
    }

    @l_2
    public final String getLastPosture() {
        return this.lastPosture;
    }

    // True only when data is set and its extra-URL collection is both non-null and non-empty.
    public final boolean hasTouchExtraUrls() {
        ApiWallpaperData apiWallpaperData = this.data;
        Collection<String> extraVideoUrls = apiWallpaperData != null ? apiWallpaperData.getExtraVideoUrls() : null;
        return !(extraVideoUrls == null || extraVideoUrls.isEmpty());
    }

    public final void updateFrom(@m_2 ApiWallpaperData apiWallpaperData) {
        // A null update is ignored, so the previous data and lastPosture are kept. Only clear()
        // resets them.
        if (apiWallpaperData == null) {
            return;
        }
        this.data = apiWallpaperData;
        this.lastPosture = safeTrim(apiWallpaperData.getPosture());
    }
}
