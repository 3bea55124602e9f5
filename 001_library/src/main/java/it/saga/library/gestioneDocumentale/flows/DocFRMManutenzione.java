package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutUtils;
import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.CmnFieldDescriptor;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtDACQuery;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlSearchControlConfig;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.controls.CtlWCNHeadTitle;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNNumericBox;
import it.saga.library.controls.CtlWCNToolBarEmpty;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlGridColumnProperty;
import it.saga.library.controls.grid.CtlGridColumnPropertyFactory;
import it.saga.library.controls.grid.CtlWCNAidedGridScroller;
import it.saga.library.controls.grid.event.CtlGridCellValueEvent;
import it.saga.library.controls.grid.event.CtlGridRowCreationVetoableEvent;
import it.saga.library.controls.grid.event.CtlGridRowSwapEvent;
import it.saga.library.controls.grid.event.CtlGridRowValueEvent;
import it.saga.library.controls.grid.listener.CtlGridCellValueAdapter;
import it.saga.library.controls.grid.listener.CtlGridRowCreationAdapter;
import it.saga.library.controls.grid.listener.CtlGridRowSwapAdapter;
import it.saga.library.controls.grid.listener.CtlGridRowValueAdapter;
import it.saga.library.controls.grid.tablecell.behaviour.CtlTableCellBehaviour_DAC;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.expressions.query.ExpFRMQueryTool;
import it.saga.library.expressions.query.ExpQueryDescriptor;
import it.saga.library.expressions.query.ExpQueryTools;
import it.saga.library.gestioneDocumentale.DocImages;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.search.SchFRMSearch;
import it.saga.library.search.SchSearchInfo;
import it.saga.library.workflow.indexedicons.WkfIndexedIcons;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.Protocollo;
import it.saga.pubblici.utentiruoli.UtrImages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import oracle.jdeveloper.layout.VerticalFlowLayout;
import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Frame state lives in its Swing fields plus the cached AOO. Every configuration edit is persisted
 * inside its own listener rather than when the frame closes.
 */
