/*
 * Builds document-model data fields from the attributes of a workflow process class, identified by
 * application prefix and class name. Each getDataFields call asks the workflow service afresh.
 * Each attribute value type is mapped to a field type, and unsupported attributes are skipped with
 * a warning. Array types map to the same field type as their scalar form. Remote or service
 * failures are shown and turn into a null result. The model has no tables.
 */
package it.saga.library.gestioneDocumentale.models;

import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.gestioneDocumentale.DocDataField;
import it.saga.library.gestioneDocumentale.DocModelDescriptor;
import it.saga.library.gestioneDocumentale.DocTableDescriptor;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfCFGValueType;
import it.saga.library.workflow.WkfDACClassAttributeDescriptor;
import it.saga.library.workflow.WkfUtils;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Provides the model descriptor for workflow data fields.
 */
class WkfClassModelDescriptor extends DocModelDescriptor {

    private static final Log log = Log.getLog(WkfClassModelDescriptor.class);

    /**
     * Passed unchanged with className to the workflow service to select the process class.
     */
    private String appPrefix;
    private String className;

    public WkfClassModelDescriptor(String appPrefix, String className) {
        this.appPrefix = appPrefix;
        this.className = className;
    }

    public String getDescription() {
        return "Workflow";
    }



    public DocDataField[] getDataFields() {
        try {
            try {
                // Nothing is cached, so every call makes a new remote request.
                WkfDACClassAttributeDescriptor[] wwaadd = WkfUtils.getBLG().getProcessClassAttributes(getSessionWithDefault(), appPrefix, className);

                List fieldList = new ArrayList(wwaadd.length);
                for (int i=0; i<wwaadd.length; i++) {
                    WkfDACClassAttributeDescriptor wad = wwaadd[i];
                    //converte il tipo dell'attributo nel tipo del campo dati
                    int type = -99;
                    // Array types collapse to their element type, e.g. STRING_ARRAY and STRING
                    // both become TYPE_STRING, so the resulting field does not record that the
                    // attribute is an array.
                    if (wad.getValueType() == WkfCFGValueType.STRING) type = DocDataField.TYPE_STRING;
                    else if (wad.getValueType() == WkfCFGValueType.DATE) type = DocDataField.TYPE_DATE;
                    else if (wad.getValueType() == WkfCFGValueType.LONG) type = DocDataField.TYPE_NUMBER;
                    else if (wad.getValueType() == WkfCFGValueType.DOUBLE) type = DocDataField.TYPE_DOUBLE;
                    else if (wad.getValueType() == WkfCFGValueType.STRING_ARRAY) type = DocDataField.TYPE_STRING;
                    else if (wad.getValueType() == WkfCFGValueType.DATE_ARRAY) type = DocDataField.TYPE_DATE;
                    else if (wad.getValueType() == WkfCFGValueType.LONG_ARRAY) type = DocDataField.TYPE_NUMBER;
                    else if (wad.getValueType() == WkfCFGValueType.DOUBLE_ARRAY) type = DocDataField.TYPE_DOUBLE;

                    // -99 marks a type outside the mapping above.
                    if (type != -99) {
                        String des = wad.getDescription();
                        // Without a description, the attribute name also serves as the label.
                        if (des == null) des = wad.getName();
                        fieldList.add(new DocDataField(wad.getName(), des, type));
                    }
                    else log.warn("escludo l'attributo '" + wad.getName() + "' in quanto il suo tipo non è supportato");
                }
                // The array is sized to the list, so toArray fills it and returns the same array.
                DocDataField[] fields = new DocDataField[fieldList.size()];
                fields = (DocDataField[])fieldList.toArray(fields);
                return fields;

            }
            catch (RemoteException ex) {
                // The RemoteException is converted and thrown to the outer catch, which shows it
                // and returns null.
                throw CdtUtils.handleRemoteExceptionsAndReturn(ex);
            }
        }
        catch (SagaException ex) {
            ex.show();
            return null;
        }
    }


    /**
     * This descriptor defines no tables.
     */
    public DocTableDescriptor[] getTableDescriptors() {
        return null;
    }
}
