/*
 * Extracts a pet id from a loop path string, first as its petId query parameter and otherwise as
 * the text after its first '='.
 */
package com.example.wallpaper.net;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.text.StringsKt;

public final class PetIdParser {

    @NotNull
    public static final PetIdParser INSTANCE = new PetIdParser();

    private PetIdParser() {
    }

    /**
     * Blank or null input gives null, and a parse exception falls through to the fallback. For
     * "x?foo=5&y=6" there is no petId parameter, so the fallback returns "5&y=6". For "a=" the
     * result is null, because '=' is the last character.
     */
    @Nullable
    public final String fromLoopPath(@Nullable String loopPath) {
        if (loopPath == null || StringsKt.isBlank(loopPath)) {
            return null;
        }
        try {
            String queryParameter = Uri.parse(StringsKt.trim(loopPath).toString()).getQueryParameter("petId");
            if (queryParameter != null && !StringsKt.isBlank(queryParameter)) {
                return queryParameter;
            }
        } catch (Exception unused) {
        }
        // Fallback: take everything after the first '='.
        int index = StringsKt.indexOf(loopPath, '=', 0, false);
        if (index >= 0 && index < loopPath.length() - 1) {
            String tail = loopPath.substring(index + 1);
            Intrinsics.checkNotNullExpressionValue(tail, "substring(...)");
            String trimmed = StringsKt.trim(tail).toString();
            if (trimmed.length() > 0) {
                return trimmed;
            }
        }
        return null;
    }
}
