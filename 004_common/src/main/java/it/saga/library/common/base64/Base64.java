package it.saga.library.common.base64;

import java.nio.charset.StandardCharsets;

/**
 * Codifica e decodifica Base64 (RFC 2045), affidata a java.util.Base64. In decodifica sono
 * ammessi a capo e spazi tra i caratteri.
 */
public class Base64 {

    private Base64() {
    }

    public static byte[] encode(byte[] data) {
        if (data == null) {
            return null;
        }
        return java.util.Base64.getEncoder().encode(data);
    }

    /** Il testo (in UTF-8) codificato in Base64. */
    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        // Base64 output is plain ASCII, so ISO-8859-1 maps each byte to exactly one char.
        return new String(encode(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.ISO_8859_1);
    }

    public static byte[] decode(byte[] base64) {
        if (base64 == null) {
            return null;
        }
        // The MIME decoder skips line breaks and other characters outside the alphabet, which the
        // basic decoder would reject.
        return java.util.Base64.getMimeDecoder().decode(base64);
    }

    /** Il testo (UTF-8) contenuto nella stringa Base64. */
    public static String decode(String base64) {
        if (base64 == null) {
            return null;
        }
        // ISO-8859-1 turns each char back into one byte.
        return new String(decode(base64.getBytes(StandardCharsets.ISO_8859_1)), StandardCharsets.UTF_8);
    }
}
