/*
 * Runs a paged search over dossiers (DocDACFascicoli) for a mobile SMC request and returns the
 * matches as JSON. invoke reads the optional filters from the request and appends one " and ..."
 * HQL fragment per filter to a where string, while paramsQ collects the values for each ?
 * placeholder in the same order. Unless the session user holds the view_all permission, an ACL
 * fragment is appended last. The leading " and " then becomes "where ", the query runs through
 * DocBLGFlows.readCollection with the requested page, and each row is mapped to a JSON object.
 */
package it.saga.library.gestioneDocumentale.subscriptors;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.smc.CmnSMCSubscriptorManager;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACList;
import it.saga.library.esb.EsbSubscriptionDescriptor;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACRelazioni;
import it.saga.library.gestioneDocumentale.flows.DocFlowsUtils;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.misc.json.JSONArray;
import it.saga.library.repository.misc.json.JSONException;
import it.saga.library.repository.misc.json.JSONObject;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.utentiruoli.UtrService;

import java.util.ArrayList;
import java.util.List;

public class DocSMCListFascicoliSubscriptor extends DocSMCSubscriptorManager {
	private static final Log log = Log.getLog(DocSMCListSubscriptor.class);

	/** Restituisce il descrittore della subscription */
	public static EsbSubscriptionDescriptor getSubscriptionDescriptor() {
		return newSubscriptionDescriptor("sicraweb.esb.smc.doc.gestione_documentale.ricerca_fascicoli", "SMC Gestione Documentale - Ricerca fascicoli", "doc.smc.documentale.ricerca_fascicoli", DocSMCListFascicoliSubscriptor.class).
			setSmcActivationFunctionName("sicraweb.doc.mobile.m_desktop");
	}
	
