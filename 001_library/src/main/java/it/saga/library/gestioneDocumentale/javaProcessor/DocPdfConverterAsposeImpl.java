/*
 * Converts documents to PDF with Aspose, routing by file name. Spreadsheet-like extensions go
 * through an Aspose Cells workbook, image extensions are placed into a new word-processor
 * document, and every other file, HTML included, is opened by the word processor and saved as PDF.
 * HTML whose start lacks an <html tag is wrapped first, rewriting the source file. PDF/A
 * conversion is handed to a separate worker.
 */
package it.saga.library.gestioneDocumentale.javaProcessor;

import com.aspose.cells.PdfSaveOptions;
import com.aspose.cells.Workbook;

import it.saga.library.common.CmnFileUtils;
import it.saga.library.gestioneDocumentale.DocWordProcessorException;
import it.saga.library.logging.Log;
import it.saga.library.reports.misc.RptCharsetToolkit;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;

public class DocPdfConverterAsposeImpl implements DocPdfConverter {
	private static final Log log = Log.getLog(DocPdfConverterAsposeImpl.class);
	
	public DocPdfConverterAsposeImpl() throws DocWordProcessorException {
		try {
			// Setup runs in the constructor, before any conversion, and anything it throws is
			// wrapped in DocWordProcessorException.
			DocAsposeSetup.apply();
		} catch(Exception e) {
			throw new DocWordProcessorException(e);
		}
	}
	
	@Override
	public void copyDocAsPDF(File doc, File pdf) throws DocWordProcessorException {
		// This extension check is case-insensitive, so an upper-case .XLS is also converted
		// through the spreadsheet workbook.
		if (isCellsExtension(doc.getName())) {
			try {
				Workbook wb = new Workbook(doc.getPath());
				PdfSaveOptions opts = new PdfSaveOptions();
				opts.setCompliance(1);
				wb.save(pdf.getPath(), opts);
			} catch (Exception e) {
				throw new DocWordProcessorException(e);
			}
		} else if  (isImageExtension(doc.getName())) { 
			 DocAsposeWordProcessor wp = new DocAsposeWordProcessor();
			 wp.newDocument();
			 wp.setupPageMarginsForImage(doc);
			 wp.insertImage(doc);
			 wp.saveDocument(pdf);
			 wp.closeDocument();
		} else {
			// Controllo html. In entrata potrei avere dei frammenti html che aspose non riesce a processare.
			String filename = doc.getName().toLowerCase();
			if (filename.endsWith(".htm") || filename.endsWith(".html")) {
				try {
					byte[] content = CmnFileUtils.readFromFile(doc);
					RptCharsetToolkit charsetToolkit = new RptCharsetToolkit(content);
					Charset charset = charsetToolkit.guessEncoding();
					if (log.isDebugEnabled()) {
						log.debug("File charset is " + charset);
					}
					// Only the first 255 bytes are checked for the tag; for a shorter file
					// copyOfRange pads the copy with zero bytes, which still decodes.
					byte[] contentStart = Arrays.copyOfRange(content, 0, 255);
					String header = new String(contentStart, charset);
					header = header.toLowerCase();
					if (log.isTraceEnabled()) {
						log.trace("FILE HEADER: " + header);
					}
					if (!header.contains("<html")) {
						// The fragment is wrapped and written back over the original file, so the
						// source itself changes before conversion.
						CmnFileUtils.writeToFile("<html>" + new String(content, charset) + "</html>", doc);
					}
				} catch (IOException ex) {
					ex.printStackTrace();
					throw new DocWordProcessorException("Si è verificato un errore nella preparazione dell'HTML per la conversione in PDF.", ex);
				} 
			}
			DocAsposeWordProcessor wp = new DocAsposeWordProcessor();
			// Opened read-only, then saved to the pdf target.
			wp.openDocument(doc, true);
			wp.saveDocument(pdf);
		}
	}
	
	// --------------------------------- NON ESPORTATE --------------------------------- 
	
	private boolean isCellsExtension(String name) {
		name = name.toLowerCase();
		// Suffixes are matched without a dot, so a name such as "reportxls" also qualifies, while
		// the image check below requires the dot.
		return name.endsWith("xls") || name.endsWith("xlsx") || name.endsWith("ods") || name.endsWith("csv") || name.endsWith("xps");
	}
	
	private boolean isImageExtension(String name) {
		name = name.toLowerCase();
		return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".tif") || name.endsWith(".tiff") || name.endsWith(".gif") || name.endsWith(".png") || name.endsWith(".bmp");
	}

	@Override
	public void convertPDFCompliance(File pdf, int format) throws DocWordProcessorException {
		DocAsposePdfWorker wp = new DocAsposePdfWorker();
		wp.convertToPdfA(pdf, format);
	}
}
