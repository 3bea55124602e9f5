/*
 * Builds a ready-made text stamp: a block of text lines in blue Times Roman 9 pt with set borders
 * and gaps, laid out by the DocPDFStamperItem_Group parent. The no-argument constructor fills it
 * with a fixed certification text through init, while the XML constructor leaves rebuilding to the
 * parent. The main method is a demo: it anchors the stamp at the bottom centre of each page, fills
 * a data source with sample string variables, and calls DocPDFStamper.stamp to write a ".stamped"
 * copy of a PDF.
 */
package it.saga.library.gestioneDocumentale.pdf_stamper;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.BaseFont;

import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.formula.variable.CmnFormulaVariable;
import it.saga.library.common.formula.variable.CmnFormulaVariable_string;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.gestioneDocumentale.pdf_stamper.items.DocPDFStamperItem_Group;
import it.saga.library.gestioneDocumentale.pdf_stamper.items.DocPDFStamperItem_Text;
import it.saga.library.gestioneDocumentale.pdf_stamper.misc.DocPDFDeserializeFromXMLParams;
import it.saga.library.gestioneDocumentale.pdf_stamper.misc.DocPDFSerializeToXMLParams;
import it.saga.library.messages.SagaException;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Document;

public class DocPDFStamp extends DocPDFStamperItem_Group implements Serializable {

	/**
	 * Shared by every text line that init builds, through toTextItems.
	 */
	private static final Color stampColor = Color.BLUE; // blu

	/**
	 * transformer da usare con questo timbro
	 */
	private DocPDFStamperTransformer transformer;

	/**
	 * The nine lines are passed as given; empty strings are not null, so they still become text
	 * items and show as blank rows.
	 */
	public DocPDFStamp() throws SagaException {
		init(new String[] {
		    "RIPRODUZIONE CARTACEA CONFORME ALL'ORIGINALE DIGITALE",
		    "Riproduzione cartacea conforme all'originale informatico firmato digitalmente,",
		    "resa ai sensi dell'art.23 comma 1, del D.Lgs 82/2005 composta da n° _______",
		    "pagine e rilasciata per usi __________________________________.", "",
		    "                                                                            Valdoria ___________________", 
		    "",
		    "Sottoscrizione del pubblico ufficiale ________________________ autorizzato",
		    "all'attestazione delle copie conformi.", });
	}

	/**
	 * init is not called here, so the items, font and borders come only from what the parent reads
	 * out of the XML.
	 */
	public DocPDFStamp(DocPDFDeserializeFromXMLParams params) throws SagaException {
		super(params);
	}

	/**
	 * Public, so it can be called again with other lines; each call replaces the whole item list
	 * and resets the layout values.
	 */
	public void init(String[] texts) throws SagaException {
		try {
			// The last argument false means the font is not embedded; CP1252 covers the accented
			// letters and the degree sign in the default text.
			BaseFont font = BaseFont.createFont(BaseFont.TIMES_ROMAN,
			    BaseFont.CP1252, false);
			setItems(toTextItems(texts, font, 9, stampColor));
			setOuterBorders(5, 5, 5, 5);
			setInnerBorders(2, 2, 2, 2);
			setVerticalGap(2);
			setUniformItemHeight(true);
		} catch (DocumentException exc) {
			// Both checked exceptions are wrapped so that the constructors only declare
			// SagaException.
			throw new SagaException(exc);
		} catch (IOException exc) {
			throw new SagaException(exc);
		}
	}

	/**
	 * traduce un array di stringhe (le righe di testo) in un array di item di
	 * testo
	 * 
	 * @param texts
	 * @param font
	 * @param fontSize
	 * @return
	 */
	private DocPDFStamperItem_Text[] toTextItems(String[] texts, BaseFont font,
	    int fontSize, Color stampColor) {
		// Raw list, turned into a typed array at the end; null entries are skipped, so {"a", null,
		// ""} gives two items.
		List itemsList = new ArrayList();
		for (int c = 0; c < texts.length; c++) {
			if (texts[c] != null) {
				// Every item gets the same font, size and colour.
				itemsList.add(new DocPDFStamperItem_Text(font, fontSize, texts[c])
				    .setColor(stampColor));
			}
		}
		return DocPDFStamperUtils.toArrayOfTextItems(itemsList);
	}

