/*
 * Swing DateFormatter that parses and formats with a strict SimpleDateFormat, by default using the
 * dd/MM/yyyy pattern and the Italian locale. Every pattern passes through sistemaFormato, which
 * turns 12-hour hh into 24-hour HH for a fixed list of exact patterns.
 */
package it.saga.library.common;

import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.swing.text.DateFormatter;

public class CmnDateFormatter extends DateFormatter {
	
	public static final String DEFAULT_FORMAT = "dd/MM/yyyy";

	public CmnDateFormatter() { this(DEFAULT_FORMAT); }
	
	public CmnDateFormatter(String formatString) { this(formatString, Locale.ITALIAN); }
	
	public CmnDateFormatter(String formatString, Locale locale) {
		super();
		// A null pattern falls back to DEFAULT_FORMAT.
		if(formatString == null) { formatString = DEFAULT_FORMAT; }
		formatString = sistemaFormato(formatString);
		SimpleDateFormat format = new SimpleDateFormat(formatString, locale);
		// Non-lenient parsing rejects a value such as day 32 instead of rolling it into the next
		// month.
		format.setLenient(false);
		this.setFormat(format);
		setOverwriteMode(false);	
	}

	/**
	 * Only exact matches are rewritten; for example "dd/MM/yyyy hh:mm" becomes "dd/MM/yyyy HH:mm",
	 * while "hh:mm a" is returned unchanged and null gives null.
	 */
	public static String sistemaFormato(String formatString) {
		if(formatString == null) { return null; }
		//aggiusta la H
		if(formatString.equals("hhmmss")) { return "HHmmss"; }
		if(formatString.equals("ddMMyyyyhhmmss")) { return "ddMMyyyyHHmmss"; }
		if(formatString.equals("hh:mm:ss")) { return "HH:mm:ss"; }
		if(formatString.equals("hh.mm.ss")) { return "HH.mm.ss"; }
		if(formatString.equals("dd/MM/yyyy hh:mm:ss")) { return "dd/MM/yyyy HH:mm:ss"; }
		if(formatString.equals("dd/MM/yyyy hh.mm.ss")) { return "dd/MM/yyyy HH.mm.ss"; }
		
		if(formatString.equals("hhmm")) { return "HHmm"; }
		if(formatString.equals("ddMMyyyyhhmm")) { return "ddMMyyyyHHmm"; }
		if(formatString.equals("hh:mm")) { return "HH:mm"; }
		if(formatString.equals("hh.mm")) { return "HH.mm"; }
		if(formatString.equals("dd/MM/yyyy hh:mm")) { return "dd/MM/yyyy HH:mm"; }
		if(formatString.equals("dd/MM/yyyy hh.mm")) { return "dd/MM/yyyy HH.mm"; }		
		
		return formatString;
	}
	
	/**
	 * Changes the pattern on the existing SimpleDateFormat, so its locale and strict parsing are
	 * kept.
	 */
	public void setFormat(String formatString) {
		formatString = sistemaFormato(formatString);	
		((SimpleDateFormat)this.getFormat()).applyPattern(formatString);
	}
		
}
