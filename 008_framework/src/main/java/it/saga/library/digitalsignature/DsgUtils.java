/*
 * Static helpers decide whether a repository document is signed (p7m envelope, signed PDF, signed
 * XML) or time-stamped (.tsd, .m7m), first from its file name and then by parsing its bytes. The
 * content checks and the extractors follow one path: unwrapTimeStamp removes a time-stamp wrapper,
 * DsgCms.parse peels p7m layers one at a time, and whatever remains is treated as PDF or XML. The
 * getDocumentoOriginale methods return new RepDACDocument objects built by newDocument and leave
 * the input untouched. extractSignatures collects DsgSignature objects from every layer, and the
 * signer helpers turn them into text.
 */
package it.saga.library.digitalsignature;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.digitalsignature.dts.DsgContent;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfString;

/**
 * Riconoscimento dei documenti firmati (CAdES .p7m, PAdES, XAdES) e marcati (.tsd, .m7m),
 * estrazione del documento originale e dei firmatari.
 */
public class DsgUtils {

    /**
     * Namespace used to find the Signature and X509Certificate elements; elements with the same
     * local name in another namespace are ignored.
     */
    private static final String XMLDSIG_NS = "http://www.w3.org/2000/09/xmldsig#";

    /**
     * All members are static; the private constructor keeps the class from being instantiated.
     */
    private DsgUtils() {
    }

    // ------------------------------------------------------------- by file name

    private static boolean endsWith(String name, String ext) {
        // Case-insensitive suffix test after trimming, so "Doc.PDF " matches ".pdf"; a null name
        // never matches.
        return name != null && name.toLowerCase().trim().endsWith(ext);
    }

    public static boolean isP7M(String name) {
        return endsWith(name, ".p7m");
    }

    /** Firmato CAdES: per nome (.p7m) o, se il nome non lo dice, per contenuto. */
    public static boolean isP7M(RepDACDocument doc) {
        // The name is tried first, so a .p7m document is accepted without reading its content;
        // otherwise the bytes count as CAdES when DsgCms.parse returns an object for them.
        return doc != null && (isP7M(doc.getDocumentName()) || DsgCms.parse(doc.getContent()) != null);
    }

    public static boolean isTimeStamped(String name) {
        // .m7m counts here as time-stamped and also counts in isP7MAndTimeStamped as a signed and
        // stamped envelope.
        return endsWith(name, ".tsd") || endsWith(name, ".m7m");
    }

    public static boolean isTimeStamped(RepDACDocument doc) {
        // The content is read only when the name does not end in .tsd or .m7m; a non-null result
        // from readTimeStampedData marks it as a time-stamped envelope.
        return doc != null && (isTimeStamped(doc.getDocumentName())
            || (doc.getContent() != null && DsgTsp.readTimeStampedData(doc.getContent()) != null));
    }

    /** Busta firmata e marcata: .p7m.tsd oppure .m7m. */
    public static boolean isP7MAndTimeStamped(String name) {
        // A plain .tsd without .p7m before it does not match: "a.pdf.tsd" gives false,
        // "a.pdf.p7m.tsd" gives true.
        return endsWith(name, ".p7m.tsd") || endsWith(name, ".m7m");
    }

    public static boolean isPDF(String name) {
        return endsWith(name, ".pdf");
    }

    public static boolean isPDF(RepDACDocument doc) {
        if (doc == null) {
            return false;
        }
        // Content beats name: with more than four bytes only the "%PDF" header decides, so a file
        // named .pdf whose bytes start differently gives false; with four bytes or fewer, or no
        // content, the name decides.
        byte[] c = doc.getContent();
        if (c != null && c.length > 4) {
            return c[0] == '%' && c[1] == 'P' && c[2] == 'D' && c[3] == 'F';
        }
        return isPDF(doc.getDocumentName());
    }

    /** La verifica della firma è possibile per questi tipi di file: p7m, tsd, m7m, pdf, xml. */
    public static boolean isVerificaFirmaSupportedByExtension(String name) {
        return isP7M(name) || isTimeStamped(name) || isPDF(name) || endsWith(name, ".xml");
    }

    public static boolean isVerificaFirmaSupported(RepDACDocument doc) throws SagaException {
        // Decided on the name alone, so a signed file with an unexpected extension is reported as
        // unsupported.
        return doc != null && isVerificaFirmaSupportedByExtension(doc.getDocumentName());
    }

