/*
 * Provides an internal frame for writing, running, opening and saving scripts: a source pane and a
 * side panel of metadata fields mirror one CmnScript, and an output tab shows what a run prints.
 * The current script comes from the associated CmnScriptFile when there is one, otherwise from a
 * detached script that reset creates. syncInterface copies the script into the controls, and
 * syncScript copies the controls back before every run or save. Edits in any field or in the
 * source go to forceAltered, and each load, reset or save ends with clearForceAltered. Storage
 * types come from CmnScriptFileStorageFactory, optionally limited to a given list.
 */
package it.saga.library.common.script.ui;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnAutoLocalizator;
import it.saga.library.common.look.CmnImages;
import it.saga.library.common.script.CmnScript;
import it.saga.library.common.script.CmnScriptEngine;
import it.saga.library.common.script.CmnScriptFile;
import it.saga.library.common.script.CmnScriptFileStorage;
import it.saga.library.common.script.CmnScriptFileStorageFactory;
import it.saga.library.common.script.CmnScriptOutputListener;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.controls.CtlWCNDateBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNTabbedPane;
import it.saga.library.controls.CtlWCNTextAreaBox;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.CtlWCNToolBarEmpty;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.messages.Msg;
import it.saga.library.messages.SagaException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * Listens to the metadata controls through ValueChangedListener and to the source text through
 * DocumentListener; both only feed forceAltered.
 */
