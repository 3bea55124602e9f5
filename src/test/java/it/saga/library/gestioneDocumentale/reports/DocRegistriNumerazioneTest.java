package it.saga.library.gestioneDocumentale.reports;

import static org.junit.Assert.assertEquals;
import desktop.SagaTestServer;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiNumeri;
import it.saga.library.gestioneDocumentale.flows.DocDACRegistri;
import it.saga.library.gestioneDocumentale.flows.DocDACRegistriRegole;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;
import java.util.List;
import org.junit.Test;

/** The numbers a register gives the documents of its rule, as Stampa Registri lists them. */
public class DocRegistriNumerazioneTest {

    @Test
    public void theDocumentsOfARuleAreNumberedFromOne() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        DocBLGFlows blg = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
        DocDACRegistri registro = new DocDACRegistri();
        registro.setCodice("NUM");
        registro.setDes("Registro numerato");
        registro.setFlgNumAnnuale(Boolean.TRUE);
        registro.setFlgNumTipoDoc(Boolean.FALSE);
        registro = (DocDACRegistri) blg.save(session, registro);
        DocDACRegistriRegole regola = new DocDACRegistriRegole();
        regola.setRegistro(registro);
        regola.setEvento(DocDACRegistriRegole.EVENTO_REGISTRAZIONE);
        blg.save(session, regola);
        DocDACTipiDocumento tipo = new DocDACTipiDocumento();
        tipo.setDes("Ordinanza");
        tipo = (DocDACTipiDocumento) blg.save(session, tipo);
        for (int i = 1; i <= 2; i++) {
            DocDACDocumenti documento = new DocDACDocumenti();
            documento.setOggetto("Ordinanza " + i);
            documento.setTipoDocumento(tipo);
            documento.setOrigine(DocDACDocumenti.ORIGINE_INTERNA);
            documento = (DocDACDocumenti) blg.save(session, documento);
            List<DocDACElementiNumeri> numeri = blg.readElementoNumeri(session, documento, registro);
            assertEquals(1, numeri.size());
            assertEquals(Integer.valueOf(i), numeri.get(0).getNumero());
        }
    }
}
