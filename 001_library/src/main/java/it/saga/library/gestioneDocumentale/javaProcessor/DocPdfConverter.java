/*
 * Declares the contract for turning a document file into a PDF and for converting an existing PDF
 * to a PDF/A level chosen by one of the PdfFormats integer codes.
 */
package it.saga.library.gestioneDocumentale.javaProcessor;

import it.saga.library.gestioneDocumentale.DocWordProcessorException;

import java.io.File;

public interface DocPdfConverter {
	 class PdfFormats {
		public static final int PDF_A_1A = 0;
		public static final int PDF_A_1B = 1;
		public static final int PDF_A_2A = 2;
		public static final int PDF_A_3A = 3;
		public static final int PDF_A_2B = 4;
		public static final int PDF_A_3B = 5;
	}
	public void copyDocAsPDF(File doc, File pdf) throws DocWordProcessorException ;
	public void convertPDFCompliance(File pdf, int format) throws DocWordProcessorException ;
}
