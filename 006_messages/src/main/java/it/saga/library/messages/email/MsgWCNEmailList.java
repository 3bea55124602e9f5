/*
 * Swing panel that lists email messages in a grid and runs actions on them: open, link to registry
 * or document records, mark complete, move, delete, import, export and send. refresh turns the
 * current Filter and the shared MessageVisibility state into one or two queries, reloads the grid
 * and updates the status bar. The popup menu decides which items to offer from a PopupControlFlags
 * summary of the selection. It then sends the chosen command to helper methods, which call the
 * remote email service and replace or remove the affected grid rows. The folder list and the email
 * account come from the parent container when it implements the provider interfaces. The panel
 * listens for mail-fetch progress callbacks only while it is attached to a visible hierarchy.
 */
package it.saga.library.messages.email;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutDACParamDescriptor;
import it.saga.library.authentication.AutUtils;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfFRMPkBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.CmnCodeMarker;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnFieldDescriptor;
import it.saga.library.common.CmnFileFilter;
import it.saga.library.common.CmnService;
import it.saga.library.common.CmnStackedIcon;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.eventLogger.CmnEventLoggerFrameParams;
import it.saga.library.common.eventLogger.CmnFRMEventLogger;
import it.saga.library.common.eventLogger.misc.CmnEventLoggerContext;
import it.saga.library.common.look.CmnImages;
import it.saga.library.common.look.FontRepository;
import it.saga.library.commonDataTypes.CdtDACQuery;
import it.saga.library.commonDataTypes.CdtParamsList;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlFRMStringEditor;
import it.saga.library.controls.CtlImages;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.controls.CtlWCNMenu;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlGridColumnProperty;
import it.saga.library.controls.grid.CtlGridColumnPropertyFactory;
import it.saga.library.controls.grid.CtlGridSortDescriptor;
import it.saga.library.controls.grid.CtlWCNGridScroller;
import it.saga.library.controls.grid.config.CtlGridDefaultColumnConfigurator;
import it.saga.library.controls.grid.config.CtlGridDefaultColumnConfiguratorParams;
import it.saga.library.controls.grid.datasource.CtlGridQueryDataSource;
import it.saga.library.controls.grid.tablecell.behaviour.CtlTableCellBehaviour_String;
import it.saga.library.gestioneDocumentale.DocImages;
import it.saga.library.gestioneDocumentale.DocPermessi;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocFRMDocumenti;
import it.saga.library.gestioneDocumentale.flows.repertori.DocFRMDocumentiRepertori;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.logging.Log;
import it.saga.library.messages.Msg;
import it.saga.library.messages.MsgACTAction;
import it.saga.library.messages.MsgACTGeneric;
import it.saga.library.messages.MsgACTOk;
import it.saga.library.messages.MsgACTYesNo;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.MsgImages;
import it.saga.library.messages.MsgPermissions;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.callback.MsgCallbackEmailFetchSessionMessage;
import it.saga.library.messages.callback.MsgCallbackEmailFetchSessionMessageHandler;
import it.saga.library.messages.callback.MsgCallbackEmailFetchSessionMessageListener;
import it.saga.library.messages.email.interfaces.MsgEmailAccountProviderInterface;
import it.saga.library.messages.email.interfaces.MsgEmailFoldersProviderInterface;
import it.saga.library.messages.email.misc.MsgEmailLinkParams;
import it.saga.library.messages.email.misc.MsgFetchMessagesParams;
import it.saga.library.messages.email.misc.MsgFetchMessagesResult;
import it.saga.library.messages.email.misc.MsgFetchSessionSummary;
import it.saga.library.messages.email.misc.MsgImportMailMessageParams;
import it.saga.library.messages.email.misc.MsgMoveMessagesParams;
import it.saga.library.messages.email.misc.MsgMoveMessagesResult;
import it.saga.library.messages.email.misc.MsgProcessaRicevuteParams;
import it.saga.library.messages.email.misc.MsgProcessaRicevuteResult;
import it.saga.library.messages.email.misc.MsgProtocollaParams;
import it.saga.library.messages.email.misc.MsgProtocollaResult;
import it.saga.library.messages.email.misc.MsgSetEmailMessageLockParams;
import it.saga.library.messages.email.misc.MsgSetEmailMessagesFlagsParams;
import it.saga.library.messages.email.misc.MsgSetParentMessageParams;
import it.saga.library.messages.misc.MsgReadCollectionParams;
import it.saga.library.messages.misc.MsgResendParams;
import it.saga.library.reports.RptImages;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.search.SchFRMSearch;
import it.saga.library.search.SchSearchInfo;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.protocollo.ProConfig;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProFRMPostaCertificata;
import it.saga.pubblici.protocollo.ProFRMRegistrazione;
import it.saga.pubblici.protocollo.ProImages;
import it.saga.pubblici.protocollo.ProProtocolloRicercaParams;
import it.saga.pubblici.protocollo.ProService;
import it.saga.pubblici.protocollo.Protocollo;
import it.saga.pubblici.protocollo.driver.ProDriverService;
import it.saga.pubblici.utentiruoli.UtrService;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * The panel's state is shared by most methods: mode fixes the column set and which edit actions
 * appear, currentFilter is the last filter that loaded successfully, and messageVisibility feeds
 * both the query and the default columns. It also acts as an account provider by passing through
 * to its own parent's provider.
 */
public class MsgWCNEmailList extends JPanel implements MsgCallbackEmailFetchSessionMessageListener, MsgEmailAccountProviderInterface {
	
	/**
	 * Search criteria for one refresh. Each constructor fills exactly one criterion together with
	 * a flag saying it is mandatory, and leaves every other criterion null. A null criterion adds
	 * no condition to the query.
	 */
	public static class Filter {
		/**
		 * Chooses how an email criterion is matched in buildDecomposableQuery. PARENT lists
		 * messages whose emailParent is the given email. SELF lists only the email itself. RECEIPT
		 * lists the email's parent when it has one, otherwise the email itself.
		 */
		public enum EmailMode {
			PARENT,
			SELF,
			RECEIPT
		}
		private MsgDACEmailFolders emailFolder;
		private boolean emailFolderNeeded;
		private MsgDACEmailMessages email;
		private boolean emailNeeded;
		private EmailMode emailMode = EmailMode.PARENT;
		private DocDACDocumenti elementoDocumentale;
		private boolean elementoDocumentaleNeeded;
		private ProDACProtocollo protocollo;
		private boolean protocolloNeeded;
		private String searchText;
		public Filter( MsgDACEmailFolders emailFolder, boolean emailFolderNeeded ) {
			this.emailFolder = emailFolder;
			this.emailFolderNeeded = emailFolderNeeded;
		}
		public Filter( MsgDACEmailMessages email, boolean emailNeeded ) {
			this( email, EmailMode.PARENT, emailNeeded );
		}
		/**
		 * A null mode falls back to PARENT, so getEmailMode never returns null.
		 */
		public Filter( MsgDACEmailMessages email, EmailMode emailMode, boolean emailNeeded ) {
			this.email = email;
			this.emailMode = emailMode != null ? emailMode : EmailMode.PARENT;
			this.emailNeeded = emailNeeded;
		}
		public Filter( DocDACDocumenti elementoDocumentale, boolean elementoDocumentaleNeeded ) {
			this.elementoDocumentale = elementoDocumentale;
			this.elementoDocumentaleNeeded = elementoDocumentaleNeeded;
		}
		public Filter( ProDACProtocollo protocollo, boolean protocolloNeeded ) {
			this.protocollo = protocollo;
			this.protocolloNeeded = protocolloNeeded;
		}
		public MsgDACEmailFolders getEmailFolder() {
			return emailFolder;
		}
		public boolean isEmailFolderNeeded() {
			return emailFolderNeeded;
		}
		public MsgDACEmailMessages getEmail() {
			return email;
		}
		public boolean isEmailNeeded() {
			return emailNeeded;
		}
		public EmailMode getEmailMode() {
			return emailMode;
		}
		public DocDACDocumenti getElementoDocumentale() {
			return elementoDocumentale;
		}
		public boolean isElementoDocumentaleNeeded() {
			return elementoDocumentaleNeeded;
		}
		public ProDACProtocollo getProtocollo() {
			return protocollo;
		}
		public boolean isProtocolloNeeded() {
			return protocolloNeeded;
		}
		/**
		 * A criterion flagged as needed but left null makes the filter invalid, and refresh then
		 * clears the grid instead of querying. Example: new Filter((MsgDACEmailFolders) null,
		 * true) is invalid and shows an empty list. new Filter((MsgDACEmailFolders) null, false)
		 * is valid and queries with no folder condition.
		 */
		public boolean isValid() {
			return ( !emailFolderNeeded || emailFolder != null ) &&
					( !emailNeeded || email != null ) &&
							( !elementoDocumentaleNeeded || elementoDocumentale != null ) &&
									( !protocolloNeeded || protocollo != null );
		}
		public String getSearchText() {
			return searchText;
		}
		/**
		 * Returns this so the call can be chained onto a constructor. The raw text is trimmed,
		 * upper-cased and wrapped in wildcards only later, in buildQuery.
		 */
		public Filter setSearchText(String searchText) {
			this.searchText = searchText;
			return this;
		}
	}
	
	/**
	 * Chosen in protocolla from the selection's flags. It picks which summary message reports the
	 * outcome of a bulk run.
	 */
	private static enum ProtocollaFlavour {
		PROTOCOLLI,
		RICEVUTE,
		MISTO
	}
	
	/**
	 * Action handed to the email viewer through MsgEmailUtils.ViewParams. toString supplies the
	 * label, and run returns whether the action went through.
	 */
	public static abstract class ListAction {
		protected MsgWCNEmailList parentList;
		private String description;
		private Icon icon;
		public ListAction( MsgWCNEmailList parentList, String description, Icon icon ) {
			this.parentList = parentList;
			this.description = description;
			this.icon = icon;
		}
		public String toString() {
			return description;
		}
		public Icon getIcon() {
			return icon;
		}
		abstract public boolean run( BsfFRMBaseInternalFrame parentFrame ) throws SagaException;
	}
	
	/**
	 * Wraps a single message. The popup flags are recomputed from that message when the action
	 * runs, not when it is created.
	 */
	private static class ProtocollaListAction extends MsgWCNEmailList.ListAction {
		private MsgDACEmailMessages emailMessage;
		public ProtocollaListAction( MsgWCNEmailList parentList, String description, Icon icon, MsgDACEmailMessages emailMessage ) {
			super( parentList, description, icon );
			this.emailMessage = emailMessage;
		}
		public boolean run( BsfFRMBaseInternalFrame parentFrame ) throws SagaException {
			return parentList.protocolla( parentFrame, new MsgDACEmailMessages[] { emailMessage }, parentList.getPopupControlFlags( emailMessage ) );
		}
	}
	
	private static class RipudiaListAction extends MsgWCNEmailList.ListAction {
		private MsgDACEmailMessages emailMessage;
		public RipudiaListAction( MsgWCNEmailList parentList, String description, Icon icon, MsgDACEmailMessages emailMessage ) {
			super( parentList, description, icon );
			this.emailMessage = emailMessage;
		}
		/**
		 * Counts as successful whenever ripudia gets past its early checks and returns a message,
		 * whether or not the server processed the rejection.
		 */
		public boolean run( BsfFRMBaseInternalFrame parentFrame ) throws SagaException {
			return parentList.ripudia( parentFrame, emailMessage ) != null;
		}
	}
	
	/**
	 * Three tri-state filters. null means no restriction, TRUE keeps only messages that have the
	 * property, and FALSE keeps only those without it. completed starts at FALSE, so completed
	 * messages are hidden by default. The public setters on the panel clone this object before
	 * each change so they can tell whether anything changed.
	 */
	private static class MessageVisibility implements Serializable {
		private Boolean completed = Boolean.FALSE;
		private Boolean sentByMe;
		private Boolean protocollati;
		public Boolean getCompleted() {
			return completed;
		}
		public MessageVisibility setCompleted(Boolean completed) {
			this.completed = completed;
			return this;
		}
		public Boolean getSentByMe() {
			return sentByMe;
		}
		public MessageVisibility setSentByMe(Boolean sentByMe) {
			this.sentByMe = sentByMe;
			return this;
		}
		public Boolean getProtocollati() {
			return protocollati;
		}
		public MessageVisibility setProtocollati(Boolean protocollati) {
			this.protocollati = protocollati;
			return this;
		}
		/**
		 * The "show messages with the property" switch is on unless the carrier is FALSE. The
		 * "show messages without it" switch below is on unless the carrier is TRUE.
		 */
		private boolean isPositiveFlag( Boolean carrier ) {
			return carrier == null || carrier;
		}
		private boolean isNegativeFlag( Boolean carrier ) {
			return carrier == null || !carrier;
		}
		/**
		 * Turns the positive switch on or off while keeping the negative switch as it was.
		 * Example: completed FALSE (hiding completed) with value true becomes null (show all).
		 * Example: null with value false becomes FALSE. Turning the positive switch off while it
		 * is the only one on (TRUE) gives FALSE, which switches the negative side on, so both
		 * switches can never end up off at once.
		 */
		private Boolean setPositiveFlag( Boolean carrier, boolean value ) {
			if ( carrier == null )
				carrier = value ? null : Boolean.FALSE;
			else if ( carrier )
				carrier = value ? Boolean.TRUE : Boolean.FALSE;
			else if ( !carrier )
				carrier = value ? null : Boolean.FALSE;
			return carrier;
		}
		/**
		 * Mirror of setPositiveFlag for the negative switch. Example: null with value false
		 * becomes TRUE (only messages with the property). FALSE with value false also becomes
		 * TRUE. TRUE with value true becomes null.
		 */
		private Boolean setNegativeFlag( Boolean carrier, boolean value ) {
			if ( carrier == null )
				carrier = value ? null : Boolean.TRUE;
			else if ( carrier )
				carrier = value ? null : Boolean.TRUE;
			else if ( !carrier )
				carrier = value ? Boolean.FALSE : Boolean.TRUE;
			return carrier;
		}
		public boolean isCompletedFlag() {
			return isPositiveFlag( completed );
		}
		public MessageVisibility setCompletedFlag( boolean value ) {
			completed = setPositiveFlag( completed, value );
			return this;
		}
		public boolean isUncompletedFlag() {
			return isNegativeFlag( completed );
		}
		public MessageVisibility setUncompletedFlag( boolean value ) {
			completed = setNegativeFlag( completed, value );
			return this;
		}
		public boolean isSentByMeFlag() {
			return isPositiveFlag( sentByMe );
		}
		public MessageVisibility setSentByMeFlag( boolean value ) {
			sentByMe = setPositiveFlag( sentByMe, value );
			return this;
		}
		public boolean isSentByOthersFlag() {
			return isNegativeFlag( sentByMe );
		}
		public MessageVisibility setSentByOthersFlag( boolean value ) {
			sentByMe = setNegativeFlag( sentByMe, value );
			return this;
		}
		public boolean isProtocollatiFlag() {
			return isPositiveFlag( protocollati );
		}
		public MessageVisibility setProtocollatiFlag( boolean value ) {
			protocollati = setPositiveFlag( protocollati, value );
			return this;
		}
		public boolean isNonProtocollatiFlag() {
			return isNegativeFlag( protocollati );
		}
		public MessageVisibility setNonProtocollatiFlag( boolean value ) {
			protocollati = setNegativeFlag( protocollati, value );
			return this;
		}
		/**
		 * Compares the three carriers with MsgUtils.equals. The visibility setters use this to
		 * skip a refresh when a call leaves the state unchanged.
		 */
		public boolean equals( Object o ) {
			if ( o == null )
				return false;
			else if ( o == this )
				return true;
			else if ( !( o instanceof MessageVisibility ) )
				return false;
			MessageVisibility other = ( MessageVisibility )o;
			return MsgUtils.equals( completed, other.completed ) &&
					MsgUtils.equals( sentByMe, other.sentByMe ) &&
					MsgUtils.equals( protocollati, other.protocollati );
		}
	}
	
	/**
	 * Sorts newest first by sendDate, and uses dataIns for messages with no send date. Example: m1
	 * sent at 10:00 and m2 with no send date but inserted at 11:00 gives m2 before m1. refresh
	 * uses it to order the merged result of two queries.
	 */
	private static class MessageSorter implements Comparator<MsgDACEmailMessages>, Serializable {
		public int compare( MsgDACEmailMessages m1, MsgDACEmailMessages m2 ) {
			return -( ( m1.getSendDate() != null ? m1.getSendDate() : m1.getDataIns() )
			.compareTo( ( m2.getSendDate() != null ? m2.getSendDate() : m2.getDataIns() ) ) );
		}
	}
	private static Log log = Log.getLog( MsgWCNEmailList.class );
	private static LocLocalizator loc = new LocLocalizator( "MsgWCNEmailList" );
	
