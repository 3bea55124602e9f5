package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutUtils;
import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlGenericTreeViewAdapter;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNToolBarEmpty;
import it.saga.library.controls.treeview.CtlTreeViewAdapter;
import it.saga.library.controls.treeview.CtlTreeViewNode;
import it.saga.library.controls.treeview.CtlWCNTreeView;
import it.saga.library.gestioneDocumentale.DocImages;
import it.saga.library.gestioneDocumentale.DocPermessi;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgImages;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProTreeProtocollo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeSelectionModel;

/**
 * <P>Dialog utilizzato per visualizzare l'albero dei documenti collegati.</P>
 * <P>La variabile relazioni contiene tutti gli oggetti DocDACRelazioni caricati dal DAC</P>
 */
public class DocFRMRelazioniTree extends BsfFRMBaseInternalFrame {
	private static final Log log = Log.getLog(DocFRMRelazioniTree.class);
	private DocDACElementi elemento;
	private DocDACTipiRelazione tipoRelazione;
	private List relazioni;
	private List pathElementi;

	private CtlWCNButton btnNew = new CtlWCNButton(BsfActions.CLEAR, 2);
	private CtlWCNButton btnDelete = new CtlWCNButton(BsfActions.DELETE, 2);
	private CtlWCNButton btnCancel = new CtlWCNButton(BsfActions.CLOSE, 2);
  private JToolBar toolbar = new CtlWCNToolBarEmpty();
	private JPanel panelCenter = new JPanel();
	private CtlWCNTreeView tree = new CtlWCNTreeView();
	private JScrollPane scrollPane = new JScrollPane();
  private BorderLayout borderLayout1 = new BorderLayout();

	/**
	 * Contruttore utilizzato per la visualizzazione dell'albero con i collegamenti al documento doc
	 * @param elemento Elemento da punto del documento o fascicolo.
	 */
	public DocFRMRelazioniTree(DocDACElementi elemento) {
		this(elemento, null);
	}

