/*
 * Swing panel that edits an instant text message action: a sender, a title and a text, each bound
 * to a workflow input mapping, plus an icon chosen by index. setParameters loads a parameter set
 * into these controls and getParameters returns it. The three text editors are bound with
 * initialize. The icon index is converted by hand between the Integer the chooser holds and the
 * Long stored in the text_icon mapping. The layout stacks four rows, each with a 70-pixel label on
 * the left.
 */
package it.saga.library.messages.actions;

import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACStateActionParameterDescriptor;
import it.saga.library.workflow.actionextension.WkfStateActionConfiguratorParameters;
import it.saga.library.workflow.controls.WkfWCNButtonIndexedIcon;
import it.saga.library.workflow.controls.WkfWCNStateActionBaseConfiguratorPanel;
import it.saga.library.workflow.controls.mapping.WkfWCNTextAreaBoxMapping;
import it.saga.library.workflow.controls.mapping.WkfWCNTextBoxMapping;
import it.saga.library.workflow.indexedicons.WkfIndexedIcons;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.VerticalFlowLayout;

public class MsgACTInstantTextMessageConfigurator extends WkfWCNStateActionBaseConfiguratorPanel {
	/**
	 * Icon button that drops the WkfIndexedIcons.none image, so an index that resolves to none
	 * leaves the button with no icon.
	 */
	private static class IconChooser extends WkfWCNButtonIndexedIcon {
		public void setValue(Object value) {
			super.setValue(value);
			if (getIcon() == WkfIndexedIcons.none) setIcon(null);
		}
	};

	/**
	 * The label texts come from a localizer named after this panel, under the keys lblText,
	 * lblIcon, lblTitle and lblSender.
	 */
	private static final LocLocalizator loc = new LocLocalizator("MsgACTInstantTextMessageConfigurator");
	private WkfWCNTextBoxMapping edtTitle = new WkfWCNTextBoxMapping();
	private WkfWCNTextBoxMapping edtSender = new WkfWCNTextBoxMapping();
	private WkfWCNTextAreaBoxMapping edtText = new WkfWCNTextAreaBoxMapping();
	private IconChooser edtIcon = new IconChooser();
	private JPanel pnlTitle = new JPanel();
	private JPanel pnlSender = new JPanel();
	private VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout(0,0,0,true,false);
	private BorderLayout borderLayout1 = new BorderLayout();
	private JPanel pnlText = new JPanel();
	private BorderLayout borderLayout2 = new BorderLayout();
	private BorderLayout borderLayout3 = new BorderLayout();
	private CtlWCNLabel lblTitle = new CtlWCNLabel();
	private CtlWCNLabel lblSender = new CtlWCNLabel();
	private CtlWCNLabel lblText = new CtlWCNLabel();
	private JPanel pnlIcon = new JPanel();
	private CtlWCNLabel lblIcon = new CtlWCNLabel();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * Layout errors are only printed, so if jbInit fails the panel is still constructed but may be
   * only partly built.
   */
  public MsgACTInstantTextMessageConfigurator() {
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The sender, title and text rows each use a BorderLayout with the label in WEST and the editor
   * in CENTER. The icon row uses a GridBagLayout. Rows appear in the order they are added below,
   * so sender comes before title.
   */
  private void jbInit() throws Exception {
		setLayout(verticalFlowLayout2);
    edtIcon.setPreferredSize(new Dimension(40, 40));
    edtIcon.setFocusable(false);
		pnlTitle.setLayout(borderLayout1);
    pnlTitle.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
		pnlSender.setLayout(borderLayout3);
    pnlSender.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
		borderLayout1.setHgap(5);
		borderLayout3.setHgap(5);
		pnlText.setLayout(borderLayout2);
		pnlText.setPreferredSize(new Dimension(392, 50));
		borderLayout2.setHgap(5);
		lblText.setText(loc.get("lblText"));
		lblText.setPreferredSize(new Dimension(70, 14));
		lblText.setHorizontalAlignment(SwingConstants.TRAILING);
		lblText.setVerticalAlignment(SwingConstants.TOP);
		pnlIcon.setLayout(gridBagLayout1);
		lblIcon.setText(loc.get("lblIcon"));
		lblIcon.setPreferredSize(new Dimension(70, 14));
		lblIcon.setHorizontalAlignment(SwingConstants.RIGHT);

		lblTitle.setText(loc.get("lblTitle"));
		lblTitle.setPreferredSize(new Dimension(70, 14));
		lblTitle.setHorizontalAlignment(SwingConstants.TRAILING);
		lblSender.setText(loc.get("lblSender"));
		lblSender.setPreferredSize(new Dimension(70, 14));
    lblSender.setHorizontalAlignment(SwingConstants.TRAILING);
		pnlTitle.add(edtTitle, BorderLayout.CENTER);
		pnlTitle.add(lblTitle, BorderLayout.WEST);

		pnlSender.add(edtSender, BorderLayout.CENTER);
		pnlSender.add(lblSender, BorderLayout.WEST);
		pnlText.add(edtText, BorderLayout.CENTER);
		pnlText.add(lblText, BorderLayout.WEST);
		this.add(pnlSender, null);
		this.add(pnlTitle, null);
		this.add(pnlText, null);
		// The label column has zero weight and the icon column weight 1.0, so extra width goes to
		// the icon cell. With fill NONE and a WEST anchor, the 40x40 button keeps its size next to
		// the label.
		pnlIcon.add(lblIcon, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
		pnlIcon.add(edtIcon, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		this.add(pnlIcon, null);
  }
	/**
	 * super runs first so the base panel holds params before the editors are bound. A
	 * SagaException from any step is passed to show, and the controls not yet reached keep their
	 * previous values.
	 */
	public void setParameters(WkfStateActionConfiguratorParameters params) {
		try {
			super.setParameters(params);
			edtTitle.initialize(params,params.getInputMapping("title"));
			edtSender.initialize(params,params.getInputMapping("sender"));
			edtText.initialize(params,params.getInputMapping("text"));
      // text_icon is looked up with its own descriptor that carries a null Long value. The stored
      // Long is then narrowed to the Integer the chooser takes: 3L becomes 3, and null stays null.
      Long textIconIdx = params.getInputMapping("text_icon",new WkfDACStateActionParameterDescriptor(true,false,"text_icon",(Long) null)).getLongValue();
      Integer textIconIdxI = (textIconIdx != null) ? textIconIdx.intValue() : null;
      edtIcon.setValue(textIconIdxI);
		}
		catch (SagaException exc) {
			exc.show(null);
		}
	}
	/**
	 * Starts from the parameters built by super and writes only text_icon here. The chooser's
	 * Integer is widened to a Long, for example 3 becomes 3L, and null is kept when no icon is
	 * chosen.
	 */
	public WkfStateActionConfiguratorParameters getParameters() {
		WkfStateActionConfiguratorParameters params = super.getParameters();
    Integer textIconIdxI = (Integer) edtIcon.getValue();
    Long textIconIdx = (textIconIdxI != null) ? textIconIdxI.longValue() : null;
    params.getInputMapping("text_icon").setLongValue(textIconIdx);
		return params;
	}
}
