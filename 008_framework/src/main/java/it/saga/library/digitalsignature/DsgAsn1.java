/*
 * Reads ASN.1 elements from BER or DER bytes and writes DER elements, for the CMS code that parses
 * and builds signatures. Reading is lazy. parse decodes only one tag and length into a Node that
 * points into the shared byte array, and children are decoded on first request and cached. Writing
 * is by composition: each helper returns a complete encoded element, and seq, set and explicit
 * wrap concatenated encodings in a new tag and length. Bytes are copied out of the input only when
 * encoded, content or octets is called.
 */
package it.saga.library.digitalsignature;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Lettura (BER/DER) e scrittura (DER) minimali delle strutture ASN.1 usate dalle buste
 * crittografiche CMS/PKCS#7 e dalle marche temporali RFC 3161.
 */
class DsgAsn1 {

    /**
     * Identifier bytes as they appear on the wire; SEQUENCE and SET already include the
     * constructed bit 0x20 (0x10|0x20 and 0x11|0x20).
     */
    static final int SEQUENCE = 0x30;
    static final int SET = 0x31;
    static final int INTEGER = 0x02;
    static final int OCTET_STRING = 0x04;
    static final int NULL = 0x05;
    static final int OID = 0x06;
    static final int UTC_TIME = 0x17;
    static final int GENERALIZED_TIME = 0x18;
    static final int BOOLEAN = 0x01;

    /**
     * Dotted-decimal identifiers, compared as strings with Node.oid() output and encoded by
     * oid(String).
     */
    static final String OID_DATA = "1.2.840.113549.1.7.1";
    static final String OID_SIGNED_DATA = "1.2.840.113549.1.7.2";
    static final String OID_CONTENT_TYPE = "1.2.840.113549.1.9.3";
    static final String OID_MESSAGE_DIGEST = "1.2.840.113549.1.9.4";
    static final String OID_SIGNING_TIME = "1.2.840.113549.1.9.5";
    static final String OID_SIGNING_CERT_V2 = "1.2.840.113549.1.9.16.2.47";
    static final String OID_TIMESTAMP_TOKEN = "1.2.840.113549.1.9.16.2.14";
    static final String OID_TST_INFO = "1.2.840.113549.1.9.16.1.4";
    static final String OID_TIMESTAMPED_DATA = "1.2.840.113549.1.9.16.1.31";
    static final String OID_SHA256 = "2.16.840.1.101.3.4.2.1";
    static final String OID_RSA = "1.2.840.113549.1.1.1";
    static final String OID_SHA256_RSA = "1.2.840.113549.1.1.11";

    /** Un elemento TLV letto: tag, contenuto e codifica completa. */
    static class Node {
        /**
         * Only the first identifier byte, 0 to 255, so context tags appear as values such as 0xa0.
         */
        final int tag;
        final byte[] data;
        /**
         * start is the offset of the tag byte, contentStart the first content byte, and end one
         * past the element; for indefinite length, end includes the closing 00 00 pair.
         */
        final int start;
        final int contentStart;
        final int end;
        final boolean indefinite;
        /**
         * Null until children() first runs, then holds the decoded Node objects for later calls.
         */
        List children;

        Node(int tag, byte[] data, int start, int contentStart, int end, boolean indefinite) {
            this.tag = tag;
            this.data = data;
            this.start = start;
            this.contentStart = contentStart;
            this.end = end;
            this.indefinite = indefinite;
        }

        boolean isConstructed() {
            // Bit 0x20 marks a constructed element, whose content is itself a series of elements.
            return (tag & 0x20) != 0;
        }

        /** La codifica completa dell'elemento (tag, lunghezza e contenuto). */
        byte[] encoded() {
            // Copies from start to end, so an indefinite-length element keeps its trailing 00 00
            // here.
            byte[] r = new byte[end - start];
            System.arraycopy(data, start, r, 0, r.length);
            return r;
        }

        byte[] content() {
            // For indefinite length, end - 2 leaves out the end-of-contents bytes.
            int stop = indefinite ? end - 2 : end;
            byte[] r = new byte[stop - contentStart];
            System.arraycopy(data, contentStart, r, 0, r.length);
            return r;
        }

        List children() {
            if (children == null) {
                children = new ArrayList();
                // Each child is parsed where the previous one ended, so a malformed child aborts
                // the whole list with an exception.
                int p = contentStart;
                int stop = indefinite ? end - 2 : end;
                while (p < stop) {
                    Node n = parse(data, p);
                    // A two-byte element with tag 0 is the 00 00 end-of-contents marker; the loop
                    // stops there and does not add it as a child.
                    if (n.tag == 0 && n.end - n.start == 2) {
                        break;
                    }
                    children.add(n);
                    p = n.end;
                }
            }
            return children;
        }

