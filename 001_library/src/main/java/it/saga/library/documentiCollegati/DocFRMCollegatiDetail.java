/*
 * Shows one linked-document detail record in an internal frame and hands all data-source work to
 * the embedded DocWCNCollegatiDetail panel, keeping the status bar on the same record. The
 * constructor lays out the frame first and then runs init, which sets the data-source type and
 * passes the info object to the panel.
 */
package it.saga.library.documentiCollegati;

import it.saga.library.baseForms.BsfFRMPkBaseInternalFrame;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.logging.Log;

import java.awt.BorderLayout;
import java.awt.Dimension;

public class DocFRMCollegatiDetail
    extends BsfFRMPkBaseInternalFrame
{

  private static final Log log = Log.getLog(DocFRMCollegatiDetail.class);
  private static final LocLocalizator loc = 
      new LocLocalizator("DocFRMCollegatiDetail");
  
  /**
   * Passed to the panel in init; it stays null when the no-argument constructor is used.
   */
  private DocCollegatiInfoInterface collegatiInfo;
  
  private DocWCNCollegatiDetail pnlCollDetail = new DocWCNCollegatiDetail();

  
  public DocFRMCollegatiDetail() {
    this(null);
  }

  /**
   * jbInit must run first so the panel is in the frame before init sets it up; an exception is
   * only printed, and the frame is still returned.
   */
  public DocFRMCollegatiDetail(DocCollegatiInfoInterface webCtrlClass) {
    this.collegatiInfo = webCtrlClass;
    try {
      jbInit();
      init();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.setSize(new Dimension(589, 274));
    this.setTitle(loc.getResourceByKey("frmTitle"));
    addStatusbarToContentPane();
    this.add(pnlCollDetail, BorderLayout.CENTER);
  }

  private void init()
  {
    // Frame and status bar both declare DocDACCollegatiDetails as their record type.
    this.setDataSourceType(DocDACCollegatiDetails.class);
    this.getStatusbar().setDataSourceType(DocDACCollegatiDetails.class);
    this.getBtnSearch().setVisible(true);
    pnlCollDetail.setCollegatiInfo(collegatiInfo);
  }
  
  protected void putDataSourceToUI(CdtDACPkBaseClass dac)
  {
    pnlCollDetail.putDataSourceToUI(dac);
  }

  public Object getDataSource()
  {
    return pnlCollDetail.getDataSource();
  }

  protected CdtDACPkBaseClass getDataSourceFromUI()
  {
    return pnlCollDetail.getDataSourceFromUI();
  }

  /**
   * The panel and the status bar get the same record, so the status bar follows what is shown.
   */
  public void setDataSource(CdtDACPkBaseClass value)
  {
    pnlCollDetail.setDataSource(value);
    getStatusbar().setDataSource(value);
  }

  protected CdtDACPkBaseClass syncDataSourceWithUI()
  {
    return pnlCollDetail.syncDataSourceWithUI();
  }

  
  public void setReadOnly(boolean isReadOnly)
  {
    pnlCollDetail.setReadOnly(isReadOnly);
    super.setReadOnly(isReadOnly);
  }

  public void setEnabled(boolean enabled)
  {
    pnlCollDetail.setEnabled(enabled);
    super.setEnabled(enabled);
  }
  
  /**
   * pack() resizes the frame to fit after the toolbar is shown or hidden.
   */
  public void setToolbarVisible(boolean visible) {
    getToolbar().setVisible(visible);
    pack();
  }
  
  
}
