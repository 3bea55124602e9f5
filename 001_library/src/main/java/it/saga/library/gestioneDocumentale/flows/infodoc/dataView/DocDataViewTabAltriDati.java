/*
 * Describes the other-data tab, which holds a registers element and a metadata element built from
 * the same builder params.
 */
package it.saga.library.gestioneDocumentale.flows.infodoc.dataView;

import it.saga.library.gestioneDocumentale.flows.infodoc.DocInfoConstants;

import java.util.ArrayList;
import java.util.List;

public class DocDataViewTabAltriDati extends DocDataViewTabDescriptor
{

	/**
	 * @param params the element builder params
	 */
	public DocDataViewTabAltriDati(DocDataViewElementBuilderParams params)
	{
		super(params);
		
		// DocDataViewRoot.getTabByName finds a tab by comparing exactly this name string.
		setNome("tab_altri_dati");
		setTitolo("Altri Dati");
		setOrdine(DocInfoConstants.TAB_ALTRI_DATI_ORDINE);
	
		List elementi = new ArrayList();
		elementi.add(new DocRegistriDataViewElement(params));
		elementi.add(new DocMetadatiDataViewElement(params));
		setElementi(elementi);
	}
}
