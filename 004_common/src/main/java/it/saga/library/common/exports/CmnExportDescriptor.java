/*
 * Lays out records as fixed-width text, or as text joined by a separator, using an ordered list of
 * CmnExportField columns. A caller adds fields and may set column spacing, stretch mode and
 * control-character removal. It then calls buildHeader once, and buildExport or buildLine for each
 * record. buildExport turns each value into text through its column, then cuts it or splits it to
 * the column's inner width, and finally assembles one or more output lines from the pieces.
 * buildFromGrid sets the field widths in proportion to a grid's column widths, and tokenize slices
 * a fixed-width line back into its fields. The static pad helpers do all the filling, both here
 * and in CmnExportField.justify.
 */
package it.saga.library.common.exports;

import it.saga.library.common.CmnUtils;
import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;

import java.io.Serializable;
import java.text.Format;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableColumn;

public class CmnExportDescriptor implements Serializable {
	private static final Log log = Log.getLog (CmnExportDescriptor.class);

        public CmnExportDescriptor() {}
        /**
         * A non-null separator makes buildExport join raw values with it instead of padding them,
         * and it makes any stretch mode an error.
         */
        public CmnExportDescriptor(String separator) {
            this.separator = separator;
        }


        /**
         * Se in output ci interessa un export con i campi separati da un carattere speciale
         */
        private String separator;

        /**
         * la stringa troppo lunga viene troncata.
         */
        public final static int NO_STRETCH = 0;

        /**
         * la stringa viene frammentata su più righe a lunghezza fissa
         */
        public final static int STRETCH_ALL = 1;

        /**
         * la stringa viene frammentata su più righe, troncando alle parole se possibile.
         * mantenendo così le parole intere
         */
        public final static int STRETCH_PRESERVE_WORDS = 2;

        /**
         * Holds CmnExportField objects in output order; item i passed to buildExport belongs to
         * the field at index i.
         */
        private List fields = new ArrayList();
	private int columnsSpacing = 0;
	/**
	 * buildExport wraps values onto several lines for any value other than NO_STRETCH, and
	 * splitOnLength treats every value other than STRETCH_ALL as word-preserving.
	 */
	private int stretchMode = NO_STRETCH;
	private boolean removeNonPrintableChars = false;

        /**
         * Returns the descriptor's own list, so changes made to it change the export layout
         * directly.
         */
        public List getFields (){
            return fields;
        }
        public void setFields(List fields) {
            this.fields = fields;
        }

        /**
	 * metodo per il settaggio dello spacing fra le colonne (il default è 0).
	 * Lo spazio viene aggiunto fra le colonne.
	 * Non si includono i due estremi della riga (iniziale e finale)
	 */
	public CmnExportDescriptor setColumnsSpacing (int columnsSpacing){
            this.columnsSpacing = columnsSpacing;
            return this;
	}

	public int getColumnsSpacing(){
            return columnsSpacing;
	}

	/**
	 * @see #STRETCH_ALL
	 */
	public void setStretchOnOverflow (boolean stretchOnOverflow){
            this.stretchMode = (stretchOnOverflow ? STRETCH_ALL : NO_STRETCH);
	}


	public void setStretchOnOverflow (int stretchMode){
            this.stretchMode = stretchMode;
	}

	public int getStretchOnOverflow (){
            return stretchMode;
	}

	/**
	 * default: false
	 */
	public CmnExportDescriptor setRemoveNonPrintableChars(boolean removeNonPrintableChars) {
            this.removeNonPrintableChars = removeNonPrintableChars;
            return this;
	}

	public boolean isRemoveNonPrintableChars() {
            return removeNonPrintableChars;
	}

        public CmnExportField getField(int i){
            return (CmnExportField) fields.get (i);
        }

        /**
         * restituisce il descrittore stesso per il method chaining
         */
        public CmnExportDescriptor addField(CmnExportField field){
            // Recreates the list when setFields(null) has left the descriptor without one.
            if(fields == null) fields = new ArrayList();
            fields.add(field);
            return this;
        }

        public CmnExportDescriptor addField(String header,int length){
            return addField(new CmnExportField(header,length));
        }

        /**
         * campo con carattere di riempimento
         */
        public CmnExportDescriptor addField(String header, int length, char filler){
            return addField(new CmnExportField(header,length,filler));
        }


        /**
         * campo con formattatore personalizzato
         */
        public CmnExportDescriptor addField(String header, int length, Format formatter){
            return addField(new CmnExportField(header,length,formatter));
        }

