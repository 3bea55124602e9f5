/*
 * Workflow state action that assigns a metadata class and its attribute values to a repository
 * document. getParameters always offers the document id and a reentrant "class_name" choice built
 * from the repository's available document classes. When "class_name" already has a value, it also
 * adds one mandatory parameter for each attribute of that class, typed from the attribute's value
 * type. execute reads the same class descriptor, fills each attribute from the parameter named by
 * its full name and stores the result on the document with docSetMetadata, returning 0.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepDACMetadataAttributeDescriptor;
import it.saga.library.repository.RepDACMetadataClassDescriptor;
import it.saga.library.repository.RepUtils;
import it.saga.library.workflow.WkfCFGValueType;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACStateActionParameterDescriptor;
import it.saga.library.workflow.WkfStateActionInterface;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class DocACTSetDocumentMetadata implements WkfStateActionInterface, Serializable{
    private static final Log log = Log.getLog(DocACTSetDocumentMetadata.class);

    public DocACTSetDocumentMetadata() {
    }

    public WkfDACStateActionParameterDescriptor[] getParameters(AutCFGUserSession aus,
                                                WkfDACStateActionIOParameters wdsaiop) throws SagaException {
        // When no class has been chosen yet this is null, and only the document id and the class
        // choice are returned.
        String className = (String)wdsaiop.parameters.get("class_name");
        List result = new ArrayList();
        result.add(new WkfDACStateActionParameterDescriptor(true,  //obbligatorio
                                                            false, //read only
                                                            "id_document",
                                                            0));


        try {
            RepDACMetadataClassDescriptor[] classes = RepUtils.getBLG().getAvailableDocumentClasses(aus);
            // classDescs holds the labels shown for the choice and classNames the stored values,
            // at matching indexes.
            String[] classDescs = new String[classes.length];
            String[] classNames = new String[classes.length];
            for (int i=0;i<classes.length;i++){
                RepDACMetadataClassDescriptor c = classes[i];
                classDescs[i]=c.getClassDescription();
                classNames[i]=c.getClassName();
            }
            // The default is the first class returned by the repository. The parameter is marked
            // reentrant, and the attribute parameters below depend on its current value.
            result.add(new WkfDACStateActionParameterDescriptor(true,  //obbligatorio
                                                                false, //read only
                                                                "class_name",
                                                                classNames[0],
                                                                classDescs,
                                                                classNames
                                                                ).setReentrant());

        if (className!=null) {
            RepDACMetadataClassDescriptor metaDescriptor = RepUtils.getBLG().getDocumentClassByClassName(aus,className);
                RepDACMetadataAttributeDescriptor[] attrs = metaDescriptor.getAttributes();
                for (int i=0;i<attrs.length;i++) {
                    RepDACMetadataAttributeDescriptor attr = attrs[i];
                    // Value-type mapping: integer becomes LONG, text becomes STRING, date becomes
                    // DATE and decimal becomes DOUBLE. Any other type leaves wkfType at 0.
                    int type = attr.getValueType();
                    //tipo del metadato -> tipo del parametro di workflow
                    int wkfType=0;
                    if (type==RepDACMetadataAttributeDescriptor.VALUE_TYPE_INTEGER)
                        wkfType=WkfCFGValueType.LONG;
                    if (type==RepDACMetadataAttributeDescriptor.VALUE_TYPE_TEXT)
                        wkfType=WkfCFGValueType.STRING;
                    if (type==RepDACMetadataAttributeDescriptor.VALUE_TYPE_DATE)
                        wkfType=WkfCFGValueType.DATE;
                    if (type==RepDACMetadataAttributeDescriptor.VALUE_TYPE_DECIMAL)
                        wkfType=WkfCFGValueType.DOUBLE;
                    // Each attribute parameter is named by attr.getFullName(), the same key
                    // execute reads the value from, so the two methods must stay in step.
                    result.add(new WkfDACStateActionParameterDescriptor(true, //obbligatorio
                                                            false, //read only
                                                            attr.getFullName(),
                                                            wkfType
                            ));
                }
            }


        } catch (RemoteException ex) {
            throw MsgUtils.handleException(ex);
        }
        WkfDACStateActionParameterDescriptor[] descriptors = new  WkfDACStateActionParameterDescriptor[result.size()];
        // As in the other actions, the presized array is filled by toArray and cast to the
        // descriptor type.
        descriptors = (WkfDACStateActionParameterDescriptor[])result.toArray(descriptors);
        return descriptors;
    }

    public long execute(AutCFGUserSession aus,
                        WkfDACStateActionIOParameters wdsaiop) throws SagaException {
        // Both values are cast directly, so "id_document" must hold a Long and "class_name" a
        // String.
        Long idDocumento = (Long)wdsaiop.parameters.get("id_document");
        String className = (String)wdsaiop.parameters.get("class_name");
        try {
            RepDACDocument doc = RepUtils.getBLG().read(aus,new RepDACDocument(),idDocumento);
            // The class descriptor is fetched again here rather than kept from getParameters. Its
            // attributes are filled in place and then passed whole to docSetMetadata.
            RepDACMetadataClassDescriptor metaDescriptor = RepUtils.getBLG().getDocumentClassByClassName(aus,className);
            RepDACMetadataAttributeDescriptor[] attrs = metaDescriptor.getAttributes();
            for (int i=0;i<attrs.length;i++) {
                RepDACMetadataAttributeDescriptor attr = attrs[i];
                // If a parameter has no value, that attribute is given null.
                attr.setValue(wdsaiop.parameters.get(attr.getFullName()));
            }
            RepUtils.getBLG().docSetMetadata(aus,doc,metaDescriptor);
        } catch (RemoteException ex) {
            throw MsgUtils.handleException(ex);
        }
        return 0;
    }
}
