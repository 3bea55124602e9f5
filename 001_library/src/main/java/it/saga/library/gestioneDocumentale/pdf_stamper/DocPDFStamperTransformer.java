package it.saga.library.gestioneDocumentale.pdf_stamper;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;

import it.saga.library.gestioneDocumentale.DocImages;
import it.saga.library.gestioneDocumentale.pdf_stamper.items.DocPDFStamperItem;
import it.saga.library.gestioneDocumentale.pdf_stamper.items.DocPDFStamperItemDrawParams;
import it.saga.library.gestioneDocumentale.pdf_stamper.items.DocPDFStamperItemRefreshParams;
import it.saga.library.gestioneDocumentale.pdf_stamper.misc.DocPDFDeserializeFromXMLParams;
import it.saga.library.gestioneDocumentale.pdf_stamper.misc.DocPDFDeserializeFromXMLResult;
import it.saga.library.gestioneDocumentale.pdf_stamper.misc.DocPDFSerializeToXMLParams;
import it.saga.library.gestioneDocumentale.pdf_stamper.misc.DocPDFSerializeToXMLResult;
import it.saga.library.gestioneDocumentale.pdf_stamper.misc.DocPDFStamperXMLSerializable;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import javax.swing.Icon;

import org.w3c.dom.Element;

/**
 * 
 * Oggetto che specifica la posizione con la quale va effettuata la timbratura. 
 * La posizione e' data dall'intersezione di 9 linee possibili, 3 poszioni verticali (top, center, bottom), 3 orizzontali 
 * (left, center, right). La posizione bottom-left rappresenta il punto con ascissa x=0 e ordinata y=0, con assi cartesiani 
 * classici, la posizione top-right rappresenta l'angolo opposto. E' possibile applicare una rotazione con incrementi di 
 * 90 gradi e uno spostamento fisso espresso in millimetri.
 *  
 */

