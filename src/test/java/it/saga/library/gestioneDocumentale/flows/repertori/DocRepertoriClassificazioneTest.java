package it.saga.library.gestioneDocumentale.flows.repertori;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import desktop.SagaTestServer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiElemento;
import it.saga.pubblici.protocollo.ProBLG;
import it.saga.pubblici.protocollo.ProDACTitolario;

import java.util.List;

import org.junit.Test;

public class DocRepertoriClassificazioneTest {

    /** A new installation has a classification of its default AOO, with which a document is saved and read again. */
    @Test
    public void aDocumentIsClassifiedWithTheInstallationsFirstClassification() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        ProBLG pro = (ProBLG) CdtBeanBuilder.getBlg(ProBLG.class);
        List voci = pro.readCollection(session, "from ProDACTitolario t where t.idAoo=(select min(a.pkid) from ProDACAoo a where a.flgDefault=true)"
                                       + " and t.idClassifPadre is null and t.dataFin is null", new Object[0]).getList();
        assertFalse(voci.isEmpty());
        ProDACTitolario voce = (ProDACTitolario) voci.get(0);

        DocBLGFlows blg = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
        DocDACTipiElemento tipo = new DocDACTipiDocumento();
        tipo.setDes("Ordinanza");
        tipo.setCodice("ORD-REP");
        tipo.setAppPrefix("doc");
        tipo = (DocDACTipiElemento) blg.save(session, tipo);
        DocDACDocumenti documento = new DocDACDocumenti();
        documento.setOggetto("Ordinanza viabilita'");
        documento.setOrigine(DocDACDocumenti.ORIGINE_INTERNA);
        documento.setTipoDocumento(tipo);
        documento.setTitolario(voce);
        documento.setAppPrefix("doc");
        documento = (DocDACDocumenti) blg.save(session, documento);

        DocDACDocumenti letto = (DocDACDocumenti) blg.read(session, new DocDACDocumenti(), documento.getPkid());
        assertEquals(voce.getPkid(), letto.getTitolario().getPkid());
    }
}