	/** Esegue la ricerca dei fascicoli in base ai filtri ricevuti */
	public JSONObject invoke(JSONObject params) throws SagaException, JSONException {
		
		AutCFGUserSession mobileSession;
		mobileSession = super.getLogonDescriptor().getUserSession();

		try {
			// optInt returns 0 when pageSize or pageNo is missing, and both values go unchanged to
			// readCollection.
			int pageSize = params.optInt("pageSize");
			int pageNo = params.optInt("pageNo");
			
			String oggetto = params.optString("oggetto", null);
			// Absent filters default to -1 for numbers and null for strings, and each check below
			// skips those values, so a filter is applied only when it was sent with a usable
			// value.
			int anno = params.optInt("anno", -1);
			String numFascicoloDa = params.optString("numFascicoloDal", null);
			String numFascicoloA = params.optString("numFascicoloAl", null);
			long classificazione = params.optLong("idClassificazione", -1);
			long ufficioResponsabile = params.optLong("idUfficioResp", -1);
			long intestatario = params.optLong("idIntestatario", -1);
			String dataAperturaIni = params.optString("dataAperturaDal", null);
			String dataAperturaFin = params.optString("dataAperturaAl", null);
			String applicazione = params.optString("applicazione", null);
			long tipoFascicolo = params.optLong("idTipoFascicolo", -1);			
			int contenuto = params.optInt("contenuto", -1); //<=0=indifferente, 1=contiene documenti, altri valori=non contiene documenti
			int stato = params.optInt("stato", -1); //<=0=tutti, 1=aperti, altri valori=chiusi
		
			
			String select = "select f";
			String from = "from DocDACFascicoli f left join fetch f.ufficioCarico left join fetch f.titolario t left join f.tipoDocumento";
			String where = "";
			String order = "order by t.codClassificaExp, f.progressivo";
			String desFiltri = "";
			// The values for the ? placeholders, in the same order as their fragments in where; a
			// fragment appended without its value, or out of order, shifts every later binding.
			List paramsQ = new ArrayList<Object>();
			
			if (applicazione != null) {
				where+=" and f.appPrefix=?";
				paramsQ.add(applicazione);
			}

			// In debug mode the newest dossiers come first instead of the
			// classification/progressive order.
			if(MnuUtils.isDebug()){
				order="order by f.pkid desc";  //se e' in debug ordina per pkid
			}
						
			// The year goes into the HQL as a literal, so nothing is added to paramsQ for it.
			if (anno > 0) {
				where += " and f.anno=" + Integer.toString(anno);
			}

			if (oggetto != null) {
				where += " and upper(f.oggetto) like ?";
				// Both sides of the like are upper-cased, so the match ignores the case of the
				// stored text.
				paramsQ.add("%" + oggetto.toUpperCase() + "%" );
			}

			if (classificazione > 0) {
				where += " and f.titolario=?";
				paramsQ.add(classificazione);
			}

			if (ufficioResponsabile > 0) {
				where += " and f.ufficioCarico=?";
				paramsQ.add(ufficioResponsabile);			
			}

			if (numFascicoloDa != null) {
				// A % anywhere in the bound switches to a like match: "12%" gives f.numero like
				// "12%", while "12" gives f.numero>="12"; the upper bound below follows the same
				// rule with <=.
				if (numFascicoloDa.indexOf("%") >= 0) {
					where += " and f.numero like ?";
				} else {
					where += " and f.numero>=?";;
				}
				paramsQ.add(numFascicoloDa);			
			}

			if(numFascicoloA != null) {
				if (numFascicoloA.indexOf("%") >= 0) {
					where += " and f.numero like ?";
				} else {
					where += " and f.numero<=?";;
				}
				paramsQ.add(numFascicoloA);			
			}

			if (dataAperturaIni != null) {
				where += " and f.dataApertura>=?";
				paramsQ.add(dataAperturaIni);						
			}

			if (dataAperturaFin != null) {
				where += " and f.dataApertura<=?";
				paramsQ.add(dataAperturaFin);						
			}

			if (intestatario > 0) {
				where += " and f.anagrafica=?";
				paramsQ.add(intestatario);			
			}

			if (tipoFascicolo > 0) {
				where += " and f.tipoDocumento=?";
				paramsQ.add(tipoFascicolo);			
			}

			// contenuto 1 keeps dossiers that hold at least one document through a containment or
			// link relation, 2 keeps those that hold none, and 0 or -1 adds no filter.
			if (contenuto > 0) {
				String queryDocPresenti = "select r.pkid from DocDACRelazioni r where r.elementoRelazione = f.pkid "
						+ "and r.tipo in ("+DocDACRelazioni.TIPO_CONTENIMENTO+", " + DocDACRelazioni.TIPO_LINK + ") "
						+ "and r.elemento.class = "+DocDACElementi.TIPO_DOCUMENTO;
				if (contenuto == 1) {
					where += " and exists ( "+queryDocPresenti+" ) ";
				} else {
					where += " and not exists ( "+queryDocPresenti+" ) ";
				}			
			}

			// stato 1 adds "f.dataChiusura is null" (open dossiers); 2 adds "is not null" (closed
			// dossiers). The int is boxed before equals, so the comparison with Integer 1 works.
			if(stato > 0) {
				//Recupero dei fascicoli Aperti o Chiusi
				where += " and f.dataChiusura is ";
				where += (new Integer(1).equals(stato) ? "" : "not ") + "null ";
			}

			
			//Controlla sulle ACL
			boolean permissionLavoraPerAltriUffici =  UtrService.userHasPermission(mobileSession, "doc", "documenti.view_all");
			// paramsQ is passed along with the ACL fragment so that the fragment's own values can
			// join the same positional list after the filter values.
			if(!permissionLavoraPerAltriUffici){
				where+=DocFlowsUtils.getFascicoliACLQueryWhereFinalSegment("f", (ArrayList)paramsQ);
			}
			
			ExpQuery query = new ExpQuery();
			
			query.setSelectClause(select);
			query.setFromClause(from);
			
			// Turns " and f.anno=2020 and ..." into "where f.anno=2020 and ..."; when no filter
			// and no ACL applies, where stays empty and the query has no where clause.
			if(where.startsWith(" and ")){
				where = "where " + where.substring(5);
			}
			
			query.setWhereClause(where);
			query.setOrderbyClause(order);
			query.setParams(paramsQ.toArray());
			
			DocBLGFlows blg = (DocBLGFlows)CdtBeanBuilder.getBlg(DocBLGFlows.class);
			// pageSize and pageNo go straight from the request, so paging depends on what the
			// client sent.
			CdtDACList doclist = blg.readCollection(mobileSession, query.getHQLText(), query.getParams(), pageSize, pageNo);
			
			//LISTA FASCICOLI
			JSONArray jsonFascicoli = new JSONArray();
			for (Object[] dObj : (java.util.List<Object[]>) doclist.getList()) {
				// Each row is read as an Object[] whose first element is the selected dossier f.
				DocDACFascicoli f = (DocDACFascicoli)dObj[0];
					
				//dettaglio fascicolo	
				JSONObject jsonFascicolo = new JSONObject();
				jsonFascicolo.put("idFascicolo", f.getPkid());
				if(f.getTitolario() != null){
					jsonFascicolo.put("classificazione", f.getTitolario().getDenominazione());
				}
				jsonFascicolo.put("numero", f.getDesNumFascicolo());
				jsonFascicolo.put("flgAnnuale", f.getFlgAnnuale());
				jsonFascicolo.put("oggetto", f.getOggetto());
				if(f.getUfficioCarico() != null){
					jsonFascicolo.put("ufficio", f.getUfficioCarico().getDenominazione());
				}
				jsonFascicolo.put("flgEterogeneo",f.getFlgEterogeneo());
//				Applico dataApertura
				jsonFascicolo.put("dataApertura", f.getDataApertura() == null ? "" :  CmnDateUtil.dateToString(f.getDataApertura()));
//				Applico l'eventuale data chiusura
				jsonFascicolo.put("dataChiusura", f.getDataChiusura() == null ? "" :  CmnDateUtil.dateToString(f.getDataChiusura()));
				
				jsonFascicoli.put(jsonFascicolo);
			}				
			
			JSONObject jsonRet= new JSONObject();
			jsonRet.put("fascicoli", jsonFascicoli);
	
			return jsonRet;
		} catch (Exception e) {
			// Any failure, such as a query or cast error, is returned as error response 513 with
			// the exception message and is not rethrown.
			e.printStackTrace();
			return CmnSMCSubscriptorManager.getErrorResponseMessage(513, "Errore durante la ricerca nei fascicoli del sistema documentale", e.getMessage());
		}
	}
}
