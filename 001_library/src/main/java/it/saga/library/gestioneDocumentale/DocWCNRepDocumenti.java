/*
 * Shows repository documents in a grid and offers a context menu to view a document, edit its
 * metadata or permissions, and see its properties. Each grid row holds two objects, a
 * RepDACVanillaDocument and its RepDACVanillaDocumentHistory. getCurrentDAC joins the two into a
 * RepDACDocument, and every menu action and the double click act on that document. The popup is
 * rebuilt on each popup-trigger release, choosing items from the document's checkout status, the
 * panel's read-only state and whether the document has a pkid. As a DocDocumentClosed, the panel
 * checks a closed file back in and repaints the grid when the check-in returns a document with a
 * pkid.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.baseForms.BsfPanel;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlWCNMenuItem;
import it.saga.library.controls.grid.CtlGrid;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlGridColumnProperties;
import it.saga.library.controls.grid.CtlWCNGridScroller;
import it.saga.library.controls.grid.tablecell.behaviour.CtlTableCellBehaviour_Timestamp;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepEXCRepositoryException;
import it.saga.library.repository.drivers.vanilla.RepDACVanillaDocument;
import it.saga.library.repository.drivers.vanilla.RepDACVanillaDocumentHistory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

/**
 * Elenco dei documenti del repository
 */
public class DocWCNRepDocumenti extends BsfPanel implements DocDocumentClosed
{
  private static final LocLocalizator loc = new LocLocalizator("DocWCNDocumentiCollegati");
  private final static Log log = Log.getLog(DocWCNRepDocumenti.class);

  private CtlWCNGridScroller grid = new CtlWCNGridScroller();
  private BorderLayout borderLayout = new BorderLayout();
  /**
   * The menu items are created once and reused in every popup, so getPopupMenu resets their
   * enabled state each time it builds the menu.
   */
  private CtlWCNMenuItem mnuViewDocument = new CtlWCNMenuItem();
  private CtlWCNMenuItem mnuSaveDocument = new CtlWCNMenuItem();
  private CtlWCNMenuItem mnuModifyDocument = new CtlWCNMenuItem();
  private CtlWCNMenuItem mnuDocumentMetadata = new CtlWCNMenuItem();
  private CtlWCNMenuItem mnuDocumentInfo = new CtlWCNMenuItem();
  private CtlWCNMenuItem mnuACL = new CtlWCNMenuItem();
  private CtlWCNMenuItem mnuUndoCheckOut = new CtlWCNMenuItem();
  
