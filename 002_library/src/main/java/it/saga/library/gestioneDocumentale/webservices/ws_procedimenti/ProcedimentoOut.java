/*
 * Holds one procedure result for Apache Axis, made of a document part, a header part and four
 * arrays of phases, attachments and two kinds of responsible parties. Axis fills and reads the
 * fields through the getters and setters; the static TypeDesc built in the static block maps each
 * field to an XML element in the tempuri.org namespace. The bean serializer and deserializer
 * returned by the two factory methods both use that TypeDesc. equals and hashCode compare and hash
 * all six fields, and each uses a per-instance flag so that a cycle back to this object ends the
 * recursion.
 */
package it.saga.library.gestioneDocumentale.webservices.ws_procedimenti;

public class ProcedimentoOut  implements java.io.Serializable {
    private DocumentoProcedimentoOut estremiDocumento;

    private TestataProcedimentoOut testataProcedimento;

    /**
     * Array fields are stored and returned as the same reference, not copied. A null array and an
     * empty array are not equal in equals, but both add nothing to hashCode.
     */
    private FaseProcedimentoOut[] fasiProcedimento;

    private AllegatoProcedimentoOut[] allegatiProcedimento;

    private ResponsabileProcedimentoOut[] responsabiliProcedimento;

    private ResponsabileFascicoloOut[] responsabiliFascicolo;

    public ProcedimentoOut() {
    }

    public ProcedimentoOut(
           DocumentoProcedimentoOut estremiDocumento,
           TestataProcedimentoOut testataProcedimento,
           FaseProcedimentoOut[] fasiProcedimento,
           AllegatoProcedimentoOut[] allegatiProcedimento,
           ResponsabileProcedimentoOut[] responsabiliProcedimento,
           ResponsabileFascicoloOut[] responsabiliFascicolo) {
           // Every argument, arrays included, is kept by reference, so later changes the caller
           // makes to an array are seen by this object.
           this.estremiDocumento = estremiDocumento;
           this.testataProcedimento = testataProcedimento;
           this.fasiProcedimento = fasiProcedimento;
           this.allegatiProcedimento = allegatiProcedimento;
           this.responsabiliProcedimento = responsabiliProcedimento;
           this.responsabiliFascicolo = responsabiliFascicolo;
    }


    /**
     * Gets the estremiDocumento value for this ProcedimentoOut.
     * 
     * @return estremiDocumento
     */
    public DocumentoProcedimentoOut getEstremiDocumento() {
        return estremiDocumento;
    }


    /**
     * Sets the estremiDocumento value for this ProcedimentoOut.
     * 
     * @param estremiDocumento
     */
    public void setEstremiDocumento(DocumentoProcedimentoOut estremiDocumento) {
        this.estremiDocumento = estremiDocumento;
    }


    /**
     * Gets the testataProcedimento value for this ProcedimentoOut.
     * 
     * @return testataProcedimento
     */
    public TestataProcedimentoOut getTestataProcedimento() {
        return testataProcedimento;
    }


    /**
     * Sets the testataProcedimento value for this ProcedimentoOut.
     * 
     * @param testataProcedimento
     */
    public void setTestataProcedimento(TestataProcedimentoOut testataProcedimento) {
        this.testataProcedimento = testataProcedimento;
    }


    /**
     * Gets the fasiProcedimento value for this ProcedimentoOut.
     * 
     * @return fasiProcedimento
     */
    public FaseProcedimentoOut[] getFasiProcedimento() {
        return fasiProcedimento;
    }


    /**
     * Sets the fasiProcedimento value for this ProcedimentoOut.
     * 
     * @param fasiProcedimento
     */
    public void setFasiProcedimento(FaseProcedimentoOut[] fasiProcedimento) {
        this.fasiProcedimento = fasiProcedimento;
    }


    /**
     * Gets the allegatiProcedimento value for this ProcedimentoOut.
     * 
     * @return allegatiProcedimento
     */
    public AllegatoProcedimentoOut[] getAllegatiProcedimento() {
        return allegatiProcedimento;
    }


