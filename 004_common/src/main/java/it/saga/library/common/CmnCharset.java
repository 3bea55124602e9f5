/*
 * Wraps three JDK standard charsets in an enum. Callers pick one by constant, and getCharset
 * returns the matching StandardCharsets instance.
 */
package it.saga.library.common;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Le codifiche di caratteri usate dalla suite.
 */
public enum CmnCharset {

    UTF_8(StandardCharsets.UTF_8),
    ISO_8859_1(StandardCharsets.ISO_8859_1),
    US_ASCII(StandardCharsets.US_ASCII);

    private final Charset charset;

    private CmnCharset(Charset charset) {
        this.charset = charset;
    }

    public Charset getCharset() {
        return charset;
    }
}
