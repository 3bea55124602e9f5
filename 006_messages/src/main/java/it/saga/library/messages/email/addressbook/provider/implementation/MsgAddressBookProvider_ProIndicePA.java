/*
 * Address book source labelled 'Indice PA'. Its search reads the search text but performs no
 * lookup and returns a new empty list for every query, so it contributes no contacts.
 */
package it.saga.library.messages.email.addressbook.provider.implementation;

import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.addressbook.provider.MsgAddressBookProvider;
import it.saga.library.messages.email.addressbook.provider.MsgAddressBookSearchParams;
import it.saga.pubblici.protocollo.ProImages;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class MsgAddressBookProvider_ProIndicePA extends MsgAddressBookProvider {

	public String toString() { return "Indice PA"; }

	public Icon getIcon() { return ProImages.IndicePA; }
	
	public List searchContacts(MsgAddressBookSearchParams searchParams) throws SagaException { 
		return this.searchIPA(searchParams);
	}
	
	public List searchIPA(MsgAddressBookSearchParams searchParams) throws SagaException { 
		
		searchParams.getSearchText();
		
		return new ArrayList();
	}

}
