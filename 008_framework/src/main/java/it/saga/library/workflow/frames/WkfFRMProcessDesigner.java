/*
 * Has three modes: edit an existing process class, view an instance with its class in read-only
 * mode, or create a new class for an application prefix. The text area holds the XML definition.
 * Save sends it to the server and reloads the attribute table. The state combo lists the state
 * names parsed from the current text. Configure action opens the selected state's action
 * configurator, seeded from its param elements, validates the result and writes the params back
 * into the text. The server only sees the text when Save is pressed.
 */
package it.saga.library.workflow.frames;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfBLG;
import it.saga.library.workflow.WkfDACClass;
import it.saga.library.workflow.WkfDACClassAttributeDescriptor;
import it.saga.library.workflow.WkfDACInstance;
import it.saga.library.workflow.WkfDACDesignerStateMapping;
import it.saga.library.workflow.WkfDACInstanceAttributeDescriptor;
import it.saga.library.workflow.WkfDACStateActionDescriptor;
import it.saga.library.workflow.WkfUtils;
import it.saga.library.workflow.actionextension.WkfStateActionConfigurator;
import it.saga.library.workflow.actionextension.WkfStateActionConfiguratorParameters;
import it.saga.library.workflow.actionextension.WkfStateActionExtension;
import it.saga.library.workflow.actionextension.WkfStateActionValidator;
import it.saga.library.workflow.misc.WkfProcessDesignerParams;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Designer delle classi di processo: mostra e modifica la definizione XML di una classe (o ne
 * crea una nuova) e, per un'istanza, ne mostra la classe e i valori degli attributi.
 */
public class WkfFRMProcessDesigner extends BsfFRMBaseInternalFrame {
    /**
     * Not final because each save replaces it with the class the server returns. It is null until
     * a new class is saved for the first time.
     */
    private WkfDACClass clazz;
    private final WkfDACInstance instance;
    private final String newClassAppPrefix;
    /**
     * Keys are two-element lists, so a pair of keys matches any equal pair by element-wise list
     * equality.
     */
    private final Map<List<Object>, Object> cache = new HashMap<List<Object>, Object>();
    private final JTextArea edtXml = new JTextArea(20, 70);
    private final JLabel lblTitle = new JLabel();
    private final JPanel pnlAttributes = new JPanel(new BorderLayout());
    private final CtlWCNButton btnSave = new CtlWCNButton("Salva");
    private final JComboBox cmbState = new JComboBox();
    private final CtlWCNButton btnConfigure = new CtlWCNButton("Configura azione");

    /** Modifica della classe data. */
    public WkfFRMProcessDesigner(WkfDACClass clazz) throws SagaException {
        this(clazz, null, null);
    }

    /** Consultazione dell'istanza data e della sua classe. */
    public WkfFRMProcessDesigner(WkfDACInstance instance) throws SagaException {
        // readClass is static because it must run before the object exists. It loads the class by
        // the instance's idClass.
        this(readClass(instance), instance, null);
    }

    /** Nuova classe dell'applicazione indicata. */
    public WkfFRMProcessDesigner(WkfProcessDesignerParams params) throws SagaException {
        // Only the application prefix is taken from the parameters.
        this(null, null, params.getAppPrefix());
    }

