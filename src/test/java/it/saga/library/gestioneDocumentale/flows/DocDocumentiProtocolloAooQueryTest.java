package it.saga.library.gestioneDocumentale.flows;

import static org.junit.Assert.assertNotNull;

import desktop.SagaTestServer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.gestioneDocumentale.DocBLGFlows;

import org.junit.Test;

public class DocDocumentiProtocolloAooQueryTest {

    /** The documents' search joins the AOO of their protocol, as DocWCNGridDocumenti builds it. */
    @Test
    public void theDocumentsSearchJoinsTheProtocolsAoo() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        DocBLGFlows blg = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
        assertNotNull(blg.readCollection(session, "select d from DocDACDocumenti d join fetch d.tipoDocumento left join fetch d.titolario"
                + " left join fetch d.fascicolo left join fetch d.fascicolo.titolario left join fetch d.protocollo"
                + " left join fetch d.protocollo.aoo left join fetch d.aoo left join fetch d.protocollo.titolario where d.oggetto like ?",
                new Object[] {"%"}).getList());
    }
}
