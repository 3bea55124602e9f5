/*
 * Swing panel that lists the results of a remote document search in a read-only grid and turns a
 * double-clicked row into an opened or newly created local record. refresh stores the search
 * parameters in fields, fills defaults for any left null, logs in for a token, runs
 * searchDocumentsDocErWrapped and hands the rows to populateGrid, which may keep only rows still
 * to import. A double click goes through openSelectedElementoDocumentale: rows already present
 * open with the default action, others open a modal creation form. After a save, the ACL read
 * earlier from the remote document is copied onto the new record, pushed back to the repository,
 * and the row is redrawn. The parameter fields persist between calls, so the one-argument refresh
 * reuses the previous keywords, ordering and limit.
 */
package it.saga.library.gestioneDocumentale.docer;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutUtils;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.baseForms.BsfWCNBasePanel;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlWCNGridScroller;
import it.saga.library.controls.grid.config.CtlGridDefaultColumnConfigurator;
import it.saga.library.gestioneDocumentale.DocPermessi;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.DocUtils;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocFRMDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocWCNDocumentActionsButton;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepFRMDocInfo;
import it.saga.library.repository.RepUtils;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProDACProtocolloLog;
import it.saga.pubblici.protocollo.ProFRMRegistrazione;
import it.saga.pubblici.protocollo.ProService;
import it.saga.pubblici.protocollo.docer.ChiaveValoreCoppia;
import it.saga.pubblici.protocollo.docer.ProDocEr;
import it.saga.pubblici.protocollo.docer.ProDocErConfiguration;
import it.saga.pubblici.protocollo.docer.ProDocErContext;
import it.saga.pubblici.utentiruoli.UtrDACACLDescriptor;
import it.saga.pubblici.utentiruoli.UtrService;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

public class DocWCNGridDocumentiDocEr extends BsfWCNBasePanel {
	
	private static final Log log = Log.getLog(DocWCNGridDocumentiDocEr.class);
	
	/**
	 * Search parameters kept between refreshes; refresh() replaces any that are null with its own
	 * defaults before searching.
	 */
	private String[] keywords = new String[] {""};
	/**
	 * -1 is the value refresh() also uses for "ossia tutti".
	 */
	private Integer maxRows = new Integer(-1);
	private ChiaveValoreCoppia[] searchCriteria = null;
	private ChiaveValoreCoppia[] orderBy = null;
	/**
	 * When true, populateGrid keeps only rows whose daImportareInSicraWeb() is Boolean.TRUE.
	 */
	private boolean escludiDocInSicraWeb = true;
	
	// componenti
    private CtlWCNGridScroller  gridDocumenti = new CtlWCNGridScroller();
    private BorderLayout        borderLayout =  new BorderLayout();
    
    private static final CtlGridColumnDescriptor COL_DES           = new CtlGridColumnDescriptor("Descrizione",                  "descrizione",            300, false).setAutoTooltipNC(true);
	private static final CtlGridColumnDescriptor COL_DOCNUM       = new CtlGridColumnDescriptor("Numero", "docNum", 80, false).setAutoTooltipNC(true);
	private static final CtlGridColumnDescriptor COL_TIPOLOGIA    = new CtlGridColumnDescriptor("Tipologia", "tipologia", 300, false).setAutoTooltipNC(true);
	private static final CtlGridColumnDescriptor COL_TIPO_COMP    = new CtlGridColumnDescriptor("Tipo Componente", "tipoComponente", 130, false).setAutoTooltipNC(true);
	private static final CtlGridColumnDescriptor COL_DOCNAME      = new CtlGridColumnDescriptor("Nome", "docName", 130, false).setAutoTooltipNC(true);
    private static final CtlGridColumnDescriptor COL_NUM_PG       = new CtlGridColumnDescriptor("N. Prot", "numPg", -60, false).setAutoTooltipNC(true);
    private static final CtlGridColumnDescriptor COL_ANNO_PG      = new CtlGridColumnDescriptor("Anno Prot", "annoPg", -55, false).setAutoTooltipNC(true);
	private static final CtlGridColumnDescriptor COL_IN_DB        = new CtlGridColumnDescriptor("", "InSicraWebIcon", -20, false);
	
