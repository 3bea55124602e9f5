/*
 * Exposes the DocWCNDocumentiCollegati container held by an implementing class.
 */
package it.saga.library.documentiCollegati;

import it.saga.library.gestioneDocumentale.DocWCNDocumentiCollegati;

public interface DocCollegatiContainerInterface
{
    public DocWCNDocumentiCollegati getDocCollegatiContainer();
}
