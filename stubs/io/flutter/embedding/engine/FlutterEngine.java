package io.flutter.embedding.engine;

import android.content.Context;

/**
 * Stand-in for Flutter's engine (not rebuilt here): it runs no Dart code; it only holds the
 * context that FlutterActivity hands it, so that the app's engine hook can run.
 */
public class FlutterEngine {
    private final Context context;

    public FlutterEngine(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
