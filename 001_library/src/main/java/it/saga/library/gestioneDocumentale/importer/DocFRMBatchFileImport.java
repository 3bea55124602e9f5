/*
 * A Swing internal frame that lets the user pick a folder, lists the files a descriptor accepts
 * and analyzes, and imports them one at a time through a persister. The descriptor supplies the
 * texts, the filename filter, the per-file analysis and the error log name; the persister stores
 * each row. Choosing a folder or pressing refresh rescans it into the grid. Import walks the grid
 * rows, persists the ok ones, marks each success as done and then rescans. When the checkbox is
 * ticked, failures go to a log file that is opened on the first error and shared through the
 * writer and logFile fields until the run ends.
 */
package it.saga.library.gestioneDocumentale.importer;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.look.CmnImages;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.controls.CtlWCNFileBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlWCNGridScroller;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.protocollo.ProLook;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class DocFRMBatchFileImport extends BsfFRMBaseInternalFrame 
{	
	private static final Log log = Log.getLog(DocFRMBatchFileImport.class);
	
	private DocBatchFileImportDescriptor descriptor;
	private DocBatchFileImportPersister persister;
	/**
	 * Set at the start of each import run and used for the start time in both the log summary and
	 * the closing message.
	 */
	private Date startDate;
	/**
	 * Stays null until the first failure of a run with the checkbox ticked, and is reset at the
	 * start of every run.
	 */
	private File logFile;
	/**
	 * Open only between the first logged error of a run and the end of that run; closing it and
	 * nulling it lets the next run create a fresh log file.
	 */
	private PrintStream writer;
	
  private XYLayout xYLayout2 = new XYLayout();
  private JPanel jPanelInterno = new JPanel();
  private CtlWCNLabel lblIntestazione = new CtlWCNLabel();
  private CtlWCNLabel lblPercorso = new CtlWCNLabel();
  private CtlWCNLabel lblFiles = new CtlWCNLabel();
  private CtlWCNFileBox importDirectory = new CtlWCNFileBox(File.class, null);
  private CtlWCNGridScroller grid = new CtlWCNGridScroller();
  private CtlWCNButton btnImport = new CtlWCNButton();
  private JPanel pnlGrid = new JPanel();
  private BorderLayout borderLayout1 = new BorderLayout();
	private CtlWCNLabel lblFormato = new CtlWCNLabel();
  private CtlWCNCheckBox chkWriteErrorsToFile = new CtlWCNCheckBox();
  private CtlWCNButton btnRefresh = new CtlWCNButton();

  /**
   * jbInit must run before init, because init overwrites the generic title and header that jbInit
   * sets; any exception is only printed, so the frame can be left partly built.
   */
  public DocFRMBatchFileImport(DocBatchFileImportDescriptor descriptor, DocBatchFileImportPersister persister)
  {
		this.descriptor = descriptor;
		this.persister = persister;
    try 
    {
    	jbInit();
    	
    	init();
    }
    catch(Exception e) 
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Import starts disabled and is enabled only by refresh or by a completed import once the grid
   * has rows.
   */
  private void init()
  {
  	this.setTitle(this.descriptor.getFormTitle());
  	this.lblIntestazione.setText(descriptor.getFormHeader());
    lblFormato.setText(this.descriptor.getFormatText());
    lblFormato.setToolTipText(this.descriptor.getFormatToolTip());
  	this.btnImport.setEnabled(false);
  	
  	importDirectory.getChooserButton().setToolTipText("Seleziona la cartella da cui importare i documenti");
		importDirectory.setChoosingType(1);
		
  	CtlGridColumnDescriptor[] columns = new CtlGridColumnDescriptor[] {
      new CtlGridColumnDescriptor("", "statusIcon", -16, false),
      new CtlGridColumnDescriptor("File", "filename", 80, false),
  		new CtlGridColumnDescriptor("Descrizione", "des", 300, false)
  	};
  	
		// The grid is locked against inserts, deletes, edits and column reordering, so its rows
		// come only from popolateGrid.
		grid.setColumns(DocBatchFileImportElement.class, columns);
    grid.setNewRowInsertEnabled(false);
    grid.setRowDeleteEnabled(false);
    grid.setEditable(false);
    grid.setColumnReorderingAllowed(false);
    grid.getGrid().setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
    grid.setAutoRowInsertEnabled(false);
  }

  /**
   * The top panel uses absolute x, y, width and height positions; the grid panel fills the rest of
   * the content pane below it.
   */
  private void jbInit() throws Exception
  {
  	this.setTitle("Acquisizione Batch");
    this.setSize(new Dimension(588, 417));
    this.setResizable(true);
    this.addStatusbarToContentPane();
		lblIntestazione.setText("ACQUISIZIONE BATCH DOCUMENTI");
		lblIntestazione.setHorizontalAlignment(SwingConstants.LEFT);
		lblIntestazione.setFont(new java.awt.Font("Tahoma", Font.BOLD, 13));
		lblIntestazione.setForeground(ProLook.TITLE_COLOR);
		jPanelInterno.setLayout(xYLayout2);
    jPanelInterno.setSize(new Dimension(400, 250));
    lblPercorso.setText("Percorso");
    lblPercorso.setHorizontalAlignment(SwingConstants.RIGHT);
    lblFiles.setText("Documenti nella cartella");
    lblFiles.setFont(new java.awt.Font("Tahoma", Font.BOLD, 11));
    lblFiles.setForeground(Color.darkGray);
    pnlGrid.setBorder(BorderFactory.createEmptyBorder(0, 4, 4, 4));
    pnlGrid.setLayout(borderLayout1);
    btnRefresh.setIcon(CmnImages.Refresh2);
    btnRefresh.setToolTipText("Ricarica i file presenti nella cartella selezionata");
    btnRefresh.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				btnRefresh_actionPerformed(e);
			}
		});
    importDirectory.addValueChangedListener(new ValueChangedListener()
    {
			public void valueChanged(ValueChangedEvent e)
      {
				importDirectory_valueChanged(e);
			}
		});

		btnImport.addActionListener(new java.awt.event.ActionListener()
    {
			public void actionPerformed(ActionEvent e)
      {
				btnImport_actionPerformed(e);
      }
    });
    btnImport.setMargin(new Insets(2, 0, 2, 0));
		btnImport.setText("Acqusisci");
    btnImport.setIcon(CmnImages.Ok);
    jPanelInterno.add(btnRefresh,  new XYConstraints(552, 36, 20, 20));
    jPanelInterno.add(chkWriteErrorsToFile, new XYConstraints(64, 56, 376, 28));
    jPanelInterno.add(lblFiles, new XYConstraints(8, 84, 152, 20));
    jPanelInterno.add(importDirectory, new XYConstraints(68, 36, 484, 20));
    jPanelInterno.add(lblPercorso, new XYConstraints(12, 36, 52, 20));
    jPanelInterno.add(lblIntestazione, new XYConstraints(8, 4, 408, 24));
    jPanelInterno.add(btnImport, new XYConstraints(472, 60, 80, 32));
    jPanelInterno.add(lblFormato, new XYConstraints(392, 8, 192, 16));
    pnlGrid.add(grid, BorderLayout.CENTER);
    this.getContentPane().add(jPanelInterno, BorderLayout.NORTH);
    this.getContentPane().add(pnlGrid, BorderLayout.CENTER);
    lblFormato.setIconTextGap(4);
    chkWriteErrorsToFile.setToolTipText("in caso di errori l'elaborazione non viene bloccata e i file non importati con i relativi errori vengono riportati in un file di log");
    chkWriteErrorsToFile.setText("in caso di errore non interrompere l'elaborazione e genera file di log");
    lblFormato.setForeground(Color.darkGray);
    lblFormato.setIcon(CmnImages.Info);
    lblFormato.setText("Formato: ");
  }
  /**
   * A new folder choice triggers the same rescan as the refresh button.
   */
  private void importDirectory_valueChanged(ValueChangedEvent e)
  {
  	refresh();
  }
	
	/**
	 * Clears the grid, then adds one row for each regular file that passes the descriptor filter,
	 * does not end in ".done" and gets a non-null result from descriptor.analyze.
	 */
	private void popolateGrid(File dir)
	{
		//scandisco la cartella
		FilenameFilter filter = descriptor.getFilenameFilter();
		File[] files = dir.listFiles(filter);
		
		this.setStatusMessage("Caricamento contenuto directory...");
		grid.setRows(new ArrayList());
		for(int i = 0 ; i < files.length ; i++)
		{
			log.trace("file=" + files[i]);
			File f = files[i];
			
			//se il file non è già stato processato
			if(!f.getName().toLowerCase().endsWith(".done"))
			{
				// Subdirectories that pass the filter are skipped.
				if(files[i].isFile())
				{
					try
					{
						setStatusMessage("Controllo file: " + files[i].getName());
						DocBatchFileImportElement row = descriptor.analyze(files[i]);
						if(row != null)
							grid.addRow(row, false);
					}
					catch(SagaException ex)
					{
						// An analysis failure is shown and the scan goes on with the next file, so
						// one bad file does not empty the grid.
						ex.show(this);
					}
				} 
			}
		}
		// Counts only the rows that were added, not every file that was listed.
		setStatusMessage("Trovati " + grid.getRowCount() + " file da importare.");		
	}

	private void btnImport_actionPerformed(ActionEvent e)
	{
		try
		{
			this.setWaitCursor(true);
			List fileInGrid = this.grid.getRows();
			if(fileInGrid == null || fileInGrid.size() == 0)
			{
				BsfMsg.error(this, "Nessun file selezionato.");
				return;
			}

			//creo il contesto
			DocBatchFileImportContext importContext = new DocBatchFileImportContext(fileInGrid.size());
			
			startDate = new Date();
			logFile = null;
			int cc = 0, errors = 0;
			for(int i = 0 ; i < fileInGrid.size() ; i++)
			{
				DocBatchFileImportElement row = (DocBatchFileImportElement) fileInGrid.get(i);
				File file = row.getFile();
				
				// Rows that are not ok count neither as imported nor as errors, so cc + errors can
				// be lower than the grid size.
				if(row.isOk())
				{
					try
					{
						importContext.setIndex(i);
						
						//persisto i dati del file selezionato usando il persister passato.
						persister.persistElement(this, row, importContext);
						
						//se tutto ok, marco il file come done.
						row.markFileAsDone();
						
						cc++;
					}
					catch(SagaException ex)
					{
						errors ++;
						handleException(file, ex);
					}
				}
			}
			
			// The writer exists only if the checkbox was ticked and some file failed during this
			// run.
			if(writer != null)
			{
				//nel writer ho il dettaglio degli errori.
				//scrivo un riepilogo
				if(errors > 0)
				{
	  			writer.println("\n");
					writer.println("===========  RIEPILOGO PROCESSO ACQUISIZIONE  =============");
		  		writer.println(" Inizio acquisizione: " + CmnDateUtil.datetimeToString(startDate));
		  		writer.println(" Termine acquisizione: " + CmnDateUtil.datetimeToString(new Date()));
		  		writer.println();
		  		// For example, 7 imported and 2 failed prints 9 here.
		  		writer.println(" TOTALE DOCUMENTI PROCESSATI: " + (cc + errors));
		  		writer.println(" - documenti acquisiti: " + cc);
		  		writer.println(" - documenti non acquisiti: " + errors);
		  		writer.println("===========================================================");
				}
				
				writer.flush();
				writer.close();
				writer = null;
			}
			
			//messaggio di riepilogo
			String msg = "PROCESSO DI ACQUISIZIONE COMPLETATO\n- inizio acquisizione: "
							+ CmnDateUtil.datetimeToString(startDate)
			        + "\n- termine acquisizione: " + CmnDateUtil.datetimeToString(new Date())
							+ "\n\nTOTALE DOCUMENTI PROCESSATI: " + (cc + errors)
			        + "\n- documenti acquisiti: " + cc;
			if(cc == 0)
				setStatusMessage("Nessun file importato.");
			else
				setStatusMessage("Acquisiti con successo " + cc + " documenti.");

			if(errors > 0)
			{
				msg += "\n- documenti non acquisiti: " + errors;
				// The log file is named only when it was actually created, since creating it can
				// fail.
				if(chkWriteErrorsToFile.isSelected() && logFile != null)
					msg += "\n\nPer l'elenco dei file non acquisiti e relativo motivo "
								+ "consultare il file:\n\n" + logFile.getName();
				BsfMsg.error(this, msg);
			}
			else	
				BsfMsg.info(this, msg);
			
			//alla fine ricarico la pagina
			popolateGrid((File)importDirectory.getValue());
			
			btnImport.setEnabled(grid.getRowCount() > 0);
		}
		catch(SagaException ex)
		{
			ex.show(this);
		}
		finally
		{
			// This also runs on the early return for an empty grid, so the wait cursor is always
			// cleared.
			this.setWaitCursor(false);
		}
	}
	
	/**
	 * On the first failure with the checkbox ticked, opens a log in the chosen folder named from
	 * the descriptor base name, "_", a yyyy-MM-dd_HH-mm-ss timestamp and ".log". If opening fails,
	 * that error is shown, writer stays null and the import error is shown as well; the next
	 * failure tries to open the log again.
	 */
	private void handleException(File fileToImport, SagaException ex)
	{
		if(this.chkWriteErrorsToFile.isSelected() && writer == null)
		{
			//creo il file con gli errori
			try
			{
				File path = (File)importDirectory.getValue();
				this.logFile = new File(path.getPath(), descriptor.getErrorLogFileName() + "_" 
							+ CmnDateUtil.dateToString(new Date(), "yyyy-MM-dd_HH-mm-ss") + ".log");
				System.out.println("creo il file di log con gli errori: " +  this.logFile);
				writer = new PrintStream(new FileOutputStream(this.logFile));
			}
			catch(FileNotFoundException ioe)
			{
				new SagaException(ioe).show(this);
			}
		}
		
		// With no log open, each failure pops up on its own, one dialog per failed file.
		if(writer != null)
		{
			writer.println("==== ERRORE ACQUISIZIONE FILE: " + fileToImport.getName() + " ====");
			writer.println(ex.getMessage());
			writer.println();
		}
		else
			ex.show(this);
	}

	private void btnRefresh_actionPerformed(ActionEvent e)
	{
		refresh();
	}
	
	/**
	 * Import is enabled only for an existing folder, and then only if the rescan found rows. A
	 * null folder just disables import and leaves the grid as it is; a missing folder shows an
	 * error and also leaves the old rows in place.
	 */
	private void refresh()
	{
		File dir = (File)importDirectory.getValue();
  	boolean enabled = dir != null && dir.exists();
  	this.btnImport.setEnabled(enabled);
  	if(dir != null)
  	{
  		if(!dir.exists())
  		{
  			BsfMsg.error(this, "La cartella non esiste.");
  			return;
  		}
  		popolateGrid(dir);
  		
  		//controllo se ci sono record importabili
  		btnImport.setEnabled(grid.getRowCount() > 0);
  	}
	}
}