public class CmnFRMScriptEditor extends BsfFRMBaseInternalFrame implements
        ValueChangedListener, DocumentListener {

    // <editor-fold defaultstate="collapsed" desc="Costanti">
    private static final String STYLE_OUTPUT = "output";
    private static final String STYLE_ERROR = "error";
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Variabili">
    private CmnScriptFile file = null;
    /**
     * Script edited while no file is associated; getScript returns it only when file is null, so
     * after opening or saving a file this instance is ignored until the next reset replaces it.
     */
    private CmnScript _script = null;
    private CtlWCNToolBarEmpty tlbMain = new CtlWCNToolBarEmpty();
    private JSplitPane splMain = new JSplitPane();
    private JSplitPane splScript = new JSplitPane();
    private JTextPane txtSource = new JTextPane();
    private JScrollPane spnSource = new JScrollPane(txtSource);
    private BorderLayout borderLayout1 = new BorderLayout();
    private JTextPane txtOutput = new JTextPane();
    private JScrollPane spnOutput = new JScrollPane(txtOutput);
    private CtlWCNTabbedPane tabOutput = new CtlWCNTabbedPane();
    private CtlWCNButton btnRun = new CtlWCNButton();
    private CtlWCNButton btnSave = new CtlWCNButton();
    private CtlWCNButton btnSaveAs = new CtlWCNButton();
    private CtlWCNButton btnOpen = new CtlWCNButton();
    private CtlWCNButton btnNew = new CtlWCNButton();
    private JPanel pnlInformations = new JPanel();
    private CtlWCNLabel lblId = new CtlWCNLabel();
    private CtlWCNLabel lblName = new CtlWCNLabel();
    private CtlWCNLabel lblDescription = new CtlWCNLabel();
    private CtlWCNLabel lblVersion = new CtlWCNLabel();
    private CtlWCNLabel lblDate = new CtlWCNLabel();
    private CtlWCNLabel lblAuthorName = new CtlWCNLabel();
    private CtlWCNLabel lblAuthorEmail = new CtlWCNLabel();
    private JPanel pnlVersionDate = new JPanel();
    private CtlWCNTextBox txtId = new CtlWCNTextBox();
    private CtlWCNTextBox txtName = new CtlWCNTextBox();
    private CtlWCNTextBox txtVersion = new CtlWCNTextBox();
    private CtlWCNTextBox txtAuthorName = new CtlWCNTextBox();
    private CtlWCNTextBox txtAuthorEmail = new CtlWCNTextBox();
    private CtlWCNTextAreaBox txtDescription = new CtlWCNTextAreaBox();
    private CtlWCNDateBox dteDate = new CtlWCNDateBox();
    private JSeparator tlbSep1 = new JSeparator(JSeparator.VERTICAL);
    /**
     * Storage type ids offered by chooseStorageType; null means every type reported by the factory
     * is offered, while an empty list filters all of them out.
     */
    private List<String> allowedStorageTypes = null;
    /**
     * Permission flags fixed at construction; jbInit copies them into the enabled state of the
     * matching toolbar buttons, and nothing else in this class changes that state.
     */
    private boolean saveAllowed = true;
    private boolean saveAsAllowed = true;
    private boolean newAllowed = true;
    private boolean openAllowed = true;
    /**
     * Read-only display of the script's signed state; syncInterface fills it and syncScript never
     * reads it back.
     */
    private CtlWCNCheckBox chkSigned = new CtlWCNCheckBox();
    // </editor-fold>

    private static final LocLocalizator loc = new LocLocalizator(CmnFRMScriptEditor.class);
        
    // <editor-fold defaultstate="collapsed" desc="Costruttori">
    public CmnFRMScriptEditor() {
        // Opens an empty editor with every toolbar action enabled and no restriction on storage
        // types.
        this(null, null, true, true, true, true);
    }

    /**
     * Builds the frame, starts from an empty script through reset and, if a file is given, opens
     * it when needed and loads it; the four flags enable the New, Open, Save and Save As buttons.
     */
    CmnFRMScriptEditor(CmnScriptFile file, List<String> allowedStorageTypes, boolean newAllowed, boolean openAllowed, boolean saveAllowed, boolean saveAsAllowed) {
        this.allowedStorageTypes = allowedStorageTypes;
        this.newAllowed = newAllowed;
        this.openAllowed = openAllowed;
        this.saveAllowed = saveAllowed;
        this.saveAsAllowed = saveAsAllowed;

        // Any exception thrown during setup is only printed, so construction still completes,
        // possibly without the requested file loaded.
        try {
            // Inizializzo l'interfaccia
            jbInit();
            // Annullo se c'è stata un'alterazione forzata
            clearForceAltered();
            // Resetto lo script
            reset();
            // Se sono passato un file, lo faccio aprire
            if (file != null) {
                // Se non è aperto, cerco di aprirlo
                if (!file.isOpen()) {

                    // Cerco un adeguato storage
                    CmnScriptFileStorage storage = CmnScriptFileStorageFactory.getStorage(AutCFGClientSession.getUserSession(), file);
                    // With no storage for the file, or when it cannot be read, an error message is
                    // shown and the editor stays on the empty script set up by reset.
                    if (storage == null) {
                        Msg.error(this, CmnFRMScriptEditor.class, "msgNoStorageForFile");
                        return;
                    }

                    // Apro il file
                    file = storage.open(file);
                    // storage.open returns the opened file, which replaces the parameter; a null
                    // result is treated as a read failure.
                    if (file == null) {
                        Msg.error(this, CmnFRMScriptEditor.class, "msgCannotReadFile");
                        return;
                    }
                }

                // Assigning the field switches getScript from the detached script to the file's
                // own script.
                this.file = file;
                // (Re)Syncro tutte le informazioni e forzo un ritorno allo stato pulito
                syncInterface();
                // Runs after syncInterface so that any change events raised while filling the
                // controls do not leave the freshly loaded file marked as altered.
                clearForceAltered();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="jbInit">
    private void jbInit() throws Exception {
        // Layout is a fixed 930 by 650 frame: toolbar on top, then a vertical split with the
        // source and metadata split above and the output tab below.
        this.setSize(new Dimension(930, 650));
        this.setMaximizable(true);
        this.setResizable(true);
        splMain.setLayout(borderLayout1);
        // Run has no permission flag and is enabled in every configuration.
        btnRun.setText("Esegui");
        btnRun.setIcon(CmnImages.play16);
        btnRun.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btnRun_actionPerformed(e);
            }
        });
        // Buttons reflect the permissions given to the constructor, so a disabled action cannot
        // reach its handler from the toolbar.
        btnSave.setEnabled(saveAllowed);
        btnSave.setText("Salva");
        btnSave.setIcon(CmnImages.Save);
        btnSave.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btnSave_actionPerformed(e);
            }
        });
        btnSaveAs.setEnabled(saveAsAllowed);
        btnSaveAs.setText("Salva come...");
        btnSaveAs.setIcon(CmnImages.saveAs16);
        btnSaveAs.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btnSaveAs_actionPerformed(e);
            }
        });
        btnNew.setEnabled(newAllowed);
        btnNew.setText("Nuovo");
        btnNew.setIcon(CmnImages.New);
        btnNew.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btnNew_actionPerformed(e);
            }
        });
        btnOpen.setEnabled(openAllowed);
        btnOpen.setText("Apri");
        btnOpen.setIcon(CmnImages.folder16);
        btnOpen.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btnOpen_actionPerformed(e);
            }
        });
        tlbMain.add(btnNew);
        tlbMain.add(btnOpen);
        tlbMain.add(btnSave);
        tlbMain.add(btnSaveAs);
        tlbMain.add(tlbSep1);
        tlbMain.add(btnRun, null);
        this.getContentPane().add(tlbMain, BorderLayout.NORTH);
        // With a null layout each child is placed by its setBounds rectangle, so the
        // GridBagConstraints passed to add below do not position anything; the height of 447 fits
        // the lowest control, the description area, which starts at y 296 and is 146 high, ending
        // at 442.
        pnlInformations.setLayout(null);
        pnlInformations.setSize(new Dimension(243, 447));
        pnlInformations.setMinimumSize(new Dimension(243, 400));
        pnlInformations.setPreferredSize(new Dimension(243, 447));
        pnlInformations.setMaximumSize(new Dimension(Integer.MAX_VALUE, 447));
        lblId.setText("Identificativo");
        lblId.setBounds(new Rectangle(8, 12, 230, 14));
        lblName.setText("Nome");
        lblName.setBounds(new Rectangle(8, 54, 228, 14));
        lblDescription.setText("Descrizione");
        lblDescription.setBounds(new Rectangle(8, 282, 230, 14));
        lblVersion.setText("Versione");
        // Version and date coordinates are relative to pnlVersionDate, which sits at (6, 180) in
        // the information panel; the date box at (74, 14) therefore appears at x 80, y 194 of that
        // panel.
        lblVersion.setBounds(new Rectangle(0, 0, 64, 16));
        lblDate.setText("Data");
        lblDate.setBounds(new Rectangle(74, 0, 74, 18));
        lblAuthorName.setText("Nome autore");
        lblAuthorName.setBounds(new Rectangle(8, 98, 228, 14));
        lblAuthorEmail.setText("Email autore");
        lblAuthorEmail.setBounds(new Rectangle(6, 138, 230, 14));
        txtDescription.setBounds(new Rectangle(8, 296, 230, 146));
        txtDescription.addValueChangedListener(this);
        txtAuthorEmail.setBounds(new Rectangle(6, 154, 230, 18));
        txtAuthorEmail.addValueChangedListener(this);
        txtAuthorName.setBounds(new Rectangle(6, 112, 230, 18));
        txtAuthorName.addValueChangedListener(this);
        txtVersion.setBounds(new Rectangle(0, 14, 64, 20));
        txtVersion.addValueChangedListener(this);
        dteDate.setBounds(new Rectangle(74, 14, 88, 20));
        dteDate.addValueChangedListener(this);
        txtName.setBounds(new Rectangle(6, 70, 230, 18));
        txtName.addValueChangedListener(this);
        txtId.setBounds(new Rectangle(6, 26, 230, 18));
        txtId.addValueChangedListener(this);
        tlbSep1.setSize(new Dimension(2, 26));
        tlbSep1.setBounds(new Rectangle(155, 1, 2, 26));
        tlbSep1.setMaximumSize(new Dimension(2, 32767));
        chkSigned.setText("Firmato digitalmente");
        // The checkbox is display only; the signed state cannot be changed from this frame.
        chkSigned.setReadOnly(true);
        chkSigned.setBounds(new Rectangle(8, 230, 224, 18));
        chkSigned.setType(Boolean.class);
        splScript.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        splScript.setContinuousLayout(true);
        // Initial dividers give the source pane 660 of the 930 pixels of width and the script area
        // 450 of the 650 pixels of height.
        splScript.setDividerLocation(660);
        splScript.setRightComponent(pnlInformations);
        splScript.setLeftComponent(spnSource);
        splMain.setOrientation(JSplitPane.VERTICAL_SPLIT);
        splMain.setContinuousLayout(true);
        splMain.setDividerLocation(450);
        splMain.setRightComponent(tabOutput);
        splMain.setLeftComponent(splScript);
        tabOutput.addTab("Output", spnOutput);
        // Source is editable and output read-only; both use a 10-point monospaced font so columns
        // line up.
        txtSource.setEditable(true);
        txtSource.setFont(new Font("Monospaced", Font.PLAIN, 10));
        txtOutput.setEditable(false);
        txtOutput.setFont(new Font("Monospaced", Font.PLAIN, 10));
        this.getContentPane().add(splMain, BorderLayout.CENTER);
        pnlVersionDate.setLayout(null);
        pnlVersionDate.setBounds(new Rectangle(6, 180, 228, 34));
        pnlVersionDate.add(txtVersion);
        pnlVersionDate.add(lblVersion);
        pnlVersionDate.add(dteDate);
        pnlVersionDate.add(lblDate);
        pnlInformations.add(chkSigned, null);
        pnlInformations.add(txtDescription, new GridBagConstraints(0, 11, 4, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 8, 0, 8), -144, 102));
        pnlInformations.add(txtAuthorEmail, new GridBagConstraints(0, 7, 4, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 8, 0, 8), 126, 16));
        pnlInformations.add(txtAuthorName, new GridBagConstraints(0, 5, 4, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 8, 0, 8), 126, 16));
        pnlInformations.add(txtName, new GridBagConstraints(0, 3, 4, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 8, 0, 8), 126, 16));
        pnlInformations.add(txtId, new GridBagConstraints(0, 1, 4, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 8, 0, 8), 126, 16));
        pnlInformations.add(lblAuthorName, new GridBagConstraints(0, 4, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(14, 8, 0, 8), 164, 0));
        pnlInformations.add(pnlVersionDate, new GridBagConstraints(0, 8, 5, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(12, 8, 0, 8), 246, 33));
        pnlInformations.add(lblDescription, new GridBagConstraints(0, 10, 5, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(12, 8, 0, 8), 246, 0));
        pnlInformations.add(lblName, new GridBagConstraints(0, 2, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 0, 0), 199, 0));
        pnlInformations.add(lblId, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(12, 8, 0, 8), 163, 0));
        pnlInformations.add(lblAuthorEmail, new GridBagConstraints(0, 6, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(14, 8, 0, 8), 167, 0));

        // Init della console
        initConsole();

        // Autolocalizzo
        CmnAutoLocalizator.autoset(this, loc);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Init della console">
    private void initConsole() {
        // Registers named styles on the output pane, red for errors and black for normal output;
        // addConsoleText copies their attributes when appending, so this must run before any
        // script output, which is why jbInit calls it.
        Style style;
        style = txtOutput.addStyle(STYLE_ERROR, null);
        style.addAttribute(StyleConstants.Foreground, Color.RED);
        style = txtOutput.addStyle(STYLE_OUTPUT, null);
        style.addAttribute(StyleConstants.Foreground, Color.BLACK);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Eventi interfaccia">
    private void btnRun_actionPerformed(ActionEvent e) {
        // Sincronizzo lo script con l'interfaccia
        syncScript();

        // Reset della console
        resetConsole();

        // Creo il motore con la sessione attuale
        CmnScriptEngine engine = new CmnScriptEngine(AutCFGClientSession.getUserSession());

        // Aggiungo lo script da eseguire
        engine.addScript(getScript());

        // Aggiungo l'editor come variabile di riferimento
        engine.addVariable("editorFrame", this);

        // Imposto degli ascoltatori per recuperare l'output
        engine.addOutputListener(new CmnScriptOutputListener() {

            // Each click builds a fresh engine with the current user session after syncScript, so
            // unsaved edits are what runs, and the script sees this frame as the variable
            // editorFrame. Both listeners write into the same pane, so normal and error text
            // interleave in arrival order and differ only by colour.
            @Override
            public void outputUpdated(String text) {
                addConsoleOutput(text);
            }
        });
        engine.addErrorListener(new CmnScriptOutputListener() {

            @Override
            public void outputUpdated(String text) {
                addConsoleError(text);
            }
        });

        // Faccio partire l'esecuzione
        try {
            // execute is called only after the script, the variable and both listeners are
            // registered; a SagaException is reported through show(this) while text already
            // printed stays in the console.
            engine.execute();
        } catch (SagaException f) {
            f.show(this);
        }
    }

    /**
     * New goes through reset, which can be declined at the save prompt; only when reset succeeds
     * is the document listener registered on the source document.
     */
    private void btnNew_actionPerformed(ActionEvent e) {

        if (!reset()) {
            return;
        }

        // Aggiungo un ascoltatore per il documento
        txtSource.getDocument().addDocumentListener(this);
    }

    /**
     * Save reuses the associated file when present and otherwise asks for a storage with this
     * button as popup anchor.
     */
    private void btnSave_actionPerformed(ActionEvent e) {
        saveAction(btnSave, false);
    }

    /**
     * Save As passes true so a storage and target are chosen even when a file is already
     * associated.
     */
    private void btnSaveAs_actionPerformed(ActionEvent e) {
        saveAction(btnSaveAs, true);
    }

    /**
     * Returns false and changes nothing when askToSaveIfAltered(true) returns false; otherwise
     * drops the file, starts a new CmnScript, reloads the controls and clears the altered state,
     * returning true.
     */
    private boolean reset() {
        // Se esiste uno script in corso di modifica, propongo il salvataggio
        if (!askToSaveIfAltered(true)) {
            return false;
        }

        // Imposto come file il nulla
        file = null;

        // Azzero lo script
        _script = new CmnScript();

        // Risincronizzo l'interfaccia
        syncInterface();

        // Regresso lo stato di alterazione
        clearForceAltered();

        return true;
    }

    /**
     * Open confirms pending changes, picks a storage type and lets that storage choose a file;
     * each early return leaves the current file and controls as they were.
     */
    private void btnOpen_actionPerformed(ActionEvent e) {
        // Apro
        try {

            // Se esiste uno script in corso di modifica, propongo il salvataggio
            if (!askToSaveIfAltered(true)) {
                return;
            }

            // Scelgo il tipo di storage e cerco di recuperarlo
            String type = chooseStorageType(btnOpen);
            if (type == null) {
                return;
            }
            CmnScriptFileStorage storage = CmnScriptFileStorageFactory.getStorage(AutCFGClientSession.getUserSession(), type);

            // Propongo l'apertura di un nuovo file
            CmnScriptFile s = storage.chooseAndOpen(this);
            // A null result ends the action without loading anything.
            if (s == null) {
                return;
            }

            // Imposto il nuovo file
            this.file = s;

            // Sincronizzo l'interfaccia col nuovo file
            syncInterface();
            // Forzo un ritorno nello stato pulito
            clearForceAltered();

        } catch (SagaException f) {
            f.show(this);
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Metodi di sincronizzazione">
    private void syncInterface() {
        // Every control is loaded from getScript, so the same method serves both a file's script
        // and the detached one.
        txtSource.setText(getScript().getSource());
        txtId.setValue(getScript().getId());
        txtName.setValue(getScript().getName());
        txtDescription.setValue(getScript().getDescription());
        txtAuthorName.setValue(getScript().getAuthorName());
        txtAuthorEmail.setValue(getScript().getAuthorEmail());
        txtVersion.setValue(getScript().getVersion());
        dteDate.setValue(getScript().getCreationDate());
        // Registering after setText keeps this call's own text replacement from reaching the newly
        // added listener; the listener is registered again on each call.
        chkSigned.setValue(getScript().isSigned());
        // Aggiungo un ascoltatore per il documento (aggiungo qui perchè ho impostato il testo giusto prima!)
        txtSource.getDocument().addDocumentListener(this);
        // Sistemo il titolo
        if (file == null) {
            // The title comes from localization for a script without a file and from the file's
            // description otherwise.
            setTitle(loc.get("windowTitle_newscript"));
        } else {
            setTitle(file.getDescription());
        }
    }

    /**
     * Copies the editable fields back into the current script before running or saving. The signed
     * flag is not copied.
     */
    private void syncScript() {
        getScript().setId(txtId.getValue());
        getScript().setName(txtName.getValue());
        getScript().setDescription(txtDescription.getValue());
        getScript().setAuthorName(txtAuthorName.getValue());
        getScript().setAuthorEmail(txtAuthorEmail.getValue());
        getScript().setVersion(txtVersion.getValue());
        getScript().setCreationDate(dteDate.getDate());
        getScript().setSource(txtSource.getText());
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Ascoltatori (Cambio dei valori)">
    public void valueChanged(ValueChangedEvent valueChangedEvent) {
        // Every metadata edit, whatever the control, goes to forceAltered; the event itself is not
        // inspected.
        forceAltered();
    }

    /**
     * Any insertion, removal or attribute change in the source document marks the frame in the
     * same way.
     */
    @Override
    public void insertUpdate(DocumentEvent documentEvent) {
        forceAltered();
    }

    @Override
    public void removeUpdate(DocumentEvent documentEvent) {
        forceAltered();
    }

    @Override
    public void changedUpdate(DocumentEvent documentEvent) {
        forceAltered();
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Salvataggio">
    protected boolean saveAction() {
        // Without a source button there is no anchor for the storage popup, so this variant writes
        // only when a file is already associated and returns false for a new script without
        // prompting.
        return saveAction(null, false);
    }

    /**
     * Returns true only when the script was written; false for cancellation, a missing storage or
     * a SagaException. For example, Save on a new script takes the first branch because file is
     * null, while Save on an opened file takes the else branch and writes to that file without
     * prompting.
     */
    protected boolean saveAction(CtlWCNButton sourceComponent, boolean forceChooseFile) {
        try {
            // Sincronizzo lo script
            syncScript();
            // Verifico se ho già un file associato o meno
            if (file == null || forceChooseFile) {

                // Se devo scegliere un file, propongo all'utente di scegliere dove salvare
                // Se non mi è stato passato un componente da cui andare a lampeggiare, non salvo
                if (sourceComponent == null) {
                    return false;
                }

                // Scelgo il tipo di storage attraverso quel componente
                String type = chooseStorageType(sourceComponent);

                // Se mi ha ritornato null, l'utente ha annullato
                if (type == null) {
                    return false;
                }

                // Cerco di recuperare lo storage col tipo selezionato
                CmnScriptFileStorage storage = CmnScriptFileStorageFactory.getStorage(AutCFGClientSession.getUserSession(), type);
                // Se lo storage non è stato trovato o recuperato, interrompo
                if (storage == null) {
                    return false;
                }

                // Salvo il file
                CmnScriptFile sf = storage.chooseAndSave(this, getScript());
                // Se mi ha ritornato un nuovo file, lo imposto, altrimenti annullo il salvataggio
                if (sf == null) {
                    return false;
                }
                // From here getScript returns the saved file's script instead of the detached one
                // that was handed to chooseAndSave.
                file = sf;
                // Sincronizzo l'interfaccia col nuovo file
                syncInterface();
                // Forzo un ritorno nello stato pulito
                clearForceAltered();

            } else {
                // Se ho già un file, cerco di (ri)salvare su quel file
                // Cerco un adeguato storage
                CmnScriptFileStorage storage = CmnScriptFileStorageFactory.getStorage(AutCFGClientSession.getUserSession(), file);
                // A file with no matching storage returns false with no message, unlike the
                // constructor, which shows one.
                if (storage == null) {
                    return false;
                }

                // Salvo il file
                file = storage.save(file);

                // Sincronizzo l'interfaccia col nuovo file
                syncInterface();
                // Forzo un ritorno nello stato pulito
                clearForceAltered();
            }
        } catch (SagaException f) {
            // A SagaException from any step is reported with this frame as owner and turned into a
            // false result.
            f.show(this);
            return false;
        }

        return true;

    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Gestione della console">
    private void resetConsole() {
        // Cleared at the start of each run so the console shows only the latest run's output.
        txtOutput.setText("");
    }

    private void addConsoleOutput(String text) {
        addConsoleText(text, txtOutput.getStyledDocument().getStyle(STYLE_OUTPUT));
    }

    private void addConsoleError(String text) {
        addConsoleText(text, txtOutput.getStyledDocument().getStyle(STYLE_ERROR));
    }

    /**
     * Appends at the current end of the document, so successive chunks accumulate in order; a
     * BadLocationException is only printed.
     */
    private void addConsoleText(String text, Style style) {
        try {
            StyledDocument sd = txtOutput.getStyledDocument();
            // copyAttributes passes a snapshot of the style's attributes rather than the style
            // itself.
            sd.insertString(sd.getLength(), text, style.copyAttributes());
        } catch (BadLocationException e) {
            e.printStackTrace();
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Recupera il tipo di storage da utilizzare">
    private String chooseStorageType(CtlWCNButton button) {

        // Costruisco i possibili comandi
        Map<String, CtlPopupMenuAction> actions = new HashMap<>();
        // Builds one popup action per storage reported by the factory, keyed by id; a later
        // storage with the same id replaces the earlier entry in the map.
        for (CmnScriptFileStorageFactory.StorageInfo info : CmnScriptFileStorageFactory.getStoragesInfo()) {

            // Verifico se sono abilitate delle opzioni del menu
            if (allowedStorageTypes != null) {
                // In tal caso, verifico quelle abilitate ed, eventualmente, le scarto
                if (!allowedStorageTypes.contains(info.getId())) {
                    continue;
                }
            }

            // The action shows the storage description and carries its id as value.
            actions.put(info.getId(), new CtlPopupMenuAction(info.getDes(), info.getId()));
        }

        // Se ho una sola possibilità, evito l'utilizzo del menu
        if (actions.size() == 1) {
            // With exactly one candidate the choice is made without a menu; for example, with
            // allowedStorageTypes holding only id A and the factory reporting A and B, A is
            // returned at once.
            return actions.keySet().iterator().next();
        }

        // Costruisco il menu
        CtlPopupMenu popup = new CtlPopupMenu();
        // Menu order follows HashMap iteration, not the order the factory reports. The popup is
        // anchored at the button's lower-left corner (0, height), and callers treat a null result
        // as cancellation.
        for (CtlPopupMenuAction action : actions.values()) {
            popup.add(action);
        }

        // Propongo il menu sotto il pulsante richiesto
        return (String) popup.popup(button, 0, button.getHeight());
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Getters e setters">
    public CmnScriptFile getScriptFile() {
        // Returns the associated file, or null for a script that has not been opened or saved.
        return file;
    }

    /**
     * Resolves the current script: the file's script when a file is set, else the detached one;
     * every sync, run and save reads the script through here.
     */
    private CmnScript getScript() {
        if (file == null) {
            return _script;
        }
        return file.getScript();
    }
    // </editor-fold>
}
