/*
 * Tree node for document classes. The root node has no class and lists the classes without a
 * parent; any other node lists its direct subclasses followed by the metadata views of its class.
 * Children are read when loadChildren is called, and getQuery builds the query for the documents
 * under the node.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.common.CmnService;
import it.saga.library.common.look.CmnImages;
import it.saga.library.controls.treeview.CtlDefaultTreeViewAdapter;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.drivers.vanilla.RepDACVanillaClass;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.utentiruoli.UtrService;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * Nodo dell'albero delle classi documentali del repository: la radice raccoglie le classi senza
 * padre, ogni classe le sue sottoclassi. La query del nodo elenca i documenti correnti della
 * classe e delle sue sottoclassi (alias d per il documento e h per la sua storia).
 */
public class DocTreeDocumentClass extends CtlDefaultTreeViewAdapter {
    private static final Log log = Log.getLog(DocTreeDocumentClass.class);

    /**
     * Null only for the root node built by the public constructor.
     */
    private RepDACVanillaClass documentClass;

    /** Radice: tutte le classi documentali. */
    public DocTreeDocumentClass() throws SagaException {
        super();
    }

    private DocTreeDocumentClass(RepDACVanillaClass documentClass) {
        super();
        this.documentClass = documentClass;
    }

    public RepDACVanillaClass getDocumentClass() {
        return documentClass;
    }

    @Override
    public boolean isDeferredLoaded() {
        // Children are read on demand through loadChildren.
        return true;
    }

    @Override
    public List loadChildren() {
        try {
            // The wait cursor is cleared in the finally block, whatever the outcome.
            getOwnerNode().setWaitCursor(true);
            List classi;
            // Root: classes with no parent; otherwise the classes whose parent is this one, both
            // ordered by description.
            if (documentClass == null) {
                classi = CmnService.readCollection("from RepDACVanillaClass c where c.idParent is null order by c.description",
                        new Object[0]);
            } else {
                classi = CmnService.readCollection("from RepDACVanillaClass c where c.idParent=? order by c.description",
                        new Object[]{documentClass.getPkid()});
            }
            List children = new ArrayList();
            for (Object c : classi) {
                children.add(new DocTreeDocumentClass((RepDACVanillaClass) c));
            }
            // le viste per metadati della classe, ciascuna con i suoi raggruppamenti
            if (documentClass != null) {
                // Metadata views are added only under a real class, after the subclasses, ordered
                // by des.
                for (Object v : CmnService.readCollection("from DocDACMetadataView v where v.idDocumentClass=? order by v.des",
                        new Object[]{documentClass.getPkid()})) {
                    children.add(new DocTreeDocumentGroup((DocDACMetadataView) v));
                }
            }
            return children;
        } catch (SagaException ex) {
            // On a read error the message is shown over the parent frame and null is returned
            // instead of a list.
            ex.show(getOwnerNode().getParentBaseFrame());
            return null;
        } finally {
            getOwnerNode().setWaitCursor(false);
        }
    }

    /**
     * Query dei documenti correnti della classe (o di tutte le classi per la radice), con il
     * filtro ACL fuori dal debug.
     */
    public ExpQuery getQuery() throws SagaException {
        List params = new ArrayList();
        String select = "select d, h";
        String from = "from RepDACVanillaDocument d, RepDACVanillaDocumentHistory h";
        // Each document is paired with its history rows that have no dataFin, so a document
        // appears once for each such row.
        String where = "where h.idDocument=d.pkid and h.dataFin is null";
        if (documentClass == null) {
            where += " and d.idClass is not null";
        } else {
            where += " and d.idClass in (select c.idClass from RepDACVanillaClassFlat c where c.idClassIsA=?)";
            // The class id is added before the ACL segment is appended, which keeps it first in
            // params, in step with its placeholder coming first in the where text.
            params.add(documentClass.getPkid());
        }
        // In debug mode no ACL filter is applied.
        if (!MnuUtils.isDebug()) {
            where += " and " + UtrService.getACLQueryWhereFinalSegment("h.idACL", "rep", "vanilla_driver.doc_view", (ArrayList) params);
        }
        String order = "order by d.documentDescription";
        if (log.isTraceEnabled()) {
            // For the root node documentClass prints as null.
            log.trace("query documenti classe " + documentClass + ": " + where);
        }
        return new ExpQuery(select, from, where, order, params.toArray());
    }

    @Override
    public Icon getIcon(int iconType) {
        if (iconType == ICON_EXPANDED) {
            return CmnImages.TreeExpandedFolder;
        }
        return CmnImages.TreeCollapsedFolder;
    }

    @Override
    public String toString() {
        if (documentClass == null) {
            return "Classi documentali";
        }
        // Description first, falling back to the class name when the description is null.
        return documentClass.getDescription() != null ? documentClass.getDescription() : documentClass.getName();
    }
}
