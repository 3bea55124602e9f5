/*
 * Builds the Swing panel for a dossier ("fascicolo") master record, with an uppercase subject,
 * number, year, opening and closing dates, an ACL button and a classification picker. jbInit
 * creates and places every control, binding each one to a record property by its data-field name.
 * init then sets the number types, configures the classification search and the ACL prefix, and
 * hides the archival-data row. The "archivistico" checkbox alone shows or hides that row.
 * validateUI requires a subject before it defers to the base panel's validation.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.baseForms.BsfMsg;
import it.saga.library.baseForms.BsfPanel;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.controls.CtlWCNDateBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNNumericBox;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.pubblici.protocollo.ProWCNSearchClassificazione;
import it.saga.pubblici.utentiruoli.UtrWCNAclButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.VerticalFlowLayout;
import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Pannello per la gestione del master di un fascicolo.
 * 
 * Si possono inserire gli estremi anagrafici del fascicolo ed è possibile gestire
 * la classificazione del fascicolo all'interno di un titolario configurato.
 */

public class DocWCNDocMaster extends BsfPanel 
{
  private CtlWCNLabel lblNumero = new CtlWCNLabel();
  private CtlWCNLabel lblOggetto = new CtlWCNLabel();
  CtlWCNTextBox oggetto = new CtlWCNTextBox();
  private CtlWCNNumericBox numero = new CtlWCNNumericBox();
  private CtlWCNNumericBox anno = new CtlWCNNumericBox();
  private CtlWCNLabel lblAnno = new CtlWCNLabel();
  private CtlWCNLabel lblDataApertura = new CtlWCNLabel();
  private CtlWCNDateBox dataApertura = new CtlWCNDateBox();
  private CtlWCNLabel lblDataChiusura = new CtlWCNLabel();
  private CtlWCNDateBox dataChiusura = new CtlWCNDateBox();
  private UtrWCNAclButton btnAcl = new UtrWCNAclButton();
  private JPanel pnlDatiArchivistici = new JPanel();
  private XYLayout xYLayout2 = new XYLayout();
  private JPanel pnlOggetto = new JPanel();
  private XYLayout xYLayout3 = new XYLayout();
  private VerticalFlowLayout verticalFlowLayout = new VerticalFlowLayout(0, 0, 4, true, false);
  private CtlWCNLabel lblIntestazione = new CtlWCNLabel();
  private CtlWCNCheckBox chkFascArchivistico = new CtlWCNCheckBox();
  private ProWCNSearchClassificazione titolario = new ProWCNSearchClassificazione();
  private CtlWCNLabel lblTitolario = new CtlWCNLabel();

