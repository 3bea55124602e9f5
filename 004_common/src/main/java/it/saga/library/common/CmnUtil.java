/*
 * Deprecated empty subclass that inherits everything from CmnUtils and adds nothing.
 */
package it.saga.library.common;

@Deprecated
public class CmnUtil extends CmnUtils {

}
