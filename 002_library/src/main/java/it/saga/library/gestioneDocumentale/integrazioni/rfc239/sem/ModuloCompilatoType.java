/*
 * Minimal form bean that carries only the form identifier, without the attachments and models that
 * ModuloCompilatoSDType adds. The two classes are not linked by inheritance.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * A filled-in form.
 */
public class ModuloCompilatoType implements java.io.Serializable {
    private String identificativoModulo;

    public ModuloCompilatoType() {
    }

    public String getIdentificativoModulo() {
        return identificativoModulo;
    }

    public void setIdentificativoModulo(String identificativoModulo) {
        this.identificativoModulo = identificativoModulo;
    }
}
