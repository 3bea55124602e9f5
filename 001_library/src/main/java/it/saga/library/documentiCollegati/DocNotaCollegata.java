/*
 * Contract for objects carrying a linked note as text.
 */
package it.saga.library.documentiCollegati;

public interface DocNotaCollegata
{

    public abstract void setNotaCollegata(String nota);

    public abstract String getNotaCollegata();

}
