/*
 * Panel that makes BsfPanel's data-source sync public, passing the record straight to the
 * superclass.
 */
package it.saga.library.authentication.controls;

import it.saga.library.baseForms.BsfPanel;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;

public class AutWCNPanel extends BsfPanel{
  public AutWCNPanel() {
  }

  public CdtDACPkBaseClass syncDataSourceWithUI(CdtDACPkBaseClass dac) {
    return super.syncDataSourceWithUI(dac);
  }
}
