package it.saga.library.common.misc;

import java.io.Serializable;

/** <strong>JAVA</strong>
*  <strong>Description:</strong>Risultato di un salvataggio di una nuova configurazione
*  <strong>Doc:</strong>
**/
public class CmnSaveConfigResult implements Serializable 
{

}
