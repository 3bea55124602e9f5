/*
 * Maps one input of type T to a result of type R.
 */
package it.saga.library.common.function;

public interface Function<T, R> {
    R apply(T inNode);
}
