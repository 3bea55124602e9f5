/*
 * Replaces every occurrence of a search text with a replacement text. With three parameters the
 * match is case-sensitive; with a fourth parameter, which must be "*", case is ignored. After each
 * replacement the search resumes just past the inserted text. So inserted text is never searched
 * again, and a replacement that contains the search text cannot cause repeated matches.
 */
package it.saga.library.common.formula.command;

import it.saga.library.localization.LocLocalizator;

/**
 *  Sostituisce occorrenze di una stringa con un'altra stringa.
 */
public class CmnFormulaCommand_repl extends CmnFormulaCommand {

    /*------------------------------------------------------------------------*
     * COSTANTI
     *------------------------------------------------------------------------*/

    private static final LocLocalizator loc = new LocLocalizator (CmnFormulaCommand.class);

    /*------------------------------------------------------------------------*
     * COSTRUTTORE
     *------------------------------------------------------------------------*/

    /**
     *  Istanza un nuovo comando.
     */
    public CmnFormulaCommand_repl() {
        // The two variants differ only by the trailing "*" parameter, hence the counts 3 and 4.
        super (loc.get("textGroupFilter"), "repl", new Variant[] {
                            new Variant ("{repl{TEXT}CASE_SENSITIVE_TEXT{REPLACEMENT_TEXT}}", 3, loc.get("repl_case_sensitive")),
                            new Variant ("{repl{TEXT}CASE_UNSENSITIVE_TEXT{REPLACEMENT_TEXT}*}", 4, loc.get("repl_case_unsensitive"))
                            });
    }

    /*------------------------------------------------------------------------*
     * COMPORTAMENTO
     *------------------------------------------------------------------------*/

    /**
     *  {@inheritDoc}
     *
     * @param params {@inheritDoc}
     */
    @Override
    public String execute(String[] params) {
        String result;
        String filter;
        String replmt;
        int idx;
        String left;
        String right;
        boolean unsensitive;

        result = params[0];
        filter = params[1];
        replmt = params[2];
        unsensitive = false;
        // A fourth parameter other than "*" is rejected with an error text rather than ignored.
        if (params.length == 4) {
            if (!"*".equals (params[3]))
                return "[SCRIPT ERROR: invalid case unsensitive specifier]";
            unsensitive = true;
        }
        // un filtro vuoto non ha occorrenze da sostituire
        if (filter.length() == 0)
            return result;
        // Without the return above, indexOf would match an empty filter at the search position on
        // every pass.
        idx = 0;
        while (true) {
            // Case-insensitive matching lowercases both texts on each pass. The index found in the
            // lowered copy is then applied to the original result.
            idx = unsensitive ? result.toLowerCase().indexOf (filter.toLowerCase(), idx) : result.indexOf (filter, idx);
            if (idx < 0)
                break;
            left = result.substring (0, idx);
            right = result.substring (idx + filter.length());
            // Setting idx just past the replacement stops matches inside it, so replacing "a" with
            // "aa" in "aa" gives "aaaa" instead of looping. Case-insensitive example: "Abcabc"
            // with filter "abc" and replacement "x" becomes "xabc" with idx 1, then "xx".
            result = left + replmt; idx = result.length();
            result += right;
        }
        return result;
    }

}
