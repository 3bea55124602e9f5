/*
 * Searches active users and roles that have an email address and returns one address book element
 * for each. Each element is labelled with the record's description and typed by the record's own
 * type description.
 */
package it.saga.library.messages.email.addressbook.provider.implementation;

import it.saga.library.common.CmnService;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.addressbook.MsgAddressBookElement;
import it.saga.library.messages.email.addressbook.provider.MsgAddressBookProvider;
import it.saga.library.messages.email.addressbook.provider.MsgAddressBookSearchParams;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.pubblici.utentiruoli.UtrImages;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class MsgAddressBookProvider_Utr extends MsgAddressBookProvider {


	public String toString() { return "Utenti"; }

	public Icon getIcon() { return UtrImages.Role16; }

	public List searchContacts(MsgAddressBookSearchParams searchParams) throws SagaException { 
		return this.searchUtenti(searchParams);
	}
	
	
	private List searchUtenti(MsgAddressBookSearchParams searchParams) throws SagaException {

		String searchText = searchParams.getSearchText();
		
		String query = "from UtrDACUtentiruoli u where u.cessato=0 and u.email is not null";
		List params = new ArrayList();
		
		//Filtro su searchtext
		if (searchText != null) {
			// The same pattern, built from the search text as given without changing its case, is
			// tested against email, description and login, so whether matching ignores case
			// depends on the database. An empty text gives %% and matches every row.
			query += " and (u.email like ? or u.descrizione like ? or u.login like ?)";
			String filtroEmail = "%" + searchText + "%";
			String filtroDes = "%" + searchText + "%";
			params.add(filtroEmail);
			params.add(filtroDes);
			params.add(filtroDes);
		}
		// Results come back grouped by type and then by description, and no further sort is
		// applied.
		query += " order by u.tipo, u.descrizione";
		
		List utenti = CmnService.readCollection(query, params.toArray());
		
		List result = new ArrayList(utenti.size());
		for (int i=0; i<utenti.size(); i++) {
			UtrDACUtentiruoli u = (UtrDACUtentiruoli) utenti.get(i);
			String des = u.getDescrizione();
			MsgAddressBookElement c = new MsgAddressBookElement(des, u.getEmail(), u.getIcon(), u.getDesTipo(), u);
			result.add(c);
		}
		return result;
		
	}

}
