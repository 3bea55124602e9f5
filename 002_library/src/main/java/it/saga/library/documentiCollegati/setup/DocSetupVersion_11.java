/*
 * Defines one SetupStepCFGUpdateSicrawebResource under the resource name DocCollegati. It pairs
 * the pattern it.saga.library.documentiCollegati.* with a one-element jar list holding the core
 * jar. The gestioneDocumentale pattern gets its own step in DocSetupVersion_12.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupStepCFGUpdateSicrawebResource;
import it.saga.library.setup.SetupVersion;

public class DocSetupVersion_11 extends SetupVersion
{
    public DocSetupVersion_11(SetupApp aSetupApp )
    {
        super( aSetupApp, 11 );
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException, DDLException
    {
        return new SetupStep[]{ 
            new SetupStepCFGUpdateSicrawebResource(this, "it.saga.library.documentiCollegati.*", "DocCollegati", new String[]
        {
            "it.saga.library.documentiCollegati.core.jar"
        })//NON AGGIUNGERE QUI it.saga.library.gestioneDocumentale.* !!!
       };
    }
    
}
