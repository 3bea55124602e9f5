package it.saga.library.gestioneDocumentale.pdf_stamper.items;

import com.lowagie.text.pdf.PdfContentByte;

import it.saga.library.gestioneDocumentale.pdf_stamper.DocPDFStamperDataSource;

import java.io.Serializable;

/**
 *  Class that contains references for drawing operations of an item.
 */
public class DocPDFStamperItemDrawParams implements Serializable
{
	/**
	 * All three references are stored as given, without copying or null checks, so drawing code
	 * must handle any null the caller passes.
	 */
	private PdfContentByte canvas;				// Reference to the pdf canvas
	/**
	 * The area is the space the layout assigned, which may be larger than the item's preferred
	 * size.
	 */
	private DocPDFDimension area;				// Area assigned to the item
	private DocPDFStamperDataSource dataSource;		// Reference to the datasource  

	/**
	 * Class constructor
	 * @param canvas reference to the canvas
	 * @param area item area
	 * @param dataSource reference to the datasource
	 */
	public DocPDFStamperItemDrawParams(PdfContentByte canvas, DocPDFDimension area, DocPDFStamperDataSource dataSource)
	{
		this.canvas = canvas;
		this.area = area;
		this.dataSource = dataSource;		
	}
	
	/**
	 * Returns the reference to the canvas
	 * @return the PdfContentByte object 
	 */
	public PdfContentByte getCanvas() 
	{
		return canvas;
	}

	/**
	 * Returns the reference to the item area
	 * @return the DocPDFDimension object 
	 */
	public DocPDFDimension getArea() 
	{
		return area;
	}
	
	/**
	 * Returns the reference to the datasource
	 * @return the DocPDFStamperDataSource object 
	 */
	public DocPDFStamperDataSource getDataSource() 
	{	
		return dataSource;
	}
	
	
}
