package it.saga.library.territorio.exception;

public class TerEXCSyntaxErrorOnParsingAccessi extends Exception {
}
