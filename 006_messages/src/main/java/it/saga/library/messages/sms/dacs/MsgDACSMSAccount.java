/*
 * Persistent SMS account in MSG_SMS_ACCOUNT: a name, a description, the class name of the driver
 * that sends through it, and the driver parameters kept as a compressed, Base64-encoded string.
 * setDriverParameters and getDriverParameters convert between the plain parameter string and that
 * stored form. setDriverDescriptor keeps driverClassName in step with the chosen descriptor and
 * drops the stored parameters when the driver changes. validate requires a name, a description and
 * a driver class.
 */
package it.saga.library.messages.sms.dacs;

import it.saga.library.common.CmnUtils;
import it.saga.library.common.base64.Base64;
import it.saga.library.commonDataTypes.CdtAbstractFieldMapInfo;
import it.saga.library.commonDataTypes.CdtAllDacInfoInterface;
import it.saga.library.commonDataTypes.CdtClassMapInfo;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.commonDataTypes.CdtPropertyFieldMapInfo;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.sms.MsgBLGSMSHome;
import it.saga.library.messages.sms.misc.MsgSMSDriverDescriptor;
import it.saga.pubblici.menu.MnuUtils;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

public class MsgDACSMSAccount extends CdtDACLogBaseClass
	implements CdtAllDacInfoInterface {

	private static MsgBLGSMSHome myHome = null;
	
	public void initEJB() throws RemoteException, CreateException {
		myHome = 
			(MsgBLGSMSHome) inizializeEJB(
					MsgBLGSMSHome.class, myHome);
		myEJB = myHome.create();
	}

	public CdtClassMapInfo getAllDacMappingInfo() {
		return new CdtClassMapInfo(
				"MSG_SMS_ACCOUNT");
	}

	public CdtAbstractFieldMapInfo[] getMappedAttributeList() {
		return new CdtAbstractFieldMapInfo[] {
				new CdtPropertyFieldMapInfo(
						"name","name",
						4, 100, false),
				new CdtPropertyFieldMapInfo(
						"des","des",
						4, 200, false),
				new CdtPropertyFieldMapInfo(
						"driver_class_name","driverClassName",
						4, 200, false),
				new CdtPropertyFieldMapInfo(
						"encoded_driver_parameters","encodedDriverParameters",
						4, 2000, true)
		};
	}
	
	private String name;
	private String des;
	private String driverClassName;
	private String encodedDriverParameters;
	
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return the des
	 */
	public String getDes() {
		return des;
	}
	/**
	 * @param des the des to set
	 */
	public void setDes(String des) {
		this.des = des;
	}
	/**
	 * @return the driverClassName
	 */
	public String getDriverClassName() {
		return driverClassName;
	}
	/**
	 * @param driverClassName the driverClassName to set
	 */
	public void setDriverClassName(String driverClassName) {
		this.driverClassName = driverClassName;
	}
	/**
	 * @return the encodedDriverParameters
	 */
	public String getEncodedDriverParameters() {
		return encodedDriverParameters;
	}
	/**
	 * @param encodedDriverParameters the encodedDriverParameters to set
	 */
	public void setEncodedDriverParameters(String encodedDriverParameters) {
		this.encodedDriverParameters = encodedDriverParameters;
	}	
	
	/**
	 * Sets driver parameters (will be zipped + encoded + stored).
	 * @param value driver parameters
	 */
	public void setDriverParameters(String value) throws SagaException {
		// The stored form is the value zipped by CmnUtils.zipObject and then Base64-encoded, and
		// it must fit the 2000 length given for its column in the mapping; a null value clears the
		// stored parameters.
		this.encodedDriverParameters = value != null ? new String(
				Base64.encode(CmnUtils.zipObject(value))) : null;		
	}
	
	/**
	 * Gets driver parameters
	 * @return driver parameters
	 */
	public String getDriverParameters() throws SagaException {
		// Reverses setDriverParameters: Base64-decode, unzip and cast back to String; a null
		// stored text gives null.
		return encodedDriverParameters != null ? 
				(String) CmnUtils.unzipObject(Base64.decode(
					encodedDriverParameters.getBytes())) : null;
	}
	
	/**
	 * Current driver descriptor (not persistent)
	 */
	private transient MsgSMSDriverDescriptor driverDescriptor;
	
	/**
	 * @return the driverDescriptor
	 */
	public MsgSMSDriverDescriptor getDriverDescriptor() {
		return driverDescriptor;
	}
	
	/**
	 * @param driverDescriptor the driverDescriptor to set
	 */
	public void setDriverDescriptor(MsgSMSDriverDescriptor driverDescriptor) {
		this.driverDescriptor = driverDescriptor;
		// The old class name is kept so a change can be detected. A null descriptor sets the class
		// name to null, which also counts as a change unless it was already null.
		String previousClassName = this.driverClassName;
		this.driverClassName = driverDescriptor != null ?
				driverDescriptor.getDriverClassName() : null;
		// reset parameters if driver has changed
		if(!MsgUtils.equals(previousClassName, this.driverClassName))
			this.encodedDriverParameters = null;
	}

	public String toString() {
		// In debug mode the primary key comes first, as in "[12] name (des)"; otherwise only "name
		// (des)" is shown, with null fields printed as "null".
		return "" + (MnuUtils.isDebug() ? "["+pkid+"] " : "") +
				name + " (" + des + ")";
	}
	
	/**
	 * super.validate runs first. Then each of name, des and driverClassName that is null or only
	 * whitespace adds its own error message; all three checks run, so several errors can be
	 * reported at once.
	 */
	public void validate() {
		super.validate();
		if(name == null || name.trim().length() == 0)
			addErrorMessage(MsgDACSMSAccount.class, "missingName");
		if(des == null || des.trim().length() == 0)
			addErrorMessage(MsgDACSMSAccount.class, "missingDes");
		if(driverClassName == null || driverClassName.trim().length() == 0)
			addErrorMessage(MsgDACSMSAccount.class, "missingDriverClassName");
	}
	
}
