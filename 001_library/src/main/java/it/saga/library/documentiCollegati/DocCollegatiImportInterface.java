/*
 * Finds the object matching a code and describes that lookup through a CmnExportDescriptor;
 * DocBLGCollegatiMaster.importDocuments takes an implementation of it.
 */
package it.saga.library.documentiCollegati;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.exports.CmnExportDescriptor;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.messages.SagaException;

public interface DocCollegatiImportInterface
{
    public CdtDACPkBaseClass lookup(AutCFGUserSession session, 
                                    String codice) throws SagaException;
                    
    public CmnExportDescriptor getLookupDescriptor();
}
