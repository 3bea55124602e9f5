/*
 * Describes a service by app prefix, service name and implementing class name, with a transaction
 * mode that defaults to REQUIRED. The constructor loads the two accepted service interfaces by
 * name and rejects any class that implements neither. It also normalises the prefix and name, so
 * the full-name getter can join them without null checks.
 */
package it.saga.library.common.service;

import it.saga.library.common.misc.CmnTransactionMode;
import it.saga.library.messages.SagaException;

import java.io.Serializable;

@SuppressWarnings({"unchecked", "rawtypes"})
public class CmnServiceDescriptor implements Serializable
{
	private String appPrefix = null, serviceName = null, serviceClassName = null;
	private CmnTransactionMode transactionMode = CmnTransactionMode.REQUIRED;
	
	public CmnServiceDescriptor(String appPrefix, String serviceName, Class serviceClass) throws SagaException
	{
		try
		{
			// Both interfaces are resolved by name; a ClassNotFoundException is wrapped in a
			// SagaException.
			Class cmnServiceInterfaceClass = Class.forName("it.saga.library.common.service.CmnServiceInterface");
			Class cmnServiceInterfaceExtClass = Class.forName("it.saga.library.common.service.CmnServiceInterfaceExt");
			if (serviceClass != null && (cmnServiceInterfaceClass.isAssignableFrom(serviceClass) || cmnServiceInterfaceExtClass.isAssignableFrom(serviceClass)))
			{
				// A null prefix becomes "", otherwise it is trimmed and lower-cased; the name is
				// only trimmed, so " CRM " and "Orders " give "crm" and "Orders".
				this.appPrefix = appPrefix != null ? appPrefix.trim().toLowerCase() : "";
				this.serviceName = serviceName != null ? serviceName.trim() : "";
				this.serviceClassName = serviceClass.getName();
			}
			else
			{
				throw new SagaException(new Exception("Class does not implement CmnServiceInterface nor CmnServiceInterfaceExt interface"));
			}
		}
		catch (ClassNotFoundException exc)
		{
			throw new SagaException(exc);
		}
	}

	/**
	 * @return the appPrefix
	 */
	public String getAppPrefix()
	{
		return appPrefix;
	}

	/**
	 * @return the serviceName
	 */
	public String getServiceName()
	{
		return serviceName;
	}

	/**
	 * @return the serviceFullName
	 */
	public String getServiceFullName()
	{
		// The dot appears only when both parts are non-empty: "crm" and "Orders" give
		// "crm.Orders", while "" and "Orders" give "Orders".
		return this.appPrefix + (this.appPrefix.length() > 0 && this.serviceName.length() > 0 ? "." : "") + this.serviceName;
	}

	/**
	 * @return the serviceClassName
	 */
	public String getServiceClassName()
	{
		return serviceClassName;
	}

	public CmnTransactionMode getTransactionMode()
	{
		return transactionMode;
	}

	public CmnServiceDescriptor setTransactionMode(CmnTransactionMode transactionMode)
	{
		// A null argument resets the mode to REQUIRED rather than storing null.
		this.transactionMode = transactionMode != null ? transactionMode : CmnTransactionMode.REQUIRED;
		
		return this;
	}
}
