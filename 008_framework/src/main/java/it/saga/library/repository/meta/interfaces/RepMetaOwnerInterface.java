package it.saga.library.repository.meta.interfaces;

public interface RepMetaOwnerInterface {
}
