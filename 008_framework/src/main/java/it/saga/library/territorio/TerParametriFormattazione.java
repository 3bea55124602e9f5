/*
 * Holds the two address-formatting options, uppercase and separator, with their defaults, and can
 * fill them from the session's "ter" parameters.
 */
package it.saga.library.territorio;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutEXCSessionException;

import java.io.Serializable;

/**
 * Come si formattano gli indirizzi, dai parametri "ter": maiuscolo (formattazione_maiuscolo,
 * predefinito sì, come vuole la norma postale) e separatore tra accesso e destinazione
 * (formattazione_separatore, predefinito " - ").
 */
public class TerParametriFormattazione implements Serializable {

    /**
     * Scope value passed as the first argument to session.get for both parameter reads.
     */
    public static final int SCOPE = 4;

    private boolean maiuscolo = true;
    private String separatore = " - ";

    public TerParametriFormattazione() {
    }

    /**
     * With a null session, or when a read throws AutEXCSessionException, the defaults stay; a
     * parameter that is missing keeps only its own default.
     */
    public TerParametriFormattazione(AutCFGUserSession session) {
        if (session != null) {
            try {
                Object m = session.get(SCOPE, "ter", "formattazione_maiuscolo");
                if (m != null) {
                    // Any value other than 1, true or si (case ignored) turns uppercase off; for
                    // example "no" or "0" gives false.
                    maiuscolo = "1".equals(m.toString()) || "true".equalsIgnoreCase(m.toString()) || "si".equalsIgnoreCase(m.toString());
                }
                Object s = session.get(SCOPE, "ter", "formattazione_separatore");
                if (s != null) {
                    // The value is taken as is through toString, with no trimming.
                    separatore = s.toString();
                }
            }
            catch (AutEXCSessionException ex) {
                // parameters not readable: defaults apply
            }
        }
    }

    public boolean isMaiuscolo() {
        return maiuscolo;
    }

    public void setMaiuscolo(boolean maiuscolo) {
        this.maiuscolo = maiuscolo;
    }

    public String getSeparatore() {
        return separatore;
    }

    public void setSeparatore(String separatore) {
        this.separatore = separatore;
    }

    /**
     * Uppercases the text only when maiuscolo is on; null passes through unchanged.
     */
    String apply(String text) {
        return maiuscolo && text != null ? text.toUpperCase() : text;
    }
}