	/**
	 * Contruttore utilizzato per la visualizzazione dell'albero con i collegamenti al documento doc ma solamente di tipo tipo
	 * @param elemento Elemento da punto del documento o fascicolo.
	 * @param tipoRelazione Tipo di relazione richiesta.
	 */
	public DocFRMRelazioniTree(DocDACElementi elemento, DocDACTipiRelazione tipoRelazione) {
		this.elemento = elemento;
		this.tipoRelazione = tipoRelazione;
		// A failure during UI setup or loading is only printed. The frame is still constructed,
		// possibly in a partly initialized state.
		try {
			jbInit();
			init();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * <P>Metodo di inizializzazione della maschera.</P>
	 * <P>Genera l'albero con le relazioni e setta lo stato dei bottoni.</P>
	 */
	private void init() {
		// titolo della common
		String title = "Collegamenti: ";
		if(tipoRelazione != null) {
			title = "Collegamenti " + tipoRelazione.getDes() + ": ";
		}
		title += elemento.getDesElemento();
		setTitle(title);

		// selezione multipla
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);

		if(tipoRelazione != null) {
			// A fixed relation type is stored in the tree's local context under the key
			// "tipoRelazione".
			tree.putInLocalContext("tipoRelazione", tipoRelazione);
		}

		try {
			loadRelazioni();
			final BsfFRMBaseInternalFrame frm = this;
			// loadRelazioni runs at once, on the constructing thread. Building the tree and
			// setting the permission-based button state are deferred to the event dispatch thread.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					loadTree(relazioni);

					try {
						String createPermit = null;
						String deletePermit = null;
						// The permission prefix depends on the kind of element: documents use
						// "documenti.rel_custom", and anything else uses "fascicoli.rel_custom".
						if(DocService.isDocumento(AutUtils.getSession(), elemento)) {
							createPermit = "documenti.rel_custom.create";
							deletePermit = "documenti.rel_custom.delete";
						}else {
							createPermit = "fascicoli.rel_custom.create";
							deletePermit = "fascicoli.rel_custom.delete";
						}
						// setEnabledAllowed gates the buttons by permission and read-only state.
						// tree_valueChanged still toggles setEnabled as the selection changes.
						btnNew.setEnabledAllowed(DocPermessi.userHasPermission(createPermit) && !isReadOnly());
						btnDelete.setEnabledAllowed(DocPermessi.userHasPermission(deletePermit) && !isReadOnly());
					} catch (SagaException se) {
						se.show(frm);
					}
				}
			});
		} catch (SagaException se) {
			se.show(this);
		}

	}

	/**
	 * <P>Metodo che disegna graficamente la maschera</P>
	 * @throws Exception
	 */
	private void jbInit() throws Exception {
		this.setSize(new Dimension(442, 405));
    this.setResizable(true);
		this.setTitle("Collegamenti");


		btnNew.setText("Nuovo collegamento...");
		btnNew.setToolTipText("Crea un nuovo collegamento dall'elemento selezionato");
		btnNew.setIcon(MsgImages.linkNew);
		btnNew.setEnabled(false);
		btnNew.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnNew_actionPerformed(e);
			}
		});
		btnDelete.setText("Elimina collegamento");
		btnDelete.setToolTipText("Elimina il collegamento selezionato");
		btnDelete.setIcon(MsgImages.linkDelete);
		btnDelete.setEnabled(false);
		btnDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnDelete_actionPerformed(e);
			}
		});
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnCancel_actionPerformed(e);
			}
		});

    panelCenter.setLayout(borderLayout1);
    panelCenter.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				tree_valueChanged(e);
			}
		});
		scrollPane.getViewport().add(tree, null);
		panelCenter.add(scrollPane, BorderLayout.CENTER);
		toolbar.add(btnNew);
    toolbar.add(btnDelete);
    toolbar.addSeparator();
    toolbar.add(btnCancel);
		this.getContentPane().add(toolbar, BorderLayout.NORTH);
		this.getContentPane().add(panelCenter, BorderLayout.CENTER);
	}

	/**
	 * <P>Efettua la ricerca delle relazioni in base al'elemento e mette nella lista relazioni la lista degli oggetti DocDACRelazioni trovati.</P>
	 * <P>Inizializza il proxy elementi in relazioni e la lista pathElementi per la selezione</P>
	 * @return Lista di oggetti DocDACRelazioni corrispondenti all'elemento desiderato.
	 * @throws SagaException Eccezione in casodi connessione o di errore del servizio.
	 */
	private List loadRelazioni() throws SagaException {
		try {
			// inizializza il proxy elementi in relazioni e la lista pathElementi per la selezione
			pathElementi = DocService.getBLGFlows().findRelazioniPadre(AutUtils.getSession(), elemento, tipoRelazione);
			// copia le relazioni nella lista
			relazioni = new ArrayList();
			for(int i=0; i<pathElementi.size();i++) {
				List path = (List) pathElementi.get(i);
				if(log.isDebugEnabled()) log.debug("PATH #"+i+": "+path);
				// Each path is expected to hold the relation type at index 0 and the related
				// element at index 1. Paths of any other shape are only logged and do not produce
				// a relation.
				if(path.get(0) instanceof DocDACTipiRelazione) {
					DocDACTipiRelazione tipoRelazione = (DocDACTipiRelazione) path.get(0);
					DocDACElementi elemento = (DocDACElementi) path.get(1);
					DocDACRelazioni r = new DocDACRelazioni();
					r.setElemento(elemento);
					r.setTipoRelazione(tipoRelazione);
					relazioni.add(r);
				}else {
					log.warn("path.get(0) è di tipo: "+path.get(0).getClass().getName());
				}
			}

			// aggiunge a relazioni il collegamento al protocollo se presente
			if(elemento.getProtocollo() != null) {
				ProDACProtocollo prot = elemento.getProtocollo();
				// A proxy holds only its key, so the full protocol is read before its root fields
				// are checked.
				if(CdtUtils.isProxy(prot)) {
					prot = ProDACProtocollo.readProtocollo(new ProDACProtocollo(), prot.getPkid());
				}
				// A protocol is its own root when it has no root id, or when the root id equals
				// its pkid.
				if(prot.getIdProtocolloRoot() == null || prot.getIdProtocolloRoot().equals(prot.getPkid())) {
					// A root protocol is listed, and given a one-item selection path, only when
					// isUsedAsRoot() returns true.
					if(prot.isUsedAsRoot()) { // se è effettivamente usato da qualche parte...
						relazioni.add(prot);
						List path = new ArrayList();
						path.add(prot);
						pathElementi.add(path);
					}
				}else {
					// Otherwise the root protocol is read and shown in its place, with no
					// selection path.
					prot = ProDACProtocollo.readProtocollo(new ProDACProtocollo(), prot.getIdProtocolloRoot());
					relazioni.add(prot);
				}
			}
			return relazioni;

		} catch (RemoteException re) {
			throw MsgUtils.toSagaException(re);
		}
	}

	/**
	 * Carica l'albero delle relazioni con il nodo per le relazioni protocollo.
	 * @param relazioni List di oggetti DocDACRelazioni da disegnare nell'albero.
	 */
	void loadTree(List relazioni) {
		// An empty list clears the tree roots. No expansion or selection is attempted in that
		// case.
		if (relazioni.size() > 0) {
			CtlTreeViewAdapter[] roots = new CtlTreeViewAdapter[relazioni.size()];
			for(int i=0; i<relazioni.size(); i++) {
				if(relazioni.get(i) instanceof DocDACRelazioni) {
					// carico un'elemento doc
					DocDACRelazioni relazione = (DocDACRelazioni) relazioni.get(i);

					// A relation with a pkid is shown under an extra parent node built from its
					// getElementoRelazione(). A relation without a pkid is shown directly under
					// its type node.
					if(relazione.getPkid() != null) {
						DocDACRelazioni relPrec = new DocDACRelazioni();
						relPrec.setElemento(relazione.getElementoRelazione());
						relPrec.setTipoRelazione(relazione.getTipoRelazione());
						DocTreeRelazione precedente = new DocTreeRelazione(relPrec, new CtlTreeViewAdapter[] { new DocTreeRelazione(relazione) });
						CtlGenericTreeViewAdapter root = new CtlGenericTreeViewAdapter(relazione.getTipoRelazione().getDes(), new CtlTreeViewAdapter[] { precedente });
						root.setIconCollapsed(DocImages.Link);
						root.setIconExpanded(DocImages.Link);
						roots[i] = root;
					}else {
						// relazione con il nodo root
						DocTreeRelazione precedente = new DocTreeRelazione(relazione);
						CtlGenericTreeViewAdapter root = new CtlGenericTreeViewAdapter(relazione.getTipoRelazione().getDes(), new CtlTreeViewAdapter[] { precedente });
						root.setIconCollapsed(DocImages.Link);
						root.setIconExpanded(DocImages.Link);
						roots[i] = root;
					}
				}else if(relazioni.get(i) instanceof ProDACProtocollo) {
					// carico un protocollo
					ProDACProtocollo prot = (ProDACProtocollo) relazioni.get(i);
					CtlGenericTreeViewAdapter root = new CtlGenericTreeViewAdapter("COLLEGAMENTI PROTOCOLLO", new CtlTreeViewAdapter[] { new ProTreeProtocollo(prot)});
					root.setIconCollapsed(DocImages.Link);
					root.setIconExpanded(DocImages.Link);
					roots[i] = root;
				}
			}

			tree.setRoots(roots);

			// espande e seleziona tutti i rami delle relazioni
			for(int i=0; i<roots.length; i++) {
				CtlTreeViewNode rootNode = roots[i].getOwnerNode();
				// Each root is created with exactly one child, so getChildAt(0) is that child,
				// which is expanded here.
				rootNode.expand();
				rootNode.getChildAt(0).expand();

				// loadRelazioni adds a protocol to pathElementi only when it is its own root and
				// in use; a protocol reached through a different root is added to relazioni alone.
				// In that case roots can outnumber paths, and the last root gets no selection
				// path.
				if(i<pathElementi.size()) {
					// seleziona rapporto con il path e richiama se stesso ricorsivamente
					List path = (List) pathElementi.get(i);
					if(log.isDebugEnabled()) log.debug("path selezione: "+path);
					// selectElementPath consumes the path list with remove(0). The lists in
					// pathElementi are emptied by selection, so every reload must fetch fresh
					// paths from loadRelazioni.
					selectElementPath(rootNode, path);
				}
			}
		}
		else tree.setRoots((List)null);

		tree.requestFocus();
	}

	/**
	 * Seleziona un nodo dell'albero desiderato e si richiama ricorsivamente in basso
	 * seguendo il path.
	 * @param node Nodo da controllare se ha relazioni da selezionare.
	 * @param path Path della selezione.
	 */
	private void selectElementPath(CtlTreeViewNode node, List path) {
		if(log.isTraceEnabled()) log.trace("seleziono il percorso: "+path);
		// An empty path means the target node has been reached. It is appended to the current
		// selection instead of replacing it, so several branches stay selected together under
		// DISCONTIGUOUS_TREE_SELECTION.
		if(path.size() == 0) {
			if(log.isTraceEnabled()) log.trace("seleziono il nodo: "+node);
			CtlTreeViewNode[] nodes = tree.getSelectedNodes();
			CtlTreeViewNode[] newNodes = new CtlTreeViewNode[nodes.length + 1];
			for(int i=0; i<nodes.length; i++) {
				newNodes[i] = nodes[i];
			}
			newNodes[nodes.length] = node;
			tree.setSelectedNodes(newNodes);
			return;
		}

		// prossimo elemento da selezionare
		if(path.get(0) instanceof DocDACTipiRelazione) path.remove(0);
		if(path.get(0) instanceof DocDACElementi) {
			DocDACElementi e = (DocDACElementi) path.remove(0);
			List uuoo = node.getChildrenObjects();
			for(int i=0; i<uuoo.size(); i++) {
				// This cast assumes that every child of a node reached through a DocDACElementi
				// step is a DocTreeRelazione. A child of any other kind would throw
				// ClassCastException.
				DocTreeRelazione tr = (DocTreeRelazione) uuoo.get(i);
				if(tr.getRelazione().getElemento().equals(e)) {
					// espande il ramo e richiama se stesso con il nuovo path
					tr.getOwnerNode().expand(false);
					// The same shrinking path list is passed to each matching child. A second
					// match therefore continues from whatever the first recursion left, not from
					// the same position.
					selectElementPath(tr.getOwnerNode(), path);
				}
			}
		}else if(path.get(0) instanceof ProDACProtocollo) {
			ProDACProtocollo p = (ProDACProtocollo) path.remove(0);
			List uuoo = node.getChildrenObjects();
			for(int i=0; i<uuoo.size(); i++) {
				ProTreeProtocollo tr = (ProTreeProtocollo) uuoo.get(i);
				if(tr.getElemento().equals(p)) {
					// espande il ramo e richiama se stesso con il nuovo path
					tr.getOwnerNode().expand(false);
					selectElementPath(tr.getOwnerNode(), path);
				}
			}
		}
	}

	/**
	 * Restituisce la lista delle relazioni col documento.
	 * @return List di oggetti DocDACRelazioni.
	 */
	public List getRelazioni() {
		return relazioni;
	}

	private void btnCancel_actionPerformed(ActionEvent e) {
    doDefaultCloseAction();
	}

	/**
	 * Evento generato dalla selezione di un nodo dell'albero.
	 * @param e Informazioni sulla selezione.
	 */
	private void tree_valueChanged(TreeSelectionEvent e) {
		DocDACRelazioni relazione = getRelazioneSelezionata();
		// A new link is allowed only from a selected relation that has an element. Deleting needs
		// a related element, which the relations built in loadRelazioni do not set.
		btnNew.setEnabled(relazione != null && relazione.getElemento() != null);
		btnDelete.setEnabled(relazione != null && relazione.getElementoRelazione() != null);
	}

	/**
	 * Restituisce la relazione del nodo selezionato se questo è un DocTreeRelazione, altrimenti NULL
	 * @return La relazione dell'elemento selezionato dell'albero.
	 */
	private DocDACRelazioni getRelazioneSelezionata() {
		// Only the single selected node is checked, even though the tree allows multiple
		// selection.
		CtlTreeViewNode node = tree.getSelectedNode();
		if(node != null && node.getUserObject() instanceof DocTreeRelazione) {
			DocTreeRelazione elRel = (DocTreeRelazione) node.getUserObject();
			return elRel.getRelazione();
		}
		return null;
	}

	/**
	 * Elimina il collegamento selezionato dall'albero.
	 * @param e Informazioni sull'evento.
	 */
	private void btnDelete_actionPerformed(ActionEvent e) {
		DocDACRelazioni relazione = getRelazioneSelezionata();
		if(relazione == null) return;
		boolean ok = BsfMsg.confermaYesNo(this, "Il collegamento selezionato verr\u00e0 eliminato.\nDesideri procedere con l'operazione?");
		if(!ok) return;

		// delete() returns the relation object on which errors are checked. If checkForErrors
		// reports an error, the tree is not reloaded.
		relazione = (DocDACRelazioni) relazione.delete();
		if(relazione.checkForErrors(this)) return;

		// aggiorna l'albero
		try {
			// The reload fetches the relations again from the service and rebuilds the whole tree,
			// replacing both relazioni and pathElementi.
			loadTree(loadRelazioni());
		} catch (SagaException se) {
			se.show(this);
		}
	}

	/**
	 * Crea un nuovo collegamento dall'elemento selezionato.
	 * @param e Informazioni sull'evento.
	 */
	private void btnNew_actionPerformed(ActionEvent e) {
		DocDACRelazioni relazione = getRelazioneSelezionata();
		if(relazione == null) return;

		// crea un collegamento
		DocDACTipiRelazione tr = tipoRelazione != null ? tipoRelazione : relazione.getTipoRelazione();
		// A proxy type holds only its key, so the full type is read before the link is created.
		if(CdtUtils.isProxy(tr)) {
			tr = (DocDACTipiRelazione) new DocDACTipiRelazione().read(tr.getPkid());
		}
		boolean created = DocFascicoloPopupMenu.creaCollegamento(this, relazione.getElemento(), tr, tipoRelazione != null);

		// aggiorna l'albero
		try {
			if(created) {
				// The tree is reloaded only when a link was actually created.
				loadTree(loadRelazioni());
			}
		} catch (SagaException se) {
			se.show(this);
		}
	}

	/**
	 *DO NOTHING!
	 */
	@Override
	protected void loadData() {
		super.loadData();
	}
}
