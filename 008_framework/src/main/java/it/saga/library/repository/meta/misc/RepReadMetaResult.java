package it.saga.library.repository.meta.misc;

public class RepReadMetaResult {
}
