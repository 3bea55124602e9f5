/*
 * Turns PKCS#12 key material into signed documents. openKeyStore, or remoteSignDocuments for a
 * server-side file named after a user, yields a SigningKey. signDocuments walks the documents in
 * order, lets the optional plugin swap each one before signing and see the result after, loads
 * missing content, picks the format and calls sign, which dispatches to the PDF, XML or CMS
 * signer. Each output is a new repository document, optionally wrapped by applyTimeStamp into a
 * .tsd envelope; verifyTimeStamp reads .tsd or .m7m envelopes back and checks every stamp.
 */
package it.saga.library.digitalsignature;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.digitalsignature.dts.DsgDACTimestampAccount;
import it.saga.library.digitalsignature.dts.DsgTimeStampVerifyResult;
import it.saga.library.digitalsignature.remote.DsgRemoteSignCredentials;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

/**
 * Servizi della firma digitale: firma dei documenti con una chiave (dispositivo PKCS#12),
 * firma remota, marcatura temporale e sua verifica.
 */
public class DsgService {

    /** Cartella dei dispositivi di firma remota (un file utente.p12 per utente del servizio). */
    public static final String REMOTE_KEYSTORE_DIR_PROPERTY = "dsg.remote.keystore.dir";

    private DsgService() {
    }

    /** Chiave privata e catena dei certificati letti da un dispositivo di firma PKCS#12. */
    public static class SigningKey {
        private final PrivateKey key;
        private final X509Certificate[] chain;

        public SigningKey(PrivateKey key, X509Certificate[] chain) {
            this.key = key;
            this.chain = chain;
        }

        public PrivateKey getKey() {
            return key;
        }

        public X509Certificate[] getChain() {
            return chain;
        }

        /**
         * The first chain entry is the key's own certificate, so it identifies the signer.
         */
        public DsgCertificate getCertificate() {
            return new DsgCertificate(chain[0]);
        }
    }

