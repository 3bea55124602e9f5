package it.saga.library.baseForms;

public class BsfUtils {
}
