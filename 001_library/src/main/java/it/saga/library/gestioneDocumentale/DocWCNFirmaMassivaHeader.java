/*
 * Provides the header panel above the grid of attachments to sign, holding one checkbox that also
 * includes already-signed documents. On each click it finds the enclosing form and, only when that
 * form is a DocFRMCollegatiChooser, rebuilds the list of details to sign from the grid given to
 * the constructor, using the checkbox state, and passes that list to the form.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfUtils;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.controls.grid.CtlWCNGrid;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JPanel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Pannello visualizzato come header del grid nella schermata di submit documenti per l'applicazione della firma.
 * 
 * Permette la gestione del flag per includere nella firma massiva i documenti già firmati.
 */
public class DocWCNFirmaMassivaHeader
  extends JPanel
{
  /**
   * Supplied once by the constructor; every click rereads the rows of this grid, so it must be the
   * grid the chooser form shows.
   */
  private CtlWCNGrid gridAllegati;
  private CtlWCNCheckBox chkSelezionaFirmati = new CtlWCNCheckBox();
  private XYLayout xYLayout1 = new XYLayout();

  public DocWCNFirmaMassivaHeader(CtlWCNGrid gridAllegati)
  {
    this.gridAllegati = gridAllegati;
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit()
    throws Exception
  {
    this.setLayout(xYLayout1);
    chkSelezionaFirmati.setText("seleziona anche i documenti già firmati");
    chkSelezionaFirmati.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          chkSelezionaFirmati_actionPerformed(e);
        }
      });
    // Fixes the header at 390 x 54 pixels, enough for the single checkbox placed at x 28, width
    // 340.
    xYLayout1.setWidth(390);
    xYLayout1.setHeight(54);
    this.add(chkSelezionaFirmati, new XYConstraints(28, 16, 340, 20));
  }

  private void chkSelezionaFirmati_actionPerformed(ActionEvent e) 
  {
    // When the panel sits in any other kind of form, the click has no effect beyond the checkbox
    // state.
    BsfFRMBaseInternalFrame parent = BsfUtils.lookForParentForm(this);
    if(parent instanceof DocFRMCollegatiChooser)
    {
      DocFRMCollegatiChooser chooser = (DocFRMCollegatiChooser)parent;
      
      List detailsToSign = DocWCNDocumentiCollegati.getElementDetailsToSign(this.gridAllegati, chkSelezionaFirmati.isSelected());
      chooser.setDetails(detailsToSign);
    }
  }
}