  /**
   * jbInit must run first so that init configures controls that are already laid out; any
   * exception is only printed, so a failure leaves the panel partly built.
   */
  public DocWCNDocMaster() 
  {
    try {
      jbInit();
      init();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  private void init()
  {
    // Binds the panel to DocDACCollegatiMaster, so every setDataField name below must match a
    // field of that class, but the classification's, which the class does not hold.
    this.setDataSourceType(DocDACCollegatiMaster.class);
    // Number and year are both Integer boxes, so the bound values are Integers, not the numeric
    // box's default type.
    this.numero.setType(Integer.class);
    this.anno.setType(Integer.class);
    
    this.titolario.getButton().setVisible(true);
    // The classification search keeps its button, hides historic entries and lists entries without
    // ACL filtering.
    this.titolario.setShowHistoricData(false);
    this.titolario.setFilterByAcl(false);
    
    this.btnAcl.setAclPrefix("fasc_doc");
    // The archival panel starts hidden and becomes visible only through
    // chkFascArchivistico_actionPerformed.
    this.pnlDatiArchivistici.setVisible(false);
  }

  private void jbInit() throws Exception 
  {
    // The vertical flow layout stacks the two sub-panels in the order they are added at the end of
    // jbInit: subject row on top, archival row below.
    this.setLayout(verticalFlowLayout);
    this.setSize(new Dimension(649, 300));
      
    lblNumero.setText("Fascicolo N.");
    lblNumero.setHorizontalAlignment(SwingConstants.RIGHT);
    lblOggetto.setText("Oggetto");
    lblOggetto.setHorizontalAlignment(SwingConstants.RIGHT);
    lblOggetto.setRequiredField(true);
    // The subject is limited to 120 characters and shown uppercased.
    oggetto.setMaxLength(120);
    oggetto.setDataField("oggetto");
    oggetto.setUpper(true);
    numero.setDataField("numero");
    numero.setAlignment(1);
    anno.setDataField("anno");
    anno.setAlignment(1);
    lblAnno.setText("/ Anno");
    lblAnno.setHorizontalAlignment(SwingConstants.RIGHT);
    lblDataApertura.setText("Data apertura");
    lblDataApertura.setHorizontalAlignment(SwingConstants.RIGHT);
    dataApertura.setDataField("dataApertura");
    lblDataChiusura.setText("Data chiusura");
    lblDataChiusura.setHorizontalAlignment(SwingConstants.RIGHT);
    dataChiusura.setDataField("dataChiusura");
    btnAcl.setDataField("idAcl");
    pnlDatiArchivistici.setLayout(xYLayout2);
    pnlOggetto.setLayout(xYLayout3);
    lblIntestazione.setText("FASCICOLO");
    lblIntestazione.setHorizontalAlignment(SwingConstants.LEFT);
    lblIntestazione.setForeground(Color.darkGray);
    lblIntestazione.setFont(new Font("Tahoma", Font.BOLD, 11));
    chkFascArchivistico.setText("archivistico");
    chkFascArchivistico.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            chkFascArchivistico_actionPerformed(e);
          }
        });
    // The classification control has its own "titolario" field; the master has no such property,
    // so nothing is read into it or written from it.
    titolario.setDataField("titolario");
    lblTitolario.setText("Titolario");
    lblTitolario.setHorizontalAlignment(SwingConstants.RIGHT);
    lblTitolario.setRequiredField(true);
    // XYConstraints give x, y, width, height in pixels: the classification fills row y=0, and
    // number, year and dates share row y=24. For example, numero spans x 68 to 112 and lblAnno
    // starts at 116, leaving a 4-pixel gap.
    pnlDatiArchivistici.add(lblTitolario, new XYConstraints(0, 0, 64, 20));
    pnlDatiArchivistici.add(titolario, new XYConstraints(68, 0, 516, 20));
    pnlDatiArchivistici.add(lblNumero, new XYConstraints(0, 24, 64, 20));
    pnlDatiArchivistici.add(dataChiusura, new XYConstraints(496, 24, 84, 20));
    pnlDatiArchivistici.add(lblDataChiusura, new XYConstraints(416, 24, 76, 20));
    pnlDatiArchivistici.add(dataApertura, new XYConstraints(332, 24, 84, 20));
    pnlDatiArchivistici.add(lblDataApertura, new XYConstraints(248, 24, 80, 20));
    pnlDatiArchivistici.add(lblAnno, new XYConstraints(116, 24, 36, 20));
    pnlDatiArchivistici.add(anno, new XYConstraints(156, 24, 44, 20));
    pnlDatiArchivistici.add(numero, new XYConstraints(68, 24, 44, 20));
    pnlOggetto.add(chkFascArchivistico, new XYConstraints(596, 16, 100, 20));
    pnlOggetto.add(lblIntestazione, new XYConstraints(4, 0, 100, 16));
    pnlOggetto.add(lblOggetto, new XYConstraints(4, 16, 60, 20));
    pnlOggetto.add(oggetto, new XYConstraints(68, 16, 496, 20));
    pnlOggetto.add(btnAcl, new XYConstraints(564, 12, 40, 24));
    
    this.add(pnlOggetto, null);
    this.add(pnlDatiArchivistici, null);
  }

  /**
   * Only visibility changes here; unchecking the box hides the archival fields but leaves their
   * values in place.
   */
  private void chkFascArchivistico_actionPerformed(ActionEvent e) 
  {
    this.pnlDatiArchivistici.setVisible(chkFascArchivistico.isSelected());  
  }
  
  
  /**
   * An empty subject is detected only as a null value: the panel shows an error, moves focus to
   * the field and returns false without running the base validation. Otherwise the result is
   * whatever the base class's validateUI returns.
   */
  public boolean validateUI()
  {
    if(oggetto.getValue() == null)
    {
      BsfMsg.error(getParentForm(),"L'oggetto è un dato obbligatorio.");
      oggetto.requestFocusInWindow();
      return false;
    }
    
    return super.validateUI();
  }
}
