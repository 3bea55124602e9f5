/*
 * Serializable holder for three strings, a JNLP content plus j2ee and j2eePw values, returned by
 * name from SecBLGUtils.loadMainJnlps.
 */
package it.saga.library.security;

import java.io.Serializable;

public class SecJnlpDescriptor implements Serializable {

    /**
     * Fields are stored exactly as set, with no validation or conversion.
     */
    private String j2ee;
    private String j2eePw;
    private String jnlpContent;

    public String getJ2ee() {
        return j2ee;
    }

    public void setJ2ee(String j2ee) {
        this.j2ee = j2ee;
    }

    public String getJ2eePw() {
        return j2eePw;
    }

    public void setJ2eePw(String j2eePw) {
        this.j2eePw = j2eePw;
    }

    public String getJnlpContent() {
        return jnlpContent;
    }

    public void setJnlpContent(String jnlpContent) {
        this.jnlpContent = jnlpContent;
    }

    @Override
    public String toString() {
        return "SecJnlpDescriptor [j2ee=" + j2ee + ", j2eePw=" + j2eePw + ", jnlpContent=" + jnlpContent + "]";
    }
}
