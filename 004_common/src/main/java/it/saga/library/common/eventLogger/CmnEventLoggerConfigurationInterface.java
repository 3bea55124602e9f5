package it.saga.library.common.eventLogger;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.eventLogger.misc.CmnEventLoggerInfo;
import it.saga.library.messages.SagaException;

/**
 * Un'applicazione che registra eventi nel registro eventi: ne dichiara i contesti.
 */
public interface CmnEventLoggerConfigurationInterface {

    /**
     * This may return null, or info without contexts. Such an application then adds no contexts.
     */
    public CmnEventLoggerInfo getCmnEventLoggerInfo(AutCFGUserSession session) throws SagaException;
}
