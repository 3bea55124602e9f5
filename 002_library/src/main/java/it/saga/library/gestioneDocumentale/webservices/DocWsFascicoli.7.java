package it.saga.library.gestioneDocumentale.webservices;

import it.saga.library.authentication.AutBLGUtils;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutDACLogonDescriptor;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACRelazioni;
import it.saga.library.gestioneDocumentale.flows.DocFlowsConfig;
import it.saga.library.gestioneDocumentale.webservices.ws_fascicoli.DocumentoFascicoloOut;
import it.saga.library.gestioneDocumentale.webservices.ws_fascicoli.EsitoOperazione;
import it.saga.library.gestioneDocumentale.webservices.ws_fascicoli.FascicoloIn;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.ProService;
import it.saga.pubblici.protocollo.ProUtil;

import java.rmi.RemoteException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DocWsFascicoli extends DocWS {

	private static final Log log = Log.getLog(DocWsFascicoli.class);
	/**
	 * Crea un oggetto DocumentoFascicoloOut a partire da un DocDACDocumenti
	 * 
	 * @param docInFascicolo
	 *            il DocDACDocumenti
	 * @return DocumentoFascicoloOut creato a partire dal DocDACDocumenti
	 *         passato
	 */
	private DocumentoFascicoloOut getDocumentoFascicoloOut(AutCFGUserSession session, DocDACDocumenti docInFascicolo, boolean altriFascicoli) throws SagaException{
		DocumentoFascicoloOut documento = new DocumentoFascicoloOut();
		if(log.isTraceEnabled())
			log.trace("IdDocumento: "+docInFascicolo.getPkid());
		documento.setIdDocumento(docInFascicolo.getPkid().intValue());
		
		{	
			// The description is the default value; with the configuration flag set, the type code
			// replaces it only when the code is not null.
			if(docInFascicolo.getTipoDocumento()!=null && docInFascicolo.getTipoDocumento().getDes()!=null){
				String tipoDocumento = docInFascicolo.getTipoDocumento().getDes();
				DocFlowsConfig config = new DocFlowsConfig(session);
				if(config.isWsFascicoliDocumentoTipoDocumentoCodice()){
					tipoDocumento = (docInFascicolo.getTipoDocumento().getCodice()!=null)?docInFascicolo.getTipoDocumento().getCodice():tipoDocumento;
				}
				documento.setTipoDocumento(tipoDocumento);
				if(log.isTraceEnabled())
					log.trace("TipoDocumento:"+tipoDocumento);
			}else{
				if(log.isTraceEnabled())
					log.trace("TipoDocumento: nullo!");
			}
		}
		
		{
			if(log.isTraceEnabled())
				log.trace("DataInserimento " + docInFascicolo.getDataIns());
			documento.setDataInserimento(CmnDateUtil.getCalendar(docInFascicolo.getDataIns()));
		}
		
		{
			if(log.isTraceEnabled())
				log.trace("DestinatarioInterno: non gestito");
			documento.setDestinatarioInterno(null);
		}
		
		{
			if(log.isTraceEnabled())
				log.trace("DataInvioDestinatario: non gestito");
			documento.setDataInvioDestinatario(null);	
		}
		
		{
			if(log.isTraceEnabled())
				log.trace("Copia:"+altriFascicoli);
			// altriFascicoli marks the document as a copy.
			documento.setCopia(altriFascicoli);	
		}
		{
			// The year is logged without a trace-level check, so getAnnoProt().toString() runs,
			// and can throw on a null year, whatever the log level.
			if(docInFascicolo.getProtocollo()!=null){
				log.trace("AnnoProtocollo: "+docInFascicolo.getProtocollo().getAnnoProt().toString());
				if(docInFascicolo.getProtocollo()!=null)
					documento.setAnnoProtocollo(docInFascicolo.getProtocollo().getAnnoProt().toString());
			}else{
				if(log.isTraceEnabled())
					log.trace("AnnoProtocollo: nullo!");
			}
		}
		{
			if(docInFascicolo.getProtocollo()!=null){
				if(log.isTraceEnabled())
					log.trace("NumeroProtocollo: "+docInFascicolo.getProtocollo().getNumProt().toString());
				documento.setNumeroProtocollo(docInFascicolo.getProtocollo().getNumProt().toString());
			}else{
				if(log.isTraceEnabled())
					log.trace("NumeroProtocollo: nullo!");
			}
		}
		
		{
			// IterAttivo is set only when a workflow instance exists; otherwise it keeps the
			// DocumentoFascicoloOut default.
			if(docInFascicolo.getWorkflowInstance()!=null){
				if(log.isTraceEnabled())
					log.trace("IterAttivo: true!");
				documento.setIterAttivo(true);
			}else{
				if(log.isTraceEnabled())
					log.trace("IterAttivo: nullo!");
			}
		}
		
		{
			if(log.isTraceEnabled())
				log.trace("Oggetto: "+docInFascicolo.getOggetto());
			// The subject goes through fixStringForXml before being placed in the response.
			documento.setOggetto(fixStringForXml(docInFascicolo.getOggetto()));
		}
		{
			if(docInFascicolo.getDataAnnullamento() != null){
				if(log.isTraceEnabled())
					log.trace("DataAnnullamento:"+CmnDateUtil.dateToString(docInFascicolo.getDataAnnullamento()));
				documento.setDataAnnullamento(CmnDateUtil.getCalendar(docInFascicolo.getDataAnnullamento()));
			}else{
				if(log.isTraceEnabled())
					log.trace("DataAnnullamento: null");
			}
		}
		{
			// The origin is converted from the Sicraweb coding to the Iride one before being
			// returned.
			String origine = ProUtil.convertiFromOrigineSicrawebToOrigineIride(docInFascicolo.getOrigine());
			if(log.isTraceEnabled())
				log.trace("Origine: "+origine);
			documento.setOrigine(origine);
		}
		
		
		
		return documento;

	}
	
	/**
	 * Costruisce l'oggetto della query dei documenti di un fascicolo.
	 * 
	 * @param fascicolo -
	 *            IN - fascicolo.
	 */
	private ExpQuery buildQueryDocumentiFascicolo(DocDACFascicoli fascicolo) {
		String select = "select r, d";
		String from = "from DocDACRelazioni r join r.elemento d join fetch d.tipoDocumento left join fetch d.titolario left join fetch d.protocollo left join fetch d.protocollo.titolario";
		String where = "";
		String order = "order by r.tipo asc, d.pkid desc";

		java.util.List params = new java.util.ArrayList();

		String desFiltri = "";

		// filtro sul tipo di relazione
		where += " and (r.tipo = ? or r.tipo= ?)";
		params.add(DocDACRelazioni.TIPO_CONTENIMENTO);
		params.add(DocDACRelazioni.TIPO_LINK);

		// filtra i documenti per fascicolo
		if (fascicolo != null) {
			where += " and r.elementoRelazione = ?";
			params.add(fascicolo.getPkid());
		}

		ExpQuery query = new ExpQuery();
		query.setSelectClause(select);
		query.setFromClause(from);
		// Every condition is appended with a leading " and "; dropping its 5 characters turns the
		// first one into "where ...". With no conditions the where clause stays empty.
		if(where.startsWith(" and "))
			where = "where "+where.substring(5);
		query.setWhereClause(where);
		query.setOrderbyClause(order);
		query.setParams(params.toArray());
		query.setDes(desFiltri);
		
		return query;
	}
	/**
	 * Costruisce l'oggetto della query dei documenti di un fascicolo.
	 * N.B. Questa versione lavora legge solo i documenti contenuti o linkati in
	 * modo diretto.
	 * 
	 * @param fascicolo -
	 *            IN - fascicolo.
	 */
	private ExpQuery buildQueryDocumentiFascicolo(DocDACFascicoli fascicolo,Integer tipoRelazione) {
		String select = "select d";
		String from = "from DocDACDocumenti d";
		String where = "";
		String order = "order by d.pkid desc";

		from += " join fetch d.tipoDocumento left join fetch d.titolario left join fetch d.protocollo left join fetch d.protocollo.titolario";
		
		java.util.List params = new java.util.ArrayList();

		String desFiltri = "";

		// filtra i documenti per fascicolo
		if (fascicolo != null) {
			where += " and exists (select r.pkid from DocDACRelazioni r where r.elemento=d and r.tipo=? and r.elementoRelazione=?)";
			params.add(tipoRelazione);
			params.add(fascicolo.getPkid());
		}

		ExpQuery query = new ExpQuery();
		query.setSelectClause(select);
		query.setFromClause(from);
		if(where.startsWith(" and "))
			where = "where "+where.substring(5);
		query.setWhereClause(where);
		query.setOrderbyClause(order);
		query.setParams(params.toArray());

		query.setDes(desFiltri);

		return query;
	}
	
	/**
	 * Costruisce la stringa dei fascicoli che verrà inserita nel messaggio di
	 * errore del ws.
	 * 
	 * @param fascicoli -
	 *            IN - elenco dei fascicoli trovati per la classifica.
	 * @return la stringa con l'elenco dei fascicoli.
	 * @throws SagaException
	 */
	private String getFascicoliTrovati(AutCFGUserSession session,java.util.List fascicoli) throws SagaException {
		try {
			if(log.isTraceEnabled())
				log.trace("Elenco fascicoli trovati:");

			String elencoFascicoliTrovati = "";
			for (int i = 0; i < fascicoli.size(); i++) {
				DocDACFascicoli fascicolo = (DocDACFascicoli) fascicoli.get(i);

				String desFascicolo = "";

				// classificazione del fascicolo
				if (fascicolo.getTitolario() != null) {
					
					// A lazy proxy titolario is replaced with a fully read one so the
					// classification code can be taken; this changes the fascicolo object in the
					// list.
					if(CdtUtils.isProxy(fascicolo.getTitolario()))
						fascicolo.setTitolario(ProService.getBLG().readTitolario(session, fascicolo.getTitolario().getPkid()));
					
					desFascicolo += fascicolo.getTitolario().getCodClassificaExp();

				}
				
				// The "/" separator is added only when a classification was found.
				if(!"".equals(desFascicolo))
					desFascicolo += "/";

				// titolo del fascicolo
				desFascicolo += fascicolo.getDesFascicolo();

				// Each entry reads "\n#<index> <class>/<title> - pkid: <id>", e.g. "\n#0
				// 1.2/Lavori - pkid: 15".
				elencoFascicoliTrovati += "\n#" + i + " " + desFascicolo + " - pkid: " + fascicolo.getPkid();
			}

			if(log.isTraceEnabled())
				log.trace("Elenco fascicoli trovati:" + elencoFascicoliTrovati);

			return elencoFascicoliTrovati;

		} catch (RemoteException re) {

			throw MsgUtils.toSagaException(re);

		}

	}
	
	/**
	 * Controlla l'esistenza di sottofascicoli per un fascicolo dato
	 * 
	 * @throws SagaException
	 */
	private boolean fascicoloHasSottofascicoli(AutCFGUserSession session, DocDACFascicoli fascicoloPadre) throws SagaException{
		boolean hasSottofascicolo = false;
		
		java.util.List sottoFascicoli = readSottofascicoli(session, fascicoloPadre);
		if(sottoFascicoli!=null && sottoFascicoli.size()>0){
			hasSottofascicolo = true;
		}
		
		return hasSottofascicolo;
	}
	
	private java.util.List readSottofascicoli(AutCFGUserSession session, DocDACFascicoli fascicoloPadre) throws SagaException{
		try{
			DocBLGFlows blgFlows = getDocBLGFlows();
			java.util.List sottoFascicoli = blgFlows.readSottoFascicoli(session,fascicoloPadre,false);
			// An empty list is turned into null, which fascicoloHasSottofascicoli treats as false.
			if(sottoFascicoli!=null && sottoFascicoli.size()>0){
				return sottoFascicoli;
			}else{
				return null;
			}
		}catch (RemoteException ex) {
				ex.printStackTrace();
				throw new SagaException(ex);
		}catch (RuntimeException ex) {
			ex.printStackTrace();
			throw new SagaException(ex);
		}
	}
	
	/**
	 * utente, ruolo, codiceAmministrazione and idFascicoloPadre are accepted but take no part in
	 * the query.
	 */
	private java.util.List readFascicoliByParams(AutCFGUserSession session,
										String idFascicolo,
										String anno,
										String numero,
										String utente,
										String ruolo,
										String codiceAmministrazione,
										String codiceAOO,
										Long idFascicoloPadre,
										String codiceClassificazione) throws RemoteException{

		java.util.List elementi;
		try {
			String query = "select f from DocDACFascicoli f left join fetch f.titolario left join fetch f.ufficioCarico left join fetch f.utenteCarico left join fetch f.fascicoloPadre where f.pkid is not null";
			java.util.List params = new java.util.ArrayList();

			if (idFascicolo != null && !"".equalsIgnoreCase(idFascicolo)) {
				query += " and f.pkid=?";
				params.add(toLong(idFascicolo));
			}
			// Year "0" is treated like an empty year and adds no filter.
			if (anno != null && !"".equalsIgnoreCase(anno)
					&& !"0".equalsIgnoreCase(anno)) {
				query += " and f.anno=?";
				params.add(toLong(anno));
			}
			if (numero != null && !"".equalsIgnoreCase(numero)) {
				query += " and f.numero=?";
				params.add(numero);
			}
			if(codiceClassificazione != null && !"".equalsIgnoreCase(codiceClassificazione)) {
				// The same code is matched against both the expanded classification code and the
				// titolario code, so it is bound twice.
				query += " and (f.titolario.codClassificaExp=? or f.titolario.codTitolario=?)";
				params.add(codiceClassificazione);
				params.add(codiceClassificazione);
			}

			ProDACAoo aoo = null;

			if (codiceAOO != null && !"".equalsIgnoreCase(codiceAOO)) {
				aoo = getProBLG().readAooByCodice(session, codiceAOO);
			}
			
			if(log.isDebugEnabled()) log.debug("codiceAoo--> "+codiceAOO);
			
			if(log.isDebugEnabled()) log.debug("aoo-->"+aoo);
			
			// When codiceAOO is empty or unknown the default AOO is used instead, so an unknown
			// code silently searches the default AOO rather than failing.
			if (aoo == null) {
				aoo = getProBLG().readDefaultAoo(session);
			}

			// No AOO at all yields null, the same result as "no fascicolo found"; callers cannot
			// tell the two apart.
			if (aoo == null) {
				return null;
			} else {
				// id dell'AOO
				if (aoo != null && aoo.getPkid() != null) {
					Long idAoo = aoo.getPkid();

					query += " and f.aoo.id=?";
					params.add(idAoo);
				}

			}
			
			// filtro sui fascicoli ctl num si/no 
			Boolean includiFascicoliNoCtlNum = isIncludiFascicoliNoCtlNum();
			// A null flag adds no filter. For ctl num, false also keeps rows where the flag is
			// null, while true matches only TRUE.
			if (includiFascicoliNoCtlNum != null) {
				if (includiFascicoliNoCtlNum) {
					query += " and ( f.flgEscludiCtlNum = ? ) ";
					params.add(Boolean.TRUE);
				} else {
					query += " and ( f.flgEscludiCtlNum = ? or f.flgEscludiCtlNum is null ) ";
					params.add(Boolean.FALSE);
				}
			}
			
			// filtro sui fascicoli archivistici si/no 
			Boolean includiFascicoliArchivistici = isIncludiFascicoliArchivistici();
			// Unlike the ctl num filter, false here matches only stored FALSE, so rows with a null
			// flag are excluded.
			if (includiFascicoliArchivistici != null) {
				if (includiFascicoliArchivistici) {
					query += " and ( f.flgArchivistico = ? ) ";
					params.add(Boolean.TRUE);
				} else {
					query += " and ( f.flgArchivistico = ? ) ";
					params.add(Boolean.FALSE);
				}
			}
			
			// filtro sui fascicoli eterogenei si/no 
			Boolean includiFascicoliEterogenei = isIncludiFascicoliEterogenei();
			if (includiFascicoliEterogenei != null) {
				if (includiFascicoliEterogenei) {
					query += " and ( f.flgEterogeneo = ? ) ";
					params.add(Boolean.TRUE);
				} else {
					query += " and ( f.flgEterogeneo = ? ) ";
					params.add(Boolean.FALSE);
				}
			}

			DocBLGFlows blgFlows = getDocBLGFlows();
			elementi = blgFlows.readCollection(session,query,params.toArray()).getList();
			// An empty result is turned into null; callers must check for null, not for an empty
			// list.
			if (elementi != null && elementi.size() > 0) {
				return elementi;
			} else {
				return null;
			}

		} catch (SagaException ex) {
			ex.printStackTrace();
			throw new RemoteException(ex.getMessage(), ex);
		} catch (RuntimeException ex) {
			ex.printStackTrace();
			throw new RemoteException(ex.getMessage(), ex);
		}
	}
	
	private DocDACFascicoli readFascicoloByParams(AutCFGUserSession session,
										String idFascicolo,
										String anno,
										String numero,
										String utente,
										String ruolo,
										String codiceAmministrazione,
										String codiceAOO,
										Long idFascicoloPadre,
										String codiceClassificazione) throws RemoteException{
		
		DocDACFascicoli fas = null;

		java.util.List fascicoli = readFascicoliByParams(session, idFascicolo,anno,numero,utente,ruolo,codiceAmministrazione,codiceAOO,idFascicoloPadre,codiceClassificazione);
		
		// With several matches only the first one in query order is returned.
		if (fascicoli != null && fascicoli.size() > 0) {
			fas = (DocDACFascicoli)fascicoli.get(0);
		}

			return fas;
	}
	
	//
	//
	// XML generators
	//
	//
	private EsitoOperazione getEsitoOperazione(boolean isFascicolato, String messaggio, String errore) throws SagaException{
		if(log.isTraceEnabled()) log.trace("Genero il EsitoOperazione");

		EsitoOperazione esito = new EsitoOperazione();

		esito.setEsito(isFascicolato);
		esito.setMessaggio(messaggio);
		esito.setErrore(errore);
		
		// The first value logged after "esito:" is the error, not the outcome.
		if(log.isTraceEnabled()) log.trace("EsitoOperazione - esito:\n" + esito.getErrore() + " messaggio: "+ esito.getMessaggio() + " errore: "+ esito.getErrore());

		return esito;
	}
	
	/**
	 * Serializza un oggetto FascicoloIn a stringa XML
	 * 
	 * @param fascicoloInWrapped
	 *            l'oggetto da serializzare
	 * @return il documento in XML
	 * @throws SagaException
	 */
	private String getFascicoloInXML(FascicoloInWrapped fascicoloInWrapped) throws SagaException {
		FascicoloIn fascicoloIn = fascicoloInWrapped.getFascicoloIn();
		
		// When there is no FascicoloIn the result is null and no XML is built.
		if (fascicoloIn == null)
			return null;

		if(log.isTraceEnabled())
			log.trace("inizio la costruizione dell'XML");

		Document doc = CmnXmlUtils.newXmlDocument();
		Element fascicoloInXML = doc.createElement("FascicoloIn");

		fascicoloInXML.appendChild(CmnXmlUtils.createTextElement("Anno",fascicoloIn.getAnno(),doc));
		fascicoloInXML.appendChild(CmnXmlUtils.createTextElement("Numero",fascicoloIn.getNumero(),doc));
		fascicoloInXML.appendChild(CmnXmlUtils.createTextElement("Data",fascicoloIn.getData(),doc));		
		fascicoloInXML.appendChild(CmnXmlUtils.createTextElement("Oggetto",fascicoloIn.getOggetto(),doc));		
		fascicoloInXML.appendChild(CmnXmlUtils.createTextElement("Classifica",fascicoloIn.getClassifica(),doc));		
		fascicoloInXML.appendChild(CmnXmlUtils.createTextElement("AltriDati",fascicoloIn.getAltriDati(),doc));		
		fascicoloInXML.appendChild(CmnXmlUtils.createTextElement("Utente",fascicoloIn.getUtente(),doc));
		fascicoloInXML.appendChild(CmnXmlUtils.createTextElement("Ruolo",fascicoloIn.getRuolo(),doc));
		fascicoloInXML.appendChild(CmnXmlUtils.createTextElement("Eterogeneo",fascicoloIn.getEterogeneo(),doc));
		fascicoloInXML.appendChild(CmnXmlUtils.createTextElement("DataChiusura",fascicoloIn.getDataChiusura(),doc));
		fascicoloInXML.appendChild(CmnXmlUtils.createTextElement("DatiAggiuntivi",fascicoloIn.getDatiAggiuntivi(),doc));
		fascicoloInXML.appendChild(CmnXmlUtils.createTextElement("Applicazione",fascicoloIn.getApplicazione(),doc));
		fascicoloInXML.appendChild(CmnXmlUtils.createTextElement("Aggiornamento", fascicoloIn.getAggiornamento(), doc));
		fascicoloInXML.appendChild(CmnXmlUtils.createTextElement("AnagraficaCf", fascicoloIn.getAnagraficaCf(), doc));
		fascicoloInXML.appendChild(CmnXmlUtils.createTextElement("AnagraficaPiva", fascicoloIn.getAnagraficaPiva(), doc));

		// The metadata element and the optional wrapper fields are appended only when present, so
		// those tags are left out rather than written empty.
		Element metadatiElement = getMetadatiInXml(doc, fascicoloInWrapped.getMetadata());
		
		if(metadatiElement!=null)
			fascicoloInXML.appendChild(metadatiElement);
		
		if (fascicoloInWrapped.getTipoFascicolo() != null) {
			fascicoloInXML.appendChild(CmnXmlUtils.createTextElement("TipoFascicolo", fascicoloInWrapped.getTipoFascicolo(), doc));
		}
		
		if (fascicoloInWrapped.getUfficioResp() != null) {
			fascicoloInXML.appendChild(CmnXmlUtils.createTextElement("UfficioResp", fascicoloInWrapped.getUfficioResp(), doc));
		}
		
		if (fascicoloInWrapped.getResponsabile() != null) {
			fascicoloInXML.appendChild(CmnXmlUtils.createTextElement("Responsabile", fascicoloInWrapped.getResponsabile(), doc));
		}
		
		if (fascicoloInWrapped.getIntegrazione() != null) {
			fascicoloInXML.appendChild(CmnXmlUtils.createTextElement("Integrazione", fascicoloInWrapped.getIntegrazione(), doc));
		}
		if (fascicoloInWrapped.getCodIntegrazione() != null) {
			fascicoloInXML.appendChild(CmnXmlUtils.createTextElement("CodIntegrazione", fascicoloInWrapped.getCodIntegrazione(), doc));
		}
		
		// The root element is attached only after all its children are built, and is then
		// serialized.
		doc.appendChild(fascicoloInXML);
		
		String output = writeXmlToString(doc);
		
		if(log.isDebugEnabled()) log.debug("fascicoloInXML:\n" + output);
		
		return output;
	}
	
	/**
	 * True if at least one document has an active iter; a null or empty array gives false. The
	 * loop does not stop at the first match.
	 */
	private boolean isDocumentiFascicoliConIter(DocumentoFascicoloOut[] documentiFascicolo){
		boolean isIterAttivo = false;
		if(documentiFascicolo!=null && documentiFascicolo.length>0){
			for (int i = 0; i < documentiFascicolo.length; i++) {
				DocumentoFascicoloOut docFasOut = documentiFascicolo[i];
				if(docFasOut.isIterAttivo()){
					isIterAttivo = true;
				}
			}
		}
		return isIterAttivo;
	}
	
	@Override
	protected AutDACLogonDescriptor getLogonDescriptor(String connectionString) throws SagaException {
		if (connectionString == null)
			throw new SagaException(
				new IllegalArgumentException(
					"Specificare la stringa di connessione al sistema."));

		// la stringa con "!" contiene le password, che non vanno scritte nel log
		if (log.isDebugEnabled())
			log.debug("Connection String=" + (connectionString.startsWith("!") ? "!***" : connectionString));

		// Without a leading "!" the string is treated as an alias and resolved by AutBLGUtils; no
		// password parsing happens on that path.
		if (!connectionString.startsWith("!")) {
			if (log.isDebugEnabled())
				log.debug("CONNECTION ALIAS: " + connectionString);

			return AutBLGUtils.getLogonDescriptor(connectionString);
		}

		// formato: "!<sicrawebUser>[/<pwd>]@<j2eeUsername>[/<pwd>]"
		connectionString = connectionString.substring(1);

		// Format after the leading "!" is dropped:
		// "<sicrawebUser>[/<pwd>]@<j2eeUsername>[/<pwd>]". Without an "@" the array has one
		// element and tokens[1] throws ArrayIndexOutOfBoundsException; only the first "@" split
		// point is used if more appear beyond the second token.
		String[] tokens = connectionString.split("@");
		String sicrawebUser = tokens[0];
		String j2eeUsername = tokens[1];

		String j2eePassword = null;
		String sicrawebPwd = null;

		// The J2EE part is split at its first "/", so the password may itself contain "/"; e.g.
		// "bob/a/b" gives user "bob" and password "a/b".
		int idx = j2eeUsername.indexOf('/');
		if (idx != -1) { // c'è una password
			j2eePassword = j2eeUsername.substring(idx + 1);
			j2eeUsername = j2eeUsername.substring(0, idx);
		}

		idx = sicrawebUser.indexOf('/');
		if (idx != -1) { // c'è una password per il protocollo
			sicrawebPwd = sicrawebUser.substring(idx + 1);
			sicrawebUser = sicrawebUser.substring(0, idx);
		}

		// A missing password defaults to the username, so "!mario@srv" logs on as mario/mario and
		// srv/srv.
		if (sicrawebPwd == null) // imposta come password lo username
			sicrawebPwd = sicrawebUser;

		if (j2eePassword == null) // imposta come password lo username
			j2eePassword = j2eeUsername;

		// Passwords are masked here and the whole "!" string was masked above; keep both masks
		// when changing these messages.
		if (log.isDebugEnabled())
			log.debug("LOGGING: j2eeUsername=" + j2eeUsername + ", pwd=***, " +
					"sicraweb user=" + sicrawebUser + ", pwd=***");

		return new AutDACLogonDescriptor(j2eeUsername, j2eePassword,
				sicrawebUser, sicrawebPwd);
	}

}
