/*
 * Parses a free-text address into parts held in this object's public fields, which each call
 * resets and overwrites. parse uppercases the text and collapses whitespace, uses the CIVICO
 * pattern to split off the civic number and trailing suffixes, then calls spezzaSoloSpecieEx on
 * the remaining street text to separate the specie. Finally it scans the suffix text with the
 * CORTE, SCALA, INTERNO and PIANO patterns. Known specie are read from the database on every call
 * of spezzaSoloSpecieEx, so a session is needed even for plain strings.
 */
package it.saga.library.territorio.parser;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGGenericDBOperation;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.territorio.TerDACSpecie;
import it.saga.library.territorio.exception.TerEXCSyntaxErrorOnParsingAccessi;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Scompone un indirizzo scritto per esteso ("VIA G. VERDI 12/A SC. B INT. 3 P. 2") nelle parti
 * di un accesso: specie e area di circolazione, civico, lettera, corte, scala, interno, piano.
 * Le specie riconosciute sono quelle dell'archivio TerDACSpecie.
 */
public class TerParserAccessi {

    /**
     * Results of the last call; any part that was not found stays null.
     */
    public String specie;
    public String area;
    public Integer civico;
    public String lettera;
    public String corte;
    public String scala;
    public String interno;
    public String piano;

    /**
     * Group 1 is the street text, matched lazily up to the separator before the number; an
     * optional N., NRO or NUM prefix is skipped. Group 2 holds the digits, group 3 a slash suffix
     * or group 4 a single letter, and group 5 the run of scala, interno, piano and corte tokens.
     * Example: VIA G. VERDI 12/A SC. B INT. 3 P. 2 gives VIA G. VERDI, 12, A and SC. B INT. 3 P.
     * 2.
     */
    private static final Pattern CIVICO = Pattern.compile(
        "^(.*?)[ ,]+(?:N\\.?\\s*|N\\.?RO\\s*|NUM\\.?\\s*)?(\\d+)\\s*(?:/\\s*([A-Z0-9]+)|([A-Z])\\b)?"
        + "((?:[ ,]+(?:SC\\.?|SCALA|INT\\.?|INTERNO|P\\.|PIANO|CORTE)\\s*[A-Z0-9]+)*)[ ,]*$");
    /**
     * The part patterns are applied only to the suffix text from group 5, so words in the street
     * name are not taken as scala or piano.
     */
    private static final Pattern CORTE = Pattern.compile("\\bCORTE\\s+([A-Z0-9]+)");
    private static final Pattern SCALA = Pattern.compile("\\b(?:SCALA|SC\\.?)\\s*([A-Z0-9]+)");
    private static final Pattern INTERNO = Pattern.compile("\\b(?:INTERNO|INT\\.?)\\s*([A-Z0-9]+)");
    private static final Pattern PIANO = Pattern.compile("\\b(?:PIANO|P\\.)\\s*([A-Z0-9]+)");

    /**
     * Clears every result, so a failed or partial parse leaves no values from an earlier call.
     */
    private void reset() {
        specie = null;
        area = null;
        civico = null;
        lettera = null;
        corte = null;
        scala = null;
        interno = null;
        piano = null;
    }

    /**
     * Reads all TerDACSpecie through the generic database bean, ordered by description, and
     * returns their trimmed, uppercased descriptions, skipping null ones.
     */
    private static List readSpecie(AutCFGUserSession session) throws SagaException {
        try {
            CdtBLGPkBaseClass blg = (CdtBLGPkBaseClass) CdtBeanBuilder.getBlg(CdtBLGGenericDBOperation.class);
            List list = blg.readCollection(session, "select s from TerDACSpecie s order by s.des", new Object[0]).getList();
            List result = new ArrayList();
            for (int i = 0; i < list.size(); i++) {
                String des = ((TerDACSpecie) list.get(i)).getDes();
                if (des != null) {
                    result.add(des.trim().toUpperCase());
                }
            }
            return result;
        }
        catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }

    /**
     * Divide la descrizione di un'area ("PIAZZA DELLA LIBERTA'") in specie ("PIAZZA") e area
     * ("DELLA LIBERTA'"); se nessuna specie nota la precede, specie resta null e l'area è tutta
     * la descrizione.
     */
    public void spezzaSoloSpecieEx(AutCFGUserSession session, String desArea) throws SagaException {
        reset();
        if (desArea == null) {
            return;
        }
        // The text is normalized the same way as in parse, so the prefixes are compared against
        // uppercased, single-spaced text.
        String text = desArea.trim().toUpperCase().replaceAll("\\s+", " ");
        List specieNote = readSpecie(session);
        String best = null;
        for (int i = 0; i < specieNote.size(); i++) {
            String s = (String) specieNote.get(i);
            // A specie counts only when it is followed by a space or a dot, and the longest one
            // wins: if both STRADA and STRADA VICINALE are known, STRADA VICINALE DEI MULINI
            // yields the longer specie and the area DEI MULINI.
            if ((text.startsWith(s + " ") || text.startsWith(s + ".")) && (best == null || s.length() > best.length())) {
                best = s;
            }
        }
        if (best != null) {
            specie = best;
            // Dots and spaces left after the specie are stripped, as when the specie is written
            // abbreviated with a dot.
            area = text.substring(best.length()).replaceFirst("^[. ]+", "").trim();
        }
        else {
            area = text;
        }
    }

    /** Scompone l'indirizzo completo; eccezione se non ha né un'area riconoscibile né un civico. */
    public void parse(String indirizzo, AutCFGUserSession session) throws TerEXCSyntaxErrorOnParsingAccessi, SagaException {
        // Null or blank input fails before any database access.
        if (indirizzo == null || indirizzo.trim().length() == 0) {
            throw new TerEXCSyntaxErrorOnParsingAccessi("Indirizzo vuoto");
        }
        String text = indirizzo.trim().toUpperCase().replaceAll("\\s+", " ");
        String rest = "";
        Matcher m = CIVICO.matcher(text);
        String desArea;
        Integer civ = null;
        String let = null;
        // Without a civic number match the whole text is treated as street text, and civico,
        // lettera and the suffix parts stay null.
        if (m.matches()) {
            desArea = m.group(1).trim();
            // Integer.valueOf throws NumberFormatException for a digit run beyond the int range.
            civ = Integer.valueOf(m.group(2));
            // Only one of the two letter groups can match: a slash suffix may have several
            // characters, a bare letter just one.
            let = m.group(3) != null ? m.group(3) : m.group(4);
            rest = m.group(5) != null ? m.group(5) : "";
        }
        else {
            desArea = text;
        }
        // This call resets every field, which is why the civic number and suffix parts are
        // assigned only after it.
        spezzaSoloSpecieEx(session, desArea);
        // A text that does not start with a known specie, or has nothing after the specie, is
        // rejected even when a civic number was found.
        if (specie == null || area == null || area.length() == 0) {
            throw new TerEXCSyntaxErrorOnParsingAccessi("Specie dell'area di circolazione non riconosciuta in: " + indirizzo);
        }
        civico = civ;
        lettera = let;
        corte = find(CORTE, rest);
        scala = find(SCALA, rest);
        interno = find(INTERNO, rest);
        piano = find(PIANO, rest);
    }

    private static String find(Pattern p, String text) {
        Matcher m = p.matcher(text);
        // Only the first occurrence counts; if a token such as scala appears twice, the first
        // value is kept.
        return m.find() ? m.group(1) : null;
    }
}
