/*
 * Models one configured mail account, either plain email or PEC, as a persistent data object
 * holding inbound POP3 or IMAP settings, outgoing SMTP settings, a bit-flag word, a scheduler link
 * and the PEC receipt options, and it checks them before save. The same object also drives the UI:
 * as a tree node its children are the account's top-level folders, and it opens its detail form,
 * supplies search-grid columns, icons and lazily cached combo-box lists, and shows an admin popup
 * menu. Nested value classes map the integer codes for account type, PEC receipt type and PEC
 * receipt association to shared instances. computeLogRow compares an old and a new copy field by
 * field to build an audit record, with password values masked.
 */
package it.saga.library.messages.email;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.scheduler.AutDACCrontable;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.eventLogger.CmnEventLoggerWrapper;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxObject;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.controls.CtlShowDetailsInterface;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.treeview.CtlTreeViewAdapter;
import it.saga.library.gestioneDocumentale.DocImages;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.messages.MsgImages;
import it.saga.library.messages.MsgPermissions;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.search.SchSearchInfo;
import it.saga.library.search.SchSearchInterface;
import it.saga.library.workflow.indexedicons.WkfIndexedIcons;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.ejb.CreateException;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Implements the detail, search and tree-node contracts, so one instance can be opened in
 * MsgFRMEmailAccounts, listed in a search grid and shown as a tree node. Persistence and message
 * helpers such as read, readCollection, addErrorMessage and getPkid come from the base class.
 */
public class MsgDACEmailAccounts extends CdtDACLogBaseClass implements Serializable,CtlShowDetailsInterface,SchSearchInterface,CtlTreeViewAdapter {

	// tipo account
	public static final Integer TIPO_EMAIL = 1;
	/**
	 * The type codes stored in tipo are compared with equals against these constants everywhere in
	 * the class, so a null tipo matches neither.
	 */
	public static final Integer TIPO_PEC   = 2;
	
	/**
	 * Typed view of the tipo code, with one shared instance per code. getAccountType and
	 * setAccountType convert between it and the raw Integer stored on the account.
	 */
	public static class AccountType implements Serializable {
		
		public static final AccountType EMAIL = new AccountType(TIPO_EMAIL);
		public static final AccountType PEC = new AccountType(TIPO_PEC);

		private AccountType(Integer value) {
			this.value = value;
		}

		public boolean isEmail() {
			return TIPO_EMAIL.equals(this.value);
		}

		public boolean isPEC() {
			return TIPO_PEC.equals(this.value);
		}

		/**
		 * Two instances are equal when their wrapped Integer codes are equal, so a deserialized
		 * copy still equals EMAIL or PEC even though it is a different object.
		 */
		public boolean equals(Object otherObj) {
			if (otherObj == null) return false;
			if (otherObj == this) return true;
			if (!(otherObj instanceof AccountType)) return false;
			return ((AccountType)otherObj).value.equals(this.value);
		}

		/**
		 * Depends only on value, in line with equals: EMAIL gives 37*1+1 = 38 and PEC gives 39.
		 */
		public int hashCode() {
			final int PRIME = 37;
			int result = 1;
			result = PRIME * result + ((value == null) ? 0 : value.hashCode());
			return result;
		}
		
		/**
		 * Returns null for null or for any code other than 1 and 2. TipoRicevutaPEC and
		 * AssociazioneRicevutePEC fall back to a default in the same case, but this one does not.
		 */
		public static AccountType valueOf(Integer value) {
			if (TIPO_EMAIL.equals(value)) return EMAIL;
			if (TIPO_PEC.equals(value)) return PEC;
			return null;
		}
		
		private Integer value;
		public Integer getValue() {
			return value;
		}
		
	}
	
	// protocollo inbound
	public static final Integer INBOUND_PROTOCOL_POP3 = 1;
	/**
	 * POP3 and SMTP both use the value 1, but each is compared only against its own field,
	 * inboundProtocol or outgoingProtocol.
	 */
	public static final Integer INBOUND_PROTOCOL_IMAP = 2;

	// protocollo outgoing
	public static final Integer OUTGOING_PROTOCOL_SMTP = 1;

	// lunghezza del campo POP3_PASSWORD sulla tabella
	private static final int POP3_PASSWORD_DBFIELD_LENGTH = 100;
	
	// lunghezza del campo IMAP_PASSWORD sulla tabella
	private static final int IMAP_PASSWORD_DBFIELD_LENGTH = 100;
	
	// lunghezza del campo SMTP_PASSWORD sulla tabella
	private static final int SMTP_PASSWORD_DBFIELD_LENGTH = 100;

	// FLAGS
	
	// rimuovi le email dal server di posta quando vengono linkate da un documento
	public static final int FLAG_REMOVE_FROM_MAIL_SERVER_AFTER_LINK = 1;

	// rimuovi le email dal server di posta dopo l'import di eml e allegati
	public static final int FLAG_REMOVE_FROM_MAIL_SERVER_AFTER_DOWNLOAD = 2;

	// rimuovi le email dal server di posta dopo l'import di eml e allegati (immediato)
	public static final int FLAG_REMOVE_FROM_MAIL_SERVER_AFTER_DOWNLOAD_IMMEDIATE = 4;

	// flag che indica che le passwords sono cifrate
	public static final int FLAG_ENCODED_PASSWORDS = 16;
	
	
	/**
	 * Raw account type code. validate reports an error when it is null, and beforeSaveServerSide
	 * uses it to decide whether tipoRicevutaPEC is kept.
	 */
	private Integer tipo;
	/**
	 * Raw PEC receipt type code. It may be null, and getTipoRicevutaPEC_ then reads it as BREVE.
	 */
	private Integer tipoRicevutaPEC;
	/**
	 * Raw PEC receipt association code. It may be null, and getAssociazioneRicevutePEC_ then reads
	 * it as TUTTE.
	 */
	private Integer associazioneRicevutePEC;
	private String des;
	private String emailAddress;
	private Integer inboundProtocol = INBOUND_PROTOCOL_POP3;  // inbound is optional; here we default it to POP3
	private Integer outgoingProtocol = OUTGOING_PROTOCOL_SMTP; // outgoing is optional; here we default it to SMTP
	private String pop3Server;
	private Integer pop3Port;
	/**
	 * The SSL, auth and STARTTLS switches start as FALSE rather than null, so the
	 * Boolean.TRUE.equals checks in validate treat an untouched account as having them off.
	 */
	private Boolean pop3Ssl = Boolean.FALSE;
	private String pop3User;
	private String pop3Password;
	private String pop3PatchProps;
	private String imapServer;
	private Integer imapPort;
	private Boolean imapSsl = Boolean.FALSE;
	private String imapUser;
	private String imapPassword;
	private String imapFolder;
	private String imapTrashFolder;
	private String imapPatchProps;
	private Integer inboundTimeoutSecs;
	private String smtpServer;
	private Integer smtpPort;
	private Boolean smtpSsl = Boolean.FALSE;
	private Boolean smtpAuth = Boolean.FALSE;
	private Boolean smtpStarttls = Boolean.FALSE;
	private String smtpUser;
	private String smtpPassword;
	private String smtpPatchProps;
	private Date dateLastUpdate;
	private Long idAcl;
	/**
	 * Bit word holding the FLAG_ constants 1, 2, 4 and 16. Each flag is read and written through
	 * MsgUtils.isFlag and MsgUtils.setFlag with its own bit value.
	 */
	private Integer flags;
	/**
	 * runAsUser and crontableRow are checked against each other in validate. The cron link is
	 * logged by computeLogRow as cronAppPrefix/cronJobName.
	 */
	private UtrDACUtentiruoli runAsUser;
	private String cronAppPrefix;
	private String cronJobName;
	private AutDACCrontable crontableRow;

	public Integer getTipo() {
		return tipo;
	}

	public void setTipo(Integer tipo) {
		this.tipo = tipo;
	}

	public Integer getTipoRicevutaPEC() {
		return tipoRicevutaPEC;
	}

