/*
 * An internal frame shows one repository document: its name, its description, whether it is
 * digitally signed, and an optional SHA-1 fingerprint. Its buttons view, extract, verify, rename
 * and show info for that document. Editing works in a cycle. modifyDocument checks the document
 * out when it has a pkid, writes the content to a temporary file and records that file's
 * timestamp. It then passes the file to DocUtils.modifyFile with this frame as the
 * DocDocumentClosed callback. When documentClosed or beforeClose runs, saveDocument compares the
 * timestamps to choose between check-in and undoing the checkout. A save sets a flag, and closing
 * the frame then reports it to the registered ValueChangedListeners.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.CmnEnvUtil;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.look.CmnImages;
import it.saga.library.controls.CtlImages;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.controls.CtlWCNStatusBar;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.digitalsignature.DsgFRMVerificaFirma;
import it.saga.library.digitalsignature.DsgUtils;
import it.saga.library.logging.Log;
import it.saga.library.messages.Msg;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepEXCRepositoryException;
import it.saga.library.repository.RepImages;
import it.saga.pubblici.protocollo.ProHashFunction;
import it.saga.pubblici.protocollo.ProHashResult;
import it.saga.pubblici.protocollo.ProImages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.EventListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.EventListenerList;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Implements DocDocumentClosed so that modifyDocument can pass this frame to DocUtils.modifyFile
 * and receive documentClosed once the external edit ends.
 */
public class DocFRMDocumentInfos extends BsfFRMBaseInternalFrame implements DocDocumentClosed {
    private static final Log log =
        Log.getLog(DocFRMDocumentInfos.class);
    
    /**
     * The current document object. Checkout, check-in and rename replace it, so other code must
     * not hold on to an older reference.
     */
    private RepDACDocument document=null;
    /**
     * A null value hides the fingerprint label, text and button in init;
     * btnVerificaImpronta_actionPerformed also refuses to run without it.
     */
    private String impronta=null;
    /**
     * True from a successful modifyDocument until saveDocument runs. While it is true, a second
     * modifyDocument call saves instead of checking out again.
     */
    private boolean modified = false;
    /**
     * The temp file's lastModified value taken just after the content is written; saveDocument
     * treats any other value as a sign of user edits.
     */
    private long tempLastModify;
    
    /**
     * The temp file path built from the document name. putDocumentToUI recomputes it, so a rename
     * moves later edits to a new path.
     */
    private File docToUse;
    
    /**
     * Set only when saveDocument actually stores changes; doDefaultCloseAction and isAltered read
     * it.
     */
    private boolean documentContentHasBeenModified=false;
    
    private boolean documentRenamed=false;

