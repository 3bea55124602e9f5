/*
 * Shows requested changes to document elements in pnlGrid, filtered by a status the user picks in
 * a combo, and optionally by a type and an element given by the caller. The constructor stores the
 * three filters; jbInit builds a toolbar with refresh and open buttons and the status combo; init
 * fills the combo, passes the filters to the grid and loads it. refresh sends the combo's status
 * to the grid, reloads it under a wait cursor and shows the row count in the status bar. The
 * public setters forward a new filter to the grid at once but do not reload it, so callers must
 * call refresh afterward.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.look.CmnImages;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxObject;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNToolBarEmpty;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.logging.Log;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class DocFRMModificheRichieste extends BsfFRMBaseInternalFrame
{
	//componenti
	private static final Log log = Log.getLog(DocFRMModificheRichieste.class);
	private static final LocLocalizator loc = new LocLocalizator("DocFRMModificheRichieste");

	/**
	 * Initial status filter; applyStato copies it into both the combo and the grid.
	 */
	private Integer stato;
	private Integer tipo;
	private DocDACElementi elementoDocumentale;
	private boolean showToolBar = true;
	private JPanel pnlFilters =	new JPanel();
	private CtlWCNLabel lblFiltri = new CtlWCNLabel();
	private CtlWCNButton btnRefresh = new CtlWCNButton(BsfActions.REFRESH, 2);
	private CtlWCNButton btnOpen = new CtlWCNButton(BsfActions.VIEW, 2);
	private CtlWCNToolBarEmpty toolbar = new CtlWCNToolBarEmpty();
	private DocWCNModificheRichieste pnlGrid = new DocWCNModificheRichieste();
	private CtlWCNComboBox cmbStatus = new CtlWCNComboBox();
	private XYLayout xYLayout1 = new XYLayout();
	
	public DocFRMModificheRichieste()
	{
		this(null, null, null);
	}
	
	/**
	 * The arguments are stored as given, nulls included, and passed to the grid by the apply
	 * methods.
	 */
	public DocFRMModificheRichieste(Integer stato, Integer tipo, DocDACElementi elementoDocumentale)
	{
		super();
		this.stato = stato;
		this.tipo = tipo;
		this.elementoDocumentale = elementoDocumentale;
		try 
		{
			jbInit();
			init();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	private void jbInit() throws Exception 
	{
		this.setSize(new Dimension(712, 229));
		this.setTitle(loc.getResourceByKey("formTitle"));
		this.setForeground(Color.darkGray);
		this.addStatusbarToContentPane();
		this.setResizable(true);
		this.setMaximizable(true);
		this.setIconifiable(true);
		pnlFilters.setLayout(xYLayout1);
		cmbStatus.addValueChangedListener(new ValueChangedListener() 
		{
			public void valueChanged(ValueChangedEvent e) 
			{
				cmbStatus_valueChanged(e);
			}
		});
		btnRefresh.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				btnRefresh_actionPerformed(e);
			}
		});
		btnOpen.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				btnOpen_actionPerformed(e);
			}
		});
		toolbar.add(btnRefresh, null);
		toolbar.add(btnOpen, null);
		lblFiltri.setText(loc.getResourceByKey("lblFiltriText"));
		lblFiltri.setHorizontalAlignment(SwingConstants.RIGHT);
		pnlFilters.add(lblFiltri, 	new XYConstraints(0, 4, 44, 20));
		pnlFilters.add(cmbStatus, 	new XYConstraints(48, 0, 108, 24));
		toolbar.add(pnlFilters);
		this.getContentPane().add(pnlGrid, BorderLayout.CENTER);
		this.getContentPane().add(toolbar, BorderLayout.NORTH);
		
	}
	
	private void init()
	{
		// Each item's value is one of the DocDACElementiModifiche STATO_ constants, so
		// cmbStatus.getValue returns that Integer; the cast in refresh depends on this.
		cmbStatus.setItems(new CtlComboBoxElement[]
		{
			new CtlComboBoxObject(DocDACElementiModifiche.STATO_RICHIESTA, 	loc.getResourceByKey("cmbStatoRichieste"), 		CmnImages.Pencil2),
			new CtlComboBoxObject(DocDACElementiModifiche.STATO_ESECUTIVA, 	loc.getResourceByKey("cmbStatoConfermate"), 	CmnImages.Check),
			new CtlComboBoxObject(DocDACElementiModifiche.STATO_RESPINTA, 	loc.getResourceByKey("cmbStatoRespinte"), 		CmnImages.DelRound)
		}, 
		false);
		// The apply calls must run before refresh. refresh then sets the grid status again from
		// the combo, so the list is filtered by the combo's value.
		applyStato();
		applyTipo();
		applyElementoDocumentale();
		refresh();
	}
	
	public void refresh()
	{
		pnlGrid.setStato((Integer) cmbStatus.getValue());
		try
		{
			// The finally block restores the cursor even if the grid reload throws; in that case
			// the exception propagates and the status message is not updated.
			setWaitCursor(true);
			pnlGrid.refresh();
		}
		finally
		{
			setWaitCursor(false);
		}
		setStatusMessage(loc.getResourceByKey("statusMsg", new LocParameter("rowCount", pnlGrid.getRichiesteCount())));
	}
	
	private void cmbStatus_valueChanged(ValueChangedEvent e)
	{
		// Only changes made by the user trigger a reload; changes that the event reports as not
		// made by the user, such as those from applyStato, are ignored here.
		if(e.isUserChange())
		{
			refresh();
		}
	}
	
	private void btnRefresh_actionPerformed(ActionEvent e) 
	{
		refresh();
	}
	
	private void btnOpen_actionPerformed(ActionEvent e) 
	{
		pnlGrid.openRichiesta();
	}
	
	/**
	 * Updates the combo and the grid filter without reloading; call refresh to see the new rows.
	 */
	public void setStato(Integer stato) 
	{
		this.stato = stato;
		applyStato();
	}
	
	public Integer getStato() 
	{
		return stato;
	}
	
	public void setTipo(Integer tipo) 
	{
		this.tipo = tipo;
		applyTipo();
	}
	
	public Integer getTipo() 
	{
		return tipo;
	}
	
	public void setElementoDocumentale(DocDACElementi elementoDocumentale) 
	{
		this.elementoDocumentale = elementoDocumentale;
		applyElementoDocumentale();
	}
	
	public DocDACElementi getElementoDocumentale() 
	{
		return elementoDocumentale;
	}
	
	private void applyStato()
	{
		cmbStatus.setValue(stato);
		pnlGrid.setStato(stato);
	}
	
	private void applyTipo()
	{
		pnlGrid.setTipo(tipo);
	}
	
	private void applyElementoDocumentale()
	{
		pnlGrid.setElementoDocumentale(elementoDocumentale);
	}
	
	/**
	 * Hiding the toolbar also hides the status combo and the refresh and open buttons, leaving
	 * only the grid.
	 */
	public void setShowToolBar(boolean showToolBar) 
	{
		this.showToolBar = showToolBar;
		toolbar.setVisible(showToolBar);
	}
	
	/**
	 * Delegates to the grid, which sets its own column layout; the form's filters are unaffected.
	 */
	public void configureColumnHistoryMode()
	{
		pnlGrid.configureColumnHistoryMode();
	}
	
	public void configureColumnSearchReqMode()
	{
		pnlGrid.configureColumnSearchReqMode();
	}
}
