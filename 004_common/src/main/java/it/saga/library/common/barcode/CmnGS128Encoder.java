/*
 * Collects GS1-128 fields as an ordered list of (application identifier, value) pairs. It renders
 * them either as readable text with each identifier in parentheses, or as a Code 128 token for a
 * barcode encoder. Variable-length values carry the field terminator, so they can be followed by
 * further fields in the token.
 */
package it.saga.library.common.barcode;

import it.saga.library.common.qrcode.CmnQREncodeParams;

import java.util.LinkedList;
import java.util.List;

/**
 * I campi a lunghezza variabile sono terminati da un carattere "FCN1"
 * (DEC 241) come indicatore di fine campo.
 */
public class CmnGS128Encoder {

	/**
	 * Pairs are kept in insertion order, and both outputs list them in that order.
	 */
	private List<String[]> data = new LinkedList<String[]>();
	
	private final static char FCN1 = (char)241;

	public final static String GLOBAL_LOCATION_NUMBER = "415";
	public final static String PAYMENT_SLIP_REFERENCE = "8020";
	public final static String AMOUNT_PAYABLE = "3902";
	
	public CmnGS128Encoder addFixedData(String code, String value) {
		data.add(new String[]{code, value});
		return(this);
	}

	public CmnGS128Encoder addTrunkedData(String code, String value) {
		// Appends FCN1 to the value so the next field's identifier is not read as part of this
		// variable-length value.
		data.add(new String[]{code, value + FCN1});
		return(this);
	}
	
	/**
	 * The variable-length slip reference sits between two fixed fields, which is why it needs its
	 * terminator. The amount comes last and is added as fixed data.
	 */
	public CmnGS128Encoder F24(String locationNumber, String paymentReferenceNumber, String amountPayable) {
		return addFixedData(GLOBAL_LOCATION_NUMBER, locationNumber)
			.addTrunkedData(PAYMENT_SLIP_REFERENCE, paymentReferenceNumber)
			.addFixedData(AMOUNT_PAYABLE, amountPayable);
	}
	
	public String getPrintableString() {
		StringBuilder sb = new StringBuilder();
		for (String[] d : data) {
			// Trims and strips the terminator for display. For example, the F24 fields give
			// "(415)<location>(8020)<reference>(3902)<amount>".
			sb.append("(").append(d[0]).append(")").append(d[1].trim().replaceAll("" + FCN1, ""));
		}
		return(sb.toString());
	}
	
	public CmnQREncodeParams getBarcodeToken() {
		StringBuilder sb = new StringBuilder();
		// A leading FNC1 marks a Code 128 symbol as GS1-128 data, before any field.
		sb.append(FCN1);
		for (String[] d : data) {
			sb.append(d[0]).append(d[1]);
		}
		CmnQREncodeParams result = new CmnQREncodeParams(sb.toString());
		result.setFormat("CODE_128");
		return(result);
	}
}
