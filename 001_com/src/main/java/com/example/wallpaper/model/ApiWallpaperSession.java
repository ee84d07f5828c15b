/*
 * Keeps the wallpaper data most recently applied, together with its trimmed posture, and compares
 * new data against it so a caller can tell whether the content changed. updateFrom sets both
 * fields together, and clear empties both. contentEquals goes through the private helpers, which
 * trim strings and treat null strings or lists as empty. Because of that, a difference only in
 * surrounding whitespace, or null against empty, does not count as a change.
 */
package com.example.wallpaper.model;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.CollectionsKt;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.text.StringsKt;

public final class ApiWallpaperSession {
    @Nullable
    private ApiWallpaperData data;

    @NotNull
    private String lastPosture = "";

    /**
     * Trims the value and maps null or an empty result to "", so null, "" and "  " all give "" and
     * compare equal.
     */
    private final String normalizeNullable(String str) {
        String string = null;
        if (str != null) {
            String trimmed = StringsKt.trim(str).toString();
            if (trimmed.length() > 0) {
                string = trimmed;
            }
        }
        return string == null ? "" : string;
    }

    /**
     * Compares clips position by position on trimmed url, trimmed clipKey and loop. Order matters,
     * so the same clips in another order count as different. A null list acts as an empty one, so
     * null equals an empty list.
     */
    private final boolean playlistEquals(List<WallpaperClip> list, List<WallpaperClip> otherList) {
        if (list == null) {
            list = CollectionsKt.emptyList();
        }
        if (otherList == null) {
            otherList = CollectionsKt.emptyList();
        }
        if (list.size() != otherList.size()) {
            return false;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            WallpaperClip clip = list.get(i);
            WallpaperClip otherClip = CollectionsKt.getOrNull(otherList, i);
            if (otherClip == null) {
                return false;
            }
            if (!Intrinsics.areEqual(safeTrim(clip.getUrl()), safeTrim(otherClip.getUrl())) || !Intrinsics.areEqual(safeTrim(clip.getClipKey()), safeTrim(otherClip.getClipKey())) || clip.getLoop() != otherClip.getLoop()) {
                return false;
            }
        }
        return true;
    }

    private final String safeTrim(String str) {
        return str != null ? StringsKt.trim(str).toString() : "";
    }

    private final boolean urlListEquals(List<String> list, List<String> otherList) {
        if (list == null) {
            list = CollectionsKt.emptyList();
        }
        if (otherList == null) {
            otherList = CollectionsKt.emptyList();
        }
        if (list.size() != otherList.size()) {
            return false;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (!Intrinsics.areEqual(safeTrim(list.get(i)), safeTrim(CollectionsKt.getOrNull(otherList, i)))) {
                return false;
            }
        }
        return true;
    }

    public final void clear() {
        this.lastPosture = "";
        this.data = null;
    }

    /**
     * Gives false when either side is null, so nothing matches after clear or before the first
     * updateFrom. Posture, generatedVideoUrl, mode, recordId, extraVideoUrls and playlist must all
     * agree after trimming, and an exception thrown while reading them also gives false.
     */
    public final boolean contentEquals(@Nullable ApiWallpaperData other) {
        if (other == null) {
            return false;
        }
        ApiWallpaperData current = this.data;
        if (current == null) {
            return false;
        }
        try {
            return Intrinsics.areEqual(safeTrim(current.getPosture()), safeTrim(other.getPosture())) && Intrinsics.areEqual(safeTrim(current.getGeneratedVideoUrl()), safeTrim(other.getGeneratedVideoUrl())) && Intrinsics.areEqual(normalizeNullable(current.getMode()), normalizeNullable(other.getMode())) && Intrinsics.areEqual(normalizeNullable(current.getRecordId()), normalizeNullable(other.getRecordId())) && urlListEquals(current.getExtraVideoUrls(), other.getExtraVideoUrls()) && playlistEquals(current.getPlaylist(), other.getPlaylist());
        } catch (Exception unused) {
            return false;
        }
    }

    @Nullable
    public final ApiWallpaperData getData() {
        return this.data;
    }

    @NotNull
    public final String getLastPosture() {
        return this.lastPosture;
    }

    /**
     * True only when data is set and its extraVideoUrls list is non-null and non-empty.
     */
    public final boolean hasTouchExtraUrls() {
        ApiWallpaperData apiWallpaperData = this.data;
        Collection<String> extraVideoUrls = apiWallpaperData != null ? apiWallpaperData.getExtraVideoUrls() : null;
        return !(extraVideoUrls == null || extraVideoUrls.isEmpty());
    }

    /**
     * A null argument leaves the earlier data and posture in place instead of clearing them.
     */
    public final void updateFrom(@Nullable ApiWallpaperData apiWallpaperData) {
        if (apiWallpaperData == null) {
            return;
        }
        this.data = apiWallpaperData;
        this.lastPosture = safeTrim(apiWallpaperData.getPosture());
    }
}
