/*
 * Shows a short toast only for non-null, non-empty messages. It also reads the app's manifest
 * label through the package manager.
 */
package wallpaper.component.helper;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    public static void toast(Context context, String msg) {
        if (msg == null) return;
        if (msg.isEmpty()) return;

        Toast.makeText(
                context,
                msg,
                Toast.LENGTH_SHORT
        ).show();
    }

    /**
     * The app's label from its manifest, as the launcher shows it.
     */
    public static String appLabel(Application application) {
        return application.getApplicationInfo().loadLabel(application.getPackageManager()).toString();
    }

}
