package it.saga.library.gestioneDocumentale;

import it.saga.library.messages.SagaException;

/**<p>Interfaccia che può essere implementata da una classe (es Abstractdetail) per recuperare
 * i dati "ScanInfo" relativi a un documento (nuovo, ancora non inserito nel database).</p>
 * 
 */
public interface DocScanInfoProvider {

	/**<p>Restituisce i dati "ScanInfo" relativi al documento che si sta editando.
	 * I dati possono essere poi usati nel metodo scansiona delle applicazioni (vedere AbstractDetail)</p>
	 * 
	 * @return i dati di scansione
	 * @throws SagaException
	 */
	public DocScanInfo getScanInfo() throws SagaException;

	
}
