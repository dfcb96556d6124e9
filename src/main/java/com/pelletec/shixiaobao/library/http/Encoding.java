/*
 * Non-instantiable constants holder; CHARSET, UTF_8 and DEFAULT_CHARSET are three names for the
 * same UTF-8 charset, and HttpClient builds form bodies with CHARSET.
 */
package com.pelletec.shixiaobao.library.http;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class Encoding {
    public static final Charset CHARSET = StandardCharsets.UTF_8;
    public static final Charset UTF_8 = StandardCharsets.UTF_8;
    public static final Charset DEFAULT_CHARSET = StandardCharsets.UTF_8;

    private Encoding() {
    }
}
