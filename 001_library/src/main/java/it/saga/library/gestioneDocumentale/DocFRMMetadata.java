/*
 * Edits a repository document's metadata by letting the user pick a document class in a combo box
 * and fill in that class's fields in a DocWCNMetadata panel. Construction first builds the layout,
 * then loads the available classes for the current user session from the repository service, then
 * selects the document's current class and loads its metadata. Changing the selected class
 * rebuilds the field panel through initMetadata. OK writes the panel's metadata back into the
 * document and records whether anything changed. The caller reads hasMetadataChanged once the form
 * has closed.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepDACMetadataClassDescriptor;
import it.saga.library.repository.RepUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * Maschera di editing dei metadati di un documento
 */
public class DocFRMMetadata extends BsfFRMBaseInternalFrame {
	private LocLocalizator loc = new LocLocalizator("RepFRMDocClassEditor");

	private static final Log log = Log.getLog(DocFRMMetadata.class);

  private RepDACDocument document = null;
  /**
   * Result flag for the caller. It is true only if OK was pressed and either the panel reported
   * edits or the user changed the class.
   */
  private boolean metadataChanged = false;
  /**
   * Set only by user-driven class changes, so a class chosen in code through setDocumentClass does
   * not count.
   */
  private boolean classChanged = false;
  private JToolBar toolbar = new JToolBar();
  private CtlWCNButton btnOk = new CtlWCNButton();
  private CtlWCNButton btnCancel = new CtlWCNButton();
  private JPanel pnlMain = new JPanel();
  private BorderLayout borderLayout1 = new BorderLayout();
  private BorderLayout borderLayout2 = new BorderLayout();
  private JPanel pnlHeader = new JPanel();
  private CtlWCNLabel lblClass = new CtlWCNLabel();
  private BorderLayout borderLayout3 = new BorderLayout();
  private CtlWCNComboBox cbxClasses = new CtlWCNComboBox();
  private DocWCNMetadata pnlMetadata = new DocWCNMetadata();
  private GridBagLayout gridBagLayout = new GridBagLayout();
  private JLabel lblMetadata = new JLabel();
  
  public DocFRMMetadata() throws SagaException {
    this(null);
  }

