package it.saga.library.controls;

import it.saga.library.expressions.ExpCriteria;

import java.text.ParseException;

/** Turns the text typed in a search control into criteria. */
public interface CtlSearchParser {
    /**
     * Text that cannot be read as criteria throws ParseException.
     */
    public ExpCriteria parseToCriteria(String text) throws ParseException;
}
