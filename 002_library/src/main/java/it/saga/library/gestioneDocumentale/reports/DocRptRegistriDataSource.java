/*
 * Supplies the data for a registers report. getData runs the HQL query passed in the "query"
 * parameter through the report engine. Each result is a DocDACElementiNumeri whose element is a
 * DocDACDocumenti. When the "desMittenti" or "desDestinatari" flag is true, fetchData adds
 * recipients, assignments, sender and competence assignees to each document in place. The same
 * list is then handed back as the report data, so the enrichment ends up in the rows.
 */
package it.saga.library.gestioneDocumentale.reports;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtDACList;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.expressions.ExpHQLCarrier;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocAssegnatariElemento;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiNumeri;
import it.saga.library.gestioneDocumentale.flows.DocReadAssegnazioniParams;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.reports.RptBLGDataSource;
import it.saga.library.reports.RptDACReportData;
import it.saga.library.reports.RptDACReportParameters;
import it.saga.library.reports.RptEXCReportException;
import it.saga.library.reports.impl.RptBLGReportEngineBean;
import it.saga.pubblici.protocollo.ProDACDestinatari;

import java.rmi.RemoteException;
import java.util.List;

public class DocRptRegistriDataSource implements RptBLGDataSource 
{
	private static final Log log = Log.getLog(DocRptRegistriDataSource.class);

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
			RptDACReportParameters parameters) throws RptEXCReportException 
	{
		try
		{
			/*
			 * creo la query e la eseguo.
			 */
			ExpHQLCarrier query = (ExpHQLCarrier)parameters.get("query");
			if (log.isTraceEnabled()) log.trace("uery.getHQL(): " + query.getHQL());
			if (log.isTraceEnabled()) log.trace("query.getParameters(): " + query.getParams());
			CdtDACList dacList = reportBLG.readCollection(session, query.getHQL(), query.getParameters());
			if (log.isTraceEnabled()) log.trace("dacList: " + dacList.size());
			
			/*
			 * eseguo l'operazione di fetching dei dati per ciascun elemento di documento
			 * 
			 * Utilizzo un unico fetchData per leggere sia dati mittente che destinatario.
			 */
			Boolean selDesMittenti = (Boolean)parameters.get("desMittenti");
			Boolean selDesDestinatari = (Boolean)parameters.get("desDestinatari");
			
			// Null flags count as false. For example, desMittenti=null and desDestinatari=TRUE
			// gives fetch=true. If both are null or false, no per-document reads run at all.
			boolean fetch = ( (selDesMittenti!=null && selDesMittenti) || (selDesDestinatari!=null && selDesDestinatari) ) ? true : false;
			
			if (log.isTraceEnabled()) log.trace("selezionato desMittenti=" + selDesMittenti);
			if (log.isTraceEnabled()) log.trace("selezionato desDestinatari=" + selDesDestinatari);
			
			// Each item must be a DocDACElementiNumeri whose getElemento is a DocDACDocumenti, or
			// the casts throw ClassCastException.
			for (int i=0; i<dacList.size(); i++)
			{
				DocDACElementiNumeri en = (DocDACElementiNumeri) dacList.get(i);
				// One fetchData call serves both flags, because it reads recipients and
				// assignments together whichever flag was set.
				if (fetch) fetchData(session, (DocDACDocumenti)en.getElemento());
			}
			
			/*
			 * restituisco la lista come dati del report
			 */			
			return new RptDACReportData(dacList.getList());
		}catch(SagaException ex)
		{
			ex.printStackTrace();
			throw new RptEXCReportException(ex);
		}
	}
	
	/**
	 * Enriches one document in place with data read through DocService.getBLGFlows(). It reads
	 * recipients first, then assignments, and derives the sender and competence assignees from
	 * those assignments; RemoteException is converted to SagaException.
	 */
	private void fetchData(AutCFGUserSession session, DocDACDocumenti documento) throws SagaException 
	{
		try 
		{
			if (log.isTraceEnabled()) log.trace("fetching mittenti/destinatari for document: " + documento);
			DocBLGFlows blg = DocService.getBLGFlows();
			
			// Destinatari
			List<ProDACDestinatari> destinatari = blg.readDestinatari(session, documento);
			// A null or empty result leaves the document's existing recipients untouched instead
			// of setting an empty list.
			if (destinatari!=null && destinatari.size()!=0)
			{
				if (log.isTraceEnabled()) log.trace("Letti i destinatari dell'elemento documentale: " + documento.getPkid() + ". Trovati " + destinatari.size() + " destinatari.");
				documento.setDestinatari(destinatari);
			}
			
			// Assegnazioni
			DocReadAssegnazioniParams paramsAss = new DocReadAssegnazioniParams(documento)
			.setFetchCarico(true)
			.setFetchDestinatario(true)
			.setFetchAssegnazioneOri(true)
			.setIncludeAssegnazioniFascicolo(true)
			.setExcludeRespinte(true)
			.setLoadHistory(false)
			.setLoadCessati(false);
			// The request built above sets carico, destinatario and assegnazioneOri fetching on,
			// includes fascicolo assignments, and excludes respinte. It sets history loading and
			// cessati loading off.
			List<DocDACAssegnazioni> assegnazioni = blg.readAssegnazioni(session, paramsAss);
			if (assegnazioni!=null && assegnazioni.size()!=0)
			{
				if (log.isTraceEnabled()) log.trace("Lette le assegnazioni dell'elemento documentale: " + documento.getPkid() + ". Trovate " + assegnazioni.size() + " assegnazioni.");
				documento.setAssegnazioni(assegnazioni);
				
				// DocAssegnatariElemento reads documento.getAssegnazioni(), so the setAssegnazioni
				// call above must come first. With no assignments, the sender and assignees stay
				// as they were.
				DocAssegnatariElemento ae = new DocAssegnatariElemento(documento.getAssegnazioni());
				documento.setMittente(ae.getMittente());
				documento.setAssegnatari(ae.getAssegnatariCompetenza());
			}
		} catch (RemoteException ex) 
		{
			// The conversion lets getData's catch of SagaException turn remote failures into a
			// report exception as well.
			throw MsgUtils.toSagaException(ex);
		}
	}

}
