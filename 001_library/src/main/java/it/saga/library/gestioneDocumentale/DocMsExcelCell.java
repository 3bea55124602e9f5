/*
 * Exposes the nested DocMsExcel cell type as a top-level class, passing every constructor argument
 * straight through.
 */
package it.saga.library.gestioneDocumentale;

import com.jacob.com.Dispatch;

public class DocMsExcelCell extends DocMsExcel.Cell {
	
	public DocMsExcelCell(Dispatch cell, int row, int col) {
		super(cell, row, col);
	}
	
	public DocMsExcelCell(Dispatch cell, int row, int col, Dispatch sheet) {
		super(cell, row, col, sheet);
	}
	
}
