/*
 * Defines a contact source for the address book. searchContacts returns the matches for the given
 * parameters, toString gives the description, getIcon gives the icon, and includeInDefaultSearch,
 * true unless overridden, says whether a search over all providers includes it. getProviders
 * assembles the five built-in sources.
 */
package it.saga.library.messages.email.addressbook.provider;

import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.addressbook.provider.implementation.MsgAddressBookProvider_An1;
import it.saga.library.messages.email.addressbook.provider.implementation.MsgAddressBookProvider_An1Gruppi;
import it.saga.library.messages.email.addressbook.provider.implementation.MsgAddressBookProvider_Org;
import it.saga.library.messages.email.addressbook.provider.implementation.MsgAddressBookProvider_ProIndicePA;
import it.saga.library.messages.email.addressbook.provider.implementation.MsgAddressBookProvider_Utr;

import java.util.List;

import javax.swing.Icon;

public abstract class MsgAddressBookProvider {

	/**
	 * Returns a raw List; the element type, and when SagaException is thrown, are left to each
	 * implementation.
	 */
	public abstract List searchContacts(MsgAddressBookSearchParams searchParams) throws SagaException;
	/**
	 * Descrizione del provider
	 */
	public abstract String toString();
	public abstract Icon getIcon();
	
	/**
	 * Indica se la ricerca deve essere eseguita quando si lancia
	 * la ricerca su tutti i provider
	 */
	public boolean includeInDefaultSearch() {
		return true;
	}
	
	/**
	 * Costruisce l'elenco di tutti i provider
	 */
	public static MsgAddressBookProvider[] getProviders() {
		// Each call builds a new array and calls each constructor or build() again, and callers
		// receive the providers in this fixed order.
		return new MsgAddressBookProvider[] {
			new MsgAddressBookProvider_Utr(),
			MsgAddressBookProvider_Org.build(),
			MsgAddressBookProvider_An1.build(),
			MsgAddressBookProvider_An1Gruppi.build(),
			new MsgAddressBookProvider_ProIndicePA()
		};
	}

}
