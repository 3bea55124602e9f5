/*
 * Combines DocCollegatiInterface and DocNotaCollegata into one type without adding members.
 */
package it.saga.library.documentiCollegati;

public interface DocCollegatiConNotaInterface extends DocCollegatiInterface,
                                                      DocNotaCollegata
{
}
