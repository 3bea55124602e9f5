/*
 * Search control over UtrDACUtentiruoli restricted to records of type UTENTE whose flgAbstract is
 * null or false. The criteria are installed at construction and rebuilt before every search. The
 * details hook does nothing.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.common.CmnFieldDescriptor;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNSearchControl;
import it.saga.library.controls.SearchAdapter;
import it.saga.library.controls.SearchEvent;
import it.saga.library.controls.ShowDetailsEvent;
import it.saga.library.controls.ShowDetailsListener;
import it.saga.library.expressions.ExpCriteria;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.util.ArrayList;
import java.util.List;

public class DocWCNSearchUtenti extends CtlWCNSearchControl<UtrDACUtentiruoli>
{
  public DocWCNSearchUtenti()
  {
    try
    {
      jbInit();
      init();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
   this.addSearchListener(new SearchAdapter()
      {
        public void beforeSearch(SearchEvent e)
        {
          DocWCNSearchUtenti.this.this_beforeSearch(e);
        }
      });
    this.addShowDetailsListener(new ShowDetailsListener()
      {
        public void beforeShowDetails(ShowDetailsEvent e)
        {
          DocWCNSearchUtenti.this.this_beforeShowDetails(e);
        }
      });
  }

  private void init()
  {
    this.init(UtrDACUtentiruoli.class);
    this.setSystemCriteria(buildCriteria());
  }

  /**
   * Both conditions are always added, so the size check always passes and the result is never
   * null. Example: tipo = UTENTE AND (flgAbstract IS NULL OR flgAbstract = false).
   */
  private ExpCriteria buildCriteria()
  {
    List<ExpCriteria> criteria = new ArrayList<ExpCriteria>();
    criteria.add(new CmnFieldDescriptor(UtrDACUtentiruoli.class,"tipo").equalsTo(UtrDACUtentiruoli.UTENTE));
    criteria.add(new CmnFieldDescriptor(UtrDACUtentiruoli.class,"flgAbstract").isNull().
                 or(new CmnFieldDescriptor(UtrDACUtentiruoli.class,"flgAbstract").equalsTo(false)));
    ExpCriteria resultCriteria=null;
    if (criteria.size()>0)
      resultCriteria=ExpCriteria.getANDCriteria(criteria);
    return resultCriteria;
  }

  private void this_beforeSearch(SearchEvent e)
  {
    // Rebuilding here keeps the search on the same fixed restriction even if the system criteria
    // were replaced after construction.
    super.setSystemCriteria(buildCriteria());
  }

  private void this_beforeShowDetails(ShowDetailsEvent e)
  {
  }
  
  /**
   * Runs the default setup first, so the listeners and criteria exist before the label is
   * attached.
   */
  public <T extends CtlWCNLabel> DocWCNSearchUtenti(T label)
  {
    this();
    setAccessibleLabel(label);
  }
}
