/*
 * Shows one tabbed grid per record in the given list so the user can correct the validity dates of
 * that record's history, then saves all edits together. The constructor builds the toolbar and tab
 * pane, then initGrids gives each non-null record a grid that queries every row sharing its hcod,
 * ordered by dataIni. Editing a start date moves the previous row's dataFin to match, and deleting
 * a row joins its neighbours so the periods stay contiguous. Saving first checks that start dates
 * are present and strictly increasing in each grid. It then sends the altered rows of all grids in
 * one updateCollection call and reloads the grids; closing with unsaved changes asks whether to
 * save.
 */
package it.saga.library.common;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.look.CmnImages;
import it.saga.library.common.look.FontRepository;
import it.saga.library.commonDataTypes.CdtDACCessatiBool;
import it.saga.library.commonDataTypes.CdtDACHistoricBaseClass;
import it.saga.library.commonDataTypes.exceptions.CdtEXCPersistenceException;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.controls.grid.CtlGrid;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlGridColumnProperty;
import it.saga.library.controls.grid.CtlGridColumnPropertyFactory;
import it.saga.library.controls.grid.CtlGridFieldBinding;
import it.saga.library.controls.grid.CtlGridSortDescriptor;
import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.controls.grid.CtlWCNGridScroller;
import it.saga.library.controls.grid.datasource.CtlGridQueryDataSource;
import it.saga.library.controls.grid.event.CtlGridCellValueEvent;
import it.saga.library.controls.grid.event.CtlGridCellValueVetoableEvent;
import it.saga.library.controls.grid.event.CtlGridRowValueEvent;
import it.saga.library.controls.grid.event.CtlGridRowValueVetoableEvent;
import it.saga.library.controls.grid.listener.CtlGridCellValueListener;
import it.saga.library.controls.grid.listener.CtlGridRowValueListener;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.messages.Msg;
import it.saga.library.messages.MsgACTAction;
import it.saga.library.messages.MsgACTModifiedData;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;
import it.saga.library.search.SchSearchInfo;
import it.saga.library.search.SchSearchInterface;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public class CmnFRMChangeHistoryDates extends BsfFRMBaseInternalFrame implements CtlGridCellValueListener, CtlGridRowValueListener
{
	/**
	 * Shared by all instances and keyed on the class name; it supplies the captions of the
	 * buttons, the checkbox and the date columns.
	 */
	private static LocLocalizator locale = new LocLocalizator("CmnFRMChangeHistoryDates",LocLocalizator.getUserLocale());
	
	private JTabbedPane tabMain = new JTabbedPane();
	private JToolBar toolbar = null;

	/**
	 * Holds one scroller per entry of dacsToCorrect at the same index; a slot stays null where the
	 * entry was null, and the loops in saveAction, altered, validateUI and the delete checkbox
	 * skip those slots.
	 */
	protected CtlWCNGridScroller[] grids;

	private CtlWCNCheckBox chkDelete = null;
	/**
	 * Only the class and hcod of each entry are used, to build that entry's grid query.
	 */
	private List dacsToCorrect;

	/**
	 * Set to true only at the end of a save that passed validation and threw nothing;
	 * getNewCurrentValues returns null while it is false.
	 */
	protected boolean saveok = false;
	public CmnFRMChangeHistoryDates(CdtDACHistoricBaseClass[] dacsToCorrect, boolean deleteEnabled)
	{
		this(Arrays.asList(dacsToCorrect), deleteEnabled);
	}
	/**
	 * Order matters here: jbInit builds the toolbar and so creates chkDelete before its visibility
	 * is set, and initGrids reads the checkbox state when it wires each grid. Exceptions are only
	 * printed, so a failure leaves the frame partly built.
	 */
	public CmnFRMChangeHistoryDates(List dacsToCorrect, boolean deleteEnabled)
	{
		try
		{
			jbInit();
			chkDelete.setVisible(deleteEnabled);		
			this.dacsToCorrect = dacsToCorrect;
			initGrids(true);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * With true it allocates the scroller array, builds columns, sorting and listeners, and adds
	 * one tab per record. With false, as after a save, it only binds each existing grid to a fresh
	 * query and keeps its columns, listeners and tabs.
	 */
	protected void initGrids(boolean rebuildDescriptors) throws SagaException, IllegalAccessException, InstantiationException
	{
		if (rebuildDescriptors)
			this.grids = new CtlWCNGridScroller[dacsToCorrect.size()];
		for(int i=0; i<dacsToCorrect.size(); i++)
		{
			CdtDACHistoricBaseClass tmp = (CdtDACHistoricBaseClass)dacsToCorrect.get(i);
			if (tmp != null)
			{
				if (rebuildDescriptors)
					grids[i] = new CtlWCNGridScroller();
				// A new instance of the record's class serves as the query template so the
				// caller's object is left as it is; the class needs an accessible no-argument
				// constructor, or the reflection exceptions propagate to the caller.
				CdtDACHistoricBaseClass tmpCopy = (CdtDACHistoricBaseClass)tmp.getClass().newInstance();
				SchSearchInfo sinfo;
				// A record with its own search setup gives a cloned copy, so the column and sort
				// changes in initSingleGrid stay off the original; any other record gets a default
				// search for the current user session.
				if (tmp instanceof SchSearchInterface)
					sinfo = CmnUtils.cloneObj(((SchSearchInterface)tmpCopy).getSearchInfo());
				else
					sinfo = new SchSearchInfo(AutCFGClientSession.getUserSession(), tmpCopy);
				// Only the hcod is carried over, because it is the key that initSingleGrid filters
				// the rows on.
				tmpCopy.setHcod(tmp.getHcod());
				initSingleGrid(grids[i].getGrid(), tmpCopy, sinfo, rebuildDescriptors);
				if (rebuildDescriptors)
					tabMain.addTab(sinfo.getSearchTitle(),grids[i]);	
			}
		}
	}
	
	private void jbInit() throws Exception
	{
		this.tabMain.setPreferredSize(new Dimension(800,300));		
		this.tabMain.setFont(FontRepository.Bold);
		this.setResizable(true);
		this.getContentPane().add(getToolbar(), BorderLayout.NORTH);
		this.getContentPane().add(this.tabMain, BorderLayout.CENTER);
		this.pack();
	}	
	/**
	 * Built once and cached; building it also creates chkDelete, which the constructor relies on.
	 */
	private JToolBar getToolbar()
	{
		if (toolbar != null)
			return toolbar;
		toolbar = new JToolBar();

		//salva
		JButton btnSalva = toolbar.add(
			new AbstractAction("save",CmnImages.Save)
			{
				public void actionPerformed(ActionEvent ev)
				{
					saveAction();
				}
			});
		btnSalva.setText(locale.getResourceByKey("btnSave"));
		btnSalva.setHorizontalTextPosition(SwingConstants.RIGHT);
		btnSalva.setVerticalTextPosition(SwingConstants.CENTER);
		btnSalva.setFont(FontRepository.Plain);
		
		//-- ok
		JButton btnOk = toolbar.add(
			new AbstractAction("ok",CmnImages.Ok)
			{
				public void actionPerformed(ActionEvent ev)
				{
					doDefaultCloseAction();
				}
			});
		btnOk.setText(locale.getResourceByKey("btnOk"));
		btnOk.setHorizontalTextPosition(SwingConstants.RIGHT);
		btnOk.setVerticalTextPosition(SwingConstants.CENTER);
		btnOk.setFont(FontRepository.Plain);
		
		chkDelete = new CtlWCNCheckBox();
		chkDelete.setAction(new AbstractAction(locale.getResourceByKey("chkDelete"))
			{
				public void actionPerformed(ActionEvent ev)
				{
					// Each click flips every grid's delete mode instead of reading the checkbox,
					// so the grids match the box only because initSingleGrid copied its state into
					// each grid when the grid was created.
					for(int i=0; i<grids.length; i++)
						if (grids[i] != null)
							grids[i].setRowDeleteEnabled(!grids[i].isRowDeleteEnabled());
				}
			});
		toolbar.add(chkDelete);
		
		toolbar.setFloatable(false);
		toolbar.setPreferredSize(new Dimension(600,25));
		return toolbar;
	}

	/**
	 * Returns true after a successful save and also when nothing needed saving; returns false on a
	 * validation failure, a cancelled prompt or a shown error.
	 */
	protected boolean saveAction()
	{
		try
		{
			saveok = false;
			if (!validateUI())
				return false;
			ArrayList stuffToSave = new ArrayList();
			boolean[] alteredGrids = new boolean[grids.length];
			for(int i=0; i<grids.length; i++)
				if (grids[i] != null)
				{
					// A null slot counts as altered, so it never raises the warning about
					// unmodified grids.
					alteredGrids[i] = grids[i].getAlteredDACs().size()>0;
					stuffToSave.addAll(grids[i].getAlteredDACs());
				}
				else
					alteredGrids[i] = true;
			if (stuffToSave.size()>0)
			{
				// Asks once for each grid without edits, and cancelling any prompt aborts the
				// save; for example, three tabs with edits only in the first give two prompts.
				for(int i=0; i<alteredGrids.length; i++)
					if (!alteredGrids[i] && !Msg.warningOkCancel(this, CmnFRMChangeHistoryDates.class, "notAllModified"))
						return false;
				try
				{
					// Warnings or errors in the result are shown, but the grids are still reloaded
					// and the save still counts as done.
					MsgDACContainer result = CmnService.updateCollection(stuffToSave);
					if (result.existsNewWarningOrError())
						result.show(this);
					else
						Msg.info(this, CmnFRMChangeHistoryDates.class, "saveOk");
					initGrids(false);
				}
				catch(IllegalAccessException e)
					{throw new SagaException(e);}
				catch(InstantiationException e)
					{throw new SagaException(e);}
			}
			else
				Msg.info(this, CmnFRMChangeHistoryDates.class, "noNeedToSave");
			saveok = true;
			return true;
		}
		catch(CdtEXCPersistenceException e)
			{e.show(this);}
		catch(SagaException e)
			{e.show(this);}
		return false;
	}

	/**
	 * Column and sort setup run only when rebuilding, while the hcod filter and the data source
	 * are applied on every call.
	 */
	private void initSingleGrid(CtlWCNGrid grid, CdtDACHistoricBaseClass dac, SchSearchInfo sinfo, boolean rebuildDescriptors) throws SagaException
	{
		if (rebuildDescriptors)
		{
			//adatta le colonne di visualizzazione e visualizza le colonne di dato solo se richieste
			ArrayList columns = new ArrayList();
			ArrayList newSortList = new ArrayList();
			CtlGridColumnPropertyFactory pf = null;

			// The date columns go first, so dataIni is column 0 and flgCessato column 2, the
			// indexes the sort descriptors below rely on; only dataIni is built with true as its
			// last argument, while the other date columns and the copied columns are passed false
			// or newEditable(false).
			columns.add( new CtlGridColumnDescriptor(locale.getResourceByKey("dataIni"), "dataIni", -80, true) );
			columns.add( new CtlGridColumnDescriptor(locale.getResourceByKey("dataFin"), "dataFin", -80, false) );
			if (dac instanceof CdtDACCessatiBool)
				columns.add( new CtlGridColumnDescriptor(locale.getResourceByKey("flgCessato"), "flgCessato", -50, false) );
			for(int i=0; i<sinfo.getViewColumns().length; i++)
			{
				CtlGridColumnDescriptor oldCol = sinfo.getViewColumns()[i];
				CtlGridColumnDescriptor col = new CtlGridColumnDescriptor(new CtlGridColumnProperty[]
					{
						CtlGridColumnPropertyFactory.newDescription(oldCol.getDescription()),
						CtlGridColumnPropertyFactory.newField(oldCol.getField()),
						CtlGridColumnPropertyFactory.newPreferredWidth(oldCol.getPreferredWidth(null)),
						CtlGridColumnPropertyFactory.newEditable(false)
					});
				columns.add(col);
			}

			CtlGridColumnDescriptor[] cols = new CtlGridColumnDescriptor[columns.size()];
			cols = (CtlGridColumnDescriptor[])columns.toArray(cols);
			sinfo.setViewColumns(cols);

			// Called before createDataColsFromSel reads the record's requested details.
			dac.sel4ToString();
			
			sinfo.setDataColumns(createDataColsFromSel(dac, sinfo));
			
			// dataIni is the first sort key, then flgCessato for records that have it, then any
			// sorting from the search info.
			newSortList.add(new CtlGridSortDescriptor(cols[0], new CtlGridFieldBinding("dataIni","dataIni"), true));
			if (dac instanceof CdtDACCessatiBool)
				newSortList.add(new CtlGridSortDescriptor(cols[2], new CtlGridFieldBinding("flgCessato","flgCessato"), false));
			if (sinfo.getSorting() != null)
				for(int i=0; i<sinfo.getSorting().length; i++)
					newSortList.add(sinfo.getSorting()[i]);
			CtlGridSortDescriptor[] newSort = new CtlGridSortDescriptor[newSortList.size()];
			newSort = (CtlGridSortDescriptor[])newSortList.toArray(newSort);
			sinfo.setSorting(newSort);
			
			grid.setColumns(dac.getClass(), sinfo.getViewColumns());
			grid.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
			grid.setColumnReorderingAllowed(false);
			// User sorting is turned off so that row index minus one stays the previous period,
			// which cellValueChanged and rowDeleting depend on.
			grid.setRowSortingEnabled(false);

			grid.addGridCellValueListener(this);
			grid.addGridRowValueListener(this);
			grid.setRowDeleteEnabled(chkDelete.isSelected());
		}
		sinfo.setAutoHistory(false);
		sinfo.setSystemCriteria(new CmnFieldDescriptor(dac.getClass(), "hcod").equalsTo(dac.getHcod()));
		// The query is limited to rows with the same hcod as the template record.
		sinfo.setAutoSearch(1);

		grid.setDataSource(new CtlGridQueryDataSource(dac, sinfo));
	}

	/**
	 * Permette di scegliere quali colonne includere rispetto a quelle di visualizzazione.
	 * Sceglie quelle di search info e aggiunge le altre esistenti nella clausola,
	 * ma non presenti sia nelle colonne di dato sia nelle colonne di visualizzazione.
	 * Ritorna null se ci sono stati problemi.
	 *
	 */

	private CtlGridColumnDescriptor[] createDataColsFromSel(CdtDACHistoricBaseClass datiStorici, SchSearchInfo sinfo)
	{
		// Builds the result from the existing data columns plus each requested field found in
		// neither list. For example, requested fields a, b and c with a among the view columns and
		// b among the data columns yield the data columns plus one column for c captioned
		// added_by_code.
		try
		{
			Vector reqs = datiStorici.retrieveRequestedDetails();
			ArrayList result = new ArrayList();
			CtlGridColumnDescriptor[] view = sinfo.getViewColumns();
			CtlGridColumnDescriptor[] data = sinfo.getDataColumns();
			if ((data != null) && (data.length>0))
				result.addAll(Arrays.asList(data));
			Iterator it1 = reqs.iterator();
			while(it1.hasNext())
			{
				boolean found = false;
				String tmp = (String)it1.next();
				for(int i=0; i<view.length; i++)
					if (view[i].getField().equals(tmp))
					{
						found = true;
						break;
					}
				// The data columns may be null, which this loop condition allows.
				for(int i=0; data != null && i<data.length; i++)
					if (data[i].getField().equals(tmp))
					{
						found = true;
						break;
					}
				if (!found)
					result.add(new CtlGridColumnDescriptor("added_by_code",tmp,false));
			}
			CtlGridColumnDescriptor[] ret = new CtlGridColumnDescriptor[result.size()];
			ret = (CtlGridColumnDescriptor[])result.toArray(ret);
			return ret;
		}
		catch(SagaException e)
		{
			e.show(this);
		}
		return null;
	}

	/**
	 * True when any grid holds at least one altered row.
	 */
	protected boolean altered()
	{
		ArrayList stuffToSave = new ArrayList();
		for(int i=0; i<grids.length; i++)
			if (grids[i] != null)
			{
				stuffToSave.addAll(grids[i].getAlteredDACs());
			}
		return stuffToSave.size()>0;
	}

	//gestione propagazione delle modifiche nel gruppo
	/* (non-Javadoc)
	 * @see it.saga.library.controls.grid.listener.CtlGridCellValueListener#cellValueChanging(it.saga.library.controls.grid.event.CtlGridCellValueVetoableEvent)
	 */
	public void cellValueChanging(CtlGridCellValueVetoableEvent e)
	{}
	/* (non-Javadoc)
	 * @see it.saga.library.controls.grid.listener.CtlGridCellValueListener#cellValueChanged(it.saga.library.controls.grid.event.CtlGridCellValueEvent)
	 */
	public void cellValueChanged(CtlGridCellValueEvent e)
	{
		// Copies the row's current dataIni into its dataIniPrec and writes the row back to the
		// grid. When there is a previous row, its dataFin takes the new value, so if row 2 starts
		// on 1 March, row 1 now ends on 1 March; row 0 has no predecessor to update.
		try
		{
			CtlGrid grid = (CtlGrid) e.getSource();
			CdtDACHistoricBaseClass tmp = (CdtDACHistoricBaseClass)grid.getRow(e.getRowIndex());
			tmp.setDataIniPrec(tmp.getDataIni());
			grid.updateDAC(e.getRowIndex(), tmp);
			if (e.getRowIndex() > 0)
			{
				tmp = (CdtDACHistoricBaseClass)grid.getRow(e.getRowIndex()-1);
				tmp.setDataFin((Date)e.getNewValue());
				grid.updateDAC(e.getRowIndex()-1, tmp);
			}
		}
		catch (SagaException ex)
		{
			ex.show(this);
		}
	}

	/* (non-Javadoc)
	 * @see it.saga.library.controls.grid.listener.CtlGridRowValueListener#rowAdding(it.saga.library.controls.grid.event.CtlGridRowValueVetoableEvent)
	 */
	public void rowAdding(CtlGridRowValueVetoableEvent e)
	{
	}
	/* (non-Javadoc)
	 * @see it.saga.library.controls.grid.listener.CtlGridRowValueListener#rowAdded(it.saga.library.controls.grid.event.CtlGridRowValueEvent)
	 */
	public void rowAdded(CtlGridRowValueEvent e)
	{
	}
	/* (non-Javadoc)
	 * @see it.saga.library.controls.grid.listener.CtlGridRowValueListener#rowChanging(it.saga.library.controls.grid.event.CtlGridRowValueVetoableEvent)
	 */
	public void rowChanging(CtlGridRowValueVetoableEvent e)
	{
	}
	/* (non-Javadoc)
	 * @see it.saga.library.controls.grid.listener.CtlGridRowValueListener#rowChanged(it.saga.library.controls.grid.event.CtlGridRowValueEvent)
	 */
	public void rowChanged(CtlGridRowValueEvent e)
	{
	}
	/* (non-Javadoc)
	 * @see it.saga.library.controls.grid.listener.CtlGridRowValueListener#rowDeleted(it.saga.library.controls.grid.event.CtlGridRowValueEvent)
	 */
	public void rowDeleted(CtlGridRowValueEvent e)
	{
	}
	/* (non-Javadoc)
	 * @see it.saga.library.controls.grid.listener.CtlGridRowValueListener#rowDeleting(it.saga.library.controls.grid.event.CtlGridRowValueVetoableEvent)
	 */
	public void rowDeleting(CtlGridRowValueVetoableEvent e)
	{
		// Only acts when the event reports a deleted row.
		if (e.isDeletedRow())
		{
			try
			{
				CdtDACHistoricBaseClass tmpPrev = null;
				CdtDACHistoricBaseClass tmpSucc = null;

				CtlGrid grid = (CtlGrid) e.getSource();

				int prev = e.getRowIndex()-1;
				int succ = e.getRowIndex()+1;
				if (prev >= 0)
					tmpPrev = (CdtDACHistoricBaseClass)grid.getRow(prev);
				if (succ > 0)
					tmpSucc = (CdtDACHistoricBaseClass)grid.getRow(succ);

				// The previous row takes over the gap: with rows starting in January, April and
				// July, deleting the April row makes the January row end in July. With no
				// following row, its dataFin becomes null and its period is left open.
				if (tmpPrev != null)
				{
					if (tmpSucc != null)
						tmpPrev.setDataFin(tmpSucc.getDataIni());
					else
						tmpPrev.setDataFin(null);
					grid.updateDAC(prev, tmpPrev);
				}
			}
			catch (SagaException ex)
			{
				ex.show(this);
			}
		}
	}

	/**
	 * No selected tab means no grid was added, so the frame closes at once.
	 */
	protected boolean beforeClose()
	{
		if (tabMain.getSelectedIndex()<0)	//non visibile x mancanza entità
			return true;
		((CtlWCNGridScroller)tabMain.getSelectedComponent()).forceStopCellEditing();
		// Editing is stopped only on the visible tab, so an edit still pending there counts in
		// altered().
		if (altered())
		{
			MsgACTAction result = MsgDACContainer.showModifiedDataMessage(this);
			// CANCEL cancels the close and SAVE_AND_CONTINUE saves first. The close proceeds only if the save succeeds.
			// Any other value closes without saving.
			if (result.getValue() == MsgACTModifiedData.CANCEL)
				return false;
			if (result.getValue() == MsgACTModifiedData.SAVE_AND_CONTINUE)
				return saveAction();
		}
		return true;
	}

	/**
	 * Ritorna gli ultimi dati storici aggiornati.
	 */
	public CdtDACHistoricBaseClass[] getNewCurrentValues()
	{
		// Returns, for each grid, its last row, which under the dataIni ordering is the latest
		// period; the array follows the order of dacsToCorrect.
		if (!saveok)
			return null;
		try
		{
			CdtDACHistoricBaseClass[] res = new CdtDACHistoricBaseClass[grids.length];
			for(int i=0; i<res.length; i++)
				res[i] = (CdtDACHistoricBaseClass)grids[i].getRow(grids[i].getRowCount()-1);
			return res;
		}
		catch(SagaException e)
			{e.show(this);}
		return null;
	}

	/**
	 * Collects errors from all grids and shows them together; within a grid it stops at the first
	 * bad row. Messages number rows from 1, so equal start dates in the first two rows give
	 * wrongHistory for row 2.
	 */
	protected boolean validateUI()
	{
		MsgDACContainer msgs = new MsgDACContainer();
		Date lastDataIni = null;
		try
		{
			for(int i=0; i<grids.length; i++)
			{
				if (grids[i] == null)
					continue;
				List rows = grids[i].getRows();
				// Reset for each grid, since the ordering is checked within a single history only.
				lastDataIni = null;
				for (int riga = 0; riga < rows.size(); riga++)
				{
					CdtDACHistoricBaseClass tmp = (CdtDACHistoricBaseClass)rows.get(riga);
					if (tmp.getDataIni() == null)
					{
						// Rows implementing SchSearchInterface supply the title used in the message;
						// other rows use the tab title.
						msgs.addNoThrow(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, CmnFRMChangeHistoryDates.class, "nullData", new LocParameter[] {new LocParameter("RIGA",riga+1),new LocParameter("TABELLA",(tmp instanceof SchSearchInterface) ? ((SchSearchInterface)tmp).getSearchInfo().getSearchTitle() : tabMain.getTitleAt(tabMain.indexOfComponent(grids[i])))}));
						break;
					}
					if (lastDataIni == null)
						lastDataIni = tmp.getDataIni();
					else
					{
						// The check is strict: a start date equal to the previous one is rejected,
						// as is an earlier one.
						if (!tmp.getDataIni().after(lastDataIni))
						{
							msgs.addNoThrow(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, CmnFRMChangeHistoryDates.class, "wrongHistory", new LocParameter[] {new LocParameter("RIGA",riga+1),new LocParameter("TABELLA",(tmp instanceof SchSearchInterface) ? ((SchSearchInterface)tmp).getSearchInfo().getSearchTitle() : tabMain.getTitleAt(tabMain.indexOfComponent(grids[i])))}));
							break;
						}
						else
							lastDataIni = tmp.getDataIni();
					}
				}
			}
		}
		catch(SagaException e)
		{
			e.show(this);
			return false;
		}
		if (msgs.getMessagesCount()>0)
			msgs.show(this);
		return msgs.getMessagesCount() == 0;
	}
}
