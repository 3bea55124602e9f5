/*
 * Reads and builds CMS SignedData envelopes on top of DsgAsn1 nodes. parse unwraps the ContentInfo
 * and keeps the SignedData node, and the constructor decodes the embedded certificates at once.
 * getSignatures then walks the SignerInfos: it matches each one to a certificate, checks the
 * messageDigest attribute against the content and verifies the signature, reporting the outcome
 * instead of throwing. sign goes the other way: it builds the signed attributes, signs their DER
 * SET encoding and nests SignerInfo, SignedData and ContentInfo.
 */
package it.saga.library.digitalsignature;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Buste CMS SignedData (PKCS#7, RFC 5652): lettura dei firmatari e del contenuto, verifica delle
 * firme, creazione di una firma CAdES-BES con SHA-256.
 */
class DsgCms {

    /**
     * SignedData children in order: version, digest algorithms, encapsulated content, optional [0]
     * certificates, optional [1] CRLs, and signer infos; the code relies on index 2 and on the
     * last child.
     */
    private final DsgAsn1.Node signedData;
    private final List certificates = new ArrayList();

    private DsgCms(DsgAsn1.Node signedData) throws DsgException {
        this.signedData = signedData;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // Index 0 (version) is skipped. Only SEQUENCE entries inside [0] are decoded as
            // certificates, and one unreadable certificate makes the whole envelope unreadable.
            for (int i = 1; i < signedData.size(); i++) {
                DsgAsn1.Node n = signedData.child(i);
                if (n.tag == 0xa0) {
                    for (int c = 0; c < n.size(); c++) {
                        if (n.child(c).tag == DsgAsn1.SEQUENCE) {
                            certificates.add(cf.generateCertificate(new ByteArrayInputStream(n.child(c).encoded())));
                        }
                    }
                }
            }
        }
        catch (Exception ex) {
            throw new DsgException("Certificati della busta non leggibili", ex);
        }
    }

    /** La busta letta dai byte (DER/BER, oppure testo Base64); null se non è una busta CMS firmata. */
    static DsgCms parse(byte[] data) {
        // Inputs under 16 bytes are not considered envelopes.
        if (data == null || data.length < 16) {
            return null;
        }
        DsgCms r = tryParse(data);
        // Base64 is tried only when the raw bytes did not parse and do not start with a SEQUENCE
        // tag; the MIME decoder ignores line breaks.
        if (r == null && (data[0] != 0x30)) {
            try {
                byte[] dec = java.util.Base64.getMimeDecoder().decode(data);
                r = tryParse(dec);
            }
            catch (IllegalArgumentException ex) {
                return null;
            }
        }
        return r;
    }

    private static DsgCms tryParse(byte[] data) {
        try {
            DsgAsn1.Node ci = DsgAsn1.parse(data);
            // The ContentInfo must be a SEQUENCE starting with the signed-data OID. child(1) is
            // the explicit [0] wrapper, and its child(0) is the SignedData itself.
            if (ci.tag != DsgAsn1.SEQUENCE || ci.size() < 2 || ci.child(0).tag != DsgAsn1.OID
                || !DsgAsn1.OID_SIGNED_DATA.equals(ci.child(0).oid())) {
                return null;
            }
            return new DsgCms(ci.child(1).child(0));
        }
        catch (RuntimeException ex) {
            return null;
        }
        catch (DsgException ex) {
            return null;
        }
    }

    private DsgAsn1.Node encapContentInfo() {
        // EncapsulatedContentInfo: the content type OID, then, only for embedded content, [0]
        // holding an OCTET STRING.
        return signedData.child(2);
    }

    /** Il contenuto imbustato; null per una firma staccata (detached). */
    byte[] getContent() {
        DsgAsn1.Node eci = encapContentInfo();
        if (eci.size() < 2) {
            return null;
        }
        // octets() also joins a segmented (constructed) OCTET STRING, as BER allows.
        return eci.child(1).child(0).octets();
    }

    List getCertificates() {
        // Returns the internal list itself, in envelope order.
        return certificates;
    }

    private DsgAsn1.Node signerInfos() {
        return signedData.child(signedData.size() - 1);
    }

    /** Le firme della busta, verificate sul contenuto dato (o su quello imbustato se null). */
    DsgSignature[] getSignatures(byte[] detachedContent, DsgSignatureType type) {
        // The signature list follows envelope order, with one entry per SignerInfo.
        byte[] content = detachedContent != null ? detachedContent : getContent();
        DsgAsn1.Node sis = signerInfos();
        List result = new ArrayList();
        for (int i = 0; i < sis.size(); i++) {
            result.add(readSigner(sis.child(i), content, type));
        }
        return (DsgSignature[]) result.toArray(new DsgSignature[result.size()]);
    }

    private DsgSignature readSigner(DsgAsn1.Node si, byte[] content, DsgSignatureType type) {
        // SignerInfo order: version, signer id, digest algorithm, optional [0] signed attributes,
        // signature algorithm, signature. p moves one step when the optional [0] is present.
        X509Certificate cert = findCertificate(si.child(1));
        DsgAsn1.Node digestAlg = si.child(2);
        DsgAsn1.Node signedAttrs = null;
        int p = 3;
        if (si.child(p).tag == 0xa0) {
            signedAttrs = si.child(p);
            p++;
        }
        DsgAsn1.Node sigAlg = si.child(p);
        byte[] sig = si.child(p + 1).octets();
        Date signingTime = null;
        byte[] messageDigest = null;
        if (signedAttrs != null) {
            // Each attribute is a SEQUENCE of an OID and a SET of values; only the first value is
            // read, and other attributes are ignored.
            for (int a = 0; a < signedAttrs.size(); a++) {
                DsgAsn1.Node attr = signedAttrs.child(a);
                String oid = attr.child(0).oid();
                if (DsgAsn1.OID_SIGNING_TIME.equals(oid)) {
                    signingTime = attr.child(1).child(0).time();
                }
                else if (DsgAsn1.OID_MESSAGE_DIGEST.equals(oid)) {
                    messageDigest = attr.child(1).child(0).octets();
                }
            }
        }
        boolean valid = false;
        String message;
        try {
            if (cert == null) {
                throw new DsgException("Certificato del firmatario assente");
            }
            String digestName = digestName(digestAlg.child(0).oid());
            Signature s = Signature.getInstance(signatureName(digestName, sigAlg.child(0).oid(), cert));
            s.initVerify(cert.getPublicKey());
            // With signed attributes, the signature covers the attributes, not the content. The
            // content is tied in by comparing its digest with messageDigest, and a missing
            // attribute compares as a mismatch.
            if (signedAttrs != null) {
                if (content == null) {
                    throw new DsgException("Contenuto firmato assente");
                }
                byte[] d = MessageDigest.getInstance(digestName).digest(content);
                if (!Arrays.equals(d, messageDigest)) {
                    throw new DsgException("L'impronta del documento non corrisponde a quella firmata");
                }
                byte[] enc = signedAttrs.encoded();
                // The attributes are stored under [0] (0xa0) but signed as a SET; only the tag
                // byte differs, so rewriting it on the copy from encoded() rebuilds the signed
                // bytes.
                enc[0] = (byte) DsgAsn1.SET;
                s.update(enc);
            }
            else if (content != null) {
                s.update(content);
            }
            valid = s.verify(sig);
            message = valid ? "Firma valida" : "Firma non valida";
        }
        catch (DsgException ex) {
            message = ex.getMessage();
        }
        catch (Exception ex) {
            message = "Firma non verificabile: " + ex.getMessage();
        }
        // A missing certificate still yields a result, with a null certificate and valid false.
        return new DsgSignature(cert != null ? new DsgCertificate(cert) : null, signingTime, type, valid, message);
    }

    private X509Certificate findCertificate(DsgAsn1.Node sid) {
        for (Iterator it = certificates.iterator(); it.hasNext();) {
            X509Certificate c = (X509Certificate) it.next();
            // A SEQUENCE signer id is issuer plus serial, and the issuer is compared by its exact
            // encoded bytes. Any other tag is a key identifier, whose extension value is an OCTET
            // STRING wrapping another one, hence the two unwrappings.
            if (sid.tag == DsgAsn1.SEQUENCE) {
                BigInteger serial = sid.child(1).integer();
                if (serial.equals(c.getSerialNumber())
                    && Arrays.equals(sid.child(0).encoded(), c.getIssuerX500Principal().getEncoded())) {
                    return c;
                }
            }
            else {
                byte[] ski = c.getExtensionValue("2.5.29.14");
                if (ski != null) {
                    byte[] id = DsgAsn1.parse(DsgAsn1.parse(ski).octets()).octets();
                    if (Arrays.equals(id, sid.content())) {
                        return c;
                    }
                }
            }
        }
        // If nothing matched and the envelope holds exactly one certificate, that one is used.
        return certificates.size() == 1 ? (X509Certificate) certificates.get(0) : null;
    }

    static String digestName(String oid) {
        if ("1.3.14.3.2.26".equals(oid)) return "SHA-1";
        if ("2.16.840.1.101.3.4.2.1".equals(oid)) return "SHA-256";
        if ("2.16.840.1.101.3.4.2.2".equals(oid)) return "SHA-384";
        if ("2.16.840.1.101.3.4.2.3".equals(oid)) return "SHA-512";
        // Unknown digest OIDs fall back to SHA-256.
        return "SHA-256";
    }

    private static String signatureName(String digestName, String sigOid, X509Certificate cert) {
        // The scheme follows the certificate key's algorithm: EC and DSA by name, anything else
        // RSA. "SHA-256" with an EC key gives "SHA256withECDSA".
        String d = digestName.replace("-", "");
        String alg = cert.getPublicKey().getAlgorithm();
        if ("EC".equals(alg)) return d + "withECDSA";
        if ("DSA".equals(alg)) return d + "withDSA";
        return d + "withRSA";
    }

    // ----------------------------------------------------------------- creation

    /**
     * Firma CAdES-BES (SHA-256): con il contenuto imbustato se encapsulate, altrimenti staccata
     * (per i PDF). Il certificato del firmatario è il primo della catena.
     */
    static byte[] sign(byte[] content, PrivateKey key, X509Certificate[] chain, boolean encapsulate, Date signingTime)
        throws DsgException {
        try {
            X509Certificate cert = chain[0];
            // The digest covers the whole content even for a detached signature.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(content);
            byte[] certHash = MessageDigest.getInstance("SHA-256").digest(cert.getEncoded());
            // GeneralNames holding the issuer under context tag [4] (directory name), followed by
            // the serial.
            byte[] issuerSerial = DsgAsn1.seq(
                DsgAsn1.seq(DsgAsn1.tlv(0xa4, cert.getIssuerX500Principal().getEncoded())),
                DsgAsn1.integer(cert.getSerialNumber()));
            List attrs = new ArrayList();
            // Four signed attributes: content type, signing time, message digest and signing
            // certificate v2. Its certificate entry omits the hash algorithm, which defaults to
            // SHA-256 there.
            attrs.add(DsgAsn1.seq(DsgAsn1.oid(DsgAsn1.OID_CONTENT_TYPE), DsgAsn1.set(DsgAsn1.oid(DsgAsn1.OID_DATA))));
            attrs.add(DsgAsn1.seq(DsgAsn1.oid(DsgAsn1.OID_SIGNING_TIME), DsgAsn1.set(DsgAsn1.utcTime(signingTime))));
            attrs.add(DsgAsn1.seq(DsgAsn1.oid(DsgAsn1.OID_MESSAGE_DIGEST), DsgAsn1.set(DsgAsn1.octetString(digest))));
            attrs.add(DsgAsn1.seq(DsgAsn1.oid(DsgAsn1.OID_SIGNING_CERT_V2), DsgAsn1.set(
                DsgAsn1.seq(DsgAsn1.seq(DsgAsn1.seq(DsgAsn1.octetString(certHash), issuerSerial))))));
            // Sorted once into DER order, because the same bytes are signed under a SET tag and
            // stored under [0]; readSigner swaps the tag back to check them.
            byte[] attrsContent = DsgAsn1.derSetOf(attrs);

            // An EC key signs with ECDSA; every other key type uses RSA, always with SHA-256.
            Signature s = Signature.getInstance("EC".equals(key.getAlgorithm()) ? "SHA256withECDSA" : "SHA256withRSA");
            s.initSign(key);
            s.update(DsgAsn1.tlv(DsgAsn1.SET, attrsContent));
            byte[] signature = s.sign();

            // Version 1 pairs with an issuer-and-serial signer id.
            byte[] signerInfo = DsgAsn1.seq(
                DsgAsn1.integer(1),
                DsgAsn1.seq(cert.getIssuerX500Principal().getEncoded(), DsgAsn1.integer(cert.getSerialNumber())),
                DsgAsn1.algorithm(DsgAsn1.OID_SHA256, true),
                DsgAsn1.tlv(0xa0, attrsContent),
                "EC".equals(key.getAlgorithm()) ? DsgAsn1.algorithm("1.2.840.10045.4.3.2", false)
                    : DsgAsn1.algorithm(DsgAsn1.OID_RSA, true),
                DsgAsn1.octetString(signature));
            List certs = new ArrayList();
            for (int i = 0; i < chain.length; i++) {
                certs.add(chain[i].getEncoded());
            }
            // Embedded content goes inside [0] as an OCTET STRING; a detached envelope keeps only
            // the content type.
            byte[] encap = encapsulate
                ? DsgAsn1.seq(DsgAsn1.oid(DsgAsn1.OID_DATA), DsgAsn1.explicit(0, DsgAsn1.octetString(content)))
                : DsgAsn1.seq(DsgAsn1.oid(DsgAsn1.OID_DATA));
            // Certificates are stored in DER sort order, not chain order; readers find the signer
            // by issuer and serial.
            byte[] sd = DsgAsn1.seq(
                DsgAsn1.integer(1),
                DsgAsn1.set(DsgAsn1.algorithm(DsgAsn1.OID_SHA256, true)),
                encap,
                DsgAsn1.tlv(0xa0, DsgAsn1.derSetOf(certs)),
                DsgAsn1.set(signerInfo));
            return DsgAsn1.seq(DsgAsn1.oid(DsgAsn1.OID_SIGNED_DATA), DsgAsn1.explicit(0, sd));
        }
        catch (Exception ex) {
            // Any failure, including a null or empty chain, comes out as DsgException.
            throw new DsgException("Errore durante la firma", ex);
        }
    }
}