	/**
	 * Taken from the parent container in the constructor and null when the parent does not
	 * implement the interface. getAllFolders and getFolder then fall back to an empty array or
	 * null.
	 */
	private MsgEmailFoldersProviderInterface foldersProvider;
	private MsgEmailAccountProviderInterface accountProvider;
	private Filter currentFilter = null;
	
	/**
	 * Values for mode. Email-client mode makes the grid editable and enables the editing and
	 * sending items in the popup menu. Links mode gets its own saved column layout.
	 */
	public static final int MODE_EMAIL_CLIENT = 0;
	public static final int MODE_LINKS_TO_ELEMENTO_DOCUMENTALE = 1;
	
	private int mode = MODE_EMAIL_CLIENT;
	private MessageVisibility messageVisibility = new MessageVisibility();
	/**
	 * Permission switches set by the owning window through the public setters. They are read when
	 * the popup menu is built and, for server removal, in deleteSelectedEmails. They are not
	 * checked again when an action runs.
	 */
	private boolean mailReceiveEnabled = false;
	private boolean mailSendEnabled = false;
	private boolean mailMoveEnabled = false;
	private boolean mailLinkEnabled = false;
	private boolean mailUnlinkEnabled = false;
	private boolean mailDeleteEnabled = false;
	private boolean mailServerRemoveEnabled = false;
	
	private CtlWCNGridScroller grid = new CtlWCNGridScroller();
	private BorderLayout borderLayout1 = new BorderLayout();
	
	/**
	 * The parent is inspected only here, so the providers stay fixed for the panel's lifetime. Any
	 * failure during setup is shown to the user instead of thrown, so construction always
	 * completes.
	 */
	public MsgWCNEmailList( Container parent, int mode ) {
		this.mode = mode;
		this.foldersProvider = ( parent instanceof MsgEmailFoldersProviderInterface )
		? ( MsgEmailFoldersProviderInterface )parent : null;
		this.accountProvider = ( parent instanceof MsgEmailAccountProviderInterface )
		? ( MsgEmailAccountProviderInterface )parent : null;
		try {
			jbInit();
			init();
		}
		catch( Exception exc ) {
			new SagaException( exc ).show( null );
		}
	}
	
