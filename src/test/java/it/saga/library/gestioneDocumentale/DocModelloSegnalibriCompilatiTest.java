/*
 * Stores an ODT template in the repository and saves a model with two bookmark-to-field bindings.
 * It then generates a document from the model, using an unsaved document as data source. The
 * result's bytes are unzipped to content.xml, which must contain the subject and number given to
 * the source document. contentXml and read are the helpers that turn the bytes into text.
 */
package it.saga.library.gestioneDocumentale;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import desktop.SagaTestServer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.models.DocCreaDocumentoDaModelloParams;
import it.saga.library.gestioneDocumentale.models.DocDocumentoModelDataSource;
import it.saga.library.gestioneDocumentale.models.DocDocumentoModelDescriptor;
import it.saga.library.repository.RepBLGRepository;
import it.saga.library.repository.RepDACDocument;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;

/** A document made from a model has the bookmarks tied to data fields filled (through LibreOffice). */
public class DocModelloSegnalibriCompilatiTest {

    @Test
    public void aDocumentMadeFromAModelHasItsBookmarksFilled() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        RepBLGRepository rep = (RepBLGRepository) CdtBeanBuilder.getBlg(RepBLGRepository.class);
        DocBLG blg = (DocBLG) CdtBeanBuilder.getBlg(DocBLG.class);

        // The template comes from a classpath resource beside this class. If it is missing,
        // getResourceAsStream yields null and read fails with a NullPointerException.
        RepDACDocument template = new RepDACDocument("modello_segnalibri.odt", "Modello con segnalibri");
        template.setContent(read(getClass().getResourceAsStream("modello_segnalibri.odt")));
        template = rep.docInsert(session, rep.getDefaultLibrary(session, true).getName(), template);

        List segnalibri = new ArrayList();
        // Each pair binds a template bookmark to a data field: "OGGETTO" to oggetto and "NUMERO"
        // to num_doc. The asserts then look for the document's subject and its number "4217".
        String[][] legami = {{"OGGETTO", "oggetto"}, {"NUMERO", "num_doc"}};
        for (String[] l : legami) {
            DocDACModelliSegnalibri s = new DocDACModelliSegnalibri();
            s.setSegnalibro(l[0]);
            s.setDataField(l[1]);
            s.setCreated();
            segnalibri.add(s);
        }
        DocDACModelli modello = new DocDACModelli();
        modello.setDes("Lettera");
        modello.setFlgFolder(Boolean.FALSE);
        modello.setModelClassName(DocDocumentoModelDescriptor.class.getName());
        // The model refers to the template by its repository pkid, so the template must be
        // inserted before the model is saved.
        modello.setIdDocumento(template.getPkid());
        modello.setSegnalibri(segnalibri);
        modello = (DocDACModelli) blg.save(session, modello);
        modello.setSegnalibri(null);

        DocDACDocumenti documento = new DocDACDocumenti();
        documento.setOggetto("Richiesta di accesso agli atti");
        documento.setNumero("4217");
        // The document is never saved; the data source reads values straight from the in-memory
        // object.
        DocCreaDocumentoDaModelloParams p = new DocCreaDocumentoDaModelloParams(modello, new DocDocumentoModelDataSource(documento));
        RepDACDocument fatto = blg.creaDocumentoDaModello(session, p);

        assertNotNull(fatto);
        String content = contentXml(fatto.getContent());
        assertTrue(content, content.contains("Richiesta di accesso agli atti"));
        assertTrue(content, content.contains("4217"));
    }

    /**
     * Returns the text of content.xml, the ODF part holding the document body, or "" if the
     * archive has no such entry. The asserts then fail and show the empty text.
     */
    private static String contentXml(byte[] odt) throws Exception {
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(odt));
        for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
            // read stops at the current entry's end because ZipInputStream reports end of stream
            // per entry, so only content.xml's bytes are decoded.
            if (e.getName().equals("content.xml")) return new String(read(zip), StandardCharsets.UTF_8);
        }
        return "";
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        // The loop ends when read returns -1. The n > 0 test also stops on 0, which a blocking
        // stream returns only for a zero-length buffer.
        for (int n = in.read(b); n > 0; n = in.read(b)) out.write(b, 0, n);
        return out.toByteArray();
    }
}
