/*
 * Builds the PDF stamp group for the electronic mark: one small Helvetica text line whose formula
 * shows page number, page total, current date-time and document description. getDataSource
 * supplies the current_date and des_document variables that the formula reads. getTransformer
 * places the stamp at the bottom left with a 10 mm safe border. As main shows, a caller pairs the
 * stamp with the transformer in a job, attaches the data source to the stamper params, then runs
 * the stamper.
 */
package it.saga.library.gestioneDocumentale.contrassegno;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.BaseFont;

import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.formula.variable.CmnFormulaVariable;
import it.saga.library.common.formula.variable.CmnFormulaVariable_date;
import it.saga.library.common.formula.variable.CmnFormulaVariable_string;
import it.saga.library.gestioneDocumentale.pdf_stamper.DocPDFStamper;
import it.saga.library.gestioneDocumentale.pdf_stamper.DocPDFStamperDataSource;
import it.saga.library.gestioneDocumentale.pdf_stamper.DocPDFStamperJob;
import it.saga.library.gestioneDocumentale.pdf_stamper.DocPDFStamperParams;
import it.saga.library.gestioneDocumentale.pdf_stamper.DocPDFStamperTransformer;
import it.saga.library.gestioneDocumentale.pdf_stamper.items.DocPDFStamperItem_Group;
import it.saga.library.gestioneDocumentale.pdf_stamper.items.DocPDFStamperItem_Text;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;

import java.io.File;
import java.io.IOException;

public class DocContrassegnoStamp extends DocPDFStamperItem_Group {
	private static final Log log = Log.getLog(DocContrassegnoStamp.class);
	
	public DocContrassegnoStamp() throws SagaException {
		super();
		// The text item is set up during construction, so the group already holds it when handed
		// to a job.
		init();
	}
	
	private void init() throws SagaException {
		try {
			// Uses built-in Helvetica with CP1252 encoding, not embedded. Font creation failures
			// arrive as DocumentException or IOException and are wrapped in SagaException.
			BaseFont helvetica = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252, false);

			// The 7-point text's variable names current_date and des_document must match the names
			// created in getDataSource. The date is printed with the dd/MM/yyyy HH:mm:ss pattern.
			DocPDFStamperItem_Text testo = new DocPDFStamperItem_Text(helvetica, 7.0f, "{script}Documento con Contrassegno Elettronico - Pag <%page_num%>/<%page_tot%> - {datefmt{<%current_date%>}dd/MM/yyyy HH:mm:ss} - <%des_document%>");
			this.setItems(new DocPDFStamperItem_Text[] {testo});

		} catch (DocumentException ex) {
			throw new SagaException(ex);
		} catch (IOException ex) {
			throw new SagaException(ex);
		}
	}
	
	public static DocPDFStamperDataSource getDataSource(DocContrassegnoInfo info) {
		
		//Creiamo una datasource con i dati necessari
		//alla formula della stampa...
		if (log.isTraceEnabled()) {log.trace("des_document: " + info.getDesDocumento());}
		// The timestamp is taken when the data source is built, so a source built early prints
		// that earlier time on every page.
		CmnFormulaVariable[] variables = new CmnFormulaVariable[] { 
				new CmnFormulaVariable_date("current_date", CmnDateUtil.getCurrentTimestamp(), CmnFormulaVariable_date.TYPE_DATETIME),
				new CmnFormulaVariable_string("des_document", info.getDesDocumento())
		};
		return new DocPDFStamperDataSource(variables);
	}
	
	public static DocPDFStamperTransformer getTransformer() {
		return DocPDFStamperTransformer.newBottomLeftPosition()
		.setSafeBorderMm(10);
	}
	
	
	/*
	 * Routine di test...
	 */
	public static void main(String[] args) {
		try {
			DocPDFStamperTransformer tansformer = getTransformer();

			DocContrassegnoStamp stamp = new DocContrassegnoStamp();
			
			DocPDFStamperJob job = new DocPDFStamperJob(stamp, tansformer);
			// Applies the stamp to every page of the input file.
			job.setPageRangeAllPages();
			
			DocPDFStamperDataSource dataSource = getDataSource(new DocContrassegnoInfo("Protocollo N.0012345/2016 - Data Protocollo 11/10/2016", null));
			
			File infile = new File("C:\\test\\doc\\pdfstamp\\lettera.pdf");
			File outfile = new File("C:\\test\\doc\\pdfstamp\\lettera_stamped.pdf");
			
			DocPDFStamper.stamp(null, new DocPDFStamperParams(infile, outfile, job).setDataSource(dataSource));
			
			CmnUtils.executeFile(outfile);

		} catch (SagaException se) {
			se.printStackTrace();
		}
	}
}
