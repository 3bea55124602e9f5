/*
 * Tree adapter for document models (DocDACModelli). The root, built from an optional model
 * descriptor, runs an HQL query for top-level models filtered by app prefix, descriptor class,
 * folder flag and ceased flag. Each model node is an adapter that wraps one DocDACModelli and is
 * created through the factory method. setOwnerNode stores the root's options (only folders, show
 * ceased, big icons) in the owner node's local context. loadChildren and getIcon read them back
 * with getContextValue, so the options must be set before the node is attached.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.common.CmnUtils;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.CtlGenericTreeViewAdapter;
import it.saga.library.controls.CtlTreeViewAdapterFactory;
import it.saga.library.controls.treeview.CtlTreeViewAdapter;
import it.saga.library.controls.treeview.CtlTreeViewNode;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.expressions.ExpHQLCarrier;
import it.saga.library.logging.Log;

import java.awt.SystemColor;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * Adapter per l'abero dei modelli dei documenti.
 * I nodi saranno o cartelle virtuali o modelli.
 */
public class  DocTreeModelli extends CtlGenericTreeViewAdapter implements CtlTreeViewAdapterFactory {
    private static final Log log = Log.getLog(DocTreeModelli.class);

    /**
     * Context keys through which the options set on the root reach the nodes below it.
     */
    private static final String KEY_ONLY_FOLDERS = "onlyFolders";
    private static final String KEY_BIG_ICONS = "bigIcons";
    private static final String KEY_SHOW_CESSATI = "showCessati";

    /**
     * Boxed so that adapters built around a single model leave it null and push no folder filter
     * into the context.
     */
    private Boolean onlyFolders;
    private boolean bigIcons = false;
    private boolean showCessati = false;

	/**
	 * Wraps one model as a node; no query is set, and children come from the model itself.
	 */
	public DocTreeModelli(DocDACModelli dac) {
        super(dac);
    }

    /**
     * The constructors chain down to the package-private one, defaulting to no descriptor, all
     * models, no app prefix, no generic models and no ceased models.
     */
    public DocTreeModelli() {
        this((DocModelDescriptor)null);
    }

    public DocTreeModelli(DocModelDescriptor modelDescriptor) {
        this(modelDescriptor, false);
    }

    public DocTreeModelli(DocModelDescriptor modelDescriptor, boolean onlyFolders) {
        this(modelDescriptor, onlyFolders, false);
    }

    public DocTreeModelli(DocModelDescriptor modelDescriptor, boolean onlyFolders, boolean includeGenericModels) {
        this(modelDescriptor, onlyFolders, null, includeGenericModels, false);
    }

    DocTreeModelli(DocModelDescriptor modelDescriptor, boolean onlyFolders, String appPrefix, boolean includeGenericModels, boolean showCessati) {
        super("Modelli", "");
        this.onlyFolders = onlyFolders;
        this.showCessati = showCessati;

        final String alias = "m";
        // Only root models (those with no parent model) are selected; deeper levels are loaded by
        // each model node.
        String query = "from DocDACModelli "+alias+" where "+alias+".modelloPadre is null";
        List params = new ArrayList();

        if (appPrefix!=null)
        {
            query += " and " + alias + ".appPrefix=?";
            params.add(appPrefix);
        }

        // A null descriptor selects only models with no class name. Otherwise the query matches
        // the descriptor's class name, optionally also the generic models, plus the descriptor's
        // group criteria. Its parameters are added after the class name to follow the placeholder
        // order.
        if (modelDescriptor==null)
        {
            query += " and "+alias+".modelClassName is null";
        }
        else
        {
            if (includeGenericModels)
                query += " and ("+alias+".modelClassName=? or "+alias+".modelClassName is null)";
            else
                query += " and "+alias+".modelClassName=?";
            params.add(modelDescriptor.getClass().getName());

            ExpCriteria criteria = modelDescriptor.getModelGroupCriteria();
            ExpHQLCarrier hql = criteria.getHQL(alias);
            if (log.isDebugEnabled())
                log.debug("model group fragment="+hql.getHQL());
            query += " and "+hql.getHQL();
            params.addAll(hql.getParams());
        }

        if (onlyFolders)
            query += " and " + alias + ".flgFolder=1";

        if (!showCessati)
            query += " and " + alias + ".flgCessato=0";

        // Sorting by the folder flag first keeps folders and plain models apart, each group
        // ordered by description.
        query = query + " order by "+alias+".flgFolder, "+alias+".des";
        setQuery(query, params.toArray());
	}

    /**
     * Model nodes always report false; only the root defers to the generic adapter.
     */
    public boolean isDeferredLoaded()
    {
        if (isDAC())
            return false;
        else
            return super.isDeferredLoaded();
    }

