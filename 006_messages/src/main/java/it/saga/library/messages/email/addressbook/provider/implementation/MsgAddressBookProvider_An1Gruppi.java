/*
 * Builds distribution-list entries from the contact records of active members of active groups.
 * searchContacts first loads the description setting into a field. searchRecapiti then returns one
 * element per member contact and fills the passed list with each group it met. Afterwards one list
 * element per group is added, whose address joins its members' addresses, and everything is
 * sorted. Three global settings of the msg module decide whether group names are appended to
 * member labels and whether the list, its members, or both carry an address.
 */
package it.saga.library.messages.email.addressbook.provider.implementation;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGParamScope;
import it.saga.library.common.CmnService;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.addressbook.MsgAddressBookElement;
import it.saga.library.messages.email.addressbook.provider.MsgAddressBookProvider;
import it.saga.library.messages.email.addressbook.provider.MsgAddressBookSearchParams;
import it.saga.pubblici.anagrafeUnica.An1DACGruppi;
import it.saga.pubblici.anagrafeUnica.An1DACGruppiMembri;
import it.saga.pubblici.anagrafeUnica.An1DACRecapiti;
import it.saga.pubblici.anagrafeUnica.An1Images;
import it.saga.pubblici.anagrafeUnica.ade.An1DACAde;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

public class MsgAddressBookProvider_An1Gruppi extends MsgAddressBookProvider {

	/**
	 * Set at the start of each searchContacts call and read by searchRecapiti, so it must be
	 * loaded before that call.
	 */
	private boolean appendListaToEmailDes = false;

	public static MsgAddressBookProvider_An1Gruppi build() {
		return new MsgAddressBookProvider_An1Gruppi();
	}

	protected MsgAddressBookProvider_An1Gruppi() {
	}

	public String toString() {
		return "Liste";
	}

	public Icon getIcon() {
		return An1Images.GRUPPI;
	}
	
	public boolean includeInDefaultSearch() { return true; }

	public List searchContacts(MsgAddressBookSearchParams searchParams) throws SagaException {

		// Carico eventuali parametri
		appendListaToEmailDes  = readBooleanParameter("addressbook.gruppi.append_des_lista", false);
		
		List gruppi = new ArrayList();
		// gruppi is an output: searchRecapiti adds to it each distinct group of the members it
		// returns.
		List result = this.searchRecapiti(searchParams, gruppi);
		
		//Tipo di selezione
		boolean selectLista = readBooleanParameter("addressbook.gruppi.select.lista", false);
		boolean selectComponenti = readBooleanParameter("addressbook.gruppi.select.componenti", true);

		//Aggiunge un elemento per ogni lista trovata
		for (int i=0; i<gruppi.size(); i++) {
			An1DACGruppi gruppo = (An1DACGruppi) gruppi.get(i);
			String email = "";
			// Members are matched to the group by description text, so groups sharing a
			// description pool their members. With two matching members, the list address becomes
			// the first member's address with description, then '; ', then the second's.
			for (int j=0; j<result.size(); j++) {
				MsgAddressBookElement e = (MsgAddressBookElement) result.get(j);
				if (e.getGruppo()!=null && e.getGruppo().equals(gruppo.getDes())) {
					if (!"".equals(email)) {
						email += "; ";
					}
					email += e.getEmailAddressWithDescription();
					// With member selection off, the member entry keeps its label but carries a
					// null address; this runs after its address has been copied into the list.
					if (!selectComponenti)
						e.setEmail(null);
				}
			}
			
			// With list selection off, the list entry carries a null address even though the
			// members' addresses were joined.
			if (!selectLista) email = null;	
			
			MsgAddressBookElement c = new MsgAddressBookElement(gruppo.getDes(), email, gruppo.getIcon(), "Lista di distribuzione", gruppo);
			c.setInfo("Lista: " + gruppo.getDes());
			c.setGruppo(gruppo.getDes());
			// Members take their order from the membership record, while the list entry gets -1.
			c.setOrdine(-1);
			
			result.add(c);
		}
				
		Collections.sort(result);

		return result;
	}

