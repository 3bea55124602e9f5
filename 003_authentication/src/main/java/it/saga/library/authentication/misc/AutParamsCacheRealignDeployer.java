/*
 * Deployable unit that carries five cache-reset flags through a JSON string and, when deployed,
 * hands them to forceEverybodyCachesRealign on the authentication business layer. A caller either
 * builds an instance with flags and serializes it, or calls deserialize on an existing instance to
 * overwrite its flags. In both cases deploy then forwards the current flags.
 */
package it.saga.library.authentication.misc;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutUtils;
import it.saga.library.esb.deployer.EsbDeployableInterface;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.misc.json.JSONException;
import it.saga.library.repository.misc.json.JSONObject;

import java.rmi.RemoteException;

public class AutParamsCacheRealignDeployer implements EsbDeployableInterface {

	/**
	 * Deserialize overwrites these flags on this instance, and deploy reads them.
	 */
	private boolean resetClient;
	private boolean resetUserSession;
	private boolean resetUser;
	private boolean resetGlobalSession;
	private boolean resetGlobal;

	public AutParamsCacheRealignDeployer() {
		// Sets every flag to false, the same value deserialize assumes for an absent key.
		this(false, false, false, false, false);
	}

	public AutParamsCacheRealignDeployer(boolean resetClient,
			boolean resetUserSession, boolean resetUser,
			boolean resetGlobalSession, boolean resetGlobal) {
		this.resetClient = resetClient;
		this.resetUserSession = resetUserSession;
		this.resetUser = resetUser;
		this.resetGlobalSession = resetGlobalSession;
		this.resetGlobal = resetGlobal;
	}

	public SerializeResult serialize(AutCFGUserSession userSession,
			SerializeParams params) throws SagaException {
		try {
			// Every flag is written, false ones included, so the JSON always holds all five keys.
			JSONObject json = new JSONObject();
			json.put("reset_client", resetClient);
			json.put("reset_user_session", resetUserSession);
			json.put("reset_user", resetUser);
			json.put("reset_global_session", resetGlobalSession);
			json.put("reset_global", resetGlobal);
			return new EsbDeployableInterface.SerializeResult(json.toString());
		} catch (JSONException exc) {
			throw new SagaException(exc);
		}
	}

	public DeserializeResult deserialize(AutCFGUserSession userSession,
			DeserializeParams params) throws SagaException {
		try {
			JSONObject json = new JSONObject(params.getSerialization());
			// optBoolean falls back to false for a missing key, so the string {} clears all five
			// flags. Malformed JSON raises JSONException, which is wrapped as SagaException.
			this.resetClient = json.optBoolean("reset_client", false);
			this.resetUserSession = json
					.optBoolean("reset_user_session", false);
			this.resetUser = json.optBoolean("reset_user", false);
			this.resetGlobalSession = json.optBoolean("reset_global_session",
					false);
			this.resetGlobal = json.optBoolean("reset_global", false);
			// The result wraps this same instance, now modified, not a new one.
			return new EsbDeployableInterface.DeserializeResult(this);
		} catch (JSONException exc) {
			throw new SagaException(exc);
		}
	}

	public DeployResult deploy(AutCFGUserSession userSession,
			DeployParams params) throws SagaException {
		try {
			// The flags go in constructor order, and a RemoteException from the call is wrapped in
			// SagaException.
			AutUtils.getBLGAuthentication().forceEverybodyCachesRealign(
					userSession,
					new AutForceEverybodyCachesRealignParams(resetClient,
							resetUserSession, resetUser, resetGlobalSession,
							resetGlobal));
			return new DeployResult(null);
		} catch (RemoteException exc) {
			throw new SagaException(exc);
		}
	}

}
