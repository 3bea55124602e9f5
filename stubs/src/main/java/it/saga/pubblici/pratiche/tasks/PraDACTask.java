// Stand-in for the case-files application (it.saga.pubblici.pratiche.tasks); not part of this project.
package it.saga.pubblici.pratiche.tasks;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import org.w3c.dom.Element;

public class PraDACTask extends CdtDACLogBaseClass {
    // CTOR[Element]
    public PraDACTask(Element arg0) {
        // STUBTODO
    }

    // CTOR[String,Boolean,String,String]
    public PraDACTask(String arg0, Boolean arg1, String arg2, String arg3) {
        // STUBTODO
    }

    // CTOR[String,Boolean,String,Boolean,String]
    public PraDACTask(String arg0, Boolean arg1, String arg2, Boolean arg3, String arg4) {
        // STUBTODO
    }
}