	public void setTipoRicevutaPEC(Integer tipoRicevutaPEC) {
		this.tipoRicevutaPEC = tipoRicevutaPEC;
	}

	/**
	 * Never returns null, because TipoRicevutaPEC.valueOf(Integer) turns a null or unknown code
	 * into BREVE; for example a stored 7 reads as BREVE.
	 */
	public TipoRicevutaPEC getTipoRicevutaPEC_() {
		return TipoRicevutaPEC.valueOf(tipoRicevutaPEC);
	}

	/**
	 * Typed overload of the Integer setter. A null argument clears the stored code.
	 */
	public void setTipoRicevutaPEC(TipoRicevutaPEC value) {
		this.tipoRicevutaPEC = value != null ? value.getIntegerValue() : null;
	}
	
	public Integer getAssociazioneRicevutePEC() {
		return associazioneRicevutePEC;
	}

	public void setAssociazioneRicevutePEC(Integer associazioneRicevutePEC) {
		this.associazioneRicevutePEC = associazioneRicevutePEC;
	}

	/**
	 * Never returns null: a null code, or any code other than 0 and 1, reads as TUTTE.
	 */
	public AssociazioneRicevutePEC getAssociazioneRicevutePEC_() {
		return AssociazioneRicevutePEC.valueOf(associazioneRicevutePEC);
	}

	public void setAssociazioneRicevutePEC(AssociazioneRicevutePEC value) {
		this.associazioneRicevutePEC = value != null ? value.getIntegerValue() : null;
	}

	/**
	 * Returns null when tipo is null or is neither code, so callers must check the result before
	 * calling isEmail or isPEC.
	 */
	public AccountType getAccountType(){
		return AccountType.valueOf(tipo);
	}
	
	/**
	 * Stores the wrapped code. A null argument clears tipo, which validate then reports as
	 * missing.
	 */
	public void setAccountType(AccountType value){
		tipo = value != null ? value.getValue() : null;
	}
	
	public Integer getInboundProtocol() {
		return inboundProtocol;
	}

	public void setInboundProtocol(Integer inboundProtocol) {
		this.inboundProtocol = inboundProtocol;
	}

	/**
	 * Uses equals on the constant, so a null protocol is neither POP3 nor IMAP. isInboundAccount
	 * then reports false and validateIncomingOutgoing checks no inbound server.
	 */
	public boolean isInboundProtocolPOP3() {
		return INBOUND_PROTOCOL_POP3.equals(this.inboundProtocol);
	}

	public boolean isInboundProtocolIMAP() {
		return INBOUND_PROTOCOL_IMAP.equals(this.inboundProtocol);
	}

	public Integer getOutgoingProtocol() {
		return outgoingProtocol;
	}

	public void setOutgoingProtocol(Integer outgoingProtocol) {
		this.outgoingProtocol = outgoingProtocol;
	}

