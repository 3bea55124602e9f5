/*
 * Shows a relation between document-management elements as a tree node whose label, icon and
 * tooltip come from the related element. Children are either a list given at construction or
 * through setChildren, or, on expansion, the relations pointing to this node's element, read with
 * one HQL query and wrapped again as DocTreeRelazione so the tree can be walked level by level.
 * Right click opens the folder or document menu for the element, passing the relation type found
 * in the tree context.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnUtils;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlGenericTreeViewAdapter;
import it.saga.library.controls.treeview.CtlTreeViewAdapter;
import it.saga.library.controls.treeview.CtlTreeViewNode;
import it.saga.library.logging.Log;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class DocTreeRelazione extends CtlGenericTreeViewAdapter
{
  private static final Log log = Log.getLog(DocTreeRelazione.class);

  private DocDACRelazioni relazione;

  /**
   * Preset child adapters; when non-null they are returned as they are and no query runs.
   */
  private List children;

  public DocTreeRelazione(DocDACRelazioni relazione)
  {
      super(relazione);
      this.relazione = relazione;
  }

  public DocTreeRelazione(DocDACRelazioni relazione, CtlTreeViewAdapter[] children)
  {
      super(relazione);
      this.relazione = relazione;
      if(children != null)
      {
          this.children = CmnUtils.asList(children);
      }
  }

  public Icon getIcon(int iconType)
  {
      return relazione.getElemento().getIcon(iconType);
  }

  public String toString()
  {
      return relazione.getElemento().getDescriptionTreeView();
  }

  public void setOwnerNode(CtlTreeViewNode node)
  {
      super.setOwnerNode(node);
      if(node != null)
      {
          DocDACElementi elemento = relazione.getElemento();
          // Tooltip in HTML: bold description, then summary, then the classification only when it
          // is loaded and non-null, then any notes.
          String tip = "<html><b>" + elemento.getDesElemento() + "</b><br>" + elemento.getSintesiElemento();
          if(CdtUtils.isInitializedAndNotNull(elemento.getTitolario()))
          {
              tip += "<br>Classifica: " + elemento.getTitolario();
          }
          if(elemento.getNote() != null)
          {
              tip += "<br>Note: " + elemento.getNote();
          }
          tip += "</html>";
          node.setTooltipText(tip);
      }
  }

  public boolean isDeferredLoaded()
  {
      if(children != null)
      {
          // A preset list needs no deferred loading.
          return false;
      }
      //I documenti non sono approfonditi
      if(relazione.getElemento() instanceof DocDACDocumenti)
      {
          return false;
      }
      return true;
  }

  public List loadChildren()
  {
      if(children != null)
      {
          return children;
      }

      DocDACTipiRelazione tipoRelazione = relazione.getTipoRelazione();
      try
      {
          // The wait cursor is reset in finally, so a failing query does not leave it on.
          getOwnerNode().setWaitCursor(true);
          //recupero le relazioni figlie
          String query = "from DocDACRelazioni r join fetch r.elemento";
          // The element type may add its own fetch joins on the r.elemento path, so the children's
          // elements arrive already loaded.
          query += relazione.getElemento().getAdditionalFetchJoinsForRelationTree("r.elemento");
          query += " where r.elementoRelazione=?";
          List params = new ArrayList();
          params.add(relazione.getElemento().getPkid());
          // Children keep the same relation type as this node's relation; with no type, every
          // relation pointing to the element is listed.
          if(tipoRelazione != null)
          {
              query += " and r.tipoRelazione=?";
              params.add(tipoRelazione.getPkid());
          }
          return toAdapters(relazione.readCollection(query, params.toArray()).getList());
      }
      finally
      {
          getOwnerNode().setWaitCursor(false);
      }
  }

  private static List toAdapters(List relazioni)
  {
      if(relazioni == null)
      {
          return null;
      }
      // The result has the same size and order as the input; items that are not DocDACRelazioni
      // become null entries.
      List ttvvaa = new ArrayList(relazioni.size());
      for(int i = 0; i < relazioni.size(); i++)
      {
          ttvvaa.add(toAdapter(relazioni.get(i)));
      }
      return ttvvaa;
  }

  private static CtlTreeViewAdapter toAdapter(Object relazione)
  {
      if(!(relazione instanceof DocDACRelazioni))
      {
          return null;
      }
      return new DocTreeRelazione((DocDACRelazioni)relazione);
  }

  public DocDACRelazioni getRelazione()
  {
      return relazione;
  }

  public void setChildren(List children)
  {
      this.children = children;
  }

  public void onMouseRightClick()
  {
      CtlTreeViewNode node = getOwnerNode();
      BsfFRMBaseInternalFrame parent = node.getParentBaseFrame();
      // The relation type comes from the tree context, not from this node's own relation.
      DocDACTipiRelazione tipoRelazione = (DocDACTipiRelazione)getOwnerNode().getContextValue("tipoRelazione");

      if(log.isTraceEnabled())
      {
          log.trace("tipo relazione ricavato dal contesto dell'albero: " + tipoRelazione);
      }
      
      // Only folders and documents get a menu; for other element types a right click does nothing.
      if(relazione.getElemento() instanceof DocDACFascicoli)
      {
          DocDACFascicoli fascicolo = (DocDACFascicoli)relazione.getElemento();
          DocFascicoloPopupMenu popupMenu = new DocFascicoloPopupMenu(fascicolo);
          if(tipoRelazione != null)
          {
              popupMenu.setTipoRelazione(tipoRelazione);
          }
          popupMenu.openPopupMenuAndExecute(parent);
      }
      else if(relazione.getElemento() instanceof DocDACDocumenti)
      {
          DocDACDocumenti documento = (DocDACDocumenti)relazione.getElemento();
          DocDocumentoPopupMenu popupMenu = new DocDocumentoPopupMenu(documento);
          if(tipoRelazione != null)
          {
              popupMenu.setTipoRelazione(tipoRelazione);
          }
          popupMenu.openPopupMenuAndExecute(parent);
      }
  }
    
}