    private WkfFRMProcessDesigner(WkfDACClass clazz, WkfDACInstance instance, String newClassAppPrefix) throws SagaException {
        this.clazz = clazz;
        this.instance = instance;
        this.newClassAppPrefix = newClassAppPrefix;
        setClosable(true);
        setResizable(true);
        setMaximizable(true);
        setTitle(clazz != null ? "Processo: " + clazz : "Nuovo processo");
        if (clazz != null) {
            // Example: prefix "A", name "B", description "C" gives "A.B - C". Without a
            // description it gives "A.B".
            lblTitle.setText(clazz.getAppPrefix() + "." + clazz.getName() + (clazz.getDescription() != null ? " - " + clazz.getDescription() : ""));
            edtXml.setText(clazz.getXmlDefinition());
        } else {
            // The starting text for a new class is a process element with the prefix filled in
            // (empty if none) and empty name and description. It has no states, so the combo
            // starts empty.
            edtXml.setText("<process appPrefix=\"" + (newClassAppPrefix != null ? newClassAppPrefix : "") + "\" name=\"\" description=\"\">\n</process>\n");
        }
        btnSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveClassAction();
            }
        });
        btnConfigure.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                configureStateAction();
            }
        });
        // gli stati della definizione in modifica, riletti all'apertura della lista
        cmbState.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                loadStates();
            }
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }
            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
        JPanel pnlTop = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pnlTop.add(btnSave);
        pnlTop.add(cmbState);
        pnlTop.add(btnConfigure);
        pnlTop.add(lblTitle);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(pnlTop, BorderLayout.NORTH);
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(edtXml), pnlAttributes);
        split.setResizeWeight(0.5);
        getContentPane().add(split, BorderLayout.CENTER);
        // Both loaders run after the components are built. A failure in loadAttributes is thrown
        // out of the constructor.
        loadAttributes();
        loadStates();
        if (instance != null) {
            // In instance mode the frame becomes read-only, which also hides Save and Configure.
            setReadOnly(true);
        }
        setSize(780, 560);
    }

    private static WkfDACClass readClass(WkfDACInstance instance) throws SagaException {
        try {
            return WkfUtils.getBLG().read(AutCFGClientSession.getUserSession(), new WkfDACClass(), instance.getIdClass());
        } catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }

    /** Attributi della classe e, per un'istanza, i loro valori. */
    private void loadAttributes() throws SagaException {
        // Clears the panel first, so a reload replaces the old table. A new, unsaved class leaves
        // the panel empty.
        pnlAttributes.removeAll();
        if (clazz == null) {
            return;
        }
        try {
            WkfBLG blg = WkfUtils.getBLG();
            WkfDACClassAttributeDescriptor[] cads = blg.getClassDescriptor(AutCFGClientSession.getUserSession(), clazz).getAllAttributes();
            // Instance values are keyed by attribute name. In class mode the map stays empty, so
            // every Valore cell is null. Attributes the instance has no value for are also null.
            Map<String, Object> values = new HashMap<String, Object>();
            if (instance != null) {
                WkfDACInstanceAttributeDescriptor[] ias = blg.getInstanceAttributes(AutCFGClientSession.getUserSession(), instance.getPkid());
                for (int i = 0; i < ias.length; i++) {
                    values.put(ias[i].getName(), ias[i].getValue());
                }
            }
            Object[][] rows = new Object[cads.length][];
            for (int i = 0; i < cads.length; i++) {
                // One row per class attribute: name, description, value type as an Integer, input
                // and output flags, and the instance value or null.
                rows[i] = new Object[] { cads[i].getName(), cads[i].getDescription(), Integer.valueOf(cads[i].getValueType()),
                    Boolean.valueOf(cads[i].isInput()), Boolean.valueOf(cads[i].isOutput()), values.get(cads[i].getName()) };
            }
            JTable table = new JTable(rows, new Object[] { "Attributo", "Descrizione", "Tipo", "Input", "Output", "Valore" });
            // The table is disabled, so it cannot be edited or selected.
            table.setEnabled(false);
            pnlAttributes.add(new JScrollPane(table), BorderLayout.CENTER);
        } catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }

    private void saveClassAction() {
        setWaitCursor(true);
        try {
            WkfBLG blg = WkfUtils.getBLG();
            // The first save of a new class adds it. Later saves update it, because the class
            // returned by the server is kept in clazz.
            if (clazz == null) {
                clazz = blg.addProcessClass(AutCFGClientSession.getUserSession(), null, edtXml.getText());
            } else {
                clazz.setXmlDefinition(edtXml.getText());
                clazz = blg.updateProcessClass(AutCFGClientSession.getUserSession(), clazz);
            }
            setHasBeenSaved(true);
            setTitle("Processo: " + clazz);
            // The attribute table is rebuilt because the saved definition can change the class's
            // attributes. A failure here is shown like a save failure.
            loadAttributes();
        } catch (RemoteException ex) {
            MsgUtils.toSagaException(ex).show(this);
        } catch (SagaException ex) {
            ex.show(this);
        } finally {
            setWaitCursor(false);
        }
    }

    public void setReadOnly(boolean readOnly) {
        super.setReadOnly(readOnly);
        // The text area, Save and Configure all follow the read-only flag together.
        edtXml.setEditable(!readOnly);
        btnSave.setVisible(!readOnly);
        btnConfigure.setVisible(!readOnly);
    }

    private Document parseXml() throws SagaException {
        try {
            // The text is encoded as UTF-8 bytes before parsing. Any parser or configuration error
            // is wrapped in a SagaException, so callers handle a single type.
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(edtXml.getText().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception ex) {
            throw new SagaException(ex);
        }
    }

    /** Nomi degli stati della definizione in modifica (nessuno se la definizione non e' valida). */
    private void loadStates() {
        // Remembers the current choice and selects it again after the reload. For a non-editable
        // combo, JComboBox ignores an item that is not in the list. The first state added then
        // stays selected, because the first addItem selects it.
        Object selected = cmbState.getSelectedItem();
        cmbState.removeAllItems();
        try {
            // A definition that does not parse leaves the list empty. The SagaException is
            // swallowed below.
            NodeList states = parseXml().getElementsByTagName("state");
            for (int i = 0; i < states.getLength(); i++) {
                cmbState.addItem(((Element) states.item(i)).getAttribute("name"));
            }
        } catch (SagaException ex) {
            // definizione non ancora valida: nessuno stato da configurare
        }
        if (selected != null) {
            cmbState.setSelectedItem(selected);
        }
    }

    /**
     * Apre il configuratore dell'azione dello stato scelto con i parametri gia' configurati
     * (&lt;param name="..." value="..."/&gt;) e, se il validatore dell'azione li accetta, li riscrive
     * nella definizione.
     */
    private void configureStateAction() {
        try {
            Document xml = parseXml();
            Element state = null;
            NodeList states = xml.getElementsByTagName("state");
            // Takes the first state element, at any depth, whose name equals the selected item.
            // The loop stops as soon as it finds one.
            for (int i = 0; i < states.getLength() && state == null; i++) {
                if (((Element) states.item(i)).getAttribute("name").equals(cmbState.getSelectedItem())) {
                    state = (Element) states.item(i);
                }
            }
            // Covers both an empty selection and a selected name that no longer exists in the
            // text.
            if (state == null) {
                BsfMsg.warn(this, "Scegliere lo stato di cui configurare l'azione.");
                return;
            }
            String action = state.getAttribute("action");
            // The action is read as prefix and name split at the first dot, so "A.B" gives prefix
            // "A" and name "B". A missing action attribute yields "", so dot is -1. A leading dot
            // gives 0. In both cases no descriptor is looked up and the warning below is shown.
            int dot = action.indexOf('.');
            WkfBLG blg = WkfUtils.getBLG();
            WkfDACStateActionDescriptor descriptor = dot > 0
                ? blg.getStateActionDescriptor(AutCFGClientSession.getUserSession(), action.substring(0, dot), action.substring(dot + 1)) : null;
            if (descriptor == null || descriptor.getExtensionClass() == null) {
                BsfMsg.warn(this, "L'azione '" + action + "' dello stato non ha un configuratore.");
                return;
            }
            // The extension is built with its no-argument constructor. Reflection failures reach
            // the last catch block and are shown as a SagaException.
            WkfStateActionExtension extension = (WkfStateActionExtension) descriptor.getExtensionClass().getDeclaredConstructor().newInstance();
            // The parameter list comes from the server for this action. This frame is passed to
            // the parameters.
            WkfStateActionConfiguratorParameters params = new WkfStateActionConfiguratorParameters(this,
                blg.getStateActionParameters(AutCFGClientSession.getUserSession(), descriptor.getAppPrefix(), descriptor.getName()));
            // getElementsByTagName finds param elements at any depth under the state. Each value
            // is set as a string on the input mapping with the same name.
            NodeList values = state.getElementsByTagName("param");
            for (int i = 0; i < values.getLength(); i++) {
                Element e = (Element) values.item(i);
                params.getInputMapping(e.getAttribute("name")).setStringValue(e.getAttribute("value"));
            }
            WkfStateActionConfigurator configurator = extension.getConfigurator();
            configurator.setParameters(params);
            // Only configurators that are internal frames are opened modally. Others just receive
            // the parameters and hand them back.
            if (configurator instanceof BsfFRMBaseInternalFrame) {
                openModal((BsfFRMBaseInternalFrame) configurator);
            }
            // The parameters are read back from the configurator, because the configurator may
            // return a different object from the one it received.
            params = configurator.getParameters();
            WkfStateActionValidator validator = extension.getValidator();
            MsgDACContainer msg = validator != null ? validator.validate(params) : null;
            // Validation errors stop here, before the XML is touched, so the definition text stays
            // as it was.
            if (msg != null && msg.existsNewError()) {
                msg.show(this);
                return;
            }
            // The NodeList is live, so removing its first item shrinks it. The loop runs until
            // every param found above is gone.
            while (values.getLength() > 0) {
                state.removeChild(values.item(0));
            }
            WkfDACDesignerStateMapping[] mappings = params.getInputMappings();
            for (int i = 0; i < mappings.length; i++) {
                // Only mappings with a constant value are written back. The rest get no param
                // element. Each element is inserted before the state's first child, so the output
                // is in reverse order: mappings a then b become param b, then param a.
                if (mappings[i].getConstantValue() != null) {
                    Element e = xml.createElement("param");
                    e.setAttribute("name", mappings[i].getActionParameter().getName());
                    e.setAttribute("value", String.valueOf(mappings[i].getConstantValue()));
                    state.insertBefore(e, state.getFirstChild());
                }
            }
            Transformer t = TransformerFactory.newInstance().newTransformer();
            // The text is written back without an XML declaration.
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter text = new StringWriter();
            t.transform(new DOMSource(xml), new StreamResult(text));
            // Only the editor text changes here. The server sees the new params only after Save.
            edtXml.setText(text.toString());
        } catch (RemoteException ex) {
            MsgUtils.toSagaException(ex).show(this);
        } catch (SagaException ex) {
            ex.show(this);
        } catch (Exception ex) {
            // Any other exception, such as one from reflection or the transformer, is wrapped and
            // shown.
            new SagaException(ex).show(this);
        }
    }

    /** Classe di processo in modifica (null per una nuova classe non ancora salvata). */
    public WkfDACClass getClazz() {
        return clazz;
    }

    public WkfDACInstance getInstance() {
        return instance;
    }

    public String getNewClassAppPrefix() {
        return newClassAppPrefix;
    }

    /** Cache dei configuratori d'azione, per coppia di chiavi. */
    public Object cacheGet(Object key1, Object key2) {
        // Builds the same two-element list key as cachePut. A pair that was never stored returns
        // null.
        return cache.get(java.util.Arrays.asList(key1, key2));
    }

    public void cachePut(Object key1, Object key2, Object value) {
        // Storing the same pair again overwrites the earlier value.
        cache.put(java.util.Arrays.asList(key1, key2), value);
    }
}
