/*
 * Runs a paged search over documents (DocDACDocumenti) for a mobile SMC request and returns each
 * match as JSON with its attachments. invoke runs in two phases. First, an ExpQuery holds the base
 * select/from and, unless the user holds documenti.view_all, the ACL filter. Its clauses and
 * parameters are then read back and extended with one " and ..." fragment per filter, while a
 * CdtParamsList gathers the placeholder values in the same order and desFiltri builds a readable
 * summary. The final query goes to DocBLGFlows.readCollection, and each returned document becomes
 * a JSON object with its protocol data, when present, overriding its own.
 */
package it.saga.library.gestioneDocumentale.subscriptors;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.smc.CmnSMCSubscriptorManager;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACList;
import it.saga.library.commonDataTypes.CdtParamsList;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.esb.EsbSubscriptionDescriptor;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACRegistri;
import it.saga.library.gestioneDocumentale.flows.DocDACRelazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;
import it.saga.library.gestioneDocumentale.flows.DocFlowsConfig;
import it.saga.library.gestioneDocumentale.flows.DocFlowsUtils;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.misc.json.JSONArray;
import it.saga.library.repository.misc.json.JSONException;
import it.saga.library.repository.misc.json.JSONObject;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.utentiruoli.UtrService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Sottoscrittore SMC per la ricerca di documenti all'interno del sistema documentale. 
 *
 */
public class DocSMCListSubscriptor extends DocSMCSubscriptorManager {
	/**
	 * Used for the page and query trace messages and for the warning given when no origin is
	 * selected.
	 */
	private static final Log log = Log.getLog(DocSMCListSubscriptor.class);
	
	/** Restituisce il descrittore della subscription */
	public static EsbSubscriptionDescriptor getSubscriptionDescriptor() {
		return newSubscriptionDescriptor("sicraweb.esb.smc.doc.gestione_documentale.ricerca_documenti", "SMC Gestione Documentale - Ricerca documenti", "doc.smc.documentale.ricerca_documenti", DocSMCListSubscriptor.class).
			setSmcActivationFunctionName("sicraweb.doc.mobile.m_desktop");
	}
	
