/*
 * Collects the prefixes of the installed applications found through the ApeConcesApplication
 * interface. When asked, it keeps only those applications that return a descriptor.
 */
package it.saga.library.commonPratiche.misc;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnAppDescriptor;
import it.saga.library.common.impl.CmnBLGCommonBean;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.praticheEdilizie.ApeConcesApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Funzioni comuni alle applicazioni di pratiche.
 */
public class Ap1ApplicationsUtils {

    private Ap1ApplicationsUtils() {
    }

    /**
     * I prefissi delle applicazioni di pratiche (concessioni) installate; con
     * soloConDescrittore solo quelle che forniscono il descrittore delle pratiche.
     */
    public static String[] getConcesApplicationsPrefix(AutCFGUserSession session, boolean soloConDescrittore) throws SagaException {
        // The cast in the filter below relies on each descriptor returned here being an
        // ApeConcesApplication. A null array gives an empty result.
        CmnAppDescriptor[] apps = CmnBLGCommonBean.getAppDescriptorsByInterface(session, ApeConcesApplication.class);
        List<String> result = new ArrayList<String>();
        if (apps != null) {
            for (int i = 0; i < apps.length; i++) {
                // Because the && short-circuits, the descriptor is fetched only when
                // soloConDescrittore is set, at one call per application.
                if (soloConDescrittore && ((ApeConcesApplication) apps[i]).getConcesApplicationDescriptor(session) == null) {
                    continue;
                }
                result.add(apps[i].getAppPrefix());
            }
        }
        // The prefixes follow the order of the descriptor array. When nothing matches, the result
        // is an empty array, never null.
        return result.toArray(new String[result.size()]);
    }
}
