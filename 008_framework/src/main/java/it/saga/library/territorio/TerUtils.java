/*
 * Static helpers for the territory module: they fetch the Comuni, Accessi and Stati business beans
 * through CdtBeanBuilder, resolve the installation municipality from a session parameter, and turn
 * access and municipality records into printable address lines. Formatting is built from parts:
 * formattaIndirizzo joins the outputs of formattaAccesso and formattaDestinazione, and every
 * public destination overload leads into one private worker. Each formatted part is trimmed and,
 * when a TerParametriFormattazione is given, passed through its apply before being returned.
 */
package it.saga.library.territorio;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;

import java.rmi.RemoteException;

/**
 * Funzioni del territorio: archivi (BLG), comune di installazione, formattazione di accessi e
 * destinazioni per gli indirizzi.
 */
public class TerUtils {

    /**
     * Private constructor, because the class only holds static methods and is not meant to be
     * instantiated.
     */
    private TerUtils() {
    }

    /**
     * Each getter asks CdtBeanBuilder for the bean registered under the interface class and casts
     * it to that interface.
     */
    public static TerBLGComuni getBLGComuni() throws SagaException {
        return (TerBLGComuni) CdtBeanBuilder.getBlg(TerBLGComuni.class);
    }

    public static TerBLGAccessi getBLGAccessi() throws SagaException {
        return (TerBLGAccessi) CdtBeanBuilder.getBlg(TerBLGAccessi.class);
    }

    public static TerBLGStati getBLGStati() throws SagaException {
        return (TerBLGStati) CdtBeanBuilder.getBlg(TerBLGStati.class);
    }

    /**
     * Il comune in cui è installato il sistema (l'ente), dal parametro globale
     * ter/id_comune_installazione; eccezione se non è configurato.
     */
    public static TerDACComuni getComuneInstallazioneEx(AutCFGUserSession session) throws SagaException {
        // The lookup uses the scope declared by TerParametriFormattazione.SCOPE; the value may be
        // any object and is used only through its toString.
        Object id = session.get(TerParametriFormattazione.SCOPE, "ter", "id_comune_installazione");
        // A missing or all-blank value fails early with a message naming the parameter, before any
        // database read.
        if (id == null || id.toString().trim().length() == 0) {
            throw new SagaException(new Exception("Comune di installazione non configurato (parametro ter/id_comune_installazione)"));
        }
        try {
            // The trimmed text must parse as a Long, otherwise Long.valueOf throws
            // NumberFormatException; the read receives new TerDACComuni().selProvincia() as its
            // record argument.
            TerDACComuni comune = getBLGComuni().read(session, new TerDACComuni().selProvincia(), Long.valueOf(id.toString().trim()));
            // A well-formed id with no matching row is reported separately, quoting the id.
            if (comune == null) {
                throw new SagaException(new Exception("Comune di installazione non trovato: id " + id));
            }
            return comune;
        }
        catch (RemoteException ex) {
            // Remote failures from the bean call are converted into SagaException, the only
            // checked exception this method declares.
            throw MsgUtils.toSagaException(ex);
        }
    }

    // -------------------------------------------------------------- formatting

    private static boolean has(String s) {
        // True only for non-null text with at least one non-whitespace character; the formatters
        // use it so that blank fields are skipped rather than printed.
        return s != null && s.trim().length() > 0;
    }

    public static String formattaAccesso(TerDACAccessi acc) {
        return formattaAccesso(acc, null);
    }