	/** Esegue la ricerca dei documenti in base ai filtri ricevuti */
	public JSONObject invoke(JSONObject params) throws SagaException, JSONException {
		
		AutCFGUserSession mobileSession;
		mobileSession = super.getLogonDescriptor().getUserSession();

		
		try {
			int pageSize = params.optInt("pageSize");
			int pageNo = params.optInt("pageNo");
			
			if(log.isTraceEnabled()) log.trace("carico la pagina n." + pageNo);
			
			// Absent numeric filters default to -1 and string filters to null; the checks below
			// compare against these defaults, with some using >= 0, so a value of 0 still filters.
			long idFascicolo = params.optLong("idFascicolo", -1);			
			long tipoDocumento = params.optLong("idTipoDocumento", -1);
			long classificazione = params.optLong("idClassificazione", -1);
			String oggetto = params.optString("oggetto", null);
			String nominativo = params.optString("nominativo", null);
			int registro = params.optInt("registro", -1);
			int statoAssegnazione = params.optInt("statoAssegnazione", -1);
			String tipoAssegnazione = params.optString("tipoAssegnazione", null);
			String allegatiPresenti = params.optString("allegatiPresenti", null);
			String dataIni = params.optString("dataIni", null);
			String dataFin = params.optString("dataFin", null);
			String numDocumento = params.optString("numDocumento", null); //opzionale se presente una stringa puo' contenere % e _ per indicare che si vuole una ricerca a like invece che a uguaglianza=
			String chkOrigineE = params.optString("chkOrigineE", null);  //E=ENTRATA
			String chkOrigineU = params.optString("chkOrigineU", null);  //U=USCITA
			String chkOrigineI = params.optString("chkOrigineI", null);  //I=INTERNO
			String dataRegIni = params.optString("dataRegIni", null);
			String dataRegFin = params.optString("dataRegFin", null);
			String applicazione = params.optString("applicazione", null);
			String ruolo = params.optString("ruolo", null);
			// numRegistroIni and numRegistroFin give the lower and upper bound on the registry number.
			long numRegistroIni = params.optLong("numRegistroIni", -1);
			long numRegistroFin = params.optLong("numRegistroFin", -1);
			
			String select = "select d";
			String from = "from DocDACDocumenti d";
			String where = "";
			String order = "order by d.pkid desc";
			String desFiltri = "";
			
			// The ACL fragment's values go here first, so they stay ahead of every filter value
			// added later.
			ArrayList paramsQuery = new ArrayList();
						
			from+=" join fetch d.tipoDocumento left join fetch d.titolario left join fetch d.fascicolo left join fetch d.fascicolo.titolario  left join fetch d.protocollo left join fetch d.protocollo.titolario";
	
			//Controlla sulle ACL
			boolean permissionViewAllDocuments =  UtrService.userHasPermission(mobileSession, "doc", "documenti.view_all");
			// The ACL fragment is the only where content in the first phase, so after the strip
			// below the clause either starts with "where " or is empty.
			if(!permissionViewAllDocuments){
				where+=DocFlowsUtils.getDocumentiACLQueryWhereFinalSegment(mobileSession, "d", paramsQuery);
			}
			
			ExpQuery query = new ExpQuery();
			
			query.setSelectClause(select);
			query.setFromClause(from);
			
			// If the ACL added " and x ...", this gives "where x ...", and the later " and ..."
			// fragments chain onto it; if where is still empty here, the strip near the end
			// removes the first filter's " and ".
			if(where.startsWith(" and ")){
				where = "where " + where.substring(5);
			}
			
			query.setWhereClause(where);
			query.setOrderbyClause(order);
			query.setParams(paramsQuery.toArray());
			query.setDes(desFiltri);
			
			//--------------------------------------------------------------------------------
			//-- Prima fase: controlla i filtri sui dati anagrafici del documento e espande la query di base con eventuali altri filtri
			//--------------------------------------------------------------------------------
			
			//aggiunte eventuali clausole di join o filtri aggiuntivi
			select = query.getSelectClause();
			// The clauses and parameters are read back from the first-phase query, so the filters
			// below extend the ACL result instead of replacing it.
			from = query.getFromClause();
			where = query.getWhereClause();
			order = query.getOrderbyClause();
			// Wraps the first-phase parameters so the ACL values keep their leading positions
			// ahead of the filter values added below.
			CdtParamsList paramsList = new CdtParamsList((ArrayList)CmnUtils.asList(query.getParams()));
			
			desFiltri = "";

			//Filtro per stato assegnazione
			if(statoAssegnazione>=0){
				// Any statoAssegnazione >= 0 swaps the source to active assignments (not ended,
				// not ceased) joined to their document under the same alias d, so the ACL and the
				// later filters still apply to d and alias a becomes available for the a.stato
				// filter below.
				from = "from DocDACAssegnazioni a join a.elemento d join fetch d.tipoDocumento left join fetch d.titolario left join fetch d.fascicolo left join fetch d.fascicolo.titolario left join fetch d.protocollo left join fetch d.protocollo.titolario ";
				where += " and a.dataFin is null and a.flgCessato=0";
			} 
			
			// The type entity is built only to carry the id: its pkid is bound to the placeholder
			// and its string form goes into the summary.
			if (tipoDocumento > 0) {
				where += " and d.tipoDocumento=?";
				DocDACTipiDocumento doc = new DocDACTipiDocumento();
				doc.setPkid(new Long(tipoDocumento));
				paramsList.add(doc.getPkid());
				desFiltri+="\nTipo Documento: " + doc;
			}
	
			// This check uses >= 0, so idClassificazione 0 still adds a filter; only the default
			// -1 skips it.
			if (classificazione >= 0) {
				where += " and d.titolario=?";
				paramsList.add(classificazione);
				desFiltri+="\nClassificazione: " + classificazione;
			}
			
			// Boolean.TRUE.equals turns a null or non-true result from strToBoolean into false, so
			// a missing checkbox counts as unchecked.
			boolean origineE = Boolean.TRUE.equals(CmnUtils.strToBoolean(chkOrigineE));
			boolean origineU = Boolean.TRUE.equals(CmnUtils.strToBoolean(chkOrigineU));
			boolean origineI = Boolean.TRUE.equals(CmnUtils.strToBoolean(chkOrigineI));			
			
			if (!(origineE && origineU && origineI)) {   //NON mette il filtro sull'origine se ha selezionato tutti e tre i valori in input
				List paramsOrigine = new ArrayList();

				if (origineE) paramsOrigine.add("E");
				if (origineU) paramsOrigine.add("U");
				if (origineI) paramsOrigine.add("I");
				
				if (paramsOrigine.size() > 0) {
					where += " and d.origine"+CdtUtils.buildHQLClauseInList(paramsOrigine);
					paramsList.getList().addAll(paramsOrigine);
					desFiltri += "\nOrigine: " + paramsOrigine.toString();
				} else {
					where += " and d.origine is null";   //NESSUN DOCUMENTO ritorna dalla ricerca
					desFiltri += "\nOrigine: NESSUNA";
					log.warn("nessuna orgine indicata in input [chkOrigineE="+chkOrigineE+", chkOrigineU="+chkOrigineU+", chkOrigineI="+chkOrigineI+"] -> probabilmente la ricerca non ritornera' elementi");
				}
			}

			// The document must be linked to the given dossier by a containment or link relation.
			if (idFascicolo > 0) {
				where += " and exists (select r.pkid from DocDACRelazioni r where r.elemento=d and r.tipo in ("+DocDACRelazioni.TIPO_CONTENIMENTO+", "+DocDACRelazioni.TIPO_LINK+") and r.elementoRelazione=?)";
				paramsList.add(idFascicolo);
				desFiltri += "\nFascicolo: " + idFascicolo;
			}
			
			if (applicazione != null) {
				where+=" and d.appPrefix=?";
				paramsList.add(applicazione);
				desFiltri += "\nApplicazione: " + applicazione;
			}

			
			// Unlike the other string filters, an empty oggetto is skipped too; the term is
			// upper-cased and wrapped in % for a substring match.
			if (oggetto != null && (!"".equals(oggetto))) {
				where += " and d.oggetto like ?";   
				paramsList.add("%" + oggetto.toUpperCase() + "%");
				desFiltri += "\nOggetto: " + oggetto;
			}
			
			// Both conditions sit inside a single exists, so nominativo and ruolo must match the
			// same recipient row; the closing ")" is added after whichever parts apply.
			if(nominativo != null || ruolo != null) {
				where += " and exists (select x.pkid from ProDACDestinatari x where x.elementoDocumentale=d.pkid";

				if(nominativo != null) {
					where += " and x.nominativo like ?";
					paramsList.add("%"+ nominativo.toUpperCase() +"%");
					desFiltri += "\nMittente/destinatario: " + nominativo;
				}
				
				if(ruolo != null) {
					where += " and x.ruolo=?";
					paramsList.add(ruolo);
					desFiltri += "\nRuolo: " + ruolo;
				}
				
				where += ")";
			}
			
			//Filtro per registro
			if(registro >= 0 || numRegistroIni >= 0 || numRegistroFin >= 0 || dataRegIni != null || dataRegFin != null) {
				//Predisposizione della subquery di accesso ai record dei numeri documento
				where += " and exists (select n.pkid from DocDACElementiNumeri n where n.elemento=d and n.flgAnnullato=0";
				// Every registry condition shares one exists over non-cancelled numbers, so
				// registry, number range and date range must all hold for the same number record;
				// the summary gets " dal numero 5 al numero 10" style text appended piece by
				// piece.
				if(registro >= 0) {
					DocDACRegistri reg = new DocDACRegistri();
					reg.setPkid(new Long(registro));

					where += " and n.registro=?";
					paramsList.add(reg.getPkid());
					desFiltri += "\nRegistro: " + reg;
				}
				
				if(numRegistroIni >= 0) {
					where += " and n.numero>=?";
					paramsList.add(numRegistroIni);
					desFiltri += " dal numero " + numRegistroIni;
				}
				
				if(numRegistroFin >= 0) {
					where += " and n.numero<=?";
					paramsList.add(numRegistroFin);
					desFiltri += " al numero " + numRegistroFin;
				}
				
				if(dataRegIni != null) {
					where += " and n.data>=?";
					// Registry dates arrive as day/month/year text and are parsed to Date before
					// binding.
					Date d = CmnDateUtil.stringToDate(dataRegIni, "dd/MM/yyyy");
					paramsList.add(d);
					desFiltri += " dal " + CmnDateUtil.dateToString(d);
				}

				if(dataRegFin != null) {
					where += " and n.data<=?";
					Date d = CmnDateUtil.stringToDate(dataRegFin, "dd/MM/yyyy");
					paramsList.add(d);
					desFiltri += " al " + CmnDateUtil.dateToString(d);
				}
				where+=")";
			}
			
	
			//Filtro per data
			if (dataIni != null) {
				where += " and d.data>=?";
				paramsList.add(CmnDateUtil.stringToDate(dataIni,"dd/MM/yyyy"));
			}
	
			if (dataFin != null) {
				where += " and d.data<=?";
				paramsList.add(CmnDateUtil.stringToDate(dataFin,"dd/MM/yyyy"));
			}
			
			if (numDocumento != null) {
				//Controlla se nella stringa del numero e' presente % o _, nel qual caso effettua una ricerca a like
				String operatoreNumero = (numDocumento.indexOf("%") < 0 && numDocumento.indexOf("_") < 0) ? "=" : "like";
				where += " and d.numero "+operatoreNumero+" ?";
				// "123" is matched with =, while "12%" or "1_3" switch to like, because % and _
				// are the like wildcards.
				paramsList.add(numDocumento);
			}
			
			if(statoAssegnazione>=0) {
				where += " and a.stato=?";
				// Alias a is defined only when the from clause was swapped to assignments above,
				// which happens under the same statoAssegnazione >= 0 condition.
				paramsList.add(statoAssegnazione);
				
				if(tipoAssegnazione != null) {
					where += " and a.tipoAssegnazione=?";
					paramsList.add(tipoAssegnazione);
				}

			}
			
			//Filtro sugli allegati
			if(allegatiPresenti != null) {
				
				// Attachments are looked up through the document's masterId.
				String queryConAll = 	"select det from DocDACCollegatiDetails det " + 
										"where det.docCollegati.pkid = d.masterId";
				
				// Exactly "1" requires attachments; any other non-null value requires none.
				if(allegatiPresenti.equals("1")) {  //con allegati
					
					//Aggiunge filtro sull'esistenza di allegati
					where += " and exists ( "+queryConAll+" )";	
					
				} else {  //senza allegati
					
					String queryAll = queryConAll;								 
					
					//Aggiunge filtro sull'assenza di allegati
					where += " and not exists ( "+queryAll+" )";						
				}
			}
			
			DocFlowsConfig docFlowsConfig = new DocFlowsConfig(mobileSession);
			// When registries/repertories are enabled, documents whose type has an active rule on
			// a repertory registry are excluded.
			if(docFlowsConfig.isRegistriRepertoriEnabled()) {
				//Excludes documents whose type has active rules on repertory registries
				where+=" and not exists(select rule from DocDACRegistriRegole rule where rule.tipoDocumento = d.tipoDocumento.pkid and rule.registro.flgRepertorio = true and rule.flgCessato = false)";
			}
			
			ExpQuery queryFinale = new ExpQuery();
			
			queryFinale.setSelectClause(select);
			queryFinale.setFromClause(from);
			// The strip applies here only when the first phase left where empty; otherwise where
			// already starts with "where ".
			if(where.startsWith(" and ")){
				where = "where " + where.substring(5);
			}
			queryFinale.setWhereClause(where);
			queryFinale.setOrderbyClause(order);
			// The array is bound in order: the ACL values first, then the filter values in the
			// order their fragments were appended.
			queryFinale.setParams(paramsList.toArray());
			queryFinale.setDes(desFiltri);
			
			if(log.isTraceEnabled()) {
				log.trace("QUERY: " + queryFinale);
				log.trace("PARAMS: " + queryFinale.getParamsList());
			}
			
			DocBLGFlows blg = (DocBLGFlows)CdtBeanBuilder.getBlg(DocBLGFlows.class);
			// pageSize and pageNo go straight from the request, and optInt makes them 0 when they
			// are missing.
			CdtDACList doclist = blg.readCollection(mobileSession, queryFinale.getHQLText(), queryFinale.getParams(), pageSize, pageNo);
			
			JSONArray jsonDocumenti = new JSONArray();
			for (Object[] dObj : (java.util.List<Object[]>) doclist.getList()) {
				// Each row is read as an Object[] whose first element is the document d.
				DocDACDocumenti d = (DocDACDocumenti)dObj[0];				
				JSONObject jsonDOC = new JSONObject();
				
				jsonDOC.put("idDocumento", d.getPkid());
				jsonDOC.put("descrizione", d.getDesDocumento());
				jsonDOC.put("tipoDocumento", d.getTipoDocumento().getDes());
				jsonDOC.put("idTipoDocumento", d.getTipoDocumento().getPkid());
				jsonDOC.put("anno", d.getAnno());
				jsonDOC.put("numero", d.getNumero());
				jsonDOC.put("data", d.getData() == null ? "" : CmnDateUtil.dateToString(d.getData()));
				
				// For a protocolled document, the protocol date replaces the document date put
				// above, and the protocol supplies the oggetto and attachments.
				if(d.getProtocollo() != null) {
					ProDACProtocollo p = d.getProtocollo();
					jsonDOC.put("data", CmnDateUtil.dateToString(p.getDataProt()));
					jsonDOC.put("oggetto", p.getOggettoRsv());   //in caso di protocollo prende dal protocollo
					JSONArray jsonAllegati = leggiAllegati(mobileSession, p);
					jsonDOC.put("allegati", jsonAllegati);
				} else {
					jsonDOC.put("oggetto", d.getOggetto());   //in caso di documento senza protocollo prende dal documento
					JSONArray jsonAllegati = leggiAllegati(mobileSession, d);
					jsonDOC.put("allegati", jsonAllegati);
				}
				
				jsonDocumenti.put(jsonDOC);
			}				
			
			JSONObject jsonRet= new JSONObject();
			jsonRet.put("documenti", jsonDocumenti);
	
			return jsonRet;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a date that does not parse, is returned as error response 513
			// with the exception message and is not rethrown.
			return CmnSMCSubscriptorManager.getErrorResponseMessage(513, "Errore durante la ricerca nel sistema documentale", e.getMessage());
		}
	}	
}
