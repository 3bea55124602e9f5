package it.saga.library.activation;

import java.io.Serializable;

/**
 * A function of an application that needs its own activation: key, description and, optionally, the
 * functions it depends on.
 */
public class AtnDACFunction implements Serializable {

    private final String key;
    private final String descrizione;
    private final AtnDACFunction[] dipendenze;

    /**
     * dipendenze may be null, as the class says it is optional. The array is kept as given, not
     * copied.
     */
    public AtnDACFunction(String key, String descrizione, AtnDACFunction[] dipendenze) {
        this.key = key;
        this.descrizione = descrizione;
        this.dipendenze = dipendenze;
    }

    public String getKey() {
        return key;
    }

    public String getDescrizione() {
        return descrizione;
    }

    public AtnDACFunction[] getDipendenze() {
        return dipendenze;
    }

    /**
     * For example "ABC - Descrizione". A null description prints as "null".
     */
    public String toString() {
        return key + " - " + descrizione;
    }
}
