package it.saga.library.commonPratiche.webServices;

public class Ap1CreaNuovaPraticaDaWS {
}
