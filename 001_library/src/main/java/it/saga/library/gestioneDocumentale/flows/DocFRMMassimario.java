/*
 * Runs an internal data-entry form for a DocDACMassimario record, which holds a retention period
 * in years or an unlimited flag, the reasons for it and notes, tied to a classification, a
 * document type or both. Each public constructor supplies at most one context value: an app
 * prefix, a classification or a document type. jbInit lays out the components and must run before
 * init, which configures them. When a classification or document type is given, init loads the
 * matching record or pre-fills a new one, then hides the unused context field and the clear and
 * search buttons. The retention value moves between record and UI through setConservazione and
 * getConservazione, where -1 stands for unlimited.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.baseForms.BsfFRMPkBaseInternalFrame;
import it.saga.library.common.CmnFieldDescriptor;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.CtlLayoutFocusTraversalPolicy;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.controls.CtlWCNHeadTitle;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNNumericBox;
import it.saga.library.controls.CtlWCNSearchControl;
import it.saga.library.controls.CtlWCNTextAreaBox;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.messages.Msg;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.ProWCNSearchClassificazione;
import it.saga.pubblici.protocollo.Protocollo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class DocFRMMassimario extends BsfFRMPkBaseInternalFrame
{
	//components
	private static final LocLocalizator loc = new LocLocalizator("DocFRMMassimario");
	/**
	 * Classification context; when it is set and saved, the classification field is locked, its
	 * tree button is hidden, and its AOO id is used for the lookup in init.
	 */
	private ProDACTitolario classif;
	/**
	 * Document type context; when it is set and saved, the document type field becomes read-only
	 * and its id is used for the lookup in init.
	 */
	private DocDACTipiElemento tipoDoc;
	/**
	 * When not null, init restricts the document type search to DocDACTipiDocumento rows whose
	 * appPrefix equals this value.
	 */
	private String appPrefix;
	
	private JButton buttonHelp = new JButton();
	private JPanel panelCenter = new JPanel();
	private CtlWCNLabel lblConservazione = new CtlWCNLabel();
	private CtlWCNLabel lblNote = new CtlWCNLabel();
	private CtlWCNLabel lblAnni = new CtlWCNLabel();
	private CtlWCNLabel lblMotivazioni = new CtlWCNLabel();
	private CtlWCNLabel lblMotivazioniHint = new CtlWCNLabel();
	private CtlWCNTextBox descrizione = new CtlWCNTextBox(lblMotivazioni);
	private CtlWCNTextAreaBox note = new CtlWCNTextAreaBox(lblNote);
	private CtlWCNNumericBox conservazione = new CtlWCNNumericBox();
	private CtlWCNCheckBox chkConservazioneIllimitata = new CtlWCNCheckBox();
	private CtlWCNHeadTitle lblIntestazione = new CtlWCNHeadTitle();
	private CtlWCNLabel lblClassificazione = new CtlWCNLabel();
	private CtlWCNLabel lblTipoDocumento = new CtlWCNLabel();
	private ProWCNSearchClassificazione classificazione = new ProWCNSearchClassificazione();
	private CtlWCNSearchControl tipoDocumento = new CtlWCNSearchControl();
	private XYLayout xYLayout1 = new XYLayout();
	
	public DocFRMMassimario()
	{
		this(null, null, null);
	}
	public DocFRMMassimario(String appPrefix)
	{
		this(appPrefix, null, null);
	}
	
	public DocFRMMassimario(DocDACTipiElemento tipoDoc)
	{
		this(null, null, tipoDoc);
	}
	public DocFRMMassimario(ProDACTitolario classif)
	{
		this(null, classif, null);
	}

	/**
	 * The public constructors never pass more than one non-null context value. An exception from
	 * setup is printed and not rethrown, so construction completes even if jbInit or init fails
	 * partway.
	 */
	private DocFRMMassimario(String appPrefix, ProDACTitolario classif, DocDACTipiElemento tipoDoc)
	{
		super();
		this.appPrefix = appPrefix;
		this.tipoDoc = tipoDoc;
		this.classif = classif;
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
	//Component initialization
	private void jbInit() throws Exception
	{
		this.setSize(new Dimension(552,293));
		this.setTitle(loc.get("title"));
		this.setIconifiable(true);
		this.addStatusbarToContentPane();
		buttonHelp.setSize(new Dimension(403,303));
		
		panelCenter.setLayout(xYLayout1);
		descrizione.setDataField("descrizione");
		descrizione.setMaxLength(60);
		note.setDataField("note");
		note.setMaxLength(300);
		note.setUpper(true);
		conservazione.setDataField("conservazione");
		conservazione.setAlignment(1);
		conservazione.setMaxLength(3);
		conservazione.setMinValue(0.0);
		lblConservazione.setText("Conservazione");
		lblConservazione.setHorizontalAlignment(SwingConstants.RIGHT);
		lblConservazione.setRequiredField(true);
		lblNote.setText("Note");
		lblNote.setHorizontalAlignment(SwingConstants.RIGHT);
		lblAnni.setText("anni");
		chkConservazioneIllimitata.setText("ILLIMITATA");
		chkConservazioneIllimitata.setMnemonic('I');
		// Checking ILLIMITATA empties and disables the year box; unchecking re-enables it.
		chkConservazioneIllimitata.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				chkConservazioneIllimitata_itemStateChanged(e);
			}
		});
		
		lblIntestazione.setText(loc.get("title").toUpperCase());
		lblIntestazione.setHorizontalAlignment(SwingConstants.LEFT);
		lblClassificazione.setText("Classificazione");
		lblClassificazione.setHorizontalAlignment(SwingConstants.RIGHT);
		lblTipoDocumento.setText("Tipo documento");
		lblTipoDocumento.setHorizontalAlignment(SwingConstants.RIGHT);
		classificazione.setDataField("titolario");
		tipoDocumento.setDataField("tipoDocumento");
		lblMotivazioni.setText("Motivazioni");
		lblMotivazioni.setHorizontalAlignment(SwingConstants.RIGHT);
		lblMotivazioni.setRequiredField(true);
		lblMotivazioniHint.setText("Indicare il periodo di conservazione espresso in anni");
		lblMotivazioniHint.setFont(new Font("Tahoma", Font.PLAIN, 10));
		// Absolute XY positions; rows sit at y 40 (classification), 64 (document type), 96
		// (retention), 116 (hint), 140 (reasons) and 164 (notes).
		panelCenter.add(lblMotivazioni,  new XYConstraints(8, 140, 80, 20));
		panelCenter.add(tipoDocumento,  new XYConstraints(92, 64, 444, 20));
		panelCenter.add(classificazione,  new XYConstraints(92, 40, 444, 20));
		panelCenter.add(lblTipoDocumento,  new XYConstraints(8, 64, 80, 20));
		panelCenter.add(lblClassificazione,  new XYConstraints(8, 40, 80, 20));
		panelCenter.add(lblIntestazione,  new XYConstraints(12, 12, 296, 20));
		panelCenter.add(note,  new XYConstraints(92, 164, 420, 44));
		panelCenter.add(lblMotivazioniHint,  new XYConstraints(92, 116, 340, 16));
		panelCenter.add(chkConservazioneIllimitata,  new XYConstraints(188, 96, 104, 20));
		panelCenter.add(lblAnni,  new XYConstraints(144, 96, 36, 20));
		panelCenter.add(lblNote,  new XYConstraints(12, 164, 76, 20));
		panelCenter.add(lblConservazione,  new XYConstraints(4, 96, 84, 20));
		panelCenter.add(conservazione,  new XYConstraints(92, 96, 44, 20));
		panelCenter.add(descrizione, 		new XYConstraints(92, 140, 420, 20));
		this.getContentPane().add(panelCenter, BorderLayout.CENTER);
	}

	private void init()
	{
		this.setDataSourceType(DocDACMassimario.class);
		this.getToolbar().getBtnSearch().setVisible(true);
		this.setInitialComponent(classificazione);
		this.setShowConfirmMessage(false);
		this.setFocusTraversalPolicy(new CtlLayoutFocusTraversalPolicy());
		classificazione.setFilterByAcl(false);
		classificazione.setShowHistoricData(false);
		tipoDocumento.init(DocDACTipiDocumento.class);
		// Makes the year box work with Integer values, which matches the Integer that
		// getConservazione parses from its text.
		conservazione.setType(Integer.class);
		if(appPrefix != null)
		{
			tipoDocumento.setSystemCriteria((new CmnFieldDescriptor(DocDACTipiDocumento.class, "appPrefix")).equalsTo(appPrefix));
			tipoDocumento.setUserParam("appPrefix", appPrefix);
		}
		// Resets the form before the context is applied, so retention starts empty with ILLIMITATA
		// unchecked.
		clear();
		Long idTipoDoc = null;
		Long idClassif = null;
		Long idAoo = null;
		if(tipoDoc != null)
		{
			// A document type without a pkid has never been saved, so no record can be linked to
			// it. The form shows an error and closes, and the return skips all later setup.
			if(tipoDoc.getPkid() == null)
			{
				Msg.error(this, DocFRMMassimario.class, "msgUnsavedTipoDoc");
				doDefaultCloseAction();
				return;
			}
			idTipoDoc = tipoDoc.getPkid();
			// DocDACTipiFascicolo is a DocDACTipiElemento variant, so only the label text changes
			// and the same field is reused.
			if(tipoDoc instanceof DocDACTipiFascicolo)
			{
				lblTipoDocumento.setText("Tipo di Fascicolo");
			}
			tipoDocumento.setReadOnly(true);
		}
		if(classif != null)
		{
			if(classif.getPkid() == null)
			{
				Msg.error(this, DocFRMMassimario.class, "msgUnsavedClassif");
				doDefaultCloseAction();
				return;
			}
			idClassif = classif.getPkid();
			// The AOO id comes only from the classification; when the form is opened with a
			// document type alone, idAoo is passed as null.
			idAoo = classif.getIdAoo();
			classificazione.setEnabled(false);
			classificazione.getButtonTree().setVisible(false);
		}
		if((idClassif != null) || (idTipoDoc != null))
		{
			try
			{
				// When a record exists it is shown. Otherwise the context values are put into the
				// fields and pushed into the data source, giving an unsaved record pre-filled with
				// them. In that branch the context that was not given is null, so its field is set
				// to null.
				DocDACMassimario mas = DocDACMassimario.readByClassifTipoDoc(idAoo, idClassif, idTipoDoc);
				if(mas != null)
				{
					setDataSource(mas);
				}
				else
				{
					tipoDocumento.setValue(tipoDoc);
					classificazione.setValue(classif);
					syncDataSourceWithUI();
				}

				// Hides the context that was not supplied; for example, a form opened from a
				// classification hides the document type label and field.
				if(idClassif == null)
				{
					classificazione.setVisible(false);
					lblClassificazione.setVisible(false);
				}
				if(idTipoDoc == null)
				{
					tipoDocumento.setVisible(false);
					lblTipoDocumento.setVisible(false);
				}
			}
			catch(SagaException ex)
			{
				ex.show(this);
			}

			// Hiding clear and search keeps the form on the one record that belongs to the given
			// context.
			this.getToolbar().getBtnClear().setVisible(false);
			this.getToolbar().getBtnSearch().setVisible(false);
		}
	}

	/**
	 * Also resets the retention pair, which the base clear does not know about, and moves focus to
	 * classification.
	 */
	protected void clear()
	{
		super.clear();
		setConservazione(null);
		classificazione.requestFocus();
	}

	/**
	 * Retention is copied separately because a single stored value drives two controls, the year
	 * box and the checkbox.
	 */
	protected void putDataSourceToUI(CdtDACPkBaseClass obj)
	{
		super.putDataSourceToUI(obj);
		DocDACMassimario dac = (DocDACMassimario) obj;
		setConservazione(dac.getConservazione());
	}

	/**
	 * The reverse of putDataSourceToUI: the retention value is rebuilt from the two controls after
	 * the base copy.
	 */
	protected CdtDACPkBaseClass syncDataSourceWithUI(CdtDACPkBaseClass obj)
	{
		DocDACMassimario dac = (DocDACMassimario) super.syncDataSourceWithUI(obj);
		dac.setConservazione(getConservazione());
		return dac;
	}

	/**
	 * Checks run in order and stop at the first failure, which shows its message and moves focus
	 * to the offending field. Either classification or document type is enough. Retention may be
	 * empty only when ILLIMITATA is checked.
	 */
	protected boolean validateUI()
	{
		if((classificazione.getValue() == null) && (tipoDocumento.getValue() == null))
		{
			Msg.error(this, DocFRMMassimario.class, "msgMandatory");
			classificazione.requestFocus();
			return false;
		}
		if((conservazione.getValue() == null) && (chkConservazioneIllimitata.isSelected() == false))
		{
			Msg.error(this, DocFRMMassimario.class, "msgConservazioneMandatory");
			conservazione.requestFocus();
			return false;
		}
		if(descrizione.getValue() == null)
		{
			Msg.error(this, DocFRMMassimario.class, "msgMotivazioniMandatory");
			descrizione.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * Fills the AOO from Protocollo.getAoo when the record has none; if that also returns null,
	 * the record is saved without an AOO.
	 */
	protected CdtDACPkBaseClass save(CdtDACPkBaseClass obj)
	{
		DocDACMassimario dac = (DocDACMassimario) obj;
		if(dac.getAoo() == null)
		{
			ProDACAoo aoo = Protocollo.getAoo();
			if(aoo != null)
			{
				dac.setAoo(aoo);
			}
		}
		return super.save(dac);
	}
	
	/**
	 * Maps the stored value onto the controls: null gives an empty box, unchecked; -1 gives an
	 * empty box, checked; 10 gives the text "10", unchecked. Changing the checkbox fires its item
	 * listener, so selecting it also disables the box.
	 */
	private void setConservazione(Integer conservazione)
	{
		if(conservazione == null)
		{
			this.conservazione.setText("");
			this.chkConservazioneIllimitata.setSelected(false);
		}
		else if(conservazione.intValue() == -1)
		{
			this.conservazione.setText("");
			this.chkConservazioneIllimitata.setSelected(true);
		}
		else
		{
			this.chkConservazioneIllimitata.setSelected(false);
			this.conservazione.setText(conservazione.toString());
		}
	}
	
	/**
	 * The checkbox wins over the text, so a checked box gives -1 whatever the box holds. An empty
	 * box gives null, which validateUI rejects unless the box is checked. Other text is parsed by
	 * Integer.valueOf, which throws NumberFormatException on non-numeric text.
	 */
	private Integer getConservazione()
	{
		if(this.chkConservazioneIllimitata.isSelected())
		{
			return new Integer(-1);
		}
		else if(this.conservazione.getText().equals(""))
		{
			return null;
		}
		else
		{
			return Integer.valueOf((this.conservazione.getText()));
		}
	}
	
	/**
	 * Unchecking re-enables the box but does not restore the number that was cleared when it was
	 * checked.
	 */
	private void chkConservazioneIllimitata_itemStateChanged(ItemEvent e)
	{
		if(this.chkConservazioneIllimitata.isSelected())
			this.conservazione.setText("");
		this.conservazione.setEnabled(!this.chkConservazioneIllimitata.isSelected());
		this.conservazione.setEditable(!this.chkConservazioneIllimitata.isSelected());
	}
}
