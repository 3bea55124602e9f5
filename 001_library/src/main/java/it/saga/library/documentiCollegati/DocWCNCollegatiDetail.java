/*
 * Shows and edits one linked-document detail, a DocDACCollegatiDetails, in five stacked
 * sub-panels: description, attached repository document, publication flag and area, context, and
 * action. Each editable control carries a data-field name of DocDACCollegatiDetails, the data
 * source type declared in init. putDataSourceToUI loads a detail and then recomputes which
 * publication controls show and which document buttons are enabled. setCollegatiInfo applies
 * labels, combo values and defaults from the info's DocCollegatiInfo, while setModificaInCorso,
 * setSostituzioneInCorso and setCollegatiModifiche switch edit mode, the replace-file button and
 * the new-value button. The document buttons read the data source's repository document, so a data
 * source must be set before they run.
 */
package it.saga.library.documentiCollegati;

import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.baseForms.BsfPanel;
import it.saga.library.common.CmnCodeMarker;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlComboBoxStringItem;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNTextAreaBox;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.gestioneDocumentale.DocCollegatiActionResult;
import it.saga.library.gestioneDocumentale.DocCollegatiPopupMenu;
import it.saga.library.gestioneDocumentale.DocFRMDocumentInfos;
import it.saga.library.gestioneDocumentale.DocUtils;
import it.saga.library.gestioneDocumentale.flows.DocDACCollegatiModifiche;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiModifiche;
import it.saga.library.gestioneDocumentale.flows.DocFRMCollegatiModifiche;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepDACLibrary;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.VerticalFlowLayout;
import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Implementa il dettaglio dei documenti collegati.
 * <br><br> 
 * Nel caso in cui la UI della presente wcn sia utilizzata per modificare un
 * DocDACCollegatiDetails, <b>è responsabilità di chi utilizza questa wcn</b>
 * impostare il dataSource.
 * 
 * @see DocFRMCollegatiDetail
 * @see DocDACCollegatiDetails
 * @see DocCollegatiInfo
 * @see DocCollegatiInfoInterface
 */

public class DocWCNCollegatiDetail extends BsfPanel {

    
    /**
     * Class-scoped logger; getRepDocument writes the data source and the resolved document to it
     * at debug level.
     */
    private static final Log log = Log.getLog(DocWCNCollegatiDetail.class);       
    
     /**
      * Resource lookup scoped by the simple class name; every label, tooltip, window title and
      * warning text here is read through it by key.
      */
     private static final LocLocalizator loc =
          new LocLocalizator(DocWCNCollegatiDetail.class.getSimpleName());    
    //  <editor-fold defaultstate="collapsed" desc="Membri di istanza">              
    private DocCollegatiInfoInterface collegatiInfo;
    
    /**
     * True se alla fine la UI deve mostrare tutto il pannello relativo ai dati
     * di pubblicazione (flgPubblica e areaPubblicazione)
     */    
    private boolean showDatiPubblicazione = false;
    /**
     * True se alla fine la UI deve mostrare tutto il pannello relativo al solo
     * flag di pubblicazione (flgPubblica). Ha senso controllare questa proprietà
     * solo nel caso in cui showDatiPubblicazione è false.
     */      
    private boolean showFlgPubblicazione = false;
    /**
     * Il valore di default del chk flgPubblica.
     * @see #setCollegatiInfo(it.saga.library.documentiCollegati.DocCollegatiInfoInterface) 
     */
    private Boolean flgPubblicaDefaultValue;
    
    /**
     * Context preselected in cmbContesto by impostaPannelloDaCollegatiInfo; it is overwritten on
     * every call there, even with null, but a null value leaves the combo unchanged.
     */
    private String contestoDefaultValue;
    
    /**
     * La repositoryLibrary dove andranno memorizzati i documenti.
     */
    private String repositoryLibrary;     
    
