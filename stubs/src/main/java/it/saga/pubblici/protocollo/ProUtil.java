// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.pubblici.anagrafeUnica.An1DACRecapiti;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.utentiruoli.UtrDACPermessi;
import java.util.Date;
import java.util.List;

public class ProUtil {
    public static boolean isUfficioCessato(OrgDACOrganigramma arg0) {
        return false; // STUBTODO
    }

    public static List readUfficiWithUserPermissionInACL(UtrDACPermessi arg0, Object arg1) {
        return null; // STUBTODO
    }

    public static boolean isUfficioInUffici(OrgDACOrganigramma arg0, OrgDACOrganigramma[] arg1) {
        return false; // STUBTODO
    }

    public static boolean isNullOrEmpty(String arg0) {
        return false; // STUBTODO
    }

    public static void fillDestinatarioWithRecapito(ProDACDestinatari arg0, An1DACRecapiti arg1) {
        // STUBTODO
    }
    public static Object lookForProtocolloByParent(BsfFRMBaseInternalFrame arg0) {
        return null; // STUBTODO
    }

    public static Object readDocumento(Long arg0) {
        return null; // STUBTODO
    }

    public static String getAllegatoTooltipValue(String arg0, String arg1, String arg2, Boolean arg3, String arg4) {
        return null; // STUBTODO
    }

    public static Object levaUnSecondo(Date arg0) {
        return null; // STUBTODO
    }

    public static String convertiFromOrigineSicrawebToOrigineIride(String arg0) {
        return null; // STUBTODO
    }
}
