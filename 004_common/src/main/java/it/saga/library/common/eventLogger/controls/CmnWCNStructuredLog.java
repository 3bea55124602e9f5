/*
 * Shows an XML log as a tree. init takes the first source it finds among a ready DOM document, a
 * plain XML string, or a Base64 string of a zipped byte array; it parses that source and passes
 * the top-level entries to the tree scroller. filterChildren turns "node" elements into TreeNode
 * adapters, lifting the children of attribute-less ones up to the parent level. It also gives
 * every non-DAC node on a level one shared description size, so the renderer can line descriptions
 * up. The renderer and the measuring label are static and shared by all instances.
 */
package it.saga.library.common.eventLogger.controls;

import it.saga.library.common.CmnUtils;
import it.saga.library.common.base64.Base64;
import it.saga.library.common.eventLogger.controls.misc.CmnStructuredLogTreeCellRenderer;
import it.saga.library.common.eventLogger.misc.CtlWCNStructuredLogInitParams;
import it.saga.library.common.look.CmnImages;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.controls.CtlWCNVerticalResizer;
import it.saga.library.controls.treeview.CtlTreeViewAdapter;
import it.saga.library.controls.treeview.CtlTreeViewNode;
import it.saga.library.controls.treeview.CtlWCNTreeViewScroller;
import it.saga.library.messages.SagaException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>Rappresentazione tree-oriented di un log XML
 * con codifiche di vario tipo.</p>
 */
public class CmnWCNStructuredLog extends JPanel {
	/**
	 * Tree adapter over one DOM node; the cell renderer reads its attributes through the getters
	 * below.
	 */
	public static class TreeNode implements CtlTreeViewAdapter {		
		private CtlTreeViewNode ownerNode;
		private Node xmlNode;
		private Dimension desPreferredSize;
		
		public TreeNode(Node xmlNode) {
			this.xmlNode = xmlNode;
		}

		public void setOwnerNode(CtlTreeViewNode ownerNode) {
			this.ownerNode = ownerNode;
		}
		
		public CtlTreeViewNode getOwnerNode() {
			return ownerNode;
		}
		
		public boolean isDeferredLoaded() {
			return false;
		}
		
		/**
		 * Children are rebuilt from the DOM with filterChildren on each call, so a leaf yields
		 * null rather than an empty list.
		 */
		public List loadChildren() {
			return filterChildren(xmlNode);
		}
		
		public Icon getIcon(int selectionState) {
			return CmnImages.Add;
		}
		
		/**
		 * Label is the node name followed by " name=value" for each attribute, in the order the
		 * DOM attribute map reports them.
		 */
		public String toString() {
			if (xmlNode == null) {
				return "???";
			}
			
			String result = xmlNode.getNodeName();
			
			NamedNodeMap attrs = xmlNode.getAttributes();
			
			if (attrs != null) {
				for (int c = 0; c < attrs.getLength(); c++) {
					Node attr = attrs.item(c);
					
					result += " " + attr.getNodeName() + "=" + attr.getNodeValue();
				}
			}
			
			return result;
		}

		public void onMouseLeftClick() {
		}
		
		public void onMouseLeftDblClick() {
		}
		
		public void onMouseRightClick() {
		}
		
		public void onMouseRightDblClick() {
		}
		
		/**
		 * Element.getAttribute returns an empty string for a missing attribute, so this makes
		 * missing and empty both read as null.
		 */
		private String filter(String s) {
			if (s == null || s.length() == 0) {
				return null;
			}
			
			return s;
		}
		
		/**
		 * A node counts as a DAC entry if it carries a non-empty cName or crud attribute.
		 */
		public boolean isDAC() {
			return getCName() != null || getCrud() != null;
		}

		public boolean isCreate() {
			return isDAC() && "0".equals(getCrud());
		}

		/**
		 * Because && binds tighter than ||, any node with both oldVal and newVal counts as an
		 * update, even when it is not a DAC entry.
		 */
		public boolean isUpdate() {
			return (isDAC() && "2".equals(getCrud()))
				   || getOldVal() != null && getNewVal() != null;
		}

		public boolean isDelete() {
			return isDAC() && "3".equals(getCrud());
		}

		public String getCName() {
			return filter((xmlNode instanceof Element) ? ((Element) xmlNode).getAttribute("cName") : null);
		}

		public String getCrud() {
			return filter((xmlNode instanceof Element) ? ((Element) xmlNode).getAttribute("crud") : null);
		}
		
		public String getDes() {
			return filter((xmlNode instanceof Element) ? ((Element) xmlNode).getAttribute("des") : null);
		}
	
		public String getPkid() {
			return filter((xmlNode instanceof Element) ? ((Element) xmlNode).getAttribute("pkid") : null);
		}
	
		public String getNewVal() {
			return filter((xmlNode instanceof Element) ? ((Element) xmlNode).getAttribute("newVal") : null);
		}

		public String getOldVal() {
			return filter((xmlNode instanceof Element) ? ((Element) xmlNode).getAttribute("oldVal") : null);
		}
	
		/**
		 * The hasAttribute check gives the same result as the other getters, because filter
		 * already turns an empty value into null.
		 */
		public String getField() {
			return filter((xmlNode instanceof Element) && ((Element) xmlNode).hasAttribute("field")
						  ? ((Element) xmlNode).getAttribute("field") : null);
		}
		
		/**
		 * Set by filterChildren on every non-DAC node, including nodes with no description; it
		 * stays null for DAC nodes.
		 */
		public Dimension getDesPreferredSize() {
			return desPreferredSize;
		}
		
