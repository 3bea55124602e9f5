/*
 * Holds a piece of text to stamp onto a PDF page, measures it with its font, and draws it aligned
 * inside an area given by the caller. The text comes from a fixed string, or from a variable name
 * or a "{script}" formula that refresh resolves into textCache. Every setter that changes text,
 * font or size calls updateFontData, so ascent, descent, width and preferred size always match
 * getText(). For variable or formula text, refresh must run before draw: until then the cache is
 * null (drawn as empty) or still holds the raw formula. serializeToXML writes the state as
 * attributes, and the XML constructor reads them back through deserializeFromXML.
 */
package it.saga.library.gestioneDocumentale.pdf_stamper.items;

import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;

import it.saga.library.common.CmnFormatException;
import it.saga.library.common.formula.CmnFormulaContext;
import it.saga.library.controls.treeview.CtlTreeViewNode;
import it.saga.library.gestioneDocumentale.pdf_stamper.DocPDFStamperDataSource;
import it.saga.library.gestioneDocumentale.pdf_stamper.DocPDFStamperUtils;
import it.saga.library.gestioneDocumentale.pdf_stamper.misc.DocPDFDeserializeFromXMLParams;
import it.saga.library.gestioneDocumentale.pdf_stamper.misc.DocPDFDeserializeFromXMLResult;
import it.saga.library.gestioneDocumentale.pdf_stamper.misc.DocPDFSerializeToXMLParams;
import it.saga.library.gestioneDocumentale.pdf_stamper.misc.DocPDFSerializeToXMLResult;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.util.List;

import javax.swing.Icon;

import org.w3c.dom.Element;

public class DocPDFStamperItem_Text extends DocPDFStamperItem {
	
	private static final Log log = Log.getLog(DocPDFStamperItem_Text.class);
	
	private Color color;
	private BaseFont font;
	private float fontSize;
	private String textStatic;
	private String textVarName;
	/**
	 * Text that is actually measured and drawn: a copy of textStatic, or the value refresh got
	 * from a variable or a formula; null is treated as "".
	 */
	private String textCache;
	/**
	 * Metrics in points for the current text and size; iText reports descent below the baseline as
	 * a negative number, so ascent - descent is the full height.
	 */
	private float ascent;
	private float descent;
	private float width;
	/**
	 * Cached preferred size (width by ascent - descent), rebuilt by updateFontData.
	 */
	private DocPDFDimension size;
	
	/**
	 * Color is set to black first, so an element with no color attribute keeps black; any failure,
	 * including runtime errors, is rethrown wrapped in a SagaException.
	 */
	public DocPDFStamperItem_Text(DocPDFDeserializeFromXMLParams params) throws SagaException {
		color = Color.BLACK;
		try {
			deserializeFromXML(params);
		}
		catch (Throwable exc) {
			exc.printStackTrace();
			throw new SagaException(new Exception(exc));
		}
	}
	
	public DocPDFStamperItem_Text(BaseFont font, float fontSize) { this(font, fontSize, null); }
	
	/**
	 * font must be non-null here, because updateFontData calls methods on it right away.
	 */
	public DocPDFStamperItem_Text(BaseFont font, float fontSize, String textStatic) {
		super();
		color = Color.BLACK;
		// left aligned horizontally, centered vertically
		this.horzAlign = HORZALIGN_LEFT;
		this.vertAlign = VERTALIGN_CENTER;
		this.font = font;
		this.fontSize = fontSize;
		this.textStatic = textStatic;
		this.textCache = textStatic;
		this.textVarName = null;
		updateFontData();
	}
	
	/**
	 * Example: width 50, ascent 7, descent -2 gives a size of 50 x 9.
	 */
	private void updateFontData() {
		String text = getText();
		this.ascent = font.getAscentPoint(text, fontSize);
		this.descent = font.getDescentPoint(text, fontSize);
		this.width = font.getWidthPoint(text, fontSize);
		this.size = new DocPDFDimension(width, ascent - descent);
	}

	public BaseFont getFont() { return font; }
	public DocPDFStamperItem_Text setFont(BaseFont value) { font = value; updateFontData(); return this; }

	public String getText() { return textCache != null ? textCache : ""; }
	public String getTextStatic() { return textStatic; }
	public DocPDFStamperItem_Text setTextStatic(String value) {
		textStatic = value;
		textCache = value;
		textVarName = null;
		updateFontData();
		return this;
	}
	public String getTextVarName() { return textVarName; }
	/**
	 * Clears the static text and the cache, so the item measures as an empty string until refresh
	 * reads the variable.
	 */
	public DocPDFStamperItem_Text setTextVarName(String value) {
		textStatic = null;
		textCache = null;
		textVarName = value;
		updateFontData();
		return this;
	}

	public DocPDFStamperItem_Text setHorzAlign(int value) { this.horzAlign = value; return this; }
	public DocPDFStamperItem_Text setVertAlign(int value) { this.vertAlign = value; return this; }
	public DocPDFStamperItem_Text setExpandPerc(float value) { this.expandPerc = value; return this; }

	public Color getColor() { return color; }
	public DocPDFStamperItem_Text setColor(Color value) { this.color = value; return this; }
	
	@Override
	public DocPDFDimension getPreferredSize() { return size; }