    /** Il nome del documento originale: senza le estensioni .p7m, .tsd e .m7m finali. */
    public static String getFileNameOriginaleFromSignedAndTimeStamped(String name) {
        if (name == null) {
            return null;
        }
        String n = name.trim();
        // Each pass cuts four characters, the length of each of the three suffixes, until none is
        // left: "a.pdf.p7m.tsd" becomes "a.pdf.p7m" and then "a.pdf". The name is trimmed first so
        // the cut lines up with the suffix that was tested.
        while (isP7M(n) || isTimeStamped(n)) {
            n = n.substring(0, n.length() - 4);
        }
        return n;
    }

    // -------------------------------------------------------------- by content

    /** Firmato CAdES (busta p7m), per nome o per contenuto; non serve il contenuto se il nome è .p7m. */
    public static boolean isSignedCAdES(RepDACDocument doc) {
        // In this variant a time-stamped envelope is not unwrapped.
        return isSignedCAdES(doc, false);
    }

    /**
     * Come isSignedCAdES(doc); con includeTimeStamped vale anche per una busta p7m marcata
     * (.p7m.tsd, .m7m).
     */
    public static boolean isSignedCAdES(RepDACDocument doc, boolean includeTimeStamped) {
        if (doc == null) {
            return false;
        }
        String name = doc.getDocumentName();
        // A matching name answers true without reading the content.
        if (isP7M(name) || (includeTimeStamped && isP7MAndTimeStamped(name))) {
            return true;
        }
        byte[] c = doc.getContent();
        if (c == null) {
            return false;
        }
        // First try on the raw bytes, before any time-stamp wrapper is removed.
        if (DsgCms.parse(c) != null) {
            return true;
        }
        // Second try after removing a .tsd or .m7m wrapper; when there is none, unwrapTimeStamp
        // returns the same bytes and this repeats the parse above.
        return includeTimeStamped && DsgCms.parse(unwrapTimeStamp(c)) != null;
    }

    /** PDF con almeno una firma digitale. */
    public static boolean isSignedPAdES(RepDACDocument doc) {
        // isPDF(doc) checks the header, so only content starting with "%PDF" (or, for four bytes
        // or fewer, a .pdf name) reaches the parser.
        if (doc == null || doc.getContent() == null || !isPDF(doc)) {
            return false;
        }
        try {
            PdfReader reader = new PdfReader(doc.getContent());
            try {
                // A PDF counts as signed when AcroFields lists at least one signature name; the
                // reader is closed whether or not this succeeds.
                return !reader.getAcroFields().getSignatureNames().isEmpty();
            }
            finally {
                reader.close();
            }
        }
        catch (Exception ex) {
            // Any parse failure, such as a damaged PDF, is reported as not signed rather than
            // raised.
            return false;
        }
    }

    /** XML con una firma XMLDSig/XAdES. */
    public static boolean isSignedXAdES(RepDACDocument doc) {
        return doc != null && doc.getContent() != null && xmlSignatures(doc.getContent()) != null;
    }

