/*
 * Fixed set of four case-handling modes for a field, each a shared constant that wraps a private
 * int code. The private constructor stops other code from creating instances, and each query
 * method compares that code.
 */
package it.saga.library.common;

import java.io.Serializable;

public class CmnFieldCase implements Serializable{
  private final static int CASE_SENSITIVE_ON = 1;
  private final static int CASE_SENSITIVE_OFF = 0;

  /**
   * The two negative codes mark insensitive fields whose DBMS values are said to be stored in
   * upper or in lower case.
   */
  private final static int CASE_SENSITIVE_OFF_DBMS_UPPER_GUARANTEED = -1;

  private final static int CASE_SENSITIVE_OFF_DBMS_LOWER_GUARANTEED = -2;




  public final static CmnFieldCase SENSITIVE = new CmnFieldCase(CASE_SENSITIVE_ON);

  public final static CmnFieldCase UNSENSITIVE = new CmnFieldCase(CASE_SENSITIVE_OFF);

  public final static CmnFieldCase UNSENSITIVE_DBMS_UPPER_GUARANTEED = new CmnFieldCase(CASE_SENSITIVE_OFF_DBMS_UPPER_GUARANTEED);

  public final static CmnFieldCase UNSENSITIVE_DBMS_LOWER_GUARANTEED = new CmnFieldCase(CASE_SENSITIVE_OFF_DBMS_LOWER_GUARANTEED);


  private int sensitive;

  private CmnFieldCase(int sensitive){
    this.sensitive = sensitive;
  }

  /**
   * UNSENSITIVE returns false from all three query methods, so callers must check for it by ruling
   * out the other three.
   */
  public boolean isSensitive(){
    return sensitive==CASE_SENSITIVE_ON;
  }

  public boolean isUnsensitiveDBMSUpperGuaranteed(){
    return sensitive==CASE_SENSITIVE_OFF_DBMS_UPPER_GUARANTEED;
  }

  public boolean isUnsensitiveDBMSLowerGuaranteed(){
    return sensitive==CASE_SENSITIVE_OFF_DBMS_LOWER_GUARANTEED;
  }

}
