/*
 * Shows a list of selectable elements in a grid with checkboxes and lets the user confirm a
 * selection through a toolbar. The embedded DocWCNGridChooser holds the rows and the check state,
 * and this form only adds buttons and selection rules around it. Pressing OK checks the
 * checked-row count against the empty-selection, single-selection and maximum-count settings, and
 * it may trim the selection before it marks the result as confirmed and closes. Callers set those
 * options before showing the form, then read getSelectedElements after it closes.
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
import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.controls.grid.config.CtlGridDefaultColumnConfiguratorParams;
import it.saga.library.localization.LocLocalizator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToolBar;

/**
 * 
 * @param <T> The type of the list details to be displayed
 */
public class DocFRMGridChooser<T extends DocSelectableElement> extends BsfFRMBaseInternalFrame {
	/**
	 * Shares the resource bundle named after the linked-documents chooser, so titles, tooltips and
	 * messages come from that bundle.
	 */
	private static final LocLocalizator loc = new LocLocalizator("DocFRMCollegatiChooser");
	
	private List<T> detailsList;
	
	/**
	 * Selection rules checked only when OK is pressed, in the order empty, single, then maximum
	 * count.
	 */
	private boolean multipleSelection = true;
	private boolean allowEmptySelection = false;
	/**
	 * A maxLimit of -1, or any value not above zero, means no upper limit, because the OK check
	 * requires maxLimit > 0.
	 */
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
	 * Captured from the toolbar so that setMultipleSelection can hide it together with the three
	 * selection buttons.
	 */
	private JSeparator separator;

	private DocWCNGridChooser<T> panelChooser;
	
	public DocFRMGridChooser(Class<T> rowClass, List<T> rows, CtlGridDefaultColumnConfiguratorParams gridConfig) {
		this(new DocWCNGridChooser<T>(rowClass, rows, gridConfig));
	}
	