  /**
   * Exceptions from jbInit are only printed, but a failure while loading the classes in init is
   * thrown as SagaException.
   */
  public DocFRMMetadata(RepDACDocument document) throws SagaException {
    this.document = document;

    try {
      jbInit();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
    init();
  }
  
  private void init() throws SagaException {
  	try {
    	if (document != null) {
    	  setTitle("Metadati Documento: " + document.getDocumentName());
    	}
      setDefaultButton(btnOk);
      
      // Remote call for the document classes this user can see; a RemoteException is turned into a
      // SagaException below.
      RepDACMetadataClassDescriptor[] classes = RepUtils.getBLG().getAvailableDocumentClasses(AutCFGClientSession.getUserSession()); 

      // The cast requires each descriptor to be a CtlComboBoxElement, which lets the array feed
      // the combo box directly.
      cbxClasses.setItems((CtlComboBoxElement[]) classes);
  	}
  	catch (RemoteException ex) {
  		throw CdtUtils.handleRemoteExceptionsAndReturn(ex);
  	}
  	readDocumentMetadata();
  }

  private void jbInit() throws Exception {
    this.setSize(new Dimension(435, 250));
    this.setTitle("Metadati Documento");
    
    addStatusbarToContentPane();
    
    toolbar.setFloatable(false);
    btnOk.setIcon(CmnImages.Ok);
    btnOk.setText(loc.getResourceByKey("btnOk"));
    btnOk.setMargin(new Insets(2, 4, 2, 4));
    btnOk.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnOk_actionPerformed(e);
      }
    });
    btnCancel.setIcon(CmnImages.Cancel);
    btnCancel.setText(loc.getResourceByKey("btnCancel"));
    btnCancel.setMargin(new Insets(2, 4, 2, 4));
    btnCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnCancel_actionPerformed(e);
      }
    });
    pnlMain.setLayout(borderLayout2);
    pnlHeader.setLayout(borderLayout3);
    pnlHeader.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
    lblClass.setText(loc.getResourceByKey("lblClass"));
    lblClass.setPreferredSize(new Dimension(100, 14));
    lblClass.setHorizontalAlignment(SwingConstants.TRAILING);
    borderLayout3.setHgap(5);
    cbxClasses.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cbxClasses_actionPerformed(e);
      }
    });
    cbxClasses.addValueChangedListener(new ValueChangedListener() {
      public void valueChanged(ValueChangedEvent e) {
        cbxClasses_valueChanged(e);
      }
    });
    pnlMetadata.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    lblMetadata.setText("   SELEZIONARE LA CLASSE DEL DOCUMENTO");
    lblMetadata.setFont(new Font("Tahoma", Font.BOLD, 12));
    lblMetadata.setForeground(new Color(79, 119, 190));
    lblMetadata.setPreferredSize(new Dimension(127, 25));
    pnlHeader.add(lblClass, BorderLayout.WEST);
    pnlHeader.add(cbxClasses, BorderLayout.CENTER);
    pnlHeader.add(lblMetadata, BorderLayout.SOUTH);
    pnlMain.add(pnlHeader, BorderLayout.NORTH);
    pnlMain.add(pnlMetadata, BorderLayout.SOUTH);
    toolbar.add(btnOk, null);
    toolbar.add(btnCancel, null);
    this.getContentPane().add(toolbar, BorderLayout.NORTH);
    this.getContentPane().add(pnlMain, BorderLayout.CENTER);
  }
  
  /**
   * Index 0 is the entry chosen when the document has no class. Both searches start at 1 and
   * compare classes by class name.
   */
  private void readDocumentMetadata() {
    if (document == null) { 
      return;
    }
    
    RepDACMetadataClassDescriptor docClass = document.getMetadata(); 

    if (docClass == null) { 
      cbxClasses.setSelectedIndex(0);
      return;
    }

    // If no entry matches, the combo selection is left as it was, but initMetadata still runs
    // afterwards.
    for (int c = 1; c < cbxClasses.getItemCount(); c++) {
      RepDACMetadataClassDescriptor classDescr = (RepDACMetadataClassDescriptor) cbxClasses.getItemAt(c);
      if (classDescr.getClassName().equals(docClass.getClassName())) {
        cbxClasses.setSelectedIndex(c);
        break;
      }
    }

    initMetadata();
  }

  private void btnOk_actionPerformed(ActionEvent e) {
    if (log.isTraceEnabled()) { log.trace("metadata changed=" + pnlMetadata.hasChanged()); }
    if (log.isTraceEnabled()) { log.trace("class changed=" + classChanged); }
    // pnlMetadata.hasChanged() is read here, before the form closes, because the panel's state
    // goes away with the form.
    metadataChanged = pnlMetadata.hasChanged() || classChanged;
    if (document != null) {
      // Overwrites the document's metadata in place whenever OK is pressed, even if nothing was
      // edited.
      document.setMetadata(pnlMetadata.getMetadata());
    }
    doDefaultCloseAction();
  }

  private void btnCancel_actionPerformed(ActionEvent e) {
    metadataChanged = false;
    doDefaultCloseAction();
  }

  private void cbxClasses_actionPerformed(ActionEvent e) {
    initMetadata();
  }

  private void cbxClasses_valueChanged(ValueChangedEvent e) {
    if (e.isUserChange()) {
      if (log.isTraceEnabled()) { log.trace("class changed by user"); }
      classChanged = true;
    }
  }
  
  /**
   * A document is required. With no class selected, the panel is reset and the prompt is shown
   * again.
   */
  private void initMetadata() {
    if (document == null) {
      return;
    }

    RepDACMetadataClassDescriptor meta = (RepDACMetadataClassDescriptor) cbxClasses.getSelectedItemValue();
    if (meta == null) {
      lblMetadata.setText("   SELEZIONARE LA CLASSE DEL DOCUMENTO");
      pnlMetadata.init(null);
      return;
    }
    lblMetadata.setText("   METADATI: " + meta.getClassDescription().toUpperCase());
    // The panel builds its fields for the class first, and then the document's current values are
    // loaded into it. pack then resizes the form to fit the new set of fields.
    pnlMetadata.init(meta.getClassName());
    pnlMetadata.setMetadata(document.getMetadata());
    pack();
  }
  
  public boolean hasMetadataChanged() {
    return metadataChanged;
  }
  
  /**
   * The loop does not break, so if several entries share the name the last one is selected. An
   * unknown name leaves the selection unchanged.
   */
  public void setDocumentClass(String className) {
    for (int i = 1; i < cbxClasses.getItemCount(); i++) {
      if (((RepDACMetadataClassDescriptor)cbxClasses.getItemAt(i)).getClassName().equals(className)) {
        log.debug("trovato!");
        cbxClasses.setSelectedIndex(i);
      }
    }
  }
  
  public void setDocumentClassEnabled(boolean enabled) {
    cbxClasses.setEnabled(enabled);
  }
  
  @Override
  public void setReadOnly(boolean isReadOnly) {
    super.setReadOnly(isReadOnly);
    btnOk.setEnabled(!isReadOnly);
    // Read-only mode disables OK and makes Cancel the default button. Turning read-only off
    // enables OK again but leaves Cancel as the default button.
    if (isReadOnly) setDefaultButton(btnCancel);
    cbxClasses.setReadOnly(isReadOnly);
    pnlMetadata.setReadOnly(isReadOnly);
  }
}
