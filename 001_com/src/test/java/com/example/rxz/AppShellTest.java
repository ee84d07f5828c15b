/*
 * Start-up checks for the application shell under Robolectric: the application's SDK setup, the
 * main activity's engine, the file provider's content URIs and the sign-in callback activity
 * closing itself.
 */
package com.example.rxz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.ai.nezha.wxapi.WXEntryActivity;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.umcrash.UMCrash;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppShellTest {

    @Test
    public void applicationStartsAndMainActivityRunsItsEngineHook() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof RxzApplication);
        // The application's onCreate must already have switched on Java crash logging and set the
        // "official" channel.
        assertTrue(UMCrash.config.getBoolean("enableJavaLog"));
        assertEquals("official", UMConfigure.channel);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup() runs the whole create-to-resume sequence, after which the activity must hold an
        // engine.
        assertNotNull(activity.getFlutterEngine());
    }

    @Test
    public void fileProviderGivesContentUriForAnAppFile() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), "update.apk");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(1);
        }
        // The authority must match the one the provider is declared with, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(app, "com.ai.nezha.fileprovider", file);
        assertEquals("content", uri.getScheme());
        assertEquals("com.ai.nezha.fileprovider", uri.getAuthority());
        // Reading through the resolver proves the URI maps back to the same file, yielding the
        // single byte written above.
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertEquals(1, in.read());
        }
    }

    @Test
    public void weChatCallbackScreenClosesWithoutASignInAnswer() {
        Activity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // With no response to handle, the activity finishes itself during setup.
        assertTrue(activity.isFinishing());
    }
}
