/*
 * A Swing panel for editing a group stamper item: its layout direction, the spacing between
 * elements, a uniform-size flag, fill and stroke colours, stroke widths, and outer and inner
 * margins. setValue stores the item and copies its settings into the controls. The apply button
 * runs syncWithUI to write them back, then asks the item's owner node to refresh. One gap box and
 * one checkbox serve both directions. The Boolean in the flow combo decides which getter and
 * setter pair they map to, and the combo's listener relabels the checkbox. Apply reads stamperItem
 * directly, so setValue must have stored an item first.
 */
package it.saga.library.gestioneDocumentale.pdf_stamper;

import it.saga.library.baseForms.BsfWCNBasePanel;
import it.saga.library.common.look.CmnImages;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxObject;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNNumericBox;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.gestioneDocumentale.DocWCNColorButton;
import it.saga.library.gestioneDocumentale.pdf_stamper.items.DocPDFStamperItem_Group;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class DocWCNPdfStamperItem_Group extends BsfWCNBasePanel
{
    /**
     * The item being edited. It is null until setValue runs, and syncWithUI writes into it in
     * place.
     */
    private DocPDFStamperItem_Group stamperItem;
    private XYLayout xYLayout1 = new XYLayout();
    private CtlWCNLabel lblSize = new CtlWCNLabel();
    /**
     * Holds the vertical or the horizontal gap, whichever matches the flow selected in cmbFlow.
     */
    private CtlWCNNumericBox ctlGap = new CtlWCNNumericBox();
    private DocWCNColorButton strokeColor = new DocWCNColorButton();
    private DocWCNColorButton fillColor = new DocWCNColorButton();
    private CtlWCNButton btnApply = new CtlWCNButton();
    /**
     * The four stroke width boxes are read in left, top, right, bottom order when passed to
     * setStrokeWidth.
     */
    private CtlWCNNumericBox strokeTop = new CtlWCNNumericBox();
    private CtlWCNNumericBox strokeLeft = new CtlWCNNumericBox();
    private CtlWCNNumericBox strokeRight = new CtlWCNNumericBox();
    private CtlWCNNumericBox strokeBottom = new CtlWCNNumericBox();
    private CtlWCNLabel lblSrtoke = new CtlWCNLabel();
    private JPanel pnlStroke = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private CtlWCNLabel lblSize1 = new CtlWCNLabel();
    private CtlWCNComboBox cmbFlow = new CtlWCNComboBox();
    private CtlWCNLabel lblMm = new CtlWCNLabel();
    /**
     * Means uniform item height for vertical flow and uniform item width for horizontal flow; only
     * its label changes with the flow.
     */
    private CtlWCNCheckBox chkUniform = new CtlWCNCheckBox();
    private JPanel pnlBorders = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    /**
     * The outer and inner margin boxes below go to setOuterBorders and setInnerBorders in left,
     * top, right, bottom order.
     */
    private CtlWCNNumericBox outerRight = new CtlWCNNumericBox();
    private CtlWCNNumericBox outerBottom = new CtlWCNNumericBox();
    private CtlWCNNumericBox outerLeft = new CtlWCNNumericBox();
    private CtlWCNNumericBox outerTop = new CtlWCNNumericBox();
    private CtlWCNLabel lblOuter = new CtlWCNLabel();
    private CtlWCNNumericBox innerLeft = new CtlWCNNumericBox();
    private CtlWCNNumericBox innerBottom = new CtlWCNNumericBox();
    private CtlWCNNumericBox innerRight = new CtlWCNNumericBox();
    private CtlWCNNumericBox innerTop = new CtlWCNNumericBox();
    private CtlWCNLabel lblInner = new CtlWCNLabel();
    private CtlWCNLabel lblSrtoke1 = new CtlWCNLabel();
    private CtlWCNLabel lblSize11 = new CtlWCNLabel();

    /**
     * Builds the layout before filling the combo. An exception is only printed, so the panel may
     * be left partly built.
     */
    public DocWCNPdfStamperItem_Group()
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
        // The item values are Boolean objects, TRUE for the first entry and FALSE for the second;
        // getVerticalFlow casts the value back to Boolean, so the items must stay Boolean.
        cmbFlow.setItems(new CtlComboBoxElement[]{new CtlComboBoxObject(Boolean.TRUE, "Verticale"), new CtlComboBoxObject(Boolean.FALSE, "Orizzontale")}, false);
    }

    private void jbInit() throws Exception
    {
        // An absolute XY layout on a 703 by 92 area; every control below is placed by x, y, width
        // and height.
        this.setLayout(xYLayout1);
        xYLayout1.setWidth(703);
        xYLayout1.setHeight(92);
        lblSize.setText("Spaziatura elementi");
        lblSize.setHorizontalAlignment(SwingConstants.RIGHT);
        ctlGap.setAlignment(1);
        btnApply.setText("Applica");
        btnApply.setIcon(CmnImages.Check);
        btnApply.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnApply_actionPerformed(e);
            }
        });
        strokeTop.setToolTipText("Sopra");
        strokeTop.setAlignment(1);
        strokeLeft.setToolTipText("Sinistra");
        strokeLeft.setAlignment(1);
        strokeRight.setToolTipText("Destra");
        strokeRight.setAlignment(1);
        strokeBottom.setAlignment(1);
        strokeBottom.setToolTipText("Sotto");
        lblSrtoke.setText("Spessore");
        lblSrtoke.setHorizontalAlignment(SwingConstants.RIGHT);
        pnlStroke.setBorder(BorderFactory.createTitledBorder("Bordo"));
        pnlStroke.setLayout(xYLayout2);
        lblSize1.setText("Disponi il contenuto in");
        lblSize1.setHorizontalAlignment(SwingConstants.RIGHT);
        cmbFlow.addValueChangedListener(new ValueChangedListener()
        {
            public void valueChanged(ValueChangedEvent e)
            {
                cmbFlow_valueChanged(e);
            }
        });
        lblMm.setText("mm");
        chkUniform.setText("altezza uniforme");
        pnlBorders.setLayout(xYLayout3);
        pnlBorders.setBorder(BorderFactory.createTitledBorder("Margini"));
        outerRight.setToolTipText("Destra");
        outerRight.setAlignment(1);
        outerBottom.setAlignment(1);
        outerBottom.setToolTipText("Sotto");
        outerLeft.setToolTipText("Sinistra");
        outerLeft.setAlignment(1);
        outerTop.setToolTipText("Sopra");
        outerTop.setAlignment(1);
        lblOuter.setText("Esterno");
        lblOuter.setHorizontalAlignment(SwingConstants.RIGHT);
        innerLeft.setToolTipText("Sinistra");
        innerLeft.setAlignment(1);
        innerBottom.setAlignment(1);
        innerBottom.setToolTipText("Sotto");
        innerRight.setToolTipText("Destra");
        innerRight.setAlignment(1);
        innerTop.setToolTipText("Sopra");
        innerTop.setAlignment(1);
        lblInner.setText("Interno");
        lblInner.setHorizontalAlignment(SwingConstants.RIGHT);
        lblSrtoke1.setText("Colore");
        lblSrtoke1.setHorizontalAlignment(SwingConstants.RIGHT);
        lblSize11.setText("Riempimento");
        lblSize11.setHorizontalAlignment(SwingConstants.RIGHT);
        // The stroke boxes form a cross: top at (116,0), left at (92,20), right at (140,20) and
        // bottom at (116,40), each 24 wide.
        pnlStroke.add(lblSrtoke1, new XYConstraints(0, 0, 36, 20));
        pnlStroke.add(strokeColor, new XYConstraints(40, 0, 20, 20));
        pnlStroke.add(strokeLeft, new XYConstraints(92, 20, 24, 20));
        pnlStroke.add(lblSrtoke, new XYConstraints(60, 0, 52, 20));
        pnlStroke.add(strokeTop, new XYConstraints(116, 0, 24, 20));
        pnlStroke.add(strokeRight, new XYConstraints(140, 20, 24, 20));
        pnlStroke.add(strokeBottom, new XYConstraints(116, 40, 24, 20));
        // The margin boxes use the same cross shape: inner margins are centred on x 144, outer
        // margins on x 48.
        pnlBorders.add(lblInner, new XYConstraints(92, 0, 48, 20));
        pnlBorders.add(innerTop, new XYConstraints(144, 0, 24, 20));
        pnlBorders.add(innerRight, new XYConstraints(168, 20, 24, 20));
        pnlBorders.add(innerBottom, new XYConstraints(144, 40, 24, 20));
        pnlBorders.add(innerLeft, new XYConstraints(120, 20, 24, 20));
        pnlBorders.add(lblOuter, new XYConstraints(0, 0, 44, 20));
        pnlBorders.add(outerTop, new XYConstraints(48, 0, 24, 20));
        pnlBorders.add(outerLeft, new XYConstraints(24, 20, 24, 20));
        pnlBorders.add(outerBottom, new XYConstraints(48, 40, 24, 20));
        pnlBorders.add(outerRight, new XYConstraints(72, 20, 24, 20));
        this.add(lblSize11, new XYConstraints(620, 40, 72, 20));
        this.add(pnlBorders, new XYConstraints(232, 0, 208, 88));
        this.add(lblMm, new XYConstraints(156, 40, 32, 20));
        this.add(cmbFlow, new XYConstraints(116, 16, 96, 20));
        this.add(lblSize1, new XYConstraints(0, 16, 112, 20));
        this.add(pnlStroke, new XYConstraints(440, 0, 180, 88));
        this.add(btnApply, new XYConstraints(624, 8, 72, 24));
        this.add(ctlGap, new XYConstraints(116, 40, 36, 20));
        this.add(lblSize, new XYConstraints(0, 40, 112, 20));
        this.add(fillColor, new XYConstraints(652, 60, 20, 20));
        this.add(chkUniform, new XYConstraints(112, 60, 124, 24));

    }

    /**
     * Loads the item into the controls. A null item clears the stored reference but leaves the
     * controls showing their previous values.
     */
    public void setValue(DocPDFStamperItem_Group stamperItem)
    {
        this.stamperItem = stamperItem;
        if (stamperItem != null)
        {
            // Only the gap and uniform flag for the current flow are shown. For a horizontal item
            // the box shows getHorizontalGap, and the vertical gap is neither shown nor written
            // back.
            boolean verticalFlow = stamperItem.isVerticalFlow();
            cmbFlow.setValue(verticalFlow);
            if (verticalFlow)
            {
                ctlGap.setDouble(stamperItem.getVerticalGap());
                chkUniform.setSelected(stamperItem.isUniformItemHeight());
            }
            else
            {
                ctlGap.setDouble(stamperItem.getHorizontalGap());
                chkUniform.setSelected(stamperItem.isUniformItemWidth());
            }
            fillColor.setColor(stamperItem.getFillColor());
            strokeColor.setColor(stamperItem.getStrokeColor());
            // The numeric boxes take Double objects here, while the gap box uses setDouble.
            strokeTop.setValue(new Double(stamperItem.getStrokeTopWidth()));
            strokeLeft.setValue(new Double(stamperItem.getStrokeLeftWidth()));
            strokeRight.setValue(new Double(stamperItem.getStrokeRightWidth()));
            strokeBottom.setValue(new Double(stamperItem.getStrokeBottomWidth()));

            outerTop.setValue(new Double(stamperItem.getOuterTopBorder()));
            outerLeft.setValue(new Double(stamperItem.getOuterLeftBorder()));
            outerRight.setValue(new Double(stamperItem.getOuterRightBorder()));
            outerBottom.setValue(new Double(stamperItem.getOuterBottomBorder()));

            innerTop.setValue(new Double(stamperItem.getInnerTopBorder()));
            innerLeft.setValue(new Double(stamperItem.getInnerLeftBorder()));
            innerRight.setValue(new Double(stamperItem.getInnerRightBorder()));
            innerBottom.setValue(new Double(stamperItem.getInnerBottomBorder()));
        }
    }

    /**
     * Writes every control into the item first, so that the owner node's refresh draws the new
     * settings.
     */
    private void btnApply_actionPerformed(ActionEvent e)
    {
        syncWithUI();
        stamperItem.getOwnerNode().refresh();
    }

    /**
     * Requires the combo to hold one of its two Boolean items; a null value would throw when
     * unboxed.
     */
    private boolean getVerticalFlow()
    {
        return ((Boolean) cmbFlow.getValue()).booleanValue();
    }

    /**
     * Copies the controls into the item, choosing the gap and uniform setters from the combo's
     * current value, not from the item's stored flow. Example: an item has horizontal gap 5, so
     * the box shows 5. The user switches to vertical and applies: setVerticalFlow runs, the
     * vertical gap becomes 5, and the horizontal gap stays 5.
     */
    private void syncWithUI()
    {
        boolean verticalFlow = getVerticalFlow();
        if (verticalFlow)
        {
            stamperItem.setVerticalFlow();
            stamperItem.setVerticalGap((float) ctlGap.getDouble());
            stamperItem.setUniformItemHeight(chkUniform.isSelected());
        }
        else
        {
            stamperItem.setHorizontalFlow();
            stamperItem.setHorizontalGap((float) ctlGap.getDouble());
            stamperItem.setUniformItemWidth(chkUniform.isSelected());
        }
        // Doubles from the boxes are narrowed to float, as the item's setters require.
        stamperItem.setFillColor(fillColor.getColor());
        stamperItem.setStrokeColor(strokeColor.getColor());
        // The setter takes left, top, right, bottom, unlike the top, left, right, bottom order
        // used by the getters in setValue.
        stamperItem.setStrokeWidth((float) strokeLeft.getDouble(), (float) strokeTop.getDouble(), (float) strokeRight.getDouble(), (float) strokeBottom.getDouble());
        stamperItem.setOuterBorders((float) outerLeft.getDouble(), (float) outerTop.getDouble(), (float) outerRight.getDouble(), (float) outerBottom.getDouble());
        stamperItem.setInnerBorders((float) innerLeft.getDouble(), (float) innerTop.getDouble(), (float) innerRight.getDouble(), (float) innerBottom.getDouble());
    }

    /**
     * Only the checkbox label follows the flow, so a ticked box keeps its tick while its meaning
     * changes from height to width.
     */
    private void cmbFlow_valueChanged(ValueChangedEvent e)
    {
        chkUniform.setText(getVerticalFlow() ? "altezza uniforme" : "larghezza uniforme");
    }


}
