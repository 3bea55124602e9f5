/*
 * A Swing panel with two buttons that binds a repository document to a form field, holding either
 * its numeric id, the loaded RepDACDocument, or both. setValue and getValue exchange the value as
 * a Long or as a document, depending on type. refreshDocumento rebuilds the buttons' text, icon,
 * tooltip, visibility and enabled state from idDocumento, document and the
 * modifiable/erasable/autonomo flags. The main button opens the info form or viewer when a
 * document exists, and otherwise imports a file; a right click offers PDF conversion and signing.
 * The delete button only marks a stored id, and writeToRepository later deletes that mark and
 * inserts any document that has no id yet.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.baseForms.BsfUtils;
import it.saga.library.common.CmnEnvUtil;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlDataBoundControl;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.controls.CtlReadOnlyInterface;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.logging.Log;
import it.saga.library.messages.Msg;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepEXCRepositoryException;
import it.saga.pubblici.protocollo.ProImages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.EventListener;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.filechooser.FileFilter;

/**
 * Read-only state is not stored separately: it is derived from docModifiable and docErasable both
 * being false.
 */
public class DocWCNDocumento extends JPanel implements CtlDataBoundControl, CtlReadOnlyInterface {
  private final static Log log = Log.getLog(DocWCNDocumento.class);
  /**
   * Frame used for wait cursors, modal forms and messages; when null, the event handlers locate it
   * through searchParent before using it.
   */
  private BsfFRMBaseInternalFrame parent = null;
  /**
   * Decides what getValue returns; setType accepts only Long.class or RepDACDocument.class.
   */
  private Class type = Long.class;
  /**
   * Either this or idDocumento can be set alone: an imported file has a document but no id until
   * it is written, and a Long value has an id but no document until getDocument reads it.
   */
  private RepDACDocument document = null;
  private Long idDocumento = null;
  private String dataField = null;
  private FileFilter[] fileFilters = null;
  private String btnDocTextAllega = "Allega Doc.";
  /**
   * When this caption equals "@", refreshDocumento shows the document's own name and type icon
   * instead of this text and iconInfo.
   */
  private String btnDocTextVedi = "Informazioni Doc.";
  /**
   * Pending deletion mark set by the delete button and cleared by deleteDocument once a repository
   * delete succeeds.
   */
  private boolean todelete;
  private Long idtodelete;
  private boolean docModifiable = true;
  private boolean docErasable = true;
  private boolean autonomo = true;
  /**
   * Both availability flags are read only when the right-click menu is built.
   */
  private boolean pdfConversionAvailable = false;
  private boolean signingAvailable = false;
  private Icon iconInfo = CmnImages.Info;
  private Icon iconAllega = ProImages.Allegato16;
  /**
   * refreshDocumento and jbInit apply these tooltips only when they are non-null.
   */
  private String toolTipAttached;
  private String toolTipNotAttached;
  private String toolTipErase = "Elimina il documento";
  private CtlWCNButton btnDeleteDoc = new CtlWCNButton();
  private CtlWCNButton btnDocumento = new CtlWCNButton();
  private JPanel jPanel1 = new JPanel();
  private BorderLayout borderLayout1 = new BorderLayout();
  private BorderLayout borderLayout2 = new BorderLayout();

  /**
   * Any exception from building the layout is printed and not rethrown, so the panel may be left
   * partly built.
   */
  public DocWCNDocumento() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Supplying the frame here spares the event handlers the container search.
   */
  public DocWCNDocumento(BsfFRMBaseInternalFrame parent) {
    this();
    setParent(parent);
  }

  public String getDataField() {
    return dataField;
  }

  public void setDataField(String val) {
    dataField = val;
  }

  /**
   * The cached document is returned only when type is RepDACDocument.class; otherwise the id is
   * returned, which is null for an imported document that has not been written yet.
   */
  public Object getValue() {
    log.trace("CtlDocumento getValue = " + idDocumento);
    if (type == RepDACDocument.class) {
      return document;
    }
    return idDocumento;
  }

