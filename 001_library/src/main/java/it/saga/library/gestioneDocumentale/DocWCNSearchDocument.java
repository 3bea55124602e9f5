/*
 * Search control for RepDACDocument records with a read-only text field and an extra details
 * button on its east side. The button opens a popup menu whose choices depend on state. View and
 * clear appear only when a record is already set, and add from file or scanner appear only when
 * libreria is non-null. The chosen or created document then becomes the control's record.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.look.CmnImages;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNSearchControl;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepFRMDocInput;
import it.saga.library.repository.RepFRMDocSearch;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JPanel;

public class DocWCNSearchDocument extends CtlWCNSearchControl
{
  private static LocLocalizator loc=new LocLocalizator("DocWCNSearchDocument");
  private CtlWCNButton btnNew = new CtlWCNButton();
  private JPanel pnlDocument = new JPanel();
  private BorderLayout borderLayout = new BorderLayout();
  private String libreria=null;

  public DocWCNSearchDocument()
  {
    addButton();
    this.getTextField().setEditable(false);
    this.init(RepDACDocument.class);
  }

  /**
   * Used by the grid cell editor, which passes the grid's frame and the library. libreria is
   * assigned only after init.
   */
  DocWCNSearchDocument(boolean existsBtn,
                       BsfFRMBaseInternalFrame parent,String libreria)
  {
    super(existsBtn, parent);
    addButton();
    this.getTextField().setEditable(false);
    this.init(RepDACDocument.class);
    this.libreria=libreria;
  }

  /**
   * Unconditionally true for this control.
   */
  public boolean isInSearch()
  {
    return true;
  }

  private void addButton()
  {
    btnNew.setPreferredSize(new Dimension(20, 20));
    btnNew.setEnabled(true);
    btnNew.setFocusable(false);
    btnNew.setIcon(CmnImages.Details);
    btnNew.setToolTipText(loc.getResourceByKey("btnNewToolTip"));
    btnNew.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnNew_actionPerformed(e);
      }
    });
    pnlDocument.setLayout(borderLayout);
    pnlDocument.add(btnNew, BorderLayout.EAST);
    this.add(pnlDocument, BorderLayout.EAST);
  }

  /**
   * The focus parent is told the control is about to get focus before the menu opens. It is told
   * the control is releasing focus once a new document is chosen, or when the menu is dismissed. A
   * dismissed menu yields a null result and no action is taken.
   */
  private void btnNew_actionPerformed(ActionEvent e)
  {
    if (getFocusParent()!=null)
        getFocusParent().aboutToGetFocus(this);
    CtlPopupMenu popup=new CtlPopupMenu();
    CtlPopupMenuAction searchInRepository=new CtlPopupMenuAction(
      loc.getResourceByKey("add_from_repo"),"add_from_repo");
    CtlPopupMenuAction visualizza=new CtlPopupMenuAction(
      loc.getResourceByKey("view_doc"), "view_doc");
    CtlPopupMenuAction addFromFile=new CtlPopupMenuAction(
      loc.getResourceByKey("add_from_file"), "add_from_file");
    CtlPopupMenuAction addFromScanner=new CtlPopupMenuAction(
      loc.getResourceByKey("add_from_scanner"), "add_from_scanner");
    CtlPopupMenuAction clear=new CtlPopupMenuAction(
      loc.getResourceByKey("clear"), "clear");
    // View and clear only make sense when a record is present, so they are added only in that
    // case.
    if (getDAC()!=null)
    {
      popup.add(visualizza);
      popup.addSeparator();
    }
    popup.add(searchInRepository);
    if (libreria != null)
    {
      popup.add(addFromFile);
      popup.add(addFromScanner);
    }
    if (getDAC()!=null)
    {
      popup.addSeparator();
      popup.add(clear);
    }
    String result=(String)popup.popup();
    RepDACDocument doc=null;
    if ("add_from_file".equals(result))
    {
      // Documents read from a file or a scanner are marked as created before being set.
      doc=RepFRMDocInput.getDocumentFromFileNoUI(getParentFrame());
      if (doc!=null)
        doc.setCreated();
    }
    else if ("add_from_scanner".equals(result))
    {
      doc=RepFRMDocInput.getDocumentFromScanNoUI(getParentFrame());
      if (doc!=null)
        doc.setCreated();
    }
    else if ("clear".equals(result))
    {
      setDAC(null, true);
      return;
    }
    else if ("view_doc".equals(result))
    {
      ((RepDACDocument)getDAC()).show();
      return;
    }
    else if ("add_from_repo".equals(result))
    {
      List docs=RepFRMDocSearch.getDocumentSearchList(getParentFrame(),libreria,
                                    loc.getResourceByKey("doc_search_title"));
      // Only the first document of a repository search result is used; an empty or null list
      // leaves doc null.
      if (docs!=null && !docs.isEmpty())
        doc=(RepDACDocument)docs.get(0);
    }
    if (getFocusParent()!=null)
      getFocusParent().aboutToReleaseFocus(this);
    if (doc==null)
      return;
    doc.bindPkid();
    setDAC(doc, true);
  }

  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    btnNew.setEnabled(enabled);
  }

  /**
   * setEnabled and setReadOnly both set the button's state, so whichever is called last decides
   * it.
   */
  public void setReadOnly(boolean readOnly)
  {
    super.setReadOnly(readOnly);
    btnNew.setEnabled(!readOnly);
  }

  public void setLibreria(String libreria)
  {
    this.libreria = libreria;
  }

  public String getLibreria()
  {
    return libreria;
  }

}