	/**
	 * The ancestor listener ties callback registration to the panel being placed in or removed
	 * from a displayed hierarchy. Mouse clicks on the grid drive opening messages and the popup
	 * menu.
	 */
	private void jbInit() throws Exception {
		this.setLayout( borderLayout1 );
		this.addAncestorListener( new AncestorListener() {
			public void ancestorAdded( AncestorEvent e )
			{
				this_ancestorAdded(e);
			}
			public void ancestorRemoved(AncestorEvent e) {
				this_ancestorRemoved(e);
			}
			public void ancestorMoved(AncestorEvent e) {}
		});
		this.add( grid, BorderLayout.CENTER );
		grid.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				grid_mouseClicked(e);
			}
		});
	}
	
	public boolean isModeEmailClient() {
		return mode == MODE_EMAIL_CLIENT;
	}
	
	public boolean isModeLinksToElementoDocumentale() {
		return mode == MODE_LINKS_TO_ELEMENTO_DOCUMENTALE;
	}
	
	/**
	 * Columns are first built with no filter, which takes the plain default-column path. The grid
	 * is editable only in email-client mode, and multiple-interval selection allows bulk actions.
	 */
	private void init()
	throws SagaException
	{
		initGridColumns( null );
		grid.setEditable(isModeEmailClient());
		grid.setAutoResizeMode( JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS );
		grid.getGrid().setGridColor( Color.WHITE );
		grid.getGrid().getSelectionModel().setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
	}
	
	/**
	 * Walks up the container chain to the nearest internal frame. It returns null while the panel
	 * is not inside one, and the wait-cursor and status helpers then do nothing.
	 */
	private BsfFRMBaseInternalFrame getParentInternalFrame()
	{
		for( Container cursor = this.getParent(); cursor != null; cursor = cursor.getParent() )
			if ( cursor instanceof BsfFRMBaseInternalFrame )
				return ( BsfFRMBaseInternalFrame )cursor;
		return null;
	}
	
	public void setWaitCursor( boolean value )
	{
		BsfFRMBaseInternalFrame parentFrame = getParentInternalFrame();
		if ( parentFrame != null )
		{
			parentFrame.setWaitCursor( value );
		}
	}
	
	public void setStatusMessage( String value )
	{
		BsfFRMBaseInternalFrame parentFrame = getParentInternalFrame();
		if ( parentFrame != null )
		{
			parentFrame.setStatusMessage( value );
		}
	}
	
	/**
	 * Reloads with the same filter object, so the identity check in the main refresh keeps the
	 * current columns.
	 */
	public void refresh( boolean restoreSelection )
	throws SagaException
	{
		refresh( currentFilter, false, restoreSelection );
	}
	
	public void refresh( Filter filter, boolean restoreSelection )
	throws SagaException
	{
		refresh( filter, false, restoreSelection );
	}
	
	/**
	 * Columns are rebuilt when the filter is a different object from currentFilter (compared by
	 * reference, not equals) or when a visibility setter forces it, because the default columns
	 * depend on both. A null or invalid filter clears the grid. One query loads lazily through a
	 * data source. Two queries are merged on the server without duplicates and sorted with
	 * MessageSorter. Any SagaException sets the error status and is rethrown, and the wait cursor
	 * is reset in every case.
	 */
	private void refresh( Filter filter, boolean forceColumnsRefresh, boolean restoreSelection )
	throws SagaException
	{
		setWaitCursor( true );
		try
		{
			try
			{
				if ( filter != currentFilter || forceColumnsRefresh )
				{
					this.initGridColumns( filter );
				}
				if ( filter != null && filter.isValid() )
				{
					// Row indexes are captured before the data is replaced. Selection is restored
					// by position, so if rows shift the same indexes may point at other messages.
					int[] idxs = grid.getSelectedRows();
					setStatusMessage( loc.get( "statusReading" ) );
					CdtDACQuery[] queries = this.buildQuery( filter );
					// A single query comes back whenever the filter does not have exactly one of
					// elemento documentale and protocollo set, as decided in buildQuery.
					if ( queries.length == 1 )
					{
						CtlGridQueryDataSource ds = new CtlGridQueryDataSource( queries[ 0 ], true );
						ds.setSortingMode( 1 );
						grid.setDataSource( ds );
					}
					else
					{
						try
						{
							grid.setRows(
								MsgUtils.getBLG().readCollection(
										AutCFGClientSession.getUserSession(),
										new MsgReadCollectionParams(
												queries,
												MsgReadCollectionParams.MergeMode.AVOID_DUPLICATES,
												new MessageSorter()
										)
								).getRowSet()
							);
						}
						catch( RemoteException exc )
						{
							throw new SagaException( exc );
						}
					}
					if ( restoreSelection )
					{
						grid.setSelectedRows( idxs );
					}
				}
				else
				{
					grid.clear();
				}
				String statusMessage = loc.get( "statusReadResult",
						new LocParameter( "count", grid.getRowCount() ) );
				// Appends the summary of the account's last fetch session. It is stored as a user
				// parameter whose key ends with the account pkid, and it is skipped when no
				// parameter exists or the summary text is empty.
				if ( getEmailAccount() != null ) {
					AutDACParamDescriptor pDescr = AutUtils.getBLGParameters().get( AutCFGClientSession.getUserSession(),
							4, "msg", "emailfetch_last_session_summary_" + getEmailAccount().getPkid() );
					if ( pDescr != null ) {
						String lastSession = MsgFetchSessionSummary.deserialize((String) pDescr.getParamValue() ).toString();
						if ( lastSession != null && lastSession.length() > 0 ) {
							statusMessage += " - " + lastSession;
						}
					}
				}
				setStatusMessage( statusMessage );
				// Assigned only after a successful read, so a failed refresh keeps the previous
				// filter for the next refresh(boolean).
				currentFilter = filter;
			}
			catch( RemoteException exc )
			{
				throw new SagaException( exc );
			}
		}
		catch( SagaException exc )
		{
			setStatusMessage( loc.get( "statusReadError" ) );
			throw exc;
		}
		finally
		{
			setWaitCursor( false );
		}
	}
	
	private CdtDACQuery[] buildQuery( Filter filter )
	throws SagaException
	{
		// Search text is trimmed, upper-cased and wrapped in wildcards unless it already has one.
		// Example: "  rossi " becomes "%ROSSI%". Example: "ab%c" becomes "AB%C" unchanged. Blank
		// text becomes null and adds no condition.
		String searchText = filter.getSearchText() != null ? filter.getSearchText().trim().toUpperCase() : null;
		if ( searchText != null && searchText.length() == 0 )
			searchText = null;
		if ( searchText != null && searchText.indexOf( "%" ) < 0 )
			searchText = "%" + searchText + "%";
		// Se è impostato solo uno fra elemento documentale e protocollo, la query
		//  viene scomposta in due parti disgiunte al posto dell'OR fra i due criteri.
		if (
				( filter.getElementoDocumentale() != null && filter.getProtocollo() == null ) ||
				( filter.getElementoDocumentale() == null && filter.getProtocollo() != null )
			)
		{
			// The TRUE query matches only the direct link and the FALSE query only the link
			// reached through the other entity. refresh merges both while avoiding duplicates.
			return new CdtDACQuery[] {
				buildDecomposableQuery( filter, searchText, Boolean.TRUE ),
				buildDecomposableQuery( filter, searchText, Boolean.FALSE )
			};
		}
		else
		{
			return new CdtDACQuery[] {
				buildDecomposableQuery( filter, searchText, null )
			};
		}
	}
	
	/**
	 * getLeftOR selects which side of the elemento documentale / protocollo alternative is
	 * generated. TRUE gives only the direct link, FALSE only the indirect one, and null both
	 * joined with OR. The where clause starts with the always-true "m.pkid = m.pkid" so every
	 * optional condition can be appended starting with "and".
	 */
	private CdtDACQuery buildDecomposableQuery( Filter filter, String searchText, Boolean getLeftOR )
	throws SagaException
	{
		// Every filter value goes through pars, and the text pars.add returns is placed in the
		// query string. The values are handed over with withParams at the end.
		CdtParamsList pars = new CdtParamsList();
		CmnCodeMarker.TODO("");
		// Folder and document are fetch-joined for display, while ed and pr are plain left joins
		// used only in conditions. Visibility adds flgCompleted = 1 or 0 when completed is TRUE or
		// FALSE. It adds "has a protocollo through either link" or "has none" for protocollati.
		// Only in sent or outbox folders, sentByMe TRUE limits rows to messages inserted by the
		// logged-on user or the users they substitute. Search matches subject, sender or
		// recipients case-insensitively. Rows come newest first, with pkid breaking ties.
		return new CdtDACQuery()
		.select( "m" )
		.from( "MsgDACEmailMessages m left join fetch m.emailFolder left join fetch m.documento left join m.elementoDocumentale ed " +
				"left join m.protocollo pr " )
				.where( "m.pkid = m.pkid " +
						( filter.getEmailFolder() != null ?
								"and m.emailFolder = " + pars.add( filter.getEmailFolder().getPkid() ) : "" ) +
								( filter.getEmail() != null ?
										( filter.getEmailMode() == Filter.EmailMode.PARENT ?
												"and m.emailParent = " + pars.add( filter.getEmail().getPkid() ) :
													( filter.getEmailMode() == Filter.EmailMode.RECEIPT
															&& filter.getEmail().getEmailParent() != null ?
															"and m.pkid = " + pars.add( filter.getEmail().getEmailParent().getPkid() ) : "and m.pkid = " + pars.add( filter.getEmail().getPkid() ) ) ) : "" ) +
															( filter.getElementoDocumentale() != null ?
																	( getLeftOR == null ?
																			"and (( ed is not null and ed = " + pars.add( filter.getElementoDocumentale().getPkid() ) + ") " +
																			"or ( ed is null and pr.elementoDocumentale = " + pars.add( filter.getElementoDocumentale().getPkid() ) + ")) "
																			:
																				( Boolean.TRUE.equals( getLeftOR ) ?
																						"and ed is not null and ed = " + pars.add( filter.getElementoDocumentale().getPkid() )
																						: "and ed is null and pr.elementoDocumentale = " + pars.add( filter.getElementoDocumentale().getPkid() ) ) ) : "" ) +
																						( filter.getProtocollo() != null ?
																								( getLeftOR == null ?
																										"and (( pr is not null and pr = " + pars.add( filter.getProtocollo().getPkid() ) + ") " +
																										"or ( pr is null and ed.protocollo = " + pars.add( filter.getProtocollo().getPkid() ) + ")) "
																										:
																											( Boolean.TRUE.equals( getLeftOR ) ?
																													"and pr is not null and pr = " + pars.add( filter.getProtocollo().getPkid() )
																													: "and pr is null and ed.protocollo = " + pars.add( filter.getProtocollo().getPkid() ) ) ) : "" ) +
																													( Boolean.TRUE.equals( messageVisibility.completed ) ?
																															"and m.flgCompleted = 1 " : Boolean.FALSE.equals( messageVisibility.completed ) ?
																																	"and m.flgCompleted = 0 " : "" ) +
																																	( Boolean.TRUE.equals( messageVisibility.protocollati ) ?
																																			"and ( m.elementoDocumentale.protocollo is not null or m.protocollo is not null ) " :
																																				Boolean.FALSE.equals( messageVisibility.protocollati ) ?
																																						"and  m.elementoDocumentale.protocollo is null and m.protocollo is null " : "" ) +
																																						( filter.getEmailFolder() != null &&
																																						( filter.getEmailFolder().isFolderSent() ||
																																								filter.getEmailFolder().isFolderOutbox() ) ?
																																								( Boolean.TRUE.equals( messageVisibility.sentByMe ) ?
																																										"and m.idUtenteIns in " + pars.add( UtrService.getIdUtentiSostituiti( AutCFGClientSession.getLogonUser(), true, true ) .toArray() ) :
																																											Boolean.TRUE.equals( messageVisibility.sentByMe ) ?
																																											"and m.idUtenteIns not in " + pars.add( UtrService.getIdUtentiSostituiti( AutCFGClientSession.getLogonUser(), true, true ) .toArray() )
																																											: "" ) : "" ) +
																																											( searchText != null ?
																																													"and (    upper( m.subject ) like " + pars.add( searchText ) +
																																													" or upper( m.sender ) like " + pars.add( searchText ) +
																																													" or upper( m.recipients ) like " + pars.add( searchText ) + ")" : "" )
		)
		.orderBy( "m.sendDate desc, m.pkid desc" )
		.withParams( pars.toArray() );
	}
	
	/**
	 * Builds cols, the full set a user may pick from, and defCols, the subset shown by default.
	 * The default set depends on mode, the folder in the filter, the account type and
	 * messageVisibility. When a configurator is installed it receives both sets. Otherwise the
	 * grid gets only the defaults.
	 */
	private void initGridColumns( Filter filter )
	throws SagaException
	{
		List<CtlGridColumnDescriptor> cols = new ArrayList<CtlGridColumnDescriptor>();
		List<CtlGridColumnDescriptor> defCols = new ArrayList<CtlGridColumnDescriptor>();
		boolean emailClientMode = mode == MODE_EMAIL_CLIENT;
		boolean linksMode = mode == MODE_LINKS_TO_ELEMENTO_DOCUMENTALE;
		MsgDACEmailFolders folder = ( filter != null ? filter.getEmailFolder() : null );
		CtlGridColumnPropertyFactory pf = null;
		// Descriptors are rebuilt on every call, so each grid setup gets fresh instances.
		CtlGridColumnDescriptor COL_BTN_COMPLETED = new CtlGridColumnDescriptor( loc.get( "hdrCompleted" ), "btnCompleted", -20, true )
		.setFieldBindingNC( "flgCompleted" )
		.setDescriptionExtNC( loc.get( "hdrCompletedExt" ) );
		CtlGridColumnDescriptor COL_ICON = new CtlGridColumnDescriptor( "", "icon", -20, false )
		.setFieldBindingNC( "idUserReader, PECSendStatus" )
		.setDescriptionExtNC( loc.get( "hdrIconExt" ) );
		CtlGridColumnDescriptor COL_PEC_ICON = new CtlGridColumnDescriptor( "", "PECIcon", -20, false )
			.setFieldBindingNC( "tipoMessaggio, tipoMsgPostacert, tipoMsgInterop" )
			.setDescriptionExtNC( loc.get( "hdrPECIconExt" ) );
		CtlGridColumnDescriptor COL_NOTE_ICON = new CtlGridColumnDescriptor( "", "noteIcon", -20, false )
		.setFieldBindingNC( "note" )
		.setDescriptionExtNC( loc.get( "hdrNoteIconExt" ) );
		CtlGridColumnDescriptor COL_EMAIL_FOLDER = new CtlGridColumnDescriptor( loc.get( "hdrFolder" ), "emailFolder", 115, false )
		.setDescriptionExtNC( loc.get( "hdrFolderExt" ) );
		CtlGridColumnDescriptor COL_SUBJECT = new CtlGridColumnDescriptor( loc.get( "hdrSubject" ), "subject", 300, false )
		.setDescriptionExtNC( loc.get( "hdrSubjectExt" ) );
		CtlGridColumnDescriptor COL_BTN_READ = new CtlGridColumnDescriptor( loc.get( "hdrRead" ), "btnRead", -15, true )
		.setFieldBindingNC( "idUserReader" )
		.setDescriptionExtNC( loc.get( "hdrReadExt" ) );
		CtlGridColumnDescriptor COL_SENDER = new CtlGridColumnDescriptor( loc.get( "hdrSender" ), "sender", 150, false )
		.setDescriptionExtNC( loc.get( "hdrSenderExt" ) );
		CtlGridColumnDescriptor COL_RECIPIENTS = new CtlGridColumnDescriptor( loc.get( "hdrRecipients" ), "recipients", 150, false )
		.setDescriptionExtNC( loc.get( "hdrRecipientsExt" ) );
		CtlGridColumnDescriptor COL_SEND_DATE = new CtlGridColumnDescriptor( loc.get( "hdrSendDate" ), "sendDate", -110, false )
		.setDescriptionExtNC( loc.get( "hdrSendDateExt" ) );
		CtlGridColumnDescriptor COL_RECEIVED_DATE = new CtlGridColumnDescriptor( loc.get( "hdrReceivedDate" ), "receivedDate", -110, false )
		.setDescriptionExtNC( loc.get( "hdrReceivedDateExt" ) );
		CtlGridColumnDescriptor COL_DATA_INS = new CtlGridColumnDescriptor( loc.get( "hdrDataIns" ), "dataIns", 110, false )
		.setDescriptionExtNC( loc.get( "hdrDataInsExt" ) );
		// Binds the same sendDate field as COL_SEND_DATE under a different header. Links mode uses
		// this one and email-client mode uses COL_SEND_DATE.
		CtlGridColumnDescriptor COL_DATE = new CtlGridColumnDescriptor( loc.get( "hdrDate" ), "sendDate", -110, false )
		.setDescriptionExtNC( loc.get( "hdrDateExt" ) );
		CtlGridColumnDescriptor COL_UTENTE_INS = new CtlGridColumnDescriptor( loc.get( "hdrUtenteIns" ), "idUtenteInsStringValueClientSide", 70, false )
		.setDescriptionExtNC( loc.get( "hdrUtenteInsExt" ) );
		CtlGridColumnDescriptor COL_DATA_UPD = new CtlGridColumnDescriptor( loc.get( "hdrDataUpd" ), "dataUpd", 110, false )
		.setDescriptionExtNC( loc.get( "hdrDataUpdExt" ) );
		CtlGridColumnDescriptor COL_UTENTE_UPD = new CtlGridColumnDescriptor( loc.get( "hdrUtenteUpd" ), "idUtenteUpdStringValueClientSide", 70, false )
		.setDescriptionExtNC( loc.get( "hdrUtenteUpdExt" ) );
		CtlGridColumnDescriptor COL_MESSAGE_SIZE = new CtlGridColumnDescriptor( new CtlGridColumnProperty[] {
			CtlGridColumnPropertyFactory.newDescription( "Dim" ),
			CtlGridColumnPropertyFactory.newField( "desHumanMessageSize" ),
			CtlGridColumnPropertyFactory.newPreferredWidth( 30 ),
			CtlGridColumnPropertyFactory.newEditable( false ),
			CtlGridColumnPropertyFactory.newBehaviourInstance( new CtlTableCellBehaviour_String( grid.getGrid(), 2 ) ),
			CtlGridColumnPropertyFactory.newFieldBinding( "messageSize" ),
			CtlGridColumnPropertyFactory.newDescriptionExt( loc.get( "hdrDimExt" ) )
		} );
		CtlGridColumnDescriptor COL_SERVER_ICON = new CtlGridColumnDescriptor( "", "mailServerIcon", -20, false )
		.setFieldBindingNC( "flgOnMailServer" )
		.setDescriptionExtNC( loc.get( "hdrMailServerIconExt" ) );
		
		cols.add( COL_BTN_COMPLETED );
		// With completed set to FALSE every listed row is uncompleted, so the completion button is
		// left out of the defaults. It is also left out outside email-client mode.
		if ( emailClientMode && !Boolean.FALSE.equals( this.messageVisibility.completed ) )
		{
			defCols.add( COL_BTN_COMPLETED );
		}
		cols.add( COL_ICON );
		defCols.add( COL_ICON );
		
		cols.add( COL_PEC_ICON );
		// The PEC icon is a default column only for accounts whose type is TIPO_PEC.
		if ( getEmailAccount() != null && MsgDACEmailAccounts.TIPO_PEC.equals( getEmailAccount().getTipo() ) )
		{
			defCols.add( COL_PEC_ICON	);
		}
		
		cols.add( COL_NOTE_ICON );
		defCols.add( COL_NOTE_ICON );
		
		cols.add( COL_EMAIL_FOLDER );
		// The folder column is a default only when no folder is filtered, because only then can
		// rows come from several folders.
		if ( folder == null )
		{
			defCols.add( COL_EMAIL_FOLDER );
		}
		cols.add( COL_SUBJECT );
		defCols.add( COL_SUBJECT );
		cols.add( COL_BTN_READ );
		if ( emailClientMode )
		{
			defCols.add( COL_BTN_READ );
		}
		cols.add( COL_SENDER );
		// Sender is a default column for no folder and for inbox, trash, archive and generic
		// folders. Recipients is a default everywhere except inbox. Example: a sent folder shows
		// recipients and hides sender.
		if ( folder == null
				|| folder.isFolderInbox()
				|| folder.isFolderTrash()
				|| folder.isFolderArchive()
				|| folder.isFolderGeneric()
				)
		{
			defCols.add( COL_SENDER );
		}
		
		cols.add( COL_RECIPIENTS );
		if ( folder == null || !folder.isFolderInbox() )
		{
			defCols.add( COL_RECIPIENTS );
		}
		
		if ( emailClientMode )
		{
			cols.add( COL_SEND_DATE );
			defCols.add( COL_SEND_DATE );
		}
		else
		{
			cols.add( COL_DATE );
			defCols.add( COL_DATE );
		}
		cols.add( COL_RECEIVED_DATE );
		cols.add( COL_DATA_INS );
		cols.add( COL_UTENTE_INS );
		// The inserting user is a default column only for outbox, sent or no folder, where it
		// tells apart messages written by different users.
		if ( folder == null || folder.isFolderOutbox() || folder.isFolderSent() )
		{
			defCols.add( COL_UTENTE_INS );
		}
		cols.add( COL_DATA_UPD );
		cols.add( COL_UTENTE_UPD );
		cols.add( COL_MESSAGE_SIZE );
		defCols.add( COL_MESSAGE_SIZE );
		cols.add( COL_SERVER_ICON );
		if ( folder == null
				|| folder.isFolderInbox()
				|| folder.isFolderTrash()
				|| folder.isFolderArchive()
				|| folder.isFolderGeneric()
				)
		{
			defCols.add( COL_SERVER_ICON );
		}

		CtlGridColumnDescriptor[] colsArray = cols.toArray( new CtlGridColumnDescriptor[ cols.size() ] );
		CtlGridColumnDescriptor[] defColsArray = defCols.toArray( new CtlGridColumnDescriptor[ defCols.size() ] );
		
		// Each folder gets its own configurator key, "email_folder_" plus its pkid, so layouts are
		// saved per folder. Links mode shares the single key "email_mode_links". Email-client mode
		// with no folder, as during init, gets only the default columns.
		if ( emailClientMode && folder != null  )
		{
			grid.setColumnConfigurator(
					new CtlGridDefaultColumnConfigurator(
							new CtlGridDefaultColumnConfiguratorParams(
									grid.getGrid(),
									colsArray,
									"msg",
									"email_folder_" + folder.getPkid()
							).setPreferredColumnSet( defColsArray )
					)
			);
			grid.setColumns( MsgDACEmailMessages.class, colsArray );
		}
		else if( linksMode )
		{
			grid.setColumnConfigurator( new CtlGridDefaultColumnConfigurator(
					new CtlGridDefaultColumnConfiguratorParams( grid.getGrid(), colsArray, "msg", "email_mode_links" )
					.setPreferredColumnSet( defColsArray )
			) );
			grid.setColumns( MsgDACEmailMessages.class, colsArray );
		}
		else
		{
			grid.setColumns( MsgDACEmailMessages.class, defColsArray );
		}
	}
	
	public Boolean getShowCompletedMessagesAsBoolean()
	{
		return this.messageVisibility.getCompleted();
	}
	
	/**
	 * Same pattern as every visibility setter below: clone, change, compare with equals and
	 * refresh only on a real change. The refresh forces a column rebuild, because defaults depend
	 * on visibility, and does not restore selection, because the row set changes.
	 */
	public void setShowCompletedMessagesAsBoolean( Boolean value )
	throws SagaException
	{
		MessageVisibility old = CmnUtils.cloneObj( this.messageVisibility );
		this.messageVisibility.setCompleted( value );
		if ( !old.equals( this.messageVisibility ) )
			this.refresh( this.currentFilter, true, false );
	}
	
	public boolean isShowCompletedMessages() {
		return this.messageVisibility.isCompletedFlag();
	}
	
	/**
	 * Uses setPositiveFlag, so switching completed messages on from FALSE gives null and shows
	 * everything.
	 */
	public void setShowCompletedMessages( boolean showCompletedMessages ) throws SagaException
	{
		MessageVisibility old = CmnUtils.cloneObj( this.messageVisibility );
		this.messageVisibility.setCompletedFlag( showCompletedMessages );
		if ( !old.equals( this.messageVisibility ) )
			this.refresh( this.currentFilter, true, false );
	}
	
	public boolean isShowUncompletedMessages() {
		return this.messageVisibility.isUncompletedFlag();
	}
	
	/**
	 * Uses setNegativeFlag. Example: hiding uncompleted messages while completed is null gives
	 * TRUE, which lists only completed ones.
	 */
	public void setShowUncompletedMessages( boolean showUncompletedMessages ) throws SagaException
	{
		MessageVisibility old = CmnUtils.cloneObj( this.messageVisibility );
		this.messageVisibility.setUncompletedFlag( showUncompletedMessages );
		if ( !old.equals( this.messageVisibility ) )
			this.refresh( this.currentFilter, true, false );
	}
	
	public Boolean getShowProtocollatiMessagesAsBoolean()
	{
		return this.messageVisibility.getProtocollati();
	}
	
	public void setShowProtocollatiMessagesAsBoolean( Boolean value )
	throws SagaException
	{
		MessageVisibility old = CmnUtils.cloneObj( this.messageVisibility );
		this.messageVisibility.setProtocollati( value );
		if ( !old.equals( this.messageVisibility ) )
			this.refresh( this.currentFilter, true, false );
	}
	
	public boolean isShowProtocollatiMessages() {
		return this.messageVisibility.isProtocollatiFlag();
	}
	
	public void setShowProtocollatiMessages( boolean showProtocollatiMessages ) throws SagaException
	{
		MessageVisibility old = CmnUtils.cloneObj( this.messageVisibility );
		this.messageVisibility.setProtocollatiFlag( showProtocollatiMessages );
		if ( !old.equals( this.messageVisibility ) )
			this.refresh( this.currentFilter, true, false );
	}
	
	public boolean isShowNonProtocollatiMessages() {
		return this.messageVisibility.isNonProtocollatiFlag();
	}
	
	public void setShowNonProtocollatiMessages( boolean showNonProtocollatiMessages ) throws SagaException
	{
		MessageVisibility old = CmnUtils.cloneObj( this.messageVisibility );
		this.messageVisibility.setNonProtocollatiFlag( showNonProtocollatiMessages );
		if ( !old.equals( this.messageVisibility ) )
			this.refresh( this.currentFilter, true, false );
	}
	
	/**
	 * Only TRUE counts, so a null sentByMe reads as false.
	 */
	public boolean isShowOnlyUserSentMessages() {
		return Boolean.TRUE.equals( this.messageVisibility.sentByMe );
	}
	
	public void setShowOnlyUserSentMessages( boolean showOnlyUserSentMessages ) throws SagaException
	{
		MessageVisibility old = CmnUtils.cloneObj( this.messageVisibility );
		// true stores TRUE and false clears to null (no restriction). This setter never stores
		// FALSE.
		this.messageVisibility.sentByMe = showOnlyUserSentMessages ? Boolean.TRUE : null;
		if ( !old.equals( this.messageVisibility ) )
			this.refresh( this.currentFilter, true, false );
	}
	
	/**
	 * A double left click opens the selected message. A single right click opens the menu for the
	 * selected object only, even when more rows are selected. The CTRL modifier unlocks the hidden
	 * menu items. SagaExceptions are shown, not thrown.
	 */
	private void grid_mouseClicked( MouseEvent e )
	{
		try {
			if ( e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1 ) {
				MsgDACEmailMessages emailMessage = ( MsgDACEmailMessages )grid.getSelectedObject();
				showEmail( getPopupControlFlags( emailMessage ), emailMessage, null );
				return;
			}
			if ( e.getButton() == MouseEvent.BUTTON3 && e.getClickCount() == 1 ) {
				MsgDACEmailMessages emailMessage = ( MsgDACEmailMessages )grid.getSelectedObject();
				if ( emailMessage != null )
					popupMenu( new MsgDACEmailMessages[] { emailMessage }, ( e.getModifiers() & MouseEvent.CTRL_MASK ) == MouseEvent.CTRL_MASK );
			}
		}
		catch( SagaException exc ) {
			exc.show( this.getParentInternalFrame() );
		}
	}
	
	/**
	 * Never returns null: a missing provider or a null answer gives an empty array.
	 */
	private MsgDACEmailFolders[] getAllFolders()
	{
		MsgDACEmailFolders[] result = null;
		if ( this.foldersProvider != null )
			result = this.foldersProvider.getAllFolders();
		if ( result == null )
			result = new MsgDACEmailFolders[ 0 ];
		return result;
	}
	
	private MsgDACEmailFolders getFolder( String folderName )
	{
		if ( this.foldersProvider != null )
			return this.foldersProvider.getFolder( folderName );
		else
			return null;
	}
	
	/**
	 * Public entry that opens the menu for every selected row, with CTRL treated as released.
	 */
	public void popupMenu() {
		List selectedRows = grid.getSelectedObjects();
		this.popupMenu(
			( MsgDACEmailMessages[] )selectedRows.toArray(
				new MsgDACEmailMessages[ selectedRows.size() ]
			),
			false
		);
	}
	
	private MsgDACEmailFolders getCurrentFolder() {
		return this.currentFilter != null ? this.currentFilter.getEmailFolder() : null;
	}
	
	/**
	 * Summary of a selection. exists* start false and turn true when any message has the
	 * condition. all* start true and turn false when any message lacks it, so an empty selection
	 * leaves every all* flag true. allDeadMessages tracks pending deletion requests of either
	 * kind.
	 */
	private static class PopupControlFlags {
		boolean existsDBDeadMessages = false;
		boolean existsServerDeadMessages = false;
		boolean existsServerMissingMessages = false;
		boolean existsProtectedMessages = false;
		boolean allDeadMessages = true;
		boolean allDBDeadMessages = true;
		boolean allServerDeadMessages = true;
		boolean allServerMissingMessages = true;
		boolean allProcessabile = true;
		boolean allProtocollabile = true;
		boolean allRicevute = true;
	}
	
	private PopupControlFlags getPopupControlFlags( MsgDACEmailMessages emailMessage ) {
		return getPopupControlFlags( new MsgDACEmailMessages[] { emailMessage } );
	}
	
	/**
	 * The loop stops as soon as every exists flag in its condition is true and every all flag in
	 * it is false. Further messages cannot change those flags.
	 */
	private PopupControlFlags getPopupControlFlags( MsgDACEmailMessages[] emailMessages ) {
		PopupControlFlags result = new PopupControlFlags();
		for( int c = 0; c < emailMessages.length; c ++ ) {
			MsgDACEmailMessages msg = emailMessages[ c ];
			if ( msg.isDeletionStatusDeleteFromDBRequested() )
				result.existsDBDeadMessages = true;
			else
				result.allDBDeadMessages = false;
			if ( msg.isDeletionStatusDeleteFromMailServerRequested() )
				result.existsServerDeadMessages = true;
			else
				result.allServerDeadMessages = false;
			// A message counts as missing from the server unless flgOnMailServer is exactly TRUE,
			// so null counts as missing.
			if ( Boolean.TRUE.equals( msg.getFlgOnMailServer() ) )
				result.allServerMissingMessages = false;
			else
				result.existsServerMissingMessages = true;
			if ( !msg.isDeletionStatusDeleteRequestsPending() )
				result.allDeadMessages = false;
			if ( msg.isProtected() )
				result.existsProtectedMessages = true;
			// A message already linked to a protocollazione, or already completed, makes the whole
			// selection non-processable.
			if ( msg.getProtocollazione() != null || Boolean.TRUE.equals( msg.getFlgCompleted() ) )
				result.allProcessabile = false;
			// && binds tighter than ||, so this reads: an interop message that is not a segnatura,
			// or any receipt, makes the selection non-protocollabile.
			if (
					msg.getTipoMsgInterop() != null && !msg.isTipoMsgInteropSegnatura()
					|| msg.isTipoMessaggioRicevuta()
			)
				result.allProtocollabile = false;
			if ( !msg.isTipoMessaggioRicevuta() )
				result.allRicevute = false;
			if (
					result.existsDBDeadMessages
					&& result.existsServerDeadMessages
					&& result.existsServerMissingMessages
					&& !result.allDBDeadMessages
					&& !result.allServerDeadMessages
					&& !result.allServerMissingMessages
					&& result.existsProtectedMessages
					&& !result.allProcessabile
					&& !result.allProtocollabile
					&& !result.allRicevute
			)
				break;
		}
		return result;
	}
	
	/**
	 * Registration is offered only in email-client mode, for processable selections with no
	 * message queued for database deletion, to users with the incoming-registration permission,
	 * and outside the rejects folder.
	 */
	private boolean isProtocollabile( PopupControlFlags pcFlags ) {
		return isModeEmailClient()
		&& pcFlags.allProcessabile
		&& !pcFlags.existsDBDeadMessages
		&& Protocollo.userHasPermission( "protocolla_ingresso" )
		&& !getCurrentFolder().isFolderRejects();
	}
	
	/**
	 * Rejection needs everything registration needs plus a single message that is an interop
	 * segnatura, or neither a receipt nor an annulment message.
	 */
	private boolean isRipudiabile( PopupControlFlags pcFlags, MsgDACEmailMessages emailMessage ) {
		return isProtocollabile( pcFlags )
		&& emailMessage != null
		&& ( emailMessage.isTipoMsgInteropSegnatura() ||
			!emailMessage.isTipoMessaggioRicevuta() && !emailMessage.isTipoMsgInteropAnnullamentoProt() );
	}
	
	/**
	 * Builds the menu in fixed groups: open, registry and link actions, completion, note, digest
	 * and log, debug, send, export, move and delete. It shows the menu, then dispatches on the
	 * returned command string or object. Most items need a single message. SagaExceptions,
	 * including wrapped RemoteExceptions, are shown in the parent frame, and the wait cursor is
	 * reset on every exit.
	 */
	private void popupMenu( MsgDACEmailMessages[] emailMessages, boolean CTRLPressed ) {
		setWaitCursor( true );
		BsfFRMBaseInternalFrame parent = getParentInternalFrame();
		try
		{
			try
			{
				if ( emailMessages == null || emailMessages.length == 0 )
					return;
				// Set only when exactly one non-null message is selected. Single-message items
				// test it against null.
				MsgDACEmailMessages emailMessage = emailMessages.length == 1 && emailMessages[ 0 ] != null ? emailMessages[ 0 ] : null;
				PopupControlFlags pcFlags = getPopupControlFlags( emailMessages );
				CtlPopupMenu popup = new CtlPopupMenu();
				if ( emailMessage != null && !pcFlags.existsDBDeadMessages ) {
					// With a flexible viewer mode both open items appear, and the one matching the
					// configured default is listed first in bold.
					MsgEmailUtils.ViewerMode vMode = MsgEmailUtils.getViewerMode();
					if ( vMode.isFlexibleFlagSet() ) {
						if ( vMode.isInternalFlagSet() ) {
							JMenuItem itemInt = popup.add( new CtlPopupMenuAction( loc.get( "mnuOpenInternal" ), CmnImages.Details, "open_internal" ) );
							popup.add( new CtlPopupMenuAction( loc.get( "mnuOpenExternal" ), CmnImages.Details, "open_external" ) );
							itemInt.setFont( FontRepository.Bold );
						}
						else {
							JMenuItem itemExt = popup.add( new CtlPopupMenuAction( loc.get( "mnuOpenExternal" ), CmnImages.Details, "open_external" ) );
							popup.add( new CtlPopupMenuAction( loc.get( "mnuOpenInternal" ), CmnImages.Details, "open_internal" ) );
							itemExt.setFont( FontRepository.Bold );
						}
					}
					else {
						JMenuItem item = popup.add( new CtlPopupMenuAction( loc.get( "mnuOpen" ), CmnImages.Details, "open" ) );
						item.setFont( FontRepository.Bold );
					}
				}
				boolean outgoing = false;
				MsgDACEmailFolders currentFolder = getCurrentFolder();
				if ( currentFolder != null && ( currentFolder.isFolderSent() || currentFolder.isFolderOutbox() ) ) {
					outgoing = true;
				}
				// Shared between groups so that only one separator goes before the first item of
				// the registry and link section, whichever group adds it.
				boolean protSepAdded = false;
				// In sent and outbox folders, a single message with no registry link can be
				// associated with an outgoing protocollo.
				if ( outgoing && this.isModeEmailClient() && emailMessage != null && emailMessage.getProtocollazione() == null
						&& !pcFlags.existsDBDeadMessages ) {
					popup.addSeparator();
					protSepAdded = true;
					popup.add( new CtlPopupMenuAction( loc.get( "mnuAssociaProtocollo" ),
							DocImages.ProtocolloU, "associa_protocollo" ) );
				}
				if ( !outgoing && isProtocollabile( pcFlags ) )
				{
					popup.addSeparator();
					protSepAdded = true;
					popup.add( new CtlPopupMenuAction( this.getProtocollaDescription( pcFlags, true ),
							DocImages.ProtocolloE, "protocolla" ) );
					if ( !protSepAdded ) {
						popup.addSeparator();
						protSepAdded = true;
					}
					if ( !outgoing && isRipudiabile( pcFlags, emailMessage ) )
					{
						popup.add( new CtlPopupMenuAction( this.getRipudiaDescription( true ), CmnImages.DocAnnulla, "ripudia" ) );
					}
				}
				// Creating a document record needs email-client mode, a single message with no
				// registry link that is not completed and not queued for database deletion, and
				// the documents.create permission.
				if ( this.isModeEmailClient() && emailMessage != null
						&& emailMessage.getProtocollazione() == null
						&& ( !emailMessage.isTipoMsgPostacertPostaCertificata() || !emailMessage.isTipoMsgInteropSegnatura() )
						&& !Boolean.TRUE.equals( emailMessage.getFlgCompleted() )
						&& !pcFlags.existsDBDeadMessages
						&& DocPermessi.userHasPermission( "documenti.create" ) ) {
					if ( !protSepAdded ) {
						popup.addSeparator();
						protSepAdded = true;
					}
					popup.add( new CtlPopupMenuAction( loc.get( "mnuDocumento" ), DocImages.Documento, "create_document" ) );
				}
				if ( this.isModeEmailClient() && emailMessage != null && emailMessage.getProtocollazione() != null
						&& !pcFlags.existsDBDeadMessages ) {
					if ( !protSepAdded ) {
						popup.addSeparator();
						protSepAdded = true;
					}
					// The label depends on whether the linked entity carries a protocollo. The
					// action opens the same protocollazione details either way.
					popup.add( new CtlPopupMenuAction( emailMessage.getProtocollo() != null ?
							loc.get( "mnuShowProtocollo" ) : loc.get( "mnuShowDocElement" ),
							CmnImages.ViewDocument, "show_elemento_documentale" ) );
				}
				if ( emailMessage != null && !pcFlags.existsDBDeadMessages )
				{
					if ( !emailMessage.isPECSendStatusNone() ) {
						if ( !protSepAdded ) {
							popup.addSeparator();
							protSepAdded = true;
						}
						popup.add( new CtlPopupMenuAction( loc.get( "mnuMostraRicevute" ), MsgImages.PECDocument, "mostra_ricevute" ) );
					}
					// For a message whose sending failed, the latest send record, read by
					// descending pkid and taking the first, becomes the menu result itself. The
					// item appears for admins, for accounts with no ACL, or when the ACL grants
					// account_send.
					if ( MsgDACEmailMessages.STATUS_SEND_ERROR.equals( emailMessage.getStatus() ) ) {
						MsgDACEmailAccounts account = getEmailAccount();
						if ( MsgPermissions.isAdmin() || account.getIdAcl() == null
								|| UtrService.getBLG().userHasPermissionInACL(	AutCFGClientSession.getUserSession(),
																				"msg", "account_send",
																				account.getIdAcl()
														) ) {
							MsgDACEmailSend emSend = ( MsgDACEmailSend )MsgUtils.getEmailSendBLG().readCollection(
									AutCFGClientSession.getUserSession(),
									"select s from MsgDACEmailSend s where s.emailMessage.pkid = ? order by s.pkid desc ",
									new Object[] { emailMessage.getPkid() }
									).getFirstDAC();
							if ( emSend != null ) {
								popup.add(
										new CtlPopupMenuAction(
												loc.get( "mnuMostraStatoInvio" ),
												emailMessage.getIcon(),
												emSend
										)
							);
							}
						}
					}
					// Hidden item: reprocessing receipts appears only with CTRL held, when
					// receiving is enabled and the message has been sent.
					if ( CTRLPressed && this.mailReceiveEnabled && emailMessage.isStatusSent() ) {
						if ( !protSepAdded ) {
							popup.addSeparator();
							protSepAdded = true;
						}
						popup.add( new CtlPopupMenuAction(
							loc.get( "mnuRiprocessaRicevute" ),
							new CmnStackedIcon( new Icon[] { MsgImages.mailClosed, MsgImages.overlayGearRun_8 }, CmnStackedIcon.STACKDIRECTION_Z ).setHRight().setVBottom(),
							"riprocessa_ricevute"
						) );
					}
					// Manual linking to a parent is offered for messages with no PEC send status,
					// or for any message when CTRL is held. The message must not already have a
					// parent or a registry link.
					if ( ( emailMessage.isPECSendStatusNone() || CTRLPressed ) && this.isModeEmailClient() && mailLinkEnabled
							&& emailMessage.getEmailParent() == null
							&& emailMessage.getProtocollazione() == null ) {
						if ( !protSepAdded ) {
							popup.addSeparator();
							protSepAdded = true;
						}
						popup.add( new CtlPopupMenuAction( loc.get( "mnuAgganciaManuale" ), MsgImages.linkNew, "aggancia_manuale" ) );
					}
					// Unlinking applies to either kind of link. Showing the parent is added only
					// when a parent exists.
					if ( mailUnlinkEnabled && ( emailMessage.getEmailParent() != null || emailMessage.getProtocollazione() != null ) ) {
						if ( !protSepAdded ) {
							popup.addSeparator();
							protSepAdded = true;
						}
						if ( emailMessage.getEmailParent() != null ) {
							popup.add( new CtlPopupMenuAction( loc.get( "mnuMostraMessaggioParent" ), MsgImages.PECDocument, "mostra_parent" ) );
						}
						popup.add( new CtlPopupMenuAction( loc.get( "mnuSganciaManuale" ), MsgImages.linkDelete, "sgancia_manuale" ) );
					}
				}
				if ( this.isModeEmailClient() && !pcFlags.existsDBDeadMessages )
				{
					// "complete" is offered if any selected message has flgCompleted exactly
					// FALSE, and "uncomplete" otherwise. Example: [FALSE, TRUE] offers complete.
					// [TRUE, null] offers uncomplete.
					boolean complete = false;
					for( int c = 0; c < emailMessages.length; c ++ ) {
						MsgDACEmailMessages msg = emailMessages[ c ];
						if ( Boolean.FALSE.equals( msg.getFlgCompleted() ) ) {
							complete = true;
							break;
						}
					}
					if ( complete ) {
						popup.add( new CtlPopupMenuAction( loc.get( "mnuComplete" ), CtlImages.Check, "complete" ) );
					}
					else {
						popup.add( new CtlPopupMenuAction( loc.get( "mnuUncomplete" ), MsgImages.checkEmpty, "uncomplete" ) );
					}
				}
				if ( emailMessage != null ) {
					if ( !protSepAdded ) {
						popup.addSeparator();
						protSepAdded = true;
					}
					// The note icon shows whether the note has non-blank text.
					popup.add( new CtlPopupMenuAction( loc.get( "mnuNote" ), emailMessage.getNote() != null && emailMessage.getNote().trim().length() != 0 ? RptImages.documentEdit : RptImages.documentEditEmpty, "note" ) );
					popup.add( new CtlPopupMenuAction( loc.get( "mnuShowDigest" ), MsgImages.fingerprint, "show_digest" ) );
					popup.add( new CtlPopupMenuAction( loc.get( "mnuShowLog" ), CmnImages.DomeCamera16, "show_log" ) );
				}
				if ( MnuUtils.isDebug() && this.isModeEmailClient() && !pcFlags.existsDBDeadMessages ) {
					if ( !protSepAdded ) {
						popup.addSeparator();
						protSepAdded = true;
					}
					popup.add( new CtlPopupMenuAction( loc.get( "mnuRepair" ), CmnImages.Redo, "repair" ) );
				}
				if ( MnuUtils.isDebug() && emailMessage != null && !pcFlags.existsDBDeadMessages ) {
					popup.add( new CtlPopupMenuAction( loc.get( "mnuViewSource" ), CmnImages.Bug, "viewSource" ) );
				}
				if ( this.isModeEmailClient() && emailMessage != null && this.getCurrentFolder() != null &&
						( this.getCurrentFolder().isFolderOutbox() || this.getCurrentFolder().isFolderDrafts() ) &&
						mailSendEnabled && !pcFlags.existsDBDeadMessages ) {
					popup.addSeparator();
					popup.add( new CtlPopupMenuAction( loc.get( "mnuSend" ), MsgImages.mailEarth, "send" ) );
				}
				if ( emailMessage != null && !pcFlags.existsDBDeadMessages ) {
					popup.addSeparator();
					popup.add( new CtlPopupMenuAction( loc.get( "mnuExport" ), CmnImages.Export, "export" ) );
				}
				// Server deletion needs every message still on the server, none already queued for
				// any deletion, and the server-remove permission. Database deletion needs no
				// database queue and no protected message, plus the delete permission.
				boolean deletableFromServer = !pcFlags.existsDBDeadMessages && !pcFlags.existsServerDeadMessages
									&& !pcFlags.existsServerMissingMessages && mailServerRemoveEnabled;
				boolean deletableFromDB = !pcFlags.existsDBDeadMessages
									&& !pcFlags.existsProtectedMessages && mailDeleteEnabled;
				if ( ( pcFlags.allDeadMessages && !pcFlags.allDBDeadMessages )
						|| deletableFromServer
						|| deletableFromDB ) {
					popup.addSeparator();
				}
				if ( this.isModeEmailClient() && this.mailMoveEnabled && !pcFlags.existsDBDeadMessages ) {
					CtlWCNMenu menuMove = new CtlWCNMenu( loc.get( "mnuMoveTo" ) );
					menuMove.setIcon( CmnImages.ArrowRightBlue );
					MsgDACEmailFolders[] folders = this.getAllFolders();
					// Trash is left out of the move targets when deletion is not allowed or
					// protected messages are selected, so moving cannot bypass the delete rules.
					// The current folder is listed but disabled.
					fillFoldersMenu( menuMove, folders, getCurrentFolder(), false, !this.mailDeleteEnabled || pcFlags.existsProtectedMessages, false );
					popup.add( menuMove );
				}
				// Recovery is offered only when every selected message has a pending deletion
				// request. The label says database recovery if any is queued for database
				// deletion, and server recovery otherwise.
				if ( pcFlags.allDeadMessages
										&& ( mailServerRemoveEnabled && !pcFlags.existsServerMissingMessages || mailDeleteEnabled ) ) {
					if ( pcFlags.existsDBDeadMessages )
						popup.add( new CtlPopupMenuAction( loc.get( "mnuRecoverDeletion" ), MsgImages.undelete, "recover_deletion" ) );
					else
						popup.add( new CtlPopupMenuAction( loc.get( "mnuRecoverServerDeletion" ), MsgImages.undelete, "recover_deletion" ) );
				}
				if ( deletableFromServer )
					popup.add( new CtlPopupMenuAction( loc.get( "mnuDeleteFromServer" ), MsgImages.serverDelete, "delete_from_server" ) );
				if ( deletableFromDB ) {
					// Inside trash the item deletes permanently. Elsewhere it moves to trash. Both
					// go through deleteSelectedEmails, which asks again.
					if ( this.getCurrentFolder().isFolderTrash() )
						popup.add( new CtlPopupMenuAction( loc.get( "mnuDelete" ), MsgImages.deleteRed, "delete" ) );
					else {
						popup.add( new CtlPopupMenuAction( loc.get( "mnuTrash" ), MsgImages.garbage, "delete" ) );
					}
				}
				// Returns the command or object of the chosen item, or null when the menu is
				// dismissed.
				Object result = popup.popup();
				if ( result == null )
					return;
				else if ( result instanceof MsgDACEmailSend ) {
					MsgDACEmailSend emSend = ( MsgDACEmailSend )result;
					getParentInternalFrame().openModal( new MsgFRMEmailSendCheck( emSend.getPkid() ) );
					return;
				}
				else if ( "open".equals( result ) ) {
					showEmail( pcFlags, emailMessage, null );
					return;
				}
				else if ( "open_internal".equals( result ) ) {
					showEmail( pcFlags, emailMessage, MsgEmailUtils.ViewerMode.INTERNAL );
					return;
				}
				else if ( "open_external".equals( result ) ) {
					showEmail( pcFlags, emailMessage, MsgEmailUtils.ViewerMode.OSDEFAULT );
					return;
				}
				else if ( result.equals( "recover_deletion" ) ) {
					// Clears both pending-deletion requests on every selected message and saves
					// them in one call. It then reloads while keeping the selection.
					for( int c = 0; c < emailMessages.length; c ++ ) {
						MsgDACEmailMessages msg = emailMessages[ c ];
						msg.clearDeletionStatusDeleteRequestsPending();
						msg.setUpdated();
					}
					MsgUtils.getEmailBLG().updateCollection(
							AutCFGClientSession.getUserSession(),
							Arrays.asList( emailMessages )
					);
					this.refresh( true );
					return;
				}
				else if ( result.equals( "delete" ) ) {
					this.deleteSelectedEmails( true );
					return;
				}
				else if ( result.equals( "note" ) ) {
					// Reached only with one selected message, since the note item needs one. The
					// editor is read-only outside email-client mode, and the note is saved only
					// when the user confirms.
					MsgDACEmailMessages msg = emailMessages[ 0 ];
					CtlFRMStringEditor frm = new CtlFRMStringEditor( msg.getNote() );
					frm.setTitle( loc.get( "frmNoteTitle" ) );
					frm.centerOnFrame( parent );
					if ( !isModeEmailClient() )
						frm.setReadOnly( true );
					parent.openModal( frm );
					if ( frm.isOk() ) {
						msg.setNoteWithTruncation( frm.getValue() );
						msg.setUpdated();
						MsgUtils.getEmailBLG().updateCollection(
								AutCFGClientSession.getUserSession(),
								Arrays.asList( emailMessages ) );
						this.refresh( true );
					}
					return;
				}
				else if ( result.equals( "show_digest" ) ) {
					MsgDACEmailMessages msg = emailMessages[ 0 ];
					// A missing digest is computed by repairMessage on the server, and the
					// returned message replaces its row before the digest is shown.
					if ( msg.getSHA256Digest() == null ) {
						parent.setWaitCursor( true );
						try {
							msg = MsgUtils.getEmailBLG().repairMessage(
										AutCFGClientSession.getUserSession(), msg
									);
							grid.replaceRow( grid.getRowIndex( msg ), msg );
						}
						finally {
							parent.setWaitCursor( false );
						}
					}
					CtlFRMStringEditor frm = new CtlFRMStringEditor( msg.getSHA256Digest() );
					frm.setReadOnly( true );
					frm.setTitle( loc.get( "mnuShowDigest" ) );
					frm.centerOnFrame( parent );
					parent.openModal( frm );
					return;
				}
				else if ( result.equals( "show_log" ) ) {
					MsgDACEmailMessages msg = emailMessages[ 0 ];
					// Opens the event log restricted to the "msg" application, the message class
					// name and this message's pkid, with those filter fields hidden.
					parent.openModal( new CmnFRMEventLogger (
						new CmnEventLoggerFrameParams()
							.setWindowTitle( loc.get( "viewMailEvents", new LocParameter( "des", msg.toString() ) ) )
							.setColumns( new CtlGridColumnDescriptor[] {
								CmnEventLoggerContext.COL_HEADER_LEVEL_ICON,
								CmnEventLoggerContext.COL_HEADER_DATA_EVE,
								CmnEventLoggerContext.COL_HEADER_COD_OP_DETT,
								CmnEventLoggerContext.COL_HEADER_USER
							} )
							.setAppPrefixVisible( false )
							.setClasseOggettoVisible( false )
							.setContestoVisible( false )
							.setIdUtenteVisible( false )
							.setAppPrefix( "msg" )
							.setClasseOggetto( MsgDACEmailMessages.class.getName() )
							.setIdOggetto( msg.getPkid() )
					) );
					return;
				}
				else if ( result.equals( "delete_from_server" ) )
				{
					// Only sets the server-deletion request flag on each message and saves the
					// collection. The grid is then reloaded with selection kept.
					for( int c = 0; c < emailMessages.length; c ++ )
					{
						MsgDACEmailMessages msg = emailMessages[ c ];
						msg.setDeletionStatusDeleteFromMailServerRequested( true );
						msg.setUpdated();
					}
					MsgUtils.getEmailBLG().updateCollection(
							AutCFGClientSession.getUserSession(),
							Arrays.asList( emailMessages )
					);
					this.refresh( true );
					return;
				}
				else if ( result instanceof MsgDACEmailFolders )
				{
					// Choosing trash as a destination goes through the delete confirmation instead
					// of a move. Any other folder needs answer 3, the moveMailToFolder action.
					MsgDACEmailFolders destFolder = ( MsgDACEmailFolders )result;
					if ( destFolder.isFolderTrash() )
					{
						this.deleteSelectedEmails( true );
					}
					else
					{
						String messageKey = "moveConfirmation";
						MsgACTAction actions[] = null;
						actions = new MsgACTAction[] {
							new MsgACTAction( "moveMailToFolder", 3 ),
							new MsgACTAction( "moveMailCancel", 2, true, true )
						};
						int answer = new MsgDACMessage( MsgDACMessage.TYPE_WARNING, MsgWCNEmailList.class,
								messageKey,
								new LocParameter( "dest", destFolder.getDes() )
							).show( parent, new MsgACTGeneric( MsgWCNEmailList.class, actions ) ).getValue();
						if ( answer != 3 )
						{
							return;
						}
						// Moves the grid's current selection, not the emailMessages array, and
						// removes those rows only when the server moved at least one message.
						int count = this.moveMessages( destFolder, grid.getSelectedObjects() );
						if ( count > 0 )
						{
							grid.removeRows( grid.getSelectedRows() );
						}
						return;
					}
				}
				else if ( result.equals( "complete" ) || result.equals( "uncomplete" ) ) {
					try {
						List messages = grid.getSelectedObjects();
						setStatusMessage( loc.get( "statusUpdating" ) );
						// Only pkids go to the server, which sets the completed flag in bulk.
						// Selection is restored only while completed messages stay visible;
						// otherwise the saved row indexes would point at other messages after the
						// reload.
						List ids = CdtUtils.getPkidsOfDACs( messages );
						MsgUtils.getEmailBLG().setEmailMessagesFlags( AutUtils.getSession(),
								new MsgSetEmailMessagesFlagsParams(
										getEmailAccount(),
										(Long[])ids.toArray( new Long[ ids.size() ] ) ).setFlgCompleted( result.equals( "complete" ) ) );
						this.refresh( this.isShowCompletedMessages() );
					}
					finally {
						setStatusMessage( loc.get( "statusUpdated" ) );
					}
					return;
				}
				else if ( result.equals( "protocolla" ) ) {
					// Registration works on every selected row, using the flags computed when the
					// menu opened.
					List messages = grid.getSelectedObjects();
					this.protocolla( this.getParentInternalFrame(),
							( MsgDACEmailMessages[] )messages.toArray( new MsgDACEmailMessages[ messages.size() ] ),
							pcFlags );
					return;
				}
				else if ( result.equals( "ripudia" ) ) {
					emailMessage = this.ripudia( parent, emailMessage );
					return;
				}
				else if ( result.equals( "create_document" ) ) {
					this.creaElementoDocumentale( emailMessage, false );
					return;
				}
				else if ( result.equals( "create_repertorio" ) ) {
					this.creaElementoDocumentale( emailMessage, true );
					return;
				}
				else if ( result.equals( "mostra_parent" ) ) {
					// RECEIPT mode shows the message's parent. The next command uses the default
					// PARENT mode and lists messages whose parent is this message.
					parent.openModal( new MsgFRMEmailList( emailMessage, Filter.EmailMode.RECEIPT ) );
					return;
				}
				else if ( result.equals( "mostra_ricevute" ) ) {
					parent.openModal( new MsgFRMEmailList( emailMessage ) );
					return;
				}
				else if ( result.equals( "riprocessa_ricevute" ) ) {
					// Reprocessing is centred on the sent message. The message the service returns
					// replaces the clicked row, errors are shown if any, and the processed count
					// is reported.
					MsgProcessaRicevuteResult pResult = MsgUtils.getEmailBLG().processaRicevute(
								AutCFGClientSession.getUserSession(),
								new MsgProcessaRicevuteParams( emailMessage, MsgProcessaRicevuteParams.Approach.SENT_MESSAGE_CENTRIC )
							);
					MsgDACEmailMessages emailParent = pResult.getMessage();
					this.getGrid().replaceRow( this.getGrid().getRowIndex( emailMessage ), emailParent );
					this.repaint();
					if ( pResult.getErrors().existsNewMessages() ) {
						pResult.getErrors().show( parent, new MsgACTOk() );
					}
					new MsgDACMessage( MsgDACMessage.TYPE_INFORMATION, MsgWCNEmailList.class,
									   "processedCountInfo", new LocParameter( "count", pResult.getProcessedCount() ) )
					.show( parent );
					return;
				}
				else if ( result.equals( "associa_protocollo" ) ) {
					linkToProtocolloUscita( emailMessage, true );
					return;
				}
				else if ( result.equals( "aggancia_manuale" ) ) {
					linkToMessage( emailMessage );
					return;
				}
				else if ( result.equals( "sgancia_manuale" ) ) {
					if ( new MsgDACMessage( MsgDACMessage.TYPE_WARNING, MsgWCNEmailList.class, "unlinkWarning" )
							.show( parent, new MsgACTYesNo() ).getValue() != MsgACTYesNo.YES )
							return;
					// Clearing the parent also sets completed to FALSE, so the message returns to
					// the work list.
					emailMessage = MsgUtils.getEmailBLG().setParentMessage( AutCFGClientSession.getUserSession(),
							new MsgSetParentMessageParams( emailMessage ).setFlgCompleted( Boolean.FALSE ) ).getMessage();
					this.grid.replaceRow( grid.getRowIndex( emailMessage ), emailMessage );
					return;
				} else if ( result.equals( "show_elemento_documentale" ) ) {
					if (emailMessage.getProtocollazione() != null)
						emailMessage.getProtocollazione().showDetails(
							new CtlShowDetailsParams( parent ).setEditMode( true ).setCloseOnSaveOrDelete( true ) );
					return;
				} else if ( result.equals( "send" ) ) {
					// The row index is taken before resending, and the row is removed afterwards
					// only if it was found.
					int headerIdx = grid.getRowIndex( emailMessage );
					if ( emailMessage.isStatusSending() && new MsgDACMessage( MsgDACMessage.TYPE_WARNING, MsgFRMEmailSendCheck.class,
							"mailAlreadySendingWantResend" ).show( parent, new MsgACTYesNo() ).getValue() != MsgACTYesNo.YES ) return;
					MsgUtils.getEmailSendBLG().resend( AutCFGClientSession.getUserSession(),
							new MsgResendParams().setIdEmail( emailMessage.getPkid() ).setProxyID( false ).setWarnIfOk( true ) );
					if ( headerIdx >= 0 ) grid.removeRow( headerIdx );
					new MsgDACMessage( MsgDACMessage.TYPE_INFORMATION, MsgFRMEmailSendCheck.class,
							"singleEmailSendMessage" ).show( parent );
					return;
				} else if ( result.equals( "export" ) ) {
					// The document may be a proxy, so it is loaded in full before its content is
					// extracted. The suggested file name is the Message-ID plus ".eml", or the
					// document's own name when there is no Message-ID.
					if ( CdtUtils.isProxy( emailMessage.getDocumento() ) )
						emailMessage.setDocumento( RepDACDocument.readDocument( emailMessage.getDocumento().getPkid() ) );
					emailMessage.getDocumento().docExtractAndFillContent();
					String filename = ( emailMessage.getMessageId() != null ? ( emailMessage.getMessageId() + ".eml" ) :
										emailMessage.getDocumento().getDocumentName() );
					File file = CmnUtils.chooseFileToSave( this, filename, null,
														   new CmnFileFilter[] { new CmnFileFilter( "eml", loc.get( "fltEmail" ) ) } );
					if ( file != null )
						emailMessage.getDocumento().writeToFile( file );
					return;
				} else if ( result.equals( "viewSource" ) ) {
					RepDACDocument email = emailMessage.getDocumento();
					if ( CdtUtils.isProxy( email ) ) email = RepDACDocument.readDocument( email.getPkid() );
					email.docExtractAndFillContent();
					CtlFRMStringEditor frm = new CtlFRMStringEditor( new String( email.getContent() ) );
					frm.setTitle( "Messaggio Email - Sorgente" );
					frm.setSize( 700, 550 );
					frm.setReadOnly( true );
					frm.getTextAreaBox().setFont( FontRepository.MonospacedPlain );
					frm.centerOnFrame( parent );
					parent.openForm( frm );
					return;
				} else if ( result.equals( "repair" ) ) {
					List messages = grid.getSelectedObjects();
					// Repairs the selected messages one at a time and replaces each row that comes
					// back non-null. An exception ends the loop and is shown here, so the final
					// count message is skipped.
					if ( messages == null || messages.size() == 0 ) return;
					int count = 0;
					try {
						this.setWaitCursor( true );
						for ( int i = 0; i < messages.size(); i++ ) {
							MsgDACEmailMessages em = ( MsgDACEmailMessages )messages.get( i );
							this.setStatusMessage( "Elaborazione " + em + "..." );
							MsgDACEmailMessages em2 = MsgUtils.getEmailBLG().repairMessage(
														AutCFGClientSession.getUserSession(), em );
							if ( em2 != null ) {
								count++;
								grid.replaceRow( grid.getRowIndex( em ), em2 );
							}
						}
						this.setStatusMessage( "Riparati " + count + " messaggi sui " + messages.size() + " selezionati." );
					}
					catch ( RemoteException ex ) { MsgUtils.toSagaException( ex ).show( parent ); }
					catch ( SagaException ex ) { ex.show( parent ); }
					finally { this.setWaitCursor( false ); }
					return;
				}
			} catch ( RemoteException exc ) {
				throw new SagaException( exc );
			}
		} catch( SagaException exc ) {
			exc.show( parent );
		} finally {
			setWaitCursor( false );
		}
	}
	
	/**
	 * The search is limited to the current account's messages, excluding this one, only when an
	 * account is known. A null completed flag in the example object keeps the search from
	 * filtering on completion. After confirmation the parent is set, the protocollazione is
	 * propagated to the message and its receipts, and the message is marked completed.
	 */
	private void linkToMessage( MsgDACEmailMessages emailMessage )
	throws RemoteException, SagaException
	{
		SchSearchInfo sInfo = new SchSearchInfo( AutCFGClientSession.getUserSession(), new MsgDACEmailMessages() );
		if ( getEmailAccount() != null )
			sInfo.setSystemCriteria(
					new CmnFieldDescriptor( MsgDACEmailMessages.class, "emailFolder.emailAccount" ).equalsTo( getEmailAccount().getPkid() ).
					and( new CmnFieldDescriptor( MsgDACEmailMessages.class, "pkid" ).notEqualsTo( emailMessage.getPkid() ) )
			);
		sInfo.setSafeSorting( new CtlGridSortDescriptor[] {
			new CtlGridSortDescriptor( "pkid", false )
		} );
		sInfo.setAutoSelect( false );
		MsgDACEmailMessages qbe = new MsgDACEmailMessages();
		qbe.setFlgCompleted( null );
		MsgDACEmailMessages parentMessage = ( MsgDACEmailMessages )SchFRMSearch.search( getParentInternalFrame(), qbe, sInfo );
		if ( parentMessage != null ) {
			boolean ok = Msg.warningYesNo( getParentInternalFrame(), MsgWCNEmailList.class, "msgConfirmLinkToMessage",
					new LocParameter[] {
						new LocParameter( "date", CmnDateUtil.datetimeToString( parentMessage.getSendDate() ) ),
						new LocParameter( "from", parentMessage.getSender() ),
						new LocParameter( "to", parentMessage.getRecipients() ),
						new LocParameter( "subject", parentMessage.getSubject() )
					} );
			if ( !ok ) return;
			emailMessage = MsgUtils.getEmailBLG().setParentMessage( AutCFGClientSession.getUserSession(),
					new MsgSetParentMessageParams( emailMessage, parentMessage ).
					setProtocollazionePropagationMode( MsgSetParentMessageParams.ProtocollazionePropagationMode.MESSAGE_AND_RECEIPTS ).
					setFlgCompleted( Boolean.TRUE ) ).getMessage();
			refreshMessageAfterCompletion( emailMessage );
		}
	}

	/**
	 * The search is locked to outgoing protocolli of type TIPO_PECPRIVATO. For outgoing messages
	 * the user confirms first, with a different text when the protocollo already has a message or
	 * Message-ID.
	 */
	private void linkToProtocolloUscita( MsgDACEmailMessages emailMessage, boolean outgoing )
	throws SagaException, RemoteException
	{
		ProProtocolloRicercaParams params = new ProProtocolloRicercaParams();
		params.setTipoEUI( "U" );
		params.setTipoEUILocked( true );
		params.setCustomCriteria( new CmnFieldDescriptor( ProDACProtocollo.class, "tipoMittdest" ).equalsTo(ProDACProtocollo.TIPO_PECPRIVATO) );
		ProDACProtocollo prot = ProDriverService.getDriverProtocollo().searchProtocollo( getParentInternalFrame(), params );
		if (prot != null) {
			if (outgoing) {
				String messageKey = prot.getEmailMessage() == null && prot.getMessageId() == null ?
						"msgConfirmLinkToProtocollo" : "msgConfirmLinkToProtocolloInviato";
				boolean ok = Msg.warningYesNo(getParentInternalFrame(), MsgWCNEmailList.class, messageKey,
						new LocParameter[] {
							new LocParameter( "protocollo", prot.getDesProtocollo() ),
							new LocParameter( "oggetto", prot.getOggettoRsv() )
						} );
				if ( !ok ) return;
			}
			try {
				setWaitCursor(true);
				// Outgoing links leave the completed flag unchanged (null). Links made for
				// incoming receipts mark the message completed.
				Boolean complete = outgoing ? null : Boolean.TRUE;
				emailMessage = MsgUtils.getEmailBLG().setParentMessage( AutCFGClientSession.getUserSession(),
						new MsgSetParentMessageParams( emailMessage,
						new MsgDACEmailMessages.Protocollazione( prot ) ).
						setProtocollazionePropagationMode(
								MsgSetParentMessageParams.ProtocollazionePropagationMode.MESSAGE_AND_RECEIPTS
						).setFlgCompleted( complete ) ).getMessage();
				// Records the message on the protocollo only when the protocollo had no message
				// and no Message-ID, so an existing association is never overwritten.
				if ( outgoing && emailMessage.getPkid() != null
						&& prot.getEmailMessage() == null && prot.getMessageId() == null )
					prot.executeHQL( "update ProDACProtocollo p set p.emailMessage=? where p.pkid=?",
								new Object[] { emailMessage.getPkid(), prot.getPkid() } );
				
				refreshMessageAfterCompletion( emailMessage );
			} finally {
				setWaitCursor(false);
			}
		}
	}
	
	/**
	 * The server returns the updated message, which replaces its grid row and is returned so
	 * callers keep the current version.
	 */
	private MsgDACEmailMessages setEmailMessageLock( MsgDACEmailMessages emailMessage, boolean lockStatus )
	throws SagaException
	{
		try {
			emailMessage = MsgUtils.getEmailBLG().setEmailMessageLock(
				AutCFGClientSession.getUserSession(), new MsgSetEmailMessageLockParams( emailMessage, lockStatus )
			).getMessage();
			this.grid.replaceRow( this.grid.getRowIndex( emailMessage ), emailMessage );
			return emailMessage;
		} catch ( RemoteException exc ) {
			throw new SagaException( exc );
		}
	}

	/**
	 * A document with no pkid is new. The message is locked and a document form saves it in
	 * memory. If the user saves, the service stores the document, links it and unlocks the
	 * message. An existing document is linked directly as a protocollazione, the message is marked
	 * completed and the result is shown. A null document means the user cancelled.
	 */
	private void creaElementoDocumentale( MsgDACEmailMessages emailMessage, boolean repertorio )
	throws SagaException
	{
		BsfFRMBaseInternalFrame parent = getParentInternalFrame();
		DocDACDocumenti documento = ProFRMPostaCertificata.buildDocumentoFromEmail( parent, emailMessage );
		if ( documento == null ) return;
		if ( documento.getPkid() == null ) {
			emailMessage = setEmailMessageLock( emailMessage, true );
			try {
				BsfFRMPkBaseInternalFrame frm =  null;
				if ( repertorio ) {
					frm = new DocFRMDocumentiRepertori();
					( ( DocFRMDocumentiRepertori ) frm ).setSaveInMemory( true );
				} else {
					frm = new DocFRMDocumenti();
					( ( DocFRMDocumenti ) frm ).setSaveInMemory( true );
				}
				frm.setEditMode( true );
				frm.setCloseOnSaveOrDelete( true );
				frm.setDataSource( documento );
				frm.centerOnFrame( parent );
				parent.openModal( frm );
				// Returning here still runs the finally block, so a cancelled form leaves the
				// message unlocked.
				if ( !frm.hasBeenSaved() ) return;
				documento = ( DocDACDocumenti )frm.getDataSource();
				if ( documento != null ) {
					try {
						emailMessage = MsgUtils.getEmailBLG().saveAndLinkDocumentoToEmail( AutCFGClientSession.getUserSession(),
								new MsgEmailLinkParams( emailMessage, documento, null ).setLockStatus( Boolean.FALSE ) );
						if ( emailMessage != null ) refreshMessageAfterCompletion(emailMessage);
					} catch ( RemoteException exc ) {
						throw MsgUtils.toSagaException( exc );
					}
				}
			} finally {
				// Obbliga lo sblocco del messaggio, senza NOTHROW perchè così propaga le eccezioni
				if ( emailMessage.getLocker() != null ) emailMessage = setEmailMessageLock( emailMessage, false );
			}
		} else {
			try {
				MsgDACEmailMessages.Protocollazione protocollazione = new MsgDACEmailMessages.Protocollazione( documento );
				emailMessage = MsgUtils.getEmailBLG().setParentMessage( AutCFGClientSession.getUserSession(),
					new MsgSetParentMessageParams( emailMessage, protocollazione
					).setFlgCompleted( Boolean.TRUE )
				).getMessage();
				if ( emailMessage != null ) {
					refreshMessageAfterCompletion( emailMessage );
					showProtocollazioneResult( parent, emailMessage, protocollazione );
				}
			} catch ( RemoteException exc ) {
				throw MsgUtils.toSagaException( exc );
			}
		}
	}
	
	/**
	 * Bulk selections are sent to the server in one call and summarised. A single message first
	 * gets an automatic attempt. If that does not complete, the user continues through a template
	 * form or a fully manual flow, and may be offered a PEC receipt reply. Returns true when a
	 * registration or link was completed or a protocollo was entered manually.
	 */
	private boolean protocolla(
			BsfFRMBaseInternalFrame parentFrame,
			MsgDACEmailMessages[] emailMessages,
			PopupControlFlags pcFlags
	)
	throws SagaException
	{
		// Example: every message registrable gives PROTOCOLLI. Every message a receipt gives
		// RICEVUTE. A mix of registrable and non-registrable messages that are not all receipts
		// gives MISTO.
		ProtocollaFlavour flavour = pcFlags.allProtocollabile ? ProtocollaFlavour.PROTOCOLLI :
									( pcFlags.allRicevute ? ProtocollaFlavour.RICEVUTE : ProtocollaFlavour.MISTO );
		try {
			if ( emailMessages == null || emailMessages.length == 0 ) return false;
			// Both paths need an AOO. Without one the user sees an error and nothing is sent.
			if ( !Protocollo.initAoo( true ) ) {
				BsfMsg.error( parentFrame, loc.get( "noAOODefined" ) );
				return false;
			}
			if ( emailMessages.length > 1 ) {
				ArrayList items = new ArrayList();
				MsgDACEmailAccounts account = getEmailAccount();
				Long idAoo = Protocollo.getAooID();
				for( int c = 0; c < emailMessages.length; c ++ )
					if ( emailMessages[ c ] != null )
						items.add( new MsgProtocollaParams.Item( emailMessages[ c ], account, idAoo ) );
				MsgProtocollaResult protResult = MsgUtils.getEmailBLG().protocolla(
						AutCFGClientSession.getUserSession(),
						new MsgProtocollaParams(	( MsgProtocollaParams.Item[] )
													items.toArray( new MsgProtocollaParams.Item[ items.size() ] ) )
				);
				this.refresh( false );
				// Mostra al più 10 messaggi di mancata protocollazione automatica;
				//  i restanti vengono conteggiati in un unico messaggio riassuntivo.
				MsgDACContainer msgs = new MsgDACContainer();
				int msgCount = 0;
				int overflowCount = 0;
				for ( int c = 0; c < protResult.getResults().length; c++ ) {
					if ( protResult.getResults()[ c ].getMessages() != null ) {
						if ( msgCount >= 10 ) overflowCount ++;
						else {
							msgs.addNoThrow(
									new MsgDACMessage( MsgDACMessage.TYPE_INFORMATION, MsgWCNEmailList.class, "cannotAutoProtocolMessageInfo",
											new LocParameter( "subject", protResult.getResults()[ c ].getFirstEmailMessage().getSubject() ) )
											.addChildMessages( protResult.getResults()[ c ].getMessages() )
							);
							msgCount ++;
						}
					}
				}
				if ( overflowCount > 0 ) {
					msgs.addNoThrow(new MsgDACMessage( MsgDACMessage.TYPE_INFORMATION, MsgWCNEmailList.class, "cannotAutoProtocolTooManyMessages",
											new LocParameter( "overflowCount", overflowCount ) ) );
				}
				// Mostra i messaggi raccolti, se ce ne sono
				if ( msgs.existsNewMessages() ) {
					MsgDACMessage msg = new MsgDACMessage( MsgDACMessage.TYPE_INFORMATION, MsgWCNEmailList.class, "cannotAutoProtocol" )
										.setChildMessages( msgs );
					msg.show( parentFrame, new MsgACTOk() );
					return false;
				}
				// Example: 5 items with 4 processed and 3 registered gives associatiCount 1 and
				// missingCount 1, so RICEVUTE and MISTO use their incomplete message. totalCount
				// counts the original array, null entries included.
				int missingCount = items.size() - protResult.getProcessedCount();
				new MsgDACMessage( MsgDACMessage.TYPE_INFORMATION, MsgWCNEmailList.class,
						flavour == ProtocollaFlavour.PROTOCOLLI ? "protocollazioneMassivaResult" : (
							flavour == ProtocollaFlavour.RICEVUTE ?
							( missingCount > 0 ? "associazioneMassivaIncompletaResult" : "associazioneMassivaResult" ) :
							( missingCount > 0 ? "processoMassivoIncompletoResult" : "processoMassivoResult" )
						),
						new LocParameter[] {
							new LocParameter( "protocollatiCount", protResult.getProtocollatiCount() ),
							new LocParameter( "associatiCount", protResult.getProcessedCount() - protResult.getProtocollatiCount() ),
							new LocParameter( "totalCount", emailMessages.length )
						}
				).show( parentFrame );
				return true;
			}
			else {
				MsgDACEmailMessages startingMessage = emailMessages[ 0 ];
				MsgProtocollaResult protResult = MsgUtils.getEmailBLG().protocolla(
						AutCFGClientSession.getUserSession(),
						new MsgProtocollaParams( startingMessage, Protocollo.getAooID() )
				);
				// The service may return related messages along with the starting one. Each row
				// still in the grid is replaced before the outcome is checked.
				startingMessage = protResult.getFirstEmailMessage();
				List<MsgDACEmailMessages> processedMessages = protResult.getEmailMessages();
				for( int c = 0; c < processedMessages.size(); c ++ ) {
					MsgDACEmailMessages msg = processedMessages.get( c );
					if ( msg != null ) {
						int idx = this.grid.getRowIndex( msg );
						if ( idx >= 0 )
							this.grid.replaceRow( idx, msg );
					}
				}
				if ( protResult.getStatus().isProcessed() ) {
					this.refreshMessageAfterCompletion( processedMessages );
					MsgDACEmailMessages.Protocollazione protocollazione = startingMessage.getProtocollazione();
					this.showProtocollazioneResult( parentFrame, startingMessage, protocollazione );
					return true;
				}
				if ( protResult.getMessages() != null && protResult.getMessages().existsNewMessages() ) {
					MsgDACMessage msg = new MsgDACMessage( MsgDACMessage.TYPE_INFORMATION, MsgWCNEmailList.class, "cannotAutoProtocolManualModeConfirmation" )
										.setChildMessages( protResult.getMessages() );
					// Declining manual continuation releases any lock left on the starting
					// message.
					if ( msg.show( parentFrame, new MsgACTYesNo() ).getValue() != MsgACTYesNo.YES ) {
						startingMessage = this.releaseLock( startingMessage );
						return false;
					}
				}
				ProDACProtocollo protocollo = null;
				Point location = null;
				// A template status opens the registration form without saving and remembers its
				// position, so a later view of the protocollo opens in the same place. A
				// full-manual status runs the certified-mail manual flow.
				if ( protResult.getStatus().isRequestTemplate() ) {
					ProFRMRegistrazione frm = new ProFRMRegistrazione( protResult.getProtocolloTemplate() );
					frm.setNonSalvare( true );
					parentFrame.openModal( frm );
					protocollo = frm.getProtocolloDaForm();
					location = frm.getLocation();
				}
				else if ( protResult.getStatus().isRequestFullManual() ) {
					protocollo = ProFRMPostaCertificata.processaManualmente( parentFrame, startingMessage, Protocollo.getAooID() );
				}
				if ( protocollo != null ) {
					// The second call links the same processed messages to the protocollo the user
					// supplied.
					protResult = MsgUtils.getEmailBLG().protocolla( AutCFGClientSession.getUserSession(),
								new MsgProtocollaParams( processedMessages, Protocollo.getAooID(), protocollo )
							);

					boolean isInviaRicevutaProtPEC = false;
					boolean apriProtocollo = false;
					ProDACProtocollo protocolloCollegato = null;
					MsgDACEmail emailRisp = null;
					boolean isRispostaMailSilente = ProConfig.getConfig().isRispostaMailSilente();
					boolean isRispostaMailBlacklist = ProService.isRispostaMailBlacklist(startingMessage.getSender());
					if ( protResult.getStatus().isProcessed() ) {
						startingMessage = protResult.getFirstEmailMessage();
						processedMessages = protResult.getEmailMessages();
						protocolloCollegato = startingMessage != null ? startingMessage.getProtocollo() : null;
						if (protocolloCollegato != null && protocolloCollegato.getPkid() != null)
							emailRisp = ProService.buildEmailProtocollazioneMsgPec( protocolloCollegato );
						this.refreshMessageAfterCompletion( processedMessages );
						// A receipt reply is offered only for incoming registrations flagged Ade,
						// when a reply with a subject or text was built and the sender is not
						// blacklisted. In silent mode it is sent without asking.
						if (startingMessage.getProtocollazione().getProtocollo().isAde() &&
							startingMessage.getProtocollazione().getProtocollo().isInEntrata() &&
							emailRisp != null && (emailRisp.getSubject() != null || emailRisp.getText() != null) &&
							!isRispostaMailBlacklist) {
							MsgACTAction actions[] = {
								new MsgACTAction( "confirmYes", 3 ),
								new MsgACTAction( "confirmNo", 2, true, true )
							};
							isInviaRicevutaProtPEC = isRispostaMailSilente ? true :
								new MsgDACMessage( MsgDACMessage.TYPE_INFORMATION, MsgWCNEmailList.class,
														"manualProtocolResultAndConfirmResponseInfo",
														new LocParameter("des",
														startingMessage.getProtocollazione().getProtocollo(
														AutCFGClientSession.getUserSession()).getDesProtocolloBreve()))
								.show(parentFrame, new MsgACTGeneric(MsgWCNEmailList.class, actions)).getValue() == 3;
						}
						else {
							MsgACTGeneric actions = new MsgACTGeneric( MsgDACEmailMessages.class,
								new MsgACTAction[] {
									new MsgACTAction( "actClose", 0, true ).setIcon( CmnImages.Cancel ),
									new MsgACTAction( "actView", 1, false ) .setIcon( ProImages.ProtocolloE )
								} );
							// Otherwise the user may close the dialog or open the new protocollo.
							// Value 1 is the actView action.
							MsgACTAction result = new MsgDACMessage( MsgDACMessage.TYPE_INFORMATION, MsgWCNEmailList.class,
							"manualProtocolResultInfo",
							new LocParameter("des",
							startingMessage.getProtocollazione().getProtocollo(
							AutCFGClientSession.getUserSession()).getDesProtocolloBreve())).
							show(parentFrame, actions);
							apriProtocollo = result.getValue() == 1;
						}
					}
					if ( protocolloCollegato != null && protocolloCollegato.getPkid() != null ) {
						// Sender and recipients are filled from the account and from the
						// recipients the service allows. Silent mode sends directly, with the
						// protocollo linked. Otherwise a compose window opens with account and
						// sender locked.
						if ( isInviaRicevutaProtPEC && emailRisp != null && !isRispostaMailBlacklist ) {
							emailRisp.setSender( getEmailAccount().getEmailAddress() );
							emailRisp.setRecipients(ProService.getRecipientsAllowed(startingMessage));
							emailRisp.setCCRecipients(ProService.getCCRecipientsAllowed(startingMessage));
							if ( isRispostaMailSilente ) {
								if ( log.isTraceEnabled() ) log.trace( "mando la mail in maniera silente da: " + getEmailAccount() );
								emailRisp.setEmailAccount( getEmailAccount() );
								MsgEmailSendParams.EmailInfo emailInfo = new MsgEmailSendParams.EmailInfo( emailRisp );
								emailInfo.setProtocolloToLink( protocolloCollegato );
								String sentEmailRisp = MsgUtils.getEmailSendBLG().send(
										AutCFGClientSession.getUserSession(),
										new MsgEmailSendParams( emailInfo )
									).getMessageId();
								if ( log.isTraceEnabled() )
									log.trace("Invio mail risposta silente: messageId=" + sentEmailRisp);
							}
							else {
								MsgFRMEmailSendInternal frmEmailSendInternal = new MsgFRMEmailSendInternal(
									new MsgEmailEditParameters( emailRisp )
										.setWindowTitle( "Invio E-mail: Ricevuta di avvenuta protocollazione" )
										.setEmailAccount( getEmailAccount() )
										.setAccountEnabled( false )
										.setSenderEnabled( false )
										.setUseACLAccounts( true )
										.setProtocolloToLink( protocolloCollegato ),
								MsgFRMEmailSendInternal.MODE_CREATE );
								frmEmailSendInternal.centerOnFrame( parentFrame );
								parentFrame.openModal( frmEmailSendInternal );
							}
						}
						if (apriProtocollo) {
							ProFRMRegistrazione frm = new ProFRMRegistrazione(protocolloCollegato);
							if (location != null)
								frm.setLocation(location);
							parentFrame.openForm(frm);
							return true;
						}
					}
					return true;
				}
				// Reached when the automatic attempt did not finish and no protocollo came back.
				// For a receipt, the user may link it to an outgoing protocollo, which marks it
				// completed. Any other message gets an information notice.
				startingMessage = this.releaseLock( startingMessage );
				if ( startingMessage.isTipoMessaggioRicevuta() ) {
					boolean ok = Msg.warningYesNo( getParentInternalFrame(), MsgWCNEmailList.class,
					"impossibileAssociareRicevuta", new LocParameter( "messageIdOriginale", startingMessage.getMessageIdOriginale() ) );
					if ( ok ) this.linkToProtocolloUscita( startingMessage, false );
				}
				else
					new MsgDACMessage( MsgDACMessage.TYPE_INFORMATION, MsgWCNEmailList.class,
					"impossibileProtocollareMessaggio", new LocParameter[] {
						new LocParameter( "messageIdOriginale", startingMessage.getMessageIdOriginale() )
					} ).show( getParentInternalFrame() );
				return false;
			}
		} catch ( RemoteException exc ) {
			throw new SagaException( exc );
		}
	}

	/**
	 * A missing interop type is first worked out from the message document, and only segnatura
	 * messages can be rejected. The reason is edited starting from the current note, and a null or
	 * empty reason is refused. The reason is stored in the note and sent with the registration
	 * call. Returns null on any early stop, and the message otherwise.
	 */
	private MsgDACEmailMessages ripudia( BsfFRMBaseInternalFrame parent, MsgDACEmailMessages emailMessage )
	throws SagaException
	{
		try {
			if ( emailMessage.getTipoMsgInterop() == null ) {
				Long idDocumento = emailMessage.getDocumento() != null ?
							emailMessage.getDocumento().getPkid() : null;
			    String tipo = ProService.computeTipoRicezioneByIdDocumento(idDocumento);
				emailMessage.setTipoMsgInterop( tipo );
			}
	    	if (!emailMessage.isTipoMsgInteropSegnatura()) {
				BsfMsg.error(parent, loc.get("tipoMsgNonInteroperabile"));
				return null;
			}
			if ( !Protocollo.initAoo( true ) ) {
				BsfMsg.error( parent, loc.get( "noAOODefined" ) );
				return null;
			}
			CtlFRMStringEditor frm = new CtlFRMStringEditor( emailMessage.getNote() );
			frm.setTitle( loc.get( "frmRipudioTitle" ) );
			frm.centerOnFrame( parent );
			parent.openModal( frm );
			if ( !frm.isOk() ) return null;
			String strMotivoRipudio = frm.getValue();
			if ( strMotivoRipudio == null || "".equalsIgnoreCase( strMotivoRipudio ) ) {
				BsfMsg.error( parent, loc.get( "noMotivoDefined" ) );
				return null;
			}
			emailMessage.setNoteWithTruncation( strMotivoRipudio );
			MsgProtocollaResult protResult = MsgUtils.getEmailBLG().protocolla( AutCFGClientSession.getUserSession(),
					new MsgProtocollaParams( emailMessage, Protocollo.getAooID(), emailMessage.getNote() )
				);
			if ( protResult.getStatus().isProcessed() ) {
				emailMessage = protResult.getFirstEmailMessage();
				this.refreshMessageAfterCompletion( protResult.getEmailMessages() );
				new MsgDACMessage( MsgDACMessage.TYPE_INFORMATION, MsgWCNEmailList.class, "ripudiaResultInfo",
						new LocParameter( "motivoRipudio", emailMessage.getNote() ) ).show(parent);
			}
			else if ( protResult.getMessages() != null )
				protResult.getMessages().show( parent );
			return emailMessage;
		}
		catch ( RemoteException exc ) {
			throw new SagaException( exc );
		}
	}

	/**
	 * Does nothing when no locker is set. Otherwise it clears the locker, saves the message and
	 * replaces its row with the saved copy.
	 */
	private MsgDACEmailMessages releaseLock( MsgDACEmailMessages message )
	throws SagaException
	{
		try {
			if ( message.getLocker() == null ) return message;
			message.setLocker( null );
			message = ( MsgDACEmailMessages )MsgUtils.getEmailBLG().save( AutCFGClientSession.getUserSession(), message );
			this.grid.replaceRow( this.grid.getRowIndex( message ), message );
			return message;
		} catch ( RemoteException exc ) {
			throw new SagaException( exc );
		}
	}
	
	private void refreshMessageAfterCompletion( MsgDACEmailMessages emailMessage ) {
		this.refreshMessageAfterCompletion( MsgDACEmailMessages.toList( emailMessage ) );
	}
	
	/**
	 * Rows not in the grid and null entries are skipped. A message that is now completed is
	 * removed when completed messages are hidden, and replaced otherwise. Example: completed FALSE
	 * and a message just marked completed makes its row disappear.
	 */
	private void refreshMessageAfterCompletion( List<MsgDACEmailMessages> emailMessages ) {
		if ( emailMessages == null ) return;
		for( int c = 0; c < emailMessages.size(); c++ ) {
			MsgDACEmailMessages emailMessage = emailMessages.get( c );
			if ( emailMessage != null ) {
				int idx = grid.getRowIndex( emailMessage );
				if ( idx >= 0 ) {
					if ( Boolean.TRUE.equals( emailMessage.getFlgCompleted() ) && Boolean.FALSE.equals( this.messageVisibility.completed ) )
						this.grid.removeRow( idx );
					else
						grid.replaceRow( idx, emailMessage );
				}
			}
		}
	}
	
	/**
	 * A saved protocollazione shows either a return-interop notice with the upper-cased interop
	 * type, or the standard saved notice. An unsaved one opens its details for editing.
	 */
	private void showProtocollazioneResult( BsfFRMBaseInternalFrame parent, MsgDACEmailMessages startingMessage,
	MsgDACEmailMessages.Protocollazione protocollazione )
	throws SagaException
	{
		if ( protocollazione != null ) {
			if ( protocollazione.hasBeenSaved() ) {
				if ( startingMessage.isTipoMsgInteropRITORNO() )
					protocollazione.showProcessedRitornoInteropMessage( parent,
							startingMessage.getDesTipoMsgInterop().toUpperCase() );
				else
					protocollazione.showSavedMessage( parent );
			}
			else
				protocollazione.showDetails( new CtlShowDetailsParams( parent ).setEditMode( true ) );
		}
		else {
			if (log.isDebugEnabled()) log.debug("la protocollazione ha ritonrato NULL!");
		}
	}
	
	public boolean isMailSendEnabled() {
		return mailSendEnabled;
	}
	
	public void setMailSendEnabled(boolean mailSendEnabled) {
		this.mailSendEnabled = mailSendEnabled;
	}
	
	public boolean isMailReceiveEnabled() {
		return mailReceiveEnabled;
	}
	
	public void setMailReceiveEnabled(boolean mailReceiveEnabled) {
		this.mailReceiveEnabled = mailReceiveEnabled;
	}
	
	public boolean isMailMoveEnabled() {
		return mailMoveEnabled;
	}
	
	public void setMailMoveEnabled(boolean mailMoveEnabled) {
		this.mailMoveEnabled = mailMoveEnabled;
	}

	public boolean isMailLinkEnabled() {
		return mailLinkEnabled;
	}

	public void setMailLinkEnabled(boolean mailLinkEnabled) {
		this.mailLinkEnabled = mailLinkEnabled;
	}

	public boolean isMailUnlinkEnabled() {
		return mailUnlinkEnabled;
	}

	public void setMailUnlinkEnabled(boolean mailUnlinkEnabled) {
		this.mailUnlinkEnabled = mailUnlinkEnabled;
	}
	
	public boolean isMailServerRemoveEnabled()
	{
		return mailServerRemoveEnabled;
	}
	
	public void setMailServerRemoveEnabled( boolean mailServerRemoveEnabled )
	{
		this.mailServerRemoveEnabled = mailServerRemoveEnabled;
	}
	
	public boolean isMailDeleteEnabled()
	{
		return mailDeleteEnabled;
	}
	
	public void setMailDeleteEnabled( boolean mailDeleteEnabled )
	{
		this.mailDeleteEnabled = mailDeleteEnabled;
	}
	
	/**
	 * Refuses, with a singular or plural error, only when every message is already in the
	 * destination, and returns 0. Example: 3 selected, all in the destination, gives an error. 2
	 * of 3 there sends all 3 to the server. Returns the server's moved count, and status texts
	 * differ for trash.
	 */
	private int moveMessages( MsgDACEmailFolders destFolder, List messages )
	throws SagaException
	{
		
		int count = 0;
		for ( int i = 0; i < messages.size(); i ++ )
		{
			MsgDACEmailMessages m = ( MsgDACEmailMessages )messages.get( i );
			if ( CmnUtils.areEquals( m.getEmailFolder(), destFolder ) )
			{
				count ++;
			}
		}
		if ( messages.size() > 0 && count == messages.size() )
		{
			new MsgDACMessage(
					MsgDACMessage.TYPE_ERROR,
					MsgWCNEmailList.class,
					count > 1 ? "messagesAlreadyBelongToSelectedFolder" : "messageAlreadyBelongToSelectedFolder"
			).show( getParentInternalFrame() );
			return 0;
		}
		setWaitCursor( true );
		try
		{
			try
			{
				this.setStatusMessage(
					loc.get(
						destFolder.isFolderTrash() ? "statusTrashing" : "statusMoving",
						new LocParameter( "dest", destFolder.getDes() )
					)
				);
				MsgMoveMessagesResult result = MsgUtils.getEmailBLG().moveMessages(
						AutCFGClientSession.getUserSession(),
						new MsgMoveMessagesParams(
							( MsgDACEmailMessages[] )messages.toArray( new MsgDACEmailMessages[ messages.size() ] )
						).setGenericDestFolder( destFolder )
				);
				this.setStatusMessage(
					loc.get( destFolder.isFolderTrash() ? "statusTrashed" : "statusMoved" )
				);
				return result.getMovedMessagesCount();
			}
			catch( RemoteException exc )
			{
				throw MsgUtils.toSagaException( exc );
			}
		}
		catch( SagaException exc )
		{
			this.setStatusMessage( loc.get( "statusErrorMoving" ) );
			throw exc;
		}
		finally
		{
			setWaitCursor( false );
		}
	}

	private String getProtocollaDescription( PopupControlFlags pcFlags, boolean allowEllipsis )
	{
		// Label rule matches ProtocollaFlavour: register, associate for all receipts, or process
		// for mixed selections.
		return deEllipseText(
			pcFlags.allProtocollabile ? loc.get( "mnuProtocolla" ) :
			( pcFlags.allRicevute ? loc.get( "mnuAssociaProtocollo" ) : loc.get( "mnuProcessa" ) ),
			allowEllipsis
		);
	}
	
	private String getRipudiaDescription( boolean allowEllipsis )
	{
		return deEllipseText( loc.get( "mnuRipudia" ), allowEllipsis );
	}
	
	/**
	 * Keeps the text for menus and strips trailing dots otherwise. Example: "Protocolla..." with
	 * allowEllipsis false becomes "Protocolla".
	 */
	private String deEllipseText( String text, boolean allowEllipsis )
	{
		if ( allowEllipsis ) return text;
		while( text != null && text.endsWith( "." ) )
			text = text.substring( 0, text.length() - 1 );
		return text;
	}
	
	/**
	 * Both viewer actions are offered only when the message is registrable. The rejection action
	 * uses the same test, not isRipudiabile. After viewing, an unread message gets the current
	 * user as reader, is saved, and replaces its row when the save reports no errors. A null
	 * viewer mode is passed through unchanged.
	 */
	private void showEmail( PopupControlFlags pcFlags, MsgDACEmailMessages emailMessage, MsgEmailUtils.ViewerMode viewerMode )
	throws SagaException
	{
		ListAction protocollaAction = isProtocollabile( pcFlags ) ?
			new ProtocollaListAction( this, this.getProtocollaDescription( pcFlags, false ), DocImages.ProtocolloE, emailMessage ) :
			null;
		ListAction ripudiaAction = isProtocollabile( pcFlags ) ?
				new RipudiaListAction( this, this.getRipudiaDescription( false ), CmnImages.DocAnnulla, emailMessage ) :
				null;
		MsgEmailUtils.view( this.getParentInternalFrame(), emailMessage,
							new MsgEmailUtils.ViewParams( protocollaAction, ripudiaAction ).setViewerMode( viewerMode ) );
		if ( emailMessage.getIdUserReader() == null ) {
			emailMessage.setIdUserReader( MnuUtils.getCurrentUser().getPkid() );
			emailMessage = (MsgDACEmailMessages)emailMessage.save();
			if (!emailMessage.checkForErrors(getParentInternalFrame()))
				grid.replaceRow(grid.getRowIndex(emailMessage), emailMessage);
		}
	}

	public MsgDACEmailAccounts getEmailAccount()
	{
		if ( this.accountProvider != null )
			return accountProvider.getEmailAccount();
		return null;
	}
	
	private int deleteMessages( List messages, boolean deleteFromServer )
	throws SagaException
	{
		try {
			return MsgUtils.getEmailBLG().deleteEmailMessages(
							AutCFGClientSession.getUserSession(),
							messages,
							deleteFromServer,
							getEmailAccount()
			);
		}
		catch( RemoteException exc ) {
			throw new SagaException( exc );
		}
	}

	/**
	 * Deletes or trashes the grid selection after confirmation. The message key gets the
	 * _protUnlinkedPECs suffix when PEC messages without a registry link are selected. Action
	 * values: 2 cancels, 3 also removes from the server, and 4 deletes from the database or moves
	 * to trash. Outside trash the messages move to the provider's "trash" folder and their rows
	 * are dropped. Inside trash they are deleted and the grid is reloaded.
	 */
	public void deleteSelectedEmails( boolean showMessages ) throws SagaException
	{
		List<MsgDACEmailMessages> messages = grid.getSelectedObjects();
		if ( messages == null || messages.size() == 0 )
		{
			if ( showMessages )
			{
				BsfMsg.warn( getParentInternalFrame(), loc.get( "pleaseSelectMessagesToDelete" ) );
			}
			return;
		}
		// Conta i messaggi PEC non ancora protocollati
		int protocolUnlinkedPECCount = 0;
		// A message counts as PEC here when its tipoMessaggio is set.
		for( int c = 0; c < messages.size(); c ++ ) {
			MsgDACEmailMessages msg = messages.get( c );
			if ( msg.getTipoMessaggio() != null && msg.getProtocollazione() == null )
				protocolUnlinkedPECCount ++;
		}
		String messageKey = "dummy";
		MsgACTAction actions[] = null;
		boolean deleteFromServer = false;
		int answer;
		if ( "trash".equals( this.getCurrentFolder().getFolder() ) )
		{
			messageKey = "messageFullDeletionConfirmation";
			actions = new MsgACTAction[] {
				new MsgACTAction( "deleteMailFromDB", 4 ).setIcon( MsgImages.deleteRed ),
				new MsgACTAction( "deleteMailCancel", 2, true, true ).setIcon( CmnImages.Cancel )
			};
			// Propone anche la cancellazione dal mail server solo se è abilitata e se
			//  tutti i messaggi selezionati sono ancora presenti sul server (e non già
			//  cancellati da esso), con almeno un messaggio ricevuto.
			boolean askServerRemoval = false;
			// The loop stops at the first message not on the server or already removed from it.
			// askServerRemoval stays true only if no message fails that test and at least one was
			// received. Example: two received messages both on the server offer the three-way
			// choice. One message missing from the server offers only database deletion.
			if ( this.mailServerRemoveEnabled )
			{
				Iterator itr = messages.iterator();
				while ( itr.hasNext() )
				{
					MsgDACEmailMessages msg = ( MsgDACEmailMessages )itr.next();
					if ( !Boolean.TRUE.equals( msg.getFlgOnMailServer() ) || msg.isDeletionStatusDeleteFromMailServerPerformed() )
					{
						askServerRemoval = false;
						break;
					}
					if ( msg.isStatusReceived() )
					{
						askServerRemoval = true;
					}
				}
				if ( askServerRemoval )
				{
					messageKey = "deleteFromMailServerQuestion";
					actions = new MsgACTAction[] {
						new MsgACTAction( "deleteMailFromDBOnly", 4 ).setIcon( MsgImages.deleteRed ),
						new MsgACTAction(
								"deleteMailFromDBAndMailServer",
								3
						).setIcon( new CmnStackedIcon( new Icon[] { MsgImages.deleteRed, MsgImages.serverDelete } ) ),
						new MsgACTAction( "deleteMailCancel", 2, true, true ).setIcon( CmnImages.Cancel )
					};
				}
			}
		}
		else
		{
			messageKey = "moveToTrashConfirmation";
			actions = new MsgACTAction[] {
				new MsgACTAction( "deleteMailToTrash", 4 ),
				new MsgACTAction(
						"deleteMailCancel",
						2,
						true,
						true
				).setIcon( CmnImages.Cancel )
			};
		}
		answer = new MsgDACMessage(
				MsgDACMessage.TYPE_WARNING,
				MsgWCNEmailList.class,
				messageKey + ( protocolUnlinkedPECCount > 0 ? "_protUnlinkedPECs" : "" ),
				new LocParameter( "protUnlinkedPECs", protocolUnlinkedPECCount )
			).show( getParentInternalFrame(), new MsgACTGeneric( MsgWCNEmailList.class, actions ) ).getValue();
		if( answer == 2 )
		{
			return;
		}
		else
		{
			deleteFromServer = answer == 3;
		}
		setWaitCursor( true );
		try
		{
			if ( "trash".equals( this.getCurrentFolder().getFolder() ) )
			{
				this.setStatusMessage( loc.get( "statusDeleting" ) );
				this.deleteMessages( messages, deleteFromServer );
				// Deleted rows can come from anywhere in the list, so the grid is reloaded instead
				// of removing rows by index.
				this.refresh( false );
				this.setStatusMessage(
					loc.get( deleteFromServer ? "statusDeleteEnqueued" : "statusDeleted" )
				);
			}
			else
			{
				this.setStatusMessage( loc.get( "statusTrashing" ) );
				this.moveMessages( getFolder( "trash" ), messages );
				grid.removeRows( grid.getSelectedRows() );
				this.setStatusMessage( loc.get( "statusTrashed" ) );
			}
		}
		catch( SagaException exc )
		{
			this.setStatusMessage( loc.get( "statusErrorDeleting" ) );
			throw exc;
		}
		finally
		{
			setWaitCursor( false );
		}
	}
	
	/**
	 * Needs a current folder. Each chosen .eml file is read into a document and imported into that
	 * folder on the server, and the new message is inserted at row 0. Since every insert goes to
	 * the top, indexes 0 to n-1 select exactly the imported messages. resetDirty keeps the
	 * inserted rows from counting as unsaved edits.
	 */
	public void importEmail() throws SagaException {
		setWaitCursor( true );
		try
		{
			try
			{
				if ( this.getCurrentFolder() == null )
				{
					Msg.info( getParentInternalFrame(), MsgWCNEmailList.class, "pleaseSelectDestinationFolder" );
					return;
				}
				File[] files = CmnUtils.chooseFiles( this, new CmnFileFilter[] {
					new CmnFileFilter( "eml", loc.get( "fltEmail" ) )
				} );
				if ( files == null || files.length == 0 )
				{
					if (log.isTraceEnabled()) log.trace("nessun file selezionato");
					return;
				}
				this.setStatusMessage( loc.get( "statusImporting" ) );
				int[] idxs = new int[ files.length ];
				for( int i = 0; i < files.length; i ++ )
				{
					RepDACDocument container = new RepDACDocument();
					container.readFromFile( files[ i ] );
					MsgDACEmailMessages msg = MsgUtils.getEmailBLG().importMailMessage(
							AutCFGClientSession.getUserSession(),
							new MsgImportMailMessageParams( container.getContent(), this.getCurrentFolder() )
					).getMessage();
					this.setStatusMessage( loc.get( "statusImported" ) );
					grid.insertDAC( 0, msg );
					idxs[ i ] = i;
				}
				grid.resetDirty();
				grid.setSelectedRows( idxs );
				grid.scrollRowToVisible( 0 );
				Msg.info( getParentInternalFrame(), MsgWCNEmailList.class, "importTerminatedSuccessfully" );
			}
			catch( IOException exc )
			{
				throw new SagaException( exc );
			}
		}
		catch( SagaException exc )
		{
			this.setStatusMessage( loc.get( "statusErrorImporting" ) );
			throw exc;
		}
		finally
		{
			setWaitCursor( false );
		}
	}
	
	/**
	 * Sends only rows changed in the editable grid. Any warning or error from the service is
	 * thrown, and the data is then reloaded with selection kept.
	 */
	public void save()
	throws SagaException
	{
		List dacs = grid.getAlteredDACs();
		if ( dacs.size() == 0 )
		{
			return;
		}
		setWaitCursor( true );
		try
		{
			this.setStatusMessage( loc.get( "statusSaving" ) );
			MsgDACContainer msg = CmnService.getBLG().updateCollection( AutCFGClientSession.getUserSession(), dacs );
			if ( msg.existsNewWarningOrError() )
			{
				throw new SagaException( msg );
			}
			this.refresh( true );
			this.setStatusMessage( loc.get( "statusSaved" ) );
		}
		catch( RemoteException exc )
		{
			throw new SagaException( exc );
		}
		finally
		{
			setWaitCursor( false );
		}
	}
	
	public boolean isDirty() {
		return this.grid.isDirty();
	}
	
	public CtlWCNGridScroller getGrid() {
		return this.grid;
	}
	
	/**
	 * Only starts a fetch for the current account. Progress arrives later through
	 * emailFetchSessionMessageReceived. Errors are shown instead of thrown, and a fetch already
	 * running only changes the status text.
	 */
	public void receiveNewMail()
	throws SagaException {
		MsgDACEmailAccounts account = getEmailAccount();
		if ( account == null ) return;
		setWaitCursor( true );
		try
		{
			this.setStatusMessage( loc.get( "statusConnectingTo",
			                                new LocParameter( "dest", getAccountDescription( account ) ) ) );
			try
			{
				MsgFetchMessagesResult result = MsgUtils.getEmailBLG().fetchMessages( AutCFGClientSession.getUserSession(),
													new MsgFetchMessagesParams( account ) );
				if ( result.isResultAlreadyFetching() )
					this.setStatusMessage( loc.get( "statusAlreadyConnectingTo",
					                        new LocParameter( "dest", getAccountDescription( account ) ) ) );
			}
			catch ( RemoteException exc ) { throw new SagaException( exc ); }
		} catch ( SagaException exc ) { exc.show( getParentInternalFrame() ); } finally { setWaitCursor( false ); }
	}
	
	/**
	 * Prefers the email address and falls back to the description.
	 */
	private String getAccountDescription( MsgDACEmailAccounts account ) {
		if ( account == null ) return null;
		if ( account.getEmailAddress() != null ) return account.getEmailAddress();
		return account.getDes();
	}
	
	/**
	 * Ignores callbacks for other accounts and turns each phase into status text. Non-interactive
	 * finished or stopped sessions only update the status. Interactive ones with nothing to report
	 * show a plain message. Otherwise they summarise the counts, reload the grid and show any
	 * server messages.
	 */
	public void emailFetchSessionMessageReceived( MsgCallbackEmailFetchSessionMessage message ) {
		try {
			MsgDACEmailAccounts account = getEmailAccount();
			if ( account == null ) return;
			if ( !Long.valueOf( message.getIdAccount() ).equals( account.getPkid() ) )
				return;
			boolean refreshed = false;
			if ( message.getPhase() == MsgCallbackEmailFetchSessionMessage.PHASE_LISTING )
				this.setStatusMessage( loc.get( "statusListingTo", new LocParameter( "dest", getAccountDescription( account ) ) ) );
			else if ( message.getPhase() == MsgCallbackEmailFetchSessionMessage.PHASE_FETCH )
				this.setStatusMessage( loc.get( message.getNewCount() > 0 ? "statusFetchingNew" : "statusFetching", new LocParameter[] {
										new LocParameter( "counter", message.getProgressCount() ),
										new LocParameter( "newCounter", message.getNewCount() ),
										new LocParameter( "total", message.getTotalCount() ),
										new LocParameter( "dest", getAccountDescription( account ) ) } ) );
			else if ( message.getPhase() == MsgCallbackEmailFetchSessionMessage.PHASE_PROCESS )
				this.setStatusMessage( loc.get( "statusProcessing", new LocParameter[] {
										new LocParameter( "counter", message.getProgressCount() ),
										new LocParameter( "total", message.getTotalCount() ),
										new LocParameter( "dest", getAccountDescription( account ) ) } ) );
			else if (message.getPhase() == MsgCallbackEmailFetchSessionMessage.PHASE_FINISHED ||
					 message.getPhase() == MsgCallbackEmailFetchSessionMessage.PHASE_STOPPED) {
				if ( !message.isInteractive() )
					this.setStatusMessage(loc.get(message.getPhase() == MsgCallbackEmailFetchSessionMessage.PHASE_STOPPED ?
					                                "statusStoppedNewMessages" : "statusScheduledNewMessages"));
				else {
					if (message.getTotalCount() <= 0 && message.getProgressCount() <= 0 && message.getErasedCount() <= 0)
						this.setStatusMessage(loc.get(message.getPhase() == MsgCallbackEmailFetchSessionMessage.PHASE_STOPPED ?
								"statusStoppedNewMessages" : "statusNoNewMessages"));
					else {
						// Builds the summary from non-zero parts. Example: stopped, 2 new and 5
						// associated gives the stopped text, then the downloaded text for 2, then
						// the associated text for 5, separated by single spaces.
						String testo = message.getPhase() == MsgCallbackEmailFetchSessionMessage.PHASE_STOPPED ? loc.get("statusStopped") : "";
						if (message.getNewCount() > 0) testo += (testo.length() > 0 ? " " : "") + loc.get("statusDownloaded", new LocParameter("total", message.getNewCount()));
						if (message.getProgressCount() > 0) testo += (testo.length() > 0 ? " " : "") + loc.get("statusAssociated", new LocParameter("total", message.getProgressCount()));
						if (message.getErasedCount() > 0) testo += (testo.length() > 0 ? " " : "") + loc.get("statusErased", new LocParameter("total", message.getErasedCount()));
						this.refresh(false);
						refreshed = true;
						this.setStatusMessage( testo );
					}
					if (message.getMessages() != null && message.getMessages().existsNewMessages())
						message.getMessages().show(getParentInternalFrame(), new MsgACTOk());
				}
			}
			else if ( message.getPhase() == MsgCallbackEmailFetchSessionMessage.PHASE_ERROR ) {
				this.setStatusMessage( loc.get( "statusErrorCheckingTo", new LocParameter( "dest", getAccountDescription( account ) ) ) );
				if ( message.getException() != null ) message.getException().show( getParentInternalFrame() );
			}
			else
				this.setStatusMessage( loc.get( "statusGenericProgressTo", new LocParameter[] {
														new LocParameter( "counter", message.getProgressCount() ),
														new LocParameter( "total", message.getTotalCount() ),
														new LocParameter( "dest", getAccountDescription( account ) ) } ) );
			// A refresh the server asks for is skipped when the summary branch has already
			// reloaded.
			if ( !refreshed && message.isClientRefreshRequested() ) this.refresh( true );
		} catch ( SagaException exc ) { exc.show( getParentInternalFrame() ); }
	}
	
	/**
	 * Registration follows the panel's visibility in the hierarchy, so detached panels receive no
	 * callbacks.
	 */
	private void this_ancestorAdded( AncestorEvent e )
	{
		MsgCallbackEmailFetchSessionMessageHandler.addListener( this );
	}

	private void this_ancestorRemoved( AncestorEvent e )
	{
		MsgCallbackEmailFetchSessionMessageHandler.removeListener( this );
	}

	/**
	 * False for an empty selection, or when any message is already queued for database deletion or
	 * is protected.
	 */
	public boolean isSelectionDeletable() {
		List messages = grid.getSelectedObjects();
		if ( messages.isEmpty() ) return false;
		Iterator itr = messages.iterator();
		while ( itr.hasNext() ) {
			MsgDACEmailMessages msg = ( MsgDACEmailMessages )itr.next();
			if ( msg.isDeletionStatusDeleteFromDBRequested() )
				return false;
			if ( msg.isProtected() )
				return false;
		}
		return true;
	}

	/**
	 * Fills a move menu recursively. When moving messages (moveFolder false) the origin folder
	 * stays visible but is not selectable. When moving a folder, the folder itself and its subtree
	 * are skipped and its current parent cannot be chosen. A folder with children becomes a
	 * submenu, whose "sposta qui" entry picks the folder itself unless disabled. A disabled leaf
	 * is simply left out. Trash and folders that do not support subfolders are skipped when the
	 * matching switch is set.
	 */
	static void fillFoldersMenu( CtlWCNMenu menu, MsgDACEmailFolders[] folders, MsgDACEmailFolders folderOrigine, boolean moveFolder, boolean skipTrashFolder, boolean skipUnSubFoldable ) {
		for ( int i = 0; i < folders.length; i++ ) {
			if ( ( folders[ i ].isFolderTrash() && skipTrashFolder ) || ( skipUnSubFoldable && !folders[ i ].isSubFolderSupported() ) || ( moveFolder && folderOrigine != null && folderOrigine.getPkid() != null && folderOrigine.getPkid().equals( folders[ i ].getPkid() ))   )
				continue;
			boolean disable = false;
			if ( !moveFolder && folderOrigine != null && folderOrigine.getPkid() != null && folderOrigine.getPkid().equals( folders[ i ].getPkid() ) )
				disable = true;
			if ( moveFolder && folderOrigine != null && folderOrigine.getPkid() != null && folderOrigine.getFolderPadre() != null && folderOrigine.getFolderPadre().getPkid().equals( folders[ i ].getPkid() ) )
				disable = true;
			List subFolders = folders[ i ].readSubFolders();
			
			if ( subFolders != null && subFolders.size() > 0 ) {
				MsgDACEmailFolders[] childFolders = ( MsgDACEmailFolders[] ) subFolders.toArray(new MsgDACEmailFolders[ subFolders.size() ] );
				CtlWCNMenu menuFolderPadre = new CtlWCNMenu( folders[ i ].getDes() );
				menuFolderPadre.setIcon( folders[ i ].getIcon() );
				CtlPopupMenuAction popupAction = new CtlPopupMenuAction( "sposta qui", folders[ i ] );
				if ( !disable ) {
					menuFolderPadre.add( popupAction );
					menuFolderPadre.addSeparator();
				}
				fillFoldersMenu( menuFolderPadre, childFolders, folderOrigine, moveFolder, skipTrashFolder, skipUnSubFoldable );
				menu.add( menuFolderPadre );
			}
			else {
				CtlPopupMenuAction mnu = new CtlPopupMenuAction( folders[ i ].getDes(), folders[ i ].getIcon(), folders[ i ] );
				if ( !disable )
					menu.add( mnu );
			}
		}
	}

	public interface SerializableComparator<T> extends Comparator<T>, Serializable {}
}