	private List searchListe(MsgAddressBookSearchParams searchParams) throws SagaException {

		String searchText = searchParams.getSearchText();

		String query = "from An1DACGruppi g where g.flgCessato=0 and g.flgAde=1";
		List params = new ArrayList();

		if (searchText != null) {
			query += " and (g.des like ? or g.codice like ?)";
			String filtroDes = "%" + searchText.toUpperCase() + "%";
			params.add(filtroDes);
			params.add(filtroDes);
		}
		query += " order by g.des";

		List gruppi = CmnService.readCollection(query, params.toArray());
		List result = new ArrayList(gruppi.size());
		for (int i = 0; i < gruppi.size(); i++) {
			An1DACGruppi g = (An1DACGruppi) gruppi.get(i);

			String des = g.getDes();
			List membri = g.readCollection(
					"select a from An1DACGruppiMembri m, An1DACAde a join fetch a.anagUnica "
					+ "where m.gruppo.flgAde=1 and m.dataFin is null and m.flgCessato=0 and m.anagrafica = a.anagUnica and m.gruppo=? "
					+ "order by m.ordine", new Object[] { g.getPkid()}).getList();
			String email = "";
			for (int j = 0; j < membri.size(); j++) {
				An1DACAde ade = (An1DACAde) membri.get(j);
				if (!"".equals(email)) {
					email += "; ";
				}
				email += ade.getAnagUnica().getNominativo() + " <" + ade.getMail() + ">";
			}

			MsgAddressBookElement c = new MsgAddressBookElement(des, email, g.getIcon(),
					"Lista di distribuzione", g);
			c.setPEC();
			c.setOrdine(0); // Ordine < 1 stabilisce che l'email comprende più indirizzi!
			result.add(c);

		}
		return result;
	}

	/** Recapiti dei membri delle liste; raccoglie in gruppi le liste trovate */
	private List searchRecapiti(MsgAddressBookSearchParams searchParams, List gruppi) throws SagaException {
		
		String searchText = searchParams.getSearchText();
		
		// Pairs each active contact with each active membership of the same person, so a person in
		// two groups, or with two addresses, yields several rows. The search text filters on group
		// description or code, not on the person.
		String query = "select r, m from An1DACRecapiti r join fetch r.anagUnica, An1DACGruppiMembri m join fetch m.gruppo where r.dataFin is null and r.flgCessato=0 and r.email is not null and m.anagrafica=r.anagUnica and m.dataFin is null and m.flgCessato=0";
		List params = new ArrayList();
		
		if (searchText != null) {
			String filtroDes = "%" + searchText.toUpperCase() + "%";
			query += " and (upper(m.gruppo.des) like ? or m.gruppo.codice like ?)";
			params.add(filtroDes);
			params.add(filtroDes);
		}
		
		if (searchParams.getSearchOnlyPEC() !=null && searchParams.getSearchOnlyPEC())
			query += " and r.flgPec=1";
		
		query += " order by m.gruppo.des, m.ordine, r.anagUnica.nominativo, r.des";
		
		List recapiti = CmnService.readCollection(query, params.toArray());
		
		List result = new ArrayList(recapiti.size());
		for (int i=0; i<recapiti.size(); i++) {
			Object[] items = (Object[]) recapiti.get(i);
			An1DACRecapiti r = (An1DACRecapiti) items[0];
			An1DACGruppiMembri membro = (An1DACGruppiMembri) items[1];
			
			String des = r.getAnagUnica().getNominativo();
			if (r.getDes()!=null)
				des += " - " + r.getDes().trim();

			// With the setting on, 'NAME - sede' in group 'GIUNTA' becomes 'NAME - sede [GIUNTA]'.
			if (appendListaToEmailDes)
				des += " [" + membro.getGruppo().getDes()+"]" ;
			
			MsgAddressBookElement c = MsgAddressBookProvider_An1.buildAddressBookElement(r, des);
			c.setInfo("Lista: " + membro.getGruppo().getDes());
			c.setGruppo(membro.getGruppo().getDes());
			c.setOrdine(membro.getOrdine());
			
			result.add(c);
			// Groups are kept in the order first seen, which follows the query's ordering by group
			// description.
			if (!gruppi.contains(membro.getGruppo())) gruppi.add(membro.getGruppo());
		}
		return result;
		
	}

	private String readParameter(String parameterName) throws SagaException {
		return (String) AutCFGClientSession.get(AutCFGParamScope.SCOPE_GLOBAL, "msg", parameterName);
	}
	
	private boolean readBooleanParameter(String parameterName, boolean defaultValue) throws SagaException {
		String result = readParameter(parameterName);
		if (result==null)
			return defaultValue;
		// Only 'true' in any letter case yields true; any other stored text yields false rather
		// than the default, which applies only when the setting is absent.
		return Boolean.valueOf(result).booleanValue();
	}

}
