/*
 * Describes the assignments tab, which holds a single assignments element built from the same
 * builder params.
 */
package it.saga.library.gestioneDocumentale.flows.infodoc.dataView;

import it.saga.library.gestioneDocumentale.flows.infodoc.DocInfoConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * tab config assignments
 */
public class DocDataViewTabAssegnamenti extends DocDataViewTabDescriptor
{

	/**
	 * @param params the element builder params
	 */
	public DocDataViewTabAssegnamenti(DocDataViewElementBuilderParams params)
	{
		super(params);

		setNome("tab_assegnamenti");
		// The root copies this title into its tab titles only while the tab is visible.
		setTitolo("Assegnamenti");
		setOrdine(DocInfoConstants.TAB_ASSEGNAMENTI_ORDINE);
		
		List elementi = new ArrayList();
		elementi.add(new DocAssegnamentiDataViewElement(params));
		
		setElementi(elementi);
	}
}
