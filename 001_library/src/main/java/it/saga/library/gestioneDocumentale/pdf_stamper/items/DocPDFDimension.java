package it.saga.library.gestioneDocumentale.pdf_stamper.items;

/**
 * Larghezza e altezza in punti PDF di un elemento o di un'area del timbro.
 */
public class DocPDFDimension 
{
	private float width;
	private float height;

	public DocPDFDimension(float width, float height)
	{
		this.width = width;
		this.height = height;
	}

	public float getWidth() { return width; }
	public void setWidth(float width) { this.width = width; }

	public float getHeight() { return height; }
	public void setHeight(float height) { this.height = height; }

	@Override
	public String toString()
	{
		// Width comes first, so 595 by 842 prints "595.0x842.0". Floats always show a decimal
		// part.
		return width + "x" + height;
	}
}
