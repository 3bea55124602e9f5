/*
 * Defines setup version 65, whose three steps update the configuration resources PoiOOXML,
 * XmlBeans and JOpenDocument. Each is given its own array of jar paths under lib; PoiOOXML is the
 * only one with two jars.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupStepCFGUpdateSicrawebResource;
import it.saga.library.setup.SetupVersion;

public class DocSetupVersion_65 extends SetupVersion {

    public DocSetupVersion_65(SetupApp app) {
        super(app, 65);
    }

    @Override
    public SetupStep[] getSetupSteps() {
        // Each step pairs one resource name with its own path array.
        return new SetupStep[]{
                new SetupStepCFGUpdateSicrawebResource(this, "PoiOOXML", new String[]{
                        "lib/poi-ooxml.jar",
                        "lib/poi-ooxml-schemas.jar"}),
                new SetupStepCFGUpdateSicrawebResource(this, "XmlBeans", new String[]{
                        "lib/xmlbeans.jar"}),
                new SetupStepCFGUpdateSicrawebResource(this, "JOpenDocument", new String[]{
                        "lib/jopendocument.jar"})
        };
    }
}
