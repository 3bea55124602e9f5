/*
 * Builds a QR symbol in one pass. encode picks the smallest version from 1 to 40 whose data
 * capacity holds the UTF-8 bytes. A private instance then draws the fixed patterns, pads the data,
 * splits it into Reed-Solomon blocks, interleaves them, places them in zigzag, applies mask 0 and
 * writes the format bits. The modules and isFunction grids are shared state: function cells are
 * drawn and marked first so that placement and masking skip them, which makes that call order
 * required. encodePng renders the matrix as a scaled PNG with a 4-module margin and an optional
 * centred logo.
 */
package it.saga.library.common.qrcode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Codifica QR (ISO/IEC 18004): testo in modalità byte (UTF-8), correzione d'errore livello M,
 * versione minima che contiene il testo, maschera 0. Produce la matrice dei moduli o
 * direttamente l'immagine PNG.
 */
public class CmnQRCodeEncoder {

    /**
     * Indexed by version (1 to 40) and used as the error-correction length of each block; entry 0
     * is a placeholder.
     */
    private static final int[] ECC_PER_BLOCK_M = {-1, 10, 16, 26, 18, 24, 16, 18, 22, 22, 26, 30, 22, 22, 24, 24, 28, 28, 26, 26, 26,
        26, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28};
    /**
     * Number of blocks per version, indexed like the table above.
     */
    private static final int[] BLOCKS_M = {-1, 1, 1, 1, 2, 2, 4, 4, 4, 5, 5, 5, 8, 9, 9, 10, 10, 11, 13, 14, 16, 17, 17, 18, 20, 21, 23,
        25, 26, 28, 29, 31, 33, 35, 37, 38, 40, 43, 45, 47, 49};

    private final int version;
    private final int size;
    private final boolean[][] modules;
    /**
     * True where a cell belongs to a fixed pattern or format/version area, never to data.
     */
    private final boolean[][] isFunction;

    private CmnQRCodeEncoder(int version) {
        this.version = version;
        // Side in modules: version 1 gives 21, version 40 gives 177.
        this.size = version * 4 + 17;
        this.modules = new boolean[size][size];
        this.isFunction = new boolean[size][size];
    }

    /** La matrice dei moduli (true = scuro), indice [riga][colonna]. */
    public static boolean[][] encode(String text) {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        int ver = 1;
        for (; ver <= 40; ver++) {
            int ccBits = ver <= 9 ? 8 : 16;
            // The count field is 8 bits up to version 9 and 16 bits after, and the byte count must
            // also fit in it. Example: 14 bytes need 4+8+112 = 124 bits, which fits version 1's 16
            // codewords (128 bits); 15 bytes need 132 and move to version 2.
            if (4 + ccBits + data.length * 8 <= dataCodewords(ver) * 8 && data.length < (1 << ccBits)) {
                break;
            }
        }
        if (ver > 40) {
            throw new IllegalArgumentException("Testo troppo lungo per un codice QR");
        }
        CmnQRCodeEncoder q = new CmnQRCodeEncoder(ver);
        q.drawFunctionPatterns();
        q.drawCodewords(q.addEccAndInterleave(q.dataCodewordsFor(data)));
        q.applyMask();
        q.drawFormatBits();
        return q.modules;
    }

