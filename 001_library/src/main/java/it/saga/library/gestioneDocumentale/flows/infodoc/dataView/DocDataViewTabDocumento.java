/*
 * Default Documento tab, named "tab_documento" so that configured panels whose tab attribute
 * matches are appended after its four built-in elements.
 */
package it.saga.library.gestioneDocumentale.flows.infodoc.dataView;

import it.saga.library.gestioneDocumentale.flows.infodoc.DocInfoConstants;

import java.util.ArrayList;
import java.util.List;

public class DocDataViewTabDocumento extends DocDataViewTabDescriptor
{

    public DocDataViewTabDocumento(DocDataViewElementBuilderParams params)
    {
        super(params);

        setNome("tab_documento");

        setTitolo("Documento");

        // The order constant decides where this tab falls when tabs are sorted or looked up by
        // order.
        setOrdine(DocInfoConstants.TAB_DOCUMENTO_ORDINE);

        // The elements are shown in the order they are added here.
        List elementi = new ArrayList();

        elementi.add(new DocDestinatariDataViewElement(params));

        elementi.add(new DocDocFascicoliDataViewElement(params));

        elementi.add(new DocFascicoliDataViewElement(params));

        elementi.add(new DocNoteDataViewElement(params));

        setElementi(elementi);

    }
}
