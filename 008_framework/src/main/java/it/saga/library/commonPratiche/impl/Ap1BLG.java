package it.saga.library.commonPratiche.impl;

public interface Ap1BLG {
}
