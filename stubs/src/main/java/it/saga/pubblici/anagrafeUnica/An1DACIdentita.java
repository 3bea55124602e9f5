// Stand-in for the shared registry of persons application (it.saga.pubblici.anagrafeUnica); not part of this project.
package it.saga.pubblici.anagrafeUnica;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;

/** An identity of a registry entry: its real name and the name shown outside (e.g. for protected persons). */
public class An1DACIdentita extends CdtDACLogBaseClass {
    private String nome;

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    private String nomeOut;

    public String getNomeOut() {
        return nomeOut;
    }

    public void setNomeOut(String nomeOut) {
        this.nomeOut = nomeOut;
    }

    private String cognome;

    public String getCognome() {
        return cognome;
    }

    public void setCognome(String cognome) {
        this.cognome = cognome;
    }

    private String cognomeOut;

    public String getCognomeOut() {
        return cognomeOut;
    }

    public void setCognomeOut(String cognomeOut) {
        this.cognomeOut = cognomeOut;
    }

    /** nominativo = "COGNOME NOME" from the surname and first name. */
    public void updateNominativo() {
        nominativo = join(cognome, nome);
    }

    /** nominativoOut = "COGNOME NOME" from the surname and first name shown outside (e.g. in publications). */
    public void updateNominativoOut() {
        nominativoOut = join(cognomeOut, nomeOut);
    }

    private static String join(String cognome, String nome) {
        String s = ((cognome != null ? cognome.trim() : "") + " " + (nome != null ? nome.trim() : "")).trim();
        return s.length() == 0 ? null : s;
    }

    private String nominativoOut;

    public String getNominativoOut() {
        return nominativoOut;
    }

    public void setNominativoOut(String nominativoOut) {
        this.nominativoOut = nominativoOut;
    }

    private String nominativo;

    public String getNominativo() {
        return nominativo;
    }

    public void setNominativo(String nominativo) {
        this.nominativo = nominativo;
    }
}
