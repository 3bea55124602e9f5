/*
 * Exposes the attributes of one metadata class as document-model data fields and, for a filled-in
 * class descriptor, serves their values. Instances built by getModelDescriptor start from a
 * vanilla class and fetch its metadata class descriptor on the first getDataFields call, then
 * cache it. Instances built by getModelDataSource receive the descriptor directly and answer value
 * lookups from it. Attribute names have their dots replaced with '#' when fields are listed, and
 * getDataFieldValue reverses that to find the attribute. An extra formula field is backed by a
 * copy of the provider with no formula field, and its value is the provider itself, acting as the
 * formula source.
 */
package it.saga.library.gestioneDocumentale.models;

import it.saga.library.common.formula.CmnFormulaContext;
import it.saga.library.common.formula.CmnFormulaProvider;
import it.saga.library.common.formula.variable.CmnFormulaVariable;
import it.saga.library.gestioneDocumentale.DocDataField;
import it.saga.library.gestioneDocumentale.DocModelDataSource;
import it.saga.library.gestioneDocumentale.DocModelDescriptor;
import it.saga.library.gestioneDocumentale.DocModelUtils;
import it.saga.library.gestioneDocumentale.DocTableDescriptor;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepDACMetadataAttributeDescriptor;
import it.saga.library.repository.RepDACMetadataClassDescriptor;
import it.saga.library.repository.RepUtils;
import it.saga.library.repository.drivers.vanilla.RepDACVanillaClass;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Layer di trasformazione tra RepDACMetadataClassDescriptor e DocModelDescriptor per
 * gestire i mapping tra un oggetto container e la sua classe metadati (tipo CO-->Protocollo)
 */
public class RepMetaMappingModelProvider extends DocModelDescriptor implements DocModelDataSource, CmnFormulaProvider {

    private static final Log log = Log.getLog(RepMetaMappingModelProvider.class);
    /**
     * Set only by the descriptor-side constructors; getDescription and loadClassDescriptor read
     * it.
     */
    private RepDACVanillaClass documentClass;
    /**
     * Defaults to true; only the copy created for the formula field sets it to false, so that copy
     * lists no formula field and the nesting stops at one level.
     */
    private boolean withFormula =  true;

    /**
     * Key of the synthetic formula field; getDataFieldValue recognises it and returns the provider
     * itself instead of an attribute value.
     */
    private static final String FORMULA_TAG = "[formula]";

    /**
     * Cached descriptor; loadClassDescriptor fills it only while it is null, and getDataFieldValue
     * and toString read it without loading it.
     */
    private RepDACMetadataClassDescriptor metaClassDescriptor;

    private RepMetaMappingModelProvider(RepDACVanillaClass documentClass) {
        this.documentClass = documentClass;

    }
    /**
     * Used only for the formula field: it shares the class and the already-loaded descriptor, so
     * it never looks the descriptor up again.
     */
    private RepMetaMappingModelProvider(RepDACVanillaClass documentClass, RepDACMetadataClassDescriptor metaClassDescriptor, boolean withFormula) {
        this.documentClass = documentClass;
        this.metaClassDescriptor = metaClassDescriptor;
        this.withFormula = withFormula;
    }
    private RepMetaMappingModelProvider(RepDACMetadataClassDescriptor metaClassDescriptor) {
        this.metaClassDescriptor = metaClassDescriptor;

    }


    public static DocModelDescriptor getModelDescriptor(RepDACVanillaClass documentClass) {
        return new RepMetaMappingModelProvider(documentClass);

    }
    public static DocModelDataSource getModelDataSource(RepDACMetadataClassDescriptor metaClassDescriptor) {
        return new RepMetaMappingModelProvider(metaClassDescriptor);

    }






    public String getDescription() {
        return documentClass.getDescription();
    }

    /**
     * Looks the descriptor up by class name at most once while it is non-null; if the lookup
     * returns null, the next call tries again. A RemoteException is rethrown as a SagaException.
     */
    private void loadClassDescriptor() throws SagaException {
        if (metaClassDescriptor == null) {
            //not cached
            try {
                metaClassDescriptor = RepUtils.getBLG().getDocumentClassByClassName(this.getSessionWithDefault(), documentClass.getName());
            }
            catch (RemoteException ex) {
                throw MsgUtils.toSagaException(ex);
            }
        }
    }

