/*
 * Lets the user pick one report link from the "doc.stampa_copia" report space, shows its
 * description in a read-only text box, and exposes the link as the panel's bound value. The tree
 * button opens the report link chooser, starting from the current link's name or else appPrefix,
 * and passes the first chosen link to init(RptDACReportLink). The clear button drops the link.
 * Both init overloads and both buttons share the reportLink and appPrefix fields, and value-change
 * listeners are registered on the text box rather than on the link.
 */
package it.saga.library.documentiCollegati.stampa_copia;

import it.saga.library.baseForms.BsfDataBoundPanel;
import it.saga.library.common.look.CmnImages;
import it.saga.library.controls.CtlImages;
import it.saga.library.controls.CtlValueChangedInterface;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.messages.SagaException;
import it.saga.library.reports.RptDACReportExecution;
import it.saga.library.reports.RptDACReportLink;
import it.saga.library.reports.frames.RptFRMReportLinkChooser;
import it.saga.library.reports.misc.RptChooserChooseParams;
import it.saga.library.reports.misc.RptChooserChooseResult;
import it.saga.library.reports.misc.RptVisibility;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

public class DocWCNRptLinkControl extends BsfDataBoundPanel implements CtlValueChangedInterface{
  
  private RptDACReportLink reportLink = null;
  private CtlWCNTextBox edtNomeStampa = new CtlWCNTextBox();
  private CtlWCNButton btnTree = new CtlWCNButton();
  private JPanel pnlBottoni = new JPanel();
  private GridLayout gridLayout1 = new GridLayout();
	private CtlWCNButton btnClear = new CtlWCNButton();
  
  /**
   * Kept apart from reportLink so the chooser still has a starting point after the link is
   * cleared; both init overloads set it.
   */
  private String appPrefix = null;

  public DocWCNRptLinkControl() {
    try {
      jbInit();
      init();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }
  
  private void init() {
    // Declares RptDACReportLink as the data source type of the data-bound base panel, matching
    // what getValue returns.
    setDataSourceType( RptDACReportLink.class);    
  }  

  private void jbInit() throws Exception {
    this.setSize(new Dimension(300, 20));
    this.setLayout(new BorderLayout());
    btnTree.setPreferredSize(new Dimension(20, 20));
    btnTree.setIcon(CtlImages.Tree16);
    btnTree.setToolTipText("Seleziona la stampa");
    btnTree.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnTree_actionPerformed(e);
      }
    });
		btnClear.setPreferredSize(new Dimension(20, 20));
		btnClear.setIcon(CmnImages.Del);
		btnClear.setToolTipText("Pulisci");
		btnClear.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnClear_actionPerformed(e);
			}
		});
    pnlBottoni.setLayout(gridLayout1);
    // Read-only, so the text changes only through the chooser, init or the clear button.
    edtNomeStampa.setEditable(false);
    pnlBottoni.add(btnTree, null);
		pnlBottoni.add(btnClear, null);
    this.add(edtNomeStampa, BorderLayout.CENTER);
    this.add(pnlBottoni, BorderLayout.EAST);
  }
  
  private void btnTree_actionPerformed(ActionEvent e) {
    try {
      // When there is no link or it has no name, the chooser opens from appPrefix, which is null
      // if neither init overload has run.
      String link = appPrefix;
      if(reportLink != null && reportLink.getName() != null) {
        link = reportLink.getName();
      }
      RptDACReportExecution exec = new RptDACReportExecution();
      RptChooserChooseParams params = new RptChooserChooseParams(getParentForm(),link,exec);
      // Single selection, so only element 0 of the result is used; a null or empty result leaves
      // the current link unchanged.
      params.setMultiSelectionEnabled(false);
      params.setReportSpace("doc.stampa_copia");
      RptChooserChooseResult rccr =RptFRMReportLinkChooser.chooseReportLinks(params);
      RptDACReportLink[] repLinkArray = rccr.getReportLinks();
      if(repLinkArray!= null && repLinkArray.length > 0){
        init(repLinkArray[0]);
      }
    }catch(Exception exc){
      // Any failure in the chooser or in init is shown over the parent form instead of being
      // propagated.
      new SagaException(exc).show(getParentForm());
    }
  }
  
  public void init(String appPrefix, String name, String des, String reportName) {
    this.appPrefix = appPrefix;
    // Builds the link in memory through creaLinkFittizio and displays only the description.
    reportLink = creaLinkFittizio(appPrefix, name, des, reportName);
    edtNomeStampa.setValue(des);
  }
  
  public void init(RptDACReportLink link) {
    this.reportLink = link;
    // A null link clears the text but keeps the previous appPrefix.
    if(reportLink != null) {
      appPrefix = reportLink.getAppPrefix();
      edtNomeStampa.setValue(reportLink.getDescription());
    }
    else
      edtNomeStampa.setValue(null); 
  }
  
  public void setValue(Object value) {}
  
  public Object getValue() {
    if(reportLink == null)
      return null;
    // A link with any of these four properties null reads as no value here, while getReportLink
    // still returns it.
    if(reportLink.getName() == null || reportLink.getDescription() == null || reportLink.getAppPrefix() == null || reportLink.getReportName() == null)
      return null;
    return reportLink;
  }
  
  
  public RptDACReportLink getReportLink(){
    return reportLink;
  }
  
  public String getReportLinkName(){
    if(reportLink != null)
      return reportLink.getName();
    return null;
  }
  
  public String getReportLinkDescription(){
    if(reportLink != null)
      return reportLink.getDescription();
    return null;
  }

	private void btnClear_actionPerformed(ActionEvent e) {
		// appPrefix is kept, so the next chooser opens from that prefix.
		reportLink = null;
		edtNomeStampa.setValue(null); 	
	} 
	
  public void addValueChangedListener(ValueChangedListener vcl) {
    edtNomeStampa.addValueChangedListener(vcl);   
  }

  public void removeValueChangedListener(ValueChangedListener vcl) {
    edtNomeStampa.removeValueChangedListener(vcl);
  }  
  
  /**
   * Static, so callers can build the same link without a panel: work context 0, factory link type,
   * not shared, default visibility.
   */
  public static RptDACReportLink creaLinkFittizio(String appPrefix, String name, String des, String reportName) {
    RptDACReportLink reportLink = new RptDACReportLink();
    reportLink.setAppPrefix(appPrefix);
    reportLink.setContestoDiLavoro(0);
    reportLink.setDescription(des);
    reportLink.setReportName(reportName);
    reportLink.setLinkType(RptDACReportLink.L_LINKTYPE_FACTORY);
    reportLink.setName(name);
    reportLink.setShared(RptDACReportLink.L_LINKSHARING_FALSE);
    reportLink.setVisibility(RptVisibility.VISIBILITY_DEFAULT);
    return reportLink;
  }
  
}
