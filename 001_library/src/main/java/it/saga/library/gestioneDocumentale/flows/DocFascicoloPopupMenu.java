/*
 * Builds and runs the right-click menu for one fascicolo. getPopupMenu assembles the menu items,
 * and each item carries an action key ("showContent", "open", "conservazione", "metadati",
 * "linkNew" or "linkView"). When the user picks an item, its key comes back to executeAction.
 * executeAction handles the two viewing keys itself and passes every other key to the inherited
 * three-argument overload. Callers set the showInfo, showContent and showContentByDefault flags
 * through the chained setters before calling getPopupMenu. showContentByDefault decides both which
 * item is bold and which action executeDefaultAction runs. The static helpers open either the
 * fascicolo's detail form or a document search form over its contents, and they turn the parent's
 * wait cursor on and off around that work.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlFonts;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.controls.CtlWCNMenuSeparator;
import it.saga.library.gestioneDocumentale.DocImages;
import it.saga.library.gestioneDocumentale.DocPermessi;
import it.saga.library.gestioneDocumentale.commands.DocCommandResult;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgImages;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepImages;
import it.saga.library.repository.meta.RepMetaUtils;
import it.saga.library.swingBridgeVaadin.annotations.SbvSwingOnly;
import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;
import it.saga.pubblici.protocollo.ProDACTitolario;

import javax.swing.JMenuItem;
import javax.swing.event.InternalFrameListener;

public class DocFascicoloPopupMenu extends DocElementoPopupMenu
{
    private static final Log log = Log.getLog(DocFascicoloPopupMenu.class);

    /**
     * Typed copy of the element given to setElemento. It sits beside the inherited element so that
     * fascicolo-specific calls need no cast.
     */
    private DocDACFascicoli fascicolo;
    private boolean showInfo = true;
    private boolean showContent = true;
    /**
     * When true, the content item is shown bold and the default action is "showContent". When
     * false, the properties item is shown bold and the default action is "open".
     */
    private boolean showContentByDefault = false;

    // -------------------------------------------------------------------------
    // costruttore
    // -------------------------------------------------------------------------

    public DocFascicoloPopupMenu(DocDACFascicoli fascicolo)
    {
        // Goes through setElemento so that both this typed field and the base class's element are
        // set.
        this.setElemento(fascicolo);
    }

    // -------------------------------------------------------------------------
    // setElemento
    // -------------------------------------------------------------------------

    @Override
    void setElemento(DocDACElementi elemento)
    {
        // The cast throws ClassCastException for an element that is not a DocDACFascicoli. The
        // typed field is assigned before the call to super.
        this.fascicolo = (DocDACFascicoli)elemento;
        super.setElemento(elemento);
    }

    // -------------------------------------------------------------------------
    // setShowInfo
    // -------------------------------------------------------------------------

    public DocFascicoloPopupMenu setShowInfo(boolean showInfo)
    {
        // Returns this so the setters can be chained, e.g. new
        // DocFascicoloPopupMenu(f).setShowInfo(false).setShowContent(true).
        this.showInfo = showInfo;
        return this;
    }

    // -------------------------------------------------------------------------
    // setShowContent
    // -------------------------------------------------------------------------

    public DocFascicoloPopupMenu setShowContent(boolean showContent)
    {
        this.showContent = showContent;
        return this;
    }

    // -------------------------------------------------------------------------
    // setShowContentByDefault
    // -------------------------------------------------------------------------

    public DocFascicoloPopupMenu setShowContentByDefault(boolean showContentByDefault)
    {
        this.showContentByDefault = showContentByDefault;
        return this;
    }

    // -------------------------------------------------------------------------
    // getPopupMenu
    // -------------------------------------------------------------------------

    @Override
    public CtlPopupMenu getPopupMenu(BsfFRMBaseInternalFrame parent)
    {
        CtlPopupMenu popMenu = new CtlPopupMenu();

        JMenuItem mnuContent = null;
        if (this.showContent)
        {
            // The third argument, "showContent", is the key that executeAction later receives as
            // its result.
            mnuContent = popMenu.add(
                    new CtlPopupMenuAction("Contenuto del Fascicolo", DocImages.FolderView, "showContent")
                            .setTooltip("Visualizza il contenuto del fascicolo"));
            if (this.showContentByDefault)
                mnuContent.setFont(CtlFonts.BOLD);
        }

        // Offered only when the inherited showConservazione flag is on, the fascicolo has a pkid
        // and it is archival. A fascicolo without a pkid never gets this item.
        if (this.showConservazione && this.fascicolo.getPkid() != null
                && this.fascicolo.isArchivistico())
        {
            popMenu.add(
                    new CtlPopupMenuAction("Conservazione...", CmnImages.Orologio, "conservazione")
                            .setTooltip("Imposta i dati di conservazione per lo scarto archivistico"));
        }

        try
        {
            // The metadata item appears only when the fascicolo's document type has a metadata
            // mapping. Its icon is red when getMeta returns a value and green when it is null. A
            // SagaException from the lookup is shown with a null owner, and the rest of the menu
            // is still built.
            if (RepMetaUtils.isMapped(DocFlowsUtils.buildMetaOwnerInfo(fascicolo.getTipoDocumento(), DocDACFascicoli.class)))
                popMenu.add(new CtlPopupMenuAction("Metadati...",
                        this.fascicolo.getMeta() != null ? RepImages.formRed : RepImages.formGreen, "metadati")
                        .setTooltip("Visualizza i metadati associati al fascicolo"));
        }
        catch (SagaException ex)
        {
            ex.show(null);
        }

        // readOnly is inherited. Creating a link also needs the "fascicoli.rel_custom.create"
        // permission.
        boolean showNuovoCollegamento = !readOnly
                && DocPermessi.userHasPermission("fascicoli.rel_custom.create");
        // A relations tree form is built here only to count the existing relations. The
        // "Collegamenti" separator is added if at least one relation exists or the user may create
        // one.
        DocFRMRelazioniTree frm = new DocFRMRelazioniTree(this.elemento, this.tipoRelazione);
        boolean showViewCollegamenti = frm.getRelazioni().size() > 0;
        if (showViewCollegamenti || showNuovoCollegamento)
            popMenu.add(new CtlWCNMenuSeparator("Collegamenti"));

        if (showNuovoCollegamento)
            popMenu.add(new CtlPopupMenuAction("Nuovo Collegamento...", MsgImages.linkNew, "linkNew")
                    .setTooltip("Crea un nuovo collegamento"));
        if (showViewCollegamenti)
            popMenu.add(new CtlPopupMenuAction("Visualizza Collegamenti", DocImages.LinkView, "linkView")
                    .setTooltip("Visualizza i collegamenti del fascicolo"));

        // The assignment section is added only when fascicolo assignment is enabled. The workflow
        // section below is added in every case and receives readOnly.
        if (DocFlowsUtils.isAssegnazioneFascicoliEnabled())
            this.addAssegnazioneMenuSection(parent, this.fascicolo, popMenu);

        this.addWorkflowMenuSection(this.fascicolo, popMenu, this.readOnly);

        if (this.showInfo)
        {
            popMenu.addSeparator();
            // Selecting this item returns the "open" key. It is bold unless content is the
            // default, so exactly one of the two viewing items is bold when both are shown.
            JMenuItem mnuView = popMenu.add(new CtlPopupMenuAction("Proprietà Fascicolo", CmnImages.Info, "open")
                                            .setTooltip("Apri la definizione del fascicolo"));
            if (!this.showContentByDefault)
                mnuView.setFont(CtlFonts.BOLD);
        }
        return popMenu;
    }

    // -------------------------------------------------------------------------
    // executeAction
    // -------------------------------------------------------------------------

    @Override
    public DocCommandResult executeAction(BsfFRMBaseInternalFrame parent, Object result)
    {
        if (log.isTraceEnabled())
            log.trace("popup result: " + result);
        // A null result means the menu was closed without a choice. The method then returns null
        // instead of a command result.
        if (result == null)
            return null;

        // Nothing ever sets refresh to true, so both viewing actions return a result that does not
        // ask the caller to refresh.
        boolean refresh = false;

        DocApplicationContext appContext = this.getApplicationContextWithDefault();

        // Only "open" and "showContent" are handled here. Any other key, such as "metadati" or
        // "linkNew", goes to the inherited overload together with the fascicolo, and that
        // overload's result is returned unchanged.
        if ("open".equals(result))
            showFascicolo(parent, this.fascicolo, appContext, this.forceAnagrafica, null, null);
        else if ("showContent".equals(result))
            showFascicoloContent(parent, this.fascicolo, appContext, this.forceAnagrafica);
        else
            return this.executeAction(parent, result, this.fascicolo);


        return new DocCommandResult(refresh);
    }

    // -------------------------------------------------------------------------
    // executeDefaultAction
    // -------------------------------------------------------------------------

    public void executeDefaultAction(BsfFRMBaseInternalFrame parent)
    {
        // Goes through this class's executeAction with the default key, so it behaves exactly as
        // if the user had picked that item. The returned DocCommandResult is discarded.
        this.executeAction(parent, this.showContentByDefault ? "showContent" : "open");
    }

    // -------------------------------------------------------------------------
    // showFascicolo
    // -------------------------------------------------------------------------

    static boolean showFascicolo(BsfFRMBaseInternalFrame parent, DocDACFascicoli fascicolo,
                                 DocApplicationContext appContext)
    {
        // The three null arguments are forceAnagrafica, nuovoSottoFascicoloAvailable and
        // frameListener. forceAnagrafica is still stored as a null user parameter, while the other
        // two parameters are left out entirely.
        return showFascicolo(parent, fascicolo, appContext, null, null, null);
    }

    // ------------------------------------------------------------------------------
    // showFascicolo
    // ------------------------------------------------------------------------------

    boolean showFascicolo(BsfFRMBaseInternalFrame parent, Boolean nuovoSottoFascicoloAvailable, InternalFrameListener frameListener)
    {
        // The instance variant uses this menu's fascicolo, its application context (falling back
        // to a default) and its forceAnagrafica.
        DocApplicationContext appContext = this.getApplicationContextWithDefault();
        return showFascicolo(parent, this.fascicolo, appContext, this.forceAnagrafica, nuovoSottoFascicoloAvailable, frameListener);
    }

    // -------------------------------------------------------------------------
    // showFascicolo
    // -------------------------------------------------------------------------

    static boolean showFascicolo(BsfFRMBaseInternalFrame parent, DocDACFascicoli fascicolo,
                                 DocApplicationContext appContext, An1DACAnagrafeUnica forceAnagrafica, Boolean nuovoSottoFascicoloAvailable, InternalFrameListener frameListener)
    {
        try
        {
            // The cursor is set inside the try, so the finally block resets it even if showDetails
            // throws. Such an exception reaches the caller, and true is not returned.
            parent.setWaitCursor(true);

            DocPermissionPolicy permissionPolicy = appContext.getPermissionPolicy();
            CtlShowDetailsParams params = new CtlShowDetailsParams(parent);
            params.setEditMode(true);
            // The form opens in edit mode and is non-modal, so control returns to the caller while
            // the form stays open.
            params.setModal(false);
            params.setUserParam("appPrefix", appContext.getAppPrefix());
            // forceAnagrafica is stored even when it is null, unlike the next two parameters,
            // which are added only when non-null.
            params.setUserParam("forceAnagrafica", forceAnagrafica);
            params.setUserParam("permissionPolicy", permissionPolicy);
            if (nuovoSottoFascicoloAvailable != null)
                params.setUserParam("nuovoSottoFascicoloAvailable", nuovoSottoFascicoloAvailable) ;

            if (frameListener != null)
                params.setUserParam("frameListener", frameListener);

            // Edit mode is still requested above, but the form is marked read-only whenever the
            // permission policy denies editing fascicoli.
            if (!permissionPolicy.userHasPermissionToEditFascicoli())
                params.setReadOnly(true);

            fascicolo.showDetails(params);
        }
        finally
        {
            parent.setWaitCursor(false);
        }

        return true;
    }




    // -------------------------------------------------------------------------
    // showFascicoloContent
    // -------------------------------------------------------------------------

    static void showFascicoloContent(BsfFRMBaseInternalFrame parent, DocDACFascicoli fascicolo,
                                 DocApplicationContext appContext)
    {
        // A null forceAnagrafica means the search form is not given an anagrafica.
        showFascicoloContent(parent, fascicolo, appContext, null);
    }

    // -------------------------------------------------------------------------
    // showFascicoloContent
    // -------------------------------------------------------------------------

    @SbvSwingOnly
    public static void showFascicoloContent(BsfFRMBaseInternalFrame parent, DocDACFascicoli fascicolo,
                                 DocApplicationContext appContext,
                                 An1DACAnagrafeUnica forceAnagrafica)
    {
        // A titolario held as a proxy is replaced by the record read from its pkid. This runs
        // before the wait cursor is set and outside the try, so a failure here is not handled by
        // the catch below.
        if (CdtUtils.isProxy(fascicolo.getTitolario()))
            fascicolo.setTitolario(ProDACTitolario.read(fascicolo.getTitolario().getPkid()));

        try
        {
            parent.setWaitCursor(true);

            // The local variable is reassigned to the result of CmnUtils.cloneObj, so the form is
            // built from that object and not from the parameter passed in.
            fascicolo = CmnUtils.cloneObj(fascicolo);
            DocFRMDocumentiRicerca frm = new DocFRMDocumentiRicerca(fascicolo, appContext.getAppPrefix());
            if (forceAnagrafica != null)
                frm.setForceAnagrafica(forceAnagrafica);
            // The form is centred on the parent before it opens, and parent.openForm makes it
            // visible.
            frm.centerOnFrame(parent);
            parent.openForm(frm);
        }
        catch (SagaException ex)
        {
            // A SagaException is shown with the parent as owner and is not rethrown. The finally
            // block still restores the cursor.
            ex.show(parent);
        }
        finally
        {
            parent.setWaitCursor(false);
        }
    }

}
