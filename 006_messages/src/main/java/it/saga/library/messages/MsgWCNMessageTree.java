/*
 * Shows a set of messages as the roots of a tree view with variable row heights, drawn by
 * MsgTreeMessageRenderer. setMessages loads and sorts the messages, then schedules
 * stabilizeContent, which fires a node change on every row and its descendants so the renderer
 * measures them again. Expansion events do the same unless a load, expandAll or refresh is
 * running, tracked by three flags. getPreferredSize adds up rendered row heights at a forced,
 * floating or default width and stores the result for cached calls. Painting is shifted 20 pixels
 * left, and mouse coordinates are shifted back to match.
 */
package it.saga.library.messages;

import it.saga.library.controls.CtlUtil;
import it.saga.library.controls.treeview.CtlTreeViewAdapter;
import it.saga.library.controls.treeview.CtlTreeViewModel;
import it.saga.library.controls.treeview.CtlTreeViewNode;
import it.saga.library.controls.treeview.CtlWCNTreeView;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.messages.provider.MsgMessageContainerProvider;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreePath;

public class MsgWCNMessageTree extends CtlWCNTreeView implements MsgMessageContainerProvider
{
	private static final LocLocalizator loc = new LocLocalizator(MsgWCNMessageTree.class);
	
    /**
     * Last size computed by getPreferredSize(int, boolean); returned as is by cached calls.
     */
    private Dimension preferredSize = null;

    public MsgWCNMessageTree()
    {
        this(null);
    }
    
