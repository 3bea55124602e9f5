/*
 * Holds one metadata editor record: a name, a description and the class name of the panel that
 * edits the values. Reads and writes go through the metadata bean that getBlg builds.
 */
package it.saga.library.repository.meta;

import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.messages.SagaException;

/** An editor of metadata (table rep_meta_editor): a name and the class of the panel editing the values. */
public class RepDACMetaEditor extends CdtDACPkBaseClass {

    private String name;
    private String description;
    private String editorClass;

    /**
     * Builds the RepBLGMeta bean with this object's initial context, so editors are handled by the
     * same bean as the other metadata records.
     */
    @Override
    protected CdtBLGPkBaseClass getBlg() throws SagaException {
        return (CdtBLGPkBaseClass) CdtBeanBuilder.getBlg(RepBLGMeta.class, getInitialContext());
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEditorClass() {
        return editorClass;
    }

    public void setEditorClass(String editorClass) {
        this.editorClass = editorClass;
    }
}
