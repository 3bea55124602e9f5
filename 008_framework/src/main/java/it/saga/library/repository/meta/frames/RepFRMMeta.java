package it.saga.library.repository.meta.frames;

public class RepFRMMeta {
}
