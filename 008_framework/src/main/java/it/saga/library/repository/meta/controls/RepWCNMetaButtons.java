package it.saga.library.repository.meta.controls;

public class RepWCNMetaButtons {
}