  public DocWCNRepDocumenti()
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
    initGridColumns();
    grid.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
    grid.setAutoRowInsertEnabled(false);
    grid.getGrid().setRowHeight(17);
    grid.getGrid().setGridColor(Color.WHITE);
  }

  private void initGridColumns()
  {
    List cols = new ArrayList();
    
    cols.add(
        new CtlGridColumnDescriptor("", "icon", -20)
    );
    
    cols.add(
        new CtlGridColumnDescriptor("Descrizione", "documentDescription", 250, false)
    );

    cols.add(
        new CtlGridColumnDescriptor("Nome", "documentName", 200, false)
    );

    // la data di modifica viene letta dallo storico del documento (secondo oggetto della riga)
    cols.add(
        new CtlGridColumnDescriptor(
            new CtlGridColumnProperties("Data Modifica", "dataLastCheckIn", 110)
                .behaviourClass(CtlTableCellBehaviour_Timestamp.class)
                .tooltip("Data dell'ultima modifica"))
                .setRootObjectIndex(1)
                .setRootObjectAlias("h")
    );

    CtlGridColumnDescriptor[] columns = new CtlGridColumnDescriptor[cols.size()];
    columns = (CtlGridColumnDescriptor[])cols.toArray(columns);
    
    // The class order fixes the layout of each row: index 0 is the document and index 1 is its
    // history. This matches setRootObjectIndex(1) on the date column and the items[0] and items[1]
    // casts in getCurrentDAC.
    grid.setColumns(new Class[]{RepDACVanillaDocument.class, RepDACVanillaDocumentHistory.class}, columns);
  }


  private void jbInit() throws Exception
  {
    this.setLayout(borderLayout);
    
    mnuViewDocument.setText(loc.getResourceByKey("readFile"));
    mnuViewDocument.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        mnuViewDocument_actionPerformed(e);
      }
    });
    mnuModifyDocument.setText(loc.getResourceByKey("modifyFile"));
    mnuDocumentMetadata.setText("Metadati...");
    mnuDocumentMetadata.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        mnuDocumentMetadata_actionPerformed(e);
      }
    });
    mnuACL.setText("Permessi");
    mnuACL.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        mnuACL_actionPerformed(e);
      }
    });
    mnuDocumentInfo.setText("Proprietà");
    mnuDocumentInfo.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        mnuDocumentInfo_actionPerformed(e);
      }
    });
    // Double clicks are handled on click, while the context menu is decided on release through
    // isPopupTrigger.
    grid.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        grid_mouseClicked(e);
      }
      public void mouseReleased(MouseEvent e)
      {
        grid_mouseReleased(e);
      }
    });
    this.add(grid, BorderLayout.CENTER);
  }

  /**
   * Reads the selected row as its document and history pair and asks the document for its link to
   * that history. A RepEXCRepositoryException is shown on the parent form, and the method then
   * returns null.
   */
  private RepDACDocument getCurrentDAC()
  {
    try
    {
      Object[] items = (Object[])grid.getSelectedObject();
      
      RepDACVanillaDocument vd = (RepDACVanillaDocument)items[0];
      RepDACVanillaDocumentHistory vh = (RepDACVanillaDocumentHistory)items[1];
      
      return vd.getDocumentLink(vh);
    }
    catch(RepEXCRepositoryException ex)
    {
      ex.show(getParentForm());
    }
    return null;
  }
  

  private CtlPopupMenu getPopupMenu()
  {
    return getPopupMenu(getCurrentDAC());
  }
  
  private CtlPopupMenu getPopupMenu(RepDACDocument doc)
  {
    CtlPopupMenu popup = new CtlPopupMenu();

    // With no current document the menu is returned empty.
    if(doc == null)
    {
      return popup;
    }
    log.debug("modify status before = " + doc.getModifyStatus());
    if(doc != null && doc.getPkid() != null)
    {
      log.debug("modify status = " + doc.getModifyStatus());
    }

    // enabled is false whenever the document is checked out, whether by this user or by another.
    // For example, a document checked out by me has View and Metadati disabled, but it still gets
    // save and undo entries when the panel is writable.
    boolean enabled = doc.getModifyStatus() != RepDACDocument.MODIFY_STATUS_CHECKOUT_BY_OTHERS && doc.getModifyStatus() != RepDACDocument.MODIFY_STATUS_CHECKOUT_BY_ME;
    mnuViewDocument.setEnabled(!isReadOnly() && enabled);

    popup.add(mnuViewDocument);
    
    // Checked out by me adds save and undo-checkout, checked out by others adds nothing, and any
    // other status adds modify. Every addition except the checked-out-by-others case is also
    // skipped when the panel is read-only.
    switch(doc.getModifyStatus())
    {
      // documento in modifica
      case RepDACDocument.MODIFY_STATUS_CHECKOUT_BY_ME:
        if(!isReadOnly())
        {
          popup.add(mnuSaveDocument);
          popup.add(mnuUndoCheckOut);
        }

        break;
      
      case RepDACDocument.MODIFY_STATUS_CHECKOUT_BY_OTHERS:
        break;
      
      default:
        if(!isReadOnly())
        {
          popup.add(mnuModifyDocument);
        }

        break;
    }
    
    popup.addSeparator();
    
    mnuDocumentMetadata.setEnabled(!isReadOnly() && enabled);
    popup.add(mnuDocumentMetadata);

    // Permissions additionally need a pkid, so a document without one always shows Permessi
    // disabled.
    mnuACL.setEnabled(!isReadOnly() && enabled && doc.getPkid() != null);
    popup.add(mnuACL);
    
    popup.addSeparator();

    // Properties depend only on the pkid, so they stay enabled in read-only mode and while the
    // document is checked out.
    mnuDocumentInfo.setEnabled(doc.getPkid() != null);
    popup.add(mnuDocumentInfo);
    
    return popup;
  }

  /**
   * The wait cursor is reset in finally, so it is restored even when viewing throws a
   * SagaException.
   */
  private void mnuViewDocument_actionPerformed(ActionEvent e)
  {
    try
    {
      setWaitCursor(true);
      DocUtils.viewDocument(getCurrentDAC());
    }
    catch(SagaException ex)
    {
      ex.show(getParentForm());
    }
    finally
    {
      setWaitCursor(false);
    }
  }

  /**
   * Only a RepDACDocument user object triggers a check-in. Any other object is logged as a
   * document class name (null if it is not a String), and the status message is cleared on both
   * paths.
   */
  public void documentClosed(File file, Object userObject)
  {
    if(userObject instanceof RepDACDocument)
    {
      RepDACDocument doc = (RepDACDocument)userObject;
      
      try
      {
        // effettuo il checkin del documento.
        doc = DocUtils.documentCheckInFromFile(getParentForm(), doc, file);
        
        if(doc.getPkid() != null)
        {
          // se il checkin e' andato a buon fine aggiorno la griglia.
          grid.repaint();
        }
        
        getParentForm().setStatusMessage("");
      }
      catch(SagaException ex)
      {
        ex.show(getParentForm());
      }
    }
    else
    {
      String documentClass = null;
      if(userObject instanceof String)
      {
        documentClass = (String)userObject;
      }
      
      log.debug("document class: " + documentClass);
      
      getParentForm().setStatusMessage("");
    }
  }
  
  private void mnuDocumentMetadata_actionPerformed(ActionEvent e)
  {
    DocUtils.editMetadata(getParentForm(), getCurrentDAC(), true, null, isReadOnly());
  }

  private void mnuACL_actionPerformed(ActionEvent e)
  {
    DocUtils.editACL(getParentForm(), getCurrentDAC());
  }

  private void mnuDocumentInfo_actionPerformed(ActionEvent e)
  {
    DocUtils.showInfos(getParentForm(), getCurrentDAC());
  }

  public CtlGrid getGrid()
  {
    return grid;
  }

  /**
   * A left double click opens the document through the two-argument viewDocument. Unlike the menu
   * path, this call has no wait cursor and no local SagaException handling.
   */
  private void grid_mouseClicked(MouseEvent e)
  {
    if(e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2)
    {
      DocUtils.viewDocument(
          getParentForm(),
          getCurrentDAC());
    }
  }

  /**
   * The popup is built anew on each trigger, so its items and enabled states follow the row
   * selected at that moment.
   */
  private void grid_mouseReleased(MouseEvent e)
  {
    if(e.isPopupTrigger())
    {
      CtlPopupMenu popup = getPopupMenu();
      popup.show(e.getComponent(), e.getX(), e.getY());
    }
  }
}
