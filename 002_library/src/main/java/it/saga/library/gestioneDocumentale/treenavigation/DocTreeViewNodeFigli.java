/*
 * Lists, under a parent record in the navigator, the documents or dossiers linked to it. Both the
 * parent and the identifier must be set through the setters before the node reports deferred
 * loading. Only then does loadChildren ask the flows service for the related items, passing the
 * current user session. The identifier also serves as the key of the node's title in
 * DocObjectNavigatorLocale.
 */
package it.saga.library.gestioneDocumentale.treenavigation;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.common.look.CmnImages;
import it.saga.library.controls.treeview.CtlDefaultTreeViewAdapter;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.Icon;

/**
 * Nodo del navigatore che elenca gli elementi documentali legati a un oggetto padre
 * (l'anagrafica): l'identificativo del nodo (la chiave del titolo, es. "navDocumentiGenerici" o
 * "navFascicoliDocumentali") sceglie se leggere i documenti o i fascicoli.
 */
public class DocTreeViewNodeFigli extends CtlDefaultTreeViewAdapter implements Serializable {

    private CdtDACPkBaseClass parentDAC;
    private String identifier;

    public DocTreeViewNodeFigli() {
        super();
    }

    public CdtDACPkBaseClass getParentDAC() {
        return parentDAC;
    }

    public void setParentDAC(CdtDACPkBaseClass parentDAC) {
        this.parentDAC = parentDAC;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public boolean isDeferredLoaded() {
        // Deferred loading is reported only when both values are set, so a node built with the
        // no-argument constructor and left unconfigured has nothing to load lazily.
        return parentDAC != null && identifier != null;
    }

    /** Elementi legati all'oggetto padre, letti con il filtro ACL dell'utente. */
    @Override
    public List loadChildren() {
        try {
            return DocService.getBLGFlows().getObjectNavigatorRelations(AutCFGClientSession.getUserSession(), parentDAC, identifier);
        } catch (RemoteException ex) {
            // A remote failure is turned into a SagaException and shown over the owner node's
            // frame, or with no frame when the node has no owner. The caller then gets null
            // instead of a list.
            MsgUtils.toSagaException(ex).show(getOwnerNode() != null ? getOwnerNode().getParentBaseFrame() : null);
            return null;
        } catch (SagaException ex) {
            // Application errors are shown the same way and also yield null.
            ex.show(getOwnerNode() != null ? getOwnerNode().getParentBaseFrame() : null);
            return null;
        }
    }

    @Override
    public Icon getIcon(int iconType) {
        return iconType == ICON_EXPANDED ? CmnImages.TreeExpandedFolder : CmnImages.TreeCollapsedFolder;
    }

    @Override
    public String toString() {
        // A node without an identifier shows an empty label.
        if (identifier == null) {
            return "";
        }
        // An identifier that is not a key of the bundle makes getString throw
        // MissingResourceException.
        return new DocObjectNavigatorLocale().getString(identifier);
    }
}
