/*
 * Declares the remote operations of the common session bean, obtained through
 * CmnBLGCommonHome.create: application descriptors, client updates, server logs and logging
 * levels, diagnostics, web service deployment, configuration, system properties, server-side
 * execution, QR encoding, long string chain sequences, database activities and managed logging
 * overrides. Every method declares RemoteException and most also declare SagaException. Many take
 * an AutCFGUserSession first; the others, such as the log toggles and system property accessors,
 * receive no caller session.
 */
package it.saga.library.common;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.clientupdate.CmnDACClientFileUpdate;
import it.saga.library.common.clientupdate.CmnDACClientUpdate;
import it.saga.library.common.clientupdate.misc.CmnGetClientUpdatesParams;
import it.saga.library.common.clientupdate.misc.CmnGetClientUpdatesResult;
import it.saga.library.common.diagnostic.CmnComuneDiversoDaCampiTrascoResultContainer;
import it.saga.library.common.diagnostic.CmnDiagnosticResultContainer;
import it.saga.library.common.logging.misc.CmnGetManagedLoggingOverridesParams;
import it.saga.library.common.logging.misc.CmnGetManagedLoggingOverridesResult;
import it.saga.library.common.logging.misc.CmnQueryLoggingDescriptorsParams;
import it.saga.library.common.logging.misc.CmnQueryLoggingDescriptorsResult;
import it.saga.library.common.logging.misc.CmnSetManagedLoggingOverridesParams;
import it.saga.library.common.logging.misc.CmnSetManagedLoggingOverridesResult;
import it.saga.library.common.misc.CmnEseguiDiagnosticiParams;
import it.saga.library.common.misc.CmnGetSuiteInfoParams;
import it.saga.library.common.misc.CmnGetSuiteInfoResult;
import it.saga.library.common.misc.CmnReadConfigParams;
import it.saga.library.common.misc.CmnReadConfigResult;
import it.saga.library.common.misc.CmnRunServerSideParams;
import it.saga.library.common.misc.CmnRunServerSideResult;
import it.saga.library.common.misc.CmnSaveConfigParams;
import it.saga.library.common.misc.CmnSaveConfigResult;
import it.saga.library.common.qrcode.CmnQREncodeParams;
import it.saga.library.common.serverSideAsync.misc.CmnRunServerSideAsyncParams;
import it.saga.library.common.serverSideAsync.misc.CmnRunServerSideAsyncResult;
import it.saga.library.common.service.CmnServiceDescriptor;
import it.saga.library.common.webservices.CmnWebServiceDescriptor;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.commonDataTypes.CdtDACList;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;

import java.io.File;
import java.io.FileFilter;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;

/**
 *
 * Interfaccia dello stateless session bean CmnBLGCommon
 *
 */

public interface CmnBLGCommon extends CdtBLGPkBaseClass {

  /**
   * Returns CmnDACAppDescriptor, the type CmnAppDescriptor.getClientDescriptor builds; the
   * ByAppPrefix variant returns one descriptor for a given prefix.
   */
  public CmnDACAppDescriptor[] getDACAppDescriptors(it.saga.library.authentication.AutCFGUserSession session) throws RemoteException, SagaException;
  public CmnDACAppDescriptor getDACAppDescriptorByAppPrefix(it.saga.library.authentication.AutCFGUserSession session, java.lang.String appPrefix) throws RemoteException, SagaException;
  /**
   * getClientUpdates has three overloads: by application prefix, without a prefix, and a
   * parameter-object form returning CmnGetClientUpdatesResult.
   */
  public CmnDACClientUpdate []  getClientUpdates(it.saga.library.authentication.AutCFGUserSession session, java.lang.String appPrefix) throws RemoteException, SagaException;
  /**
   * Takes and returns arrays of CmnDACClientFileUpdate, so callers pass the entries they hold and
   * get entries of the same type back.
   */
  public CmnDACClientFileUpdate[] getClientFilesFilled(it.saga.library.authentication.AutCFGUserSession session, CmnDACClientFileUpdate[] clientFileUpdates) throws RemoteException, SagaException;
  public CmnDACClientUpdate[] getClientUpdates(AutCFGUserSession session) throws RemoteException, SagaException;

  public void clearAppServerLog() throws RemoteException;
  /**
   * Takes the log as raw bytes, the shape retrieveLogFile returns, plus a file name, a maximum
   * length and separate date and time format strings, and returns an untyped List.
   */
  public List buildLogRows(AutCFGUserSession session, byte[] logContent, String fileName, int maxLength, String dateFormat,
      String timeFormat) throws java.rmi.RemoteException, SagaException;
  public byte[] retrieveLogFile(AutCFGUserSession session, String fileName) throws java.rmi.RemoteException, SagaException;
  public java.lang.String[] retrieveLogFilenames(AutCFGUserSession session) throws java.rmi.RemoteException, SagaException;

