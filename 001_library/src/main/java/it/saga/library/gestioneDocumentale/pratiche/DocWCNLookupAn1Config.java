/*
 * Swing panel that shows eight lookup flags as check boxes, fills them in loadData from a
 * DocWsLookupAn1Config built for the current user session and the panel's prefix, and writes them
 * back through a second config object in saveAction. The prefix must be set, through the
 * deprecated constructor or init, before either call, because every parameter key is the prefix
 * plus a fixed suffix. Turning on two of the flags asks the user for confirmation, and the
 * territory flag is enabled or disabled from the access and area flags.
 */
package it.saga.library.gestioneDocumentale.pratiche;

import it.saga.library.activation.AtnUtils;
import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.baseForms.BsfUtils;
import it.saga.library.baseForms.BsfWCNBasePanel;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.messages.SagaException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class DocWCNLookupAn1Config extends BsfWCNBasePanel {
  private static final LocLocalizator loc = new LocLocalizator("DocWCNLookupAn1Config");
  private JScrollPane pnlMainScroller = new JScrollPane();
  private BorderLayout borderLayout1 = new BorderLayout();
  private JPanel pnlContents = new JPanel();
  private CtlWCNCheckBox chkAn1Create = new CtlWCNCheckBox();
  private CtlWCNCheckBox chkAn1Omocodie = new CtlWCNCheckBox();
  private CtlWCNCheckBox chkAn1SearchCfPiva = new CtlWCNCheckBox();
  private CtlWCNCheckBox chkAn1ErrFormali = new CtlWCNCheckBox();
  private CtlWCNCheckBox chkRecapitoSkip = new CtlWCNCheckBox();
  private CtlWCNCheckBox chkAccCreate = new CtlWCNCheckBox();
  private CtlWCNCheckBox chkAreaCreate = new CtlWCNCheckBox();
  private CtlWCNCheckBox chkTerObbligatorio = new CtlWCNCheckBox();
  /**
   * Prepended to every parameter key. The no-argument constructor leaves it null until init is
   * called, and keys built from a null prefix begin with "null".
   */
  private String prefix;
  private XYLayout xYLayout1 = new XYLayout();
  private CtlWCNLabel lblTerritorio = new CtlWCNLabel();


  /**
   * Delegates with a null prefix, so init must be called before loadData or saveAction.
   */
  public DocWCNLookupAn1Config() {
    this(null);
  }

  @Deprecated
  public DocWCNLookupAn1Config(String prefix) {
    // Any exception from building the components or setting the prefix is printed and swallowed,
    // and the constructor still returns.
    try {
      jbInit();
      init(prefix);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void init(String prefix) {
    this.prefix = prefix;
  }

  /**
   * XYConstraints take x, y, width and height. The first five boxes sit in 24-pixel rows from y 4
   * to 100, the TERRITORIO label at y 124 heads the group below it, and the last three rows run
   * from 140 to 188.
   */
  private void jbInit() throws Exception {
    setLayout(borderLayout1);
    setSize(new Dimension(609, 226));
    pnlContents.setLayout(xYLayout1);
    chkAn1Create.setText(loc.get("chkAn1Create"));
    chkAn1Create.addValueChangedListener(new ValueChangedListener() {
      public void valueChanged(ValueChangedEvent e) {
        chkAn1Create_valueChanged(e);
      }
    });
    chkAn1Omocodie.setText(loc.get("chkAn1Omocodie"));
    chkAn1SearchCfPiva.setText(loc.get("chkAn1SearchCfPiva"));
    // The localization key here is "chkLookupErr", not the field name.
    chkAn1ErrFormali.setText(loc.get("chkLookupErr"));
    chkAn1ErrFormali.addValueChangedListener(new ValueChangedListener() {
      public void valueChanged(ValueChangedEvent e) {
        chkAn1ErrFormali_valueChanged(e);
      }
    });

    chkRecapitoSkip.setText(loc.get("chkRecapitoSkip"));
    chkAccCreate.setText(loc.get("chkAccCreate"));
    chkAccCreate.addValueChangedListener(new ValueChangedListener() {
      public void valueChanged(ValueChangedEvent e) {
        chkAccCreate_valueChanged(e);
      }
    });

    chkAreaCreate.setText(loc.get("chkAreaCreate"));
    chkAreaCreate.addValueChangedListener(new ValueChangedListener() {
      public void valueChanged(ValueChangedEvent e) {
        chkAreaCreate_valueChanged(e);
      }
    });

    chkTerObbligatorio.setText(loc.get("chkTerObbligatorio"));
    lblTerritorio.setText("TERRITORIO");
    lblTerritorio.setFont(new Font("Tahoma", Font.BOLD, 10));
    lblTerritorio.setForeground(Color.darkGray);

    // The y values set the positions, not the order of the add calls. For example, the CF/P.IVA
    // box at y 28 sits above the omocodie box at y 52 although it is added after it.
    pnlContents.add(lblTerritorio, new XYConstraints(8, 124, 72, 16));
    pnlContents.add(chkAn1Create, new XYConstraints(4, 4, 600, 20));
    pnlContents.add(chkAn1Omocodie, new XYConstraints(4, 52, 600, 20));
    pnlContents.add(chkAn1SearchCfPiva, new XYConstraints(4, 28, 600, 20));
    pnlContents.add(chkAn1ErrFormali, new XYConstraints(4, 76, 600, 20));
    pnlContents.add(chkRecapitoSkip, new XYConstraints(4, 100, 600, 20));
    pnlContents.add(chkAccCreate, new XYConstraints(4, 140, 600, 20));
    pnlContents.add(chkAreaCreate, new XYConstraints(4, 164, 600, 20));
    pnlContents.add(chkTerObbligatorio, new XYConstraints(4, 188, 600, 20));

    pnlMainScroller.getViewport().add(pnlContents, null);
    add(pnlMainScroller, "Center");
  }


  /**
   * Reads each flag through the session-bound config, then sets each tooltip from the same
   * config's full parameter name. A failing read propagates as SagaException and leaves the later
   * boxes unchanged.
   */
  public void loadData() throws SagaException {

    DocWsLookupAn1Config cfg = new DocWsLookupAn1Config(AutCFGClientSession.getUserSession(), prefix);
    chkAn1Create.setSelected(cfg.isLookupAn1Create());
    chkAn1Omocodie.setSelected(cfg.isLookupAn1Omocodie());
    chkAn1SearchCfPiva.setSelected(cfg.isLookupAn1SearchByCfPIva());
    chkAn1ErrFormali.setSelected(cfg.isLookupAn1ErroriAnagrafici());
    chkRecapitoSkip.setSelected(cfg.isLookupRecapitoSkip());
    chkAccCreate.setSelected(cfg.isLookupAccessoCreate());
    chkAreaCreate.setSelected(cfg.isLookupAreaCreate());
    chkTerObbligatorio.setSelected(cfg.isLookupTerObbligatorio()); // di default sarebbe true

    chkAn1Create.setToolTipText(getParamTooltipText(cfg.getParamNameLookupAn1Create()));
    chkAn1Omocodie.setToolTipText(getParamTooltipText(cfg.getParamNameLookupAn1Omocodie()));
    chkAn1SearchCfPiva.setToolTipText(getParamTooltipText(cfg.getParamNameLookupAn1SearchByCfPIva()));
    chkAn1ErrFormali.setToolTipText(getParamTooltipText(cfg.getParamNameLookupAn1ErroriAnagrafici()));
    chkRecapitoSkip.setToolTipText(getParamTooltipText(cfg.getParamNameLookupRecapitoSkip()));
    chkAccCreate.setToolTipText(getParamTooltipText(cfg.getParamNameLookupAccessoCreate()));
    chkAreaCreate.setToolTipText(getParamTooltipText(cfg.getParamNameLookupAreaCreate()));
    chkTerObbligatorio.setToolTipText(getParamTooltipText(cfg.getParamNameLookupTerObbligatorio()));
  }

  /**
   * Shows the full parameter name in bold and, below it, the localized text stored under that name
   * plus "_tip". With prefix "p" and the create flag, the name is "p.lookup.an1.create" and the
   * text key is "p.lookup.an1.create_tip".
   */
  public static String getParamTooltipText(String paramName) {
    return "<html><b>" + paramName + "</b><br>" + loc.get(paramName + "_tip") + "</html>";
  }

  /**
   * Writes the flags in the order below. The first write that throws stops the remaining ones, the
   * error is shown on the enclosing form and false is returned; true means every write completed.
   */
  public boolean saveAction() {
    try {
      DocWsLookupAn1Config cfg = new DocWsLookupAn1Config(prefix);
      cfg.setLookupAn1Create(chkAn1Create.isSelected());
      cfg.setLookupAn1Omocodie(chkAn1Omocodie.isSelected());
      cfg.setLookupAn1SearchByCfPIva(chkAn1SearchCfPiva.isSelected());
      cfg.setLookupAn1ErroriAnagrafici(chkAn1ErrFormali.isSelected());
      cfg.setLookupRecapitoSkip(chkRecapitoSkip.isSelected());
      cfg.setLookupAccessoCreate(chkAccCreate.isSelected());
      cfg.setLookupAreaCreate(chkAreaCreate.isSelected());
      cfg.setLookupTerObbligatorio(chkTerObbligatorio.isSelected());
      return true;
    }
    catch (SagaException ex) {
      ex.show(BsfUtils.lookForParentForm(this));
      return false;
    }
  }

  private void chkAccCreate_valueChanged(ValueChangedEvent e) {
    refreshTerObbligatorio();
  }

  private void chkAreaCreate_valueChanged(ValueChangedEvent e) {
    refreshTerObbligatorio();
  }

  /**
   * Territory-required stays editable unless both access and area creation are selected. Both on
   * disables it, and any other mix, such as access on and area off, enables it. Its selected value
   * is kept either way and is still saved.
   */
  private void refreshTerObbligatorio() {
    chkTerObbligatorio.setEnabled(!(chkAccCreate.isSelected() && chkAreaCreate.isSelected()));
  }

  private void chkAn1Create_valueChanged(ValueChangedEvent e) {
    // Only selections made by the user prompt. Unchecking, or a change not flagged as a user
    // change, passes without a dialog.
    if (e.isUserChange() && chkAn1Create.isSelected()) {

      boolean anagrafeInstallata = false;
      try {
        // If the installation check throws, the error is shown and the dialog still appears, just
        // without the installed-module line.
        anagrafeInstallata = AtnUtils.isAppPrefixAvailable("ana");
      }
      catch (SagaException ex) {
        ex.show(getParentForm());
      }

      // A single confirmation covers both cases; the installed-module line only adds information
      // and does not block the selection.
      boolean ok =
          BsfMsg.confermaNoYes(getParentForm(), "ATTENZIONE: abilitare questo parametro consente di creare anagrafiche in Indice Generale." +
              (anagrafeInstallata ? "\nIl modulo 'Anagrafe della Popolazione' risulta installato." : "") + "\n\nProcedere comunque?"
          );
      if (!ok) {
        chkAn1Create.setSelected(false);
        return;
      }

    }
  }

  private void chkAn1ErrFormali_valueChanged(ValueChangedEvent e) {
    if (e.isUserChange() && chkAn1ErrFormali.isSelected()) {
      boolean ok =
          BsfMsg.confermaNoYes(getParentForm(), "ATTENZIONE: abilitare questo parametro consente di creare anagrafiche anche" +
              " in presenza di errori formali nelle stesse.\n\nDa utilizzarsi da parte dell'assistenza SOLO PER LA " +
              "RISOLUZIONE DI PROBLEMI BLOCCANTI.\n\nDesideri procedere comunque?"
          );
      // Declining unchecks the box and returns before the recolour below.
      if (!ok) {
        chkAn1ErrFormali.setSelected(false);
        return;
      }

    }

    // The label is red while selected and black otherwise. This runs on every change event except
    // a declined user selection, including unchecking and programmatic changes.
    chkAn1ErrFormali.setForeground(chkAn1ErrFormali.isSelected() ? Color.red : Color.black);

  }

}
