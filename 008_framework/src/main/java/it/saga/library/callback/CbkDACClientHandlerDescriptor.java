/*
 * Pairs a message class with its handler class in two final fields set at construction; neither
 * class is checked against CbkCallbackMessageAdapter or CbkCallbackHandlerAdapter here.
 */
package it.saga.library.callback;

import java.io.Serializable;

/**
 * Names the client handler class of a callback message class.
 */
public class CbkDACClientHandlerDescriptor implements Serializable {

    private final Class messageClass;
    private final Class handlerClass;

    public CbkDACClientHandlerDescriptor(Class messageClass, Class handlerClass) {
        this.messageClass = messageClass;
        this.handlerClass = handlerClass;
    }

    public Class getMessageClass() {
        return messageClass;
    }

    public Class getHandlerClass() {
        return handlerClass;
    }
}
