package it.saga.library.territorio.parser;

public class TerParserAccessi {
}
