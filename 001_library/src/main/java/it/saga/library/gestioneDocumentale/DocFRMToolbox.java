/*
 * Swing frame for manually testing DocMSWord. The user types or picks a document path, then either
 * runs a round trip that opens the document, writes a timestamped text into the bookmark named
 * descrizione and saves a copy, or converts the document to PDF. jbInit builds the absolutely
 * positioned widgets and connects each button to its handler. The handlers read the path and delay
 * fields when clicked. The only state kept between clicks is lastPath, which the file chooser
 * reopens.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.controls.CtlServerSideStatusAdapter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;

public class DocFRMToolbox extends JFrame {

	/**
	 * Parent folder of the last file approved in chooseFile. It stays null until the first
	 * selection, and the chooser then opens in its default directory.
	 */
	private String lastPath;
	
    private Panel pnlMain = new Panel();
    private JButton btnTest = new JButton();
    private JTextField txtDelay = new JTextField();
    private JLabel lblDelay = new JLabel();
    private JLabel lblMs = new JLabel();
    private JTextField txtFilename = new JTextField();
    private JLabel lblFile = new JLabel();
	private JButton btnChooseFile = new JButton();
		private JButton btnConvertPDF = new JButton();

      public DocFRMToolbox() {
          try {
              jbInit();
                    // Runs after jbInit so the field is already laid out. The default path is
                    // test.doc resolved against the process working directory.
                    txtFilename.setText(new File("test.doc").getAbsolutePath());
          }
          catch(Exception e) {
              e.printStackTrace();
          }
      }
      private void jbInit() throws Exception {
              this.setSize(new Dimension(461, 100));
                    this.setTitle("Word Processor Integration Test Tool 1.1");
              // With a null layout, each component is placed only by its setBounds rectangle
              // below. Moving or resizing a control means editing its coordinates by hand.
              pnlMain.setLayout(null);
              
              btnTest.setText("Test Word ActiveX");
              btnTest.setBounds(new Rectangle(28, 32, 144, 28));
              btnTest.setMargin(new Insets(2, 2, 2, 2));
              btnTest.addActionListener(new java.awt.event.ActionListener() {
                  public void actionPerformed(ActionEvent e) {
                         btnFirma_actionPerformed(e);
                  }
              });
                    // Initial delay in milliseconds, handed to DocMSWord.setInitializationDelay
                    // when the Word test runs.
                    txtDelay.setText("2000");
                    txtDelay.setBounds(new Rectangle(368, 32, 40, 20));
                    txtDelay.setHorizontalAlignment(SwingConstants.RIGHT);
                    lblDelay.setText("Delay");
                    lblDelay.setBounds(new Rectangle(304, 32, 60, 20));
                    lblDelay.setHorizontalAlignment(SwingConstants.RIGHT);
                    lblMs.setText("ms");
                    lblMs.setBounds(new Rectangle(416, 32, 36, 20));
                    txtFilename.setBounds(new Rectangle(28, 4, 380, 20));
                    lblFile.setText("File");
                    lblFile.setBounds(new Rectangle(0, 4, 24, 20));
                    lblFile.setHorizontalAlignment(SwingConstants.RIGHT);
                    btnChooseFile.setText("jButton1");
                    btnChooseFile.setBounds(new Rectangle(408, 4, 20, 20));
                    btnChooseFile.addActionListener(new java.awt.event.ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            btnChooseFile_actionPerformed(e);
                        }
                    });

                    btnConvertPDF.setText("Converti in PDF");
                    btnConvertPDF.setBounds(new Rectangle(204, 32, 112, 28));
                    btnConvertPDF.addActionListener(new java.awt.event.ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            btnConvertPDF_actionPerformed(e);
                        }
                    });
                    pnlMain.add(btnConvertPDF, null);
                    pnlMain.add(btnChooseFile, null);
                    pnlMain.add(lblFile, null);
                    pnlMain.add(txtFilename, null);
                    pnlMain.add(lblMs, null);
                    pnlMain.add(lblDelay, null);
                    pnlMain.add(txtDelay, null);
                    pnlMain.add(btnTest, null);
              getContentPane().add(pnlMain, BorderLayout.CENTER);
    }


  private File chooseFile(final FileFilter fileFilter) {
    JFileChooser chooser = new JFileChooser();
    if (lastPath != null) {
      chooser.setCurrentDirectory(new File(lastPath));
    }
    chooser.setMultiSelectionEnabled(false);
    chooser.setAcceptAllFileFilterUsed(true);
    chooser.setControlButtonsAreShown(true);
    chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    // A given filter is added next to the accept-all filter, not in place of it.
    if (fileFilter != null) {
      chooser.addChoosableFileFilter(fileFilter);
    }

    // Cancelling or closing the dialog returns null and leaves lastPath unchanged.
    if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
      return null;
    }

    File file = chooser.getSelectedFile();
    if (file != null) {
      lastPath = file.getParent();
    }

    return file;
  }

  private void btnFirma_actionPerformed(ActionEvent e) {
          File file = new File(txtFilename.getText());
          try{
                DocMSWord wp = new DocMSWord();
                String strDelay = txtDelay.getText();
                try{
                      // If the text is not a valid long, such as an empty field or "2s",
                      // setInitializationDelay is simply not called.
                      long delay = Long.parseLong(strDelay);
                      wp.setInitializationDelay(delay);
                } catch (NumberFormatException nfe){
                      //noop
                }
                // These calls must stay in this order: initialise, open, fill bookmark, save,
                // close, quit. A DocWordProcessorException at any step skips every later step,
                // including quit and the success dialog, and is only printed.
                wp.initWordProcessor();
                wp.openDocument(file, false);
                wp.insertIntoBookmark("descrizione", "descrizione di test scritta da Java alle ore " + new Date().toString());
                // The suffix is appended to the full path, so C:\docs\test.doc is saved as
                // C:\docs\test.doc_test.doc.
                wp.saveDocument(new File(file.getPath() + "_test.doc"));
                wp.closeDocument();
                wp.quit();
                System.out.println("test completato!");
                JOptionPane.showMessageDialog(this, "Test completato!");
          } catch (DocWordProcessorException ex){
                ex.printStackTrace();
          }
  }

	private void btnChooseFile_actionPerformed(ActionEvent e) {
		File file = chooseFile(null);
		// When the chooser is cancelled, the current path text is kept.
		if (file == null) return;
		txtFilename.setText(file.getPath());
	}

    private void btnConvertPDF_actionPerformed(ActionEvent e) {
		try{
			File file = new File(txtFilename.getText());
		// Static conversion that reports progress to a fresh CtlServerSideStatusAdapter. A failure
		// is only printed to the console, with no dialog.
		DocMSWord.convertToPDF(file, new CtlServerSideStatusAdapter());
		System.out.println("test completato!");
		JOptionPane.showMessageDialog(this, "Conversione completata!");
	} catch (DocWordProcessorException ex){
		ex.printStackTrace();
	}
    }
}
