/*
 * Mutable holder for an Integer, so a grid cell's action code can change in place.
 */
package it.saga.library.common.diagnostic;

//Tipo integer un poco esteso. 
class MyInteger {
	private Integer value;
	public MyInteger(int intValue) {
		this.setValue(intValue);
	}
	public Integer getValue() {
		return value;
	}
	public void setValue(Integer value) {
		this.value = value;
	}
	

}
