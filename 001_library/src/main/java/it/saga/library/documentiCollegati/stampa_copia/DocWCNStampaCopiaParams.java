/*
 * Builds a Swing panel where the user chooses how a document copy is printed and enters the
 * details for that copy type. The constructor runs jbInit to lay out the components, then init to
 * give each radio button its copy-type value and hide the three detail panels. After that, user
 * actions drive the panel. A radio button writes its type into tipoCopia and shows only its own
 * detail panel. The preview checkbox fixes the copy count at 1. Each signature checkbox swaps the
 * org-chart signature picker for a user-signature control filled with the logged-on user's pkid.
 * Callers read the chosen values through the getters.
 */
package it.saga.library.documentiCollegati.stampa_copia;

import it.saga.library.baseForms.BsfPanel;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.controls.CtlWCNDateBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNNumericBox;
import it.saga.library.controls.CtlWCNRadioButton;
import it.saga.library.controls.CtlWCNRadioGroup;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.localization.LocLocalizator;
import it.saga.pubblici.delibere.CtlFirmaUtente;
import it.saga.pubblici.organigramma.OrgWCNOrganigrammaFirme;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.VerticalFlowLayout;
import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class DocWCNStampaCopiaParams extends BsfPanel
{
    /**
     * Supplies the localized text for every label, radio button and checkbox except the heading.
     * Lookups use this class's name and the current user's locale.
     */
    private LocLocalizator loc = new LocLocalizator ("DocWCNStampaCopiaParams",LocLocalizator.getUserLocale());
    private XYLayout xyLayout = new XYLayout();
    private JPanel jPanelInterno = new JPanel();
    private CtlWCNLabel lblIntestazione = new CtlWCNLabel();
    private CtlWCNLabel lblTestoCopia = new CtlWCNLabel();
    private CtlWCNTextBox txtLuogoCopia = new CtlWCNTextBox();
    private CtlWCNTextBox txtCopia = new CtlWCNTextBox();
    private CtlWCNLabel lblDataCopia = new CtlWCNLabel();
    private CtlWCNDateBox dataCopia = new CtlWCNDateBox();
    /**
     * Org-chart signature picker for the conforming copy. It occupies the same rectangle as
     * idUtenteCopia, and chkFirmaUtente decides which of the two is visible.
     */
    private OrgWCNOrganigrammaFirme idFunzioneCopia = new OrgWCNOrganigrammaFirme(false);
    private CtlWCNLabel lblLuogoCopia = new CtlWCNLabel();
    private CtlWCNNumericBox txtNumCopie = new CtlWCNNumericBox();
    private CtlWCNLabel lblTxtNumCopie = new CtlWCNLabel();
    private CtlWCNCheckBox chkPreView = new CtlWCNCheckBox();
    private CtlWCNCheckBox chkFirmaUtente = new CtlWCNCheckBox();
    /**
     * User-signature control for the conforming copy. Its value is set to the logon user's pkid
     * while chkFirmaUtente is selected and cleared to null otherwise.
     */
    private CtlFirmaUtente idUtenteCopia = new CtlFirmaUtente(false);
    private CtlWCNLabel lblFirmaCopia = new CtlWCNLabel();
    /**
     * Holds the selected copy type. Each radio handler sets its value directly, so callers read
     * the type from here rather than asking each button.
     */
    private CtlWCNRadioGroup tipoCopia = new CtlWCNRadioGroup();
    private CtlWCNRadioButton rbtCopiaConforme = new CtlWCNRadioButton();
    private CtlWCNRadioButton rbtCopiaConformeEstesa = new CtlWCNRadioButton();
    private CtlWCNRadioButton rbtCopiaSemplice = new CtlWCNRadioButton();
    private CtlWCNRadioButton rbtCopiaAutentica = new CtlWCNRadioButton();
    private XYLayout xYLayout1 = new XYLayout();
    private JPanel jPanelHeader = new JPanel();
    private JPanel jPanelCConforme = new JPanel();    
    private JPanel jPanelCConformeEstesa = new JPanel();    
    private JPanel jPanelCAutentica = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private XYLayout xYLayout3 = new XYLayout();
    private XYLayout xYLayout4 = new XYLayout();
    private XYLayout xYLayout5 = new XYLayout();
    private CtlWCNLabel lblTestoAutentica = new CtlWCNLabel();
    private CtlWCNTextBox txtAutentica = new CtlWCNTextBox();
    private CtlWCNTextBox txtLuogoAutentica = new CtlWCNTextBox();
    private CtlWCNLabel lblLuogoAutentica = new CtlWCNLabel();
    private CtlWCNLabel lblDataAutentica = new CtlWCNLabel();
    private CtlWCNDateBox dataAutentica = new CtlWCNDateBox();
    private CtlWCNLabel lblTestoCopiaConformeEstesa = new CtlWCNLabel();
    private CtlWCNTextBox txtCopiaConformeEstesa = new CtlWCNTextBox();
    private CtlWCNLabel lblLuogoCopiaConformeEstesa = new CtlWCNLabel();
    private CtlWCNTextBox txtLuogoCopiaConformeEstesa = new CtlWCNTextBox();
    private CtlWCNLabel lblDataCopiaConformeEstesa = new CtlWCNLabel();
    private CtlWCNDateBox dataCopiaConformeEstesa = new CtlWCNDateBox();
    private OrgWCNOrganigrammaFirme idFunzioneCopiaConformeEstesa = new OrgWCNOrganigrammaFirme(false);
    private CtlWCNCheckBox chkFirmaUtenteConformeEstesa = new CtlWCNCheckBox();
    private CtlFirmaUtente idUtenteCopiaConformeEstesa = new CtlFirmaUtente(false);
    private CtlWCNLabel lblFirmaCopiaConformeEstesa = new CtlWCNLabel();
    private VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
    private VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
    private CtlWCNLabel lblFirmaAutentica = new CtlWCNLabel();
    /**
     * Signature field for the authenticated copy. It is read-only and disabled, and no code in
     * this class writes to it, so any value must come from outside through
     * getTxtFirmaUtenteAutentica.
     */
    private CtlWCNTextBox txtFirmaUtenteAutentica = new CtlWCNTextBox();

    /**
     * jbInit must run before init, because init hides panels that jbInit fills. An exception is
     * only printed, so the panel may then be built partly or not at all.
     */
    public DocWCNStampaCopiaParams()
    {

        try {
            jbInit();
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Values must be assigned to the buttons before use so that the group and the handlers agree
     * on the same constants. Hiding all three detail panels means only the header shows until a
     * copy type is clicked.
     */
    private void init()
    {
        // tipoCopia values: 0 semplice, 1 conforme, 2 autentica, 3 conforme estesa
        rbtCopiaSemplice.setValue(DocStampaCopiaConstants.COPIA_SEMPLICE);
        rbtCopiaConforme.setValue(DocStampaCopiaConstants.COPIA_CONFORME);
        rbtCopiaConformeEstesa.setValue(DocStampaCopiaConstants.COPIA_CONFORME_ESTESA);
        rbtCopiaAutentica.setValue(DocStampaCopiaConstants.COPIA_AUTENTICA);
        jPanelCConforme.setVisible(false);
        jPanelCAutentica.setVisible(false);
        jPanelCConformeEstesa.setVisible(false);
    }


    /**
     * Every XYConstraints is (x, y, width, height) in pixels. Component order inside an XY panel
     * does not affect position; only the order of adds to jPanelInterno sets the vertical
     * stacking.
     */
    private void jbInit() throws Exception
    {
        this.setSize(new Dimension(652, 583));
        lblIntestazione.setFont(new Font("Tahoma", Font.BOLD, 12));
        lblIntestazione.setBackground(new Color(167, 197, 236));
        lblIntestazione.setForeground(Color.darkGray);
        lblIntestazione.setText("STAMPA DOCUMENTI");
        lblTestoCopia.setText(loc.getResourceByKey("lblTestoCopia"));
        lblTestoCopia.setHorizontalAlignment(SwingConstants.RIGHT);
        rbtCopiaConforme.setText(loc.getResourceByKey("rbtCopiaConforme"));
        // All four radio listeners delegate to a private handler. The handler updates tipoCopia
        // and the visibility of the detail panels.
        rbtCopiaConforme.addActionListener(new java.awt.event.ActionListener()
                                           {
                                               public void actionPerformed(ActionEvent e)
        {
            rbtCopiaConforme_actionPerformed(e);
        }
        });
        rbtCopiaSemplice.setText(loc.getResourceByKey("rbtCopiaSemplice"));
        rbtCopiaSemplice.addActionListener(new java.awt.event.ActionListener()
                                           {
                                               public void actionPerformed(ActionEvent e)
        {
            rbtCopiaSemplice_actionPerformed(e);
        }
        });
        rbtCopiaAutentica.setText(loc.getResourceByKey("rbtCopiaAutentica"));
        rbtCopiaAutentica.addActionListener(new java.awt.event.ActionListener()
                                            {
                                                public void actionPerformed(ActionEvent e)
        {
            rbtCopiaAutentica_actionPerformed(e);
        }
        });
        rbtCopiaConformeEstesa.setText(loc.getResourceByKey("rbtCopiaConformeEstesa"));
        rbtCopiaConformeEstesa.addActionListener(new java.awt.event.ActionListener()
                                   {
                                       public void actionPerformed(ActionEvent e)
        {
            rbtCopiaConformeEstesa_actionPerformed(e);
        }
        });
        chkPreView.setText(loc.getResourceByKey("chkPreView"));
        // The listener ties the copies box to the preview choice; see chkPreView_actionPerformed.
        chkPreView.addActionListener(new java.awt.event.ActionListener()
                                    {
                                        public void actionPerformed(ActionEvent e)
                                        {
                                            chkPreView_actionPerformed(e);
                                        }
        });
        lblLuogoCopia.setText(loc.getResourceByKey("lblLuogoCopia"));
        lblLuogoCopia.setHorizontalAlignment(SwingConstants.RIGHT);
        lblDataCopia.setText(loc.getResourceByKey("lblDataCopia"));
        lblDataCopia.setHorizontalAlignment(SwingConstants.RIGHT);
        txtNumCopie.setEnabled(true);
        // At most two characters are accepted, so 12 fits but 120 cannot be typed.
        txtNumCopie.setMaxLength(2);
        txtNumCopie.setAlignment(1);
        lblTxtNumCopie.setText(loc.getResourceByKey("lblTxtNumCopie"));
        lblTxtNumCopie.setHorizontalAlignment(SwingConstants.RIGHT);
        lblFirmaCopia.setText(loc.getResourceByKey("lblFirmaCopiaConforme"));
        lblFirmaCopia.setHorizontalAlignment(SwingConstants.RIGHT);
        chkFirmaUtente.setText(loc.getResourceByKey("chkFirmaUtente"));
        // The two signature checkboxes have separate listeners, so the conforming and
        // extended-conforming panels keep independent signature states.
        chkFirmaUtente.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
                chkFirmaUtente_actionPerformed(e);
            }
        });
        chkFirmaUtenteConformeEstesa.setText(loc.getResourceByKey("chkFirmaUtenteConformeEstesa"));
        chkFirmaUtenteConformeEstesa.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
                chkFirmaUtenteConformeEstesa_actionPerformed(e);
            }
        });
        
        // The outer panel and jPanelInterno both stack vertically. jPanelInterno holds the header
        // followed by the three detail panels.
        this.setLayout(verticalFlowLayout2);
        jPanelInterno.setLayout(verticalFlowLayout1);
        
        lblTestoAutentica.setText(loc.getResourceByKey("lblTestoAutentica"));
        lblTestoAutentica.setHorizontalAlignment(SwingConstants.RIGHT);
        lblLuogoAutentica.setText(loc.getResourceByKey("lblLuogoAutentica"));
        lblLuogoAutentica.setHorizontalAlignment(SwingConstants.RIGHT);
        lblDataAutentica.setText(loc.getResourceByKey("lblDataAutentica"));
        lblDataAutentica.setHorizontalAlignment(SwingConstants.RIGHT);
        lblFirmaAutentica.setText(loc.getResourceByKey("lblFirmaAutentica"));
        lblFirmaAutentica.setHorizontalAlignment(SwingConstants.RIGHT);
        // Both read-only and disabled, so the user can neither edit nor focus this field.
        txtFirmaUtenteAutentica.setReadOnly(true);
        txtFirmaUtenteAutentica.setEnabled(false);
        
        lblTestoCopiaConformeEstesa.setText(loc.getResourceByKey("lblTestoCopiaConformeEstesa"));
        lblTestoCopiaConformeEstesa.setHorizontalAlignment(SwingConstants.RIGHT);
        lblLuogoCopiaConformeEstesa.setText(loc.getResourceByKey("lblLuogoCopiaConformeEstesa"));
        lblLuogoCopiaConformeEstesa.setHorizontalAlignment(SwingConstants.RIGHT);
        lblDataCopiaConformeEstesa.setText(loc.getResourceByKey("lblDataCopiaConformeEstesa"));
        lblDataCopiaConformeEstesa.setHorizontalAlignment(SwingConstants.RIGHT);
        lblFirmaCopiaConformeEstesa.setText(loc.getResourceByKey("lblFirmaCopiaConformeEstesa"));
        lblFirmaCopiaConformeEstesa.setHorizontalAlignment(SwingConstants.RIGHT);
        
        tipoCopia.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
        tipoCopia.setLayout(xYLayout1);
        // The add order differs from the screen order. By x the row reads semplice 0–100, conforme
        // 100–204, autentica 208–312, conforme estesa 312–448, which fits inside the group's
        // 464-pixel width.
        tipoCopia.add(rbtCopiaSemplice, new XYConstraints(0, 3, 100, 20));
        tipoCopia.add(rbtCopiaConforme, new XYConstraints(100, 2, 104, 20));
        tipoCopia.add(rbtCopiaConformeEstesa, new XYConstraints(312, 2, 136, 20));
        tipoCopia.add(rbtCopiaAutentica, new XYConstraints(208, 2, 104, 20));
        
        jPanelHeader.setLayout(xYLayout4);      
        // The heading sits at y=4 and the type row at y=36. The preview checkbox starts at x=468,
        // right where the group ends (4+464), and the copies box spans 596–621, inside the
        // 652-pixel panel width.
        jPanelHeader.add(tipoCopia, new XYConstraints(4, 36, 464, 24));        
        jPanelHeader.add(lblIntestazione, new XYConstraints(8, 4, 468, 24));
        jPanelHeader.add(chkPreView, new XYConstraints(468, 36, 75, 30));
        jPanelHeader.add(lblTxtNumCopie, new XYConstraints(544, 40, 45, 20));
        jPanelHeader.add(txtNumCopie, new XYConstraints(596, 40, 25, 20));
        
        // Rows sit at y=5, 35, 65, 95 and 120, mostly 30 pixels apart. Right-aligned labels end
        // before x=115, where every input column starts.
        jPanelCConforme.setLayout(xYLayout2);
        jPanelCConforme.add(txtCopia, new XYConstraints(115, 5, 360, 20));
        jPanelCConforme.add(lblTestoCopia, new XYConstraints(0, 5, 108, 20));
        jPanelCConforme.add(dataCopia, new XYConstraints(115, 65, 105, 20));
        jPanelCConforme.add(lblDataCopia, new XYConstraints(75, 65, 35, 20));
        jPanelCConforme.add(lblLuogoCopia, new XYConstraints(0, 35, 108, 20));
        jPanelCConforme.add(txtLuogoCopia, new XYConstraints(115, 35, 360, 20));
        jPanelCConforme.add(chkFirmaUtente, new XYConstraints(115, 95, 170, 20));
        jPanelCConforme.add(lblFirmaCopia, new XYConstraints(5, 120, 105, 20));
        // This picker and idUtenteCopia below are placed at the identical rectangle
        // (115,120,360,60). The signature checkbox handler makes exactly one of them visible after
        // each click.
        jPanelCConforme.add(idFunzioneCopia, new XYConstraints(115, 120, 360, 60));
        jPanelCConforme.add(idUtenteCopia, new XYConstraints(115, 120, 360, 60));
                
        // Same column grid as the conforming panel, but the signature here is a plain read-only
        // text field instead of a picker/user pair.
        jPanelCAutentica.setLayout(xYLayout3);
        jPanelCAutentica.add(txtAutentica, new XYConstraints(115, 5, 360, 20));
        jPanelCAutentica.add(lblTestoAutentica, new XYConstraints(5, 5, 105, 20));
        jPanelCAutentica.add(lblLuogoAutentica, new XYConstraints(5, 35, 105, 20));
        jPanelCAutentica.add(txtLuogoAutentica, new XYConstraints(115, 35, 360, 20));
        jPanelCAutentica.add(dataAutentica, new XYConstraints(115, 65, 100, 20));
        jPanelCAutentica.add(lblDataAutentica, new XYConstraints(10, 65, 100, 20));
        jPanelCAutentica.add(lblFirmaAutentica, new XYConstraints(65, 95, 45, 20));
        jPanelCAutentica.add(txtFirmaUtenteAutentica, new XYConstraints(115, 95, 360, 20));
        
        
        // Mirrors the conforming panel's coordinates one for one with its own controls. Both
        // panels therefore look alike but keep separate values.
        jPanelCConformeEstesa.setLayout(xYLayout5);
        jPanelCConformeEstesa.add(txtCopiaConformeEstesa, new XYConstraints(115, 5, 360, 20));
        jPanelCConformeEstesa.add(lblTestoCopiaConformeEstesa, new XYConstraints(0, 5, 108, 20));
        jPanelCConformeEstesa.add(dataCopiaConformeEstesa, new XYConstraints(115, 65, 105, 20));
        jPanelCConformeEstesa.add(lblDataCopiaConformeEstesa, new XYConstraints(75, 65, 35, 20));
        jPanelCConformeEstesa.add(lblLuogoCopiaConformeEstesa, new XYConstraints(0, 35, 108, 20));
        jPanelCConformeEstesa.add(txtLuogoCopiaConformeEstesa, new XYConstraints(115, 35, 360, 20));
        jPanelCConformeEstesa.add(chkFirmaUtenteConformeEstesa, new XYConstraints(115, 95, 170, 20));
        jPanelCConformeEstesa.add(lblFirmaCopiaConformeEstesa, new XYConstraints(5, 120, 105, 20));
        // Shares its rectangle with idUtenteCopiaConformeEstesa; chkFirmaUtenteConformeEstesa
        // chooses which is visible.
        jPanelCConformeEstesa.add(idFunzioneCopiaConformeEstesa, new XYConstraints(115, 120, 360, 60));
        jPanelCConformeEstesa.add(idUtenteCopiaConformeEstesa, new XYConstraints(115, 120, 360, 60));
        
        // This add order fixes the vertical order: header, conforming, extended conforming,
        // authenticated. At most one detail panel is visible at a time after a radio click.
        jPanelInterno.add(jPanelHeader);
        jPanelInterno.add(jPanelCConforme);
        jPanelInterno.add(jPanelCConformeEstesa);
        jPanelInterno.add(jPanelCAutentica);
        this.add(jPanelInterno);
        
    }

    /**
     * A plain copy needs no extra data, so all three detail panels are hidden and only the header
     * remains.
     */
    private void rbtCopiaSemplice_actionPerformed(ActionEvent e)
    {
        tipoCopia.setValue(DocStampaCopiaConstants.COPIA_SEMPLICE);
        jPanelCConforme.setVisible(false);
        jPanelCConformeEstesa.setVisible(false);
        jPanelCAutentica.setVisible(false);
    }

    /**
     * Shows only the authenticated-copy panel. The other two are hidden so their fields cannot be
     * mistaken for the chosen type's.
     */
    private void rbtCopiaAutentica_actionPerformed(ActionEvent e)
    {
        tipoCopia.setValue(DocStampaCopiaConstants.COPIA_AUTENTICA);
        jPanelCConforme.setVisible(false);
        jPanelCConformeEstesa.setVisible(false);
        jPanelCAutentica.setVisible(true);
    }

    /**
     * Shows only the conforming-copy panel. Values typed in the other panels stay in their
     * controls, just hidden.
     */
    private void rbtCopiaConforme_actionPerformed(ActionEvent e)
    {
        tipoCopia.setValue( DocStampaCopiaConstants.COPIA_CONFORME);
        jPanelCConforme.setVisible(true);
        jPanelCConformeEstesa.setVisible(false);
        jPanelCAutentica.setVisible(false);
    }

    /**
     * Shows only the extended-conforming panel. The same three-way visibility pattern as the other
     * handlers keeps at most one detail panel on screen.
     */
    private void rbtCopiaConformeEstesa_actionPerformed(ActionEvent e)
    {
        tipoCopia.setValue( DocStampaCopiaConstants.COPIA_CONFORME_ESTESA);
        jPanelCConforme.setVisible(false);
        jPanelCConformeEstesa.setVisible(true);
        jPanelCAutentica.setVisible(false);
    }

    /**
     * Selecting preview sets the count to 1 and disables the box. Deselecting only re-enables it,
     * so the count stays 1 until edited; for example, 5 → check preview → 1 → uncheck → still 1.
     */
    private void chkPreView_actionPerformed(ActionEvent e)
    {
        if (chkPreView.isSelected())
        {
            txtNumCopie.setValue( new Integer(1) );
            txtNumCopie.setEnabled(false);
        }
        else
            txtNumCopie.setEnabled(true);
    }

    /**
     * Selected: the org-chart picker is hidden and the user control shows the pkid from
     * DocFRMStampaCopia.getLogonUser. Deselected: the picker returns and the user value is cleared
     * to null, so only one signature source holds a value.
     */
    private void chkFirmaUtente_actionPerformed(ActionEvent e)
    {
        idFunzioneCopia.setVisible(!chkFirmaUtente.isSelected());
        idUtenteCopia.setVisible( chkFirmaUtente.isSelected());
        if (chkFirmaUtente.isSelected())
        {
            UtrDACUtentiruoli user = DocFRMStampaCopia.getLogonUser();
            idUtenteCopia.setValue(user.getPkid());     
        }
        else
        {
            idUtenteCopia.setValue(null);                
        }
    }
    
    /**
     * Same logic as chkFirmaUtente_actionPerformed, applied to the extended-conforming controls.
     * Toggling one checkbox never affects the other panel.
     */
    private void chkFirmaUtenteConformeEstesa_actionPerformed(ActionEvent e)
    {
        idFunzioneCopiaConformeEstesa.setVisible(!chkFirmaUtenteConformeEstesa.isSelected());
        idUtenteCopiaConformeEstesa.setVisible( chkFirmaUtenteConformeEstesa.isSelected());
        if (chkFirmaUtenteConformeEstesa.isSelected())
        {
            UtrDACUtentiruoli user = DocFRMStampaCopia.getLogonUser();
            idUtenteCopiaConformeEstesa.setValue(user.getPkid());     
        }
        else
        {
            idUtenteCopiaConformeEstesa.setValue(null);                
        }
    }

    /**
     * Getters return the live components, so callers read the current on-screen values at the
     * moment they call.
     */
    public CtlWCNRadioButton getRbtCopiaConforme()
    {
        return rbtCopiaConforme;
    }

    /**
     * Setters only rebind the field. A component passed here is not added to any panel and gets
     * none of the listeners wired in jbInit.
     */
    public void setRbtCopiaConforme(CtlWCNRadioButton rbtCopiaConforme)
    {
        this.rbtCopiaConforme = rbtCopiaConforme;
    }

    public CtlWCNRadioButton getRbtCopiaConformeEstesa()
    {
        return rbtCopiaConformeEstesa;
    }

    public void setRbtCopiaConformeEstesa(CtlWCNRadioButton rbtCopiaConformeEstesa)
    {
        this.rbtCopiaConformeEstesa = rbtCopiaConformeEstesa;
    }

    /**
     * The value may have been forced to 1 by the preview checkbox; see chkPreView_actionPerformed.
     */
    public CtlWCNNumericBox getTxtNumCopie()
    {
        return txtNumCopie;
    }

    public CtlWCNCheckBox getChkPreView()
    {
        return chkPreView;
    }

    public void setTxtLuogoCopia(CtlWCNTextBox txtLuogoCopia)
    {
        this.txtLuogoCopia = txtLuogoCopia;
    }

    public CtlWCNTextBox getTxtLuogoCopia()
    {
        return txtLuogoCopia;
    }

    public void setTxtCopia(CtlWCNTextBox txtCopia)
    {
        this.txtCopia = txtCopia;
    }

    public CtlWCNTextBox getTxtCopia()
    {
        return txtCopia;
    }

    public void setDataCopia(CtlWCNDateBox dataCopia)
    {
        this.dataCopia = dataCopia;
    }

    public CtlWCNDateBox getDataCopia()
    {
        return dataCopia;
    }

    public void setIdFunzioneCopia(OrgWCNOrganigrammaFirme idFunzioneCopia)
    {
        this.idFunzioneCopia = idFunzioneCopia;
    }

    /**
     * Meaningful only while chkFirmaUtente is unselected; otherwise this picker is hidden and
     * idUtenteCopia carries the signature.
     */
    public OrgWCNOrganigrammaFirme getIdFunzioneCopia()
    {
        return idFunzioneCopia;
    }

    public void setIdUtenteCopia(CtlFirmaUtente idUtenteCopia)
    {
        this.idUtenteCopia = idUtenteCopia;
    }

    /**
     * Holds the logon user's pkid while chkFirmaUtente is selected, and null once it is
     * deselected.
     */
    public CtlFirmaUtente getIdUtenteCopia()
    {
        return idUtenteCopia;
    }

    public void setChkFirmaUtente(CtlWCNCheckBox chkFirmaUtente)
    {
        this.chkFirmaUtente = chkFirmaUtente;
    }

    public CtlWCNCheckBox getChkFirmaUtente()
    {
        return chkFirmaUtente;
    }

    public void setRbtCopiaSemplice(CtlWCNRadioButton rbtCopiaSemplice)
    {
        this.rbtCopiaSemplice = rbtCopiaSemplice;
    }

    public CtlWCNRadioButton getRbtCopiaSemplice()
    {
        return rbtCopiaSemplice;
    }

    public void setRbtCopiaAutentica(CtlWCNRadioButton rbtCopiaAutentica)
    {
        this.rbtCopiaAutentica = rbtCopiaAutentica;
    }

    public CtlWCNRadioButton getRbtCopiaAutentica()
    {
        return rbtCopiaAutentica;
    }

    /**
     * The radio handlers call setValue on whatever group this field holds when they run. After a
     * replacement, clicks write to the new group while the buttons stay in the original one.
     */
    public void setTipoCopia(CtlWCNRadioGroup tipoCopia)
    {
        this.tipoCopia = tipoCopia;
    }

    /**
     * Its value is one of the DocStampaCopiaConstants copy types written by the radio handlers.
     */
    public CtlWCNRadioGroup getTipoCopia()
    {
        return tipoCopia;
    }

    public void setTxtAutentica(CtlWCNTextBox txtAutentica)
    {
        this.txtAutentica = txtAutentica;
    }

    public CtlWCNTextBox getTxtAutentica()
    {
        return txtAutentica;
    }

    public void setTxtLuogoAutentica(CtlWCNTextBox txtLuogoAutentica)
    {
        this.txtLuogoAutentica = txtLuogoAutentica;
    }

    public CtlWCNTextBox getTxtLuogoAutentica()
    {
        return txtLuogoAutentica;
    }

    public void setDataAutentica(CtlWCNDateBox dataAutentica)
    {
        this.dataAutentica = dataAutentica;
    }

    public CtlWCNDateBox getDataAutentica()
    {
        return dataAutentica;
    }

    public void setTxtFirmaUtenteAutentica(CtlWCNTextBox txtFirmaUtenteAutentica)
    {
        this.txtFirmaUtenteAutentica = txtFirmaUtenteAutentica;
    }

    /**
     * Disabled and read-only in jbInit, so its text is whatever outside code puts into it.
     */
    public CtlWCNTextBox getTxtFirmaUtenteAutentica()
    {
        return txtFirmaUtenteAutentica;
    }

    public void setTxtLuogoCopiaConformeEstesa(CtlWCNTextBox txtLuogoCopiaConformeEstesa)
    {
        this.txtLuogoCopiaConformeEstesa = txtLuogoCopiaConformeEstesa;
    }

    public CtlWCNTextBox getTxtLuogoCopiaConformeEstesa()
    {
        return txtLuogoCopiaConformeEstesa;
    }

    public void setTxtCopiaConformeEstesa(CtlWCNTextBox txtCopiaConformeEstesa)
    {
        this.txtCopiaConformeEstesa = txtCopiaConformeEstesa;
    }

    public CtlWCNTextBox getTxtCopiaConformeEstesa()
    {
        return txtCopiaConformeEstesa;
    }

    public void setDataCopiaConformeEstesa(CtlWCNDateBox dataCopiaConformeEstesa)
    {
        this.dataCopiaConformeEstesa = dataCopiaConformeEstesa;
    }

    public CtlWCNDateBox getDataCopiaConformeEstesa()
    {
        return dataCopiaConformeEstesa;
    }

    public void setIdFunzioneCopiaConformeEstesa(OrgWCNOrganigrammaFirme idFunzioneCopiaConformeEstesa)
    {
        this.idFunzioneCopiaConformeEstesa = idFunzioneCopiaConformeEstesa;
    }

    /**
     * Meaningful only while chkFirmaUtenteConformeEstesa is unselected; otherwise this picker is
     * hidden.
     */
    public OrgWCNOrganigrammaFirme getIdFunzioneCopiaConformeEstesa()
    {
        return idFunzioneCopiaConformeEstesa;
    }

    public void setIdUtenteCopiaConformeEstesa(CtlFirmaUtente idUtenteCopiaConformeEstesa)
    {
        this.idUtenteCopiaConformeEstesa = idUtenteCopiaConformeEstesa;
    }

    /**
     * Holds the logon user's pkid while chkFirmaUtenteConformeEstesa is selected, and null after
     * it is deselected.
     */
    public CtlFirmaUtente getIdUtenteCopiaConformeEstesa()
    {
        return idUtenteCopiaConformeEstesa;
    }

    public void setChkFirmaUtenteConformeEstesa(CtlWCNCheckBox chkFirmaUtenteConformeEstesa)
    {
        this.chkFirmaUtenteConformeEstesa = chkFirmaUtenteConformeEstesa;
    }

    /**
     * Returns the checkbox that decides whether the extended-conforming signature comes from the
     * logged-on user or from the org-chart picker.
     */
    public CtlWCNCheckBox getChkFirmaUtenteConformeEstesa()
    {
        return chkFirmaUtenteConformeEstesa;
    }
}
