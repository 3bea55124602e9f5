/*
 * Builds a tree that groups the documents of one document class by the values of the attributes in
 * a metadata view, one attribute per tree level. A root adapter (index -1, no values) asks
 * getQuery for an HQL query that groups and counts documents by the first attribute. loadChildren
 * turns each result row into a child adapter one level deeper, which carries the path of values
 * chosen so far plus the row count, and toString shows these as the node label. At the last
 * attribute level the same query is rewritten to select documents and history rows instead of
 * groups. The right-click menu opens the view in a new frame or creates documents whose metadata
 * comes from the node's path values, then reloads the node's children.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnService;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlDialog;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.controls.CtlWCNMenu;
import it.saga.library.controls.treeview.CtlDefaultTreeViewAdapter;
import it.saga.library.controls.treeview.CtlTreeViewAdapter;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepDACMetadataAttributeDescriptor;
import it.saga.library.repository.RepDACMetadataClassDescriptor;
import it.saga.library.repository.drivers.vanilla.RepDACVanillaClass;
import it.saga.library.repository.drivers.vanilla.RepDACVanillaClassAttr;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.utentiruoli.UtrService;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;

/**
 * Classe per la gestione dei ragruppamenti dei documenti
 */
public class DocTreeDocumentGroup extends CtlDefaultTreeViewAdapter
{
    private static final Log log = Log.getLog(DocTreeDocumentGroup.class);

    /**
     * Grouping definition shared by every node of the tree; null means the node lists documents
     * with no class, which changes both the label and the query.
     */
    private DocDACMetadataView metadataView;
    /**
     * Path of attribute values from the root down to this node: values[i] is the value of
     * attribute i, so a node at level index holds index+1 values and the root holds none.
     */
    private Object[] values;
    /**
     * Position in the view's attribute list of the attribute this node groups by; -1 marks the
     * root.
     */
    private int index;
    /**
     * Number of documents in this group, taken from the count(*) column of the parent's query;
     * null for the root.
     */
    private Integer count;

    /**
     * Builds the root node, which has no path values and no count.
     */
    public DocTreeDocumentGroup(final DocDACMetadataView metadataView)
    {
        super();
        this.metadataView = metadataView;
        index=-1;
        values = new Object[0];
    }

    /**
     * Used only by loadChildren to build the nodes of the next level.
     */
    private DocTreeDocumentGroup(final DocDACMetadataView metadataView, final int index, final Object[] values, final Integer count)
    {
        super();
        this.metadataView = metadataView;
        this.index = index;
        this.values = values;
        this.count = count;
    }

    /**
     * Returns true while the next level (index+1) is still an attribute of the view, so the node
     * has further groups to expand. With three attributes, the root and the nodes at levels 0 and
     * 1 return true, and nodes at level 2 return false. It also returns false for a null view. The
     * attributes are loaded first so that their count is known.
     */
    @Override
    public boolean isDeferredLoaded()
    {
        log.debug("====== "+this.toString());
        log.debug("metadataView is null? "+(metadataView==null));
        if (metadataView!=null)
        {
            metadataView.loadMetadataAttributes();
            log.debug("attr size="+metadataView.getMetadataAttributes().size());
        }
        log.debug("index="+index);
        log.debug("values="+(values!=null?values.length:-1));
        if (metadataView!=null && index+1!=metadataView.getMetadataAttributes().size())
            return true;
        else
            return false;
    }

