// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxObject;

/** Values shared by the protocol register's windows. */
public class ProCommon {
    public static final Integer TIPO_DOC_ORIGINALE = Integer.valueOf(1);
    public static final Integer TIPO_DOC_COPIA = Integer.valueOf(2);
    public static final Integer TIPO_DOC_COPIA_CONFORME = Integer.valueOf(3);
    public static final Integer TIPO_DOC_DUPLICATO = Integer.valueOf(4);

    /** The kinds of a protocol's document or attachment (original, copy...), coded as numbers. */
    public static CtlComboBoxElement[] getTipiDocumentoComboValues() {
        return new CtlComboBoxElement[]{
            new CtlComboBoxObject(TIPO_DOC_ORIGINALE, "Originale"),
            new CtlComboBoxObject(TIPO_DOC_COPIA, "Copia"),
            new CtlComboBoxObject(TIPO_DOC_COPIA_CONFORME, "Copia conforme"),
            new CtlComboBoxObject(TIPO_DOC_DUPLICATO, "Duplicato informatico"),
        };
    }
}
