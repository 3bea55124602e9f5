// Stand-in for the case-files application (it.saga.pubblici.pratiche.plugin); not part of this project.
package it.saga.pubblici.pratiche.plugin;

import it.saga.pubblici.pratiche.PraPraticheParams;

public class PraPluginUtils {
    public static void openFramePratica(PraPraticheParams arg0, PraOpenFrameParams arg1) {
        // STUBTODO
    }
}
