package it.saga.library.common.timbro;

import it.saga.library.authentication.AutCFGParamsManager;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.SagaException;

/** *****************************************************************************
 * Configuration parameters handler.
 * Access to general configuration parameters for {@code CMN } module.
 *
 */
public class CmnTimbroConfig extends AutCFGParamsManager {
	// user option names
	public final static String WS_TIMBRO_ID_ENTE = "ws_timbro.id_ente";
	public final static String WS_TIMBRO_ID_FIRMA = "ws_timbro.id_firma";
	public final static String WS_TIMBRO_URL = "ws_timbro.url";
	
    private static final String APP_PREFIX = "cmn";


     /** ****************************************************************************
      * Constructor.
      * It creates an object for managing application specific
      * parameters for the {@code CMN} module.
      */
     public CmnTimbroConfig() {
        // The value 4 is passed unchanged to the base manager together with the cmn prefix.
        super(APP_PREFIX, 4);
     }

     /** ****************************************************************************
      * Constructor.
      * It creates an object for managing application specific
      * parameters for the {@code CMN} module for the user specified.
      *
      * @param userSession an authentication object containing information about
      *        the current user and the database connection in use
      */
     public CmnTimbroConfig(AutCFGUserSession userSession) {
        super(userSession, APP_PREFIX, 4);
     }
     
	/**
	 * Stamping counts as enabled only when both the entity id and the unscoped signature id are
	 * present; null and empty strings count as missing.
	 */
	public boolean isTimbroEnabled() throws SagaException {
		String id = getWsTimbroIdEnte();
		if (id == null || id.equals("")) {
			return false;
		}
		
		// Uses the unscoped read, unlike getWsTimbroIdFirma, so the check does not depend on the
		// scope in which the value is set.
		String nome = getWsTimbroIdFirmaNoScope();
		if (nome == null || nome.equals("")) {
			return false;
		}
			
		return true;
	}

    /** *****************************************************************************
      * Read the ws_timbro.id_ente parameter value.
      *
      * @return the read information.
      */
    public String getWsTimbroIdEnte() throws SagaException {
    	// Read through readParameter, while the signature id getter uses readString; the two reads
    	// are kept distinct here.
    	return readParameter(WS_TIMBRO_ID_ENTE);
    }
    
 /** ****************************************************************************
     * Write the ws_timbro.id_ente parameter content.
     *
     * @param  wsTimbroIdEnte new value to set
    */
    public void setWsTimbroIdEnte(String wsTimbroIdEnte) throws SagaException {
        writeString(WS_TIMBRO_ID_ENTE, wsTimbroIdEnte);
     }

	public String getWsTimbroUrl() throws SagaException {
    	return readParameter(WS_TIMBRO_URL);
	}
	
 /** ****************************************************************************
     * Write the ws_timbro.url parameter content.
     *
     * @param  wsTimbroUrl new value to set
    */
    public void setWsTimbroUrl(String wsTimbroUrl) throws SagaException {
        writeString(WS_TIMBRO_URL, wsTimbroUrl);
     }

	/** ****************************************************************************
     * Write the ws_timbro.id_firma parameter content.
     *
     * @param  wsTimbroIdFirma new value to set
    */
    public void setWsTimbroIdFirma(String wsTimbroIdFirma) throws SagaException {
        writeString(WS_TIMBRO_ID_FIRMA, wsTimbroIdFirma);
     }
    
	public String getWsTimbroIdFirma() throws SagaException {
        return readString(WS_TIMBRO_ID_FIRMA);
	}
	
	/**
	 * Scope-free variant used by isTimbroEnabled.
	 */
	public String getWsTimbroIdFirmaNoScope() throws SagaException {
		return readParameterNoScope(WS_TIMBRO_ID_FIRMA);
	}
}
