/*
 * Shows a header card for a fascicolo data source: a clickable title label, a subject line, and a
 * note line that shows either the classification or the free-text note. putDataSourceToUI fills
 * these labels after the base class takes the DAC, and clearUI blanks them and hides the title
 * until the next fill. Clicking the title builds a read-only DocFascicoloPopupMenu for the current
 * data source, carrying any anagrafica given through setForceAnagrafica. A tab holding a document
 * grid fills that grid when it is selected while the loaded flag is false, and read-only state is
 * passed down to the actions button and the grid.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfPanel;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNTabbedPane;
import it.saga.library.gestioneDocumentale.DocImages;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;
import it.saga.pubblici.pratiche.PraWCNLabel;
import it.saga.pubblici.protocollo.ProDACTitolario;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.InternalFrameAdapter;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class DocWCNFascicoloPanel extends BsfPanel {
    /**
     * Resource texts are looked up under the "DocFRMAttivita" bundle name, shared by every
     * instance.
     */
    private static final LocLocalizator loc = new LocLocalizator("DocFRMAttivita");
    private static final Log log = Log.getLog(DocWCNFascicoloPanel.class);
    /**
     * Checked in tabPane_stateChanged; the document grid is loaded only while this is false.
     */
    private boolean tabFascicoloLoaded = false;
    /**
     * Chooses the note line's content: true shows the titolario classification, false shows the
     * fascicolo's free-text note.
     */
    private boolean showClassifica = true;
    /**
     * Optional anagrafica handed to each popup built on click; when null, setForceAnagrafica is
     * not called on the popup.
     */
    private An1DACAnagrafeUnica forceAnagrafica;

    private BorderLayout borderLayout2 = new BorderLayout();
    private XYLayout xYLayout3 = new XYLayout();
    private JPanel pnlDocs = new JPanel();
    private JPanel pnlButtons = new JPanel();
    private CtlWCNLabel lblDocumenti = new CtlWCNLabel();
    private DocWCNGridDocumenti gridDocsFascicolo = new DocWCNGridDocumenti();
    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel pnlHeader = new JPanel();
    private JLabel lblFascicolo = new JLabel();
    private PraWCNLabel lblOggetto = new PraWCNLabel();
    private DocWCNDocumentActionsButton btnActions = new DocWCNDocumentActionsButton();
    private PraWCNLabel note = new PraWCNLabel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private CtlWCNTabbedPane tabPane = new CtlWCNTabbedPane();
    private JPanel tabFascicolo = new JPanel();
    private BorderLayout borderLayout3 = new BorderLayout();

    /**
     * jbInit must run before init, because init looks up the tab that jbInit adds; any exception
     * is printed and the panel stays partly built.
     */
    public DocWCNFascicoloPanel() {
        try {
            jbInit();
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {

        // Registers DocDACFascicoli as the data source type, matching the cast in
        // putDataSourceToUI.
        setDataSourceType(DocDACFascicoli.class);

        // Hidden, yet still laid out in pnlButtons and kept in step by setReadOnly.
        btnActions.setVisible(false);

        //gestione Visualizzazione Documenti legati al Fascicolo
        gridDocsFascicolo.initGrid("cols_fascicoli");

        // Set Icons
        tabPane.setIconAt(tabPane.indexOfComponent(tabFascicolo), DocImages.FolderDocument);

    }

    /**
     * Header goes NORTH with the title at grid cell (0,0), the subject spanning three columns in
     * row 1, the note from column 1 in row 2, and the button panel at (2,0) anchored east; the
     * docs panel fills CENTER. The texts set here show until putDataSourceToUI replaces them.
     */
    private void jbInit() throws Exception {
        setLayout(borderLayout1);
        this.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
        this.setBackground(Color.WHITE);
        pnlHeader.setOpaque(false);
        pnlButtons.setOpaque(false);
        lblOggetto.setOpaque(false);
        note.setOpaque(false);
        pnlDocs.setOpaque(false);
        pnlDocs.setLayout(borderLayout2);
        pnlButtons.setLayout(xYLayout3);
        lblDocumenti.setText(loc.getResourceByKey("lblDocumenti"));
        lblDocumenti.setFont(new Font("Tahoma", Font.BOLD, 11));
        lblDocumenti.setForeground(Color.darkGray);
        pnlHeader.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
        lblFascicolo.setText("Fascicolo N.11/2006");
        lblFascicolo.setForeground(Color.darkGray);
        lblFascicolo.setIcon(DocImages.Folder24);
        lblFascicolo.setFont(new java.awt.Font("Tahoma", Font.BOLD, 11));
        // Both double-click and right-click on the title are routed to lblPratica_mouseClicked.
        lblFascicolo.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                lblPratica_mouseClicked(e);
            }
        });
        lblOggetto.setText("OGGETTO DEL FASCICOLO");
        lblOggetto.setForeground(Color.darkGray);
        btnActions.setText("Azioni...");
        note.setForeground(Color.darkGray);
        note.setText("Note");
        tabFascicolo.setLayout(borderLayout3);
        tabFascicolo.add(gridDocsFascicolo, BorderLayout.CENTER);
        pnlHeader.setLayout(gridBagLayout1);
        pnlHeader.add(note, new GridBagConstraints(1, 2, 2, 2, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 2));
        pnlHeader.add(lblFascicolo, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 0), 4, 2));
        pnlHeader.add(lblOggetto, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 220, 4));
        // Absolute placement in the XYLayout: a 68x20 pixel box at the top-left corner of
        // pnlButtons.
        pnlButtons.add(btnActions, new XYConstraints(0, 0, 68, 20));
        pnlHeader.add(pnlButtons, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 0, 0, 4), 5, 0));
        tabPane.addTab("Fascicolo", tabFascicolo);
        add(pnlDocs, java.awt.BorderLayout.CENTER);
        add(pnlHeader, java.awt.BorderLayout.NORTH);
    }

    public void putDataSourceToUI(CdtDACPkBaseClass dac) {
        super.putDataSourceToUI(dac);

        // A dac that is not a DocDACFascicoli throws ClassCastException here, after the base class
        // has already taken it.
        DocDACFascicoli fascicolo = (DocDACFascicoli) dac;

        // Re-shows the title that clearUI hides.
        if (!lblFascicolo.isVisible())
            lblFascicolo.setVisible(true);

        lblFascicolo.setText(fascicolo.getDesElemento());
        lblFascicolo.setToolTipText(fascicolo.getDesElemento());
        String sintesi = fascicolo.getSintesiElemento();
        lblOggetto.setText(sintesi);
        lblOggetto.setToolTipText(sintesi);

        // may have been hidden by a previous data source
        note.setVisible(true);
        // Example: with showClassifica true and an initialized titolario, the note reads
        // "Classifica: " plus its toString; if the titolario is null or uninitialized the note is
        // hidden, even when the fascicolo has free-text notes.
        if (showClassifica) {
            ProDACTitolario classifica = fascicolo.getTitolario();
            if (CdtUtils.isInitializedAndNotNull(classifica)) {
                note.setText("Classifica: " + classifica.toString());
                note.setToolTipText(classifica.toString());
            } else {
                note.setVisible(false);
            }
        } else {
            // Only null hides the note, so an empty note still shows "Note: " with nothing after
            // it.
            if (fascicolo.getNote() != null) {
                note.setText("Note: " + fascicolo.getNote());
                note.setToolTipText(fascicolo.getNote());
            } else {
                note.setVisible(false);
            }
        }

    }

    /**
     * Forwards the flag to the child controls besides the base class's own handling.
     */
    public void setReadOnly(boolean isReadOnly) {
        super.setReadOnly(isReadOnly);
        this.btnActions.setReadOnly(isReadOnly);
        this.gridDocsFascicolo.setReadOnly(isReadOnly);
    }

    /**
     * A new popup is built on every click from the current data source, always read-only with a
     * "doc" application context, and with content hidden when the parent form is a
     * DocFRMDocumentiRicerca. A left double-click opens the fascicolo, a single right-click opens
     * the menu; any other click, including the first click of a double-click, builds the popup and
     * does nothing.
     */
    private void lblPratica_mouseClicked(MouseEvent e) {
        BsfFRMBaseInternalFrame parent = getParentForm();

        DocDACFascicoli fascicolo = (DocDACFascicoli) this.getDataSource();
        DocFascicoloPopupMenu popupMenu = new DocFascicoloPopupMenu(fascicolo);
        popupMenu.setReadOnly(true);
        popupMenu.setApplicationContext(new DocApplicationContext("doc"));

        if (forceAnagrafica != null) {
            popupMenu.setForceAnagrafica(forceAnagrafica);
        }
        if (parent instanceof DocFRMDocumentiRicerca) {
            popupMenu.setShowContent(false);
        }

        if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
            InternalFrameAdapter frameListener = null;
            // No listener is attached to the opened frame.
            popupMenu.showFascicolo(parent, Boolean.FALSE, frameListener);
        }

        if (e.getClickCount() == 1 && e.getButton() == MouseEvent.BUTTON3) {
            popupMenu.openPopupMenuAndExecute(parent);
        }
    }

    /**
     * Acts only when tabFascicolo is the selected tab; the data source is read as a
     * DocDACDocumenti and the documents of its fascicolo are loaded into the grid.
     */
    private void tabPane_stateChanged(ChangeEvent e) {

        if (tabPane.getSelectedComponent() == tabFascicolo) {
            if (!tabFascicoloLoaded) {
                DocDACDocumenti documento = (DocDACDocumenti) this.getDataSource();
                try {
                    this.setWaitCursor(true);
                    gridDocsFascicolo.loadDocumentiFascicolo(documento.getFascicolo());
                } catch (SagaException ex) {
                    // A SagaException is shown against the parent form, and the finally block
                    // clears the wait cursor on every path.
                    ex.show(this.getParentForm());
                } finally {
                    this.setWaitCursor(false);
                }
            }
        }

    }

    /**
     * Leaves the note's visibility as it was; putDataSourceToUI sets it again on the next fill.
     */
    protected void clearUI() {
        super.clearUI();
        lblFascicolo.setVisible(false);
        lblFascicolo.setText("");
        lblFascicolo.setToolTipText(null);
        lblOggetto.setText("");
        lblOggetto.setToolTipText(null);
        note.setText("");
    }

    /**
     * Returns this for chaining; only popups built after the call receive the anagrafica.
     */
    public DocWCNFascicoloPanel setForceAnagrafica(An1DACAnagrafeUnica anagrafica) {
        forceAnagrafica = anagrafica;
        return this;
    }


}
