/*
 * Stores a query as separate clauses that callers can set, extend or strip, and assembles them
 * into text on demand. getHQLText trims each non-blank clause, joins the clauses with spaces in
 * select, from, where, group by, order by order, and inserts a keyword only when the clause, with
 * its comments removed, does not already start with it. parse goes the other way, cutting existing
 * text at its top-level keywords. Parameters are kept as an array beside the clauses and handed
 * unchanged to ExpHQLCarrier.
 */
package it.saga.library.expressions;

import it.saga.library.logging.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Query HQL (o SQL) tenuta per clausole: select, from, where, group by, order by, piu' i parametri
 * posizionali (?). Le clausole contengono la propria parola chiave ("from X x", "where ..."); una
 * where che comincia con "and" (come quelle composte con addToWhere) diventa una where valida nel
 * testo finale.
 */
public class ExpQuery implements Serializable {

    private static final Log log = Log.getLog(ExpQuery.class);

    private String selectClause;
    private String fromClause;
    private String whereClause;
    private String groupbyClause;
    private String orderbyClause;
    /**
     * Kept as given; their order must match the ? marks in the assembled text.
     */
    private Object[] params;
    private String des;

    public ExpQuery() {
    }

    public ExpQuery(String select, String from, String where) {
        this(select, from, where, null, null, (Object[]) null);
    }

    public ExpQuery(String select, String from, String where, Object[] params) {
        this(select, from, where, null, null, params);
    }

    public ExpQuery(String select, String from, String where, String orderby) {
        this(select, from, where, null, orderby, (Object[]) null);
    }

    public ExpQuery(String select, String from, String where, String orderby, Object[] params) {
        this(select, from, where, null, orderby, params);
    }

    public ExpQuery(String select, String from, String where, String groupby, String orderby, Object[] params) {
        this.selectClause = select;
        this.fromClause = from;
        this.whereClause = where;
        this.groupbyClause = groupby;
        this.orderbyClause = orderby;
        this.params = params;
    }

    public String getSelectClause() {
        // Unlike the other getters, an unset select reads as an empty string rather than null.
        return selectClause != null ? selectClause : "";
    }

    public ExpQuery setSelectClause(String selectClause) {
        this.selectClause = selectClause;
        return this;
    }

    public String getFromClause() {
        return fromClause;
    }

    public ExpQuery setFromClause(String fromClause) {
        this.fromClause = fromClause;
        return this;
    }

    public String getWhereClause() {
        return whereClause;
    }

    public ExpQuery setWhereClause(String whereClause) {
        this.whereClause = whereClause;
        return this;
    }

    /** Accoda un pezzo alla where, cosi' com'e' (deve cominciare con il proprio connettore, es. " and "). */
    public ExpQuery addToWhere(String segment) {
        // Example: a null where followed by " and a.x = ?" gives " and a.x = ?", which getHQLText
        // turns into where a.x = ?.
        this.whereClause = (whereClause != null ? whereClause : "") + segment;
        return this;
    }

    public String getGroupbyClause() {
        return groupbyClause;
    }

    public ExpQuery setGroupbyClause(String groupbyClause) {
        this.groupbyClause = groupbyClause;
        return this;
    }

    public String getOrderbyClause() {
        return orderbyClause;
    }

    public ExpQuery setOrderbyClause(String orderbyClause) {
        this.orderbyClause = orderbyClause;
        return this;
    }

    /** I parametri, null se non ne sono stati dati. */
    public Object[] getParams() {
        return params;
    }

    public ExpQuery setParams(Object[] params) {
        this.params = params;
        return this;
    }

    /** I parametri come lista (vuota se non ce ne sono). */
    public List getParamsList() {
        // A new modifiable list on each call, so changing it does not alter the query.
        return params != null ? new ArrayList(Arrays.asList(params)) : new ArrayList();
    }

    public String getDes() {
        return des;
    }