	/**
	 * Any exception while building the layout or grid is only printed, so the panel can end up
	 * partly set up without the caller knowing.
	 */
	public DocWCNGridDocumentiDocEr() {
		super();
		try {
			jbInit();
			init();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private void jbInit() throws Exception
    {
		this.setLayout(borderLayout);
        
		// Clicks are passed to grid_mouseClicked, which reacts only to a left-button double click.
		gridDocumenti.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				grid_mouseClicked(e);
			}
		});
       
        this.add(gridDocumenti,BorderLayout.CENTER);
    }
    private void init() {
    	initGridDocumenti();
    }
    /**
     * columnsAll holds all eight descriptors; columns is a five-descriptor subset handed to the
     * configurator alongside it.
     */
    private void initGridDocumentiColumns() {
		final CtlGridColumnDescriptor[] columnsAll = new CtlGridColumnDescriptor[] {
				COL_IN_DB,
				COL_DES,
				COL_DOCNUM,
				COL_TIPOLOGIA,
				COL_DOCNAME,
				COL_NUM_PG,
				COL_ANNO_PG,
				COL_TIPO_COMP
		};
    	final CtlGridColumnDescriptor[] columns = new CtlGridColumnDescriptor[] {
				COL_IN_DB,
				COL_DES,
				COL_DOCNUM,
				COL_TIPOLOGIA,
				COL_DOCNAME
		};
    	try {
    		String colsParamName = "cols_doc_documenti_docer";
    		// The configurator is installed only when AutCFGClientSession.isClient() is true; a
    		// SagaException from it is shown on the parent form and setup goes on.
    		if (AutCFGClientSession.isClient())
    			gridDocumenti.setColumnConfigurator(new CtlGridDefaultColumnConfigurator(gridDocumenti.getGrid(), columnsAll, columns, true, "doc", colsParamName, true));
		} catch (SagaException ex) { ex.show(getParentForm()); }
    	
    	// Columns are bound to the DocEr.DocumentoDocEr row class with the full array, whether or
    	// not a configurator was installed.
    	gridDocumenti.setColumns(DocEr.DocumentoDocEr.class,columnsAll);
	}
	private void initGridDocumenti() {
		initGridDocumentiColumns();

		gridDocumenti.setEditable(false);
		gridDocumenti.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		gridDocumenti.setAutoRowInsertEnabled(false);
	}
	/**
	 * Only the criteria change; keywords, ordering, limit and the exclusion flag stay as stored by
	 * the last call.
	 */
	public void refresh(ChiaveValoreCoppia[] searchCriteria) throws SagaException {
		refresh(searchCriteria, keywords, orderBy, maxRows, escludiDocInSicraWeb);
	}
	/**
	 * All five values are stored before searching, so later one-argument or no-argument refreshes
	 * repeat them.
	 */
	public void refresh(ChiaveValoreCoppia[] searchCriteria, String[] keywords, ChiaveValoreCoppia[] orderBy, Integer maxRows, boolean escludiDocInSicraWeb) throws SagaException {
		this.searchCriteria = searchCriteria;
		this.orderBy = orderBy;
		this.maxRows = maxRows;
		this.keywords = keywords;
		this.escludiDocInSicraWeb = escludiDocInSicraWeb;
		refresh();
	}
	public void refresh() throws SagaException {
		try {
			setWaitCursor(true);
			
			// Each default is written back into its field, so the next refresh starts from it.
			if( searchCriteria == null ) //se searchCriteria è null lo inizializzo
			{
				searchCriteria = new ChiaveValoreCoppia[0];
			}
			
			if( orderBy == null )
			{
				String alias = null;
				// Default ordering is the alias that getMetaAlias returns for "DOCNUM",
				// descending, as a single pair.
				alias = DocEr.getMetaAlias(AutUtils.getSession(), "DOCNUM");
				orderBy = new ChiaveValoreCoppia[] { new ChiaveValoreCoppia(alias, "DESC") };
			}
					
			if( keywords == null )
			{
				keywords = new String[] {""};
			}
			
			if( maxRows == null )
			{
				maxRows = new Integer( -1 ); //ossia tutti
			}
			// A new login token is requested on every refresh.
			String token = DocService.getBLGDocEr().loginDocEr(AutUtils.getSession());
			// The criteria string is built only when debug logging is on, one criterion per line.
			if (log.isDebugEnabled()) {
				String filtriRicercaString = "";
				for( int i = 0; i < searchCriteria.length; i++ ) {
					filtriRicercaString = filtriRicercaString + searchCriteria[i].toString() + "\n";
				}
				log.debug("metadati di ricerca = " + filtriRicercaString);
			}
			ProDocErConfiguration docErConfig = DocEr.getDocErConfigurationFromContext(getParentForm());
			ProDocErContext context = null;
			// Without a configuration from the parent form the context stays null and is passed on
			// as null.
			if (docErConfig != null)
				context = docErConfig.getDocErContext();
			
			DocEr.DocumentoDocEr[] resultArray = DocService.getBLGDocEr().searchDocumentsDocErWrapped(AutUtils.getSession(), context, token, searchCriteria, keywords, maxRows, orderBy);
			// A RemoteException from the login or the search is turned into a SagaException; the
			// finally block restores the cursor either way.
			populateGrid(resultArray);
		} catch (RemoteException re) { throw MsgUtils.toSagaException(re); }
		finally {
			setWaitCursor(false);
		}
	}
	/**
	 * Example: with escludiDocInSicraWeb true, rows flagged TRUE, FALSE and null leave only the
	 * first; with it false, all three are shown.
	 */
	private void populateGrid(DocEr.DocumentoDocEr[] documentiDocEr) throws SagaException {
		List dacs = new ArrayList(documentiDocEr.length);
		for (int i=0; i<documentiDocEr.length; i++) {
			DocEr.DocumentoDocEr row = documentiDocEr[i];
			if (!escludiDocInSicraWeb || Boolean.TRUE.equals(row.daImportareInSicraWeb()))
				dacs.add(row);
		}
		gridDocumenti.setDACs(dacs);
	}
	public CtlWCNGridScroller getGrid() {
		return gridDocumenti;
	}
	public int getRowCount() {
		return getGrid().getRowCount();
	}
	public void clear() {
		getGrid().clear();
	}
    private void grid_mouseClicked(MouseEvent e) {
    	try {
    		getParentForm().setWaitCursor(true);
			// Any other click, or a single left click, does nothing besides toggling the wait
			// cursor.
			if(e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1)
				openSelectedElementoDocumentale();
			
    	} catch(SagaException se) {
    		// Errors from opening are shown on the parent form instead of propagating; the finally
    		// block still resets the cursor.
    		se.show(getParentForm()); return;
    	}
    	finally { getParentForm().setWaitCursor(false); }
	}
    public DocEr.DocumentoDocEr getSelectedRow() {
    	return (DocEr.DocumentoDocEr)gridDocumenti.getSelectedObject();
    }
    public void openSelectedDoc() throws SagaException {
    	DocEr.DocumentoDocEr docDocEr = getSelectedRow();
    	openDocErDoc(docDocEr);
	}
    /**
     * Static, so it can open a row without a panel. If the built repository document has no
     * content, it is fetched with docExtract before viewing; a null result from that call skips
     * the viewer.
     */
    public static void openDocErDoc(DocEr.DocumentoDocEr doc) throws SagaException {
		try {
			RepDACDocument repDoc = doc.createRepDocument(AutUtils.getSession());
			if (repDoc.getContent() == null) {
				if (log.isDebugEnabled()) log.debug("carico il contenuto da repository del documento [id=" + repDoc.getPkid() + "]");
				repDoc = RepUtils.getBLG().docExtract(AutUtils.getSession(), repDoc);
			}
			if (repDoc != null)
				DocUtils.viewDocument(repDoc, true);
		} catch (RemoteException re) {
			throw MsgUtils.toSagaException(re);
		}
	}
	public void infoSelectedDoc() throws SagaException {
    	DocEr.DocumentoDocEr docDocEr = getSelectedRow();
    	infoDocErDoc(docDocEr);
    }
    /**
     * Opens RepFRMDocInfo as a modal on a repository document built from the row.
     */
    public void infoDocErDoc(DocEr.DocumentoDocEr doc) throws SagaException {
    	RepDACDocument repDoc = doc.createRepDocument(AutUtils.getSession());
    	getParentForm().openModal(new RepFRMDocInfo(repDoc));
    }
    public void openSelectedElementoDocumentale() throws SagaException {
    	DocEr.DocumentoDocEr docDocEr = getSelectedRow();
    	openElementoDocumentale(docDocEr);
	}
    public void openElementoDocumentale(DocEr.DocumentoDocEr doc) throws SagaException {
    	// Only an explicit FALSE counts as present locally; a null flag falls through to the
    	// creation branch.
    	if (Boolean.FALSE.equals(doc.daImportareInSicraWeb())) {
    		if (log.isDebugEnabled()) log.debug("documento presente in SicraWeb, lo apro");
    		DocWCNDocumentActionsButton.executeDefaultAction(getParentForm(), doc.getElementoDocumentale(), false, "doc");
    	}
    	else {
    		// The repository document is built up front, so the helpers below normally find it
    		// already set.
    		doc.createRepDocument(AutUtils.getSession());
    		// isProtocollato chooses between a protocol registration form and a generic document
    		// form.
    		if (doc.isProtocollato()) {
    			if (log.isDebugEnabled()) log.debug("protocollo NON presente in SicraWeb, apro la form con un template per la sua creazione");
    			creaProtocolloDaDocEr(doc);
    		}
    		else {
    			if (log.isDebugEnabled()) log.debug("documento NON presente in SicraWeb, apro la form con un template per la sua creazione");
    			creaElementoDocumentaleDaDocEr(doc);
     		}
    	}
	}
	/**
	 * Builds a new ProDACProtocollo prefilled from the row, opens the registration form modally,
	 * and if a record was saved, aligns its ACL with the remote one and refreshes the grid row.
	 */
	private void creaProtocolloDaDocEr(DocEr.DocumentoDocEr doc) throws SagaException {
		if (doc.getRepositoryDocument() == null)
			doc.createRepDocument(AutUtils.getSession());
		RepDACDocument repDoc = doc.getRepositoryDocument();
		
		// connettore di protocollo del protocollo relativo al documento di doc/ER
		ProDACProtocollo prot = new ProDACProtocollo();
		prot.prepareForNewInsert();
		
		log.trace("leggo l'origine del documento DOC/ER");
		// readOrigineSicraWeb supplies the value set as TipoEui.
		prot.setTipoEui(doc.readOrigineSicraWeb(AutUtils.getSession())); // mi serve un'origine
		prot.setElementoDocumentale(doc.getElementoDocumentale());
		prot.setSkipDocErCalling(true); // evita che su doc/er vengano salvati il nuovo protocollo e registrazione
		prot.setMetadatiDocEr(false); // il connettore non attinge ai metadati di doc/ER
		// The linked record, when present, gets the same skip flag as the protocol.
		if (prot.getElementoDocumentale() != null)
			prot.getElementoDocumentale().setSkipDocErCalling(true); // stessa cosa di quella di prot
		
		try {
			log.trace("leggo le ACL del documento DOC/ER dato che dopo aver creato il protocollo devo reimpostargliele");
			// Read before the form opens so the new protocol can later be given the remote
			// document's organisations and roles.
			UtrDACACLDescriptor aclProtDocEr = ProService.getBLGDocER().docGetACL(AutUtils.getSession(), repDoc);
			
			log.trace("apertura della form di registrazione");
	    	ProFRMRegistrazione frm = new ProFRMRegistrazione(prot);
	    	frm.setData(prot);
	    	// The three null arguments are passed as they stand to protocollaDaDocER.
	    	frm.protocollaDaDocER(repDoc, prot, null, null, null);
			// What the form holds as data source once openModal returns decides the next steps:
			// only a record with a pkid counts as saved.
			getParentForm().openModal(frm);
	    	
			// prendo il dataSource dal frm
			ProDACProtocollo protSalvato = (ProDACProtocollo) frm.getDataSource();
			
			// se il documento è stato salvato
			if (protSalvato != null && protSalvato.getPkid() != null) {
				
				log.trace("protocollo creato [id=" + protSalvato.getPkid() + "]");
				
				log.trace("reimposto le ACL uguali a quelle lette da DOC/ER prima di creare il protocollo");
				// The saved record's own ACL is loaded by id, its orgs and roles replaced by the
				// remote ones, stored locally, then sent back with docSetACL; the returned repDoc
				// is the one passed to buildProtocolloLogAnnullamento.
				UtrDACACLDescriptor aclProt = UtrService.getBLG().getACLDescriptorById(AutUtils.getSession(), protSalvato.getIdAcl());
				aclProt.setOrgs(aclProtDocEr.getOrgs());
				aclProt.setRoles(aclProtDocEr.getRoles());
				log.trace("modifica delle ACL in S@W");
				aclProt = UtrService.getBLG().modifyACLByACLDescriptor(AutUtils.getSession(), aclProt);

				log.trace("propago le ACL su DOC/ER per garantire l'allineamento");
				repDoc = RepUtils.getBLG().docSetACL(AutUtils.getSession(), repDoc, aclProt);
				
				// A log entry is saved only when buildProtocolloLogAnnullamento returns one.
				ProDACProtocolloLog proLog =  ProDocEr.buildProtocolloLogAnnullamento(AutUtils.getSession(), protSalvato, repDoc);
				if (proLog != null)
				{
					log.trace("protocollo annullato -> salvo il ProDACProtocolloLog");
					proLog = (ProDACProtocolloLog) proLog.save();
				}
				
				// The row now points at the saved record's elemento documentale and is redrawn in
				// place.
				doc.setElementoDocumentale(protSalvato.getElementoDocumentale());
				gridDocumenti.refreshRow(gridDocumenti.getRowIndex(doc));
			}
		} catch (RemoteException re) { throw MsgUtils.toSagaException(re); }
	}
	/**
	 * Same flow as creaProtocolloDaDocEr, but for a generic document and guarded by the
	 * "documenti.create" permission.
	 */
	private void creaElementoDocumentaleDaDocEr(DocEr.DocumentoDocEr doc) throws SagaException {
		// Without the permission an error is shown and nothing is read or opened.
		if (!DocPermessi.userHasPermission("documenti.create")) {
			BsfMsg.error(getParentForm(), "L'utente non possiede i permessi necessari per creare un nuovo documento!");
			return;
		}
		if (doc.getRepositoryDocument() == null)
			doc.createRepDocument(AutUtils.getSession());
		RepDACDocument repDoc = doc.getRepositoryDocument();
		
		try {
			log.trace("leggo le ACL del documento DOC/ER dato che dopo aver creato il protocollo devo reimpostargliele");
			UtrDACACLDescriptor aclDocEr = ProService.getBLGDocER().docGetACL(AutUtils.getSession(), repDoc);
			
			log.trace("chiedo a DOC/ER il profilo completo del documento");
			// The record shown in the form is built by DocEr.creaElementoDocumentaleDaDocEr from
			// the repository document.
			DocDACDocumenti elDoc = DocEr.creaElementoDocumentaleDaDocEr(AutUtils.getSession(), repDoc);
				
			log.trace("apertura della form dei documenti generici");
	    	DocFRMDocumenti frm = new DocFRMDocumenti();
	    	frm.setDataSource(elDoc);
			getParentForm().openModal(frm);
	    	
			// prendo il dataSource dal frm
			DocDACDocumenti docSalvato = (DocDACDocumenti) frm.getDataSource();
			
			// se il documento è stato salvato
			if (docSalvato != null && docSalvato.getPkid() != null) {
				
				log.trace("salvato docuemento [id=" + docSalvato.getPkid() + "]");
				
				log.trace("reimposto le ACL uguali a quelle lette da DOC/ER prima di creare il protocollo");
				// Same ACL alignment as for protocols: orgs and roles come from the remote ACL
				// read before the form opened, are saved locally, then pushed back to the
				// repository.
				UtrDACACLDescriptor aclDoc = UtrService.getBLG().getACLDescriptorById(AutUtils.getSession(), docSalvato.getIdAcl());
				aclDoc.setOrgs(aclDocEr.getOrgs());
				aclDoc.setRoles(aclDocEr.getRoles());
				log.trace("modifica delle ACL in S@W");
				aclDoc = UtrService.getBLG().modifyACLByACLDescriptor(AutUtils.getSession(), aclDoc);

				log.trace("propago le ACL su DOC/ER per garantire l'allineamento");
				repDoc = RepUtils.getBLG().docSetACL(AutUtils.getSession(), repDoc, aclDoc);

				// The saved record itself becomes the row's elemento documentale before the row is
				// redrawn.
				doc.setElementoDocumentale(docSalvato);
				gridDocumenti.refreshRow(gridDocumenti.getRowIndex(doc));
			}
		} catch (RemoteException re) { throw MsgUtils.toSagaException(re); }
	}
}
