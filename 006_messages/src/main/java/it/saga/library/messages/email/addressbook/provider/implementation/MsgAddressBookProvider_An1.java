/*
 * Searches active contact records (no end date, not ceased) that have an email address, turns each
 * into an address book element and sorts the result. searchContacts delegates to searchRecapiti,
 * which builds the query and passes each row through buildAddressBookElement. The group provider
 * also calls that static builder, passing its own description. The stacked PEC icon is built on
 * first need and cached in a static field shared by every caller.
 */
package it.saga.library.messages.email.addressbook.provider.implementation;

import it.saga.library.common.CmnService;
import it.saga.library.common.CmnStackedIcon;
import it.saga.library.gestioneDocumentale.DocImages;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.addressbook.MsgAddressBookElement;
import it.saga.library.messages.email.addressbook.provider.MsgAddressBookProvider;
import it.saga.library.messages.email.addressbook.provider.MsgAddressBookSearchParams;
import it.saga.pubblici.anagrafeUnica.An1DACRecapiti;
import it.saga.pubblici.anagrafeUnica.An1Images;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

public class MsgAddressBookProvider_An1 extends MsgAddressBookProvider {
	
	/**
	 * Built by buildAddressBookElement on the first PEC contact and reused for every later one; it
	 * stays null until then.
	 */
	private static CmnStackedIcon adeIcon;

	public static MsgAddressBookProvider_An1 build() {
		return new MsgAddressBookProvider_An1();
	}
	
	protected MsgAddressBookProvider_An1() { }

	public String toString() { return "Indice Generale"; }
	
	public Icon getIcon() { return An1Images.an1; }

	public List searchContacts(MsgAddressBookSearchParams searchParams) throws SagaException { 
		
		List result = this.searchRecapiti(searchParams);
		// Re-sorts by the elements' own ordering, which may differ from the query's name and
		// description order.
		Collections.sort(result);
		return result;
	}
	
	private List searchRecapiti(MsgAddressBookSearchParams searchParams) throws SagaException {
		
		String searchText = searchParams.getSearchText();
		
		String query = "from An1DACRecapiti r join fetch r.anagUnica where r.dataFin is null and r.flgCessato=0 and r.email is not null";
		List params = new ArrayList();
		
		//Filtro su searchtext
		if (searchText != null) {
			// The email is matched against the raw text and the name against its upper-case form;
			// an empty search text gives the pattern %% and so matches every row.
			query += " and (r.email like ? or r.anagUnica.nominativo like ?)";
			String filtroEmail = "%" + searchText + "%";
			String filtroDes = "%" + searchText.toUpperCase() + "%";
			params.add(filtroEmail);
			params.add(filtroDes);
		}
		if (searchParams.getSearchOnlyPEC() != null && searchParams.getSearchOnlyPEC()) {
			query += " and r.flgPec=1";
		}
		
		query += " order by r.anagUnica.nominativo, r.des";
		
		List recapiti = CmnService.readCollection(query, params.toArray());
		
		List result = new ArrayList(recapiti.size());
		for (int i=0; i<recapiti.size(); i++) {
			An1DACRecapiti r = (An1DACRecapiti) recapiti.get(i);
			MsgAddressBookElement c = buildAddressBookElement(r, null);
		
			result.add(c);
			
		}
		return result;
		
	}
	
	static MsgAddressBookElement buildAddressBookElement(An1DACRecapiti r, String des) {
		// A null des builds a default label from the name plus the trimmed description: name
		// UFFICIO TRIBUTI with description ' sede ' gives 'UFFICIO TRIBUTI - sede'.
		if (des==null) {
			des = r.getAnagUnica().getNominativo();
			if (r.getDes()!=null)
				des += " - "+r.getDes().trim();
		}
		// A null PEC flag counts as false. The ADE flag only replaces the type label, while the
		// icon and the PEC marking depend on the PEC flag alone.
		boolean pec = r.getFlgPec()!=null && r.getFlgPec();
		String tipo = pec ? "Recapito PEC" : "Recapito Email";
		Icon icon = An1Images.an1;
		if (pec) {
			if (adeIcon == null) adeIcon = getPecIcon(An1Images.an1);
			icon = adeIcon;
		}
		if (r.getFlgAde()!=null && r.getFlgAde()) 
			tipo = "Domicilio Elettronico";
		
		MsgAddressBookElement c = new MsgAddressBookElement(des, r.getEmail(), icon, tipo, r);
		if (pec) c.setPEC();
		return c;
	}
	
	private static CmnStackedIcon getPecIcon(Icon icon) {
		CmnStackedIcon result = new CmnStackedIcon(new Icon[] { icon, DocImages.Certificate10 }, CmnStackedIcon.STACKDIRECTION_Z);
		result.setHorizontalAlignment(CmnStackedIcon.HORIZONTALALIGNMENT_RIGHT);
		result.setVerticalAlignment(CmnStackedIcon.VERTICALALIGNMENT_BOTTOM);
		return result; 
	}

}