	/**
	 * @param args
	 */
	public static void main(String[] args) {
		// Null turns off writing the stamp to XML; a file path turns it on.
		String writeStampToXmlFile = null;
		boolean writeTransformerToXml = false;

		// -- input files --
		File pdfFile = new File("C:\\test\\pro\\pdfstamp", "pvaldoria_template.pdf");

		try {
			DocPDFStamperItem_Group stamp = null;
			// Anchored at the bottom centre and moved by an offset of 0 and 48 millimetres.
			DocPDFStamperTransformer tr = DocPDFStamperTransformer
			    .newBottomCenterPosition().setOffsetMm(0, 48);

			if (writeTransformerToXml) {
				Document doc = CmnXmlUtils.newXmlDocument();
				CmnXmlUtils.writeXmlToFile(tr.serializeToXML(
				    new DocPDFSerializeToXMLParams(doc)).getElement(), new File(
				    "c:\\transformer.xml"));
			}
			if (stamp == null)
				stamp = new DocPDFStamp();
			if (writeStampToXmlFile != null) {
				Document doc = CmnXmlUtils.newXmlDocument();
				CmnXmlUtils.writeXmlToFile(stamp.serializeToXML(
				    new DocPDFSerializeToXMLParams(doc)).getElement(), new File(
				    writeStampToXmlFile), CmnXmlUtils.getTransformer());
				System.out.println("PDF STAMP SERIALIZED (IN XML) TO FILE: "
				    + writeStampToXmlFile);
			}
			// For "name.pdf" getStampedFile returns "name.stamped.pdf" in the same folder.
			File outfile = DocPDFStamper.getStampedFile(pdfFile);
			// Sample values for the variables that the stamp text can refer to; one of them is
			// given a null value.
			CmnFormulaVariable[] variabiles = new CmnFormulaVariable[] {
			    new CmnFormulaVariable_string("num_atto", "12"),
			    new CmnFormulaVariable_string("data_atto", "22/01/2012"),
			    new CmnFormulaVariable_string("firmatario", "Mario Rossi"),
			    new CmnFormulaVariable_string("data_esecutivita", "01/02/2012"),
			    new CmnFormulaVariable_string("utente_stampa", "Mario Rossi"),
			    new CmnFormulaVariable_string("data_stampa", CmnDateUtil.dateToString(new Date())),
			    new CmnFormulaVariable_string("num_reg_albo", null), 
			    new CmnFormulaVariable_string("data_ini_pub", "01/02/2012"), 
			    new CmnFormulaVariable_string("data_fin_pub", "15/02/2012") };
			// The session is passed as null; the shown stamp method never reads it.
			DocPDFStamper.stamp(
			    null,
			    new DocPDFStamperParams(pdfFile, outfile, stamp, tr)
			        .setDataSource(new DocPDFStamperDataSource(variabiles)));
			CmnUtils.executeFile(outfile);
		} catch (SagaException ex) {
			// Failures are only printed, so the demo ends without rethrowing.
			ex.printStackTrace();
		}
	}

	/**
	 * setta il trasformer (posizione + regole di applicazione sulle pagine) di
	 * questo timbro
	 * 
	 * @param transformer
	 */
	public void setTransformer(DocPDFStamperTransformer transformer) {
		// Only stored here; DocPDFStamper.stamp takes the transformer from each job, not from this
		// field.
		this.transformer = transformer;
	}

	/**
	 * restituisce il transformer (posizione + regole di applicazione sulle
	 * pagine) di questo timbro
	 * 
	 * @return
	 */
	public DocPDFStamperTransformer getTransformer() {
		return transformer;
	}

}
