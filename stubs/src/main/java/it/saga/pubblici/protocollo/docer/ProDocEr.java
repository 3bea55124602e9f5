// Stand-in for the protocol register application (it.saga.pubblici.protocollo.docer); not part of this project.
package it.saga.pubblici.protocollo.docer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.gestioneDocumentale.docer.DocErConfiguration;
import it.saga.library.repository.RepDACDocument;
import it.saga.pubblici.protocollo.ProDACDestinatari;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProDACProtocolloLog;

public class ProDocEr {
    public static ProDACDestinatari[] parseMittentiDestinatariXml(AutCFGUserSession arg0, String arg1, boolean arg2) {
        return null; // STUBTODO
    }
    public static void putDocErConfigurationToContext(BsfFRMBaseInternalFrame arg0, DocErConfiguration arg1) {
        // STUBTODO
    }

    public static String getDocErConfigurationFromContext(BsfFRMBaseInternalFrame arg0) {
        return null; // STUBTODO
    }

    public static ProDocErContext getContext(AutCFGUserSession arg0, Object arg1) {
        return null; // STUBTODO
    }
    public static ProDACProtocolloLog buildProtocolloLogAnnullamento(AutCFGUserSession arg0, ProDACProtocollo arg1, RepDACDocument arg2) {
        return null; // STUBTODO
    }

    public static boolean isDocErActivated(AutCFGUserSession arg0, boolean arg1, ProDACProtocollo arg2) {
        return false; // STUBTODO
    }
}
