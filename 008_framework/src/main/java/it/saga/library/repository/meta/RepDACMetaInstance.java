package it.saga.library.repository.meta;

public class RepDACMetaInstance {
}
