/*
 * Serializable description of an SMS driver class that also serves as a combo box element, with
 * the driver class name as its value and the prefixed description as its text. The constructor
 * records the class name and derives the two capability flags from the interfaces the class
 * declares. Later setters can change the name, description, note, console class and icon, but not
 * the flags. Equality depends on the driver class name alone.
 */
package it.saga.library.messages.sms.misc;

import it.saga.library.common.CmnImageIcon;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.messages.MsgUtils;

import java.io.Serializable;

import javax.swing.Icon;

public class MsgSMSDriverDescriptor implements Serializable, CtlComboBoxElement {
  private String appPrefix;
  private String driverClassName;
  private String driverDes;
  private String driverNote;
  private String consoleClassName;
  private CmnImageIcon icon16x16;
  private boolean sendSMSSupported;
  private boolean refreshSMSRemoteStatusSupported;
  public MsgSMSDriverDescriptor(String appPrefix, Class driverClass, String driverDes) {
    String oClassName;
    Class[] ints;
    this.appPrefix=appPrefix;
    driverClassName=driverClass.getName();
    this.driverDes=driverDes;
    // getInterfaces returns only the interfaces the class itself declares, so an interface
    // implemented only through a superclass does not set a flag.
    ints=driverClass.getInterfaces();
    for (int c=0; c<ints.length; c++) {
      oClassName=ints[c].getName();
      // Keeps the simple name: for "a.b.X" lastIndexOf gives 3 and substring(4) is "X", and with
      // no dot -1+1=0 keeps the whole name. Matching is done on the simple name only.
      oClassName=oClassName.substring(oClassName.lastIndexOf('.')+1);
      if ("MsgSMSDriverInterface_SendSMS".equals(oClassName)) sendSMSSupported=true;
      if ("MsgSMSDriverInterface_RefreshSMSRemoteStatus".equals(oClassName)) refreshSMSRemoteStatusSupported=true;
    }
  }
  public String toString() {
    // Example: prefix "ABC" and description "Gateway" give "[ABC] - Gateway", while a null prefix
    // gives the description alone.
    return (appPrefix!=null?"["+appPrefix+"] - ":"")+driverDes;
  }
  public String getAppPrefix() {
    return appPrefix;
  }
  public MsgSMSDriverDescriptor setAppPrefix(String appPrefix) {
    this.appPrefix = appPrefix;
    return this;
  }
  public String getDriverClassName() {
    return driverClassName;
  }
  public MsgSMSDriverDescriptor setDriverClassName(String driverClassName) {
    this.driverClassName = driverClassName;
    return this;
  }
  public String getDriverDes() {
    return driverDes;
  }
  public MsgSMSDriverDescriptor setDriverDes(String driverDes) {
    this.driverDes = driverDes;
    return this;
  }
  public String getDriverNote() {
    return driverNote;
  }
  public MsgSMSDriverDescriptor setDriverNote(String driverNote) {
    this.driverNote = driverNote;
    return this;
  }
  public String getConsoleClassName() {
    return consoleClassName;
  }
  public MsgSMSDriverDescriptor setConsoleClassName(String consoleClassName) {
    this.consoleClassName = consoleClassName;
    return this;
  }
  public CmnImageIcon getIcon16x16() {
    return icon16x16;
  }
  public MsgSMSDriverDescriptor setIcon16x16(CmnImageIcon icon16x16) {
    this.icon16x16 = icon16x16;
    return this;
  }
  public boolean isSendSMSSupported() {
    return sendSMSSupported;
  }
  public boolean isRefreshSMSRemoteStatusSupported() {
    return refreshSMSRemoteStatusSupported;
  }
  public boolean equals(Object o) {
    if (o==null) return false;
    if (o==this) return true;
    if (!(o instanceof MsgSMSDriverDescriptor)) return false;
    // Two descriptors with the same class name are equal even when their prefix, description or
    // icon differ.
    return MsgUtils.equals(((MsgSMSDriverDescriptor)o).getDriverClassName(),getDriverClassName());
  }
  public Object getComboValue() {
    return getDriverClassName();
  }
  public String getComboDescription() {
    return toString();
  }
  public Icon getIcon() {
    return icon16x16;
  }
}
