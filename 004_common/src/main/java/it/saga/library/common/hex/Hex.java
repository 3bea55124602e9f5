package it.saga.library.common.hex;

import java.util.HexFormat;

/**
 * Conversione da byte a cifre esadecimali (minuscole), affidata a java.util.HexFormat.
 */
public class Hex {

    private Hex() {
    }

    public static char[] encodeHex(byte[] data) {
        // This gives two lowercase digits per byte, e.g. {0x0f, 0xa0} gives 0fa0.
        return HexFormat.of().formatHex(data).toCharArray();
    }
}
