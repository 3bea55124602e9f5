package it.saga.library.repository.meta;

import java.io.Serializable;

/** The values of one item of metadata: the document class with its attribute values. */
public class RepDACMetaInstance implements Serializable {

    /**
     * Identifies the stored values; className names the document class they belong to.
     */
    private Long pkid;
    private String className;

    public RepDACMetaInstance() {
    }

    public RepDACMetaInstance(Long pkid, String className) {
        this.pkid = pkid;
        this.className = className;
    }

    public Long getPkid() {
        return pkid;
    }

    public void setPkid(Long pkid) {
        this.pkid = pkid;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