        public void removeField(int index){
            if(fields == null) return;
            fields.remove(index);
        }

        /**
         * Removes only the first field whose header equals the given text; a null header throws
         * NullPointerException from equals.
         */
        public void removeField (String header){
            if (fields == null)
                return;
            CmnExportField field;
            for (int i = 0; i < fields.size(); i++){
                field = (CmnExportField) fields.get (i);
                if (header.equals (field.getHeader())){
                    log.debug ("elimino la colonna #" + i);
                    removeField (i);
                    break;
                }
            }
        }

        /**
         * Sums the full field lengths, with heading and trailing spaces included but column
         * spacing left out; tokenize depends on this total.
         */
        public int getFieldsLength(){
            int len = 0;
            for(int i = 0; i < fields.size(); i++){
                len += ((CmnExportField) fields.get(i)).getLength();
            }
            return len;
        }

	/**
	 * Example: fields of 10 and 20 with spacing 2 give 10 + 20 + 2 = 32, because spacing falls
	 * only between columns.
	 */
	public int getExportRowLength(){
            int len = getFieldsLength();
            len += columnsSpacing * (fields.size() - 1);
            return len;
	}

	/**
	 * Each header is justified with the column's current alignment, which is ALIGN_DEFAULT (left)
	 * until an export or a setAlign call changes it. pad never truncates, so a header longer than
	 * the inner width is written in full and pushes the later columns right.
	 */
	public String buildHeader(){
            String header = "";
            for(int i = 0; i < fields.size(); i++){
                    CmnExportField column = (CmnExportField) fields.get(i);
                    header += column.justify (column.getHeader());
                    if (columnsSpacing > 0 && i < fields.size() - 1)
                        header += pad ("", columnsSpacing);
                }
            return header;
	}

	/**
	 * rompe una stringa, già in strecth mode, in 'n' parti, una per riga
	 * 
	 */
	private String[] splitOnLength(String text, int length){
            // Builds the lines for one value in stretch mode; null or empty text gives a single
            // empty line. The text is first cut into pieces. With STRETCH_ALL these are
            // consecutive chunks of exactly length characters. Otherwise they are
            // whitespace-separated words, and any word longer than length is cut into length-sized
            // chunks. The pieces are then rejoined greedily with single spaces. Example: length 10
            // and "the quick brown" give "the quick" (9 characters, since adding " brown" would
            // make 15) and "brown".
            if (text == null || "".equals (text))
                return new String[]{""};
            String[] words;
            if (stretchMode == STRETCH_ALL){
                    // Ceiling division: 10 characters at length 4 give 9 / 4 + 1 = 3 chunks, of 4,
                    // 4 and 2 characters.
                    words = new String[(text.length() - 1)  / length + 1];
                    for(int i = 0; i < words.length; i++){
                            words[i] = text.substring (length * i, Math.min (text.length(), length * (i + 1)));
                    }
            }
            else {
                    ArrayList pieces = new ArrayList();
                    String[] split = text.split ("\\s");
                    for (int i = 0; i < split.length; i++){
                            String word = split[i];
                            // The length > 0 check stops a zero width from looping forever,
                            // because substring(0) would never shorten the word.
                            while (length > 0 && word.length() > length){
                                    pieces.add (word.substring (0, length));
                                    word = word.substring (length);
                            }
                            pieces.add (word);
                    }
                    words = (String[]) pieces.toArray (new String[pieces.size()]);
            }
            ArrayList resultList = new ArrayList();
            String tmp = "";
            for (int i = 0; i < words.length; i++){
                tmp += words[i];
                // A line closes at the last piece, or when a space plus the next piece would pass
                // length. In STRETCH_ALL every full chunk already fills the width, so each chunk
                // becomes its own line.
                if( i + 1 == words.length || tmp.length() + words[i+1].length() + 1 > length) {
                    resultList.add(tmp);
                    log.trace (tmp.length() + " --> " + tmp);
                    tmp = "";
                }
                else {
                    tmp += " ";
                }
            }	
            String[] result = new String[resultList.size()];
            result = (String[]) resultList.toArray(result);
            return result;
	}

        /**
         * Meant for records that must fit on one line, such as NO_STRETCH or separator exports; a
         * stretched value that wraps makes it throw.
         */
        public String buildLine(Object[] items) throws SagaException {
            String[] str = buildExport(items);
            if (str.length > 1)
                    throw new SagaException (new Exception("L'export ha generato più di un elemento multiriga."));
            return str[0];
        }

