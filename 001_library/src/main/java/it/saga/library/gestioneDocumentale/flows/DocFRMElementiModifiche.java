/*
 * Drives the screen for requesting, authorizing or rejecting either a change or a cancellation of
 * a document element. The static openFormCreateReq refuses elements that already have a pending
 * request, then builds the form from an element and a request type. The constructor and init lay
 * out the panels and work out confermaRichiesta, which says whether the current user may carry the
 * request out directly; it uses permissions, the change-with-timeout rule and, under distributed
 * management, the initial office's ACL. When a stored request is shown, putDataSourceToUI
 * recomputes that flag, fills the requester and authorizer lines, and for changes uses
 * DatiModificabili to pick the values to compare against. saveAction and deleteAction both
 * validate, set the request state and save through the base frame; the linked-document dialog
 * feeds the two collegati arrays that saving reads.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutUtils;
import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfFRMPkBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnService;
import it.saga.library.common.CmnUtils;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNTextAreaBox;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.documentiCollegati.DocCollegatiInfoInterface;
import it.saga.library.documentiCollegati.DocCollegatiInterface;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.gestioneDocumentale.DocImages;
import it.saga.library.gestioneDocumentale.DocPermessi;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.ProLook;
import it.saga.pubblici.protocollo.Protocollo;
import it.saga.pubblici.utentiruoli.UtrService;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.VerticalFlowLayout;
import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class DocFRMElementiModifiche extends BsfFRMPkBaseInternalFrame
{
    private static final Log log = Log.getLog( DocFRMElementiModifiche.class );
    /**
     * All visible text is looked up by key in this localizer; several labels are looked up again
     * after a request is loaded, so they follow the request's type and state.
     */
    private static final LocLocalizator loc = new LocLocalizator( "DocFRMElementiModifiche" );

    /**
     * Element the request is about. It may start null with the no-argument constructor;
     * putDataSourceToUI then takes it from the loaded request.
     */
    private DocDACElementi elementoDocumentale;
    /**
     * Request type for a new request, compared with TIPO_MODIFICA and TIPO_ANNULLAMENTO. When it
     * is null, init skips all permission logic and putDataSourceToUI relies on the loaded
     * request's own type.
     */
    private Integer tipo = null;
    /**
     * True when the current user may carry the request out at once rather than only file it. It
     * selects the save message and the state preparaRichiesta writes, shows the authorization
     * panel, gates Save and Delete, and makes the authorization motive mandatory in validateUI.
     */
    private boolean confermaRichiesta = false;
    /**
     * Cache with three values: null until initDocCollegati has looked, then TRUE or FALSE
     * depending on whether the element has linked documents.
     */
    private Boolean allegatiPresenti;
    /**
     * These three flags are handed to the linked-document dialog each time btnCollegati opens it;
     * the add flag also decides whether chkCollegati is enabled.
     */
    private boolean addCollegatiEnabled = true;
    private boolean modCollegatiEnabled = true;
    private boolean delCollegatiEnabled = true;
    /**
     * When false, validateUI accepts a checked type row with no value chosen.
     */
    private boolean tipoElementoRequired = true;
    /**
     * Both arrays are replaced from the linked-document dialog when it closes. The first is passed
     * back if the dialog is reopened; the second is what preparaRichiesta stores and what
     * validateUI requires to be non-empty.
     */
    private DocDACCollegatiModifiche[] collegatiModificati;
    private DocDACCollegatiModifiche[] collegatiModificatiAltered;
    private JPanel pnlMain = new JPanel();
    private VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
    private JPanel pnlRichiesta = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JPanel pnlAutorizzazione = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private CtlWCNLabel lblDatiRichiedente = new CtlWCNLabel();
    private CtlWCNLabel lblDatiAutorizzatore = new CtlWCNLabel();
    private CtlWCNTextAreaBox desRichiesta = new CtlWCNTextAreaBox();
    private CtlWCNTextAreaBox desMotivoAuth = new CtlWCNTextAreaBox();
    private CtlWCNButton btnElemento = new CtlWCNButton( BsfActions.VIEW, 2 );
    private CtlWCNLabel intestazione = new CtlWCNLabel();
    private CtlWCNLabel lblMotivazione = new CtlWCNLabel();
    private CtlWCNLabel desElemento = new CtlWCNLabel();
    private CtlWCNLabel lblDes = new CtlWCNLabel();
    private JPanel pnlModificheLog = new JPanel();
    private VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
    private JPanel pnlOggetto = new JPanel();
    private JPanel pnlTipoDocumento = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    private XYLayout xYLayout4 = new XYLayout();
    private CtlWCNLabel lblDatiModifica = new CtlWCNLabel();
    private CtlWCNTextAreaBox oggetto = new CtlWCNTextAreaBox();
    private CtlWCNCheckBox chkOggetto = new CtlWCNCheckBox();
    private DocWCNSearchTipoDocumento srcTipoElemento = new DocWCNSearchTipoDocumento();
    private CtlWCNCheckBox chkTipoElemento = new CtlWCNCheckBox();
    private JPanel pnlCollegati = new JPanel();
    private XYLayout xYLayout5 = new XYLayout();
    private CtlWCNCheckBox chkCollegati = new CtlWCNCheckBox();
    private CtlWCNButton btnCollegati = new CtlWCNButton();

    public DocFRMElementiModifiche()
    {
        this( null, null );
    }

    /**
     * The element is read in full if it is a proxy, because jbInit and init read its description,
     * subject, type and linked documents. Any exception from setup is printed and the form is
     * still built.
     */
    public DocFRMElementiModifiche( DocDACElementi elementoDocumentale, Integer tipo )
    {
        this.elementoDocumentale = elementoDocumentale;
        this.tipo = tipo;
        if( CdtUtils.isProxy( elementoDocumentale ) )
        {
            this.elementoDocumentale = (DocDACElementi)new DocDACElementi().read( elementoDocumentale.getPkid() );
        }
        try
        {
            // jbInit must run first: init writes into the controls it creates and adds.
            jbInit();
            init();
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws SagaException
    {
        // Starting size only; putDataSourceToUI and setCampiVisibiliRichiesta call pack to fit the
        // panels actually shown.
        setSize( new Dimension( 642, 414 ) );
        setTitle( loc.getResourceByKey( "formTitle" ) );
        setForeground( Color.darkGray );

        // Aggiunge in basso nel contentPane uno statusBar standard
        addStatusbarToContentPane();

        // pnlMain stacks three panels vertically: request data, authorization data and change
        // details. Each can be hidden on its own.
        pnlMain.setLayout( verticalFlowLayout1 );
        pnlRichiesta.setLayout( xYLayout1 );
        pnlAutorizzazione.setLayout( xYLayout2 );

        // Bound to the request's desRichiesta field, at most 500 characters and upper case;
        // validateUI rejects a null value.
        desRichiesta.setDataField( "desRichiesta" );
        desRichiesta.setMaxLength( 500 );
        desRichiesta.setUpper( true );
        // This text is replaced by the localized requester line in putDataSourceToUI when the
        // request has a pkid; otherwise the label is hidden.
        lblDatiRichiedente.setText( "Richiesta il 11/06/2014 ore 12:45:00 da Mario Rossi" );
        lblDatiRichiedente.setHorizontalAlignment( SwingConstants.RIGHT );
        // impostaDesElemento replaces this text, and the one in desElemento, with the element's
        // description whenever an element is present.
        btnElemento.setText( "GENERICO N.1/2014" );
        btnElemento.setMargin( new Insets( 2, 2, 2, 2 ) );
        // Clicking the element button opens the element's own detail view, through
        // btnElemento_actionPerformed.
        btnElemento.addActionListener( new ActionListener()
        {
            @Override
            public void actionPerformed( ActionEvent e )
            {
                btnElemento_actionPerformed( e );
            }
        } );

        lblMotivazione.setText( loc.getResourceByKey( "lblMotivazioneMod" ) );
        intestazione.setText( loc.getResourceByKey( "intestazione" ) );
        intestazione.setFont( new Font( "Tahoma", Font.BOLD, 13 ) );
        // Colore usato per le scritte del titolo sulla barra nei singoli form
        intestazione.setForeground( ProLook.TITLE_COLOR );
        desElemento.setFont( new Font( "Tahoma", Font.BOLD, 13 ) );
        desElemento.setText( "GENERICO N.1/2014" );
        desElemento.setForeground( new Color( 39, 70, 111 ) );
        // Bound to the authorization motive field, at most 200 characters. It is required only
        // when confermaRichiesta is true, and becomes editable only for saved requests that have
        // not been executed.
        desMotivoAuth.setDataField( "desMotivoAuth" );
        desMotivoAuth.setMaxLength( 200 );
        desMotivoAuth.setUpper( true );
        lblDes.setText( loc.getResourceByKey( "lblDes" ) );
        pnlModificheLog.setLayout( verticalFlowLayout2 );
        pnlOggetto.setLayout( xYLayout4 );
        pnlTipoDocumento.setLayout( xYLayout3 );
        // Replaced in putDataSourceToUI only for executed or rejected requests;
        // setCampiVisibiliRichiesta hides it in every other case.
        lblDatiAutorizzatore.setText( "Autorizzata il 11/06/2014 12:45:00 da Mario Rossi" );
        lblDatiAutorizzatore.setHorizontalAlignment( SwingConstants.RIGHT );
        lblDatiModifica.setFont( new Font( "Tahoma", Font.BOLD, 13 ) );
        lblDatiModifica.setText( loc.getResourceByKey( "lblDatiModifica" ) );
        lblDatiModifica.setForeground( new Color( 39, 70, 111 ) );

        // Absolute XY positions inside panels about 610 pixels wide. Moving a control means
        // editing these constraints, since XYLayout does not reflow.
        pnlRichiesta.add( lblDatiRichiedente, new XYConstraints( 228, 60, 380, 16 ) );
        pnlRichiesta.add( btnElemento, new XYConstraints( 450, 10, 160, 24 ) );
        pnlRichiesta.add( intestazione, new XYConstraints( 5, 10, 420, 20 ) );
        pnlRichiesta.add( desElemento, new XYConstraints( 8, 32, 420, 24 ) );
        pnlRichiesta.add( desRichiesta, new XYConstraints( 4, 76, 604, 48 ) );
        pnlRichiesta.add( lblMotivazione, new XYConstraints( 4, 60, 212, 16 ) );
        pnlAutorizzazione.add( lblDatiAutorizzatore, new XYConstraints( 240, 4, 368, 16 ) );
        pnlAutorizzazione.add( lblDes, new XYConstraints( 4, 4, 224, 16 ) );
        pnlAutorizzazione.add( desMotivoAuth, new XYConstraints( 4, 20, 604, 48 ) );

        // Editor for the new subject, up to 2000 characters, upper case. It stays disabled until
        // chkOggetto is checked.
        oggetto.setDataField( "oggetto" );
        oggetto.setMaxLength( 2000 );
        oggetto.setUpper( true );
        chkOggetto.setText( loc.getResourceByKey( "chkOggetto" ) );
        // Each check box listener turns its matching editor on or off. A user click also seeds the
        // editor with the element's current value.
        chkOggetto.addValueChangedListener( new ValueChangedListener()
        {
            @Override
            public void valueChanged( ValueChangedEvent e )
            {
                chkOggetto_valueChanged( e );
            }
        } );
        // The popup editor takes its title from the check box label, so the two stay consistent.
        oggetto.setPopupEditorTitle( chkOggetto.getText() );
        pnlOggetto.add( oggetto, new XYConstraints( 125, 0, 480, 45 ) );
        pnlOggetto.add( chkOggetto, new XYConstraints( 5, 0, 70, 20 ) );
        // Type picker bound to tipoElemento. init may switch it to list repertory types as well.
        srcTipoElemento.setDataField( "tipoElemento" );
        chkTipoElemento.setText( loc.getResourceByKey( "chkTipoDocumento" ) );
        chkTipoElemento.addValueChangedListener( new ValueChangedListener()
        {
            @Override
            public void valueChanged( ValueChangedEvent e )
            {
                chkTipoElemento_valueChanged( e );
            }
        } );
        pnlTipoDocumento.add( srcTipoElemento, new XYConstraints( 125, 0, 480, 20 ) );
        pnlTipoDocumento.add( chkTipoElemento, new XYConstraints( 5, 0, 105, 20 ) );
        pnlCollegati.setLayout( xYLayout5 );
        chkCollegati.setText( loc.getResourceByKey( "chkCollegati" ) );
        chkCollegati.addValueChangedListener( new ValueChangedListener()
        {
            @Override
            public void valueChanged( ValueChangedEvent e )
            {
                chkCollegati_valueChanged( e );
            }
        } );
        // Opens the linked-document dialog; it is enabled only while chkCollegati is checked.
        btnCollegati.setText( loc.getResourceByKey( "btnCollegatiText" ) );
        btnCollegati.setToolTipText( loc.getResourceByKey( "btnCollegatiToolTip" ) );
        btnCollegati.setIcon( DocImages.DocumentiCollegati );
        btnCollegati.addActionListener( new ActionListener()
        {
            @Override
            public void actionPerformed( ActionEvent e )
            {
                btnCollegati_actionPerformed( e );
            }
        } );
        pnlCollegati.add( btnCollegati, new XYConstraints( 125, 0, 185, 24 ) );
        pnlCollegati.add( chkCollegati, new XYConstraints( 5, 0, 120, 24 ) );
        // Change-details panel rows in order: heading, subject row, type row, linked-documents
        // row. The setup methods hide rows that are not part of a saved request.
        pnlModificheLog.add( lblDatiModifica );
        pnlModificheLog.add( pnlOggetto );
        pnlModificheLog.add( pnlTipoDocumento );
        pnlModificheLog.add( pnlCollegati );
        // Tooltip sui bottoni di cancella e salva
        getBtnDelete().setToolTipText( loc.getResourceByKey( "btnEliminaToolTip" ) );
        getBtnSave().setToolTipText( loc.getResourceByKey( "btnSaveToolTip" ) );

        pnlMain.add( pnlRichiesta );
        pnlMain.add( pnlAutorizzazione );
        pnlMain.add( pnlModificheLog );
        getContentPane().add( pnlMain, BorderLayout.CENTER );
    }

    /**
     * Legge tutti i dati per la modifica.
     */
    private void init() throws SagaException
    {
        // Imposta il dac da inizializzare
        setDataSourceType( DocDACElementiModifiche.class );

        // Permission logic runs only when a type was passed in, that is for a new request. With
        // tipo null, confermaRichiesta stays false until putDataSourceToUI recomputes it from the
        // loaded request.
        if( tipo != null )
        {
            // Set when the user may validate their own change within the timeout, so the debug
            // prompt below is skipped in that case.
            boolean modAutoValidate = false;

            // Con la gestione distribuita l'autorizzazione dipende dagli uffici destinatari
            boolean autorizzaUtente = true;
            // autorizzaUtente stays true unless the AOO initializes and has distributed
            // cancellation management on; then it follows the ACL check in autorizzaModAnnullo for
            // this tipo.
            boolean AooOk = Protocollo.initAoo();
            if( AooOk )
            {
                ProDACAoo aoo = Protocollo.getAoo();
                log.trace( "gestione distribuita annullo e modifica --> " + aoo.getGestAnnullamento().booleanValue() );
                if( aoo.getGestAnnullamento() )
                {
                    autorizzaUtente = autorizzaModAnnullo( tipo );
                    log.trace( "autorizzaModAnnullo --> " + autorizzaUtente );
                }
                log.trace( "autorizzaUtente --> " + autorizzaUtente );
            }

            if( DocDACElementiModifiche.TIPO_MODIFICA.equals( tipo ) )
            {
                // A change request shows the change-details panel and uses the change wording for
                // the reason label.
                pnlModificheLog.setVisible( true );
                lblMotivazione.setText( loc.getResourceByKey( "lblMotivazioneMod" ) );
                // Controllo se può modificare da solo
                if( elementoDocumentale.userHasPermissionToModLogWithTimeout() )
                {
                    // In the timeout case the user confirms their own change: the reason is
                    // prefilled, and the motive is prefilled with the configured timeout and
                    // locked. autorizzaUtente is not consulted on this path.
                    confermaRichiesta = true;
                    modAutoValidate = true;
                    desRichiesta.setValue( loc.getResourceByKey( "richiestaModWithTimeout" ).toUpperCase() );
                    LocParameter param = new LocParameter( "timeout", DocFlowsConfig.getConfig().getModLogTimeoutNoScope().intValue() );
                    desMotivoAuth.setValue( loc.getResourceByKey( "motivoAuthModWithTimeout", param ).toUpperCase() );
                    desMotivoAuth.setReadOnly( true );
                }
                else if( DocPermessi.userHasPermission( "documenti.modifica_log" ) )
                {
                    // With the general change permission, direct confirmation also depends on the
                    // office ACL result. Without either permission confermaRichiesta stays false
                    // and the form only files a request.
                    confermaRichiesta = autorizzaUtente;
                }
            }
            else if( DocDACElementiModifiche.TIPO_ANNULLAMENTO.equals( tipo ) )
            {
                // A cancellation collects only the reason, so the change rows are hidden.
                // Confirmation needs both the ACL result and the cancel permission.
                pnlModificheLog.setVisible( false );
                confermaRichiesta = autorizzaUtente && DocPermessi.userHasPermission( "documenti.annulla" );
                lblMotivazione.setText( loc.getResourceByKey( "lblMotivazioneAnn" ) );
            }
            // In debug mode a user who could authorize may choose to file a plain request instead.
            // This is skipped when the change was self-validated by timeout.
            if( confermaRichiesta && MnuUtils.isDebug() && !modAutoValidate )// Debug mode
            {
                boolean soloRichiesta = BsfMsg.confermaYesNo( this, "Questo messaggio appare solo in DEBUG MODE\n\nHai i permessi per autorizzare una richiesta.\nVuoi inserire solo una richiesta?" );
                if( soloRichiesta )
                {
                    confermaRichiesta = false;
                }
            }
        }
        // The base frame's Clear and Search buttons have no role on this form.
        getBtnClear().setVisible( false );
        getBtnSearch().setVisible( false );
        // These three run after confermaRichiesta is known, because the authorization panel's
        // visibility depends on it. The title also depends on tipo.
        setCampiVisibiliRichiesta();
        impostaDesElemento();
        setTitleIntestazione();
        // The type check box wording follows the element kind; other kinds keep the label set in
        // jbInit.
        if( elementoDocumentale instanceof DocDACDocumenti )
        {
            chkTipoElemento.setText( loc.getResourceByKey( "chkTipoDocumento" ) );
        }
        else if( elementoDocumentale instanceof DocDACFascicoli )
        {
            chkTipoElemento.setText( loc.getResourceByKey( "chkTipoFascicolo" ) );
        }
        // The picker shows generic document types. For a repertoried document it also loads types
        // that have repertory registers.
        srcTipoElemento.setModeDocumentoGenerico();
        if( isElementoRepertoriato( elementoDocumentale ) )
        {
            srcTipoElemento.setShowRegistriRepertori( Boolean.TRUE );// Carica i tipi di documento con registri repertori
        }
        // The editors start disabled, and the linked-document check box is enabled or not from the
        // element's linked documents and addCollegatiEnabled.
        initOggetto();
        initTipoElemento();
        initDocCollegati();
        impostaPopupTitles();
    }

    private void impostaDesElemento() throws SagaException
    {
        // Without an element nothing changes. For a repertoried document the repertory description
        // is used; otherwise the element's toString, in upper case in both the label and the
        // button.
        if( elementoDocumentale != null )
        {
            if( isElementoRepertoriato( elementoDocumentale ) )
            {
                DocDACDocumenti documento = (DocDACDocumenti)elementoDocumentale;
                desElemento.setText( documento.getDesDocumentoRepertoriato().toUpperCase() );
                btnElemento.setText( documento.getDesDocumentoRepertoriato().toUpperCase() );
                btnElemento.setToolTipText( loc.getResourceByKey( "btnDocumentoToolTip", new LocParameter( "desDocumento", documento.getDesDocumentoRepertoriato().toUpperCase() ) ) );
            }
            else
            {
                desElemento.setText( elementoDocumentale.toString().toUpperCase() );
                btnElemento.setText( elementoDocumentale.toString().toUpperCase() );
                btnElemento.setToolTipText( loc.getResourceByKey( "btnDocumentoToolTip", new LocParameter( "desDocumento", elementoDocumentale.toString().toUpperCase() ) ) );
            }
            // The tooltip repeats the full text, which the fixed-width label may cut off.
            desElemento.setToolTipText( desElemento.getText() );
        }
    }

    private void setTitleIntestazione()
    {
        // Builds the title from two parameters. The operation is "request" when the request has no
        // pkid and "authorization" when it does. The type comes from the saved request or, for a
        // new one, from tipo; any tipo other than TIPO_MODIFICA, null included, gives the
        // cancellation wording.
        DocDACElementiModifiche richiesta = (DocDACElementiModifiche)getDataSource();

        String desTipo = null;
        if( richiesta.getPkid() != null )
        {
            desTipo = richiesta.isTipoModifica() ? loc.getResourceByKey( "desTipoModifica" ) : loc.getResourceByKey( "desTipoAnnullamento" );
        }
        else
        {
            desTipo = DocDACElementiModifiche.TIPO_MODIFICA.equals( tipo ) ? loc.getResourceByKey( "desTipoModifica" ) : loc.getResourceByKey( "desTipoAnnullamento" );
        }
        String desOperazione = "";
        if( richiesta.getPkid() == null )
        {
            desOperazione = loc.getResourceByKey( "desOperazioneRichiesta" );
        }
        else
        {
            desOperazione = loc.getResourceByKey( "desOperazioneAutorizzazione" );
        }
        LocParameter desOperazioneParam = new LocParameter( "desOperazione", desOperazione );
        LocParameter desTipoParam = new LocParameter( "desTipo", desTipo );
        String desTitolo = loc.getResourceByKey( "desTitolo", new LocParameter[] { desOperazioneParam, desTipoParam } );
        setTitle( desTitolo );
        // The same title, upper-cased and followed by a colon, becomes the header inside the form.
        intestazione.setText( desTitolo.toUpperCase() + ":" );
    }

    private void btnElemento_actionPerformed( ActionEvent e )
    {
        try
        {
            // The wait cursor is reset in finally, so it clears even if showDetails throws.
            setWaitCursor( true );

            CtlShowDetailsParams params = new CtlShowDetailsParams( this );
            // The details open in edit mode with this form as the owner.
            params.setEditMode( true );

            elementoDocumentale.showDetails( params );
        }
        finally
        {
            setWaitCursor( false );
        }
    }

    @Override
    protected void putDataSourceToUI( CdtDACPkBaseClass obj )
    {
        DocDACElementiModifiche richiesta = (DocDACElementiModifiche)obj;
        // The base call fills the bound fields; the rest of this method sets state-dependent
        // labels, permissions and rows that binding cannot handle.
        super.putDataSourceToUI( richiesta );// Setta i campi di default, ma non basta
        // If the form was opened on a bare request, the element comes from the request. A proxy
        // element is read in full and written back into the request, so later code sees the same
        // object.
        if( elementoDocumentale == null )
        {
            elementoDocumentale = richiesta.getElemento();
        }
        if( CdtUtils.isProxy( elementoDocumentale ) )
        {
            elementoDocumentale = (DocDACElementi)new DocDACElementi().read( elementoDocumentale.getPkid() );
            richiesta.setElemento( elementoDocumentale );
        }

        try
        {
            // Con la gestione distribuita l'autorizzazione dipende dagli uffici destinatari
            boolean autorizzaUtente = true;
            // Same distributed-management ACL check as in init, but driven by the loaded request's
            // own type.
            boolean AooOk = Protocollo.initAoo();
            if( AooOk )
            {
                ProDACAoo aoo = Protocollo.getAoo();
                log.trace( "gestione distribuita annullo e modifica --> " + aoo.getGestAnnullamento().booleanValue() );
                if( aoo.getGestAnnullamento() )
                {
                    autorizzaUtente = autorizzaModAnnullo( richiesta.getTipo() );
                    log.trace( "autorizzaModAnnullo --> " + autorizzaUtente );
                }

                log.trace( "autorizzaUtente --> " + autorizzaUtente );
            }

            if( richiesta.isTipoAnnullamento() )
            {
                // confermaRichiesta is recomputed only while the request is still pending. For
                // executed or rejected requests the field keeps its current value, and Save and
                // Delete are disabled below anyway because dataEsecuzione is set.
                if( richiesta.isStatoRichiesta() )
                {
                    confermaRichiesta = autorizzaUtente && DocPermessi.userHasPermission( "documenti.annulla" );
                }
                lblMotivazione.setText( loc.getResourceByKey( "lblMotivazioneAnn" ) );
            }
            else if( richiesta.isTipoModifica() )
            {
                if( richiesta.isStatoRichiesta() )
                {
                    confermaRichiesta = autorizzaUtente && DocPermessi.userHasPermission( "documenti.modifica_log" );
                }
                lblMotivazione.setText( loc.getResourceByKey( "lblMotivazioneMod" ) );
            }
        }
        catch( SagaException se )
        {
            // A failure here is shown to the user and loading goes on with confermaRichiesta
            // unchanged.
            se.show( this );
        }
        // The requester line is shown only for saved requests. A proxy user is read in full before
        // toString is used for the name.
        if( richiesta.getPkid() != null )
        {
            LocParameter parData = new LocParameter( "data", CmnDateUtil.datetimeToString( richiesta.getDataRichiesta() ) );
            if( CdtUtils.isProxy( richiesta.getUtenteRichiesta() ) )
            {
                richiesta.setUtenteRichiesta( UtrService.readUser( richiesta.getUtenteRichiesta().getPkid() ) );
            }
            LocParameter parUtente = new LocParameter( "utente", richiesta.getUtenteRichiesta().toString() );
            lblDatiRichiedente.setText( loc.getResourceByKey( "lblDatiRichiedente", new LocParameter[] { parData, parUtente } ) );
        }
        lblDatiRichiedente.setVisible( richiesta.getPkid() != null );
        // Example: a rejected request gets the "operazioneRespinta" word, its execution date and
        // the user who acted; an executed one gets "operazioneAutorizzata". Pending requests leave
        // the label alone, and setCampiVisibiliRichiesta hides it.
        if( richiesta.getPkid() != null && (richiesta.isStatoEsecutiva() || richiesta.isStatoRespinta()) )
        {
            String operazione = richiesta.isStatoRespinta() ? loc.getResourceByKey( "operazioneRespinta" ) : loc.getResourceByKey( "operazioneAutorizzata" );
            LocParameter parOperazione = new LocParameter( "operazione", operazione );
            LocParameter parDataExec = new LocParameter( "dataExec", CmnDateUtil.datetimeToString( richiesta.getDataEsecuzione() ) );
            if( CdtUtils.isProxy( richiesta.getUtente() ) )
            {
                richiesta.setUtente( UtrService.readUser( richiesta.getUtente().getPkid() ) );
            }
            LocParameter parUtente = new LocParameter( "utente", richiesta.getUtente().toString() );
            lblDatiAutorizzatore.setText( loc.getResourceByKey( "lblDatiAutorizzatore", new LocParameter[] { parOperazione, parDataExec, parUtente } ) );
        }
        // These run after confermaRichiesta and the labels are settled, since the title, panel
        // visibility and heading all read them.
        setTitleIntestazione();
        setCampiVisibiliRichiesta();
        setupLabel();
        try
        {
            impostaDesElemento();
        }
        catch( SagaException se )
        {
            se.show( this );
        }

        // Controllo la possibilità di agire a seconda dello stato in cui si trova la richiesta: disabilito tutto se la richiesta è completata
        desRichiesta.setReadOnly( richiesta.getPkid() != null );// sola lettura se esite l'id.
        desMotivoAuth.setReadOnly( richiesta.getPkid() == null || richiesta.getDataEsecuzione() != null );// sola lettura se non esiste l'id oppure è esecutiva/respinta
        // Example: a saved pending request (dataEsecuzione null) opened by a user with
        // confermaRichiesta true enables both Save (authorize) and Delete (reject). Once
        // dataEsecuzione is set, both are off whatever the permissions.
        getBtnSave().setEnabled( confermaRichiesta && richiesta.getDataEsecuzione() == null );// Salva abilitato solo se si può confermare e la richiesta non è esecutiva/respinta
        getBtnDelete().setEnabled( confermaRichiesta && richiesta.getPkid() != null && richiesta.getDataEsecuzione() == null );// Elimina abilitato solo per richieste salvate, confermabili e non esecutive/respinte
        pnlModificheLog.setVisible( richiesta.isTipoModifica() );// Se la richiesta è un annullamento non vede i campi per la modifica.
        // For change requests DatiModificabili supplies the comparison values. Each row is then
        // shown only when the saved request's value differs from them.
        if( richiesta.isTipoModifica() )
        {
            try
            {
                DatiModificabili datiMod = new DatiModificabili( richiesta );
                datiMod.loadDati();
                setupOggetto( datiMod.getOggetto() );
                setupTipoDocumento( datiMod.getTipoElemento() );
                setupDocCollegati();
            }
            catch( SagaException se )
            {
                se.show( this );
            }
        }
        impostaPopupTitles();
        // Called last, so the window height fits whichever rows were just hidden or shown.
        pack();// Aggiustiamo l'altezza al contenuto.
    }

    /**
     * Se la richiesta inviata al backend è una conferma, viene eseguita immediatamente.
     */
    @Override
    protected boolean saveAction()
    {
        // Any validation failure has already shown its own message; the method returns false and
        // nothing is saved.
        if( !validateUI() )
        {
            return false;
        }

        DocDACElementiModifiche dac = (DocDACElementiModifiche)getDataSourceFromUI();

        // The message is chosen from confermaRichiesta before any state changes: "executed" for a
        // direct confirmation, "forwarded" for a plain request.
        String messaggio;
        if( confermaRichiesta )
        {
            messaggio = loc.getResourceByKey( "msgRichiestaEseguita" );
        }
        else
        {
            messaggio = loc.getResourceByKey( "msgRichiestaInoltrata" );
        }

        // A new request gets its element, state, type and changed values from the UI here. A
        // direct confirmation is stored as STATO_RICHIESTA_ESECUTIVA.
        if( dac.getPkid() == null )
        {
            dac = preparaRichiesta( dac );
        }
        // A direct confirmation asks a yes/no question headed by the request type. Answering no
        // returns false and nothing is saved.
        if( confermaRichiesta )
        {
            String confermaIntestazione;
            if( dac.isTipoModifica() )
            {
                confermaIntestazione = loc.getResourceByKey( "msgConfermaRichiestaModIntestazione" );
            }
            else
            {
                confermaIntestazione = loc.getResourceByKey( "msgConfermaRichiestaAnnIntestazione" );
            }
            boolean confermaOk = BsfMsg.confermaYesNo( this, confermaIntestazione.toUpperCase() + "\n\n" + loc.getResourceByKey( "msgConfermaRichiesta" ) );
            if( !confermaOk )
            {
                return false;
            }
        }
        // Only already-saved requests switch to STATO_ESECUTIVA here. Example: an authorizer opens
        // a pending request and saves, so its state becomes executive and its linked-change list
        // is cleared before saving.
        if( confermaRichiesta && dac.getPkid() != null )
        {
            dac = richiestaConfermata( dac );
        }
        try
        {
            setWaitCursor( true );

            // The base save returns the stored object; checkForErrors shows any errors it carries
            // on this form and stops the flow.
            dac = (DocDACElementiModifiche)super.save( dac );
        }
        finally
        {
            setWaitCursor( false );
        }
        if( dac.checkForErrors( this ) )
        {
            return false;
        }
        // On success the saved request is shown, the heading is recolored, Save, Delete and the
        // motive are locked, and the form closes.
        setDataSource( dac );
        setupLabel();
        lblDatiModifica.setForeground( ProLook.COLOR_REG_EMERGENZA );
        setStatusMessage( messaggio );
        BsfMsg.info( this, messaggio );
        getBtnSave().setEnabled( false );
        getBtnDelete().setEnabled( false );
        desMotivoAuth.setReadOnly( true );
        setHasBeenSaved( true );
        doDefaultCloseAction();
        return true;
    }

    private void chkOggetto_valueChanged( ValueChangedEvent e )
    {
        boolean selected = chkOggetto.isSelected();
        // Checking the box enables the editor. Once the request is saved the editor stays
        // read-only, so it can be viewed but not edited.
        oggetto.setEnabled( selected );
        DocDACElementiModifiche elMod = (DocDACElementiModifiche)getDataSource();
        oggetto.setReadOnly( elMod.getPkid() != null );// solo lettura se è stata salvata la richiesta.
        // Programmatic changes, such as setupOggetto selecting the box, only toggle the editor. A
        // user click seeds it with the element's current subject, or clears it on uncheck;
        // validateUI then rejects a value left unchanged.
        if( e.isUserChange() )//Setta il valore iniziale solo se ha cliccato sulla checkbox
        {
            if( selected )
            {
                oggetto.setValue( elementoDocumentale.getOggetto() );
            }
            else
            {
                oggetto.setValue( null );
            }
        }
    }

    private void chkTipoElemento_valueChanged( ValueChangedEvent e )
    {
        boolean selected = chkTipoElemento.isSelected();
        // Same pattern as the subject row. A user click copies the element's current type into the
        // picker, or clears it.
        srcTipoElemento.setEnabled( selected );
        DocDACElementiModifiche elMod = (DocDACElementiModifiche)getDataSource();
        srcTipoElemento.setReadOnly( elMod.getPkid() != null );// solo lettura se è stata salvata la richiesta.
        if( e.isUserChange() )//Setta il valore iniziale solo se ha cliccato sulla checkbox
        {
            if( selected )
            {
                srcTipoElemento.setValue( elementoDocumentale.getTipoDocumento() );
            }
            else
            {
                srcTipoElemento.setValue( null );
            }
        }
    }

    private void chkCollegati_valueChanged( ValueChangedEvent e )
    {
        // The linked-documents button follows the check box.
        boolean selected = chkCollegati.isSelected();
        btnCollegati.setEnabled( selected );
    }

    private void setupTipoDocumento( DocDACTipiElemento tipoElementoConfronto )
    {
        DocDACElementiModifiche richiesta = (DocDACElementiModifiche)getDataSource();
        // The check box is editable only for new requests, and the tooltip is cleared before it is
        // possibly set again below.
        chkTipoElemento.setEnabled( richiesta.getPkid() == null );
        chkTipoElemento.setForeground( Color.BLACK );
        srcTipoElemento.setToolTipText( null );
        // A proxy comparison type is read in full so the comparison and its toString work on real
        // data.
        if( CdtUtils.isProxyAndNotNull( tipoElementoConfronto ) )
        {
            if( log.isTraceEnabled() )
            {
                log.trace( "Rileggo il tipo elemento id=" + tipoElementoConfronto.getPkid() );
            }
            tipoElementoConfronto = DocDACTipiElemento.readTipoDocumento( tipoElementoConfronto.getPkid() );
        }
        // Example: a saved request recorded type A and the comparison type is B, so the row is
        // shown and checked; if the request is executed, the tooltip names B. With no pkid, or
        // equal types, the row is unchecked and hidden.
        if( richiesta.getPkid() != null && !CdtUtils.equalsDacWithProxy( richiesta.getTipoElemento(), tipoElementoConfronto ) )
        {
            chkTipoElemento.setSelected( true );
            pnlTipoDocumento.setVisible( true );
            if( richiesta.isStatoEsecutiva() )
            {
                String tipoElementoConfrontoStr = (tipoElementoConfronto != null ? tipoElementoConfronto.toString() : "");
                srcTipoElemento.setToolTipText( loc.getResourceByKey( "newValueText", new LocParameter( "newValue", tipoElementoConfrontoStr ) ) );
            }
        }
        else
        {
            chkTipoElemento.setSelected( false );
            pnlTipoDocumento.setVisible( false );
        }
        srcTipoElemento.setReadOnly( richiesta.getPkid() != null );// solo lettura se è stata salvata la richiesta.
    }

    private void setupOggetto( String oggettoConfronto )
    {
        DocDACElementiModifiche richiesta = (DocDACElementiModifiche)getDataSource();
        // Example: a saved executed request with subject "X" compared with "Y" shows the subject
        // row checked, and its tooltip quotes "Y" (an empty string when the comparison is null).
        // Equal subjects hide the row.
        chkOggetto.setEnabled( richiesta.getPkid() == null );
        chkOggetto.setForeground( Color.BLACK );
        oggetto.setToolTipText( null );
        if( richiesta.getPkid() != null && !CmnUtils.areEquals( richiesta.getOggetto(), oggettoConfronto ) )
        {
            chkOggetto.setSelected( true );
            pnlOggetto.setVisible( true );
            if( richiesta.isStatoEsecutiva() )
            {
                String oggettoConfrontoStr = oggettoConfronto != null ? oggettoConfronto : "";
                oggetto.setToolTipText( loc.getResourceByKey( "newValueText", new LocParameter( "newValue", oggettoConfrontoStr ) ) );
            }
        }
        else
        {
            chkOggetto.setSelected( false );
            pnlOggetto.setVisible( false );
        }
        oggetto.setReadOnly( richiesta.getPkid() != null );// solo lettura se è stata salvata la richiesta.
    }

    private void setupDocCollegati()
    {
        DocDACElementiModifiche richiesta = (DocDACElementiModifiche)getDataSource();
        // For a saved request the row is shown, checked and active only when the request has
        // linked-document changes. New requests keep whatever initDocCollegati set.
        chkCollegati.setEnabled( richiesta.getPkid() == null );
        if( richiesta.getPkid() != null )
        {
            // The first call may load the list into the request; once it is non-null, the next two
            // calls reuse it.
            chkCollegati.setSelected( isCollegatiPresentiInRichiesta() );
            btnCollegati.setEnabled( isCollegatiPresentiInRichiesta() );
            pnlCollegati.setVisible( isCollegatiPresentiInRichiesta() );
        }
    }

    private void initDocCollegati() throws SagaException
    {
        // Elements without linked-document support leave the row as jbInit built it.
        if( elementoDocumentale != null && elementoDocumentale instanceof DocCollegatiInterface )
        {
            DocCollegatiInterface documento = (DocCollegatiInterface)elementoDocumentale;
            btnCollegati.setEnabled( chkCollegati.isSelected() );
            try
            {
                // The presence check runs once per form. Later calls reuse allegatiPresenti.
                if( allegatiPresenti == null )
                {
                    if( documento.getMasterId() != null )
                    {
                        // Carico il dac gerarchico con eventuali documenti collegati
                        DocDACCollegatiMaster docMaster = documento.getDocCollegati();
                        // If the element's cached master has no details, the master is read again
                        // with details and stored back on the element. An element with no master
                        // id counts as having no linked documents.
                        if( docMaster == null || docMaster.getDetails() == null || docMaster.getDetails().size() == 0 )
                        {
                            DocDACCollegatiMaster qbe = new DocDACCollegatiMaster();
                            qbe.setFetchDetails( true );
                            docMaster = DocService.getBLGMaster().read( AutUtils.getSession(), qbe, documento.getMasterId() );
                            documento.setDocCollegati( docMaster );
                        }
                        // Mi interessa sapere solo se ce ne siano di collegati
                        List detailsList = docMaster.getDetails();
                        if( detailsList != null && detailsList.size() > 0 )
                        {
                            allegatiPresenti = Boolean.TRUE;
                        }
                        else
                        {
                            allegatiPresenti = Boolean.FALSE;
                        }
                    }
                    else
                    {
                        allegatiPresenti = Boolean.FALSE;
                    }
                }
            }
            catch( RemoteException re )
            {
                // Remote failures are turned into SagaException for the caller; in init this
                // reaches the constructor's catch.
                throw MsgUtils.toSagaException( re );
            }
            // Example: with no linked documents and adding disabled, the check box is disabled.
            // With linked documents present it is enabled whatever the add flag.
            setDocumentiCollegatiEnabled( Boolean.TRUE.equals( allegatiPresenti ) || addCollegatiEnabled );
        }
    }

    /**
     * Aggiorna la richiesta nel caso sia una conferma.
     * @param richiesta
     * @return una DocDACElementiModifiche aggiornata
     */
    private DocDACElementiModifiche richiestaConfermata( DocDACElementiModifiche richiesta )
    {
        // Used only for saved requests being authorized. It marks the request executive.
        richiesta.setStato( DocDACElementiModifiche.STATO_ESECUTIVA );
        richiesta.setCollegatiModificati( null );//Poichè il tutto è portato a termine, non devo salvare le modifiche.
        return richiesta;
    }

    /**
     * Prepara la richiesta a partire dallo stato corrente della UI.
     * @param dac
     * @return una DocDACElementiModifiche; se la richiesta è una conferma lo stato è STATO_RICHIESTA_ESECUTIVA,
     * altrimenti STATO_RICHIESTA.
     */
    private DocDACElementiModifiche preparaRichiesta( DocDACElementiModifiche dac )
    {
        // For changes, every unchecked field copies the element's current value, so the request
        // always carries a full subject and type. Example: only the type is checked, so the
        // subject stored is the element's own. Linked changes are stored only when their box is
        // checked.
        dac.setElemento( elementoDocumentale );
        if( confermaRichiesta )
        {
            dac.setStato( DocDACElementiModifiche.STATO_RICHIESTA_ESECUTIVA );
        }
        else
        {
            dac.setStato( DocDACElementiModifiche.STATO_RICHIESTA );
        }
        dac.setTipo( tipo );
        if( DocDACElementiModifiche.TIPO_MODIFICA.equals( tipo ) )
        {
            if( chkOggetto.isSelected() )
            {
                dac.setOggetto( oggetto.getValue() );
            }
            else
            {
                dac.setOggetto( elementoDocumentale.getOggetto() );
            }
            if( chkTipoElemento.isSelected() )
            {
                dac.setTipoElemento( (DocDACTipiElemento)srcTipoElemento.getValue() );
            }
            else
            {
                dac.setTipoElemento( elementoDocumentale.getTipoDocumento() );
            }
            if( chkCollegati.isSelected() )
            {
                dac.setCollegatiModificati( CmnUtils.asList( collegatiModificatiAltered ) );
            }
        }
        desRichiesta.setReadOnly( true );// non si posssono più modificare i campi una volta salvata la richiesta
        return dac;
    }

    private static boolean isElementoRepertoriato( DocDACElementi elDoc ) throws SagaException
    {
        // True only for documents, only when repertory registers are enabled in configuration, and
        // only when the document reports itself as repertoried. Repertory info is loaded on every
        // call.
        boolean elRep = false;
        if( elDoc instanceof DocDACDocumenti && DocFlowsConfig.getConfig().isRegistriRepertoriEnabled() )
        {
            DocDACDocumenti doc = (DocDACDocumenti)elDoc;
            doc.loadInfoRepertoriazione();
            if( doc.isRepertoriato() )
            {
                elRep = true;
            }
        }
        return elRep;
    }

    private void setDocumentiCollegatiEnabled( boolean enabled )
    {
        // Only the check box is touched. The button follows the check box through
        // chkCollegati_valueChanged.
        chkCollegati.setEnabled( enabled );//Disabilita il checkbox se non ci sono documenti collegati.
    }

    private boolean isCollegatiPresentiInRichiesta()
    {
        // Returns true only for a saved request with at least one linked change. A load failure is
        // shown and counts as false.
        DocDACElementiModifiche richiesta = (DocDACElementiModifiche)getDataSource();
        try
        {
            if( richiesta.getCollegatiModificati() == null )
            {
                richiesta.loadCollegatiModificati();
            }
            return richiesta.getPkid() != null && richiesta.getCollegatiModificati() != null && richiesta.getCollegatiModificati().size() > 0;
        }
        catch( SagaException se )
        {
            se.show( this );
            return false;
        }
    }

    public boolean isAddCollegatiEnabled()
    {
        return addCollegatiEnabled;
    }

    /**
     * Fluent setter that applies the check box rule again at once. Example: with allegatiPresenti
     * FALSE, passing false disables chkCollegati.
     */
    public DocFRMElementiModifiche setAddCollegatiEnabled( boolean enabled )
    {
        addCollegatiEnabled = enabled;
        // Se non ci sono documenti collegati ma posso aggiungerli abilito comunque il click nel chkbox
        setDocumentiCollegatiEnabled( Boolean.TRUE.equals( allegatiPresenti ) || addCollegatiEnabled );
        return this;
    }

    public boolean isModCollegatiEnabled()
    {
        return modCollegatiEnabled;
    }

    /**
     * Read only when btnCollegati opens the dialog. The same holds for the delete flag below.
     */
    public DocFRMElementiModifiche setModCollegatiEnabled( boolean enabled )
    {
        modCollegatiEnabled = enabled;
        return this;
    }

    public boolean isDelCollegatiEnabled()
    {
        return delCollegatiEnabled;
    }

    public DocFRMElementiModifiche setDelCollegatiEnabled( boolean enabled )
    {
        delCollegatiEnabled = enabled;
        return this;
    }

    /**
     * Read by validateUI when the type row is checked.
     */
    public DocFRMElementiModifiche setTipoElementoRequired( boolean tipoElementoRequired )
    {
        this.tipoElementoRequired = tipoElementoRequired;
        return this;
    }

    public boolean isTipoElementoRequired()
    {
        return tipoElementoRequired;
    }

    private void initOggetto()
    {
        // The editor is read-only unless its box is checked and always starts disabled; the check
        // box handler enables it.
        if( elementoDocumentale != null )
        {
            oggetto.setReadOnly( !chkOggetto.isSelected() );
        }
        // Si abilita solo selezionando il checkbox
        oggetto.setEnabled( false );
    }

    private void initTipoElemento()
    {
        if( elementoDocumentale != null )
        {
            // Same start-up rule for the type picker as for the subject editor.
            srcTipoElemento.setReadOnly( !chkTipoElemento.isSelected() );
        }
        // Si abilita solo selezionando il checkbox
        srcTipoElemento.setEnabled( false );
    }

    /**
     * Visualizza i campi per la conferma richiesta solo se:
     * - E' una conferma di conseguenza mostro l'autorizzatore
     * - E' una richiesta e la richiesta è completa (cioè esecutiva o respinta)
     * (Da notare che non posso mostrare l'autorizzatore di una richiesta non ancora completa).
     */
    private void setCampiVisibiliRichiesta()
    {
        DocDACElementiModifiche richiesta = (DocDACElementiModifiche)getDataSource();
        // Example: a saved pending request opened by a user without authority shows the requester
        // line and hides the authorization panel. A new request with confermaRichiesta true shows
        // the panel for the motive but hides the authorizer line.
        lblDatiRichiedente.setVisible( richiesta.getPkid() != null );
        pnlAutorizzazione.setVisible( confermaRichiesta || (richiesta.getPkid() != null && (richiesta.isStatoEsecutiva() || richiesta.isStatoRespinta())) );
        lblDatiAutorizzatore.setVisible( richiesta.getPkid() != null && (richiesta.isStatoEsecutiva() || richiesta.isStatoRespinta()) );
        pack();// Aggiustiamo l'altezza al contenuto.
    }

    /**
     * Setta il testo corretto a seconda dello stato della richiesta:
     * - Se il campo identificativo è popolato e lo stato è esecutiva, vuol
     * significare che la richiesta è stata autorizzata e portata a regine.
     * In tal caso il testo indicata che i dati della richiesta sono stati
     * consolidati.
     * - Se lo stato non dovesse essere ESECUTIVA il giusto testo da
     * visualizzare è quello di default.
     */
    private void setupLabel()
    {
        DocDACElementiModifiche elMod = (DocDACElementiModifiche)getDataSource();
        // A saved executive request gets the "done" heading; every other case gets the default
        // one.
        if( elMod.getPkid() != null && elMod.isStatoEsecutiva() )
        {
            lblDatiModifica.setText( loc.getResourceByKey( "lblDatiModificaDone" ) );
        }
        else
        {
            lblDatiModifica.setText( loc.getResourceByKey( "lblDatiModifica" ) );
        }
    }

    private void btnCollegati_actionPerformed( ActionEvent e )
    {
        try
        {
            setWaitCursor( true );

            DocDACElementiModifiche richiesta = (DocDACElementiModifiche)getDataSource();

            // Only elements with linked-document support open the dialog; otherwise the click just
            // toggles the wait cursor.
            if( elementoDocumentale instanceof DocCollegatiInterface )
            {
                DocFRMCollegatiModifiche frm = null;

                // A saved request opens the dialog from the stored request in read-only mode. A
                // new request's first opening starts from the element itself.
                if( richiesta.getPkid() != null )//la richiesta è stata già salvata, quindi devo mostrare quella salvata nella sua interezza.
                {
                    frm = new DocFRMCollegatiModifiche( richiesta );
                }
                else if( collegatiModificati == null )
                {
                    frm = new DocFRMCollegatiModifiche( (DocCollegatiInterface)elementoDocumentale );//elemento da richiedere senza righe in elementi modifiche.
                }
                else
                {
                    // Richiesta non ancora salvata con modifiche già impostate: le riassocio alla richiesta
                    richiesta.setElemento( elementoDocumentale );
                    // Earlier edits are tied to this request again before they are passed back to
                    // the dialog, so reopening continues from them.
                    for( int i = 0; i < collegatiModificati.length; i++ )
                    {
                        DocDACCollegatiModifiche collMod = collegatiModificati[i];
                        collMod.setRichiestaModifica( richiesta );
                    }
                    DocCollegatiInfoInterface collInfo = null;
                    // In caso di protocollo devo passargli anche l'informazione sui documenti collegati
                    if( elementoDocumentale instanceof DocCollegatiInfoInterface )
                    {
                        // Elements that also expose linked-document info pass it to the dialog;
                        // otherwise null is passed.
                        collInfo = (DocCollegatiInfoInterface)elementoDocumentale;
                    }
                    frm = new DocFRMCollegatiModifiche( collegatiModificati, collInfo );
                }
                frm.setAddCollegatiEnabled( isAddCollegatiEnabled() );
                frm.setModCollegatiEnabled( isModCollegatiEnabled() );
                frm.setDelCollegatiEnabled( isDelCollegatiEnabled() );
                if( richiesta.getPkid() != null )// non si può modificare/aggiungere/eliminare perchè è già stata salvata la richiesta.
                {
                    frm.setReadOnly( true );
                }
                // Results are read right after the dialog returns. Both arrays are overwritten on
                // every opening, including the read-only one for a saved request.
                openModal( frm );
                collegatiModificati = frm.getCollegatiModifiche();
                collegatiModificatiAltered = frm.getCollegatiModificheAltered();
            }
        }
        finally
        {
            setWaitCursor( false );
        }
    }

    private boolean areEquals( Object obj1, Object obj2 )
    {
        // Thin wrapper so validateUI compares subjects with the same null-aware equality used by
        // setupOggetto.
        return CmnUtils.areEquals( obj1, obj2 );
    }

    @Override
    protected boolean validateUI()
    {
        DocDACElementiModifiche dac = (DocDACElementiModifiche)getDataSourceFromUI();
        // Checks run in order and the first failure shows a message, focuses the offending field
        // and returns false. The reason is always required.
        if( desRichiesta.getValue() == null )
        {
            BsfMsg.error( this, loc.getResourceByKey( "msgErrMotivoMissing" ) );
            desRichiesta.requestFocus();
            return false;
        }
        // The change checks apply only to unsaved requests. A saved request is validated only on
        // the reason and, when confirming, on the motive.
        if( dac.getPkid() == null )
        {
            if( DocDACElementiModifiche.TIPO_MODIFICA.equals( tipo ) && (!chkOggetto.isSelected() && !chkTipoElemento.isSelected() && !chkCollegati.isSelected()) )
            {
                BsfMsg.error( this, loc.getResourceByKey( "msgErrAtLeastOneMod" ) );
                chkOggetto.requestFocus();//non importa quale, basta che uno sia obbligatorio.
                return false;
            }
            // Equality is tested before emptiness. Example: element subject null and editor left
            // empty gives the "same subject" error, not "subject required".
            if( chkOggetto.isSelected() && areEquals( elementoDocumentale.getOggetto(), oggetto.getValue() ) )
            {
                BsfMsg.error( this, loc.getResourceByKey( "msgErrSameSubject" ) );
                oggetto.requestFocus();
                return false;
            }
            if( chkOggetto.isSelected() && oggetto.getValue() == null )
            {
                BsfMsg.error( this, loc.getResourceByKey( "msgErrSubjectRequired" ) );
                oggetto.requestFocus();
                return false;
            }
            if( chkTipoElemento.isSelected() && CdtUtils.equalsDacWithProxy( elementoDocumentale.getTipoDocumento(), (DocDACTipiElemento)srcTipoElemento.getValue() ) )
            {
                BsfMsg.error( this, loc.getResourceByKey( "msgErrSameTipoEl" ) );
                srcTipoElemento.requestFocus();
                return false;
            }
            // An empty type passes only when setTipoElementoRequired(false) was called.
            if( chkTipoElemento.isSelected() && tipoElementoRequired && srcTipoElemento.getValue() == null )
            {
                BsfMsg.error( this, loc.getResourceByKey( "msgErrTipoElRequired" ) );
                srcTipoElemento.requestFocus();
                return false;
            }
            // Checking linked documents without making any change in the dialog leaves the altered
            // array null or empty, which is rejected.
            if( chkCollegati.isSelected() && (collegatiModificatiAltered == null || collegatiModificatiAltered.length == 0) )
            {
                // Non ci sono state modifiche
                BsfMsg.error( this, loc.getResourceByKey( "msgErrSameCollegati" ) );
                btnCollegati.requestFocus();
                return false;
            }
        }
        // Applies to new and saved requests alike. In the timeout case init has already filled and
        // locked the motive, so it passes.
        if( confermaRichiesta && desMotivoAuth.getValue() == null )
        {
            BsfMsg.error( this, loc.getResourceByKey( "msgErrMotivoAuthRequired" ) );
            desMotivoAuth.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Respinge la richiesta.
     */
    protected boolean deleteAction()
    {
        // Delete is enabled only for saved, pending requests the user can confirm. Here validateUI
        // therefore checks just the reason and the required authorization motive.
        if( !validateUI() )//anche se non salvo, controllo se i dati sono corretti.
        {
            return false;
        }

        boolean confermaOk = BsfMsg.confermaYesNo( this, loc.getResourceByKey( "msgConfermaRichiestaRespinta" ) );
        if( !confermaOk )
        {
            return false;
        }

        DocDACElementiModifiche dac = (DocDACElementiModifiche)getDataSourceFromUI();
        // The request is marked rejected and saved through the same base save as saveAction;
        // errors stop the flow before the UI is updated.
        dac = richiestaRespinta( dac );
        try
        {
            setWaitCursor( true );

            dac = (DocDACElementiModifiche)super.save( dac );
        }
        finally
        {
            setWaitCursor( false );
        }
        if( dac.checkForErrors( this ) )
        {
            return false;
        }
        setDataSource( dac );

        // A rejection shows its own heading text instead of setupLabel's, then locks the form and
        // closes it like saveAction.
        lblDatiModifica.setText( loc.getResourceByKey( "lblRichRespintaDone" ) );
        lblDatiModifica.setForeground( ProLook.COLOR_REG_EMERGENZA );
        String messaggio = loc.getResourceByKey( "msgDelOk" );
        setStatusMessage( messaggio );
        BsfMsg.info( this, messaggio );
        getBtnSave().setEnabled( false );
        getBtnDelete().setEnabled( false );
        desMotivoAuth.setReadOnly( true );
        setHasBeenSaved( true );
        doDefaultCloseAction();
        return true;
    }

    private DocDACElementiModifiche richiestaRespinta( DocDACElementiModifiche richiesta )
    {
        richiesta.setStato( DocDACElementiModifiche.STATO_RESPINTA );
        return richiesta;
    }

    /**
     * Metodo utilizzato in caso di gestione distribuita.
     * Consente la modifica/annullamento se l'utente ne ha il permesso nell'ACL
     * dell'ufficio destinatario dell'assegnazione iniziale.
     * @param tipoRichiesta Indica il tipo di richiesta (modifica o annullamento) da autorizzare.
     * @return Se l'utente può modificare/annullare.
     * @throws SagaException
     */
    private boolean autorizzaModAnnullo( Integer tipoRichiesta ) throws SagaException
    {
        // Collects the destination office of the element's initial assignment. For each office
        // with an ACL id it asks the user service whether the session user holds the matching
        // permission in the "doc" context. It returns true at the first office that allows it, and
        // false when no office, or no ACL id, gives the permission.
        AutCFGUserSession session = AutUtils.getSession();
        List uffici = new ArrayList();

        DocAssegnazioniElemento assegnazioniElemento = new DocAssegnazioniElemento( elementoDocumentale );
        if( assegnazioniElemento != null )
        {
            DocDACAssegnazioni assegnazione = assegnazioniElemento.getAssegnazioneIniziale();
            if( assegnazione != null && assegnazione.getUfficioDest() != null )
            {
                uffici.add( assegnazione.getUfficioDest() );
                if( log.isTraceEnabled() )
                {
                    log.trace( "AssegnazioneIniziale Ufficio Dest: " + assegnazione.getUfficioDest() );
                }
            }
            else
            {
                if( log.isTraceEnabled() )
                {
                    log.trace( "AssegnazioneIniziale Ufficio Dest nullo!" );
                }
            }
        }
        if( uffici != null && uffici.size() > 0 )
        {
            if( log.isTraceEnabled() )
            {
                log.trace( "Uffici trovati: " + uffici.size() );
            }
            for( int i = 0; i < uffici.size(); i++ )
            {
                OrgDACOrganigramma ufficio = (OrgDACOrganigramma)uffici.get( i );
                if( log.isTraceEnabled() )
                {
                    log.trace( "Elaboro ufficio: " + ufficio );
                }
                Long idAcl = ufficio.getIdAcl();
                if( idAcl != null )
                {
                    try
                    {
                        // Only TIPO_ANNULLAMENTO checks the cancellation ACL permission. Every
                        // other type, null included, checks the change permission.
                        String permesso = DocDACElementiModifiche.TIPO_ANNULLAMENTO.equals( tipoRichiesta ) ? "acl.annullamento_uo" : "acl.modifica_log_uo";
                        boolean consentito = UtrService.getBLG().userHasPermissionInACL( session, "doc", permesso, idAcl );
                        if( consentito )
                        {
                            return true;
                        }
                    }
                    catch( RemoteException re )
                    {
                        // Remote failures become SagaException; init and putDataSourceToUI
                        // propagate or show them.
                        throw MsgUtils.toSagaException( re );
                    }
                }
            }
        }
        return false;
    }

    private void impostaPopupTitles()
    {
        desRichiesta.setPopupEditorTitle( lblMotivazione.getText() );//legge dal label, se l'utente ne cambia la descrizione viene preso quell'identificativo.
        desMotivoAuth.setPopupEditorTitle( lblDes.getText() );//legge dal label, se l'utente ne cambia la descrizione viene preso quell'identificativo.
    }

    /**
     * Questo metodo apre il form di richiesta di modifica/annullamento dell'elemento.
     * @param parentForm Il genitore del "form modale".
     * @param elemento L'elemento da modificare/annullare.
     * @param tipo Indica il tipo di richiesta
     * @return Il form, oppure null se l'elemento ha richieste inevase.
     */
    public static DocFRMElementiModifiche openFormCreateReq( BsfFRMBaseInternalFrame parentForm, DocDACElementi elemento, Integer tipo ) throws SagaException
    {
        // Shorthand with adding, modifying and deleting linked documents all allowed.
        return openFormCreateReq( parentForm, elemento, tipo, true, true, true );
    }

    /**
     * Questo metodo apre il form di richiesta di modifica/annullamento dell'elemento.
     * @param parentForm Il genitore del "form modale".
     * @param elemento L'elemento da modificare/annullare.
     * @param tipo Indica il tipo di richiesta
     * @param addCollegatiEnabled Se si possono collegare documenti
     * @param modCollegatiEnabled Se si possono modificare i documenti collegati
     * @param delCollegatiEnabled Se si possono eliminare documenti collegati
     * @return Il form, oppure null se l'elemento ha richieste inevase.
     */
    public static DocFRMElementiModifiche openFormCreateReq( BsfFRMBaseInternalFrame parentForm, DocDACElementi elemento, Integer tipo, boolean addCollegatiEnabled, boolean modCollegatiEnabled, boolean delCollegatiEnabled ) throws SagaException
    {
        // Verifico che l'elemento non abbia richieste di modifica/annullamento inevase
        List collection = CmnService.readCollection( "select e.richiestaPendente from DocDACElementi e where e = ?", elemento.getPkid() );
        // The query reads the element's pending-request reference. A non-null first value stops
        // the flow with an error and returns null without building a form; an empty result lets it
        // go on.
        if( collection.size() > 0 && collection.get( 0 ) != null )
        {
            BsfMsg.error( parentForm, "L'elemento ha richieste di modifica/annullamento inevase.\nNon è possibile eseguire o richiedere altre modifiche o annullmenti." );
            return null;
        }

        // Posso modificare/annullare l'elemento
        DocFRMElementiModifiche frm = new DocFRMElementiModifiche( elemento, tipo );
        frm.setAddCollegatiEnabled( addCollegatiEnabled );
        frm.setModCollegatiEnabled( modCollegatiEnabled );
        frm.setDelCollegatiEnabled( delCollegatiEnabled );
        frm.centerOnFrame( parentForm );
        // The form opens modally over the parent, centered on it, and is returned to the caller.
        parentForm.openModal( frm );
        return frm;
    }

    /**
     * Works out the values a stored change request is compared against: the element's current
     * values for pending requests, and for completed ones the values of the next executed change,
     * falling back to the element.
     */
    private class DatiModificabili
    {
        private String oggetto;
        private DocDACTipiElemento tipoElemento;
        private DocDACElementiModifiche richiesta;
        private DocDACElementiModifiche richiestaSuccessiva;

        public DatiModificabili( DocDACElementiModifiche richiesta )
        {
            this.richiesta = richiesta;
        }

        public String getOggetto()
        {
            return oggetto;
        }

        public DocDACTipiElemento getTipoElemento()
        {
            return tipoElemento;
        }

        public DocDACElementiModifiche getRichiesta()
        {
            return richiesta;
        }

        public DocDACElementiModifiche getRichiestaSuccessiva()
        {
            return richiestaSuccessiva;
        }

        private void loadDati() throws SagaException
        {
            loadDati( AutUtils.getSession() );
        }

        private void loadDati( AutCFGUserSession session ) throws SagaException
        {
            // Requests neither executed nor rejected compare against the element as it is now.
            if( !richiesta.isStatoEsecutiva() && !richiesta.isStatoRespinta() )
            {
                oggetto = richiesta.getElemento().getOggetto();
                tipoElemento = richiesta.getElemento().getTipoDocumento();
            }
            else
            {
                try
                {
                    // Looks for the earliest executed change to the same element carried out after
                    // this one, excluding itself. Example: changes A, B, C executed in that order
                    // on one element; for A the query returns B, and B's recorded subject and type
                    // become the comparison.
                    String hql = "select rm from DocDACElementiModifiche rm where"+
                        " rm.stato = ? and rm.tipo = ? and rm.elemento = ? and rm.dataEsecuzione > ? and rm.pkid != ? order"+
                        " by rm.dataEsecuzione asc";
                    DocDACElementiModifiche req = (DocDACElementiModifiche)DocService.getBLGFlows().readCollection( session, hql, new Object[] { DocDACElementiModifiche.STATO_ESECUTIVA, DocDACElementiModifiche.TIPO_MODIFICA, richiesta.getElemento().getPkid(), richiesta.getDataEsecuzione(), richiesta.getPkid() } ).getFirstDAC();
                    // Kept so a caller can reach the following change; it stays null when none
                    // exists.
                    richiestaSuccessiva = req;// Per l'utilizzo successivo, nel caso chiamante possa desiderare di accedervi.
                    if( req != null )
                    {
                        oggetto = req.getOggetto();
                        tipoElemento = req.getTipoElemento();
                    }
                    else
                    {
                        // With no later change the element is the comparison. A proxy element is
                        // read again with its type selected so getTipoDocumento has data.
                        if( CdtUtils.isProxy( richiesta.getElemento() ) )
                        {
                            if( log.isTraceEnabled() )
                            {
                                log.trace( "Rileggo l'elemento documentale id=" + richiesta.getElemento().getPkid() );
                            }
                            DocDACElementi qbe;
                            qbe = new DocDACElementi();
                            qbe.selTipoDocumento();
                            richiesta.setElemento( DocService.getBLGFlows().read( session, qbe, richiesta.getElemento().getPkid() ) );
                        }
                        oggetto = richiesta.getElemento().getOggetto();
                        tipoElemento = richiesta.getElemento().getTipoDocumento();
                        if( CdtUtils.isProxyAndNotNull( tipoElemento ) )// Rileggo il tipo elemento, ma riscrivo nel dac per eccesso di zelo
                        {
                            if( log.isTraceEnabled() )
                            {
                                log.trace( "Rileggo il tipo elemento id=" + tipoElemento.getPkid() );
                            }
                            // The full type replaces the proxy both in the local variable and on
                            // the element, so setupTipoDocumento gets a real object.
                            tipoElemento = DocService.getBLGFlows().read( session, new DocDACTipiElemento(), tipoElemento.getPkid() );
                            richiesta.getElemento().setTipoDocumento( tipoElemento );
                        }
                    }
                }
                catch( RemoteException re )
                {
                    throw MsgUtils.toSagaException( re );
                }
            }
        }
    }
}
