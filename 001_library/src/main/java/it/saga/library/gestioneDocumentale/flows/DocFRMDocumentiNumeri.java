/*
 * Shows the registry numbers of one document in a grid and lets the user cancel or restore the
 * selected number, or register the document by hand to a registry. The constructor builds the
 * layout and wires the grid listeners in jbInit, then init sets the columns and permissions and
 * loads the rows through refresh from the remote flows service. The grid's insert and delete
 * buttons reach grid_rowAdding and grid_rowDeleting. These handlers veto the grid's own operation
 * or supply the new row, and save the records themselves. The saved flag records any successful
 * change for hasBeenSaved, and disableEvents mutes grid_rowDeleting while a row is removed in
 * code.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutUtils;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnFieldDescriptor;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlFRMStringEditor;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.controls.CtlWCNHeadTitle;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlGridColumnProperties;
import it.saga.library.controls.grid.CtlWCNAidedGridScroller;
import it.saga.library.controls.grid.event.CtlGridRowValueVetoableEvent;
import it.saga.library.controls.grid.event.CtlGridSelectionEvent;
import it.saga.library.controls.grid.listener.CtlGridGlobalSelectionAdapter;
import it.saga.library.controls.grid.listener.CtlGridRowValueAdapter;
import it.saga.library.controls.grid.tablecell.behaviour.CtlTableCellBehaviour_Integer;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.gestioneDocumentale.DocPermessi;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.actions.DocWCNDocumentPanel;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.search.SchFRMSearch;
import it.saga.library.search.SchSearchInfo;
import it.saga.library.search.SchSearchResult;
import it.saga.pubblici.menu.MnuUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTable;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Questo form serve per visualizzare ed annullare i numeri di repertorio di
 * un documento.
 *
 * E' possibile inoltre far partire un iscrizione/registrazione manuale.
 */
public class DocFRMDocumentiNumeri extends BsfFRMBaseInternalFrame
{
    /**
     * Used only to trace the result count of the registry search in grid_rowAdding.
     */
    private static final Log log = Log.getLog(DocFRMDocumentiNumeri.class);

    /**
     * The document whose numbers are listed; it is the data source of the header panel, the key of
     * every query here and the source of the type filter in the registry search.
     */
    private DocDACDocumenti documento;

    /**
     * Set true only around the removeRow call of the debug hard delete, so that grid_rowDeleting
     * returns at once instead of asking to cancel a record that no longer exists.
     */
    private boolean disableEvents = false;

    /**
     * Holds DocDACElementiNumeri rows; its insert and delete buttons are reused as manual
     * registration and as cancel/restore.
     */
    private CtlWCNAidedGridScroller grid = new CtlWCNAidedGridScroller("East");

    private JPanel panelCenter = new JPanel();

    private BorderLayout borderLayout1 = new BorderLayout();

    private JPanel pnlAltriFascicoli = new JPanel();

    private BorderLayout borderLayout2 = new BorderLayout();

    private JPanel pnlHeaderAltriFascicoli = new JPanel();

    private XYLayout xYLayout2 = new XYLayout();

    private CtlWCNHeadTitle lblIntestazione = new CtlWCNHeadTitle();

    private JPanel pnlDocumento = new JPanel();

    private BorderLayout borderLayout3 = new BorderLayout();

    /**
     * Shows the document above the grid with its actions disabled and, from jbInit, its tab pane
     * hidden.
     */
    private DocWCNDocumentPanel ctlDocumento = new DocWCNDocumentPanel();

    private JPanel pnlTop = new JPanel();

    private BorderLayout borderLayout4 = new BorderLayout();

    /**
     * Set true after a successful cancel, restore or manual registration and never reset, so it
     * stays true for the life of the frame.
     */
    private boolean saved = false;

    /**
     * Costruttore.
     */
    public DocFRMDocumentiNumeri(DocDACDocumenti documento)
    {
        // Assigned before jbInit and init because init hands it to ctlDocumento and refresh reads
        // the numbers for it.
        this.documento = documento;

        try
        {
            // The order matters: jbInit builds the panels and listeners, and init then sets the
            // grid columns, which must exist before refresh loads the rows.
            jbInit();
            init();
        }
        catch(Exception e)
        {
            // Any exception here is only printed, so the frame may open partly built.
            e.printStackTrace();
        }
    }

