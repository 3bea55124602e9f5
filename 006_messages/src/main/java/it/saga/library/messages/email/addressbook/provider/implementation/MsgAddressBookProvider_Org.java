/*
 * Searches the organisation chart for active units that have an email address, then for active
 * roles with an email inside active units, and returns both as address book elements with units
 * first. Both searches use the same text filter: the raw text against the email and its upper-case
 * form against the unit name. No final sort is applied, so each part keeps the order of its query.
 */
package it.saga.library.messages.email.addressbook.provider.implementation;

import it.saga.library.common.CmnService;
import it.saga.library.common.CmnStackedIcon;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.addressbook.MsgAddressBookElement;
import it.saga.library.messages.email.addressbook.provider.MsgAddressBookProvider;
import it.saga.library.messages.email.addressbook.provider.MsgAddressBookSearchParams;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.organigramma.OrgDACOrganigrammaRuoli;
import it.saga.pubblici.organigramma.OrgImages;
import it.saga.pubblici.utentiruoli.UtrImages;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class MsgAddressBookProvider_Org extends MsgAddressBookProvider {

	/**
	 * Stacked unit-and-user icon, built on the first role found and shared by every role element
	 * after it.
	 */
	private static CmnStackedIcon ruoloIcon;
	
	public static MsgAddressBookProvider_Org build() {
		return new MsgAddressBookProvider_Org();
	}
	
	protected MsgAddressBookProvider_Org() { }

	public String toString() { return "Organigramma"; }

	public Icon getIcon() { return OrgImages.Ufficio16; }

	public List searchContacts(MsgAddressBookSearchParams searchParams) throws SagaException { 
		
		String searchText = searchParams.getSearchText();
		
		String query = "from OrgDACOrganigramma o where o.dataFin is null and o.flgCessato=0 and o.email is not null";
		List params = new ArrayList();
		
		//Filtro su searchtext
		if (searchText != null) {
			// The name is compared upper-cased on both sides, while the email match keeps the case
			// of the search text; an empty text matches all rows.
			query += " and (o.email like ? or upper(o.denominazione) like ?)";
			String filtroEmail = "%" + searchText + "%";
			String filtroDes = "%" + searchText.toUpperCase() + "%";
			params.add(filtroEmail);
			params.add(filtroDes);
		}
		query += " order by o.tipo, o.denominazione";
		
		List uffici = CmnService.readCollection(query, params.toArray());
		
		List result = new ArrayList(uffici.size());
		for (int i=0; i<uffici.size(); i++) {
			OrgDACOrganigramma o = (OrgDACOrganigramma) uffici.get(i);
			String des = o.getDenominazione();
			// Any type other than the organisational-unit constant is labelled 'Funzione'.
			String type = OrgDACOrganigramma.UNITA_ORGANIZZATIVA.equals(o.getTipo()) ? "Unità Organizzativa" : "Funzione";
			MsgAddressBookElement c = new MsgAddressBookElement(des, o.getEmail(), o.getIcon(), type, o);
			result.add(c);
		}
		
		//Try to search roles too
		List ruoliContacts = this.searchRuoli(searchParams);
		// Roles are appended after all units without sorting, so the combined list holds units in
		// type and name order, then roles in unit-name order.
		result.addAll(ruoliContacts);
		return result;
		
	}
	
	
	public List searchRuoli(MsgAddressBookSearchParams searchParams) throws SagaException { 
		
		String searchText = searchParams.getSearchText();
		
		// The join fetch loads the unit and the user with each role, since both are read below for
		// the label and the info text.
		String query = "from OrgDACOrganigrammaRuoli r join fetch r.ufficio join fetch r.utente where r.dataFin is null and r.flgCessato=0 and r.ufficio.flgCessato=0 and r.email is not null";
		List params = new ArrayList();
		
		//Filtro su searchtext
		if (searchText != null) {
			query += " and (r.email like ? or upper(r.ufficio.denominazione) like ?)";
			String filtroEmail = "%" + searchText + "%";
			String filtroDes = "%" + searchText.toUpperCase() + "%";
			params.add(filtroEmail);
			params.add(filtroDes);
		}
		query += " order by r.ufficio.denominazione";
		
		List ruoli = CmnService.readCollection(query, params.toArray());
		
		List result = new ArrayList(ruoli.size());
		for (int i=0; i<ruoli.size(); i++) {
			OrgDACOrganigrammaRuoli r = (OrgDACOrganigrammaRuoli) ruoli.get(i);
			String des = r.getUtente().getDescrizione();
			if (ruoloIcon == null) {
				ruoloIcon = new CmnStackedIcon(new Icon[] { OrgImages.Ufficio16, UtrImages.User16 }, CmnStackedIcon.STACKDIRECTION_Z).setHRight().setVBottom();
			}
			
			MsgAddressBookElement c = new MsgAddressBookElement(des, r.getEmail(), ruoloIcon, "Ruolo in una Unità Organizzativa", r);
			// An empty role description falls back to 'Membro', giving for example 'Membro di '
			// followed by the unit name.
			c.setInfo( (!"".equals(r.getDesRuolo()) ? r.getDesRuolo() : "Membro") +  " di " + r.getUfficio().getDenominazione());
			result.add(c);
		}
		return result;
		
	}

}