    @Override
    public List loadChildren()
    {
        try
        {
            getOwnerNode().setWaitCursor(true);
            // Level of the children being built; the query returned by getQuery already groups by
            // this level.
            final int idx = index +1;

            final ExpQuery query = getQuery();

            // Grouping branch: each row holds the group description, the group value and the
            // count.
            if (metadataView!=null && idx!=metadataView.getMetadataAttributes().size()) {

                query.printQuery();
                List result = CmnService.executeQuery(query.getHQLText(), query.getParams());
                CtlTreeViewAdapter [] children = new CtlTreeViewAdapter[result.size()];
                for (int i=0; i<result.size(); i++) {
                    Object[] items = (Object [])result.get(i);
                    final String des = (String)items[0];
                    Object value = items[1];
                    // CdtUtils.getCountResult converts the count column to an int before it is
                    // boxed for the child.
                    Integer count = new Integer(CdtUtils.getCountResult(items[2]));
                    // Copies the parent path and appends the row's value. For example, parent
                    // values [2020] and a row value "A" give the child [2020, "A"] at level idx.
                    Object [] vv = new Object[values.length+1];
                    for (int j=0; j<values.length; j++)
                    {
                        vv[j]=values[j];
                    }

                    vv[vv.length-1]=value;
                    children[i] = new DocTreeDocumentGroup(metadataView, idx, vv, count);
                }
                return Arrays.asList(children);

            } else {
                // Leaf branch: keeps the joins and path filters built by getQuery, but selects
                // documents and history rows, drops the grouping and orders by last check-in, then
                // description.
                final String select = "select d, h";
                final String order =  "order by h.dataLastCheckIn, d.documentDescription";
                query.setSelectClause(select);
                query.setGroupbyClause(null);
                query.setOrderbyClause(order);

                return loadDocuments(query);
            }
        }
        catch (SagaException ex)
        {
            // On a query error the message is shown on the owner frame and no children are
            // returned; the finally block still clears the wait cursor.
            ex.show(getOwnerNode().getParentBaseFrame());
            return null;
        }
        finally
        {
            getOwnerNode().setWaitCursor(false);
        }
    }

    @Override
    public String toString()
    {
        // Label rules: a null view gives a fixed text, and the root shows the view description. A
        // group shows the attribute description, its value (or "<non definito>" for null) and the
        // count, for example "Anno 2020 (12 elementi)".
        if (metadataView==null)
            return "Documenti non catalogati";

        if (index==-1)
            return metadataView.getDes();

        String txt;
        final List mmaa = metadataView.getMetadataAttributes();
        final RepDACVanillaClassAttr attr = ((DocDACMetadataViewAttr)mmaa.get(index)).getClassAttr();
        txt = attr.getDescription();
        // A child at level index always has index+1 values, so this check only guards arrays
        // shorter than the level.
        if (index<values.length)
        {
            if (values[index]!=null)
                txt += " "+values[index];
            else
                txt += " <non definito>";
        }
        txt += " ("+count+" elementi)";
        return txt;
    }

    private List loadDocuments(ExpQuery query) {
        return null;
    }

    @Override
    public void onMouseRightClick()
    {
        // "new_view" is offered only on the root. In debug mode a "Nuovo" submenu is added, and
        // any other chosen action is passed to DocUtils.processMenuEvent to obtain new documents
        // to insert.
        final CtlPopupMenu popup = new CtlPopupMenu();
        if (index==-1)
        {
            popup.add(new CtlPopupMenuAction("Apri in una nuova finestra...","new_view"));
        }
        if (MnuUtils.isDebug())
        {
            final CtlWCNMenu menuNuovo = new CtlWCNMenu("Nuovo");
            final BsfFRMBaseInternalFrame parent = getOwnerNode().getParentBaseFrame();
            final DocCollegatiPopupMenu popupController = new DocCollegatiPopupMenu(null, null);

            final CtlPopupMenu mmnn = popupController.getPopupMenuNuovoDocumento(parent);
            Component [] cc = mmnn.getComponents();
            // Swing moves a component when it is added to another container, so the items leave
            // mmnn and join menuNuovo. The loop walks the array copied beforehand, so the removals
            // do not shift it.
            for (int i=0; i<cc.length; i++)
                menuNuovo.add(cc[i]);
            popup.add(menuNuovo);
        }

        final String result = (String)popup.popup();
        if (result==null)
            return;

        if (result.equals("new_view"))
        {
            final BsfFRMBaseInternalFrame parent = getOwnerNode().getParentBaseFrame();
            parent.openForm(new DocFRMMetadataNavigator(metadataView));
        }
        else
        {
            final BsfFRMBaseInternalFrame parent = getOwnerNode().getParentBaseFrame();
            RepDACDocument[] docs = DocUtils.processMenuEvent(parent, null, result);
            if (docs == null)
                return;

            for (int i=0; i<docs.length; i++)
            {
                // An entry is replaced only when the insert succeeds; entries that fail keep the
                // document returned by processMenuEvent.
                RepDACDocument doc = insertDocument(parent, docs[i]);
                if (doc!=null)
                    docs[i]=doc;
            }

            // ricarica
            getOwnerNode().refreshChildren();
        }
    }


