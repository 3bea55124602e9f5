package it.saga.library.common.script;

public class CmnScriptFile {
}