    /**
     * Folder library for the stored documents; impostaPannelloDaCollegatiInfo replaces it only
     * when the info supplies a non-null one, and setRepLibrary sets it directly.
     */
    private RepDACLibrary repLibrary;     
    /**
     * Edit mode flag; setModificaInCorso keeps it in step with the read-only and enabled state of
     * the editable fields.
     */
    private boolean modificaInCorso = false;
    /**
     * When true the replace-file button is shown and the document info button is disabled; see
     * setSostituzioneInCorso.
     */
    private boolean sostituzioneInCorso = false;
    /**
     * Change request on this linked document; it decides whether btnOpenCollNewValue is visible
     * and enabled, and it is what that button reads when pressed.
     */
    private DocDACCollegatiModifiche collegatiModifiche;
    // </editor-fold>   
    private XYLayout xYLayout2 = new XYLayout();
    /**
     * The XY layouts go one per sub-panel in jbInit: 2 for detail, 3 for publication, 4 for
     * repository document, 5 for context, 6 for action.
     */
    private XYLayout xYLayout3 = new XYLayout();
    private XYLayout xYLayout4 = new XYLayout();
    private XYLayout xYLayout5 = new XYLayout();
    private XYLayout xYLayout6 = new XYLayout();
    
    /**
     * Description sub-panel: a label plus a text area bound to description and capped at 500
     * characters.
     */
    private JPanel pnlDetail = new JPanel();
    private CtlWCNLabel lblDesDetail = new CtlWCNLabel();
    private CtlWCNTextAreaBox desDetail = new CtlWCNTextAreaBox();

    /**
     * Publication sub-panel; the area label and combo inside it show only when
     * showDatiPubblicazione is true and the checkbox is selected.
     */
    private JPanel pnlPubblicabile = new JPanel();
    private CtlWCNCheckBox chkFlgPubblica = new CtlWCNCheckBox();
    private CtlWCNLabel lblAreaPubblicazione = new CtlWCNLabel();
    private CtlWCNComboBox cmbAreaPubblicazione = new CtlWCNComboBox();

    /**
     * Repository document sub-panel: info, view, replace and new-value buttons on one row after
     * the label.
     */
    private JPanel pnlRepDocument = new JPanel();
    private CtlWCNLabel lblRepDocument = new CtlWCNLabel();
    private CtlWCNButton btnRepDocument = new CtlWCNButton();
    private CtlWCNButton btnRepDocumentView = new CtlWCNButton(CmnImages.ViewDocument);
    private CtlWCNButton btnRepDocumentChoose = new CtlWCNButton();

    /**
     * Context sub-panel, hidden when the info gives no context label.
     */
    private JPanel pnlContesto = new JPanel();
    private CtlWCNLabel lblContesto = new CtlWCNLabel();
    private CtlWCNComboBox cmbContesto = new CtlWCNComboBox();

    /**
     * Action sub-panel, hidden when the info gives no action label; the text box takes at most 100
     * characters.
     */
    private JPanel pnlAzione = new JPanel();
    private CtlWCNLabel lblAzione = new CtlWCNLabel();
    private CtlWCNTextBox azione = new CtlWCNTextBox();
    private VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
    /**
     * Opens the proposed new value of a change request; init hides it and only
     * setCollegatiModifiche shows it again.
     */
    private CtlWCNButton btnOpenCollNewValue = 
                new CtlWCNButton(BsfActions.VIEW, 2);             

    /**
     * Builds the panel with no info; call setCollegatiInfo later to apply labels, combo values and
     * defaults.
     */
    public DocWCNCollegatiDetail() {
        this(null);
    }

