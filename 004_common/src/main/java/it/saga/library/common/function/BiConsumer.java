/*
 * Callback that takes two values and returns nothing, acting only through side effects.
 */
package it.saga.library.common.function;

public interface BiConsumer<T, U> {
    void accept(T inNode1, U inNode2);
}
