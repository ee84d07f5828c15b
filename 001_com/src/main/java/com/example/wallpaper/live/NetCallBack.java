/*
 * Receives the outcome of a wallpaper data request: parsed data on success, nothing on failure.
 */
package com.example.wallpaper.live;

import com.example.wallpaper.model.ApiWallpaperData;

public interface NetCallBack {
    void onSuccess(ApiWallpaperData apiWallpaperData);

    void onFailure();
}