    /**
     * Storing the info here does not configure the sub-panels, because
     * impostaPannelloDaCollegatiInfo runs only from setCollegatiInfo. Any exception from building
     * the controls is printed and the constructor still returns the panel.
     */
    public DocWCNCollegatiDetail(DocCollegatiInfoInterface collegatiInfo) {
        super();
        this.collegatiInfo = collegatiInfo;
        try {
            jbInit();
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


  /**
   * Creates and places the controls: each sub-panel uses absolute XY positions, and the panel
   * stacks the five sub-panels top to bottom in the order they are added at the end.
   */
  private void jbInit() throws Exception {
        this.setLayout(verticalFlowLayout1);
      this.setSize(new Dimension(575, 167));
      
      // Each setDataField string ties a control to the data source type declared in init; keep the
      // strings in step with that type.
      desDetail.setDataField("description");
      desDetail.setMaxLength(500);
      
      lblDesDetail.setText(loc.getResourceByKey("lblDesDetail"));
      lblDesDetail.setHorizontalAlignment(SwingConstants.RIGHT);
      desDetail.setPopupEditorTitle(loc.getResourceByKey("lblDesDetail"));
      
      pnlDetail.add(lblDesDetail, new XYConstraints(5, 0, 85, 20));
      pnlDetail.add(desDetail, new XYConstraints(95, 0, 465, 55));

      pnlRepDocument.setLayout(xYLayout4);
      lblRepDocument.setText(loc.getResourceByKey("lblRepDocumentText"));
      lblRepDocument.setHorizontalAlignment(SwingConstants.RIGHT);
      btnRepDocument.setIcon(CmnImages.Info);
      btnRepDocument.setMargin(new Insets(0, 0, 0, 0));
      btnRepDocument.setText(loc.getResourceByKey("btnRepDocumentText"));
      // Opens the read-only info form of the attached document.
      btnRepDocument.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
              btnRepDocument_actionPerformed(e);
          }
      });
      btnRepDocumentView.setMargin(new Insets(0, 0, 0, 0));
      btnRepDocumentView.setText(loc.getResourceByKey("btnRepDocumentViewText"));
      // Opens the attached file itself.
      btnRepDocumentView.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
              btnRepDocumentView_actionPerformed(e);
          }
      });
      btnRepDocumentChoose.setIcon(CmnImages.DocumentPlainNew);
      btnRepDocumentChoose.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            btnRepDocumentChoose_actionPerformed(e);
        }
    });
      // Positions on the row, left to right: label at 5, info button at 95, view button at 255,
      // replace button at 415 and new-value button at 455.
      pnlRepDocument.add(btnOpenCollNewValue, 
                         new XYConstraints(455, 0, 105, 24));
      pnlRepDocument.add(lblRepDocument, new XYConstraints(5, 0, 85, 24));
      pnlRepDocument.add(btnRepDocumentChoose, new XYConstraints(415, 0, 35, 24));
      pnlRepDocument.add(btnRepDocument, new XYConstraints(95, 0, 155, 24));
      pnlRepDocument.add(btnRepDocumentView, new XYConstraints(255, 0, 155, 24));

      pnlPubblicabile.setLayout(xYLayout3);
      chkFlgPubblica.setText(loc.getResourceByKey("chkFlgPubblicabileText"));
      chkFlgPubblica.setDataField("flgPubblica");
      // Toggling the flag shows or hides the area label and combo at once, without waiting for the
      // next putDataSourceToUI.
      chkFlgPubblica.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
              chkFlgPubblica_actionPerformed(e);
          }
      });
      lblAreaPubblicazione.setText(loc.getResourceByKey("lblAreaPubblicazioneText"));
      lblAreaPubblicazione.setToolTipText(loc.getResourceByKey("lblAreaPubblicazioneToolTip"));
      lblAreaPubblicazione.setHorizontalAlignment(SwingConstants.RIGHT);
      cmbAreaPubblicazione.setDataField("areaPubblicazione");
      pnlPubblicabile.add(chkFlgPubblica, new XYConstraints(90, 0, 90, 20));
      pnlPubblicabile.add(lblAreaPubblicazione, new XYConstraints(180, 0, 90, 20));
      pnlPubblicabile.add(cmbAreaPubblicazione, new XYConstraints(275, 0, 135, 20));
      
      pnlContesto.setLayout(xYLayout5);
      lblContesto.setText(loc.getResourceByKey("lblContestoText"));
      lblContesto.setHorizontalAlignment(SwingConstants.RIGHT);
      cmbContesto.setDataField("contesto");
      pnlContesto.add(lblContesto, new XYConstraints(45, 0, 44, 20));
      pnlContesto.add(cmbContesto, new XYConstraints(95, 0, 145, 20));
      
      pnlAzione.setLayout(xYLayout6);
      lblAzione.setText(loc.getResourceByKey("lblAzioneText"));
      lblAzione.setHorizontalAlignment(SwingConstants.RIGHT);
      azione.setDataField("azione");
      azione.setMaxLength(100);
            btnOpenCollNewValue.setText(
                loc.getResourceByKey("btnOpenCollNewValue"));
            btnOpenCollNewValue.setToolTipText(
                    loc.getResourceByKey("btnOpenCollNewValueToolTip"));
            btnOpenCollNewValue.setMnemonic('v');
      btnOpenCollNewValue.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
              btnOpenCollNewValue_actionPerformed(e);
          }
      });
      pnlAzione.add(lblAzione, new XYConstraints(45, 0, 44, 20));
      pnlAzione.add(azione, new XYConstraints(95, 0, 325, 20));
      pnlDetail.setLayout(xYLayout2);
      // The description pair is added again now that pnlDetail has its XY layout, with the text
      // area 475 pixels wide.
      pnlDetail.add(lblDesDetail, new XYConstraints(5, 0, 85, 20));
      pnlDetail.add(desDetail, new XYConstraints(95, 0, 475, 55));
      // The add order below is the vertical display order.
      this.add(pnlDetail);
      this.add(pnlRepDocument);
      this.add(pnlPubblicabile);
      this.add(pnlContesto);
      this.add(pnlAzione);
      
   }    
  
  
  /**
   * Runs after jbInit: declares the data source type, makes the checkbox carry Boolean values and
   * loads the fixed publication area choices.
   */
  private void init() {
       setUseAccessors(true);
       setDataSourceType(DocDACCollegatiDetails.class);
       chkFlgPubblica.setType(Boolean.class);
       cmbAreaPubblicazione.setItems(
          DocDACCollegatiDetails.getAreaPubblicazioneComboValues()
       );
       //@todo sistemare il comportamento
       btnRepDocumentChoose.setVisible(false);
       // Starts hidden like the replace button above; setSostituzioneInCorso(true) shows the
       // replace button, and only setCollegatiModifiche can show this one, for an executive change
       // request.
       btnOpenCollNewValue.setVisible(false);
  }
  
  /**
   * Resets the description label to the plain text without an order number.
   */
  public void setLblDesDetail() {
        setLblDesDetail(null);      
  }
  
  /**
   * With a number the label uses a text with the ordine parameter, e.g. numero 3 passes ordine as
   * the string 3; with null it falls back to the plain label. Either way the tooltip repeats the
   * final text, so a label too long for its 85-pixel slot stays readable.
   */
  public void setLblDesDetail(Integer numero) {
        // @todo verificare se si può fare in modo migliore
      if (numero != null) {
        LocParameter param = new LocParameter("ordine", numero.toString());        
            // Etichetta con il numero d'ordine
            lblDesDetail.setText(
              loc.getResourceByKey("lblDesDetaillConOrdine", param));          
      } else {
          // Etichetta senza numero d'ordine
          lblDesDetail.setText(
              loc.getResourceByKey("lblDesDetail"));
      }
      lblDesDetail.setToolTipText(lblDesDetail.getText());      
  }      
  
  

  
  /**
   * Loads a detail into the controls and then recomputes dependent state; the argument must be a
   * DocDACCollegatiDetails or the cast fails. The area controls follow the checkbox value just
   * loaded. The info button needs a document saved with a pkid, the view button only a document.
   * Each getRepDocument call here refreshes a saved document and runs its error check again, and a
   * failed check disables both buttons.
   */
  public void putDataSourceToUI(CdtDACPkBaseClass dac) {
      DocDACCollegatiDetails detail = (DocDACCollegatiDetails)dac;
      super.putDataSourceToUI(detail);
      lblAreaPubblicazione.setVisible(showDatiPubblicazione && chkFlgPubblica.isSelected());
      cmbAreaPubblicazione.setVisible(showDatiPubblicazione && chkFlgPubblica.isSelected());
      btnRepDocument.setEnabled(getRepDocument() != null && getRepDocument().getPkid() != null);
      btnRepDocumentView.setEnabled(getRepDocument() != null);
  }
  
  
    private void btnRepDocument_actionPerformed(ActionEvent e) {
        showDocumentInfo();
    }
  
    /**
     * Resolves the document afresh and stops if there is none or if its error check reports a
     * problem, since the check shows its own messages; otherwise opens DocFRMDocumentInfos
     * read-only and modal over the parent form.
     */
    private void showDocumentInfo() {
      
        RepDACDocument document = getRepDocument();
        
        if (document == null) return;
        
        // checkForErrors() restituisce true se ci sono stati errori
        if (document.checkForErrors(getParentForm())) {
            // Gestito tutto dall'oggetto tramite messaggi
            return;
        }
        
        DocFRMDocumentInfos frm = new DocFRMDocumentInfos(document, null);
        frm.setReadOnly(true);
        frm.centerOnFrame(getParentForm());
        
        // The wait cursor is reset in finally, so it is cleared even when opening the form throws.
        try {
            setWaitCursor(true);
            getParentForm().openModal(frm);
        } finally {
            setWaitCursor(false);
        }          
    }
  
    private void btnRepDocumentView_actionPerformed(ActionEvent e) {
        viewFile();
    }

    /**
     * Views the resolved document; a SagaException is shown on the parent form instead of
     * propagating, and the wait cursor is cleared either way. The view button is enabled only when
     * putDataSourceToUI found a document.
     */
    private void viewFile() {
        try {
            setWaitCursor(true);
            RepDACDocument doc = getRepDocument();
            // View del documento
            DocUtils.viewDocument(doc, true);
        } catch (SagaException ex) {
            ex.show(getParentForm());
            return;
        } finally {
            setWaitCursor(false);
        }
        
    }    

    /**
     * Lets the user pick a new file for this detail from the new-document popup. The info goes to
     * the menu controller only when it is also a CdtDACPkBaseClass, otherwise null, and document
     * templates are disabled. A null popup result means nothing was chosen and nothing changes.
     */
    private void btnRepDocumentChoose_actionPerformed(ActionEvent e) {
        CdtDACPkBaseClass baseDac = null;
        if (collegatiInfo != null && 
            collegatiInfo instanceof CdtDACPkBaseClass) {
            baseDac = (CdtDACPkBaseClass)collegatiInfo;    
        }
        CmnCodeMarker.TODO("permettere anche di creare " +
            "documenti da modelli quando il popup menu sar\u00e0 " +
            "completamente funzionante");
        DocCollegatiPopupMenu menuController = 
            new DocCollegatiPopupMenu(baseDac, null, true);
       
        menuController.setModelliEnabled(false);
        CtlPopupMenu popup = menuController.getPopupMenuNuovoDocumento(getParentForm());
        String result = (String )popup.popup();   
        if (result != null) {
            try {
                setWaitCursor(true); 
                // The action may return several details; only the first one's document is kept,
                // and the user is warned when more than one came back, e.g. three picked files
                // keep the first and warn once.
                DocCollegatiActionResult ar = menuController.executeAction(getParentForm(), result);
                if (ar != null && ar.getDetails() != null && ar.getDetails().length > 0) {
                    // Assegno il documento al repDocument del detail corrente:
                    DocDACCollegatiDetails[] details = ar.getDetails();
                    if (details.length > 0 && details[0].getRepDocument() != null) {
                        if (details.length > 1) {
                            BsfMsg.warn(
                                getParentForm(), 
                                loc.getResourceByKey("msgWarnTooManyFileChoose")
                            );   
                        }                    
                        
                        ((DocDACCollegatiDetails)getDataSource()).setRepDocument(details[0].getRepDocument());                        
                        
                    }
                }
            } finally {
                setWaitCursor(false);      
            }
        }      
    }

    /**
     * Same rule as putDataSourceToUI: showDatiPubblicazione true with the box just ticked shows
     * both controls; either condition false hides them.
     */
    private void chkFlgPubblica_actionPerformed(ActionEvent e) {
        lblAreaPubblicazione.setVisible(showDatiPubblicazione && chkFlgPubblica.isSelected());
        cmbAreaPubblicazione.setVisible(showDatiPubblicazione && chkFlgPubblica.isSelected());
    }
  
  /**
   * Returns the data source's document, refreshed when it is saved; a data source must be set, or
   * the call on det fails. An unsaved document with no pkid is returned as is. A saved one is
   * replaced by the result of updateLinkDoc: if its error check reports a problem the method
   * returns null and leaves the stored document untouched, otherwise the refreshed document is
   * stored back into the detail for later calls.
   */
  private RepDACDocument getRepDocument() {
        RepDACDocument doc = null;
       DocDACCollegatiDetails det = (DocDACCollegatiDetails)getDataSource();
       log.debug("det="+det);
       doc = det.getRepDocument();

       // @todo verificare se va bene in tutte le situazioni
       if (doc != null && doc.getPkid() != null) {
            doc = det.updateLinkDoc();
           // checkForErrors() restituisce true se ci sono stati errori
           if (doc.checkForErrors(getParentForm())) {
             // Gestito tutto dall'oggetto tramite messaggi
             return null;
           }          
            det.setRepDocument(doc);
       }
       log.debug("doc="+doc);
       return doc;       
  }     

    public DocCollegatiInfoInterface getCollegatiInfo() {
        return collegatiInfo;
    }

    /**
     * @see #impostaPannelloDaCollegatiInfo(it.saga.library.documentiCollegati.DocCollegatiInfoInterface) 
     * @param collegatiInfo
     */
    public void setCollegatiInfo(DocCollegatiInfoInterface collegatiInfo) {
        // The field is assigned first; setup below reads only the argument, but later actions such
        // as the replace popup read the field.
        this.collegatiInfo = collegatiInfo;
        this.impostaPannelloDaCollegatiInfo(collegatiInfo);
    }

    /**
     * Imposta correttamente il pannello a seconda delle impostazioni definite in dac.
     * @param dac
     */
    private void impostaPannelloDaCollegatiInfo(DocCollegatiInfoInterface dac) {
        // A null info leaves every setting as it was, and so does an info whose getDocInfo returns
        // null.
        if (dac==null) return;
        DocCollegatiInfo docInfo = dac.getDocInfo();
        if (docInfo != null) {
            // A null label hides the whole context or action sub-panel.
            setLabelContesto(docInfo.getLabelContesto());
            setLabelAzione(docInfo.getLabelAzione());
            
            // Library values and context choices are replaced only when the info supplies them, so
            // values set earlier through the setters survive a null.
            if (docInfo.getRepositoryLibrary() != null) {
                repositoryLibrary = docInfo.getRepositoryLibrary();
            }
            if(docInfo.getRepLibrary() != null) {
                repLibrary = docInfo.getRepLibrary();
            }
            if (docInfo.getContestoValues() != null) {
                setContestoValues(docInfo.getContestoValues());
            }
            
            // Unlike the values above, the two defaults are always overwritten, even with null.
            contestoDefaultValue = docInfo.getContestoDefaultValue();
            flgPubblicaDefaultValue = docInfo.getFlgPubblicaDefaultValue();
            CmnCodeMarker.TODO("");
            showDatiPubblicazione = docInfo.isShowDatiPubblicazione();
            showFlgPubblicazione = docInfo.isShowFlgPubblicazione();
            // Publication panel rules: showFlg true and showDati false shows only the checkbox;
            // showDati true also shows the area label and combo while the box is ticked; both
            // false hides the panel.
            pnlPubblicabile.setVisible(showFlgPubblicazione || showDatiPubblicazione);
            lblAreaPubblicazione.setVisible(showDatiPubblicazione && chkFlgPubblica.isSelected());
            cmbAreaPubblicazione.setVisible(showDatiPubblicazione && chkFlgPubblica.isSelected());
            // A null default leaves the checkbox as it is instead of clearing it.
            if (flgPubblicaDefaultValue != null) {
                // Apparentemente non imposta null. Verificare
                chkFlgPubblica.setSelected(flgPubblicaDefaultValue);
            }
            if (contestoDefaultValue != null) {
                cmbContesto.setValue(contestoDefaultValue);
            }
            
            
        }
    }

    /**
     * Shows the context sub-panel only when a label is given, and uses that text for its label.
     */
    private void setLabelContesto(String labelContesto) {
        pnlContesto.setVisible(labelContesto != null);
        if (labelContesto != null) {
            lblContesto.setText(labelContesto);
        }
    }

    /**
     * Same rule as setLabelContesto, for the action sub-panel.
     */
    private void setLabelAzione(String labelAzione) {
        pnlAzione.setVisible(labelAzione != null);
        if (labelAzione != null) {
            lblAzione.setText(labelAzione);
        }
    }

    /**
     * A null array keeps the current combo items.
     */
    private void setContestoValues(CtlComboBoxStringItem[] contestoValues) {
        if (contestoValues != null) {
            cmbContesto.setItems(contestoValues);
        }
    }

    /**
     * Indica se la wcn (il form contenente la wcn) sta
     * modificando il detail.<br><br>
     * <b>Nota:</b> Ricordarsi di impostare (di solito prima di impostare il
     * dataSource) il valore di questa property se è una modifica o un nuovo 
     * inserimento alla wcn. Anche prima di impostare il dataSource quando si
     * sta utilizzando la wcn per un inserimento
     *
     * @see #putDataSourceToUI(it.saga.library.commonDataTypes.CdtDACPkBaseClass) 
     * 
     * @return
     */
    public boolean isModificaInCorso() {
        return modificaInCorso;
    }

    /**
     * Imposta se ci si trova o no in modifica del pannello.
     * <br><b>Nota:</b> Ricordarsi di impostare (di solito prima di impostare il
     * dataSource) il valore di questa property se è una modifica o un nuovo 
     * inserimento alla wcn. Anche prima di impostare il dataSource quando si
     * sta utilizzando la wcn per un inserimento
     * @see #putDataSourceToUI(it.saga.library.commonDataTypes.CdtDACPkBaseClass) 
     * @param modificaInCorso
     */
    public void setModificaInCorso(boolean modificaInCorso) {
        // In edit mode the description becomes writable and the flag, area, context and action
        // controls are enabled; otherwise all turn read-only or disabled. The document buttons are
        // not affected.
        this.modificaInCorso = modificaInCorso;
        desDetail.setReadOnly(!modificaInCorso);
        chkFlgPubblica.setEnabled(modificaInCorso);
        cmbAreaPubblicazione.setEnabled(modificaInCorso);
        cmbContesto.setEnabled(modificaInCorso);
        azione.setEnabled(modificaInCorso);
    }

    public boolean isSostituzioneInCorso() {
        return sostituzioneInCorso;
    }

    /**
     * Indica che si sta effettuando la modifica e che, nella modifica in corso,
     * è prevista la sostituzione del file allegato.
     * @param sostituzioneInCorso 
     */
    public void setSostituzioneInCorso(boolean sostituzioneInCorso) {
        // When replacing, the choose button appears and the info button is disabled without
        // reading the document. When not replacing, getRepDocument runs, so a data source must
        // already be set, and the info button is enabled only for a saved document, e.g. one with
        // a pkid.
        this.sostituzioneInCorso = sostituzioneInCorso;
        this.btnRepDocumentChoose.setVisible(sostituzioneInCorso);
        RepDACDocument doc = sostituzioneInCorso ? null : getRepDocument();
        btnRepDocument.setEnabled(!sostituzioneInCorso &&
                                    doc != null && doc.getPkid() != null);
    }

    public void setRepositoryLibrary(String repositoryLibrary) {
        this.repositoryLibrary = repositoryLibrary;
    }

    public String getRepositoryLibrary() {
        return repositoryLibrary;
    }

    /**
     * La library delle cartelle dove andranno memorizzati i documenti.
     * @param repLibrary
     */
    public void setRepLibrary(RepDACLibrary repLibrary) {
        this.repLibrary = repLibrary;
    }

    public RepDACLibrary getRepLibrary() {
        return repLibrary;
    }

    /**
     * Imposta le modifiche richieste sul collegato e, se la richiesta è
     * esecutiva, rende visibile il bottone per aprire il nuovo valore.
     * @param collegatiModifiche
     */
    public void setCollegatiModifiche(DocDACCollegatiModifiche collegatiModifiche) {
        // A null or unsaved change request returns early, leaving the new-value button as it was.
        this.collegatiModifiche = collegatiModifiche;
        if (collegatiModifiche == null ||
            collegatiModifiche.getPkid() == null) {
            // OK, fine
            return;
        }
        // A proxy request is read in full by its pkid and put back on the object, so the flags
        // below come from loaded data.
        if (CdtUtils.isProxy(collegatiModifiche.getRichiestaModifica())) {
               collegatiModifiche.setRichiestaModifica(
                    (DocDACElementiModifiche)new DocDACElementiModifiche()
                      .read(collegatiModifiche.getRichiestaModifica().getPkid()));
        }
        DocDACElementiModifiche elMod = 
            collegatiModifiche.getRichiestaModifica();
        // Visibility is only turned on here, for a saved request of modification type in executive
        // state; otherwise the button keeps its earlier visibility.
        if (elMod.getPkid() != null) {
            if (elMod.isTipoModifica() && elMod.isStatoEsecutiva()) {
                // Posso mostrare il bottone
                btnOpenCollNewValue.setVisible(true);
            }
        }
        // Enabled when the linked document was modified or replaced, e.g. modified true and
        // replaced false enables it.
        btnOpenCollNewValue.setEnabled(
               collegatiModifiche.isModificato() || 
               collegatiModifiche.isSostituito());
               
    }

    public DocDACCollegatiModifiche getCollegatiModifiche() {
        return collegatiModifiche;
    }

    /**
     * Shows the proposed new value in a read-only DocFRMCollegatiDetail without toolbar. The
     * request's element is loaded in full when it is a proxy, and it configures the form only when
     * it implements DocCollegatiInfoInterface, otherwise the form gets null. The detail shown is
     * the one DocFRMCollegatiModifiche.searchCollDetailNewValue finds for the change. A
     * SagaException is shown on the parent form, and the wait cursor is always reset.
     */
    private void btnOpenCollNewValue_actionPerformed(ActionEvent e) {
        if (collegatiModifiche != null) {
            DocCollegatiInfoInterface infoColl = null;
            DocDACElementiModifiche reqMod = collegatiModifiche.getRichiestaModifica();
            try {
                setWaitCursor(true);
                if (CdtUtils.isProxy(reqMod.getElemento())) {
                    reqMod.setElemento(
                        (DocDACElementi)new DocDACElementi().read(
                                reqMod.getElemento().getPkid()));
                }
                if (reqMod.getElemento() instanceof DocCollegatiInfoInterface) {
                    infoColl = (DocCollegatiInfoInterface)reqMod.getElemento();
                }
                DocFRMCollegatiDetail frm = 
                    new DocFRMCollegatiDetail(infoColl);
                frm.setTitle(loc.getResourceByKey("titleFRMCollegatiNewValue"));
                frm.setReadOnly(true);
                frm.setToolbarVisible(false);
                DocDACCollegatiDetails detail = 
                    DocFRMCollegatiModifiche.searchCollDetailNewValue(collegatiModifiche);
                frm.setDataSource(detail);
                this.openModal(frm);
            } catch (SagaException se) {
                se.show(this.getParentForm());
            } finally {
                this.setWaitCursor(false);
            }
        }
    }
    
}
