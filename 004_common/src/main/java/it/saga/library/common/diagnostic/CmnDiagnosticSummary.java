/*
 * Carries per-application counts of diagnostics and of records, each split into total, executed or
 * resolved, and the mandatory subset, and acts as a grid row that colours and bolds the cells
 * showing unfinished work. The count getters turn null into 0, so the comparisons behind colour
 * and font never see null. compareTo orders summaries by application name.
 */
package it.saga.library.common.diagnostic;

import it.saga.library.common.look.FontRepository;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.controls.grid.methodprovider.CtlGridMethodsProvider;
import it.saga.library.controls.grid.provider.CtlGridCellColorValuesProvider;
import it.saga.library.controls.grid.provider.CtlGridCellFontValueProvider;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;

/**
 * Fornisce un contenitore di dati relativi ad una applicazione e alle rispettive diagnostiche e records
 */
public class CmnDiagnosticSummary implements Serializable, Comparable,CtlGridMethodsProvider ,
	                                         CtlGridCellColorValuesProvider,CtlGridCellFontValueProvider {
	/**
	 * Red shades from strongest to lightest, used in getCellColorValues by decreasing severity;
	 * the second entry of each pair is null.
	 */
	private final static Color[] COLORE_1 = new Color[]{new Color(255,0,0),null};
	private final static Color[] COLORE_2 = new Color[]{new Color(255,100,100),null};
	private final static Color[] COLORE_3 = new Color[]{new Color(255,150,150),null};
	private final static Color[] COLORE_4 = new Color[]{new Color(255,200,200),null};
	private final static Color[] COLORE_5 = new Color[]{new Color(255,230,230),null};

  private String appPrefix;
  private String app;
  /**
   * Count fields; any may be null when set that way or left by the no-arg constructor.
   */
  private Integer numDia;
  private Integer numDiaExe;
  private Integer numDiaMand;
  private Integer numDiaMandExe;
  private Integer numRec;
  private Integer numRecRes;
  private Integer numRecMand;
  private Integer numRecMandRes;

  /**
   * Leaves every count null; the getters then report 0.
   */
  public CmnDiagnosticSummary() {
  }

  public CmnDiagnosticSummary(String appPrefix,String app, Integer numDia, Integer numDiaExe,
                              Integer numDiaMand, Integer numDiaMandExe,
                              Integer numRec, Integer numRecRes,
                              Integer numRecMand, Integer numRecMandRes) {
  	this.appPrefix = appPrefix;
    this.app = app;
    this.numDia = numDia;
    this.numDiaExe = numDiaExe;
    this.numDiaMand = numDiaMand;
    this.numDiaMandExe = numDiaMandExe;
    this.numRec = numRec;
    this.numRecRes = numRecRes;
    this.numRecMand = numRecMand;
    this.numRecMandRes = numRecMandRes;
  }
     
  /**
   * Checks run from most to least severe and each is tied to one field name, so at most one colour
   * applies. Example: numRecMand 3 and numRecMandRes 1 make the numRecMandRes cell COLORE_1; a
   * numRec cell with numRec 2 falls through to COLORE_5 even when all records are resolved.
   */
  public Color[] getCellColorValues(CtlWCNGrid parentGrid, CtlGridColumnDescriptor colDescr) {
  	if (colDescr!=null && colDescr.getField()!=null) {
  		String field = colDescr.getField();
  		if (isRecordMandatoryNoResolveForCell(field)) {
  			return COLORE_1;
  		} else if (isRecordNoResolveForCell(field)) {
  			return COLORE_2;
  		} else if (isDiagnosticMandatoryToExecuteForCell(field)) {
  			return COLORE_3;
  		} else if (isDiagnosticToExecuteForCell(field)) {
  			return COLORE_4;
  		} else if ((getNumRec().intValue()>0 && field.equals("numRec")) 
  				         || (getNumRecMand().intValue()>0 && field.equals("numRecMand"))) {
  			return COLORE_5;
  		}
    }
    return null;
  }

  /**
   * Bold only for the four problem cells; the record-count cells coloured COLORE_5 keep the plain
   * font.
   */
  public Font getCellFontValue(CtlWCNGrid parentGrid, CtlGridColumnDescriptor colDescr) {
  	if (colDescr!=null && colDescr.getField()!=null 
  			&& isAnyProblemsForCell(colDescr.getField())) {
  		return FontRepository.BigBold;
  	} else {
  		return FontRepository.Plain;
  	}
  }

  private boolean isDiagnosticToExecuteForCell(String field) {
  	return isDiagnosticToExecute() && field.equals("numDiaExe");
  }
  
  /**
   * True when fewer diagnostics were executed than exist, e.g. numDia 5 and numDiaExe 3.
   */
  private boolean isDiagnosticToExecute() {
  	return getNumDia().intValue()>getNumDiaExe().intValue();
  }
  
  private boolean isDiagnosticMandatoryToExecuteForCell(String field) {
  	return isDiagnosticMandatoryToExecute() && field.equals("numDiaMandExe");
  }
  
  /**
   * Same test restricted to mandatory diagnostics.
   */
  private boolean isDiagnosticMandatoryToExecute() {
  	return getNumDiaMand().intValue()>getNumDiaMandExe().intValue();
  }

  private boolean isRecordNoResolveForCell(String field) {
  	return isRecordNoResolve() && field.equals("numRecRes");
  }
  
  /**
   * True when some records remain unresolved, e.g. numRec 4 and numRecRes 4 gives false.
   */
  private boolean isRecordNoResolve() {
  	return getNumRec().intValue()>getNumRecRes().intValue();
  }
  
  private boolean isRecordMandatoryNoResolveForCell(String field) {
  	return isRecordMandatoryNoResolve() && field.equals("numRecMandRes");
  }
  
  /**
   * Mandatory counterpart, compared against numRecMandRes.
   */
  private boolean isRecordMandatoryNoResolve() {
  	return getNumRecMand().intValue()>getNumRecMandRes().intValue();
  }

  /**
   * Matches the first four colour branches, so bold and the stronger colours always go together.
   */
  private boolean isAnyProblemsForCell(String field) {
  	return 
  	   isDiagnosticMandatoryToExecuteForCell(field)
  	|| isDiagnosticToExecuteForCell(field)
  	|| isRecordMandatoryNoResolveForCell(field)
  	|| isRecordNoResolveForCell(field);
  }
  
  /**
   * Null or foreign objects give -1; a summary with a null application name gives 1, and two named
   * summaries compare by String order, which is case-sensitive.
   */
  public int compareTo(Object o) {
    if ( (o == null) || !(o instanceof CmnDiagnosticSummary)) {
      return -1;
    } else if (getApp() == null) {
      return 1;
    } else if (((CmnDiagnosticSummary) o).getApp() == null) {
      // summaries without an application name sort last
      return -1;
    } else {
      return getApp().compareTo(((CmnDiagnosticSummary) o).getApp());
    }
  }
  public String getApp() {
    return app;
  }
  public void setApp(String app) {
    this.app = app;
  }
  /**
   * Returns 0 instead of null, as do the other count getters, so the intValue() calls above cannot
   * fail on unset counts.
   */
  public Integer getNumDia() {
  	if (this.numDia==null)
  		return 0;
    return numDia;
  }
  public void setNumDia(Integer numDia) {
    this.numDia = numDia;
  }
  public Integer getNumDiaExe() {
  	if (this.numDiaExe==null)
  		return 0;
    return numDiaExe;
  }
  public void setNumDiaExe(Integer numDiaExe) {
    this.numDiaExe = numDiaExe;
  }
  public Integer getNumDiaMand() {
  	if (this.numDiaMand==null)
  		return 0;
    return numDiaMand;
  }
  public void setNumDiaMand(Integer numDiaMand) {
    this.numDiaMand = numDiaMand;
  }
  public Integer getNumDiaMandExe() {
  	if (this.numDiaMandExe==null)
  		return 0;
    return numDiaMandExe;
  }
  public void setNumDiaMandExe(Integer numDiaMandExe) {
    this.numDiaMandExe = numDiaMandExe;
  }
  public Integer getNumRec() {
  	if (this.numRec==null)
  		return 0;
    return numRec;
  }
  public void setNumRec(Integer numRec) {
    this.numRec = numRec;
  }
  public Integer getNumRecRes() {
  	if (this.numRecRes==null)
  		return 0;
    return numRecRes;
  }
  public void setNumRecRes(Integer numRecRes) {
    this.numRecRes = numRecRes;
  }
  public Integer getNumRecMand() {
  	if (this.numRecMand==null)
  		return 0;
    return numRecMand;
  }
  public void setNumRecMand(Integer numRecMand) {
    this.numRecMand = numRecMand;
  }
  public Integer getNumRecMandRes() {
  	if (this.numRecMandRes==null)
  		return 0;
    return numRecMandRes;
  }
  public void setNumRecMandRes(Integer numRecMandRes) {
    this.numRecMandRes = numRecMandRes;
  }

  /**
   * The prefix is stored and returned as set, with no null substitution, unlike the counts.
   */
  public String getAppPrefix() {
  	return appPrefix;
  }

  public void setAppPrefix(String appPrefix) {
  	this.appPrefix = appPrefix;
  }
  
}