  /**
   * Returns a boxed Boolean, which unlike the primitive taken by setLogActivate can be null.
   */
  public java.lang.Boolean isLogActivate() throws java.rmi.RemoteException;
  public void setLogActivate(boolean logActivate) throws java.rmi.RemoteException;
  /**
   * Returns an untyped ArrayList; secondsAgo is a count of seconds.
   */
  public java.util.ArrayList logOutAllObjectsReads(int secondsAgo) throws java.rmi.RemoteException;
  public void clearCacheOfObjectReads() throws java.rmi.RemoteException;
  /**
   * diagDescriptors is an untyped ArrayList, so its element type is not checked at compile time.
   */
  public CdtDACList executeDiagnostics(it.saga.library.authentication.AutCFGUserSession session, java.util.ArrayList diagDescriptors, java.lang.String appPrefix) throws java.rmi.RemoteException, SagaException;
  public java.util.HashMap getAppsDiagnosticControls(it.saga.library.authentication.AutCFGUserSession session) throws java.rmi.RemoteException, SagaException;
  public java.util.HashMap getAppDiagnosticDescriptors(it.saga.library.authentication.AutCFGUserSession session, java.lang.String appPrefix, java.lang.Boolean showInactive) throws java.rmi.RemoteException, SagaException;
  /**
   * setLevel takes the level by name, while getLevel returns a java.util.logging.Level for the
   * same category string.
   */
  public void setLevel(java.lang.String category, java.lang.String levelName) throws it.saga.library.messages.SagaException, java.rmi.RemoteException;
  public java.util.logging.Level getLevel(java.lang.String category) throws it.saga.library.messages.SagaException, java.rmi.RemoteException;
  /**
   * Receives a CmnDiagnosticResultContainer, the element type eseguiDiagnostici returns, plus an
   * integer state code.
   */
  public CdtDACList updateDiagnotic(it.saga.library.authentication.AutCFGUserSession session, CmnDiagnosticResultContainer resultContainer, int parDiagnosticState) throws java.rmi.RemoteException, SagaException;
  /**
   * The plural form works on a whole application prefix, the singular one narrows it to one
   * diagnostic by full class name; both return an int.
   */
  public int setObsoleteDiagnostics(it.saga.library.authentication.AutCFGUserSession session, java.lang.String appPrefix) throws java.rmi.RemoteException, SagaException;
  public int setObsoleteDiagnostic(it.saga.library.authentication.AutCFGUserSession session, java.lang.String appPrefix, String diagnosticFullClassName) throws java.rmi.RemoteException, SagaException;
  public java.util.List summaryDiagnostic(it.saga.library.authentication.AutCFGUserSession session) throws java.rmi.RemoteException, SagaException;

  public CmnDACAppDescriptor[] getServiceSupportingAppDescriptors(it.saga.library.authentication.AutCFGUserSession session) throws java.rmi.RemoteException, SagaException;
  public CmnServiceDescriptor [] getServiceDescriptors(it.saga.library.authentication.AutCFGUserSession session) throws java.rmi.RemoteException, SagaException;

  /**
   * taglioTabelle is a boxed Integer and so may be passed as null.
   */
  public java.lang.String[] executeCorrectionMassivaForComuneDiversoDacampiTrasco(it.saga.library.authentication.AutCFGUserSession session, CmnComuneDiversoDaCampiTrascoResultContainer resultContainer, Integer taglioTabelle) throws java.rmi.RemoteException, SagaException;

  /**
   * Deploy and undeploy identify a web service by both an id and a class name;
   * isWebServiceDeployed takes the same pair.
   */
  public void deployWebService(it.saga.library.authentication.AutCFGUserSession session, String webServiceId, String webServiceClassName) throws java.rmi.RemoteException, SagaException;
  public void undeployWebService(it.saga.library.authentication.AutCFGUserSession session, String webServiceId, String webServiceClassName) throws java.rmi.RemoteException, SagaException;
  public java.lang.String listWebServices(java.lang.String appPrefix) throws java.rmi.RemoteException, SagaException;
  public boolean isWebServiceDeployed(java.lang.String webServiceId, String webServiceClassName) throws java.rmi.RemoteException, SagaException;
  public java.lang.String[] getWebServicesDeployed(java.lang.String webServiceClassName) throws java.rmi.RemoteException,SagaException;

  public RepDACDocument loadFileFromFileSystemAndZip(File arrayFiles) throws RemoteException,SagaException;
  public RepDACDocument loadFilesFromFileSystemAndZip(File[] arrayFiles) throws RemoteException,SagaException;

  public RepDACDocument readApplicationServerLog() throws RemoteException,SagaException;

  public File[] listFiles(File dir, FileFilter filter) throws RemoteException;

  public CmnReadConfigResult readConfig(AutCFGUserSession session, CmnReadConfigParams readConfigParams) throws RemoteException, SagaException;
  public CmnSaveConfigResult saveConfig(AutCFGUserSession session, CmnSaveConfigParams params) throws RemoteException, SagaException;

