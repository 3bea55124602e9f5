/*
 * Lays out a list of child stamper items in a single column or row on a PDF canvas, with an outer
 * margin, inner padding, an optional background fill and separately sized border lines on each
 * side. getPreferredSize adds up the children's preferred sizes, the gaps and the borders. draw
 * gets the actual area, paints fill and borders, then divides the flow axis among the children,
 * hands out leftover space by alignment or expand percentage, and moves the canvas from slot to
 * slot. serializeToXML and deserializeFromXML round-trip the settings as attributes and the
 * children as nested "doc_pdf_stamper_item" elements, while toString and the tree-view hooks
 * describe the group and expose its children as nodes.
 */
package it.saga.library.gestioneDocumentale.pdf_stamper.items;

import com.lowagie.text.pdf.PdfContentByte;

import it.saga.library.common.CmnUtils;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.controls.treeview.CtlTreeViewNode;
import it.saga.library.gestioneDocumentale.DocImages;
import it.saga.library.gestioneDocumentale.pdf_stamper.DocPDFStamperUtils;
import it.saga.library.gestioneDocumentale.pdf_stamper.misc.DocPDFDeserializeFromXMLParams;
import it.saga.library.gestioneDocumentale.pdf_stamper.misc.DocPDFDeserializeFromXMLResult;
import it.saga.library.gestioneDocumentale.pdf_stamper.misc.DocPDFSerializeToXMLParams;
import it.saga.library.gestioneDocumentale.pdf_stamper.misc.DocPDFSerializeToXMLResult;
import it.saga.library.messages.SagaException;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DocPDFStamperItem_Group extends DocPDFStamperItem
{
	/**
	 * Children in layout order. Constructors and setItems keep the given array reference. The
	 * sizing, refresh and drawing loops call every entry directly, so the array and each entry
	 * must be non-null before those run.
	 */
	private DocPDFStamperItem[] items;
	/**
	 * True stacks children top to bottom and false left to right. It selects which alignment, gap
	 * and uniform flag the layout reads.
	 */
	private boolean verticalFlow = true;
	/**
	 * Outer borders are a margin outside the fill and stroke box; the inner borders below are
	 * padding between that box and the children.
	 */
	private float outerLeftBorder = 0;
	private float outerTopBorder = 0;
	private float outerRightBorder = 0;
	private float outerBottomBorder = 0;
	private float innerLeftBorder = 0;
	private float innerTopBorder = 0;
	private float innerRightBorder = 0;
	private float innerBottomBorder = 0;
	/**
	 * Null means no background fill; a null strokeColor likewise disables every border line,
	 * whatever the widths.
	 */
	private Color fillColor = null;
	private Color strokeColor = null;
	/**
	 * Per-side border line widths; a width of zero skips that side. The default of 1 matches the
	 * default used when serializing and deserializing.
	 */
	private float strokeLeftWidth = 1;
	private float strokeTopWidth = 1;
	private float strokeRightWidth = 1;
	private float strokeBottomWidth = 1;
	/**
	 * Gaps go only between adjacent children on the flow axis, never before the first or after the
	 * last.
	 */
	private float horizontalGap = 1;
	private float verticalGap = 1;
	/**
	 * uniformHeight affects only vertical flow and uniformWidth only horizontal flow, because in
	 * draw the slot size on the other axis is overwritten.
	 */
	private boolean uniformHeight = false;
	private boolean uniformWidth = false;
	
	/**
	 * Any Throwable from deserialization is printed and rethrown wrapped in a SagaException, so
	 * callers see one exception type.
	 */
	public DocPDFStamperItem_Group(DocPDFDeserializeFromXMLParams params) throws SagaException
	{
		try {deserializeFromXML(params);}
		catch (Throwable exc) {exc.printStackTrace(); throw new SagaException(new Exception(exc));}
	}
	public DocPDFStamperItem_Group()
	{
		items = new DocPDFStamperItem[0];
	}
	/**
	 * Stores the caller's array as-is; later changes to that array change this group's children.
	 */
	public DocPDFStamperItem_Group(DocPDFStamperItem[] items)
	{
		this.items = items;
	}
	public DocPDFStamperItem_Group setOuterBorders(float outerLeftBorder, float outerTopBorder, float outerRightBorder, float outerBottomBorder)
	{
		this.outerLeftBorder = outerLeftBorder;
		this.outerTopBorder = outerTopBorder;
		this.outerRightBorder = outerRightBorder;
		this.outerBottomBorder = outerBottomBorder;
		return this;
	}
	public DocPDFStamperItem_Group setInnerBorders(float innerLeftBorder, float innerTopBorder, float innerRightBorder, float innerBottomBorder)
	{
		this.innerLeftBorder = innerLeftBorder;
		this.innerTopBorder = innerTopBorder;
		this.innerRightBorder = innerRightBorder;
		this.innerBottomBorder = innerBottomBorder;
		return this;
	}
	public DocPDFStamperItem_Group setHorzAlign(int value) {horzAlign = value; return this;}
	public DocPDFStamperItem_Group setVertAlign(int value) {vertAlign = value; return this;}
	/**
	 * Share of a parent group's leftover space this group takes when it is itself a child in an
	 * expanding layout.
	 */
	public DocPDFStamperItem_Group setExpandPerc(float value) {expandPerc = value; return this;}		
	public DocPDFStamperItem[] getItems() 
	{
		return items;
	}

	public DocPDFStamperItem_Group setItems(DocPDFStamperItem[] value) 
	{
		this.items = value;
		return this;
	}

	public Color getFillColor() {return fillColor;}
	public DocPDFStamperItem_Group setFillColor(Color value) {this.fillColor = value; return this;}
	public Color getStrokeColor() {return strokeColor;}
	public DocPDFStamperItem_Group setStrokeColor(Color value) {this.strokeColor = value; return this;}

	public float getStrokeLeftWidth() {return strokeLeftWidth;}
	public float getStrokeTopWidth() {return strokeTopWidth;}
	public float getStrokeRightWidth() {return strokeRightWidth;}
	public float getStrokeBottomWidth() {return strokeBottomWidth;}
	public float getOuterLeftBorder() {return outerLeftBorder;}
	public float getOuterTopBorder() {return outerTopBorder;}
	public float getOuterRightBorder() {return outerRightBorder;}
	public float getOuterBottomBorder() {return outerBottomBorder;}
	public float getInnerLeftBorder() {return innerLeftBorder;}
	public float getInnerTopBorder() {return innerTopBorder;}
	public float getInnerRightBorder() {return innerRightBorder;}
	public float getInnerBottomBorder() {return innerBottomBorder;}
	public DocPDFStamperItem_Group setStrokeWidth(float left, float top, float right, float bottom) 
	{
		this.strokeLeftWidth = left;
		this.strokeTopWidth = top;
		this.strokeRightWidth = right;
		this.strokeBottomWidth = bottom;
		return this;
	}
	public DocPDFStamperItem_Group setStrokeWidth(float value)
	{
		setStrokeWidth(value, value, value, value);
		return this;
	}		 
	public float getHorizontalGap() {return horizontalGap;}
	public DocPDFStamperItem_Group setHorizontalGap(float value) {this.horizontalGap = value; return this;}
	public float getVerticalGap() {return verticalGap;}
	public DocPDFStamperItem_Group setVerticalGap(float value) {this.verticalGap = value; return this;}
	public boolean isUniformItemWidth() {return uniformWidth;}
	public DocPDFStamperItem_Group setUniformItemWidth(boolean value) {this.uniformWidth = value; return this;}
	public boolean isUniformItemHeight() {return uniformHeight;}
	public DocPDFStamperItem_Group setUniformItemHeight(boolean value) {this.uniformHeight = value; return this;}	
	public boolean isVerticalFlow() {return verticalFlow;}
	public DocPDFStamperItem_Group setVerticalFlow() {verticalFlow = true; return this;}
	public boolean isHorizontalFlow() {return !verticalFlow;}
	public DocPDFStamperItem_Group setHorizontalFlow() {verticalFlow = false; return this;}

	/**
	 * Largest preferred width among the children, 0 when there are none. Each call asks every
	 * child again, so nested groups recompute their own sizes recursively.
	 */
	private float getMaxItemWidth() 
	{
		float result = 0;
		for (int c = 0; c < items.length; c++)
		{
			DocPDFDimension itemSize = items[c].getPreferredSize();
			result = Math.max(result, itemSize.getWidth());
		}
		return result;		
	}
	
	private float getMaxItemHeight() 
	{
		float result = 0;
		for (int c = 0; c < items.length; c++)
		{
			DocPDFDimension itemSize = items[c].getPreferredSize();
			result = Math.max(result, itemSize.getHeight());
		}
		return result;
	}
	
	/**
	 * Flow-axis size is the sum of child sizes plus gaps, and cross-axis size is the largest
	 * child; both borders are added on each side, but stroke widths are not. Example: vertical
	 * flow, heights 10, 20 and 30, gap 1, not uniform gives 10+1+20+1+30 = 62.
	 */
	@Override
	public DocPDFDimension getPreferredSize() 
	{
		float width = 0;
		float height = 0;
		
		if (verticalFlow)
		{
			if (uniformHeight)
			{
				width = getMaxItemWidth();
				// Uniform case: every child counts as the tallest one. Heights 10, 20 and 30 with
				// gap 1 give 30*3 + 1*2 = 92. Math.max keeps at least one gap, so a single child
				// of height 10 yields 11 and an empty group yields 1.
				height = (getMaxItemHeight() * items.length) + (verticalGap * Math.max(1, (items.length - 1)));
			}
			else
			{
				width = getMaxItemWidth();
				for (int c = 0; c < items.length; c++)
				{
					DocPDFDimension itemSize = items[c].getPreferredSize();
				    height += itemSize.getHeight();
				    if (c < items.length - 1)
				    	height += verticalGap;
				}
			}			
		}
		else
		{
			if (uniformWidth)
			{
				width = (getMaxItemWidth() * items.length) + (horizontalGap * Math.max(1, (items.length - 1)));
				height = getMaxItemHeight();				
			}
			else
			{
				for (int c = 0; c < items.length; c++)
				{
					DocPDFDimension itemSize = items[c].getPreferredSize();
					width += itemSize.getWidth();
					if (c < items.length - 1)
					    width += horizontalGap;
				}
				height = getMaxItemHeight();				
			}
		}
		
		// Example: content width 50 with inner borders 2+2 and outer borders 3+3 gives a preferred
		// width of 60.
		return new DocPDFDimension(width + innerLeftBorder + innerRightBorder + outerLeftBorder + outerRightBorder, height + innerTopBorder + innerBottomBorder + outerTopBorder + outerBottomBorder);
	}

	/**
	 * Passes the refresh to each child in array order.
	 */
	@Override
	public void refresh(DocPDFStamperItemRefreshParams params) 
	{
		for (int c = 0; c < items.length; c++)
			items[c].refresh(params);
	}

	/**
	 * Origin is the top-left corner of the given area, and content is drawn downward with negative
	 * y, since PDF y grows upward. Main-axis slot sizes come from the children's preferred sizes
	 * and are then adjusted by the alignment.
	 */
	@Override
	public void draw(DocPDFStamperItemDrawParams params)
	{
		PdfContentByte canvas = params.getCanvas();
		DocPDFDimension area = params.getArea();
		// Box for the fill and border lines: the area minus the outer margin only.
		DocPDFDimension fillSize = new DocPDFDimension(area.getWidth() - this.outerLeftBorder - this.outerRightBorder, area.getHeight() - this.outerTopBorder - this.outerBottomBorder); 
		
		float maxItemWidth = getMaxItemWidth();
		float maxItemHeight = getMaxItemHeight();
				
		// Space for the children: the area minus both outer and inner borders. It can go negative
		// when the area is smaller than the borders.
		float innerWidth = area.getWidth() - this.innerLeftBorder - this.innerRightBorder - this.outerLeftBorder - this.outerRightBorder;
		float innerHeight = area.getHeight() - this.innerTopBorder - this.innerBottomBorder - this.outerTopBorder - this.outerBottomBorder;

		// Only the cross-axis values are read below: in vertical flow each child gets the full
		// inner width, in horizontal flow the full inner height.
		float maxSlotWidth = verticalFlow ? innerWidth : maxItemWidth;
		float maxSlotHeight = !verticalFlow ? innerHeight : maxItemHeight;
		

		// Paired with restoreState at the end, so the translations, colours and line widths set
		// here do not leak into the caller's later drawing.
		canvas.saveState();
		canvas.transform(AffineTransform.getTranslateInstance(outerLeftBorder, -outerTopBorder));
		
		if (this.fillColor != null)
		{
			canvas.setColorFill(this.fillColor);
			// Negative height extends the rectangle downward from the top-left origin.
			canvas.rectangle(0, 0, fillSize.getWidth(), -fillSize.getHeight());
			canvas.fill();
		}
		
		if (this.strokeColor != null)
		{
			canvas.setColorStroke(this.strokeColor);
			// Each side is a separate line centred on the box edge. Vertical sides are shortened
			// by half the top and bottom widths, and horizontal sides are extended by half the
			// left and right widths, so the corners are covered once. Example: all widths 2 on a
			// 100x50 box give a left line from y -1 to -49 and a top line from x -1 to 101.
			if (this.strokeLeftWidth > 0)
			{
				canvas.setLineWidth(this.strokeLeftWidth);
				canvas.moveTo(0, -this.strokeTopWidth/2);
				canvas.lineTo(0, -fillSize.getHeight() + this.strokeBottomWidth/2);
				canvas.stroke();
			}
			if (this.strokeTopWidth > 0)
			{
				canvas.setLineWidth(this.strokeTopWidth);
				canvas.moveTo(-this.strokeLeftWidth/2, 0);
				canvas.lineTo(fillSize.getWidth() + this.strokeRightWidth/2, 0);
				canvas.stroke();
			}
			if (this.strokeRightWidth > 0)
			{
				canvas.setLineWidth(this.strokeRightWidth);
				canvas.moveTo(fillSize.getWidth(), -this.strokeTopWidth/2);
				canvas.lineTo(fillSize.getWidth(), -fillSize.getHeight() + this.strokeBottomWidth/2);
				canvas.stroke();
			}
			if (this.strokeBottomWidth > 0)
			{
				canvas.setLineWidth(this.strokeBottomWidth);
				canvas.moveTo(-this.strokeLeftWidth/2, -fillSize.getHeight());
				canvas.lineTo(fillSize.getWidth() + this.strokeRightWidth/2, -fillSize.getHeight());
				canvas.stroke();
			}
		}
				
		// Adds to the earlier outer-border translation, so the origin is now the top-left of the
		// inner area.
		canvas.transform(AffineTransform.getTranslateInstance(this.innerLeftBorder, -this.innerTopBorder));
		
		// Main-axis length of each child's slot: its preferred size, or the largest child's size
		// when the matching uniform flag is set.
		float[] spaces = new float[items.length];
						
		for (int c = 0; c < items.length; c++)
		{
			DocPDFStamperItem item = items[c];
			DocPDFDimension size = item.getPreferredSize();
			float slotWidth = uniformWidth ? maxItemWidth : size.getWidth();
			float slotHeight = uniformHeight ? maxItemHeight : size.getHeight();			
			if (verticalFlow)
				slotWidth = maxSlotWidth;
			else
				slotHeight = maxSlotHeight;
			spaces[c] = verticalFlow ? slotHeight : slotWidth;
		}
					
		// Total main-axis space the slots need, with one gap between each adjacent pair.
		float usedSpace = 0;
		
		for (int c = 0; c < spaces.length; c++)
		{
			usedSpace += spaces[c];
			if (c < spaces.length - 1)
				usedSpace += verticalFlow ? verticalGap : horizontalGap;
		}
				
		// Negative when the children need more than the available space; the centre and end shifts
		// then move content up or left past the start edge.
		float leftSpace = verticalFlow ? innerHeight - usedSpace : innerWidth - usedSpace;

		// Any alignment value other than the three handled below leaves the children packed at the
		// start with no shift.
		int align = verticalFlow ? vertAlign : horzAlign;
		// spread the leftover space over the items by their expand percentage
		if (align == 0) 
		{
			// Each percentage applies to what earlier children left over, in array order. Example:
			// 40 left, percentages 50 then 100: the first gets 20, leaving 20, and the second
			// takes all 20. With negative leftover the slots shrink instead and leftSpace is
			// clamped to 0.
			for (int c = 0; c < spaces.length; c++)
			{
				float perc = items[c].getExpandPerc();
				float itemSpace = (leftSpace * perc) / 100.0f;				
				spaces[c] += itemSpace;
				leftSpace = Math.max(0, leftSpace - itemSpace);
			}
		}

		// centred: shift by half of the leftover space
		if (align == 2) 
		{
			// Negative y moves the content down by half the leftover space.
			if (verticalFlow)
				canvas.transform(AffineTransform.getTranslateInstance(0.0, -leftSpace/2));
			else
				canvas.transform(AffineTransform.getTranslateInstance(leftSpace/2, 0.0));
		}
		
		// aligned to the end: shift by the whole leftover space
		if (align == 3) 
		{
			if (verticalFlow)
				canvas.transform(AffineTransform.getTranslateInstance(0.0, -leftSpace));
			else
				canvas.transform(AffineTransform.getTranslateInstance(leftSpace, 0.0));
		}

		// Each child draws with its own slot as the area, starting from the current origin. The
		// canvas then moves past the slot and one gap. The extra move after the last child is
		// discarded by restoreState.
		for (int c = 0; c < items.length; c++)			
		{
			DocPDFStamperItem item = items[c];
			float slotWidth = verticalFlow ? maxSlotWidth : spaces[c];
			float slotHeight = verticalFlow ? spaces[c] : maxSlotHeight;
			// The caller's data source is forwarded unchanged, so every child reads the same data.
			item.draw(new DocPDFStamperItemDrawParams(canvas, new DocPDFDimension(slotWidth, slotHeight), params.getDataSource()));

			if (verticalFlow)
				canvas.transform(AffineTransform.getTranslateInstance(0.0, -slotHeight - verticalGap));
			else
				canvas.transform(AffineTransform.getTranslateInstance(slotWidth + horizontalGap, 0.0));
		}

		canvas.restoreState();
	}
	
	/**
	 * Most attributes are written only when they differ from the defaults deserializeFromXML falls
	 * back to, so a round trip restores the same values. Colours and verticalFlow are always
	 * passed on, and the tag name defaults to "doc_pdf_stamper_item" when none is given.
	 */
	@Override
	public DocPDFSerializeToXMLResult serializeToXML(DocPDFSerializeToXMLParams params) throws SagaException
	{
		Element result = params.getDocument().createElement(params.getTagName() != null ? params.getTagName() : "doc_pdf_stamper_item");
		result.setAttribute("class", "group");
		if (this.outerLeftBorder != 0) DocPDFStamperUtils.encodeAttribute(result, "outer_left_border", this.outerLeftBorder);
		if (this.outerTopBorder != 0) DocPDFStamperUtils.encodeAttribute(result, "outer_top_border", this.outerTopBorder);
		if (this.outerRightBorder != 0) DocPDFStamperUtils.encodeAttribute(result, "outer_right_border", this.outerRightBorder);
		if (this.outerBottomBorder != 0) DocPDFStamperUtils.encodeAttribute(result, "outer_bottom_border", this.outerBottomBorder);
		if (this.innerLeftBorder != 0) DocPDFStamperUtils.encodeAttribute(result, "inner_left_border", this.innerLeftBorder);
		if (this.innerTopBorder != 0) DocPDFStamperUtils.encodeAttribute(result, "inner_top_border", this.innerTopBorder);
		if (this.innerRightBorder != 0) DocPDFStamperUtils.encodeAttribute(result, "inner_right_border", this.innerRightBorder);
		if (this.innerBottomBorder != 0) DocPDFStamperUtils.encodeAttribute(result, "inner_bottom_border", this.innerBottomBorder);
		DocPDFStamperUtils.encodeAttribute(result, "fill_color", this.fillColor);
		DocPDFStamperUtils.encodeAttribute(result, "stroke_color", this.strokeColor);
		if (this.strokeLeftWidth != 1) DocPDFStamperUtils.encodeAttribute(result, "stroke_left_width", this.strokeLeftWidth);
		if (this.strokeTopWidth != 1) DocPDFStamperUtils.encodeAttribute(result, "stroke_top_width", this.strokeTopWidth);
		if (this.strokeRightWidth != 1) DocPDFStamperUtils.encodeAttribute(result, "stroke_right_width", this.strokeRightWidth);
		if (this.strokeBottomWidth != 1) DocPDFStamperUtils.encodeAttribute(result, "stroke_bottom_width", this.strokeBottomWidth);
		if (this.horizontalGap != 1) DocPDFStamperUtils.encodeAttribute(result, "horizontal_gap", this.horizontalGap);
		if (this.verticalGap != 1) DocPDFStamperUtils.encodeAttribute(result, "vertical_gap", this.verticalGap);
		if (this.uniformHeight) DocPDFStamperUtils.encodeAttribute(result, "uniformHeight", this.uniformHeight); 
		if (this.uniformWidth) DocPDFStamperUtils.encodeAttribute(result, "uniformWidth", this.uniformWidth);
		DocPDFStamperUtils.encodeAttribute(result, "verticalFlow", this.verticalFlow); 
		// Child params carry only the document, with no tag name. deserializeFromXML reads back
		// only child elements named "doc_pdf_stamper_item".
		if (this.items != null)
		{
			for (int c = 0; c < this.items.length; c++)
			{
				if (this.items[c] != null)
					result.appendChild(this.items[c].serializeToXML(new DocPDFSerializeToXMLParams(params.getDocument())).getElement());
			}
		}
		return new DocPDFSerializeToXMLResult(result);
	}
	
	/**
	 * Missing attributes fall back to the same defaults as the field initializers. Children are
	 * rebuilt in document order, and any element that does not deserialize to a DocPDFStamperItem
	 * is dropped without error.
	 */
	@Override
	public DocPDFDeserializeFromXMLResult deserializeFromXML(DocPDFDeserializeFromXMLParams params) throws SagaException
	{
		Element elm = params.getElement();
		this.outerLeftBorder = DocPDFStamperUtils.decodeAttribute_float(elm, "outer_left_border", 0);
		this.outerTopBorder = DocPDFStamperUtils.decodeAttribute_float(elm, "outer_top_border", 0);
		this.outerRightBorder = DocPDFStamperUtils.decodeAttribute_float(elm, "outer_right_border", 0);
		this.outerBottomBorder = DocPDFStamperUtils.decodeAttribute_float(elm, "outer_bottom_border", 0);
		this.innerLeftBorder = DocPDFStamperUtils.decodeAttribute_float(elm, "inner_left_border", 0);
		this.innerTopBorder = DocPDFStamperUtils.decodeAttribute_float(elm, "inner_top_border", 0);
		this.innerRightBorder = DocPDFStamperUtils.decodeAttribute_float(elm, "inner_right_border", 0);
		this.innerBottomBorder = DocPDFStamperUtils.decodeAttribute_float(elm, "inner_bottom_border", 0);
		this.fillColor = DocPDFStamperUtils.decodeAttribute_Color(elm, "fill_color");
		this.strokeColor = DocPDFStamperUtils.decodeAttribute_Color(elm, "stroke_color");
		this.strokeLeftWidth = DocPDFStamperUtils.decodeAttribute_float(elm, "stroke_left_width", 1);
		this.strokeTopWidth = DocPDFStamperUtils.decodeAttribute_float(elm, "stroke_top_width", 1);
		this.strokeRightWidth = DocPDFStamperUtils.decodeAttribute_float(elm, "stroke_right_width", 1);
		this.strokeBottomWidth = DocPDFStamperUtils.decodeAttribute_float(elm, "stroke_bottom_width", 1);
		this.horizontalGap = DocPDFStamperUtils.decodeAttribute_float(elm, "horizontal_gap", 1);
		this.verticalGap = DocPDFStamperUtils.decodeAttribute_float(elm, "vertical_gap", 1);
		this.uniformHeight = DocPDFStamperUtils.decodeAttribute_boolean(elm, "uniformHeight", false);
		this.uniformWidth = DocPDFStamperUtils.decodeAttribute_boolean(elm, "uniformWidth", false);
		this.verticalFlow = DocPDFStamperUtils.decodeAttribute_boolean(elm, "verticalFlow", true);		
		ArrayList list = new ArrayList();
		NodeList itemList = CmnXmlUtils.getElementsByTagNameNoRecourse(elm, "doc_pdf_stamper_item");
		for (int c = 0; c < itemList.getLength(); c++)
		{
			Object obj = DocPDFStamperUtils.deserializeFromXMLElement((Element)itemList.item(c));
			if (obj instanceof DocPDFStamperItem)
				list.add(obj);
		}
		// Replaces any previous children entirely; with no child elements the group ends up with
		// an empty array, not null.
		this.items = (DocPDFStamperItem[])list.toArray(new DocPDFStamperItem[list.size()]);
		return new DocPDFDeserializeFromXMLResult();
	}
	public Icon getIcon() { return DocImages.Selection; }
	/**
	 * One-line Italian summary showing the flow direction, the uniform flag and gap for that
	 * direction only, margins when any are non-zero, border widths when a stroke colour is set and
	 * any width is non-zero, and the expand percentage when it is not 100.
	 */
	public String toString() 
	{
		String txt = "Gruppo " + (verticalFlow ? "verticale" : "orizzontale") + ":";
		// Integer formatting rounds fractions, so a gap of 0.4 is shown as 0 and a 1.5 border is
		// shown as 2.
		NumberFormat f = DecimalFormat.getIntegerInstance();
		if (verticalFlow)
		{
			if (this.uniformHeight)
				txt += " (h uniforme)";
			if (this.verticalGap != 0)
				txt += " spaziatura=" + f.format(this.verticalGap);
		}
		else
		{
			if (this.uniformWidth)
				txt += " (l uniforme)";
			if (this.horizontalGap != 0)
				txt += " spaziatura=" + f.format(this.horizontalGap);
		}

		String margine = "";
		if (this.outerLeftBorder != 0 || this.outerTopBorder != 0 || this.outerRightBorder != 0 || this.outerBottomBorder != 0)
			margine += " esterno [" + f.format(this.outerLeftBorder) + ", " + f.format(this.outerTopBorder) + ", " + f.format(this.outerRightBorder) + ", " + f.format(this.outerBottomBorder) + "]";
		if (this.innerLeftBorder != 0 || this.innerTopBorder != 0 || this.innerRightBorder != 0 || this.innerBottomBorder != 0)
			margine += " interno [" + f.format(this.innerLeftBorder) + ", " + f.format(this.innerTopBorder) + ", " + f.format(this.innerRightBorder) + ", " + f.format(this.innerBottomBorder)  + "]";
		if (!"".equals(margine))
			txt += ", margine" + margine;

		if (this.strokeColor != null && (this.strokeLeftWidth != 0 || this.strokeTopWidth != 0 || this.strokeRightWidth != 0 || this.strokeBottomWidth != 0))
			txt += ", bordo [" + f.format(this.strokeLeftWidth) + ", " + f.format(this.strokeTopWidth) + ", " + f.format(this.strokeRightWidth) + ", " + f.format(this.strokeBottomWidth) + "]";

		if (getExpandPerc() != 100.0f)
			txt += " [exp " + f.format(getExpandPerc()) + "%]";
		
		return txt.trim();
	}
	/**
	 * Children are available at once through loadChildren, so the tree does not need to load them
	 * later.
	 */
	@Override
	public boolean isDeferredLoaded() { return false; }
	public List loadChildren() {return CmnUtils.asList(items);}
	public Icon getIcon(int iconType) {return getIcon();}
	/**
	 * Tints the tree node: when not selected, the stroke colour becomes the text colour and the
	 * fill colour becomes the background. A null colour leaves that override unset.
	 */
	@Override
	public void setOwnerNode(CtlTreeViewNode ownerNode)
	{
		super.setOwnerNode(ownerNode);
		if (ownerNode != null)
		{
			if (this.strokeColor != null) ownerNode.setOverrideFgNonSelColor(this.strokeColor);
			if (this.fillColor != null) ownerNode.setOverrideBgNonSelColor(this.fillColor);
		}
	}
}