    public DocDataField[] getDataFields() {
        try {
            loadClassDescriptor();
            // A missing descriptor yields null rather than an empty array.
            if (metaClassDescriptor == null) return null;
            RepDACMetadataAttributeDescriptor[] attrs = metaClassDescriptor.getAttributes();
            List fieldsList = new ArrayList(attrs.length);
            MAINLOOP: for (int i=0; i<attrs.length; i++) {
                RepDACMetadataAttributeDescriptor attr = attrs[i];
                //determina il tipo per i campi dati;
                int type = attr.getValueType();
                // -1 marks an unsupported attribute type.
                int dataFieldType = -1;
                switch(type) {
                    case RepDACMetadataAttributeDescriptor.VALUE_TYPE_INTEGER:
                        dataFieldType = DocDataField.TYPE_NUMBER;
                        break;
                    case RepDACMetadataAttributeDescriptor.VALUE_TYPE_DECIMAL:
                        dataFieldType = DocDataField.TYPE_DOUBLE;
                        break;
                    case RepDACMetadataAttributeDescriptor.VALUE_TYPE_DATE:
                        dataFieldType = DocDataField.TYPE_DATE;
                        break;
                    case RepDACMetadataAttributeDescriptor.VALUE_TYPE_TEXT:
                        dataFieldType = DocDataField.TYPE_STRING;
                        break;
                    default:
                        //non lo considero per ora
                        break;
                }

                // Unsupported types are logged and skipped, so the result can hold fewer fields
                // than the class has attributes.
                if (dataFieldType == -1) {
                    log.error("tipo non riconosciuto: " + type);
                    continue MAINLOOP;
                }
                // Tooltip in HTML, e.g. description "Numero" with note "progressivo" gives
                // "<html>Numero<br>Note: progressivo</html>"; the note line appears only when a
                // note exists.
                String tip = "<html>" + attr.getFullDescription();
                if (attr.getAttrNote() != null) {
                    tip += "<br>Note: " + attr.getAttrNote();
                }
                tip += "</html>";
                // Dots become '#', e.g. "prot.numero" becomes "prot#numero"; getDataFieldValue
                // turns '#' back into '.' to find the attribute.
                String fieldName = attr.getFullName();
                //toglie i . mettendo dei #
                //XXX vedere se nel modello gli attributi possono ora contenere punti !!
                fieldName = fieldName.replaceAll("\\.", "#");
                //adds the field
                fieldsList.add(new DocDataField(fieldName, attr.getAttrDescription(), dataFieldType).setTooltip(tip));
            }
            //using the formula
            if (withFormula) {
                fieldsList.add(new DocDataField(FORMULA_TAG, "[Formula]", new RepMetaMappingModelProvider(documentClass, metaClassDescriptor, false), true));
            }
            return (DocDataField[]) fieldsList.toArray(new DocDataField[fieldsList.size()]);
        }
        catch (SagaException ex) {
            // Errors are shown to the user and the method returns null, as it does when no
            // descriptor is found.
            ex.show(null);
            return null;
        }
    }

    public DocTableDescriptor[] getTableDescriptors() {
        return null;
    }





    /**
     * Expects metaClassDescriptor to be set already, as it is for instances from
     * getModelDataSource. A null or unknown name yields null.
     */
    public Object getDataFieldValue(String fieldName) {
        if (log.isTraceEnabled()) {
            log.trace("meta data field: " + fieldName);
        }

        if (fieldName != null) {
            //vede se e' una formula e ritorna il context
            if (FORMULA_TAG.equals(fieldName)) return this;
            //non e' la formula
            String attrName = fieldName.replaceAll("#", ".");
            if (log.isTraceEnabled()) {
                log.trace("cerco l'attributo: " + attrName);
            }
            // Reverses the '#' substitution made in getDataFields before looking the attribute up
            // by name.
            RepDACMetadataAttributeDescriptor a = metaClassDescriptor.getAttributeByName(attrName);
            if (a != null) {
                if (log.isTraceEnabled()) {
                    log.trace(fieldName + " TROVATO! --> valore: " + a.getValue());
                }
                return a.getValue();
            }
        }
        return null;
    }

    /**
     * No tables: table values are always "" and getRowCount reports -1.
     */
    public Object getTableFieldValue(String tableSource, String fieldName, int row) {
        return "";
    }

    public int getRowCount(String tableSource) {
        return -1;
    }

    public String getFileName() {
        return "";
    }


    public RepDACDocument getDocument(String fieldName) {
        return null;
    }


    /**
     * Joins the attribute values with single spaces, e.g. values "12" and "A" give "12 A". An
     * empty attribute array gives "".
     */
    public String toString() {
        RepDACMetadataAttributeDescriptor[] aa = metaClassDescriptor.getAttributes();
        String des = "";
        if (aa != null) {
            for (int i=0; i<aa.length; i++) {
                if (i > 0) des += " ";
                des += aa[i].getValueAsString();
            }
        }
        return des;
    }

    /**
     * Crea il CmnFormulaContext
     */
    public CmnFormulaContext getFormulaInfo() {
        // The variables come from the data fields plus the session information, and each is
        // resolved against this provider.
        CmnFormulaVariable[] vars = DocModelUtils.toFormulaVariables(DocModelUtils.getDataFieldsWithSessionInfo(this),this);
        return new CmnFormulaContext(vars);
    }


}
