/*
 * Checks that a repertorio with a rule on a document type numbers each document of that type when
 * the document is saved. The test saves the type first, then a repertorio that carries one rule
 * pointing at that type, and then a document of the type. It compares the document's description
 * before and after the save, then reads the document back to check the stored number and year.
 */
package it.saga.library.gestioneDocumentale.flows.repertori;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import desktop.SagaTestServer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACRegistri;
import it.saga.library.gestioneDocumentale.flows.DocDACRegistriRegole;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DocRepertoriRegolaPreferitaTest {

    /**
     * A document of the type of a repertorio's rule takes the repertorio's number, year and date as its own;
     * shown before its first save (no id, not repertoriato), it comes back with the number in its header.
     */
    @Test
    public void aDocumentOfTheRulesTypeTakesTheRepertoriosNumber() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        DocBLGFlows blg = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
        DocDACTipiDocumento tipo = new DocDACTipiDocumento();
        tipo.setDes("Contratto");
        tipo = (DocDACTipiDocumento) blg.save(session, tipo);
        DocDACRegistri registro = new DocDACRegistri();
        registro.setCodice("RCTR");
        registro.setDes("Repertorio dei contratti");
        registro.setFlgNumAnnuale(Boolean.TRUE);
        registro.setFlgNumTipoDoc(Boolean.FALSE);
        registro.setFlgRepertorio(Boolean.TRUE);
        // The rule ties the register to the type: on the registration event, documents of this
        // type are numbered in this register.
        DocDACRegistriRegole regola = new DocDACRegistriRegole();
        regola.setRegistro(registro);
        regola.setEvento(DocDACRegistriRegole.EVENTO_REGISTRAZIONE);
        regola.setRegola(DocDACRegistriRegole.REGOLA_TIPO_DOC);
        regola.setTipoDocumento(tipo);
        List regole = new ArrayList();
        regole.add(regola);
        // The rule is attached through the register's list, so the save on the next line stores
        // the rule together with the register.
        registro.setRegistriRegole(regole);
        blg.save(session, registro);

        DocDACDocumenti documento = new DocDACDocumenti();
        documento.setOggetto("Contratto di fornitura");
        documento.setTipoDocumento(tipo);
        // Before the save the document has no number, so its description is the type's alone. Both
        // sides are upper-cased, so case does not matter.
        assertEquals("CONTRATTO", documento.getDesDocumentoRepertoriato(session).toUpperCase());
        documento = (DocDACDocumenti) blg.save(session, documento);
        // The current year is taken because numbering is annual: the first number of the year is
        // 1, and the description shows it as 1, a slash and the year.
        int anno = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        assertEquals("CONTRATTO N.1/" + anno, documento.getDesDocumentoRepertoriato(session).toUpperCase());
        // After the save, isRepertoriabile is false for the numbered document.
        assertFalse(documento.isRepertoriabile(session));

        // A fresh read by pkid shows that the number and the year were stored, with the number
        // held as text.
        DocDACDocumenti letto = (DocDACDocumenti) blg.read(session, new DocDACDocumenti(), documento.getPkid());
        assertEquals("1", letto.getNumero());
        assertEquals(Integer.valueOf(anno), letto.getAnno());
    }
}