        Node child(int i) {
            return (Node) children().get(i);
        }

        int size() {
            return children().size();
        }

        /** I byte di una OCTET STRING, anche se spezzata in parti (BER). */
        byte[] octets() {
            // A primitive OCTET STRING returns its content. A constructed one (the BER segmented
            // form) returns its segments, concatenated in order, recursing into nested segments.
            if (!isConstructed()) {
                return content();
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            for (int i = 0; i < size(); i++) {
                byte[] b = child(i).octets();
                bos.write(b, 0, b.length);
            }
            return bos.toByteArray();
        }

        String oid() {
            byte[] c = content();
            StringBuffer sb = new StringBuffer();
            long v = 0;
            boolean first = true;
            for (int i = 0; i < c.length; i++) {
                // Each byte adds 7 bits; a byte with the top bit clear closes the current arc.
                v = (v << 7) | (c[i] & 0x7f);
                if ((c[i] & 0x80) == 0) {
                    if (first) {
                        // The first arc packs two components as 40*a+b with a at most 2: 42 gives
                        // "1.2", 85 gives "2.5". Then bytes 86 48 give (6<<7)|0x48 = 840, so 2A 86
                        // 48 reads "1.2.840".
                        int a = v < 40 ? 0 : (v < 80 ? 1 : 2);
                        sb.append(a).append('.').append(v - a * 40);
                        first = false;
                    }
                    else {
                        sb.append('.').append(v);
                    }
                    v = 0;
                }
            }
            return sb.toString();
        }

        BigInteger integer() {
            // Content is big-endian two's complement, so a leading 00 keeps a value such as 00 80
            // positive (128).
            return new BigInteger(content());
        }

        Date time() {
            String s = new String(content());
            try {
                SimpleDateFormat f;
                // UTCTime may omit seconds. "240101123045Z" is longer than 11 characters and has a
                // digit at index 10, so seconds are parsed. In "2401011230Z", index 10 is 'Z', so
                // only minutes are parsed.
                if (tag == UTC_TIME) {
                    f = new SimpleDateFormat(s.length() > 11 && Character.isDigit(s.charAt(10)) ? "yyMMddHHmmss" : "yyMMddHHmm");
                }
                else {
                    f = new SimpleDateFormat("yyyyMMddHHmmss");
                    // Fractional seconds are cut, keeping a final Z: "20240101123045.123Z" becomes
                    // "20240101123045Z".
                    int dot = s.indexOf('.');
                    if (dot > 0) {
                        s = s.substring(0, dot) + (s.endsWith("Z") ? "Z" : "");
                    }
                }
                f.setTimeZone(TimeZone.getTimeZone("UTC"));
                // The Z is removed because the patterns carry no zone; the formatter's UTC zone
                // supplies it. A text that does not match gives null instead of an exception.
                return f.parse(s.endsWith("Z") ? s.substring(0, s.length() - 1) : s);
            }
            catch (ParseException ex) {
                return null;
            }
        }
    }

    static Node parse(byte[] data) {
        // Any bytes after the first element are ignored.
        return parse(data, 0);
    }

    /**
     * Reads one tag and length and returns a Node without decoding the content, except for
     * indefinite length, which must be walked to find where it ends. Errors surface as
     * IllegalArgumentException or, at the array edge, as index exceptions.
     */
    static Node parse(byte[] data, int offset) {
        int p = offset;
        if (p >= data.length) {
            throw new IllegalArgumentException("ASN.1: fine dei dati inattesa");
        }
        int tag = data[p++] & 0xff;
        // Low five bits all set means a multi-byte tag number; its continuation bytes are skipped,
        // and Node.tag keeps only the first byte.
        if ((tag & 0x1f) == 0x1f) {
            while ((data[p++] & 0x80) != 0) {
                // high tag number: skipped, only the low byte is kept
            }
        }
        int len = data[p++] & 0xff;
        // Length byte 0x80 means indefinite length: nested elements are parsed one after another
        // until a 00 00 pair, and end is placed just after that pair.
        if (len == 0x80) {
            int contentStart = p;
            Node n = new Node(tag, data, offset, contentStart, contentStart, true);
            int q = contentStart;
            while (true) {
                if (data[q] == 0 && data[q + 1] == 0) {
                    q += 2;
                    break;
                }
                q = parse(data, q).end;
            }
            return new Node(tag, data, offset, contentStart, q, true);
        }
        if ((len & 0x80) != 0) {
            // Long form: the low seven bits count the length bytes that follow, big-endian. 82 01
            // F4 gives nb 2 and len 500.
            int nb = len & 0x7f;
            len = 0;
            for (int i = 0; i < nb; i++) {
                len = (len << 8) | (data[p++] & 0xff);
            }
        }
        // A negative len comes from a four-byte length with its top bit set overflowing int.
        if (p + len > data.length || len < 0) {
            throw new IllegalArgumentException("ASN.1: lunghezza non valida");
        }
        return new Node(tag, data, offset, p, p + len, false);
    }

