/*
 * Holds a bookmark name paired with its text value; DocBookmarkResolver fills one per resolved
 * bookmark. Both fields stay null after the no-argument constructor.
 */
package it.saga.library.gestioneDocumentale;

public class DocBookmark {
    private String name;
    private String value;

    public DocBookmark() {
    }

    public DocBookmark(String nome, String valore) {
        this.name = nome;
        this.value = valore;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String nome) {
        this.name = nome;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String valore) {
        this.value = valore;
    }
}
