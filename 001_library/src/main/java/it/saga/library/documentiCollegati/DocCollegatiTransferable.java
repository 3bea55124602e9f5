/*
 * Wraps a single linked-document detail so it can travel through AWT data transfer, for example
 * drag and drop. Two flavors are offered, with the JVM-local object reference listed first and a
 * serializable one after it. For either flavor, getTransferData returns this wrapper itself, so a
 * receiver must call getDetail to reach the detail.
 */
package it.saga.library.documentiCollegati;

import it.saga.library.logging.Log;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;

public class DocCollegatiTransferable implements Serializable, Transferable {
	private static final Log log = Log.getLog(DocCollegatiTransferable.class);
	
	public static final DataFlavor DATA_FLAVOR_COLLEGATI_SERIAL = new DataFlavor (DocDACCollegatiDetails.class, "Documenti Collegati");
	public static DataFlavor DATA_FLAVOR_COLLEGATI_JVMLOCAL;	
	static {
		try {
			// Building a flavor from a MIME type string can throw ClassNotFoundException; in that
			// case the stack trace is printed and this field is left unassigned.
			DATA_FLAVOR_COLLEGATI_JVMLOCAL = new DataFlavor ("application/x-java-jvm-local-objectref;class=" + DocDACCollegatiDetails.class.getName ());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	private DocDACCollegatiDetails detail;

	public DocCollegatiTransferable (DocDACCollegatiDetails detail) {
		this.detail = detail;
	}
	
	public String toString () {
		return "Documento collegato: " + detail;
	}

	public DataFlavor[] getTransferDataFlavors () {
		return new DataFlavor[] {DATA_FLAVOR_COLLEGATI_JVMLOCAL, DATA_FLAVOR_COLLEGATI_SERIAL};
	}

	public boolean isDataFlavorSupported (DataFlavor flavor) {
		return DATA_FLAVOR_COLLEGATI_SERIAL.equals(flavor) || DATA_FLAVOR_COLLEGATI_JVMLOCAL.equals(flavor);
	}

	public Object getTransferData (DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		if (log.isTraceEnabled()) {
			log.trace ("flavor=" + flavor);
		}
		// Both branches hand back the wrapper, not the detail, whatever representation class the
		// flavor declares.
		if (flavor.equals(DATA_FLAVOR_COLLEGATI_JVMLOCAL)) {
			return this;
		} else if (flavor.equals(DATA_FLAVOR_COLLEGATI_SERIAL)) {
			return this;
		} else {
			throw new UnsupportedFlavorException(flavor);
		}
	}

	public DocDACCollegatiDetails getDetail() {
		return detail;
	}	
}