    // ------------------------------------------------------------------ writing

    static byte[] tlv(int tag, byte[] content) {
        // The tag is written as a single byte. Lengths under 128 use the short form; longer ones
        // use 0x80|count followed by the minimal big-endian bytes. 300 bytes gives 82 01 2C.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bos.write(tag);
        int len = content.length;
        if (len < 0x80) {
            bos.write(len);
        }
        else {
            int nb = len > 0xffffff ? 4 : len > 0xffff ? 3 : len > 0xff ? 2 : 1;
            bos.write(0x80 | nb);
            for (int i = nb - 1; i >= 0; i--) {
                bos.write((len >> (8 * i)) & 0xff);
            }
        }
        bos.write(content, 0, content.length);
        return bos.toByteArray();
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        for (int i = 0; i < parts.length; i++) {
            // Null parts are skipped, so optional elements can be passed as null.
            if (parts[i] != null) {
                bos.write(parts[i], 0, parts[i].length);
            }
        }
        return bos.toByteArray();
    }

    static byte[] seq(byte[]... parts) {
        return tlv(SEQUENCE, concat(parts));
    }

    static byte[] set(byte[]... parts) {
        return tlv(SET, concat(parts));
    }

    static byte[] octetString(byte[] b) {
        return tlv(OCTET_STRING, b);
    }

    static byte[] integer(BigInteger v) {
        // toByteArray gives the minimal two's-complement form that DER expects: 128 becomes 02 02
        // 00 80.
        return tlv(INTEGER, v.toByteArray());
    }

    static byte[] integer(long v) {
        return integer(BigInteger.valueOf(v));
    }

    static byte[] nul() {
        return new byte[] {0x05, 0x00};
    }

    static byte[] bool(boolean v) {
        // DER writes TRUE as FF.
        return new byte[] {0x01, 0x01, (byte) (v ? 0xff : 0)};
    }

    static byte[] oid(String oid) {
        String[] p = oid.split("\\.");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The first two arcs are merged as 40*first+second, so "1.2.840" gives 2A 86 48. At least
        // two arcs are needed.
        writeBase128(bos, Long.parseLong(p[0]) * 40 + Long.parseLong(p[1]));
        for (int i = 2; i < p.length; i++) {
            writeBase128(bos, Long.parseLong(p[i]));
        }
        return tlv(OID, bos.toByteArray());
    }

    private static void writeBase128(ByteArrayOutputStream bos, long v) {
        // Counts 7-bit groups first (one for 0), then writes them most significant first, with the
        // top bit set on all but the last: 840 gives 86 48.
        int n = 0;
        long t = v;
        do {
            n++;
            t >>= 7;
        } while (t != 0);
        for (int i = n - 1; i >= 0; i--) {
            int b = (int) ((v >> (7 * i)) & 0x7f);
            bos.write(i > 0 ? (b | 0x80) : b);
        }
    }

    static byte[] utcTime(Date d) {
        // Always writes seconds and a Z, formatted in UTC.
        SimpleDateFormat f = new SimpleDateFormat("yyMMddHHmmss'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return tlv(UTC_TIME, f.format(d).getBytes());
    }

    /** Contesto esplicito [n] costruito. */
    static byte[] explicit(int n, byte[] content) {
        // 0xa0|n sets the context class and the constructed bit; n must stay below 31 to fit the
        // one-byte tag.
        return tlv(0xa0 | n, content);
    }

    static byte[] algorithm(String oid, boolean withNull) {
        // withNull appends an explicit NULL parameter after the OID.
        return withNull ? seq(oid(oid), nul()) : seq(oid(oid));
    }

    /** Il contenuto di un SET DER, con gli elementi in ordine crescente di codifica. */
    static byte[] derSetOf(List encodedElements) {
        // Sorts a copy, leaving the caller's list unchanged. Bytes are compared unsigned, one at a
        // time, and an equal prefix puts the shorter element first; this is the DER order for SET
        // OF. Only the content is returned, and callers add the SET or [0] tag.
        List l = new ArrayList(encodedElements);
        java.util.Collections.sort(l, new java.util.Comparator() {
            public int compare(Object a, Object b) {
                byte[] x = (byte[]) a;
                byte[] y = (byte[]) b;
                for (int i = 0; i < Math.min(x.length, y.length); i++) {
                    int d = (x[i] & 0xff) - (y[i] & 0xff);
                    if (d != 0) return d;
                }
                return x.length - y.length;
            }
        });
        return concat((byte[][]) l.toArray(new byte[l.size()][]));
    }
}
