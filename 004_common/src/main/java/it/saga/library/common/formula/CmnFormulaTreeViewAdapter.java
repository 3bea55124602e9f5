/*
 * Tree node adapter for a formula variable tree. An adapter with no field is a group node whose
 * children are set or added eagerly and never loaded on demand. An adapter with a field is a leaf,
 * and double-clicking it inserts that field into the linked CmnWCNFormulaBox and gives the box
 * focus.
 */
package it.saga.library.common.formula;

import it.saga.library.controls.treeview.CtlTreeViewAdapter;
import it.saga.library.controls.treeview.CtlTreeViewNode;
import it.saga.library.expressionBuilder.ExbImages;
import it.saga.library.gestioneDocumentale.DocImages;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class CmnFormulaTreeViewAdapter implements CtlTreeViewAdapter
{

	private CtlTreeViewNode	 ownerNode	= null;
	private List			 children	= null;
	private String			 description= null;
	private String			 field		= null;
	private CmnWCNFormulaBox editor		= null;


	public CmnFormulaTreeViewAdapter(CmnWCNFormulaBox editor)
	{
		this(editor, null);
	}


   public CmnFormulaTreeViewAdapter(CmnWCNFormulaBox editor, String description)
	{
      this(editor, description, null);
	}


   public CmnFormulaTreeViewAdapter(CmnWCNFormulaBox editor, String description, String field)
   {
		super();
		setDescription(description);
		setField(field);
		setEditor(editor);
   }


	@Override
	public CtlTreeViewNode getOwnerNode()
	{
		return ownerNode;
	}


	public void setOwnerNode(CtlTreeViewNode ownerNode)
	{
		this.ownerNode = ownerNode;
	}


	public boolean isDeferredLoaded()
	{
		return false;
	}


	/**
	 * The type argument is ignored; the icon depends only on whether this is a group node.
	 */
	public Icon getIcon(int type)
	{
		if (isNode())
		{           
			return ExbImages.pack;
		}
		else
		{
			return DocImages.Element;
		}
	}
      

	/**
	 * Returns the stored list as is, which is null when no children were set or added.
	 */
	public List loadChildren()
	{
		return children;
	}

	/**
	 * Acts only for leaves that have an editor; double-clicks on group nodes do nothing.
	 */
	public void onMouseLeftDblClick()
	{
		if (editor != null)
		{
			if (!isNode())
			{
				editor.injectVariableIntoText(field);
				editor.requestFocus();
			}
		}
	}

     
	public void onMouseLeftClick()
	{
	}


	public void onMouseRightClick()
	{
	}


	public void onMouseRightDblClick()
	{
	}


	public void setChildren(List children)
	{
		this.children = children;
	}

      
	/**
	 * Creates the list on first use, so children built only through addChild never leave it null.
	 */
	public void addChild(CmnFormulaTreeViewAdapter child)
	{
		if (children == null)
		{
			children = new ArrayList();
		}
		children.add(child);
	}


	public void setDescription(String description)
	{
		this.description = description;
	}


	public String getDescription()
	{
		return this.description;
	}


	public void setField(String field)
	{
		this.field = field;
	}


	public String getField()
	{
		return this.field;
	}


	/**
	 * A node is a group exactly when its field is null, whether or not it has children.
	 */
	public boolean isNode()
	{
		return this.field == null;
	}


	/**
	 * The tree shows the description as the label; it is null when none was given.
	 */
	@Override
	public String toString()
	{
		return description;
	}


	public void setEditor(CmnWCNFormulaBox editor)
	{
		this.editor = editor;
	}


	public CmnWCNFormulaBox getEditor()
	{
		return this.editor;
	}


}