    private static NodeList xmlSignatures(byte[] content) {
        // Skips leading spaces, tabs, line breaks and the UTF-8 byte-order-mark bytes 0xEF 0xBB
        // 0xBF, then requires '<', so binary content is rejected without running the parser.
        int i = 0;
        while (i < content.length && (content[i] == ' ' || content[i] == '\n' || content[i] == '\r' || content[i] == '\t'
            || (content[i] & 0xff) == 0xef || (content[i] & 0xff) == 0xbb || (content[i] & 0xff) == 0xbf)) {
            i++;
        }
        if (i >= content.length || content[i] != '<') {
            return null;
        }
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Namespace awareness is needed for getElementsByTagNameNS below to match the XMLDSig
            // namespace.
            dbf.setNamespaceAware(true);
            // External general and parameter entities and the external DTD are not loaded, so
            // parsing reads only the given bytes.
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            Document d = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(content));
            NodeList nl = d.getElementsByTagNameNS(XMLDSIG_NS, "Signature");
            // An empty list becomes null, so callers test one null for both "not XML" and "no
            // signature".
            return nl.getLength() > 0 ? nl : null;
        }
        catch (Exception ex) {
            // Malformed XML yields null instead of an exception.
            return null;
        }
    }

    /** Firmato in uno dei formati CAdES, PAdES, XAdES (anche se marcato). */
    public static boolean isSignedInAllFormats(RepDACDocument doc) throws SagaException {
        if (doc == null) {
            return false;
        }
        // CAdES is tested first, time-stamped envelopes included, because a matching name settles
        // it without content.
        if (isSignedCAdES(doc, true)) {
            return true;
        }
        // Without content neither PAdES nor XAdES can be recognised.
        if (doc.getContent() == null) {
            return false;
        }
        return isSignedPAdES(doc) || isSignedXAdES(doc);
    }

    /** Come isSignedInAllFormats(doc), caricando prima il contenuto se manca. */
    public static boolean isSignedInAllFormats(RepDACDocument doc, AutCFGUserSession session) throws SagaException {
        // Content is loaded only when it is missing, the name alone does not already prove a CAdES
        // signature and the document has a primary key; docExtractAndFillContent is asked to fill
        // it through the given session before the check runs.
        if (doc != null && doc.getContent() == null && !isSignedCAdES(doc, true) && doc.getPkid() != null) {
            doc.docExtractAndFillContent(session);
        }
        return isSignedInAllFormats(doc);
    }

    // --------------------------------------------------------------- unwrapping

    private static byte[] unwrapTimeStamp(byte[] c) {
        // Tries the .tsd structure first and then .m7m; element 0 of either result is taken as the
        // wrapped bytes.
        Object[] tsd = DsgTsp.readTimeStampedData(c);
        if (tsd != null && tsd[0] != null) {
            return (byte[]) tsd[0];
        }
        Object[] m7m = DsgTsp.readM7M(c);
        if (m7m != null && m7m[0] != null) {
            return (byte[]) m7m[0];
        }
        // Hands back the very same array when nothing was unwrapped, which callers detect with a
        // reference comparison.
        return c;
    }

    private static RepDACDocument newDocument(RepDACDocument from, String name, byte[] content) {
        // Only name, description and content are set on the new document; the source is not
        // modified.
        RepDACDocument d = new RepDACDocument(name, from.getDocumentDescription());
        d.setContent(content);
        return d;
    }

    /** Il documento dentro la busta marcata (.tsd, .m7m): la busta p7m o il documento marcato. */
    public static RepDACDocument getDocumentoOriginaleDaP7MTimeStamped(RepDACDocument doc) throws SagaException {
        if (doc == null || doc.getContent() == null) {
            return doc;
        }
        byte[] c = unwrapTimeStamp(doc.getContent());
        // Reference comparison: equal only when unwrapTimeStamp returned its own argument, so
        // there was no time stamp to remove.
        if (c == doc.getContent()) {
            return doc;
        }
        String name = doc.getDocumentName();
        // The name follows the unwrapping: "a.pdf.p7m.tsd" becomes "a.pdf.p7m", and "a.pdf.m7m"
        // becomes "a.pdf.p7m" because an .m7m holds a p7m envelope.
        if (endsWith(name, ".tsd")) {
            name = name.substring(0, name.length() - 4);
        }
        else if (endsWith(name, ".m7m")) {
            name = name.substring(0, name.length() - 4) + ".p7m";
        }
        return newDocument(doc, name, c);
    }

    /**
     * Il documento originale: senza marca e senza le buste p7m (anche annidate). Un PDF o un XML
     * firmato è già il documento originale.
     */
    public static RepDACDocument getDocumentoOriginale(RepDACDocument doc) throws SagaException {
        if (doc == null || doc.getContent() == null) {
            return doc;
        }
        byte[] c = unwrapTimeStamp(doc.getContent());
        DsgCms cms = DsgCms.parse(c);
        // Peels nested envelopes while each layer carries its content; a layer with no embedded
        // content stops the loop with c still holding that layer's bytes. For "x.pdf.p7m.p7m" the
        // loop runs twice and leaves the PDF bytes.
        while (cms != null && cms.getContent() != null) {
            c = cms.getContent();
            cms = DsgCms.parse(c);
        }
        // When neither a time stamp nor a p7m layer was removed, the input document itself is
        // returned.
        if (c == doc.getContent()) {
            return doc;
        }
        // The new name drops every trailing .p7m, .tsd and .m7m.
        return newDocument(doc, getFileNameOriginaleFromSignedAndTimeStamped(doc.getDocumentName()), c);
    }

    public static void writeDocumentoOriginaleToFile(RepDACDocument doc, File file) throws SagaException {
        // The file gets the innermost content, not the envelope, and an existing file is
        // overwritten.
        RepDACDocument ori = getDocumentoOriginale(doc);
        if (ori == null || ori.getContent() == null) {
            throw new SagaException(new Exception("Il documento " + (doc != null ? doc.getDocumentName() : "") + " non ha contenuto"));
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(ori.getContent());
            }
            finally {
                fos.close();
            }
        }
        catch (IOException ex) {
            // Write failures are wrapped so callers handle only SagaException.
            throw new SagaException(ex);
        }
    }

    // --------------------------------------------------------------- signatures

    public static DsgSignature[] extractSignatures(RepDACDocument doc) throws DsgException {
        // A null doc fails here, since the DsgContent constructor reads its name and content.
        return extractSignatures(new DsgContent(doc));
    }

    /**
     * Tutte le firme del documento: quelle delle buste p7m (anche annidate), del PDF o dell'XML,
     * ciascuna verificata.
     */
    public static DsgSignature[] extractSignatures(DsgContent content) throws DsgException {
        if (content == null || content.getContent() == null) {
            throw new DsgException("Il documento non ha contenuto");
        }
        // Signatures are kept in the order found: outer p7m layer first, then the inner ones.
        List result = new ArrayList();
        byte[] c = unwrapTimeStamp(content.getContent());
        DsgCms cms = DsgCms.parse(c);
        while (cms != null) {
            // Null detached data means each CAdES layer is checked against its own embedded
            // content.
            DsgSignature[] s = cms.getSignatures(null, DsgSignatureType.CAdES);
            for (int i = 0; i < s.length; i++) {
                result.add(s[i]);
            }
            // c moves to the inner content; when a layer has none, c becomes null and the PDF/XML
            // step below is skipped.
            c = cms.getContent();
            cms = c != null ? DsgCms.parse(c) : null;
        }
        // PDF and XML signatures are looked for only when no p7m signature was found, so a signed
        // PDF inside a p7m yields only the CAdES signatures.
        if (result.isEmpty() && c != null) {
            // A two-byte "%P" test picks the PDF path; anything else goes to the XML path, which
            // adds nothing for non-XML bytes.
            if (c.length > 4 && c[0] == '%' && c[1] == 'P') {
                addPdfSignatures(c, result);
            }
            else {
                addXmlSignatures(c, result);
            }
        }
        return (DsgSignature[]) result.toArray(new DsgSignature[result.size()]);
    }

    private static void addPdfSignatures(byte[] pdf, List result) throws DsgException {
        try {
            PdfReader reader = new PdfReader(pdf);
            try {
                AcroFields af = reader.getAcroFields();
                List names = af.getSignatureNames();
                for (int i = 0; i < names.size(); i++) {
                    PdfDictionary sig = af.getSignatureDictionary((String) names.get(i));
                    PdfString contents = sig.getAsString(PdfName.CONTENTS);
                    com.lowagie.text.pdf.PdfArray range = sig.getAsArray(PdfName.BYTERANGE);
                    // Signature fields lacking /Contents or /ByteRange are skipped without error.
                    if (contents == null || range == null) {
                        continue;
                    }
                    // The signed data is the concatenation of the byte ranges, which leave out the
                    // /Contents hole holding the signature itself.
                    byte[] signed = byteRange(pdf, range);
                    // /Contents holds a CMS signature over those ranges, so it is parsed as a
                    // detached envelope and checked against the signed bytes with type PAdES.
                    DsgCms cms = DsgCms.parse(contents.getOriginalBytes());
                    if (cms != null) {
                        DsgSignature[] s = cms.getSignatures(signed, DsgSignatureType.PAdES);
                        for (int k = 0; k < s.length; k++) {
                            result.add(s[k]);
                        }
                    }
                }
            }
            finally {
                reader.close();
            }
        }
        catch (IOException ex) {
            // Only IOException is converted; runtime exceptions from the PDF library propagate.
            throw new DsgException("PDF non leggibile", ex);
        }
    }

    private static byte[] byteRange(byte[] pdf, com.lowagie.text.pdf.PdfArray range) {
        java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
        // /ByteRange is a flat list of offset and length pairs: [0 100 300 50] on a 350-byte file
        // gives bytes 0 to 99 followed by bytes 300 to 349. A trailing odd element is ignored.
        for (int i = 0; i + 1 < range.size(); i += 2) {
            int off = range.getAsNumber(i).intValue();
            int len = range.getAsNumber(i + 1).intValue();
            // The length is capped at the bytes left after the offset.
            bos.write(pdf, off, Math.min(len, pdf.length - off));
        }
        return bos.toByteArray();
    }

    private static void addXmlSignatures(byte[] xml, List result) throws DsgException {
        NodeList sigs = xmlSignatures(xml);
        if (sigs == null) {
            return;
        }
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            for (int i = 0; i < sigs.getLength(); i++) {
                Element sig = (Element) sigs.item(i);
                // Only the first X509Certificate of each Signature is used; a Signature without
                // one adds no entry.
                NodeList certs = sig.getElementsByTagNameNS(XMLDSIG_NS, "X509Certificate");
                if (certs.getLength() == 0) {
                    continue;
                }
                // The MIME decoder accepts the line breaks usual in base64 inside XML.
                byte[] der = java.util.Base64.getMimeDecoder().decode(certs.item(0).getTextContent().trim());
                X509Certificate cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(der));
                Date when = null;
                // SigningTime is matched by local name in any namespace, as XAdES places it
                // outside XMLDSig.
                NodeList times = sig.getElementsByTagNameNS("*", "SigningTime");
                if (times.getLength() > 0) {
                    try {
                        // Parsed as an xsd:dateTime; a value that does not parse leaves the time
                        // null instead of failing the signature.
                        when = javax.xml.bind.DatatypeConverter.parseDateTime(times.item(0).getTextContent().trim()).getTime();
                    }
                    catch (IllegalArgumentException ex) {
                        when = null;
                    }
                }
                // Validity is checked with the key of the embedded certificate.
                boolean valid = DsgXml.verify(sig, cert);
                result.add(new DsgSignature(new DsgCertificate(cert), when, DsgSignatureType.XAdES, valid,
                    valid ? "Firma valida" : "Firma non valida"));
            }
        }
        catch (java.security.cert.CertificateException ex) {
            // One certificate that cannot be decoded aborts the whole extraction.
            throw new DsgException("Certificato della firma XML non leggibile", ex);
        }
    }

    /** Le descrizioni dei firmatari unite dal separatore dato. */
    public static String extractSigners(DsgContent content, String separator, String formula) throws DsgException {
        // Example: two signers "A" and "B" with separator "; " give "A; B".
        return toString(extractSignersDescription(content, formula), separator);
    }

    /**
     * Una descrizione per firmatario. Senza formula è il nome del titolare; la formula può usare
     * {nome}, {cf}, {emittente}, {seriale} e {data}.
     */
    public static String[] extractSignersDescription(DsgContent content, String formula) throws DsgException {
        DsgSignature[] sigs = extractSignatures(content);
        String[] result = new String[sigs.length];
        for (int i = 0; i < sigs.length; i++) {
            DsgCertificate c = sigs[i].getCertificate();
            // A signature without certificate gets an empty description.
            String name = c != null ? c.getSubjectDescription() : "";
            if (formula == null || formula.trim().length() == 0) {
                result[i] = name;
            }
            else {
                // Every occurrence of each placeholder is replaced literally: "{nome} - {seriale}"
                // gives the subject description, a dash and the certificate serial. A missing
                // subject serial number empties {cf}, a missing signing time empties {data}.
                result[i] = formula.replace("{nome}", name)
                    .replace("{cf}", c != null && c.getSubjectSerialNumber() != null ? c.getSubjectSerialNumber() : "")
                    .replace("{emittente}", c != null ? c.getIssuerCommonName() : "")
                    .replace("{seriale}", c != null ? c.getSerialNumber() : "")
                    .replace("{data}", sigs[i].getSigningTime() != null ? sigs[i].getSigningTime() : "");
            }
        }
        return result;
    }

    public static String toString(String[] values, String separator) {
        // A null array gives null, an empty one gives "", and ["A","B"] with ", " gives "A, B".
        if (values == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) sb.append(separator);
            sb.append(values[i]);
        }
        return sb.toString();
    }
}