    /**
     * Fills a missing description, attaches metadata built from this node's path values, runs the
     * new-document setup and inserts the document into the library named in the parameters.
     * Returns the inserted document, or null on an error or an unhandled value type.
     */
    private RepDACDocument insertDocument(final BsfFRMBaseInternalFrame parent, RepDACDocument doc)
    {
        // The default description is the file name without its last extension: "report.final.pdf"
        // gives "report.final", and a name with no dot is kept whole.
        if (doc.getDocumentDescription()==null)
        {
            String des = doc.getDocumentName();
            int dot = des.lastIndexOf('.');
            if (dot>=0)
                des = des.substring(0, dot);
            doc.setDocumentDescription(des);
        }

        metadataView.loadMetadataAttributes();
        final List mmaa = metadataView.getMetadataAttributes();
        final RepDACVanillaClassAttr [] attributes = new RepDACVanillaClassAttr[mmaa.size()];
        for (int i=0; i<mmaa.size(); i++)
            attributes[i] = ((DocDACMetadataViewAttr)mmaa.get(i)).getClassAttr();
        RepDACVanillaClass documentClass = RepDACVanillaClass.readVanillaClass(metadataView.getIdDocumentClass());

        if (log.isDebugEnabled()) {
            log.debug(metadataView);
        }

        // One descriptor for each path value, so only the attributes from level 0 down to this
        // node get a value; attribute i is paired with values[i].
        RepDACMetadataAttributeDescriptor[] metadataAttrs = new RepDACMetadataAttributeDescriptor[values.length];
        for (int i=0; i<values.length; i++) {
            if (log.isDebugEnabled()) {
                log.debug(attributes[i].getName() + ": " + values[i]);
            }

            Object value = values[i];
            if (attributes[i].getVanillaClass()==null)
                throw new NullPointerException("L'attributo è stato letto senza la propria classe.");

            String className = attributes[i].getVanillaClass().getName();
            String attrName = attributes[i].getName();
            // The descriptor constructor is chosen by the runtime type of the value. A null value
            // matches no branch, so it also reaches the error dialog.
            if (value instanceof Date)
            {
                metadataAttrs[i] = new RepDACMetadataAttributeDescriptor(className, attrName, (Date) value);
            }
            else if (value instanceof Double)
            {
                metadataAttrs[i] = new RepDACMetadataAttributeDescriptor(className, attrName, (Double) value);
            }
            else if (value instanceof Long)
            {
                metadataAttrs[i] = new RepDACMetadataAttributeDescriptor(className, attrName, (Long) value);
            }
            else if (value instanceof String)
            {
                metadataAttrs[i] = new RepDACMetadataAttributeDescriptor(className, attrName, (String) value);
            }
            else
            {
                CtlDialog.error(null, "tipo non gestito: "+value);
                return null;
            }
            // An unsupported value type shows an error dialog and the document is not inserted,
            // so metadataAttrs[i] is set when this line runs.
            metadataAttrs[i].setValue(values[i]);
        }

        RepDACMetadataClassDescriptor metadata = new RepDACMetadataClassDescriptor(documentClass.getName(), metadataAttrs);
        doc.setMetadata(metadata);

        // The setup runs before the insert, which sends the document together with the metadata
        // set above.
        DocUtils.newDocumentSetup(parent, doc, null, true);

        try
        {
            DocDACParametri parametri = DocDACParametri.readParametri();
            String libraryName = parametri.getRepLibrary();
            doc = doc.docInsert(libraryName);
            return doc;
        }
        catch (SagaException ex)
        {
            ex.show(parent);
            return null;
        }
    }


