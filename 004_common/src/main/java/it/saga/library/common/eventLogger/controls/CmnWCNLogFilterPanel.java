package it.saga.library.common.eventLogger.controls;

import it.saga.library.common.eventLogger.misc.CmnWCNLogFilterPanel_getCustomCriteriaParams;
import it.saga.library.common.eventLogger.misc.CmnWCNLogFilterPanel_getCustomCriteriaResult;
import it.saga.library.common.eventLogger.misc.CmnWCNLogFilterPanel_setCustomCriteriaParams;
import it.saga.library.common.eventLogger.misc.CmnWCNLogFilterPanel_setCustomCriteriaResult;
import it.saga.library.messages.SagaException;

/**
 * <p>Pannello che rappresenta i criteri di filtro impiegati per il logger, oltre ai criteri predefiniti.</p>
 * <p>Funziona a mo' di pattern strategy, e permette di specificare una aggregazione con qualsiasi criterio, aggiuntivo
 * rispetto a quelli pre-impostati per impostazione predefinita.</p>
 */
public class CmnWCNLogFilterPanel extends CmnWCNLogPanel {
	/**
	 * Strategy hook for extra filter criteria; the base class ignores the params and returns an
	 * empty result.
	 */
	public CmnWCNLogFilterPanel_setCustomCriteriaResult CmnWCNLogFilterPanel_setCustomCriteria(CmnWCNLogFilterPanel_setCustomCriteriaParams p) throws SagaException {
		return new CmnWCNLogFilterPanel_setCustomCriteriaResult();
	}

	/**
	 * The base class has no custom criteria, so the result is built with null; callers must handle
	 * that.
	 */
	public CmnWCNLogFilterPanel_getCustomCriteriaResult CmnWCNLogFilterPanel_getCustomCriteria(CmnWCNLogFilterPanel_getCustomCriteriaParams p) throws SagaException {
		return new CmnWCNLogFilterPanel_getCustomCriteriaResult(null);
	}
}
