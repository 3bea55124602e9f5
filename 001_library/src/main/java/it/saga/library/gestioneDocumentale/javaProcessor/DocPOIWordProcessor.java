/*
 * Implements the generic word-processor operations on an Apache POI spreadsheet. Workbook defined
 * names serve as bookmarks, and a bookmark's cells are found by parsing the name's formula into
 * cell references. newDocument or openDocument must run first, since they create the workbook and
 * reset the two selection cursors that startRange and endRange hand out. Direct cell writes and
 * bookmark creation target the first sheet. Operations with no spreadsheet meaning do nothing,
 * return empty results or raise DocWordProcessorException.
 */
package it.saga.library.gestioneDocumentale.javaProcessor;

import it.saga.library.gestioneDocumentale.DocDACModelliSegnalibri;
import it.saga.library.gestioneDocumentale.DocWordProcessorException;
import it.saga.library.logging.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.SpreadsheetVersion;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Name;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.AreaReference;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.ss.util.RegionUtil;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Basic word processor implementation based on Apache POI. 
 * This class can manage .xls e .xlsx.
 * 
 */
public class DocPOIWordProcessor extends DocGenericJavaProcessor {	
	private static final Log log = Log.getLog(DocPOIWordProcessor.class);
	private static final String POI_PROCESSOR_DESC = "Apache POI Processor";

	/**
	 * Null until newDocument or openDocument; closeDocument clears it again.
	 */
	private Workbook wb = null;
	/**
	 * Cursors exposed by startRange and endRange; start also moves with goToStart, goToEnd and
	 * selectABookmark, and gives pageBreak its row.
	 */
	private DocPoiProcessorSelection start;
	private DocPoiProcessorSelection end;
		
	@Override
	public boolean isWordProcessorInstalled() {
		// POI runs inside the JVM, so there is no external program to detect.
		return true;
	}

	@Override
	public String getWordProcessorName() {
		return POI_PROCESSOR_DESC;
	}

	@Override
	public void newDocument() {
		// A new document is always in the .xls format, and starts with fresh selections, like
		// openDocument.
		wb = new HSSFWorkbook();		
		this.start = new DocPoiProcessorSelection();
		this.end = new DocPoiProcessorSelection();
	}

	@Override
	public void openDocument(File sourceFile, boolean readOnly) throws DocWordProcessorException {
		openDocument(sourceFile, readOnly, false);
	}