        /**
         * Works in two passes. The first turns each column's value into an array of line pieces
         * and records the longest array in rownum. The second builds line j from piece j of every
         * column, giving null to columns with fewer pieces; justify pads a null to plain filler.
         * Example: with STRETCH_ALL, a 10-wide column holding 25 characters yields three lines,
         * and a short value in another column appears only on the first. With no fields the result
         * is an empty array.
         */
        public String[] buildExport(Object[] items) throws SagaException {
            if (items.length != fields.size())
                throw new SagaException (new Exception ("Export programming error: il numero degli elementi ("+items.length+") deve combaciare con il numero delle colonne dell'export: " + fields.size()));
            String[][] tokens = new String[fields.size()][];
            int rownum = 0, rowlen = 0;
            for(int i = 0; i < fields.size(); i++){
                    CmnExportField column = (CmnExportField) fields.get(i);
                    if (column.isMandatory() && items[i] == null)
                        throw new SagaException (new Exception ("Errore in fase di esportazione dati. Il campo '"
                                                                + column.toString() + "' e' a NULL!"));
                    // Only acts while the column is still ALIGN_DEFAULT. The first record's value
                    // sets the alignment for every later record and for buildHeader: a Number
                    // gives right, anything else (null included) gives left.
                    column.setToDefaultAlignment (items[i]);

                    // This is the width left after the column's heading and trailing spaces, which
                    // the second pass adds around the justified value.
                    int len = column.getInnerLength();

                    String txt = column.valueToString(items[i]);
                    if (removeNonPrintableChars)
                        txt = CmnExportUtils.removeNonPrintableChars (txt);
                    if (stretchMode == NO_STRETCH){
                        // Fields built with the header-only constructor carry the sentinel length,
                        // so their text is kept whole for separator exports.
                        if (len != CmnExportField.LEGHT_FAKE_EXPORT_CON_SEPARATORE)
                            tokens[i] = new String[] { CmnUtils.truncate (txt, len) };
                        else
                            tokens[i] = new String[] { txt };
                    }
                    else{
                        // Refusing to stretch here keeps every column to a single piece, so value
                        // is never null in the separator branch below.
                        if (separator != null)
                            throw new SagaException(new Exception("l'export con separatore non supporta lo strech mode: " + stretchMode));
                        tokens[i] = splitOnLength(txt, len);
                    }
                    if(tokens[i].length > rownum) rownum = tokens[i].length;
                    // rowlen only feeds the debug log; it follows the same formula as
                    // getExportRowLength.
                    rowlen += column.getLength();
                    if(i < fields.size() - 1) {
                        rowlen += columnsSpacing;
                    }
            }
            log.debug("row length: " + rowlen);
            log.debug("row num: " + rownum);

            String[] rows = new String[rownum];
            for(int j = 0; j < rownum; j++) {
                    String row = "";
                    for(int i = 0; i < fields.size(); i++) {
                        CmnExportField column = (CmnExportField) fields.get(i);
                        String
                            value = (j < tokens[i].length ? tokens[i][j] : null);

                        // A fixed-width cell is made of heading spaces, then the value justified
                        // to the inner width with the column filler, then trailing spaces.
                        // columnsSpacing blanks follow every column except the last.
                        if (separator == null){
                            String
                                colHead = padLeft("", column.getHeadingSpaces()),
                                colValue = column.justify (value),
                                trailingValue = pad ("", column.getTrailingSpaces());
                            row += colHead + colValue + trailingValue;
                            if(i < fields.size() - 1) {
                                row += pad("", columnsSpacing);
                            }
                        } // if separator
                        else {
                            row += value;
                            if(i < fields.size() - 1) {
                                    row += separator;
                            }
                            
                        }
                    } // for i
                    rows[j] = row;
                    log.debug(row);
            } // for j
            return rows;
	}

	/**
	 * All the pad overloads delegate to the four-argument form, with a blank as the default
	 * filler.
	 */
	public static synchronized String pad(String s, int len){
            return pad(s, len, false, ' ');
	}

	public static synchronized String padLeft(String s, int len){
            return padLeft(s, len, ' ');
	}
	public static synchronized String padLeft(String s, int len, char c){
            return pad(s, len, true, c);
	}

	public static synchronized String pad(String s, int len, boolean paddingLeft){
            return pad (s, len, paddingLeft, ' ');
	}
        
