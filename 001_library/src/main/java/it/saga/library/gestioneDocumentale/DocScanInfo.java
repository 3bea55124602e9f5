/*
 * Serializable holder of scan printer text, whose setter returns this so calls can be chained.
 */
package it.saga.library.gestioneDocumentale;

import java.io.Serializable;

/**
 * 
 * Definisce un oggetto che contiene dati sulla scansione
 * 
 */
public class DocScanInfo implements Serializable {
	
	public DocScanInfo setScanPrinterText(String scanPrinterText) {
		this.scanPrinterText = scanPrinterText;
		return this;
	}

	public String getScanPrinterText() {
		return scanPrinterText;
	}

	public String scanPrinterText;

	/**
	 * Returns the stored text as is, so it is null when the text was never set.
	 */
	public String toString() {
		return scanPrinterText;
	}	
}
