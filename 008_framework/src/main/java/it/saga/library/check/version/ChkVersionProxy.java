package it.saga.library.check.version;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.common.CmnAppDescriptor;
import it.saga.library.common.impl.CmnBLGCommonBean;
import it.saga.library.messages.SagaException;

import java.util.ArrayList;
import java.util.List;

/**
 * The versions of the installed applications, as the version of the package of each application
 * descriptor (its jar's manifest).
 */
public class ChkVersionProxy {

    /**
     * Given when the descriptor's class has no package or its manifest has no
     * Implementation-Version.
     */
    public static final String UNKNOWN_VERSION = "n/d";

    private ChkVersionProxy() {
    }

    /** The version of every application whose descriptor declares version information. */
    public static List<ChkDACAppVersionInfo> getVersionInfos() throws SagaException {
        List<ChkDACAppVersionInfo> result = new ArrayList<ChkDACAppVersionInfo>();
        CmnAppDescriptor[] apps = CmnBLGCommonBean.getAppDescriptorsByInterface(AutCFGClientSession.getUserSession(), ChkVersionInfoInterface.class);
        for (int i = 0; apps != null && i < apps.length; i++) {
            // The version comes from the jar holding the descriptor class, not from the
            // application's other jars.
            Package p = apps[i].getClass().getPackage();
            String version = p != null && p.getImplementationVersion() != null ? p.getImplementationVersion() : UNKNOWN_VERSION;
            result.add(new ChkDACAppVersionInfo(apps[i].getAppPrefix(), apps[i].getDescription(), version));
        }
        return result;
    }

    /**
     * The versions as text, one application a line; with detail above 0 also the jars of each.
     * When they cannot be read the text says why.
     */
    public static String getVersionInfoAsString(int detail) {
        StringBuilder sb = new StringBuilder();
        try {
            // Descriptors are read again to pair each info with its descriptor by index, so both
            // calls must return them in the same order.
            CmnAppDescriptor[] apps = CmnBLGCommonBean.getAppDescriptorsByInterface(AutCFGClientSession.getUserSession(), ChkVersionInfoInterface.class);
            List<ChkDACAppVersionInfo> infos = getVersionInfos();
            for (int i = 0; i < infos.size(); i++) {
                sb.append(infos.get(i)).append('\n');
                ChkDACAppVersionInfoLight light = ((ChkVersionInfoInterface) apps[i]).getChkVersionInfo();
                // With detail 0 or less only the application lines are written.
                if (detail > 0 && light != null && light.getJarNames() != null) {
                    for (int j = 0; j < light.getJarNames().length; j++) {
                        sb.append("    ").append(light.getJarNames()[j]).append('\n');
                    }
                }
            }
        } catch (SagaException e) {
            // Errors become part of the text, so the method throws no SagaException.
            sb.append("Versioni non disponibili: ").append(e.getMessage()).append('\n');
        }
        return sb.toString();
    }
}
