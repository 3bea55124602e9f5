/*
 * Static helpers for the mobile module: a byte-swapping string transform, the activation status
 * choices used by CmnDACMobileUser, permission and function-activation checks, and two
 * serializable carriers, MobileUserFrameInitParams and Device. Permission checks call UtrService
 * with or without the session, depending on whether the code runs on the client. Device equality
 * is keyed on its id, which lets MobileUserFrameInitParams.addDevice skip duplicates.
 */
package it.saga.library.common.mobile;

import it.saga.library.activation.AtnActivationLevelDescriptor;
import it.saga.library.activation.AtnUtils;
import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnUtils;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxItem;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.pubblici.utentiruoli.UtrService;

import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class CmnMobileUtils {
	/**
	 * Swaps each byte at an even index i with its mirror at length-1-i. With an even byte count,
	 * every pair is swapped once and the bytes are fully reversed, e.g. "abcd" gives "dcba". With
	 * an odd count, the mirror of an even index is also even, so each pair is swapped twice and
	 * the string comes back unchanged, e.g. "abc" stays "abc".
	 */
	public static String encode(String toEncode) {
		byte[] encode = toEncode.getBytes(Charset.forName("UTF-8"));
		byte swap;
		
		for(int i = 0; i < encode.length; i++) {
			if(i % 2 == 0) {
				swap = encode[i];
				encode[i] = encode[encode.length-1-i];
				encode[encode.length-1-i] = swap;
			}
		}

		return new String(encode, Charset.forName("UTF-8"));
	}
	
	/**
	 * Walks from the end but swaps the same even-index and mirror pairs as encode, so the result
	 * is the same: full byte reversal for even lengths and no change for odd ones. Applying it to
	 * encode's bytes restores the original byte sequence.
	 */
	public static String decode(String toDecode) {
		byte[] decode = toDecode.getBytes(Charset.forName("UTF-8"));
		byte swap;

		for(int i = decode.length-1; i >= 0; i--) {
			if(i % 2 == 0) {
				swap = decode[decode.length-1-i];
				decode[decode.length-1-i] = decode[i];
				decode[i] = swap;
			}
		}

		return new String(decode, Charset.forName("UTF-8"));
	}
	
	/**
	 * Pairs each of the six CmnDACMobileUser activation status codes, 1 to 6, with its Italian
	 * label. A new array is built on each call.
	 */
	public static CtlComboBoxElement[] getActivationStatusComboValues() {
		CtlComboBoxItem[] voci = new CtlComboBoxItem[] { 
				new CtlComboBoxItem(CmnDACMobileUser._STATO_ATTIVAZIONE_DA_ATTIVARE, "In attesa di Attivazione"),
				new CtlComboBoxItem(CmnDACMobileUser._STATO_ATTIVAZIONE_ATTIVO, "Attivo"),
				new CtlComboBoxItem(CmnDACMobileUser._STATO_ATTIVAZIONE_SOSPESO, "Sospeso"),
				new CtlComboBoxItem(CmnDACMobileUser._STATO_ATTIVAZIONE_REVOCATO, "Revocato"),
				new CtlComboBoxItem(CmnDACMobileUser._STATO_ATTIVAZIONE_SCADUTA, "Attivazione scaduta"),
				new CtlComboBoxItem(CmnDACMobileUser._STATO_ATTIVAZIONE_NUOVA_ATTIVAZIONE, "Attivato altro token") 
			};
		return voci;
	}

	/**
	 * A SagaException raised during the check is reported as no permission.
	 */
	public static boolean isMobileAdmin(AutCFGUserSession session) {
		try {
			return CmnMobileUtils.userHasPermission(session, "cmn", "mobile_admin");
		} catch (SagaException e) {
			return false;
		}
	}
	
	public static boolean isMobileUser(AutCFGUserSession session) {
		try {
			return CmnMobileUtils.userHasPermission(session, "cmn", "mobile_user");
		} catch (SagaException e) {
			return false;
		}
	}	

	/**
	 * On the client, or with no session, uses the UtrService overload without a session. Otherwise
	 * it checks the permission against the given session.
	 */
	private static boolean userHasPermission(AutCFGUserSession session, String appPrefix, String permitName) throws SagaException {
		if(session == null || AutCFGClientSession.isClient())
			return UtrService.userHasPermission(appPrefix, permitName);
		else
			return UtrService.userHasPermission(session, appPrefix, permitName);
	}

	/**
	 * True for any activation level other than off.
	 */
	public static boolean isActive(AutCFGUserSession session, String key) throws SagaException {
		AtnActivationLevelDescriptor res = AtnUtils.getFunctionActivationLevel(session,key);
		return !res.isOff();
	}

	/**
	 * Serializable holder for the users and devices handed to the mobile user frame. Both lists
	 * start null and are created on the first add.
	 */
	public static class MobileUserFrameInitParams implements Serializable {
		private List<UtrDACUtentiruoli> users;
		private List<Device> devices;
		
		public MobileUserFrameInitParams() {}
		
		public MobileUserFrameInitParams setUsers(List<UtrDACUtentiruoli> users) {
			this.users = users;
			return this;
		}
		
		public List<UtrDACUtentiruoli> getUsers() {
			return users;
		}
		
		/**
		 * Skips a user the list already contains, as judged by that type's equals.
		 */
		public MobileUserFrameInitParams addUser(UtrDACUtentiruoli user) {
			if(users == null)
				users = new ArrayList<UtrDACUtentiruoli>();
			if(!users.contains(user))
				users.add(user);
			return this;
		}

		/**
		 * Stores the given list itself, so later addDevice calls append to that same list.
		 */
		public MobileUserFrameInitParams setDevices(List<Device> devices) {
			this.devices = devices;
			return this;
		}
		
		public List<Device> getDevices() {
			return devices;
		}
		
		/**
		 * Because Device equality uses deviceId, a second device with the same id is not added.
		 */
		public MobileUserFrameInitParams addDevice(Device device) {
			if(devices == null)
				devices = new ArrayList<Device>();
			if(!devices.contains(device))
				devices.add(device);
			return this;
		}
	}
	
	/**
	 * Combo box element for one device: the combo value is deviceId and the displayed text is
	 * deviceDescription.
	 */
	public static class Device implements CtlComboBoxElement, Serializable {
		private String deviceId;
		private String deviceDescription;
		
		public Device() {}
		
		public Device setDeviceId(String deviceId) {
			this.deviceId = deviceId;
			return this;
		}
		
		public String getDeviceId() {
			return deviceId;
		}
		
		public Device setDeviceDescription(String deviceDescription) {
			this.deviceDescription = deviceDescription;
			return this;
		}
		
		public String getDeviceDescription() {
			return deviceDescription;
		}
		
		@Override
		public boolean equals(Object object) {
			// Two devices are equal when CmnUtils.areEquals holds for their ids. Descriptions are
			// not compared.
			if(object != null && object instanceof Device)
				return CmnUtils.areEquals(deviceId, ((Device)object).getDeviceId());
			else
				return false;
		}
		
		@Override
		public int hashCode() {
			// Hashes on deviceId. With a null id, it falls back to Object's identity-based hash.
			if(deviceId != null)
				return deviceId.hashCode();
			else
				return super.hashCode();
		}
		
		@Override
		public Object getComboValue() {
			return deviceId;
		}

		public String getComboDescription() {
			return deviceDescription;
		}

		public Icon getIcon() {
			return null;
		}
		
		@Override
		public String toString() {
			return deviceDescription;
		}
	}
}