	/**
	 * Fills s with c up to len characters: on the left when paddingLeft is true, otherwise on the
	 * right. A null s counts as empty. A string already at or beyond len comes back unchanged,
	 * never truncated. The loop runs len + 1 times and adds exactly len - strLength characters.
	 * Example: pad("ab", 5, true, '0') gives "000ab".
	 */
	public static synchronized String pad(String s, int len, boolean paddingLeft, char c) {
            StringBuffer str = new StringBuffer(len);
            if(s != null) str.append(s);
            int strLength = str.length();
            if ((len > 0) && (len > strLength)) {
                for (int i = 0; i <= len; i++) {
                    if (paddingLeft) {
                        if (i < (len-strLength)) str.insert(0, c);
                    }
                    else {
                        if (i > strLength) str.append(c);
                    }
                }
            }
            return str.toString();
        }

        public static CmnExportDescriptor buildFromGrid (CtlWCNGrid grid){
            return buildFromGrid (grid, false);
        }

	/**
         * @param usePreferredSize se true usa la larghezza preferita delle colonne invece di quella attuale
	 */
        public static CmnExportDescriptor buildFromGrid (CtlWCNGrid grid, boolean usePreferredSize){
            // Uses a row length of 182 characters.
            return buildFromGrid (grid, 182, usePreferredSize);
        }

	/**
         * costruisce un CmnExportDescriptor a partire dalla larghezza
	 * delle colonne nella grid avendo a disposizione una riga di lunghezza x.
         * @param usePreferredSize se true usa la larghezza preferita delle colonne invece di quella attuale
	 */
        public static CmnExportDescriptor buildFromGrid (CtlWCNGrid grid, int rowLength, boolean usePreferredSize){
            // Grid-based descriptors always wrap overflowing text in fixed chunks and put two
            // blanks between columns. That spacing is taken out of rowLength before the remaining
            // width is shared among the columns.
            CmnExportDescriptor export = new CmnExportDescriptor();
            export.setStretchOnOverflow (true);
            int columnsSpacing = 2;
        	export.setColumnsSpacing (columnsSpacing);

            TableColumn column;
            log.debug ("\n\nHEADER:");
            int
                numColumns = grid.getColumnModel().getColumnCount(),
                totWidth = 0,
                width;
            // The first pass only totals the column widths plus spacing, to get the scale factor
            // used below.
            for (int c = 0; c < numColumns; c++){
                column = grid.getGrid().getColumnModel().getColumn (c);
                log.debug ("header = " + column.getHeaderValue());
                width = usePreferredSize ? column.getPreferredWidth() : column.getWidth();
                log.debug ("width = " + width);
                totWidth += width;
                if (c < numColumns - 1) // l'ultimo non conta
                    totWidth += columnsSpacing;
            }
            log.debug ("tot width=" + totWidth);
            // Example: widths 100 and 200 with spacing 2 give 302, and 302 / (182 - 2) is about
            // 1.68, so the fields get 59 and 119 characters. A zero total makes ratio zero and the
            // division below gives infinity, which the int cast turns into Integer.MAX_VALUE.
            double ratio = (double) totWidth / (rowLength - columnsSpacing * (numColumns - 1));
            log.debug ("ratio=" + ratio);

            // The second pass reads each width again and divides it by ratio to get that field's
            // length in characters.
            for (int c = 0; c < numColumns; c++){
                column = grid.getGrid().getColumnModel().getColumn (c);
                width = usePreferredSize ? column.getPreferredWidth() : column.getWidth();
                // Floor keeps the sum of the field lengths and the spacing at or below rowLength.
                export.addField ((String) column.getHeaderValue(), (int) Math.floor (width / ratio) );
            }
            return export;
	}


	/* TOKENIZER */
	/**
	 *
	 * SOLO NEL CASO DELL'EXPORT CON LARGHEZZA COLONNE FISSA
	 */
	public String[] tokenize (String row) throws SagaException {
            // Each field is cut at its full length and keeps its padding. Because the length check
            // ignores columnsSpacing, the input must be exactly the sum of the field lengths.
            // Example: lengths 3 and 5 split "abcdefgh" into "abc" and "defgh".
            int fieldsLen = getFieldsLength();
            if (row.length() != fieldsLen)
                throw new SagaException (new Exception ("La stringa in ingresso [lunghezza:"+row.length()+"] non ha la lunghezza prevista: " + fieldsLen + "."));
            String[] tokens = new String[fields.size()];
            int idx = 0;
            CmnExportField column;
            for (int i = 0; i < fields.size(); i++){
                column = (CmnExportField) fields.get(i);
                tokens[i] = row.substring (idx, idx + column.getLength());
                idx += column.getLength();
                log.trace (column.getHeader() + "=" + tokens[i]);
            }
            return tokens;
	}
}
