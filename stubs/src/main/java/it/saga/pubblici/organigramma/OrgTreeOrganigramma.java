// Stand-in for the organisation chart application (it.saga.pubblici.organigramma); not part of this project.
package it.saga.pubblici.organigramma;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.controls.CtlGenericTreeViewAdapter;
import it.saga.library.messages.SagaException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;

/** An office as a node of the organisation chart; the offices under it are read when it is expanded. */
public class OrgTreeOrganigramma extends CtlGenericTreeViewAdapter {
    private final OrgDACOrganigramma elemento;

    public OrgTreeOrganigramma(OrgDACOrganigramma elemento) {
        super(elemento);
        this.elemento = elemento;
    }

    public OrgDACOrganigramma getElemento() {
        return elemento;
    }

    public boolean isDeferredLoaded() {
        return true;
    }

    public List loadChildren() {
        List result = new ArrayList();
        try {
            List rows = OrgService.getBLG().readCollection(AutCFGClientSession.getUserSession(),
                "from OrgDACOrganigramma o where o.idPadre=? and o.idProxy is null and (o.dataFin is null or o.dataFin>?) order by o.descrizione",
                new Object[]{elemento.getPkid(), new Date()}).getList();
            for (Object o : rows)
                result.add(new OrgTreeOrganigramma((OrgDACOrganigramma) o));
        } catch (SagaException e) {
            e.show(getOwnerNode() == null ? null : getOwnerNode().getParentBaseFrame());
        } catch (java.rmi.RemoteException e) {
            new SagaException(e).show(getOwnerNode() == null ? null : getOwnerNode().getParentBaseFrame());
        }
        return result;
    }

    public Icon getIcon(int iconType) {
        return elemento.getIcon();
    }

    public String toString() {
        return elemento.toString();
    }
}