    /**
     * Binds the grid columns to properties of DocDACElementiNumeri, sets the button rules and
     * tooltips, then loads the rows.
     */
    private void init()
    {
        /*
		 * Creo le colonne della lista degli altri registri.
		 */
        CtlGridColumnDescriptor[] columns = new CtlGridColumnDescriptor[]
        {
                new CtlGridColumnDescriptor(
                        new CtlGridColumnProperties("Registro", "registro", 200)),
                new CtlGridColumnDescriptor(
                        new CtlGridColumnProperties("Numero", "numero", 50)),
                new CtlGridColumnDescriptor(
                        new CtlGridColumnProperties("Anno", "anno", 35)
                                .behaviourInstance(new CtlTableCellBehaviour_Integer(grid.getGrid(), 1))),
                new CtlGridColumnDescriptor(
                        new CtlGridColumnProperties("Data", "data", 65)
                                .tooltip("Data di registrazione del documento")),
                new CtlGridColumnDescriptor(
                        new CtlGridColumnProperties("", "annullatoIcon", -32)
                                .tooltip("Stato dell\'iscrizione a registro")),
                new CtlGridColumnDescriptor(
                        new CtlGridColumnProperties("", "logInfo", -20)
                                .tooltip("Informazioni"))
        };

        grid.setColumns(DocDACElementiNumeri.class, columns);
        // This value is replaced at the permission check further down; it is set here together
        // with the other grid flags.
        grid.setNewRowInsertEnabled(true);
        // Delete stays enabled here, but refreshBtnDelete recomputes it for each selected row from
        // the row state and the user's permissions.
        grid.setRowDeleteEnabled(true);
        // In-place editing is off, so rows change only through the handlers, which save and then
        // call updateRow or setNewRowObject.
        grid.setRowUpdateEnabled(false);
        grid.setForceInsertLocationEnd();
        grid.setEditable(true);
        grid.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        grid.setRowHeight(28);
        grid.setFocusable(false);

        grid.getNewRowButton().setToolTipText("Iscrivi manualmente il documento ad un registro");
        grid.getDeleteRowButton().setToolTipText("Annulla il numero selezionato (ripristina se annullato)");

        // Manual registration is offered only to users holding the registri.manuale permission.
        grid.setNewRowInsertEnabled(DocPermessi.userHasPermission("registri.manuale"));

        ctlDocumento.setDocumentActionsEnabled(false);
        ctlDocumento.setDataSource(documento);
        refresh();
    }

