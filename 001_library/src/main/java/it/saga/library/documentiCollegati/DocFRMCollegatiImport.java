/*
 * Imports linked documents listed in an index file, either on the client row by row through
 * DocImporter or on the server through one remote importDocuments call. A checkbox in the Options
 * menu picks the mode and is selected (server) by default. The same menu shows the index file
 * layout, opens query-tool lists of linked documents, and in debug mode runs a bulk delete from an
 * edited HQL query. The importClass field is shared by all of these: it goes to the parser and the
 * server, its class name is put into the HQL text, and several menu items are shown only when it
 * is non-null. The constructor must run jbInit before init, because init reads the checkbox state
 * that jbInit sets.
 */
package it.saga.library.documentiCollegati;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.CmnService;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.exports.CmnExportDescriptor;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlFonts;
import it.saga.library.controls.CtlUtil;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNCheckBoxMenuItem;
import it.saga.library.controls.CtlWCNFileBox;
import it.saga.library.controls.CtlWCNHeadTitle;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNMenu;
import it.saga.library.controls.CtlWCNMenuItem;
import it.saga.library.controls.CtlWCNTextAreaBox;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.expressions.query.ExpFRMQueryTool;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.logging.Log;
import it.saga.library.messages.Msg;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.menu.MnuUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;

