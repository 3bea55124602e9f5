/*
 * Program entry point whose main returns without performing any work.
 */
package it.saga.library.messages;

public class MainClass {
    public static void main(String[] args) {
    }
}
