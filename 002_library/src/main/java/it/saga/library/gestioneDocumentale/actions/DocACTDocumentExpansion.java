/*
 * A workflow state action that reads the document named by "id_documento" and copies its data into
 * the action's parameter map as output values. getParameters declares the one input and the
 * outputs. execute builds a query-by-example, reads the document and then fills each group of
 * outputs. The sender, the assignees and the costlier lookups (classification reload, linked
 * folders, detail lists, register numbers, email account) are fetched only when
 * isUsedOutputParameter reports that one of their outputs is wanted. A missing id or document ends
 * the action with 0 and writes no outputs, and remote failures are rethrown as SagaException.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocAssegnatariElemento;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACRelazioni;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACStateActionParameterDescriptor;
import it.saga.library.workflow.WkfStateActionInterface;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.ProService;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no per-call state: everything is read from and written back into the params map passed to
 * execute.
 */
public class DocACTDocumentExpansion implements WkfStateActionInterface, Serializable {
	
	private static final Log log = Log.getLog(DocACTDocumentExpansion.class);
	
	/**
	 * The first boolean is set only on "id_documento", which execute reads; every other entry has
	 * the second flag set and names a key that execute may write.
	 */
	public WkfDACStateActionParameterDescriptor[] getParameters (AutCFGUserSession session, WkfDACStateActionIOParameters params) throws SagaException {
		return new WkfDACStateActionParameterDescriptor[] {
			new WkfDACStateActionParameterDescriptor (true, false, "id_documento", 0),
			new WkfDACStateActionParameterDescriptor (false, true, "oggetto", 3),
			new WkfDACStateActionParameterDescriptor (false, true, "anno", 0),
			new WkfDACStateActionParameterDescriptor (false, true, "numero", 3),
			new WkfDACStateActionParameterDescriptor (false, true, "id_tipo_documento", 0),
			new WkfDACStateActionParameterDescriptor (false, true, "des_tipo_documento", 3),
			new WkfDACStateActionParameterDescriptor (false, true, "id_protocollo", 0),
			new WkfDACStateActionParameterDescriptor (false, true, "note", 3),
			new WkfDACStateActionParameterDescriptor (false, true, "id_classifica", 0),
			new WkfDACStateActionParameterDescriptor (false, true, "cod_classifica", 3),
			new WkfDACStateActionParameterDescriptor (false, true, "des_classifica", 3),
			new WkfDACStateActionParameterDescriptor (false, true, "id_fascicolo", 0),
			new WkfDACStateActionParameterDescriptor (false, true, "id_altri_fascicoli", 4),
			new WkfDACStateActionParameterDescriptor (false, true, "id_ufficio_mittente", 0),
			new WkfDACStateActionParameterDescriptor (false, true, "id_utente_mittente", 0),
			new WkfDACStateActionParameterDescriptor (false, true, "id_uffici_carico", 4),
			new WkfDACStateActionParameterDescriptor (false, true, "id_utenti_carico", 4),
			new WkfDACStateActionParameterDescriptor (false, true, "id_details", 4),
			new WkfDACStateActionParameterDescriptor (false, true, "id_repository_documents", 4),
			new WkfDACStateActionParameterDescriptor (false, true, "id_numeri_registro", 4),
			new WkfDACStateActionParameterDescriptor (false, true, "id_email_account", 0),
		};
	}
	
