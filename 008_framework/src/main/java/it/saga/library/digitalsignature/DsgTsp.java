/*
 * Handles RFC 3161 time-stamp tokens. requestToken hashes content with SHA-256, posts a DER
 * request and checks the returned token through readToken, which parses the CMS wrapper and its
 * TSTInfo into a Token. buildTimeStampedData packs content and token into an RFC 5544 envelope.
 * readTimeStampedData and readM7M unpack the two envelope kinds into a {content, token list} pair,
 * returning null on anything they cannot read so callers can try the next format.
 */
package it.saga.library.digitalsignature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;

import javax.mail.BodyPart;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

/**
 * Marche temporali RFC 3161: richiesta a un servizio di marcatura, busta TimeStampedData
 * (RFC 5544, file .tsd), lettura delle buste .tsd e .m7m.
 */
class DsgTsp {

    /** Una marca letta: data, impronta marcata, firma della TSA. */
    static class Token {
        /**
         * The raw DER token as received or stored.
         */
        byte[] encoded;
        Date genTime;
        byte[] imprint;
        /**
         * MessageDigest name derived from the imprint's algorithm OID, used to recompute the
         * digest.
         */
        String hashAlgorithm;
        DsgSignature[] signatures;
    }

    /** Chiede la marca per il contenuto al servizio indicato (URL, credenziali HTTP facoltative). */
    static byte[] requestToken(byte[] content, String url, String user, String password) throws DsgException {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(content);
            // A random positive value of up to 62 bits, so its byte form never exceeds 8 bytes.
            byte[] nonce = new BigInteger(62, new SecureRandom()).toByteArray();
            // Request fields in order: version 1, message imprint (SHA-256 algorithm and digest),
            // nonce, and true to ask for the TSA certificate in the reply.
            byte[] req = DsgAsn1.seq(
                DsgAsn1.integer(1),
                DsgAsn1.seq(DsgAsn1.algorithm(DsgAsn1.OID_SHA256, true), DsgAsn1.octetString(digest)),
                DsgAsn1.tlv(DsgAsn1.INTEGER, nonce),
                DsgAsn1.bool(true));
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/timestamp-query");
            con.setConnectTimeout(30000);
            con.setReadTimeout(60000);
            // Basic authentication is sent only for a non-empty user; a null password becomes
            // empty.
            if (user != null && user.length() > 0) {
                String auth = user + ":" + (password != null ? password : "");
                con.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString(auth.getBytes("UTF-8")));
            }
            OutputStream os = con.getOutputStream();
            os.write(req);
            os.close();
            // Any HTTP status other than 200 is an error, raised before the body is read.
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new DsgException("Il servizio di marcatura ha risposto " + con.getResponseCode() + " " + con.getResponseMessage());
            }
            InputStream is = con.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            is.close();
            DsgAsn1.Node resp = DsgAsn1.parse(bos.toByteArray());
            DsgAsn1.Node status = resp.child(0);
            // The first child of the response is the status info; only status values 0 and 1 are
            // accepted.
            int st = status.child(0).integer().intValue();
            if (st != 0 && st != 1) {
                // The optional status text is read when present, otherwise the message carries
                // just the code.
                String text = status.size() > 1 ? new String(status.child(1).child(0).content(), "UTF-8") : "";
                throw new DsgException("Marca temporale rifiutata (stato " + st + ") " + text);
            }
            // The token is the second child, taken with its full encoding.
            byte[] token = resp.child(1).encoded();
            Token t = readToken(token);
            // The returned token must stamp exactly the digest that was sent.
            if (!Arrays.equals(t.imprint, digest)) {
                throw new DsgException("La marca temporale ricevuta non corrisponde al documento");
            }
            return token;
        }
        catch (DsgException ex) {
            // Own exceptions pass through unwrapped; anything else is wrapped with its message.
            throw ex;
        }
        catch (Exception ex) {
            throw new DsgException("Errore nella richiesta della marca temporale: " + ex.getMessage(), ex);
        }
    }

    static Token readToken(byte[] token) throws DsgException {
        DsgCms cms = DsgCms.parse(token);
        if (cms == null) {
            throw new DsgException("Marca temporale non leggibile");
        }
        // The signed content of the CMS is the TSTInfo, whose children are read by position: 2 is
        // the message imprint, 4 the generation time.
        DsgAsn1.Node tst = DsgAsn1.parse(cms.getContent());
        Token t = new Token();
        t.encoded = token;
        DsgAsn1.Node imprint = tst.child(2);
        t.hashAlgorithm = DsgCms.digestName(imprint.child(0).child(0).oid());
        t.imprint = imprint.child(1).octets();
        t.genTime = tst.child(4).time();
        // The TSA signatures are read as CAdES signatures of the token.
        t.signatures = cms.getSignatures(null, DsgSignatureType.CAdES);
        return t;
    }

    /** Busta .tsd con il contenuto e la marca. */
    static byte[] buildTimeStampedData(byte[] content, byte[] token) {
        // Version 1, the content as one octet string, and the evidence list under tag 0xa0 holding
        // one entry with the single token.
        byte[] tsd = DsgAsn1.seq(
            DsgAsn1.integer(1),
            DsgAsn1.octetString(content),
            DsgAsn1.tlv(0xa0, DsgAsn1.seq(DsgAsn1.seq(token))));
        // The envelope is wrapped with the TimeStampedData OID and an explicit [0] tag, which
        // readTimeStampedData unwraps in reverse.
        return DsgAsn1.seq(DsgAsn1.oid(DsgAsn1.OID_TIMESTAMPED_DATA), DsgAsn1.explicit(0, tsd));
    }

    /** Contenuto e marche di una busta .tsd; null se i byte non sono una TimeStampedData. */
    static Object[] readTimeStampedData(byte[] data) {
        try {
            DsgAsn1.Node ci = DsgAsn1.parse(data);
            if (!DsgAsn1.OID_TIMESTAMPED_DATA.equals(ci.child(0).oid())) {
                return null;
            }
            DsgAsn1.Node tsd = ci.child(1).child(0);
            byte[] content = null;
            java.util.List tokens = new java.util.ArrayList();
            // Index 0 is the version, so scanning starts at 1; content and evidence are recognized
            // by tag, not by position.
            for (int i = 1; i < tsd.size(); i++) {
                DsgAsn1.Node n = tsd.child(i);
                // If several nodes match, the last one becomes the content.
                if (n.tag == DsgAsn1.OCTET_STRING || n.tag == 0x24) {
                    content = n.octets();
                }
                else if (n.tag == 0xa0) {
                    DsgAsn1.Node list = n.child(0);
                    for (int k = 0; k < list.size(); k++) {
                        // The first element of each evidence entry is the token.
                        tokens.add(list.child(k).child(0).encoded());
                    }
                }
            }
            // content stays null when the envelope carries none, which verifyTimeStamp reports as
            // not an envelope.
            return new Object[] {content, tokens};
        }
        catch (RuntimeException ex) {
            // A malformed structure returns null so the caller can try the .m7m form.
            return null;
        }
    }

    /** La busta p7m e la marca di un file .m7m (messaggio MIME); null se non leggibile. */
    static Object[] readM7M(byte[] data) {
        try {
            MimeMessage msg = new MimeMessage(Session.getDefaultInstance(new Properties()), new ByteArrayInputStream(data));
            Object c = msg.getContent();
            if (!(c instanceof Multipart)) {
                return null;
            }
            Multipart mp = (Multipart) c;
            byte[] p7m = null;
            java.util.List tokens = new java.util.ArrayList();
            for (int i = 0; i < mp.getCount(); i++) {
                BodyPart bp = mp.getBodyPart(i);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                InputStream is = bp.getInputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = is.read(buf)) > 0) {
                    bos.write(buf, 0, n);
                }
                String ct = bp.getContentType() != null ? bp.getContentType().toLowerCase() : "";
                // Parts whose content type mentions timestamp or tsr are tokens; any other part is
                // taken as the p7m, and with several such parts the last one wins.
                if (ct.indexOf("timestamp") >= 0 || ct.indexOf("tsr") >= 0) {
                    tokens.add(bos.toByteArray());
                }
                else {
                    p7m = bos.toByteArray();
                }
            }
            return new Object[] {p7m, tokens};
        }
        catch (Exception ex) {
            // Any failure, in parsing or reading, returns null.
            return null;
        }
    }
}
