/*
 * Serializable result type with no fields or methods, so its instances carry no data.
 */
package it.saga.library.common.dangerZone.misc;

import java.io.Serializable;

public class CmnDangerZoneNotifyResult
implements Serializable{

}