    /**
     * Wires the grid's selection, mouse and row listeners to the handler methods, then nests the
     * panels: the document panel on top and the titled grid below it.
     */
    private void jbInit() throws Exception
    {
        this.setTitle("Iscrizioni a Registro");
        this.setSize(new Dimension(439, 317));
        this.setMinimumSize(new Dimension(200, 100));
        this.addStatusbarToContentPane();
        this.setResizable(true);
        grid.addGridGlobalSelectionListener(new CtlGridGlobalSelectionAdapter()
        {
            public void selectionChanged(CtlGridSelectionEvent e)
            {
                grid_selectionChanged(e);
            }
        });
        grid.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                grid_mouseClicked(e);
            }
        });
        grid.addGridRowValueListener(new CtlGridRowValueAdapter()
        {
            public void rowDeleting(CtlGridRowValueVetoableEvent e)
            {
                grid_rowDeleting(e);
            }

            public void rowAdding(CtlGridRowValueVetoableEvent e)
            {
                grid_rowAdding(e);
            }
        });
        ctlDocumento.setTabPaneVisible(false);
        panelCenter.setLayout(borderLayout1);
        panelCenter.setBorder(BorderFactory.createEmptyBorder(0, 4, 4, 0));
        pnlAltriFascicoli.setLayout(borderLayout2);
        pnlHeaderAltriFascicoli.setLayout(xYLayout2);
        pnlHeaderAltriFascicoli.setSize(new Dimension(400, 250));
        pnlHeaderAltriFascicoli.setPreferredSize(new Dimension(608, 24));
        lblIntestazione.setFont(new java.awt.Font("Tahoma", Font.BOLD, 11));
        lblIntestazione.setText("ISCRIZIONI A REGISTRO");
        pnlDocumento.setLayout(borderLayout3);
        pnlDocumento.setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 4));
        pnlTop.setLayout(borderLayout4);
        pnlHeaderAltriFascicoli.add(lblIntestazione, new XYConstraints(4, 4, 392, 24));
        pnlAltriFascicoli.add(pnlHeaderAltriFascicoli, java.awt.BorderLayout.NORTH);
        pnlAltriFascicoli.add(grid, java.awt.BorderLayout.CENTER);
        pnlDocumento.add(ctlDocumento, java.awt.BorderLayout.CENTER);
        pnlTop.add(pnlDocumento, java.awt.BorderLayout.CENTER);
        panelCenter.add(pnlTop, java.awt.BorderLayout.NORTH);
        panelCenter.add(pnlAltriFascicoli, java.awt.BorderLayout.CENTER);
        getContentPane().add(panelCenter, java.awt.BorderLayout.CENTER);
    }

    /**
     * Reloads the rows by delegating to refresh.
     */
    private void btnCerca_actionPerformed(ActionEvent e)
    {
        refresh();
    }

    /**
     * Refresha la lista.
     */
    private void refresh()
    {
        // The inner try turns a RemoteException into a SagaException, so the outer catch shows
        // remote and application errors the same way; the finally always restores the cursor.
        try
        {
            try
            {
                setWaitCursor(true);
                // Replaces all grid rows with the numbers read for the document, both cancelled
                // and active ones.
                List dacs = DocService.getBLGFlows().
                        readElementoNumeri(AutUtils.getSession(), documento, null);
                grid.setRows(dacs);
            }
            catch(RemoteException re)
            {
                throw MsgUtils.toSagaException(re);
            }
        }
        catch(SagaException ex)
        {
            ex.show(this);
        }
        finally
        {
            setWaitCursor(false);
        }
    }

    /**
     * Ridefinito per passare alla grid.
     */
    @Override
    public void setReadOnly(boolean readOnly)
    {
        super.setReadOnly(readOnly);
        // Read-only mode is passed on to the grid so that its insert and delete buttons follow the
        // frame.
        grid.setReadOnly(readOnly);
    }

    /**
     * Viene sparato quando viene richiesta, a video, l\'eliminazione di
     * un record: chiede conferma e annulla il numero selezionato (o lo
     * ripristina se gia' annullato).
     */
    private void grid_rowDeleting(CtlGridRowValueVetoableEvent e)
    {
        // A testing event only asks whether deletion is possible, so it returns without a prompt
        // or a veto.
        if(e.isTesting())
            return;

        if(disableEvents)
            return;

        DocDACElementiNumeri numero = (DocDACElementiNumeri) grid.getSelectedObject();
        // Only Boolean.TRUE counts as cancelled; a null flag takes the cancellation path.
        boolean ripristino = Boolean.TRUE.equals(numero.getFlgAnnullato()); //se e' un annullato

        String message = (ripristino)
                ?"RIPRISTINO REGISTRAZIONE\n" +
                "Il numero selezionato è stato annullato.\n\n" +
                "Desideri ripristinare il numero?"
                :"ANNULLAMENTO REGISTRAZIONE\n" +
                "Il numero selezionato sarà annullato.\n\n" +
                "Desideri veramente proseguire con l'annullamento?";

        boolean ok = BsfMsg.confermaYesNo(this, message);
        if(!ok)
        {
            // When the user answers no, the veto keeps the row in the grid unchanged.
            e.setVeto();
            return;
        }

        //In ogni caso dico di interrompere l'eliminazione da parte della Grid,
        //verra' fatto da qua.
        e.setVeto();

        if(ripristino)
        {
            try
            {
                //Controllo se esiste un altro numero non annullato dello
                //stesso documento sullo stesso registro.
                int count = numero.count(
                        "from DocDACElementiNumeri n " +
                                "where n.elemento=? " +
                                "and n.flgAnnullato=0 " +
                                "and n.registro=?",
                        new Object[]{documento.getPkid(), numero.getRegistro().getPkid()});
                if(count>0)
                {
                    BsfMsg.error(this,
                            "Non è possibile ripristinare questa iscrizione in quanto esiste già\n" +
                            "un'altra iscrizione del documento allo stesso registro.");
                    return;
                }
            }
            catch(SagaException ex)
            {
                ex.show(this);
                return;
            }

            // Restoring clears all three cancellation fields, so the record carries no trace of
            // the earlier cancellation.
            numero.setMotivoAnnullo(null);
            numero.setDataAnnullo(null);
            numero.setUtenteAnnullo(null); //negli annullati e' tenuto traccia di chi annulla
        }
        else
        {
            // The reason is mandatory and at most 300 characters; closing the editor without OK
            // returns with the veto already set, so nothing is saved.
            CtlFRMStringEditor frm = new CtlFRMStringEditor();
            frm.setMaxLength(300);
            frm.setSize(440, 104);
            frm.centerOnFrame(this);
            frm.setTitle("Motivo dell\'Annullamento");
            frm.setValueMandatory(true);
            frm.setValueMandatoryMessage("Il motivo dell\'annullamento è obbligatorio.");

            this.openModal(frm);
            if(!frm.isOk())
                return;
            String motivo = frm.getValue();

            numero.setMotivoAnnullo(motivo);
            // The cancellation is stamped with the current time and the current user next to the
            // reason.
            numero.setDataAnnullo(CmnDateUtil.getCurrentTimestamp());
            numero.setUtenteAnnullo(MnuUtils.getCurrentUser());
        }

        try
        {
            // The cursor is reset in the finally even if save throws.
            setWaitCursor(true);

            String operazione = (ripristino)?"Ripristino":"Annullamento";

            this.setStatusMessage(operazione + " in corso...");

            //Annullo
            numero.setFlgAnnullato(!ripristino); //Se e' ripristino allora non e' annullato
            // The saved instance returned by save replaces the local one, so the grid receives the
            // stored version.
            numero = (DocDACElementiNumeri) numero.save();
            // When checkForErrors returns false the save counts as done; otherwise the status
            // message stays as in progress and saved is not changed.
            if(!numero.checkForErrors(this))
            {
                this.setStatusMessage(operazione + " completato.");
                // After the flag flips, refreshBtnDelete swaps the button icon and its permission
                // check to match the new state.
                grid.updateRow(grid.getSelectedRow(), numero);
                refreshBtnDelete();
                BsfMsg.info(this, operazione + " completato con successo.");
                saved = true;
            }
        }
        finally
        {
            setWaitCursor(false);
        }
    }

    /**
     * Lets the user pick an eligible registry, finds its manual rule, asks for confirmation and
     * calls iscrizioneRegistro; the returned number becomes the new grid row. Every other path
     * vetoes the insert, including a SagaException caught at the end.
     */
    private void grid_rowAdding(CtlGridRowValueVetoableEvent e)
    {
        try
        {
            //Creo un oggetto di registro e lo passo all\'SCH, in questo modo e'
            //possibile specificare subito al registro alcune proprieta\'.
            DocDACRegistri dac = new DocDACRegistri();

            //Parametri di ricerca custom.
            SchSearchInfo sinfo = SchSearchInfo.extractSearchInfo(AutCFGClientSession.getUserSession(), dac);
            // The search starts from an empty registry object, and the system criteria built below
            // limit which registries it can return.
            sinfo.setSearchTitle("Registri con Numerazione Manuale");
            sinfo.setAutoSelect(false);
            sinfo.setAutoCancel(true);
            sinfo.setQuickFilterMode(SchSearchInfo.QuickFilterMode.DISABLED);

            /*
			 * Registri da escludere (quelli gia' registrati).
			 */
            ExpCriteria c1 = new CmnFieldDescriptor(DocDACRegistri.class, "pkid")
                    .inList(new ExpQuery(
                            "select n.registro.pkid",
                            "from DocDACElementiNumeri n",
                            "where n.elemento=? and n.flgAnnullato=0",
                            new Object[]{documento.getPkid()}))
                    .not();

            /* ************************************************************** */
            /*
			 * Registri riferiti alle regole configurate nei seguenti modi:
			 * - evento == Manuale.
			 * - il tipo del documento del documento contestuale coincide con
			 *   quello in esame oppure e' nullo ovvero tutti.
			 * - regola non cessata.
			 */
            ExpCriteria c2 = ExpCriteria.exist(
                    new ExpQuery(
                            "select rr.pkid",
                            "from DocDACRegistriRegole rr",
                            "where " +
                                    "rr.registro={alias.up} and " +
                                    "rr.evento=? and " +
                                    "(rr.tipoDocumento=? or rr.tipoDocumento is null) and " +
                                    "rr.flgCessato = false",
                            new Object[]{
                                    DocDACRegistriRegole.EVENTO_MANUALE,
                                    documento.getTipoDocumento().getPkid()
                            }));
            /* ************************************************************** */

            sinfo.setSystemCriteria(ExpCriteria.getANDCriteria(c1, c2));
            // The system criteria AND two conditions. The first excludes registries where the
            // document already has an active number. The second requires an active manual-event
            // rule for the document's type or for all types. So a registry that holds only
            // cancelled numbers of this document can be chosen again.
            SchSearchResult result = SchFRMSearch.searchExt(this, dac, sinfo);
            if(log.isDebugEnabled()) log.debug("result.getResultCount()=" + result.getResultCount());
            // An error is shown only when nothing matched without the user cancelling, but the
            // insert is vetoed in both cases.
            if(result.getResultCount()==0)
            {
                if(!result.isUserCanceled())
                    BsfMsg.error(this, "Nessun registro disponibile.");
                e.setVeto();
                return;
            }

            try
            {
                setWaitCursor(true);
                //Ottengo il registro scelto.
                DocDACRegistri registro = (DocDACRegistri) result.getResult();
                // With no registry chosen, the insert is vetoed without a message.
                if(registro!=null)
                {
                    /*
					 * Cerco la regola da seguire.
					 */
                    DocDACRegistriRegole regola = (DocDACRegistriRegole) registro.readCollection(
                            "select rr from DocDACRegistriRegole rr " +
                                    "join fetch rr.registro " +
                                    "where rr.registro=? and " +
                                    "rr.evento=? and " +
                                    "(rr.tipoDocumento=? or rr.tipoDocumento is null) and " +
                                    "rr.flgCessato = false",
                            new Object[]{
                                    registro.getPkid(),
                                    DocDACRegistriRegole.EVENTO_MANUALE,
                                    documento.getTipoDocumento().getPkid()
                            }).getFirstDAC();

                    // The rule is looked up with the same conditions as the search filter, but for
                    // the chosen registry only; if several rules match, the first one returned is
                    // used.
                    if(regola!=null)
                    {
                        boolean ok = BsfMsg.confermaYesNo(this, "ISCRIZIONE A REGISTRO\n\nProcedo con l'iscrizione del documento al registro '" + registro.getDes() + "'?");
                        if(ok)
                        {
                            // The remote service creates the number; handing it to the event makes
                            // the grid insert it, at the end because of setForceInsertLocationEnd.
                            DocDACElementiNumeri numero = DocService.getBLGFlows().
                                    iscrizioneRegistro(AutUtils.getSession(), documento, registro, regola);
                            e.setNewRowObject(numero);
                            saved = true;
                        }
                        else
                            e.setVeto();
                    }
                    else
                    {
                        // Without a matching rule the registration cannot proceed, so the user is
                        // told and the insert is vetoed.
                        BsfMsg.error(this, "Non ho trovato nessuna regola di registrazione per il registro: " + registro + ".");
                        e.setVeto();
                    }
                }
                else
                    e.setVeto();
            }
            catch(RemoteException ex)
            {
                // Rethrown as a SagaException to the outer catch, which shows it and vetoes; the
                // inner finally resets the cursor first.
                throw MsgUtils.toSagaException(ex);
            }
            finally
            {
                setWaitCursor(false);
            }
        }
        catch(SagaException ex)
        {
            ex.show(this);
            e.setVeto();
        }
    }

    /**
     * Both mouse actions work only in debug mode: a left double click opens the selected row's
     * registry details read-only, and a single right click offers a permanent delete.
     */
    private void grid_mouseClicked(MouseEvent e)
    {
        if(e.getClickCount()==2 &&
                e.getButton()==MouseEvent.BUTTON1)
        {
            if(MnuUtils.isDebug())
            {
                DocDACElementiNumeri numero = (DocDACElementiNumeri) grid.getSelectedObject();
                if(numero!=null)
                {
                    try
                    {
                        setWaitCursor(true);
                        DocDACRegistri registro = numero.getRegistro();
                        CtlShowDetailsParams p = new CtlShowDetailsParams(this);
                        p.setReadOnly(true);
                        p.setEditMode(true);
                        p.setSelectionMode(false);
                        // Details open in edit mode but read-only and without selection, so the
                        // registry can be inspected without being changed.
                        registro.showDetails(p);
                    }
                    finally
                    {
                        setWaitCursor(false);
                    }
                }
            }
        }

        else if(e.getClickCount()==1 &&
                e.getButton()==MouseEvent.BUTTON3
                )
        {
            if(MnuUtils.isDebug())
            {
                CtlPopupMenu popMenu = new CtlPopupMenu();

                popMenu.add(new CtlPopupMenuAction(
                        "Elimina", CmnImages.Delete, "delete"));

                String result = (String) popMenu.popup();
                if("delete".equals(result))
                {
                    DocDACElementiNumeri numero = (DocDACElementiNumeri) grid.getSelectedObject();
                    if(numero!=null)
                    {
                        boolean ok = BsfMsg.confermaYesNo(this, "L\'iscrizione a registro N." + numero.toString() + " sarà eliminata definitivamente.\n" +
                                "Una volta eliminata l\'iscrizione bisogna ricordarsi allineare il contatore.\n\n" +
                                "Procedo con l'eliminazione?");
                        if(!ok)
                            return;
                        // Unlike cancellation, this removes the record itself, and the message
                        // warns that the registry counter then needs aligning by hand.
                        numero = (DocDACElementiNumeri) numero.delete();
                        if(!numero.checkForErrors(this))
                        {
                            disableEvents = true; //Serve perche' per un problema di listener viene fatta partire la grid_rowDeleting
                            grid.removeRow(grid.getSelectedRow());
                            // The flag is cleared right after the removal so later deletions go
                            // through the normal cancel/restore path.
                            disableEvents = false;
                        }
                    }
                }
            }
        }
    }

    private void grid_selectionChanged(CtlGridSelectionEvent e)
    {
        // The delete button's icon and enabled state depend on the selected row, so they are
        // recomputed on each selection change.
        refreshBtnDelete();
    }

    /**
     * Refresha il bottone di delete a video (e la relativa action) a seconda
     * del registro/regola e dell\'utente.
     */
    private void refreshBtnDelete()
    {
        // With no selection nothing changes, and the button keeps the state set for the last
        // selected row.
        DocDACElementiNumeri numero = (DocDACElementiNumeri) grid.getSelectedObject();
        if(numero!=null) //la selezione non e' obbligatoria
        {
            // A cancelled row gets the restore action with the Redo icon. It needs
            // registri.ripristino and, when repertori are enabled and the registry is a
            // repertorio, also registri.repertori.ripristino; for example, a user with only the
            // first permission cannot restore on a repertorio.
            if(numero.getFlgAnnullato()!=null &&
                    numero.getFlgAnnullato())
            {
                /*
				 * Ripristino registro "normale"...
				 */
                boolean hasPermission = DocPermessi.userHasPermission("registri.ripristino");

                try
                {
                    /*
					 * Se la gestione dei repertori e' attiva e il registro e'
					 * un repertorio devo vedere se posso abilitare o meno
					 * il bottone a seconda dei permessi dell'utente per
					 * quanto riguarda il ripristino (solo i repertori):
					 */
                    if(DocFlowsConfig.getConfig().isRegistriRepertoriEnabled())
                    {
                        // A proxy registry is read in full so its repertorio flag can be checked;
                        // the full object is stored back in the row, so later selections skip the
                        // read.
                        if(CdtUtils.isProxy(numero.getRegistro()))
                            numero.setRegistro((DocDACRegistri) new DocDACRegistri().
                                    read(numero.getRegistro().getPkid()));

                        if(Boolean.TRUE.equals(numero.getRegistro().getFlgRepertorio()))
                            hasPermission = hasPermission && DocPermessi.userHasPermission("registri.repertori.ripristino");
                    }
                }
                catch(SagaException se)
                {
                    // On error the message is shown and the base permission alone decides the
                    // button.
                    se.show(this);
                }
                grid.setRowDeleteEnabled(hasPermission);
                grid.getDeleteRowButton().setIcon(CmnImages.Redo);
            }
            else
            {
                /*
				 * Annullamento registro "normale"...
				 */
                boolean hasPermission = DocPermessi.userHasPermission("registri.annullamento");

                try
                {
                    if(DocFlowsConfig.getConfig().isRegistriRepertoriEnabled())
                    {
                        if(CdtUtils.isProxy(numero.getRegistro()))
                            numero.setRegistro((DocDACRegistri) new DocDACRegistri().
                                    read(numero.getRegistro().getPkid()));

                        if(Boolean.TRUE.equals(numero.getRegistro().getFlgRepertorio()))
                            hasPermission = hasPermission && DocPermessi.userHasPermission("registri.repertori.annullamento");
                    }
                }
                catch(SagaException se)
                {
                    se.show(this);
                }
                grid.setRowDeleteEnabled(hasPermission);
                grid.getDeleteRowButton().setIcon(CmnImages.Delete);
            }
        }
    }

    /**
     * Ritorna true se il numero e\' stato iscritto o annullato (anche piu' di
     * una volta, comunque lo stato finale ed essenziale il fatto che sia stato
     * o meno modificato anche un solo dato).
     */
    public boolean hasBeenSaved()
    {
        // Callers can use this after the frame closes to decide whether to reload data that
        // depends on the document's numbers.
        return saved;
    }
}