		public void setDesPreferredSize(Dimension desPreferredSize) {
			this.desPreferredSize = desPreferredSize;
		}
	}

	/**
	 * testLabel is never shown; filterChildren only uses it to measure description text.
	 */
	private static CmnStructuredLogTreeCellRenderer renderer = new CmnStructuredLogTreeCellRenderer();
	private static JLabel testLabel = new JLabel(); 

	private CtlWCNTreeViewScroller tree = new CtlWCNTreeViewScroller();
	private BorderLayout borderLayout1 = new BorderLayout();
	private CtlWCNVerticalResizer pnlHandle = new CtlWCNVerticalResizer(this);

	public CmnWCNStructuredLog() {
		try {
			jbInit();
		}
		catch( Exception exc ) {
			new SagaException(exc).show(null);
		}
		
		// Set after jbInit has added the scroller, so the renderer is applied to its tree.
		tree.getTree().setCellRenderer(renderer);
		
		//	toglie le linee che collegano i nodi del tree
		tree.getTree().putClientProperty("JTree.lineStyle", "None");
		
		//	set background
		this.setBackground(Color.WHITE);
	}

	public CmnWCNStructuredLog(CtlWCNStructuredLogInitParams p) throws SagaException {
		this();
		
		init(p);
	}

	private void jbInit() throws Exception {
		this.setLayout(borderLayout1);
		this.setSize(new Dimension(400, 150));
		this.setOpaque(false);
		
		pnlHandle.setOpaque(true);
		pnlHandle.setBorder(BorderFactory.createEmptyBorder(0,0,2,0));
		
		this.add(tree, BorderLayout.CENTER);
		this.add(pnlHandle, BorderLayout.NORTH);
	}
	
	/**
	 * Sources are checked in a fixed order: document, then XML string, then encoded string. An
	 * empty string counts as missing, and with no source the tree root is cleared.
	 */
	public void init(CtlWCNStructuredLogInitParams p) throws SagaException {
		try {
			Document doc = null;
			
			if (p.getDocument() != null) {
				doc = p.getDocument();
			}
			else if (p.getXmlString() != null && p.getXmlString().length() > 0) {
				doc = CmnXmlUtils.loadXmlDocument(p.getXmlString());
			}
			else if (p.getEncodedXmlString() != null && p.getEncodedXmlString().length() > 0) {
				//	base64 di un oggetto zippato contenente i byte dell'XML
				ByteArrayInputStream bais = new ByteArrayInputStream((byte[]) CmnUtils.unzipObject(Base64.decode(p.getEncodedXmlString().getBytes())));
			
				doc = CmnXmlUtils.loadXmlDocument(bais);
			
				bais.close();
			}

			if (doc != null) {
				//	le radici sono i nodi "node" sotto l'elemento documento
				List roots = filterChildren(doc.getDocumentElement());
				
				if (roots != null) {
					tree.setRoots(roots);
			
					Iterator itr = roots.iterator();
					//	espande le righe delle radici, dall'ultima alla prima
					for (int c = roots.size() - 1; c >= 0; c--) {
						// Runs from last to first because expanding an earlier row inserts its
						// children below it and shifts the indices of the roots that follow.
						tree.getTree().expandRow(c);
					}
				}
			}
			else {
				tree.setRoot(null);
			}
		}
		catch (IOException exc) {
			throw new SagaException(exc);
		}
	}

	/**
	 * Returns null for a null node, a node without children, or a level with no qualifying
	 * elements. Non-element children and elements not named "node" are skipped.
	 */
	private static List filterChildren(Node node) {
		if (node == null) {
			return null;
		}
		
		NodeList l = node.getChildNodes();
	
		if (l.getLength() == 0) {
			return null;
		}
		
		ArrayList result = new ArrayList();

		for (int c = 0; c < l.getLength(); c++) {
			Node child = l.item(c);
			
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				if ("node".equals(child.getNodeName())) {
					// An attribute-less "node" only groups its children. For example, <node><node
					// des="a"/><node des="b"/></node> yields two entries at this level.
					if (child.hasAttributes()) {
						result.add(new TreeNode(child));
					}
					else {
						//	passa al livello sotto
						List children = filterChildren(child);
						
						if (children != null) {
							result.addAll(children);
						}
					}
				}
			}
		}

		//	calcola la dimensione per allineare le descrizioni del livello
		int w = 0;
		// Holds the largest preferred width and height of the non-DAC descriptions. For example,
		// labels measuring 40x16 and 65x16 give 65x16.
		int h = 0;
		Iterator itr = result.iterator();
		
		while (itr.hasNext()) {
			TreeNode treeNode = (TreeNode) itr.next();
			
			if (treeNode.isDAC()) {
				continue;
			}
			
			String des = treeNode.getDes();
			
			if (des == null) {
				continue;
			}
			
			testLabel.setText(des);
			
			Dimension pref = testLabel.getPreferredSize();
			
			w = Math.max(w, (int) pref.getWidth());
			h = Math.max(h, (int) pref.getHeight());
		}
		
		Dimension levelPreferredSize = new Dimension(w, h);

		itr = result.iterator();
		
		while (itr.hasNext()) {
			TreeNode treeNode = (TreeNode) itr.next();
			
			if (treeNode.isDAC()) {
				continue;
			}
			
			// Every non-DAC node on the level gets the same Dimension instance, so all
			// descriptions on the level render to one width.
			treeNode.setDesPreferredSize(levelPreferredSize);
		}
		
		// An empty level is reported as null, which init and loadChildren treat as "no children".
		return result.size() > 0 ? result : null;
	}
}
