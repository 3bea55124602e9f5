/*
 * Declares an empty public class with no fields or methods of its own.
 */
package it.saga.library.common.contract;

public class CmnContract {
}
