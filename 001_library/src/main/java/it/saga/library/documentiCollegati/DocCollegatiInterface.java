/*
 * Lets an owner object expose its linked-document folder and the id of its master record.
 */
package it.saga.library.documentiCollegati;

public interface DocCollegatiInterface {
	public void setDocCollegati (DocDACCollegatiMaster docCollegati);
	public DocDACCollegatiMaster getDocCollegati ();
	
	public void setMasterId (Long masterId);
	public Long getMasterId ();	
}
