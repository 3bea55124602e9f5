/*
 * Static helpers that save and restore stamp objects as XML. The encodeAttribute overloads write
 * numbers, flags, colours and fonts as string attributes. The decodeAttribute_* methods read them
 * back and fall back to a default or null when an attribute is missing or cannot be parsed.
 * deserializeFromXMLElement turns an element's 'class' attribute into a Java class and calls that
 * class's constructor taking DocPDFDeserializeFromXMLParams, so each class rebuilds itself.
 * encodeStampToZipB64 and decodeStampFromZipB64 chain XML, zip and Base64 in opposite orders.
 * Decoded fonts are cached in a static map shared by every caller.
 */
package it.saga.library.gestioneDocumentale.pdf_stamper;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.BaseFont;

import it.saga.library.common.CmnUtils;
import it.saga.library.common.base64.Base64;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.gestioneDocumentale.pdf_stamper.items.DocPDFStamperItem;
import it.saga.library.gestioneDocumentale.pdf_stamper.items.DocPDFStamperItem_Group;
import it.saga.library.gestioneDocumentale.pdf_stamper.items.DocPDFStamperItem_Text;
import it.saga.library.gestioneDocumentale.pdf_stamper.misc.DocPDFDeserializeFromXMLParams;
import it.saga.library.gestioneDocumentale.pdf_stamper.misc.DocPDFSerializeToXMLParams;
import it.saga.library.localization.LocParameter;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;

import java.awt.Color;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 
 * Insieme di funzioni di servizio per i job di timbratura.
 * <br>
 * Gestire le strutture interne del timbra comporta di manipolare strutture XML piuttosto complesse. A supporto 
 * della serializzazione XML sono viste alcune funzioni di utilita' che consentono di scrivere i tag mantenendo 
 * indipendenza dalle classi che rappresentano i singoli pezzi di timbra.
 * <br> 
 * Una funzione fondamentale: deserializeFromXMLElement(),  visto il numero di classi che possono rappresentare 
 * un singolo elemento in timbra, analizza l'attributo 'class' e quindi trova e chiama il costruttore appropriato 
 * che ricostruira' l'oggetto; in tal senso questa funzione e' di supporto essenziale nelle operazioni di 
 * deserializzazione.  
 *  
 */

public class DocPDFStamperUtils
{
	//-------------------------------------------------------------------------
	static public final String XML_STAMPER_JOB_IDENTIFIER = "doc_pdf_stamper_job";
	/**
	 * Tag name used for item elements when serializing; the transformer name below is the fallback
	 * tag used by DocPDFStamperTransformer.serializeToXML when the caller passes no tag name.
	 */
	static public final String XML_STAMPER_ITEM_IDENTIFIER = "doc_pdf_stamper_item";
	static public final String XML_STAMPER_TRANSFORMER_IDENTIFIER = "doc_pdf_stamper_transformer";
	
	//-------------------------------------------------------------------------
	static private HashMap	FONT_MAP = new HashMap();
	
	//-------------------------------------------------------------------------
	/**
	 * Metodo fondamentale di deserializzazione, analizza l'attributo 'class' e, costruisce l'elemento indicato
	 * deserializzando l'informazione nell'elemento DOM fornito. Si premura di ricercare il costruttore e 
	 * richiamarlo passando l'istanza di {@link it.saga.library.gestioneDocumentale.pdf_stamper.misc.DocPDFDeserializeFromXMLParams}
	 * appropriata; nel caso in cui non riconosca la classe o non trovi un costruttore compatibile, lancia un 
	 * messaggio di errore riportando il nome della classe incompatibile. 
	 */
	
