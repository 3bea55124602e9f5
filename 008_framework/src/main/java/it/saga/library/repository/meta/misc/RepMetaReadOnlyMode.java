package it.saga.library.repository.meta.misc;

public enum RepMetaReadOnlyMode {
}
