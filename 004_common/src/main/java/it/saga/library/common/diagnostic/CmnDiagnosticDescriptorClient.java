/*
 * Abstract serializable description of one diagnostic: it carries its name, corrections, blocking
 * flag, type, number, group and application prefix, and subclasses supply execute(), which runs
 * the check and returns its CmnDiagnosticResultContainer. Every constructor ends in the boolean
 * one, so server side always starts false and blocking starts false unless passed.
 */
package it.saga.library.common.diagnostic;

import java.io.Serializable;

public abstract class CmnDiagnosticDescriptorClient implements Serializable{
  private boolean isServer;
  private CmnDiagnosticCorrectionInterface corrections;
  private String name;
  private boolean bloccante = false;
  /**
   * Defaults to the deprecated TYPE_DIAGNOSTICA code.
   */
  private int type = CmnDiagnosticResultContainer.TYPE_DIAGNOSTICA;
  private Integer numberDiagnostic;
  private String group;
  private String appPrefix;
  public CmnDiagnosticDescriptorClient() {
      this(false);
  }

  public CmnDiagnosticDescriptorClient(boolean bloccante) {
    setBloccante(bloccante);
    this.setServerSide(false);
  }
  
  /**
   * Chains to the no-arg constructor first, so blocking and server side are both false before type
   * is set; an int argument picks this overload, while a boxed Integer picks the numberDiagnostic
   * one.
   */
  public CmnDiagnosticDescriptorClient(int type) {
    this();
    this.type = type;
  }

  public CmnDiagnosticDescriptorClient(Integer numberDiagnostic) {
    this();
    this.numberDiagnostic = numberDiagnostic;
  }

  public void setServerSide(boolean isServer) {
    this.isServer = isServer;
  }

  public boolean isServerSide() {
    return isServer;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void setCorrections(CmnDiagnosticCorrectionInterface corrections) {
    this.corrections = corrections;
  }

  public CmnDiagnosticCorrectionInterface getCorrections() {
    return corrections;
  }

  public abstract CmnDiagnosticResultContainer execute();

  public boolean isBloccante() {
    return bloccante;
  }
  
  public void setBloccante(boolean bloccante) {
    this.bloccante = bloccante;
  }

  public int getType() {
    return type;
  }
  public void setType(int type) {
    this.type = type;
  }

  public Integer getNumberDiagnostic() {
    return numberDiagnostic;
  }

  public void setNumberDiagnostic(Integer numberDiagnostic) {
    this.numberDiagnostic = numberDiagnostic;
  }

  public String getGroup() {
    return group;
  }

  public void setGroup(String group) {
    this.group = group;
  }

  public String getAppPrefix() {
  	return appPrefix;
  }

  public void setAppPrefix(String appPrefix) {
  	this.appPrefix = appPrefix;
  }
  
}
