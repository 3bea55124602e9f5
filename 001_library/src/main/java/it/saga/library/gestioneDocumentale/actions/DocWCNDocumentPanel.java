/*
 * Shows one document record in a bordered white panel: a header with the document title, subject,
 * notes and an actions button, above tabs for attachments, related items and the containing
 * folder. putDataSourceToUI fills the header from a DocDACDocumenti, passes the same record to the
 * attachments component and the actions button, and shows the folder tab only when the document
 * has a folder. The folder grid is loaded from the tab-change handler, not when the record is set.
 * Validation, saving and change detection are handed to the attachments component, and setReadOnly
 * reaches every child control.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.baseForms.BsfPanel;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlUtil;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNTabbedPane;
import it.saga.library.controls.grid.CtlWCNAidedGridScroller;
import it.saga.library.controls.grid.event.CtlGridRowValueVetoableEvent;
import it.saga.library.controls.grid.listener.CtlGridRowValueAdapter;
import it.saga.library.documentiCollegati.DocCollegatiContainerInterface;
import it.saga.library.gestioneDocumentale.DocImages;
import it.saga.library.gestioneDocumentale.DocWCNDocumentiCollegati;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocWCNDocumentActionsButton;
import it.saga.library.gestioneDocumentale.flows.DocWCNGridDocumenti;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.indexedicons.WkfIndexedIcons;
import it.saga.pubblici.pratiche.PraWCNLabel;
import it.saga.pubblici.protocollo.ProImages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DocWCNDocumentPanel extends BsfPanel implements DocCollegatiContainerInterface {

    /**
     * Supplies the "lblDocumenti" and "lblOggetto" texts from the DocFRMAttivita resource bundle.
     */
    private final static LocLocalizator loc = new LocLocalizator("DocFRMAttivita");
    private static final Log log = Log.getLog(DocWCNDocumentPanel.class);

    /**
     * Tested by tabPane_stateChanged, which loads the folder grid only while this is false.
     */
    private boolean  tabFascicoloLoaded = false;
    /**
     * Set on every putDataSourceToUI to whether the document has a protocol.
     */
    private boolean isProtocollo = false;
    /**
     * Passed to getDesDocumento when the title is built, so a change takes effect at the next
     * putDataSourceToUI.
     */
    private boolean showProtocollo = true;
    private BorderLayout borderLayout2 = new BorderLayout();
    private JPanel pnlDocs = new JPanel();
    private CtlWCNLabel lblDocumenti = new CtlWCNLabel();
    private DocWCNDocumentiCollegati docCollegati = new DocWCNDocumentiCollegati();
    private DocWCNGridDocumenti gridDocsFascicolo = new DocWCNGridDocumenti();
    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel pnlHeader = new JPanel();
    private JLabel lblPratica = new JLabel();
    private PraWCNLabel lblOggetto = new PraWCNLabel();

    private DocWCNDocumentActionsButton btnDocumentActions = new DocWCNDocumentActionsButton();
    private PraWCNLabel note = new PraWCNLabel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private CtlWCNTabbedPane tabPane = new CtlWCNTabbedPane();
    private JPanel tabElementiCollegati = new JPanel();
    private JPanel tabFascicolo = new JPanel();
    private BorderLayout borderLayout3 = new BorderLayout();
    private BorderLayout borderLayout4 = new BorderLayout();

    /**
     * Sits in the "Elementi Collegati" tab, which init hides.
     */
    private CtlWCNAidedGridScroller gridDocsCorrelati = new CtlWCNAidedGridScroller(new CtlWCNLabel("Documenti Correlati"));

    /**
     * If jbInit throws, init is skipped and the trace is printed, so the panel may be only partly
     * built.
     */
    public DocWCNDocumentPanel() {
        try {
            jbInit();
            init();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after jbInit, because indexOfComponent finds the tabs only once jbInit has added
     * them.
     */
    private void init() {
        setDataSourceType(DocDACDocumenti.class);
        gridDocsFascicolo.initGrid("cols_fascicoli");
        tabPane.setTabVisible(tabElementiCollegati, false);
        tabPane.setIconAt(tabPane.indexOfComponent(docCollegati), ProImages.Allegato16);
        tabPane.setIconAt(tabPane.indexOfComponent(tabFascicolo), DocImages.FolderDocument);
    }

    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        this.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
        this.setBackground(Color.WHITE);
        pnlHeader.setOpaque(false);
    lblOggetto.setOpaque(false);
        lblOggetto.setFocusable(false);
        note.setOpaque(false);
        pnlDocs.setOpaque(false);
        pnlDocs.setLayout(borderLayout2);
        lblDocumenti.setText(loc.getResourceByKey("lblDocumenti"));
        lblDocumenti.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11));
        lblDocumenti.setForeground(Color.darkGray);
        pnlHeader.setBorder(BorderFactory.createEmptyBorder(0, 4, 2, 0));
        // Overwritten with the document description by each putDataSourceToUI.
        lblPratica.setText("Documento N.11/2006");
        lblPratica.setForeground(Color.darkGray);
        lblPratica.setIcon(WkfIndexedIcons.document);
        lblPratica.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11));
        // A double left click opens the document and a right click opens the actions menu (see
        // lblPratica_mouseClicked).
        lblPratica.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                lblPratica_mouseClicked(e);
            }
        });
        lblOggetto.setText(loc.getResourceByKey("lblOggetto"));
        lblOggetto.setForeground(Color.darkGray);
        btnDocumentActions.setOpaque(false);
        btnDocumentActions.setFocusable(CtlUtil.isModalitaAccessible());
        btnDocumentActions.setContentAreaFilled(false);
        btnDocumentActions.getPopupMenuController().setSaveMetadataOnClose(true);
        note.setForeground(Color.darkGray);
        note.setText("Note");
        tabPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                tabPane_stateChanged(e);
            }
        });
        tabFascicolo.setLayout(borderLayout3);
        tabFascicolo.add(gridDocsFascicolo, BorderLayout.CENTER);
        tabElementiCollegati.setLayout(borderLayout4);
        tabElementiCollegati.add(gridDocsCorrelati, BorderLayout.CENTER);

        gridDocsCorrelati.addGridRowValueListener(new CtlGridRowValueAdapter() {
            public void rowAdding(CtlGridRowValueVetoableEvent e) {
                gridDocsCorrelati_rowAdding(e);
            }

            public void rowDeleting(CtlGridRowValueVetoableEvent e) {
                gridDocsCorrelati_rowDeleting(e);
            }
        });
        pnlHeader.setLayout(gridBagLayout1);
        // Row 0 holds the title across columns 0-1 with the actions button in column 2; rows 1 and
        // 2 hold subject and notes, indented 28 pixels from the left.
        pnlHeader.add(note, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 28, 0, 0), 0, 2));
        pnlHeader.add(lblPratica, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 0), 0, 0));
        pnlHeader.add(lblOggetto, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0
            , GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 28, 0, 0), 0, 2));
        pnlHeader.add(btnDocumentActions, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 0, 0, 4), 4, 0));
        tabPane.addTab("Allegati", docCollegati);
        tabPane.addTab("Elementi Collegati", tabElementiCollegati);
        tabPane.addTab("Fascicolo", tabFascicolo);
        pnlDocs.add(tabPane, BorderLayout.CENTER);
        docCollegati.setLabelContesto("Fase");
        docCollegati.setLabelAzione("Azione");
        docCollegati.setShowStartupTooltip(false);
        docCollegati.refreshColumns();
        this.add(pnlDocs, BorderLayout.CENTER);
        this.add(pnlHeader, BorderLayout.NORTH);
    }

    /**
     * The title tooltip is HTML: bold description plus " del " and the formatted date when
     * getData() is non-null, then the italic subject, two line breaks and getLogDataInfo().
     */
    public void putDataSourceToUI(CdtDACPkBaseClass dac) {
        super.putDataSourceToUI(dac);
        DocDACDocumenti documento = (DocDACDocumenti) dac;
        // Needed because clearUI hides the title label.
        if (!lblPratica.isVisible())
            lblPratica.setVisible(true);
        // titolo
        lblPratica.setIcon(documento.getIcon(true));
        final String des = documento.getDesDocumento(showProtocollo);
        lblPratica.setText(des);
        lblPratica.setToolTipText("<html><b>" + des + (documento.getData() != null ?
                                                       " del " + CmnDateUtil.dateToString(documento.getData()) : "") + "</b><br><i>" + documento.getOggettoRsv() + "</i><br><br>" + documento.getLogDataInfo());
        // oggetto
        lblOggetto.setText(documento.getOggettoRsv());
        lblOggetto.setToolTipText(documento.getOggettoRsv());
        // note
        if (documento.getNote() != null) {
            note.setVisible(true);
            note.setText(documento.getNote());
            note.setToolTipText(documento.getNote());
        } else
            note.setVisible(false);
        // Both branches give the document to the attachments component; they differ only in the
        // isProtocollo value.
        if (documento.getProtocollo() != null) {
            docCollegati.setBaseDac(documento);
            isProtocollo = true;
        } else {
            docCollegati.setBaseDac(documento);
            isProtocollo = false;
        }
    // A proxy folder is replaced on the document by the folder read through its pkid, so later
    // data-source use and the tab title use the full record.
    if (documento.getFascicolo() != null) {
            // se è un proxy, ovvero non ho materializzato il contenuto ...
            if (CdtUtils.isProxy(documento.getFascicolo())) {
                // valorizzo il suo contenuto per settaggi successivi datasource
        documento.setFascicolo(DocDACFascicoli.readFascicolo(
                    documento.getFascicolo().getPkid()));
            }
            tabPane.setTabVisible(tabFascicolo, true);
      // The tab title becomes "Fascicolo " followed by the folder's toString().
      tabPane.setTitleAt(tabPane.indexOfComponent(tabFascicolo),
                               "Fascicolo " + documento.getFascicolo().toString());
        } else {
            tabPane.setTabVisible(tabFascicolo, false);
        }
        if (log.isTraceEnabled()) log.trace("aggiorno il documento nel bottone delle azioni documentali");
        // Called last, so the button receives the document after any proxy folder has been
        // replaced.
        btnDocumentActions.refresh(documento);
    }

    /**
     * Hides and empties the title; the notes text is cleared but its visibility and tooltip are
     * left as they were.
     */
    protected void clearUI() {
        super.clearUI();
        lblPratica.setVisible(false);
        lblPratica.setText("");
    lblPratica.setToolTipText(null);
        lblOggetto.setText("");
    lblOggetto.setToolTipText(null);
        note.setText("");
    }

    // verifica la correttezza dei dati della UI
    public boolean validateUI() {
        return docCollegati.validateSave();
    }

    // chiede al pannello di eseguire eventuali salvataggi necessari
    public boolean saveAction() {
        return docCollegati.saveAction();
    }

    // chiede al pannello di segnalare l'avvenuta modifica dei dati in esso contenuti
    public boolean altered() {
        return docCollegati.altered();
    }

    /**
     * This is the component that validateUI, saveAction and altered delegate to.
     */
    public DocWCNDocumentiCollegati getDocCollegatiContainer() {
        return docCollegati;
    }

    /**
     * Forwarded to the attachments component, as setContesto is.
     */
    public void setAzione(String azione) {
        docCollegati.setAzione(azione);
    }

    public void setContesto(String contesto) {
        docCollegati.setContesto(contesto);
    }

    /**
     * Applies the flag to the panel, the actions button, the attachments component and both grids.
     */
    public void setReadOnly(boolean isReadOnly) {
        super.setReadOnly(isReadOnly);
        btnDocumentActions.setReadOnly(isReadOnly);
        docCollegati.setReadOnly(isReadOnly);
        gridDocsCorrelati.setReadOnly(isReadOnly);
        gridDocsFascicolo.setReadOnly(isReadOnly);
    }

    /**
     * A double left click opens the current data source via openDocument, honoring the panel's
     * read-only state; a right click clicks the actions button only when it is visible.
     */
    private void lblPratica_mouseClicked(MouseEvent e) {
        if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
            DocDACDocumenti documento = (DocDACDocumenti) getDataSource();
            DocWCNDocumentActionsButton.openDocument(getParentForm(),documento,isReadOnly(), null);
        }
        if (e.getButton() == MouseEvent.BUTTON3 && btnDocumentActions.isVisible())
            btnDocumentActions.doClick();
    }

    /**
     * Runs on every tab change and acts only when the folder tab is selected. It loads the grid
     * from the folder of the current data source, shows any SagaException on the parent form, and
     * resets the wait cursor in finally even if loading fails.
     */
    private void tabPane_stateChanged(ChangeEvent e) {
        if (tabPane.getSelectedComponent() == tabFascicolo && !tabFascicoloLoaded) {
            DocDACDocumenti documento = (DocDACDocumenti) getDataSource();
            try {
                setWaitCursor(true);
                gridDocsFascicolo.loadDocumentiFascicolo(documento.getFascicolo());
            }
            catch (SagaException ex) {
                ex.show(getParentForm());
            }
            finally {
                setWaitCursor(false);
            }
        }
    }

    /**
     * Hides or shows the whole tab area, leaving the header in place.
     */
    public void setTabPaneVisible(boolean visible) {
        tabPane.setVisible(visible);
    }

    public void setOggettoVisible(boolean visible) {
        lblOggetto.setVisible(visible);
    }
 public boolean isOggettoVisible() {
    return lblOggetto.isVisible();
}
    public void setNoteVisible(boolean visible) {
        note.setVisible(visible);
    }
 public boolean isNoteVisible() {
        return note.isVisible();
    }
    private void gridDocsCorrelati_rowAdding(CtlGridRowValueVetoableEvent e) {
    }

    private void gridDocsCorrelati_rowDeleting(CtlGridRowValueVetoableEvent e) {
    }

    /**
     * Visibility also gates the right-click shortcut in lblPratica_mouseClicked.
     */
    public void setDocumentActionsEnabled(boolean enabled){
        btnDocumentActions.setVisible(enabled);
    }

  public DocWCNDocumentActionsButton getBtnDocumentActions() {
    return btnDocumentActions;
  }

  public void setShowProtocollo(boolean showProtocollo) {
    this.showProtocollo = showProtocollo;
  }

  public boolean isShowProtocollo() {
    return showProtocollo;
  }

  /**
   * Exposes the title label, whose icon, text and tooltip are set by putDataSourceToUI.
   */
  public JLabel getDocumentLabel(){
    return lblPratica;
  }

}
