package it.saga.library.territorio.exception;

/**
 * L'indirizzo non ha la forma attesa (specie, area, civico...).
 */
public class TerEXCSyntaxErrorOnParsingAccessi extends Exception {

    /**
     * Thrown by TerParserAccessi.parse for empty input or for an area whose species is not
     * recognised.
     */
    public TerEXCSyntaxErrorOnParsingAccessi(String message) {
        super(message);
    }
}
