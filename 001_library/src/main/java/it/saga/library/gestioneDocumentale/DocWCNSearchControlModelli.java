/*
 * Restricts a tree-backed search control over DocDACModelli records to non-folder models, filtered
 * by an optional application prefix, an optional requirement for a name, the model descriptor's
 * class and group criteria, and the ceased flag. buildCriteria derives the filter from the current
 * fields, and it runs at construction, before each search and before details are shown. Because of
 * that, changes made through the setters take effect at the next search or details request without
 * rebuilding anything. chooseFromTree opens a modal group tree and returns the chosen model
 * record, or null.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.CmnFieldDescriptor;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.CtlWCNSearchControlWithTree;
import it.saga.library.controls.SearchAdapter;
import it.saga.library.controls.SearchEvent;
import it.saga.library.controls.ShowDetailsEvent;
import it.saga.library.controls.ShowDetailsListener;
import it.saga.library.controls.treeview.CtlFRMTreeChooser;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.logging.Log;

import java.util.ArrayList;
import java.util.List;

public class DocWCNSearchControlModelli extends CtlWCNSearchControlWithTree
{
  private final static Log log = Log.getLog(DocWCNSearchControlModelli.class);
  private DocModelDescriptor modelDescriptor=null;
  private String appPrefix;
  private boolean namedModels;
  private boolean showCessati=false;
  
  public DocWCNSearchControlModelli()
  {
    try
    {
      jbInit();
      // init runs after jbInit, while every field still has its default (null prefix, namedModels
      // false, showCessati false, null descriptor). The first criteria are therefore flgFolder =
      // false AND modelClassName IS NULL AND flgCessato = false.
      init();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void init()
  {
    init(DocDACModelli.class);
    setSystemCriteria(buildCriteria());
  }

  private void jbInit() throws Exception
  {
    addShowDetailsListener(new ShowDetailsListener()
      {

        public void beforeShowDetails(ShowDetailsEvent e)
        {
          DocWCNSearchControlModelli.this.this_beforeShowDetails(e);
        }
      });
    addSearchListener(new SearchAdapter()
      {

        public void beforeSearch(SearchEvent e)
        {
          DocWCNSearchControlModelli.this.this_beforeSearch(e);
        }
      });
  }
  
  /**
   * Shows a wait cursor, builds the tree from the current descriptor, prefix and showCessati, and
   * opens it modally. Null comes back when nothing is selected, when the node is not a record, or
   * when the record is a folder. The finally block resets the cursor even if the dialog throws.
   */
  protected CdtDACPkBaseClass chooseFromTree()
  {
    BsfFRMBaseInternalFrame parent=this.getParentFrame();
    try
    {
      parent.setWaitCursor(true);
      DocTreeModelli root=new DocTreeModelli(modelDescriptor,false,appPrefix,true,showCessati);
      final CtlFRMTreeChooser frm=new CtlFRMTreeChooser("Gruppi",root)
      {
        @Override
        protected boolean validateSelection()
        {
          // The selection is refused when no node is selected. When namedModels is set, it is also
          // refused for a record whose nome is null, and an error is shown. Every other selection
          // is left to the inherited check.
          DocTreeModelli node=(DocTreeModelli)getTree().getSelectedObject();
          if (node==null)
            return false;
          if (node.isDAC())
          {
            DocDACModelli dac=(DocDACModelli)node.getDataSource();
            if (namedModels && dac.getNome()==null)
            {
              BsfMsg.error(this,"Il modello selezionato non è associato ad un codice interno univoco (campo 'ID').\nQuesta informazione è obbligatoria per poter selezionare il modello.");
              return false;
            }
          }
          return super.validateSelection();
        }
      };
      frm.centerOnFrame(this.getParentFrame());
      // The root is expanded before openModal, which blocks, so the first level is visible when
      // the dialog appears.
      root.getOwnerNode().expand(false);
      parent.openModal(frm);
      DocTreeModelli node=(DocTreeModelli)frm.getSelectedObject();
      if (node==null)
        return null;
      if (!node.isDAC())
        return null;
      DocDACModelli dac=(DocDACModelli)node.getDataSource();
      if (dac.getFlgFolder())
        return null;
      return dac;
    }
    finally
    {
      parent.setWaitCursor(false);
    }
  }

  public void setModelDescriptor(DocModelDescriptor modelDescriptor)
  {
    this.modelDescriptor = modelDescriptor;
  }

  public DocModelDescriptor getModelDescriptor()
  {
    return modelDescriptor;
  }

  private void this_beforeSearch(SearchEvent e)
  {
    setSystemCriteria(buildCriteria());
  }

  private void this_beforeShowDetails(ShowDetailsEvent e)
  {
    // The details view receives the same criteria as the search, plus the descriptor under the key
    // "modelDescriptor".
    e.getParams().setSystemCriteria(buildCriteria());
    e.getParams().setUserParam("modelDescriptor", modelDescriptor);
  }
  
  /**
   * Collects the conditions in a list and joins them all with AND. For example, with a descriptor,
   * namedModels true and showCessati false the result is: flgFolder = false AND nome IS NOT NULL
   * AND ((modelClassName = descriptor class AND group criteria) OR modelClassName IS NULL) AND
   * flgCessato = false.
   */
  private ExpCriteria buildCriteria()
  {
    List<ExpCriteria> criteriaList=new ArrayList();
    criteriaList.add(new CmnFieldDescriptor(DocDACModelli.class,"flgFolder").equalsTo(false));
    if (appPrefix!=null)
      criteriaList.add(new CmnFieldDescriptor(DocDACModelli.class,"appPrefix").equalsTo(appPrefix));
    if (namedModels)
      criteriaList.add(new CmnFieldDescriptor(DocDACModelli.class,"nome").isNotNull());
    if (modelDescriptor!=null)
    {
      ExpCriteria c=new CmnFieldDescriptor(DocDACModelli.class,"modelClassName").equalsTo(
        modelDescriptor.getClass().getName());
      c=c.and(modelDescriptor.getModelGroupCriteria());
      // The IS NULL alternative keeps models that have no class name in the results alongside the
      // ones matching the descriptor.
      criteriaList.add(c.or(new CmnFieldDescriptor(DocDACModelli.class,"modelClassName").isNull()));
    }
    else
      criteriaList.add(new CmnFieldDescriptor(DocDACModelli.class,"modelClassName").isNull());
    if (!showCessati)
      criteriaList.add(new CmnFieldDescriptor(DocDACModelli.class,"flgCessato").equalsTo(false));
    return ExpCriteria.getANDCriteria(criteriaList);
  }

  public void setAppPrefix(String appPrefix)
  {
    this.appPrefix = appPrefix;
  }

  public String getAppPrefix()
  {
    return appPrefix;
  }

  /**
   * Requiring a name affects both the search criteria and the tree chooser's validation.
   */
  public void setNamedModels(boolean namedModels)
  {
    this.namedModels = namedModels;
  }

  public boolean isNamedModels()
  {
    return namedModels;
  }

  public void setShowCessati(boolean showCessati)
  {
    this.showCessati = showCessati;
  }

  public boolean isShowCessati()
  {
    return showCessati;
  }
}
