package it.saga.library.common;

import java.io.OutputStream;

/**
 * Stream che non scrive nulla ma conta i byte ricevuti, per misurare un oggetto serializzato.
 */
public class CmnSizeCounterOutputStream extends OutputStream {

    /**
     * The counter is an int, so a count past Integer.MAX_VALUE bytes wraps to negative.
     */
    private int size = 0;

    public void write(int b) {
        size++;
    }

    public void write(byte[] b, int off, int len) {
        size += len;
    }

    public int getSize() {
        return size;
    }
}
