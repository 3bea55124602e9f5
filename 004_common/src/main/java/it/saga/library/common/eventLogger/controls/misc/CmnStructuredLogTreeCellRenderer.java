/*
 * Renders each row of a structured-log JTree with one reused panel. getTreeCellRendererComponent
 * reads the TreeNode held by a CtlTreeViewNode, fills the labels and shows or hides them, and
 * stores the crud code and the isDAC flag in fields that paint then reads. Rows that have a class
 * name or crud code (DAC rows) get a rounded gradient background colored by crud. Other rows
 * (value rows) get a solid left line and a dotted line after the description, and take their
 * create, update or delete state from the parent node. Old and new values can be shown with an
 * arrow between them.
 */
package it.saga.library.common.eventLogger.controls.misc;

import it.saga.library.common.eventLogger.controls.CmnWCNStructuredLog.TreeNode;
import it.saga.library.common.look.CmnImages;
import it.saga.library.common.look.FontRepository;
import it.saga.library.controls.treeview.CtlTreeViewNode;
import it.saga.library.messages.SagaException;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.tree.TreeCellRenderer;

public class CmnStructuredLogTreeCellRenderer extends JPanel implements TreeCellRenderer
{
	/**
	 * Foreground and background pairs per crud state: create (0), unchanged (1), update (2),
	 * delete (3); FOREGROUND2 is a lighter create tint used for the left line of value rows.
	 */
	private static final Color COLOR_CREATE_FOREGROUND2 = new Color(0.5f, 0.75f, 0.5f);
	private static final Color COLOR_CREATE_FOREGROUND = new Color(0.2f, 0.5f, 0.2f);
	private static final Color COLOR_CREATE_BACKGROUND = new Color(0.8f, 1f, 0.8f);
	private static final Color COLOR_READED_FOREGROUND = new Color(0.4f, 0.4f, 0.4f);
	private static final Color COLOR_READED_BACKGROUND = new Color(0.8f, 0.8f, 0.8f);
	private static final Color COLOR_UPDATE_FOREGROUND = new Color(0.2f, 0.2f, 0.5f);
	private static final Color COLOR_UPDATE_BACKGROUND = new Color(0.8f, 0.8f, 1f);
	private static final Color COLOR_DELETE_FOREGROUND = new Color(0.5f, 0.2f, 0.2f);
	private static final Color COLOR_DELETE_BACKGROUND = new Color(1f, 0.8f, 0.8f);

