/*
 * Describes an application by prefix and description and serves as a combo box element whose value
 * is the prefix and whose label is the description. Instances sort by description and can build a
 * client descriptor that carries the client description and the package of their runtime class.
 */
package it.saga.library.common;

import it.saga.library.controls.CtlComboBoxElement;

import java.io.Serializable;

import javax.swing.Icon;

/**
 * Classe descrittore di applicazioni
 */
public class CmnAppDescriptor implements Serializable, Comparable, CtlComboBoxElement {
  protected String prefix;
  protected String description;
  /**
   * Starts equal to description and is read only by getClientDescriptor, so setClientDescription
   * changes the client descriptor but not the label or sort order.
   */
  protected String clientDescription;

  protected CmnAppDescriptor(String prefix, String description) {
    this.prefix = prefix;
    this.description = description;
    this.clientDescription = description;
  }

  public String getAppPrefix() {
    return prefix;
  }

  public String getDescription() {
    return this.description;
  }

  public Object getComboValue() {
    return this.getAppPrefix();
  }

  public String getComboDescription() {
    return this.description;
  }

  public String toString() {
    return this.getDescription();
  }

  public Icon getIcon() {
    return null;
  }

  /**
   * Case-sensitive order by description; a null or non-descriptor argument throws
   * ClassCastException.
   */
  public int compareTo(Object obj) {
    if (obj instanceof CmnAppDescriptor) {
      CmnAppDescriptor appDesc = (CmnAppDescriptor)obj;
      return description.compareTo(appDesc.getDescription());
    }
    else
      throw new ClassCastException();
  }

  /**
   * Restituisce il corrispondente DACDescriptor
   */
  public CmnDACAppDescriptor getClientDescriptor() {

    CmnDACAppDescriptor desc = new CmnDACAppDescriptor(prefix, clientDescription);

    //Setta il package name
    String className = this.getClass().getName();
    // Uses the runtime class, so a subclass a.b.XyzDescriptor yields package a.b; a class name
    // without a dot leaves the package unset.
    int idx = className.lastIndexOf('.');
    if(idx != -1) {
      String packageName = className.substring(0,idx);
      desc.setPackageName(packageName);
    }

    return desc;
  }

  public void setClientDescription(String clientDescription){
    this.clientDescription=clientDescription;
  }

  public String getClientDescription(){
    return this.clientDescription;
  }
}
