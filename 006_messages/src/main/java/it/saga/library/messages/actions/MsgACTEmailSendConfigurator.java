/*
 * Swing panel that configures a workflow state action for sending email: each editor is bound to
 * one input or output mapping of the action's parameters, and combo boxes choose mode, account,
 * send strategy and persistence. The constructor lays out one labelled row per field and fills the
 * fixed combo boxes. setParameters must then bind the editors before getParameters can return
 * meaningful mappings. A change to mode, send strategy or persistence recomputes which rows are
 * visible, and getParameters drops the mappings of hidden rows, so row visibility decides what is
 * saved.
 */
package it.saga.library.messages.actions;

import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxObject;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.workflow.WkfDACDesignerStateMapping;
import it.saga.library.workflow.actionextension.WkfStateActionConfiguratorParameters;
import it.saga.library.workflow.controls.WkfWCNStateActionBaseConfiguratorPanel;
import it.saga.library.workflow.controls.mapping.WkfWCNArrayMapping;
import it.saga.library.workflow.controls.mapping.WkfWCNComboBoxMapping;
import it.saga.library.workflow.controls.mapping.WkfWCNNumericBoxMapping;
import it.saga.library.workflow.controls.mapping.WkfWCNOutputMapping;
import it.saga.library.workflow.controls.mapping.WkfWCNTextAreaBoxMapping;
import it.saga.library.workflow.controls.mapping.WkfWCNTextBoxMapping;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.VerticalFlowLayout;

public class MsgACTEmailSendConfigurator extends WkfWCNStateActionBaseConfiguratorPanel {
    /**
     * Values carried by the send-strategy and persistence combo items; refreshPanels compares them
     * with equals, so the editors must yield Long values, which is why those editors are
     * initialised with Long.class.
     */
    private final static Long SENDSTRATEGY_ASYNC = 0l;
    private final static Long SENDSTRATEGY_SYNC = 1l;
    private final static Long PERSISTENCE_VOLATILE = 0l;
    private final static Long PERSISTENCE_PERSISTED = 1l;

