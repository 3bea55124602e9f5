/*
 * An internal frame that shows logon aliases in an editable grid, loads them from the server's
 * authentication logic, checks the edits and sends them back. init chooses the columns by
 * developer mode (J2EE credentials are shown only there), then readConfiguration fills the grid.
 * Outside developer mode, only aliases whose J2EE user matches the current one are editable; the
 * rest go into otherAliases and are used only to block duplicate names. saveConfiguration
 * validates the non-deleted rows, sends the new, updated and deleted rows, and reloads the grid
 * from the aliases the server returns. New rows inherit the session's J2EE user and password.
 */
package it.saga.library.authentication;

import it.saga.library.activation.misc.AtnActivationCheck;
import it.saga.library.authentication.misc.AutCfgLogonAlias;
import it.saga.library.authentication.misc.AutCfgPersistLogonAliasParams;
import it.saga.library.authentication.misc.AutCfgPersistLogonAliasResult;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNToolBarEmpty;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlWCNAidedGridScroller;
import it.saga.library.controls.grid.event.CtlGridRowValueVetoableEvent;
import it.saga.library.controls.grid.listener.CtlGridRowValueAdapter;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JTable;

public class AutFRMLogonAliasConfig extends BsfFRMBaseInternalFrame {
	// localizer
	private transient LocLocalizator loc = new LocLocalizator(AutFRMLogonAliasConfig.class);
	private CtlWCNToolBarEmpty toolbar = new CtlWCNToolBarEmpty();
	private CtlWCNButton btnSave = new CtlWCNButton(1);
	private CtlWCNAidedGridScroller grid = new CtlWCNAidedGridScroller();

	/** j2ee user name of this session */
	private String j2eeUser,j2eePassword;

	/** se l'utente è in developerMode vede e modifica anche gli alias
	 * degli altri account
	 */
	private boolean developerMode = false;

	/** elenco degli altri alias per l'utente che non sono gli utilizzati */
	private List<AutCfgLogonAlias> otherAliases = null;