import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class DocFRMCollegatiImport
    extends BsfFRMBaseInternalFrame
{
  private static final Log log = Log.getLog(DocFRMCollegatiImport.class);
  private static final LocLocalizator loc =
    new LocLocalizator("DocFRMCollegatiImport");

  /**
   * May be null (no-argument constructor); then the list items are hidden and the layout command
   * reads the class from the index file.
   */
  private DocCollegatiImportInterface importClass;

  private JPanel pnlMain = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private CtlWCNButton btnImport = new CtlWCNButton();
  private CtlWCNLabel lblPath = new CtlWCNLabel();
  private CtlWCNFileBox importPath = new CtlWCNFileBox();
  private JMenuBar menuBar = new JMenuBar();
  private CtlWCNMenu menuOpzioni = new CtlWCNMenu();
  private CtlWCNCheckBoxMenuItem mnuServerSideImport = new CtlWCNCheckBoxMenuItem();
  private CtlWCNHeadTitle lblIntestazione = new CtlWCNHeadTitle();
  /**
   * Shown only in client mode, where the rows are imported one by one.
   */
  private JProgressBar bar = new JProgressBar();
  private CtlWCNLabel lblMessage = new CtlWCNLabel();
  private CtlWCNMenuItem mnuTracciato = new CtlWCNMenuItem();
  private CtlWCNMenuItem mnuDeleteByQuery = new CtlWCNMenuItem();
  private CtlWCNMenuItem mnuElencoDocumenti = new CtlWCNMenuItem();
  private CtlWCNMenuItem mnuElencoDocumentiTutti = new CtlWCNMenuItem();
  private CtlWCNMenuItem mnuElencoDocumentiDoppi = new CtlWCNMenuItem();
  private CtlWCNButton btnHelp = new CtlWCNButton(BsfActions.HELP, 1);

  /**
   * Costruttore dell'interfaccia grafica
   */
  public DocFRMCollegatiImport() {
    this(null);
  }

  public DocFRMCollegatiImport(DocCollegatiImportInterface importClass) {
    this.importClass = importClass;
    try {
      jbInit();
      init();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * At startup the server mode is selected, so mnuTracciato is visible only when an import class
   * was given.
   */
  private void init() {
    this.bar.setVisible(false);
    this.importPath.setChooserVisible(false);
    this.mnuTracciato.setVisible(this.importClass != null ||
                                 !this.mnuServerSideImport.isSelected());
    // True only when the import class is a CdtDACPkBaseClass whose pkid is set, which the
    // single-element list needs to filter on.
    boolean dac = (this.importClass instanceof CdtDACPkBaseClass &&
                   ( (CdtDACPkBaseClass) importClass).getPkid() != null);
    this.mnuElencoDocumenti.setVisible(this.importClass != null & dac);
    this.mnuElencoDocumentiTutti.setVisible(this.importClass != null);
    this.mnuElencoDocumentiDoppi.setVisible(this.importClass != null);
    // The bulk delete is offered only when MnuUtils.isDebug() is true.
    this.mnuDeleteByQuery.setVisible(MnuUtils.isDebug());
  }

  /**
   * Inizializzazione dei controlli di form
   * @throws Exception
   */
  private void jbInit() throws Exception {
    this.setSize(new Dimension(484, 213));
    this.setTitle(loc.getResourceByKey("title"));
    this.setJMenuBar(menuBar);
    addStatusbarToContentPane();
    pnlMain.setLayout(xYLayout1);
    btnImport.setText(loc.getResourceByKey("btnImport"));
    btnImport.setIcon(CmnImages.Ok);
    btnImport.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnImport_actionPerformed(e);
      }
    });
    lblPath.setText(loc.getResourceByKey("lblPath"));
    lblPath.setHorizontalAlignment(SwingConstants.RIGHT);
    mnuServerSideImport.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnuServerSideImport_actionPerformed(e);
      }
    });
    lblIntestazione.setText(loc.getResourceByKey("title").toUpperCase());
    lblMessage.setText(loc.getResourceByKey("lblMessageServer"));
    lblMessage.setForeground(Color.red);
    mnuTracciato.setText(loc.getResourceByKey("mnuTracciato"));
    mnuTracciato.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnuTracciato_actionPerformed(e);
      }
    });
    mnuDeleteByQuery.setText("Eliminazione massiva documenti collegati...");
    mnuDeleteByQuery.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnuDeleteByQuery_actionPerformed(e);
      }
    });
    mnuElencoDocumenti.setText("Elenco Documenti Collegati");
    mnuElencoDocumenti.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnuElencoDocumenti_actionPerformed(e);
      }
    });
    mnuElencoDocumentiTutti.setText("Elenco di tutti i Documenti Collegati");
    mnuElencoDocumentiTutti.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnuElencoDocumentiTutti_actionPerformed(e);
      }
    });
    mnuElencoDocumentiDoppi.setText("Elenco Documenti Collegati Doppi");
    mnuElencoDocumentiDoppi.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnuElencoDocumentiDoppi_actionPerformed(e);
      }
    });
    btnHelp.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnHelp_actionPerformed(e);
      }
    });
    // XYLayout places each control at a fixed x, y, width and height in pixels.
    pnlMain.add(btnHelp, new XYConstraints(452, 0, 20, 20));
    pnlMain.add(lblMessage, new XYConstraints(64, 68, 372, 16));
    pnlMain.add(bar, new XYConstraints(16, 120, 444, 20));
    pnlMain.add(lblIntestazione, new XYConstraints(16, 12, 328, 20));
    pnlMain.add(importPath, new XYConstraints(64, 44, 396, 20));
    pnlMain.add(lblPath, new XYConstraints(8, 44, 52, 20));
    pnlMain.add(btnImport, new XYConstraints(172, 92, 136, 24));
    mnuServerSideImport.setText(loc.getResourceByKey("mnuServerSideImport"));
    // Server-side import is the default; init and the chooser/bar visibility depend on this state.
    mnuServerSideImport.setSelected(true);
    menuOpzioni.setText(loc.getResourceByKey("menuOpzioni"));
    menuOpzioni.add(mnuServerSideImport);
    menuOpzioni.add(mnuTracciato);
    menuOpzioni.addSeparator();
    menuOpzioni.add(mnuElencoDocumenti);
    menuOpzioni.add(mnuElencoDocumentiTutti);
    menuOpzioni.add(mnuElencoDocumentiDoppi);
    menuOpzioni.add(mnuDeleteByQuery);
    menuBar.add(menuOpzioni);
    this.getContentPane().add(pnlMain, BorderLayout.CENTER);
  }

  /**
   * A missing path stops here with an error. Otherwise the checkbox decides between the client
   * loop and the single server call.
   */
  private void btnImport_actionPerformed(ActionEvent e) {
    if (this.importPath.getValue() == null) {
      Msg.error(this, DocFRMCollegatiImport.class, "msgFileName");
      return;
    }
    String filename = importPath.getFileName();
    if (!this.mnuServerSideImport.isSelected()) { //import lato client
      try {

        DocImporter importer = new DocImporter();
        setWaitCursor(true);
        setStatusMessage("Parsing del file: " + filename + "...");
        // Parses the index file into rows held by the importer; rows the parser rejects end up in
        // the importer's error file.
        MsgDACContainer msg = importer.parseIndexFile(filename, false, importClass);
        this.setWaitCursor(false);
        // If parsing reported problems, the user sees them and is asked to go on; saying no
        // returns before any document is saved.
        if (msg.existsNewWarningOrError()) {
          msg.show(this);
          File errorFile = importer.getErrorFile();
          boolean ret = BsfMsg.conferma(this,
              "Il file '" + errorFile.getName() +
              "' contiene i record che non saranno importati.\n\nVuoi proseguire nell'importazione?");
          if (!ret) {
            setStatusMessage("Importazione annullata dall'utente.");
            return;
          }
        }
        // cc counts rows saved without errors, and count is the total that sets the bar maximum
        // and the final report.
        int cc = 0;
        int count = importer.getRowCount();
        this.bar.setMinimum(0);
        this.bar.setValue(0);
        this.bar.setMaximum(count);
        this.bar.setStringPainted(true);
        this.bar.setFont(CtlFonts.PLAIN);
        // Collects the original text of each failed row, one per line, to be appended to the error
        // file after the loop.
        String errorRows = "";
        setWaitCursor(true);
        long t0 = System.currentTimeMillis();

        // Each row is loaded, saved and then freed; a failure is recorded for that row and the
        // loop moves on to the next one.
        for (int i = 0; i < importer.getRowCount(); i++) {
          DocImportData docInfo = importer.getElementAt(i);
          try {
            try {
              setStatusMessage("Lettura documento n." + (i + 1) + " di " + count +
                               " in corso...");

              System.out.println("Documento #" + (i + 1) + ": " + docInfo);

              docInfo.loadDocument();

              setStatusMessage("Importazione documento n." + (i + 1) + " di " +
                               count + " in corso...");

              // A null result is neither counted as imported nor recorded as a failed row.
              CdtDACPkBaseClass docDac = importer.saveDocCollegati(i, docInfo);
              if (docDac != null) {
                // Unconfirmed warnings or errors put the row into errorRows and merge its messages
                // into the shared container; otherwise the row counts as imported.
                if (docDac.getMessages().existsUnconfirmedWarningOrError()) {
                  errorRows += importer.getElementAt(i).getOriginalRow() + "\n";
                  msg.add(docDac.getMessages());
                } else {
                  cc++;
                }
              }
              // Clears the loaded content once it is saved so that the document bytes are not kept
              // for the rest of the loop.
              if (docInfo.getDocument() != null) {
                docInfo.getDocument().setContent(null);
              }
              // Runs whenever cc is a multiple of 20, including while cc is still 0 and after a
              // failed row leaves cc unchanged; for example, a first row that fails triggers a
              // collection.
              if (cc % 20 == 0) {
                System.out.println("forzo la Garbage Collection");
                System.gc();
              }
            }
            catch (Error ex) {
              ex.printStackTrace();
              throw new SagaException(new Exception(ex));
            }
          }
          catch (SagaException ex) {
            errorRows += importer.getElementAt(i).getOriginalRow() + "\n";
            MsgDACContainer container = new MsgDACContainer(ex);
            MsgDACMessage mm = new MsgDACMessage(MsgDACMessage.TYPE_ERROR,DocFRMCollegatiImport.class,"msgError",
                                                new LocParameter[]{new LocParameter("text","Record #"+(i + 1)+" - "+docInfo.getAppData())},docInfo.getOriginalRow());
            mm.setChildMessages(container);
            msg.addNoThrow(mm);
          }
          this.bar.setValue(i + 1);
          // getPercentComplete is (value - min) / (max - min); after row 3 of 12 it is 0.25, so
          // the bar shows "25%".
          int percent = (int) (this.bar.getPercentComplete() * 100);
          this.bar.setString(percent + "%");
          CtlUtil.refreshComponent(this.bar);
        }
        long t1 = System.currentTimeMillis();
        setWaitCursor(false);
        // Rows that failed during the save loop are appended to the same error file. If that write
        // fails, the IOException becomes a message and does not abort the report.
        if (!"".equals(errorRows)) {
          try {
            importer.appendToErrorFile(errorRows);
            msg.add(new Exception("Il file '" + importer.getErrorFile().getName() +
                                  "' contiene i record che non sono stati importati."));
          }
          catch (IOException ex) {
            msg.add(ex);
          }
        }
        // The report compares successes with the total, e.g. "Importati 8 documenti su 10", plus
        // the elapsed milliseconds.
        setStatusMessage("Importati " + cc + " documenti su " + count +
                         ". Tempo impiegato: " +
                         (t1 - t0) + " ms");
        if (msg.existsNewWarningOrError()) {
          msg.show(this);
        }
      }
      catch (SagaException ex) {
        ex.printStackTrace();
        this.setWaitCursor(false);
        ex.show(this);
      }
    }
    else { //import lato server
      try {
        try {
          setStatusMessage("Lancio l'importazione lato server...");
          setWaitCursor(true);
          long t0 = System.currentTimeMillis();
          MsgDACContainer msg = DocService.getBLGMaster().importDocuments(AutCFGClientSession.getUserSession(), filename, importClass);
          long t1 = System.currentTimeMillis();
          setWaitCursor(false);
          if(msg.existsNewWarningOrError()){
            setStatusMessage("Importazione completata con errori. Tempo impiegato: " + (t1 - t0) +
                             " ms");
            msg.show(this);
          }
          else {
            setStatusMessage("Importazione completata con successo. Tempo impiegato: " + (t1 - t0) +
                             " ms");
          }
        }
        catch (RemoteException ex) {
          throw CdtUtils.handleRemoteExceptionsAndReturn(ex);
        }
      }
      catch (SagaException ex) {
        ex.show(this);
      }
      finally {
        setWaitCursor(false);
      }
    }
  }

  /**
   * The bar and the file chooser appear only in client mode, the label text follows the mode, and
   * switching to client mode shows a warning about speed.
   */
  private void mnuServerSideImport_actionPerformed(ActionEvent e) {
    this.bar.setVisible(!this.mnuServerSideImport.isSelected());
    this.importPath.setChooserVisible(!this.mnuServerSideImport.isSelected());
    if (this.mnuServerSideImport.isSelected()) {
      this.lblMessage.setText(loc.getResourceByKey("lblMessageServer"));
    }
    else {
      this.lblMessage.setText(loc.getResourceByKey("lblMessageClient"));
      Msg.warning(this, DocFRMCollegatiImport.class, "msgWarnClientSlow");
    }
    this.mnuTracciato.setVisible(this.importClass != null || !this.mnuServerSideImport.isSelected());
  }

  /**
   * Finds the import class and shows the index file layout: the class name, then the common import
   * descriptor fields, then the import class's lookup fields.
   */
  private void mnuTracciato_actionPerformed(ActionEvent e) {
    try {
      DocImporter importer = new DocImporter();
      // With no import class given, the index file is parsed with the flag set to true only to
      // read the class it names; a file without one ends with an error.
      if (importClass == null) {
        if (this.importPath.getValue() == null) {
          Msg.error(this, DocFRMCollegatiImport.class, "msgFileName");
          return;
        }
        String filename = this.importPath.getText();
        setStatusMessage("Parsing del file: " + filename + "...");
        MsgDACContainer msg = importer.parseIndexFile(filename, true, importClass);
        if (msg.existsNewWarningOrError()) {
          msg.show(this);
        }
        DocCollegatiImportInterface ic = importer.getImportClass();
        if (ic == null) {
          Msg.error(this, DocFRMCollegatiImport.class, "msgNoClassInIndexFile");
          return;
        }
        importer.setImportClass(ic);
      }
      else {
        importer.setImportClass(this.importClass);
      }
      String text = loc.getResourceByKey("msgTracciato") + "\n";
      text += "\n# class=" + importer.getImportClass().getClass().getName() + "\n";
      CmnExportDescriptor docDesc = DocImporter.getImportDescriptor();
      for (int i = 0; i < docDesc.getFields().size(); i++) {
        text += "\n- " + docDesc.getField(i).toString();
      }
      CmnExportDescriptor desc = importer.getImportClass().getLookupDescriptor();
      for (int i = 0; i < desc.getFields().size(); i++) {
        text += "\n- " + desc.getField(i).toString();
      }
      BsfMsg.info(this, text);
    }
    catch (SagaException ex) {
      ex.show(this);
    }
  }

  /**
   * Offers an HQL template for the user to edit, counts the matching rows, asks for confirmation
   * with that number, and then deletes through the remote details service.
   */
  private void mnuDeleteByQuery_actionPerformed(ActionEvent e) {
    try {
      try {
        // This literal stays in the template when there is no import class.
        String dacClass ="xxxDACyyyyyy";
        if(this.importClass!=null){
          dacClass = importClass.getClass().getName();
        }
        String hql =
            "select distinct dd from DocDACCollegatiDetails dd join fetch dd.repDocument, "+dacClass+" dac "+
            "where dac.masterId=dd.docCollegati and ...";
        String queryText = askText(this,"Query",hql,null,false);
        ExpQuery query = ExpQuery.parse(queryText);
        // Works on a clone so that the query used for deletion keeps its fetch and order by. The
        // count version drops them, since a count of rows needs neither.
        ExpQuery queryCC = CmnUtils.cloneObj(query);
        queryCC.removeFetch();
        queryCC.setSelectClause("select count(*)");
        queryCC.setOrderbyClause(null);
        int count = CmnService.count(queryCC.getHQLText());
        boolean ret = BsfMsg.conferma(this, "Saranno eliminati "+count+" documenti. Procedo?");
        // Declining returns before the wait cursor is set; the finally block still runs.
        if (!ret) return; //esco
        setWaitCursor(true);
        MsgDACContainer msg = DocService.getBLGDetails().deleteByQuery(AutCFGClientSession.getUserSession(), query);
        if(msg.existsNewMessages()){
          msg.show(this);
        }
        else {
          BsfMsg.info(this,"Eliminazione dei documenti completata con successo!");
        }
      }
      catch (RemoteException ex) {
        throw MsgUtils.handleException(ex);
      }
    }
    catch (SagaException ex) {
      ex.show(this);
    }
    finally {
      setWaitCursor(false);
    }
  }

  /**
   * Shows the text in an editable area in a modal message dialog and returns the area's value once
   * the dialog closes, however it was closed.
   */
  private static String askText(Component parent, String message, String defaultValue, Boolean upper, boolean bind) {
    CtlWCNTextAreaBox textbox = new CtlWCNTextAreaBox();
    textbox.setPreferredSize(new Dimension(280, 100));
    if (defaultValue != null) {
      textbox.setText(defaultValue);
    }
    ask(parent, message, textbox);
    return textbox.getValue();
  }

  /**
   * Mostra un dialogo con l'etichetta e il controllo indicati, dando il focus al controllo
   */
  private static void ask(Component parent, String message, final Component control) {
    JPanel panel = new JPanel();
    panel.add(new CtlWCNLabel(message));
    panel.add(control);
    if (log.isDebugEnabled()) {
      log.debug("control size: " + control.getSize());
      log.debug("control preferred size: " + control.getPreferredSize());
    }
    // The dialog blocks until it closes, so the focus request is queued and runs on the event
    // thread once the dialog is showing.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        control.requestFocus();
      }
    });
    JOptionPane.showMessageDialog(parent, panel, "Inserimento parametro", JOptionPane.QUESTION_MESSAGE);
  }


  private void mnuElencoDocumenti_actionPerformed(ActionEvent e) {
    showDocumentiCollegati("Elenco Documenti Collegati",false);
  }

  private void mnuElencoDocumentiTutti_actionPerformed(ActionEvent e) {
    showDocumentiCollegati("Elenco di TUTTI i documenti collegati",true);
  }

  private void showDocumentiCollegati(String title,boolean all){
    String where = "where dd.docCollegati.pkid = d.masterId";
    if(!all && this.importClass instanceof CdtDACPkBaseClass){
      Long pkid = ((CdtDACPkBaseClass)importClass).getPkid();
      if(pkid!=null){
        where += " and d.pkid="+pkid;
      }
    }
    ExpQuery query = new ExpQuery(
      "--@title:"+title+"\n"+
      "select d as Elemento, dd as Descrizione_Documento, dd.repDocument.documentName as Nome_Documento, dd.dataIns as Data_Inserimento",
        "from DocDACCollegatiDetails dd join fetch dd.repDocument, "+ importClass.getClass().getName() + " d",
        where,
        "order by dd.pkid");
      ExpFRMQueryTool.showQuery(this,query);
  }


  /**
   * Lists detail rows of the same element whose current history entries (dataFin null) share a
   * digest with an earlier detail (d2.pkid < dd.pkid). For three identical documents with pkids 1,
   * 2 and 3, pkid 2 appears once and pkid 3 twice, and pkid 1 not at all.
   */
  private void mnuElencoDocumentiDoppi_actionPerformed(ActionEvent e) {
    ExpQuery query = new ExpQuery(
      "--@title:Elenco Documenti Collegati DOPPI\n"+
      "select a as Elemento, dd as Descrizione_Documento, dd.repDocument.documentName as Nome_Documento, dd.dataIns as Data_Inserimento",
        "from DocDACCollegatiDetails dd join fetch dd.repDocument, RepDACVanillaDocument vd, RepDACVanillaDocumentHistory vdh, DocDACCollegatiDetails d2, RepDACVanillaDocument vd2, RepDACVanillaDocumentHistory vdh2, "+ importClass.getClass().getName() + " a",
        "where dd.docCollegati.pkid=a.masterId and vd.repositoryName = dd.repDocument.repositoryName and vd.idLibrary =  dd.repDocument.idLibrary "+
        "and vdh.idDocument = vd.pkid and vdh.dataFin is null "+
        "and d2.docCollegati.pkid = a.masterId and vd2.repositoryName = d2.repDocument.repositoryName and vd2.idLibrary =  d2.repDocument.idLibrary "+
        "and vdh2.idDocument = vd2.pkid and vdh2.dataFin is null "+
        "and vdh2.digest = vdh.digest and d2.pkid<dd.pkid",
        "order by dd.pkid");
    ExpFRMQueryTool.showQuery(this,query);
  }



  /**
   * Opens the help for this frame through the base class action.
   */
  private void btnHelp_actionPerformed(ActionEvent e) {
    this.showHelpAction();
  }

}
