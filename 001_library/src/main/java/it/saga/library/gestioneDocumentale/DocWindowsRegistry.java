/*
 * Reads string values from the Windows registry by reaching, through reflection, the registry
 * methods declared by the runtime class of Preferences.userRoot(). getHive maps a top-level key
 * name to one of the hive constants. getKeySz opens the key, queries one value and closes the key.
 * Names travel as null-terminated byte arrays, and the reply is turned back into a string.
 * searchIntoRegistry and existsRegistryKey wrap getKeySz and turn its BackingStoreException into
 * null or false.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.logging.Log;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**<p>
 * <b>Gestisce la lettura delle chiavi nel registro di sistema Microsoft.</b></p>
 */
public class DocWindowsRegistry implements Serializable {
  private static final Log log = Log.getLog(DocWindowsRegistry.class);
  
  //dichiarazioni statiche
  
  public static final int HKEY_CLASSES_ROOT  = 0x80000000;//-2147483648
  public static final int HKEY_CURRENT_USER  = 0x80000001;//-2147483647
  public static final int HKEY_LOCAL_MACHINE = 0x80000002;//-2147483646
  public static final int HKEY_USERS         = 0x80000003;//-2147483645
  public static final int HKEY_CURRENT_CONFIG= 0x80000005;//-2147483643
  public static final int HKEY_DYN_DATA      = 0x80000006;//-2147483642
  
  //flag
  private static final int KEY_READ = 0x20019;
  
  // WinCon
  private static final int NATIVE_HANDLE = 0;
  /**
   * These are indexes into the int array returned by the open-key call: slot 0 holds the key
   * handle and slot 1 the error code.
   */
  private static final int ERROR_CODE    = 1;
  
  private static final int ERROR_SUCCESS = 0;//WinCon
  private static final int ERROR_FILE_NOT_FOUND = 2;//WinCon
  
  /**
   * Restituisce l'HIVE corrispondente al nome della chiave di primo livello.
   * @param topLevelKey es. HKEY_LOCAL_MACHINE
   * @return l'HIVE da usare per la lettura del registro
   */
  public static int getHive(String topLevelKey) {
    // Maps high level key to HIVE used by Windows Registry classes
    int hive = 0;
    
    // Each test is independent and ignores case, so "hkey_current_user" gives 0x80000001. No
    // constant is 0, so a hive still at 0 means no name matched.
    if ("HKEY_CLASSES_ROOT".equalsIgnoreCase(topLevelKey))
      hive = HKEY_CLASSES_ROOT;
    
    if ("HKEY_CURRENT_USER".equalsIgnoreCase(topLevelKey))
      hive = HKEY_CURRENT_USER;
    
    if ("HKEY_LOCAL_MACHINE".equalsIgnoreCase(topLevelKey))
      hive = HKEY_LOCAL_MACHINE;
    
    if ("HKEY_USERS".equalsIgnoreCase(topLevelKey))
      hive = HKEY_USERS;
    
    if ("HKEY_CURRENT_CONFIG".equalsIgnoreCase(topLevelKey))
      hive = HKEY_CURRENT_CONFIG;
    
    if ("HKEY_DYN_DATA".equalsIgnoreCase(topLevelKey))
      hive = HKEY_DYN_DATA;
    
    // Null, blank or unknown names all reach this point and are rejected.
    if (hive == 0) throw new IllegalArgumentException(
        "Registry HIVE not supported: " + topLevelKey);
        
    return hive;
  }
  
