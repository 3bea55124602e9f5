package it.saga.library.gestioneDocumentale.javaProcessor;

import it.saga.library.logging.Log;

import java.io.InputStream;

/**
 * Preparazione delle librerie Aspose (Words e Pdf) prima dell'uso: installa la licenza d'uso
 * presente sul class path come risorsa "Aspose.Total.Java.lic". Senza licenza le librerie restano
 * nella loro modalita' di valutazione.
 */
public class DocAsposeSetup {
    private static final Log log = Log.getLog(DocAsposeSetup.class);

    public static final String LICENSE_RESOURCE = "Aspose.Total.Java.lic";

    /**
     * Libraries are tried in this order. One missing from the class path is only logged at debug
     * level and skipped, so the other still gets its license.
     */
    private static final String[] LICENSE_CLASSES = {"com.aspose.words.License", "com.aspose.pdf.License"};

    private DocAsposeSetup() {
    }

    /**
     * Installa la licenza su ogni libreria Aspose presente nel class path.
     */
    public static void apply() throws Exception {
        for (String className : LICENSE_CLASSES) {
            Class<?> licenseClass;
            try {
                licenseClass = Class.forName(className);
            } catch (ClassNotFoundException ex) {
                log.debug(className + " non presente nel class path");
                continue;
            }
            // la licenza si crea anche senza file: fallisce qui, non piu' tardi, se la libreria non ha motore
            Object l = licenseClass.newInstance();
            // A fresh stream is opened for each library because the previous one is closed once
            // setLicense has read it.
            InputStream license = openLicense();
            if (license == null) {
                log.warn("nessuna licenza Aspose configurata: " + className + " resta in modalita' di valutazione");
                continue;
            }
            try {
                // The call goes through reflection, so this compiles without either library. A
                // failure inside setLicense arrives wrapped in InvocationTargetException and stops
                // apply before the remaining libraries.
                licenseClass.getMethod("setLicense", InputStream.class).invoke(l, license);
                log.config("licenza Aspose installata per " + className);
            } finally {
                license.close();
            }
        }
    }

    private static InputStream openLicense() {
        // Returns null when the resource is absent. The class loader resolves the name from the
        // class path root, so it takes no leading slash.
        return DocAsposeSetup.class.getClassLoader().getResourceAsStream(LICENSE_RESOURCE);
    }
}
