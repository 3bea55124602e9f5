/*
 * Builds the rows for a "stampa copia" stamp report on a single repository document. The
 * parameters must be a DocRPTStampaCopiaParams carrying the document and the copy date. If
 * DsgUtils reports the document as signed in all formats, getData writes one row per extracted
 * signature with that signer's certificate data. Otherwise it writes a single row holding only the
 * copy date. Signature and library errors are rethrown as RptEXCReportException.
 */
package it.saga.library.gestioneDocumentale.reports;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.digitalsignature.DsgException;
import it.saga.library.digitalsignature.DsgSignature;
import it.saga.library.digitalsignature.DsgUtils;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.reports.RptBLGDataSource;
import it.saga.library.reports.RptDACReportData;
import it.saga.library.reports.RptDACReportParameters;
import it.saga.library.reports.RptEXCReportException;
import it.saga.library.reports.impl.RptBLGReportEngineBean;
import it.saga.library.repository.RepDACDocument;

import java.util.ArrayList;
import java.util.List;

public class DocRPTStampaCopiaDataSource  implements RptBLGDataSource 
{
	private static final Log log = Log.getLog(DocRPTStampaCopiaDataSource.class);

	@Override
	public int getCurrentVersion() 
	{
		return 1;
	}

	@Override
	public int getSupportedVersion() 
	{
		return 1;
	}

	@Override
	public RptDACReportData getData(AutCFGUserSession session, RptBLGReportEngineBean reportBLG,
			RptDACReportParameters params) throws RptEXCReportException 
	{
		try
		{
			List<DocDatiStampaCopia> data = new ArrayList<DocDatiStampaCopia>();
			
			// A ClassCastException surfaces here if the engine passes any other parameter type,
			// and neither catch below handles it.
			DocRPTStampaCopiaParams rptParams = (DocRPTStampaCopiaParams)params;
			RepDACDocument doc = rptParams.getRepDocument();
			// A missing document stops the report before any row is built, so the report never
			// renders without a target.
			if (doc==null)
				throw new RptEXCReportException(new SagaException(new Exception("Nessun documento definito su cui apporre il timbro stampa copia.")));
			
			if (DsgUtils.isSignedInAllFormats(doc, session))
			{
				/*
				 * esistono firme digitali, recupero i dati in base alle firme.
				 */
				DsgSignature[] signatures = DsgUtils.extractSignatures(doc);
				if (log.isTraceEnabled()) log.trace("ho rilevato " + (signatures!=null ? signatures.length : "null") + " firme per il documento " + doc.getDocumentName());
				// A signed document whose extraction yields null or no signatures leaves the list
				// empty, so the report gets zero rows, not the one row the unsigned branch adds.
				if (signatures!=null && signatures.length>0)
				{
					for (int i=0; i<signatures.length; i++)
					{
						// Each row repeats the same copy date, so a document with two signatures
						// gives two rows that share dataCopia and differ in signer data.
						DocDatiStampaCopia datiStampaCopia = new DocDatiStampaCopia();
						datiStampaCopia.setDataCopia(rptParams.getDataCopia());
						datiStampaCopia.setNomeCognomeFirmatari(signatures[i].getCertificate().getSubjectDescription());
						datiStampaCopia.setCfFirmatari(signatures[i].getCertificate().getSubjectSerialNumber());		//è l'id del firmatario
						datiStampaCopia.setCertificatoAut(signatures[i].getCertificate().getIssuerCommonName());
						datiStampaCopia.setNumSerieCertificato(signatures[i].getCertificate().getSerialNumber());
						datiStampaCopia.setDataFirma(signatures[i].getSigningTime());
						data.add(datiStampaCopia);
					}
				}
			}else
			{
				/*
				 * manca il pdf firmato o l'originale precedente alla firma oppure
				 * manca la firma
				 */
				DocDatiStampaCopia datiStampaCopia = new DocDatiStampaCopia();
				// Even without signatures the report gets one row, so the copy date can still be
				// printed.
				datiStampaCopia.setDataCopia(rptParams.getDataCopia());
				data.add(datiStampaCopia);
			}
			
			/*
			 * aggiungo la lista all'oggetto RptDACReportData
			 */			
			return new RptDACReportData(data);
		}catch(SagaException sa)
		{
			sa.printStackTrace();
			// SagaException is wrapped directly; the DsgException below is first wrapped in a
			// SagaException, so the report exception always holds a SagaException.
			throw new RptEXCReportException(sa);
		}catch(DsgException dsg)
		{
			dsg.printStackTrace();
			throw new RptEXCReportException( new SagaException(dsg) );		
		}
	}
}