  /**
   * Null clears the control. A Long keeps the cached document only if its pkid matches, so
   * setValue(42L) with a cached pkid of 7 drops the cache, and refreshDocumento then reads id 42
   * through getDocument. A document supplies its own pkid as the id. Any other type is only
   * logged. Unlike setDocument, this sets no changed flag and fires no event.
   */
  public void setValue(Object value) {
    if (log.isTraceEnabled()) {
      if (!CdtUtils.isProxy(value)) {
        log.trace("value='" + value + "'");
      }
      else {
        log.trace("value is a proxy");
      }
    }
    if (value == null) {
      resetCtlDocumento();
    }
    else if (value instanceof Long) {
      idDocumento = (Long) value;
      if (document != null) {
        if (!idDocumento.equals(document.getPkid())) {
          document = null;
        }
      }
      refreshDocumento();
    }
    else if (value instanceof RepDACDocument) {
      document = (RepDACDocument) value;
      idDocumento = document.getPkid();
      refreshDocumento();
    }
    else {
      log.error("Valore errato: era atteso un Long o un RepDACDocument: " + value.getClass());
    }
  }
  public boolean isDocumentNull(){
    if (document == null) {
      return true;
    }
    else {
      return false;
    }
  }

  public boolean isIdDocumentNull() {
    if (idDocumento == null) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * The description is applied only when the cached document is present and initialized; the write
   * then proceeds exactly as in the no-argument version.
   */
  public void writeToRepository(String descrizione) throws DocException {
    if (!isDocumentNull()){
      if (CdtUtils.isInitializedAndNotNull(document)){
        document.setDocumentDescription(descrizione);
      }
    }
    writeDocumentToRepository();
  }

  public void writeToRepository() throws DocException {
    writeDocumentToRepository();
  }

  /**
   * Caption and icon setters call refreshDocumento so the new look shows at once.
   */
  public void setBtnDocumentoTextAllega(String caption) {
    btnDocTextAllega = caption;
    refreshDocumento();
  }

  public String getBtnDocumentoTextAllega() {
    return btnDocTextAllega;
  }

  public void setBtnDocumentoTextInfo(String caption) {
    btnDocTextVedi = caption;
    refreshDocumento();
  }

  public String getBtnDocumentoTextInfo() {
    return btnDocTextVedi;
  }

  /**
   * Deletes the attached document from the repository and clears the control.
   * The delete button only marks the document for deletion, while this method
   * deletes it right away.
   */

  public void deleteDocumentAttached() throws DocException {
    // If deleteDocument throws, the id and the document stay in place, because the clearing lines
    // are never reached.
    if (idDocumento != null) {
      deleteDocument(idDocumento);
    }
    idDocumento = null;
    document = null;
    refreshDocumento();
  }

  /**
   * Reads the document by id on first use and caches it; returns null when neither an id nor a
   * document is set.
   */
  public RepDACDocument getDocument() {
    if (document == null && idDocumento != null) {
      document = new RepDACDocument();
      document = (RepDACDocument) document.read(idDocumento);
    }
    return document;
  }

  public Long getDocumentId() {
    return idDocumento;
  }

  /**
   * Reports the dirty flag that changed() sets and unChanged() clears, the latter in jbInit and
   * after a successful insert.
   */
  public boolean isChanged() {
    return fireValueChanged;
  }

  public void setBtnDocDisable(boolean disable) {
    // The refresh must come first because refreshDocumento itself re-enables the button, which
    // would undo the disabling.
    refreshDocumento();
    btnDocumento.setEnabled(!disable);
  }

  public void setDocModifiable(boolean set) {
    docModifiable = set;
    refreshDocumento();
  }

  public void setDocErasable(boolean set) {
    docErasable = set;
    refreshDocumento();
  }

  public void setCtlAutonomo(boolean set) {
    autonomo = set;
    refreshDocumento();
  }

  @Override
  public void requestFocus() {
    // need to delegate the call to the inner button
    btnDocumento.requestFocus();
  }

  public Component getFocusableComponent() {
    return btnDocumento;
  }

///////////////////// GETTER AND SETTER ////////////////////////

  public void setTextAlignment(int align) {
    btnDocumento.setHorizontalAlignment(align);
  }

  public int getTextAlignment() {
    return btnDocumento.getHorizontalAlignment();
  }

  /**
   * Both tooltip setters write onto the main button directly; a later refreshDocumento replaces
   * that text only when toolTipAttached or toolTipNotAttached is non-null.
   */
  public void setToolTipNotAttached(String txt) {
    btnDocumento.setToolTipText(txt);
  }

  public String getToolTipNotAttached() {
    return btnDocumento.getToolTipText();
  }

  public void setToolTipAttached(String txt) {
    btnDocumento.setToolTipText(txt);
  }

  public String getToolTipAttached() {
    return btnDocumento.getToolTipText();
  }

  public void setToolTipErase(String txt) {
    btnDeleteDoc.setToolTipText(txt);
  }

  public String getToolTipErase() {
    return btnDeleteDoc.getToolTipText();
  }

  public boolean isDocModifiable() {
    return docModifiable;
  }

  public boolean isDocErasable() {
    return docErasable;
  }

  public boolean isAutonomo() {
    return autonomo;
  }


  /**
   * Reads the document by id and extracts it fully. On a repository error the message is shown on
   * the enclosing form, and document keeps whatever was assigned before the failing call.
   */
  private void loadDocument(Long idDoc) {
    idDocumento = idDoc;
    document = new RepDACDocument();
    try {
      document = (RepDACDocument) document.read(idDoc);
      document = document.docExtract();
    }
    catch (RepEXCRepositoryException ex) {
      ex.show(BsfUtils.lookForParentForm(this));
    }
  }

  /**
   * If only an id is known, or the cached document is a proxy, the full document is loaded first.
   * An existing document then opens the info form; with none, a file is imported, but only when
   * the document is modifiable.
   */
  protected void btnDocumento_actionPerformed(ActionEvent e) {
    if (parent == null) {
      searchParent();
    }
    if ((idDocumento != null) && CdtUtils.isProxyOrNull(document)) {
      loadDocument(idDocumento);
    }
    if (document != null) {
      parent.setWaitCursor(true);
      openDocumentInfo(false);
      parent.setWaitCursor(false);
    }
    else if (docModifiable) {
      log.trace("CtlDocumento Importo documento...");
      parent.setWaitCursor(true);
      importaDocumento();
      parent.setWaitCursor(false);
    }
  }

  /**
   * A modifiable document opens the modal info form, and a read-only one goes to the viewer. Edit
   * mode is requested through invokeLater instead of a direct call, so it runs from the event
   * queue once the form is being opened.
   */
  public void openDocumentInfo(boolean modifyDocument) {
    log.trace("CtlDocumento Documento nome: " + document.getDocumentName());
    log.trace("CtlDocumento lancio form info...");

    if (docModifiable) {
      final DocFRMDocumentInfos frm = new DocFRMDocumentInfos(document, null);
      frm.addDocModifiedListener(new ValueChangedListener() {
        public void valueChanged(ValueChangedEvent e) {
          frm_docModified(e);
        }
      });
      frm.centerOnFrame(parent);
      if (modifyDocument){
        SwingUtilities.invokeLater(new Runnable(){
          public void run(){
            frm.modifyDocument();
          }
        });
      }
      parent.openModal(frm);
      // Renamed documents replace the cached one after the form closes; other edits arrive through
      // frm_docModified while it is open.
      if (frm.hasBeenRenamed()) {
        document = frm.getDocument();
      }
    }
    else {
      viewDocument();
    }
  }

  /**
   * Deletes the marked id only if a mark is pending; otherwise it does nothing.
   */
  protected void deleteMarkedDocument() throws DocException {
    if (todelete) {
      deleteDocument(idtodelete);
    }
  }

  public Long getDeletedDocumentId() {
    return idtodelete;
  }

  /**
   * The control counts as attached when either the id or the document is set; getDocument may read
   * from the repository as a side effect. When not attached and erasable, the delete button stays
   * visible but disabled. The main button is enabled only for an autonomous control that is not
   * read-only, and visibility is forced on only when autonomous.
   */
  protected void refreshDocumento() {
    if (getDocument() != null || idDocumento != null) {
      // CASO ASSOCIATO
      btnDocumento.setFont(new Font("Tahoma", Font.PLAIN, 10));
      btnDocumento.setVisible(true);
      btnDocumento.setEnabled(true);
      if ("@".equals(btnDocTextVedi)) {
        btnDocumento.setText(getDocument().getDocumentName());                       
        btnDocumento.setIcon(DocImages.getDocumentIcon(getDocument())); // icona del documento
      }
      else {
        btnDocumento.setText(btnDocTextVedi);
        btnDocumento.setIcon(iconInfo);
      }
      if (toolTipAttached != null) {
        btnDocumento.setToolTipText(toolTipAttached);
      }
      if (docErasable) {
        // CASO ERASABLE
        btnDeleteDoc.setVisible(true);
        btnDeleteDoc.setEnabled(true);
        if (toolTipErase != null) {
          btnDeleteDoc.setToolTipText(toolTipErase);
        }
      }
      else {
        btnDeleteDoc.setVisible(false);
      }
    }
    else {
      // CASO NON ASSOCIATO
      btnDocumento.setText(btnDocTextAllega);
      btnDocumento.setIcon(iconAllega);
      if (toolTipNotAttached != null) {
        btnDocumento.setToolTipText(toolTipNotAttached);
      }
      if (docErasable) {
        // CASO ERASABLE
        btnDeleteDoc.setEnabled(false);
      }
      btnDeleteDoc.setVisible(docErasable);
      if (autonomo) {
        btnDocumento.setVisible(true);
      }
      btnDocumento.setEnabled(autonomo && !isReadOnly());
    }
  }

  /**
   * A null document leaves idDocumento unchanged. The change flag and event mark this as a
   * user-level change, unlike setDocumentUnconditionated, which updates neither the id, the flag
   * nor the listeners.
   */
  public void setDocument(RepDACDocument document) {
    if (document!=null) {
      idDocumento = document.getPkid();
    }
    this.document = document;
    changed();
    fireValueChangedEvent(new ValueChangedEvent(this));
    refreshDocumento();
  }

  public void setDocumentUnconditionated(RepDACDocument document) {
    this.document = document;
    refreshDocumento();
  }

  /**
   * Both setters require a cached document.
   */
  public void setDocumentName(String docName) {
    document.setDocumentName(docName);
  }

  public void setDocumentDescription(String docDescription) {
    document.setDocumentDescription(docDescription);
  }

  public void setIconAllega(Icon icon) {
    iconAllega = icon;
    refreshDocumento();
  }

  public Icon getIconAllega() {
    return iconAllega;
  }

  public void setIconInfo(Icon icon) {
    iconInfo = icon;
    refreshDocumento();
  }

  public Icon getIconInfo() {
    return iconInfo;
  }


  public void setParent(BsfFRMBaseInternalFrame parent) {
    this.parent = parent;
  }

  /**
   * Field initializers have already run, so the captions and tooltips used here are set. The
   * control resets the dirty flag and deletion mark, places the main button in the center and a
   * fixed 20x20 delete button on the east inside a 141x20 panel, and ends with refreshDocumento so
   * the initial state follows the flags.
   */
  private void jbInit() throws Exception {
    unChanged();
    todelete = false;
    idtodelete = null;
    btnDeleteDoc.setFocusable(false);
    setLayout(borderLayout1);
    setSize(new Dimension(140, 20));
    btnDeleteDoc.setIcon(ProImages.Delete16);
    if (toolTipErase != null) {
      btnDeleteDoc.setToolTipText(toolTipErase);
    }
    btnDeleteDoc.setPreferredSize(new Dimension(20, 20));
    btnDeleteDoc.setMinimumSize(new Dimension(20, 20));
    btnDeleteDoc.setMaximumSize(new Dimension(20, 20));
    btnDeleteDoc.setMargin(new Insets(2, 2, 2, 2));
    btnDeleteDoc.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnDeleteDoc_actionPerformed(e);
      }
    });
    btnDocumento.setFont(new Font("Tahoma", Font.PLAIN, 11));
    btnDocumento.setIcon(ProImages.Allegato16);
    btnDocumento.setMargin(new Insets(0, 2, 0, 2));
    if (toolTipNotAttached != null) {
      btnDocumento.setToolTipText(toolTipNotAttached);
    }
    btnDocumento.setText(btnDocTextAllega);
    btnDocumento.setMaximumSize(new Dimension(120, 20));
    btnDocumento.setMinimumSize(new Dimension(120, 20));
    btnDocumento.setPreferredSize(new Dimension(120, 20));
    btnDocumento.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnDocumento_actionPerformed(e);
      }
    });
    btnDocumento.addMouseListener(new MouseAdapter(){
      public void mouseClicked(MouseEvent e) {
        btnDocumento_mouseClicked(e);
      }
    });
    jPanel1.setLayout(borderLayout2);
    jPanel1.setPreferredSize(new Dimension(141, 20));
    jPanel1.setMinimumSize(new Dimension(141, 20));
    jPanel1.setMaximumSize(new Dimension(141, 20));
    jPanel1.setSize(new Dimension(141, 20));
    jPanel1.add(btnDocumento, BorderLayout.CENTER);
    jPanel1.add(btnDeleteDoc, BorderLayout.EAST);
    this.add(jPanel1, BorderLayout.CENTER);
    refreshDocumento();
  }

  /**
   * Marks the control changed but fires no event, because callers fire their own. The parent is
   * found first because the method ends by resetting its wait cursor.
   */
  private void resetCtlDocumento() {
    if (parent == null) {
      searchParent();
    }
    idDocumento = null;
    document = null;
    changed();
    refreshDocumento();

    parent.setWaitCursor(false);
  }

  /**
   * Reads the document and calls docDelete(1). On success the pending mark is cleared, whichever
   * id was passed. A repository failure is wrapped in DocException and the mark is kept.
   */
  private void deleteDocument(Long idtodelete) throws DocException {
    try {
      log.trace("CtlDocumento Id documento in fase di mark per cancellazione " + idtodelete);
      RepDACDocument doc = RepDACDocument.readDocument(idtodelete);
      doc.docDelete(1);
      todelete = false;
      idtodelete = null;
      return;
    }
    catch (RepEXCRepositoryException ex) {
      throw new DocException("Marcatura Cancellazione non avvenuta. Il documento potrebbe essere " +
                     "in checkOut o gia' cancellato.", ex);
    }
  }

  /**
   * A stored id asks for confirmation, marks that id for deletion, clears the control and fires an
   * event built with a second argument of true. Without an id, an unsaved in-memory document is
   * simply cleared after its own confirmation. The finally block restores the cursor even after a
   * refusal.
   */
  private void btnDeleteDoc_actionPerformed(ActionEvent e) {
    if (parent == null) {
      searchParent();
    }
    log.trace("premuto il tasto delete");

    try {
      parent.setWaitCursor(true);
      if (!isIdDocumentNull()) {
        //REPR
        if (!Msg.warningYesNo(parent, DocWCNDocumento.class, "confirmDeleteDocRep")) {
          return;
        }
        todelete = true;
        idtodelete = idDocumento;
        log.trace("Id file to delete " + idtodelete);
        resetCtlDocumento();
        fireValueChangedEvent(new ValueChangedEvent(this,true));
      }
      else {
        //RAM
        if (Msg.warningYesNo(parent, DocWCNDocumento.class, "confirmDeleteDocRam")) {
          resetCtlDocumento();
          fireValueChangedEvent(new ValueChangedEvent(this,true));
        }
      }
    }
    finally {
      parent.setWaitCursor(false);
    }
  }

  /**
   * A cancelled chooser changes nothing. The new document has no id, so writeToRepository will
   * insert it. A read failure shows an error and clears the control.
   */
  private void importaDocumento() {
    File newdoc = CmnUtils.chooseFile(this,null,fileFilters);
    if (newdoc == null) {
      log.trace("CtlDocumento sourcefile NULL!!!");
      return;
    }
    try {
      log.trace("CtlDocumento nouvo documento= " + newdoc);
      document = new RepDACDocument();
      document.readFromFile(newdoc);
      document.setDocumentName(newdoc.getName());
      log.trace("New doc name = " + document.getDocumentName());
      changed();
      fireValueChangedEvent(new ValueChangedEvent(this));
    }
    catch (RepEXCRepositoryException ex) {
      log.error(ex.getMessage());
      Msg.error(BsfUtils.lookForParentForm(this),DocWCNDocumento.class,"erroreImportDocumento");
      resetCtlDocumento();
      return;
    }
    refreshDocumento();


  }

  /**
   * Does nothing when an id is present, since that document is already stored, so a pending mark
   * is processed only when no id is set. Example: after deleting stored id 42 and importing a
   * file, the id is null and 42 is marked; 42 is deleted, the file is inserted with a default
   * description if it has none, its new pkid becomes idDocumento, and the dirty flag clears.
   */
  private void writeDocumentToRepository() throws DocException {
    if (isIdDocumentNull()) { // se l'id è presente per certo è già dentro il DB
      try {
        if (todelete) {
          deleteDocument(idtodelete);
        }
        if (!isDocumentNull()) {
          log.trace("CtlDocumento documento da inserire " + document.getDocumentName());
          if (document.getDocumentDescription() == null) {
            document.setDocumentDescription("No description");
          }
          document = document.docInsert();
          idDocumento = document.getPkid();

          unChanged();
          log.trace("CtlDocumento L'id del doc appena inserito è = " + idDocumento);
        }
        else {
          log.trace("Nessun Documento da inserire.");
        }
      }
      catch (DocException delex) {
        // Deletion errors pass through unchanged, and only repository errors from the insert are
        // wrapped.
        throw delex;
      }
      catch (RepEXCRepositoryException ex) {
        ex.printStackTrace();
        throw new DocException("Inserimento nel repository non avvenuto", ex);
      }
    }

  }

  /**
   * Always re-reads by idDocumento, replacing the cached document, so an id must be set.
   */
  private void viewDocument() {
    if (document==null){
      document = new RepDACDocument();
    }
    log.debug("id Documento da visualizzare: "+idDocumento.toString());
    document=(RepDACDocument)document.read(idDocumento);
    log.debug("Documento da visualizzare: "+document.getDocumentName());
    
    if (parent == null) {
      searchParent();
    }
    DocUtils.viewDocument(parent, document);
  }

  //---------------------------------------------------------
  // Users interaction Events
  //---------------------------------------------------------
  private EventListenerList eventListeners = new EventListenerList();
  /**
   * The dirty flag read by isChanged; setting it notifies no one.
   */
  private boolean fireValueChanged = false;

  /**
   * Listeners are called in turn from the array snapshot returned by the list.
   */
  protected synchronized void fireValueChangedEvent(ValueChangedEvent event) {
    EventListener[] listeners = eventListeners.getListeners(ValueChangedListener.class);
    for (int i = 0; i < listeners.length; i++) {
      ( (ValueChangedListener) listeners[i]).valueChanged(event);
    }
  }

  public void addValueChangedListener(ValueChangedListener listener) {
    eventListeners.add(ValueChangedListener.class, listener);
  }

  public void removeValueChangedListener(ValueChangedListener listener) {
    eventListeners.remove(ValueChangedListener.class, listener);
  }

  private void changed() {
    log.trace("CtlDocumento - Value Changed");
    fireValueChanged = true;
  }

  private void unChanged() {
    fireValueChanged = false;
  }

  //------------------------------------------
  // Event doc modified
  //------------------------------------------
  private EventListenerList docModifiedListeners = new EventListenerList();
  private boolean fireDocModified = false;

  protected synchronized void fireDocumentModified(ValueChangedEvent event) {
    EventListener[] listeners = docModifiedListeners.getListeners(ValueChangedListener.class);
    for (int i = 0; i < listeners.length; i++) {
      ( (ValueChangedListener) listeners[i]).valueChanged(event);
    }
  }

  public void addDocModifiedListener(ValueChangedListener listener) {
    docModifiedListeners.add(ValueChangedListener.class, listener);
  }

  public void removeDocModifiedListener(ValueChangedListener listener) {
    docModifiedListeners.remove(ValueChangedListener.class, listener);
  }

  /**
   * Takes the edited document from the form and notifies the doc-modified listeners; it neither
   * sets the dirty flag nor fires a value-changed event.
   */
  private void frm_docModified(ValueChangedEvent e) {
    DocFRMDocumentInfos frm = (DocFRMDocumentInfos)e.getSource();
    if (frm != null) {
      document = frm.getDocument();
    }
    fireDocumentModified(new ValueChangedEvent(this));
  }

  /**
   * Walks up the container chain until it reaches a BsfFRMBaseInternalFrame or null. When nothing
   * is found, an error is logged and parent stays null.
   */
  private void searchParent() {
    if (parent == null) {
      Container tempContainer = getParent();

      while (! (tempContainer instanceof BsfFRMBaseInternalFrame)) {
        tempContainer = tempContainer.getParent();

        if (tempContainer == null) {
          break;
        }
      }

      if (tempContainer == null) {
        log.error(
            "Impossibile recuperare il Parent,il parent non è istanza di BsfFRMBaseInternalFrame");
      }

      parent = (BsfFRMBaseInternalFrame) tempContainer;
    }
  }

  /**
   * Always reports Long, whatever the type field holds; the field affects only getValue.
   */
  public Class getType() {
    // il tipo esposto è sempre Long
    return Long.class;
  }

  /**
   * Any class other than the two accepted ones is only logged, and the current type is left
   * unchanged.
   */
  public void setType(Class classType) {
    // blocco settaggio del tipo...
    if ((classType != Long.class) && (classType != RepDACDocument.class)) {
      log.trace("IMPROPER SETTING: use Long.class or RepDACDocument.class. Setting internal type to Long.");
      new IllegalArgumentException("IMPROPER SETTING: use Long.class or RepDACDocument.class.");
      return;
    }
    this.type = classType;
  }

  /**
   * A single filter is stored as a one-element array; getFileFilter returns its first element, or
   * null when none is set.
   */
  public void setFileFilter(FileFilter fileFilter){
    fileFilters = new FileFilter[]{fileFilter};
  }

  public FileFilter getFileFilter(){
    if ((fileFilters==null)||(fileFilters.length==0)){
      return null;
    }
    return fileFilters[0];
  }

  public void setFileFilters(FileFilter[] fileFilters){
    this.fileFilters = fileFilters;
  }

  public FileFilter[] getFileFilters(){
    return fileFilters;
  }

  /**
   * Passes the enabled state to both inner buttons through setEnabledAllowed, as well as to the
   * panel itself.
   */
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    btnDocumento.setEnabledAllowed(enabled);
    btnDeleteDoc.setEnabledAllowed(enabled);
  }

  /**
   * Read-only clears both flags, while isReadOnly needs both cleared, so setDocModifiable(false)
   * alone does not count as read-only.
   */
  public void setReadOnly(boolean readOnly) {
    setDocModifiable(!readOnly);
    setDocErasable(!readOnly);
  }

  public boolean isReadOnly() {
    return !docModifiable && !docErasable;
  }

  /**
   * The menu appears only on a right click with a document present, and its entries are allowed
   * for an unsaved document (null pkid) or a modifiable one. Conversion is skipped for names
   * ending in .pdf, in any case. The result replaces the document and clears the id, so the next
   * write inserts it as new; the old id is not marked for deletion.
   */
  private void btnDocumento_mouseClicked(MouseEvent e) {
    if (parent==null){
      searchParent();
    }
    if (e.getButton() == MouseEvent.BUTTON3) {
      RepDACDocument doc=getDocument();
      if (doc == null) {
        return;
      }
      CtlPopupMenu popMenu = new CtlPopupMenu();
      if ( (doc.getPkid()==null ||docModifiable) && pdfConversionAvailable && !doc.getDocumentName().toLowerCase().endsWith(".pdf")) {
        popMenu.add(new CtlPopupMenuAction("Converti in PDF", "convertToPDF"));
      }
      if ((doc.getPkid()==null ||docModifiable) && signingAvailable) {
        popMenu.add(new CtlPopupMenuAction("Firma...", "sign"));
      }
      if (popMenu.getComponentCount()==0) {
        return;
      }
      String result=(String)popMenu.popup();
      if (result==null) {
        return;
      }
      if ("convertToPDF".equals(result)) {
        RepDACDocument pdfDoc=convertToPDF(parent,doc);
        if (pdfDoc!=null) {
          document=pdfDoc;
          idDocumento=null;
          changed();
          fireValueChangedEvent(new ValueChangedEvent(this));
        }
      }
      else if ("sign".equals(result)) {
        try {
          RepDACDocument signedDoc=DocUtils.signDocument(parent,doc,false);
          if (signedDoc!=null) {
            document=signedDoc;
            idDocumento=null;
            changed();
            fireValueChangedEvent(new ValueChangedEvent(this));
          }
        } catch (SagaException ex) {
          ex.show(parent);
        }
      }
    }
  }

  /**
   * Writes the document to a temp file named after it, checks for a converter, and converts. The
   * result is a new document with the PDF's file name and the original description. Every failure
   * shows a message and returns null, and the finally block always restores the cursor.
   */
  private static RepDACDocument convertToPDF(BsfFRMBaseInternalFrame parent, RepDACDocument doc){
    File file=new File(CmnEnvUtil.getTempDir(),doc.getDocumentName());
    try {
      parent.setWaitCursor(true);
      if (!DocUtils.isPdfConverterInstalled(doc.getDocumentName())) {
        BsfMsg.error(parent, DocUtils.getPdfConverterNotInstalledMessage(doc.getDocumentName()));
        return null;
      }
      parent.setStatusMessage("Caricamento documento...");
      doc.docExtractAndFillContent();
      DocUtils.writeToFile(doc,file);
      parent.setStatusMessage("Conversione in PDF/A in corso...");
      File pdfFile=DocUtils.convertToPDF(parent,file,false,null);
      if (pdfFile==null) {
        return null;
      }
      parent.setStatusMessage("Conversione in PDF/A completata.");
      String des=doc.getDocumentDescription();
      return new RepDACDocument(pdfFile.getName(),des,pdfFile);
    }
    catch (SagaException ex) {
      ex.show(parent);
      return null;
    }
    catch (DocWordProcessorException ex) {
      ex.show(parent);
      return null;
    }
    finally{
      parent.setWaitCursor(false);
    }
  }

  /**
   * These flags are read only when the right-click menu is built, so changing them takes effect on
   * the next right click.
   */
  public void setPdfConversionAvailable(boolean pdfConversionAvailable) {
    this.pdfConversionAvailable = pdfConversionAvailable;
  }

  public boolean isPdfConversionAvailable() {
    return pdfConversionAvailable;
  }

  public void setSigningAvailable(boolean signingAvailable) {
    this.signingAvailable = signingAvailable;
  }

  public boolean isSigningAvailable() {
    return signingAvailable;
  }
}