    /**
     * Restituisce la query aggiornata per i valori di metadataView e index.
     * Nel caso del documento generico restituisca una query da usare come fonte dati.
     *
     * @return ExpQuery la query aggiornata.
     */
    public ExpQuery getQuery() throws SagaException {
        // With no view, the query returns unclassified documents joined to their history row whose
        // dataFin is null.
        if (metadataView==null) {
            String select, from, where, order;

            select = "select d, h";
            from = "from RepDACVanillaDocument d, RepDACVanillaDocumentHistory h";
            where =  "where h.idDocument=d.pkid and h.dataFin is null and d.idClass is null";
            order = "order by d.documentDescription";
            return new ExpQuery(select, from, where, order);

        }

        // The query is built for the child level idx: it joins every level up to idx and groups by
        // level idx.
        final int idx = index +1;

        metadataView.loadMetadataAttributes();
        final List mmaa = metadataView.getMetadataAttributes();
        final RepDACVanillaClassAttr [] attributes = new RepDACVanillaClassAttr[mmaa.size()];
        for (int i=0; i<mmaa.size(); i++)
            attributes[i] = ((DocDACMetadataViewAttr)mmaa.get(i)).getClassAttr();

        ArrayList params = new ArrayList();

        String select, from, where, group, order;

        from = "from RepDACVanillaDocument d, RepDACVanillaDocumentHistory h";
        where = "where h.idDocument=d.pkid and h.dataFin is null and d.idClass="+metadataView.getIdDocumentClass();

        // The ACL fragment may add its own bind parameters to params, so it must be appended
        // before the attribute clauses to keep the order of the ? placeholders.
        if (!MnuUtils.isDebug())
        {
            // where più aspetto acl
            where += " and "+
                    UtrService.getACLQueryWhereFinalSegment("h.idACL", "rep", "vanilla_driver.doc_view", params);
        }

        String field="";
        String orderDir = "";
        // Each level from 0 to idx joins a class-attribute, document-attribute and flat-class
        // alias matched by attribute name. Levels inside the path also filter on their value, with
        // "=?" or "is null". For example, idx=1 and values [v0] filter da0 on v0 and leave da1
        // unfiltered for grouping. field keeps the last joined level's column, and orderDir
        // becomes " desc" as soon as any joined level is descending.
        for (int i=0; i<=idx; i++)
        {
            if (i<attributes.length)
            {
                RepDACVanillaClassAttr attr = attributes[i];
                field = attr.getValueField();
                if (((DocDACMetadataViewAttr)mmaa.get(i)).getDiscendente())
                    orderDir = " desc";
                from += ", RepDACVanillaClassAttr a"+i+", RepDACVanillaDocumentAttr da"+i+", RepDACVanillaClassFlat c"+i;
                where += " and a"+i+".idClass=c"+i+".idClassIsA and da"+i+".idAttr=a"+i+".pkid and da"+i+".idDocument=d.pkid"+
                        " and c"+i+".idClass=d.idClass"+
                        " and a"+i+".name=?";
                params.add(attributes[i].getName());

                if (i<values.length)
                {
                    log.debug("Raggruppo per: "+attr.getDescription()+" "+values[i]);
                    if (values[i]!=null)
                    {
                        where += " and da"+i+"."+field+"=?";
                        params.add(values[i]);
                    }
                    else
                    {
                        where += " and da"+i+"."+field+" is null";
                    }
                }
            }
        }

        // Groups and orders by the description and value column of the child level, so each row
        // becomes one child node.
        int l = idx;
        final String fields = "a" + l + ".description, da"+l+"."+field;
        select = "select " + fields + ", count(*) ";
        group = "group by "+fields;
        order = "order by "+fields+orderDir;

        return new ExpQuery(select, from, where, group, order, params.toArray());
    }


    @Override
    public Icon getIcon(int iconType)
    {
        // Every icon type other than expanded, including leaf, gets the collapsed folder image.
        if(iconType == ICON_EXPANDED) {
            return CmnImages.TreeExpandedFolder;
        }
        return CmnImages.TreeCollapsedFolder;
    }
}
