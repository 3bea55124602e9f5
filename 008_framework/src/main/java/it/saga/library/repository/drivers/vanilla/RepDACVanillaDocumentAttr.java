package it.saga.library.repository.drivers.vanilla;

import it.saga.library.commonDataTypes.CdtDACPkBaseClass;

import java.util.Date;

/**
 * A metadata value of a repository document (table rep_vanilla_documenti_attr), written by the
 * repository bean from the document's metadata: the attribute of its class and the value in the
 * field of the attribute type (see RepDACVanillaClassAttr.getValueField).
 */
public class RepDACVanillaDocumentAttr extends CdtDACPkBaseClass {

    private Long idDocument;
    private Long idAttr;
    /**
     * Which field holds the value follows the attribute's type: integer in longValue, decimal in
     * doubleValue, date in dateValue, any other type in stringValue.
     */
    private String stringValue;
    private Long longValue;
    private Double doubleValue;
    private Date dateValue;

    public Long getIdDocument() {
        return idDocument;
    }

    public void setIdDocument(Long idDocument) {
        this.idDocument = idDocument;
    }

    public Long getIdAttr() {
        return idAttr;
    }

    public void setIdAttr(Long idAttr) {
        this.idAttr = idAttr;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

    public Long getLongValue() {
        return longValue;
    }

    public void setLongValue(Long longValue) {
        this.longValue = longValue;
    }

    public Double getDoubleValue() {
        return doubleValue;
    }

    public void setDoubleValue(Double doubleValue) {
        this.doubleValue = doubleValue;
    }

    public Date getDateValue() {
        return dateValue;
    }

    public void setDateValue(Date dateValue) {
        this.dateValue = dateValue;
    }
}
