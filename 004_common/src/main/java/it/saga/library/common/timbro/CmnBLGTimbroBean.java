/*
 * Stamps every page of a PDF with a QR code and a small caption, then returns the stamped copy as
 * a new document. Each public overload settles an id and two search keys. timbra then reads the
 * service settings from CmnTimbroConfig, builds the QR text with qrText and overlays the image
 * near the bottom-right corner of each page with PdfStamper. When no id is supplied, a document
 * pkid is used, or else the current time in milliseconds.
 */
package it.saga.library.common.timbro;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.qrcode.CmnQRCodeEncoder;
import it.saga.library.commonDataTypes.CdtBLGSessionBean;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

/**
 * Il bean del timbro (CmnBLGTimbro): appone su ogni pagina del PDF un QR code che rimanda al
 * servizio del timbro (parametri ws_timbro.* di CmnTimbroConfig) con ente, firma, id del
 * documento e chiavi di ricerca, e restituisce il documento timbrato.
 *
 * @ejb.bean name="CmnBLGTimbro" type="Stateless" view-type="both"
 */
public class CmnBLGTimbroBean extends CdtBLGSessionBean {

    private static final Log log = Log.getLog(CmnBLGTimbroBean.class);

    /** Lato del QR code sulla pagina, in punti. */
    private static final float QR_SIDE = 72f;

    /**
     * Uses the signature id from the configuration.
     */
    public RepDACDocument doTimbroQRCode(AutCFGUserSession userSession, RepDACDocument doc) throws SagaException {
        return doTimbroQRCode(userSession, doc, null);
    }

    public RepDACDocument doTimbroQRCode(AutCFGUserSession userSession, RepDACDocument doc, String idFirmaOverride) throws SagaException {
        // Without a pkid the id falls back to the current time in milliseconds, so two stampings
        // of the same unsaved document get different ids; the document name and description become
        // the two search keys.
        String id = doc.getPkid() != null ? doc.getPkid().toString() : String.valueOf(System.currentTimeMillis());
        return timbra(userSession, doc, id, doc.getDocumentName(), doc.getDocumentDescription(), idFirmaOverride);
    }

    public RepDACDocument doTimbroQRCode(AutCFGUserSession userSession, byte[] content, String id, String chiaveRicerca1, String chiaveRicerca2) throws SagaException {
        // Wraps the raw content in a document named timbro_<id>.pdf, with the second search key as
        // its description, and the stamped result carries that same name.
        RepDACDocument doc = new RepDACDocument("timbro_" + id + ".pdf", chiaveRicerca2);
        doc.setContent(content);
        return timbra(userSession, doc, id, chiaveRicerca1, chiaveRicerca2, null);
    }

    public RepDACDocument doTimbroQRCode(AutCFGUserSession userSession, CmnTimbroParams timbroParams) throws SagaException {
        RepDACDocument doc = timbroParams.getDocDaTimbrare();
        String id = timbroParams.getId();
        // An explicit id wins; otherwise the original document's pkid is used, else the current
        // time.
        if (id == null) {
            RepDACDocument originale = timbroParams.getDocOriginale();
            id = originale != null && originale.getPkid() != null ? originale.getPkid().toString() : String.valueOf(System.currentTimeMillis());
        }
        return timbra(userSession, doc, id, timbroParams.getChiaveRicerca1(), timbroParams.getChiaveRicerca2(), null);
    }

    private RepDACDocument timbra(AutCFGUserSession userSession, RepDACDocument doc, String id, String chiave1, String chiave2,
            String idFirmaOverride) throws SagaException {
        // Rejects a missing document or missing content before any configuration is read.
        if (doc == null || doc.getContent() == null) {
            throw new SagaException(new IllegalArgumentException("documento da timbrare senza contenuto"));
        }
        CmnTimbroConfig config = new CmnTimbroConfig(userSession);
        String idFirma = idFirmaOverride != null ? idFirmaOverride : config.getWsTimbroIdFirma();
        String text = qrText(config.getWsTimbroUrl(), config.getWsTimbroIdEnte(), idFirma, id, chiave1, chiave2);
        if (log.isDebugEnabled()) log.debug("timbro QR code: " + text);
        try {
            // The QR is rendered at 300 pixels and then scaled to 72 points, one inch on the page,
            // so the printed code stays sharp.
            Image qr = Image.getInstance(CmnQRCodeEncoder.encodePng(text, 300, false));
            qr.scaleAbsolute(QR_SIDE, QR_SIDE);
            BaseFont font = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.WINANSI, BaseFont.NOT_EMBEDDED);
            PdfReader reader = new PdfReader(doc.getContent());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The stamper copies the reader's pages into out; out holds a complete PDF only after
            // stamper.close.
            PdfStamper stamper = new PdfStamper(reader, out);
            for (int page = 1; page <= reader.getNumberOfPages(); page++) {
                Rectangle size = reader.getPageSizeWithRotation(page);
                PdfContentByte over = stamper.getOverContent(page);
                // Places the code 20 points in from the right and bottom edges of the page as
                // rotated; e.g. on a page 595 points wide starting at 0, the image spans x 503 to
                // 575 and y 20 to 92.
                float x = size.getRight() - QR_SIDE - 20;
                float y = size.getBottom() + 20;
                qr.setAbsolutePosition(x, y);
                over.addImage(qr);
                over.beginText();
                over.setFontAndSize(font, 6);
                // The caption is right-aligned 4 points left of the image and 2 points above its
                // bottom edge, in 6-point Helvetica.
                over.showTextAligned(PdfContentByte.ALIGN_RIGHT, "Timbro digitale id " + id, x - 4, y + 2, 0);
                over.endText();
            }
            // Closing the stamper writes the finished PDF into out, so it must come before
            // out.toByteArray.
            stamper.close();
            reader.close();
            // Builds a new document with the source name and description; the input document is
            // not modified.
            RepDACDocument result = new RepDACDocument(doc.getDocumentName(), doc.getDocumentDescription());
            result.setContentType("application/pdf");
            result.setContent(out.toByteArray());
            return result;
        } catch (Exception ex) {
            throw new SagaException(ex);
        }
    }

    /** Il testo del QR code: l'indirizzo del servizio del timbro con i dati del documento. */
    private static String qrText(String url, String idEnte, String idFirma, String id, String chiave1, String chiave2) {
        StringBuilder query = new StringBuilder();
        append(query, "ente", idEnte);
        append(query, "firma", idFirma);
        append(query, "id", id);
        append(query, "k1", chiave1);
        append(query, "k2", chiave2);
        // With no service URL only the query string is returned, e.g. ente=A&id=7.
        if (url == null || url.trim().length() == 0) return query.toString();
        // Joins with & when the URL already contains a ?, and with ? otherwise; e.g. a URL ending
        // in ?x=1 gets &ente=A appended.
        return url.trim() + (url.indexOf('?') >= 0 ? "&" : "?") + query;
    }

    private static void append(StringBuilder query, String name, String value) {
        // Null values are left out entirely, so missing keys do not appear as empty parameters.
        if (value == null) return;
        if (query.length() > 0) query.append('&');
        // Values are URL-encoded in UTF-8, so a space becomes + and an & becomes %26.
        query.append(name).append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8));
    }
}
