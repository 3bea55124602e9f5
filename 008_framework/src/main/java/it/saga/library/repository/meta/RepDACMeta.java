package it.saga.library.repository.meta;

import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACMetadataAttributeDescriptor;
import it.saga.library.repository.RepDACMetadataClassDescriptor;

import java.io.Serializable;

/**
 * The metadata of an owner (table rep_meta): one item per value of a mapping, each with the
 * document class and its attribute values. The items are stored with the record.
 */
public class RepDACMeta extends CdtDACPkBaseClass {

    /** One value of a mapping: the document class with the values, the mapping and its editor. */
    public static class Item implements Serializable {

        private RepDACMetaMapping metaMapping;
        private RepDACMetaInstance metaInstance;
        private RepDACMetadataClassDescriptor metadata;
        private RepDACMetaEditor metaEditor;
        /**
         * Not set by the constructor: it stays 0 until setProg, so every item of an array mapping
         * is at position 0 until numbered.
         */
        private int prog;

        public Item(RepDACMetaMapping metaMapping, RepDACMetaInstance metaInstance, RepDACMetadataClassDescriptor metadata, RepDACMetaEditor metaEditor) {
            this.metaMapping = metaMapping;
            this.metaInstance = metaInstance;
            this.metadata = metadata;
            this.metaEditor = metaEditor;
        }

        public RepDACMetaMapping getMetaMapping() {
            return metaMapping;
        }

        public RepDACMetaInstance getMetaInstance() {
            return metaInstance;
        }

        public RepDACMetadataClassDescriptor getMetadata() {
            return metadata;
        }

        public void setMetadata(RepDACMetadataClassDescriptor metadata) {
            this.metadata = metadata;
        }

        public RepDACMetaEditor getMetaEditor() {
            return metaEditor;
        }

        /** Position of the value among those of an array mapping. */
        public int getProg() {
            return prog;
        }

        public void setProg(int prog) {
            this.prog = prog;
        }

        /** Name of the value in documents and models: the mapping's name, with the position for arrays. */
        public String getNodeName() {
            // A null mapping gives a null name. For an ARRAY mapping named "tags" with prog 2, the
            // name is "tags[2]".
            String name = metaMapping == null ? null : metaMapping.getName();
            if (metaMapping != null && metaMapping.getMappingType().isArray()) return name + "[" + prog + "]";
            return name;
        }

        /** Whether some attribute has a value. */
        public boolean isValued() {
            if (metadata == null) return false;
            for (RepDACMetadataAttributeDescriptor a : metadata.getAttributes()) {
                // Null attributes, null values and empty strings count as unvalued; any other
                // value, 0 included, counts as valued.
                if (a != null && a.getValue() != null && !"".equals(a.getValue())) return true;
            }
            return false;
        }
    }

    private Item[] items;

    public RepDACMeta() {
    }

    public RepDACMeta(Item[] items) {
        this.items = items;
    }

    @Override
    protected CdtBLGPkBaseClass getBlg() throws SagaException {
        // Metas are saved and read through the metadata bean, as mappings and editors are.
        return (CdtBLGPkBaseClass) CdtBeanBuilder.getBlg(RepBLGMeta.class, getInitialContext());
    }

    public Item[] getItems() {
        // Never null: an unread meta gives an empty array, so use isFilled to tell unread from
        // empty.
        return items == null ? new Item[0] : items;
    }

    public void setItems(Item[] items) {
        this.items = items;
    }

    /** Whether the items have been read (a meta only referenced has none loaded). */
    public boolean isFilled() {
        // Tests the field itself, since getItems hides null behind an empty array.
        return items != null;
    }

    /** Whether some item has a value. */
    public boolean isValued() {
        // Null items are skipped, and an unread meta is never valued.
        for (Item i : getItems()) if (i != null && i.isValued()) return true;
        return false;
    }

    /** Marks the meta updated, unless it is new. */
    public void setUpdatedIfNotCreated() {
        // A created meta keeps that state instead of being switched to updated.
        if (!isCreated()) setUpdated();
    }
}
