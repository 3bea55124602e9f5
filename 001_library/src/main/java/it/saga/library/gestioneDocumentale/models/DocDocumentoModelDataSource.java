/*
 * Answers named field, table and row-count lookups for one document. It reads related data lazily
 * through the business services with the session, then caches the results on the document or in
 * fields. getDataFieldValue dispatches on the field name and resolves proxy references only when
 * their field is requested. For related records it returns nested model data sources. Flags make
 * the assignment and recipient loads run once, and registri are kept in a field. The three public
 * lookups print and show any SagaException, then return null, or -1 for row counts.
 */
package it.saga.library.gestioneDocumentale.models;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutUtils;
import it.saga.library.common.dao.CmnDAO;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.gestioneDocumentale.DocModelDataSource;
import it.saga.library.gestioneDocumentale.DocModelDataSourceServerSide;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocAssegnatariElemento;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiNumeri;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocReadAssegnazioniParams;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.protocollo.ProDACDestinatari;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.ProService;
import it.saga.pubblici.protocollo.models.ProProtocolloModelProvider;
import it.saga.pubblici.protocollo.models.ProTitolarioModelProvider;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class DocDocumentoModelDataSource implements DocModelDataSourceServerSide {

	private static final Log log = Log.getLog(DocDocumentoModelDataSource.class);
	/**
	 * Session passed to every service read. The constructor takes it from the DAO; initServerSide
	 * sets it, falling back to AutUtils.getSession() when given null.
	 */
	private AutCFGUserSession session;
	private DocDACDocumenti documento;
	/**
	 * These flags make each load run at most once per instance, even when the read finds nothing,
	 * so later calls reuse whatever the document holds.
	 */
	private boolean destinatariLoaded = false;
	private boolean assegnazioniLoaded = false;
	/**
	 * Built on the first workflow request and reused afterwards.
	 */
	private WkfInstanceModelDataSource wkfInstanceDataSource;
	/**
	 * Rows of the registri table; null until loadRegistri first succeeds.
	 */
	private List registri;

	/**
	 * With no DAO the session stays null until initServerSide sets it.
	 */
	public DocDocumentoModelDataSource(DocDACDocumenti documento) {
		this(null, documento);
	}

	@Override
	public void initServerSide(AutCFGUserSession session) throws SagaException {
		this.session = session;
		if (session == null)
			this.session = AutUtils.getSession();
	}

	/**
	 * documento must be non-null because getAssegnazioni is called on it. Assignments already on
	 * the document count as loaded and are never re-read.
	 */
	public DocDocumentoModelDataSource(CmnDAO daoEngine, DocDACDocumenti documento) {
		this.documento = documento;
		if (daoEngine != null)
			session = daoEngine.getSession();
		if (documento.getAssegnazioni() != null)
			assegnazioniLoaded = true;
	}

	/**
	 * Swaps a proxy tipo documento for the full record read by pkid, so getDes has data to return.
	 * A non-proxy is left as it is, and a RemoteException becomes a SagaException.
	 */
	private void loadTipoDocumento() throws SagaException {
		if (CdtUtils.isProxy(documento.getTipoDocumento())) {
			log.debug("leggo il tipo documento id=" + documento.getTipoDocumento().getPkid());
			try {
				documento.setTipoDocumento(DocService.getBLGFlows().readTipoDocumento(session, documento.getTipoDocumento().getPkid()));
			} catch (RemoteException ex) {
				throw MsgUtils.toSagaException(ex);
			}
		}
	}

	private List loadDestinatari() throws SagaException {
		if (!destinatariLoaded) {
			// Queries only when the document has no recipients and already has a pkid, ordering by
			// destinazione and then pkid. Either way the list is marked loaded, and the result may
			// still be null.
			if ((documento.getDestinatari() == null || documento.getDestinatari().size() == 0) && documento.getPkid() != null) {
				try {
					List destinatari = DocService.getBLGFlows().readCollection(session, "from ProDACDestinatari d where d.elementoDocumentale=? order by d.destinazione, d.pkid", new Object[] { documento.getPkid() }).getList();
					documento.setDestinatari(destinatari);
				} catch (RemoteException ex) {
					throw MsgUtils.toSagaException(ex);
				}
			}
			destinatariLoaded = true;
		}
		return documento.getDestinatari();
	}

	// carica le assegnazioni
	private List<DocDACAssegnazioni> loadAssegnazioni() throws SagaException {
		// An unsaved document with a null pkid is not read but is still marked loaded, so the
		// document's own list, possibly null, is returned.
		if (!assegnazioniLoaded) {
			try {
				if (documento.getPkid() != null) {
					DocReadAssegnazioniParams params = new DocReadAssegnazioniParams(documento)
							.fetchCarico()
							.fetchDestinatario();
					documento.setAssegnazioni(DocService.getBLGFlows().readAssegnazioni(session, params));
				}
				assegnazioniLoaded = true;
			} catch (RemoteException ex) {
				throw MsgUtils.toSagaException(ex);
			}
		}
		return documento.getAssegnazioni();
	}

	/**
	 * Matches by exact name or by the ruolo_ prefix. Reference fields match only when their
	 * reference is non-null; otherwise the chain falls through to the final else and returns null,
	 * as any unknown name does.
	 */
	@Override
	public Object getDataFieldValue(String fieldName) {
		try {
			// The type is resolved before reading its description, so a proxy does not return
			// empty data.
			if (fieldName.equals("des_tipo_documento") && documento.getTipoDocumento() != null) {
				loadTipoDocumento();
				return documento.getTipoDocumento().getDes();
			} else if (fieldName.equals("num_doc")) {
				return documento.getNumero();
			} else if (fieldName.equals("data_doc")) {
				return documento.getData();
			} else if (fieldName.equals("anno_doc")) {
				return documento.getAnno();
			} else if (fieldName.equals("oggetto")) {
				return documento.getOggetto();
			} else if (fieldName.equals("protocollo") && documento.getProtocollo() != null) {
				loadProtocollo();
				ProDACProtocollo prot = documento.getProtocollo();
				return ProProtocolloModelProvider.getModelDataSource(session, prot);
			} else if (fieldName.equals("classifica") && documento.getTitolario() != null) {
				loadClassifica();
				return ProTitolarioModelProvider.getModelDataSource(documento.getTitolario());
			} else if (fieldName.equals("fascicolo") && documento.getFascicolo() != null) {
				loadFascicolo();
				return DocFascicoloModelProvider.getModelDataSource(documento.getFascicolo());
			} else if (fieldName.equals("mittente") || fieldName.equals("ass_competenza") || fieldName.equals("ass_conoscenza")) {
				List<DocDACAssegnazioni> assegnazioni = loadAssegnazioni();
				if (assegnazioni != null) {
					DocAssegnatariElemento ae = new DocAssegnatariElemento(assegnazioni);
					// The sender from the assignments wins, and the document's own mittente is the
					// fallback.
					if (fieldName.equals("mittente")) {
						if (ae.getMittente() != null)
							return getDesAssegnatario(ae.getMittente());
						else if (documento.getMittente() != null) {
							return getDesAssegnatario(documento.getMittente());
						}
					} else if (fieldName.equals("ass_competenza")) {
						// If the competence assignees are empty, the document's competence
						// assignments are used, then its assegnatari. Each entry becomes one
						// description, null for unrecognised types: two offices and one user give
						// a list of three strings.
						List aa = ae.getAssegnatariCompetenza();
						if (aa == null || aa.size() == 0) {
							aa = documento.getAssegnazioniCompetenza();
						}
						if (aa == null || aa.size() == 0) {
							aa = documento.getAssegnatari();
						}
						if (aa != null && aa.size() > 0) {
							List result = new ArrayList(aa.size());
							for (int i = 0; i < aa.size(); i++) {
								result.add(getDesAssegnatario((CdtDACPkBaseClass) aa.get(i)));
							}
							return result;
						}
					} else if (fieldName.equals("ass_conoscenza")) {
						// Knowledge assignees have only one fallback and never use assegnatari.
						List aa = ae.getAssegnatariConoscenza();
						if (aa == null || aa.size() == 0) {
							aa = documento.getAssegnazioniConoscenza();
						}
						if (aa != null && aa.size() > 0) {
							List result = new ArrayList(aa.size());
							for (int i = 0; i < aa.size(); i++) {
								result.add(getDesAssegnatario((CdtDACPkBaseClass) aa.get(i)));
							}
							return result;
						}
					}
				}
			}
			else if (fieldName.equals("note")) {
				return documento.getNote();
			}
			else if (fieldName.equals("destinatari")) {
				return loadDestinatari();
			} else if (fieldName.equals("presentatore")) {
				// The first recipient whose role is exactly presentatore; with none, control
				// reaches the trailing return null.
				ProDACDestinatari d = getDestinatarioByRole(loadDestinatari(), "presentatore");
				if (d != null)
					return d;
			} else if (fieldName.equals("titolare")) {
				// Uses the impresa recipient when no titolare exists, returning null only if both
				// are missing.
				ProDACDestinatari d = getDestinatarioByRole(loadDestinatari(), "titolare");
				if (d != null)
					return d;
				return getDestinatarioByRole(loadDestinatari(), "impresa");
			} else if (fieldName.equals("impresa")) {
				ProDACDestinatari d = getDestinatarioByRole(loadDestinatari(), "impresa");
				if (d != null)
					return d;
			} else if (fieldName.equals("richiedente")) {
				ProDACDestinatari d = getDestinatarioByRole(loadDestinatari(), "richiedente");
				if (d != null)
					return d;
			} else if (fieldName.startsWith("ruolo_")) {
				// The text after the prefix is the role, so ruolo_erede looks up role erede.
				String ruolo = fieldName.substring("ruolo_".length());
				if (log.isTraceEnabled())
					log.trace("- ruolo=" + ruolo);
				ProDACDestinatari d = getDestinatarioByRole(loadDestinatari(), ruolo);
				if (d != null)
					return d;
			}
			else if (fieldName.equals("workflow")) {
				// The task-context id is checked first, so it wins over the plain instance id.
				// With neither id set, the result is null.
				if (documento.getIdWorkflowInstanceTaskContext() != null && wkfInstanceDataSource == null) {
					wkfInstanceDataSource = new WkfInstanceModelDataSource(session, documento.getIdWorkflowInstanceTaskContext());
				}
				if (documento.getIdWorkflowInstance() != null && wkfInstanceDataSource == null) {
					wkfInstanceDataSource = new WkfInstanceModelDataSource(session, documento.getIdWorkflowInstance());
				}
				return wkfInstanceDataSource;
			} else if (fieldName.equals("metadati")) {
				return RepMetadataModelProvider.getModelDataSource(documento);
			} else
				return null;
			// Reached when a matched branch found nothing, for example a role with no recipient.
			return null;
		} catch (SagaException se) {
			// Failures are reported and swallowed, so the caller gets null instead of an
			// exception.
			se.printStackTrace();
			se.show(null);
			return null;
		}
	}

	/**
	 * Returns the first recipient whose role equals ruolo exactly, in list order. A null list, a
	 * null role or no match all give null.
	 */
	private static ProDACDestinatari getDestinatarioByRole(List destinatari, String ruolo) {
		if (destinatari == null)
			return null;
		if (ruolo == null)
			return null;
		for (int i = 0; i < destinatari.size(); i++) {
			ProDACDestinatari d = (ProDACDestinatari) destinatari.get(i);
			if (ruolo.equals(d.getRuolo())) {
				return d;
			}
		}
		return null;
	}

	/**
	 * registri rows come from the loaded list at the given index and are answered by a registro
	 * model source, so row must be below getRowCount("registri"). Tables starting with metadati_
	 * go to a new metadata model source initialised with this session.
	 */
	@Override
	public Object getTableFieldValue(String tableSource, String fieldName, int row) {
		try {
			if ("registri".equals(tableSource)) {
				loadRegistri();
				DocDACElementiNumeri r = (DocDACElementiNumeri) registri.get(row);
				DocModelDataSource ds = DocRegistroModelProvider.getModelDataSource(r);
				return ds.getDataFieldValue(fieldName);
			} else if (tableSource.startsWith("metadati_")) {
				DocModelDataSource ds = RepMetadataModelProvider.getModelDataSource(documento);
				((DocModelDataSourceServerSide) ds).initServerSide(session);
				return ds.getTableFieldValue(tableSource, fieldName, row);
			} else
				return null;
		} catch (SagaException se) {
			se.printStackTrace();
			se.show(null);
			return null;
		}
	}

	@Override
	public int getRowCount(String tableSource) {
		try {
			if ("registri".equals(tableSource)) {
				return loadRegistri().size();
			} else if (tableSource.startsWith("metadati_")) {
				DocModelDataSource ds = RepMetadataModelProvider.getModelDataSource(documento);
				((DocModelDataSourceServerSide) ds).initServerSide(session);
				return ds.getRowCount(tableSource);
			} else
				return -1;
		} catch (SagaException se) {
			se.printStackTrace();
			se.show(null);
			return -1;
		}
	}

	@Override
	public String getFileName() {
		// prefisso fisso del nome del file
		return "doc_";
	}

	/**
	 * No field here maps to a repository document, so every name gives null.
	 */
	@Override
	public RepDACDocument getDocument(String fieldName) {
		return null;
	}

	/**
	 * Reads the document's numbering entries with their registro fetched, ordered by pkid, and
	 * keeps those whose flgAnnullato is 0 or null. The list is kept after the first successful
	 * read, so later changes are not seen.
	 */
	private List loadRegistri() throws SagaException {
		if (registri == null) {
			try {
				registri = DocService.getBLGFlows().readCollection(session,
						"select n from DocDACElementiNumeri n join fetch n.registro where n.elemento=? and (n.flgAnnullato = 0 or n.flgAnnullato is null) order by n.pkid",
						new Object[] { documento.getPkid() }).getList();
			} catch (RemoteException ex) {
				throw MsgUtils.toSagaException(ex);
			}
		}
		return registri;
	}

	/**
	 * An office gives its denominazione, a user its descrizione and an assignment its stored
	 * assignee description. Any other type, null included, gives null.
	 */
	private String getDesAssegnatario(CdtDACPkBaseClass assegnatario) {
		if (assegnatario instanceof OrgDACOrganigramma) {
			OrgDACOrganigramma ufficio = (OrgDACOrganigramma) assegnatario;
			return ufficio.getDenominazione();
		} else if (assegnatario instanceof UtrDACUtentiruoli) {
			UtrDACUtentiruoli utente = (UtrDACUtentiruoli) assegnatario;
			return utente.getDescrizione();
		} else if (assegnatario instanceof DocDACAssegnazioni) {
			DocDACAssegnazioni a = (DocDACAssegnazioni) assegnatario;
			return a.getDesAssegnatario();
		} else {
			return null;
		}
	}

	/**
	 * Replaces a proxy protocollo with the record read by pkid and stores it on the document, so
	 * later calls skip the read. The caller checks that a protocollo exists first.
	 */
	private ProDACProtocollo loadProtocollo() throws SagaException {
		try {
			ProDACProtocollo prot = documento.getProtocollo();
			if (CdtUtils.isProxy(prot)) {
				prot = ProService.getBLG().readProtocollo(session, prot.getPkid());
				documento.setProtocollo(prot);
			}
			return documento.getProtocollo();
		} catch (RemoteException re) {
			throw MsgUtils.toSagaException(re);
		}
	}

	/**
	 * Same pattern as loadProtocollo, applied to the classification (titolario).
	 */
	private ProDACTitolario loadClassifica() throws SagaException {
		try {
			ProDACTitolario classifica = documento.getTitolario();
			if (CdtUtils.isProxy(classifica)) {
				classifica = ProService.getBLG().readTitolario(session, documento.getTitolario().getPkid());
				documento.setTitolario(classifica);
			}
			return documento.getTitolario();
		} catch (RemoteException re) {
			throw MsgUtils.toSagaException(re);
		}
	}

	/**
	 * Same pattern as loadProtocollo, reading the fascicolo through the flows service.
	 */
	private DocDACFascicoli loadFascicolo() throws SagaException {
		try {
			DocDACFascicoli fascicolo = documento.getFascicolo();
			if (CdtUtils.isProxy(fascicolo)) {
				fascicolo = DocService.getBLGFlows().readFascicolo(session, fascicolo.getPkid());
				documento.setFascicolo(fascicolo);
			}
			return documento.getFascicolo();
		} catch (RemoteException re) {
			throw MsgUtils.toSagaException(re);
		}
	}

}
