package it.saga.library.common;

import it.saga.library.logging.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CmnStringUtils
{
private static final Log log = Log.getLog(CmnStringUtils.class);
private static HashMap<Character,String> utf16_transMap = new HashMap<Character,String>();

	static 
    {
        // Acute and grave vowels map to the base letter plus an apostrophe; doTranslitterazione
        // drops that apostrophe when a letter or digit follows. Characters with no entry in the
        // map are copied unchanged.
        utf16_transMap.put(new Character('\u00c1'), "A\'");
        utf16_transMap.put(new Character('\u00e1'), "a\'");
        utf16_transMap.put(new Character('\u00c0'), "A\'");
        utf16_transMap.put(new Character('\u00e0'), "a\'");

        utf16_transMap.put(new Character('\u00c2'), "A");
        utf16_transMap.put(new Character('\u00e2'), "a");

        utf16_transMap.put(new Character('\u00c4'), "AE");
        utf16_transMap.put(new Character('\u00e4'), "ae"); // ae
        utf16_transMap.put(new Character('\u0102'), "A");
        utf16_transMap.put(new Character('\u0103'), "a");
        utf16_transMap.put(new Character('\u0100'), "A");
        utf16_transMap.put(new Character('\u0101'), "a");
        utf16_transMap.put(new Character('\u00c3'), "A");
        utf16_transMap.put(new Character('\u00e3'), "a");
        utf16_transMap.put(new Character('\u00c5'), "AA");
        utf16_transMap.put(new Character('\u00e5'), "aa"); // aa
        utf16_transMap.put(new Character('\u0104'), "A");
        utf16_transMap.put(new Character('\u0105'), "a");
        utf16_transMap.put(new Character('\u00c6'), "AE");
        utf16_transMap.put(new Character('\u00e6'), "ae"); // ae

        utf16_transMap.put(new Character('\u0106'), "C");
        utf16_transMap.put(new Character('\u0107'), "c");
        utf16_transMap.put(new Character('\u010A'), "C");
        utf16_transMap.put(new Character('\u010B'), "c");
        utf16_transMap.put(new Character('\u0108'), "C");
        utf16_transMap.put(new Character('\u0109'), "c");
        utf16_transMap.put(new Character('\u010C'), "C");
        utf16_transMap.put(new Character('\u010D'), "c");
        utf16_transMap.put(new Character('\u00c7'), "C");
        utf16_transMap.put(new Character('\u00e7'), "c");

        utf16_transMap.put(new Character('\u010E'), "D");
        utf16_transMap.put(new Character('\u010F'), "d");
        utf16_transMap.put(new Character('\u0110'), "D");
        utf16_transMap.put(new Character('\u0111'), "d");
        utf16_transMap.put(new Character('\u00D0'), "D");   // Eth
        utf16_transMap.put(new Character('\u0189'), "D");


        utf16_transMap.put(new Character('\u00c9'), "E\'");
        utf16_transMap.put(new Character('\u00e9'), "e\'");
        utf16_transMap.put(new Character('\u00c8'), "E\'");
        utf16_transMap.put(new Character('\u00e8'), "e\'");

        utf16_transMap.put(new Character('\u0116'), "E");
        utf16_transMap.put(new Character('\u0117'), "e");
        utf16_transMap.put(new Character('\u00ca'), "E");
        utf16_transMap.put(new Character('\u00ea'), "e");
        utf16_transMap.put(new Character('\u00cb'), "E");
        utf16_transMap.put(new Character('\u00eb'), "e");
        utf16_transMap.put(new Character('\u011a'), "E");
        utf16_transMap.put(new Character('\u011b'), "e");
        utf16_transMap.put(new Character('\u0114'), "E");
        utf16_transMap.put(new Character('\u0115'), "e");
        utf16_transMap.put(new Character('\u0112'), "E");
        utf16_transMap.put(new Character('\u0113'), "e");
        utf16_transMap.put(new Character('\u0118'), "E");
        utf16_transMap.put(new Character('\u0119'), "e");


        utf16_transMap.put(new Character('\u0120'), "G");
        utf16_transMap.put(new Character('\u0121'), "g");
        utf16_transMap.put(new Character('\u011c'), "G");
        utf16_transMap.put(new Character('\u011d'), "g");
        utf16_transMap.put(new Character('\u011e'), "G");
        utf16_transMap.put(new Character('\u011f'), "g");
        utf16_transMap.put(new Character('\u0122'), "G");
        utf16_transMap.put(new Character('\u0123'), "g");

        utf16_transMap.put(new Character('\u0124'), "H");
        utf16_transMap.put(new Character('\u0125'), "h");
        utf16_transMap.put(new Character('\u0126'), "H");
        utf16_transMap.put(new Character('\u0127'), "h");

        // Plain 'I' and 'i' map to themselves, so containsForeignChars reports true for any string
        // containing them.
        utf16_transMap.put(new Character('I'), "I");
        utf16_transMap.put(new Character('\u0131'), "i");
        utf16_transMap.put(new Character('i'), "i");
        utf16_transMap.put(new Character('\u00cd'), "I\'");
        utf16_transMap.put(new Character('\u00ed'), "i\'");
        utf16_transMap.put(new Character('\u00cc'), "I\'");
        utf16_transMap.put(new Character('\u00ec'), "i\'");
        utf16_transMap.put(new Character('\u0130'), "I");
        utf16_transMap.put(new Character('\u00CE'), "I");
        utf16_transMap.put(new Character('\u00EE'), "i");
        utf16_transMap.put(new Character('\u00CF'), "I");
        utf16_transMap.put(new Character('\u00EF'), "i");
        utf16_transMap.put(new Character('\u012C'), "I");
        utf16_transMap.put(new Character('\u012D'), "i");
        utf16_transMap.put(new Character('\u012A'), "I");
        utf16_transMap.put(new Character('\u012B'), "i");
        utf16_transMap.put(new Character('\u0128'), "I");
        utf16_transMap.put(new Character('\u0129'), "i");
        utf16_transMap.put(new Character('\u012E'), "I");
        utf16_transMap.put(new Character('\u012F'), "i");

        utf16_transMap.put(new Character('\u0132'), "IJ");
        utf16_transMap.put(new Character('\u0133'), "ij");

        utf16_transMap.put(new Character('\u0134'), "J");
        utf16_transMap.put(new Character('\u0135'), "j");

        utf16_transMap.put(new Character('\u0136'), "K");
        utf16_transMap.put(new Character('\u0137'), "k");

        utf16_transMap.put(new Character('\u0139'), "L");
        utf16_transMap.put(new Character('\u013A'), "l");
        utf16_transMap.put(new Character('\u013F'), "L");
        utf16_transMap.put(new Character('\u0140'), "l");
        utf16_transMap.put(new Character('\u013D'), "L");
        utf16_transMap.put(new Character('\u013E'), "l");
        utf16_transMap.put(new Character('\u013B'), "L");
        utf16_transMap.put(new Character('\u013C'), "l");
        utf16_transMap.put(new Character('\u0141'), "L");
        utf16_transMap.put(new Character('\u0142'), "l");


        utf16_transMap.put(new Character('\u0143'), "N");
        utf16_transMap.put(new Character('\u0144'), "n");
        utf16_transMap.put(new Character('\u0147'), "N");
        utf16_transMap.put(new Character('\u0148'), "n");
        utf16_transMap.put(new Character('\u00d1'), "N");
        utf16_transMap.put(new Character('\u00f1'), "n");
        utf16_transMap.put(new Character('\u0145'), "N");
        utf16_transMap.put(new Character('\u0146'), "n");
        utf16_transMap.put(new Character('\u0149'), "N");
        utf16_transMap.put(new Character('\u014B'), "N");

        utf16_transMap.put(new Character('\u00d3'), "O\'");
        utf16_transMap.put(new Character('\u00f3'), "o\'");
        utf16_transMap.put(new Character('\u00d2'), "O\'");
        utf16_transMap.put(new Character('\u00f2'), "o\'");
        utf16_transMap.put(new Character('\u00d4'), "O");
        utf16_transMap.put(new Character('\u00f4'), "o");
        utf16_transMap.put(new Character('\u00d6'), "OE");
        utf16_transMap.put(new Character('\u00f6'), "oe"); // oe
        utf16_transMap.put(new Character('\u014e'), "O");
        utf16_transMap.put(new Character('\u014f'), "o");
        utf16_transMap.put(new Character('\u014c'), "O");
        utf16_transMap.put(new Character('\u014d'), "o");
        utf16_transMap.put(new Character('\u00d5'), "O");
        utf16_transMap.put(new Character('\u00f5'), "o");
        utf16_transMap.put(new Character('\u0150'), "O");
        utf16_transMap.put(new Character('\u0151'), "o");
        utf16_transMap.put(new Character('\u00d8'), "OE");
        utf16_transMap.put(new Character('\u00f8'), "oe"); // oe
        // The keys in the range 0x80-0x9F are C1 control characters in Unicode, so they match only
        // text whose bytes were decoded with a charset that maps them to these code points.
        utf16_transMap.put(new Character('\u008c'), "OE"); // Oe
        utf16_transMap.put(new Character('\u009c'), "oe"); // oe
        utf16_transMap.put(new Character('\u0152'), "OE"); // Oe
        utf16_transMap.put(new Character('\u0153'), "oe"); // oe

        utf16_transMap.put(new Character('\u0154'), "R");
        utf16_transMap.put(new Character('\u0155'), "r");
        utf16_transMap.put(new Character('\u0158'), "R");
        utf16_transMap.put(new Character('\u0159'), "r");
        utf16_transMap.put(new Character('\u0156'), "R");
        utf16_transMap.put(new Character('\u0157'), "r");

        utf16_transMap.put(new Character('\u015A'), "S");
        utf16_transMap.put(new Character('\u015B'), "s");
        utf16_transMap.put(new Character('\u015C'), "S");
        utf16_transMap.put(new Character('\u015D'), "s");
        utf16_transMap.put(new Character('\u008A'), "S");
        utf16_transMap.put(new Character('\u009A'), "s");
        utf16_transMap.put(new Character('\u0160'), "S");
        utf16_transMap.put(new Character('\u0161'), "s");
        utf16_transMap.put(new Character('\u015E'), "S");
        utf16_transMap.put(new Character('\u015F'), "s");
        utf16_transMap.put(new Character('\u00DF'), "SS");


        utf16_transMap.put(new Character('\u0164'), "T");
        utf16_transMap.put(new Character('\u0165'), "t");
        utf16_transMap.put(new Character('\u0162'), "T");
        utf16_transMap.put(new Character('\u0163'), "t");
        utf16_transMap.put(new Character('\u00DE'), "TH");
        utf16_transMap.put(new Character('\u00FE'), "th");
        utf16_transMap.put(new Character('\u0166'), "T");
        utf16_transMap.put(new Character('\u0167'), "t");

        utf16_transMap.put(new Character('\u00da'), "U\'");
        utf16_transMap.put(new Character('\u00fa'), "u\'");
        utf16_transMap.put(new Character('\u00d9'), "U\'");
        utf16_transMap.put(new Character('\u00f9'), "u\'");
        utf16_transMap.put(new Character('\u00DB'), "U");
        utf16_transMap.put(new Character('\u00FB'), "u");
        utf16_transMap.put(new Character('\u00DC'), "UE");
        utf16_transMap.put(new Character('\u00FC'), "ue"); // ue
        utf16_transMap.put(new Character('\u016C'), "U");
        utf16_transMap.put(new Character('\u016D'), "u");
        utf16_transMap.put(new Character('\u016A'), "U");
        utf16_transMap.put(new Character('\u016B'), "u");
        utf16_transMap.put(new Character('\u0168'), "U");
        utf16_transMap.put(new Character('\u0169'), "u");
        utf16_transMap.put(new Character('\u016E'), "U");
        utf16_transMap.put(new Character('\u016F'), "u");
        utf16_transMap.put(new Character('\u0172'), "U");
        utf16_transMap.put(new Character('\u0173'), "u");

        utf16_transMap.put(new Character('\u0170'), "U");
        utf16_transMap.put(new Character('\u0171'), "u");
        utf16_transMap.put(new Character('\u0174'), "W");
        utf16_transMap.put(new Character('\u0175'), "w");

        utf16_transMap.put(new Character('\u00DD'), "Y");
        utf16_transMap.put(new Character('\u00FD'), "y");
        utf16_transMap.put(new Character('\u0176'), "Y");
        utf16_transMap.put(new Character('\u0177'), "y");
        utf16_transMap.put(new Character('\u009F'), "Y"); // Y
        utf16_transMap.put(new Character('\u00FF'), "y");
        utf16_transMap.put(new Character('\u0178'), "Y");

        utf16_transMap.put(new Character('\u0179'), "Z");
        utf16_transMap.put(new Character('\u017A'), "z");
        utf16_transMap.put(new Character('\u017B'), "Z");
        utf16_transMap.put(new Character('\u017C'), "z");
        utf16_transMap.put(new Character('\u008E'), "Z"); // Z
        utf16_transMap.put(new Character('\u009E'), "z"); // z
        utf16_transMap.put(new Character('\u017D'), "Z"); // Z
        utf16_transMap.put(new Character('\u017E'), "z"); // z
    }

public static String interleave(String text,String space)
{
    if (text == null) return null;
    if (space == null) return text;

    // split drops trailing empty strings, so trailing newlines in text are lost in the result.
    String[] lines = text.split("\\n");

    // A single line (no newline) is processed directly; otherwise each line is processed on its
    // own and the lines are rejoined with "\n".
    if (lines.length == 1)
    {
        String result = "";

        for (int c = 0; c < text.length(); c++)
        {
            // space goes between characters only, never after the last. For example
            // interleave("abc", "-") gives "a-b-c".
            result = result + text.substring(c, c + 1);

            if (c < text.length() - 1) result = result + space;
        }

        return result;
    }

    String result = "";

    for (int c = 0; c < lines.length; c++)
    {
        result = result + interleave(lines[c],space);

        if (c < lines.length - 1) result = result + "\n";
    }

    return result;
}

public static String expand(String text,int width,char space)
{
    if (text == null) return null;

    String[] lines = text.split("\\n");

    if (lines.length == 1)
    {
        // A line of 0 or 1 characters has no gap to fill, and the loop below would index past the
        // array.
        if (text.length() < 2) return text;

        int[] charPositions = new int[text.length()];

        for (int c = 0; c < charPositions.length; c++)
            charPositions[c] = c;

        int currentIndex = 1;

        // One fill character is inserted before each character from index 1 onwards, cycling back
        // to index 1, until the line reaches width. For example expand("abc", 7, '.') gives
        // "a..b.c": the first pass inserts before 'b' and 'c', then the next pass before 'b'
        // again. Lines already at or above width are returned unchanged.
        while (text.length() < width)
        {
            text = text.substring(0,charPositions[currentIndex]) + space +
                   text.substring(charPositions[currentIndex]);

            // Every later position moves right by one after an insertion, so charPositions keeps
            // pointing at the original characters.
            for (int c = currentIndex; c < charPositions.length; c++)
                charPositions[c]++;

            currentIndex++;
            if (currentIndex >= charPositions.length) currentIndex = 1;
        }

        return text;
    }

    String result = "";

    for (int c = 0; c < lines.length; c++)
    {
        result = result + expand(lines[c],width,space);

        if (c < lines.length - 1) result = result + "\n";
    }

    return result;
}
    
    /**
     * Restituisce il padding di una stringa.
     * @param s
     * @param len
     * @param paddingLeft True per generare il padding a sinistra (false per il padding alla fine).
     * @param c
     * @return
     */
    public static synchronized String pad(String s, int len, boolean paddingLeft, char c) {
    	StringBuilder str = new StringBuilder(len);
    	if (s != null)
    		str.append(s);
    	int strLength = str.length();
    	// Nothing is added when len is 0 or negative, or when s is already len characters or
    	// longer; s is never truncated.
    	if (len > 0 && len > strLength) {
            // On the left side the loop inserts (len - strLength) characters, for indexes 0 to len
            // - strLength - 1. For example pad("7", 3, true, '0') gives "007".
            for (int i = 0; i <= len; i++) {
            	if (paddingLeft) {
            		if (i < (len - strLength)) {
            			str.insert(0, c);
            		}
            	} else {
            		// On the right side it appends once for each i from strLength + 1 to len,
            		// which is len - strLength characters. For example pad("ab", 4, false, '*')
            		// gives "ab**".
            		if (i > strLength) {
            			str.append(c);
            		}
            	}
            }
        }
        return str.toString();
    }
    
    
	/**
	 * Restituisce una stringa di caratteri con il primo carattere in maiuscolo.
	 * @param text la stringa di cui vuole ottenere il valore con il primo carattere in maiuscolo.
	 * @return la stringa di caratteri con il primo carattere in maiuscolo.
	 */
	public static String upperFirst(String text) {
		return upperFirst(text, false);
	}
	
	/**
	 * Restituisce una stringa di caratteri con il primo carattere in maiuscolo.
	 * @param text la stringa di cui vuole ottenere il valore con il primo carattere in maiuscolo.
	 * @param lower true per impostare tutti i caratteri restanti (dopo il primo, cioè) in minuscolo.
	 * @return la stringa di caratteri con il primo carattere in maiuscolo.
	 */
	public static String upperFirst(String text, boolean lower) {
		if (text==null)
			return null;
		if (text.length() == 0)
			return "";
		String last = text.substring(1);
		if (lower) {
			last = last.toLowerCase();
		}
		return text.substring(0, 1).toUpperCase() + last;
	}
	
	/**
	 * Tronca una stringa di caratteri al numero di caratteri indicati qualora ne siano più lunghi.
	 * Rispetto a truncate, se avviene il troncamento sostituisce gli ultimi 3 caratteri del testo troncato
	 * con i puntini di sospensione, mantenendo la lunghezza massima indicata.
	 * @param text la stringa di testo da troncare.
	 * @param l il numero di caratteri a cui tronca il testo.
	 * @return la stringa di testo troncata al numero di caratteri indicati.
	 */
	public static String truncateWithEllipsis(String text, int l) {
		// The ellipsis replaces the last three kept characters, so the result never exceeds l. For
		// example truncateWithEllipsis("abcdefgh", 6) gives "abc...". It needs l of at least 3
		// when truncation happens, since substring with a negative end throws.
		String t = truncate(text, l);
		// se avviene il troncamento...
		if (t!=null && t.length()<text.length()) {
			// aggiunge i puntini di sospensione, mantenendo cioè l'originale lunghezza massima a disposizione, sostituendo i caratteri in coda.
			t = t.substring(0, t.length() - 3) + "...";
		}
		return t;
	}

	/**
	 * Tronca una stringa di caratteri al numero di caratteri indicati qualora ne siano più lunghi.
	 * @param text la stringa di testo da troncare.
	 * @param l il numero di caratteri a cui tronca il testo.
	 * @return la stringa di testo troncata al numero di caratteri indicati.
	 */
	public static String truncate(String text, int l) {
		if (text==null) return null;
		// A negative l makes substring throw.
		if ( text.length() > l ) {
			if (log.isTraceEnabled()) log.trace("TRUNCATING '" + text + "' (length=" + text.length() + " max length is " + l +  ")");
			String ct = text.substring(0,l);
			if (log.isTraceEnabled()) log.trace("TRUNCATED TEXT '" + ct + "'");
			return ct;
		}
		return text;
	}
	
    /**
     * This method is used to remove leading and trailing whitespace (left and right)
     * from a string, as done by String.trim(); the result is returned as null if it is empty.
     * @param text
     * @return a new string or null if the trimmed string is empty.
     */
	public static String trim(String text) {
		// text must not be null. An empty or all-whitespace input yields null, not "".
		text = text.trim();
		if("".equals(text) ) return null;
		return text;
	}
	
	public static String rTrim(String s) {
		if(s==null) return null;
		int i = s.length()-1;
	    // Only trailing characters for which Character.isWhitespace is true are removed; an
	    // all-whitespace string becomes "".
	    while ( i >= 0 && Character.isWhitespace( s.charAt(i)) )
	        i--;
		return s.substring(0,i+1);
	}

	public static String lTrim(String s) {
		if(s==null) return null;
		int i = 0;
	    while ( i < s.length() && Character.isWhitespace( s.charAt(i)) )
	        i++;
		return s.substring(i);
	}

    public static String removeLeadingZeros(String testo) {
		int i;
    	if( testo == null || testo.length() == 0 ) return null;
		i=0;
    	while( testo.charAt(i) == '0' && i < testo.length() - 1 ) i++;
        return testo.substring(i);
    }

	/**
	 * Elimina gli eventuali apici presenti all'inizio e/o fine di una stringa e ne elimina anche gli spazi.
	 * @param testo la stringa che vuole epurare dagli eventuali apici.
	 * @return la stringa epurata degli eventuali apici e spazi.
	 * @see {@link CmnStringUtils#removeApici(String, boolean)}
	 */
	public static String removeApici(String testo) {
		return removeApici(testo, true);
	}
    
	/**
	 * Elimina gli eventuali apici presenti all'inizio e/o fine di una stringa e, se trim=true, ne elimina anche gli spazi.
	 * @param testo la stringa che vuole epurare dagli eventuali apici.
	 * @param trim flag per indicare se effettuare anche il trimming (elmiminazione dei caratteri a inizio e fine stringa che indicano spaziatura: spazio, tabulazione, ritorno a capo)
	 * @return la stringa epurata degli eventuali apici e eventualmente spazi.
	 */
	public static String removeApici(String testo, boolean trim) {
		if( testo == null ) return null;
    	// An empty input, or one that is blank after trimming, returns null rather than "".
    	if( testo.length() == 0 ) return null;
    	if ( trim ) {
    		testo = testo.trim();
    		if( testo.length() == 0 ) return null;
    	}
		int start = 0;
		int end = testo.length() - 1;
		// Each end is checked on its own, so quotes do not need to match. For example "'abc\""
		// gives abc, and "'x" gives x.
		if( testo.charAt(0) == '\'' || testo.charAt(0) == '"' ) start = 1;
		// A one-character string that is a quote is stripped once, at its start, and gives "".
		if( end >= start && ( testo.charAt(end) == '\'' || testo.charAt(end) == '"' ) ) end--;
		if (log.isDebugEnabled()) log.debug( "testo=" + testo );
		if (log.isDebugEnabled()) log.debug( "start: " + start + ", end: " + end );
		if ( start > 0 || end < testo.length() - 1 ) {
			testo = testo.substring(start,end + 1);
		}
		return testo;
	}

	public static int countChar(String s, char c) {

		int idx = 0;
		int cc = 0;

		// s must not be null. The do-while runs at least once, so an empty string returns 0
		// because indexOf finds nothing.
		do {
			int x = s.indexOf(c,idx);

			if (x != -1) {
				idx = x + 1;
				++cc;
			} else 
				idx = s.length();
		} while ( idx < s.length() );

		return cc;
	}

    /**
     * Effettua il rimpiazzo dell'ultimo oggetto regexp con replacement
     * all'interno della stringa string e restituisce la stringa così modificata
     * 
     * @param string
     * @param regex
     * @param replacement
     * @return
     */
    public static String replaceLast(String string, String regex, String replacement) {
    	if ( string == null || regex == null || replacement == null ) return string;
    	String firstPart;

    	// The last position is found as the start of the last match of regex, read as a regular
    	// expression as replaceFirst then reads it on the tail. For example
    	// replaceLast("a1b22c", "\\d+", "#") gives "a1b#c".
    	int idx = -1;
    	Matcher matcher = Pattern.compile(regex).matcher(string);
    	while ( matcher.find() ) idx = matcher.start();

    	if ( idx == -1 ) {
    		return string;
    	}

    	firstPart = string.substring(0, idx);

    	string = string.substring(idx);

    	string = string.replaceFirst(regex, replacement);

    	return firstPart + string;
    }

    /*
     * Rimuove tutti gli spazi aggiuntivi all'interno di una stringa
     */
    public static String squeeze(String s) {

    	if (s == null ) return null;

    	// Splitting on single spaces gives empty tokens for runs of spaces, and they are skipped.
    	String[] x = s.split(" ");

    	StringBuilder sb = new StringBuilder( s.length() );

    	for (int i = 0; i < x.length; i++ ) {

    		if (log.isDebugEnabled()) log.debug( "token #" + i + ": [" + x[i] + "]" );

    		if ( ! "".equals(x[i]) ) {
    			sb.append(x[i]);
    			// The separator depends on the token's index, not on whether a non-empty token
    			// follows, so a trailing space in s leaves one trailing space in the result. For
    			// example "a  b " gives "a b ".
    			if ( i < x.length - 1 ) sb.append(" ");
    		}
    	}

    	return sb.toString();

    }

    public static String convertNewLines2SlashNs(String s) {

    	if ( s == null ) return s;

    	// The replacement "\\\\n" is a literal backslash followed by n, because replaceAll treats
    	// the backslash in a replacement as an escape.
    	return s.replaceAll("\n", "\\\\n");

    }

    public static String convertSlashNs2NewLines(String s) {

    	if ( s == null ) return s;

    	// The pattern matches a literal backslash-n pair, so this reverses
    	// convertNewLines2SlashNs.
    	return s.replaceAll("\\\\n", "\n");

    }
    
    /**
     * Restituisce la concatenazione di tutti gli elementi della lista pieces
     * intervallati dal separatore glue, ignorando le stringhe vuote. Ritorna una stringa vuota se pieces è null.
     * 
     * @param pieces lista stringhe da concatenare
     * @param glue stringa da interporre
     * @return
     */
    public static String join(List<String> pieces, String glue) {
    	
    	return join(pieces, glue, true);
    }

    /**
     * Restituisce la concatenazione di tutti gli elementi dell'array string1
     * intervallati dal separatore string2, ignorando le stringhe vuote.
     * 
     * @param string1 array stringhe da concatenare
     * @param string2 stringa da interporre
     * @return
     */    
    public static String join(String[] string1, String string2) {
    	// A null array makes Arrays.asList throw, unlike the List overload, which returns "".
    	return join(Arrays.asList(string1), string2);
    }
    

    /**
     * Restituisce la concatenazione di tutti gli elementi dell'array string1
     * intervallati dal separatore string2.
     * Ignora le stringhe vuote se l'apposito parametro è "true"
     * 
     * @param string1 array stringhe da concatenare
     * @param string2 stringa da interporre
     * @param skipEmptyStr "true" per ignorare le stringa vuote, "false" altrimenti.
     * @return
     */    
    public static String join(String[] string1, String string2, boolean skipEmptyStr) {
    	return join(Arrays.asList(string1), string2, skipEmptyStr);
    }
    
    /**
     * Restituisce la concatenazione di tutti gli elementi della lista pieces
     * intervallati dal separatore glue. Ignora le stringhe vuote se l'apposito parametro è "true". Ritorna una stringa vuota se pieces è null.
     * 
     * @param pieces lista stringhe da concatenare
     * @param glue stringa da interporre
     * @param skipEmptyStrings "true" per ignorare le stringa vuote, "false" altrimenti.
     * @return
     */
    public static String join(List<String> pieces, String glue, boolean skipEmptyStrings) {
        StringBuilder result = new StringBuilder("");
        
        if (pieces == null) return ""; 
        if (glue == null) glue = "";
          
        for (String curPiece: pieces) {
            if (skipEmptyStrings) {
                if (curPiece == null || curPiece.isEmpty()) continue;
            }
            
            // The glue is added only once something is already in the result. When
            // skipEmptyStrings is false, leading empty pieces add no glue, and null pieces are
            // appended as "null".
            if (result.length() > 0) result.append(glue);
            result.append(curPiece);
        }
        
        return result.toString();
    }

	/**
	 * Metodo che effettua un pre-processing della stringa per consentire una migliore e uniforme comparazione.
	 * @param src stringa da processare.
	 * @return la stringa processata.
	 */
	public static String doTranslitterazione(String src) {
		if (src == null) return null;
		
		StringBuilder result = new StringBuilder();
		for (int i=0; i < src.length(); i++) {
			char c = src.charAt(i);
			Character  key = new Character(c);
			String trans = utf16_transMap.get(key);
			log.trace("key = "+key+" hex "+Integer.toHexString(c)+" in map " + (trans!=null));
			if (trans!=null) {
				if (trans.endsWith("\'")) {
					// An accented letter mapped to a trailing apostrophe keeps the apostrophe only
					// at the end of the string or before a non-alphanumeric character. For example
					// "perché" becomes "perche'", while "città di" becomes "citta' di" and "éa"
					// becomes "ea".
					if ( i < src.length()-1 && Character.isLetterOrDigit(src.charAt(i+1)) ) {
						trans = trans.substring(0,trans.length()-1);
					}
				}
				result.append(trans);
			}
			else
				result.append(c);
		}
		
		String res = result.toString();
		
		log.trace("Originale : "+src+" --- Traslitterata : "+res);
		
		return res;
	}

    /**
     * Verifica all'interno della stringa la presenza di caratteri
     * presenti nella mappa di traslitterazione
     * 
     * @param toCheck stringa da verificare
     * @return true se la stringa contiene almeno uno di tali caratteri
     */
    public static boolean containsForeignChars(String toCheck)
    {
        // toCheck must not be null. Every map key is compared with every character, so the cost is
        // the map size times the length of toCheck.
        for (Iterator<Character> it = utf16_transMap.keySet().iterator() ; it.hasNext() ; )
        {
            Character  key = it.next();
            for ( int i=0 ; i < toCheck.length() ; i++ )
            {
                if (toCheck.charAt(i) == key.charValue())
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
	 * Metodo che effettua un pre-processing della stringa per consentire una migliore e uniforme comparazione.
     * @param src stringa da processare.
     * @return la stringa processata.
     */
    public static String normalize(String src)
    {
        if (src == null)
        {
            return null;
        }

        // Uppercasing comes after transliteration, so an apostrophe kept from the map stays in the
        // result.
        return doTranslitterazione(src).toUpperCase();
    }

    /**
     * Classifica le vocali e consonanti nella stringa con '1' e '0'
     * @return vocali e consonanti classificate
     */
    private static String consvoc(String s)
    {
        String sx = "";

        for (int i = 0; i < s.length(); i++)
            sx = sx + ((-1 != "aeiouAEIOUàèéìòù".indexOf(s.charAt(i))) ? "1" : "0");
        return sx;
    }
    private static boolean analyze(char c1, char c2, char t2,char t3)
    {
        // A consonant followed by a vowel (t2 == '1') always stays with the next syllable.
        if (t2 == '1') return false;

        c1 = Character.toUpperCase(c1);
        c2 = Character.toUpperCase(c2);

        // This returns true when the first consonant should close the current syllable. That
        // happens for a double consonant, an L, M, N or R, a C before Q, or one of the listed
        // pairs followed by a vowel. The comma-separated list is searched as one string, so any
        // two-letter substring of it also matches.
        return ((c1 == c2) || (-1 != "LMNR".indexOf(c1))
                || ((c1 == 'C') && (c2 == 'Q'))
                || ((t3 == '1') && (-1 != "CM,CN,BS,FG,GM,TM".
                indexOf(c1 + "" + c2))));
    }

    /**
     * Calcola gli indici di sillabazione della parola secondo le regole
     * in lingua italiana. Se non ci sono indici restituisce una stringa vuota.
     * 
     * @param s stringa non sillabata
     * @return gli indici di sillabazione separati da '|'
     */
    public static String syllabicate(String s)
    {
        // s must not be null.
        if (s.equals("")) return s;

        // Classifica ogni carattere di s come vocale (1) o consonante (0)
        String ret = "";
        String msk = consvoc(s);

        // cur starts each pass at the start of a consonant group, skips it and the following
        // vowels, then writes the break index. analyze may move the index one place further so the
        // first consonant stays in the syllable before.
        for (int cur = 0;
            (cur < s.length()) && (msk.indexOf("1", cur) >= 0); cur++)
        {
            while ((cur < s.length()) && ('0' == msk.charAt(cur)))
                cur++; // Sposta il puntatore dopo le consonanti
            while ((cur < s.length()) && ('1' == msk.charAt(cur)))
                cur++; // Sposta il puntatore dopo le vocali

            // Se la parola è finita restituisce la stringa
            if (s.length() - cur < 2)
            {
                if (ret.length() == 0) return ret;
                return ret.substring(0, ret.length() - 1);
            }
            // Resto della parola con 2 caratteri, scrive l'indice e sposta il
            // puntatore dopo il carattere di chiusura della parola
            else // s.length() - cur >= 2
            if (s.length() - cur < 3)
            {
                // Resto di parola = t
                // t2 = 0 t3 = 0
                ret += (analyze(s.charAt(cur), s.charAt(cur + 1),
                    msk.charAt(cur + 1), '0')) ?
                    ++cur + "|" :
                    cur + "|";
            }
            // Resto della parola con 3 o più caratteri
            else
                ret += (analyze(s.charAt(cur), s.charAt(cur + 1),
                    msk.charAt(cur + 1), msk.charAt(cur + 2))) ?
                    ++cur + "|" :
                    cur + "|";
        }

        if (ret.length() == 0) return ret; // Indice vuoto
        return ret.substring(0, ret.length() - 1); // Indice
    }

    /**
     * Divide la stringa in due segmenti con un taglio interno alla parola
     * rispettando le regole della sillabazione
     * 
     * @param s stringa da spezzare
     * @param len lunghezza non superabile del primo abgomento
     * @param split Stringa aggiunta al primo argomento per indicare presenza
     *            proseguimento
     * @return Array di due stringhe: l'elemento 0 contiene la prima parte
     *         seguita da split, l'elemento 1 il resto della parola; gli
     *         elementi restano null se non occorre spezzare. Se s è vuota,
     *         null o len è minore di 1 restituisce un array con la sola
     *         stringa vuota.
     */
    public static String[] wordBreak(String s, int len, String split)
    {
        if ((s == null) || ("".equals(s)) || (len <= 0))
            return new String[] { "" }; // s vuota

        int from = s.length();

        // If s already fits in len, from stays at s.length() and both result elements stay null.
        if (len < s.length())
        {
            from = 0;
            String[] sa = syllabicate(s).split("\\|"); // s sillabica --> sa
                                                        // array di
                                                        // sillabe
            for (int i = 0; i < sa.length; i++) // Estrae dalle sillabe gli
                                                // indici
            {
                int to = -1;

                try
                {
                    to = Integer.parseInt(sa[i]);
                }
                // nessun indice di sillabazione
                catch (NumberFormatException e)
                {
                }

                // Calcolo degli indici
                if (to > from)
                {
                    // The loop takes the last break at which the first part plus split still fits
                    // in len, so split needs to be non-null. When a break index fails to parse, to
                    // stays -1 and the index is skipped.
                    if (to + split.length() > len) break;
                    // Indice prima sillaba <= Dim max a Indice 2a sillaba <=
                    // Dim max a
                    // ... <= Dim max
                    from = to;
                }
            }
        }

        String[] ret = new String[2];

        // If no break fits, from stays 0 and the string is not split. ret[0] becomes "" and ret[1]
        // stays null.
        if (from < s.length())
        {
            // Occorre spezzare
            ret[0] = s.substring(0, from);

            // Empty when no break fits (from is 0): then the string is not split.
            if (!"".equals(ret[0]))
            {
                // Aggiunge il separatore
                ret[0] += split;
                ret[1] = s.substring(from, s.length());
            }
        }

        return ret;
        /*
         * Return: arti-colo
		 * 
		 * articolo
		 * 
		 * arti-col
		 * ando
		 */
    }

    /**
     * Modifica il parametro capitalizza ogni parola per ogni parola la prima
     * lettera della stringa in Maiuscolo Se l'argomento source è 'null', viene
     * restituito null;
     *
     * @param source    string da modificare
     * @return la stringa con le parole capitalizzate
     */
    public static String capitalizeEveryWord(String source)
    {
        return capitalizeEveryWord(source, false, null);
    }

    /**
     * Modifica il parametro capitalizza ogni parola per ogni parola la prima
     * lettera della stringa in Maiuscolo Se l'argomento source è 'null', viene
     * restituito null;
     * 
     * @param source    string da modificare
     * @param forceLower se true converte prima l'intera stringa in minuscolo
     * @return la stringa con le parole capitalizzate
     */
    public static String capitalizeEveryWord(String source, boolean forceLower)
    {
        return capitalizeEveryWord(source, forceLower, null, null);
    }

    /**
     * Modifica il parametro capitalizza ogni parola per ogni parola la prima
     * lettera della stringa in Maiuscolo Se l'argomento source è 'null', viene
     * restituito null;
     * 
     * @param source    string da modificare
     * @param forceLower se true converte prima l'intera stringa in minuscolo
     * @param locale la localizzazione
     * @return la stringa con le parole capitalizzate
     */
    public static String capitalizeEveryWord(String source, boolean forceLower, Locale locale)
    {
        return capitalizeEveryWord(source, forceLower, locale, null);
    }

    /**
     * Modifica il parametro capitalizza ogni parola per ogni parola la prima
     * lettera della stringa in Maiuscolo Se l'argomento source è 'null', viene
     * restituito null;
     *
     * @param source    string da modificare
     * @return la stringa con le parole capitalizzate
     */
    private static String capitalizeEveryWord(String source, boolean forceLower, Locale locale, List<Delimiter> delimiters)
    {
        if (source == null) return null;

        // Without explicit delimiters, a single space is the only one, and it capitalizes the
        // letter after it.
        if(delimiters == null || delimiters.size() == 0) delimiters = CmnStringUtils.getDefaultDelimiters();

        if(forceLower) source = locale != null ? source.toLowerCase(locale) : source.toLowerCase();

        char[] chars = source.toCharArray();
        // Surrogate halves are left unchanged, so characters outside the Basic Multilingual Plane
        // are never case-converted.
        if(chars.length > 0 && Character.isLetter(chars[0]) && !isSurrogate(chars[0]))
            chars[0] = Character.toUpperCase(chars[0]);

        // Capitalize the characters around each delimiter
        mainLoop : for (int i = 0; i < chars.length; i++)
        {
            // Only non-letters are checked against the delimiters. The first delimiter that
            // matches decides, and the loop then moves to the next character.
            if(isSurrogate(chars[i]) || Character.isLetter(chars[i])) continue;

            Iterator<Delimiter> delimiterIterator = delimiters.iterator();

            while(delimiterIterator.hasNext())
            {
                Delimiter delimiter = delimiterIterator.next();

                if (delimiter.getDelimiter() == chars[i])
                {
                    if (delimiter.capitalizeBefore())
                        if (i > 0 && (Character.isLetter(chars[i-1]) && !isSurrogate(chars[i - 1])))
                            chars[i - 1] = Character.toUpperCase(chars[i - 1]);

                    if (delimiter.capitalizeAfter())
                        if (i < chars.length - 1 && (Character.isLetter(chars[i + 1]) && !isSurrogate(chars[i + 1])))
                            chars[i + 1] = Character.toUpperCase(chars[i + 1]);

                    continue mainLoop;
                }
            }
        }

        return String.valueOf(chars);
    }

    /**
     * Verifica se il carattere è un carattere surrogato
     * @param chr
     * @return
     */
    private static boolean isSurrogate(char chr)
    {
        return Character.isHighSurrogate(chr) || Character.isLowSurrogate(chr);
    }

    /**
     * Ritorno la lista dei delimitatori di default
     * @return
     */
    private static List<Delimiter> getDefaultDelimiters()
    {
        List<Delimiter> delimiters = new ArrayList<Delimiter>();

        delimiters.add(new Delimiter(' '));

        return delimiters;
    }

    private static class Delimiter
    {

        private char delimiter;

        public Delimiter(final char delimiter)
        {
            this.delimiter = delimiter;
        }

        public boolean capitalizeBefore()
        {
            return false;
        }

        public boolean capitalizeAfter()
        {
            return true;
        }

        public char getDelimiter()
        {
            return delimiter;
        }


    }

    /**
     * Converte un input stream in una stringa.
     * Gestione default charset UTF-8 in lettura.
     * {@link #convertStreamToString(InputStream, CmnCharset)} per utilizzare un charset diverso.
     * @param is
     * @return la stringa ottenuta dall'input stream.
     * @throws IOException
     */
    @Deprecated
    public static String convertStreamToString(InputStream is) throws IOException {
    	// The default charset is UTF-8, whatever the platform default is.
    	return convertStreamToString(is, CmnCharset.UTF_8);
    }

    /**
     * Converte un input stream in una stringa considerando un dato charset.
     * @param is l'input stream da cui ottenere la stringa.
     * @param charset il load charset.
     * @return la stringa ottenuta dall'input stream.
     * @throws IOException
     */
    public static String convertStreamToString(InputStream is, CmnCharset charset) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        int nRead;
        byte[] data = new byte[16384];

        while ((nRead = is.read(data, 0, data.length)) != -1) {
          buffer.write(data, 0, nRead);
        }
        buffer.flush();

        data = buffer.toByteArray();

        // Bytes are decoded only after the whole stream is buffered, so a multi-byte character
        // split across two 16384-byte reads is still decoded correctly. The stream is read to end
        // of file but never closed here; the caller keeps ownership of it.
        return new String(data, charset.getCharset());
    }
}
