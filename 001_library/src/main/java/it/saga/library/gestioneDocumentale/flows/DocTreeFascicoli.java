/*
 * Lists the top-level folders filed under one classification as the children of a tree node,
 * optionally only the heterogeneous ones. setOwnerNode stores the closed-folder and archival flags
 * in the node's local context, and the instance buildQuery reads them back from the owner node, so
 * the adapter must be attached to a node before countChildren or loadChildren run. Both of those
 * go through the static buildQuery, which builds one HQL query from the classification,
 * open/closed status, archival flag and per-user access conditions; the count variant drops the
 * ordering. A static helper lists the classifications that have heterogeneous folders, and the
 * right-click menu can expand the whole subtree.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutUtils;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtParamsList;
import it.saga.library.controls.CtlGenericTreeViewAdapter;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.controls.treeview.CtlTreeViewAdapter;
import it.saga.library.controls.treeview.CtlTreeViewNode;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.gestioneDocumentale.DocPermessi;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.ProImages;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;

public class DocTreeFascicoli extends CtlGenericTreeViewAdapter
{
    /**
     * Context keys under which setOwnerNode publishes the flags that buildQuery later reads back
     * from the owner node.
     */
    static final String SHOW_FASCICOLI_CHIUSI = "showFascicoliChiusi";
    static final String SHOW_FASCICOLI_ARCHIVISTICI = "showFascicoliArchivistici";

    /**
     * Classification whose folders are listed; null marks the root, for which countChildren gives
     * 0 and loadChildren gives null.
     */
    private ProDACTitolario classificazione = null;

    private DocDACFascicoli fascicolo = null;

    private Date dataAperturaRif = null;

    private boolean showFascicoliChiusi = false;

    /**
     * When true, the query keeps only folders with flgEterogeneo=1.
     */
    private boolean flgEterogenei = false;

    /**
     * Tri-state archival filter: null adds no condition, while true or false restricts the folders
     * to that flgArchivistico value.
     */
    private Boolean forceFlgArchivistico = null;

    public DocTreeFascicoli(ProDACTitolario classificazione)
    {
        // Empty label and no fixed child adapters; children come from loadChildren, since
        // isDeferredLoaded is true.
        super("", (CtlTreeViewAdapter[])null);
        this.classificazione = classificazione;
    }

    public DocTreeFascicoli(ProDACTitolario classificazione, boolean flgEterogenei)
    {
        this(classificazione);
        this.flgEterogenei = flgEterogenei;
    }

    public void setDataAperturaRif(Date dataAperturaRif)
    {
        this.dataAperturaRif = dataAperturaRif;
    }

    public Date getDataAperturaRif()
    {
        return this.dataAperturaRif;
    }

    /**
     * Takes effect only if set before the adapter is attached, because setOwnerNode copies the
     * value into the node context at that moment.
     */
    public void setShowFascicoliChiusi(boolean showFascicoliChiusi)
    {
        this.showFascicoliChiusi = showFascicoliChiusi;
    }

    public boolean isShowFascicoliChiusi()
    {
        return showFascicoliChiusi;
    }

    public String toString()
    {
        return this.classificazione.toString();
    }

    public boolean isDeferredLoaded()
    {
        return true;
    }

    private ExpQuery buildQuery(boolean forCount, String numero, Integer anno, String oggetto)
    {
        // The flags are read through the owner node's context, where setOwnerNode put them; the
        // closed-folder value is stored as a primitive boolean, so the cast and unboxing get a
        // non-null value.
        boolean showChiusi = ((Boolean)getOwnerNode().getContextValue(DocTreeFascicoli.SHOW_FASCICOLI_CHIUSI)).
                booleanValue();
        Boolean flgArchivistico = (Boolean)getOwnerNode().getContextValue(DocTreeFascicoli.
                SHOW_FASCICOLI_ARCHIVISTICI);
        ExpQuery query = buildQuery(forCount, classificazione, showChiusi, flgArchivistico, flgEterogenei);
        String where = query.getWhereClause();
        List params = query.getParamsList();
        // Number and subject are prefix matches, so a filter "12" becomes "12%" and matches "12",
        // "120" or "12/A"; the year must match exactly. Each condition adds its parameter in the
        // same order as its placeholder.
        if(numero != null)
        {
            where += " and f.numero like ?";
            params.add(numero + "%");
        }
        if(anno != null)
        {
            where += " and f.anno=?";
            params.add(anno);
        }
        if(oggetto != null)
        {
            where += " and f.oggetto like ?";
            params.add(oggetto + "%");
        }
        query.setWhereClause(where);
        // The parameters are written back because extra values were added to the list after the
        // base query was built.
        query.setParams(params.toArray());
        return query;
    }


    static ExpQuery buildQuery(boolean forCount, ProDACTitolario classificazione, boolean showChiusi, Boolean flgArchivistico,
                               boolean flgEterogenei)
    {
        CdtParamsList params = new CdtParamsList();
        String from = "from DocDACFascicoli f";
        // Only folders with no parent folder, inside the given classification.
        String where = "where f.titolario=? and f.fascicoloPadre is null";
        params.add(classificazione.getPkid());
        // Archival folders come first, then the rest are sorted by year, progressive and number.
        String orderby = " order by f.flgArchivistico desc, f.anno, f.progressivo, f.numero";

        if(flgEterogenei)
        {
            where += " and f.flgEterogeneo=1";
        }
        if(!showChiusi)
        {
            where += " and f.dataChiusura is null";
        }
        if(flgArchivistico != null)
        {
            where += " and f.flgArchivistico=" + params.add(flgArchivistico);
        }
        boolean permissionLavoraPerAltriUffici = DocPermessi.userHasPermissionToViewAllFolders();
        if(!permissionLavoraPerAltriUffici)
        {
          // Users without the view-all permission get an ACL segment that may add its own
          // parameters to the same list. On failure the error is shown and the query returns no
          // folders.
          try{
           where += DocFlowsUtils.getFascicoliACLQueryWhereFinalSegment("f", params.getList());
          }catch(SagaException ex){
              ex.show(null);
              where += " and 1=0";
          }
        }
        ExpQuery query = new ExpQuery(null, from, where, orderby, params.toArray());
        // A count needs no ordering, so the order by clause is removed.
        if(forCount)
        {
            query.setOrderbyClause(null);
        }
        return query;
    }

    public int countChildren() throws SagaException
    {
        if(this.classificazione == null)
        {
            return 0;
        }
        else
        {
            // Same conditions as loadChildren with no text filters, so the count agrees with the
            // rows that would be loaded.
            ExpQuery query = buildQuery(true, null, null, null);
            return this.classificazione.count(query.getHQLText(), query.getParams());
        }
    }

    private BsfFRMBaseInternalFrame getParentFrame()
    {
        if(getOwnerNode() == null)
        {
            return null;
        }
        else
        {
            return getOwnerNode().getParentBaseFrame();
        }
    }

    public List loadChildren()
    {
        if(classificazione == null)
        {
            return null;
        }
        else
        {
            String filtroNumero = null;
            Integer filtroAnno = null;
            String filtroOggetto = null;
            // All text filters are null here, so only the classification, status, archival and
            // access conditions apply.
            ExpQuery query = buildQuery(false, filtroNumero, filtroAnno, filtroOggetto);
            return this.classificazione.readCollection(query.getHQLText(), query.getParams()).getList();
        }
    }

    public boolean isRoot()
    {
        return classificazione == null;
    }

    public boolean isFascicolo()
    {
        return fascicolo != null;
    }

    /**
     * A folder's icon depends on whether it has a closing date; a classification with no end date
     * gets the active icon, an ended one the disabled icon, and the root falls back to the
     * default.
     */
    public Icon getIcon(int iconType)
    {
      if(isFascicolo())
      {
          if(fascicolo.getDataChiusura() != null)
          {
              return ProImages.FascicoloChiuso16;
          }
          else
          {
              return ProImages.Fascicolo16;
          }
      }
      else
      {
          if(classificazione != null)
          {
              if(classificazione.getDataFin() == null)
              {
                  return ProImages.Classif;
              }
              else
              {
                  return ProImages.ClassifDisabled;
              }
          }
          else
          {
              return super.getIcon(iconType);
          }
      }
    }

    public void setOwnerNode(CtlTreeViewNode node)
    {
        // The parent is set up first, then the flags are published so that buildQuery finds them
        // in this node's context.
        super.setOwnerNode(node);
        if(node == null)
        {
            return;
        }

        node.putInLocalContext(SHOW_FASCICOLI_CHIUSI, showFascicoliChiusi);
        node.putInLocalContext(SHOW_FASCICOLI_ARCHIVISTICI, forceFlgArchivistico);
    }

    public static List readVociTitolarioConFascicoliEterogenei(boolean showFascicoliChiusi) throws SagaException
    {
        try
        {
            // distinct keeps each classification once, however many heterogeneous folders it
            // holds.
            String query = "select distinct f.titolario from DocDACFascicoli f where f.flgEterogeneo=1";
            if(!showFascicoliChiusi)
            {
                query += " and f.dataChiusura is null";
            }
            query += " order by f.titolario.codClassificaExp";
            return DocService.getBLGFlows().readCollection(AutUtils.getSession(), query, null).getList();
        }
        catch(RemoteException ex)
        {
            // Remote failures are turned into a SagaException through MsgUtils.
            throw MsgUtils.handleException(ex);
        }
    }

    /**
     * Like the closed-folder flag, this must be set before attachment, since setOwnerNode copies
     * it into the context.
     */
    public void setForceFlgArchivistico(Boolean forceFlgArchivistico)
    {
        this.forceFlgArchivistico = forceFlgArchivistico;
    }

    public Boolean getForceFlgArchivistico()
    {
        return forceFlgArchivistico;
    }
    
    public void onMouseRightClick()
    {
        CtlTreeViewNode node = getOwnerNode();
        BsfFRMBaseInternalFrame parent = node.getParentBaseFrame();
        CtlPopupMenu popup = new CtlPopupMenu();
        // The menu has a single action; popup returns the chosen command string, or null when the
        // menu is dismissed.
        popup.add(new CtlPopupMenuAction("Espandi tutto...", CmnImages.Tree2, "expand_all"));
        if(popup.getComponentCount() == 0)
        {
            return;
        }
        String result;
        result = (String)popup.popup();
        if(result == null)
        {
            return;
        }
        if("expand_all".equals(result))
        {
            try
            {
                // The wait cursor is reset in finally, so an exception during the full expansion
                // does not leave the frame busy.
                parent.setWaitCursor(true);
                getOwnerNode().expand(true);
            }
            finally
            {
                parent.setWaitCursor(false);
            }
        }
        else if("refresh".equals(result))
        {
            node.refresh();
            node.refreshChildren();
        }
    }
}
