/*
 * Shows and edits how long a document element is kept: a proposed retention period worked out from
 * the service, the massimario or the fascicolo, and an optional forced period with its reasons.
 * jbInit builds the fixed layout, and init then fills the fields from the element and looks up the
 * proposal. The forced value is coded as null (not forced), -1 (unlimited) or a number of years.
 * setConservazione and getConservazione convert between that code and the two checkboxes plus the
 * numeric box. altered compares the widgets with the element, and beforeClose validates them and
 * writes them back into it.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.baseForms.BsfUtils;
import it.saga.library.common.CmnUtils;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNNumericBox;
import it.saga.library.controls.CtlWCNTextAreaBox;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.protocollo.ProInfoConservazione;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class DocFRMDatiConservazione extends BsfFRMBaseInternalFrame
{
    /**
     * Element being edited. init and altered read it, and beforeClose updates it only after
     * validation passes.
     */
    private DocDACElementi elemento = null;
    
    private JPanel panelCenter = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private CtlWCNNumericBox conservazione = new CtlWCNNumericBox();
    private CtlWCNLabel jLabel6 = new CtlWCNLabel();
    private JCheckBox chkConservazione = new JCheckBox();
    private JLabel lblIntestazione = new JLabel();
    private CtlWCNLabel lblConservazioneProposta = new CtlWCNLabel();
    private CtlWCNLabel conservazioneProposta = new CtlWCNLabel();
    private CtlWCNTextAreaBox desScarto = new CtlWCNTextAreaBox();
    private JLabel jLabel5 = new JLabel();
    private JCheckBox chkConservazioneIllimitata = new JCheckBox();
    private CtlWCNLabel lblDesOrigine = new CtlWCNLabel();

    /**
     * Delegates to the DocDACElementi constructor so both constructors share one setup path.
     */
    public DocFRMDatiConservazione(DocDACDocumenti elemento)
    {
        this((DocDACElementi) elemento);
    }
    
    public DocFRMDatiConservazione(DocDACElementi elemento)
    {
        this.elemento = elemento;
        // jbInit must run before init, because init replaces the sample texts that jbInit puts in
        // the header, the force checkbox and the proposal label. Any exception is only printed,
        // which leaves a partly built frame.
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

    private void init()
    {
        conservazione.setType(Integer.class);
        lblIntestazione.setText(elemento.getDesElemento().toUpperCase());
        chkConservazione.setText("forza la conservazione per il presente " + elemento.getNomeElemento().toLowerCase() + " a");
        conservazioneProposta.setText("nessuna");
        setConservazione(elemento.getConservazione());
        desScarto.setValue(elemento.getMotivoConservazione());
        
        // The fields are filled before this check, so the frame is populated even when it closes
        // at once. Without a saved key no proposal lookup is done.
        if(elemento.getPkid() == null)
        {
            BsfMsg.warn(this, "Per visualizzare le informazioni sulla conservazione è necessario salvare l'elemento.");
            doDefaultCloseAction();
            return;
        }
        
        // calcola la proposta di conservazione: prima tramite il servizio, poi dal massimario
        //   1. classificazione-tipologia
        //   2. tipologia
        //   3. fascicolo (se presente)
        
        try
        {
            // The service result is only a fallback. A massimario match below overwrites it and
            // returns, and a fascicolo result overwrites it only when neither massimario lookup
            // matched.
            ProInfoConservazione info = DocService.calcolaInfoConservazione(elemento);
            if(info != null)
            {
                conservazioneProposta.setText(info.getDesConservazione());
                lblDesOrigine.setText("(" + info.getOrigine() + ")");
            }
            if(elemento.getTitolario() != null && elemento.getTipoDocumento() != null)
            {
                // Most specific lookup, keyed by AOO, classification and document type. The return
                // skips the weaker lookups so their labels cannot replace this one.
                DocDACMassimario mas = DocDACMassimario.readByClassifTipoDoc(elemento.getAoo().getPkid(), elemento.getTitolario().getPkid(), elemento.getTipoDocumento().getPkid());
                if(mas != null && mas.getConservazione() != null)
                {
                    conservazioneProposta.setText(mas.getDesConservazione());
                    lblDesOrigine.setText("(classificazione-tipologia)");
                    return;
                }
            }
            if(elemento.getTipoDocumento() != null)
            {
                // Passing null as the classification reads the entry defined for the document type
                // alone.
                DocDACMassimario mas = DocDACMassimario.readByClassifTipoDoc(elemento.getAoo().getPkid(), null, elemento.getTipoDocumento().getPkid());
                if(mas != null && mas.getConservazione() != null)
                {
                    conservazioneProposta.setText(mas.getDesConservazione());
                    lblDesOrigine.setText("(tipologia)");
                    return;
                }
            }
            // Reached only when neither massimario lookup gave a period. The fascicolo's own
            // computed info then replaces the service result, and if it is null the earlier text
            // stays.
            if(elemento.getTitolario() != null && elemento instanceof DocDACDocumenti && ((DocDACDocumenti) elemento).getFascicolo() != null)
            {
                info = DocService.calcolaInfoConservazione(((DocDACDocumenti) elemento).getFascicolo());
                if(info != null)
                {
                    conservazioneProposta.setText(info.getDesConservazione());
                    lblDesOrigine.setText("(fascicolo)");
                }
            }
        }
        catch(SagaException ex)
        {
            // Lookup failures are shown to the user, but the frame stays open with whatever
            // proposal was set before the failure.
            ex.show(this);
        }
    }

    private void jbInit() throws Exception
    {
        this.setSize(new Dimension(470, 170));
        this.setTitle("Dati Conservazione");
        this.setIconifiable(false);
        this.setMaximizable(false);
        panelCenter.setLayout(xYLayout1);
        // Years cannot be negative and take at most three characters. An unlimited period is
        // expressed through the ILLIMITATA checkbox, not in this box.
        conservazione.setMinValue(0.0);
        conservazione.setMaxLength(3);
        conservazione.setAlignment(1);
        conservazione.setDataField("conservazione");
        conservazione.setFont(new Font("Tahoma", Font.PLAIN, 11));
        conservazione.addValueChangedListener(new ValueChangedListener()
            {
                public void valueChanged(ValueChangedEvent e)
                {
                    conservazione_valueChanged(e);
                }
            });
        jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 11));
        jLabel6.setText("anni");
        chkConservazione.setText("forza la conservazione per il presente protocollo a");
        chkConservazione.setFont(new Font("Tahoma", Font.PLAIN, 11));
        chkConservazione.setHorizontalAlignment(SwingConstants.RIGHT);
        chkConservazione.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    chkConservazione_actionPerformed(e);
                }
            });
        lblIntestazione.setFont(new Font("Tahoma", Font.BOLD, 11));
        lblIntestazione.setForeground(Color.darkGray);
        lblIntestazione.setText("PROTOCOLLO N.0000001/2004 (IN ENTRATA)");
        lblConservazioneProposta.setHorizontalAlignment(SwingConstants.LEADING);
        lblConservazioneProposta.setFont(new Font("Tahoma", Font.PLAIN, 11));
        lblConservazioneProposta.setText("Conservazione proposta in base al massimario:");
        conservazioneProposta.setHorizontalAlignment(SwingConstants.LEADING);
        conservazioneProposta.setFont(new Font("Tahoma", Font.BOLD, 11));
        conservazioneProposta.setText("10 anni");
        desScarto.setFont(new Font("Tahoma", Font.PLAIN, 11));
        desScarto.setDataField("desScarto");
        desScarto.setMaxLength(200);
        desScarto.setUpper(true);
        // The reasons box reuses the years handler, so editing either box marks the frame as
        // altered.
        desScarto.addValueChangedListener(new ValueChangedListener()
            {
                public void valueChanged(ValueChangedEvent e)
                {
                    conservazione_valueChanged(e);
                }
            });
        jLabel5.setText("Motivazioni");
        jLabel5.setFont(new Font("Tahoma", Font.PLAIN, 11));
        jLabel5.setHorizontalAlignment(SwingConstants.LEFT);
        chkConservazioneIllimitata.setText("ILLIMITATA");
        chkConservazioneIllimitata.setFont(new Font("Tahoma", Font.PLAIN, 11));
        chkConservazioneIllimitata.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    chkConservazioneIllimitata_actionPerformed(e);
                }
            });
        lblDesOrigine.setHorizontalAlignment(SwingConstants.LEADING);
        lblDesOrigine.setFont(new Font("Tahoma", Font.PLAIN, 11));
        // Absolute layout: each XYConstraints gives x, y, width and height in pixels, sized to fit
        // the 470 by 170 frame.
        panelCenter.add(chkConservazioneIllimitata, new XYConstraints(368, 60, 88, 20));
        panelCenter.add(jLabel5, new XYConstraints(44, 80, 68, 20));
        panelCenter.add(desScarto, new XYConstraints(44, 100, 404, 36));
        panelCenter.add(conservazioneProposta, new XYConstraints(240, 32, 64, 20));
        panelCenter.add(lblConservazioneProposta, new XYConstraints(12, 32, 232, 20));
        panelCenter.add(lblIntestazione, new XYConstraints(12, 8, 452, 16));
        panelCenter.add(chkConservazione, new XYConstraints(8, 60, 276, 20));
        panelCenter.add(jLabel6, new XYConstraints(340, 60, 36, 20));
        panelCenter.add(conservazione, new XYConstraints(288, 60, 44, 20));
        panelCenter.add(lblDesOrigine, new XYConstraints(296, 32, 160, 20));
        this.getContentPane().add(panelCenter, BorderLayout.CENTER);
    }
    
    public void close()
    {
        super.doDefaultCloseAction();
    }

    /**
     * Unticking first clears the forced value, and through setConservazione the unlimited flag
     * too, and then disables the controls.
     */
    private void chkConservazione_actionPerformed(ActionEvent e)
    {
        if(!chkConservazione.isSelected()) setConservazione(null);
        enableConservazione(chkConservazione.isSelected());
    }
    
    /**
     * Keeps the force checkbox in step with the requested state, because setConservazione calls
     * this without a click. refreshConservazioneIllimitata may later change the years box state
     * set here.
     */
    private void enableConservazione(boolean enabled)
    {
    	if (chkConservazione.isSelected() != enabled)
    		chkConservazione.setSelected(enabled);
    	
        conservazione.setEnabled(enabled);
        desScarto.setEnabled(enabled);
        chkConservazioneIllimitata.setEnabled(enabled);
        if(enabled) conservazione.requestFocus();
    }

    /**
     * Events not flagged as user changes are ignored when deciding whether to force the altered
     * state.
     */
    private void conservazione_valueChanged(ValueChangedEvent e)
    {
        if(e.isUserChange()) forceAltered();
    }
    
    private void chkConservazioneIllimitata_actionPerformed(ActionEvent e)
    {
        refreshConservazioneIllimitata();
    }
    
    /**
     * When forced and unlimited, the years text is cleared and the box is locked. When forced but
     * limited, the box is unlocked and focused. When not forced, it stays disabled whatever the
     * unlimited flag says.
     */
    private void refreshConservazioneIllimitata()
    {
        if(chkConservazione.isSelected())
        {
            if(chkConservazioneIllimitata.isSelected()) conservazione.setText("");
            conservazione.setEnabled(!chkConservazioneIllimitata.isSelected());
            conservazione.setEditable(!chkConservazioneIllimitata.isSelected());
            if(!chkConservazioneIllimitata.isSelected()) conservazione.requestFocus();
        }
        else
        {
            conservazione.setEnabled(false);
        }
    }

    /**
     * Decodes the stored value. null unticks everything. -1 ticks both checkboxes and leaves the
     * years box empty. Any other value ticks the force box and shows the value; for example, 10
     * shows 10 with unlimited unticked. The final refresh sets whether the years box can be
     * edited.
     */
    private void setConservazione(Integer conservazione)
    {
        if(conservazione == null)
        {
            this.conservazione.setValue(null);
            chkConservazioneIllimitata.setSelected(false);
            enableConservazione(false);
        }
        else
        {
            enableConservazione(true);
            if(conservazione.longValue() == -1)
            {
                this.conservazione.setValue(null);
                chkConservazioneIllimitata.setSelected(true);
            }
            else
            {
                this.conservazione.setValue(conservazione);
                chkConservazioneIllimitata.setSelected(false);
            }
        }
        refreshConservazioneIllimitata();
    }

    /**
     * Inverse of setConservazione. Not forced gives null, unlimited gives -1, and otherwise it
     * returns the years typed, which is null when the box is empty.
     */
    private Integer getConservazione()
    {
        if(!chkConservazione.isSelected()) return null;
        if(chkConservazioneIllimitata.isSelected()) return new Integer(-1);
        return (Integer) conservazione.getValue();
    }
    
    /**
     * Rejects a forced period that has neither years nor the unlimited flag. Otherwise
     * getConservazione would return null, and beforeClose would save it as not forced.
     */
    protected boolean validateUI()
    {
        if(chkConservazione.isSelected() && conservazione.getValue() == null && !chkConservazioneIllimitata.isSelected())
        {
            BsfMsg.error(this, "E' necessario definire il numero di anni di conservazione.");
            conservazione.requestFocus();
            return false;
        }
        return true;
    }
    
    protected boolean altered()
    {
        Integer conservazione = getConservazione();
        String motivo = desScarto.getString();
        // Compares the coded period and the reasons text with the values stored in the element. If
        // both match, the base class decides.
        if(!CmnUtils.areEquals(conservazione, elemento.getConservazione()) || !CmnUtils.areEquals(motivo, elemento.getMotivoConservazione()))
        {
            return true;
        }
        else
        {
            return super.altered();
        }
    }

    protected boolean beforeClose()
    {
        BsfUtils.validateFocusOwner();
        // Returning false keeps the frame open, and the element is changed only after validation
        // passes.
        if(!validateUI()) return false;
        elemento.setConservazione(getConservazione());
        elemento.setMotivoConservazione(desScarto.getString());
        return true;
    }
    
    /**
     * Only the checkboxes are enabled or disabled here. The years and reasons boxes use their own
     * read-only mode, so enableConservazione can still change their enabled state later.
     */
    public void setReadOnly(boolean isReadOnly)
    {
        super.setReadOnly(isReadOnly);
        chkConservazione.setEnabled(!isReadOnly);
        chkConservazioneIllimitata.setEnabled(!isReadOnly);
        conservazione.setReadOnly(isReadOnly);
        desScarto.setReadOnly(isReadOnly);
    }
}
