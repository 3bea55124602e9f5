/*
 * Describes the attachments tab: its name, title, sort position and two table elements, all built
 * from the same builder params.
 */
package it.saga.library.gestioneDocumentale.flows.infodoc.dataView;

import it.saga.library.gestioneDocumentale.flows.infodoc.DocInfoConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * the attachments tab
 */
public class DocDataViewTabAllegati extends DocDataViewTabDescriptor
{

	/**
	 * @param params the element builder params
	 */
	public DocDataViewTabAllegati(DocDataViewElementBuilderParams params)
	{
		super(params);

		setNome("tab_allegati");
		setTitolo("Allegati");
		setOrdine(DocInfoConstants.TAB_ALLEGATI_ORDINE);
		
		/*
		 * elements of the Tab Allegati
		 */
		List elementiTabAllegati = new ArrayList();
		// DocDataViewRoot casts every entry of this list to DocDataViewTableElement when marking
		// refreshes, so only such elements may be added.
		elementiTabAllegati.add(new DocAllegatiDocDataViewElement(params));
		elementiTabAllegati.add(new DocAllegatiProtDataViewElement(params));
		
		setElementi(elementiTabAllegati);
	}
}