	static public Object 
	deserializeFromXMLElement( Element elm_ )
		throws SagaException
	{
		// A null element and an element without 'class' are both rejected before any class lookup,
		// each wrapped in a SagaException.
		if ( elm_ == null ) throw new SagaException( new Exception( "L'elemento nullo" ) );
		if ( !elm_.hasAttribute( "class" ) ) throw new SagaException( new Exception( "L'elemento e' senza l'attributo 'class'" ) );
			
		String className = elm_.getAttribute( "class" );
		
		// The short aliases are matched ignoring case, so "Text" or "TEXT" both resolve to the
		// text item class. Any other value is used unchanged as a fully qualified class name.
		if ( className.equalsIgnoreCase( "text" ) ) className = DocPDFStamperItem_Text.class.getName();
		if ( className.equalsIgnoreCase( "group" ) ) className = DocPDFStamperItem_Group.class.getName();
		if ( className.equalsIgnoreCase( "transformer" ) ) className = DocPDFStamperTransformer.class.getName();
		if ( className.equalsIgnoreCase( "job" ) ) className = DocPDFStamperJob.class.getName();
		
		try
		{
			// getConstructor finds only public constructors, so the target class needs a public
			// constructor whose single parameter is DocPDFDeserializeFromXMLParams.
			// DocPDFStamperTransformer declares one.
			Class clazz = Class.forName( className );
			Constructor constructor = clazz.getConstructor( new Class[] { DocPDFDeserializeFromXMLParams.class } );
			
			// The constructor does the actual deserialization. Any exception it throws reaches
			// this method wrapped in an InvocationTargetException.
			return constructor.newInstance( new Object[] { new DocPDFDeserializeFromXMLParams( elm_ ) } );
		}
		catch ( ClassNotFoundException exc )
		{
			// The message parameter is the name after alias mapping, so a bad alias-free value is
			// reported exactly as written in the XML.
			throw new SagaException(
					exc, 
					new MsgDACMessage( 
							1,
							DocPDFStamperUtils.class,
							"deserializeClassNotFound",
							new LocParameter( "className", className ) ) );
		}
		catch ( NoSuchMethodException exc )
		{
			throw new SagaException(
					exc, 
					new MsgDACMessage( 
							1,
							DocPDFStamperUtils.class,
							"deserializeConstructorNotFound",
							new LocParameter( "className", className ) ) );
		}
		catch ( InvocationTargetException exc )
		{
			throw new SagaException( exc );
		}
		catch ( IllegalAccessException exc )
		{
			throw new SagaException( exc );
		}
		catch ( InstantiationException exc )
		{
			throw new SagaException( exc );
		}
	}

	//-------------------------------------------------------------------------
	static public void 
	encodeAttribute( Element elm_, String attrName_, Integer value_ )
	{
		// For the object overloads a null value writes nothing. The attribute stays absent, and
		// the matching decoder later returns its default or null.
		if ( value_ == null ) return;
		
		elm_.setAttribute( attrName_, value_.toString() );
	}

	//-------------------------------------------------------------------------
	static public void 
	encodeAttribute( Element elm_, String attrName_, String value_ )
	{
		if ( value_ == null ) return;
		
		elm_.setAttribute( attrName_, value_ );
	}
	
	//-------------------------------------------------------------------------
	static public void 
	encodeAttribute( Element elm_, String attrName_, int value_ )
	{
		// Primitive values are always written, using Java's default string form. For example
		// 8.503937f is written as "8.503937", which Float.parseFloat reads back to the same value.
		elm_.setAttribute( attrName_, ""+value_ );
	}

	//-------------------------------------------------------------------------
	static public void 
	encodeAttribute( Element elm_, String attrName_, float value_ )
	{
		elm_.setAttribute( attrName_, ""+value_ );
	}

	//-------------------------------------------------------------------------
	static public void 
	encodeAttribute( Element elm_, String attrName_, double value_ )
	{
		elm_.setAttribute( attrName_, ""+value_ );
	}

	//-------------------------------------------------------------------------
	static public void 
	encodeAttribute( Element elm_, String attrName_, boolean value_ )
	{
		elm_.setAttribute( attrName_, value_ ? "true" : "false" );
	}

	//-------------------------------------------------------------------------
	static public void 
	encodeAttribute( Element elm_, String attrName_, Color value_ )
	{
		if ( value_ == null ) return;
		
		// Colours are written as eight hex digits in the order red, green, blue, alpha, each
		// padded to two digits. For example red 255, green 0, blue 16, alpha 255 becomes
		// "ff0010ff". Integer.toHexString produces lowercase digits.
		String encoding = 
			DocPDFStamperUtils.zeroPad( Integer.toHexString( value_.getRed() ), 2 ) +
			DocPDFStamperUtils.zeroPad( Integer.toHexString( value_.getGreen() ), 2 ) +
			DocPDFStamperUtils.zeroPad( Integer.toHexString( value_.getBlue() ), 2 ) +
			DocPDFStamperUtils.zeroPad( Integer.toHexString( value_.getAlpha() ), 2 );

		elm_.setAttribute( attrName_, encoding );
	}

