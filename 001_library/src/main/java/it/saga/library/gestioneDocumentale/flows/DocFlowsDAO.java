/*
 * Builds HQL for a document's assignments, recipients, preferred register number and a filtered
 * document search, and runs them through the inherited read and readCollection. Each builder grows
 * a query string and a positional parameter list side by side, so every "?" must be matched by a
 * value added in the same order. buildQueryDocumenti gathers conditions that each start with " and
 * " and turns the first one into the where clause at the end. Historic office versions come from
 * one DocUfficiStorici per DAO instance, created on first use and shared by impostaDesStorica and
 * getVersioneStorica.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.common.dao.CmnDAO;
import it.saga.library.common.dao.CmnDataAccessProvider;
import it.saga.library.commonDataTypes.CdtParamsList;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.expressions.ExpHQLCarrier;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.workflow.WkfUtils;
import it.saga.library.workflow.misc.WkfGetInstancesQueryParams;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.protocollo.ProDACDestinatari;
import it.saga.pubblici.utentiruoli.UtrService;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DocFlowsDAO extends CmnDataAccessProvider
{
	private static final Log log = Log.getLog(DocFlowsDAO.class);

	public DocFlowsDAO(CmnDAO dao)
	{
		super(dao);
	}

	/**
	 * Returns null, not an empty list, when no element or an unsaved element is given; otherwise
	 * each flag either adds a fetch join or a condition, with values pushed to params in the same
	 * order as their placeholders.
	 */
	public List<DocDACAssegnazioni> readAssegnazioni(DocReadAssegnazioniParams p) throws SagaException
	{
		if (p.getElemento()==null || p.getElemento().getPkid()==null)
			return null;

		DocDACElementi elemento = p.getElemento();
		List params = new ArrayList();
		String query = "from DocDACAssegnazioni a";

		if (p.isFetchElemento())
			query += " join fetch a.elemento";
		if (p.isFetchCarico())
			query += " left join fetch a.ufficioCarico left join fetch a.utenteCarico";
		if (p.isFetchDestinatario())
			query += " left join fetch a.ufficioDest left join fetch a.utenteDest";
		if (p.isFetchAssegnazioneOri())
			query += " left join fetch a.assegnazioneOri";

		// Assignments of the containing fascicolo are read too only when that is requested, the
		// element is a DocDACDocumenti and it actually has a fascicolo.
		boolean readAssegnazioniFascicolo = p.isIncludeAssegnazioniFascicolo()	&& elemento instanceof DocDACDocumenti && ((DocDACDocumenti) elemento).getFascicolo() != null;

		if (readAssegnazioniFascicolo)
		{
			DocDACFascicoli f = ((DocDACDocumenti) elemento).getFascicolo();
			if (log.isDebugEnabled())
				log.debug("carico anche le assegnazioni del fascicolo di appartenenza - id="+f.getPkid());
			// The element's pkid is bound to the first placeholder and the fascicolo's pkid to the
			// second.
			query += " where a.elemento in (?, ?)";
			params.add(elemento.getPkid());
			params.add(f.getPkid());
		}
		else
		{
			// Either branch leaves a where clause in place, so every later filter can simply
			// append " and ...".
			query += " where a.elemento=?";
			params.add(elemento.getPkid());
		}

		if (!p.isLoadHistory())
			query += " and a.dataFin is null";

		if (!p.isLoadCessati())
			query += " and a.flgCessato=0";

		if (p.isExcludeRespinte())
			query += " and a.stato!="+DocDACAssegnazioni.STATO_RESPINTA;

		if (p.getTipoAssegnazione()!=null)
		{
			query += " and a.tipoAssegnazione=?";
			params.add(p.getTipoAssegnazione());
		}

		if (p.isLoadAssegnazioneIniziale())
			query += " and a.assegnazioneOri is null";

		if (p.getIdAssegnazioneOri()!=null)
		{
			query += " and a.assegnazioneOri=?";
			params.add(p.getIdAssegnazioneOri());
		}

		if (p.getIdUtenteVisibilita()!=null)
		{
			Long idUtenteVisibilita = p.getIdUtenteVisibilita();
			// -1 stands for the user logged on in the current session, whose pkid replaces it.
			if (idUtenteVisibilita==-1)
				idUtenteVisibilita = getSession().getLogonUser().getPkid();
			// The helper may append its own values to params, so it has to run after all earlier
			// placeholders and before the custom query's.
			query += getUserVisibilityQueryFinalSegment(idUtenteVisibilita, "a.utenteCarico", "a.ufficioCarico", params);
		}

		ExpQuery q = p.getCustomQuery();
		if (q!=null)
		{
			String where = q.getWhereClause();
			if (where!=null)
			{
				if (log.isTraceEnabled()) log.trace("custom where="+where);
				//Gestisco la presenza degli alias nella where con {alias}
				where = where.replaceAll("\\{alias\\}", "a");
				if (log.isTraceEnabled()) log.trace("- aggiungo la clausola where="+where);
				query += where;
			}
			// Custom values go at the end of params, which matches the custom where being the last
			// text appended before order by.
			if (q.getParams()!=null && q.getParams().length>0)
			{
				if (log.isTraceEnabled()) log.trace("- aggiungo i parametri: "+q.getParamsList());
				params.addAll(q.getParamsList());
			}
		}

		// Reverse order groups by assignment type and shows the newest first; the other two orders
		// are ascending, by creation or by start date.
		if (p.isOrderReverse())
			query += " order by a.tipoAssegnazione, a.dataIni desc, a.hcod desc, a.pkid desc";
		else if (p.isOrderByCreation())
			query += " order by a.dataIns, a.pkid";
		else
			query += " order by a.dataIni, a.dataIns, a.pkid";

		if (p.isPrintQuery())
		{
			System.out.println("QUERY ASSEGNAZIONI:\n" + query);
			System.out.println("params: "+params);
		}

		List<DocDACAssegnazioni> assegnazioni = readCollection(query, params.toArray()).getList();

		// Runs only when the fascicolo's assignments were part of the query, passing the element
		// they were read for.
		if (readAssegnazioniFascicolo)
			DocFlowsUtils.markAsEreditata(assegnazioni, elemento);

		//se richiesto, setto su ogni assegnazione appena ripresa, la descrizione/descrizione breve
		//dell'ufficio destinatario/carico con gli attributi "storici", cioè per come figurava alla data di assegnazione
		if (p.isFetchHistoricDes() && (p.isFetchDestinatario() || p.isFetchCarico()))
		{
			if (log.isTraceEnabled()) log.trace("FETCHING OFFICE HISTORIC DESCRIPTION");
			// Done only when historic descriptions are asked for and at least one of the office
			// joins was fetched.
			impostaDesStorica(assegnazioni);
		}

		return assegnazioni;
	}

	/**
	 * This method helps building the final part of the query used to compute user's visibility, usually added as "and".
	 *
	 * It makes use of UtrService.getUserMembershipQueryFinalSegment() and, if case,
	 * checks if the additional condition it return needs the "and" token to be present.
	 *
	 * @param params the list containing the list of parameters to set in the query
	 */
	public static String getUserVisibilityQueryFinalSegment(Long idUtente, String columnUtenteGruppo, String columnUfficio, List params)
	{
		// With no column to filter on, an empty string is returned and params is left untouched.
		if (columnUtenteGruppo==null && columnUfficio==null)
			return "";

		String criteria = UtrService.getUserMembershipQueryFinalSegment(idUtente, columnUtenteGruppo, columnUfficio, params);

		// A leading " and " is added unless the segment already starts with it, in any case; a
		// null segment is returned as null.
		if (criteria!=null && !criteria.toLowerCase().startsWith(" and "))
			criteria = " and "+criteria;

		if (log.isTraceEnabled()) log.trace("userVisibilityQueryFinalSegment: "+criteria);
		return criteria;
	}

	/**Metodo per impostare nelle assegnazioni la descrizione/descrizione breve dell'ufficio in vigore alla data di assegnazione.
	 */
	public void impostaDesStorica(List<DocDACAssegnazioni> assegnazioni) throws SagaException
	{
		// Each assignment is updated in place through the single-assignment overload.
		for (int i=0; i<assegnazioni.size(); i++)
		{
			DocDACAssegnazioni a = assegnazioni.get(i);
			impostaDesStorica(a);
		}
	}

	public void impostaDesStorica(DocDACAssegnazioni a) throws SagaException
	{
		// Offices for which CdtUtils.isProxy is true are left as they are; others are replaced by
		// the version valid at the assignment's start date (dataIni).
		if (a.getUfficioDest()!=null && !CdtUtils.isProxy(a.getUfficioDest()))
			a.setUfficioDest(getUfficiStorici().getVersioneStorica(a.getUfficioDest(), a.getDataIni()));
		if (a.getUfficioCarico()!=null && !CdtUtils.isProxy(a.getUfficioCarico()))
			a.setUfficioCarico(getUfficiStorici().getVersioneStorica(a.getUfficioCarico(), a.getDataIni()));
	}

	/**
	 * Delegates to the same lazily created DocUfficiStorici used by impostaDesStorica.
	 */
	public OrgDACOrganigramma getVersioneStorica(OrgDACOrganigramma ufficio, Date dataRif) throws SagaException
	{
		return getUfficiStorici().getVersioneStorica(ufficio, dataRif);
	}

	public List<ProDACDestinatari> readDestinatari(DocDACElementi elemento) throws SagaException
	{
		if (elemento == null || elemento.getPkid() == null)
			return null;

		// Returns null for a missing or unsaved element; recipients are otherwise ordered by pkid,
		// with delivery means and group joined.
		String query = "from ProDACDestinatari d left join fetch d.mezzoInvio left join fetch d.gruppoAn1 where d.elementoDocumentale=?";
		List params = new ArrayList();
		params.add(elemento.getPkid());

		query += " order by d.pkid";

		return readCollection(query, params.toArray()).getList();
	}

	public DocDACTipiElemento readTipoDocumento(Long idTipoDocumento) throws SagaException
	{
		return (DocDACTipiElemento) read(new DocDACTipiElemento(), idTipoDocumento);
	}

	/**Metodo che ritorna il numero preferito (registro preferito) per uno specifico documento.
	 * @param documento
	 * @return
	 * @throws SagaException
	 */
	public DocDACElementiNumeri readDatiRegPreferito(DocDACDocumenti documento) throws SagaException
	{
		// Returns null when the document is unsaved or has no type; otherwise only non-annulled
		// numbers whose register rule is marked preferred qualify, and the first row read is
		// returned.
		if (documento.getPkid()==null || documento.getTipoDocumento()==null)
			return null;

		String query = "select num from DocDACElementiNumeri num join fetch num.registro where num.registroRegola.flgPreferita=1 and num.elemento=? and num.flgAnnullato=0";

		return (DocDACElementiNumeri) readCollection(query, new Object[]{documento.getPkid()}).getFirstDAC();
	}

	/**Metodo per ricercare documenti filtrando per valori dei metadati.
	 */
	public List<DocDACDocumenti> readDocumenti(DocReadDocumentiParams params) throws SagaException
	{
		// The query is built by buildQueryDocumenti and its text and parameter array are run
		// unchanged.
		ExpQuery query = buildQueryDocumenti(params);
		return readCollection(query.getHQLText(), query.getParams()).getList();
	}

	/**
	 * Every filter appends a condition beginning with " and " to where and its values to pp in
	 * placeholder order; the leading " and " is swapped for " where " at the end.
	 */
	public ExpQuery buildQueryDocumenti(DocReadDocumentiParams params) throws SagaException
	{
		DocFlowsConfig config = getConfig();

		String select = "";
		String from = "from DocDACDocumenti d";
		String where = "";
		String orderBy = "";

		CdtParamsList pp = new CdtParamsList();
		if (params.getNumero()!=null)
		{
			// A number containing % or _ is matched with like, anything else exactly: "12%" gives
			// "d.numero like ?", "123" gives "d.numero = ?".
			String operatoreNumero = (params.getNumero().indexOf("%") >= 0 || params.getNumero().indexOf("_") >= 0 ? "like" : "=");
			where += " and d.numero "+operatoreNumero+" ?";
			pp.add(params.getNumero());
		}
		if (params.getDataIni()!=null)
		{
			where += " and d.data>=?";
			pp.add(params.getDataIni());
		}
		if (params.getDataFin()!=null)
		{
			where += " and d.data<=?";
			pp.add(params.getDataFin());
		}
		if (params.getOrigine()!=null)
		{
			where += " and d.origine=?";
			pp.add(params.getOrigine());
		}
		if (params.getTipoDocumento()!=null)
		{
			where += " and d.tipoDocumento=?";
			pp.add(params.getTipoDocumento().getPkid());
		}
		if (params.getTipoIter()!=null)
		{
			where += " and d.tipoIter=?";
			pp.add(params.getTipoIter().getPkid());
		}
		if (params.getTitolario()!=null)
		{
			where += " and d.titolario=?";
			pp.add(params.getTitolario().getPkid());
		}
		if (params.getFascicolo()!=null)
		{
			where += " and exists (select r.pkid from DocDACRelazioni r where r.elemento=d and r.tipo in (" + DocDACRelazioni.TIPO_CONTENIMENTO + ", " + DocDACRelazioni.TIPO_LINK + ") and r.elementoRelazione=?)";
			pp.add(params.getFascicolo().getPkid());
		}
		if (params.getAppPrefix()!=null)
		{
			where += " and d.appPrefix=?";
			pp.add(params.getAppPrefix());
		}
		if (params.getOggetto()!=null)
		{
			where += " and d.oggetto like ?";
			pp.add(params.getOggetto());
		}

		// Nominativo, ruolo and anagrafica share one exists subquery on the recipients, holding a
		// condition for each value that is set.
		if (params.getNominativo()!=null || params.getRuolo()!=null || params.getAnagrafica()!=null)
		{
			String queryDestinatario = "";
			queryDestinatario += " exists (select x.pkid from ProDACDestinatari x where x.elementoDocumentale=d.pkid";
			if (params.getNominativo()!=null)
			{
				queryDestinatario += " and x.nominativo like ?";
				pp.add(params.getNominativo());
			}
			if (params.getRuolo()!=null)
			{
				queryDestinatario += " and x.ruolo=?";
				pp.add(params.getRuolo());
			}
			if (params.getAnagrafica()!=null)
			{
				queryDestinatario += " and x.idAn1Mittdest=?";
				pp.add(params.getAnagrafica().getPkid());
			}
			queryDestinatario += ")";

			where += " and" + queryDestinatario;
		}

		if (params.getIdUtenteIns()!=null)
		{
			where += " and d.idUtenteIns=?";
			pp.add(params.getIdUtenteIns());
		}

		try
		{
			// Metadata criteria apply only when the metadata is initialized, not null and valued;
			// a RemoteException from the business layer is converted to SagaException.
			if (CdtUtils.isInitializedAndNotNull(params.getMetadata()) && params.getMetadata().isValued())
			{
				ExpCriteria c = DocService.getBLGFlows().computeMetaCriteria(getSession(), params.getMetadata());
				if (c!=null)
				{
					ExpHQLCarrier c2 = c.getHQL("d");
					if (c2!=null)
					{
						if (log.isDebugEnabled()) log.debug("criterio metadati: "+c2.getHQL());
						where += " and "+c2.getHQL();
						pp.add(c2.getParameters());
					}
				}
			}
		}
		catch (RemoteException re)  { throw MsgUtils.toSagaException(re); }

		try
		{
			if (params.getWkfInstancesFilter() != null)
			{
				// No values are added to pp here; the workflow query builder receives pp itself
				// through setQueryParams and is correlated to the document through
				// wi.pkid=d.idWorkflowInstance.
				WkfGetInstancesQueryParams wkfInstanceParams = new WkfGetInstancesQueryParams(params.getWkfInstancesFilter())
						.setQueryParams(pp)
						.setUsage(WkfGetInstancesQueryParams.Usage.PKID_LIST)
						.setSubAlias("wi")
						.setSubCondition("wi.pkid=d.idWorkflowInstance");
				ExpQuery wkfQuery = WkfUtils.getBLG().getInstancesQuery(getSession(), wkfInstanceParams);
				where += " and exists ("+wkfQuery.getQueryText()+")";
			}
		}
		catch (RemoteException re) { throw MsgUtils.toSagaException(re); }


		List<RepDACDocument> repDocuments = params.getRepDocuments();
		if( repDocuments != null && repDocuments.size() > 0) {
			// Repository documents without a pkid are skipped; if none remain, no repository
			// filter is added.
			List<Long> repDocsPkids = new ArrayList<Long>();
			for(RepDACDocument repDoc : repDocuments) {
				if( repDoc.getPkid() != null) {
					repDocsPkids.add( repDoc.getPkid() );
				}
			}
			if( repDocsPkids.size() > 0 ) {
				StringBuilder repDocsQuery = new StringBuilder()
				.append(" and ( exists (")
				.append("         select det.pkid")
				.append("         from DocDACCollegatiDetails det")
				.append("         where det.docCollegati.pkid = d.masterId")
				.append("         and det.repDocument.pkid ").append( CdtUtils.buildHQLClauseInList(repDocsPkids) ).append(")")
				.append("       or ( d.protocollo is not null")     // Il protocollo deve essere sempre valorizzato
				.append("            and ( exists (")
				.append("                    select p.pkid")
				.append("                    from ProDACProtocollo p")
				.append("                    where d.protocollo.pkid = p.pkid")
				.append("                    and p.documentoM.pkid ").append( CdtUtils.buildHQLClauseInList(repDocsPkids) ).append(")")
				.append("                  or exists (")
				.append("                    select a.pkid")
				.append("                    from ProDACAllegati a")
				.append("                    where d.protocollo.pkid = a.protocollo.pkid")
				.append("                    and a.documentoM.pkid").append( CdtUtils.buildHQLClauseInList(repDocsPkids) ).append(")")
				.append("                )")
				.append("          )")
				.append("     )");

				where += repDocsQuery;
				// The pkid list is inserted three times in the text (linked details, protocol main
				// document, protocol attachments), so it is added three times in the same order.
				pp.add( repDocsPkids.toArray() );
				pp.add( repDocsPkids.toArray() );
				pp.add( repDocsPkids.toArray() );
			}
		}

		// The ACL segment is added unless the check is skipped or the user holds
		// documenti.view_all.
		if (!params.isSkipPermissionCheck())
		{
			//ACL sui documenti: se l'utente non ha il permesso di vedere tutti i documenti, allora si limita per ACL
			boolean permissionViewAllDocuments = userHasPermission("documenti.view_all");
			if (!permissionViewAllDocuments)
				where += DocFlowsUtils.getDocumentiACLQueryWhereFinalSegment(getSession(), "d", pp.getList());
		}

		//esclude i documenti il cui tipo è associato a un registro repertorio attivo
		if (config.isRegistriRepertoriEnabled())
			where += " and not exists(select rule from DocDACRegistriRegole rule where rule.tipoDocumento = d.tipoDocumento.pkid and rule.registro.flgRepertorio = true and rule.flgCessato = false)";

		// Each extra builder gets the session, this DAO and the alias "d"; a condition is added
		// only when its HQL text is not empty.
		List<DocReadDocumentiParams.AdditionalCriteriaBuilder> subQueryBuilders = params.getAdditionalCriteriaBuilders();
		if (subQueryBuilders!=null)
		{
			for (DocReadDocumentiParams.AdditionalCriteriaBuilder queryBuilder: subQueryBuilders)
			{
				ExpCriteria criteria = queryBuilder.buildCriteria(getSession(), this, "d");
				if (criteria != null)
				{
					String hql = criteria.getHQLText("d");
					if (hql!=null && !"".equals(hql))
					{
						where += " and "+hql;
						if (criteria.getOperatorParams()!=null)
						pp.add(criteria.getOperatorParams().toArray());
					}

				}
			}

		}

		// Strips the five characters of the first " and ": " and d.data>=?" becomes " where
		// d.data>=?"; with no filters where stays empty and the query has no where clause.
		if(where.startsWith(" and ")) {
			where = " where "+where.substring(5);
		}

		// The newest documents, by pkid, come first.
		orderBy = "order by d.pkid desc";

		return new ExpQuery(select, from, where, orderBy, pp.toArray());
	}

	//appoggio centralizzato per la verifica di un permesso
	private boolean userHasPermission(String permesso) throws SagaException
	{
		// On the client side the static UtrService check is used; otherwise the business layer is
		// asked with the current session, converting a RemoteException.
		String appPrefix = "doc";

		if (AutCFGClientSession.isClient())
			return UtrService.userHasPermission(appPrefix, permesso);

		try { return UtrService.getBLG().userHasPermission(getSession(), appPrefix, permesso); }
		catch (RemoteException ex) { throw MsgUtils.toSagaException(ex); }
	}

	public DocFlowsConfig getConfig() throws SagaException
	{
		return DocFlowsConfig.getConfig(getSession());
	}

	/**
	 * Created on first use with this DAO and reused by every later historic lookup on the same
	 * instance.
	 */
	private DocUfficiStorici ufficiStorici = null;
	private DocUfficiStorici getUfficiStorici()
	{
		if (ufficiStorici == null)
			ufficiStorici = new DocUfficiStorici(this);
		return ufficiStorici;
	}
}
