// Stand-in for the case-files application (it.saga.pubblici.pratiche); not part of this project.
package it.saga.pubblici.pratiche;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACToDo;
import it.saga.pubblici.protocollo.ProDACProtocollo;

import java.rmi.RemoteException;
import java.util.List;

/** Client facade of the case-files application. */
public class PraService {

    public static PraBLG getBLG() throws SagaException {
        return (PraBLG) CdtBeanBuilder.getBlg(PraBLG.class);
    }

    /** The case files a document belongs to, directly or through its protocol. */
    public static List readPraticheByDocProt(DocDACDocumenti documento, ProDACProtocollo protocollo) throws SagaException {
        try {
            return getBLG().readCollection(AutCFGClientSession.getUserSession(),
                "select distinct pd.pratica from PraDACPraticheDocumenti pd where pd.elementoDocumentale.pkid=? or pd.protocollo.pkid=?",
                new Object[]{documento != null ? documento.getPkid() : null, protocollo != null ? protocollo.getPkid() : null}).getList();
        } catch (RemoteException ex) {
            throw new SagaException(ex);
        }
    }

    public static WkfDACToDo readToDo(Long idToDo) {
        try {
            try {
                return getBLG().read(AutCFGClientSession.getUserSession(), new WkfDACToDo(), idToDo);
            } catch (RemoteException ex) {
                throw new SagaException(ex);
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }
}
