/*
 * Specializes the document element type for folder (fascicolo) types. It opens a
 * DocFRMTipiFascicolo detail form instead of the document form, and it builds its own search
 * description. That search always carries ACL criteria from getACLCriteria. The criteria are
 * skipped for users with the "admin" permission and otherwise filter on idAcl through UtrService.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.gestioneDocumentale.DocPermessi;
import it.saga.library.messages.SagaException;
import it.saga.library.search.SchSearchInfo;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.utentiruoli.UtrService;

/**
 * Inherits every field and flag from DocDACTipiElemento, and only the detail form and search setup
 * differ.
 */
public class DocDACTipiFascicolo extends DocDACTipiElemento {

    @Override
    public CdtDACPkBaseClass showDetails(CtlShowDetailsParams params) {
        // Only "appPrefix" and "aoo" are read here. The context, handler, ceased and protocol
        // params used by the parent are ignored.
        String prefix=(String)params.getUserParam("appPrefix");
        ProDACAoo aoo=(ProDACAoo)params.getUserParam("aoo");
        DocFRMTipiFascicolo frm=new DocFRMTipiFascicolo(prefix,aoo);
        return params.show(frm,this);
    }

    @Override
    public SchSearchInfo getSearchInfo() {
        SchSearchInfo sinfo=new SchSearchInfo();
        sinfo.setAutoColumnsResize(true);
        sinfo.setSearchTitle("Tipi di Fascicolo");
        CtlGridColumnDescriptor COL_CODICE=new CtlGridColumnDescriptor("Codice","codice",50).setSnifLikeNC(7);
        // Unlike the parent, the ceased column is part of the view itself, and no handler icon
        // column is shown.
        sinfo.setViewColumns(new CtlGridColumnDescriptor[]{ new CtlGridColumnDescriptor("Descrizione","des",300),COL_CODICE , new CtlGridColumnDescriptor("Applicazione","appPrefix",50) ,new CtlGridColumnDescriptor("Pub","flgPublic",0).setDescriptionExtNC("Pubblico"), new CtlGridColumnDescriptor("C","flgCessato",0).setDescriptionExtNC("Cessato")});
        sinfo.setSnifColumns(new CtlGridColumnDescriptor[]{COL_CODICE,new CtlGridColumnDescriptor("Descrizione","des",300)});
        // Passing a null parent means any ACL error is shown without an owning frame before the
        // exception propagates.
        sinfo.setSystemCriteria(getACLCriteria(null));
        return sinfo;
    }

    public static ExpCriteria getACLCriteria(BsfFRMBaseInternalFrame parent){
        // Admins get null, which means no system criteria, so the search shows every folder type.
        if(!DocPermessi.userHasPermission("admin")){
            try{
                return UtrService.getACLCriteria(AutCFGClientSession.getUserSession(), "idAcl", DocDACTipiFascicolo.class, 
                    DocPermessi.getPermessoTipoFacicoloACL(), true, null);
            }catch(SagaException se){
                // On error the message is shown on parent and the error is rethrown, so no
                // unfiltered search is run.
                se.show(parent);
                throw new RuntimeException(se);
            }
        }
        return null;
    }

}
