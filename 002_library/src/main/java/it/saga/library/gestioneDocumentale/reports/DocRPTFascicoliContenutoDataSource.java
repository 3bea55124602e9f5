/*
 * Report data source that lists the documents of a folder (fascicolo) and of its direct
 * sub-folders. getData reads the folder from the parameter "fascicolo" and queries its documents.
 * It then reads the immediate children and appends each child's documents. A user without view-all
 * permission still sees every row, but documents that fail the per-document ACL check are marked
 * as reserved. The sub-folder array is written back into the same parameter object under
 * "lista_sottofascicoli", and that object is returned with the rows.
 */
package it.saga.library.gestioneDocumentale.reports;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtDACQuery;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.gestioneDocumentale.DocPermessi;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACRelazioni;
import it.saga.library.gestioneDocumentale.flows.DocFlowsUtils;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.reports.RptBLGDataSource;
import it.saga.library.reports.RptDACReportData;
import it.saga.library.reports.RptDACReportParameters;
import it.saga.library.reports.RptEXCReportException;
import it.saga.library.reports.impl.RptBLGReportEngineBean;
import it.saga.pubblici.utentiruoli.UtrService;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Localizzazione: it.saga.library.gestioneDocumentale.reports 
 * 
 * Lista DataSource
 */

public class DocRPTFascicoliContenutoDataSource implements RptBLGDataSource {

	private final static Log log = Log.getLog(DocRPTFascicoliContenutoDataSource.class);
	
	/**
	 * Parameter key whose value, when present, replaces the default order-by clause as given.
	 */
	private final static String ORDER_BY = "orderBy";

	public DocRPTFascicoliContenutoDataSource() {

	}

	
	public int getCurrentVersion() {
		return 1;
	}

	
	public int getSupportedVersion() {
		return 1;
	}

	
	public RptDACReportData getData(AutCFGUserSession autCFGUserSession,
			RptBLGReportEngineBean rptBLGReportEngineBean,
			RptDACReportParameters reportParams) throws RptEXCReportException{

		// The folder must be present: the sub-folder lookup reads its pkid without a check.
		DocDACFascicoli f = (DocDACFascicoli) reportParams.get("fascicolo");
		List<DocDACDocumenti> contenutoList = new ArrayList<DocDACDocumenti>();
		List<DocDACFascicoli> sottoFascicoliList = new ArrayList<DocDACFascicoli>();
		
		try {
			try {
				
				contenutoList = contenutoFascicolo(autCFGUserSession, f, reportParams);
				// Called with recursive false, so only direct children are read and documents of
				// deeper levels are not listed.
				sottoFascicoliList = readSottoFascicoli(autCFGUserSession, f, false);
				
				// compilare la lista dei contenuti di tutti i sottofascicoli 
				List<DocDACDocumenti> contenutoSottoFascicoliList = new ArrayList<DocDACDocumenti>();
				
				for (int i = 0; i < sottoFascicoliList.size(); i++) {
					DocDACFascicoli sottoFascicolo = sottoFascicoliList.get(i);
					
					contenutoSottoFascicoliList.addAll(contenutoFascicolo(autCFGUserSession, sottoFascicolo, reportParams));
					
				}
	
				// The parent's documents come first, then each sub-folder's documents in the
				// sub-folders' sort order.
				contenutoList.addAll(contenutoSottoFascicoliList);
				boolean rollIsAutorizzato;
				
				// The ACL check runs per document only for users without view-all permission;
				// documents are flagged rather than removed.
				if (!DocPermessi.userHasPermissionToViewAllDocuments(autCFGUserSession)) {
					
					for (DocDACDocumenti documento : contenutoList) {
						// Per ogni documento verifico se l'utente ha diritti di visualizzazione.
						// Se non ha diritti il documento viene marcato come riservato
						rollIsAutorizzato = UtrService.getBLG().
							userHasPermissionInACL(autCFGUserSession,
												   "rep",
												   "vanilla_driver.doc_view",
												   documento.getIdAcl());
						
						if (!rollIsAutorizzato)
						{
							// impostiamo la visualizzazione a riservato
							documento.setRiservato(true);
						}
					}
				}
	
				Object[] sottoFascicoliArray = sottoFascicoliList.toArray();
				
				// Put into the same parameter object that is returned with the data, so the report
				// can use the sub-folders alongside the rows.
				reportParams.put("lista_sottofascicoli",sottoFascicoliArray);
				
			} catch (RemoteException re) {
				throw MsgUtils.toSagaException(re);
			}
		
		}catch (SagaException se) {
			se.printStackTrace();
			throw new RptEXCReportException (se);
		}
			
		return new RptDACReportData(contenutoList, reportParams);
	}