    public ExpQuery setDes(String des) {
        this.des = des;
        return this;
    }

    /** Toglie "fetch" dalle join, come serve per contare le righe. */
    public ExpQuery removeFetch() {
        // Case-insensitive and whole-word, so left join fetch a.b becomes left join a.b; only the
        // from clause is touched.
        if (fromClause != null)
            fromClause = fromClause.replaceAll("(?i)\\bjoin\\s+fetch\\b", "join");
        return this;
    }

    /** Il testo completo della query. */
    public String getHQLText() {
        StringBuilder sb = new StringBuilder();
        // No keyword is ever added to the select clause; it is written exactly as stored.
        append(sb, selectClause, null);
        append(sb, fromClause, "from");
        // normalizeWhere runs first, so the where prefix it adds is then recognised by append and
        // not doubled.
        append(sb, normalizeWhere(whereClause), "where");
        append(sb, groupbyClause, "group by");
        append(sb, orderbyClause, "order by");
        return sb.toString();
    }

    public String getQueryText() {
        return getHQLText();
    }

    public ExpHQLCarrier getHQL() {
        return new ExpHQLCarrier(getHQLText(), params).setDes(des);
    }

    public void printQuery() {
        log.debug((des != null ? des + ": " : "") + getHQLText() + (params != null ? " " + Arrays.asList(params) : ""));
    }

    public String toString() {
        return getHQLText();
    }

    private static String normalizeWhere(String where) {
        if (where == null)
            return null;
        // Trimming first keeps leading spaces from addToWhere from hiding the and. Example: " and
        // a.x = ?" becomes where a.x = ?; text without a leading and comes back trimmed and gets
        // its keyword in append.
        String w = where.trim();
        if (w.length() >= 4 && w.substring(0, 4).equalsIgnoreCase("and ") )
            return "where " + w.substring(4);
        return w;
    }

    private static void append(StringBuilder sb, String clause, String keyword) {
        if (clause == null || clause.trim().length() == 0)
            return;
        String c = clause.trim();
        if (sb.length() > 0)
            sb.append(' ');
        // comment lines (directives) kept in front of a clause that already has its keyword
        if (keyword != null && !startsWithKeyword(removeComments(c).trim(), keyword))
            sb.append(keyword).append(' ');
        sb.append(c);
    }

    private static boolean startsWithKeyword(String text, String keyword) {
        // Each word must match case-insensitively and end at a non-identifier character, with any
        // whitespace between words: group  by x matches group by, while groupby x and wherex do
        // not.
        String[] words = keyword.split(" ");
        String rest = text;
        for (String w : words) {
            if (rest.length() < w.length() || !rest.substring(0, w.length()).equalsIgnoreCase(w))
                return false;
            rest = rest.substring(w.length());
            if (rest.length() > 0 && (Character.isLetterOrDigit(rest.charAt(0)) || rest.charAt(0) == '_'))
                return false;
            rest = rest.trim();
        }
        return true;
    }