    /**
     * Source of every label text, tooltip and combo description in this panel, looked up by key.
     */
    private final static LocLocalizator loc = new LocLocalizator("MsgACTEmailSendConfigurator");
    /**
     * Stacks the row panels from the top with zero horizontal and vertical gap, so the spacing
     * between rows comes only from each row's 5-pixel bottom border.
     */
    private VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout(VerticalFlowLayout.TOP, 0, 0, true, false);
    /**
     * Each pnl field is one row: its label sits in the WEST slot and its editor in the CENTER slot
     * of its own BorderLayout.
     */
    private JPanel pnlSender = new JPanel();
    private JPanel pnlRecipient = new JPanel();
    private JPanel pnlCCRecipient = new JPanel();
    private JPanel pnlBCCRecipient = new JPanel();
    private JPanel pnlSubject = new JPanel();
    private JPanel pnlText = new JPanel();
    private JPanel pnlSendStrategy = new JPanel();
    private JPanel pnlPersistence = new JPanel();
    /**
     * Editors bound in setParameters to input mappings named after the field, e.g. edtCCRecipient
     * to "cc_recipient".
     */
    private WkfWCNTextBoxMapping edtSender = new WkfWCNTextBoxMapping();
    private WkfWCNTextBoxMapping edtRecipient = new WkfWCNTextBoxMapping();
    private WkfWCNTextBoxMapping edtCCRecipient = new WkfWCNTextBoxMapping();
    private WkfWCNTextBoxMapping edtBCCRecipient = new WkfWCNTextBoxMapping();
    private WkfWCNTextBoxMapping edtSubject = new WkfWCNTextBoxMapping();
    private WkfWCNTextAreaBoxMapping edtText = new WkfWCNTextAreaBoxMapping();
    /**
     * Combo editors whose choices are filled in the constructor; a change to either one triggers
     * refreshPanels.
     */
    private WkfWCNComboBoxMapping edtSendStrategy = new WkfWCNComboBoxMapping();
    private WkfWCNComboBoxMapping edtPersistence = new WkfWCNComboBoxMapping();
    private CtlWCNLabel lblSender = new CtlWCNLabel();
    private CtlWCNLabel lblReceiver = new CtlWCNLabel();
    private CtlWCNLabel lblCCReceiver = new CtlWCNLabel();
    private CtlWCNLabel lblBCCReceiver = new CtlWCNLabel();
    private CtlWCNLabel lblSubject = new CtlWCNLabel();
    private CtlWCNLabel lblText = new CtlWCNLabel();
    private CtlWCNLabel lblSendStrategy = new CtlWCNLabel();
    private CtlWCNLabel lblPersistence = new CtlWCNLabel();
    /**
     * Each of the seventeen BorderLayouts is used by exactly one row panel; the numbers do not
     * follow the row order, e.g. borderLayout1 belongs to the text row.
     */
    private BorderLayout borderLayout1 = new BorderLayout();
    private BorderLayout borderLayout2 = new BorderLayout();
    private BorderLayout borderLayout3 = new BorderLayout();
    private BorderLayout borderLayout4 = new BorderLayout();
    private BorderLayout borderLayout5 = new BorderLayout();
    private BorderLayout borderLayout6 = new BorderLayout();
    private BorderLayout borderLayout8 = new BorderLayout();
    private JPanel pnlMessageID = new JPanel();
    private JPanel pnlEmailMessageID = new JPanel();
    private JPanel pnlProtocolloID = new JPanel();
    private JPanel pnlElementoDocumentaleID = new JPanel();
    /**
     * Bound to output mappings rather than input mappings, so they expose values produced by the
     * action instead of values fed to it.
     */
    private WkfWCNOutputMapping edtMessageID = new WkfWCNOutputMapping();
    private WkfWCNOutputMapping edtEmailMessageID = new WkfWCNOutputMapping();
    private CtlWCNLabel lblMessageID = new CtlWCNLabel();
    private CtlWCNLabel lblEmailMessageID = new CtlWCNLabel();
    private BorderLayout borderLayout7 = new BorderLayout();
    private JPanel pnlAccount = new JPanel();
    private JPanel pnlAttachments = new JPanel();
    private CtlWCNLabel lblAccount = new CtlWCNLabel();
    private CtlWCNLabel lblAttachments = new CtlWCNLabel();
    private WkfWCNComboBoxMapping edtAccount = new WkfWCNComboBoxMapping();
    /**
     * Holds a list of Long ids and is bound to the "id_documents" input mapping.
     */
    private WkfWCNArrayMapping edtAttachments = new WkfWCNArrayMapping(Long.class);
    private BorderLayout borderLayout9 = new BorderLayout();
    private BorderLayout borderLayout10 = new BorderLayout();
    private BorderLayout borderLayout11 = new BorderLayout();
    private BorderLayout borderLayout12 = new BorderLayout();
    private BorderLayout borderLayout13 = new BorderLayout();
    private BorderLayout borderLayout14 = new BorderLayout();
    private CtlWCNLabel lblProtocolloID = new CtlWCNLabel();
    /**
     * Numeric editors bound with Long.class to "id_protocollo" and "id_elemento_documentale".
     */
    private WkfWCNNumericBoxMapping edtProtocolloID = new WkfWCNNumericBoxMapping();
    private CtlWCNLabel lblElementoDocumentaleID = new CtlWCNLabel();
    private WkfWCNNumericBoxMapping edtElementoDocumentaleID = new WkfWCNNumericBoxMapping();
    private JPanel pnlMode = new JPanel();
    private JPanel pnlDescription = new JPanel();
    private JPanel pnlNote = new JPanel();
    private CtlWCNLabel lblMode = new CtlWCNLabel();
    private CtlWCNLabel lblDescription = new CtlWCNLabel();
    private CtlWCNLabel lblNote = new CtlWCNLabel();
    private BorderLayout borderLayout15 = new BorderLayout();
    private BorderLayout borderLayout16 = new BorderLayout();
    private BorderLayout borderLayout17 = new BorderLayout();
    /**
     * Its selected value, "interactive" or "automatic", decides whether the description and note
     * rows are shown.
     */
    private WkfWCNComboBoxMapping edtMode = new WkfWCNComboBoxMapping();
    private WkfWCNTextBoxMapping edtDescription = new WkfWCNTextBoxMapping();
    private WkfWCNTextAreaBoxMapping edtNote = new WkfWCNTextAreaBoxMapping();

