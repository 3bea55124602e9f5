/*
 * Splits DocER metadata class descriptors into two groups. Descriptors whose OPERAZIONE_INTERNA
 * attribute has the string value "registraDocumento" go to the registration group, and all others
 * go to the profile group. Instances come only from the static factories, since the constructor is
 * private. getAllMetadatas joins the groups again, and the setters replace a whole group and
 * return this.
 */
package it.saga.library.gestioneDocumentale.docer;

import it.saga.library.common.CmnUtils;
import it.saga.library.repository.RepDACMetadataAttributeDescriptor;
import it.saga.library.repository.RepDACMetadataClassDescriptor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DocErMetadataBuildResult implements Serializable {
    private RepDACMetadataClassDescriptor[] metadatiProfilo;
    private RepDACMetadataClassDescriptor[] metadatiRegistrazione;
    
    private DocErMetadataBuildResult(
            RepDACMetadataClassDescriptor[] metadatiProfilo,
            RepDACMetadataClassDescriptor[] metadatiRegistrazione
        ) {
        this.metadatiProfilo = metadatiProfilo;
        this.metadatiRegistrazione = metadatiRegistrazione;
    }
    
    /**
     * A null array yields two empty arrays, not null ones, and input order is kept within each
     * group. Example: A with OPERAZIONE_INTERNA=registraDocumento, B lacking the attribute and C
     * with another value give profile [B, C] and registration [A].
     */
    public static DocErMetadataBuildResult newInstance(RepDACMetadataClassDescriptor[] metadataClasses) {
        List<RepDACMetadataClassDescriptor> metadataProfilo = new ArrayList<RepDACMetadataClassDescriptor>();
        List<RepDACMetadataClassDescriptor> metadataRegistrazione = new ArrayList<RepDACMetadataClassDescriptor>();
        if (metadataClasses != null) {
            for (RepDACMetadataClassDescriptor metaClass : metadataClasses) {
                // The attribute is looked up by name through the DocEr helper. A null result sends
                // the descriptor to the profile group.
                RepDACMetadataAttributeDescriptor operazioneInternaAttr = DocEr.getMetadataAttributeByNameIgnoreClass(
                        metaClass, 
                        "OPERAZIONE_INTERNA");
                // equals is called on the constant, so a null string value does not fail and also
                // lands in the profile group.
                if (operazioneInternaAttr != null && 
                    "registraDocumento".equals(operazioneInternaAttr.getStringValue())) {
                    metadataRegistrazione.add(metaClass);
                }
                else{
                    metadataProfilo.add(metaClass);
                }
            }
        }
        return new DocErMetadataBuildResult(
                metadataProfilo
                    .toArray(new RepDACMetadataClassDescriptor[metadataProfilo.size()]),
                metadataRegistrazione
                    .toArray(new RepDACMetadataClassDescriptor[metadataRegistrazione.size()])
            );
    }
    
    /**
     * A null descriptor becomes a null array, giving an empty result rather than one that holds a
     * null element.
     */
    public static DocErMetadataBuildResult newInstance(RepDACMetadataClassDescriptor metadataClass) {
        RepDACMetadataClassDescriptor[] metadataClasses = null;
        if (metadataClass != null) {
            metadataClasses = new RepDACMetadataClassDescriptor[] {metadataClass};
        }
        return newInstance(metadataClasses);
    }
    
    /**
     * Builds a new array on each call, with profile entries first and registration entries after.
     * A group left null by a setter is treated as empty here.
     */
    public RepDACMetadataClassDescriptor[] getAllMetadatas() {
        List<RepDACMetadataClassDescriptor> result = 
            metadatiProfilo != null ? 
                CmnUtils.asList(metadatiProfilo) : 
                new ArrayList<RepDACMetadataClassDescriptor>();
        if (metadatiRegistrazione != null) {
            result.addAll(CmnUtils.asList(metadatiRegistrazione));
        }
        return result.toArray(new RepDACMetadataClassDescriptor[result.size()]);
    }

    /**
     * Unlike the factories, the setters accept null. getAllMetadatas tolerates it, but the getters
     * return it as is.
     */
    public DocErMetadataBuildResult setMetadatiProfilo(RepDACMetadataClassDescriptor[] metadatiProfilo) {
        this.metadatiProfilo = metadatiProfilo;
        return this;
    }
    
    public RepDACMetadataClassDescriptor[] getMetadataProfilo() {
        return metadatiProfilo;
    }
    
    public DocErMetadataBuildResult setMetadataRegistrazione(RepDACMetadataClassDescriptor[] metadatiRegistrazione) {
        this.metadatiRegistrazione = metadatiRegistrazione;
        return this;
    }
    
    public RepDACMetadataClassDescriptor[] getMetadataRegistrazione() {
        return metadatiRegistrazione;
    }
}
