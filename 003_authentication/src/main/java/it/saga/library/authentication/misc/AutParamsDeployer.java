/*
 * Deployable unit that carries two arrays of parameter descriptors through a JSON string and
 * applies them through the parameters business layer on deploy. toBeDeleted is passed to remove
 * and toBeUpdated to put. Each descriptor turns itself into a JSON object, and
 * AutDACParamDescriptor.deserialize rebuilds it. deserialize fills the fields of this instance,
 * which deploy then reads.
 */
package it.saga.library.authentication.misc;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutDACParamDescriptor;
import it.saga.library.authentication.AutUtils;
import it.saga.library.esb.deployer.EsbDeployableInterface;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.misc.json.JSONArray;
import it.saga.library.repository.misc.json.JSONException;
import it.saga.library.repository.misc.json.JSONObject;

import java.rmi.RemoteException;
import java.util.ArrayList;

public class AutParamsDeployer implements EsbDeployableInterface {

	/**
	 * Either array may be null, and a null array is skipped by serialize and by deploy.
	 */
	private AutDACParamDescriptor[] toBeDeleted;
	private AutDACParamDescriptor[] toBeUpdated;

	public AutParamsDeployer() {
		this(null, null);
	}

	public AutParamsDeployer(AutDACParamDescriptor[] toBeDeleted,
			AutDACParamDescriptor[] toBeUpdated) {
		this.toBeDeleted = toBeDeleted;
		this.toBeUpdated = toBeUpdated;
	}

	public SerializeResult serialize(AutCFGUserSession userSession,
			SerializeParams params) throws SagaException {
		try {
			JSONObject json = new JSONObject();
			// A null or empty array writes no key. Because deserialize only assigns when the key
			// is present, an empty array comes back after a round trip as the field's prior value,
			// which is null on a new instance. The to_be_deleted key holds the toBeDeleted
			// descriptors.
			if (toBeDeleted != null && toBeDeleted.length > 0) {
				JSONArray putArray = new JSONArray();
				for (int c = 0; c < toBeDeleted.length; c++) {
					putArray.put(toBeDeleted[c].serializeToJSONObject());
				}
				json.put("to_be_deleted", putArray);
			}
			// The to_be_updated key holds the toBeUpdated descriptors, one JSON object each, so
			// two descriptors give a two-element array.
			if (toBeUpdated != null && toBeUpdated.length > 0) {
				JSONArray removeArray = new JSONArray();
				for (int c = 0; c < toBeUpdated.length; c++) {
					removeArray.put(toBeUpdated[c].serializeToJSONObject());
				}
				json.put("to_be_updated", removeArray);
			}
			return new EsbDeployableInterface.SerializeResult(json.toString());
		} catch (JSONException exc) {
			throw new SagaException(exc);
		}
	}

	public DeserializeResult deserialize(AutCFGUserSession userSession,
			DeserializeParams params) throws SagaException {
		try {
			JSONObject json = new JSONObject(params.getSerialization());
			// optJSONArray yields null for a missing key, which leaves the field as it was instead
			// of clearing it.
			JSONArray putArray = json.optJSONArray("to_be_deleted");
			if (putArray != null) {
				ArrayList<AutDACParamDescriptor> list = new ArrayList<AutDACParamDescriptor>();
				for (int c = 0; c < putArray.length(); c++) {
					// If an element is not an object, getJSONObject throws and the error surfaces
					// as SagaException. If this happens while reading to_be_updated, toBeDeleted
					// has already been replaced.
					list.add(AutDACParamDescriptor
							.deserialize(putArray.getJSONObject(c)));
				}
				this.toBeDeleted = list
						.toArray(new AutDACParamDescriptor[list.size()]);
			}
			JSONArray removeArray = json.optJSONArray("to_be_updated");
			if (removeArray != null) {
				ArrayList<AutDACParamDescriptor> list = new ArrayList<AutDACParamDescriptor>();
				for (int c = 0; c < removeArray.length(); c++) {
					list.add(AutDACParamDescriptor.deserialize(removeArray
							.getJSONObject(c)));
				}
				this.toBeUpdated = list
						.toArray(new AutDACParamDescriptor[list.size()]);
			}
			return new EsbDeployableInterface.DeserializeResult(this);
		} catch (JSONException exc) {
			throw new SagaException(exc);
		}
	}

	public DeployResult deploy(AutCFGUserSession userSession,
			DeployParams params) throws SagaException {
		try {
			// Removal runs before the update as a separate call. If remove throws RemoteException,
			// put is not attempted.
			if (toBeDeleted != null) {
				AutUtils.getBLGParameters().remove(userSession, toBeDeleted);
			}
			if (toBeUpdated != null) {
				AutUtils.getBLGParameters().put(userSession, toBeUpdated);
			}
		} catch (RemoteException exc) {
			throw new SagaException(exc);
		}
		return new DeployResult(null);
	}

}