    /**
     * Any exception from jbInit is printed and construction goes on, so the combo boxes are still
     * populated even when the layout fails part way.
     */
    public MsgACTEmailSendConfigurator() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Mode values are plain strings; refreshPanels matches the literal "interactive", so both
        // must change together.
        edtMode.setItems(new CtlComboBoxElement[]{new CtlComboBoxObject("interactive", loc.get("modeInteractive")), 
                                                  new CtlComboBoxObject("automatic", loc.get("modeAutomatic"))}, false);
        // Sync is listed before async, and persisted before volatile below; the values are the
        // Long constants and the texts come from the localizator.
        edtSendStrategy.getEditor().setItems(new CtlComboBoxElement[]{new CtlComboBoxObject(SENDSTRATEGY_SYNC, loc.get("sendSync")), 
                                                                      new CtlComboBoxObject(SENDSTRATEGY_ASYNC, loc.get("sendAsync"))}, false);
        edtPersistence.getEditor().setItems(new CtlComboBoxElement[]{new CtlComboBoxObject(PERSISTENCE_PERSISTED, loc.get("persisted")), 
                                                                     new CtlComboBoxObject(PERSISTENCE_VOLATILE, loc.get("volatile"))}, false);
    }

    /**
     * Configures every row, registers the three value listeners, then adds the rows to this panel;
     * the screen order is the order of the this.add calls at the end, not the order in which the
     * fields are declared.
     */
    private void jbInit() throws Exception {
        this.setLayout(verticalFlowLayout1);
        this.setSize(new Dimension(400, 489));
        pnlSender.setLayout(borderLayout2);
        // An empty 5-pixel bottom border on each row provides the vertical spacing that the
        // zero-gap outer layout leaves out.
        pnlSender.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        pnlRecipient.setLayout(borderLayout3);
        pnlRecipient.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        pnlCCRecipient.setLayout(borderLayout4);
        pnlCCRecipient.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        pnlBCCRecipient.setLayout(borderLayout5);
        pnlBCCRecipient.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        pnlSubject.setLayout(borderLayout6);
        pnlSubject.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        pnlText.setLayout(borderLayout1);
        pnlText.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        pnlSendStrategy.setLayout(borderLayout8);
        pnlSendStrategy.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        pnlPersistence.setLayout(borderLayout11);
        pnlPersistence.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        pnlProtocolloID.setLayout(borderLayout13);
        pnlProtocolloID.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        pnlElementoDocumentaleID.setLayout(borderLayout14);
        pnlElementoDocumentaleID.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        // Send strategy and persistence changes both lead to refreshPanels, because the
        // persistence and message id rows depend on them.
        edtSendStrategy.addValueChangedListener(new ValueChangedListener() {
            public void valueChanged(ValueChangedEvent e) {
                edtSendStrategy_valueChanged(e);
            }
        });
        edtPersistence.addValueChangedListener(new ValueChangedListener() {
            public void valueChanged(ValueChangedEvent e) {
                edtPersistence_valueChanged(e);
            }
        });
        lblSender.setText(loc.get("lblSender"));
        // BorderLayout gives a WEST component its preferred width, so every label having a
        // 90-pixel preferred width lines up the editors in one column across rows.
        lblSender.setPreferredSize(new Dimension(90, 14));
        lblSender.setHorizontalAlignment(SwingConstants.TRAILING);
        lblReceiver.setText(loc.get("lblReceiver"));
        lblReceiver.setPreferredSize(new Dimension(90, 14));
        lblReceiver.setHorizontalAlignment(SwingConstants.TRAILING);
        lblCCReceiver.setText(loc.get("lblCCReceiver"));
        lblCCReceiver.setPreferredSize(new Dimension(90, 14));
        lblCCReceiver.setHorizontalAlignment(SwingConstants.TRAILING);
        lblBCCReceiver.setText(loc.get("lblBCCReceiver"));
        lblBCCReceiver.setPreferredSize(new Dimension(90, 14));
        lblBCCReceiver.setHorizontalAlignment(SwingConstants.TRAILING);
        lblSubject.setText(loc.get("lblSubject"));
        lblSubject.setPreferredSize(new Dimension(90, 14));
        lblSubject.setHorizontalAlignment(SwingConstants.TRAILING);
        lblText.setText(loc.get("lblText"));
        lblText.setPreferredSize(new Dimension(90, 14));
        lblText.setHorizontalAlignment(SwingConstants.TRAILING);
        lblSendStrategy.setText(loc.get("lblSendStrategy"));
        // The explicit size gives way to the bounds set by the row's BorderLayout, which uses the
        // 90x14 preferred size set on the next line.
        lblSendStrategy.setSize(new Dimension(100, 22));
        lblSendStrategy.setPreferredSize(new Dimension(90, 14));
        lblSendStrategy.setHorizontalAlignment(SwingConstants.TRAILING);
        lblPersistence.setText(loc.get("lblPersistence"));
        lblPersistence.setSize(new Dimension(100, 22));
        lblPersistence.setPreferredSize(new Dimension(90, 14));
        lblPersistence.setHorizontalAlignment(SwingConstants.TRAILING);
        lblProtocolloID.setText(loc.get("lblProtocolloID"));
        lblProtocolloID.setPreferredSize(new Dimension(90, 14));
        lblProtocolloID.setHorizontalAlignment(SwingConstants.TRAILING);
        // These two numeric fields carry a tooltip in addition to their label text.
        lblProtocolloID.setToolTipText(loc.get("lblProtocolloID_tip"));
        lblElementoDocumentaleID.setText(loc.get("lblElementoDocumentaleID"));
        lblElementoDocumentaleID.setPreferredSize(new Dimension(90, 14));
        lblElementoDocumentaleID.setHorizontalAlignment(SwingConstants.TRAILING);
        lblElementoDocumentaleID.setToolTipText(loc.get("lblElementoDocumentaleID_tip"));
        pnlMode.setLayout(borderLayout15);
        pnlMode.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        pnlDescription.setLayout(borderLayout16);
        pnlDescription.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        pnlNote.setLayout(borderLayout17);
        pnlNote.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        // A 5-pixel horizontal gap separates each label from its editor.
        borderLayout1.setHgap(5);
        borderLayout2.setHgap(5);
        borderLayout3.setHgap(5);
        borderLayout4.setHgap(5);
        borderLayout5.setHgap(5);
        borderLayout6.setHgap(5);
        borderLayout8.setHgap(5);
        borderLayout9.setHgap(5);
        borderLayout10.setHgap(5);
        borderLayout11.setHgap(5);
        borderLayout12.setHgap(5);
        borderLayout13.setHgap(5);
        borderLayout14.setHgap(5);
        lblMode.setText(loc.get("lblMode"));
        lblMode.setPreferredSize(new Dimension(90, 14));
        lblMode.setHorizontalAlignment(SwingConstants.TRAILING);
        lblDescription.setText(loc.get("lblDescription"));
        lblDescription.setPreferredSize(new Dimension(90, 14));
        lblDescription.setHorizontalAlignment(SwingConstants.TRAILING);
        lblNote.setText(loc.get("lblNote"));
        lblNote.setPreferredSize(new Dimension(90, 14));
        lblNote.setHorizontalAlignment(SwingConstants.TRAILING);
        borderLayout15.setHgap(5);
        borderLayout16.setHgap(5);
        borderLayout17.setHgap(5);
        // Mode changes also call refreshPanels, since they control the description and note rows.
        edtMode.addValueChangedListener(new ValueChangedListener() {
            public void valueChanged(ValueChangedEvent e) {
                edtMode_valueChanged(e);
            }
        });
        pnlMessageID.setLayout(borderLayout7);
        pnlMessageID.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        pnlEmailMessageID.setLayout(borderLayout12);
        pnlEmailMessageID.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        lblMessageID.setText(loc.get("lblMessageID"));
        lblMessageID.setSize(new Dimension(100, 22));
        lblMessageID.setPreferredSize(new Dimension(90, 14));
        lblMessageID.setHorizontalAlignment(SwingConstants.TRAILING);
        lblEmailMessageID.setText(loc.get("lblEmailMessageID"));
        lblEmailMessageID.setSize(new Dimension(100, 22));
        lblEmailMessageID.setPreferredSize(new Dimension(90, 14));
        lblEmailMessageID.setHorizontalAlignment(SwingConstants.TRAILING);
        borderLayout7.setHgap(5);
        pnlAccount.setLayout(borderLayout9);
        pnlAccount.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        pnlAttachments.setLayout(borderLayout10);
        pnlAttachments.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        lblAccount.setText(loc.get("lblAccount"));
        lblAccount.setPreferredSize(new Dimension(90, 14));
        // RIGHT matches the TRAILING used on the other labels in left-to-right orientation, but
        // unlike TRAILING it does not flip in right-to-left orientation.
        lblAccount.setHorizontalAlignment(SwingConstants.RIGHT);
        lblAttachments.setText(loc.get("lblAttachments"));
        lblAttachments.setPreferredSize(new Dimension(90, 14));
        lblAttachments.setHorizontalAlignment(SwingConstants.RIGHT);
        pnlSender.add(lblSender, BorderLayout.WEST);
        pnlSender.add(edtSender, BorderLayout.CENTER);
        pnlRecipient.add(lblReceiver, BorderLayout.WEST);
        pnlRecipient.add(edtRecipient, BorderLayout.CENTER);
        pnlCCRecipient.add(lblCCReceiver, BorderLayout.WEST);
        pnlCCRecipient.add(edtCCRecipient, BorderLayout.CENTER);
        pnlBCCRecipient.add(lblBCCReceiver, BorderLayout.WEST);
        pnlBCCRecipient.add(edtBCCRecipient, BorderLayout.CENTER);
        pnlSubject.add(lblSubject, BorderLayout.WEST);
        pnlSubject.add(edtSubject, BorderLayout.CENTER);
        // Here the editor is added before the label, which makes no difference to BorderLayout
        // because each slot is named explicitly.
        pnlText.add(edtText, BorderLayout.CENTER);
        pnlText.add(lblText, BorderLayout.WEST);
        pnlSendStrategy.add(lblSendStrategy, BorderLayout.WEST);
        pnlSendStrategy.add(edtSendStrategy, BorderLayout.CENTER);
        pnlPersistence.add(lblPersistence, BorderLayout.WEST);
        pnlPersistence.add(edtPersistence, BorderLayout.CENTER);
        pnlMessageID.add(lblMessageID, BorderLayout.WEST);
        pnlMessageID.add(edtMessageID, BorderLayout.CENTER);
        pnlEmailMessageID.add(lblEmailMessageID, BorderLayout.WEST);
        pnlEmailMessageID.add(edtEmailMessageID, BorderLayout.CENTER);
        pnlAccount.add(lblAccount, BorderLayout.WEST);
        pnlAccount.add(edtAccount, BorderLayout.CENTER);
        pnlProtocolloID.add(lblProtocolloID, BorderLayout.WEST);
        pnlProtocolloID.add(edtProtocolloID, BorderLayout.CENTER);
        pnlElementoDocumentaleID.add(lblElementoDocumentaleID, BorderLayout.WEST);
        pnlElementoDocumentaleID.add(edtElementoDocumentaleID, BorderLayout.CENTER);
        pnlAttachments.add(lblAttachments, BorderLayout.WEST);
        pnlAttachments.add(edtAttachments, BorderLayout.CENTER);
        pnlMode.add(lblMode, BorderLayout.WEST);
        pnlMode.add(edtMode, BorderLayout.CENTER);
        // Rows are added with a null constraint and appear top to bottom in call order: mode,
        // description, note, account, sender, recipients, subject, text, attachments, strategy,
        // persistence, the two id fields, then the two output ids.
        this.add(pnlMode, null);
        pnlDescription.add(lblDescription, BorderLayout.WEST);
        pnlDescription.add(edtDescription, BorderLayout.CENTER);
        this.add(pnlDescription, null);
        pnlNote.add(lblNote, BorderLayout.WEST);
        pnlNote.add(edtNote, BorderLayout.CENTER);
        this.add(pnlNote, null);
        this.add(pnlAccount, null);
        this.add(pnlSender, null);
        this.add(pnlRecipient, null);
        this.add(pnlCCRecipient, null);
        this.add(pnlBCCRecipient, null);
        this.add(pnlSubject, null);
        this.add(pnlText, null);
        this.add(pnlAttachments, null);
        this.add(pnlSendStrategy, null);
        this.add(pnlPersistence, null);
        this.add(pnlElementoDocumentaleID, null);
        this.add(pnlProtocolloID, null);
        this.add(pnlMessageID, null);
        this.add(pnlEmailMessageID, null);
    }

    /**
     * The superclass receives the parameters first; after that each editor is bound to its named
     * mapping, with an explicit value class where a combo or numeric editor must yield String or
     * Long.
     */
    public void setParameters(WkfStateActionConfiguratorParameters params) {
        super.setParameters(params);
        
        edtMode.initialize(params, params.getInputMapping("mode"), String.class);
        edtDescription.initialize(params, params.getInputMapping("description"));
        edtNote.initialize(params, params.getInputMapping("note"));
        
        // The account choices come from the action parameter's value set, read as two parallel
        // arrays, e.g. values {"a","b"} with descriptions {"A","B"} give items a/A and b/B. A
        // description array shorter than the value array throws ArrayIndexOutOfBoundsException in
        // the loop.
        WkfDACDesignerStateMapping accMap = params.getInputMapping("account_des");        
        String[] accValues = accMap.getActionParameter().getStringValueSet();
        String[] accDescrs = accMap.getActionParameter().getValueSetDescriptions();
        CtlComboBoxElement[] items = new CtlComboBoxElement[accValues.length];
        for(int c=0;c<accValues.length;c++) {
            items[c] = new CtlComboBoxObject(accValues[c], accDescrs[c]);
        }
        // The items are set before the editor is bound on the next statement, so the combo already
        // holds the choices when initialize runs.
        edtAccount.setItems(items, false);
        
        edtAccount.initialize(params, accMap, String.class);
        edtSender.initialize(params, params.getInputMapping("sender"));
        edtRecipient.initialize(params, params.getInputMapping("recipient"));
        edtCCRecipient.initialize(params, params.getInputMapping("cc_recipient"));
        edtBCCRecipient.initialize(params, params.getInputMapping("bcc_recipient"));
        edtSubject.initialize(params, params.getInputMapping("subject"));
        edtText.initialize(params, params.getInputMapping("text"));
        edtAttachments.initialize(params, params.getInputMapping("id_documents"));
        // Long.class matches the Long constants used as item values, which keeps the equals checks
        // in refreshPanels working.
        edtSendStrategy.initialize(params, params.getInputMapping("send_strategy"), Long.class);
        edtPersistence.initialize(params, params.getInputMapping("persistence"), Long.class);
        // The two output mappings feed read-only output editors, whose rows are shown only for
        // synchronous sending.
        edtMessageID.initialize(params, params.getOutputMapping("message_id"));
        edtEmailMessageID.initialize(params, params.getOutputMapping("email_message_id"));
        edtProtocolloID.initialize(params, params.getInputMapping("id_protocollo"), Long.class);
        edtElementoDocumentaleID.initialize(params, params.getInputMapping("id_elemento_documentale"), Long.class);
    }
    
    /**
     * Starts from the superclass result and removes the mappings of hidden rows. For example,
     * automatic mode drops description and note, and async sending drops persistence, message_id
     * and email_message_id. A JPanel is visible by default, so if refreshPanels has never run
     * nothing is removed. Account, recipients, text, attachments and the two id inputs are never
     * removed here.
     */
    public WkfStateActionConfiguratorParameters getParameters() {
        WkfStateActionConfiguratorParameters result = super.getParameters();
        
        if (!pnlDescription.isVisible()) {
            result.removeMapping("description");
        }
        
        if (!pnlNote.isVisible()) {
            result.removeMapping("note");
        }
        
        if(!pnlPersistence.isVisible()) {
            result.removeMapping("persistence");
        }
        
        if(!pnlMessageID.isVisible()) {
            result.removeMapping("message_id");
        }
        
        if(!pnlEmailMessageID.isVisible()) {
            result.removeMapping("email_message_id");
        }
        
        return result;
    }

    /**
     * All three handlers ignore the event and recompute every row's visibility from the current
     * selections.
     */
    private void edtMode_valueChanged(ValueChangedEvent e) {
        refreshPanels();
    }

    private void edtSendStrategy_valueChanged(ValueChangedEvent e) {
        refreshPanels();
    }

    private void edtPersistence_valueChanged(ValueChangedEvent e) {
        refreshPanels();
    }
    
    // Mostra solo i pannelli pertinenti a modalita', strategia di invio e persistenza selezionate
    private void refreshPanels() {
        // A null or unmatched selection fails the equals test, so the row is hidden.
        pnlDescription.setVisible("interactive".equals(edtMode.getEditor().getSelectedItemValue()));
        pnlNote.setVisible("interactive".equals(edtMode.getEditor().getSelectedItemValue()));
        // The persistence and message id rows follow the same test; for example, sync with
        // volatile shows both but hides the email message id row.
        pnlPersistence.setVisible(SENDSTRATEGY_SYNC.equals(edtSendStrategy.getEditor().getSelectedItemValue()));
        pnlMessageID.setVisible(SENDSTRATEGY_SYNC.equals(edtSendStrategy.getEditor().getSelectedItemValue()));
        // The email message id row needs both sync and persisted; async alone hides it whatever
        // the persistence selection is.
        pnlEmailMessageID.setVisible(SENDSTRATEGY_SYNC.equals(edtSendStrategy.getEditor().getSelectedItemValue()) && PERSISTENCE_PERSISTED.equals(edtPersistence.getEditor().getSelectedItemValue()));
    }
}
