package it.saga.library.commonPratiche;

public interface Ap1BLGLocal {
}
