/*
 * Wraps a byte array and picks the charset to decode it with. Byte order marks are checked first,
 * then a strict UTF-8 decode.
 */
package it.saga.library.reports.misc;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

/**
 * Guesses the charset of a text: a byte order mark (UTF-8, UTF-16), else UTF-8 when the bytes
 * are valid UTF-8, else windows-1252.
 */
public class RptCharsetToolkit {

    private final byte[] content;

    public RptCharsetToolkit(byte[] content) {
        // Null is treated as empty, which guessEncoding reports as UTF-8.
        this.content = content == null ? new byte[0] : content;
    }

    public Charset guessEncoding() {
        byte[] b = content;
        if (b.length >= 3 && (b[0] & 0xff) == 0xEF && (b[1] & 0xff) == 0xBB && (b[2] & 0xff) == 0xBF) return StandardCharsets.UTF_8;
        if (b.length >= 2 && (b[0] & 0xff) == 0xFE && (b[1] & 0xff) == 0xFF) return StandardCharsets.UTF_16BE;
        if (b.length >= 2 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xFE) return StandardCharsets.UTF_16LE;
        try {
            // REPORT makes the decoder throw on the first bad sequence instead of replacing it, so
            // success means the whole array is valid UTF-8. Plain ASCII also passes.
            StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(b));
            return StandardCharsets.UTF_8;
        } catch (CharacterCodingException ex) {
            return Charset.forName("windows-1252");
        }
    }
}
