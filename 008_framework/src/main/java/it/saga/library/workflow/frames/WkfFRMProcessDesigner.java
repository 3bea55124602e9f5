package it.saga.library.workflow.frames;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfBLG;
import it.saga.library.workflow.WkfDACClass;
import it.saga.library.workflow.WkfDACClassAttributeDescriptor;
import it.saga.library.workflow.WkfDACInstance;
import it.saga.library.workflow.WkfDACInstanceAttributeDescriptor;
import it.saga.library.workflow.WkfUtils;
import it.saga.library.workflow.misc.WkfProcessDesignerParams;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

/**
 * Designer delle classi di processo: mostra e modifica la definizione XML di una classe (o ne
 * crea una nuova) e, per un'istanza, ne mostra la classe e i valori degli attributi.
 */
public class WkfFRMProcessDesigner extends BsfFRMBaseInternalFrame {
    private WkfDACClass clazz;
    private final WkfDACInstance instance;
    private final String newClassAppPrefix;
    private final Map<List<Object>, Object> cache = new HashMap<List<Object>, Object>();
    private final JTextArea edtXml = new JTextArea(20, 70);
    private final JLabel lblTitle = new JLabel();
    private final JPanel pnlAttributes = new JPanel(new BorderLayout());
    private final CtlWCNButton btnSave = new CtlWCNButton("Salva");

    /** Modifica della classe data. */
    public WkfFRMProcessDesigner(WkfDACClass clazz) throws SagaException {
        this(clazz, null, null);
    }

    /** Consultazione dell'istanza data e della sua classe. */
    public WkfFRMProcessDesigner(WkfDACInstance instance) throws SagaException {
        this(readClass(instance), instance, null);
    }

    /** Nuova classe dell'applicazione indicata. */
    public WkfFRMProcessDesigner(WkfProcessDesignerParams params) throws SagaException {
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
            lblTitle.setText(clazz.getAppPrefix() + "." + clazz.getName() + (clazz.getDescription() != null ? " - " + clazz.getDescription() : ""));
            edtXml.setText(clazz.getXmlDefinition());
        } else {
            edtXml.setText("<process appPrefix=\"" + (newClassAppPrefix != null ? newClassAppPrefix : "") + "\" name=\"\" description=\"\">\n</process>\n");
        }
        btnSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveClassAction();
            }
        });
        JPanel pnlTop = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pnlTop.add(btnSave);
        pnlTop.add(lblTitle);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(pnlTop, BorderLayout.NORTH);
        getContentPane().add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(edtXml), pnlAttributes), BorderLayout.CENTER);
        loadAttributes();
        if (instance != null) {
            setReadOnly(true);
        }
        setSize(780, 560);
    }

    private static WkfDACClass readClass(WkfDACInstance instance) throws SagaException {
        try {
            return (WkfDACClass) WkfUtils.getBLG().read(AutCFGClientSession.getUserSession(), new WkfDACClass(), instance.getIdClass());
        } catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }

    /** Attributi della classe e, per un'istanza, i loro valori. */
    private void loadAttributes() throws SagaException {
        pnlAttributes.removeAll();
        if (clazz == null) {
            return;
        }
        try {
            WkfBLG blg = WkfUtils.getBLG();
            WkfDACClassAttributeDescriptor[] cads = blg.getClassDescriptor(AutCFGClientSession.getUserSession(), clazz).getAllAttributes();
            Map<String, Object> values = new HashMap<String, Object>();
            if (instance != null) {
                WkfDACInstanceAttributeDescriptor[] ias = blg.getInstanceAttributes(AutCFGClientSession.getUserSession(), instance.getPkid());
                for (int i = 0; i < ias.length; i++) {
                    values.put(ias[i].getName(), ias[i].getValue());
                }
            }
            Object[][] rows = new Object[cads.length][];
            for (int i = 0; i < cads.length; i++) {
                rows[i] = new Object[] { cads[i].getName(), cads[i].getDescription(), Integer.valueOf(cads[i].getValueType()),
                    Boolean.valueOf(cads[i].isInput()), Boolean.valueOf(cads[i].isOutput()), values.get(cads[i].getName()) };
            }
            JTable table = new JTable(rows, new Object[] { "Attributo", "Descrizione", "Tipo", "Input", "Output", "Valore" });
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
            if (clazz == null) {
                clazz = blg.addProcessClass(AutCFGClientSession.getUserSession(), null, edtXml.getText());
            } else {
                clazz.setXmlDefinition(edtXml.getText());
                clazz = (WkfDACClass) blg.save(AutCFGClientSession.getUserSession(), clazz);
            }
            setHasBeenSaved(true);
            setTitle("Processo: " + clazz);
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
        edtXml.setEditable(!readOnly);
        btnSave.setVisible(!readOnly);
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
        return cache.get(java.util.Arrays.asList(key1, key2));
    }

    public void cachePut(Object key1, Object key2, Object value) {
        cache.put(java.util.Arrays.asList(key1, key2), value);
    }
}