    /**
     * Divide il testo di una query nelle sue clausole, cercando le parole chiave al livello piu'
     * esterno (fuori da parentesi, stringhe e commenti --).
     */
    public static ExpQuery parse(String text) {
        ExpQuery q = new ExpQuery();
        if (text == null)
            return q;
        String[] keys = {"select", "from", "where", "group by", "order by"};
        int[] pos = new int[keys.length];
        Arrays.fill(pos, -1);
        String lower = text.toLowerCase();
        int depth = 0;
        boolean quote = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Inside a string everything is skipped up to the closing quote; a doubled quote as in
            // 'it''s' closes and reopens, so the scan stays inside the literal.
            if (quote) {
                if (c == '\'')
                    quote = false;
                continue;
            }
            if (c == '\'') {
                quote = true;
            } else if (c == '-' && i + 1 < text.length() && text.charAt(i + 1) == '-') {
                // A -- comment jumps to its line end; with no newline after it, the rest of the
                // text counts as comment and scanning stops.
                int nl = text.indexOf('\n', i);
                if (nl < 0)
                    break;
                i = nl;
            } else if (c == '(') {
                depth++;
            } else if (c == ')') {
                depth--;
            } else if (depth == 0 && (i == 0 || !Character.isLetterOrDigit(text.charAt(i - 1)) && text.charAt(i - 1) != '_' && text.charAt(i - 1) != '.')) {
                for (int k = 0; k < keys.length; k++) {
                    // Only the first top-level occurrence of each keyword is recorded, and at most
                    // one keyword per position.
                    if (pos[k] < 0 && matchesKeyword(lower, i, keys[k])) {
                        pos[k] = i;
                        break;
                    }
                }
            }
        }
        String head = null;
        int firstKey = text.length();
        for (int p : pos) {
            if (p >= 0 && p < firstKey)
                firstKey = p;
        }
        // Text before the first keyword; with no keyword at all firstKey stays at the end, and the
        // whole text becomes the head.
        if (firstKey > 0)
            head = text.substring(0, firstKey).trim();
        String[] parts = new String[keys.length];
        for (int k = 0; k < keys.length; k++) {
            if (pos[k] < 0)
                continue;
            // Each clause runs from its keyword to the nearest later keyword position, or to the
            // end. Example: select a from X a order by a.c gives select a, from X a and order by
            // a.c.
            int end = text.length();
            for (int p : pos) {
                if (p > pos[k] && p < end)
                    end = p;
            }
            parts[k] = text.substring(pos[k], end).trim();
        }
        if (head != null && head.length() > 0 && removeComments(head).trim().length() == 0) {
            // solo commenti (es. direttive --@title:) prima della prima clausola: restano in testa
            for (int k = 0; k < keys.length; k++) {
                // The comment-only head is put in front of the clause that starts first, joined by
                // a newline so it stays a line comment.
                if (pos[k] == firstKey)
                    parts[k] = head + "\n" + parts[k];
            }
            head = null;
        }
        // With no select keyword, leftover head text, such as a bare projection, becomes the
        // select clause.
        q.selectClause = parts[0] != null ? parts[0] : (head != null && head.length() > 0 ? head : null);
        q.fromClause = parts[1];
        q.whereClause = parts[2];
        q.groupbyClause = parts[3];
        q.orderbyClause = parts[4];
        return q;
    }

    /** Toglie i commenti -- (fino a fine riga) fuori dalle stringhe. */
    static String removeComments(String text) {
        // Only -- comments outside quotes are removed; the newline ending each one is kept, and a
        // comment with no newline drops the rest of the text, so a directive line followed by from
        // A becomes a newline and from A.
        StringBuilder sb = new StringBuilder();
        boolean quote = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!quote && c == '-' && i + 1 < text.length() && text.charAt(i + 1) == '-') {
                int nl = text.indexOf('\n', i);
                if (nl < 0)
                    break;
                i = nl;
                c = '\n';
            } else if (c == '\'') {
                quote = !quote;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    private static boolean matchesKeyword(String lower, int i, String keyword) {
        // Called by parse on the lowercased text at a word start; each word must be followed by a
        // non-identifier character, and the words of a multi-word keyword need whitespace between
        // them, so order  by matches, even across a line break, while orderby does not.
        String[] words = keyword.split(" ");
        int p = i;
        for (int w = 0; w < words.length; w++) {
            if (!lower.startsWith(words[w], p))
                return false;
            p += words[w].length();
            if (p < lower.length() && (Character.isLetterOrDigit(lower.charAt(p)) || lower.charAt(p) == '_'))
                return false;
            if (w < words.length - 1) {
                int q = p;
                while (q < lower.length() && Character.isWhitespace(lower.charAt(q)))
                    q++;
                if (q == p)
                    return false;
                p = q;
            }
        }
        return true;
    }
}
