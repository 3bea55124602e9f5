/*
 * Converts one or more files to PDF in a title-less internal frame that shows progress and closes
 * itself when finished. The constructor stores the input files and builds the UI. When the frame
 * is opened, convertToPDF is queued on the event dispatch thread. It calls DocUtils.convertToPDF
 * for each non-null file, storing each result at the same index, and then closes the frame.
 * Callers read the results afterwards through getFilePDF or getPdfFiles.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.look.CmnImages;
import it.saga.library.controls.CtlStatusAdapterClient;
import it.saga.library.controls.CtlUtil;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNHeadTitle;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.plaf.basic.BasicInternalFrameUI;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class DocFRMPdfConvert extends BsfFRMBaseInternalFrame
{
  private static final Log log = Log.getLog(DocFRMPdfConvert.class);

  /**
   * Input entries may be null and are skipped. pdfFiles stays null until conversion starts; it
   * then has the same length as files, with null wherever the input was null or was not reached.
   */
  private File[] files;
  private File[] pdfFiles;

  private JPanel pnlInterno = new JPanel();
  private BorderLayout borderLayout1 = new BorderLayout();
  public JProgressBar prgBar = new JProgressBar();
  private JPanel pnlNorth = new JPanel();
  private CtlWCNHeadTitle lblIntestazione = new CtlWCNHeadTitle();
  private XYLayout xyLayout1 = new XYLayout();
  private JLabel lblStatus = new JLabel();
  private CtlWCNButton btnClose = new CtlWCNButton();
  private JLabel lblFile = new JLabel();

  public DocFRMPdfConvert(File file)
  {
    // A null file gives a null array, so the file label is blanked and no conversion is ever
    // started.
    this(file != null ? new File[] { file } : null);
  }

  public DocFRMPdfConvert(File[] files)
  {
    this.files = files;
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
    setSize(new Dimension(441, 114));
    setBorder(BorderFactory.createEtchedBorder(Color.white, Color.white));
    addInternalFrameListener(new InternalFrameAdapter()
    {
      public void internalFrameOpened(InternalFrameEvent e)
      {
        this_internalFrameOpened(e);
      }
    });
    pnlInterno.setLayout(borderLayout1);
    pnlInterno.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    prgBar.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    prgBar.setPreferredSize(new Dimension(150, 20));
    prgBar.setStringPainted(true);
    pnlNorth.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    pnlNorth.setLayout(xyLayout1);
    lblIntestazione.setText("CONVERSIONE PDF");
    lblIntestazione.setPreferredSize(new Dimension(177, 40));
    lblStatus.setText("Inizializzazione...");
    btnClose.setIcon(CmnImages.Cancel);
    btnClose.setToolTipText("Chiudi");
    btnClose.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnClose_actionPerformed(e);
      }
    });
    lblFile.setText("File:");
    lblFile.setFont(new java.awt.Font("Tahoma", Font.BOLD, 11));
    lblFile.setForeground(Color.darkGray);
    pnlNorth.add(lblFile, new XYConstraints(20, 36, 400, 16));
    pnlNorth.add(btnClose, new XYConstraints(392, 8, 24, 24));
    pnlNorth.add(lblIntestazione, new XYConstraints(12, 8, 120, 20));
    pnlNorth.add(lblStatus, new XYConstraints(20, 52, 360, 20));
    pnlInterno.add(pnlNorth, BorderLayout.CENTER);
    pnlInterno.add(prgBar, BorderLayout.SOUTH);
    getContentPane().add(pnlInterno, BorderLayout.CENTER);
  }

  private void init()
  {
    // nasconde la barra del titolo
    ((BasicInternalFrameUI) getUI()).setNorthPane(null);
    btnClose.setVisible(false);
    if (files != null && files.length > 0)
    {
      // The label names the last non-null file. For example, {a, null, b} shows "File: b"; if
      // every entry is null, the label keeps the plain "File:" text from jbInit.
      int idx = -1;
      for (int i = 0; i < files.length; i++)
        if (files[i] != null)
          idx = i;
      if (idx >= 0)
        lblFile.setText("File: " + files[idx].getName());
    }
    else
      lblFile.setText("");
  }

  private void convertToPDF()
  {
    try
    {
      // Sized to the whole input array so indices line up. For example, {a, null, b} becomes
      // {pdfOfA, null, pdfOfB}.
      pdfFiles = new File[files.length];
      CtlStatusAdapterClient status = new CtlStatusAdapterClient(prgBar, lblStatus);
      int count = 0;
      for (int i = 0; i < files.length; i++)
        if (files[i] != null)
          count++;
      // The overall counter covers only non-null files. With several files, the shared bar
      // advances once per file and each conversion gets an adapter with no bar. With a single
      // file, the bar is handed to DocUtils to show that file's own progress.
      status.init(count);
      for (int i = 0; i < files.length; i++)
      {
        File file = files[i];
        if (file != null)
        {
          if (log.isDebugEnabled())
            log.debug("PDF/A conversion: " + file);
          lblFile.setText("File: " + file.getName());
          CtlUtil.refreshComponent(lblFile);
          if (count > 1)
            status.next("Conversione documento " + (i+1) + " di " + count + "...");
          pdfFiles[i] = DocUtils.convertToPDF(this, file, false, new CtlStatusAdapterClient(count > 1 ? null : prgBar, lblStatus));
          if (log.isDebugEnabled())
            log.debug("PDF file: " + pdfFiles[i]);
        }
      }
      // The frame closes itself on success, and also after an error has been shown, in which case
      // pdfFiles may be only partly filled.
      doDefaultCloseAction();
    }
    catch (SagaException ex)
    {
      ex.show(this);
      doDefaultCloseAction();
    }
  }

  /**
   * Returns entry 0, which is null if the first input was null. The multi-file warning and stack
   * trace are triggered by the array length, not by how many files were actually converted.
   */
  public File getFilePDF()
  {
    if (pdfFiles != null && pdfFiles.length > 1)
    {
      log.warn("hai eseguito la conversione PDF di più file, ma stai usando il metodo che ritorna solo il primo");
      new Exception("FITTIZIO").printStackTrace();
    }
    return (pdfFiles != null && pdfFiles.length > 0) ? pdfFiles[0] : null;
  }

  /**
   * Returns the internal array itself, or null if conversion never started.
   */
  public File[] getPdfFiles()
  {
    return pdfFiles;
  }

  private void btnClose_actionPerformed(ActionEvent e)
  {
    doDefaultCloseAction();
  }

  private void this_internalFrameOpened(InternalFrameEvent e)
  {
    if (log.isDebugEnabled())
      log.debug("this_internalFrameOpened");
    // Queuing with invokeLater runs the conversion on the event dispatch thread after the opened
    // event has been handled. With no files, nothing is queued and the frame stays open.
    if (files != null && files.length > 0)
    {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          convertToPDF();
        }
      });
    }
  }
}
