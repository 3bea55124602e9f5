/*
 * Builds a Swing internal frame for editing the ws_pratiche settings: two option checkboxes, a
 * mezzo d'invio search, a lookup-configuration panel and a debug recorder path. The constructor
 * lays out the controls in jbInit. Then init shows the recorder controls only in debug mode,
 * prepares the lookup panel and fills every control from a new DocWsPraticheConfig. The toolbar
 * Save button calls saveAction, which copies the controls onto another DocWsPraticheConfig and
 * returns the lookup panel's own save result. A value-changed listener keeps the recorder checkbox
 * and text box linked.
 */
package it.saga.library.gestioneDocumentale.pratiche;

import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfUtils;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.controls.CtlWCNHeadTitle;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.CtlWCNToolBarEmpty;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.protocollo.ProWCNSearchMezzoInvio;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class DocFRMWsPraticheConfig extends BsfFRMBaseInternalFrame
{
	/**
	 * Static and shared by all instances; every label and tooltip text is looked up by key through
	 * it, keyed on this class's simple name.
	 */
	private static final LocLocalizator loc = new LocLocalizator(DocFRMWsPraticheConfig.class.getSimpleName());
	private CtlWCNToolBarEmpty toolbar = new CtlWCNToolBarEmpty();
	private JPanel pnlMain = new JPanel();
	private XYLayout xYLayout1 = new XYLayout();
	private CtlWCNCheckBox chkUseOggetto = new CtlWCNCheckBox();
	private CtlWCNCheckBox chkMittentiFromXMLIstanza = new CtlWCNCheckBox();
	private DocWCNLookupAn1Config pnlLookupAn1 = new DocWCNLookupAn1Config();
	private CtlWCNButton btnSave = new CtlWCNButton(BsfActions.SAVE, 1);
	private CtlWCNHeadTitle lblParGenerali = new CtlWCNHeadTitle();
	private CtlWCNHeadTitle lblParLookup = new CtlWCNHeadTitle();
	private CtlWCNCheckBox chkRecorderPath = new CtlWCNCheckBox();
	private CtlWCNTextBox txtRecorderPath = new CtlWCNTextBox();
  private CtlWCNLabel lblMezzoInvio = new CtlWCNLabel();
  private ProWCNSearchMezzoInvio srcMezzoInvio = new ProWCNSearchMezzoInvio();

	/**
	 * Any exception from layout or loading is caught and only printed, so the frame is still
	 * built, possibly with some controls not set up or filled.
	 */
	public DocFRMWsPraticheConfig()
	{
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

	private void jbInit() throws Exception
	{
		// XYLayout places each control at absolute x, y, width, height. For example the mezzo
		// d'invio label spans x 24 to 292 and the search starts at 296, a 4-pixel gap.
		setSize(new Dimension(765, 434));
		setTitle(loc.get("frmTitle"));
		btnSave.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				saveAction();
			}
		});
		pnlMain.setLayout(xYLayout1);
		chkUseOggetto.setText(loc.get("chkUseOggetto"));
		chkUseOggetto.setToolTipText(loc.get("chkUseOggetto_tip"));
		chkMittentiFromXMLIstanza.setText(loc.get("chkMittentiFromXMLIstanza"));
		chkMittentiFromXMLIstanza.setToolTipText(loc.get("chkMittentiFromXMLIstanza_tip"));
		lblParGenerali.setText(loc.get("lblParGenerali"));
		lblParLookup.setText(loc.get("lblParLookup"));
		lblParLookup.setFont(new Font("Tahoma", Font.BOLD, 11));
		chkRecorderPath.setText(loc.get("lblPathDebug"));
		chkRecorderPath.setToolTipText("<html><b>ws_pratiche.wm_attivaProcedimento.recorder." +
			"path</b><br>Crea un file, nel path indicato, con il contenuto della chiamata per ogni invocazione a ws_pratiche.wm_attivaprocedimento</html>");
		chkRecorderPath.addValueChangedListener(new ValueChangedListener()
		{
			public void valueChanged(ValueChangedEvent e)
			{
				chkRecorderPath_valueChanged(e);
			}
		});
		lblMezzoInvio.setText("Crea documenti/protocolli con questo mezzo d'invio");
		lblMezzoInvio.setHorizontalAlignment(SwingConstants.RIGHT);
		pnlMain.add(lblMezzoInvio, new XYConstraints(24, 80, 268, 20));
  	pnlMain.add(srcMezzoInvio, new XYConstraints(296, 80, 216, 20));
		pnlMain.add(txtRecorderPath, new XYConstraints(356, 352, 388, 20));
		// The checkbox runs from x 28 to 356, exactly where the recorder path text box begins, so
		// the two read as one row at y 352.
		pnlMain.add(chkRecorderPath, new XYConstraints(28, 352, 328, 20));
		pnlMain.add(lblParLookup, new XYConstraints(24, 108, 460, 20));
		pnlMain.add(lblParGenerali, new XYConstraints(28, 4, 212, 20));
		pnlMain.add(pnlLookupAn1, new XYConstraints(24, 128, 720, 216));
		pnlMain.add(chkUseOggetto, new XYConstraints(28, 32, 684, 20));
		pnlMain.add(chkMittentiFromXMLIstanza, new XYConstraints(28, 56, 684, 20));
		toolbar.add(btnSave);
		getContentPane().add(toolbar, BorderLayout.NORTH);
		getContentPane().add(pnlMain, BorderLayout.CENTER);
	}
	
	private void init()
	{
		// The recorder checkbox and path are hidden outside debug mode, but readData still loads
		// the path and saveAction still writes it.
		chkRecorderPath.setVisible(MnuUtils.isDebug());
		txtRecorderPath.setVisible(MnuUtils.isDebug());
		// The lookup panel is initialised here, before readData, which calls loadData on the same
		// panel.
		pnlLookupAn1.init("ws_pratiche");
		readData();
	}
	
	private void readData()
	{
		try
		{
			DocWsPraticheConfig cfg = new DocWsPraticheConfig();
			chkUseOggetto.setSelected(cfg.isUseOggetto());
			chkMittentiFromXMLIstanza.setSelected(cfg.isMittentiSourceXmlIstanza());
			srcMezzoInvio.setValue(cfg.getIdMezzoInvio());
			txtRecorderPath.setValue(cfg.getRecorderPath());
			// The checkbox state comes from the path: a null path leaves it unchecked, while any
			// non-null value, even an empty one, checks it.
			chkRecorderPath.setSelected(txtRecorderPath.getValue() != null);
			pnlLookupAn1.loadData();
		}
		catch(SagaException ex)
		{
			ex.show(this);
		}
	}
	
	/**
	 * Returns true only when the lookup panel's own save succeeds; a SagaException from any step
	 * is shown on this frame and gives false.
	 */
	@Override
  protected boolean saveAction()
	{
		try
		{
			BsfUtils.validateFocusOwner();
			DocWsPraticheConfig cfg = new DocWsPraticheConfig();
			cfg.setUseOggetto(chkUseOggetto.isSelected());
			cfg.setMittentiSourceXmlIstanza(chkMittentiFromXMLIstanza.isSelected());
			cfg.setRecorderPath(txtRecorderPath.getValue());
      // The id comes from the search control's selected record rather than from getValue.
      cfg.setIdMezzoInvio(srcMezzoInvio.getDACPkid());
			return pnlLookupAn1.saveAction();
		}
		catch(SagaException ex)
		{
			ex.show(this);
			return false;
		}
	}

	/**
	 * Keeps the text box enabled only while the checkbox is ticked. The path is cleared only when
	 * the event reports a user change, so unticking through code disables the box but keeps its
	 * value.
	 */
	private void chkRecorderPath_valueChanged(ValueChangedEvent e)
	{
		txtRecorderPath.setEnabled(chkRecorderPath.isSelected());
		if(e.isUserChange() && !chkRecorderPath.isSelected())
			txtRecorderPath.setValue(null);
	}
}
