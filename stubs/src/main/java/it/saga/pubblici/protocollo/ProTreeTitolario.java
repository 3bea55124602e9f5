// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.controls.CtlGenericTreeViewAdapter;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.utentiruoli.UtrService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Tree of the classification scheme of the current AOO as it was at a date: a root node, then
 * one node per entry (elemento), whose children are read when it is expanded.
 */
public class ProTreeTitolario extends CtlGenericTreeViewAdapter {
    private final ProDACTitolario voceTitolario;
    private final Date dataRif;
    private final boolean showCessati;
    private final boolean filterByAcl;

    /** The root, with the entries in force at the date (ceased ones too, when asked); filterByAcl keeps the entries the user may see. */
    public ProTreeTitolario(Date dataRif, boolean showCessati, boolean filterByAcl) {
        super("Titolario", (String) null);
        this.voceTitolario = null;
        this.dataRif = dataRif != null ? dataRif : new Date();
        this.showCessati = showCessati;
        this.filterByAcl = filterByAcl;
    }

    public ProTreeTitolario(Date dataRif) {
        this(dataRif, false, false);
    }

    private ProTreeTitolario(ProDACTitolario voce, ProTreeTitolario parent) {
        super(voce);
        this.voceTitolario = voce;
        this.dataRif = parent.dataRif;
        this.showCessati = parent.showCessati;
        this.filterByAcl = parent.filterByAcl;
    }

    public ProDACTitolario getVoceTitolario() {
        return voceTitolario;
    }

    public boolean isRoot() {
        return voceTitolario == null;
    }

    public boolean isElemento() {
        return voceTitolario != null;
    }

    public boolean isDeferredLoaded() {
        return true;
    }

    public List loadChildren() {
        List result = new ArrayList();
        try {
            StringBuilder hql = new StringBuilder("from ProDACTitolario t where t.idAoo=? and t.dataIni<=?");
            List params = new ArrayList();
            params.add(Protocollo.getAooID());
            params.add(dataRif);
            if (!showCessati) {
                hql.append(" and (t.dataFin is null or t.dataFin>?)");
                params.add(dataRif);
            }
            if (isRoot()) {
                hql.append(" and t.idClassifPadre is null");
            } else {
                hql.append(" and t.idClassifPadre=?");
                params.add(voceTitolario.getPkid());
            }
            if (filterByAcl)
                hql.append(" and ").append(UtrService.getACLQueryWhereFinalSegment("t.idAcl", "pro", "visualizza_titolario", params));
            hql.append(" order by t.ordine, t.codClassifica");
            List rows = ProService.getBLG().readCollection(AutCFGClientSession.getUserSession(), hql.toString(), params.toArray()).getList();
            for (Object o : rows)
                result.add(new ProTreeTitolario((ProDACTitolario) o, this));
        } catch (SagaException e) {
            e.show(getOwnerNode() == null ? null : getOwnerNode().getParentBaseFrame());
        } catch (java.rmi.RemoteException e) {
            new SagaException(e).show(getOwnerNode() == null ? null : getOwnerNode().getParentBaseFrame());
        }
        return result;
    }

    public String toString() {
        return isRoot() ? "Titolario" : voceTitolario.getDesElemento();
    }
}