    /**
     * Model nodes read the folder and ceased options from the node context, defaulting to false
     * when absent, and ask the model for its child models. The finally block clears the wait
     * cursor even when the read fails.
     */
    public List loadChildren()
    {
        if (isDAC())
        {
            try
            {
                getOwnerNode().setWaitCursor(true);
                Boolean onlyFolders = (Boolean)getOwnerNode().getContextValue(KEY_ONLY_FOLDERS);
                if (onlyFolders==null)
                    onlyFolders=Boolean.FALSE;

                Boolean showCessati = (Boolean)getOwnerNode().getContextValue(KEY_SHOW_CESSATI);
                if (showCessati==null)
                    showCessati=Boolean.FALSE;

                DocDACModelli modello = (DocDACModelli)getDataSource();
                return convertToTreeNodes(modello.readModelliFigli(onlyFolders, showCessati));
            }
            finally
            {
                getOwnerNode().setWaitCursor(false);
            }
        }
        else
        {
            return super.loadChildren();
        }
    }

    /**
     * Folder models use 24-pixel folder images when big icons are on in the context. Otherwise the
     * leaf type is mapped to collapsed, so an empty folder still shows a folder icon. Non-folder
     * models use their own icon in the requested size.
     */
    public Icon getIcon(int iconType) {
        if (isDAC())
        {
            DocDACModelli modello = (DocDACModelli)getDataSource();
            Boolean bigIcons = (Boolean)getOwnerNode().getContextValue(KEY_BIG_ICONS);

            if (modello.getFlgFolder())
            {
                if (bigIcons!=null && bigIcons)
                {
                    if (iconType==ICON_EXPANDED)
                        return DocImages.Folder24;
                    else
                        return DocImages.FolderClosed24;
                }
                else
                {
                    if (iconType == ICON_LEAF)
                        iconType = ICON_COLLAPSED;

                    return super.getIcon(iconType);
                }
            }
            else
            {
                if (bigIcons!=null && bigIcons)
                    return modello.getIcon24();
                else
                    return modello.getIcon();
            }
        }
        else
        {
            return super.getIcon(iconType);
        }
    }

    /**
     * Created on first use by getTreeViewFactory and reused after that; its only role is to build
     * model adapters.
     */
    private static CtlTreeViewAdapterFactory factory;

    public static CtlTreeViewAdapterFactory getTreeViewFactory()
    {
        if (factory==null)
            factory = new DocTreeModelli();
        return factory;
    }

    /**
     * Only DocDACModelli objects are accepted; any other type throws IllegalArgumentException.
     */
    public CtlTreeViewAdapter getTreeViewAdapter(CdtDACPkBaseClass dac)
    {
        if (dac instanceof DocDACModelli)
        {
            log.debug("getTreeViewAdapter="+dac);
            return new DocTreeModelli((DocDACModelli)dac);
        }
        else
        {
            throw new IllegalArgumentException("l'ogggetto deve essere di tipo DocDACModelli");
        }
    }

    public void setOwnerNode(CtlTreeViewNode node)
    {
        super.setOwnerNode(node);
        // Options go into the context only when set, so nodes lower in the tree fall back to the
        // defaults in loadChildren. Model nodes also get an HTML tooltip with the description and
        // the note in italics, and ceased models are drawn in gray whether selected or not.
        if (node!=null)
        {
            if (onlyFolders!=null)
                node.putInLocalContext(KEY_ONLY_FOLDERS, onlyFolders);
            if (showCessati)
                node.putInLocalContext(KEY_SHOW_CESSATI, Boolean.TRUE);
            if (bigIcons)
                node.putInLocalContext(KEY_BIG_ICONS, Boolean.TRUE);

            if (isDAC())
            {
                DocDACModelli modello = (DocDACModelli)getDataSource();

                // tooltip
                String tip = "<html>"+modello.getDes();
                if (modello.getNote()!=null)
                    tip += "<br><i>" + modello.getNote() + "</i>";
                tip += "</html>";
                node.setTooltipText(tip);

                // cessati in grigio
                if (modello.isCessato())
                {
                    node.setOverrideFgNonSelColor(SystemColor.gray);
                    node.setOverrideFgSelColor(SystemColor.gray);
                }
                else
                {
                    node.setOverrideFgNonSelColor(SystemColor.black);
                    node.setOverrideFgSelColor(SystemColor.black);
                }
            }
        }
    }

    /**
     * Adapters are also equal when both wrap models with equal data sources, or when both are
     * folders with the same label.
     */
    public boolean equals(Object obj)
    {
        if (super.equals(obj))
            return true;

        if (obj instanceof CtlGenericTreeViewAdapter) {
            CtlGenericTreeViewAdapter node = (CtlGenericTreeViewAdapter)obj;

            if (node==null)
                return false;

            if (isDAC() && node.isDAC())
            {
                if (CmnUtils.areEquals(getDataSource(), node.getDataSource()))
                    return true;
            }

            if (this.isFolder() && node.isFolder())
            {
                if (CmnUtils.areEquals(toString(), node.toString()))
                    return true;
            }
        }

        return false;
    }

    /**
     * L'albero viene popolato con modelli con le grandi icone?
     *
     * @param bigIcons true usare le grandi icone.
     * @return DocTreeModelli l'istanza per il chaining.
     */
    public DocTreeModelli setBigIcons(boolean bigIcons) {
        // Read only in setOwnerNode, so a change made after the node is attached does not reach
        // the context.
        this.bigIcons = bigIcons;
        return this;
    }

    public boolean isBigIcons() {
        return bigIcons;
    }
}