	/**
	 * DAC rows get 2 pixels of padding so the rounded background shows around the content; value
	 * rows use BORDER_SIMPLE.
	 */
	private static Border BORDER_DAC = BorderFactory.createEmptyBorder(2, 2, 2, 2);
	private static Border BORDER_SIMPLE = BorderFactory.createEmptyBorder(0, 0, 0, 0);
	/**
	 * Width 1 with dash pattern {1}: one pixel drawn, one skipped, giving the dotted separator.
	 */
	private static Stroke DOTTED_STROKE = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1, new float[] { 1 }, 0);

	/**
	 * Set on every getTreeCellRendererComponent call and read by paint to choose between the DAC
	 * and the value-row style.
	 */
	private boolean isDAC;
	// Codice CRUD del nodo: 0 = nuovo, 1 = non modificato, 2 = modificato, 3 = cancellato
	private int crud;
	private JLabel testLabel = new JLabel();
	private BorderLayout borderLayout1 = new BorderLayout();
	private JPanel pnlCrud = new JPanel();
	private JPanel pnlDes = new JPanel();
	private JPanel pnlValueInternal = new JPanel();
	private JLabel lblCrudValue = new JLabel();
	private BorderLayout borderLayout3 = new BorderLayout();
	private JLabel lblDesValue = new JLabel();
	private BorderLayout borderLayout4 = new BorderLayout();
	private JPanel pnlData = new JPanel();
	/**
	 * Aliased labels, so antialiasing can be switched per row with setAntiAliased.
	 */
	private CmnWCNAliasedLabel lblNewValValue = new CmnWCNAliasedLabel();
	private CmnWCNAliasedLabel lblOldValValue = new CmnWCNAliasedLabel();
	private JLabel lblArrow = new JLabel();
	private GridBagLayout gridBagLayout2 = new GridBagLayout();
	private BorderLayout borderLayout6 = new BorderLayout();
	private JPanel pnlTop = new JPanel();
	private CmnWCNAliasedLabel lblCNameValue = new CmnWCNAliasedLabel();
	private BorderLayout borderLayout2 = new BorderLayout();
	private CmnWCNAliasedLabel lblCrudDes = new CmnWCNAliasedLabel();
	private CmnWCNAliasedLabel lblPkidValue = new CmnWCNAliasedLabel();
	private JPanel pnlValue = new JPanel();
	private BorderLayout borderLayout5 = new BorderLayout();

	/**
	 * A failure in jbInit is passed to SagaException.show instead of being thrown, so construction
	 * still completes.
	 */
	public CmnStructuredLogTreeCellRenderer()
	{
		try
		{
			jbInit();
		}
		catch(Exception exc)
		{
			new SagaException(exc).show(null);
		}

		// Clears the placeholder set in jbInit, so the crud cell shows only its icon.
		lblCrudValue.setText(null);
	}

	/**
	 * Layout: crud icon on the west; pnlData in the center holds pnlTop (crud text, short class
	 * name, ID) on the north, the description on the west, and the old value, arrow, new value row
	 * in the center.
	 */
	private void jbInit() throws Exception
	{
		setLayout(borderLayout1);
		// Not opaque, so the background painted in paint stays visible behind the children; the
		// child panels are also non-opaque, so their background colors are not filled.
		setOpaque(false);
		setBorder(BORDER_DAC);
		pnlCrud.setLayout(borderLayout3);
		pnlCrud.setBackground(new Color(223, 255, 223));
		pnlCrud.setOpaque(false);
		pnlCrud.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		pnlDes.setLayout(borderLayout4);
		pnlDes.setBackground(new Color(223, 239, 255));
		pnlDes.setOpaque(false);
		pnlValueInternal.setLayout(gridBagLayout2);
		pnlValueInternal.setOpaque(false);
		// Placeholder texts; every one is overwritten in getTreeCellRendererComponent.
		lblCrudValue.setText("*crud_value*");
		lblDesValue.setText("*des_value*");
		lblDesValue.setHorizontalAlignment(SwingConstants.RIGHT);
		pnlData.setLayout(borderLayout6);
		pnlData.setOpaque(false);
		lblArrow.setIcon(CmnImages.UpdateArrow);
		lblArrow.setHorizontalAlignment(SwingConstants.CENTER);
		borderLayout6.setHgap(5);
		pnlTop.setLayout(borderLayout2);
		pnlTop.setOpaque(false);
		lblCNameValue.setHorizontalAlignment(SwingConstants.RIGHT);
		lblCNameValue.setText("*cname_value*");
		lblCNameValue.setFont(FontRepository.SmallPlain);
		borderLayout2.setHgap(5);
		lblCrudDes.setText("*crud_des*");
		lblPkidValue.setText("*pkid*");
		pnlValue.setOpaque(false);
		pnlValue.setLayout(borderLayout5);
		pnlCrud.add(lblCrudValue, BorderLayout.CENTER);
		add(pnlCrud, BorderLayout.WEST);
		pnlValueInternal.add(lblOldValValue,
									new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
																					GridBagConstraints.WEST, GridBagConstraints.BOTH,
																					new Insets(0, 0, 0, 0), 0, 0));
		// The arrow cell gets weighty 1.0 and ipadx 5, which widens it by 5 pixels; the two value
		// cells fill their cells.
		pnlValueInternal.add(lblArrow,
									new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0,
																				 GridBagConstraints.CENTER, GridBagConstraints.NONE,
																				 new Insets(0, 0, 0, 0), 5, 0));
		pnlValueInternal.add(lblNewValValue,
									new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
																				 GridBagConstraints.EAST, GridBagConstraints.BOTH,
																				 new Insets(0, 0, 0, 0), 0, 0));
		pnlDes.add(lblDesValue, BorderLayout.CENTER);
		pnlData.add(pnlDes, BorderLayout.WEST);
		pnlTop.add(lblCNameValue, BorderLayout.CENTER);
		pnlTop.add(lblCrudDes, BorderLayout.WEST);
		pnlTop.add(lblPkidValue, BorderLayout.EAST);
		pnlData.add(pnlTop, BorderLayout.NORTH);
		pnlValue.add(pnlValueInternal, BorderLayout.WEST);
		pnlData.add(pnlValue, BorderLayout.CENTER);
		add(pnlData, BorderLayout.CENTER);
		// Starting fonts and colors; getTreeCellRendererComponent sets them again for each row.
		lblOldValValue.setFont(FontRepository.Bold);
		lblOldValValue.setForeground(COLOR_DELETE_FOREGROUND);
		lblNewValValue.setFont(FontRepository.Bold);
		lblNewValValue.setForeground(COLOR_CREATE_FOREGROUND);
		lblCrudDes.setFont(FontRepository.SmallPlain);
		lblPkidValue.setFont(FontRepository.SmallPlain);
	}

	/**
	 * Draws the row decoration first; super.paint then draws the children over it.
	 */
	@Override public void paint(Graphics gr)
	{
		Graphics2D g = (Graphics2D)gr;

		if (isDAC)
		{
			// Example: crud 2 gives light blue fading to white across the width; crud 1 gives
			// grey.
			Color back = crud == 0 ? COLOR_CREATE_BACKGROUND : crud == 2 ? COLOR_UPDATE_BACKGROUND : crud == 3 ? COLOR_DELETE_BACKGROUND : COLOR_READED_BACKGROUND;

			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setPaint(new GradientPaint(0, 0, back, getWidth(), 0, Color.WHITE));
			// Inset by 1 pixel at the top and bottom, with corner arcs of 10.
			g.fillRoundRect(0, 1, getWidth() - 1, getHeight() - 2, 10, 10);
			// Switches antialiasing back off because the same Graphics is then passed to
			// super.paint for the children.
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		}
		else
		{
			Color fore = crud == 0 ? COLOR_CREATE_FOREGROUND2 : crud == 2 ? COLOR_UPDATE_BACKGROUND : crud == 3 ? COLOR_DELETE_BACKGROUND : COLOR_READED_BACKGROUND;
			g.setColor(fore);
			g.drawLine(0, 0, 0, getHeight());
			g.setStroke(DOTTED_STROKE);
			g.drawLine(lblDesValue.getWidth() + 2, 0, lblDesValue.getWidth() + 2, getHeight());
		}

		super.paint(gr);
	}

	/**
	 * JTree calls this for each row and paints the returned component; the same panel serves every
	 * row, so every visible property is set on each call. The value must be a CtlTreeViewNode, or
	 * the cast throws ClassCastException.
	 */
	@Override public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		TreeNode treeNode = (TreeNode)((CtlTreeViewNode)value).getUserObject();
		// A null user object leaves every string null: the row becomes a value row showing "vuoto"
		// for both values and no arrow.
		String cName = treeNode != null ?  treeNode.getCName() : null;
		String crud = treeNode != null ? treeNode.getCrud() : null;
		String des = treeNode != null ? treeNode.getDes() : null;
		String pkid = treeNode != null ? treeNode.getPkid() : null;
		String newVal = treeNode != null ? treeNode.getNewVal() : null;
		String oldVal = treeNode != null ? treeNode.getOldVal() : null;
		TreeNode parentTreeNode;

		if (cName != null)
		{
			// Keeps only the part after the last dot: "a.b.Order" becomes "Order"; a name without
			// a dot is kept whole.
			int idx = cName.lastIndexOf('.');

			if (idx >= 0)
				cName = cName.substring(idx + 1);
		}

		lblCNameValue.setVisible(cName != null);
		lblCNameValue.setText(cName);
		pnlCrud.setVisible(crud != null);
		lblCrudDes.setVisible(crud != null);

		// Each known crud code sets the stored code, the description text, the icon and one shared
		// color for the description, class name and ID.
		if ("0".equals(crud))
		{
			this.crud = 0;
			lblCrudDes.setText("[Nuovo]");
			lblCrudValue.setIcon(CmnImages.DocumentPlainNew);
			lblCrudDes.setForeground(COLOR_CREATE_FOREGROUND);
			lblCNameValue.setForeground(COLOR_CREATE_FOREGROUND);
			lblPkidValue.setForeground(COLOR_CREATE_FOREGROUND);
		}
		else if ("1".equals(crud))
		{
			this.crud = 1;
			lblCrudDes.setText("[Non modificato]");
			lblCrudValue.setIcon(CmnImages.DocumentPlain);
			lblCrudDes.setForeground(COLOR_READED_FOREGROUND);
			lblCNameValue.setForeground(COLOR_READED_FOREGROUND);
			lblPkidValue.setForeground(COLOR_READED_FOREGROUND);
		}
		else if ("2".equals(crud))
		{
			this.crud = 2;
			lblCrudDes.setText("[Modificato]");
			lblCrudValue.setIcon(CmnImages.Pencil2);
			lblCrudDes.setForeground(COLOR_UPDATE_FOREGROUND);
			lblCNameValue.setForeground(COLOR_UPDATE_FOREGROUND);
			lblPkidValue.setForeground(COLOR_UPDATE_FOREGROUND);
		}
		else if ("3".equals(crud))
		{
			this.crud = 3;
			lblCrudDes.setText("[Cancellato]");
			lblCrudValue.setIcon(CmnImages.Del);
			lblCrudDes.setForeground(COLOR_DELETE_FOREGROUND);
			lblCNameValue.setForeground(COLOR_DELETE_FOREGROUND);
			lblPkidValue.setForeground(COLOR_DELETE_FOREGROUND);
		}

		// Example: cName "a.b.Order" with crud null gives true; with both null the row is drawn as
		// a value row.
		isDAC = lblCNameValue.isVisible() || pnlCrud.isVisible();
		pnlDes.setVisible(des != null);
		lblDesValue.setText(des);
		// The node supplies the preferred size; null lets the label compute its own.
		lblDesValue.setPreferredSize(treeNode != null ? treeNode.getDesPreferredSize() : null);
		lblPkidValue.setVisible(pkid != null);
		lblPkidValue.setText("[ID=" + pkid + "]");

		// The parent is the user object of the owner node's parent; it is null when any link in
		// that chain is missing.
		parentTreeNode = treeNode != null && treeNode.getOwnerNode() != null && treeNode.getOwnerNode().getParentNode() != null ? (TreeNode)treeNode.getOwnerNode().getParentNode().getUserObject() : (TreeNode)null;

		// A row with its own crud uses it; a row without one takes the state from its parent.
		// Example: a value row under a node with crud "3" gets isDelete true.
		boolean isCreate = crud != null ? "0".equals(crud) : parentTreeNode != null ? parentTreeNode.isCreate() : false;
		// Crud "1" counts as an update when both old and new values are present.
		boolean isUpdate = crud != null ? "2".equals(crud) || ("1".equals(crud) && oldVal != null && newVal != null) : parentTreeNode != null ? parentTreeNode.isUpdate() : false;
		boolean isDelete = crud != null ? "3".equals(crud) : parentTreeNode != null ? parentTreeNode.isDelete() : false;

		// Hidden when oldVal is null on a DAC row, or on a value row under a created node, where
		// only the new value is shown.
		lblOldValValue.setVisible((!isDAC && !isCreate) || oldVal != null);
		// A missing value shows as italic "vuoto"; antialiasing is on for DAC rows and for that
		// placeholder.
		lblOldValValue.setText(oldVal != null ? oldVal : "vuoto");
		lblOldValValue.setFont(oldVal != null ? FontRepository.Bold : FontRepository.Italic);
		lblOldValValue.setAntiAliased(isDAC || oldVal == null);
		// On value rows the old value is grey for updates and uses the delete color otherwise.
		lblOldValValue.setForeground(isDAC ? SystemColor.controlText : isUpdate ? COLOR_READED_FOREGROUND : COLOR_DELETE_FOREGROUND);
		// DAC rows need both values for the arrow; value rows show it for any update, even when
		// one side is "vuoto".
		lblArrow.setVisible((isDAC && oldVal != null && newVal != null) || (!isDAC && (isUpdate || (oldVal != null && newVal != null))));
		// Right-aligned against the arrow when it shows, left-aligned when it doesn't.
		lblOldValValue.setHorizontalAlignment(lblArrow.isVisible() ? SwingConstants.RIGHT : SwingConstants.LEFT);
		// Hidden when newVal is null on a DAC row, or on a value row under a deleted node.
		lblNewValValue.setVisible((!isDAC && !isDelete) || newVal != null);
		lblNewValValue.setText(newVal != null ? newVal : "vuoto");
		lblNewValValue.setFont(newVal != null ? FontRepository.Bold : FontRepository.Italic);
		lblNewValValue.setAntiAliased(isDAC || newVal == null);
		lblNewValValue.setForeground(isDAC ? SystemColor.controlText : COLOR_CREATE_FOREGROUND);
		setBorder(isDAC ? BORDER_DAC : BORDER_SIMPLE);

		return this;
	}
}