public class DocPDFStamperTransformer
	implements DocPDFStamperXMLSerializable
{
	//-------------------------------------------------------------------------
	static private final Log log = Log.getLog( DocPDFStamperTransformer.class );

	/**
	 * Points per millimetre: 72 points per inch divided by 25.4 mm per inch. For example, 10 mm
	 * becomes about 28.35 pt. All distances are stored in points and converted to or from
	 * millimetres only in the Mm accessors.
	 */
	static private final float MM_TO_PT_MULTIPLIER = 2.8346457f;
	
	//-------------------------------------------------------------------------
	static final int V_ANCHOR_TOP = 0;
	/**
	 * Vertical and horizontal codes share the values 0..2. In apply(), only TOP/BOTTOM and
	 * LEFT/RIGHT get an edge-relative placement. Any other value, out-of-range ones included,
	 * falls to the page centre.
	 */
	static final int V_ANCHOR_CENTER = 1;
	static final int V_ANCHOR_BOTTOM = 2;
	static final int H_ANCHOR_LEFT = 0;
	static final int H_ANCHOR_CENTER = 1;
	static final int H_ANCHOR_RIGHT = 2;
	
	//-------------------------------------------------------------------------
	private int vAnchor;
	/**
	 * The constructors store anchor codes without checking them. For a value outside 0..2,
	 * getIcon() returns null.
	 */
	private int hAnchor;
	
	//-------------------------------------------------------------------------
	private float safeBorderPt = 8.503937f; // 3mm
	
	//-------------------------------------------------------------------------
	private float xOffsetPt = 0.0f;
	/**
	 * apply() adds the offsets after rotation and scaling, so they move the stamp along the page
	 * axes, not along the rotated stamp axes.
	 */
	private float yOffsetPt = 0.0f;
	
	//-------------------------------------------------------------------------
	private double angleDeg = 0.0;
	
	//-------------------------------------------------------------------------
	private double xScale = 1.0;
	/**
	 * Scale factors multiply the stamp's preferred size before rotation, and 1.0 keeps it
	 * unchanged. They also enter the bounding box used for edge anchoring.
	 */
	private double yScale = 1.0;

	//-------------------------------------------------------------------------
	/**
	 * Metodo di costruzione dell'oggetto da struttura XML.
	 * 
	 * @throws SagaException
	 */
	
	public 
	DocPDFStamperTransformer( DocPDFDeserializeFromXMLParams params )
		throws SagaException
	{
		super();

		try
		{
			// Every Throwable, Errors included, is printed and rethrown wrapped in a
			// SagaException. Callers of the reflective factory therefore see only that exception
			// type.
			deserializeFromXML( params );
		}
		catch ( Throwable exc )
		{
			exc.printStackTrace();
			throw new SagaException( new Exception( exc ) );
		}
	}

	//-------------------------------------------------------------------------
	DocPDFStamperTransformer( int vAnchor_, int hAnchor_  )
	{
		super();

		// Anchor codes are stored as given. Rotation, offset, scale and the 3 mm border keep their
		// field defaults.
		this.vAnchor = vAnchor_;
		this.hAnchor = hAnchor_;
	}

	//-------------------------------------------------------------------------
	static public DocPDFStamperTransformer 
	newTopLeftPosition()
	{
		// Each factory returns a new instance, so the chained setters never alter a position held
		// by another caller.
		return new DocPDFStamperTransformer( V_ANCHOR_TOP, H_ANCHOR_LEFT );
	}

	//-------------------------------------------------------------------------
	static public DocPDFStamperTransformer 
	newTopCenterPosition()
	{
		return new DocPDFStamperTransformer( V_ANCHOR_TOP, H_ANCHOR_CENTER );
	}

	//-------------------------------------------------------------------------
	static public DocPDFStamperTransformer 
	newTopRightPosition()
	{
		return new DocPDFStamperTransformer( V_ANCHOR_TOP, H_ANCHOR_RIGHT );
	}

	//-------------------------------------------------------------------------
	static public DocPDFStamperTransformer 
	newCenterLeftPosition()
	{
		return new DocPDFStamperTransformer( V_ANCHOR_CENTER, H_ANCHOR_LEFT );
	}

	//-------------------------------------------------------------------------
	static public DocPDFStamperTransformer 
	newCenterPosition()
	{
		return new DocPDFStamperTransformer( V_ANCHOR_CENTER, H_ANCHOR_CENTER );
	}

	//-------------------------------------------------------------------------
	static public DocPDFStamperTransformer 
	newCenterRightPosition()
	{
		return new DocPDFStamperTransformer( V_ANCHOR_CENTER, H_ANCHOR_RIGHT );
	}

	//-------------------------------------------------------------------------
	static public DocPDFStamperTransformer 
	newBottomLeftPosition()
	{
		return new DocPDFStamperTransformer( V_ANCHOR_BOTTOM, H_ANCHOR_LEFT );
	}

	//-------------------------------------------------------------------------
	static public DocPDFStamperTransformer 
	newBottomCenterPosition()
	{
		return new DocPDFStamperTransformer( V_ANCHOR_BOTTOM, H_ANCHOR_CENTER );
	}

	//-------------------------------------------------------------------------
	static public DocPDFStamperTransformer 
	newBottomRightPosition()
	{
		return new DocPDFStamperTransformer( V_ANCHOR_BOTTOM, H_ANCHOR_RIGHT );
	}

	// multipli di 90 gradi:
	
	//-------------------------------------------------------------------------
	/**
	 * Esegue una rotazione di 90 gradi in senso orario. 
	 *  
	 * @return
	 */
	
	public DocPDFStamperTransformer 
	rotate90CW()
	{
		// Positive angles are counter-clockwise, so a clockwise quarter turn subtracts. The angle
		// is never normalised: four calls give -360, which draws the same as 0.
		this.angleDeg -= 90.0;

		return this;
	}
	
	//-------------------------------------------------------------------------
	/**
	 * Esegue una rotazione di 90 gradi in senso anti-orario. 
	 *  
	 * @return
	 */

	public DocPDFStamperTransformer 
	rotate90CCW()
	{
		this.angleDeg += 90.0;

		return this;
	}
	
	//-------------------------------------------------------------------------
	/**
	 * Esegue una rotazione di 180 gradi.
	 *  
	 * @return
	 */

	public DocPDFStamperTransformer 
	rotate180()
	{
		// This accumulates like the 90-degree steps, so two calls give 360.
		this.angleDeg += 180.0;

		return this;
	}
	
	// spostamenti:

	//-------------------------------------------------------------------------
	/**
	 * Specifica il valore in millimetri dell'offset di ancoraggio rispetto all'orientamento degli assi del foglio. 
	 *  
	 * @param xOffset_
	 * @param yOffset_
	 * @return
	 */
	
	public DocPDFStamperTransformer 
	setOffsetMm( float xOffset_, float yOffset_ )
	{
		// The value is converted once and stored in points. getXOffsetMm() divides back, so the
		// round trip may differ in the last float digit.
		this.setOffsetPt( xOffset_*DocPDFStamperTransformer.MM_TO_PT_MULTIPLIER, yOffset_*DocPDFStamperTransformer.MM_TO_PT_MULTIPLIER );

		return this;
	}

	//-------------------------------------------------------------------------
	/**
	 * Specifica il valore in punti. ( 72 punti=1 pollice )
	 *  
	 * @param xOffset_
	 * @param yOffset_
	 * @return
	 */
	
	public DocPDFStamperTransformer 
	setOffsetPt( float xOffset_, float yOffset_ )
	{
		this.xOffsetPt = xOffset_;
		this.yOffsetPt = yOffset_;

		return this;
	}
	
	//-------------------------------------------------------------------------
	/**
	 * Esegue una somma rispetto al valore attuale.
	 *  
	 * @param xAdd_
	 * @param yAdd_
	 * @return
	 */
	
	public DocPDFStamperTransformer 
	addOffsetMm( float xAdd_, float yAdd_ )
	{
		// This adds to the current offset rather than replacing it. For example, adding 5 mm to an
		// offset of 10 pt gives about 24.17 pt.
		this.addOffsetPt( xAdd_*DocPDFStamperTransformer.MM_TO_PT_MULTIPLIER, yAdd_*DocPDFStamperTransformer.MM_TO_PT_MULTIPLIER );

		return this;
	}

	//-------------------------------------------------------------------------
	/**
	 * Esegue una somma rispetto al valore attuale.
	 *  
	 * @param xAdd_
	 * @param yAdd_
	 * @return
	 */
	
	public DocPDFStamperTransformer 
	addOffsetPt( float xAdd_, float yAdd_ )
	{
		this.xOffsetPt += xAdd_;
		this.yOffsetPt += yAdd_;

		return this;
	}

	//-------------------------------------------------------------------------
	/**
	 * Fornisce lo spostamento orizzontale in punti. ( 72 punti=1 pollice )
	 *  
	 * @return
	 */
	
	public float 
	getXOffsetPt()
	{
		return this.xOffsetPt;
	}

	//-------------------------------------------------------------------------
	/**
	 * Fornisce lo spostamento orizzontale in mm.
	 *  
	 * @return
	 */
	
	public float 
	getXOffsetMm()
	{
		return this.xOffsetPt/DocPDFStamperTransformer.MM_TO_PT_MULTIPLIER;
	}

	//-------------------------------------------------------------------------
	public float 
	getYOffsetPt()
	{
		return this.yOffsetPt;
	}

	//-------------------------------------------------------------------------
	public float 
	getYOffsetMm()
	{
		return this.yOffsetPt/DocPDFStamperTransformer.MM_TO_PT_MULTIPLIER;
	}

	// rotazioni libere:
	
	//-------------------------------------------------------------------------
	/**
	 * Fornisco l'angolo di rotazione di timbratura in gradi. La direzione di rotazione è quella trigonometrica standard: 
	 * rotazioni positive provocano una rotazione in verso anti orario se l'origine coincide con l'asse X del sistema. 
	 * 
	 * @return
	 */

	public double 
	getAngleDeg()
	{
		return this.angleDeg;
	}

	//-------------------------------------------------------------------------
	public DocPDFStamperTransformer 
	setAngleDeg( double value_ )
	{
		this.angleDeg = value_;
		
		return this;
	}

	//-------------------------------------------------------------------------
	/**
	 * Fornisce l'angolo di timbratura di rotazione in radianti come rotazione in verso anti orario del foglio. 
	 *  
	 * @return
	 */
	
	public double 
	getAngleRad()
	{
		// Converts degrees to radians, so 90 becomes PI/2.
		return (this.angleDeg/180.0)*Math.PI;
	}
	
	//-------------------------------------------------------------------------
	/**
	 * Specifica la rotazione del timbra in radianti in senso anti-orario.
	 *  
	 * @param value_
	 * @return
	 */

	public DocPDFStamperTransformer 
	setAngleRad( double value_ )
	{
		this.angleDeg = value_/Math.PI*180.0;
		
		return this;
	}
	
	//-------------------------------------------------------------------------
	/**
	 * Fornisce la distanza di sicurezza in punti tra lo spigolo del foglio e il punto di applicazione
	 * del timbro.
	 *  
	 * @return
	 */
	
	public float 
	getSafeBorderPt()
	{
		return this.safeBorderPt;
	}
	
	//-------------------------------------------------------------------------
	/**
	 * Fornisce la distanza di sicurezza in mm tra lo spigolo del foglio e il punto di applicazione
	 * del timbro.
	 *  
	 * @return
	 */

	public float 
	getSafeBorderMm()
	{
		return this.safeBorderPt/DocPDFStamperTransformer.MM_TO_PT_MULTIPLIER;
	}
	
	//-------------------------------------------------------------------------
	/**
	 * Specifica in mm la distanza di sicurezza da rispettare tra lo spigolo del foglio e il punto di 
	 * ancoraggio del timbro.
	 */
	
	public DocPDFStamperTransformer 
	setSafeBorderMm( float value_ )
	{
		// The field default of 8.503937 pt is 3 mm times the multiplier. deserializeFromXML()
		// repeats this literal, so both must change together.
		this.setSafeBorderPt( value_*DocPDFStamperTransformer.MM_TO_PT_MULTIPLIER );

		return this;
	}
	
	//-------------------------------------------------------------------------
	/**
	 * Imposta il valore in punti della distanza di sicurezza da mantenere tra spigoli del foglio e punto di 
	 * ancoraggio del timbro.
	 */
	
	public DocPDFStamperTransformer 
	setSafeBorderPt( float value_ )
	{
		this.safeBorderPt = value_;

		return this;
	}
	
	// XComponent scale:

	//-------------------------------------------------------------------------
	/**
	 * Restituisce lo scaling orizzontale applicato all'immagine del timbro. Un valore di 1.0 lascia inalterata l'immagine. 
	 * 
	 * @return
	 */
	
	public double 
	getXScale()
	{
		return this.xScale;
	}

	//-------------------------------------------------------------------------
	/**
	 * Imposta un fattore di ridimensionamento orizzontale dell'immagine del timbro. 
	 *  
	 * @param value_
	 * @return
	 */
	
	public DocPDFStamperTransformer 
	setXScale( double value_ )
	{
		this.xScale = value_;
		
		return this;
	}

	// YComponent scale:
	
	//-------------------------------------------------------------------------
	/**
	 * Restituisce lo scaling verticale applicato all'immagine del timbro. Un valore di 1.0 lascia inalterata l'immagine. 
	 *  
	 * @return
	 */
	
	public double 
	getYScale()
	{
		return this.yScale;
	}
	
	//-------------------------------------------------------------------------
	/**
	 * Imposta un fattore di ridimensionamento verticale dell'immagine del timbro. 
	 * 
	 * @param value_
	 * @return
	 */

	public DocPDFStamperTransformer 
	setYScale( double value_ )
	{
		this.yScale = value_;
		
		return this;
	}
	
	//-------------------------------------------------------------------------
	public DocPDFStamperTransformer 
	setScale( double value_ )
	{
		this.xScale = value_;
		this.yScale = value_;
		
		return this;
	}
	
	public DocPDFStamperTransformer 
	setScale( double xScale_, double yScale_ )
	{
		this.xScale = xScale_;
		this.yScale = yScale_;
		
		return this;
	}
	
	//-------------------------------------------------------------------------
	void 
	apply( PdfContentByte canvas_, Rectangle pageSize_, DocPDFStamperItem stamp_, DocPDFStamperDataSource dataSource_ )
	{		
		// State is saved before the transform is added and restored in the finally block. The
		// rotation and translation therefore never leak into later drawing on the same canvas,
		// even if refresh or draw throws.
		canvas_.saveState();
	
		try
		{
			// refresh() runs before any getPreferredSize() call, so every size used below is the
			// one read after refreshing from the data source.
			stamp_.refresh( new DocPDFStamperItemRefreshParams( dataSource_ ) );
			
			// concatenate() applies its argument first. A stamp point is therefore translated by
			// the half-size, then scaled, then rotated about the origin.
			AffineTransform localStampTransformation = AffineTransform.getRotateInstance( this.getAngleRad(), 0.0, 0.0 );
			
			localStampTransformation.concatenate( AffineTransform.getScaleInstance( this.xScale, this.yScale ) );

			localStampTransformation.concatenate( 
					AffineTransform.getTranslateInstance( 
							-stamp_.getPreferredSize().getWidth()/2.0, 
							stamp_.getPreferredSize().getHeight()/2.0 ) );

			// <generico-BBox>
			
			AffineTransform localBBXTransformation = AffineTransform.getRotateInstance( this.getAngleRad(), 0.0, 0.0 );
			
			// This second transform centres the stamp rectangle on the origin before scaling and
			// rotating, so the transformed corners are symmetric about (0,0).
			localBBXTransformation.concatenate( AffineTransform.getScaleInstance( this.xScale, this.yScale ) );

			localBBXTransformation.concatenate( 
					AffineTransform.getTranslateInstance( 
							-stamp_.getPreferredSize().getWidth()/2.0, 
							-stamp_.getPreferredSize().getHeight()/2.0 ) );
			
			// These are the corners of the untransformed stamp rectangle, overwritten in place
			// below.
			Point2D p1 = new Point2D.Float( 0, 0 );
			Point2D p2 = new Point2D.Float( stamp_.getPreferredSize().getWidth(), 0 );
			Point2D p3 = new Point2D.Float( 0, stamp_.getPreferredSize().getHeight() );
			Point2D p4 = new Point2D.Float( stamp_.getPreferredSize().getWidth(), stamp_.getPreferredSize().getHeight() );
			
			localBBXTransformation.transform( p1, p1 );
			localBBXTransformation.transform( p2, p2 );
			localBBXTransformation.transform( p3, p3 );
			localBBXTransformation.transform( p4, p4 );
			
			// With the corners symmetric about the origin, the largest coordinate is half the
			// width or height of the rotated, scaled box. For example, 100 x 40 rotated 90 degrees
			// at scale 1 gives xHalf 20 and yHalf 50.
			float xHalf = (float)Math.max( p1.getX(), Math.max( p2.getX(), Math.max( p3.getX(), p4.getX() ) ) );
			float yHalf = (float)Math.max( p1.getY(), Math.max( p2.getY(), Math.max( p3.getY(), p4.getY() ) ) );

			// </generico-BBox>
			
			float xLocation = 0;
			
			// Left and right move the centre inward by the half box plus the safe border, so the
			// rotated stamp stays inside the page. The centre branch uses neither.
			switch ( this.hAnchor )
			{
				case DocPDFStamperTransformer.H_ANCHOR_LEFT :

					// For a page with left 0, a half box of 20 pt and the 3 mm border give an x of
					// about 28.5 pt.
					xLocation = pageSize_.getLeft() + 0 + xHalf + this.safeBorderPt;
					
					break;

				case DocPDFStamperTransformer.H_ANCHOR_RIGHT :

					xLocation = pageSize_.getLeft() + pageSize_.getWidth() - xHalf  - this.safeBorderPt;

					break;
					
				default : 
					
					xLocation = pageSize_.getLeft() + pageSize_.getWidth()/2.0f;

					break;
			}
			
			float yLocation = 0;

			switch ( this.vAnchor )
			{
				case DocPDFStamperTransformer.V_ANCHOR_TOP :
					
					// PDF y grows upward, so the top position is measured down from bottom plus
					// height.
					yLocation = pageSize_.getBottom() + pageSize_.getHeight() - yHalf - this.safeBorderPt;
					
					break;

				case DocPDFStamperTransformer.V_ANCHOR_BOTTOM :

					yLocation = pageSize_.getBottom() + 0 + yHalf + this.safeBorderPt;
					
					break;
					
				default : 
					
					yLocation = pageSize_.getBottom() + pageSize_.getHeight()/2.0f;

					break;
			}
			
			// The page translation is concatenated first and is therefore applied last. The stamp
			// is built around the origin, then moved to the anchor point plus the offset.
			AffineTransform transform = new AffineTransform();
			
			transform.concatenate( AffineTransform.getTranslateInstance( xLocation + this.xOffsetPt, yLocation + this.yOffsetPt ) );
			transform.concatenate( localStampTransformation );
			
			// This multiplies into the canvas's current matrix, the one saved above, rather than
			// replacing it.
			canvas_.transform( transform );
			
			if ( log.isDebugEnabled() ) log.debug( "applico il timbro: size=" + stamp_.getPreferredSize() );
			
			stamp_.draw( new DocPDFStamperItemDrawParams( canvas_, stamp_.getPreferredSize(), dataSource_ ) );
		}
		finally
		{
			canvas_.restoreState();
		}
	}

	//-------------------------------------------------------------------------
	/**
	 * Crea la rappresentazione in XML dell'oggetto timbro. E' necessario passare un DOM come Document di
	 * riferimento.
	 */
	
	public DocPDFSerializeToXMLResult
	serializeToXML( DocPDFSerializeToXMLParams params )
		throws SagaException 
	{
		// A null tag name falls back to the transformer identifier. deserializeFromXMLElement()
		// maps the 'class' attribute back to this class.
		Element result = params.getDocument().createElement( params.getTagName() != null ? params.getTagName() : DocPDFStamperUtils.XML_STAMPER_TRANSFORMER_IDENTIFIER );
		
		result.setAttribute( "class", "transformer" );
		
		DocPDFStamperUtils.encodeAttribute( result, "v_anchor", this.vAnchor );
		DocPDFStamperUtils.encodeAttribute( result, "h_anchor", this.hAnchor );
		DocPDFStamperUtils.encodeAttribute( result, "safe_border_pt", this.safeBorderPt );
		DocPDFStamperUtils.encodeAttribute( result, "x_offset_pt", this.xOffsetPt );
		DocPDFStamperUtils.encodeAttribute( result, "y_offset_pt", this.yOffsetPt );
		DocPDFStamperUtils.encodeAttribute( result, "angle_deg", this.angleDeg );
		DocPDFStamperUtils.encodeAttribute( result, "x_scale", this.xScale );
		DocPDFStamperUtils.encodeAttribute( result, "y_scale", this.yScale );
		
		return new DocPDFSerializeToXMLResult( result );
	}

	//-------------------------------------------------------------------------
	/**
	 * Ricostruisce lo stato dell'oggetto dagli attributi dell'elemento XML prodotto da serializeToXML(); 
	 * gli attributi mancanti o non validi assumono il valore predefinito.  
	 */
	
	public DocPDFDeserializeFromXMLResult
	deserializeFromXML( DocPDFDeserializeFromXMLParams params_ )
		throws SagaException 
	{
		Element elm = params_.getElement();

		// Missing or unparsable attributes fall back to the same defaults as the fields. Both
		// anchors default to 0, which is top-left.
		this.vAnchor = DocPDFStamperUtils.decodeAttribute_int( elm, "v_anchor", 0 );
		this.hAnchor = DocPDFStamperUtils.decodeAttribute_int( elm, "h_anchor", 0 );
		this.safeBorderPt = DocPDFStamperUtils.decodeAttribute_float( elm, "safe_border_pt", 8.503937f );
		this.xOffsetPt = DocPDFStamperUtils.decodeAttribute_float( elm, "x_offset_pt", 0.0f );
        this.yOffsetPt = DocPDFStamperUtils.decodeAttribute_float( elm, "y_offset_pt", 0.0f );
        this.angleDeg = DocPDFStamperUtils.decodeAttribute_double( elm, "angle_deg", 0.0 );
        this.xScale = DocPDFStamperUtils.decodeAttribute_double( elm, "x_scale", 1.0 );
        this.yScale = DocPDFStamperUtils.decodeAttribute_double( elm, "y_scale", 1.0 );

		return new DocPDFDeserializeFromXMLResult();
	}

	//-------------------------------------------------------------------------
	int 
	getVerticalAnchor()
	{
		return this.vAnchor;
	}

	//-------------------------------------------------------------------------
	int 
	getHorizontalAnchor()
	{
		return this.hAnchor;
	}

	//-------------------------------------------------------------------------
	public Icon 
	getIcon()
	{
		// Returns null for any anchor pair outside 0..2, including values read from XML.
		if ( this.vAnchor == DocPDFStamperTransformer.V_ANCHOR_TOP )
		{
			switch ( this.hAnchor )
			{
				case DocPDFStamperTransformer.H_ANCHOR_LEFT : return DocImages.LayoutNorthWest;
				case DocPDFStamperTransformer.H_ANCHOR_CENTER : return DocImages.LayoutNorth;
				case DocPDFStamperTransformer.H_ANCHOR_RIGHT : return DocImages.LayoutNorthEast;
			}
		} 
		else
		if ( this.vAnchor == DocPDFStamperTransformer.V_ANCHOR_CENTER )
		{
			switch ( this.hAnchor )
			{
				case DocPDFStamperTransformer.H_ANCHOR_LEFT : return DocImages.LayoutWest;
				case DocPDFStamperTransformer.H_ANCHOR_CENTER : return DocImages.LayoutCenter;
				case DocPDFStamperTransformer.H_ANCHOR_RIGHT : return DocImages.LayoutEast;
			}
		} 
		else
		if ( this.vAnchor == DocPDFStamperTransformer.V_ANCHOR_BOTTOM )
		{
			switch ( this.hAnchor )
			{
				case DocPDFStamperTransformer.H_ANCHOR_LEFT : return DocImages.LayoutSouthWest;
				case DocPDFStamperTransformer.H_ANCHOR_CENTER : return DocImages.LayoutSouth;
				case DocPDFStamperTransformer.H_ANCHOR_RIGHT : return DocImages.LayoutSouthEast;
			}
		}
		
		return null;
	}
	
	//-------------------------------------------------------------------------
}