	/**
	 * jbInit must run before init because init configures the grid that jbInit places. Any failure
	 * is only printed.
	 */
	public AutFRMLogonAliasConfig() {
		super();
		try {
			jbInit();
			init();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		// aggiungo la statusbar
		addStatusbarToContentPane();

		setTitle(loc.getResourceByKey("title"));
		setSize(new Dimension(550, 250));
		setResizable(true);
		toolbar.setFloatable(false);
		toolbar.setSize(new Dimension(540, 26));
		btnSave.setIcon(CmnImages.Save);
		btnSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnSave_actionPerformed(e);
			}
		});
		toolbar.add(btnSave, null);

		getContentPane().add(toolbar, BorderLayout.NORTH);
		getContentPane().add(grid, BorderLayout.CENTER);
	}

	private void init() {
		try {
			try {
				// If the check fails, the restricted view is used.
				developerMode = AtnActivationCheck.isDeveloperMode();
			} catch(SagaException se) {
				developerMode = false;
			}
			// Developer mode gets five 100-wide columns including the J2EE credentials; otherwise
			// three 150-wide columns. The second argument names the AutCfgLogonAlias property each
			// column binds to.
			CtlGridColumnDescriptor[] cols = developerMode ? 
					new CtlGridColumnDescriptor[] {
						new CtlGridColumnDescriptor(loc.getResourceByKey("colName"), "name"
								,100, true)
								,new CtlGridColumnDescriptor(loc.getResourceByKey("colJ2eeUser") 
										,"j2eeUser",100, true)
										,new CtlGridColumnDescriptor(loc.getResourceByKey("colJ2eePassword") 
												,"j2eePassword",100, true)
												,new CtlGridColumnDescriptor(loc.getResourceByKey("colUserName") 
														,"userName",100, true)
														,new CtlGridColumnDescriptor(loc.getResourceByKey("colUserPassword") 
																,"userPassword",100, true)
					}
					:
						new CtlGridColumnDescriptor[] {
					new CtlGridColumnDescriptor(loc.getResourceByKey("colName"), "name"
							,150, true)
							,new CtlGridColumnDescriptor(loc.getResourceByKey("colUserName") 
									,"userName",150, true)
									,new CtlGridColumnDescriptor(loc.getResourceByKey("colUserPassword") 
											,"userPassword",150, true)
				}
					;
				grid.setColumns(AutCfgLogonAlias.class, cols);
				grid.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
				// Deleted rows stay visible until the save, so the user can see what will be
				// removed.
				grid.setAutoRowInsertEnabled(false);
				grid.setDeletedRowsVisible(true);
				// New rows get j2eeUser and j2eePassword from the fields set by readConfiguration,
				// so that method must have run before rows can be added.
				grid.addGridRowValueListener(new CtlGridRowValueAdapter(){
					public void rowAdding(CtlGridRowValueVetoableEvent e) {
						// aggiungo, all'inserimento di un nuovo elemento, j2eeuser e pwd
						// che sono gli stessi
						((AutCfgLogonAlias)e.getNewRowObject()).
						setJ2eeUser(j2eeUser);
						((AutCfgLogonAlias)e.getNewRowObject()).
						setJ2eePassword(j2eePassword);
					}
				});
				// reading configurations
				readConfiguration(null);
			} catch(SagaException se) {
				se.show(this);
			}
		}

		/**
		 * legge la configurazione dal server
		 * @param cfgs configurazioni già lette
		 */
		private void readConfiguration(AutCfgLogonAlias[] cfgs) throws SagaException {
			// When cfgs is null the aliases are loaded from the server; after a save, the server's
			// returned aliases are passed in instead, avoiding a second call.
			try {
				// il server mi restituisce tutti gli alias; se sono in developerMode
				// opero anche sulle configurazioni degli altri utenti
				j2eeUser = AutCFGClientSession.getJ2eeUserName();
				// Both session values are refreshed on every read, so rows added later inherit the
				// current credentials.
				j2eePassword = AutCFGClientSession.getJ2eePassword();
				if(cfgs==null) 
					cfgs = AutUtils.getBLGAuthentication()
					.loadLogonAliases(AutCFGClientSession.getUserSession());
				// se c'è la modalità di modifica valorizzo tutte le chiavi
				if(developerMode) {
					// All aliases are editable, so no names are kept aside for the duplicate
					// check.
					grid.setRows(Arrays.asList(cfgs));
					otherAliases = new ArrayList<AutCfgLogonAlias>(0);
				} else {
					List<AutCfgLogonAlias> filtered = new ArrayList<AutCfgLogonAlias>(cfgs.length);
					otherAliases = new ArrayList<AutCfgLogonAlias>(cfgs.length);
					// getCurrentJ2eeUser() must not be null for any alias, or the comparison
					// throws.
					for(AutCfgLogonAlias aa:cfgs) {
						// filtro fra tutte le configurazioni quelle che possono essere modificate
						// e quelle che non lo possono essere, in base a currentJ2EEUser
						if(aa.getCurrentJ2eeUser().equals(aa.getJ2eeUser()))
							filtered.add(aa);
						else
							otherAliases.add(aa);
					}
					grid.setRows(filtered);
				}
			} catch(java.rmi.RemoteException re) {
				// A RemoteException is turned into a SagaException for the caller.
				throw CdtUtils.handleRemoteExceptionsAndReturn(re);
			}
		}

		/**
		 * save configuration to server
		 */
		private boolean saveConfiguration() throws SagaException {
			try {
				// Commits any cell still being edited, so its value is included in the row lists
				// read below.
				grid.forceStopCellEditing();
				// stabilisco coerenza fra le diverse righe
				@SuppressWarnings("unchecked") ArrayList<AutCfgLogonAlias>
							newRows = grid.getNewRows();
				@SuppressWarnings("unchecked") ArrayList<AutCfgLogonAlias>
							updatedRows = grid.getUpdatedRows();
				@SuppressWarnings("unchecked") ArrayList<AutCfgLogonAlias>
							deletedRows = grid.getDeletedRows();
				@SuppressWarnings("unchecked") ArrayList<AutCfgLogonAlias>
							rows = grid.getRows();
				// Deleted rows are left out of the checks, so removing a bad row is enough to
				// allow the save.
				rows.removeAll(deletedRows); // non ricontrollo le righe da eliminare

				// primo controllo:
				// - nome, j2eeUser e j2eePassword non sono null
				// - nessun nuovo alias avrà lo stesso nome di un altro
				// - se c'è l'utente c'è anche la sua password
				// - su due righe con lo stesso j2eeUser la j2eePassword è uguale
				Set<String> nomi = new HashSet<String>();
				HashMap<String,String> passwords = new HashMap<String,String>();
				boolean erroreNomeDuplicato=false,errorePasswordDiverse=false
				,errorePasswordNulla=false,erroreCampiNulli=false;
				Set<String> nomiDuplicati = new HashSet<String>(),passwordNulla = new HashSet<String>()
				,passwordDiverse = new HashSet<String>();
				// Names of the hidden aliases are preloaded, so a visible row cannot reuse one of
				// them.
				if(otherAliases!=null && !otherAliases.isEmpty()) {
					for(AutCfgLogonAlias aa:otherAliases) {
						nomi.add(aa.getName());
					}
				}
				// For example, two rows named "A" make the second find "A" already in nomi; "A" is
				// listed once because nomiDuplicati is a set.
				for(AutCfgLogonAlias a:rows) {
					if(a.getName()==null || a.getJ2eeUser()==null || a.getJ2eePassword()==null) {
						erroreCampiNulli=true;
					}
					if(nomi.contains(a.getName())) {
						erroreNomeDuplicato = true;
						nomiDuplicati.add(a.getName());
					}

					// Null names are not recorded, so several unnamed rows report only the
					// null-field error.
					if(a.getName()!=null) nomi.add(a.getName());

					// A user name without a user password is reported under that user name.
					if(a.getUserName()!=null && a.getUserPassword()==null) {
						errorePasswordNulla=true;
						passwordNulla.add(a.getUserName());
					}

					// Once any row has null fields the flag stays true, so password consistency is
					// not checked for that row or any later row.
					if(!erroreCampiNulli) {
						if(passwords.containsKey(a.getJ2eeUser()) 
								&& !a.getJ2eePassword().equals(passwords.get(a.getJ2eeUser()))) {
							errorePasswordDiverse=true;
							passwordDiverse.add(a.getJ2eeUser());
						}

						if(!passwords.containsKey(a.getJ2eeUser()))
							passwords.put(a.getJ2eeUser(), a.getJ2eePassword());					
					}
				}
				// All detected problems go into one container and are shown together; nothing is
				// sent to the server and false is returned.
				if(erroreCampiNulli||erroreNomeDuplicato||errorePasswordDiverse||errorePasswordNulla) {
					// notifico il problema
					MsgDACContainer error = new MsgDACContainer();
					if(erroreNomeDuplicato) {
						StringBuilder sb = new StringBuilder();
						for(String s:nomiDuplicati) {
							// Each offending name is put on its own line, prefixed with " - ",
							// inside the localized message.
							sb.append("\n - ").append(s);
						}
						error.addNoThrow(new MsgDACMessage(MsgDACMessage.TYPE_ERROR,AutFRMLogonAliasConfig.class,"erroreNomeDuplicato"
								,new LocParameter("nomi",sb.toString())));
					}
					if(erroreCampiNulli) {
						error.addNoThrow(new MsgDACMessage(MsgDACMessage.TYPE_ERROR,AutFRMLogonAliasConfig.class,"erroreCampiNulli"));					
					}
					if(errorePasswordNulla) {
						StringBuilder sb = new StringBuilder();
						for(String s:passwordNulla) {
							sb.append("\n - ").append(s);
						}
						error.addNoThrow(new MsgDACMessage(MsgDACMessage.TYPE_ERROR,AutFRMLogonAliasConfig.class,"errorePasswordNulla"
								,new LocParameter("nomi",sb.toString())));
					}
					if(errorePasswordDiverse) {
						StringBuilder sb = new StringBuilder();
						for(String s:passwordDiverse) {
							sb.append("\n - ").append(s);
						}
						error.addNoThrow(new MsgDACMessage(MsgDACMessage.TYPE_ERROR,AutFRMLogonAliasConfig.class,"errorePasswordDiverse"
								,new LocParameter("nomi",sb.toString())));
					}
					error.show(this);
					return false;
				}
				// The server receives the three change lists separately.
				AutCfgPersistLogonAliasParams pp = new AutCfgPersistLogonAliasParams();
				pp.setDeletedAliases(deletedRows);
				pp.setNewAliases(newRows);
				pp.setUpdatedAliases(updatedRows);
				AutCfgPersistLogonAliasResult result = AutUtils.getBLGAuthentication()
				.persistLogonAliases(AutCFGClientSession.getUserSession(), pp);
				// On success the status message is set and the grid is rebuilt from the aliases in
				// the server's result.
				setStatusMessage("File di configurazione aggiornato con successo");
				// rileggo la configurazione restituita dal server
				readConfiguration(result.getAliases());
			} catch(java.rmi.RemoteException e) {
				throw CdtUtils.handleRemoteExceptionsAndReturn(e);
			} catch(SagaException e) {
				// Rethrown as is, so the generic handler below does not wrap it a second time; any
				// other exception is wrapped in a SagaException.
				throw e;
			} catch (Exception e) {
				throw new SagaException(e);
			}
			return true;
		}

		/**
		 * Shows any SagaException and reports false instead of throwing.
		 */
		protected boolean saveAction() {
			try {
				return saveConfiguration();
			} catch(SagaException exc) {
				exc.show(this);
				return false;
			}
		}

		private void btnSave_actionPerformed(ActionEvent e) {
			// The wait cursor is reset in finally on every path, including validation failures and
			// server errors.
			setWaitCursor(true);
			try {
				// salva
				saveConfiguration();		
			} catch(SagaException exc) {
				// mostra l'errore
				exc.show(this);
				return;
			} finally {
				setWaitCursor(false);
			}
		}

		protected boolean altered() {
			// Unsaved grid edits count as a change.
			return grid.isDirty();
		}
	}
