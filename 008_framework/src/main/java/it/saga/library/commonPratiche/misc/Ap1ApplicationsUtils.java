package it.saga.library.commonPratiche.misc;

public class Ap1ApplicationsUtils {
}
