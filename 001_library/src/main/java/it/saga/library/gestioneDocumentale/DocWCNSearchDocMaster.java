/*
 * Search control over DocDACCollegatiMaster records, limited by its fixed criteria to records
 * whose oggetto is set and whose dataChiusura is null.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.common.CmnFieldDescriptor;
import it.saga.library.controls.CtlWCNSearchControl;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;

public class DocWCNSearchDocMaster extends CtlWCNSearchControl
{
  public DocWCNSearchDocMaster()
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

  private void init()
  {
    this.init(DocDACCollegatiMaster.class);
    setUpper(true);
    // These criteria are set once here and never rebuilt.
    setSystemCriteria(new CmnFieldDescriptor(DocDACCollegatiMaster.class, "oggetto").isNotNull().
                      and(new CmnFieldDescriptor(DocDACCollegatiMaster.class, "dataChiusura").isNull()));

  }

  private void jbInit() throws Exception
  {
  }

}