    /**
     * Sets the allegatiProcedimento value for this ProcedimentoOut.
     * 
     * @param allegatiProcedimento
     */
    public void setAllegatiProcedimento(AllegatoProcedimentoOut[] allegatiProcedimento) {
        this.allegatiProcedimento = allegatiProcedimento;
    }


    /**
     * Gets the responsabiliProcedimento value for this ProcedimentoOut.
     * 
     * @return responsabiliProcedimento
     */
    public ResponsabileProcedimentoOut[] getResponsabiliProcedimento() {
        return responsabiliProcedimento;
    }


    /**
     * Sets the responsabiliProcedimento value for this ProcedimentoOut.
     * 
     * @param responsabiliProcedimento
     */
    public void setResponsabiliProcedimento(ResponsabileProcedimentoOut[] responsabiliProcedimento) {
        this.responsabiliProcedimento = responsabiliProcedimento;
    }


    /**
     * Gets the responsabiliFascicolo value for this ProcedimentoOut.
     * 
     * @return responsabiliFascicolo
     */
    public ResponsabileFascicoloOut[] getResponsabiliFascicolo() {
        return responsabiliFascicolo;
    }


    /**
     * Sets the responsabiliFascicolo value for this ProcedimentoOut.
     * 
     * @param responsabiliFascicolo
     */
    public void setResponsabiliFascicolo(ResponsabileFascicoloOut[] responsabiliFascicolo) {
        this.responsabiliFascicolo = responsabiliFascicolo;
    }

