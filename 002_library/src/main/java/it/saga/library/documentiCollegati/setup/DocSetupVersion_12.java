/*
 * Defines a second SetupStepCFGUpdateSicrawebResource under the same name DocCollegati, this time
 * for the pattern it.saga.library.gestioneDocumentale.*. It lists two jars: the client jar,
 * followed by the same core jar used in DocSetupVersion_11.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupStepCFGUpdateSicrawebResource;
import it.saga.library.setup.SetupVersion;

public class DocSetupVersion_12 extends SetupVersion
{
    public DocSetupVersion_12(SetupApp aSetupApp )
    {
        super( aSetupApp, 12 );
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException, DDLException
    {
        return new SetupStep[]{ 
            new SetupStepCFGUpdateSicrawebResource(this, "it.saga.library.gestioneDocumentale.*", "DocCollegati", new String[]
        {
            "it.saga.library.documentiCollegati.client.jar",
            "it.saga.library.documentiCollegati.core.jar"
        })
       };
    }
    
}