  // Gestore dei servizi web
  public CmnWebServiceDescriptor[] getWebServiceDescriptors(AutCFGUserSession session, String appPrefix) throws RemoteException, SagaException;
  /**
   * Same as getWebServiceDescriptors with an extra statusCode string argument.
   */
  public CmnWebServiceDescriptor[] getWebServiceDescriptorsWithStatus(AutCFGUserSession session, String appPrefix, String statusCode) throws RemoteException, SagaException;

  /**
   * One of two overloads: this takes only the level string, the other further down also takes a
   * session; getConsoleHandlerLevel returns the level as a java.util.logging.Level.
   */
  public void changeConsoleHandlerLevel(String pLevel) throws RemoteException, SagaException;
  public CmnGetClientUpdatesResult getClientUpdates(AutCFGUserSession session, CmnGetClientUpdatesParams params) throws RemoteException, SagaException;
  public void doDataIniCorrection(AutCFGUserSession session, List records) throws RemoteException, SagaException;
  public void writeToServerLog(String text) throws RemoteException;
  public void reloadLogConfiguration() throws RemoteException, SagaException;
  public Level getConsoleHandlerLevel() throws RemoteException;
  /**
   * The no-argument form returns the whole Properties object; the overload takes an array of names
   * and returns a String array, and setSystemProperties takes two String arrays.
   */
  public Properties getSystemProperties() throws RemoteException;
  public String[] getSystemProperties(String[] param) throws RemoteException;
  public void setSystemProperties(String[] param, String[] value) throws RemoteException;
  public CmnGetSuiteInfoResult getSuiteInfo(AutCFGUserSession session, CmnGetSuiteInfoParams params) throws SagaException, RemoteException;
  /**
   * Receives the client's own clock in milliseconds with the call and returns a long.
   */
  public long getServerCurrentTimeMillis(long clientCurrentTimeMillis) throws SagaException, RemoteException;
  public List readMappedJ2eeUsers(AutCFGUserSession session) throws SagaException, RemoteException;
  /**
   * Overload of readMappedJ2eeUsers that adds an onlyActive flag.
   */
  public List readMappedJ2eeUsers(AutCFGUserSession session, boolean onlyActive) throws SagaException, RemoteException;
  /**
   * Synchronous and asynchronous server-side runs use separate parameter and result types.
   */
  public CmnRunServerSideResult runServerSide(AutCFGUserSession session, CmnRunServerSideParams params) throws SagaException, RemoteException;
  public CmnRunServerSideAsyncResult runServerSideAsync(AutCFGUserSession session, CmnRunServerSideAsyncParams params) throws SagaException, RemoteException;
  
  /**
   * Returns a byte array built from the CmnQREncodeParams.
   */
  public byte[] encodeQR(AutCFGUserSession session, CmnQREncodeParams qrEncodeParams) throws SagaException, RemoteException;
  
  /**
   * Recupera il prossimo valore della long string chain sequence
   * @param session sessione
   * @return prossimo valore
   * @throws SagaException
   * @throws RemoteException
   */
  public Long getNextSequenceValue(AutCFGUserSession session) throws SagaException, RemoteException;

  /**
   * Rimuove tutti i dati associati ad una chiave di long string chain
   * @param session sessione
   * @param idChiave identificativo chiave
   * @throws SagaException
   * @throws RemoteException
   */
  public void removeLongStringChain(AutCFGUserSession session, Long idChiave) throws SagaException, RemoteException;
  
  /**
   * onlyIfNoErrorIsPresent is a primitive boolean while onlyOwn is a boxed Boolean, so only the
   * latter can be null.
   */
  public List<CmnDBActivityGUI> readActivities(AutCFGUserSession session, boolean onlyIfNoErrorIsPresent, Boolean onlyOwn) throws SagaException, RemoteException;
  /**
   * An activity is identified here by a String id; finalizeAsKilled is passed as a plain flag.
   */
  public void quitActivity(AutCFGUserSession session, String idActivity, boolean finalizeAsKilled) throws SagaException, RemoteException;
  
  public int getJettyPortInJBoss3() throws SagaException, RemoteException;

  public CmnGetManagedLoggingOverridesResult getManagedLoggingOverrides(AutCFGUserSession session, CmnGetManagedLoggingOverridesParams params) throws SagaException, RemoteException;
  public CmnSetManagedLoggingOverridesResult setManagedLoggingOverrides(AutCFGUserSession session, CmnSetManagedLoggingOverridesParams params) throws SagaException, RemoteException;
  public void changeConsoleHandlerLevel(AutCFGUserSession pSession, String level) throws SagaException, RemoteException;  
  public CmnQueryLoggingDescriptorsResult queryLoggingDescriptors(AutCFGUserSession session, CmnQueryLoggingDescriptorsParams params) throws SagaException, RemoteException;
  
  /**
   * Returns a typed List of CmnDiagnosticResultContainer, unlike the untyped collections of the
   * older diagnostic methods above.
   */
  public List<CmnDiagnosticResultContainer> eseguiDiagnostici(AutCFGUserSession session, CmnEseguiDiagnosticiParams params) throws SagaException, RemoteException;
}
