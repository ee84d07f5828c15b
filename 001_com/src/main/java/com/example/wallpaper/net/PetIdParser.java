package com.example.wallpaper.net;

import android.net.Uri;

import bv.m0_2;

import jx.l_2;
import jx.m_2;

import pv.p0_2;

public final class PetIdParser {

    @l_2
    public static final PetIdParser INSTANCE = new PetIdParser();

    private PetIdParser() {
    }

    /**
     * The petId query parameter is tried first. For "loop?petId=42" it gives "42", and for
     * "abc=42" the fallback gives "42".
     */
    @m_2
    public final String fromLoopPath(@m_2 String loopPath) {
        if (loopPath == null || p0_2.O3(loopPath)) {
            return null;
        }
        try {
            String queryParameter = Uri.parse(p0_2.b6(loopPath).toString()).getQueryParameter("petId");
            if (queryParameter != null && !p0_2.O3(queryParameter)) {
                return queryParameter;
            }
        } catch (Exception unused) {
        }
        // Fallback: take everything after the first '='.
        int index = p0_2.X3(loopPath, '=', 0, false, 6, null);
        // The upper bound rejects an '=' in the last position. For "x=", index 1 is not less than
        // 1, so the result is null.
        if (index >= 0 && index < loopPath.length() - 1) {
            String tail = loopPath.substring(index + 1);
            m0_2.o(tail, "substring(...)");
            String trimmed = p0_2.b6(tail).toString();
            if (trimmed.length() > 0) {
                return trimmed;
            }
        }
        return null;
    }
}