public class DocFRMManutenzione extends BsfFRMBaseInternalFrame {
	private static final Log log=Log.getLog(DocFRMManutenzione.class);
	private JPanel pnlMain = new JPanel();
	private CtlWCNToolBarEmpty toolbar=new CtlWCNToolBarEmpty();
	private CtlWCNHeadTitle lblIntestazione = new CtlWCNHeadTitle();
	private JTabbedPane tabPane = new JTabbedPane();
	private JPanel pnlFascicoli = new JPanel();
	private JPanel pnlDocumenti = new JPanel();
	private XYLayout xYLayout2 = new XYLayout();
	private XYLayout xYLayout3 = new XYLayout();
	private JPanel pnlTop = new JPanel();
	private XYLayout xYLayout4 = new XYLayout();
	private BorderLayout borderLayout1 = new BorderLayout();
	private CtlWCNButton btnAclDocumenti = new CtlWCNButton();
	private CtlWCNButton btnAclFascicoli = new CtlWCNButton();
	private CtlWCNButton btnSave=new CtlWCNButton(BsfActions.SAVE,1);
	private CtlWCNButton btnCreaToDoAssegnazioneFascicoli = new CtlWCNButton();
	private CtlWCNButton btnCreaToDoAssegnazioneDocumenti = new CtlWCNButton();
	private CtlWCNCheckBox chkFlgGestioneRepertori = new CtlWCNCheckBox();
	private CtlWCNNumericBox modLogAutoValidateTimeout = new CtlWCNNumericBox();
	private CtlWCNLabel lblModLogAutoValidateTimeout = new CtlWCNLabel();
	private CtlWCNLabel lblOre = new CtlWCNLabel();
	private CtlWCNCheckBox chkModLogAnnDistribuita = new CtlWCNCheckBox();
	private VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
	private XYLayout xYLayout5 = new XYLayout();
	private JPanel tabConservazioneSostitutiva = new JPanel();
	private JPanel pnlConservazioneSostitutivaParams = new JPanel();
	private CtlWCNLabel lblTipiDocumentoCosFel = new CtlWCNLabel();
	private CtlWCNAidedGridScroller gridTipiDocumentoCosFel = new CtlWCNAidedGridScroller();
	/**
	 * AOO of the current user, read in init through getAoo and replaced by the instance returned
	 * from each save. It stays null when the user has no AOO; in that case init disables the
	 * distributed-management check box, whose listener dereferences it.
	 */
	private ProDACAoo aoo;
	
	
	/**
	 * Builds the UI first and then loads data. Any exception is only printed, so the frame is
	 * still returned, possibly partly initialised.
	 */
	public DocFRMManutenzione() {
		try {
			jbInit();
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Lays out all tabs with absolute XY positions and registers every listener. Values are not
	 * loaded here; init does that afterwards.
	 */
	private void jbInit() throws Exception {
		this.setSize(new Dimension(517, 274));
		this.setTitle("Manutenzione");
		addStatusbarToContentPane();

		pnlMain.setLayout(borderLayout1);
		pnlMain.setBorder(BorderFactory.createEmptyBorder(0,4,4,4));
		lblIntestazione.setText("MANUTENZIONE AVANZATA");
		pnlFascicoli.setLayout(xYLayout3);
		pnlDocumenti.setLayout(xYLayout2);
		pnlTop.setLayout(xYLayout4);
		pnlTop.setPreferredSize(new Dimension(380, 32));
		btnAclDocumenti.setText("Calcola ACL");
		btnAclDocumenti.setIcon(UtrImages.AclON);
		btnAclDocumenti.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						btnAclDocumenti_actionPerformed(e);
					}
				});
		btnAclFascicoli.setText("Calcola ACL");
		btnAclFascicoli.setIcon(UtrImages.AclON);
		btnAclFascicoli.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						btnAclFascicoli_actionPerformed(e);
					}
				});
		btnCreaToDoAssegnazioneFascicoli.setText("Crea TODO Assegnazione Fascicoli");
		btnCreaToDoAssegnazioneFascicoli.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						btnCreaToDoAssegnazioneFascicoli_actionPerformed(e);
					}
				});
		btnCreaToDoAssegnazioneDocumenti.setText("Crea TODO Assegnazione Documenti");
		btnCreaToDoAssegnazioneDocumenti.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						btnCreaToDoAssegnazioneDocumenti_actionPerformed(e);
					}
				});
		chkFlgGestioneRepertori.setText("Attiva gestione repertori");
		chkFlgGestioneRepertori.addValueChangedListener(new ValueChangedListener() {
					public void valueChanged(ValueChangedEvent e) {
						chkFlgGestioneRepertori_valueChanged(e);
					}
				});
		setModLogVisible(false); // as the check box, not selected
		// The box only accepts values from 1 upward, as a number of hours. The BIGINT value type
		// is what lets modLogAutoValidateTimeout_valueChanged cast the box value to Long.
		modLogAutoValidateTimeout.setMinValue(1.0);
		modLogAutoValidateTimeout.setValueType(Types.BIGINT);
		modLogAutoValidateTimeout.setAlignment(1);
		modLogAutoValidateTimeout.addValueChangedListener(new ValueChangedListener() {
					public void valueChanged(ValueChangedEvent e) {
						modLogAutoValidateTimeout_valueChanged(e);
					}
				});
		
		lblModLogAutoValidateTimeout.setText("Effettua modifiche con log in autonomia nelle prime");
		lblOre.setText("ore");
		chkModLogAnnDistribuita.setText("Gestione distribuita annulla e modifica con log degli elementi");
		chkModLogAnnDistribuita.setToolTipText("Abilita o disabilita la gestione distribuita degli annullamenti e delle modifiche con log dell'AOO corrente");
		chkModLogAnnDistribuita.addValueChangedListener(new ValueChangedListener() {
					public void valueChanged(ValueChangedEvent e) {
						chkModLogAnnDistribuita_valueChanged(e);
					}
				});

		// XYConstraints are absolute x, y, width and height in pixels. The timeout label, box and
		// "ore" label sit on one row at y 15 to read as a single sentence.
		pnlDocumenti.add(chkModLogAnnDistribuita, new XYConstraints(175, 45, 315, 20));
		pnlDocumenti.add(lblOre, new XYConstraints(475, 15, 25, 20));
		pnlDocumenti.add(lblModLogAutoValidateTimeout, new XYConstraints(180, 15, 245, 20));
		pnlDocumenti.add(modLogAutoValidateTimeout, new XYConstraints(430, 15, 40, 20));
		pnlDocumenti.add(chkFlgGestioneRepertori, new XYConstraints(10, 15, 165, 20));
		pnlDocumenti.add(btnCreaToDoAssegnazioneDocumenti, new XYConstraints(8, 108, 212, 28));
		pnlDocumenti.add(btnAclDocumenti, new XYConstraints(8, 76, 212, 28));
		pnlFascicoli.add(btnCreaToDoAssegnazioneFascicoli, new XYConstraints(8, 80, 204, 28));
		pnlFascicoli.add(btnAclFascicoli, new XYConstraints(8, 44, 204, 28));

		tabPane.addTab("Documenti", pnlDocumenti);
		tabPane.addTab("Fascicoli", pnlFascicoli);
		
		lblTipiDocumentoCosFel.setText("Tipi documento Fattura elettronica");
		lblTipiDocumentoCosFel.setToolTipText(
				"<html>"
				+"<b>"
				+"Lista dei tipi documento utilizzati per gestire le fatture elettroniche"
				+"<b>"
				+"<br><hr>"
				+"Per i documenti generici appartenenti ai tipi documento in elenco verranno generati i metadati"
				+"<br>"
				+"specifici della fattura elettronica."
				+"<br>"
				+"Utilizzare questa configurazione nel caso in cui la fattura elettronica non sia gestita"
				+"<br>"
				+"tramite l'applicativo specifico di "+CmnUtils.getSuiteInfo().getDes()+" ma si desidera comunque effettuare"
				+"<br>"
				+"le conservazione sostitutiva di particolari tipologie di documenti generici come se fossero"
				+"<br>"
				+"fatture elettroniche."
				+"</html>"
				);

		gridTipiDocumentoCosFel.setAutoscrolls(true);
		gridTipiDocumentoCosFel.setToolbarLocation(BorderLayout.EAST);
		// The grid has no automatic row insert. New rows come only from rowCreating, which opens a
		// search, and add, delete, cell edit and swap each re-save the whole list.
		gridTipiDocumentoCosFel.addGridRowCreationListener(new CtlGridRowCreationAdapter() {
			@Override
			public void rowCreating(CtlGridRowCreationVetoableEvent e) {
				gridTipiDocumentoCosFel_rowCreating(e);
			}
		});
		gridTipiDocumentoCosFel.addGridRowValueListener(new CtlGridRowValueAdapter() {
			@Override
			public void rowDeleted(CtlGridRowValueEvent e) {
				gridTipiDocumentoCosFel_rowDeleted(e);
			}
			@Override
			public void rowAdded(CtlGridRowValueEvent e) {
				gridTipiDocumentoCosFel_rowAdded(e);
			}
		});
		gridTipiDocumentoCosFel.addGridCellValueListener(new CtlGridCellValueAdapter() {
			@Override
			public void cellValueChanged(CtlGridCellValueEvent e) {
				gridTipiDocumentoCosFel_cellValueChanged(e);
			}
		});
		// Swaps come from the aid's move buttons, which initGridTipiDocumento makes visible. The
		// list is re-saved on a swap because its order is part of what is stored.
		gridTipiDocumentoCosFel.getAid().addRowSwapListener(new CtlGridRowSwapAdapter() {
			@Override
			public void rowSwapped(CtlGridRowSwapEvent e) {
				gridTipiDocumentoCosFel_rowSwapped(e);
			}
		});
		
		pnlConservazioneSostitutivaParams.setLayout(xYLayout5);
		pnlConservazioneSostitutivaParams.add(lblTipiDocumentoCosFel, new XYConstraints(0, 5, 170, 20));
		pnlConservazioneSostitutivaParams.add(gridTipiDocumentoCosFel, new XYConstraints(0, 25, 300, 115));
		
		tabConservazioneSostitutiva.setLayout(verticalFlowLayout1);
		tabConservazioneSostitutiva.add(pnlConservazioneSostitutivaParams);
		tabPane.addTab("Conservazione sostitutiva", tabConservazioneSostitutiva);
		
		pnlTop.add(lblIntestazione, new XYConstraints(8, 4, 372, 24));
		pnlMain.add(pnlTop, BorderLayout.NORTH);
		pnlMain.add(tabPane, BorderLayout.CENTER);

		getContentPane().add(pnlMain, BorderLayout.CENTER);

	}

	/**
	 * Tab icons are located with indexOfComponent, so they survive changes to tab order.
	 * initGridTipiDocumento must run before loadCosTipiDocumentoFel because setRows needs the
	 * columns already defined.
	 */
	private void init() {
		tabPane.setIconAt(tabPane.indexOfComponent(pnlDocumenti), WkfIndexedIcons.document);
		tabPane.setIconAt(tabPane.indexOfComponent(pnlFascicoli), WkfIndexedIcons.folder);
		tabPane.setIconAt(tabPane.indexOfComponent(tabConservazioneSostitutiva), DocImages.ExportClock24);
		
		try {
			DocFlowsConfig config = DocFlowsConfig.getConfig();
			chkFlgGestioneRepertori.setSelected(config.isRegistriRepertoriEnabled());
			modLogAutoValidateTimeout.setValue(config.getModLogTimeout());
			aoo=getAoo();
			// Without an AOO, the distributed-management option keeps its default selection and is
			// disabled, after a warning.
			if (aoo != null) {
				chkModLogAnnDistribuita.setSelected(aoo.getGestAnnullamento());
			} else {
				BsfMsg.warn(this, "Impossibile trovare l'A.O.O. associata all'utente corrente. La gestione distribuita degli annullamenti e delle modifiche con log sarà disabilitata.");
				chkModLogAnnDistribuita.setEnabled(false);
			}
			initGridTipiDocumento();
			loadCosTipiDocumentoFel(config);
		} catch(SagaException se) {
			se.show(this);
		}
	}

	
	/**
	 * Defines two columns mapped by field name onto TipoDocumentoCosFelGridRow: "td", a
	 * search-backed cell for the document type, and "btnDetail", a 20-pixel button column.
	 */
	private void initGridTipiDocumento() {
		gridTipiDocumentoCosFel.getGrid().setEditable(true);
		gridTipiDocumentoCosFel.setEditable(true);
		gridTipiDocumentoCosFel.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		gridTipiDocumentoCosFel.setAutoRowInsertEnabled(false);
		gridTipiDocumentoCosFel.getAid().setMoveButtonsVisible(true);
		try {
			// The td cell is editable only when trace logging is on. Otherwise a type can change
			// only by adding or removing rows.
			boolean searchControlTipoDocEnabled=log.isTraceEnabled();
			CtlGridColumnDescriptor[] columns = new CtlGridColumnDescriptor[] {
					new CtlGridColumnDescriptor(
							new CtlGridColumnProperty[] {
									CtlGridColumnPropertyFactory.newDescription("Tipo Documento"),
									CtlGridColumnPropertyFactory.newField("td"),
									CtlGridColumnPropertyFactory.newEditable(searchControlTipoDocEnabled),
									CtlGridColumnPropertyFactory.newColumnClass(DocDACTipiDocumento.class),
									CtlGridColumnPropertyFactory.newPreferredWidth(250),
									CtlGridColumnPropertyFactory.newBehaviourInstance(new CtlTableCellBehaviour_DAC(gridTipiDocumentoCosFel.getGrid(),
											new CtlSearchControlConfig().setSystemCriteria(getCriteriaTipiDocumentoCosFel())
											))
							}),
					new CtlGridColumnDescriptor("", "btnDetail", 20, true)
			};

			gridTipiDocumentoCosFel.setColumns(TipoDocumentoCosFelGridRow.class, columns);
		} catch(SagaException se) {
			se.show(this);
		}

	}

	
	/**
	 * Blocking variant; see the three-argument overload.
	 */
	private boolean showError(BsfFRMBaseInternalFrame parent, String messaggio) {
		return showError(parent,messaggio,false);
	}
	/**
	 * In debug mode a blocking message is shown as an error and the method returns false, so the
	 * caller must stop. In every other case the message is followed by a yes/no question, and the
	 * user's answer is returned. For example, isDebug true with notBlocking false gives false
	 * without asking; isDebug false gives the user's answer.
	 */
	private boolean showError(BsfFRMBaseInternalFrame parent, String messaggio, boolean notBlocking) {
		if(MnuUtils.isDebug() && !notBlocking) {

			BsfMsg.error(parent,messaggio);
			return false;
		}else{
			return BsfMsg.confermaYesNo(parent, messaggio+"\n\nSei veramente sicuro di voler procedere con l'operazione?");
		}
	}

	/**
	 * Default text starts with "--" guidance lines and then selects non-public documents that have
	 * at least one assignment but no ACL. The user may edit it in the tool before running it.
	 */
	private void btnAclDocumenti_actionPerformed(ActionEvent e) {
		String text = "-- digitare la query HQL di selezione (SELECT) degli elementi da ricalcolare\n-- eseguirla per verificare che gli elementi selezionati siano corretti\n-- premere 'Conferma' per procedere al ricalcolo delle ACL";
		text+="\n\n-- documenti con assegnazioni, non pubblici, senza ACL";
		text+="\n\n\nfrom DocDACDocumenti d where d.idAcl is null and (select count(a.pkid) from DocDACAssegnazioni a where a.elemento=d)>0 and d.tipoDocumento.flgPublic=0";
		updateAcl(text);
	}
	/**
	 * Like the documents query, but a fascicolo also qualifies when it has an ufficioCarico even
	 * without assignments.
	 */
	private void btnAclFascicoli_actionPerformed(ActionEvent e) {
		String text = "-- digitare la query HQL di selezione (SELECT) degli elementi da ricalcolare\n-- eseguirla per verificare che gli elementi selezionati siano corretti\n-- premere 'Conferma' per procedere al ricalcolo delle ACL";
		text += "\n\n-- fascicoli con ufficio riferimento o assegnazioni, non pubblici, ma senza ACL";
		text +="\n\nfrom DocDACFascicoli f where f.idAcl is null and (f.ufficioCarico is not null or (select count(a.pkid) from DocDACAssegnazioni a where a.elemento=f)>0) and f.tipoDocumento.flgPublic=0";
		updateAcl(text);
	}
	/**
	 * Runs the modal query tool and then asks for confirmation several times before a bulk ACL
	 * recalculation on the server. Each early return leaves data untouched.
	 */
	private void updateAcl(String text) {
		ExpFRMQueryTool frm=new ExpFRMQueryTool(text);
		frm.setTitle("Calcolo delle ACL");
		frm.addSelectionButton();
		openModal(frm);
		if(!frm.isSelectionOk()) {
			return;
		}
		
		// A row count of -1 means the query was never executed in the tool. The user must run it
		// so the count shown in the confirmations is real.
		if(frm.getRowCount()==-1) {
			BsfMsg.error(this, "Eseguire la query per poter proseguire.");
			return;
		}
		
		ExpQuery query=frm.getQuery();
		if(query==null) {
			System.out.println("query non valida!");
			return;
		}
		
		boolean ret=BsfMsg.confermaYesNo(this, "Verranno ricalcolate le ACL di tutti gli elementi selezionati dalla query.\n"+
			"Elementi selezionati: "+frm.getRowCount()+"\n\n"+
			"Sei veramente sicuro di proseguire?");
		
		if(!ret) return;
		
		// This answer has no cancel path. "No" simply passes false as the update flag to
		// updateACL, and only the next question can still abort.
		boolean aggiornamento=BsfMsg.confermaYesNo(this, "Si tratta di una query di AGGIORNAMENTO di ACL esistenti?");
		
		
		ret=BsfMsg.confermaYesNo(this, "Procedo con il ricalcolo ACL su "+frm.getRowCount()+" elementi?");
		if(!ret) {
			return;
		}
		
		try{
			// The tool's text still contains the "--" guidance lines, which are stripped before
			// command resolution. The resolved criteria is then re-parsed, and any parameters the
			// commands produced are bound in order.
			ExpQueryDescriptor qd = ExpQueryTools.resolveCommands(this, new ExpQueryDescriptor("").addCriteria(ExpQueryTools.removeHQLComments(query.getHQLText())));
			query=ExpQuery.parse(qd.getCriteria());
			if(qd.getParamsList()!=null) {
				query.setParams(qd.getParamsList().toArray());
			}
			query.printQuery();
		} catch(SagaException ex) {
			ex.show(this);
			return;
		}
		
		try{
			try{
				setWaitCursor(true);
				setStatusMessage("Calcolo ACL in corso...");
				// The wait cursor is reset in finally whatever the outcome. A RemoteException is
				// converted by the inner catch so that the outer catch shows every failure the
				// same way.
				CdtDACQuery q=new CdtDACQuery(query,null);
				MsgDACContainer msg=DocService.getBLGFlows().updateACL(AutUtils.getSession(), q, aggiornamento);
				// Server messages replace the generic completion notice only when the container
				// reports new ones.
				if(msg.existsNewMessages()) {
					msg.show(this);
				}else{
					BsfMsg.info(this, "Elaborazione completata.");
				}
				setStatusMessage("Elaborazione completata.");
			} catch(RemoteException ex) {
				throw MsgUtils.toSagaException(ex);
			}
		} catch(SagaException ex) {
			ex.show(this);
		} finally {
			setWaitCursor(false);
		}
	}
	private void btnCreaToDoAssegnazioneDocumenti_actionPerformed(ActionEvent e) {
		String text="from DocDACAssegnazioni a join fetch a.elemento where a.dataFin is null and a.flgCessato=0 and not exists (select t.pkid from WkfDACToDo t where t.customObjectClassName='"+DocDACAssegnazioni.class.getName()+"' and t.idCustomObject=a.pkid and t.dataFin is null) and a.elemento.class=DocDACDocumenti"+
				" and not (a.stato=5 and a.assegnazioneOri is null)"
				;
		createTodoTool(text);
	}
	/**
	 * Same selection for fascicoli. The trailing comment reminds the user to drop carico
	 * assignments when the forcecreation property is false, and it is stripped before execution.
	 */
	private void btnCreaToDoAssegnazioneFascicoli_actionPerformed(ActionEvent e) {
		String text = "-- digitare la query HQL di selezione (SELECT) degli elementi da ricalcolare\n-- eseguirla per verificare che gli elementi selezionati siano corretti\n-- premere 'Conferma' per procedere";
		text+="\n\n-- assegnazioni senza todo";
		text+="\n\n"+"from DocDACAssegnazioni a join fetch a.elemento where a.dataFin is null and a.flgCessato=0 and not exists (select t.pkid from WkfDACToDo t where t.customObjectClassName='"+DocDACAssegnazioni.class.getName()+"' and t.idCustomObject=a.pkid and t.dataFin is null) and a.elemento.class=DocDACFascicoli"+
				" and not (a.stato=5 and a.assegnazioneOri is null)"+
				"\t-- escludere le assegnazioni di carico se fascicoli.todo.forcecreation=false";
		createTodoTool(text);
	}
	/**
	 * Same flow as updateAcl, except there is a single confirmation and no update flag. The
	 * resolved query goes to creaToDoAssegnazioneMassiva.
	 */
	private void createTodoTool(String textQuery) {
		ExpFRMQueryTool frm=new ExpFRMQueryTool(textQuery);
		frm.setTitle("Creazione TODO Assegnazione");
		frm.addSelectionButton();
		openModal(frm);
		if(!frm.isSelectionOk()) {
			return;
		}
		
		if(frm.getRowCount()==-1) {
			BsfMsg.error(this, "Eseguire la query per poter proseguire.");
			return;
		}
		
		ExpQuery query=frm.getQuery();
		if(query==null) {
			System.out.println("query non valida!");
			return;
		}
		
		boolean ret=BsfMsg.confermaYesNo(this, "Verranno creati i todo di tutte le assegnazioni selezionate dalla query.\n"+
			"Elementi selezionati: "+frm.getRowCount()+"\n\n"+
			"Sei veramente sicuro di proseguire?");
		
		if(!ret) return;
		
		try{
			// As in updateAcl, comments are removed before command resolution (the Fascicoli
			// default text opens with comment lines and ends with one).
			ExpQueryDescriptor qd = ExpQueryTools.resolveCommands(this, new ExpQueryDescriptor("").addCriteria(ExpQueryTools.removeHQLComments(query.getHQLText())));
			query=ExpQuery.parse(qd.getCriteria());
			if(qd.getParamsList()!=null) {
				query.setParams(qd.getParamsList().toArray());
			}
			query.printQuery();
		} catch(SagaException ex) {
			ex.show(this);
			return;
		}
		
		try{
			try{
				setWaitCursor(true);
				setStatusMessage("Creazione todo in corso...");
				CdtDACQuery q=new CdtDACQuery(query,null);
				MsgDACContainer msg=DocService.getBLGFlows().creaToDoAssegnazioneMassiva(AutUtils.getSession(), q);
				if(msg.existsNewMessages()) {
					msg.show(this);
				}else{
					BsfMsg.info(this, "Elaborazione completata.");
				}
				setStatusMessage("Elaborazione completata.");
			} catch(RemoteException ex) {
				throw MsgUtils.toSagaException(ex);
			}
		} catch(SagaException ex) {
			ex.show(this);
		} finally {
			setWaitCursor(false);
		}
	}
	
	/**
	 * Visibility of the mod-log controls follows the box on every event, including programmatic
	 * ones from init. The setting is stored, and the menus refreshed, only when the user changed
	 * it.
	 */
	private void chkFlgGestioneRepertori_valueChanged(ValueChangedEvent e) {
		setModLogVisible(chkFlgGestioneRepertori.isSelected());
		if(e.isUserChange()) {
			try {
				DocFlowsConfig.getConfig().setRegistriRepertoriEnabled(chkFlgGestioneRepertori.isSelected());
				MnuUtils.refreshMenus();
			} catch(SagaException se) {
				se.show(this);
			}
		}
	}
	/**
	 * Shows or hides the timeout row and the distributed-management box together, so they only
	 * appear while repertori management is on.
	 */
	private void setModLogVisible(boolean visible) {
		lblModLogAutoValidateTimeout.setVisible(visible);
		modLogAutoValidateTimeout.setVisible(visible);
		lblOre.setVisible(visible);
		chkModLogAnnDistribuita.setVisible(visible);
	}

	/**
	 * Unlike the check box handlers, this one does not test isUserChange. It stores whatever value
	 * the box reports, cast to Long because of the BIGINT value type.
	 */
	private void modLogAutoValidateTimeout_valueChanged(ValueChangedEvent e) {
		try {
			DocFlowsConfig.getConfig().setModLogTimeout((Long) modLogAutoValidateTimeout.getValue());
		} catch(SagaException se) {
			se.show(this);
		}
	}

	/**
	 * Only user clicks are persisted. The AOO returned by save replaces the cached one and is
	 * published to Protocollo, so later reads see the saved instance. checkForErrors then reports
	 * any save problems on this frame.
	 */
	private void chkModLogAnnDistribuita_valueChanged(ValueChangedEvent e) {
		if(e.isUserChange()) {
			aoo.setGestAnnullamento(chkModLogAnnDistribuita.isSelected());
			aoo=(ProDACAoo) aoo.save();
			Protocollo.setAoo(aoo);
			aoo.checkForErrors(this);
		}
	}

	/**
	 * Returns null when Protocollo has no AOO id for the user; otherwise it reads that AOO.
	 */
	private ProDACAoo getAoo() {
		Long idAoo = Protocollo.getUserAooId();
		if(idAoo == null) {
			return null;
		}
		
		return ProDACAoo.readAoo(idAoo);
	}

	/**
	 * Stores the pkids of the grid's valid rows, in grid order, as the complete list. Every grid
	 * event calls this, so the stored list always mirrors the grid after each change.
	 */
	private void saveCosTipiDocumentoFel() throws SagaException {
		List<Long> idTipiDocGrid = CdtUtils.getPkidsOfDACs(getCosTipiDocumentoFelListFromGrid());
		DocFlowsConfig docConfig = DocFlowsConfig.getConfig();
		docConfig.setCosMetadataTipiDocumentiFel(idTipiDocGrid);
	}

	/**
	 * Opens a search for one document type, excluding ceased types and those already listed, with
	 * no automatic selection. A chosen type becomes the new row; a cancelled search or an error
	 * vetoes the row, so no empty row is added.
	 */
	private void gridTipiDocumentoCosFel_rowCreating(CtlGridRowCreationVetoableEvent e) {
		try {
			DocDACTipiDocumento template = new DocDACTipiDocumento();
			SchSearchInfo sinfo = new SchSearchInfo(AutCFGClientSession.getUserSession(), template);
			sinfo.setAutoSelect(false);
			sinfo.setSystemCriteria(getCriteriaTipiDocumentoCosFel());
			DocDACTipiDocumento td = (DocDACTipiDocumento) SchFRMSearch.search(this,	template, sinfo);
			if (td != null) {
				TipoDocumentoCosFelGridRow row = new TipoDocumentoCosFelGridRow(td, this);
				e.setNewRowObject(row);
			} else {
				e.setVeto();
			}
		} catch(SagaException se) {
			se.show(this);
			e.setVeto();
		}
	}

	/**
	 * The row object was already set in rowCreating, so saving the full list is enough.
	 */
	private void gridTipiDocumentoCosFel_rowAdded(CtlGridRowValueEvent e) {
		try {
			saveCosTipiDocumentoFel();
		} catch(SagaException se) {
			se.show(this);
		}
		
	}

	private void gridTipiDocumentoCosFel_rowDeleted(CtlGridRowValueEvent e) {
		try {
			saveCosTipiDocumentoFel();
		} catch(SagaException se) {
			se.show(this);
		}
	}

	/**
	 * Only edits to the td column matter. A non-null new type is saved immediately.
	 */
	private void gridTipiDocumentoCosFel_cellValueChanged(CtlGridCellValueEvent e) {
		try {
			CtlGridColumnDescriptor columnDescriptor = gridTipiDocumentoCosFel.getColumnDescriptor(e.getColumnIndex());
			if ("td".equals(columnDescriptor.getField())) {
				boolean saved = false;
				// a cleared tipo documento removes the row; the deletion event saves the configuration
				if (e.getNewValue() == null) {
					gridTipiDocumentoCosFel.deleteRow(e.getRowIndex());
					saved = true;
				}
				if (!saved) {
					saveCosTipiDocumentoFel();
				}
			}
		} catch(SagaException se) {
			se.show(this);
		}
	}

	/**
	 * Moving a row changes the stored order, so the list is saved again.
	 */
	private void gridTipiDocumentoCosFel_rowSwapped(CtlGridRowSwapEvent e) {
		if (log.isTraceEnabled())
			log.trace("row swapped: "+e.getRow1Index()+" <-> "+e.getRow2Index());
		
		try {
			saveCosTipiDocumentoFel();
		} catch(SagaException se) {
			se.show(this);
		}
	}

	/**
	 * Rows whose type is null or has no pkid are skipped. For example, three rows where one type
	 * has no pkid give two entries.
	 */
	private List<DocDACTipiDocumento> getCosTipiDocumentoFelListFromGrid() throws SagaException {
		List<DocDACTipiDocumento> result = new ArrayList<DocDACTipiDocumento>();
		ArrayList<TipoDocumentoCosFelGridRow> rows = gridTipiDocumentoCosFel.getRows();
		for (TipoDocumentoCosFelGridRow row : rows) {
			if (row.getTd() != null && row.getTd().getPkid() != null)
				result.add(row.getTd());
		}
		return result;
	}

	/**
	 * Matches types whose flgCessato is null or false. When the grid has rows, it also excludes
	 * their pkids; for example, rows with pkids 10 and 12 add NOT pkid in (10, 12), so the same
	 * type can't be added twice through the search.
	 */
	private ExpCriteria getCriteriaTipiDocumentoCosFel() throws SagaException {
		ExpCriteria result = ExpCriteria.getANDCriteria(new ExpCriteria[] {
				(new CmnFieldDescriptor(DocDACTipiDocumento.class, "flgCessato")).isNull()
				.or(
						(new CmnFieldDescriptor(DocDACTipiDocumento.class, "flgCessato")).equalsTo(Boolean.FALSE)
						)
				}); 

		List<Long> idTipiDocGrid = CdtUtils.getPkidsOfDACs(getCosTipiDocumentoFelListFromGrid());
		// The exclusion is added only when at least one pkid exists; with an empty grid only the
		// ceased filter applies.
		if (idTipiDocGrid != null && idTipiDocGrid.size() > 0)
			result = result.and(
					ExpCriteria.getNOTCriteria(
							new CmnFieldDescriptor(DocDACTipiDocumento.class, "pkid").inList(idTipiDocGrid)
						)
			);
		return result;
	}

	/**
	 * Rebuilds the grid from the stored pkids, with one remote readTipoDocumento call per id in
	 * stored order. A null config is fetched here. If the stored list is empty, or any read fails,
	 * setRows is not called and the grid keeps its current rows.
	 */
	private void loadCosTipiDocumentoFel(DocFlowsConfig docConfig) {
		try {
			try {
				if (docConfig == null) {
					docConfig = DocFlowsConfig.getConfig();
				}
				List<Long> idsTipiDocumento = docConfig.getCosMetadataTipiDocumentiFel();
				if (idsTipiDocumento != null && idsTipiDocumento.size() > 0) {
					List<TipoDocumentoCosFelGridRow> tdRows = new ArrayList<TipoDocumentoCosFelGridRow>();
					for (Long tdId : idsTipiDocumento) {
						DocDACTipiDocumento td = DocService.getBLGFlows().readTipoDocumento(AutUtils.getSession(), tdId);
						tdRows.add(new TipoDocumentoCosFelGridRow(td, this));
					}
					gridTipiDocumentoCosFel.setRows(tdRows);
				}
			} catch(RemoteException re) {
				throw MsgUtils.toSagaException(re);
			}
		} catch(SagaException se) {
			se.show(this);
		}
	}

	
	/**
	 * Grid row bean whose getters back the "td" and "btnDetail" columns. Only td is serialized;
	 * the button and the parent frame are transient.
	 */
	private static class TipoDocumentoCosFelGridRow implements Serializable {
		private DocDACTipiDocumento td;

		private transient CtlWCNButton btnDetail = new CtlWCNButton(CmnImages.Details);
		private transient BsfFRMBaseInternalFrame parentFrm;
		
		/**
		 * Used when the grid needs a blank row; this gives a row with no type and no parent frame.
		 */
		public TipoDocumentoCosFelGridRow() {
			this(null, null);
		}
		
		/**
		 * Each row builds its own detail button and wires it to open this row's type.
		 */
		public TipoDocumentoCosFelGridRow(DocDACTipiDocumento td, BsfFRMBaseInternalFrame parentFrm) {
			super();
			this.td = td;
			this.parentFrm = parentFrm;
			btnDetail.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					btnDetail_actionPerformed(e);
				}
			});
		}
		
		public void setTd(DocDACTipiDocumento td) {
			this.td = td;
		}
		
		public DocDACTipiDocumento getTd() {
			return td;
		}

		public void setBtnDetail(CtlWCNButton btnDetail) {
			this.btnDetail = btnDetail;
		}

		public CtlWCNButton getBtnDetail() {
			return btnDetail;
		}

		/**
		 * A null type gives a null string rather than an empty one.
		 */
		@Override
		public String toString() {
			return td != null ? td.toString() : null;
		}

		/**
		 * Two rows are equal when their types match through equalsDacWithProxy. Any non-null
		 * argument is cast to this row type.
		 */
		@Override
		public boolean equals(Object object) {
			return object != null ? CdtUtils.equalsDacWithProxy(((TipoDocumentoCosFelGridRow) object).getTd(), td) : false;
		}


		private void btnDetail_actionPerformed(ActionEvent e) {
			showDetail();
		}

		/**
		 * Opens the type's details read-only, owned by the parent frame. It does nothing when the
		 * row has no type.
		 */
		public void showDetail() {
			if(td!=null) {
				CtlShowDetailsParams params = new CtlShowDetailsParams(parentFrm);
				params.setReadOnly(true);
				td.showDetails(params);
			}
		}
	}
	
}
