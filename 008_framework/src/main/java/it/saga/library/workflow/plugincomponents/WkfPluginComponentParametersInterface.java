package it.saga.library.workflow.plugincomponents;

import it.saga.library.messages.SagaException;
import it.saga.library.workflow.plugincomponents.misc.WkfGetPluginComponentParametersInfoParams;
import it.saga.library.workflow.plugincomponents.misc.WkfGetPluginComponentParametersInfoResult;
import it.saga.library.workflow.plugincomponents.misc.WkfGetPluginComponentParametersParams;
import it.saga.library.workflow.plugincomponents.misc.WkfGetPluginComponentParametersResult;
import it.saga.library.workflow.plugincomponents.misc.WkfGetPluginComponentParams;
import it.saga.library.workflow.plugincomponents.misc.WkfGetPluginComponentResult;
import it.saga.library.workflow.plugincomponents.misc.WkfSetPluginComponentParametersParams;
import it.saga.library.workflow.plugincomponents.misc.WkfSetPluginComponentParametersResult;

/**
 * Componente grafico (plugin) inseribile in una maschera di processo, configurato da parametri.
 */
public interface WkfPluginComponentParametersInterface {

    /** Descrittori dei parametri che il componente accetta/restituisce. */
    public WkfGetPluginComponentParametersInfoResult getWkfPluginComponentParametersInfo(WkfGetPluginComponentParametersInfoParams params) throws SagaException;

    /** Crea il componente. */
    public WkfGetPluginComponentResult getWkfPluginComponent(WkfGetPluginComponentParams params) throws SagaException;

    /** Passa i valori dei parametri al componente. */
    public WkfSetPluginComponentParametersResult setWkfPluginComponentParameters(WkfSetPluginComponentParametersParams params) throws SagaException;

    /** Legge i valori dei parametri dal componente (null = operazione annullata). */
    public WkfGetPluginComponentParametersResult getWkfPluginComponentParameters(WkfGetPluginComponentParametersParams params) throws SagaException;
}