    public MsgWCNMessageTree(MsgDACContainer messages)
    {
        super();
        // A row height of 0 lets each row take its height from the renderer.
        setRowHeight(0);

        setCellRenderer(new MsgTreeMessageRenderer());
        setMessages(messages);

        if (CtlUtil.isModalitaAccessible())
            this.setFocusable(true);
        else
            this.setFocusable(false);

        setRootVisible(true);

        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public MsgTreeMessageRenderer getMessageRenderer()
    {
        return (MsgTreeMessageRenderer) getCellRenderer();
    }

    public void setMessage(MsgDACMessage message)
    {
    	setMessages(new MsgDACContainer(message));
    }

    public void setMessages(MsgDACMessage[] messages)
    {
    	setMessages(new MsgDACContainer(messages));
    }
    
    /**
     * Set while setMessages runs, so expansion events caused by loading are ignored.
     */
    private boolean initializing = false;
    
    public void setMessages(final MsgDACContainer messages)
    {
    	initializing = true;
    	try 
    	{
	        releaseAll();
	        
	        // Root handles are shown only if at least one message is not simple.
	        boolean showHandle = false;
	        // Loading is retried on any Throwable. The counter drops by one per failure and the
	        // loop ends when it reaches zero, so at most ten attempts are made.
	        int retries = 10;
	        
	        while (true)
	        {
	        	try 
	        	{
			        if (messages != null)
			        {
			        	// Texts are resolved for the user's locale before the messages become
			        	// roots.
			        	messages.resolveResources(LocLocalizator.getUserLocale());
			            ArrayList msgList = messages.getMessagesSorted(false);
			            Iterator itr = msgList.iterator();
			            while (itr.hasNext())
			            {
			                if (!((MsgDACMessage) itr.next()).isSimpleMessage())
			                {
			                    showHandle = true;
			                    break;
			                }
			            }
			            setShowsRootHandles(showHandle);
			            
			            setRoots(msgList);
			        }
			        else
			        {
		                setShowsRootHandles(false);
			            setRoots(new ArrayList());
			        }
			        break;
	        	}
	        	catch(Throwable exc)
	        	{
	        		if (retries == 0)
	        		{
				        if (messages != null)
				        {
				        	messages.resolveResources(LocLocalizator.getUserLocale());
				            setRoots(messages.getMessagesSorted(false));
				        }
				        else
				            setRoots(new ArrayList());
	        		}
	        		else
	        			retries--;
	        	}
	        	
	        	if (retries <= 0)
	        		break;
	        }
	        
	        // The row refresh runs on a later pass of the event queue, with the same limit of ten
	        // attempts.
	        SwingUtilities.invokeLater(new Runnable()
	        {
	        	public void run()
	        	{
	                int retries = 10;
	                while(true)
	                {
			        	try 
			        	{
	                		stabilizeContent();
	                		break;
	                	}
	                	catch(Throwable exc)
	                	{
	                		if (retries == 0)
	                    		stabilizeContent();
	                		else
	                			retries--;
	                	}
	
	                	if (retries <= 0)
	                		break;
	                }
	        	}
	        });
	
	        if (getRoots().length >= 1)
	            getSelectionModel().setSelectionPath(new TreePath(getRoots()[0].getOwnerNode().getPath()));
    	}
    	finally 
    	{
    		// Reset in finally, so a failure cannot leave expansion events ignored.
    		initializing = false;
    	}
    }

    /**
     * Guard that makes a nested call return at once while a refresh is running, instead of
     * recursing.
     */
    private boolean stabilizing = false;
    
    public void stabilizeContent()
    {
    	if (stabilizing)
    		return;
        	
    	stabilizing = true;
    	try 
    	{
	        // Visits each visible row and, through fireNodeChanged, every descendant of it,
	        // including collapsed ones; rows under an expanded row are therefore reported more
	        // than once.
	        for (int c = 0; c < getRowCount(); c++)
	            fireNodeChanged((CtlTreeViewNode) getPathForRow(c).getLastPathComponent());
    	}
    	finally 
    	{
    		stabilizing = false;
    	}
    }
    
    private void fireNodeChanged(CtlTreeViewNode node)
    {
        // Recursion stops at a null child.
        if (node == null)
            return;
            
        getModel().nodeChanged(node);
        for(int c = 0; c < node.getChildCount(); c++)
            fireNodeChanged(node.getChildAt(c));
    }
    
    /**
     * Set during expandAll, so the expansion of each root does not trigger its own remeasure and
     * refresh; a single stabilizeContent runs at the end instead.
     */
    private boolean expandingAll = false;

    public void expandAll()
    {
    	expandingAll = true;
    	try 
    	{
    		for(int c = 0; c < getRoots().length; c++)
    			if (getRoots()[c].getOwnerNode() != null)
    				getRoots()[c].getOwnerNode().expand(true);
    		stabilizeContent();
    	}
    	finally 
    	{
    		expandingAll = false;
    	}
    }

    public Dimension getPreferredSize()
    {
        return getPreferredSize(false, true);
    }

    /**
     * floatingWidth maps to -1 and otherwise to 0, which the int overload reads as floating width
     * and as no forced width.
     */
    public Dimension getPreferredSize(boolean floatingWidth,  boolean useCache)
    {
        return getPreferredSize(floatingWidth ? -1 : 0,  useCache);
    }

    public Dimension getPreferredSize(int forcedWidth)
    {
        return getPreferredSize(forcedWidth, false);
    }
    
    /**
     * Renders every visible row, taking the widest row plus the renderer's indentation as the
     * width and the sum of row heights as the height: rows of 120x30 and 200x50 with indentation
     * 16 give 216x80. A positive forcedWidth goes to the renderer as the wrap width, and zero
     * passes null. A negative value switches the renderer to floating width until the finally
     * block resets it.
     */
    public Dimension getPreferredSize(int forcedWidth, boolean useCache)
    {
    	// A cached call still computes when nothing is stored yet, and every computing call
    	// overwrites the stored size.
    	if (useCache && preferredSize != null)
    		return preferredSize;
    		
        getMessageRenderer().setFloatingWidth(forcedWidth < 0);
        try
        {
	        int width = 0;
	        int height = 0;
	        MsgTreeMessageRenderer renderer = getMessageRenderer();
	        Integer iForcedWidth = forcedWidth > 0 ? Integer.valueOf(forcedWidth) : null;
	
	        for (int c = 0; c < getRowCount(); c++)
	        {
	            Component renderCmp = renderer.getTreeCellRendererComponent(this, getPathForRow(c).getLastPathComponent(), false, true, false, c, false, iForcedWidth, useCache);
	            Dimension dims = renderCmp.getPreferredSize();
	            width = Math.max(width, dims.width + renderer.getIndentation());
	            height += dims.height;
	        }
	        preferredSize = new Dimension(width, height);
	        return preferredSize;
        }
        finally
        {
        	getMessageRenderer().setFloatingWidth(false);
        }
    }

    public MsgDACContainer getMessageContainer()
    {
        // Builds a new container from the current roots, each cast to a message; with no roots it
        // comes back empty.
        MsgDACContainer result = new MsgDACContainer();
        CtlTreeViewAdapter[] roots = getRoots();
        if (roots == null)
        	return result;
        
        for(int c = 0; c < roots.length; c++)
            result.addNoThrow((MsgDACMessage) roots[c]);

        return result;
    }
    
    public void paint(Graphics gr)
    {
        Graphics2D g = (Graphics2D) gr;
        if (isOpaque())
        {
            g.setColor(Color.white);
            g.fillRect(0, 0, getWidth() + 20, getHeight());
        }                 
        
        // The tree is painted shifted 20 pixels to the left; mouse events are shifted back accordingly.
        g.translate(-20, 0);
        super.paint(g);
        g.translate(20, 0);
        
        // When any root has children, a strip 19 pixels wide at the left is repainted in the
        // background colour. It runs from the top down to half the first root's row height, 4
        // pixels less when that root itself has children: a 40-pixel row gives 20, or 16.
        CtlTreeViewAdapter[] roots = getRoots();
        int rootsCount = roots.length;
        boolean existsRootWithChildren = false;
        boolean firstRootHasChildren = false;
        for(int c = 0; c < rootsCount; c++)
            if (roots[c].getOwnerNode().getChildCount() > 0)
            {
                existsRootWithChildren = true;
                if (c == 0)
                    firstRootHasChildren = true;
                break;
            }
            
        if (existsRootWithChildren)
        {
	        Rectangle bounds = getPathBounds(new TreePath(roots[0].getOwnerNode().getPath()));
	        // Without bounds for the first root, the strip is skipped.
	        if (bounds == null)
	            return;
	            
	        g.setColor(getBackground());
	        g.fillRect(0, 0, 19, bounds.height / 2 - (firstRootHasChildren ? 4 : 0));
        }
    }
    
    public void processMouseEvent(MouseEvent e)
    {
        // Shifting events 20 pixels right lines them up with the shifted painting, so the pointer
        // hits the row drawn under it.
        e.translatePoint(20 , 0);
        super.processMouseEvent(e);
    }
    
    public void processMouseMotionEvent(MouseEvent e)
    {
        e.translatePoint(20 , 0);
        super.processMouseMotionEvent(e);
    } 

    public void releaseAll()
    {
        // setMessages calls this before loading new messages.
        getMessageRenderer().releaseAll();
    }

    /**
     * Rows holding a message that has a menu get a hint tooltip; all other rows get none.
     */
    public String getToolTipText(MouseEvent e)
    {
    	TreePath path = getPathForLocation(e.getX(), e.getY());
    	if (path == null)
    		return null;
    		
    	if (!(path.getLastPathComponent() instanceof CtlTreeViewNode))
    		return null;

    	Object userObject = ((CtlTreeViewNode) path.getLastPathComponent()).getUserObject();  
    	if (userObject instanceof MsgDACMessage)
    	{
    		MsgDACMessage msg = (MsgDACMessage) userObject;
    		if (msg.getMenu() != null)
    			return loc.get("thisMessageHasActions"); 
    		else
    			return null;
    	}
    	
        return null;
    }

    private void jbInit() throws Exception
    {
        this.addTreeExpansionListener(new TreeExpansionListener()
        {
            public void treeExpanded(TreeExpansionEvent e)
            {
                this_treeExpanded(e);
            }

            public void treeCollapsed(TreeExpansionEvent e)
            {
                this_treeCollapsed(e);
            }
        });
    }

    /**
     * Collapse and expand both remeasure at the current width and refresh the rows, except during
     * a load, expandAll or refresh.
     */
    private void this_treeCollapsed(TreeExpansionEvent e)
    {
    	if (initializing || expandingAll || stabilizing)
    		return;
    		
          getPreferredSize(getWidth(), false);
          stabilizeContent();
    }

    private void this_treeExpanded(TreeExpansionEvent e)
    {
    	if (initializing || expandingAll || stabilizing)
    		return;
    		
        getPreferredSize(getWidth(), false);
        stabilizeContent();
    }
    
    /**
     * True for exactly one root, unless that root is expanded with children showing; MsgViewPanel
     * uses it to stretch a lone message to the toolbar height.
     */
    public boolean isSingleMessage()
    {
        CtlTreeViewAdapter[] roots = getRoots();
        
        if (roots.length != 1)
            return false;
        
        if (roots[0].getOwnerNode() != null && roots[0].getOwnerNode().isExpanded() &&  roots[0].getOwnerNode().getChildCount() > 0)
            return false;
        
        return true;
    }

}
