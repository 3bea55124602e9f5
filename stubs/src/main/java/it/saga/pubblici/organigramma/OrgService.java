// Stand-in for the organisation chart application (it.saga.pubblici.organigramma); not part of this project.
package it.saga.pubblici.organigramma;

import it.saga.library.expressions.ExpQuery;
import it.saga.pubblici.organigramma.misc.OrgReadUfficiUtenteParams;
import it.saga.pubblici.protocollo.ProDACAoo;
import java.util.List;

public class OrgService {
    public static String getBLG() {
        return null; // STUBTODO
    }

    public static OrgDACOrganigramma[] readUfficiUtenteCorrente() {
        return null; // STUBTODO
    }

    public static Object readUfficiUtenteCorrente(OrgReadUfficiUtenteParams arg0) {
        return null; // STUBTODO
    }

    public static ExpQuery getQueryUtentiInUfficio(List arg0) {
        return null; // STUBTODO
    }

    public static Object readUfficiUtenteCorrente(Long arg0, boolean arg1) {
        return null; // STUBTODO
    }

    public static OrgDACOrganigramma readUfficio(Long arg0) {
        return null; // STUBTODO
    }

    public static Object readUffici(ProDACAoo arg0) {
        return null; // STUBTODO
    }
}