    /**
     * Set to the object being compared only while a top-level equals call is running; a nested
     * call that reaches this instance again uses it to stop the recursion.
     */
    private Object __equalsCalc = null;
    /**
     * Returns true only when obj is a ProcedimentoOut whose six fields match. Two single objects
     * match when both are null or this one's equals says so; two arrays match through
     * Arrays.equals, element by element and in order.
     */
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof ProcedimentoOut)) return false;
        ProcedimentoOut other = (ProcedimentoOut) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // During a comparison already in progress on this instance, a re-entrant call answers true
        // only for the very object being compared, instead of recursing forever.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        // The mark must be set before the field comparisons, because those can reach this object
        // again through a cycle.
        __equalsCalc = obj;
        boolean _equals;
        // Each clause is null-safe. For example, if both estremiDocumento are null and both
        // fasiProcedimento arrays hold the same two phases in the same order, those clauses are
        // true. The same phases in swapped order make the result false.
        _equals = true && 
            ((this.estremiDocumento==null && other.getEstremiDocumento()==null) || 
             (this.estremiDocumento!=null &&
              this.estremiDocumento.equals(other.getEstremiDocumento()))) &&
            ((this.testataProcedimento==null && other.getTestataProcedimento()==null) || 
             (this.testataProcedimento!=null &&
              this.testataProcedimento.equals(other.getTestataProcedimento()))) &&
            ((this.fasiProcedimento==null && other.getFasiProcedimento()==null) || 
             (this.fasiProcedimento!=null &&
              java.util.Arrays.equals(this.fasiProcedimento, other.getFasiProcedimento()))) &&
            ((this.allegatiProcedimento==null && other.getAllegatiProcedimento()==null) || 
             (this.allegatiProcedimento!=null &&
              java.util.Arrays.equals(this.allegatiProcedimento, other.getAllegatiProcedimento()))) &&
            ((this.responsabiliProcedimento==null && other.getResponsabiliProcedimento()==null) || 
             (this.responsabiliProcedimento!=null &&
              java.util.Arrays.equals(this.responsabiliProcedimento, other.getResponsabiliProcedimento()))) &&
            ((this.responsabiliFascicolo==null && other.getResponsabiliFascicolo()==null) || 
             (this.responsabiliFascicolo!=null &&
              java.util.Arrays.equals(this.responsabiliFascicolo, other.getResponsabiliFascicolo())));
        // Clearing the mark lets the next top-level call compare normally instead of taking the
        // re-entrant path.
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    /**
     * Sums the hashes of the non-null parts, starting from 1. Because this is a sum, the order of
     * array elements does not change the result, which still agrees with the order-sensitive
     * equals. Synchronization keeps the guard flag private to one call at a time on this instance.
     */
    public synchronized int hashCode() {
        // A re-entrant call reached through a cycle contributes 0 instead of recursing.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // For example, a document hash of 5, a null header and two phases hashing 3 and 4 give 1 +
        // 5 + 3 + 4 = 13.
        int _hashCode = 1;
        if (getEstremiDocumento() != null) {
            _hashCode += getEstremiDocumento().hashCode();
        }
        if (getTestataProcedimento() != null) {
            _hashCode += getTestataProcedimento().hashCode();
        }
        if (getFasiProcedimento() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getFasiProcedimento());
                 i++) {
                Object obj = java.lang.reflect.Array.get(getFasiProcedimento(), i);
                // Null elements and elements that are themselves arrays are skipped, so they add
                // nothing to the sum.
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        if (getAllegatiProcedimento() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getAllegatiProcedimento());
                 i++) {
                Object obj = java.lang.reflect.Array.get(getAllegatiProcedimento(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        if (getResponsabiliProcedimento() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getResponsabiliProcedimento());
                 i++) {
                Object obj = java.lang.reflect.Array.get(getResponsabiliProcedimento(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        if (getResponsabiliFascicolo() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getResponsabiliFascicolo());
                 i++) {
                Object obj = java.lang.reflect.Array.get(getResponsabiliFascicolo(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        // The flag is reset so that later calls compute the hash again.
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ProcedimentoOut.class, true);

    static {
        // Maps the class to the ProcedimentoOut complex type. Each ElementDesc below links a Java
        // field name to its capitalised XML element name and schema type.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://tempuri.org/", "ProcedimentoOut"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("estremiDocumento");
        elemField.setXmlName(new javax.xml.namespace.QName("http://tempuri.org/", "EstremiDocumento"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://tempuri.org/", "DocumentoProcedimentoOut"));
        // minOccurs 0 makes the element optional. Not nillable means it is expected to be left out
        // rather than sent as xsi:nil.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("testataProcedimento");
        elemField.setXmlName(new javax.xml.namespace.QName("http://tempuri.org/", "TestataProcedimento"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://tempuri.org/", "TestataProcedimentoOut"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("fasiProcedimento");
        elemField.setXmlName(new javax.xml.namespace.QName("http://tempuri.org/", "FasiProcedimento"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://tempuri.org/", "FaseProcedimentoOut"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        // With an item QName, each array element is written as a FaseProcedimento child inside the
        // FasiProcedimento wrapper. The three array fields below follow the same pattern.
        elemField.setItemQName(new javax.xml.namespace.QName("http://tempuri.org/", "FaseProcedimento"));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("allegatiProcedimento");
        elemField.setXmlName(new javax.xml.namespace.QName("http://tempuri.org/", "AllegatiProcedimento"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://tempuri.org/", "AllegatoProcedimentoOut"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        elemField.setItemQName(new javax.xml.namespace.QName("http://tempuri.org/", "AllegatoProcedimento"));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("responsabiliProcedimento");
        elemField.setXmlName(new javax.xml.namespace.QName("http://tempuri.org/", "ResponsabiliProcedimento"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://tempuri.org/", "ResponsabileProcedimentoOut"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        elemField.setItemQName(new javax.xml.namespace.QName("http://tempuri.org/", "ResponsabileProcedimento"));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("responsabiliFascicolo");
        elemField.setXmlName(new javax.xml.namespace.QName("http://tempuri.org/", "ResponsabiliFascicolo"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://tempuri.org/", "ResponsabileFascicoloOut"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        elemField.setItemQName(new javax.xml.namespace.QName("http://tempuri.org/", "ResponsabileFascicolo"));
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           String mechType, 
           Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // mechType is ignored; the serializer is always a BeanSerializer driven by the static
        // typeDesc, so changing the field mapping means editing the static block.
        return 
          new  org.apache.axis.encoding.ser.BeanSerializer(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           String mechType, 
           Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Reading XML back into this bean uses the same typeDesc, so serialization and
        // deserialization stay symmetric.
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
