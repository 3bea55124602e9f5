/*
 * Builds the recipients section of a document's data view. The base class loads the engine named
 * by getEngineName by reflection and fetches the HTML and actions from it. openDetail shows a
 * recipient's registry record read-only, but does nothing for reserved recipients when the
 * document has a protocol.
 */
package it.saga.library.gestioneDocumentale.flows.infodoc.dataView;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;
import it.saga.pubblici.protocollo.ProDACDestinatari;

/**
 * <p>
 * Oggetto relativo all'elemento relativo ai destinatari della data view dell'oggetto.
 * Ha la funzione di costruire la sezione relativa ai destinatari del documento.
 * </p>
 */
public class DocDestinatariDataViewElement extends DocDataViewTableElement
{
    
    /**
     * Taken from the builder params in the constructor; openDetail reads its protocol, so it must
     * be set before a detail is opened.
     */
    private DocDACDocumenti elementoDocumentale;
    

    
    /**
     * Costruttore.
     * 
     * @param params Parametri.
     */
    public DocDestinatariDataViewElement(DocDataViewElementBuilderParams params)
    {
        super(params, "destinatari_element");
        
        elementoDocumentale = params.getElementoDocumentale();
    }
    
    
  
    public void openDetail(BsfFRMBaseInternalFrame parent, CdtDACPkBaseClass dac)
    {
        // Assumes every dac passed here is a recipient; any other type throws ClassCastException.
        ProDACDestinatari dest = (ProDACDestinatari)dac;
        
        // azione disabilitata per i riservati
        if(elementoDocumentale.getProtocollo() != null 
           && (dest.isRiservatoNominativo() || dest.isRiservatoIndirizzo()))
        {
            return;
        }
        
        An1DACAnagrafeUnica an1 = null;
        
        try
        {
            parent.setWaitCursor(true);
            
        
            // The already loaded link is preferred; only if it is not initialized is the record
            // read by id, and with neither, nothing opens.
            if(CdtUtils.isInitializedAndNotNull(dest.getAnagraficaMittDest()))
            {
                an1 = dest.getAnagraficaMittDest();
            }
            else if(dest.getIdAn1Mittdest() != null)
            {
                an1 = An1DACAnagrafeUnica.readAnagUnica( dest.getIdAn1Mittdest());
            }
            
            if(an1 != null)
            {
                CtlShowDetailsParams params = new CtlShowDetailsParams(parent);
                params.setEditMode(false);
                params.setReadOnly(true);
                an1.showDetails(params);
            }  
        }
        finally
        {
            // Runs even when reading or showing throws, so the wait cursor is always cleared.
            if(parent != null)
            {
                parent.setWaitCursor(false);
            }
        }
    }

    
  
    public boolean isCollapsible()
    {
        return true;
    }

  
    
    public boolean isPaginata()
    {
        return false;
    }

    
 
 
    public String getEngineName()
    {
        // createEngineFromName needs the fully qualified name for Class.forName and a constructor
        // that takes DocDataViewHtmlBuilderParams.
        return DocDestinatariDataViewEngine.class.getName();
    }

}