	//-------------------------------------------------------------------------
	static public void 
	encodeAttribute( Element elm_, String attrName_, BaseFont value_ )
	{
		if ( value_ == null ) return;
		
		// Fonts are written as three fields separated by semicolons: PostScript name, encoding and
		// embedded flag. decodeAttribute_BaseFont splits on ';' and rebuilds the font from exactly
		// these three parts.
		String encoding = 
			value_.getPostscriptFontName() + ";" +
			value_.getEncoding() + ";" + 
			(value_.isEmbedded() ? "true" : "false");

		elm_.setAttribute( attrName_, encoding );
	}

	//-------------------------------------------------------------------------
	static private String 
	zeroPad( String src_, int len_ )
	{
		while ( src_.length() < len_ ) src_ = "0" + src_;

		// Adds zeros on the left until the length is reached. A string already at or above the
		// length is returned unchanged, so a single hex digit such as "a" becomes "0a".
		return src_;
	}
	
	//-------------------------------------------------------------------------
	static public int 
	decodeAttribute_int( Element elm_, String attrName_, int defaultValue_ )
	{
		// Each decoder has the same contract: a missing attribute or a NumberFormatException
		// yields the default, so malformed numbers never throw out of here.
		if ( !elm_.hasAttribute( attrName_ ) ) return defaultValue_;
		
		try
		{	
			return Integer.parseInt( elm_.getAttribute( attrName_ ) );
		}
		catch ( NumberFormatException exc )
		{
			return defaultValue_;
		}
	}

	//-------------------------------------------------------------------------
	static public float 
	decodeAttribute_float( Element elm_, String attrName_, float defaultValue_ )
	{
		if ( !elm_.hasAttribute( attrName_ ) ) return defaultValue_;
		
		try
		{
			return Float.parseFloat( elm_.getAttribute( attrName_ ) );
		}
		catch ( NumberFormatException exc )
		{
			return defaultValue_;
		}
	}

	//-------------------------------------------------------------------------
	static public double 
	decodeAttribute_double( Element elm_, String attrName_, double defaultValue_ )
	{
		if ( !elm_.hasAttribute( attrName_ ) ) return defaultValue_;
		
		try
		{
			return Double.parseDouble( elm_.getAttribute( attrName_ ) );
		}
		catch ( NumberFormatException exc )
		{
			return defaultValue_;
		}
	}

	//-------------------------------------------------------------------------
	static public boolean 
	decodeAttribute_boolean( Element elm_, String attrName_, boolean defaultValue_ )
	{
		if ( !elm_.hasAttribute( attrName_ ) ) return defaultValue_;
		
		try
		{
			// Only the exact text "true" gives true. Any other value that is present, including
			// "TRUE" or "1", gives false rather than the default.
			return "true".equals( elm_.getAttribute( attrName_ ) );
		}
		catch ( NumberFormatException exc )
		{
			return defaultValue_;
		}
	}

	//-------------------------------------------------------------------------
	static public Integer 
	decodeAttribute_Integer( Element elm_, String attrName_ )
	{
		// Returns null, not zero, when the attribute is absent or unparsable, so callers can tell
		// "not set" apart from a real 0.
		if ( !elm_.hasAttribute( attrName_ ) ) return null;
		
		try
		{
			return new Integer( Integer.parseInt( elm_.getAttribute( attrName_ ) ) );
		}
		catch ( NumberFormatException exc )
		{
			return null;
		}
	}

	//-------------------------------------------------------------------------
	static public String 
	decodeAttribute_String( Element elm_, String attrName_ )
	{
		if ( !elm_.hasAttribute( attrName_ ) ) return null;
		
		try
		{
			return elm_.getAttribute( attrName_ );
		}
		catch ( NumberFormatException exc )
		{
			return null;
		}
	}

	//-------------------------------------------------------------------------
	static public Color 
	decodeAttribute_Color( Element elm_, String attrName_ )
	{
		if ( !elm_.hasAttribute( attrName_ ) ) return null;
		
		try
		{
			String encoding = elm_.getAttribute( attrName_ );
			
			// The value must be exactly eight characters. A six-digit "ff0010" returns null, and
			// non-hex characters raise NumberFormatException, which also returns null.
			if ( encoding.length() != 8 ) return null;
			
			String red = encoding.substring( 0, 2 );
			String green = encoding.substring( 2, 2+2 );
			String blue = encoding.substring( 4, 4+2 );
			String alpha = encoding.substring( 6, 6+2 );
			
			return new Color( 
					Integer.valueOf( red, 16 ).intValue(),
					Integer.valueOf( green, 16 ).intValue(),
					Integer.valueOf( blue, 16 ).intValue(),
					Integer.valueOf( alpha, 16 ).intValue() );
		}
		catch ( NumberFormatException exc )
		{
			return null;
		}
	}

