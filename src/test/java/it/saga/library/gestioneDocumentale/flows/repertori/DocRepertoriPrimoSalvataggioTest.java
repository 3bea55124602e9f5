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

public class DocRepertoriPrimoSalvataggioTest {

    /**
     * A new document shown before its first save (not repertoriato, having no id) comes back
     * from the save with the repertorio number in its header, as the repertori frame shows it.
     */
    @Test
    public void theSavedDocumentShowsItsRepertorioNumber() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        DocBLGFlows blg = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
        DocDACTipiDocumento tipo = new DocDACTipiDocumento();
        tipo.setDes("Ordinanza");
        tipo = (DocDACTipiDocumento) blg.save(session, tipo);
        DocDACRegistri registro = new DocDACRegistri();
        registro.setCodice("RORD");
        registro.setDes("Repertorio delle ordinanze");
        registro.setFlgNumAnnuale(Boolean.TRUE);
        registro.setFlgNumTipoDoc(Boolean.FALSE);
        registro.setFlgRepertorio(Boolean.TRUE);
        DocDACRegistriRegole regola = new DocDACRegistriRegole();
        regola.setRegistro(registro);
        regola.setEvento(DocDACRegistriRegole.EVENTO_REGISTRAZIONE);
        regola.setRegola(DocDACRegistriRegole.REGOLA_TIPO_DOC);
        regola.setTipoDocumento(tipo);
        List regole = new ArrayList();
        regole.add(regola);
        registro.setRegistriRegole(regole);
        blg.save(session, registro);

        DocDACDocumenti documento = new DocDACDocumenti();
        documento.setOggetto("Ordinanza di chiusura");
        documento.setTipoDocumento(tipo);
        assertEquals("ORDINANZA", documento.getDesDocumentoRepertoriato(session).toUpperCase());
        documento = (DocDACDocumenti) blg.save(session, documento);

        int anno = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        assertEquals("ORDINANZA N.1/" + anno, documento.getDesDocumentoRepertoriato(session).toUpperCase());
        assertFalse(documento.isRepertoriabile(session));
    }
}
