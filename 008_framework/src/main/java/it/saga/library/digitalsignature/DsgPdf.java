/*
 * Signs a PDF in two passes. The stamper first reserves a fixed-size hole for the signature. The
 * bytes around that hole are then signed by DsgCms, and the resulting CMS blob is written into the
 * hole. Appending keeps the earlier bytes, and so any earlier signatures, untouched.
 */
package it.saga.library.digitalsignature;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.HashMap;

import com.lowagie.text.pdf.PdfDate;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfSignature;
import com.lowagie.text.pdf.PdfSignatureAppearance;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfString;

/**
 * Firma PAdES: la firma CMS staccata dei byte del PDF è inserita nel PDF stesso (in modalità
 * append, così le firme precedenti restano valide).
 */
class DsgPdf {

    /**
     * Bytes reserved for the CMS signature; a larger signature makes sign fail.
     */
    private static final int CONTENTS_SIZE = 16384;

    static byte[] sign(byte[] pdf, PrivateKey key, X509Certificate[] chain) throws DsgException {
        try {
            PdfReader reader = new PdfReader(pdf);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Append mode into an in-memory buffer: the signed revision is added after the
            // original bytes.
            PdfStamper stamper = PdfStamper.createSignature(reader, out, '\0', null, true);
            PdfSignatureAppearance sap = stamper.getSignatureAppearance();
            Calendar now = Calendar.getInstance();
            sap.setSignDate(now);
            // No private key is handed to the library, so it computes no signature itself; the
            // signature comes from DsgCms below.
            sap.setCrypto(null, chain, null, PdfSignatureAppearance.WINCER_SIGNED);
            PdfSignature dic = new PdfSignature(PdfName.ADOBE_PPKLITE, new PdfName("adbe.pkcs7.detached"));
            dic.setDate(new PdfDate(now));
            dic.setName(new DsgCertificate(chain[0]).getSubjectDescription());
            sap.setCryptoDictionary(dic);
            HashMap exclusion = new HashMap();
            // Size of the placeholder in the file: each byte is written as two hex digits plus the
            // two string delimiters, so 16384 bytes take 16384 * 2 + 2 = 32770 characters.
            exclusion.put(PdfName.CONTENTS, Integer.valueOf(CONTENTS_SIZE * 2 + 2));
            sap.preClose(exclusion);

            InputStream range = sap.getRangeStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = range.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            // These are the PDF bytes outside the placeholder. DsgService passes true here for
            // CAdES, but false is passed for the PDF. The signing time matches the date stored in
            // the PDF dictionary.
            byte[] cms = DsgCms.sign(bos.toByteArray(), key, chain, false, now.getTime());
            if (cms.length > CONTENTS_SIZE) {
                throw new DsgException("Firma troppo grande per lo spazio riservato nel PDF");
            }
            // The CMS is zero-padded to exactly the reserved size so the written string fills the
            // placeholder.
            byte[] contents = new byte[CONTENTS_SIZE];
            System.arraycopy(cms, 0, contents, 0, cms.length);
            PdfDictionary update = new PdfDictionary();
            update.put(PdfName.CONTENTS, new PdfString(contents).setHexWriting(true));
            sap.close(update);
            return out.toByteArray();
        }
        catch (DsgException ex) {
            // Own exceptions, such as the size check above, are rethrown without the generic
            // prefix.
            throw ex;
        }
        catch (Exception ex) {
            throw new DsgException("Errore durante la firma del PDF: " + ex.getMessage(), ex);
        }
    }
}
