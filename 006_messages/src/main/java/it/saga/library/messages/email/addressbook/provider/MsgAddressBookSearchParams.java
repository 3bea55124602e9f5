/*
 * Carries the text of an address-book search plus an optional PEC-only filter. searchOnlyPEC is a
 * Boolean, so besides true and false it can be null, and it starts as null.
 */
package it.saga.library.messages.email.addressbook.provider;

public class MsgAddressBookSearchParams {
	
	private String searchText;
	private Boolean searchOnlyPEC;
	
	public MsgAddressBookSearchParams(String searchText) {
		this.searchText=searchText;
	}
	
	public MsgAddressBookSearchParams setSearchText(String searchText) {
		this.searchText = searchText;
		return this;
	}	
	
	public String getSearchText() {
		return searchText;
	}
	
	public void setSearchOnlyPEC(Boolean searchOnlyPEC) {
		this.searchOnlyPEC = searchOnlyPEC;
	}
	
	public Boolean getSearchOnlyPEC() {
		return searchOnlyPEC;
	}

}
