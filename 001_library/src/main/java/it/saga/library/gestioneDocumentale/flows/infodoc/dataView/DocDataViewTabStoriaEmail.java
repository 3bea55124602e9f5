package it.saga.library.gestioneDocumentale.flows.infodoc.dataView;

import it.saga.library.gestioneDocumentale.flows.infodoc.DocInfoConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Tab della data view relativa alla storia delle email del documento.
 * E' composta dall'elemento con la storia delle email e dall'elemento con il corpo delle email.
 * </p>
 */
public class DocDataViewTabStoriaEmail extends DocDataViewTabDescriptor 
{
   
    /**
     * The element order in the list sets how the tab shows them: first the email history, then the
     * email body.
     */
    public DocDataViewTabStoriaEmail(DocDataViewElementBuilderParams params) 
    {        
        super(params);
        
        setNome("tab_storia_email");
        
        setTitolo("Storia Email");
        
        setOrdine(DocInfoConstants.TAB_STORIA_EMAIL_ORDINE);
        
        List elementi = new ArrayList();
  
        DocDataViewTableElement element = new DocStoriaEmailDataViewElement(params);
  
        elementi.add(element);
  
        element = new DocStoriaEmailBodyDataViewElement(params);
  
        elementi.add(element);        
        
        setElementi(elementi);
        
    }     

 
}
