/*
 * Converts values to display labels and back using an array of combo-box elements. format appends
 * the text of the first element whose combo value equals the object, and parseObject returns the
 * combo value of the first element whose text equals the source. An unmatched null formats as
 * empty text, and any other unmatched value formats as a fixed marker string.
 */
package it.saga.library.common.exports;

import it.saga.library.controls.CtlComboBoxElement;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

public class CmnMapFormat extends Format {
	private CtlComboBoxElement[] mapping;
	
	public CmnMapFormat(CtlComboBoxElement[] mapping) {
		this.mapping = mapping;
	}
	
	private String formatItem(Object item, int length) {
		for (int i = 0; i < mapping.length; i++) {
			if (areEquals(item, mapping[i].getComboValue())) {
				return mapping[i].toString();
			}	
		}
		if (item == null) return "";
		return "## VALORE NON TROVATO ##";
	}
	
	/**
	 * Two nulls match; when only one side is null, the non-null side's equals decides.
	 */
	private static boolean areEquals(Object first, Object second) {
		if (first == null && second == null) return true;
		if (first != null) {
			return first.equals(second);
		} else {
			return second.equals(first);
		}
	}
	
	public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
		String text = formatItem(obj, 0);
		toAppendTo.append(text);
		return toAppendTo;
	}
	
	public Object parseObject(String source, ParsePosition pos) {
		for (int i = 0; i < mapping.length; i++) {
			if (areEquals(source, mapping[i].toString())) {
				// On a match the whole source counts as consumed. On no match pos is left
				// untouched, so Format.parseObject(String) reports a ParseException.
				pos.setIndex(source.length());
				return mapping[i].getComboValue();
			}
		}
		return null;
	}
	
}