    /** Area e numero civico con le sue parti, es. "VIA ROMA 12/A CORTE C SC. B INT. 3 P. 2". */
    public static String formattaAccesso(TerDACAccessi acc, TerParametriFormattazione params) {
        // A null access formats to the empty string, so formattaIndirizzo can still return just
        // the destination.
        if (acc == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        // A generic description replaces the whole structured form: area, civic number, corte,
        // scala, interno, piano and locality are all ignored when it is present.
        if (has(acc.getDescrizioneGenerica())) {
            sb.append(acc.getDescrizioneGenerica().trim());
        }
        else {
            // Without an area the place description stands in as the street; with an area it is
            // printed last, after LOC. Example: an area whose toString is VIA ROMA, civic 12,
            // letter A, scala B and place MOLINO give VIA ROMA 12/A SC. B LOC. MOLINO.
            TerDACAree area = acc.getAreaSenzaFittizio();
            if (area != null) {
                sb.append(area.toString());
            }
            else if (has(acc.getDesLuogo())) {
                sb.append(acc.getDesLuogo().trim());
            }
            if (acc.getCivico() != null) {
                // The space is added only if something precedes the number, and the letter is
                // printed only together with a civic number.
                sb.append(sb.length() > 0 ? " " : "").append(acc.getCivico());
                if (has(acc.getLettera())) sb.append('/').append(acc.getLettera().trim());
            }
            // Each suffix carries its own leading space; if nothing came before it, the final trim
            // removes that space.
            if (has(acc.getCorte())) sb.append(" CORTE ").append(acc.getCorte().trim());
            if (has(acc.getScala())) sb.append(" SC. ").append(acc.getScala().trim());
            if (has(acc.getInterno())) sb.append(" INT. ").append(acc.getInterno().trim());
            if (has(acc.getPiano())) sb.append(" P. ").append(acc.getPiano().trim());
            if (area != null && has(acc.getDesLuogo())) sb.append(" LOC. ").append(acc.getDesLuogo().trim());
        }
        // Trimming happens before params.apply, so apply always receives text without outer
        // spaces; with null params the trimmed text is returned as is.
        String r = sb.toString().trim();
        return params != null ? params.apply(r) : r;
    }

    public static String formattaDestinazione(TerDACComuni comune) {
        return formattaDestinazione(comune, (TerParametriFormattazione) null);
    }

    /**
     * La riga della destinazione: per un comune italiano CAP, nome e sigla della provincia
     * ("24100 BERGAMO (BG)"), per un comune estero nome e stato ("PARIGI (FRANCIA)").
     */
    public static String formattaDestinazione(TerDACComuni comune, TerParametriFormattazione params) {
        return formattaDestinazione(comune, null, null, null, params);
    }

    /** La destinazione dell'accesso: il CAP è quello dell'accesso se ne ha uno proprio. */
    public static String formattaDestinazione(TerDACAccessi acc, TerParametriFormattazione params) {
        // The access supplies the municipality plus its own cap, postal locality and contea, which
        // the worker uses over or alongside the municipality's data.
        if (acc == null) {
            return "";
        }
        return formattaDestinazione(acc.getComune(), acc.getCapEreditandoSeNull(), acc.getDesLocalitaPostale(), acc.getContea(), params);
    }

    private static String formattaDestinazione(TerDACComuni comune, String cap, String localita, String contea,
                                               TerParametriFormattazione params) {
        // Without a municipality the line is empty, even if a cap or locality was passed.
        if (comune == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        // A non-blank cap argument overrides the municipality's own cap; otherwise comune.getCap()
        // is used, and if that is blank no cap is printed.
        String c = has(cap) ? cap.trim() : comune.getCap();
        if (has(c)) sb.append(c.trim()).append(' ');
        // The postal locality goes between the cap and the municipality name.
        if (has(localita)) sb.append(localita.trim()).append(' ');
        // A null name prints nothing, so the line may hold only the cap and the suffix.
        sb.append(comune.getDes() != null ? comune.getDes() : "");
        TerDACProvince prov = comune.getProvinciaSenzaFittizio();
        // A province with a non-blank sigla selects the Italian form: cap 24100, name BERGAMO and
        // sigla BG give 24100 BERGAMO (BG). A province without a sigla falls through to the
        // foreign form.
        if (prov != null && has(prov.getSigla())) {
            sb.append(" (").append(prov.getSigla()).append(')');
        }
        else if (comune.getStato() != null) {
            // Foreign form: the optional contea, then the state description in parentheses; with
            // neither a province sigla nor a state, no suffix is added.
            sb.append(has(contea) ? " " + contea.trim() : "").append(" (").append(comune.getStato().getDes()).append(')');
        }
        String r = sb.toString().trim();
        return params != null ? params.apply(r) : r;
    }

    public static String formattaIndirizzo(TerDACAccessi acc) {
        return formattaIndirizzo(acc, null);
    }

    /** Accesso e destinazione, es. "VIA ROMA 12 - 24100 BERGAMO (BG)". */
    public static String formattaIndirizzo(TerDACAccessi acc, TerParametriFormattazione params) {
        // The same params are applied to each half separately, before the halves are joined.
        String a = formattaAccesso(acc, params);
        String d = formattaDestinazione(acc, params);
        // An empty half drops the separator, and the other half is returned on its own.
        if (a.length() == 0) return d;
        if (d.length() == 0) return a;
        // The separator comes from params when they are given, otherwise the default " - " is
        // used.
        return a + (params != null ? params.getSeparatore() : " - ") + d;
    }
}
