package it.saga.library.esb.misc;

public class EsbOnMessageParams {
}