	/**
	 * Only the SMTP code exists for outgoing mail. isOutgoingAccount and validate look at
	 * smtpServer and not at this test.
	 */
	public boolean isOutgoingProtocolSMTP() {
		return OUTGOING_PROTOCOL_SMTP.equals(this.outgoingProtocol);
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getPop3Server() {
		return pop3Server;
	}

	public void setPop3Server(String pop3Server) {
		this.pop3Server = pop3Server;
	}

	public Integer getPop3Port() {
		return pop3Port;
	}

	public void setPop3Port(Integer pop3Port) {
		this.pop3Port = pop3Port;
	}

	/**
	 * Returns null rather than the text "null" when no port is set. The IMAP and SMTP variants
	 * behave the same way.
	 */
	public String getPop3PortAsString() {
		return this.pop3Port != null ? this.pop3Port.toString() : null;
	}

	public Boolean getPop3Ssl() {
		return pop3Ssl;
	}

	public void setPop3Ssl(Boolean pop3Ssl) {
		this.pop3Ssl = pop3Ssl;
	}

	public String getPop3User() {
		return pop3User;
	}

	public void setPop3User(String pop3User) {
		this.pop3User = pop3User;
	}

	public String getPop3Password() {
		return pop3Password;
	}

	public void setPop3Password(String pop3Password) {
		this.pop3Password = pop3Password;
	}

	/**
	 * Returns the fixed column length of 100 for the stored POP3 password. The IMAP and SMTP
	 * variants return the same figure.
	 */
	public int getPop3PasswordDBFieldLength() {
		return POP3_PASSWORD_DBFIELD_LENGTH;
	}
	
	public String getImapServer() {
		return imapServer;
	}

	public void setImapServer(String imapServer) {
		this.imapServer = imapServer;
	}

	public Integer getImapPort() {
		return imapPort;
	}

	public void setImapPort(Integer imapPort) {
		this.imapPort = imapPort;
	}

	public String getImapPortAsString() {
		return this.imapPort != null ? this.imapPort.toString() : null;
	}

	public Boolean getImapSsl() {
		return imapSsl;
	}

	public void setImapSsl(Boolean imapSsl) {
		this.imapSsl = imapSsl;
	}

	public String getImapUser() {
		return imapUser;
	}

	public void setImapUser(String imapUser) {
		this.imapUser = imapUser;
	}

	public String getImapPassword() {
		return imapPassword;
	}

	public void setImapPassword(String imapPassword) {
		this.imapPassword = imapPassword;
	}

	public int getImapPasswordDBFieldLength() {
		return IMAP_PASSWORD_DBFIELD_LENGTH;
	}
	
	public String getImapFolder() {
		return imapFolder;
	}

	public void setImapFolder(String imapFolder) {
		this.imapFolder = imapFolder;
	}

	public String getImapTrashFolder() {
		return imapTrashFolder;
	}

	public void setImapTrashFolder(String imapTrashFolder) {
		this.imapTrashFolder = imapTrashFolder;
	}

	public Integer getInboundTimeoutSecs() {
		return inboundTimeoutSecs;
	}

	public void setInboundTimeoutSecs(Integer inboundTimeoutSecs) {
		this.inboundTimeoutSecs = inboundTimeoutSecs;
	}

	public String getSmtpServer() {
		return smtpServer;
	}

	public void setSmtpServer(String smtpServer) {
		this.smtpServer = smtpServer;
	}

	public Integer getSmtpPort() {
		return smtpPort;
	}

	public void setSmtpPort(Integer smtpPort) {
		this.smtpPort = smtpPort;
	}
	
	public String getSmtpPortAsString() {
		return this.smtpPort != null ? this.smtpPort.toString() : null;
	}

	public Boolean getSmtpSsl() {
		return smtpSsl;
	}

	public void setSmtpSsl(Boolean smtpSsl) {
		this.smtpSsl = smtpSsl;
	}

	public Boolean getSmtpAuth() {
		return smtpAuth;
	}

	public void setSmtpAuth(Boolean smtpAuth) {
		this.smtpAuth = smtpAuth;
	}

	public Boolean getSmtpStarttls() {
		return smtpStarttls;
	}

	public void setSmtpStarttls(Boolean smtpStarttls) {
		this.smtpStarttls = smtpStarttls;
	}

	public String getPop3PatchProps() {
		return pop3PatchProps;
	}

	public void setPop3PatchProps(String pop3PatchProps) {
		this.pop3PatchProps = pop3PatchProps;
	}

	public String getImapPatchProps() {
		return imapPatchProps;
	}

	public void setImapPatchProps(String imapPatchProps) {
		this.imapPatchProps = imapPatchProps;
	}

	public String getSmtpPatchProps() {
		return smtpPatchProps;
	}

	public void setSmtpPatchProps(String smtpPatchProps) {
		this.smtpPatchProps = smtpPatchProps;
	}

	public String getSmtpUser() {
		return smtpUser;
	}

	public void setSmtpUser(String smtpUser) {
		this.smtpUser = smtpUser;
	}

	public String getSmtpPassword() {
		return smtpPassword;
	}

	public void setSmtpPassword(String smtpPassword) {
		this.smtpPassword = smtpPassword;
	}

	public int getSmtpPasswordDBFieldLength() {
		return SMTP_PASSWORD_DBFIELD_LENGTH;
	}
	
	public Date getDateLastUpdate() {
		return dateLastUpdate;
	}

	public void setDateLastUpdate(Date dateLastUpdate) {
		this.dateLastUpdate = dateLastUpdate;
	}

	public Long getIdAcl() {
		return idAcl;
	}

	public void setIdAcl(Long idAcl) {
		this.idAcl = idAcl;
	}
	
	public void sel4ToString() {}

	/**
	 * Falls back from the description to the bracketed address, then to a marker. A blank des with
	 * address a@b gives "[a@b]", and both blank gives "?!?".
	 */
	public String toString(){
		if (this.des != null && this.des.trim().length() > 0) return this.des;
		if (this.emailAddress != null && this.emailAddress.trim().length() > 0) 
			return "["+this.emailAddress+"]";
		return "?!?";
	}
	
	/**
	 * Collects errors and warnings after the base class checks. Errors cover a missing type, a
	 * missing description and a missing address when SMTP is set. Warnings cover PEC security
	 * settings and the cron or run-as pairing.
	 */
	public void validate() {
		super.validate();
		
		if (this.tipo == null) this.addErrorMessage("msgMissingTipo");
		
		// For PEC, only the SSL switch of the active inbound protocol is checked. Example: IMAP
		// with imapSsl false, smtpSsl true and smtpAuth false yields msgPECNeedsImapSSL and
		// msgPECNeedsSmtpAuth.
		if (TIPO_PEC.equals(this.tipo)) {
			if (this.isInboundProtocolPOP3() && !Boolean.TRUE.equals(this.getPop3Ssl()))
				this.addWarningMessage("msgPECNeedsPop3SSL");
			if (this.isInboundProtocolIMAP() && ! Boolean.TRUE.equals(this.getImapSsl()))
				this.addWarningMessage("msgPECNeedsImapSSL");
			if (!Boolean.TRUE.equals(this.getSmtpSsl()))
				this.addWarningMessage("msgPECNeedsSmtpSSL");
			if (!Boolean.TRUE.equals(this.getSmtpAuth()))
				this.addWarningMessage("msgPECNeedsSmtpAuth");
		}
		
		// A description made only of spaces counts as missing, matching the trim test in toString.
		if (this.des == null || this.des.trim().length() == 0)
			this.addErrorMessage("msgMissingDes");
			
		// An address is required only when an SMTP server is filled in. An account with no SMTP
		// server may leave emailAddress blank.
		if (this.smtpServer != null && this.smtpServer.trim().length() > 0 &&
			(this.emailAddress == null || this.emailAddress.trim().length() == 0))
			this.addErrorMessage("msgMissingEmailAddress");
		
		// A crontableRow marked deleted does not require a run-as user. Only a live row without
		// runAsUser is warned about.
		if (this.crontableRow != null && !this.crontableRow.isDeleted() && this.runAsUser == null)
			this.addWarningMessage("msgMissingRunAsUser");
		// The opposite case: a run-as user set with no scheduler row at all.
		if (this.crontableRow == null && this.runAsUser != null)
			this.addWarningMessage("msgMissingCrontableRow");
	}
	
	/**
	 * Runs the base-class save step first, then clears the PEC receipt type on any account whose
	 * tipo is not PEC, including a null tipo. associazioneRicevutePEC is left as it is.
	 */
	public void beforeSaveServerSide(AutCFGUserSession session) throws SagaException {
		super.beforeSaveServerSide(session);
		if (!TIPO_PEC.equals(this.tipo)) {
			this.tipoRicevutaPEC = null;
		}
	}

	/**
	 * Runs the full validate first, so its messages are included. It then adds missing-server
	 * errors only for the directions requested, checking the server of whichever inbound protocol
	 * is active.
	 */
	public void validateIncomingOutgoing(boolean incoming,boolean outgoing){
		validate();
		if (incoming){
			if (isInboundProtocolPOP3() && 
				(this.pop3Server == null || this.pop3Server.trim().length() == 0))
					this.addErrorMessage("msgMissingPop3Server");
			if (isInboundProtocolIMAP() &&
				(this.imapServer == null || imapServer.trim().length() == 0))
					this.addErrorMessage("msgMissingImapServer");
		}
		if (outgoing && 
			(this.smtpServer == null || this.smtpServer.trim().length() == 0))
				this.addErrorMessage("msgMissingSmtp3Server");
	}

	/**
	 * Home interface shared by all instances. It is passed back into inizializeEJB on each initEJB
	 * call so the base class can reuse it.
	 */
	private static MsgBLGEmailHome myHome = null;
	
	/**
	 * Obtains or reuses the home, then creates a fresh bean into the inherited myEJB field on
	 * every call.
	 */
	public void initEJB() throws RemoteException, CreateException  {
		myHome = (MsgBLGEmailHome)inizializeEJB(MsgBLGEmailHome.class,myHome);
		myEJB = myHome.create();
	}

	/**
	 * Reads through a new empty instance used only as the query object.
	 */
	public static MsgDACEmailAccounts readEmailAccount(Long pkid) {
		return readEmailAccount(null,pkid);
	}

	/**
	 * The qbe instance is the object on which read is called. The result is cast, so read must
	 * return this class for the given pkid.
	 */
	public static MsgDACEmailAccounts readEmailAccount(MsgDACEmailAccounts qbe, Long pkid) {
		if (qbe==null) qbe = new MsgDACEmailAccounts();
		return (MsgDACEmailAccounts)qbe.read(pkid);
	}

	/**
	 * Builds a new account form and lets the caller's parameters decide how it is shown with this
	 * account.
	 */
	public CdtDACPkBaseClass showDetails(CtlShowDetailsParams details){
		MsgFRMEmailAccounts frm = new MsgFRMEmailAccounts();
		return details.show(frm,this);
	}

	/**
	 * Shows description and address in the grid, with automatic column resizing. Eleven columns
	 * can be filtered on: description, address, and server, port and user for each of POP3, IMAP
	 * and SMTP.
	 */
	public SchSearchInfo getSearchInfo(){
		SchSearchInfo sinfo = new SchSearchInfo();
		sinfo.setAutoColumnsResize(true);
		sinfo.setViewColumns(new CtlGridColumnDescriptor[]{
			new CtlGridColumnDescriptor("Descrizione","des",200),
			new CtlGridColumnDescriptor("Email","emailAddress",100)
		});
		sinfo.setFilterColumns(new CtlGridColumnDescriptor[]{
				new CtlGridColumnDescriptor("Descrizione","des",200),
				new CtlGridColumnDescriptor("Email","emailAddress",100),
				new CtlGridColumnDescriptor("Server POP3","pop3Server",10),
				new CtlGridColumnDescriptor("Porta POP3","pop3Port",10),
				new CtlGridColumnDescriptor("Utente POP3","pop3User",10),
				new CtlGridColumnDescriptor("Server IMAP","imapServer",10),
				new CtlGridColumnDescriptor("Porta IMAP","imapPort",10),
				new CtlGridColumnDescriptor("Utente IMAP","imapUser",10),
				new CtlGridColumnDescriptor("Server SMTP","smtpServer",10),
				new CtlGridColumnDescriptor("Porta SMTP","smtpPort",10),
				new CtlGridColumnDescriptor("Utente SMTP","smtpUser",10)
		});
		return sinfo;
	}

	/**
	 * Children are always loaded by an explicit loadChildren call, never deferred.
	 */
	public boolean isDeferredLoaded(){
		return false;
	}
	
	/**
	 * Loads this account's top-level folders, ordered by ordine then des in the query, and then
	 * re-sorts them in memory. The owner node's wait cursor is switched on for the duration.
	 */
	public List loadChildren() {
		try {
			getOwnerNode().setWaitCursor(true);
			// The query result is copied into a new ArrayList, so the in-place sort below never
			// touches the list held by the collection returned from readCollection.
			List figli = new ArrayList(readCollection(
				"from MsgDACEmailFolders f where f.folderPadre is null and f.emailAccount = ? " +
				"order by f.ordine, f.des",new Object[]{getPkid()}
			).getList());
			// imposta un ordinamento particolare nelle cartelle mandando in alto quelle standard
			Collections.sort(figli,new Comparator() {
				// Folders with a null folder code go after those with a code. Coded ones are
				// ranked by their position in the fixed list (inbox first, trash last).
				// Collections.sort is stable, so ties keep the ordine and des order from the
				// query.
				public int compare(Object first, Object second) {
					MsgDACEmailFolders folderA = (MsgDACEmailFolders)first;
					MsgDACEmailFolders folderB = (MsgDACEmailFolders)second;
					// Two uncoded folders compare equal and keep their query order.
					if (folderA.getFolder() == null && folderB.getFolder() == null) return 0;
					if (folderA.getFolder() == null && folderB.getFolder() != null) return 1;
					if (folderA.getFolder() != null && folderB.getFolder() == null) return -1;
					List folders = 
						Arrays.asList(new String[]{
							"inbox",
							"drafts",
							"outbox",
							"sent",
							"rejects",
							"archive",
							"trash"
						});
					// indexOf uses equals, so the codes must match exactly in lower case to get
					// their list position.
					int idxA = folders.indexOf(folderA.getFolder());
					int idxB = folders.indexOf(folderB.getFolder());
					if(idxA == idxB) return 0;
					if (idxA < idxB) return -1; else return 1;
				}
			});
			return figli;
		} 
		finally {
			// Runs even when the query fails, so an exception never leaves the node stuck with the
			// wait cursor.
			getOwnerNode().setWaitCursor(false);
		}
	}
	
	/**
	 * Returns the same inbox icon whatever iconType is asked for.
	 */
	public Icon getIcon(int iconType) {
		return WkfIndexedIcons.inBox;
	}

	public Icon getIcon() {
		return getTipoIcon(this.tipo);
	}

	/**
	 * Plain email and PEC each get their own closed-mail icon. A null or unknown type gets no
	 * icon.
	 */
	public static Icon getTipoIcon(Integer tipo){
		if (TIPO_EMAIL.equals(tipo)) return MsgImages.mailClosed;
		if (TIPO_PEC.equals(tipo)) return MsgImages.mailClosedCertificate;
		return null;
	}
	
	private static CtlComboBoxElement[] TIPO_COMBOVALUES;
	
	/**
	 * Built on the first call and then reused by every later caller. The labels are localized
	 * once, at that moment.
	 */
	public static CtlComboBoxElement[] getTipoComboValues(){
		if (TIPO_COMBOVALUES == null){
			LocLocalizator loc  = new LocLocalizator(MsgDACEmailAccounts.class);
			// The casts to ImageIcon depend on getTipoIcon returning ImageIcon instances for both
			// codes.
			TIPO_COMBOVALUES = 
				new CtlComboBoxElement[]{
					new CtlComboBoxObject(TIPO_EMAIL,loc.get("accountType_EMAIL"),(ImageIcon)MsgDACEmailAccounts.getTipoIcon(TIPO_EMAIL)),
					new CtlComboBoxObject(TIPO_PEC,loc.get("accountType_PEC"),(ImageIcon)MsgDACEmailAccounts.getTipoIcon(TIPO_PEC)),
				};
		}
		return TIPO_COMBOVALUES;
	}
	
	private static CtlComboBoxElement[] TIPO_RICEVUTA_PEC_STRING_COMBO_VALUES;

	/**
	 * Values are the string codes of TipoRicevutaPEC. The tooltips set below are addressed by
	 * array index, so the three entries must keep this order.
	 */
	public static CtlComboBoxElement[] getTipoRicevutaPECStringComboValues(){
		if (TIPO_RICEVUTA_PEC_STRING_COMBO_VALUES == null){
			LocLocalizator loc  = new LocLocalizator(MsgDACEmailAccounts.class);
			TIPO_RICEVUTA_PEC_STRING_COMBO_VALUES = 
				new CtlComboBoxElement[]{
					new CtlComboBoxObject(
							TipoRicevutaPEC.SINTETICA.getStringValue(),
							loc.get("tipoRicevutaPEC_sintetica"), MsgImages.fingerprint),
					new CtlComboBoxObject(
							TipoRicevutaPEC.BREVE.getStringValue(),
							loc.get("tipoRicevutaPEC_breve"), MsgImages.PECDocument),
					new CtlComboBoxObject(
							TipoRicevutaPEC.COMPLETA.getStringValue(),
							loc.get("tipoRicevutaPEC_completa"), MsgImages.weight),
				};
			((CtlComboBoxObject)TIPO_RICEVUTA_PEC_STRING_COMBO_VALUES[0]).setTooltipValue(loc.get("tipoRicevutaPEC_sintetica_tooltip"));
			((CtlComboBoxObject)TIPO_RICEVUTA_PEC_STRING_COMBO_VALUES[1]).setTooltipValue(loc.get("tipoRicevutaPEC_breve_tooltip"));
			((CtlComboBoxObject)TIPO_RICEVUTA_PEC_STRING_COMBO_VALUES[2]).setTooltipValue(loc.get("tipoRicevutaPEC_completa_tooltip"));
		}
		return TIPO_RICEVUTA_PEC_STRING_COMBO_VALUES;
	}
	
	private static CtlComboBoxElement[] TIPO_RICEVUTA_PEC_NULLABILE_INTEGER_COMBO_VALUES;

	/**
	 * Same three choices as the string list but keyed by the integer codes, with a leading null
	 * entry labelled as default. Since a null code reads as BREVE in getTipoRicevutaPEC_, choosing
	 * that entry means BREVE. Tooltip indexes 0 to 3 follow the array order.
	 */
	public static CtlComboBoxElement[] getTipoRicevutaPECNullabileIntegerComboValues(){
		if (TIPO_RICEVUTA_PEC_NULLABILE_INTEGER_COMBO_VALUES == null){
			LocLocalizator loc  = new LocLocalizator(MsgDACEmailAccounts.class);
			TIPO_RICEVUTA_PEC_NULLABILE_INTEGER_COMBO_VALUES = 
				new CtlComboBoxElement[]{
					new CtlComboBoxObject(null, loc.get("tipoRicevutaPEC_default")),
					new CtlComboBoxObject(
							TipoRicevutaPEC.SINTETICA.getIntegerValue(),
							loc.get("tipoRicevutaPEC_sintetica"), MsgImages.fingerprint),
					new CtlComboBoxObject(
							TipoRicevutaPEC.BREVE.getIntegerValue(), 
							loc.get("tipoRicevutaPEC_breve"), MsgImages.PECDocument),
					new CtlComboBoxObject(
							TipoRicevutaPEC.COMPLETA.getIntegerValue(),
							loc.get("tipoRicevutaPEC_completa"), MsgImages.weight),
				};
			((CtlComboBoxObject)TIPO_RICEVUTA_PEC_NULLABILE_INTEGER_COMBO_VALUES[0]).setTooltipValue(loc.get("tipoRicevutaPEC_default_tooltip"));
			((CtlComboBoxObject)TIPO_RICEVUTA_PEC_NULLABILE_INTEGER_COMBO_VALUES[1]).setTooltipValue(loc.get("tipoRicevutaPEC_sintetica_tooltip"));
			((CtlComboBoxObject)TIPO_RICEVUTA_PEC_NULLABILE_INTEGER_COMBO_VALUES[2]).setTooltipValue(loc.get("tipoRicevutaPEC_breve_tooltip"));
			((CtlComboBoxObject)TIPO_RICEVUTA_PEC_NULLABILE_INTEGER_COMBO_VALUES[3]).setTooltipValue(loc.get("tipoRicevutaPEC_completa_tooltip"));
		}
		return TIPO_RICEVUTA_PEC_NULLABILE_INTEGER_COMBO_VALUES;
	}
	
	private static CtlComboBoxElement[] ASSOCIAZIONE_RICEVUTE_PEC_NULLABILE_INTEGER_COMBO_VALUES;

	/**
	 * Nullable choice list for the receipt association, keyed by the integer codes 3, 1 and 0. The
	 * leading null entry reads as TUTTE through getAssociazioneRicevutePEC_. Tooltips are set by
	 * index, so the entry order matters.
	 */
	public static CtlComboBoxElement[] getAssociazioneRicevutePECNullabileIntegerComboValues(){
		if (ASSOCIAZIONE_RICEVUTE_PEC_NULLABILE_INTEGER_COMBO_VALUES == null){
			LocLocalizator loc  = new LocLocalizator(MsgDACEmailAccounts.class);
			ASSOCIAZIONE_RICEVUTE_PEC_NULLABILE_INTEGER_COMBO_VALUES = 
				new CtlComboBoxElement[]{
					new CtlComboBoxObject(null, loc.get("associazioneoRicevutePEC_default")),
					new CtlComboBoxObject(
							AssociazioneRicevutePEC.TUTTE.getIntegerValue(),
							loc.get("associazioneoRicevutePEC_tutte"), CmnImages.BallYellow),
					new CtlComboBoxObject(
							AssociazioneRicevutePEC.ULTIMO_SCARICO.getIntegerValue(),
							loc.get("associazioneoRicevutePEC_ultimoScarico"), CmnImages.BallGreen),
					new CtlComboBoxObject(
							AssociazioneRicevutePEC.NESSUNA.getIntegerValue(),
							loc.get("associazioneoRicevutePEC_nessuna"), CmnImages.BallRed),
				};
			((CtlComboBoxObject)ASSOCIAZIONE_RICEVUTE_PEC_NULLABILE_INTEGER_COMBO_VALUES[0]).setTooltipValue(loc.get("associazioneoRicevutePEC_default_tooltip"));
			((CtlComboBoxObject)ASSOCIAZIONE_RICEVUTE_PEC_NULLABILE_INTEGER_COMBO_VALUES[1]).setTooltipValue(loc.get("associazioneoRicevutePEC_tutte_tooltip"));
			((CtlComboBoxObject)ASSOCIAZIONE_RICEVUTE_PEC_NULLABILE_INTEGER_COMBO_VALUES[2]).setTooltipValue(loc.get("associazioneoRicevutePEC_ultimoScarico_tooltip"));
			((CtlComboBoxObject)ASSOCIAZIONE_RICEVUTE_PEC_NULLABILE_INTEGER_COMBO_VALUES[3]).setTooltipValue(loc.get("associazioneoRicevutePEC_nessuna_tooltip"));
		}
		return ASSOCIAZIONE_RICEVUTE_PEC_NULLABILE_INTEGER_COMBO_VALUES;
	}
	
	/**
	 * Admin-only context menu. Non-admins get no popup at all. Each popup action carries a key
	 * string that is returned when it is chosen.
	 */
	public void onMouseRightClick() {
		if (!MsgPermissions.isAdmin()) return;
		CtlPopupMenu popup = new CtlPopupMenu();
		// The folder-admin permission is read from the tree's context. A missing value is treated
		// as no permission, so the new-folder item is hidden.
		Boolean userHasFoldersAdminPermission = (Boolean)getOwnerNode().getContextValue("userHasFoldersAdminPermission");
		if (userHasFoldersAdminPermission != null && userHasFoldersAdminPermission.booleanValue()){
			popup.add(new CtlPopupMenuAction("Nuova cartella...",DocImages.FolderNew,"new_folder"));
			popup.addSeparator();
		}
		popup.add(new CtlPopupMenuAction("Propriet\u00E0 Casella di Posta",CmnImages.Ingranaggi,"manage"));
		// Blocks until the menu closes. A null result means nothing was chosen, and the method
		// returns before touching the parent frame.
		Object result = popup.popup();
		if (result == null) return;
		BsfFRMBaseInternalFrame parent = getOwnerNode().getParentBaseFrame();
		// Opens this account's form in edit mode, loaded by pkid rather than from this in-memory
		// copy.
		if ("manage".equals(result)) {
			MsgFRMEmailAccounts frm = new MsgFRMEmailAccounts();
			frm.loadDataSource(getPkid());
			frm.setEditMode(true);
			parent.openForm(frm);
		}
		else if ("new_folder".equals(result)){
			// The tree is refreshed only when a folder was actually created. A null result, such
			// as a cancelled dialog, leaves the tree as it is.
			MsgDACEmailFolders folder = MsgFRMEmailClient.createNewFolder(parent,this,null);
			if (folder!=null) getOwnerNode().refreshChildren();
		}
		else if ("refresh".equals(result)){
			try {
				parent.setWaitCursor(true);
				getOwnerNode().refreshChildren();
				getOwnerNode().expand();
			} 
			finally {
				parent.setWaitCursor(false);
			}
		}
	}
	
	/**
	 * True only when the active inbound protocol has a non-blank server. A POP3 account with only
	 * imapServer filled in is not inbound.
	 */
	public boolean isInboundAccount(){
		return (this.isInboundProtocolPOP3() && this.pop3Server != null && this.pop3Server.trim().length() > 0) ||
				(this.isInboundProtocolIMAP() && this.imapServer != null && this.imapServer.trim().length() > 0);
	}

	/**
	 * Depends only on a non-blank SMTP server; outgoingProtocol is not checked.
	 */
	public boolean isOutgoingAccount(){
		return (this.smtpServer != null && this.smtpServer.trim().length() > 0);
	}

	/**
	 * Reduces the three removal flags to one code, checked in the order link, download, then
	 * immediate. If more than one is set, the first in that order wins. If none is set, the result
	 * is null.
	 */
	public Integer getServerRemovalFlags(){
		if (this.isRemoveFromMailServerAfterLink()) return Integer.valueOf(MsgDACEmailAccounts.FLAG_REMOVE_FROM_MAIL_SERVER_AFTER_LINK);
		if (this.isRemoveFromMailServerAfterDownload()) return Integer.valueOf(MsgDACEmailAccounts.FLAG_REMOVE_FROM_MAIL_SERVER_AFTER_DOWNLOAD);
		if (this.isRemoveFromMailServerAfterDownloadImmediate()) return Integer.valueOf(MsgDACEmailAccounts.FLAG_REMOVE_FROM_MAIL_SERVER_AFTER_DOWNLOAD_IMMEDIATE);
		return null;
	}
	
	/**
	 * Clears all three removal flags before setting at most one, so they act as a single choice.
	 * Null, or any value other than 1, 2 or 4, leaves all three off, and FLAG_ENCODED_PASSWORDS is
	 * never touched here.
	 */
	public void setServerRemovalFlags(Integer value){
		this.setRemoveFromMailServerAfterLink(false);
		this.setRemoveFromMailServerAfterDownload(false);
		this.setRemoveFromMailServerAfterDownloadImmediate(false);
		if (value != null){
			if (value.intValue() == MsgDACEmailAccounts.FLAG_REMOVE_FROM_MAIL_SERVER_AFTER_LINK){
				this.setRemoveFromMailServerAfterLink(true);
			}
			else if (value.intValue() == MsgDACEmailAccounts.FLAG_REMOVE_FROM_MAIL_SERVER_AFTER_DOWNLOAD){
				this.setRemoveFromMailServerAfterDownload(true);
			}
			else if (value.intValue() == MsgDACEmailAccounts.FLAG_REMOVE_FROM_MAIL_SERVER_AFTER_DOWNLOAD_IMMEDIATE){
				this.setRemoveFromMailServerAfterDownloadImmediate(true);
			}
		}
	}
	
	public Integer getFlags() {
		return flags;
	}

	public void setFlags(Integer flags) {
		this.flags = flags;
	}

	/**
	 * Each is/set pair reads or writes a single bit of flags through MsgUtils with that flag's
	 * constant.
	 */
	public boolean isRemoveFromMailServerAfterLink(){
		return MsgUtils.isFlag(this.flags,MsgDACEmailAccounts.FLAG_REMOVE_FROM_MAIL_SERVER_AFTER_LINK);
	}
	
	public void setRemoveFromMailServerAfterLink(boolean value){
		this.flags = MsgUtils.setFlag(this.flags,MsgDACEmailAccounts.FLAG_REMOVE_FROM_MAIL_SERVER_AFTER_LINK,value);
	}
	
	public boolean isRemoveFromMailServerAfterDownload(){
		return MsgUtils.isFlag(this.flags,MsgDACEmailAccounts.FLAG_REMOVE_FROM_MAIL_SERVER_AFTER_DOWNLOAD);
	}
	
	public void setRemoveFromMailServerAfterDownload(boolean value){
		this.flags = MsgUtils.setFlag(this.flags,MsgDACEmailAccounts.FLAG_REMOVE_FROM_MAIL_SERVER_AFTER_DOWNLOAD,value);
	}

	public boolean isRemoveFromMailServerAfterDownloadImmediate(){
		return MsgUtils.isFlag(this.flags,MsgDACEmailAccounts.FLAG_REMOVE_FROM_MAIL_SERVER_AFTER_DOWNLOAD_IMMEDIATE);
	}
	
	public void setRemoveFromMailServerAfterDownloadImmediate(boolean value){
		this.flags = MsgUtils.setFlag(this.flags,MsgDACEmailAccounts.FLAG_REMOVE_FROM_MAIL_SERVER_AFTER_DOWNLOAD_IMMEDIATE,value);
	}
	
	/**
	 * Stored in the same flags word as the removal options. setServerRemovalFlags changes only the
	 * three removal bits, so this flag is not reset by it.
	 */
	public boolean isEncodedPasswords(){
		return MsgUtils.isFlag(this.flags,MsgDACEmailAccounts.FLAG_ENCODED_PASSWORDS);
	}
	
	public void setEncodedPasswords(boolean value){
		this.flags = MsgUtils.setFlag(this.flags,MsgDACEmailAccounts.FLAG_ENCODED_PASSWORDS,value);
	}
	
	public String getCronAppPrefix() {
		return cronAppPrefix;
	}

	public void setCronAppPrefix(String cronAppPrefix) {
		this.cronAppPrefix = cronAppPrefix;
	}

	public String getCronJobName() {
		return cronJobName;
	}

	public void setCronJobName(String cronJobName) {
		this.cronJobName = cronJobName;
	}

	public AutDACCrontable getCrontableRow() {
		return crontableRow;
	}

	public void setCrontableRow(AutDACCrontable crontableRow) {
		this.crontableRow = crontableRow;
	}
	
	public UtrDACUtentiruoli getRunAsUser() {
		return runAsUser;
	}

	public void setRunAsUser(UtrDACUtentiruoli runAsUser) {
		this.runAsUser = runAsUser;
	}

	public void selRunAsUser() {this.addRequestedDetail("runAsUser");}
	
	/**
	 * Receipt type with three shared instances, coded 1, 2 and 3. Every conversion from an unknown
	 * or missing code or string falls back to BREVE.
	 */
	public static class TipoRicevutaPEC implements Serializable {
	
		private static final int I_SINTETICA = 1;
		private static final int I_BREVE = 2;
		private static final int I_COMPLETA = 3;
		
		public static final TipoRicevutaPEC SINTETICA = new TipoRicevutaPEC(I_SINTETICA);
		public static final TipoRicevutaPEC BREVE = new TipoRicevutaPEC(I_BREVE);
		public static final TipoRicevutaPEC COMPLETA = new TipoRicevutaPEC(I_COMPLETA);
		
		private int value;
		private TipoRicevutaPEC(int value){this.value = value;}
		
		/**
		 * Compares codes, not identity, so deserialized copies still answer correctly.
		 */
		public boolean isSintetica(){ return this.value == SINTETICA.value; }
		public boolean isBreve(){ return this.value == BREVE.value; }
		public boolean isCompleta(){ return this.value == COMPLETA.value; }
		
		public boolean equals(Object o){
			if (o == null) return false;
			if (o == this) return true;
			if (! (o instanceof TipoRicevutaPEC)) return false;
			return ((TipoRicevutaPEC)o).value == this.value;
		}
		/**
		 * Uses the code itself as the hash, which agrees with equals.
		 */
		public int hashCode(){ return this.value;}
		
		/**
		 * Any code outside 1 and 3 yields "breve". With the private constructor, only the three
		 * constants can exist here.
		 */
		public String getStringValue(){ 
			switch(this.value){
				case I_SINTETICA: return "sintetica";
				case I_COMPLETA: return "completa";
				case I_BREVE:
				default: return "breve";
			}
		}
		public int getValue() { return value; }
		public Integer getIntegerValue() { return value; }
		
		/**
		 * Matching is exact and case-sensitive. "Sintetica", null and any other text all give
		 * BREVE.
		 */
		public static TipoRicevutaPEC valueOf(String value){
			if ("sintetica".equals(value)) return SINTETICA;
			if ("completa".equals(value)) return COMPLETA;
			return BREVE; // default
		}
		/**
		 * Example: 2 gives BREVE, and so do 0 or 99, through the shared default branch.
		 */
		public static TipoRicevutaPEC valueOf(int value){
			switch(value){
				case I_SINTETICA: return SINTETICA;
				case I_COMPLETA: return COMPLETA;
				case I_BREVE:
				default: return BREVE;
			}
		}
		/**
		 * Null maps to BREVE before unboxing, so a null column value never throws here.
		 */
		public static TipoRicevutaPEC valueOf(Integer value){
			if (value == null) return BREVE; // default
			return valueOf(value.intValue());
		}
		
	}

	/**
	 * Receipt association with codes 0, 1 and 3; no instance uses code 2. Unknown or missing codes
	 * and strings fall back to TUTTE.
	 */
	public static class AssociazioneRicevutePEC implements Serializable {
		
		private static final int I_NESSUNA = 0; // nessuna associazione
		private static final int I_ULTIMO_SCARICO = 1; // associa solo l'ultima ricevuta scaricata
		private static final int I_TUTTE = 3; // associa tutte le ricevute
		
		/**
		 * The three shared instances are the only ones the private constructor allows. equals and
		 * hashCode compare codes, so deserialized copies match these constants.
		 */
		public static final AssociazioneRicevutePEC NESSUNA = new AssociazioneRicevutePEC(I_NESSUNA);
		public static final AssociazioneRicevutePEC ULTIMO_SCARICO = new AssociazioneRicevutePEC(I_ULTIMO_SCARICO);
		public static final AssociazioneRicevutePEC TUTTE = new AssociazioneRicevutePEC(I_TUTTE);
		
		private int value;
		private AssociazioneRicevutePEC(int value){this.value = value;}
		
		public boolean isNessuna(){ return this.value == NESSUNA.value; }
		public boolean isUltimoScarico(){ return this.value == ULTIMO_SCARICO.value; }
		public boolean isTutte(){ return this.value == TUTTE.value; }
		
		public boolean equals(Object o){
			if (o == null) return false;
			if (o == this) return true;
			if (! (o instanceof AssociazioneRicevutePEC)) return false;
			return ((AssociazioneRicevutePEC)o).value == this.value;
		}
		public int hashCode(){ return this.value;}
		
		/**
		 * Any code other than 0 and 1 yields "tutte".
		 */
		public String getStringValue(){ 
			switch(this.value){
				case I_NESSUNA: return "nessuna";
				case I_ULTIMO_SCARICO: return "ultimo_scarico";
				case I_TUTTE:
				default: return "tutte";
			}
		}
		public int getValue() { return value; }
		public Integer getIntegerValue() { return value; }
		
		/**
		 * Exact, case-sensitive match on "nessuna" and "ultimo_scarico". Anything else, including
		 * null, gives TUTTE.
		 */
		public static AssociazioneRicevutePEC valueOf(String value){
			if ("nessuna".equals(value)) return NESSUNA;
			if ("ultimo_scarico".equals(value)) return ULTIMO_SCARICO;
			return TUTTE; // default
		}
		/**
		 * Example: 2 has no case of its own and gives TUTTE through the default branch.
		 */
		public static AssociazioneRicevutePEC valueOf(int value){
			switch(value){
				case I_NESSUNA: return NESSUNA;
				case I_ULTIMO_SCARICO: return ULTIMO_SCARICO;
				case I_TUTTE:
				default: return TUTTE;
			}
		}
		/**
		 * Null is mapped to TUTTE before unboxing.
		 */
		public static AssociazioneRicevutePEC valueOf(Integer value){
			if (value == null) return TUTTE; // default
			return valueOf(value.intValue());
		}
		
	}
	
	/**
	 * The Clean, Check, EncodeNeeded and CheckNeeded companions of each password are plain
	 * properties with defaults of null and false. computeLogRow leaves them out, so changing them
	 * produces no audit row.
	 */
	private String pop3PasswordClean;
	private String pop3PasswordCheck;
	private boolean pop3PasswordEncodeNeeded = false;
	private boolean pop3PasswordCheckNeeded = false;
	
	private String imapPasswordClean;
	private String imapPasswordCheck;
	private boolean imapPasswordEncodeNeeded = false;
	private boolean imapPasswordCheckNeeded = false;
	
	private String smtpPasswordClean;
	private String smtpPasswordCheck;
	private boolean smtpPasswordEncodeNeeded = false;
	private boolean smtpPasswordCheckNeeded = false;

	public String getPop3PasswordClean() {
		return pop3PasswordClean;
	}
	
	public void setPop3PasswordClean(String pop3PasswordDecoded) {
		this.pop3PasswordClean = pop3PasswordDecoded;
	}

	public String getPop3PasswordCheck() {
		return pop3PasswordCheck;
	}

	public void setPop3PasswordCheck(String pop3PasswordCheck) {
		this.pop3PasswordCheck = pop3PasswordCheck;
	}

	public boolean isPop3PasswordEncodeNeeded() {
		return pop3PasswordEncodeNeeded;
	}

	public void setPop3PasswordEncodeNeeded(boolean pop3PasswordEncodeNeeded) {
		this.pop3PasswordEncodeNeeded = pop3PasswordEncodeNeeded;
	}

	public boolean isPop3PasswordCheckNeeded() {
		return pop3PasswordCheckNeeded;
	}

	public void setPop3PasswordCheckNeeded(boolean pop3PasswordCheckNeeded) {
		this.pop3PasswordCheckNeeded = pop3PasswordCheckNeeded;
	}

	public String getImapPasswordClean() {
		return imapPasswordClean;
	}

	public void setImapPasswordClean(String imapPasswordDecoded) {
		this.imapPasswordClean = imapPasswordDecoded;
	}

	public String getImapPasswordCheck() {
		return imapPasswordCheck;
	}

	public void setImapPasswordCheck(String imapPasswordCheck) {
		this.imapPasswordCheck = imapPasswordCheck;
	}

	public boolean isImapPasswordEncodeNeeded() {
		return imapPasswordEncodeNeeded;
	}

	public void setImapPasswordEncodeNeeded(boolean imapPasswordEncodeNeeded) {
		this.imapPasswordEncodeNeeded = imapPasswordEncodeNeeded;
	}

	public boolean isImapPasswordCheckNeeded() {
		return imapPasswordCheckNeeded;
	}

	public void setImapPasswordCheckNeeded(boolean imapPasswordCheckNeeded) {
		this.imapPasswordCheckNeeded = imapPasswordCheckNeeded;
	}

	public String getSmtpPasswordClean() {
		return smtpPasswordClean;
	}

	public void setSmtpPasswordClean(String smtpPasswordDecoded) {
		this.smtpPasswordClean = smtpPasswordDecoded;
	}

	public String getSmtpPasswordCheck() {
		return smtpPasswordCheck;
	}

	public void setSmtpPasswordCheck(String smtpPasswordCheck) {
		this.smtpPasswordCheck = smtpPasswordCheck;
	}

	public boolean isSmtpPasswordEncodeNeeded() {
		return smtpPasswordEncodeNeeded;
	}

	public void setSmtpPasswordEncodeNeeded(boolean smtpPasswordEncodeNeeded) {
		this.smtpPasswordEncodeNeeded = smtpPasswordEncodeNeeded;
	}

	public boolean isSmtpPasswordCheckNeeded() {
		return smtpPasswordCheckNeeded;
	}

	public void setSmtpPasswordCheckNeeded(boolean smtpPasswordCheckNeeded) {
		this.smtpPasswordCheckNeeded = smtpPasswordCheckNeeded;
	}

	/* 
	 * LOG DI SISTEMA
	 */

	public CmnEventLoggerWrapper computeLogRow(MsgDACEmailAccounts oldDAC, boolean isDelete){
		
		// Audit header common to all three operations: application prefix msg, this class name,
		// the description and this pkid as the object id.
		CmnEventLoggerWrapper result = 
			new CmnEventLoggerWrapper()
			.setAppPrefix("msg")
			.setClasseOggetto(MsgDACEmailAccounts.class.getName())
			.setDescrizioneOperazione("Account: "+getDes())
			.setIdOggetto(this.getPkid());
		
		// Collects one text row per logged change, or a single summary row. The rows are joined
		// into the record's current description.
		ArrayList rows = new ArrayList();
		
		MsgDACEmailAccounts prevDAC = null, nextDAC = null;
		// The operation is chosen from the arguments. isDelete wins over oldDAC, a non-null oldDAC
		// means update, and neither means insert. For a delete, this object is the old side and
		// the new side is empty.
		if (isDelete){
			result.setCodOperazione(CmnEventLoggerWrapper._OPERAZIONI_DELETE);
			rows.add("I campi valorizzati erano");
			prevDAC = this;
			nextDAC = null;
		}
		else if (oldDAC != null){
			result.setCodOperazione(CmnEventLoggerWrapper._OPERAZIONI_UPDATE);
			prevDAC = oldDAC;
			nextDAC = this;
		}
		else{
			// For insert, the summary row is added here and fieldLog returns before adding
			// per-field rows, so an insert is recorded as "[Account creato]".
			result.setCodOperazione(CmnEventLoggerWrapper._OPERAZIONI_INSERT);
			rows.add("Account creato");
			prevDAC = null;
			nextDAC = this;
		}
		
		// aggiungi le righe per ogni campo modificato... (vedere che per la pkid viene usato il getPkid())
		fieldLog(result.getCodOperazione(),"tipo",prevDAC != null ? prevDAC.tipo : null,nextDAC != null ? nextDAC.tipo : null,rows);
		fieldLog(result.getCodOperazione(),"tipoRicevutaPEC",prevDAC != null ? prevDAC.tipoRicevutaPEC : null,nextDAC != null ? nextDAC.tipoRicevutaPEC : null,rows);
		fieldLog(result.getCodOperazione(),"des",prevDAC != null ? prevDAC.des : null,nextDAC != null ? nextDAC.des : null,rows);
		fieldLog(result.getCodOperazione(),"emailAddress",prevDAC != null ? prevDAC.emailAddress : null,nextDAC != null ? nextDAC.emailAddress : null,rows);
		fieldLog(result.getCodOperazione(),"inboundProtocol",prevDAC != null ? prevDAC.inboundProtocol : null,nextDAC != null ? nextDAC.inboundProtocol : null,rows);
		fieldLog(result.getCodOperazione(),"outgoingProtocol",prevDAC != null ? prevDAC.outgoingProtocol : null,nextDAC != null ? nextDAC.outgoingProtocol: null,rows);
		fieldLog(result.getCodOperazione(),"pop3Server",prevDAC != null ? prevDAC.pop3Server : null,nextDAC != null ? nextDAC.pop3Server : null,rows);
		fieldLog(result.getCodOperazione(),"pop3Port",prevDAC != null ? prevDAC.pop3Port : null,nextDAC != null ? nextDAC.pop3Port : null,rows);
		fieldLog(result.getCodOperazione(),"pop3Ssl",prevDAC != null ? prevDAC.pop3Ssl : null,nextDAC != null ? nextDAC.pop3Ssl : null,rows);
		fieldLog(result.getCodOperazione(),"pop3User",prevDAC != null ? prevDAC.pop3User : null,nextDAC != null ? nextDAC.pop3User : null,rows);
		// Passwords take the masked overload, so their values never appear in the record: an
		// update shows "pop3Password:(MODIFICATO)" and a delete shows "*****".
		fieldLog(result.getCodOperazione(),"pop3Password",prevDAC != null ? prevDAC.pop3Password : null,nextDAC != null ? nextDAC.pop3Password : null,true,rows);
		fieldLog(result.getCodOperazione(),"imapServer",prevDAC != null ? prevDAC.imapServer : null,nextDAC != null ? nextDAC.imapServer : null,rows);
		fieldLog(result.getCodOperazione(),"imapPort",prevDAC != null ? prevDAC.imapPort : null,nextDAC != null ? nextDAC.imapPort : null,rows);
		fieldLog(result.getCodOperazione(),"imapSsl",prevDAC != null ? prevDAC.imapSsl : null,nextDAC != null ? nextDAC.imapSsl : null,rows);
		fieldLog(result.getCodOperazione(),"imapUser",prevDAC != null ? prevDAC.imapUser : null,nextDAC != null ? nextDAC.imapUser : null,rows);
		fieldLog(result.getCodOperazione(),"imapPassword",prevDAC != null ? prevDAC.imapPassword : null,nextDAC != null ? nextDAC.imapPassword : null,true,rows);
		fieldLog(result.getCodOperazione(),"imapFolder",prevDAC != null ? prevDAC.imapFolder : null,nextDAC != null ? nextDAC.imapFolder : null,rows);
		fieldLog(result.getCodOperazione(),"imapTrashFolder",prevDAC != null ? prevDAC.imapTrashFolder : null,nextDAC != null ? nextDAC.imapTrashFolder : null,rows);
		fieldLog(result.getCodOperazione(),"inboundTimeoutSecs",prevDAC != null ? prevDAC.inboundTimeoutSecs : null,nextDAC != null ? nextDAC.inboundTimeoutSecs: null,rows);
		fieldLog(result.getCodOperazione(),"smtpServer",prevDAC != null ? prevDAC.smtpServer : null,nextDAC != null ? nextDAC.smtpServer : null,rows);
		fieldLog(result.getCodOperazione(),"smtpPort",prevDAC != null ? prevDAC.smtpPort : null,nextDAC != null ? nextDAC.smtpPort : null,rows);
		fieldLog(result.getCodOperazione(),"smtpSsl",prevDAC != null ? prevDAC.smtpSsl : null,nextDAC != null ? nextDAC.smtpSsl : null,rows);
		fieldLog(result.getCodOperazione(),"smtpAuth",prevDAC != null ? prevDAC.smtpAuth : null,nextDAC != null ? nextDAC.smtpAuth : null,rows);
		fieldLog(result.getCodOperazione(),"smtpStarttls",prevDAC != null ? prevDAC.smtpStarttls : null,nextDAC != null ? nextDAC.smtpStarttls : null,rows);
		fieldLog(result.getCodOperazione(),"smtpUser",prevDAC != null ? prevDAC.smtpUser : null,nextDAC != null ? nextDAC.smtpUser : null,rows);
		fieldLog(result.getCodOperazione(),"smtpPassword",prevDAC != null ? prevDAC.smtpPassword : null,nextDAC != null ? nextDAC.smtpPassword : null,true,rows);
		fieldLog(result.getCodOperazione(),"dateLastUpdate",prevDAC != null ? prevDAC.dateLastUpdate : null,nextDAC != null ? nextDAC.dateLastUpdate : null,rows);
		fieldLog(result.getCodOperazione(),"idAcl",prevDAC != null ? prevDAC.idAcl : null,nextDAC != null ? nextDAC.idAcl : null,rows);
		fieldLog(result.getCodOperazione(),"flags",prevDAC != null ? prevDAC.flags : null,nextDAC != null ? nextDAC.flags : null,rows);
		// The cron link is compared as its prefix/job text. When either part is null it is logged
		// as an empty string.
		fieldLog(result.getCodOperazione(),"cron",prevDAC != null ? prevDAC.getCronDesForLog() : null,nextDAC != null ? nextDAC.getCronDesForLog() : null,rows);
		// runAsUser goes through fieldLog's entity handling, so when it is a CdtDACPkBaseClass it
		// is compared and printed by its pkid.
		fieldLog(result.getCodOperazione(),"runAsUser",prevDAC != null ? prevDAC.runAsUser : null,nextDAC != null ? nextDAC.runAsUser : null,rows);
		
		// Only an update can reach this with no rows, because insert and delete always add a
		// summary row first. An update that changes no logged field therefore returns null,
		// meaning nothing to log.
		if (rows.isEmpty()) return null; 
		String desAttuale = "";
		// Wraps each row in brackets and concatenates them. Example: one changed port gives
		// "[pop3Port:110->995]".
		for (Iterator itr = rows.iterator();itr.hasNext();) {
			String row = (String)itr.next();
			desAttuale += "["+row+"]";
		}
		result.setDescrizioneAttuale(desAttuale);
		
		return result;
	}

	/**
	 * Builds the "prefix/job" text for the cron comparison, or an empty string when either part is
	 * missing.
	 */
	private String getCronDesForLog() {
		return this.cronAppPrefix != null && this.cronJobName != null ?
				this.cronAppPrefix+"/"+this.cronJobName : "";
	}

	/**
	 * Overload for fields shown in clear text.
	 */
	private void fieldLog(Integer codOp, String fieldDes, Object oldValue, Object newValue, ArrayList rows){
		fieldLog(codOp, fieldDes, oldValue, newValue, false, rows);
	}
	
	/**
	 * Adds at most one row for a field. Values that compare equal through MsgUtils.equals are
	 * skipped, and so is every field of an insert. Otherwise a delete row shows the old value, and
	 * an update row shows old->new.
	 */
	private void fieldLog(Integer codOp, String fieldDes, Object oldValue, Object newValue, boolean masked, ArrayList rows){
		
		// in case of CdtDACPkBaseClass types extract the pk
		if (oldValue instanceof CdtDACPkBaseClass){
			// Entity values are swapped for their pkid before comparing, so two different objects
			// with the same key do not count as a change.
			oldValue = ((CdtDACPkBaseClass)oldValue).getPkid();
		}
		if (newValue instanceof CdtDACPkBaseClass){
			newValue = ((CdtDACPkBaseClass)newValue).getPkid();
		}
		
		// if both ids are equals the field have not been changed
		if (MsgUtils.equals(oldValue,newValue)) return;

		// create a row for that change
		String row = "";
		// This check comes after the equality test, so on an insert no field ever adds a row,
		// whatever its value.
		if (CmnEventLoggerWrapper._OPERAZIONI_INSERT.equals(codOp)){
			return; // inserts are not logged field by field
		}
		else if (CmnEventLoggerWrapper._OPERAZIONI_DELETE.equals(codOp)){
			// For a delete only the old value is written, or five asterisks for a password.
			if (masked)
				row += "*****";
			else
				row += (oldValue instanceof CdtDACPkBaseClass ? 
						((CdtDACPkBaseClass)oldValue).getPkid() : oldValue);
		}
		else{
			// For an update a masked field shows only that it changed. Other fields show old->new,
			// where null prints as "null", for example "smtpPort:null->25".
			if (masked)
				row += "(MODIFICATO)";
			else{
				row += (oldValue instanceof CdtDACPkBaseClass ? 
						((CdtDACPkBaseClass)oldValue).getPkid() : oldValue);
				row += "->";
				row += (newValue instanceof CdtDACPkBaseClass ? 
						((CdtDACPkBaseClass)newValue).getPkid() : newValue);
			}
		}
		// Prefixes the field name. A delete of an account with des "Uffici" adds "des:Uffici".
		row = fieldDes+":"+row;
		
		// aggiungi la riga costruita
		rows.add(row);
	}
	

}
