package it.saga.library.baseForms;

/**
 * The standard actions of the frames' buttons, each with its text.
 */
public enum BsfActions {

    OK("Ok"),
    CONFIRM("Conferma"),
    CANCEL("Annulla"),
    SAVE("Salva"),
    REFRESH("Aggiorna"),
    VIEW("Visualizza"),
    CLEAR("Nuovo"),
    CLOSE("Chiudi"),
    PRINT("Stampa"),
    DELETE("Elimina"),
    HELP("Aiuto"),
    SEARCH("Cerca"),
    VALIDATE("Verifica"),
    PREVIEW("Anteprima"),
    CLONE("Duplica"),
    DOCUMENTS("Documenti");

    private final String text;

    BsfActions(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
