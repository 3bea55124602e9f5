package it.saga.library.expressions.query;

import it.saga.library.messages.SagaException;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Utilita' sul testo delle query: commenti, colonne della select, alias leggibili e direttive
 * "--@" scritte nei commenti.
 */
public class ExpQueryTools {

    /** Toglie i commenti "--" (fino a fine riga) fuori dalle stringhe. */
    public static String removeHQLComments(String text) {
        if (text == null)
            return null;
        StringBuilder sb = new StringBuilder();
        boolean quote = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A "--" inside a quoted string is kept. A comment on the last line, with no newline
            // after it, ends the text.
            if (!quote && c == '-' && i + 1 < text.length() && text.charAt(i + 1) == '-') {
                int nl = text.indexOf('\n', i);
                if (nl < 0)
                    break;
                // The loop resumes after the newline, which is kept so the following lines stay
                // separate.
                i = nl;
                c = '\n';
            } else if (c == '\'') {
                // A doubled quote ('') toggles twice, so escaped quotes leave the state unchanged.
                quote = !quote;
            }
            sb.append(c);
        }
        // The result is trimmed, so text made only of comments gives "".
        return sb.toString().trim();
    }

    /** Divide la lista di una select sulle virgole esterne a parentesi e stringhe. */
    public static String[] splitSelectColumns(String columns) {
        List<String> res = new ArrayList<String>();
        // Example: "a, f(b, c), 'x,y'" gives three columns.
        int depth = 0;
        boolean quote = false;
        int start = 0;
        for (int i = 0; i < columns.length(); i++) {
            char c = columns.charAt(i);
            if (c == '\'')
                quote = !quote;
            else if (!quote && c == '(')
                depth++;
            else if (!quote && c == ')')
                depth--;
            else if (!quote && depth == 0 && c == ',') {
                res.add(columns.substring(start, i).trim());
                start = i + 1;
            }
        }
        res.add(columns.substring(start).trim());
        return res.toArray(new String[res.size()]);
    }

    /** Da "ElementiNumeri" a "Elementi_Numeri": le parole di un nome CamelCase separate da "_". */
    public static String toAliasFormat(String text) {
        if (text == null)
            return null;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // An underscore is added before an upper-case letter that follows a lower-case one, or
            // that starts a word after an acronym. Example: "HTMLParser" gives "HTML_Parser".
            if (i > 0 && Character.isUpperCase(c) && (Character.isLowerCase(text.charAt(i - 1))
                    || (i + 1 < text.length() && Character.isLowerCase(text.charAt(i + 1)) && Character.isUpperCase(text.charAt(i - 1)))))
                sb.append('_');
            sb.append(c);
        }
        return sb.toString();
    }

    /** Valore della direttiva "--@name:valore" nel testo, null se non c'e'. */
    public static String getCommand(String text, String name) {
        if (text == null)
            return null;
        // The name is matched case-insensitively as a prefix, and only the first matching line
        // counts. The colon is optional, so "--@title Foo" also gives "Foo".
        String prefix = "--@" + name.toLowerCase();
        for (String line : text.split("\n")) {
            String l = line.trim();
            if (l.toLowerCase().startsWith(prefix)) {
                String rest = l.substring(prefix.length()).trim();
                return rest.startsWith(":") ? rest.substring(1).trim() : rest;
            }
        }
        return null;
    }

    /**
     * Applica le direttive dei criteri: "--@title:testo" diventa la descrizione, ogni
     * "--@param:etichetta" chiede all'utente il valore del "?" che la segue, nell'ordine.
     * Le righe delle direttive sono tolte; il resto del testo resta com'e'.
     * @return un nuovo descrittore con le stesse entita'
     */
    public static ExpQueryDescriptor resolveCommands(Component parent, ExpQueryDescriptor descriptor) throws SagaException {
        ExpQueryDescriptor res = new ExpQueryDescriptor(descriptor.getDes(), descriptor.getCriteriaDes());
        for (ExpEntity e : descriptor.getEntitiesList())
            res.addEntity(e);
        List params = new ArrayList(descriptor.getParamsList());
        StringBuilder criterion = new StringBuilder();
        int at = 0;
        // With several criteria, getCriteria wraps each in parentheses joined by " and " before
        // the text is split into lines.
        for (String line : descriptor.getCriteria().split("\n")) {
            String l = line.trim();
            String lower = l.toLowerCase();
            if (lower.startsWith("--@title")) {
                res.setDes(getCommand(l, "title"));
            } else if (lower.startsWith("--@param")) {
                String label = getCommand(l, "param");
                String value = JOptionPane.showInputDialog(parent, label, "Parametro della query", JOptionPane.QUESTION_MESSAGE);
                // Cancelling the dialog aborts the whole resolution, and no descriptor is
                // returned.
                if (value == null)
                    throw new SagaException(new Exception("Parametro \"" + label + "\" non inserito"));
                // The value is inserted where the next "?" falls: the count of "?" before the
                // directive, never before the previous inserted value, and never beyond the list.
                // Example: "a = ?\n--@param:B\nb = ?" with params [1] gives [1, value].
                at = Math.min(Math.max(countPlaceholders(removeHQLComments(criterion.toString())), at), params.size());
                params.add(at++, value);
            } else {
                criterion.append(line).append('\n');
            }
        }
        // All criteria become a single criterion that carries every parameter. Entered values are
        // always Strings.
        res.addCriteria(criterion.toString().trim(), params.toArray());
        for (String s : descriptor.getSelectionsList())
            res.addSelection(s);
        for (String o : descriptor.getOrderingsList())
            res.addOrdering(o);
        return res;
    }

    /** Numero di segnaposto "?" fuori dalle stringhe. */
    private static int countPlaceholders(String text) {
        int n = 0;
        boolean quote = false;
        for (char c : text.toCharArray()) {
            if (c == '\'')
                quote = !quote;
            else if (!quote && c == '?')
                n++;
        }
        return n;
    }
}
