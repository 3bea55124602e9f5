/*
 * Produces a value of type T on each call, taking no input.
 */
package it.saga.library.common.function;

public interface Supplier<T> {
    T get();
}