	public long execute (AutCFGUserSession session, WkfDACStateActionIOParameters params) throws SagaException {
		try {
			// The value is cast directly, so the map must hold a Long (or null) under this key.
			Long idDocumento = (Long) params.parameters.get("id_documento");
			// With no id, the action logs a warning and returns 0, leaving every output key as it
			// was.
			if (idDocumento == null) {
				log.warn("parametro di input 'id_documento' non valorizzato --> termino senza fare nulla");
				return 0L;
			}
			if (log.isTraceEnabled())
				log.trace("estraggo informazioni dal documento id=" + idDocumento);
			DocDACDocumenti qbe = new DocDACDocumenti();
			qbe.selTipoDocumento();
			// Sender and assignees are joined into the read only when their outputs are used; the
			// blocks further down that read them test the same conditions, so the two must change
			// together.
			if (params.isUsedOutputParameter("id_ufficio_mittente") || params.isUsedOutputParameter("id_utente_mittente"))
				qbe.selMittente();
			if (params.isUsedOutputParameter("id_uffici_carico") || params.isUsedOutputParameter("id_utenti_carico"))
				qbe.selAssegnatari();
			// The read returns null when no document has this id; that case is logged and ends the
			// action with 0.
			DocDACDocumenti documento = DocService.getBLGFlows().read (session, qbe, idDocumento);
			if (documento == null) {
				log.error("non ho trovato il documento con id=" + idDocumento + " --> termino l'azione");
				return 0L;
			}
			params.parameters.put("oggetto", documento.getOggetto());
			// The year is an Integer on the document and is turned into a Long here; a null year
			// stays null.
			params.parameters.put("anno", toLong (documento.getAnno()));
			params.parameters.put("numero", documento.getNumero());
			// The document type was selected on the query above, so its id and description are
			// available on the returned object.
			params.parameters.put("id_tipo_documento", documento.getTipoDocumento().getPkid());
			params.parameters.put("des_tipo_documento", documento.getTipoDocumento().getDes());
			// Protocol and classification ids are written only when present, so otherwise those
			// keys keep whatever value the map already held.
			if (documento.getProtocollo() != null) {
				params.parameters.put("id_protocollo", documento.getProtocollo().getPkid());
				if (log.isTraceEnabled())
					log.trace("- id_protocollo: " + documento.getProtocollo().getPkid());
			}
			if (documento.getTitolario() != null) {
				params.parameters.put("id_classifica", documento.getTitolario().getPkid());
				if (params.isUsedOutputParameter("cod_classifica") || params.isUsedOutputParameter("des_classifica")) {
					// The classification may come back as a proxy that holds only its pkid; it is
					// reloaded through ProService before its code and name are read, and only when
					// one of those two outputs is wanted.
					if (CdtUtils.isProxy (documento.getTitolario()))
						documento.setTitolario (ProService.getBLG().read (session, new ProDACTitolario(), documento.getTitolario().getPkid()));
					params.parameters.put("cod_classifica", documento.getTitolario().getCodClassificaExp());
					params.parameters.put("des_classifica", documento.getTitolario().getDenominazione());
				}
			}
			if (documento.getFascicolo() != null) {
				params.parameters.put("id_fascicolo", documento.getFascicolo().getPkid());
				if (params.isUsedOutputParameter("id_altri_fascicoli")) {
					// Selects the ids of the elements related to this document by TIPO_LINK
					// relations, in relation pkid order; the constant is concatenated into the
					// query text while the document id is bound as a parameter.
					String query = "select r.elementoRelazione.pkid from DocDACRelazioni r where r.elemento=? and r.tipo=" + DocDACRelazioni.TIPO_LINK + " order by r.pkid";
					List altriFascicoli = DocService.getBLG().readCollection (session, query, new Object[] { documento.getPkid() }).getList();
					// Converting to Long[] requires every returned id to be a Long.
					params.parameters.put("id_altri_fascicoli", altriFascicoli.toArray(new Long[altriFascicoli.size()]));
				}
			}
			// The sender is either an office or a user, and only the matching output is written; a
			// sender of any other type, or none, leaves both keys unset.
			if (params.isUsedOutputParameter("id_ufficio_mittente") || params.isUsedOutputParameter("id_utente_mittente")) {
				CdtDACPkBaseClass mittente = documento.getMittente();
				if (mittente instanceof OrgDACOrganigramma)
					params.parameters.put("id_ufficio_mittente", ((OrgDACOrganigramma) mittente).getPkid());
				else if (mittente instanceof UtrDACUtentiruoli)
					params.parameters.put("id_utente_mittente", ((UtrDACUtentiruoli) mittente).getPkid());
			}
			if (params.isUsedOutputParameter("id_uffici_carico") || params.isUsedOutputParameter("id_utenti_carico")) {
				// The competence assignees come back as a mixed list of offices, users and
				// assignment rows; the loop splits them into offices and users and drops
				// duplicates using contains (equals). For an assignment row, the office in charge
				// wins over the user. Example: [office A, assignment with office A, user U] gives
				// offices [A] and users [U].
				DocAssegnatariElemento ae = new DocAssegnatariElemento (documento.getAssegnazioni());
				List assegnatari = ae.getAssegnatariCompetenza();
				List uffici = new ArrayList();
				List utenti = new ArrayList();
				for (int i=0; i<assegnatari.size(); i++) {
					Object assegnatario = assegnatari.get(i);
					if (assegnatario instanceof OrgDACOrganigramma) {
						if (!uffici.contains(assegnatario))
							uffici.add(assegnatario);
					} else if (assegnatario instanceof UtrDACUtentiruoli) {
						if (!utenti.contains(assegnatario))
							utenti.add(assegnatario);
					} else if (assegnatario instanceof DocDACAssegnazioni) {
						DocDACAssegnazioni ass = (DocDACAssegnazioni) assegnatario;
						if (ass.getUfficioCarico() != null) {
							if (!uffici.contains(ass.getUfficioCarico()))
								uffici.add(ass.getUfficioCarico());
						} else if (ass.getUtenteCarico() != null) {
							if (!utenti.contains(ass.getUtenteCarico()))
								utenti.add(ass.getUtenteCarico());
						}
					}
				}
				if (log.isTraceEnabled())
					log.trace("uffici di carico: " + uffici);
				if (log.isTraceEnabled())
					log.trace("utenti di carico: " + utenti);
				// Both arrays are always written together, even when only one of the two outputs
				// is in use.
				params.parameters.put("id_uffici_carico", toLongArray (CdtUtils.getPkidsOfDACs (uffici)));
				params.parameters.put("id_utenti_carico", toLongArray (CdtUtils.getPkidsOfDACs (utenti)));
			}
			params.parameters.put("note", documento.getNote());
			// sviluppo elenco dei dettagli: elenco in ordine con "allegato principale" come primo elemento
			// (omesso qualora non esista)
			// si utilizzano i parametri "id_details" (array di LONG con gli identificativi dei dettagli)
			// e "id_repository_documents" (array di LONG con gli identificativi dei documenti)
			if (params.isUsedOutputParameter("id_details") || params.isUsedOutputParameter("id_repository_documents")) {
				List detIds = new ArrayList();
				List docIds = new ArrayList();
				// With no master id, neither "id_details" nor "id_repository_documents" is
				// written.
				if (documento.getMasterId() != null) {
					DocDACCollegatiMaster master = new DocDACCollegatiMaster();
					master.setFetchDetails(true);
					// Fetching details is switched on before the read so that getDetails returns
					// the linked detail list.
					master =  DocService.getBLGMaster().read (session, master, documento.getMasterId());
					List details = master.getDetails();
					if (details != null) {
						// primo passaggio: individuo il documento principale ("detPrinc") e lo aggiungo per primo
						DocDACCollegatiDetails detPrinc = null;
						for (int i=0; i<details.size(); i++) {
							DocDACCollegatiDetails det = (DocDACCollegatiDetails) details.get(i);
							if (log.isTraceEnabled())
								log.trace("detail #" + i + ": " + det);
							// The principal is the first detail whose context is "1"; later
							// details with context "1" are treated like the others. Example:
							// details [A(ctx 2), B(ctx 1), C(ctx 1)] give id_details [B, A, C].
							if (detPrinc == null && "1".equals(det.getContesto())) {
								detPrinc = det;
								if (log.isTraceEnabled())
									log.trace("aggiungo il dettaglio [Principale]: " + det);
								detIds.add(det.getPkid());
								if (det.getRepDocument() != null) {
									if (log.isTraceEnabled())
										log.trace("documento principale id=" + det.getRepDocument().getPkid());
									// A repository id is added only for details that have a
									// repository document, so the two arrays can differ in length
									// and their positions do not line up.
									docIds.add(det.getRepDocument().getPkid());
								}
							}
						}
						// secondo passaggio: inserisco gli altri dettagli eccedenti il principale
						for (int i=0; i<details.size(); i++) {
							DocDACCollegatiDetails det = (DocDACCollegatiDetails) details.get(i);
							if (log.isTraceEnabled())
								log.trace("detail #" + i + ": " + det);
							// The principal is skipped by reference, which matches the same object
							// picked in the first pass.
							if (det == detPrinc) {
								if (log.isTraceEnabled())
									log.trace("salto il documento principale");
							} else {
								if (log.isTraceEnabled())
									log.trace("aggiungo il dettaglio: " + det);
								detIds.add(det.getPkid());
								if (det.getRepDocument() != null)
									docIds.add(det.getRepDocument().getPkid());
							}
						}
						// imposto i risultati
						if (log.isTraceEnabled())
							log.trace("id_details=" + detIds);
						if (log.isTraceEnabled())
							log.trace("id_repository_documents=" + docIds);
						Long[] idDetails = (Long[]) detIds.toArray(new Long[detIds.size()]);
						Long[] idDocuments = (Long[]) docIds.toArray(new Long[docIds.size()]);
						params.parameters.put("id_details", idDetails);
						params.parameters.put("id_repository_documents", idDocuments);
					}
				}
			}
			if (params.isUsedOutputParameter("id_numeri_registro")) {
				// Register numbers of this document with flgAnnullato equal to 0, ordered by date
				// and then by pkid for ties.
				List idsNumeriRegistro = DocService.getBLGFlows().readCollection (session, "select n.pkid from DocDACElementiNumeri n where n.elemento=? and n.flgAnnullato=0 order by n.data, n.pkid", new Object[] { idDocumento }).getList();
				if (log.isTraceEnabled())
					log.trace("id_numeri_registro=" + idsNumeriRegistro);
				params.parameters.put("id_numeri_registro", toLongArray (idsNumeriRegistro));
			}
			if (params.isUsedOutputParameter("id_email_account")) {
				// ricavo l'ultimo messaggio che riguarda questo documento (ultimo inserito = ultimo per pkid)
				// e prendo l'account associato al messaggio
				String query = "select m.emailFolder.emailAccount.pkid from MsgDACEmailMessages m where (m.elementoDocumentale=?";
				List pp = new ArrayList();
				pp.add(idDocumento);
				if (documento.getProtocollo() != null) {
					query += " or m.protocollo=?)";
					pp.add(documento.getProtocollo().getPkid());
				} else
					query += ")";
				// Sorting by descending pkid puts the most recently inserted message first, so the
				// first row gives its account.
				query += " order by m.pkid desc";
				Long idEmailAccount = (Long) DocService.getBLGFlows().readCollection (session, query, pp.toArray()).getFirstAndOnlyItem("account associati al documento id=" + idDocumento.toString(), false);
				if (log.isTraceEnabled())
					log.trace("id_email_account=" + idEmailAccount);
				params.parameters.put("id_email_account", idEmailAccount);
			}
			return 0L;
		} catch (RemoteException ex) {
			// Remote failures from the service calls are rethrown as SagaException.
			throw CdtUtils.handleRemoteExceptionsAndReturn (ex);
		}
	}
	
	/**
	 * Returns the entity's pkid, or null for a null entity.
	 */
	private Long getPkid (CdtDACPkBaseClass dac) {
		return (dac != null ? dac.getPkid() : null);
	}
	
	private Long toLong (Integer integer) {
		// A null Integer stays null; otherwise its value is widened to a Long.
		return (integer != null ? new Long (integer.longValue()) : null);
	}
	
	/**
	 * A null list gives null and an empty list gives an empty array; otherwise every element must
	 * be a Long, or the copy into Long[] fails.
	 */
	private Long[] toLongArray (List elenco) {
		if (elenco == null)
			return null;
		if (elenco.size() == 0)
			return new Long[0];
		Long[] result = new Long[elenco.size()];
		result = (Long[]) elenco.toArray(result);
		return result;
	}
	
}
