/*
 * A Swing panel for editing a text stamper item: its text, font, size, colour, and horizontal and
 * vertical alignment. setDataSource prepares the formula box with the engine and variables from
 * the data source's formula context. setValue loads the item into the controls. The apply button
 * writes the values back, builds an iText BaseFont from the selected font name, and refreshes the
 * item's owner node. Formula mode is not stored separately: it is a "{script}" prefix on the text,
 * which the checkbox adds or removes and which setValue reads back to set the checkbox.
 */
package it.saga.library.gestioneDocumentale.pdf_stamper;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.BaseFont;

import it.saga.library.baseForms.BsfWCNBasePanel;
import it.saga.library.common.formula.CmnFormulaContext;
import it.saga.library.common.formula.CmnWCNFormulaBox;
import it.saga.library.common.look.CmnImages;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxItem;
import it.saga.library.controls.CtlComboBoxStringItem;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNNumericBox;
import it.saga.library.gestioneDocumentale.DocWCNColorButton;
import it.saga.library.gestioneDocumentale.pdf_stamper.items.DocPDFStamperItem_Text;
import it.saga.library.messages.SagaException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class DocWCNPdfStamperItem_Text extends BsfWCNBasePanel
{
    /**
     * Set by setValue; apply writes into it directly, so an item must have been stored first.
     */
    private DocPDFStamperItem_Text stamperItem;
    private DocPDFStamperDataSource dataSource;
    private XYLayout xYLayout1 = new XYLayout();
    private CmnWCNFormulaBox ctlTextStatic = new CmnWCNFormulaBox();
    private CtlWCNLabel lblSize = new CtlWCNLabel();
    private CtlWCNNumericBox ctlSize = new CtlWCNNumericBox();
    private CtlWCNLabel lblSize1 = new CtlWCNLabel();
    private DocWCNColorButton btnColor = new DocWCNColorButton();
    private CtlWCNButton btnApply = new CtlWCNButton();
    private CtlWCNComboBox cmbFont = new CtlWCNComboBox();
    private CtlWCNLabel lblFont = new CtlWCNLabel();
    private JCheckBox chkFormula = new JCheckBox();
    private CtlWCNLabel lblSize2 = new CtlWCNLabel();
    private CtlWCNComboBox cmbAlignH = new CtlWCNComboBox();
    private CtlWCNLabel lblAlign = new CtlWCNLabel();
    private CtlWCNComboBox cmbAlignV = new CtlWCNComboBox();

    /**
     * Builds the layout before filling the combos. An exception is only printed, which can leave
     * the panel partly built.
     */
    public DocWCNPdfStamperItem_Text()
    {
        try
        {
            jbInit();
            init();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void init()
    {
        // The values are iText's fourteen standard font names. setValue selects an entry by the
        // item font's PostScript name, which matches when the font is one of these.
        cmbFont.setItems(new CtlComboBoxElement[]
                         {new CtlComboBoxStringItem(BaseFont.TIMES_ROMAN, "Times New Roman"),
                          new CtlComboBoxStringItem(BaseFont.TIMES_BOLD, "Times New Roman Bold"),
                          new CtlComboBoxStringItem(BaseFont.TIMES_ITALIC, "Times New Roman Italic"),
                          new CtlComboBoxStringItem(BaseFont.TIMES_BOLDITALIC, "Times New Roman Bold Italic"),
                          new CtlComboBoxStringItem(BaseFont.HELVETICA, "Helvetica"),
                          new CtlComboBoxStringItem(BaseFont.HELVETICA_BOLD, "Helvetica Bold"),
                          new CtlComboBoxStringItem(BaseFont.HELVETICA_OBLIQUE, "Helvetica Italic"),
                          new CtlComboBoxStringItem(BaseFont.HELVETICA_BOLDOBLIQUE, "Helvetica Bold Italic"),
                          new CtlComboBoxStringItem(BaseFont.COURIER, "Courier"),
                          new CtlComboBoxStringItem(BaseFont.COURIER_BOLD, "Courier Bold"),
                          new CtlComboBoxStringItem(BaseFont.COURIER_OBLIQUE, "Courier Italic"),
                          new CtlComboBoxStringItem(BaseFont.COURIER_BOLDOBLIQUE, "Courier Bold Italic"),
                          new CtlComboBoxStringItem(BaseFont.SYMBOL, "Symbol"),
                          new CtlComboBoxStringItem(BaseFont.ZAPFDINGBATS, "Zapf Dingbats")}, false);

        // Integer typing makes getValue return Integer, which apply casts. The codes 1, 2, 3 and 0
        // pass unchanged to setHorzAlign and setVertAlign.
        cmbAlignH.setType(Integer.class);
        cmbAlignH.setItems(new CtlComboBoxElement[]
                           {new CtlComboBoxItem(1L, "a sinistra"),
                            new CtlComboBoxItem(2L, "centrato"),
                            new CtlComboBoxItem(3L, "a destra"),
                            new CtlComboBoxItem(0L, "giustificato")}, false);

        cmbAlignV.setType(Integer.class);
        cmbAlignV.setItems(new CtlComboBoxElement[]
                           {new CtlComboBoxItem(1L, "in alto"),
                            new CtlComboBoxItem(2L, "centrato"),
                            new CtlComboBoxItem(3L, "in basso"),
                            new CtlComboBoxItem(0L, "giustificato")}, false);

   }

    private void jbInit() throws Exception
    {
        // An absolute XY layout on a 703 by 95 area: the text box fills the top, and the other
        // controls share the row at y 68.
        this.setLayout(xYLayout1);
        xYLayout1.setWidth(703);
        xYLayout1.setHeight(95);
        ctlTextStatic.setPopupEditorTitle("Testo");
        lblSize.setText("Size");
        lblSize.setHorizontalAlignment(SwingConstants.RIGHT);
        ctlSize.setAlignment(1);
        lblSize1.setText("Testo");
        lblSize1.setHorizontalAlignment(SwingConstants.RIGHT);
        btnColor.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        btnApply.setText("Applica");
        btnApply.setIcon(CmnImages.Check);
        btnApply.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnApply_actionPerformed(e);
            }
        });
        lblFont.setText("Font");
        lblFont.setHorizontalAlignment(SwingConstants.RIGHT);
        chkFormula.setText("Formula");
        chkFormula.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                chkFormula_actionPerformed(e);
            }
        });
        lblSize2.setText("Colore");
        lblSize2.setHorizontalAlignment(SwingConstants.RIGHT);
        cmbAlignH.setToolTipText("allineamento orizzontale");
        lblAlign.setText("Allineamento");
        lblAlign.setHorizontalAlignment(SwingConstants.RIGHT);
        cmbAlignV.setToolTipText("allineamento verticale");
        this.add(cmbAlignV, new XYConstraints(468, 68, 80, 20));
        this.add(lblAlign, new XYConstraints(316, 68, 68, 20));
        this.add(cmbAlignH, new XYConstraints(388, 68, 80, 20));
        this.add(chkFormula, new XYConstraints(556, 68, 64, 20));
        this.add(lblFont, new XYConstraints(0, 68, 32, 20));
        this.add(cmbFont, new XYConstraints(36, 68, 156, 20));
        this.add(btnApply, new XYConstraints(624, 68, 72, 24));
        this.add(btnColor, new XYConstraints(296, 68, 20, 20));
        this.add(lblSize1, new XYConstraints(4, 4, 28, 20));
        this.add(ctlSize, new XYConstraints(224, 68, 28, 20));
        this.add(lblSize, new XYConstraints(192, 68, 28, 20));
        this.add(ctlTextStatic, new XYConstraints(36, 4, 660, 60));
        this.add(lblSize2, new XYConstraints(256, 68, 36, 20));
    }

    /**
     * Loads the item into the controls. A null item only clears the reference and leaves the
     * controls as they were.
     */
    public void setValue(DocPDFStamperItem_Text stamperItem)
    {
        this.stamperItem = stamperItem;
        if (stamperItem != null)
        {
            ctlTextStatic.setValue(stamperItem.getTextStatic());
            // The checkbox is derived from the loaded text, so a text starting with "{script}"
            // opens in formula mode.
            chkFormula.setSelected(ctlTextStatic.getText().startsWith("{script}"));
            cmbFont.setValue(stamperItem.getFont().getPostscriptFontName());
            ctlSize.setDouble(stamperItem.getFontSize());
            btnColor.setColor(stamperItem.getColor());
            cmbAlignH.setValue(new Integer(stamperItem.getHorzAlign()));
            cmbAlignV.setValue(new Integer(stamperItem.getVertAlign()));
        }
    }

    /**
     * Copies text, size, colour and both alignments into the item. It replaces the font only when
     * one is selected. If the font cannot be created, the error is printed, the previous font is
     * kept, and the refresh still runs.
     */
    private void btnApply_actionPerformed(ActionEvent e)
    {
        stamperItem.setTextStatic(ctlTextStatic.getString());
        stamperItem.setFontSize((float) ctlSize.getDouble());
        stamperItem.setColor(btnColor.getColor());
        // Both alignment combos must have a selection, since a null value would throw when cast
        // and unboxed.
        stamperItem.setHorzAlign(((Integer) cmbAlignH.getValue()).intValue());
        stamperItem.setVertAlign(((Integer) cmbAlignV.getValue()).intValue());
        if (cmbFont.getValue() != null)
        {
            try
            {
                // Creates the font by name with the Cp1252 encoding and the embedding flag off.
                BaseFont font = BaseFont.createFont((String) cmbFont.getValue(), "Cp1252", false);
                stamperItem.setFont(font);
            }
            catch (DocumentException ex)
            {
                ex.printStackTrace();
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
        }
        stamperItem.getOwnerNode().refresh();
    }

    /**
     * Stores the data source and, when it is not null, prepares the text box with the engine and
     * variables from a freshly built formula context. A SagaException is printed and shown with no
     * parent component, and the box stays unprepared.
     */
    public void setDataSource(DocPDFStamperDataSource dataSource)
    {
        this.dataSource = dataSource;
        if (dataSource != null)
        {
            CmnFormulaContext c = dataSource.buildFormulaContext();
            try
            {
                ctlTextStatic.initialize(c.getEngine(), c.getVariables());
            }
            catch (SagaException ex)
            {
                ex.printStackTrace();
                ex.show(null);
            }
        }
    }

    // Adds or removes the "{script}" prefix so the text matches the checkbox state
    private void chkFormula_actionPerformed(ActionEvent e)
    {
        // Example: ticking the box turns "a+b" into "{script}a+b"; unticking it removes the first
        // 8 characters, the length of the prefix. The startsWith checks stop a second prefix from
        // being added.
        if (chkFormula.isSelected())
        {
            if (!ctlTextStatic.getText().startsWith("{script}"))
                ctlTextStatic.setValue("{script}" + ctlTextStatic.getText());
        }
        else
        {
            if (ctlTextStatic.getText().startsWith("{script}"))
                ctlTextStatic.setValue(ctlTextStatic.getText().substring("{script}".length()));
        }
    }
}