  /**<p>Recupera una stringa dal Registro di Windows.</p>
   * @param hive l'HIVE della chiave
   * @param keyName il percorso della chiave
   * @param valueName ad es. ODS_DIR
   *
   */
  public static String getKeySz(int hive, String keyName, String valueName)
  throws BackingStoreException {
    if(log.isTraceEnabled()) {
      log.trace("Preferences.userRoot().getClass()");
    }
    // The methods are looked up on this runtime class, so they are found only when that class
    // declares them. Otherwise NoSuchMethodException is rethrown as a BackingStoreException.
    Class clazz = Preferences.userRoot().getClass();
    if(log.isTraceEnabled()) {
      log.trace("class = " + clazz.getName());
    }
    try {
      byte[] bytes = new byte[0];
      Class byteArrayClass = bytes.getClass();
      Method openKeyMethod = clazz.getDeclaredMethod("WindowsRegOpenKey",
      new Class[]{
        Integer.TYPE, byteArrayClass, Integer.TYPE});
      // setAccessible is needed because the methods are invoked from outside their class.
      openKeyMethod.setAccessible(true);
      if(log.isTraceEnabled()) {
        log.trace("open key accessible");
      }
      Method closeKeyMethod = clazz.getDeclaredMethod("WindowsRegCloseKey",
      new Class[]{Integer.TYPE});
      closeKeyMethod.setAccessible(true);
      if(log.isTraceEnabled()) {
        log.trace("close key accessible");
      }
      Method queryValueMethod = clazz.getDeclaredMethod("WindowsRegQueryValueEx",
      new Class[]{Integer.TYPE, byteArrayClass});
      queryValueMethod.setAccessible(true);
      if(log.isTraceEnabled()) {
        log.trace("opening key....");
      }
      // The hive is passed together with the null-terminated key path and the read-access flag.
      int[] result = (int[])openKeyMethod.invoke(null, new Object[]{
        hive,
        stringToByteArray(keyName),
        KEY_READ
      });
      // The "Not Found error opening key" message is matched by prefix in searchIntoRegistry, so
      // changing its wording changes that method's result.
      if(result[ERROR_CODE] != ERROR_SUCCESS) {
        if(result[ERROR_CODE] == ERROR_FILE_NOT_FOUND) {
          throw new BackingStoreException("Not Found error opening key " + keyName);
        }
        throw new BackingStoreException("Error " +
        result[ERROR_CODE] + " opening key " + keyName);
      }
      int hKey = result[NATIVE_HANDLE];
      if(log.isTraceEnabled()) {
        log.trace("registry query value");
      }
      byte[] b = (byte[])queryValueMethod.invoke(null, new Object[]{hKey,
        stringToByteArray(valueName)});
      if(log.isTraceEnabled()) {
        log.trace("close key - b=" + b);
      }
      // The handle is closed before the null check, so a missing value still releases the key.
      closeKeyMethod.invoke(null, new Object[]{hKey});
      if(b == null) {
        return null;
      }
      return byteArrayToString(b);
    } catch(InvocationTargetException ex) {
      throw new BackingStoreException(ex.getCause());
    } catch(NoSuchMethodException ex) {
      throw new BackingStoreException(ex);
    } catch(IllegalAccessException ex) {
      throw new BackingStoreException(ex);
    }
  }
  
  private static byte[] stringToByteArray(String str) {
    // The array is one byte longer than the string to make room for the terminator. For example,
    // "ab" becomes {97, 98, 0}.
    byte[] result = new byte[str.length() + 1];
    for(int i = 0; i < str.length(); i++) {
      result[i] = (byte)str.charAt(i);
    }
    result[str.length()] = 0;
    
    return result;
  }
  
  private static String byteArrayToString(byte[] array) {
    StringBuffer result = new StringBuffer();
    // The loop stops before the last byte and drops the terminator, so {97, 98, 0} gives "ab". An
    // empty array runs no iterations and gives "".
    for(int i = 0; i < array.length - 1; i++) {
      result.append((char)array[i]);
    }
    
    return result.toString();
  }
    
    /**<p>Ricerca la chiave e la restituisce tornando null in caso di errore.</p>
     * @param hive es. DocWindowsRegistry.HKEY_LOCAL_MACHINE
     * @param keyName il percorso della chiave
     * @param valueName ad es. ODS_DIR
     */
    static String searchIntoRegistry(int hive, String keyName, String valueName) {
      try {
        String s = getKeySz(hive, keyName, valueName);
        if(log.isTraceEnabled()) {
          String text = "";
          // Only the HKCU and HKLM hives get a prefix in the trace text. For other hives the path
          // is logged bare.
          if(hive == HKEY_CURRENT_USER) {
            text += "HKCU\\";
          }
          if(hive == HKEY_LOCAL_MACHINE) {
            text += "HKLM\\";
          }
          log.trace(text + keyName + "=" + s);
        }
        return s;
      } catch(BackingStoreException ex) {
        // A missing key gives null quietly. Any other error prints its stack trace and also ends
        // with null.
        if(ex.getMessage().startsWith("Not Found error opening key")) {
          return null;
        }
        ex.printStackTrace();
      }
      return null;
    }
    
    static boolean existsRegistryKey(final int hive,
    final String keyName,
    final String valueName) {
      java.lang.System.out.println(keyName);
      java.lang.System.out.println("  Reading: " + valueName);
      try {
        // The result counts as true whenever getKeySz returns, even if the value read is null.
        DocWindowsRegistry.getKeySz(hive, keyName, valueName);
        return true;
      } catch(final BackingStoreException ex) {
        return false;
      }
    }
  }
