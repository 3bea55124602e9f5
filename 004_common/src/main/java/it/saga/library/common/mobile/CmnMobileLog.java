/*
 * Empty class with no fields or methods.
 */
package it.saga.library.common.mobile;

public class CmnMobileLog {
}