	/**
	 * Any exception from building the UI is only printed, so the form can still be returned half
	 * built.
	 */
	DocFRMGridChooser(DocWCNGridChooser<T> panelChooser) {
		this.panelChooser = panelChooser;
		try {
			jbInit();
			init();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		this.setSize(new Dimension(636, 215));
		this.setResizable(true);
		this.setTitle(loc.getResourceByKey("formTitle"));
	    pnlMain.setLayout(borderLayout1);
	    btnOk.addActionListener(new java.awt.event.ActionListener() {
	      public void actionPerformed(ActionEvent e) {
	        btnOk_actionPerformed(e);
	      }
	    });
	    btnCancel.addActionListener(new java.awt.event.ActionListener() {
	      public void actionPerformed(ActionEvent e) {
	        btnCancel_actionPerformed(e);
	      }
	    });
	    
	    btnSelectAll.setToolTipText(loc.getResourceByKey("btnSelectAllToolTip"));
	    btnSelectAll.addActionListener(new java.awt.event.ActionListener() {
	      public void actionPerformed(ActionEvent e) {
	        btnSelectAll_actionPerformed(e);
	      }
	    });
	    btnSelectNone.setToolTipText(loc.getResourceByKey("btnSelectNoneToolTip"));
	    btnSelectNone.addActionListener(new java.awt.event.ActionListener() {
	      public void actionPerformed(ActionEvent e) {
	        btnSelectNone_actionPerformed(e);
	      }
	    });
	    btnSelectRows.setToolTipText(loc.getResourceByKey("btnSelectRowsToolTip"));
	    btnSelectRows.addActionListener(new java.awt.event.ActionListener() {
	      public void actionPerformed(ActionEvent e) {
	        btnSelectRows_actionPerformed(e);
	      }
	    });
	    
	    // The header area stays hidden until setHeaderComponent adds something to it.
	    pnlHeader.setVisible(false);

	    pnlHeader.add(lblHeader, null);
	    pnlMain.add(pnlHeader, BorderLayout.NORTH);

	    pnlMain.add(panelChooser, BorderLayout.CENTER);

	    toolbar.add(btnOk, null);
	    toolbar.add(btnCancel, null);
	    toolbar.addSeparator();
	    // addSeparator adds no named component, so the separator is read back as the last child
	    // just added.
	    separator = (JSeparator) toolbar.getComponentAtIndex(toolbar.getComponentCount() - 1);
	    toolbar.add(btnSelectAll, null);
	    toolbar.add(btnSelectNone, null);
	    toolbar.add(btnSelectRows, null);

	    this.getContentPane().add(toolbar, BorderLayout.NORTH);
	    this.getContentPane().add(pnlMain, BorderLayout.CENTER);
	}

  private void init() {
	  setDefaultButton(btnOk);
	}

	/**
	 * Each failed check shows a message and returns without closing, so the user can correct the
	 * selection.
	 */
	private void btnOk_actionPerformed(ActionEvent e) {
		int selected = getSelectedElementsCount();
		if (selected == 0 && !allowEmptySelection) {
			BsfMsg.error(this, loc.getResourceByKey("msgNoRowsSelected"));
			return;
		}
		
		if (!multipleSelection && selected > 1) {
			BsfMsg.error(this, loc.getResourceByKey("msgMultipleSelectionNotAllowed"));
			return;
		}
		
		// For example, with maxLimit 10 and 15 rows checked, the user is asked whether to continue
		// with the first 10. If they accept, the panel unchecks the rows beyond the 10th, and only
		// then is the selection confirmed.
		if (multipleSelection && maxLimit > 0 && selected > maxLimit) {
			boolean ok = BsfMsg.conferma(this, "Hai selezionato " + selected + " documenti, ma questa funzione ne supporta al massimo " + maxLimit + ".\n\nDesideri procedere processando i primi " + maxLimit + " tra quelli selezionati?");
			if (!ok) {
				return;
			}
			panelChooser.deselectRowsOver(maxLimit);
		}

		// Only this path sets the confirmed flag that getSelectedElements requires; Cancel closes
		// without setting it.
		setSelectionOk(true);
		doDefaultCloseAction();
	}
	
  private int getSelectedElementsCount() {
	return panelChooser.getSelectedElements().size();
}

private void btnCancel_actionPerformed(ActionEvent e) {
    doDefaultCloseAction();
  }

  /**
   * Returns null unless isSelectionOk() is true, so a caller cannot tell Cancel apart from closing
   * the window.
   */
  public List<T> getSelectedElements() {
    if (!isSelectionOk()) {
      return null;
    }
    
    return panelChooser.getSelectedElements();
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
	
	public void selectAllRows(boolean selectAllRows) {
		panelChooser.selectAllRows(selectAllRows);
	}
	
	/**
	 * Wraps the single element in a list and delegates, so it goes through the same path as
	 * setSelectedElements.
	 */
	public void setSelectedElement(T selectedAttachment) {
		setSelectedElements(CmnUtils.asList(selectedAttachment));
	}
	
	public void setSelectedElements(List<T> selectedAttachments) {
		panelChooser.setSelectedAttachments(selectedAttachments);
	}

	/**
	 * Switching to single selection hides the bulk-selection buttons and sets the single-selection
	 * title. Switching back shows the buttons again, but the title is not reset.
	 */
	public void setMultipleSelection(boolean multipleSelection) {
		this.multipleSelection = multipleSelection;
		btnSelectAll.setVisible(multipleSelection);
		btnSelectNone.setVisible(multipleSelection);
		btnSelectRows.setVisible(multipleSelection);
		separator.setVisible(multipleSelection);
		panelChooser.setMultipleSelection(multipleSelection);
		if (!multipleSelection) {
			setTitle(loc.getResourceByKey("titleSingle"));
		}
	}

	public boolean isMultipleSelection() {
		return multipleSelection;
	}
	
	/**
	 * The message goes to the chooser panel, not to lblHeader, which nothing in this form ever
	 * fills.
	 */
	public void setHeaderMessage(String headerMessage) {
		panelChooser.setHeaderMessage(headerMessage);
	}

	/**
	 * Imposta il limite di documenti selezionabili
	 * @param maxLimit 
	 */
	public void setMaxLimit(int maxLimit) {
		this.maxLimit = maxLimit;
	}
	
	public int getMaxLimit() {
		return maxLimit;
	}

	public void setAllowEmptySelection(boolean allowEmptySelection) {
		this.allowEmptySelection = allowEmptySelection;
	}
	
	public boolean isAllowEmptySelection() {
		return allowEmptySelection;
	}

	/**
	 * A null component is ignored. Each call adds another component to the header rather than
	 * replacing the earlier one.
	 */
	public void setHeaderComponent(Component panel) {
		if (panel == null) {
			return;
		}
		pnlHeader.add(panel);
		pnlHeader.setVisible(true);
	}
	
	public void setElements(List<T> details) {
		detailsList = details;
		panelChooser.setElements(details);
	}
	
	public JToolBar getToolbar() {
		return toolbar;
	}
	
	public CtlWCNButton getBtnOk() {
		return btnOk;
	}
	
	public CtlWCNButton getBtnCancel() {
		return btnCancel;
	}
	
	/**
	 * Unwraps twice, from the chooser panel to its grid wrapper and then to the underlying grid
	 * control.
	 */
	public CtlWCNGrid getGrid() {
		return panelChooser.getGrid().getGrid();
	}

	void refreshTotals() {
		panelChooser.refreshTotals();
	}

}
