/*
 * Adjusts grid behaviour for the linked documents of one document: it reacts to edits of the
 * contesto column, sets a default when a detail is added, and answers per-row questions on whether
 * contesto can be edited, whether a row can be deleted and whether it can be edited. The optional
 * baseDAC passed to the constructor is the document whose repertoriazione info drives deletion and
 * editing; when it is null those checks return null. Each answer method first looks up the parent
 * form and returns null if there is none; a SagaException is shown on that form and the method
 * then returns null.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutUtils;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.controls.CtlUtil;
import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.controls.grid.event.CtlGridFieldValueEvent;
import it.saga.library.documentiCollegati.DocCollegatiController;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.gestioneDocumentale.docer.DocEr;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;

public class DocDocumentoDocCollegatiController extends DocCollegatiController
{
  private static final Log log = Log.getLog(DocDocumentoDocCollegatiController.class);

  private DocDACDocumenti baseDAC;

  public DocDocumentoDocCollegatiController()
  { this(null);

  }
  public DocDocumentoDocCollegatiController(DocDACDocumenti baseDAC)
  { this.baseDAC = baseDAC;
  }

  /**
   * Only a change to the contesto column triggers initFlgPubblica, and the contesto used is read
   * from the detail, not from the event's new value.
   */
  public void fieldValueChanged(DocDACCollegatiDetails detail,CtlWCNGrid grid,CtlGridFieldValueEvent e)
  { if (log.isTraceEnabled())
      log.trace("DocDocumentoDocCollegatiController fieldValueChanged - field=" + e.getColumnDescriptor().getField());

    if(e.getColumnDescriptor().getField().equals("contesto"))
    { if (log.isDebugEnabled())
        log.debug("contesto changed: old=" + e.getOldValue() + " --> new=" + e.getNewValue());
      initFlgPubblica(detail.getContesto(), detail);
    }
  }

  /**
   * Sets flgPubblica to true for contesto "1" or "2" and leaves it as it is otherwise, so it never
   * clears a flag already set; a null contesto falls into the no-change case.
   */
  public static void initFlgPubblica(String contesto,DocDACCollegatiDetails detail)
  { if ("1".equals(contesto) || "2".equals(contesto))
  { if (log.isTraceEnabled())
    log.trace("- imposto l'allegato come pubblicabile in base al tipo: " + contesto);
    detail.setFlgPubblica(true);
  }
  }

  /**
   * Always accepts the new detail; when its relation is of the omissis type and a contesto is
   * already present, that contesto is replaced with "3", while a null contesto stays null.
   */
  public boolean detailAdding(DocCollegatiController.DetailEvent event)
  { DocDACCollegatiDetails detail = event.getDetail();

      if(detail.isTipoRelazioneOmissis() && detail.getContesto()!=null)
      {
        if (log.isDebugEnabled())
          log.debug("imposto il contesto a 'allegato non parte integrante'");
        detail.setContesto("3");
      }

      return true;
    }

  /**
   * Returns false only for a saved detail (non-null pkid) whose repDocument the DocEr check
   * reports as in the library, given the config's isDocEr setting; in every other case it returns
   * null.
   */
  public Boolean getContestoEditableValue(DocDACCollegatiDetails detail,CtlWCNGrid grid)
  { BsfFRMBaseInternalFrame parent = CtlUtil.lookForParentForm(grid);

    if (parent == null) return null;

    try
    { DocFlowsConfig config = DocFlowsConfig.getConfig();
      if(detail.getPkid()!=null)
      if(DocEr.isDocumentLibraryDocEr(AutUtils.getSession(),detail.getRepDocument(),config.isDocEr()))
        return false;
    }
    catch (SagaException ex)
    { ex.show(parent);
    }
    return null;
  }

  public Boolean getDeletableValue(DocDACCollegatiDetails detail,CtlWCNGrid grid)
  { BsfFRMBaseInternalFrame parent = CtlUtil.lookForParentForm(grid);

    if (parent == null) return null;

    try
    { DocFlowsConfig config = DocFlowsConfig.getConfig();
      //se l'allegato è già stato registrato su DDOC ed è l'allegato principale è OK cancellarlo
      if(detail.getPkid()!=null && "1".equals(detail.getContesto()))
      if(DocEr.isDocumentLibraryDocEr(AutUtils.getSession(),detail.getRepDocument(),config.isDocEr()))
          return grid.getRowCount() == 1;//potrei cancellarlo, ma solo se è l'unico allegato!

          if (detail.getPkid() == null || baseDAC==null || !DocFlowsConfig.getConfig().isRegistriRepertoriEnabled())
            return null;

          // Repertoriazione info is loaded before isRepertoriato is read, and this happens on
          // every call, that is for each row asked about.
          baseDAC.loadInfoRepertoriazione();
          if (!baseDAC.isRepertoriato())
            return null;

          return false;

    }
    catch (SagaException ex)
    { ex.show(parent);
    }
    
            
    return null;
  }

  /**
   * Applies the same repertoriazione rule as deletion without the DocEr step: false for a saved
   * row of a repertoriato document, otherwise null.
   */
  public Boolean getEditableValue(DocDACCollegatiDetails detail,CtlWCNGrid grid)
  { BsfFRMBaseInternalFrame parent = CtlUtil.lookForParentForm(grid);

    if (parent == null) return null;

    try
    { 
      if (detail.getPkid() == null || baseDAC==null || !DocFlowsConfig.getConfig().isRegistriRepertoriEnabled())
        return null;

      baseDAC.loadInfoRepertoriazione();
      if (!baseDAC.isRepertoriato())
        return null;

      return false;
    }
    catch (SagaException ex)
    { ex.show(parent);
    }
    return null;
  }

  public DocDACDocumenti getBaseDAC()
  {return baseDAC;}

}
