package it.saga.library.common.misc;

import java.io.Serializable;

/** <strong>JAVA</strong>
*  <strong>Description:</strong>Parametri per l'evento server-side $GetSuiteInfo$
*  <strong>Doc:</strong>
**/
public class CmnGetSuiteInfoParams implements Serializable 
{
	
}