    /**
     * visualizza i dati del documento letto dal repository
     * @param idDocumento identificativo del documento
     */
    public DocFRMDocumentInfos(Long idDocumento) {
        // The constructor loads the document by id. If jbInit or init throws, the stack trace is
        // printed and the frame stays partly set up.
        document=(RepDACDocument) new RepDACDocument().read(idDocumento);
        try {
            jbInit();
            init();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 
     * @param document
     * @param impronta impronta del documento; se null la verifica dell'impronta non viene mostrata
     */
    public DocFRMDocumentInfos(RepDACDocument document, String impronta) {
        // The caller supplies the document directly. Passing a null impronta hides the fingerprint
        // row.
        this.document=document;
        this.impronta=impronta;
        try {
            jbInit();
            init();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks CAdES first, which needs no content. Otherwise it loads the content into the document
     * and tests every signature format. A SagaException is shown and the document is treated as
     * unsigned.
     */
    private boolean isInformatico() {
    	try {
			if (DsgUtils.isSignedCAdES(document)) {
				return true;
			} else {
				DocUtils.docExtractAndFillContent(this, document);
				return DsgUtils.isSignedInAllFormats(document);
			}
		} catch (SagaException e) {
			e.show(this);
			return false;
		}
    }

    public RepDACDocument getDocument() {
        return document;
    }
    
    /**
     * Runs after jbInit, so the designer placeholder texts are replaced here. The info and
     * fingerprint buttons need a pkid, which means a document already stored in the repository.
     */
    private void init() {
    	chkEstraiOriginale.setFocusable(false);
        putDocumentToUI();
        txtImpronta.setText(impronta);
        boolean viewImpronta = (impronta!=null);
        btnVerificaImpronta.setVisible(viewImpronta);
        lblImpronta.setVisible(viewImpronta);
        txtImpronta.setVisible(viewImpronta);
        btnInfo.setEnabled(document.getPkid()!=null);
        btnVerificaImpronta.setEnabled(document.getPkid()!=null);
        btnVisualizza.requestFocus();
    }
    
    /**
     * Fills the labels from the current document. It is called at startup and again after a
     * rename, and each call also recomputes docToUse.
     */
    private void putDocumentToUI() {
    	lblNome.setText(document.getDocumentName());
        lblNome.setToolTipText(document.getDocumentName());

        // With no description a placeholder is shown and the tooltip is left as it was.
        if (document.getDocumentDescription()==null) {
            lblDescrizione.setText("<<non ancora assegnata>>");
        }
        else {
            lblDescrizione.setText(document.getDocumentDescription());
            lblDescrizione.setToolTipText(document.getDocumentDescription());
        }
        
        // isInformatico may load the content as a side effect before the signature checks below.
        if (isInformatico()) {
            lblTipoDoc.setText("Documento Informatico (firmato)");
            boolean isP7M = DsgUtils.isSignedCAdES(document, true);
            // The extract-original checkbox is offered for a CAdES envelope or a file named as
            // PDF. It is preselected only for CAdES, so a signed PDF opens as-is by default.
            boolean isSigned = isP7M || DsgUtils.isPDF(document.getDocumentName());
            chkEstraiOriginale.setEnabled(isSigned);
            chkEstraiOriginale.setVisible(isSigned);
            chkEstraiOriginale.setSelected(isP7M);
            btnVerificaFirma.setEnabled(true);
        } else {
            lblTipoDoc.setText("Documento Elettronico");
            chkEstraiOriginale.setSelected(false);
            chkEstraiOriginale.setEnabled(false);
            chkEstraiOriginale.setVisible(false);
            btnVerificaFirma.setEnabled(false);
        }
        
        
        docToUse=getTempFileName(document);
        
    }
    
    /**
     * Builds the path as temp dir, separator and converted document name. Two frames showing
     * documents with the same converted name would share one temp file.
     */
    private File getTempFileName(RepDACDocument doc) {
        return new File(CmnEnvUtil.getTempDir()+File.separator+DocUtils.convertDocumentNameForViewing(
            doc.getDocumentName()));
    }
    
    /**
     * Designer-built components placed with absolute XYConstraints in jbInit.
     */
    private JPanel panelCenter = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel lblDes = new JLabel();
    private JLabel lblDes1 = new JLabel();
    private JLabel lblImpronta = new JLabel();
    private CtlWCNButton btnVisualizza = new CtlWCNButton();
    private JButton btnVerificaImpronta = new JButton();
    private JLabel txtImpronta = new JLabel();
    private JLabel lblNome = new JLabel();
    private JLabel lblDescrizione = new JLabel();
    private CtlWCNButton btnExtract = new CtlWCNButton();
    private JLabel lblTipo = new JLabel();
    private JLabel lblTipoDoc = new JLabel();
    private CtlWCNCheckBox chkEstraiOriginale = new CtlWCNCheckBox();
    private CtlWCNButton btnVerificaFirma = new CtlWCNButton();
    private CtlWCNButton btnModify = new CtlWCNButton();
    private CtlWCNButton btnInfo = new CtlWCNButton();

    /**
     * Sets size, fonts, texts and listeners for each component. The sample texts set here only
     * fill the form until init and putDocumentToUI replace them.
     */
    private void jbInit() throws Exception  {
        this.setSize(new Dimension(469, 175));
        this.setTitle("Informazioni Documento");
        this.setJMenuBar(null);
        this.setIconifiable(false);
        this.setMaximizable(false);
        addStatusbarToContentPane();
        panelCenter.setLayout(xYLayout1);
        lblDes.setText("Nome:");
        lblDes.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 11));
        lblDes.setHorizontalAlignment(SwingConstants.RIGHT);
        lblDes1.setText("Descrizione:");
        lblDes1.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 11));
        lblDes1.setHorizontalAlignment(SwingConstants.RIGHT);
        lblImpronta.setText("Impronta (SHA-1):");
        lblImpronta.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 11));
        lblImpronta.setHorizontalAlignment(SwingConstants.RIGHT);
        btnVisualizza.setText("Visualizza");
        btnVisualizza.setMnemonic('V');
        btnVisualizza.setIcon(CmnImages.ViewDocument);
        btnVisualizza.setMargin(new Insets(0, 0, 0, 0));
        btnVisualizza.setToolTipText("Visualizza il documento");
        btnVisualizza.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnVisualizza_actionPerformed(e);
            }
        });
        btnVerificaImpronta.setText("Verifica...");
        btnVerificaImpronta.setMargin(new Insets(0, 0, 0, 0));
        btnVerificaImpronta.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 11));
        btnVerificaImpronta.setToolTipText("Verifica l'integrit\u00E0 dell'impronta");
        btnVerificaImpronta.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnVerificaImpronta_actionPerformed(e);
            }
        });
        // Sample text; init replaces it with impronta, or hides the label when impronta is null.
        txtImpronta.setText("065c72e4b3427b354eea0b56fbf3b7667fa780b9");
        txtImpronta.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 11));
        txtImpronta.setForeground(new Color(93, 115, 202));
        lblNome.setText("Documento.doc");
        lblNome.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 11));
        lblNome.setForeground(Color.blue);
        lblNome.setIconTextGap(4);        
        lblDescrizione.setText("Documento di segnatura informatica del protocollo 0000004/2004");
        lblDescrizione.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 11));
        lblDescrizione.setForeground(Color.blue);
        btnExtract.setText("Estrai...");
        btnExtract.setMnemonic('E');
        btnExtract.setIcon(ProImages.DocSave);
        btnExtract.setMargin(new Insets(0, 0, 0, 0));
        btnExtract.setToolTipText("Estrae una copia del documento");
        btnExtract.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnExtract_actionPerformed(e);
            }
        });
        lblTipo.setText("Tipo Documento:");
        lblTipo.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 11));
        lblTipo.setHorizontalAlignment(SwingConstants.RIGHT);
        lblTipoDoc.setText("Documento Informatico Firmato");
        lblTipoDoc.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 11));
        lblTipoDoc.setForeground(new Color(192, 142, 77));
        chkEstraiOriginale.setText("estrai il documento dal file p7m");
        chkEstraiOriginale.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 11));
        btnVerificaFirma.setText("Verifica firma");
        btnVerificaFirma.setIcon(CtlImages.Check);
        btnVerificaFirma.setMargin(new Insets(0, 0, 0, 0));
        btnVerificaFirma.setToolTipText("Esegue la verifica della firma");
        btnVerificaFirma.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnVerificaFirma_actionPerformed(e);
            }
        });
        btnModify.setText("Modifica...");
        btnModify.setMnemonic('M');
        btnModify.setIcon(CmnImages.Pencil2);
        btnModify.setMargin(new Insets(0, 0, 0, 0));
        btnModify.setToolTipText("Apre il documento in modifica (check out)");
        btnModify.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnModify_actionPerformed(e);
            }
        });
        btnInfo.setText("Info");
        btnInfo.setMnemonic('I');
        btnInfo.setIcon(CmnImages.Info);
        btnInfo.setToolTipText("Informazioni documento");
        btnInfo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnInfo_actionPerformed(e);
            }
        });
        btnRename.setText("Rinomina");
        btnRename.setMnemonic('n');
        btnRename.setIcon(RepImages.rename);
        btnRename.setMargin(new Insets(0, 0, 0, 0));
        btnRename.setToolTipText("Permette di modificare il nome del file e/o la sua descrizione");
        btnRename.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnRename_actionPerformed(e);
            }
        });
        // The bottom row at y=100 is laid edge to edge. Visualizza starts at 4 and is 80 wide,
        // ending at 84 where Modifica begins; then 84+84=168 Rinomina, 168+72=240 Estrai,
        // 240+76=316 Info, 316+52=368 Verifica firma, ending at 456 inside the 469-wide frame.
        panelCenter.add(btnRename, new XYConstraints(168, 100, 72, 24));
        panelCenter.add(btnInfo, new XYConstraints(316, 100, 52, 24));
        panelCenter.add(btnModify, new XYConstraints(84, 100, 84, 24));
        panelCenter.add(btnVerificaFirma, new XYConstraints(368, 100, 88, 24));
        panelCenter.add(chkEstraiOriginale, new XYConstraints(284, 56, 176, 24));
        panelCenter.add(lblTipoDoc, new XYConstraints(96, 60, 172, 16));
        panelCenter.add(lblTipo, new XYConstraints(0, 60, 92, 16));
        panelCenter.add(btnExtract, new XYConstraints(240, 100, 76, 24));
        panelCenter.add(lblDescrizione, new XYConstraints(96, 12, 364, 16));
        panelCenter.add(lblNome, new XYConstraints(96, 36, 364, 16));
        panelCenter.add(txtImpronta,  new XYConstraints(96, 80, 244, 16));
        panelCenter.add(btnVerificaImpronta, new XYConstraints(384, 80, 72, 16));
        panelCenter.add(btnVisualizza, new XYConstraints(4, 100, 80, 24));
        panelCenter.add(lblImpronta, new XYConstraints(0, 80, 92, 16));
        panelCenter.add(lblDes1,  new XYConstraints(20, 12, 72, 16));
        panelCenter.add(lblDes, new XYConstraints(44, 36, 48, 16));
        this.getContentPane().add(panelCenter, BorderLayout.CENTER);
        
    }

    /**
     * Opens the signed envelope's inner original when the checkbox is selected, and the stored
     * file otherwise. The finally block clears the status and cursor even when opening fails.
     */
    private void btnVisualizza_actionPerformed(ActionEvent e) {
        try {
            this.setWaitCursor(true);
            
            this.setStatusMessage("Apertura in corso...");
            if (chkEstraiOriginale.isSelected()) {
            	DocUtils.viewDocumentOriginale(this, document);//p7m
            } else {
            	DocUtils.viewDocument(document, true);
            }
        }
        catch(SagaException ex) {
            ex.show(this);
        }
        finally {
            this.setStatusMessage("");
            this.setWaitCursor(false);
        }
    }

    private void btnVerificaImpronta_actionPerformed(ActionEvent e) {
        try {
            // The button is hidden when impronta is null, but this guard still covers any other
            // call.
            if (impronta==null) {
                BsfMsg.error(this, "Impronta non presente.");
                return;
            }
            this.setWaitCursor(true);
            // Loads the content before hashing, because verifyHash works on the document object.
            DocUtils.docExtractAndFillContent(this, document);
            ProHashResult result=ProHashFunction.verifyHash(document, impronta);
            CtlWCNStatusBar lblIntegrityStatus = this.getStatusbar();
            if (result.isOk()) {
                lblIntegrityStatus.setText("Il documento è INTEGRO.");
            }
            else {
                // The status bar always shows the outcome. A popup appears only when the result
                // carries a message.
                String msg=result.getErrorMessage();
                lblIntegrityStatus.setText("Il documento NON È INTEGRO.");
                if (msg!=null) {
                    BsfMsg.error(this, msg);
                }
            }
        }
        catch(SagaException ex) {
            ex.printStackTrace();
            ex.show(this);
        }
        finally {
            this.setWaitCursor(false);
        }
    }

    /**
     * Saves a copy to a file the user chooses, asking before overwriting an existing file. A null
     * chooser result means the user cancelled, and nothing is written.
     */
    private void btnExtract_actionPerformed(ActionEvent e) {
        try {
            this.setWaitCursor(true);
            if (chkEstraiOriginale.isSelected()) {
	            // The suggested name comes from the signed file's name, since the extracted
	            // original needs a name without the signature envelope.
	            String outFilename=DsgUtils.getFileNameOriginaleFromSignedAndTimeStamped(document.getDocumentName());
	            File outputFile = CmnUtils.chooseFileToSave(this, outFilename);
	            if (outputFile!=null) {
	                boolean doit=true;
	                if (outputFile.exists()) {
	                    doit=BsfMsg.confermaYesNo(this, "Il file '"+outputFile.getPath()+"' esiste già.\nDesideri sostituirlo?");
	                }
	                if (doit) {
	                    // This inner catch shows a write failure here, so the outer handler only
	                    // covers the chooser and the confirmation.
	                    try {
	                        setStatusMessage("Estrazione in corso...");
	                        DsgUtils.writeDocumentoOriginaleToFile(document, outputFile);
	                        setStatusMessage("Estrazione completata!");
	                    }
	                    catch(SagaException ex) {
	                        ex.show(this);
	                    }
	                }
	            } 
            } else {
           	 String outFilename=document.getDocumentName();
	            File outputFile = CmnUtils.chooseFileToSave(this, outFilename);
	            // An early return still runs the finally block that restores the cursor.
	            if (outputFile==null) {
	            	return;
	            }
	            boolean doit=true;
	            if (outputFile.exists()) {
	                doit=BsfMsg.confermaYesNo(this, "Il file '"+outputFile.getPath()+"' esiste già.\nDesideri sostituirlo?");
	            }
	            if (doit) {
	            	setStatusMessage("Estrazione in corso...");
	            	DocUtils.writeToFile(document, outputFile);
	            	setStatusMessage("Estrazione completata!");
	            }
            	
            }
        }
        catch(SagaException ex) {
            ex.printStackTrace();
            ex.show(this);
        }
        finally {
            this.setWaitCursor(false);
        }
    }
    
    /**
     * isInformatico runs again here, and it may reload the content before the verification form
     * opens.
     */
    private void btnVerificaFirma_actionPerformed(ActionEvent e) {
    	if (!isInformatico()) {
    		BsfMsg.error(this, "Il documento non è un documento firmato digitalmente.");
    		return;
    	}
        try {
            this.setWaitCursor(true);
            // The verification form gets the current document, is centred on this frame, opened
            // modally, and disposed once openModal returns.
            var frm = new DsgFRMVerificaFirma(document);
            frm.centerOnFrame(this);
            openModal(frm);
            frm.isOk();
            frm.dispose();
        }
        finally {
            this.setWaitCursor(false);
        }
    }
    
    /**
     * Besides the base read-only handling, it locks the two actions that change the document: edit
     * and rename.
     */
    @Override
    public void setReadOnly(boolean readOnly) {
    	super.setReadOnly(readOnly);
    	btnModify.setEnabled(!readOnly);
    	btnRename.setEnabled(!readOnly);
    }
    
    private void btnModify_actionPerformed(ActionEvent e) {
        modifyDocument();
    }
    
    /**
     * Apre il documento in Check Out
     * @return true se l'operazione riesce, altrimenti ritorna false
     */
    public boolean modifyDocument() {
        boolean checkedOut=false;
        try {
            this.setWaitCursor(true);
            if (modified) { //chiude il documento, ne esegue il checkin e attualizza l'interfaccia grafica
                saveDocument(docToUse, false);
                btnModify.setText("Modifica...");
                btnModify.setIcon(ProImages.ModifyDoc);
                return true;
            }
            // Refuses to overwrite a temp file that is still open elsewhere, so no edit in
            // progress is lost.
            if (DocWaitForCloseThread.isFileOpen(docToUse)) {
                BsfMsg.error(this, "Non riesco a scrivere il file '"
                    +docToUse.getPath().replace('\\','/')+"'\nil documento potrebbe essere in uso.");
                return false;
            }
            else {
                btnVisualizza.setEnabled(false);
                btnRename.setEnabled(false);
                btnExtract.setEnabled(false);
                // Only stored documents are checked out. checkedOut records it so that the
                // SagaException path undoes only a checkout that really happened.
                if (this.document.getPkid()!=null) {
                    this.document=this.document.docCheckOut();
                    checkedOut=true;
                }
                DocUtils.writeToFile(this.document, docToUse);
                // Recorded after writing and before the editor starts, so saveDocument can tell
                // unchanged content from edited content.
                tempLastModify=docToUse.lastModified();
                
                DocUtils.modifyFile(this, this, docToUse, null);
                // modified is set last, so a failure in the steps above leaves it false and the
                // SagaException handler restores the buttons.
                btnModify.setEnabled(false);
                modified = true;
                return true;
            }
        }
        catch(RepEXCRepositoryException ex) {
            // On a repository failure the checkout is undone whenever a pkid exists, and any error
            // from that undo is ignored. Only the view button is enabled again here.
            try {
                if (this.document.getPkid()!=null) {
                    this.document.docUndoCheckOut();
                }
            }
            catch(Exception ex2) {
                //eat exception
            }
            ex.show(this);
            btnVisualizza.setEnabled(true);
            return false;
        }
        catch(SagaException ex) {
            // Buttons are restored and the checkout undone only when the failure came before the
            // editor was launched.
            if (!modified) {
                try {
                    if (checkedOut) {
                        this.document.docUndoCheckOut();
                    }
                }
                catch(Exception ex2) {
                    //eat exception
                }
                btnVisualizza.setEnabled(true);
                btnRename.setEnabled(true);
                btnExtract.setEnabled(true);
            }
            ex.show(this);
            return false;
        }
        finally {
            this.setWaitCursor(false);
        }
    }
    
    /**
     * After the normal close, listeners get an event with value true, but only if a save happened
     * during this frame's life.
     */
    public void doDefaultCloseAction() {
        super.doDefaultCloseAction();
        if (documentContentHasBeenModified) {
            this.setWaitCursor(true);
            fireDocumentModified(new ValueChangedEvent(this, true));
            this.setWaitCursor(false);
        }
    }
    
    /**
     * salva su repository il documento temporaneo se è stato modificato,
     * altrimenti annulla il check out
     * @param file
     * @param askToSave se true chiede conferma prima di salvare
     * @return true se il documento è stato salvato
     * @throws SagaException
     */
    private boolean saveDocument(File file, boolean askToSave) throws SagaException {
        boolean saved=false;
        if (this.document.getPkid()!=null) {
            log.trace(tempLastModify+" "+file.lastModified());
            // Equality of timestamps is the only test for changes; the content itself is not
            // compared.
            if (tempLastModify==file.lastModified()) {
                log.trace("Undo check out");
                Msg.info(this, DocFRMDocumentInfos.class, "noModifyInfo");
                this.document.docUndoCheckOut(); //nessuna modifica
            }
            else {
                boolean doSave=true;
                if (askToSave) {
                    doSave=Msg.infoYesNo(this, DocFRMDocumentInfos.class, "askToSave");
                }
                if (doSave) {
                    this.document=DocUtils.documentCheckInFromFile
                        (this, this.document, file);
                    saved=true;
                }
                else {
                    // Declining the save still releases the checkout, so the document is never
                    // left checked out.
                    this.document.docUndoCheckOut();
                }
            }
        }
        else {
            log.trace(tempLastModify+" "+file.lastModified());
            if (tempLastModify!=file.lastModified()) {
                boolean doSave=true;
                if (askToSave) {
                    doSave=Msg.infoYesNo(this, DocFRMDocumentInfos.class, "askToSave");
                }
                if (doSave) {
                    log.trace("Saving");
                    setStatusMessage("Caricamento documento in corso...");
                    // Without a pkid there is nothing to check in, so the file content is read
                    // into the in-memory document.
                    this.document.readFromFile(file);
                    saved=true;
                }
            }
        }
        // Cleared on every path, even with no save, so the next modifyDocument starts a new
        // checkout.
        modified = false;
        if (saved) {
            documentContentHasBeenModified=true;
            setStatusMessage("Salvataggio completato!");
        }
        else {
            setStatusMessage("");
        }
        return saved;
    }
    
    /**
     * Listener che intercettano il cambiamento del documento
     */
    private EventListenerList docModifiedListeners=new EventListenerList();
    private boolean fireDocModified=false;
    
    /**
     * Notifica il cambiamento dei valori
     */
    protected synchronized void fireDocumentModified(ValueChangedEvent event){
        // Gets the listener list
        EventListener[] listeners=docModifiedListeners.
            getListeners(ValueChangedListener.class);
        // For each listener, tell it that the value changed
        for(int i = 0; i < listeners.length; i++) {
            ((ValueChangedListener)listeners[i]).valueChanged(event);
        }
    }
    
    /**
     * Aggiunge un listener che intercetta il cambiamento del documento
     * @param listener
     */
    public void addDocModifiedListener(ValueChangedListener listener) {
        // Registered under ValueChangedListener.class, the same key that fireDocumentModified
        // looks up.
        docModifiedListeners.add(ValueChangedListener.class,listener);
    }
    
    /**
     * Rimuove un listener che intercetta il cambiamento del documento
     * @param listener
     */
    public void removeDocModifiedListener(ValueChangedListener listener) {
        // Removal uses the same class key as registration.
        docModifiedListeners.remove(ValueChangedListener.class,listener);
    }

    /**
     * True once any save in this frame has stored changes; it is never reset.
     */
    public boolean isAltered() {
        return documentContentHasBeenModified;
    }
    
    /**
     * Callback from the external editor. Both parameters are ignored and docToUse is saved without
     * a prompt. The buttons are re-enabled, and the temp file is deleted only after a successful
     * save.
     */
    public void documentClosed(File file, Object userObject) {
        try {
            this.setWaitCursor(true);
            
            boolean saved;
            saved=saveDocument(docToUse, false);
            btnVisualizza.setEnabled(true);
            btnModify.setEnabled(true);
            btnRename.setEnabled(true);
            btnExtract.setEnabled(true);
            if (saved) {
                docToUse.delete();
            }
        }
        catch(SagaException ex) {
            ex.show(this);
        }
        finally {
            this.setWaitCursor(false);
        }
    }
    
    /**
     * Closing is allowed only when checkForDocumentsOpenedForChange agrees. A pending edit is then
     * saved with confirmation. A SagaException is shown and blocks the close by returning false.
     */
    protected boolean beforeClose() {
        try {
            this.setWaitCursor(true);
            if (DocWaitForCloseThread.checkForDocumentsOpenedForChange
                (this,this,null)) {
                
                if (modified) {
                    saveDocument(docToUse, true);
                }
                return true;
            }
        }
        catch(SagaException ex) {
            ex.show(this);
        }
        finally {
            this.setWaitCursor(false);
        }
        return false;
    }
    
    /**
     * Prints the id to standard output before showing the repository details.
     */
    private void btnInfo_actionPerformed(ActionEvent e) {
        System.out.println("document id="+document.getPkid());
        DocUtils.showInfos(this, document);
    }
    
    private CtlWCNButton btnRename = new CtlWCNButton();
    /**
     * Opens the rename form modally. On confirmation the renamed document replaces the current
     * one, and putDocumentToUI runs again, which also moves docToUse to the new name.
     */
    private void btnRename_actionPerformed(ActionEvent e) {
        var frm = new DocFRMDocumentRename(document);
        frm.centerOnFrame(this);
        openModal(frm);
        if (frm.isSelectionOk()) {
        	document = frm.getRenamedDocument();
        	putDocumentToUI();
        	documentRenamed = true;
        }
        
    }
    
    /**
     * Lets the caller know after closing whether the name or description changed, since that is
     * separate from content changes tracked by isAltered.
     */
    public boolean hasBeenRenamed() {
    	return documentRenamed;
    }
}
