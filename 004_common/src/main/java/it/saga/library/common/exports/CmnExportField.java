/*
 * Describes one export column for CmnExportDescriptor: its header, total width, alignment, heading
 * and trailing spaces, filler, optional Format and mandatory flag. The descriptor calls
 * valueToString to turn a value into text, and justify to pad that text to getInnerLength, which
 * is the width minus the heading and trailing spaces. The fluent setters return the field so calls
 * can be chained. The alignment stays ALIGN_DEFAULT until it is set explicitly or fixed from the
 * first exported value.
 */
package it.saga.library.common.exports;

import it.saga.library.common.CmnDateUtil;

import java.io.Serializable;
import java.text.Format;
import java.util.Date;
import java.util.HashMap;

public class CmnExportField implements Serializable {
	public final static int ALIGN_DEFAULT = -1;
	public final static int ALIGN_LEFT = 0;
	public final static int ALIGN_RIGHT = 2;
	public final static int ALIGN_CENTER = 1;

        /**
         * lunghezza fittizia per i campi di un export con separatore
         */
        protected final static int LEGHT_FAKE_EXPORT_CON_SEPARATORE = -999;

        /**
	 * to override stringify format
	 */
	public CmnExportField (String header, int length, Format formatter){
            this (header, length);
            this.formatter = formatter;
	}

        /**
         * to integrate a field into a separed export (with tabs, commas, etc)
         */
       public CmnExportField (String header) {
            this.header = header;
            this.length = LEGHT_FAKE_EXPORT_CON_SEPARATORE;
       }

	public CmnExportField (String header, int length){
            this.header = header;
            this.length = length;
	}

	public CmnExportField (String header, int length, char filler){
            this (header, length);
            this.filler = filler;
	}

        @Override
	public String toString(){
            return header + " (lung." + length + ")";
	}

	private String header;
	private int length;
	/**
	 * ALIGN_DEFAULT is only a starting state; setToDefaultAlignment replaces it with left or right
	 * on the first export.
	 */
	private int align = ALIGN_DEFAULT;
	private int headingSpaces = 0, trailingSpaces = 0;
	private char filler = ' ';
	private Format formatter;
	/**
	 * proprietà aggiuntive associate a questo campo
	 */
	private HashMap userProperties;

	private boolean mandatory = false;

	public void setHeader (String header){
            this.header = header;
	}
	public String getHeader(){
            return header;
	}

	public void setLength (int length){
            this.length = length;
	}

	public int getLength(){
            return length;
	}
	
	public int getTrailingSpaces() {
            return trailingSpaces;
	}

	public CmnExportField setTrailingSpaces(int trailingSpaces) {
            this.trailingSpaces = trailingSpaces;
            return this;
	}

        /**
         *
         * @return l'ampiezza del margine sinistro
         */
	public int getHeadingSpaces() {
            return headingSpaces;
	}

        /**
         *
         * @param headingSpaces il numero di spazi aggiuntivi a sinistra del campo.
         */
	public CmnExportField setHeadingSpaces(int headingSpaces) {
            this.headingSpaces = headingSpaces;
            return this;
	}

	public char getFiller() {
            return filler;
	}

	public CmnExportField setFiller(char filler) {
            this.filler = filler;
            return this;
	}

        public CmnExportField setAlignRight(){
            this.align = ALIGN_RIGHT;
            return this;
        }

        public CmnExportField setAlignLeft(){
            this.align = ALIGN_LEFT;
            return this;
        }

        public CmnExportField setAlignCenter(){
            this.align = ALIGN_CENTER;
            return this;
        }

        /**
         * Ritorna la lunghezza disponibile per il testo, esclusi gli spazi iniziali e finali
         *
         */
        public int getInnerLength(){
            // Example: length 10 with 2 heading and 1 trailing spaces leaves 7 characters for the
            // text; the descriptor truncates and justifies to this width.
            return length - headingSpaces - trailingSpaces;
        }

	/**
	 * aggiunge una proprietà all'oggetto
	 */
	public CmnExportField setUserProperty (Object key, Object value){
            // The map is created on the first put, so a field that has no properties returns null
            // for every key.
            if (userProperties == null)
                userProperties = new HashMap();
            userProperties.put (key, value);
            return this;
	}

	public Object getUserProperty (Object key){
            if (userProperties == null)
                return null;
            return userProperties.get (key);
	}

	public CmnExportField setMandatory(){
            mandatory = true;
            return this;
	}

	public CmnExportField setMandatory (boolean mandatory){
            this.mandatory = mandatory;
            return this;
	}

	public boolean isMandatory (){
            return mandatory;
	}

	/**
	 * A set Format takes precedence and is handed the value even when it is null. Without one,
	 * null becomes an empty string, a Date goes through CmnDateUtil.dateToString, and anything
	 * else through toString.
	 */
	public String valueToString (Object value){
            if (formatter != null)
                return formatter.format (value);
            // se no dato come stringa
            return toDefaultStringFormat (value);
	}

	/**
	 * Package-private hook called by buildExport for each value. It returns at once when an
	 * alignment is already set, so only the first value decides.
	 */
	CmnExportField setToDefaultAlignment (Object value){
            if (align != ALIGN_DEFAULT)
                    return this;
            if (value instanceof Number)
                align = ALIGN_RIGHT;
            else align = ALIGN_LEFT;
            return this;
	}
	private String toDefaultStringFormat (Object item){
            if (item == null) return "";
            if (item instanceof Date) return CmnDateUtil.dateToString ((Date) item);
            return item.toString();
	}
        /**
         * Pads to the inner width with the field's filler and never truncates; ALIGN_DEFAULT takes
         * the left-aligned branch. Centering pads on the left up to half of (inner width + text
         * length), then pads on the right to the full width. Example: inner width 10 and "abc"
         * give halflen 6, so the result is three fillers, then abc, then four fillers.
         */
        public String justify (String value){
            switch(align){
            case ALIGN_RIGHT:
                    return CmnExportDescriptor.pad (value, getInnerLength(), true, getFiller());
            case ALIGN_CENTER:
                    // metto a sinistra
                    int halflen = (getInnerLength() + (value != null ? value.length() : 0)) / 2;
                    String txt = CmnExportDescriptor.pad (value, halflen, true, getFiller());
                    return CmnExportDescriptor.pad (txt, getInnerLength(), false, getFiller());
            default:
                    return CmnExportDescriptor. pad (value, getInnerLength(), false, getFiller());
            }
        }

	public Format getFormatter (){
            return formatter;
	}
}
