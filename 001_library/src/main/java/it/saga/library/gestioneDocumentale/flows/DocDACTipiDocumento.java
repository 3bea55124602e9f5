/*
 * Element type for documents, with the type name and code prefix used for the administrative
 * regularity check.
 */
package it.saga.library.gestioneDocumentale.flows;

public class DocDACTipiDocumento extends DocDACTipiElemento {

	public static final String TIPO_DOCUMENTALE_CONTROLLO_REG_AMM = "CONTROLLO REGOLARITÀ AMMINISTRATIVA";
	public static final String PREFISSO_CODICE_CONTROLLO_REG_AMM = "CRAMM";

}
