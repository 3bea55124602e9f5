/*
 * Callback that takes one value and returns nothing, acting only through side effects.
 */
package it.saga.library.common.function;

public interface Consumer<T> {
    void accept(T inNode);
}