	/**
	 * Reads children ordered by anno, progressivo, numero. When recursive, each child's
	 * descendants are appended after all direct children: children A and B, with A having A1, give
	 * [A, B, A1].
	 */
	private List<DocDACFascicoli> readSottoFascicoli(
		AutCFGUserSession session, 
		DocDACFascicoli fascicolo,
		boolean recursive
		) throws SagaException, RemoteException{

		if (log.isDebugEnabled()){
			log.debug("leggo i sottofascicoli di " + fascicolo.getOggetto() + " [id=" + fascicolo.getPkid() + "]");
		}

		Object[] params = {fascicolo.getPkid()};

		List<DocDACFascicoli> sottofascicoli = DocService.getBLGFlows().readCollection(
				session,
				"from DocDACFascicoli f where f.fascicoloPadre=? order by f.anno, f.progressivo, f.numero",
				params).getList();
				
		List<DocDACFascicoli> result = new ArrayList<DocDACFascicoli>(sottofascicoli);

		if (recursive){

			for (int i=0; i < sottofascicoli.size(); i++){

				DocDACFascicoli f = sottofascicoli.get(i);

				List<DocDACFascicoli> subs = readSottoFascicoli(session, f, recursive);

				result.addAll(subs);
			}
		}
	
		return result;
	}
	
	/**
	 * Uses findLink true, so documents linked to the folder are listed along with those it
	 * contains.
	 */
	public List contenutoFascicolo(
			AutCFGUserSession autCFGUserSession,
			DocDACFascicoli fascicolo,
			RptDACReportParameters reportParams)
			throws SagaException, RemoteException{
		
			CdtDACQuery query = buildQueryDocumentiFascicolo(fascicolo, true, autCFGUserSession, reportParams);

			return DocService.getBLGFlows().readCollection(autCFGUserSession, query).getList();
		}
	
	/**
	 * Builds the HQL clauses; where conditions are collected, each starting with " and ", and the
	 * first one is turned into "where " at the end. Returns null when no folder is given.
	 */
	private CdtDACQuery buildQueryDocumentiFascicolo(DocDACFascicoli fascicolo,
		      							   boolean findLink,
		      							   AutCFGUserSession session,
		      							   RptDACReportParameters reportParams) throws SagaException {
	
	  	String select = "select d";
		String from = "from DocDACDocumenti d";
		String where = "";
		// Default order is newest pkid first, then protocol number and date descending.
		String order = "order by d.pkid desc, d.protocollo.numProt desc, d.protocollo.dataProt desc";
	
		
		String orderBy = (String)reportParams.get(ORDER_BY);
		if (orderBy !=null)
			order = orderBy;
	
	    ArrayList params = new ArrayList();
	    String desFiltri = "";
	
	    if (fascicolo != null){
				// Documents are reached through relations whose elementoRelazione is the folder;
				// d.class limits the results to the document entity.
				from = "DocDACRelazioni r join r.elemento d";
				
				where = where + " and r.elementoRelazione = ?";
				where = where + " and d.class=DocDACDocumenti";
				
				// With findLink, relations of type TIPO_CONTENIMENTO and TIPO_LINK both match;
				// otherwise only TIPO_CONTENIMENTO matches.
				if (findLink)
					where = where + " and r.tipo in ("
						+ DocDACRelazioni.TIPO_CONTENIMENTO + ", "
						+ DocDACRelazioni.TIPO_LINK
						+ ")"; 
				else
					where = where + " and r.tipo = "
					+ DocDACRelazioni.TIPO_CONTENIMENTO; 
						
				params.add(fascicolo.getPkid());
				desFiltri = desFiltri + "\nFascicolo: " + fascicolo.toString();
			
				// Fetch joins load the related entities in the same query; the left joins keep
				// documents whose optional relations are empty.
				from = from + 
								"     join fetch d.tipoDocumento" + 
								" left join fetch d.titolario" + 
								" left join fetch d.fascicolo" + 
								" left join fetch d.fascicolo.titolario" + 
								" left join fetch d.protocollo" + 
								" left join fetch d.protocollo.aoo" + 
								" left join fetch d.aoo " + 
								" left join fetch d.protocollo.titolario ";

	    	boolean permissionViewAllDocuments = DocPermessi.userHasPermissionToViewAllDocuments(session);
	    	
	    	if (!permissionViewAllDocuments && fascicolo == null)
	    		
				try {
					where = where + DocFlowsUtils.getDocumentiACLQueryWhereFinalSegment(session, "d", params);
					
				} catch (SagaException ex) {
					
					ex.show(null);
					
				}

		    ExpQuery query = new ExpQuery();
			query.setSelectClause(select);
			query.setFromClause(from);
			// " and r.elementoRelazione = ? and ..." becomes "where r.elementoRelazione = ? and
			// ..."; substring(5) drops the leading " and ".
			if (where.startsWith(" and "))
				where = "where " + where.substring(5);
			
			query.setWhereClause(where);
			query.setOrderbyClause(order);
		    query.setParams(params.toArray());
		    
		    query.setDes(desFiltri);
	
			// The alias "d" names the selected entity for the query wrapper.
			return new CdtDACQuery(query,"d");
	    }
	    return null;
	    
	  }
}