	//-------------------------------------------------------------------------
	static public BaseFont 
	decodeAttribute_BaseFont( Element elm_, String attrName_ )
		throws SagaException
	{
		if ( !elm_.hasAttribute( attrName_ ) ) return null;
		
		try
		{
			String encoding = elm_.getAttribute( attrName_ );

			// The whole attribute string is the cache key, so the same encoding returns the same
			// BaseFont instance on later calls. Only fonts created successfully are stored.
			if ( DocPDFStamperUtils.FONT_MAP.containsKey( encoding ) ) return (BaseFont)DocPDFStamperUtils.FONT_MAP.get( encoding );
			
			String[] tokens = encoding.split( ";" );
			
			// Any encoding that does not split into exactly three tokens decodes to null without
			// touching BaseFont.
			if ( tokens.length != 3 ) return null;
			
			// Unlike the other decoders, a font that cannot be created does not fall back to null.
			// The IOException or DocumentException is rethrown as a SagaException.
			BaseFont font = BaseFont.createFont( 
					tokens[0], 
					tokens[1],  
					"true".equals( tokens[2] ) );
			
			DocPDFStamperUtils.FONT_MAP.put( encoding, font );
			
			return font;
		}
		catch ( IOException exc )
		{
			throw new SagaException( exc );
		}
		catch ( DocumentException exc )
		{
			throw new SagaException( exc );
		}
	}

	//-------------------------------------------------------------------------
	static public DocPDFStamperItem[]
	toArrayOfItems( List itemsList_ )
	{
		// The array is presized to the list length and filled by toArray. Every element of the
		// list must be a DocPDFStamperItem for the typed array to accept it.
		DocPDFStamperItem[] items = new DocPDFStamperItem[itemsList_.size()];
		
		items = ((DocPDFStamperItem[])itemsList_.toArray( items ));
		
		return items;
	}
	
	//-------------------------------------------------------------------------
	static public DocPDFStamperItem_Text[]
	toArrayOfTextItems( List itemsList_ )
	{
		DocPDFStamperItem_Text[] items = new DocPDFStamperItem_Text[itemsList_.size()];
		
		items = ((DocPDFStamperItem_Text[])itemsList_.toArray( items ));
		
		return items;
	}

	//-------------------------------------------------------------------------
	static public byte[]
	encodeStampToZipB64( DocPDFStamperItem stamp_ )
		throws SagaException
	{
		// A fresh DOM document acts as the owner of the serialized element. The XML string is
		// zipped and then Base64-encoded, and decodeStampFromZipB64 undoes these steps in reverse
		// order.
		Document doc = CmnXmlUtils.newXmlDocument();
		String strXml = CmnXmlUtils.writeXmlToString( stamp_.serializeToXML( new DocPDFSerializeToXMLParams( doc ) ).getElement() );
		byte[] zipXml = CmnUtils.zipObject( strXml );
		byte[] base64 = Base64.encode( zipXml );
		
		return base64;
	}
	
	//-------------------------------------------------------------------------
	static public DocPDFStamperItem
	decodeStampFromZipB64( String base64_ )
		throws SagaException
	{
		byte[] zipXml = Base64.decode( base64_.getBytes() );
		// The cast to String relies on the payload having been produced by encodeStampToZipB64,
		// which zips the XML as a String.
		String unzipXml = (String)CmnUtils.unzipObject( zipXml );
		Document document = CmnXmlUtils.loadXmlDocument( unzipXml );
		Element stampElement = document.getDocumentElement();
		// The root element is dispatched through its 'class' attribute like any other element. A
		// result that is not a DocPDFStamperItem returns null instead of throwing.
		Object objStamp = deserializeFromXMLElement( stampElement );
		
		if ( objStamp instanceof DocPDFStamperItem )
		{
			return (DocPDFStamperItem)objStamp;
		}
		else
		{
			return null;
		}
	}
	
	//-------------------------------------------------------------------------
}
