// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;

/**
 * The kinds of assignment of a protocol to offices or users: for action (competenza), for
 * information (conoscenza), and the copy kept by the internal sender's office.
 */
public class ProDACAssegnazioni extends CdtDACLogBaseClass {
    public static final Integer ASSEGNAZIONE_PER_COMPETENZA = Integer.valueOf(0);
    public static final Integer ASSEGNAZIONE_PER_CONOSCENZA = Integer.valueOf(1);
    public static final Integer ASSEGNAZIONE_MITTENTE_INTERNO = Integer.valueOf(2);

    public static String getDesTipoAssegnazione(Integer tipo) {
        if (ASSEGNAZIONE_PER_COMPETENZA.equals(tipo))
            return "per competenza";
        if (ASSEGNAZIONE_PER_CONOSCENZA.equals(tipo))
            return "per conoscenza";
        if (ASSEGNAZIONE_MITTENTE_INTERNO.equals(tipo))
            return "mittente interno";
        return "<TIPO SCONOSCIUTO>";
    }

    public static boolean isAssegnazionePerCompetenza(Integer tipo) {
        return ASSEGNAZIONE_PER_COMPETENZA.equals(tipo);
    }

    public static boolean isAssegnazioneMittenteInterno(Integer tipo) {
        return ASSEGNAZIONE_MITTENTE_INTERNO.equals(tipo);
    }
}