	@Override
	public void refresh(DocPDFStamperItemRefreshParams params) {
		// A variable name takes priority over static text; a variable that resolves to null draws
		// as "".
		if (textVarName != null) {
			textCache = params.getVariable_String(textVarName);
			updateFontData();
		}
		else if (textStatic != null) {
			// Only static text starting with "{script}" is evaluated; any other static text is
			// drawn as it is.
			if (textStatic.startsWith("{script}")) {
				if (log.isDebugEnabled())
					log.debug("ho rilevato una formula: " + textStatic);
				try {
					DocPDFStamperDataSource ds = params.getDataSource();
					// With no data source the cache keeps its previous value, which is the raw
					// formula text.
					if (ds != null) {
						CmnFormulaContext c = ds.buildFormulaContext();
						textCache = c.formatFormula(textStatic);
						if (log.isTraceEnabled())
							log.trace("formula risolta=" + textCache);
						updateFontData();
					}
					else {
						log.error("ho incontrato una formula, ma sono senza data source: " + textStatic);
					}
				} catch (CmnFormatException ex) {
					ex.printStackTrace();
					new SagaException(ex).show();
				}
			}
		}
	}
	
	@Override
	public void draw(DocPDFStamperItemDrawParams params) {
		PdfContentByte canvas = params.getCanvas();
		DocPDFDimension area = params.getArea();

		// The saveState/restoreState pair keeps this item's font, fill color and transform from
		// affecting later drawing on the same canvas.
		canvas.saveState();
		canvas.beginText();
		canvas.setFontAndSize(font, fontSize);

		// 2 = centered, 3 = right aligned
		float leftFill = 0;
		switch (horzAlign) {
		case HORZALIGN_CENTER: leftFill = (area.getWidth() - getPreferredSize().getWidth()) / 2; break;
		case HORZALIGN_RIGHT: leftFill = area.getWidth() - getPreferredSize().getWidth(); break;
		default: break;
		}
		
		// 2 = middle, 3 = bottom aligned
		float topFill = 0;
		switch (vertAlign) {
		case VERTALIGN_CENTER: topFill = (area.getHeight() - getPreferredSize().getHeight()) / 2; break;
		case VERTALIGN_BOTTOM: topFill = area.getHeight() - getPreferredSize().getHeight(); break;
		default: break;
		}
		
		// Negative y moves down, so the current origin is taken as the area's top edge and the
		// baseline lands topFill + ascent below it. Example: area height 30, text height 9,
		// centered: topFill 10.5, ascent 7, y = -17.5.
		canvas.transform(AffineTransform.getTranslateInstance(leftFill, -topFill - ascent));
		canvas.setColorFill(color);
		canvas.showText(getText());
		canvas.endText();
		canvas.restoreState();		
	}

	@Override
	public DocPDFSerializeToXMLResult serializeToXML(DocPDFSerializeToXMLParams params) throws SagaException {
		// Falls back to a fixed tag name when params carries none.
		Element result = params.getDocument().createElement(params.getTagName() != null ? params.getTagName() : "doc_pdf_stamper_item");
		result.setAttribute("class", "text");
		super.serializeToXMLElement_internal(result);
		DocPDFStamperUtils.encodeAttribute(result, "font", font);
		DocPDFStamperUtils.encodeAttribute(result, "font_size", fontSize);
		DocPDFStamperUtils.encodeAttribute(result, "text_static", textStatic);
		DocPDFStamperUtils.encodeAttribute(result, "text_var_name", textVarName);
		// This is a reference comparison: only the Color.BLACK constant is skipped, and an equal
		// black built some other way is still written.
		if (color != Color.BLACK)
			DocPDFStamperUtils.encodeAttribute(result, "color", color);
		return new DocPDFSerializeToXMLResult(result);
	}

	@Override
	public DocPDFDeserializeFromXMLResult deserializeFromXML(DocPDFDeserializeFromXMLParams params) throws SagaException {
		Element elm = params.getElement();
		super.deserializeFromXMLElement_internal(elm);
		font = DocPDFStamperUtils.decodeAttribute_BaseFont(elm, "font");
		fontSize = DocPDFStamperUtils.decodeAttribute_float(elm, "font_size", 0);
		if (elm.hasAttribute("color"))
			color = DocPDFStamperUtils.decodeAttribute_Color(elm, "color");
		// The font is decoded before these setters because they measure text with it. If both
		// attributes are present, the variable name wins, because setTextVarName clears the static
		// text.
		if (elm.hasAttribute("text_static"))
			setTextStatic(DocPDFStamperUtils.decodeAttribute_String(elm, "text_static"));
		if (elm.hasAttribute("text_var_name"))
			setTextVarName(DocPDFStamperUtils.decodeAttribute_String(elm, "text_var_name"));
		// Covers elements that have neither text attribute, so the metrics still match the decoded
		// font and size.
		updateFontData();
		return new DocPDFDeserializeFromXMLResult();
	}

	public Icon getIcon() { return null; }

	/**
	 * Returns null for items driven by a variable name.
	 */
	@Override
	public String toString() { return textStatic; }

	@Override
	public boolean isDeferredLoaded() { return false; }

	public List loadChildren() { return null; }

	public Icon getIcon(int iconType) { return getIcon(); }

	@Override
	public void setOwnerNode(CtlTreeViewNode ownerNode) {
		super.setOwnerNode(ownerNode);
		// Makes the tree node show the item in its own text color.
		if (ownerNode != null)
			ownerNode.setOverrideFgNonSelColor(color);
	}

	public float getFontSize() { return fontSize; }
	public DocPDFStamperItem_Text setFontSize(float fontSize) { this.fontSize = fontSize; updateFontData(); return this; }
	
}
