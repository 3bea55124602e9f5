/*
 * Shows one tab per historic record passed in, each a grid of every stored row sharing that
 * record's hcod, so that start dates (dataIni) can be corrected. Editing a start date moves the
 * previous row's dataFin to the new date, and deleting a row stretches the previous row's dataFin
 * to the next row's start. Saving first checks that start dates strictly increase in every grid
 * and that every shown grid has changes. It then sends all altered rows to the business layer in
 * one call and reloads the grids through initGrids(false), which reuses the columns and search
 * info built on first load. grids, sinfos and dacsToCorrect share indexes, and a null record
 * leaves null slots that every loop skips.
 */
package it.saga.library.common;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.look.CmnImages;
import it.saga.library.common.look.FontRepository;
import it.saga.library.commonDataTypes.CdtDACCessatiBool;
import it.saga.library.commonDataTypes.CdtDACHistoricBaseClass;
import it.saga.library.commonDataTypes.CdtUtils;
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
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public class CmnFRMHistoryCorrection extends BsfFRMBaseInternalFrame implements CtlGridCellValueListener, CtlGridRowValueListener
{
	/**
	 * Static, so every instance shares it; all titles, button texts and column headers below are
	 * looked up in it by key.
	 */
	private static LocLocalizator locale = new LocLocalizator("CmnFRMHistoryCorrection", LocLocalizator.getUserLocale());

	private JTabbedPane tabMain = new JTabbedPane();
	private JToolBar toolbar = null;

	/**
	 * Holds one scroller per entry of dacsToCorrect at the same index, or null where that entry is
	 * null.
	 */
	protected CtlWCNGridScroller [] grids;
	private CtlWCNCheckBox chkDelete = null;
	
	private List <CdtDACHistoricBaseClass> dacsToCorrect;
	/**
	 * Reset to false at the start of each save attempt and set true only when saveAction
	 * completes; getNewCurrentValues returns null until then.
	 */
	protected boolean saveok=false;
	/**
	 * Parallel to grids; each entry keeps the rewritten columns and sorting so a reload with
	 * initGrids(false) does not rebuild them.
	 */
	private SchSearchInfo [] sinfos;

	public CmnFRMHistoryCorrection(CdtDACHistoricBaseClass [] dacsToCorrect, boolean deleteEnabled)
	{
		// Arrays.asList gives a fixed-size list backed by the array, and initGrids reads from it
		// by index.
		this(Arrays.asList(dacsToCorrect), deleteEnabled);
	}

	public CmnFRMHistoryCorrection(List <CdtDACHistoricBaseClass> dacsToCorrect, boolean deleteEnabled)
	{
		 try
		 {
			// Must run before the next line, because chkDelete is only created inside getToolbar,
			// which jbInit calls; initSingleGrid also reads chkDelete. Any exception here is only
			// printed, so the frame can open with no grids.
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
	 * With true, sizes both arrays to the list and builds one tab per non-null record. With false,
	 * reuses the existing arrays and search infos and only replaces each grid's data source, so
	 * the first call must pass true.
	 */
	protected void initGrids(boolean buildDescriptor) throws SagaException, IllegalAccessException, InstantiationException
	{
		if (buildDescriptor)
		{
			sinfos = new SchSearchInfo[dacsToCorrect.size()];
			grids = new CtlWCNGridScroller[dacsToCorrect.size()];
			for(int i=0; i<dacsToCorrect.size(); i++)
			{
				CdtDACHistoricBaseClass tmp = dacsToCorrect.get(i);
				
				if (tmp!=null)
				{
					grids[i] = new CtlWCNGridScroller();

					// the grid works on a fresh instance, the dacs passed in are left untouched
					CdtDACHistoricBaseClass tmpCopy = tmp.getClass().newInstance();
					tmpCopy.setRequestedDetails(tmp.getRequestedDetails());

					// get detail info											
					if (tmp instanceof SchSearchInterface)
					{
						sinfos[i] = CmnUtils.cloneObj(((SchSearchInterface)tmpCopy).getSearchInfo());
					}
					else
					{
						sinfos[i] = new SchSearchInfo(AutCFGClientSession.getUserSession(), tmpCopy);
					}
					// Only the hcod is copied, because the query built in initSingleGrid filters
					// on hcod alone and so loads the record's whole history.
					tmpCopy.setHcod(tmp.getHcod());

					// load current grid and add it to tabMain
					initSingleGrid(grids[i].getGrid(), tmpCopy, sinfos[i], buildDescriptor);
					// Tabs are only added for non-null records, so a tab's position can differ
					// from its index in grids when the list holds nulls.
					tabMain.addTab(sinfos[i].getSearchTitle(),grids[i]);
				}
			}
		}
		else
		{
			for(int i=0; i<grids.length; i++)
			{
				if (grids[i] != null)
				{
					// Only the class and hcod are taken from the original; the requested details
					// are not needed because the columns already exist from the first load.
					CdtDACHistoricBaseClass tmpCopy = dacsToCorrect.get(i).getClass().newInstance();
					tmpCopy.setHcod(dacsToCorrect.get(i).getHcod());
					initSingleGrid(grids[i].getGrid(), tmpCopy, sinfos[i], false);
				}
			}
		}
	}

	private void jbInit()
		throws Exception
	{
		setTitle(locale.get("titolo"));
		tabMain.setPreferredSize(new Dimension(800, 300));
		tabMain.setFont(FontRepository.Bold);
		setResizable(true);
		getContentPane().add(getToolbar(),BorderLayout.NORTH);
		getContentPane().add(tabMain, BorderLayout.CENTER);
		pack();
	}

	/**
	 * Built once and cached, so repeated calls return the same toolbar and checkbox.
	 */
	private JToolBar getToolbar()
	{
		if (toolbar!=null)
			return toolbar;
		
		toolbar = new JToolBar();

		JButton btnSalva = toolbar.add(new AbstractAction("save", CmnImages.Save)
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

		JButton btnOk = toolbar.add(new AbstractAction("ok", CmnImages.Ok)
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
				// Flips each grid's flag rather than copying isSelected(), so the grids match the
				// box only because each one started from chkDelete.isSelected() when it was built.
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
	 * Returns true both after a save and when nothing was changed. It returns false on a
	 * validation error, when only some grids were changed, or on an error shown to the user.
	 */
	protected boolean saveAction()
	{
		try
		{
			saveok=false;
			if (!validateUI())
				return false;
			
			List <CdtDACHistoricBaseClass> stuffToSave = new ArrayList<>();

			boolean [] alteredGrids = new boolean[grids.length];

			for(int i=0; i<grids.length; i++)
			{
				if (grids[i] != null)
				{
					alteredGrids[i] = grids[i].getAlteredDACs().size() > 0;
					stuffToSave.addAll(grids[i].getAlteredDACs());
				}
				else
				{
					// non grid means nothing to save for that moment in dacsToCorrect
					alteredGrids[i] = true;
				}
			}

			if (stuffToSave.size() > 0)
			{
				// if i must save something i need to check if all dacs are modified
				for(int i=0; i<alteredGrids.length; i++)
				{
					if (!alteredGrids[i])
					{
						Msg.error(this, CmnFRMHistoryCorrection.class, "notAllModified");
						return false;
					}
				}

				// call appropriate BLG-method
				saveCorrections(stuffToSave);
			}
			else
			{
				// dacs are equal no need to save them
				Msg.info(this, CmnFRMHistoryCorrection.class, "noNeedToSave");
			}

			saveok = true;
			return true;
		}
		catch (CdtEXCPersistenceException e)
		{
			e.show(this);
			return false;
		}
		catch (SagaException e)
		{
			e.show(this);
			return false;
		}
	}

	/**
	 * RemoteException is turned into a SagaException by CdtUtils, and the reflection exceptions
	 * from the reload are wrapped as well, so saveAction only has to catch SagaException.
	 */
	protected void saveCorrections(List<CdtDACHistoricBaseClass> dacsToSave)
		throws SagaException
	{
		try
		{
			CmnUtils.getBLG().doDataIniCorrection(AutCFGClientSession.getUserSession(), dacsToSave);
			Msg.info(this, CmnFRMHistoryCorrection.class, "saveOk");
			
			//aggiorno le griglie (dopo aver letto le dacs dal db)
			this.initGrids(false);
		}
		catch (RemoteException e)
		{
			CdtUtils.handleRemoteExceptionsAndThrow(e);
		}
		catch (IllegalAccessException e)
		{
			throw new SagaException(e);
		}
		catch (InstantiationException e)
		{
			throw new SagaException(e);
		}
	}

	/**
	 * When rebuildDescriptors is true, replaces sinfo's columns with dataIni (the only editable
	 * one), dataFin, flgCessato for CdtDACCessatiBool records, then every original search column
	 * copied as read-only. The sort becomes dataIni, then flgCessato, then any sorting sinfo
	 * already had. The data source at the end is replaced on every call.
	 */
	private void initSingleGrid(CtlWCNGrid grid, CdtDACHistoricBaseClass dac, SchSearchInfo sinfo, boolean rebuildDescriptors)
	  throws SagaException
	{
		if (rebuildDescriptors)
		{
			List <CtlGridColumnDescriptor> columns = new ArrayList <CtlGridColumnDescriptor>();
			List <CtlGridSortDescriptor> newSortList = new ArrayList <CtlGridSortDescriptor>();

	    // costruisco la lista delle colonne
			// prima colonna editabile
			columns.add(new CtlGridColumnDescriptor(locale.getResourceByKey("dataIni"),"dataIni",-80, true));
			columns.add(new CtlGridColumnDescriptor(locale.getResourceByKey("dataFin"),"dataFin",-80,false));
			if (dac instanceof CdtDACCessatiBool)
			{
				columns.add(new CtlGridColumnDescriptor(locale.getResourceByKey("flgCessato"),"flgCessato",-50,false));
			}

			//normalizzo le colonne di search info
			CtlGridColumnDescriptor oldCol, col;
			for(int i=0; i<sinfo.getViewColumns().length; i++)
			{
				oldCol = sinfo.getViewColumns()[i];

				col = new CtlGridColumnDescriptor(new CtlGridColumnProperty[] {
				CtlGridColumnPropertyFactory.newDescription(oldCol.getDescription()),
				CtlGridColumnPropertyFactory.newField(oldCol.getField()),
				CtlGridColumnPropertyFactory.newPreferredWidth(oldCol.getPreferredWidth(null)),
				CtlGridColumnPropertyFactory.newEditable(false)
				});

				columns.add(col);
			}

			// ri-scrivo le colonne per la tabella
			CtlGridColumnDescriptor [] cols = new CtlGridColumnDescriptor[columns.size()];
			cols = columns.toArray(cols);
			sinfo.setViewColumns(cols);

			dac.sel4ToString();

			// costruisco la mappatura tra dati (dac) e colonne
			sinfo.setDataColumns(CmnFRMViewHistory.createDataColsFromSel(dac, sinfo));

			// riscrivo l'ordinamento per la tabella
			newSortList.add(new CtlGridSortDescriptor(cols[0], new CtlGridFieldBinding("dataIni","dataIni"),true));
			if (dac instanceof CdtDACCessatiBool)
			{
				// cols[2] is the flgCessato column, which is only added under the same instanceof
				// check above.
				newSortList.add(new CtlGridSortDescriptor(cols[2], new CtlGridFieldBinding("flgCessato","flgCessato"),false));
			}

			// ordinamento di default se presente
			if (sinfo.getSorting()!=null)
				for(int i=0; i<sinfo.getSorting().length;i++)
					newSortList.add(sinfo.getSorting()[i]);
			
			CtlGridSortDescriptor [] newSort = new CtlGridSortDescriptor[newSortList.size()];
			newSort = newSortList.toArray(newSort);
			sinfo.setSorting(newSort);

			// associo i dac alla griglia
			grid.setColumns(dac.getClass(), sinfo.getViewColumns());

			// imposto opzioni varie
			grid.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
			grid.setColumnReorderingAllowed(false);
			grid.setRowSortingEnabled(false);
			// Listeners are only registered while the grid is being built, so reloads with
			// rebuildDescriptors false do not add this frame a second time.
			grid.addGridCellValueListener(this);
			grid.addGridRowValueListener(this);
			grid.setRowDeleteEnabled(chkDelete.isSelected());
		}
		
		// gestione comune history
		sinfo.setAutoHistory(false);
		// Restricts the query to rows whose hcod equals the record's, so each grid shows one
		// record's full history.
		sinfo.setSystemCriteria(new CmnFieldDescriptor(dac.getClass(), "hcod").equalsTo(dac.getHcod()));
		sinfo.setAutoSearch(1);
		grid.setDataSource(new CtlGridQueryDataSource(dac, sinfo));
	}

  /**
   * True as soon as any non-null grid reports an altered row; beforeClose uses it to decide
   * whether to ask about unsaved changes.
   */
  protected boolean altered()
  {
    List <CdtDACHistoricBaseClass> stuffToSave = new ArrayList <CdtDACHistoricBaseClass>();
    
    for(int i=0; i<grids.length; i++)
			if (grids[i] != null)
				stuffToSave.addAll(grids[i].getAlteredDACs());

    return stuffToSave.size() > 0;
  }
  
	public void cellValueChanging(CtlGridCellValueVetoableEvent e)
	{
		
	}

	/**
	 * dataIni is the only editable column, so every change here is a start date change. The edited
	 * row gets its current dataIni copied into dataIniPrec, and the row above gets the new date as
	 * its dataFin. For example, if row 2's start becomes D, row 1's dataFin becomes D. Row 0 has
	 * no row above, so only the first step runs.
	 */
	public void cellValueChanged(CtlGridCellValueEvent e)
	{
		try
		{
			// marco il dac tra quelli da salvare
			CtlGrid grid = (CtlGrid)e.getSource();
			CdtDACHistoricBaseClass tmp = (CdtDACHistoricBaseClass)grid.getRow(e.getRowIndex());
			tmp.setDataIniPrec(tmp.getDataIni());
			grid.updateDAC(e.getRowIndex(),tmp);
						
			// aggiorno il dac precedente
			if(e.getRowIndex()>0)
			{
				tmp = (CdtDACHistoricBaseClass)grid.getRow(e.getRowIndex()-1);
				tmp.setDataFin((Date)e.getNewValue());
				grid.updateDAC(e.getRowIndex()-1,tmp);
			}
		}
		catch(SagaException ex)
		{
			ex.show(this);
		}
	}

	public void rowAdding(CtlGridRowValueVetoableEvent e)
	{
		
	}

	public void rowAdded(CtlGridRowValueEvent e)
	{
		
	}

	public void rowChanging(CtlGridRowValueVetoableEvent e)
	{
		
	}

	public void rowChanged(CtlGridRowValueEvent e)
	{
		
	}

	public void rowDeleted(CtlGridRowValueEvent e)
	{
		
	}

	/**
	 * Only acts when the event marks the row as deleted. The row above takes the next row's
	 * dataIni as its dataFin, or null when no next row is returned, which leaves it open-ended.
	 * Deleting row 0 updates nothing because prev is -1.
	 */
	public void rowDeleting(CtlGridRowValueVetoableEvent e)
	{
		if (e.isDeletedRow())
		{
			try
			{
				CdtDACHistoricBaseClass tmpPrev = null;
				CdtDACHistoricBaseClass tmpSucc = null;
				CtlGrid grid = (CtlGrid)e.getSource();
				int prev = e.getRowIndex()-1;
				int succ = e.getRowIndex()+1;
				
				if(prev>=0)
					tmpPrev = (CdtDACHistoricBaseClass)grid.getRow(prev);
				if(succ>0)
					tmpSucc = (CdtDACHistoricBaseClass)grid.getRow(succ);
				if(tmpPrev!=null)
				{
					if(tmpSucc!=null)
						tmpPrev.setDataFin(tmpSucc.getDataIni());
					else
						tmpPrev.setDataFin(null);
					grid.updateDAC(prev,tmpPrev);
				}
			}
			catch(SagaException ex)
			{
				ex.show(this);
			}
		}
	}
	
	protected boolean beforeClose()
	{
		// A negative index means there are no tabs, so there is nothing to check.
		if (tabMain.getSelectedIndex() < 0)
			return true;

		((CtlWCNGridScroller)tabMain.getSelectedComponent()).forceStopCellEditing();
		if (altered())
		{
			MsgACTAction result = MsgDACContainer.showModifiedDataMessage(this);
			// Result CANCEL cancels closing, and result SAVE_AND_CONTINUE saves and closes only if the save succeeds;
			// any other value closes and discards the changes.
			if (result.getValue() == MsgACTModifiedData.CANCEL)
				return false;
			else if (result.getValue() == MsgACTModifiedData.SAVE_AND_CONTINUE)
				return saveAction();
		}

		return true;
	}
	
	/**
	 * Returns one entry per input record at the same index: the last row of that grid, or null for
	 * a null record. The whole result is null when no save has completed or a row read fails.
	 */
	public CdtDACHistoricBaseClass [] getNewCurrentValues()
	{
		if (!saveok) return null;
		try
		{
			CdtDACHistoricBaseClass [] res = new CdtDACHistoricBaseClass[grids.length];
			for(int i=0; i<res.length; i++)
				if (grids[i] != null)
					res[i]=(CdtDACHistoricBaseClass)grids[i].getRow(grids[i].getRowCount()-1);
			return res;
		}
		catch (SagaException e)
		{
			e.show(this);
			return null;
		}
	}
	
	/**
	 * Each grid must have non-null dataIni values that strictly increase row by row. Only the
	 * first error per grid is reported, and the row number is 1-based. The message title is the
	 * search title of the grid.
	 */
	protected boolean validateUI()
	{
		MsgDACContainer msgs = new MsgDACContainer();
		Date lastDataIni=null;
		
		try
		{
			for(int i=0; i<grids.length; i++)
			{
				if (grids[i] == null)
					continue;
				List<CdtDACHistoricBaseClass> rows = grids[i].getRows();
				// Reset for each grid, so dates are only compared within one grid.
				lastDataIni=null;
				for(int riga=0; riga<rows.size(); riga++)
				{
					CdtDACHistoricBaseClass tmp = rows.get(riga);
					
					if(tmp.getDataIni()==null)
					{
						msgs.addNoThrow(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, CmnFRMHistoryCorrection.class, "nullData",
							new LocParameter[]
							{
								new LocParameter("RIGA",riga+1),
								new LocParameter("TABELLA",sinfos[i].getSearchTitle())
							}));
						break;
					}

					if (lastDataIni == null)
					{
						lastDataIni = tmp.getDataIni();
					}
					else
					{
						// after() is strict, so two rows with the same start date fail; for
						// example D1, D1 reports wrongHistory with RIGA 2.
						if (!tmp.getDataIni().after(lastDataIni))
						{
							msgs.addNoThrow(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, CmnFRMHistoryCorrection.class, "wrongHistory",
								new LocParameter []
								{
									new LocParameter("RIGA",riga+1),
									new LocParameter("TABELLA",sinfos[i].getSearchTitle())
								}));
							break;
						}

						lastDataIni=tmp.getDataIni();
					}
				}
			}
		}
		catch (SagaException e)
		{
			e.show(this);
			return false;
		}
		
		if (msgs.getMessagesCount()>0)
			msgs.show(this);
			
		// True only when neither a null date nor an ordering error was found in any grid.
		return msgs.getMessagesCount() == 0;
	}
}
