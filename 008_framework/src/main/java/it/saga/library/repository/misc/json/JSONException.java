package it.saga.library.repository.misc.json;

public class JSONException extends RuntimeException {
}
