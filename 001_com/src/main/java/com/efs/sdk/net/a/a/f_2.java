/*
 * Declares a contract that takes a domain, an optional format, url and payload stream, and may
 * return a stream. Its info objects build on a_2, which has two indexed string getters and an int
 * e(). b_2 adds a nullable byte array that may throw IOException.
 */
package com.efs.sdk.net.a.a;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.Nullable;

public interface f_2 {

    interface a_2 {
        String a(int i);

        String b(int i);

        int e();
    }

    interface c_2 extends a_2 {
        String a();
    }

    interface b_2 extends c_2 {
        @Nullable
        byte[] d() throws IOException;

        String b();

        String c();
    }

    interface e_2 extends a_2 {
        int b();

        String a();
    }

    interface d_2 extends e_2 {
    }

    String b();

    @Nullable
    InputStream a(String domain, @Nullable String format, @Nullable String url, @Nullable InputStream payLoad);

    void a(b_2 info);

    void a(d_2 info);

    void a();
}
