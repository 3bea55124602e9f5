/*
 * Shows the documents a workflow state action hands over in a modal internal frame, and lets the
 * user save them to disk or into the current user's linked documents before ending the activity.
 * execute reads the parameters and loads either one document, a list of documents or a
 * linked-documents master by id. It then shows the matching panel and opens the frame modally. The
 * save button and the right-click popups go through saveDocuments or saveToUserDocuments, both of
 * which record saved pkids in savedDocIds. The end button checks that list, can delete the
 * documents on the server, sets die and closes the frame. processDocuments is a hook called after
 * loading and before writing to disk.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlWCNGridScroller;
import it.saga.library.documentiCollegati.DocCollegatiInterface;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.gestioneDocumentale.DocFRMGestioneDocumentale;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.DocUtils;
import it.saga.library.gestioneDocumentale.DocWCNDocumentiCollegati;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.messages.MsgACTOk;
import it.saga.library.messages.MsgACTOkCancel;
import it.saga.library.messages.MsgACTYesNo;
import it.saga.library.messages.MsgACTYesNoCancel;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepImages;
import it.saga.library.repository.RepUtils;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfStateActionClientInterface;
import it.saga.pubblici.menu.MnuFRMMain;
import it.saga.pubblici.menu.MnuUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

import oracle.jdeveloper.layout.VerticalFlowLayout;

public class DocACTClientDocuments
                             extends BsfFRMBaseInternalFrame
                             implements WkfStateActionClientInterface
{
  /** Evento di avvio, notificato a processDocuments dopo il caricamento dei documenti.
*/
  public static final int EVENT_STARTUP = 1;

  /** Stato di notifica della richiesta di salvataggio dei documenti ad azione esterna.
*/
  public static final int EVENT_SAVE = 2;

  /**
   * Shared by all instances; resource keys are resolved under the class's simple name.
   */
  private static LocLocalizator loc = new LocLocalizator(DocACTClientDocuments.class.getSimpleName());
  /**
   * Set to true only by btnEnd_actionPerformed, just before it closes the frame; execute turns it
   * into a return value of 0, and 1 otherwise.
   */
  private boolean die = false;

  /**
   * These flags are all overwritten in execute, and their initial values match what execute gives
   * when a parameter is absent. A positive flag needs exactly "true", and a negated one is false
   * only for exactly "false".
   */
  private boolean autoSave = false;
  private boolean showFirstSaveDialog = true;
  private boolean autoTerminateAfterSave = false;
  private boolean askConfirmationOnTerminate = true;
  private boolean removeFilesOnTerminate = false;
  private boolean checkIfSavedBeforeTerminate = true;
  private String preferredPath = null;
  /**
   * At most one of document and documents is set: document when exactly one document was loaded,
   * documents when more than one. Every branch below tests them in the order document, documents,
   * docCollId.
   */
  private RepDACDocument document = null;
  private RepDACDocument[] documents = null;
  private Long docCollId = null;
  /**
   * Holds the pkids of documents written to file or inserted into the user's documents;
   * btnEnd_actionPerformed uses it to warn about unsaved documents.
   */
  private ArrayList savedDocIds = new ArrayList();

  private JToolBar toolbar = new JToolBar();
  private CtlWCNButton btnSaveAll = new CtlWCNButton(BsfActions.SAVE, 2);
  private CtlWCNButton btnEnd = new CtlWCNButton(BsfActions.CLOSE, 2);
  private JPanel pnlMain = new JPanel();
  private JTextArea edtNote = new JTextArea();
  private VerticalFlowLayout verticalFlowLayout = new VerticalFlowLayout(0, 5, 5, true, true);
  private CtlWCNLabel lblDocumentContent = new CtlWCNLabel();
  private CtlWCNGridScroller pnlDocuments = new CtlWCNGridScroller();
  private DocWCNDocumentiCollegati pnlDocColl = new DocWCNDocumentiCollegati();
  private JPanel pnlDocument = new JPanel();
  private BorderLayout borderLayout2 = new BorderLayout();
  private CtlWCNLabel lblDocument = new CtlWCNLabel();
  private JPanel pnlNote = new JPanel();
  private CtlWCNLabel lblNote = new CtlWCNLabel();
  private BorderLayout borderLayout3 = new BorderLayout();
  private CtlWCNLabel lblDocuments = new CtlWCNLabel();

  /**
   * Costruttore di default
   */
  public DocACTClientDocuments()
  {
    // If jbInit fails, the error is shown to the user and the frame is still constructed.
    try
    {
      jbInit();
    }
    catch(Exception exc)
    {
      new SagaException(exc).show(this);
    }

    pnlDocColl.setShowStartupTooltip(false);
  }

  /**
   * Reads the parameters and loads the documents, then lays out the frame for the mode found and
   * opens it modally on parentForm. The return value depends on die, so it is 1 unless the end
   * button completed its checks and closed the frame.
   */
  public long execute(BsfFRMBaseInternalFrame parentForm, WkfDACStateActionIOParameters params) throws SagaException
  {
    try
    {
      String description = params.getString("description");
      setTitle(description != null ? description : loc.get("windowTitle"));

      String note = params.getString("note");
      if(note != null)
        edtNote.setText(note);
      else
        pnlNote.setVisible(false);
      preferredPath = params.getString("preferred_client_path");

      // Parsing is literal: null, "TRUE" or "yes" give false for the positive flags, and anything
      // but "false" gives true for the negated ones.
      autoSave = "true".equals(params.getString("auto_save"));
      showFirstSaveDialog = !"false".equals(params.getString("show_first_save_dialog"));
      autoTerminateAfterSave = "true".equals(params.getString("auto_terminate_after_save"));
      askConfirmationOnTerminate = !"false".equals(params.getString("ask_confirmation_on_terminate"));
      removeFilesOnTerminate = "true".equals(params.getString("remove_files_on_terminate"));
      checkIfSavedBeforeTerminate = !"false".equals(params.getString("check_if_saved_before_terminate"));


      // A document list takes precedence over doc_coll_id. If the ids load nothing (or the hook
      // returns null or empty), both document fields stay null and the linked-documents branch is
      // used instead.
      Long[] documentIds = params.getLongArray("document_ids");
      docCollId = params.getLong("doc_coll_id");
      if(documentIds != null)
      {
        // Builds one placeholder per id, so three ids give "in ( ?, ?, ? )" with queryPars holding
        // the three ids in the same order.
        String query = "select d from RepDACDocument d where d.pkid in ( ";
        ArrayList queryPars = new ArrayList();
        for(int c=0; c<documentIds.length; c++)
        {
          if(c>0)
            query += ", ";
          query += "?";

          queryPars.add(documentIds[c]);
        }
        query += " ) order by d.documentDescription ";

        List queryResult = RepUtils.getBLG().readCollection(AutCFGClientSession.getUserSession(), query, queryPars.toArray()).getList();
        RepDACDocument[] loadedDocs = (RepDACDocument[])queryResult.toArray(new RepDACDocument[queryResult.size()]);

        // A subclass may filter or replace the loaded array here; a null result leaves both
        // document fields unset.
        loadedDocs = processDocuments(EVENT_STARTUP, loadedDocs);

        if(loadedDocs != null)
        {
          if(loadedDocs.length == 1)
            document = loadedDocs[0];
          else if(loadedDocs.length > 1)
            documents = loadedDocs;
        }
      }

      // Everything is hidden first, and each branch then makes its own panels visible again.
      pnlDocument.setVisible(false);
      lblDocuments.setVisible(false);
      pnlDocuments.setVisible(false);
      pnlDocColl.setVisible(false);
      if(document != null)
      {
        pnlDocument.setVisible(true);
        lblDocuments.setVisible(false);
        pnlDocuments.setVisible(false);
        pnlDocColl.setVisible(false);
        setResizable(true);
        lblDocumentContent.setIcon(document.getIcon());
        lblDocumentContent.setText(document.getDocumentDescription());
        lblDocumentContent.setToolTipText(loc.get("pnlDocumentTooltip"));
      }
      else if(documents != null)
      {
        pnlDocument.setVisible(false);
        lblDocuments.setVisible(true);
        pnlDocuments.setVisible(true);
        pnlDocColl.setVisible(false);
        setResizable(true);
        // In list mode the linked-documents panel is taken out of pnlMain instead of only being
        // hidden.
        pnlMain.remove(pnlDocColl);

        pnlDocuments.setEditable(false);
        pnlDocuments.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        // The columns are bound by property name to RepDACDocument, and the rows are the documents
        // array in query order (by description).
        pnlDocuments.setColumns(RepDACDocument.class, new CtlGridColumnDescriptor[]
                                 {
                                  new CtlGridColumnDescriptor("", "icon", -20),
                                  new CtlGridColumnDescriptor(loc.get("hdrName"), "documentName"),
                                  new CtlGridColumnDescriptor(loc.get("hdrDesc"), "documentDescription"),
                                 });
        pnlDocuments.setRows(Arrays.asList(documents));
      }
      else if(docCollId != null)
      {
        pnlDocument.setVisible(false);
        lblDocuments.setVisible(true);
        pnlDocuments.setVisible(false);
        pnlDocColl.setVisible(true);
        setResizable(true);

        DocDACCollegatiMaster master = DocDACCollegatiMaster.readMaster(docCollId);

        // The panel is filled and made read-only only when the master reports no errors to
        // parentForm.
        if(!master.checkForErrors(parentForm))
        {
          FakeMaster baseMaster = new FakeMaster();
          baseMaster.setDocCollegati(master);
          pnlDocColl.setBaseDac(baseMaster);
          pnlDocColl.setReadOnly(true);
        }
      }
      else
      {
        // With nothing to show, a warning is displayed but the frame is still packed and opened.
        new MsgDACMessage(MsgDACMessage.TYPE_WARNING, DocACTClientDocuments.class, "noDocumentsAvailable").show(this, new MsgACTOk());
      }


      pack();
      // After pack, the packed size becomes the minimum. For a single document the maximum height
      // is also fixed to the packed height, so the frame can grow only in width.
      if(document != null)
      {
        setMinimumSize(getSize());
        setMaximumSize(new Dimension(999999, (int)getSize().getHeight()));
      }
      else
      {
        setMinimumSize(getSize());
      }


      if(autoSave)
      {
        // The save flow is queued on the event thread rather than called here; it receives a null
        // event, which btnSaveAll_actionPerformed never reads.
        SwingUtilities.invokeLater(new Runnable()
                                   {
                                    public void run()
                                    {
                                      btnSaveAll_actionPerformed(null);
                                    }
                                   });
      }


      parentForm.openModal(this);
      return die?0:1;
    }
    catch(RemoteException exc)
    {
      // Remote failures from the document query are rethrown as SagaException, the only checked
      // type execute declares.
      throw new SagaException(exc);
    }
  }

  /**
   * Stacks the note, single-document, list label, grid and linked-documents panels vertically in
   * pnlMain, with the toolbar at the top. execute later decides which of them are visible.
   */
  private void jbInit() throws Exception
  {
    addStatusbarToContentPane();

    setSize(new Dimension(468, 417));

    toolbar.setFloatable(false);
    btnSaveAll.setText(loc.get("btnSaveAll"));
    btnSaveAll.setMargin(new Insets(4, 4, 4, 4));
    btnSaveAll.addActionListener(new ActionListener()
                                 {
                                  public void actionPerformed(ActionEvent e)
                                  {
                                    btnSaveAll_actionPerformed(e);
                                  }
                                 });
    pnlMain.setLayout(verticalFlowLayout);
    edtNote.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    edtNote.setEditable(false);
    edtNote.setLineWrap(true);
    edtNote.setWrapStyleWord(true);
    // Uses the label background so the read-only text area looks like a label.
    edtNote.setBackground(UIManager.getColor("Label.background"));
    edtNote.setFont(new Font("Tahoma", Font.BOLD, 11));
    edtNote.setForeground(Color.blue);
    lblDocumentContent.setPreferredSize(new Dimension(350, 40));
    lblDocumentContent.setIconTextGap(5);
    lblDocumentContent.setHorizontalAlignment(SwingConstants.CENTER);
    lblDocumentContent.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    lblDocumentContent.setBackground(Color.white);
    lblDocumentContent.setOpaque(true);
    // The single-document label reacts to mousePressed while the grid reacts to mouseClicked. Both
    // delegate to mouseClicked(e, doc), which checks the button and the click count.
    lblDocumentContent.addMouseListener(new MouseAdapter()
                                        {
                                         public void mousePressed(MouseEvent e)
                                         {
                                           pnlDocument_mousePressed(e);
                                         }
                                        });
    pnlDocuments.setPreferredSize(new Dimension(452, 100));
    pnlDocuments.addMouseListener(new MouseAdapter()
                                  {
                                   public void mouseClicked(MouseEvent e)
                                   {
                                     pnlDocuments_mouseClicked(e);
                                   }
                                  });
    btnEnd.setText(loc.get("btnEnd"));
    btnEnd.setIcon(CmnImages.Exit);
      btnEnd.setMargin(new Insets(4, 4, 4, 4));
      btnEnd.addActionListener(new ActionListener()
                               {
                                public void actionPerformed(ActionEvent e)
                                {
                                  btnEnd_actionPerformed(e);
                                }
                               });
    pnlDocument.setLayout(borderLayout2);
    borderLayout2.setHgap(5);
    lblDocument.setText(loc.get("lblDocument"));
    lblDocument.setSize(new Dimension(60, 40));
    lblDocument.setPreferredSize(new Dimension(60, 14));
    lblDocument.setHorizontalAlignment(SwingConstants.TRAILING);
    pnlNote.setLayout(borderLayout3);
    // Same preferred width as lblDocument (60), so the note text and the document label start at
    // the same x position.
    lblNote.setPreferredSize(new Dimension(60, 1));
    lblNote.setHorizontalAlignment(SwingConstants.TRAILING);
    borderLayout3.setHgap(5);
    lblDocuments.setText(loc.get("lblDocuments"));
    pnlNote.add(lblNote,  BorderLayout.WEST);
    pnlNote.add(edtNote,  BorderLayout.CENTER);
    pnlMain.add(pnlNote, null);
    pnlMain.add(pnlDocument, null);
    pnlMain.add(lblDocuments, null);
    pnlMain.add(pnlDocuments, null);
    pnlMain.add(pnlDocColl, null);
    pnlDocument.add(lblDocumentContent, BorderLayout.CENTER);
    pnlDocument.add(lblDocument, BorderLayout.WEST);
    getContentPane().add(pnlMain, BorderLayout.CENTER);
    toolbar.add(btnSaveAll, null);
    toolbar.add(btnEnd, null);
    getContentPane().add(toolbar, BorderLayout.NORTH);
  }

  private void pnlDocument_mousePressed(MouseEvent e)
  {
    // Passes the single document; it is null in list or linked mode, where this panel is hidden
    // anyway.
    mouseClicked(e, document);
  }

  /**
   * Offers open or save for one document. popup returns the chosen action's command string, or
   * null when the menu is dismissed.
   */
  private void documentPopup(RepDACDocument doc)
  {
    try
    {
      if(doc == null)
        return;

      CtlPopupMenu popup = new CtlPopupMenu();
      popup.add(new CtlPopupMenuAction(loc.getResourceByKey("mnuDocDirectExtractText"), RepImages.documentExtract, "direct_extract"));
      popup.add(new CtlPopupMenuAction(loc.getResourceByKey("mnuDocSave"), CmnImages.Save, "save"));
      String result = (String)popup.popup();
      if(result == null)
        return;

      if("direct_extract".equals(result))
      {
        doc.show();
      }

      if("save".equals(result))
      {
        // Saves only this document, with the same overwrite prompts and processDocuments hook as a
        // save of all documents.
        saveDocuments(new RepDACDocument[]{doc}, false);
      }
    }
    catch(SagaException exc)
    {
      exc.show(this);
    }
  }

  /**
   * Ends the activity in three stages: an unsaved-document check, a confirmation, and an optional
   * server-side delete. Any cancel returns without closing. It is also called after a successful
   * save when autoTerminateAfterSave is set.
   */
  private void btnEnd_actionPerformed(ActionEvent e)
  {
    // Passes false, so no question about non-document details is asked here.
    RepDACDocument[] allDocs = getAllDocuments(false);
    if(checkIfSavedBeforeTerminate && allDocs != null)
    {
      for(int c=0; c<allDocs.length; c++)
      {
        // Warns at the first document whose pkid was not saved, then breaks, so at most one dialog
        // is shown however many documents are unsaved.
        if(!savedDocIds.contains(allDocs[c].getPkid()))
        {
          if(new MsgDACMessage(MsgDACMessage.TYPE_WARNING, DocACTClientDocuments.class, "stillNonSavedDocuments").show(this, new MsgACTOkCancel()).getValue() != MsgACTOkCancel.OK)
            return;
          break;
        }
      }
    }

    if(askConfirmationOnTerminate)
    {
      String resource = "doYouWantToEndActivity";
      // The key gets the "Remove" suffix only when there are documents to delete. In
      // linked-documents mode nothing is deleted below, so the plain key is used.
      if(removeFilesOnTerminate && (document != null || documents != null))
        resource += "Remove";

      if(new MsgDACMessage(MsgDACMessage.TYPE_WARNING, DocACTClientDocuments.class, resource).show(this, new MsgACTOkCancel()).getValue() != MsgACTOkCancel.OK)
        return;
    }

    if(removeFilesOnTerminate)
    {
      setWaitCursor(true);
      try
      {
        try
        {
          if(document != null)
          {
            getStatusbar().setText(loc.get("docDeleting"));
            document.setContent(null);
            DocService.getBLG().bulkDocumentDelete(AutCFGClientSession.getUserSession(), new RepDACDocument[]{document});
            getStatusbar().setText(null);
          }
          else if(documents != null)
          {
            getStatusbar().setText(loc.get("docDeleting"));
            for(int c=0; c<documents.length; c++)
            {
              documents[c].setContent(null);
            }
            DocService.getBLG().bulkDocumentDelete(AutCFGClientSession.getUserSession(), documents);
            getStatusbar().setText(null);
          }
        }
        catch(RemoteException exc)
        {
          // Wrapped so that one handler covers both remote and application failures.
          throw new SagaException(exc);
        }
      }
      catch(SagaException exc)
      {
        // After a failed delete the user may still exit with OK; Cancel keeps the frame open. The
        // finally block resets the cursor either way.
        getStatusbar().setText(loc.get("errorRemovingDocuments"));
        exc.show(this);
        if(new MsgDACMessage(MsgDACMessage.TYPE_WARNING, DocACTClientDocuments.class, "errorRemovingDocumentsExitAnyway").show(this, new MsgACTOkCancel()).getValue() != MsgACTOkCancel.OK)
          return;
      }
      finally
      {
        setWaitCursor(false);
      }
    }

    die = true;
    doDefaultCloseAction();
  }

  /**
   * Returns the documents of whichever mode is active, or null when no mode applies. In linked
   * mode only details marked as documents are kept: three details with one non-document give two
   * documents. With showMessages, answering No to the warning returns null.
   */
  private RepDACDocument[] getAllDocuments(boolean showMessages)
  {
    RepDACDocument[] saveDocs = null;
    if(document != null)
      saveDocs = new RepDACDocument[]{document};
    else if(documents != null)
      saveDocs = documents;
    else if(docCollId != null)
    {
      ArrayList saveDocsList = new ArrayList();
      int tot = pnlDocColl.getDetailCount();
      boolean existsNonDoc = false;
      for(int c=0; c<tot; c++)
      {
        DocDACCollegatiDetails detail = pnlDocColl.getDetail(c);
        if(!detail.isTipoDocumento())
          existsNonDoc = true;
        else
          saveDocsList.add(detail.getRepDocument());
      }
      saveDocs = (RepDACDocument[])saveDocsList.toArray(new RepDACDocument[saveDocsList.size()]);

      if(existsNonDoc && showMessages)
        if(new MsgDACMessage(MsgDACMessage.TYPE_WARNING, DocACTClientDocuments.class, "existsNonDocGoOnAnyway").show(this, new MsgACTYesNo()).getValue() != MsgACTYesNo.YES)
          return null;
    }
    return saveDocs;
  }

  /**
   * Asks where to save (a file or the user's documents), collects the documents and saves them. A
   * successful save may chain into ending the activity.
   */
  private void btnSaveAll_actionPerformed(ActionEvent e)
  {
    try
    {
      CtlPopupMenu popMenu = new CtlPopupMenu();
      popMenu.add(new CtlPopupMenuAction("Su File...", "file"));
      popMenu.add(new CtlPopupMenuAction("Nei documenti dell'utente", "user_docs"));

      // Places the menu directly under the button: x 0, y equal to the button height.
      int x = 0;
      int y = btnSaveAll.getHeight();
      popMenu.setPosition(new Point(x, y));

      String result = (String)popMenu.popup();
      if(result == null) return;


      RepDACDocument[] saveDocs = getAllDocuments(true);
      // A null result means the user declined to go on without the non-document details.
      if(saveDocs == null)
        return;

      boolean saved = false;
      if("file".equals(result))
      {
        saved = saveDocuments(saveDocs, true);
      }
      else if("user_docs".equals(result))
      {
        saved = saveToUserDocuments(saveDocs);
      }

      if(saved)
      {
        if(autoTerminateAfterSave)
          btnEnd_actionPerformed(null);
      }
    }
    catch(SagaException ex)
    {
      ex.show(this);
    }
  }

  /**
   * Adds every document to the current user's linked-documents master and saves it. On success it
   * records the inserted document ids, then opens or refreshes the document management frame for
   * that user and selects the inserted details. The wait cursor is reset even if an exception
   * propagates.
   */
  private boolean saveToUserDocuments(RepDACDocument[] saveDocs)
  {
    try
    {
      setWaitCursor(true);

      DocCollegatiInterface docColl = MnuUtils.getCurrentUser();

      docColl.setDocCollegati(null);
      DocDACCollegatiMaster master = DocUtils.getDocMasterOrCreateNew(docColl);

      for(int i=0; i<saveDocs.length; i++)
      {
        RepDACDocument d = saveDocs[i];
        master.addDocument(d);
      }

      boolean saved = saveDocCollegati(docColl);

      if(saved)
      {
        // Re-read because saveDocCollegati stores the saved master instance on docColl, and the
        // inserted id lists are read from that instance.
        master = docColl.getDocCollegati();
        List insertedDocIds = master.getInsertedDocumentIds();
        List insertedDetailIds = master.getInsertedDetailsIds();

        System.out.println("inserted doc ids: "+insertedDocIds);
        System.out.println("inserted detail ids: "+insertedDetailIds);

        savedDocIds.addAll(insertedDocIds);

        // The cast holds because getOpenedFrame only ever returns DocFRMGestioneDocumentale
        // instances.
        DocFRMGestioneDocumentale frm = (DocFRMGestioneDocumentale)getOpenedFrame(docColl);
        if(frm == null)
        {
          frm = new DocFRMGestioneDocumentale(docColl);
          openForm(frm);
        }
        else
        {
          frm.moveToFront();
          try
          {
            frm.setSelected(true);
          }
          catch(PropertyVetoException pve)
          {
            pve.printStackTrace();
          }
          frm.refreshAction();

          final DocFRMGestioneDocumentale frame = frm;
          // Bringing the frame to front again is queued after the refresh and the selection below,
          // so the frame ends up in front once they are processed.
          SwingUtilities.invokeLater(new Runnable()
                                     {
                                       public void run()
                                       {
                                         frame.moveToFront();
                                       }
                                     });
        }
        // Runs for both a new and a reused frame, so the newly inserted details end up selected.
        frm.setSelectedDetailsById(insertedDetailIds);
      }

      return saved;
    }
    finally
    {
      setWaitCursor(false);
    }
  }

  /**
   * Scans the desktop's internal frames and returns the first document management frame whose base
   * object equals docColl, or null.
   */
  private BsfFRMBaseInternalFrame getOpenedFrame(DocCollegatiInterface docColl)
  {
    JInternalFrame[] ff = MnuFRMMain.getDesktop().getAllFrames();
    for(int i=0; i<ff.length; i++)
    {
      JInternalFrame f = ff[i];
      if(f instanceof DocFRMGestioneDocumentale)
      {
        DocFRMGestioneDocumentale frm = (DocFRMGestioneDocumentale)f;

        DocCollegatiInterface dac = frm.getBaseDac();
        if(dac != null && dac.equals(docColl))
        {
          System.out.println("ho trovato la maschera!! la ritorno");
          return frm;
        }
      }
    }

    return null;
  }

  /**
   * Returns false when docColl has no master or when saving produced a new warning or error; in
   * those cases docColl is left unchanged. Otherwise it stores the saved master and, if the owner
   * has no master id yet, links it. For example, an owner with pkid 42 and a master with pkid 7
   * run the update with parameters [7, 42] and then set masterId to 7 locally.
   */
  private boolean saveDocCollegati(DocCollegatiInterface docColl)
  {
    DocDACCollegatiMaster master = docColl.getDocCollegati();
    if(master == null)
      return false;
    master.setFetchDetails(false);
    master = (DocDACCollegatiMaster)master.save();
    if(master.getMessages().existsNewWarningOrError())
      return false;
    docColl.setDocCollegati(master);

    CdtDACPkBaseClass dac = (CdtDACPkBaseClass)docColl;
    if(docColl.getMasterId() == null)
    {
      System.out.println("aggiorno il masterid del dac");
      master.executeHQL("update "+dac.getClass().getName()+" u set u.masterId=? where u.pkid=?", new Object[]{master.getPkid(), dac.getPkid()});
      docColl.setMasterId(master.getPkid());
    }
    return true;
  }

  /**
   * Only the first file's location comes from the dialog (or from the chooser's current directory
   * when showFirstSaveDialog is false). Each later document goes into the same directory under its
   * own name, so after dir/a.pdf a document named b.doc goes to dir/b.doc. Returns true only when
   * every document was written.
   */
  protected boolean saveDocuments(RepDACDocument[] saveDocs, boolean saveAll) throws SagaException
  {
    setWaitCursor(true);

    try
    {
      // A single chooser is reused for the whole run; preferredPath, when given, is only its
      // starting directory.
      JFileChooser chooser = new JFileChooser();
      if(preferredPath != null)
        chooser.setCurrentDirectory(new File(preferredPath));

      getStatusbar().setText(loc.get("docProcessing"));
      // The hook can drop documents before saving; null or empty ends with an information message
      // and false.
      saveDocs = processDocuments(EVENT_SAVE, saveDocs);
      getStatusbar().setText(null);
      if(saveDocs == null || saveDocs.length == 0)
      {
        new MsgDACMessage(MsgDACMessage.TYPE_INFORMATION, DocACTClientDocuments.class, "noDocumentsToSave").show(this, new MsgACTOk());
        return false;
      }


      File docFile = null;
      for(int c=0; c<saveDocs.length; c++)
      {
        RepDACDocument document = saveDocs[c];

        if(c == 0)
        {
          if(showFirstSaveDialog)
          {
            chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), document.getDocumentName()));
            if(chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
              return false;
            docFile = chooser.getSelectedFile();
          }
          else
          {
            docFile = new File(chooser.getCurrentDirectory(), document.getDocumentName());
          }
        }
        else
        {
          // Later files follow the directory of the previous target, including a directory picked
          // in an overwrite dialog.
          docFile = new File(docFile.getParentFile(), document.getDocumentName());
        }

        getStatusbar().setText(loc.get("docSaving", new LocParameter("fileName", docFile.getName())));


        // 3 = sovrascrivi, 4 = scegli un altro file, 2 = annulla
        while(docFile.exists())
        {
          // Repeats until the target is free or overwrite is accepted, because a file picked in
          // the dialog may exist too.
          int answer = new MsgDACMessage(MsgDACMessage.TYPE_WARNING, DocACTClientDocuments.class, "fileAlreadyExistsContinue", new LocParameter("fileName", docFile.getName())).show(this, new MsgACTYesNoCancel()).getValue();
          if(answer == MsgACTYesNoCancel.YES)
          {
            break;
          }
          else if(answer == MsgACTYesNoCancel.NO)
          {
            chooser.setSelectedFile(docFile);
          }

          if(answer == MsgACTYesNoCancel.CANCEL || chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
          {
            getStatusbar().setText(null);
            // c counts files already written, so cancelling on the third document reports a
            // fileCount of 2 with the plural key.
            new MsgDACMessage(MsgDACMessage.TYPE_WARNING, DocACTClientDocuments.class, c>0?"saveInterruptedSavedFiles":"saveInterrupted", new LocParameter("fileCount", c)).show(this, new MsgACTOk());
            return false;
          }

          docFile = chooser.getSelectedFile();
          getStatusbar().setText(loc.get("docSaving", new LocParameter("fileName", docFile.getName())));
        }
        // The content is extracted right before writing, and a pkid is added to savedDocIds only
        // once even when it is saved again.
        document.docExtractAndFillContent();
        DocUtils.writeToFile(document, docFile);
        if(!savedDocIds.contains(document.getPkid()))
          savedDocIds.add(document.getPkid());
        getStatusbar().setText(null);
      }

      // Picks the singular or plural completion message from the number of documents saved.
      new MsgDACMessage(MsgDACMessage.TYPE_INFORMATION, DocACTClientDocuments.class, saveDocs.length>1?"saveCompletedSavedFiles":"saveCompleted", new LocParameter("fileCount", saveDocs.length)).show(this, new MsgACTOk());

      return true;
    }
    catch(SagaException exc)
    {
      // Errors are shown here and reported as false, so callers do not chain into ending the
      // activity.
      exc.show(this);
      return false;
    }
    finally
    {
      setWaitCursor(false);
    }
  }

  /**
   * Hook called with EVENT_STARTUP after loading and with EVENT_SAVE before writing files. The
   * default returns docs unchanged; a null or empty result means nothing to show or save.
   */
  protected RepDACDocument[] processDocuments(int event, RepDACDocument[] docs) throws SagaException
  {
    return docs;
  }

  private void pnlDocuments_mouseClicked(MouseEvent e)
  {
    // The selected row may be null, for example when the grid is empty; mouseClicked then does
    // nothing.
    RepDACDocument doc = (RepDACDocument)pnlDocuments.getSelectedObject();
    mouseClicked(e, doc);
  }

  /**
   * A left double-click opens the document with a wait cursor, reset even on failure. A single
   * right-click shows the popup, and any other button or click count is ignored.
   */
  private void mouseClicked(MouseEvent e, RepDACDocument doc)
  {
    if(doc == null)
      return;


    if(e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2)
    {
      try
      {
        setWaitCursor(true);
        doc.show();
      }
      finally
      {
        setWaitCursor(false);
      }
    }

    if(e.getButton() == MouseEvent.BUTTON3 && e.getClickCount() == 1)
    {
      documentPopup(doc);
    }
  }
}
