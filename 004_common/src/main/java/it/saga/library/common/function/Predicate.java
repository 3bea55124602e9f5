/*
 * Tests one value of type T and returns true or false.
 */
package it.saga.library.common.function;

public interface Predicate<T> {
    boolean test(T inNode);
}
