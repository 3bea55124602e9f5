// Stand-in for the protocol register application (it.saga.pubblici.protocollo.allegati); not part of this project.
package it.saga.pubblici.protocollo.allegati;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.pubblici.protocollo.ProDACProtocollo;

public interface ProAllegatiCollegatiInterface {
    void setUserSession(AutCFGUserSession arg0);

    String getAllegatiAsDocCollegati(AutCFGUserSession arg0, ProDACProtocollo arg1);
}
