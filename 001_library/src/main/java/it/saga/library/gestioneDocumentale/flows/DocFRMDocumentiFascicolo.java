/*
 * Subclass of DocFRMDocumentiRicerca whose constructors take a fascicolo and pass it to the
 * superclass, together with an optional application prefix and an optional grid panel.
 */
package it.saga.library.gestioneDocumentale.flows;

public class DocFRMDocumentiFascicolo extends DocFRMDocumentiRicerca
{
    public DocFRMDocumentiFascicolo(DocDACFascicoli fascicolo)
    {
        super(fascicolo);
    }
    
    public DocFRMDocumentiFascicolo(DocDACFascicoli fascicolo, String appPrefix)
    {
        this(fascicolo, appPrefix, null);
    }
    
    public DocFRMDocumentiFascicolo(DocDACFascicoli fascicolo, String appPrefix, DocWCNGridDocumenti pnlGrid)
    {
        super(fascicolo, appPrefix, pnlGrid);
    }
    
}
