package it.saga.library.common.script;

public interface CmnScriptFileStorage {
}
