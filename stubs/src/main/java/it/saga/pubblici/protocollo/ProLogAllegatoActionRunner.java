// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.messages.SagaException;

import java.util.Date;

/** Records in the protocol's history that the user looked at its main document or an attachment. */
public class ProLogAllegatoActionRunner implements Runnable {
    private final ProDACProtocollo protocollo;
    private final boolean documentoPrincipale;

    public ProLogAllegatoActionRunner(ProDACProtocollo protocollo, boolean documentoPrincipale) {
        this.protocollo = protocollo;
        this.documentoPrincipale = documentoPrincipale;
    }

    public void run() {
        ProDACLog log = new ProDACLog();
        log.setIdProtocollo(protocollo.getPkid());
        log.setTipo(ProDACLog.TIPO_VISUALIZZAZIONE);
        log.setDtEvento(new Date());
        log.setTesto(documentoPrincipale ? "Visualizzato il documento principale" : "Visualizzato un allegato");
        try {
            log.setIdUtente(AutCFGClientSession.getLogonUser().getPkid());
            ProService.getBLG().save(AutCFGClientSession.getUserSession(), log);
        } catch (Exception ex) {
            new SagaException(ex).show(null);
        }
    }
}
