package it.saga.library.common.misc;

import java.io.Serializable;

/** <strong>JAVA</strong>
*  <strong>Description:</strong>Parametri per la lettura della configurazione 
*  <strong>Doc:</strong>
**/
public class CmnReadConfigParams implements Serializable
{

}
