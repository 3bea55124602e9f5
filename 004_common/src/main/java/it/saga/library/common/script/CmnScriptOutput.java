/*
 * A PrintWriter that passes each string given to write(String) to the wrapped writer first, then
 * hands the same string to every registered listener in the order they were added.
 */
package it.saga.library.common.script;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class CmnScriptOutput extends PrintWriter {

    private Writer realStream = null;
    private List<CmnScriptOutputListener> listeners = new ArrayList<CmnScriptOutputListener>();

    public CmnScriptOutput(Writer stream) {
        super(stream);
    }

    public void addListener(CmnScriptOutputListener listener) {
        listeners.add(listener);
    }

    public void write(String string) {
        super.write(string);
        for (CmnScriptOutputListener l : listeners) {
            l.outputUpdated(string);
        }
    }

}
