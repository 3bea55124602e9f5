package it.saga.library.gestioneDocumentale.driver;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxStringItem;
import it.saga.library.gestioneDocumentale.driver.auriga.DocFlowsAurigaDriver;
import it.saga.library.gestioneDocumentale.driver.pitre.DocFlowsPitreDriver;
import it.saga.library.gestioneDocumentale.flows.DocFlowsConfig;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;

/**
 * Registro dei driver dei flussi documentali lato client. Il driver corrente e' quello indicato
 * nei parametri dei flussi (DocFlowsConfig.getDriverName); senza driver configurato i fascicoli
 * sono gestiti dal driver nativo.
 */
public class DocFlowsDriverService {
    private static final Log log = Log.getLog(DocFlowsDriverService.class);

    public static final String NATIVE_DRIVER_NAME = "native";

    /**
     * Shared by the whole JVM. It is read and cleared only under the class lock, through
     * getCurrentDriver and resetCache.
     */
    private static DocFlowsDriver currentDriver;

    private DocFlowsDriverService() {
    }

    /** Driver indicato dai parametri dei flussi, letto una volta e tenuto fino a resetCache. */
    public static synchronized DocFlowsDriver getCurrentDriver() throws SagaException {
        // If the configured name is unknown, getDriver throws and the cache stays null, so the
        // next call tries the lookup again.
        if (currentDriver == null) {
            currentDriver = getDriver(DocFlowsConfig.getConfig().getDriverName());
        }
        return currentDriver;
    }

    /** Dimentica il driver corrente, dopo un cambio dei parametri. */
    public static synchronized void resetCache() {
        currentDriver = null;
    }

    /**
     * Driver con il nome dato; null o vuoto indicano il driver nativo.
     * @throws SagaException se il nome non corrisponde ad alcun driver
     */
    public static DocFlowsDriver getDriver(String driverName) throws SagaException {
        // Null, empty and "native" all give the native driver. A value cleared in the combo (null)
        // therefore behaves like one written as "native". Every call builds a new instance.
        if (driverName == null || "".equals(driverName) || NATIVE_DRIVER_NAME.equals(driverName)) {
            return new NativeDriver();
        }
        if (DocFlowsAurigaDriver.DRIVER_NAME.equals(driverName)) {
            return new DocFlowsAurigaDriver();
        }
        if (DocFlowsPitreDriver.DRIVER_NAME.equals(driverName)) {
            return new DocFlowsPitreDriver();
        }
        // The unknown name is logged and also carried in the message of the wrapped
        // IllegalArgumentException.
        log.warn("driver dei flussi sconosciuto: " + driverName);
        throw new SagaException(new IllegalArgumentException("Driver dei flussi documentali sconosciuto: " + driverName));
    }

    /** Vero per il driver nativo (o nessun driver). */
    public static boolean isNativeDriver(DocFlowsDriver driver) {
        // Null counts as native, so callers need not check for a missing driver first.
        return driver == null || driver instanceof NativeDriver;
    }

    /** Valori della combo di scelta del driver: il valore null indica il driver nativo. */
    public static CtlComboBoxElement[] getDriverComboValues() {
        // The native entry carries null rather than NATIVE_DRIVER_NAME; getDriver treats both
        // alike. The array order is the order in which the entries are listed.
        return new CtlComboBoxElement[]{
            new CtlComboBoxStringItem(null, NativeDriver.DRIVER_DESCRIPTION),
            new CtlComboBoxStringItem(DocFlowsAurigaDriver.DRIVER_NAME, DocFlowsAurigaDriver.DRIVER_DESCRIPTION),
            new CtlComboBoxStringItem(DocFlowsPitreDriver.DRIVER_NAME, DocFlowsPitreDriver.DRIVER_DESCRIPTION)
        };
    }

    /** Gestione nativa dei fascicoli: tutti i dati supportati, nessuna configurazione. */
    private static class NativeDriver extends DocFlowsDriver {
        static final String DRIVER_DESCRIPTION = "Gestione documentale nativa";

        NativeDriver() {
            super(NATIVE_DRIVER_NAME, DRIVER_DESCRIPTION);
        }

        @Override
        public Capabilities getDriverCapabilities() {
            return new Capabilities();
        }

        @Override
        public BsfFRMBaseInternalFrame getConfigurationForm() {
            // The native driver has no configuration form, so callers of getConfigurationForm must
            // accept null.
            return null;
        }
    }
}