	@Override
	public void openDocument(File sourceFile, boolean readOnly, boolean hidden) throws DocWordProcessorException {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(sourceFile);
			// The format is picked only by the name suffix, case-insensitively, and anything not
			// ending in xlsx is parsed as .xls; a wrong guess surfaces as
			// DocWordProcessorException.
			if (sourceFile.getName().toLowerCase().endsWith("xlsx")) {
				wb = new XSSFWorkbook(fis);
			} else {
				wb = new HSSFWorkbook(fis);
			}
			this.start = new DocPoiProcessorSelection();
			this.end = new DocPoiProcessorSelection();
			this.openedFile = sourceFile;
			this.readOnly = readOnly;
		} catch(Exception e) {
			throw new DocWordProcessorException(e);
		} finally {
			// The stream can be closed right after parsing because both workbook constructors read
			// the whole file into memory; a close failure is only printed.
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	@Override
	public void saveDocument(File destinationFile) throws DocWordProcessorException {
		FileOutputStream fos = null;
		try {
			// The destination need not be the opened file, and openedFile is not changed.
			fos = new FileOutputStream(destinationFile); 
			wb.write(fos);		
		} catch(Exception e) {
			throw new DocWordProcessorException(e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void closeDocument() {
		// Only drops references; the selections keep their positions, and methods that use the
		// workbook need newDocument or openDocument again first.
		this.wb = null;
		this.openedFile = null;
		
	}

	@Override
	public void quit() {
		this.closeDocument();
		
	}

	@Override
	public void insertIntoBookmark(String bookmarkName, String bookmarkValue) throws DocWordProcessorException {
		Name n = wb.getName(bookmarkName);
		// A missing name goes to filterOptionalException, after which the method returns without
		// changing anything.
		if (n==null) {
			this.filterOptionalException("Impossibile trovare la definizione del segnalibro " + bookmarkName);
			return;			
		}

		AreaReference aref = new AreaReference(n.getRefersToFormula(), SpreadsheetVersion.EXCEL97);
		CellReference[] crefs = aref.getAllReferencedCells();
		
		// The whole value goes into the first referenced cell, with wrap text on, and every other
		// cell gets an empty string: a bookmark over A1:A3 shows the text in A1 and clears A2 and
		// A3. Missing rows and cells are created as needed.
		for (int i=0; i<crefs.length; i++) {
			Sheet s = wb.getSheet(crefs[i].getSheetName());
			Row r = s.getRow(crefs[i].getRow());
			if (r==null) r=s.createRow(crefs[i].getRow());
			Cell c = r.getCell(crefs[i].getCol());
			if (c==null) c=r.createCell(crefs[i].getCol());
			if (i==0) {
				if (c.getCellStyle()==null) c.setCellStyle(this.wb.createCellStyle());
				c.getCellStyle().setWrapText(true);
			    c.setCellValue(bookmarkValue);
			 } else {
			    c.setCellValue("");
			 }
		}
		
	}

	@Override
	public void clearABookmark(String bookmarkName) throws DocWordProcessorException {
		// Leaves empty strings in every cell of the range while keeping the name itself.
		this.insertIntoBookmark(bookmarkName, "");
	}

	@Override
	public void selectABookmark(String bookmarkName) throws DocWordProcessorException {
		Name n = wb.getName(bookmarkName);
		if (n==null) {
			this.filterOptionalException("Impossibile trovare la definizione del segnalibro " + bookmarkName);
		} else {
			AreaReference aref = new AreaReference(n.getRefersToFormula(), SpreadsheetVersion.EXCEL97);
			// Only the start cursor moves to the named area; end keeps its position.
			this.start.setLocation(aref);
		}
	}

	@Override
	public java.util.List<DocDACModelliSegnalibri> getBookmarks() {
		List<DocDACModelliSegnalibri> result = new ArrayList<DocDACModelliSegnalibri>();
		// One entry per defined name, in workbook index order, carrying only the name.
		for (int i=0; i<this.wb.getNumberOfNames(); i++) {
			DocDACModelliSegnalibri segna = new DocDACModelliSegnalibri();
			segna.setSegnalibro(this.wb.getAllNames().get(i).getNameName());
			result.add(segna);
		}
		return result;
	}
	

	@Override
	public void deleteABookmark(String bookmarkName) throws DocWordProcessorException {
		Name n = wb.getName(bookmarkName);
		if (n==null) {
			this.filterOptionalException("Impossibile trovare la definizione del segnalibro " + bookmarkName);
		} else {
			// Removes only the name; the cells it referred to keep their contents.
			this.wb.removeName(n);
		}
		
	}

	@Override
	public void createBookmarkAroundRange(String bookmarkName, Object start, Object end) throws DocWordProcessorException {
		
		DocPoiProcessorSelection from = (DocPoiProcessorSelection) start;
		DocPoiProcessorSelection to = (DocPoiProcessorSelection) end;

		// A null start stands for the first cell of the first sheet, and a null end for the last
		// cell of that sheet's last row.
		if (from==null) {
			from = new DocPoiProcessorSelection();
			from.goToStart();
		}
		if (to==null) {
			to = new DocPoiProcessorSelection();
			to.goToEnd();
		}

		Name name = this.wb.createName() ;  
		name.setNameName(bookmarkName);  
		// The reference is the first sheet's name, then '!', then the two coordinates joined by
		// ':', whichever sheet the selections came from.
		String reference = this.wb.getSheetAt(0).getSheetName()  + "!" + from.getCords(this.wb) + ":" + to.getCords(this.wb); 
		log.info("Creato bookmark " + bookmarkName + " sul range " + reference);
		name.setRefersToFormula(reference);
		
	}

	@Override
	public String getBookmarkValue(String bookmarkName) throws DocWordProcessorException {
		
		Name n = wb.getName(bookmarkName);
		if (n==null) {
			// Unlike insertIntoBookmark, a missing name here is always an error.
			throw new DocWordProcessorException("Impossibile trovare la definizione del segnalibro " + bookmarkName);
		}

		AreaReference aref = new AreaReference(n.getRefersToFormula(), SpreadsheetVersion.EXCEL97);
		CellReference[] crefs = aref.getAllReferencedCells();
		
		StringBuilder result = new StringBuilder();
		// Cell texts are concatenated with no separator, so A1 = "Tot" and a numeric A2 = 5 give
		// "Tot5.0"; rows and cells that were never created are skipped.
		for (int i=0; i<crefs.length; i++) {
			Sheet s = wb.getSheet(crefs[i].getSheetName());
			Row r = s.getRow(crefs[i].getRow());
			// Rows and cells that were never created hold no text and add nothing.
			if (r==null) continue;
			Cell c = r.getCell(crefs[i].getCol());	
			if (c==null) continue;
			result.append(this.cell2String(c));
		}
		return result.toString();
	}

	/**
	 * Date-formatted numeric cells give Date.toString output and other numbers their double form,
	 * such as 5.0; formula cells give the formula text rather than its result, and blank or error
	 * cells give "".
	 */
	private String cell2String(Cell c) {
		switch (c.getCellType()) {
		   case NUMERIC:
			    if (DateUtil.isCellDateFormatted(c)) {
			        return String.valueOf(c.getDateCellValue());
			    } else {
			        return String.valueOf(c.getNumericCellValue());
				}
		   case STRING:
		        return String.valueOf(c.getRichStringCellValue().getString());
		   case FORMULA:
		        return String.valueOf(c.getCellFormula());
		   case BOOLEAN:
		        return String.valueOf(c.getBooleanCellValue());
		   default:
		        return "";
		}
	}
	
	@Override
	public Object startRange() {
		return this.start;
	}

	@Override
	public Object endRange() {
		return this.end;
	}

	@Override
	public void goToStart() {
		this.start.goToStart();
	}

	/**
	 * Moves the start cursor, not end, to the end marker; selectAll is what moves end.
	 */
	@Override
	public void goToEnd() {
		this.start.goToEnd();
	}

	@Override
	public void pageBreak() {
		// Adds a row break at the first cell of the selected area; when start is only at the start
		// or end marker there is no row to use, so nothing happens.
		if (this.start.getLocation() != null) {
			this.wb.getSheet(this.start.getLocation().getFirstCell().getSheetName()).setRowBreak(this.start.getLocation().getFirstCell().getRow());
		}
	}

	@Override
	public void selectAll() {
		this.start.goToStart();
		this.end.goToEnd();
	}

	@Override
	public void copy() throws DocWordProcessorException {
		throw new DocWordProcessorException("Funzione non disponibile per questo formato.");
	}

	@Override
	public void paste() throws DocWordProcessorException {
		throw new DocWordProcessorException("Funzione non disponibile per questo formato.");

		
	}

	@Override
	public void print(int copie) {
		// Non implementato

		
	}

	@Override
	public void printPreview() {
		// Non implementato

		
	}

	@Override
	public boolean isDocumentProtected() {
		return false;
	}

	@Override
	public void writeToCell(Integer row, Integer col, String data) {
		// Row and column are zero-based on the first sheet; a missing row and cell are created,
		// and wrap text is switched on before the value is written.
		Sheet s = wb.getSheetAt(0);
		Row r = s.getRow(row);
		if (r==null) { r = s.createRow(row); }
		Cell c = r.getCell(col);
		if (c==null) { c = r.createCell(col); }

		if (c.getCellStyle()==null) c.setCellStyle(this.wb.createCellStyle());
		c.getCellStyle().setWrapText(true);
		
		c.setCellValue(data);
		
	}


	public void drawBorderRectangle(int startRow, int startCol, int endRow, int endCol) {

		Sheet s = wb.getSheetAt(0);

		// The same border style code goes on the outer edges of the zero-based, inclusive range on
		// the first sheet; inner cell edges are not touched.
		int border = 2;
		
		CellRangeAddress range = new CellRangeAddress(startRow, endRow, startCol, endCol);
		RegionUtil.setBorderBottom(BorderStyle.valueOf((short) border), range, s);
		RegionUtil.setBorderTop(BorderStyle.valueOf((short) border), range, s);
		RegionUtil.setBorderLeft(BorderStyle.valueOf((short) border), range, s);
		RegionUtil.setBorderRight(BorderStyle.valueOf((short) border), range, s);
	}
	

	
	@Override
	public void addTable(Integer rowCount, Integer colCount) {
	}

	@Override
	public void getTable(Object tableName) {

	}

	@Override
	public List getTables() {
		return Collections.emptyList();
	}

	@Override
	public void getLastTable() {
	}

	@Override
	public void addRow() {
	}

	@Override
	public void writeToCell(String[] textToInsert) {
	}

	@Override
	public void writeToCell(String[][] textToInsert) {
	}

	@Override
	public void prepareTableForResolver() {
	}

	
	/**
	 * Encodes three states in two fields: a null location with toEnd false is the document start,
	 * and a null location with toEnd true is the end. Any non-null location is an explicit area,
	 * whatever toEnd holds.
	 */
	private static class DocPoiProcessorSelection {
		AreaReference location = null;
		boolean toEnd = false;
		public boolean isAtEnd() { return (this.location==null && this.toEnd); }
		public boolean isAtStart() { return (this.location==null && !this.toEnd); }
		public AreaReference getLocation() {
			return this.location;
		}
		public void setLocation(AreaReference location) {
			this.location = location;
		}
		public void goToEnd() {
			this.location = null;
			this.toEnd = true;
		}
		public void goToStart() {
			this.location = null;
			this.toEnd = false;
		}
		
		/**
		 * Resolves the state to one cell and passes its formatted reference through
		 * DocJavaProcessorUtils.firstCellByPath; for an area only its first cell counts.
		 */
		public String getCords(Workbook wb) {
			Cell c = null;
			if (isAtEnd()) {
				Sheet s = wb.getSheetAt(0);
				Row r = s.getRow(s.getLastRowNum());
				// getLastCellNum is one past the last used column, so a row with cells in columns
				// 0 to 3 returns 4 and index 3 is taken.
				c = r.getCell(r.getLastCellNum()-1);
			} else if (isAtStart()) {
				c = wb.getSheetAt(0).getRow(0).getCell(0);
			} else {
				return DocJavaProcessorUtils.firstCellByPath(this.location.getFirstCell().formatAsString());
			}
			
				CellReference cr = new CellReference(c);
				return DocJavaProcessorUtils.firstCellByPath(cr.formatAsString());
		}
		@Override
		public String toString() {
			return "Posizione[" + (this.isAtEnd() ? "AllaFine" : (this.isAtStart() ? "InCima" : "Area")) + "]";
		}
	}

	
}
