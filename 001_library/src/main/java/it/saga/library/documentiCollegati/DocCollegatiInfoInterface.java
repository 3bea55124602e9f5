/*
 * Lets an implementing class hand out its DocCollegatiInfo configuration.
 */
package it.saga.library.documentiCollegati;

public interface DocCollegatiInfoInterface
{
    public DocCollegatiInfo getDocInfo();
}
