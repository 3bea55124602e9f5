/*
 * Shows a resizable internal frame where the user checks linked attachment details in a
 * DocWCNCollegatiChooser panel, fed either with a list of details or with a DocCollegatiInterface,
 * the other source being null. Construction runs jbInit, which builds the panel and toolbar, then
 * init. Callers adjust the selection rules through the setters, and the OK handler checks them
 * before setting the selection flag and closing the frame. After closing, getSelectedAttachments
 * returns the panel's checked rows only if that flag is set, otherwise null.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.CmnUtils;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNToolBarEmpty;
import it.saga.library.controls.grid.CtlGridImages;
import it.saga.library.documentiCollegati.DocCollegatiInterface;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.localization.LocLocalizator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToolBar;

public class DocFRMCollegatiChooser extends BsfFRMBaseInternalFrame {
    private static final LocLocalizator loc = new LocLocalizator("DocFRMCollegatiChooser");
    /**
     * Rows to choose from when the frame is built from a list; null when it is built from baseDAC;
     * replaced by setDetails.
     */
    private List<DocDACCollegatiDetails> detailsList;
    private DocCollegatiInterface baseDAC;

    /**
     * Defaults: several rows may be checked, confirming with nothing checked is refused, and
     * maxLimit -1 means no cap because the limit check needs maxLimit > 0.
     */
    private boolean multipleSelection = true;
    private boolean allowEmptySelection = false;
    private int maxLimit = -1;

    private JPanel pnlMain = new JPanel();
    private JPanel pnlHeader = new JPanel();
    private CtlWCNLabel lblHeader = new CtlWCNLabel();
    private CtlWCNToolBarEmpty toolbar = new CtlWCNToolBarEmpty();
    private BorderLayout borderLayout1 = new BorderLayout();
    private CtlWCNButton btnOk = new CtlWCNButton(BsfActions.CONFIRM, 2);
    private CtlWCNButton btnCancel = new CtlWCNButton(BsfActions.CANCEL, 2);
    private CtlWCNButton btnSelectAll = new CtlWCNButton(CtlGridImages.tableSelectionAll).applyToolbarIconAndTextStyle();
    private CtlWCNButton btnSelectNone = new CtlWCNButton(CtlGridImages.tableSelectionNone).applyToolbarIconAndTextStyle();
    private CtlWCNButton btnSelectRows = new CtlWCNButton(CtlGridImages.tableSelectionInvert).applyToolbarIconAndTextStyle();
    /**
     * The separator placed before the selection buttons, kept so setMultipleSelection can hide or
     * show it together with them.
     */
    private JSeparator separator;
    
    private DocWCNCollegatiChooser panelChooser;

    /**
     * Costruttore privato per gestire la selezione a partire da una lista di oggetti DocDACCollegatiDetails
     * oppure dalla consultazione dei dettagli attachments collegati ad un documento.
     *
     * @param detailsiList
     * @param baseDAC
     */
    private DocFRMCollegatiChooser(List<DocDACCollegatiDetails> detailsiList, DocCollegatiInterface baseDAC) {
        // Exceptions thrown by jbInit or init are only printed and not rethrown, so the
        // constructor always returns.
        this.detailsList = detailsiList;
        this.baseDAC = baseDAC;
        try {
            jbInit();
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Costruttore che gestisce la selezione a partire da una lista di oggetti DocDACCollegatiDetails.
     *
     * @param detailsList
     */
    public DocFRMCollegatiChooser(List<DocDACCollegatiDetails> detailsList) {
        this(detailsList, null);
    }
    
    /**
     * Costruttore che gestisce la selezione partendo dalla visualizzazione dei dettagli attachments
     * collegati ad un documento.
     *
     * @param baseDAC
     */
    public DocFRMCollegatiChooser(DocCollegatiInterface baseDAC) {
        this(null, baseDAC);
    }

    private void jbInit() throws Exception {
        this.setSize(new Dimension(636, 215));
        this.setMinimumSize(new Dimension(382, 112));
        this.setResizable(true);
        this.setTitle(loc.getResourceByKey("formTitle"));

        pnlMain.setLayout(borderLayout1);

        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnOk_actionPerformed(e);
            }
        });

        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnCancel_actionPerformed(e);
            }
        });

        btnSelectAll.setToolTipText(loc.getResourceByKey("btnSelectAllToolTip"));
        btnSelectAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnSelectAll_actionPerformed(e);
            }
        });


        btnSelectNone.setToolTipText(loc.getResourceByKey("btnSelectNoneToolTip"));
        btnSelectNone.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnSelectNone_actionPerformed(e);
            }
        });


        btnSelectRows.setToolTipText(loc.getResourceByKey("btnSelectRowsToolTip"));
        btnSelectRows.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnSelectRows_actionPerformed(e);
            }
        });

        // The header stays hidden until setHeaderComponent supplies a component.
        pnlHeader.setVisible(false);
        pnlHeader.add(lblHeader, null);
        pnlMain.add(pnlHeader, BorderLayout.NORTH);
        
        // Creo la lista passandogli la lista di detail
        panelChooser = new DocWCNCollegatiChooser(detailsList, baseDAC);
        pnlMain.add(panelChooser, BorderLayout.CENTER);
        
        toolbar.add(btnOk, null);
        toolbar.add(btnCancel, null);
        toolbar.addSeparator();

        // Inserisco i bottoni di selezione
        separator = (JSeparator) toolbar.getComponentAtIndex(toolbar.getComponentCount() - 1);
        toolbar.add(btnSelectAll, null);
        toolbar.add(btnSelectNone, null);
        toolbar.add(btnSelectRows, null);

        getContentPane().add(toolbar, BorderLayout.NORTH);
        getContentPane().add(pnlMain, BorderLayout.CENTER);

    }

    private void init() {
        setDefaultButton(btnOk);
    }

    private void btnOk_actionPerformed(ActionEvent e) {
        // Rules are checked in order: an empty selection unless allowed, more than one row in
        // single mode, then the cap, which applies only in multiple mode. Example: maxLimit 5 with
        // 8 rows checked asks for confirmation; on yes the panel unchecks the rows over 5 and the
        // frame closes, on no the frame stays open unchanged.
        int selected = getSelectedAttachmentsCount();
        if (selected == 0 && !allowEmptySelection) {
            BsfMsg.error(this, loc.getResourceByKey("msgNoRowsSelected"));
            return;
        }
        if (!multipleSelection && selected > 1) {
            BsfMsg.error(this, loc.getResourceByKey("msgMultipleSelectionNotAllowed"));
            return;
        }
        if (multipleSelection &&
            maxLimit > 0 && selected > maxLimit) {
            boolean ok = BsfMsg.conferma(this,
                                         "Hai selezionato " +
                                         selected + " documenti, ma questa funzione ne supporta al massimo " + maxLimit + "." +
                                         "\n\nDesideri procedere processando i primi " +
                                         maxLimit + " tra quelli selezionati?");
            if (!ok) return;
            panelChooser.deselectRowsOver(maxLimit);
        }
        // The flag is set before closing so getSelectedAttachments returns the panel's list
        // instead of null.
        setSelectionOk(true);
        doDefaultCloseAction();
    }
    
    /**
     * Counts by fetching the panel's current list of checked attachments.
     */
    private int getSelectedAttachmentsCount() {
    	return panelChooser.getSelectedAttachments().size();
    }

    private void btnCancel_actionPerformed(ActionEvent e) {
        // Closes without setting the selection flag.
        doDefaultCloseAction();
    }

    public List<DocDACCollegatiDetails> getSelectedAttachments() {
        // Null signals that the OK path did not complete, so callers must test for it before using
        // the list.
        if (!isSelectionOk()) 
        	return null;
        return panelChooser.getSelectedAttachments();
    }

    private void btnSelectAll_actionPerformed(ActionEvent e) {
        selectAllRows(true);
    }

    private void btnSelectNone_actionPerformed(ActionEvent e) {
        selectAllRows(false);
    }

    private void btnSelectRows_actionPerformed(ActionEvent e) {
        panelChooser.toggleCheckOnSelectedRows();
    }

    /**
     * True checks every row in the panel, false clears every check.
     */
    public void selectAllRows(boolean selectAllRows) {
    	panelChooser.selectAllRows(selectAllRows);
    }

    public void setSelectedAttachment(DocDACCollegatiDetails selectedAttachment) {
        // Wraps the single detail in a list with CmnUtils.asList and reuses the list version.
        setSelectedAttachments(CmnUtils.asList(selectedAttachment));
    }

    public void setSelectedAttachments(List<DocDACCollegatiDetails> selectedAttachments) {
    	panelChooser.setSelectedAttachments(selectedAttachments);
    }

    /**
     * Hides or shows the three selection buttons and their separator and forwards the mode to the
     * panel; the title is changed only when turning multiple selection off.
     */
    public void setMultipleSelection(boolean multipleSelection) {
        this.multipleSelection = multipleSelection;
        btnSelectAll.setVisible(multipleSelection);
        btnSelectNone.setVisible(multipleSelection);
        btnSelectRows.setVisible(multipleSelection);
        separator.setVisible(multipleSelection);
        panelChooser.setMultipleSelection(multipleSelection);
        
        if (!multipleSelection) setTitle(loc.getResourceByKey("titleSingle"));
    }

    public boolean isMultipleSelection() {
        return multipleSelection;
    }
    
	public void setHeaderMessage(String headerMessage) {
		// The message goes to the panel, not to lblHeader in this frame's header.
		panelChooser.setHeaderMessage(headerMessage);
	}

    /**
     * Imposta il numero massimo di selezioni consentite alla conferma;
     * le righe oltre il limite vengono deselezionate. (default -1 - nessun limite).
     *
     * @param maxLimit
     */
    public void setMaxLimit(int maxLimit) {
        this.maxLimit = maxLimit;
    }

    public int getMaxLimit() {
        return maxLimit;
    }

    /**
     * Imposta il flag che consente di confermare con selezione vuota.
     *
     * @param allowEmptySelection the allowEmptySelection to set
     */
    public void setAllowEmptySelection(boolean allowEmptySelection) {
        // When true, OK with zero rows checked closes the frame and sets the selection flag,
        // giving callers an empty result.
        this.allowEmptySelection = allowEmptySelection;
    }

    /**
     * @return the allowEmptySelection
     */
    public boolean isAllowEmptySelection() {
        return allowEmptySelection;
    }

    public void setHeaderComponent(Component panel) {
    	// A null component is ignored; each other call adds one more component to pnlHeader beside
    	// lblHeader and makes the header visible.
    	if (panel == null) return;
    	pnlHeader.add(panel);
    	pnlHeader.setVisible(true);
    }

    public void setDetails(List<DocDACCollegatiDetails> details) {
    	// Both the field and the panel are updated, so the frame and the list it shows stay in
    	// step.
    	this.detailsList = details;
    	panelChooser.setDetails(details);
    }
    
    /**
     * Exposes the toolbar so callers can add their own buttons next to OK, Cancel and the
     * selection buttons.
     */
    public JToolBar getToolbar() {
    	return toolbar;
    }
}
