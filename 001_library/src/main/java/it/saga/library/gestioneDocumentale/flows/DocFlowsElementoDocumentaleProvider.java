package it.saga.library.gestioneDocumentale.flows;

/**Interfaccia opzionale per fornire l'elemento documentale associato
 * (implementabile da un frame o da un <code>DataSource</code>).
 */
public interface DocFlowsElementoDocumentaleProvider
{
	public DocDACDocumenti getElementoDocumentale();
}
