/*
 * Serializable parameter bag passed to the remote operations that add, replace or remove a
 * linked-document row. The action is one of five Long constants, and the constructors set the
 * action, detail id and document id, while static factories build the append and remove cases. The
 * target object is named by class name plus primary key through chainable setters that return
 * this. The remaining fields carry row attributes (context, action label, type, description, name,
 * publishing flag and area, logical id) and two flags for cloning and ACL copying.
 */
package it.saga.library.documentiCollegati;

import java.io.Serializable;

public class DocCollegatiActionParams implements Serializable
{
    /**
     * Action codes are boxed Long objects made with new Long, so they must be compared with
     * equals: a separately created new Long(0) is a different object and fails an == test against
     * ACTION_APPEND.
     */
    public static final Long ACTION_APPEND = new Long(0);
    public static final Long ACTION_REPLACE_DOC = new Long(1);
    public static final Long ACTION_REPLACE_LINK = new Long(2);
    
    /**
     * These two removal codes are the values meant for the removeDetail factory, which stores
     * whatever action it is given without checking it.
     */
    public static final Long ACTION_REMOVE_DOC = new Long(3);
    public static final Long ACTION_REMOVE_LINK = new Long(4);
    
    private Long documentId;
    
    private String dacClassName;
    private Long dacPkid;
    
    private Long detailId;
    private Long action;
    private String contesto;
    private String azione;
    private String tipo;
    private String documentDescription;
    private String documentName;
    /**
     * clone and copyAcl start false, while flgPubblica and areaPubblicazione are boxed, so null
     * can mean not set.
     */
    private boolean clone = false;
    private Boolean flgPubblica;
    private Integer areaPubblicazione;
    private String logicalId;
    private boolean copyAcl = false;
    
    /**
     * Costruttore pre operazioni su singolo details
     */
    public DocCollegatiActionParams(Long action,
                                    Long detailId,
                                    Long documentId)
    {
        // Any of the three ids may be null: insertDetail passes a null detail id and removeDetail
        // a null document id.
        this.setDocumentId(documentId);
        this.setDetailId(detailId);
        this.setAction(action);
    }
    
    /**
     * Costruttore che permette di specificare la copia dei permessi (copyAcl)
     */
    public DocCollegatiActionParams(Long action,
                                    Long detailId,
                                    Long documentId,
                                    boolean copyAcl)
    {
        this.setDocumentId(documentId);
        this.setDetailId(detailId);
        this.setAction(action);
        
        // Setting copyAcl is the only difference from the three-argument constructor, which leaves
        // it false.
        this.setCopyAcl(copyAcl);
    }
    
        
    /**
     * Parametri per l'aggiunta (ACTION_APPEND) di un documento alla DAC indicata
     */
    public static DocCollegatiActionParams insertDetail(String dacClassName, Long dacPkId,
                                                        Long idDocumento)
    {
    
        // Builds an append with no detail id yet, then chains the class name and key; chaining
        // works only because setDacClassName and setDacPkid return this, unlike the void setters.
        return new DocCollegatiActionParams(DocCollegatiActionParams.ACTION_APPEND,null, idDocumento)
                                                                .setDacClassName(dacClassName)
                                                                .setDacPkid(dacPkId);
    }
    
    /**
     * Costruttore che permette di specificare la rimozione di un documento/link
     * ad esso associato dai documenti collegati della DAC
     */
    public static DocCollegatiActionParams removeDetail(Long action, Long detailId)
    {
        // The action is not checked against the constants, so any Long, including null, is stored;
        // dacClassName and dacPkid stay null.
        return new DocCollegatiActionParams(action,detailId,null);
    }

    public void setDocumentId(Long documentId)
    {
        this.documentId = documentId;
    }

    public Long getDocumentId()
    {
        return documentId;
    }

    /**
     * Returns this so it can be chained onto a freshly built instance, as insertDetail does.
     */
    public DocCollegatiActionParams setDacClassName(String dacClassName)
    {
        this.dacClassName = dacClassName;
        return this;
    }

    public String getDacClassName()
    {
        return dacClassName;
    }


    public DocCollegatiActionParams setDacPkid(Long dacPkid)
    {
        this.dacPkid = dacPkid;
        return this;
    }

    public Long getDacPkid()
    {
        return dacPkid;
    }

    public void setDetailId(Long detailId)
    {
        this.detailId = detailId;
    }

    public Long getDetailId()
    {
        return detailId;
    }

    public void setAction(Long action)
    {
        this.action = action;
    }

    public Long getAction()
    {
        return action;
    }

    public void setContesto(String contesto)
    {
        this.contesto = contesto;
    }

    public String getContesto()
    {
        return contesto;
    }

    public void setAzione(String azione)
    {
        this.azione = azione;
    }

    public String getAzione()
    {
        return azione;
    }

    public void setTipo(String tipo)
    {
        this.tipo = tipo;
    }

    public String getTipo()
    {
        return tipo;
    }

    public void setDocumentDescription(String documentDescription)
    {
        this.documentDescription = documentDescription;
    }

    public String getDocumentDescription()
    {
        return documentDescription;
    }

    public void setDocumentName(String documentName)
    {
        this.documentName = documentName;
    }

    public String getDocumentName()
    {
        return documentName;
    }

    public void setClone(boolean clone)
    {
        this.clone = clone;
    }

    public boolean isClone()
    {
        return clone;
    }

    public void setFlgPubblica(Boolean flgPubblica)
    {
        this.flgPubblica = flgPubblica;
    }

    public Boolean getFlgPubblica()
    {
        return flgPubblica;
    }

    public void setAreaPubblicazione(Integer areaPubblicazione)
    {
        this.areaPubblicazione = areaPubblicazione;
    }

    public Integer getAreaPubblicazione()
    {
        return areaPubblicazione;
    }

    public void setCopyAcl(boolean copyAcl)
    {
        this.copyAcl = copyAcl;
    }

    public boolean isCopyAcl()
    {
        return copyAcl;
    }


    public void setLogicalId(String logicalId)
    {
        this.logicalId = logicalId;
    }

    public String getLogicalId()
    {
        return logicalId;
    }
}
