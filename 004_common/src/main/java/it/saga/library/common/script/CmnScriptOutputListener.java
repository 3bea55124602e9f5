/*
 * Callback that receives each piece of text right after a CmnScriptOutput writes it.
 */
package it.saga.library.common.script;

public interface CmnScriptOutputListener {

    public void outputUpdated(String text);

}
