/*
 * Report data source that builds a single row for a document's seal (contrassegno) printout.
 * getData loads the document content if it is not yet loaded and computes its SHA-256 digest. If
 * the document is signed, it also extracts the signer descriptions. It then formats the configured
 * seal fields as text, and buildGlifo serializes the fields, digest and signers into an XML glyph.
 * getQrCodeImage sends that glyph to a remote service, which encodes it as a QR image. Checked
 * failures are wrapped in RptEXCReportException.
 */
package it.saga.library.gestioneDocumentale.reports;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnStringUtils;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.qrcode.CmnQREncodeParams;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.digitalsignature.DsgException;
import it.saga.library.digitalsignature.DsgUtils;
import it.saga.library.digitalsignature.dts.DsgContent;
import it.saga.library.gestioneDocumentale.contrassegno.DocContrassegnoField;
import it.saga.library.gestioneDocumentale.contrassegno.DocContrassegnoInfo;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.reports.RptBLGDataSource;
import it.saga.library.reports.RptDACReportData;
import it.saga.library.reports.RptDACReportParameters;
import it.saga.library.reports.RptEXCReportException;
import it.saga.library.reports.impl.RptBLGReportEngineBean;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepUtils;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DocRPTContrassegnoDataSource implements RptBLGDataSource {

	private final static Log log = Log.getLog(DocRPTContrassegnoDataSource.class);

	public DocRPTContrassegnoDataSource() {

	}
	
	
	/**
	 * Both version methods return 1.
	 */
	public int getCurrentVersion() {
		return 1;
	}

	
	public int getSupportedVersion() {
		return 1;
	}

	
	public RptDACReportData getData(AutCFGUserSession autCFGUserSession,
			RptBLGReportEngineBean rptBLGReportEngineBean,
			RptDACReportParameters parameters) throws RptEXCReportException{

		try{
			// The parameters must be DocRPTContrassegnoParams; contrassegnoInfo must also be
			// non-null, because its fields are read below without a check.
			DocRPTContrassegnoParams params = (DocRPTContrassegnoParams) parameters;
	
			RepDACDocument repDocument = params.getRepDocument();
			DocContrassegnoInfo contrassegnoInfo = params.getContrassegnoInfo();
	
			DocDatiContrassegno dati = new DocDatiContrassegno();
	
			if (repDocument == null)
				throw new RptEXCReportException ( new SagaException(
						new Exception("Il documento su cui apporre il contrassegno non è definito.")
				));
	
	
	
			// Only a persisted document (pkid set) whose content is missing is reloaded from the
			// repository before the digest is taken.
			if ((repDocument.getPkid() != null)
				&& (repDocument.getContent() == null)){
	
				if (log.isTraceEnabled())
					log.trace("il contenuto del documento non e' stato caricato -> carico il contenuto");
	
				repDocument = RepUtils.getBLG().docExtract(autCFGUserSession,repDocument);
			}
	
			// The digest is used twice: it is shown in the report row and embedded in the glyph.
			String impronta = repDocument.getSHA256EncodedString(autCFGUserSession);
			dati.setTipoImpronta("SHA-256");
			dati.setImpronta(impronta);
			if (log.isTraceEnabled())
				log.trace("impronta: " + impronta);
	
			String formula = null;
			String[] firmatari=null;
	
	
			// Signers are extracted only for P7M files, P7M files detected as timestamped by their
			// name, and PAdES-signed documents; formula is still null here.
			if (DsgUtils.isP7M(repDocument) ||
					DsgUtils.isP7MAndTimeStamped(repDocument.getDocumentName())  ||
					DsgUtils.isSignedPAdES(repDocument)){
	
	
				firmatari = DsgUtils.extractSignersDescription(new DsgContent(repDocument), formula);
	
				// Signers are joined with newlines for display; with no signers the field stays
				// unset.
				if ((firmatari != null) && (firmatari.length > 0)){
	
					dati.setFirmatari(DsgUtils.toString(firmatari, "\n"));
	
					if (log.isTraceEnabled()){
						log.trace("FIRMATARI: " + dati.getFirmatari());
					}
				}
			}
			DocContrassegnoField[] fields = contrassegnoInfo.getDatiContrassegno();
			String datiContrassegno = "";
	
			// Fields ("Protocollo","123") and ("Data rilascio.","x") give "Protocollo: 123\nData
			// rilascio.x"; a description that ends with a period gets no separator.
			for (int i=0; i < fields.length; i++){
	
				if (i > 0)
					datiContrassegno = datiContrassegno + "\n";
	
				String separator = ": ";
				if (fields[i].getDes().endsWith("."))
					separator = "";
	
				datiContrassegno = datiContrassegno + fields[i].getDes() + separator + fields[i].getValue();
			}
	
			dati.setDatiContrassegno(datiContrassegno);
			dati.setTipoContrassegno("QR Code");
	
	
			// costruisco il GLIFO
			String glifo = buildGlifo(fields, impronta, firmatari);
	
			if (log.isTraceEnabled())
				log.trace("GLIFO:\n" + glifo);
	
			// A missing or zero qrcode.size falls back to 180.
			Integer qrcodeSize = parameters.getLongAsInteger("qrcode.size");
	
			if ((qrcodeSize == null) || (qrcodeSize.intValue() == 0)){
	
				qrcodeSize = new Integer(180);
				log.config("forzo la QRcode size a " + qrcodeSize);
			}
	
			if (log.isTraceEnabled()){
	
				log.trace("qr code size: " + qrcodeSize);
				log.trace("glifo text size: " + glifo.length());
			}
	
			// When qrcode.text.maxsize is set, the serialized XML is truncated to it before
			// encoding; otherwise the full glyph is encoded.
			Integer qrcodeTextMaxSize = parameters.getLongAsInteger("qrcode.text.maxsize");
	
			if (qrcodeTextMaxSize != null){
	
				glifo = CmnStringUtils.truncate(glifo, qrcodeTextMaxSize);
	
				if (log.isDebugEnabled())
					log.debug("glifo text truncated size: " + glifo.length());
	
			}
	
			byte[] img = getQrCodeImage(autCFGUserSession, glifo, qrcodeSize.intValue());
	
			dati.setContrassegno(img);
	
			// The report data is a one-element list holding the filled row.
			List data = new ArrayList(1);
			data.add(dati);
	
			return new RptDACReportData(data);
		}catch (RemoteException rex){
			rex.printStackTrace();
			throw new RptEXCReportException (MsgUtils.toSagaException(rex));
		}catch (SagaException sex){
			sex.printStackTrace();
			throw new RptEXCReportException (sex);
		} catch (DsgException e) {
			e.printStackTrace();
			throw new RptEXCReportException (new SagaException(e));
		}
	}

	

	/**
	 * Builds GLIFO > CONTENT_DATA > SEGNATURA > FIELDS, with one FIELD per seal field (attribute
	 * NAME holds the description, text holds the value). INFO follows, holding DIGEST and
	 * BARCODE_TYPE.
	 */
	private String buildGlifo(DocContrassegnoField[] contrassegnoFields, String impronta, String[] firmatari) throws SagaException{
		
		Document xmlDocument = CmnXmlUtils.newXmlDocument();
		
		Element glifo = xmlDocument.createElement("GLIFO");
		xmlDocument.appendChild(glifo);
		
		Element contentData = xmlDocument.createElement("CONTENT_DATA");
		glifo.appendChild(contentData);
		Element segnatura = xmlDocument.createElement("SEGNATURA");
		contentData.appendChild(segnatura);
		Element fields = xmlDocument.createElement("FIELDS");
		segnatura.appendChild(fields);

		for (int i=0; i < contrassegnoFields.length; i++){
			DocContrassegnoField f = contrassegnoFields[i];
			Element field = CmnXmlUtils.createTextElement("FIELD", f.getValue(), xmlDocument);
			field.setAttribute("NAME", f.getDes());
			fields.appendChild(field);
		}
		
		Element info = xmlDocument.createElement("INFO");
		info.appendChild(CmnXmlUtils.createTextElement("DIGEST", impronta, xmlDocument));
		info.appendChild(CmnXmlUtils.createTextElement("BARCODE_TYPE", "QRCODE", xmlDocument));
		
		// FIRME, with one FIRMA per signer, is added only when there is at least one signer.
		if ((firmatari != null) && (firmatari.length > 0)){
			Element firme = xmlDocument.createElement("FIRME");
			for (int i=0; i < firmatari.length; i++){

				firme.appendChild(CmnXmlUtils.createTextElement("FIRMA", firmatari[i], xmlDocument));
			}
			
			info.appendChild(firme);
		}
		
		glifo.appendChild(info);
		
		String glifoText = CmnXmlUtils.writeXmlToString(xmlDocument);
		
		return glifoText; 
		
	}
	
	/**
	 * Delegates QR encoding at the requested pixel size to the common service; a RemoteException
	 * is converted to a SagaException.
	 */
	private byte[] getQrCodeImage(
			AutCFGUserSession autCFGUserSession, 
			String text,
			int size) throws SagaException{
		
		try {
			CmnQREncodeParams pp = new CmnQREncodeParams(text);
			pp.setSize(size);
			return CmnUtils.getBLG().encodeQR(autCFGUserSession, pp);
		} catch (RemoteException ex) {
			throw MsgUtils.toSagaException(ex);
		}
	}
}