    /** Apre il dispositivo di firma PKCS#12 (.p12/.pfx) con il PIN e ne prende la prima chiave. */
    public static SigningKey openKeyStore(File file, char[] pin) throws DsgException {
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            FileInputStream fis = new FileInputStream(file);
            try {
                ks.load(fis, pin);
            }
            finally {
                fis.close();
            }
            // Only the first key entry found is used; other keys in the file are ignored.
            for (Enumeration e = ks.aliases(); e.hasMoreElements();) {
                String alias = (String) e.nextElement();
                if (ks.isKeyEntry(alias)) {
                    // The entry's key is unlocked with the same PIN as the file.
                    PrivateKey key = (PrivateKey) ks.getKey(alias, pin);
                    Certificate[] c = ks.getCertificateChain(alias);
                    X509Certificate[] chain = new X509Certificate[c.length];
                    for (int i = 0; i < c.length; i++) {
                        chain[i] = (X509Certificate) c[i];
                    }
                    return new SigningKey(key, chain);
                }
            }
            throw new DsgException("Il dispositivo di firma non contiene chiavi");
        }
        catch (IOException ex) {
            // A wrong PIN surfaces from load as an IOException, so it lands here.
            throw new DsgException("Dispositivo di firma non leggibile o PIN errato", ex);
        }
        catch (GeneralSecurityException ex) {
            throw new DsgException("Dispositivo di firma non utilizzabile: " + ex.getMessage(), ex);
        }
    }

    /** Firma i byte nel formato dato; restituisce i byte firmati. */
    public static byte[] sign(byte[] content, DsgSignatureType type, SigningKey key) throws DsgException {
        if (type == DsgSignatureType.PAdES) {
            return DsgPdf.sign(content, key.getKey(), key.getChain());
        }
        if (type == DsgSignatureType.XAdES) {
            return DsgXml.sign(content, key.getKey(), key.getChain());
        }
        // Any other type, null included, gives a CAdES envelope that embeds the content (true) and
        // is dated now.
        return DsgCms.sign(content, key.getKey(), key.getChain(), true, new Date());
    }

    /** Il nome del documento firmato: .p7m aggiunto per CAdES, invariato per PAdES e XAdES. */
    public static String getSignedName(String name, DsgSignatureType type) {
        // Example: contratto.pdf with CAdES or a null type gives contratto.pdf.p7m; with PAdES it
        // stays contratto.pdf.
        return type == DsgSignatureType.CAdES || type == null ? name + ".p7m" : name;
    }

    /**
     * Firma tutti i documenti dei parametri con la chiave data, passando ciascuno al plugin prima
     * e dopo la firma; con un servizio di marcatura i documenti firmati sono anche marcati.
     */
    public static RepDACDocument[] signDocuments(BsfFRMBaseInternalFrame parent, AutCFGUserSession session, DsgFirmaParams params,
                                                 SigningKey key, DsgDACTimestampAccount timestampAccount) throws SagaException {
        DsgDocumentToSign[] docs = params.getDocuments();
        // The result has one entry per input, in the same order. Any exception stops the loop and
        // nothing is returned, even for documents already signed.
        RepDACDocument[] result = new RepDACDocument[docs.length];
        DsgFirmaPlugin plugin = params.getPlugin();
        for (int i = 0; i < docs.length; i++) {
            RepDACDocument doc = docs[i].getDocument();
            DsgSignatureType type = docs[i].getSignatureType();
            if (plugin != null) {
                // The plugin sees the original document; a non-null Result document replaces it
                // for signing only.
                DsgFirmaPlugin.Result r = plugin.beforeSign(new DsgFirmaPlugin.Params(i, parent, session, doc, key.getCertificate(), type));
                if (r != null && r.getRepDocument() != null) {
                    doc = r.getRepDocument();
                }
            }
            // With a session the content is fetched through it, otherwise by the plain call.
            if (doc.getContent() == null) {
                if (session != null) {
                    doc.docExtractAndFillContent(session);
                }
                else {
                    doc.docExtractAndFillContent();
                }
            }
            // A PAdES request on a non-PDF falls back to CAdES, which also changes the output name
            // to .p7m.
            if (type == DsgSignatureType.PAdES && !DsgUtils.isPDF(doc)) {
                type = DsgSignatureType.CAdES;
            }
            byte[] signed;
            try {
                signed = sign(doc.getContent(), type, key);
            }
            catch (DsgException ex) {
                throw new SagaException(ex);
            }
            // Example: contratto.pdf signed as CAdES with no description becomes
            // contratto.pdf.p7m, described as contratto.pdf [firmato].
            RepDACDocument out = new RepDACDocument(getSignedName(doc.getDocumentName(), type),
                (doc.getDocumentDescription() != null ? doc.getDocumentDescription() : doc.getDocumentName()) + " [firmato]");
            out.setContent(signed);
            out.setFlgSigned(Boolean.TRUE);
            if (timestampAccount != null) {
                // The timestamped envelope replaces the signed document, e.g.
                // contratto.pdf.p7m.tsd.
                out = applyTimeStamp(out, timestampAccount);
            }
            if (plugin != null) {
                // afterSign gets the final document, timestamped if a service was given; its
                // Result is ignored.
                plugin.afterSign(new DsgFirmaPlugin.Params(i, parent, session, out, key.getCertificate(), type));
            }
            result[i] = out;
        }
        return result;
    }

    /**
     * Firma remota lato server: il dispositivo dell'utente del servizio è il file utente.p12 nella
     * cartella indicata dalla proprietà dsg.remote.keystore.dir, aperto con il PIN delle credenziali.
     */
    public static RepDACDocument[] remoteSignDocuments(AutCFGUserSession session, DsgFirmaParams params,
                                                       DsgRemoteSignCredentials credentials) throws SagaException {
        String dir = System.getProperty(REMOTE_KEYSTORE_DIR_PROPERTY);
        if (dir == null) {
            throw new SagaException(new Exception("Firma remota non configurata: manca la proprietà " + REMOTE_KEYSTORE_DIR_PROPERTY));
        }
        // Example: user u1 maps to u1.p12 in the configured folder.
        File ks = new File(dir, credentials.getUsername() + ".p12");
        // If the username contains path separators, the resolved file name differs from
        // username.p12, so such names are rejected along with missing files.
        if (!ks.getName().equals(credentials.getUsername() + ".p12") || !ks.isFile()) {
            throw new SagaException(new Exception("Firma remota: nessun dispositivo di firma per l'utente " + credentials.getUsername()));
        }
        SigningKey key;
        try {
            // A null PIN is passed as an empty one.
            key = openKeyStore(ks, credentials.getPin() != null ? credentials.getPin().toCharArray() : new char[0]);
        }
        catch (DsgException ex) {
            throw new SagaException(ex);
        }
        // Remote signing has no parent frame and no timestamp; a plugin, if any, receives a null
        // parent.
        return signDocuments(null, session, params, key, null);
    }

    /** Marca il documento con il servizio dato: il risultato è la busta nome.tsd. */
    public static RepDACDocument applyTimeStamp(RepDACDocument doc, DsgDACTimestampAccount account) throws SagaException {
        // A null account or URL fails before any network call.
        if (account == null || account.getUrl() == null) {
            throw new SagaException(new Exception("Servizio di marcatura temporale non configurato"));
        }
        try {
            // The stamp covers the document's current bytes, which are the signed envelope when
            // called from signDocuments.
            byte[] token = DsgTsp.requestToken(doc.getContent(), account.getUrl(), account.getUsername(), account.getPassword());
            RepDACDocument out = new RepDACDocument(doc.getDocumentName() + ".tsd",
                (doc.getDocumentDescription() != null ? doc.getDocumentDescription() : doc.getDocumentName()) + " [marcato]");
            out.setContent(DsgTsp.buildTimeStampedData(doc.getContent(), token));
            // The signed flag carries over from the input document.
            out.setFlgSigned(doc.getFlgSigned());
            return out;
        }
        catch (DsgException ex) {
            throw new SagaException(ex);
        }
    }

    /** Verifica le marche di un documento .tsd o .m7m: corrispondenza col contenuto e firma della TSA. */
    public static DsgTimeStampVerifyResult verifyTimeStamp(RepDACDocument doc) throws SagaException {
        if (doc.getContent() == null) {
            doc.docExtractAndFillContent();
        }
        byte[] data = doc.getContent();
        // Tries the .tsd structure first, then the MIME .m7m form; each reader returns null
        // instead of throwing.
        Object[] parts = DsgTsp.readTimeStampedData(data);
        if (parts == null) {
            parts = DsgTsp.readM7M(data);
        }
        // Missing content is reported as a non-envelope with a null stamp array.
        if (parts == null || parts[0] == null) {
            return new DsgTimeStampVerifyResult(null, "Il documento non è in una busta con marca temporale (.tsd o .m7m).");
        }
        byte[] content = (byte[]) parts[0];
        List tokens = (List) parts[1];
        List stamps = new ArrayList();
        for (int i = 0; i < tokens.size(); i++) {
            try {
                DsgTsp.Token t = DsgTsp.readToken((byte[]) tokens.get(i));
                // The digest is recomputed with the algorithm named in the stamp; on a mismatch
                // the stamp is still recorded, with imprintOk false.
                boolean imprintOk = Arrays.equals(t.imprint, MessageDigest.getInstance(t.hashAlgorithm).digest(content));
                // Only the first TSA signature is reported.
                stamps.add(DsgTimeStampVerifyResult.fromSignature(t.genTime, t.signatures.length > 0 ? t.signatures[0] : null, imprintOk));
            }
            catch (Exception ex) {
                // A broken token adds a failed entry and the loop goes on, so there is exactly one
                // stamp per token.
                stamps.add(new DsgTimeStampVerifyResult.Stamp(null, null, false, "Marca non leggibile: " + ex.getMessage()));
            }
        }
        return new DsgTimeStampVerifyResult((DsgTimeStampVerifyResult.Stamp[]) stamps.toArray(new DsgTimeStampVerifyResult.Stamp[stamps.size()]), null);
    }
}
