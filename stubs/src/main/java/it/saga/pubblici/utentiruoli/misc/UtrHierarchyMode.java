// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli); not part of this project.
package it.saga.pubblici.utentiruoli.misc;

/** Which offices a role reaches: only those it owns, or those and all the offices below them. */
public enum UtrHierarchyMode {
    OWNED, SUBTREE
}
