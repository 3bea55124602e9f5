package it.saga.library.gestioneDocumentale.pdf_stamper.items;

import it.saga.library.controls.treeview.CtlTreeViewAdapter;
import it.saga.library.controls.treeview.CtlTreeViewNode;
import it.saga.library.gestioneDocumentale.pdf_stamper.DocPDFStamperUtils;
import it.saga.library.gestioneDocumentale.pdf_stamper.misc.DocPDFStamperXMLSerializable;
import it.saga.library.messages.SagaException;

import org.w3c.dom.Element;

/**
 * Abstract base class for all items visual components
 */
public abstract class DocPDFStamperItem implements DocPDFStamperXMLSerializable, CtlTreeViewAdapter
{

	// Options for horizontal alignment of item with respect to the owner container
	public static final int HORZALIGN_STRETCH = 0;
	/**
	 * The horizontal values 0 to 3 are stored as plain ints in the XML, so changing them would
	 * alter the meaning of saved documents.
	 */
	public static final int HORZALIGN_LEFT = 1;
	public static final int HORZALIGN_CENTER = 2;
	public static final int HORZALIGN_RIGHT = 3;
	// Options for vertical alignment of item with respect to the owner container
	public static final int VERTALIGN_STRETCH = 0;
	/**
	 * The vertical values mirror the horizontal ones one for one, so 0 means stretch on both axes.
	 */
	public static final int VERTALIGN_TOP = 1;
	public static final int VERTALIGN_CENTER = 2;
	public static final int VERTALIGN_BOTTOM = 3;

	// Delimiter used for detecting a label or text value that must be intepreted as a formula
	public static final String FORMULA_DELIMITER = "{script}";
	
	// Holds the horizontal alignment of item with respect to the owner container
	protected int horzAlign;
	// Holds the vertical alignment of item with respect to the owner container 
	protected int vertAlign;
	// When the parent item can stretch, this property determine the percentual of owner
	// container size that must be occupied by item.
	protected float expandPerc;
	// Reference to the owner node in the items tree hierarchy
	protected CtlTreeViewNode  ownerNode;
	
	/**
	* Class constructor
	*/
	public DocPDFStamperItem()
	{
		super();
		// Stretch is the value 0 in both alignment sets, so a newly built item fills its owner
		// container on both axes.
		horzAlign = HORZALIGN_STRETCH;
		vertAlign = VERTALIGN_STRETCH;
		// Expressed as a percentage, not a fraction: 100 means the whole owner container.
		expandPerc = 100;
	}

	
	/**
	 * @return the horzAlign
	 */
	public int getHorzAlign() 
	{
		return horzAlign;
	}

	
	/**
	 * @return the vertAlign
	 */
	public int getVertAlign() 
	{
		return vertAlign;
	}

	/**
	 * @return the expandPerc
	 */
	public float getExpandPerc() 
	{
		return expandPerc;
	}

	/**
	 * Returns the preferred size of the item.
	 * @return the DocPDFDimension object for preferred size
	 */
	public abstract DocPDFDimension getPreferredSize();
	
	/**
	 * Handles item drawing.
	 * @param params an object that contains references for drawing operations.
	 */
	public abstract void draw(DocPDFStamperItemDrawParams params);
	
	/**
	 * Handles item refresh (data-binding re-evaluation).
	 * @param params an object that contains references for refreshing operations.
	 */
	public abstract void refresh(DocPDFStamperItemRefreshParams params);
	

	/**
	 * Additional serialization to XML for base class properties (internal implementation)
	 * @param elm element to be populated
	 * @throws SagaException for exception details
	 */
	void serializeToXMLElement_internal(Element elm) throws SagaException 
	{ 
		// Defaults are omitted from the XML so that the decode defaults in
		// deserializeFromXMLElement_internal restore them; both sides must keep the same default
		// values.
		if(horzAlign != HORZALIGN_STRETCH)
			DocPDFStamperUtils.encodeAttribute(elm, "horz_align", horzAlign); 
		if(vertAlign != VERTALIGN_STRETCH)
			DocPDFStamperUtils.encodeAttribute(elm, "vert_align", vertAlign); 
		// Exact float comparison is intended: 100 is the constructor default, so any other value,
		// even 99.9, is written out.
		if(expandPerc != 100)
			DocPDFStamperUtils.encodeAttribute(elm, "expand_perc", expandPerc);
	}
	
	/**
	 * Additional deserialization from XML for base class properties (internal implementation)
	 * @param elm element to be loaded
	 * @throws SagaException for exception details
	 */
	void deserializeFromXMLElement_internal(Element elm) throws SagaException
	{ 
		// A missing attribute falls back to the same default the constructor sets, so items saved
		// without alignment data load as stretched.
		horzAlign = DocPDFStamperUtils.decodeAttribute_int(elm, "horz_align", HORZALIGN_STRETCH); 
		vertAlign = DocPDFStamperUtils.decodeAttribute_int(elm, "vert_align", VERTALIGN_STRETCH); 
		// The default of 100 means a full-size item; for example 50 would ask for half of the
		// owner container when the parent can stretch.
		expandPerc = DocPDFStamperUtils.decodeAttribute_float(elm, "expand_perc", 100);
	}

	/**
	 * Deferred loading handler.
	 * <p><b>Warning</b>: can be redefined by derived classes for implementing the specific
	 * behavior of concerning items.</p>  
	 * @return true if item loading has been completed
	 */
	public boolean isDeferredLoaded()
	{ 
		// The base class always reports loading as not complete; subclasses that finish loading
		// later must override this to return true.
		return false; 
	}

	/**
	 * Returns the owner node in the items tree hierarchy.
	 * @return the CtlTreeViewNode object 
	 */
	@Override
	public CtlTreeViewNode getOwnerNode()
	{
		return ownerNode;
	}

	/**
	 * Sets the owner for item in the items tree hierarchy.
	 * @param node the CtlTreeViewNode object to be set  
	 */
	public void setOwnerNode(CtlTreeViewNode node)
	{
		// No check is made here, so a null node detaches the item from the tree and getOwnerNode
		// then returns null.
		ownerNode = node;		
	}
	
	/**
	 * Handles the mouse-left-button click on items treeview  (CtlTreeViewAdapter 
	 * interface implementation).
	 * <p><b>Warning</b>: can be redefined in derived classes for implementing the specific
	 * behavior of concerning items.</p>  
	 */
	public void onMouseLeftClick()
	{
		// Do Nothing
	}

	/**
	 * Handles the mouse-left-button double click on items treeview (CtlTreeViewAdapter 
	 * interface implementation).
	 * <p><b>Warning</b>: can be redefined in derived classes for implementing the specific
	 * behavior of concerning items.</p>  
	 */
	public void onMouseLeftDblClick()
	{
		// Do Nothing
	}

	/**
	 * Handles the mouse-right-button click on items treeview (CtlTreeViewAdapter 
	 * interface implementation).
	 * <p><b>Warning</b>: can be redefined in derived classes for implementing the specific
	 * behavior of concerning items.</p>  
	 */
	public void onMouseRightClick()
	{
		// Do Nothing
	}

	/**
	 * Handles the mouse-right-button double click on items treeview (CtlTreeViewAdapter 
	 * interface implementation).
	 * <p><b>Warning</b>: can be redefined in derived classes for implementing the specific
	 * behavior of concerning items.</p>  
	 */
	public void onMouseRightDblClick()
	{
		// Do Nothing
	}

	
}
