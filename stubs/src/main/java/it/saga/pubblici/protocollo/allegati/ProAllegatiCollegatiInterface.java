// Stand-in for the protocol register application (it.saga.pubblici.protocollo.allegati); not part of this project.
package it.saga.pubblici.protocollo.allegati;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.protocollo.ProDACAllegati;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProService;

import java.util.ArrayList;
import java.util.List;

/**
 * A protocol seen as the holder of its attachments, the way linked-documents holders are: the
 * main document and the attachments become document links.
 */
public class ProAllegatiCollegatiInterface extends CdtDACPkBaseClass {
    private final ProDACProtocollo protocollo;

    public ProAllegatiCollegatiInterface(ProDACProtocollo protocollo) {
        this.protocollo = protocollo;
        setPkid(protocollo.getPkid());
    }

    public ProDACProtocollo getProtocollo() {
        return protocollo;
    }

    /** The main document (when there is one) and the attachments of the protocol, as document links. */
    public static List<DocDACCollegatiDetails> getAllegatiAsDocCollegati(AutCFGUserSession session, ProDACProtocollo protocollo) throws SagaException {
        List<DocDACCollegatiDetails> result = new ArrayList<DocDACCollegatiDetails>();
        try {
            if (protocollo.getIdDocumento() != null)
                result.add(new DocDACCollegatiDetails(ProService.buildAllegatoDaDocumentoPrincipale(protocollo, false)));
            for (Object o : ProService.getBLG().readAllegati(session, protocollo))
                result.add(new DocDACCollegatiDetails((ProDACAllegati) o));
        } catch (java.rmi.RemoteException ex) {
            throw new SagaException(ex);
        }
        return result;
    }
}