    /** L'immagine PNG quadrata di lato sizePx (con il margine di 4 moduli), con logo al centro se richiesto. */
    public static byte[] encodePng(String text, int sizePx, boolean logo) throws IOException {
        boolean[][] m = encode(text);
        // Matrix side plus 4 margin modules on each side.
        int n = m.length + 8;
        int scale = Math.max(1, sizePx / n);
        int side = Math.max(sizePx, n * scale);
        // Example: version 1 at 300 px gives n = 29, scale = 10, side = 300, offset = (300-290)/2
        // + 40 = 45.
        int offset = (side - n * scale) / 2 + 4 * scale;
        BufferedImage img = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, side, side);
        g.setColor(Color.BLACK);
        for (int y = 0; y < m.length; y++) {
            for (int x = 0; x < m.length; x++) {
                if (m[y][x]) {
                    g.fillRect(offset + x * scale, offset + y * scale, scale, scale);
                }
            }
        }
        if (logo) {
            java.net.URL url = CmnQRCodeEncoder.class.getResource("/it/saga/library/common/look/logo_gruppo_maggioli_32x32.png");
            if (url != null) {
                Image li = new ImageIcon(url).getImage();
                // The logo is one fifth of the symbol side (21*10/5 = 42 px in the example above).
                // It is centred with lx on both axes because the image is square, over a white
                // square one module wider on each side.
                int ls = m.length * scale / 5;
                int lx = (side - ls) / 2;
                g.setColor(Color.WHITE);
                g.fillRect(lx - scale, lx - scale, ls + 2 * scale, ls + 2 * scale);
                g.drawImage(li, lx, lx, ls, ls, null);
            }
        }
        g.dispose();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bos);
        return bos.toByteArray();
    }

    // ------------------------------------------------------------------ capacity

    private static int rawDataModules(int ver) {
        // Counts modules left after the finders, timing lines and format areas. Example: version 1
        // gives (16+128)*1+64 = 208.
        int result = (16 * ver + 128) * ver + 64;
        if (ver >= 2) {
            int numAlign = ver / 7 + 2;
            // Removes the alignment patterns and their overlap with the timing lines; version 2
            // loses 25, leaving 359.
            result -= (25 * numAlign - 10) * numAlign - 55;
            if (ver >= 7) {
                result -= 36;
            }
        }
        return result;
    }

    private static int dataCodewords(int ver) {
        // Raw codewords minus all error-correction codewords. Example: version 1 gives 208/8 -
        // 10*1 = 16.
        return rawDataModules(ver) / 8 - ECC_PER_BLOCK_M[ver] * BLOCKS_M[ver];
    }

    private byte[] dataCodewordsFor(byte[] data) {
        int capacity = dataCodewords(version);
        BitBuffer bb = new BitBuffer();
        // Mode indicator 4, followed by the byte count in 8 or 16 bits, then each byte most
        // significant bit first.
        bb.append(4, 4);
        bb.append(data.length, version <= 9 ? 8 : 16);
        for (byte b : data) {
            bb.append(b & 0xff, 8);
        }
        // Terminator of up to 4 zero bits, shortened when capacity is nearly reached, then zero
        // bits up to the next byte boundary.
        bb.append(0, Math.min(4, capacity * 8 - bb.length));
        bb.append(0, (8 - bb.length % 8) % 8);
        // Fill bytes alternate: XOR with 0xEC^0x11 turns 0xEC into 0x11 and back.
        for (int pad = 0xEC; bb.length < capacity * 8; pad ^= 0xEC ^ 0x11) {
            bb.append(pad, 8);
        }
        return bb.toBytes();
    }

    private static class BitBuffer {
        private byte[] bytes = new byte[16];
        int length = 0;

        void append(int value, int bits) {
            for (int i = bits - 1; i >= 0; i--) {
                // Doubles the backing array before writing into a byte past its end.
                if (length / 8 >= bytes.length) {
                    bytes = Arrays.copyOf(bytes, bytes.length * 2);
                }
                if (((value >>> i) & 1) != 0) {
                    bytes[length / 8] |= (byte) (0x80 >>> (length % 8));
                }
                length++;
            }
        }

        byte[] toBytes() {
            // Drops any partial byte; callers have already padded to a whole number of bytes.
            return Arrays.copyOf(bytes, length / 8);
        }
    }

    // --------------------------------------------------------- error correction

    private byte[] addEccAndInterleave(byte[] data) {
        int numBlocks = BLOCKS_M[version];
        int blockEccLen = ECC_PER_BLOCK_M[version];
        int rawCodewords = rawDataModules(version) / 8;
        // Blocks differ in length by at most one codeword; the first numShortBlocks hold one data
        // byte less. Example: version 5 has 134 raw codewords over 2 blocks, so both are short,
        // with 67 codewords each and 43 data bytes.
        int numShortBlocks = numBlocks - rawCodewords % numBlocks;
        int shortBlockLen = rawCodewords / numBlocks;
        byte[][] blocks = new byte[numBlocks][];
        byte[] rsDiv = rsDivisor(blockEccLen);
        for (int i = 0, k = 0; i < numBlocks; i++) {
            byte[] dat = Arrays.copyOfRange(data, k, k + shortBlockLen - blockEccLen + (i < numShortBlocks ? 0 : 1));
            k += dat.length;
            // Every block is allocated at the long length; in short blocks the cell at index
            // shortBlockLen-blockEccLen stays unused, and the ECC always sits at the end.
            byte[] block = Arrays.copyOf(dat, shortBlockLen + 1);
            byte[] ecc = rsRemainder(dat, rsDiv);
            System.arraycopy(ecc, 0, block, block.length - blockEccLen, ecc.length);
            blocks[i] = block;
        }
        byte[] result = new byte[rawCodewords];
        for (int i = 0, k = 0; i < blocks[0].length; i++) {
            for (int j = 0; j < blocks.length; j++) {
                // Interleaves column by column across blocks, skipping that unused cell of short
                // blocks so the output is exactly rawCodewords long.
                if (i != shortBlockLen - blockEccLen || j >= numShortBlocks) {
                    result[k++] = blocks[j][i];
                }
            }
        }
        return result;
    }

    private static int gfMultiply(int x, int y) {
        int z = 0;
        for (int i = 7; i >= 0; i--) {
            // Multiplication in GF(2^8) bit by bit from the high bit of y, reducing by 0x11D
            // whenever the running product overflows 8 bits.
            z = (z << 1) ^ ((z >>> 7) * 0x11D);
            z ^= ((y >>> i) & 1) * x;
        }
        return z;
    }

    private static byte[] rsDivisor(int degree) {
        byte[] result = new byte[degree];
        // Starts from the constant polynomial 1 and multiplies in (x - r^i) for each root r^i with
        // r = 0x02; the leading 1 of the monic result is left implicit.
        result[degree - 1] = 1;
        int root = 1;
        for (int i = 0; i < degree; i++) {
            for (int j = 0; j < result.length; j++) {
                result[j] = (byte) gfMultiply(result[j] & 0xFF, root);
                if (j + 1 < result.length) {
                    result[j] ^= result[j + 1];
                }
            }
            root = gfMultiply(root, 0x02);
        }
        return result;
    }

    private static byte[] rsRemainder(byte[] data, byte[] divisor) {
        byte[] result = new byte[divisor.length];
        for (byte b : data) {
            // Polynomial long division run as a shift register: each data byte feeds a factor that
            // scales the divisor into the remainder.
            int factor = (b ^ result[0]) & 0xFF;
            System.arraycopy(result, 1, result, 0, result.length - 1);
            result[result.length - 1] = 0;
            for (int i = 0; i < result.length; i++) {
                result[i] ^= (byte) gfMultiply(divisor[i] & 0xFF, factor);
            }
        }
        return result;
    }

    // ------------------------------------------------------------ function patterns

    private void setFunction(int x, int y, boolean dark) {
        modules[y][x] = dark;
        isFunction[y][x] = true;
    }

    private void drawFunctionPatterns() {
        for (int i = 0; i < size; i++) {
            // Timing lines on row and column 6, dark on even indexes. The finders drawn next
            // overwrite their corner ends.
            setFunction(6, i, i % 2 == 0);
            setFunction(i, 6, i % 2 == 0);
        }
        drawFinder(3, 3);
        drawFinder(size - 4, 3);
        drawFinder(3, size - 4);
        int[] pos = alignmentPositions();
        int n = pos.length;
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                // Skips the three alignment positions that would fall on the finders.
                if (!(i == 0 && j == 0 || i == 0 && j == n - 1 || i == n - 1 && j == 0)) {
                    for (int dy = -2; dy <= 2; dy++) {
                        for (int dx = -2; dx <= 2; dx++) {
                            // Dark centre, light ring at distance 1, dark ring at distance 2.
                            setFunction(pos[i] + dx, pos[j] + dy, Math.max(Math.abs(dx), Math.abs(dy)) != 1);
                        }
                    }
                }
            }
        }
        // Reserves the format cells as function cells now so that data placement and masking skip
        // them; encode writes them again at the end.
        drawFormatBits();
        if (version >= 7) {
            int rem = version;
            for (int i = 0; i < 12; i++) {
                // 12-bit remainder of the version number. Together with the 6-bit version it forms
                // 18 bits, drawn as two mirrored 3-by-6 blocks near the top-right and bottom-left
                // finders.
                rem = (rem << 1) ^ ((rem >>> 11) * 0x1F25);
            }
            long bits = (long) version << 12 | rem;
            for (int i = 0; i < 18; i++) {
                boolean bit = ((bits >>> i) & 1) != 0;
                int a = size - 11 + i % 3;
                int b = i / 3;
                setFunction(a, b, bit);
                setFunction(b, a, bit);
            }
        }
    }

    private void drawFinder(int x, int y) {
        for (int dy = -4; dy <= 4; dy++) {
            for (int dx = -4; dx <= 4; dx++) {
                int dist = Math.max(Math.abs(dx), Math.abs(dy));
                int xx = x + dx;
                int yy = y + dy;
                if (0 <= xx && xx < size && 0 <= yy && yy < size) {
                    // Covers 9x9 with the separator. Rings at distance 2 and 4 are light, the rest
                    // dark, and the bounds check clips parts that fall outside the symbol.
                    setFunction(xx, yy, dist != 2 && dist != 4);
                }
            }
        }
    }

    private int[] alignmentPositions() {
        if (version == 1) {
            return new int[0];
        }
        int numAlign = version / 7 + 2;
        // Version 32 uses an explicit step of 26 instead of the formula. Example: version 7 has 3
        // positions, step (28+6+1)/4*2 = 16, so the positions are 6, 22 and 38.
        int step = version == 32 ? 26 : (version * 4 + numAlign * 2 + 1) / (numAlign * 2 - 2) * 2;
        int[] result = new int[numAlign];
        result[0] = 6;
        for (int i = result.length - 1, pos = size - 7; i >= 1; i--, pos -= step) {
            result[i] = pos;
        }
        return result;
    }

    /** Le informazioni di formato: livello M (00) e maschera 0. */
    private void drawFormatBits() {
        int data = 0;
        int rem = data;
        for (int i = 0; i < 10; i++) {
            // The 5 data bits are 0 here, so the remainder stays 0 and bits equals the XOR
            // constant 0x5412.
            rem = (rem << 1) ^ ((rem >>> 9) * 0x537);
        }
        int bits = (data << 10 | rem) ^ 0x5412;
        // First copy: column 8 going down, skipping the timing row 6, then row 8 going left.
        // setFunction takes (column, row).
        for (int i = 0; i <= 5; i++) setFunction(8, i, bit(bits, i));
        setFunction(8, 7, bit(bits, 6));
        setFunction(8, 8, bit(bits, 7));
        setFunction(7, 8, bit(bits, 8));
        for (int i = 9; i < 15; i++) setFunction(14 - i, 8, bit(bits, i));
        // Second copy, split between the bottom of row 8 on the right and column 8 at the bottom.
        for (int i = 0; i < 8; i++) setFunction(size - 1 - i, 8, bit(bits, i));
        for (int i = 8; i < 15; i++) setFunction(8, size - 15 + i, bit(bits, i));
        // This module at column 8, row size-8 is always dark.
        setFunction(8, size - 8, true);
    }

    private static boolean bit(int x, int i) {
        return ((x >>> i) & 1) != 0;
    }

    // ------------------------------------------------------------------ data

    private void drawCodewords(byte[] data) {
        int i = 0;
        for (int right = size - 1; right >= 1; right -= 2) {
            // Column 6 is the vertical timing line, so the strip shifts left to 5 and the
            // remaining pairs become 5-4, 3-2 and 1-0.
            if (right == 6) {
                right = 5;
            }
            for (int vert = 0; vert < size; vert++) {
                for (int j = 0; j < 2; j++) {
                    int x = right - j;
                    // Strips alternate direction: the rightmost strip (right = 20 in version 1)
                    // goes upward and the next (right = 18) goes downward.
                    boolean upward = ((right + 1) & 2) == 0;
                    int y = upward ? size - 1 - vert : vert;
                    // Bits are taken most significant first; cells left over after the last
                    // codeword keep their false value.
                    if (!isFunction[y][x] && i < data.length * 8) {
                        modules[y][x] = bit(data[i >>> 3], 7 - (i & 7));
                        i++;
                    }
                }
            }
        }
    }

    private void applyMask() {
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Mask 0 inverts every data cell where column plus row is even, leaving function
                // cells untouched.
                if (!isFunction[y][x] && (x + y) % 2 == 0) {
                    modules[y][x] = !modules[y][x];
                }
            }
        }
    }
}
