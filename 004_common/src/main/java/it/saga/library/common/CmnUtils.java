/*
 * Static helpers shared by client and server code: string parsing, field-descriptor type tests,
 * deep copies made through Java serialization, reflective getter and setter lookup, EJB lookup
 * names and bean creation, OS-dependent process launching, decimal rounding, Italian number words,
 * file choosers that remember folders, and gzip or Base64 packing of objects. Many methods branch
 * on AutCFGClientSession.isClient, isClientSide or isServer and behave differently on each side.
 * Several static fields are shared by all callers: the chooser preference class and sub-path,
 * which the setters fill and the next chooser call reads and clears; the client-update cache; the
 * web context root; and lazily filled caches for Java versions, suite info and the two isJBoss7
 * flags. cloneObj, getObjectSize, findBigFields and inspectCloningError all work by serializing
 * the object graph, so anything that stops serialization affects all four.
 */
package it.saga.library.common;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGParamScope;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutEXCSessionException;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.base64.Base64;
import it.saga.library.common.clientupdate.CmnDACClientUpdate;
import it.saga.library.common.clientupdate.CmnFRMClientUpdates;
import it.saga.library.common.clientupdate.misc.CmnCheckClientUpdatesParams;
import it.saga.library.common.clientupdate.misc.CmnCheckClientUpdatesResult;
import it.saga.library.common.clientupdate.misc.CmnGetClientUpdatesClientParams;
import it.saga.library.common.clientupdate.misc.CmnGetClientUpdatesClientResult;
import it.saga.library.common.clientupdate.misc.CmnGetClientUpdatesParams;
import it.saga.library.common.misc.CmnExternalProcessResult;
import it.saga.library.common.misc.CmnGetSuiteInfoParams;
import it.saga.library.common.misc.CmnJavaVersion;
import it.saga.library.common.misc.CmnSuiteInfo;
import it.saga.library.common.xml.CmnXmlNodeList;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.commonDataTypes.CdtDACHistoricWithStaticId;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.menu.MnuCFGMain;
import it.saga.pubblici.menu.MnuUtils;

import java.awt.AWTEvent;
import java.awt.ActiveEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.MenuComponent;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.prefs.Preferences;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalObject;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Holds only static members; the suppressed warnings come from the raw collections and raw Class
 * types used throughout.
 */
@SuppressWarnings({"unchecked", "rawtypes", "deprecation"})
public class  CmnUtils {
    // Never assigned, so every show and checkForErrors call that receives it gets a null parent
    // component.
    private static final BsfFRMBaseInternalFrame fakeParent = null;

    // Fixed string keys naming the logging cluster-sync channels, their message classes and the
    // entity update notification.
    public static final String ESB_GUID_SICRAWEB_CMN_LOGGING_CLUSTERSYNC_MANAGER = "sicraweb.cmn.logging.clustersync.manager";
    public static final String ESB_GUID_SICRAWEB_CMN_LOGGING_CLUSTERSYNC_MONITOR = "sicraweb.cmn.logging.clustersync.monitor";
    public static final String ESB_GUID_SICRAWEB_CMN_LOGGING_CONSOLE_CLUSTERSYNC_MANAGER = "sicraweb.cmn.logging.console.clustersync.manager";
    public static final String ESB_GUID_SICRAWEB_CMN_LOGGING_CONSOLE_CLUSTERSYNC_MONITOR = "sicraweb.cmn.logging.console.clustersync.monitor";
    public static final String ESB_MSGCLASS_SICRAWEB_CMN_LOGGING = "sicraweb.cmn.logging";
    public static final String ESB_MSGCLASS_SICRAWEB_CMN_LOGGING_CONSOLE = "sicraweb.cmn.logging.console";
    public static final String ESB_MSGCLASS_SYSTEM_NOTIFICATION_ENTITY_UPDATE = "system.notification.entity.update";

    // Prints CmnStringUtils.squeeze applied to two sample strings, one padded with leading,
    // trailing and repeated spaces, as a quick manual check.
    public static void main(String... args ) {
        System.out.println(CmnStringUtils.squeeze("  vota   antonio e  il suo aMico  c     a r i  s  s i mo   "));
        System.out.println(CmnStringUtils.squeeze("vota   antonio"));
    }
  
    // Divides by the fixed factor 1936.27, then rounds half up at precision decimals by scaling by
    // 10^precision, adding 0.5 and flooring. Example: 3872.54 with precision 2 gives 2.0*100+0.5 =
    // 200.5, floored to 200, scaled back to 2.0. Because floor is used, a negative exact half
    // moves toward positive infinity.
    public static double convertFromLireToEuro(double lire, int precision) {
        return Math.floor(lire/1936.27*Math.pow(10,precision)+0.5) / Math.pow(10,precision);
    }

 // Walks from the runtime class up to, but not including, Object and maps each declared field name
 // to its accessible Field, skipping fields named myHome. When a subclass and a superclass declare
 // the same name, the superclass Field wins because its put comes later. Any exception, including
 // the NullPointerException from a null argument, is printed and the map built so far is returned.
 @Deprecated
 public static Hashtable getAllFields(Object objectWhosFieldsYouWant) {
  Hashtable hash=new Hashtable();
  try {
   for(Class c=objectWhosFieldsYouWant.getClass();
       c!= Class.forName("java.lang.Object");
       c=c.getSuperclass()) {
    Field[] f=c.getDeclaredFields();
    for(int k=0;k<f.length;k++){
     if(!f[k].getName().equals("myHome")) {
      f[k].setAccessible(true);
      hash.put(f[k].getName(),f[k]);
     }
    }
   }
  } catch (Exception ex) {
   ex.printStackTrace();
  }
  return hash;
 }

    // Surrounding whitespace is trimmed before parsing; a null string throws NullPointerException
    // from trim rather than NumberFormatException.
    public static long strToLong(String dato) throws NumberFormatException{
        return Long.parseLong(dato.trim());
    }

    // Same trimming as strToLong; values beyond the int range throw NumberFormatException.
    public static int strToInt(String dato) throws NumberFormatException{
        return Integer.parseInt(dato.trim());
    }

    public static double strToDouble(String dato)throws NumberFormatException{
        return Double.parseDouble(dato);
    }

    public static float  strToFloat(String dato) throws NumberFormatException{
        return Float.parseFloat(dato);
    }

    // No trimming here, so " 5" throws NumberFormatException; the accepted range is -128 to 127.
    public static byte strToByte(String dato) throws NumberFormatException{
        return Byte.parseByte(dato);
    }

    public static short strToShort(String dato) throws NumberFormatException{
        return Short.parseShort(dato);
    }

    // Three-valued: "1" or any casing of "true" gives TRUE, "0" or any casing of "false" gives
    // FALSE, and null or any other text, such as "yes" or " true" with a space, gives null rather
    // than FALSE.
    public static Boolean strToBoolean(String dato) {
        if (dato != null) {
          if (dato.equals("1") || dato.equalsIgnoreCase("true")) return Boolean.TRUE;
          if (dato.equals("0") || dato.equalsIgnoreCase("false")) return Boolean.FALSE;
        }
        return null;
    }

    // A new SimpleDateFormat is made on every call, so no formatter instance is shared between
    // threads. Non-lenient parsing rejects out-of-range fields, so day 31 of a 30-day month throws
    // ParseException instead of rolling into the next month. parse(String) still accepts trailing
    // text after a complete date.
    public static Date strToDate(String dato, String formato) throws ParseException{
        SimpleDateFormat format = new SimpleDateFormat (formato);
        format.setLenient(false);
        return format.parse(dato);
    }

    // Matches when the descriptor's control-type code equals the requested one; code 0 falls back
    // to checking that the field class is the requested class or a subclass of it. A SagaException
    // from the descriptor is logged, resolved in the default locale and printed, and the answer is
    // then false.
    private static boolean isType(CmnFieldDescriptor desc, int neededControlType, Class neededFieldClass) {
        if (desc == null)
            return false;
        try {
            if (desc.getTypeOfControl() == neededControlType)
                return true;
            // control type 0: the type is taken from the field class
            if (desc.getTypeOfControl() == 0 && neededFieldClass != null) {
                Class fieldClass = desc.getFieldClass();
                if (fieldClass != null && neededFieldClass.isAssignableFrom(fieldClass))
                    return true;
            }
        }
        catch (SagaException exc) {
            log.error("Si e' verificato un'eccezione SagaException nel fieldDescriptor: " + desc.getFullName() + " della classe: " + neededFieldClass.getName());
            exc.resolveResources(LocLocalizator.getDefaultLocale());
            CdtUtils.printExceptionStackTrace(exc);
        }
        return false;
    }
    
    // Used by the boxed-type tests. Dummy descriptors have no real field, so their control-type
    // code alone decides: code 5 matches Integer or any supertype such as Number or Object, codes
    // 512 and 1024 match any class, and code 1 or an unlisted code matches none. Other descriptors
    // resolve their field class; when one has neither root nor pre-leaf class, a copy receives
    // preLeafClass so the caller's descriptor is not changed.
    private static boolean isType(CmnFieldDescriptor desc, Class preLeafClass, Class neededFieldClass) {
        if (desc == null)
            return false;
        try {
            if (desc.isDummy()) {     
                switch (desc.getTypeOfControl()) {
                    case 1: 
                        return false;
                    case 2:
                        return (neededFieldClass.isAssignableFrom(Boolean.class));
                    case 4:
                        return neededFieldClass.isAssignableFrom(Double.class);
                    case 5:
                        return neededFieldClass.isAssignableFrom(Integer.class);
                    case 6:
                        return neededFieldClass.isAssignableFrom(Float.class);
                    case 7:
                        return neededFieldClass.isAssignableFrom(Double.class);
                    case 8:
                        return neededFieldClass.isAssignableFrom(Double.class);
                    case 16:
                        return neededFieldClass.isAssignableFrom(Double.class);                        
                    case 32:
                    case 64:
                        return neededFieldClass.isAssignableFrom(String.class);
                    case 100:
                        return neededFieldClass.isAssignableFrom(JComponent.class);
                    case 128:
                        return neededFieldClass.isAssignableFrom(Date.class);
                    case 129:
                        return neededFieldClass.isAssignableFrom(Timestamp.class);
                    case 256:
                        return neededFieldClass.isAssignableFrom(CdtDACPkBaseClass.class);
                    case 512:
                        return (true);                        
                    case 1024:
                        return (true);
                    case 2048:
                        return neededFieldClass.isAssignableFrom(Icon.class);
                    default:
                        return false;
                } 
            } 
            else {
                CmnFieldDescriptor workingDesc = desc;
                if (desc.getRootClass() == null && desc.getPreLeafClass() == null) {
                    // The copy is made through serialization, so setting the pre-leaf class below
                    // leaves the descriptor passed in untouched.
                    workingDesc = (CmnFieldDescriptor)CmnUtils.cloneObject(desc);
                    workingDesc.setPreLeafClass(preLeafClass);
                }
                Class fieldClass = workingDesc.getFieldClass();
                return fieldClass != null && neededFieldClass != null && neededFieldClass.isAssignableFrom(fieldClass);
            }            
        }
        catch (SagaException exc) {
            log.error("Si e' verificato un'eccezione SagaException nel fieldDescriptor: " + desc.getFullName() + " della classe: " + neededFieldClass.getName());
            exc.resolveResources(LocLocalizator.getDefaultLocale());
            CdtUtils.printExceptionStackTrace(exc);
        }
        return false;
    }

    // Control type 32, or a type-0 descriptor whose field class is String.
    public static boolean isString(CmnFieldDescriptor desc) {
        return isType(desc, 32, String.class);
    }

    // Control type 4, or a type-0 field whose class extends Number, so Integer, Long and
    // BigDecimal fields all count; other numeric codes such as 5 or 8 are not accepted here.
    public static boolean isNumeric(CmnFieldDescriptor desc) {
        return isType(desc, 4, Number.class);
    }

    public static boolean isDate(CmnFieldDescriptor desc) {
        return isType(desc, 128, Date.class);
    }

    // With a null class the type-0 fallback is skipped, so only control type 8 counts as currency,
    // whatever the field class.
    public static boolean isCurrency(CmnFieldDescriptor desc) {
        return isType(desc, 8, null);
    }

    // Control type 256, or a type-0 field whose class extends CdtDACPkBaseClass.
    public static boolean isDAC(CmnFieldDescriptor desc) {
        return isType(desc, 256, CdtDACPkBaseClass.class);
    }

    // These boxed-type tests use the dummy-aware isType; preLeafClass matters only for a
    // descriptor that has neither a root nor a pre-leaf class of its own.
    public static boolean isBoolean(CmnFieldDescriptor desc, Class preLeafClass) {
        return isType(desc, preLeafClass, Boolean.class);
    }

    public static boolean isLong(CmnFieldDescriptor desc, Class preLeafClass) {
        return isType(desc, preLeafClass, Long.class);
    }
    
    public static boolean isInteger(CmnFieldDescriptor desc, Class preLeafClass) {
        return isType(desc, preLeafClass, Integer.class);
    }
    
    public static boolean isFloat(CmnFieldDescriptor desc, Class preLeafClass) {
        return isType(desc, preLeafClass, Float.class);
    }
    
    public static boolean isDouble(CmnFieldDescriptor desc, Class preLeafClass) {
        return isType(desc, preLeafClass, Double.class);
    }
    
    // Equal when both are null, or when both names are non-null and equal and the prefixes match,
    // treating a null prefix like an empty one. Example: prefix null against "" is equal, null
    // against "a" is not. A null name on either side, even on both, makes them unequal.
    public synchronized static boolean equal(CmnFieldDescriptor cmn1, CmnFieldDescriptor cmn2) {
        if (cmn1 == null && cmn2 == null)
            return true;
        else if (cmn1 != null && cmn2 != null) {
            if (cmn1.getName() != null && cmn2.getName() != null) {
                if (!cmn1.getName().equals(cmn2.getName()))
                    return false;
            }
            else if (cmn1.getName() == null || cmn2.getName() == null)
                return false;
            if (cmn1.getPrefix() != null && cmn2.getPrefix() != null) {
                if (!cmn1.getPrefix().equals(cmn2.getPrefix()))
                    return false;
            }
            else if (cmn1.getPrefix() != null) {
                if (cmn1.getPrefix().length() > 0)
                    return false;
            }
            else if (cmn2.getPrefix() != null && cmn2.getPrefix().length() > 0)
                return false;
            return true;
        }
        return false;
    }
    
    // Diagnostic walk used by cloneObj after a failed copy: each node is test-cloned alone without
    // recovery, and the text returned lists the paths of nodes that cannot be serialized, or is
    // null when the node clones. Nulls, String, Class and boxed primitives are skipped;
    // inspectedObjects holds visited nodes, compared by identity, so cycles end. Maps, lists,
    // arrays and plain fields are opened only when the node itself fails and is Serializable.
    private static String inspectCloningError(String path, String rootName, Object root, ArrayList inspectedObjects) throws SagaException {
        try {
            if (root == null)
                return null;
            Class clazz = root.getClass();
            if (clazz.isPrimitive())
                return null;                                        
            else if (clazz == String.class ||
                    clazz == Boolean.class ||
                    clazz == Character.class ||
                    clazz == Byte.class ||
                    clazz == Short.class ||
                    clazz == Integer.class ||
                    clazz == Long.class ||
                    clazz == Float.class ||
                    clazz == Double.class ||
                    clazz == Void.class ||
                    clazz == Class.class ||
                    clazz == boolean.class ||
                    clazz == char.class ||
                    clazz == byte.class ||
                    clazz == short.class ||
                    clazz == int.class ||
                    clazz == long.class ||
                    clazz == float.class ||
                    clazz == double.class ||
                    clazz == void.class) {
                return null;
            }
            else {
                Iterator itr = inspectedObjects.iterator();
                while (itr.hasNext()) {
                    if (root == itr.next())
                        return null; 
                }                
                inspectedObjects.add(root);
                // Paths grow with dots, for example ROOT, then ROOT.items, then ROOT.items.[LIST
                // INDEX 0 (classe X)].
                path = path + (path.length() > 0 ? "." : "") + rootName;
                boolean error = false;
                try {
                    // The whole subtree is cloned first, so a node that copies fine returns null
                    // at once and its children are never visited.
                    cloneObj(root, false);
                } 
                catch (SagaException exc) {
                    error = true;
                }
                if (!error)
                    return null;
                // A node that is not Serializable is blamed directly, without looking inside it.
                if (!(root instanceof Serializable))
                    return path + " (classe " + clazz.getName() + ") non e' serializzabile\n";
                else {
                    String result = null;
                    if (root instanceof Map) {
                        Map map = (Map)root;
                        Set keys = map.keySet();
                        Iterator mapItr = keys.iterator();
                        while (mapItr.hasNext()) {
                            Object key = mapItr.next();
                            Object value = map.get(key);
                            String subResult = inspectCloningError(path, "[(MAP KEY " + key + ") (classe " + (key != null ? key.getClass().getName() : "---") + ")]", key, inspectedObjects);
                            if (subResult != null)
                                result = (result != null ? result : "") + subResult;
                            subResult = inspectCloningError(path, "[(MAP VALUE " + value + ") (classe " + (value != null ? value.getClass().getName() : "---") + ") (KEY " + key + ")]", value, inspectedObjects);
                            if (subResult != null)
                                result = (result != null ? result : "") + subResult;
                        }                    
                    }
                    else if (root instanceof List) {
                        List list = (List)root;
                        Iterator listItr = list.iterator();
                        int idx = 0;
                        while (listItr.hasNext()) {
                            Object value = listItr.next();
                            String subResult = inspectCloningError(path, "[LIST INDEX " + idx + " (classe " + (value != null ? value.getClass().getName() : "---") + ")]", value, inspectedObjects);
                            if (subResult != null)
                                result = (result != null ? result : "") + subResult;
                            idx++;
                        }                    
                    }
                    else if (clazz.isArray()) {
                        for (int c = 0; c < Array.getLength(root); c++) {
                            // Array elements get an empty path and path[c] as their name, so they
                            // read as ROOT.arr[2] rather than ROOT.arr.[2].
                            String subResult = inspectCloningError("", path + "[" + c + "]", Array.get(root, c), inspectedObjects);
                            if (subResult != null)
                                result = (result != null ? result : "") + subResult;
                        }
                    }
                    else {                    
                        ArrayList allFields = new ArrayList();
                        while(clazz != Object.class) {
                            allFields.addAll(Arrays.asList(clazz.getDeclaredFields()));
                            clazz = clazz.getSuperclass();
                        }
                        itr = allFields.iterator();
                        while (itr.hasNext()) {                     
                            Field field = (Field)itr.next();
                            // Static and transient fields are not written by serialization and
                            // primitive fields cannot fail, so none of them is inspected.
                            if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers()) || field.getType().isPrimitive())
                                continue;
                            field.setAccessible(true);
                            String subResult = inspectCloningError(path, field.getName(), field.get(root), inspectedObjects);
                            if (subResult != null)
                                result = (result != null ? result : "") + subResult;
                        }
                    }                                            
                    // Reached when the node failed but none of its parts was blamed, for example
                    // when the node's own serialization code throws; a generic line naming the
                    // path is returned.
                    if (result == null)
                        result = "Un elemento di " + path + " (classe " + clazz.getName() + ") non e\' serializzabile. Non e\' stato possibile rilevare quale elemento.\n"; 
                    return result;
                }
            }                    
        }
        catch (IllegalAccessException exc) {
            throw new SagaException(exc);
        }
    }
    

    // Deep copy made by serializing to a byte array and reading it back, with the failure
    // inspection enabled. A null argument returns null.
    public static <T> T cloneObj(T original)  throws SagaException{
      return cloneObj(original, true);
    }
    
    // Both loggers act only as switches: trace on the first prints a stack trace for every clone
    // while debug logging is on, trace on the second turns on the large-object check in cloneObj.
    private static Log log4StackTrace = Log.getLog("it.saga.config.library.common.stackOnCloneObj");
    private static Log log4BigData = Log.getLog("it.saga.config.library.common.logBigData");
    
    // doRecover false is what inspectCloningError uses, so its probing copies never start a nested
    // inspection. Objects implementing CmnClonablePowerdInterface get beforeClone on the source,
    // and its return value is passed to afterClone on both the copy and the source once the copy
    // is read back.
    private static <T> T cloneObj(T original, boolean doRecover)  throws SagaException {
        if (original == null)
            return null;
        try {
            Object bcPar = null;
            if (original instanceof CmnClonablePowerdInterface)
                bcPar = ((CmnClonablePowerdInterface)original).beforeClone();
            if (log.isDebugEnabled()) {
                log.debug("Sto per clonare un oggetto di classe: " + original.getClass().getName() + " dimensione: " + CdtUtils.getObjectSize(original) + " imposta it.saga.config.library.common.stackOnCloneObj a finest per lo stackTrace");
                if (log4StackTrace.isTraceEnabled()) {
                    new Exception("STACKTRACE").printStackTrace();
                }
            }
            // Above 100000 serialized bytes a warning is logged, above 1000000 an error; either
            // way findBigFields prints the three largest fields per level down to five levels,
            // followed by a stack trace. The check serializes the object at least once more before
            // the copy is made.
            if (log4BigData.isTraceEnabled()) {
                int objSize = CdtUtils.getObjectSize(original);
                String desObj = null;
                if (objSize > 100000) {
                    try {
                        desObj = original.toString();
                    } catch (Exception ex) {
                        desObj = "toString() in errore";
                    }
                    desObj = "oggetto di classe " + original.getClass().getName() + " con toString: " + desObj;
                    if (objSize > 1000000) {
                        log.error("Attenzione sto per clonare un " + desObj + " con dimensione superiore a 1M: " + objSize);
                    } else {
                        log.warn("Attenzione sto per clonare un " + desObj + " con dimensione superiore a 100K: " + objSize);
                    }
                    findBigFields("root", original, 3, 5, true);
                    new Exception("STACKTRACE").printStackTrace();
                }
            }
            // Writing and reading through one stream copies the whole reachable graph; references
            // shared inside the graph stay shared in the copy, as Java serialization preserves
            // identity within a stream.
            ByteArrayOutputStream originalByteStream = new ByteArrayOutputStream();
            ObjectOutputStream originalStream = new ObjectOutputStream(originalByteStream);
            originalStream.writeObject(original);
            
            ByteArrayInputStream cloneByteStream = new ByteArrayInputStream(originalByteStream.toByteArray());
            ObjectInputStream cloneStream = new ObjectInputStream(cloneByteStream);
            T result = (T)cloneStream.readObject();
            if (result instanceof CmnClonablePowerdInterface) {
                ((CmnClonablePowerdInterface)result).afterClone(bcPar);
                ((CmnClonablePowerdInterface)original).afterClone(bcPar);
            }

            return result;
        }
        catch (OutOfMemoryError ex) {
            // Memory exhaustion is caught before the general Throwable case, so it gets its own
            // message and skips the inspection walk, which would serialize the graph again.
            System.out.println("OUT OF MEMORY clonando un oggetto di classe: " + original.getClass().getName());
            ex.printStackTrace();
            throw new SagaException(
                new Exception("Il sistema ha ESAURITO la MEMORIA DISPONIBILE durante la clonazione di un oggetto.\n\n" +
                    "Verificare la dimensione dei dati coinvolti nell'operazione.\n\n" +
                          "Per risolvere questo problema \u00e8 necessario aumentare la memoria a disposizione del client.\nContattare il supporto sistemistico." ,ex));
        }
        catch (Throwable e) {
            // Any other failure, such as NotSerializableException or ClassNotFoundException, is
            // wrapped; the inspection report is printed and added to the message only through the
            // public entry point.
            if (doRecover) {
                e.printStackTrace();
                System.out.println("*****************************************************");
                System.out.println("Errore in clonazione. Ispeziono l'oggetto");
                System.out.println("*****************************************************");
                String problema = inspectCloningError("", "ROOT", original, new ArrayList());
                if (problema == null)
                    problema = "Tutti gli elementi sono serializzabili (?!?)";
                System.out.println("*****************************************************");
                System.out.println("Impossibile clonare un oggetto di classe " + original.getClass().getName() + ".");
                System.out.println("Uno dei suoi elementi non e' serializzabile. Segue la lista:");
                System.out.println(problema);
                System.out.println("*****************************************************");
                throw new SagaException(new Exception("Errore nella clonazione di un oggetto di classe: " + original.getClass().getName() + "\n\n" + problema, e));
            }
            else
                throw new SagaException(new Exception(e));
        }    
    }
    
    // One measured candidate in findBigFields: the display path, the short name used to build
    // child paths, the serialized size in bytes and the value itself.
    private static class BigField implements Comparable {
        
        // descending order by size
        @Override
        public int compareTo(Object other) {
            // Comparing the other size against this one reverses the natural order, so
            // Collections.sort puts the largest first and sizes of -1 from failed measurements
            // last.
            return Integer.valueOf(((BigField)other).size).compareTo(size);
        }
        String fullName;
        String fieldName;
        int size;
        Object value;
    }

    // Declared fields of every class from the runtime class up to but excluding Object, subclass
    // first, static, transient and private ones included; none is made accessible here.
    public static List<Field> getAllObjectFields(Object obj) {
        List<Field> result = new ArrayList();
        for (Class thisClass = obj.getClass(); thisClass != Object.class; thisClass = thisClass.getSuperclass()) {
            result.addAll(Arrays.asList(thisClass.getDeclaredFields()));
        }
        return result;
    }
    
    // Prints to standard output the largest serializable fields of an object with their serialized
    // sizes, descending into the biggest ones. maxFields caps how many fields or elements are
    // followed at each level and maxDepth caps recursion; visited objects, compared by identity,
    // are skipped.
    public static void findBigFields(String name, Object original, int maxFields, int maxDepth, boolean ignoreStatic) throws Exception {
        findBigFields(name, original, maxFields, maxDepth, ignoreStatic, new ArrayList());
    }
    
    private static void findBigFields(String name, Object original, int maxFields, int maxDepth, boolean ignoreStatic, List alreadySeen) throws Exception {
        if (maxDepth <= 0)
            return;
        if (original == null)
            return;
        // Identity comparison in a plain list, so objects whose equals or hashCode behave oddly
        // are still tracked exactly; the cost grows with the number of visited nodes.
        for (int i = 0; i < alreadySeen.size(); i++) {
            if (original == alreadySeen.get(i))
                return;
        }
        alreadySeen.add(original);
        List<Field> allFields = getAllObjectFields(original);
        List<BigField> bfL = new ArrayList();
        for (Field f : allFields) {
            // With ignoreStatic set, both static and transient fields are skipped, as neither is
            // written when the owner is serialized.
            if (ignoreStatic &&
                (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())))
                continue;
            f.setAccessible(true);
            if (f.getType().isPrimitive())
                continue;
            Object val = f.get(original);
            if (val == null) {
                continue;
            }
            // Proxies, null values, non-serializable values and StringBuffers are left out of the
            // measurement.
            if (CdtUtils.isProxy(val)) {
                continue;
            }
            if (!(val instanceof Serializable)) {
                continue;
            }
            if (val instanceof StringBuffer) {

                continue;
            }
            // Each value is serialized on its own, so a value reachable from two fields is counted
            // in full for both.
            int sizeF = CmnUtils.getObjectSize(val, true);
            BigField bf = new BigField();
            bf.fullName = name + "->" + f.getName();
            bf.fieldName = f.getName();
            bf.size = sizeF;
            bf.value = val;
            bfL.add(bf);
        }
        Collections.sort(bfL);
        for (int i = 0; i < maxFields && i < bfL.size(); i++) {
            BigField bf = bfL.get(i);
            // Stops the whole level when a field is under a tenth of the one before it. Example:
            // sizes 5000 then 400 print only 5000, since 400 is below 500.
            if (i > 0) {
                BigField bfPrec = bfL.get(i - 1);
                if (bf.size < bfPrec.size * 0.1)
                    return;
            }
            System.out.println(bf.fullName + ": " + bf.size);
            List<BigField> bfElems = new ArrayList();
            // Collections and object arrays are split into elements that are measured, sorted and
            // printed, and at most maxFields of them are descended one level deeper. Sizes are
            // measured with errors ignored, so an element that cannot be serialized shows -1.
            if (bf.value instanceof Collection || bf.value instanceof Object[]) {
                Iterator it1 = null;
                if (bf.value instanceof Object[]) {
                    Object[] arr = (Object[]) bf.value;
                    List tmp = Arrays.asList(arr);
                    it1 = tmp.iterator();
                } else {
                    it1 = ((Collection) bf.value).iterator();
                }
                int prog = 0;
                while (it1.hasNext()) {
                    BigField bfElem = new BigField();
                    Object elem = it1.next();
                    bfElem.fullName = name + "->" + bf.fieldName + "[" + prog + "]";
                    bfElem.fieldName = bf.fieldName + "[" + (prog++) + "]";
                    bfElem.size = getObjectSize(elem, true);
                    bfElem.value = elem;
                    bfElems.add(bfElem);
                }
                Collections.sort(bfElems);
                for (int j = 0; j < maxFields && j < bfElems.size(); j++) {
                    BigField bfSub = bfElems.get(j);
                    System.out.println(bfSub.fullName + ": " + bfSub.size);
                    findBigFields(bfSub.fullName, bfSub.value, maxFields, maxDepth - 1, ignoreStatic, alreadySeen);
                }

            } else if (bf.value instanceof Map) {
                // Each map entry is sized as key plus value and labelled with the key's toString,
                // but only the value is descended into.
                Iterator keyIt = ((Map) bf.value).keySet().iterator();
                while (keyIt.hasNext()) {
                    BigField bfElem = new BigField();
                    Object key = keyIt.next();
                    Object value = ((Map) bf.value).get(key);
                    bfElem.fullName = name + "->" + bf.fieldName + "[key=" + key + "]";
                    bfElem.fieldName = bf.fieldName + "[key=" + key + "]";
                    bfElem.size = getObjectSize(value, true) + getObjectSize(key, true);
                    bfElem.value = value;
                    bfElems.add(bfElem);
                }
                Collections.sort(bfElems);
                for (int j = 0; j < maxFields && j < bfElems.size(); j++) {
                    BigField bfSub = bfElems.get(j);
                    System.out.println(bfSub.fullName + ": " + bfSub.size);
                    findBigFields(bfSub.fullName, bfSub.value, maxFields, maxDepth - 1, ignoreStatic, alreadySeen);
                }
            } else {
                // Any other value is descended as a whole object, one level deeper, sharing the
                // same visited list.
                findBigFields(bf.fullName, bf.value, maxFields, maxDepth - 1, ignoreStatic, alreadySeen);
            }
        }
    }

    // Failures are logged with a stack trace before -1 is returned.
    public static int getObjectSize(Object obj) {
        return getObjectSize(obj, false);
    }
    
    // Size in bytes of the Java serialization of obj, counted by CmnSizeCounterOutputStream
    // without keeping the bytes. Returns 0 for null and -1 when serialization fails; ignoreErrors
    // only silences the logging.
    public static int getObjectSize(Object obj, boolean ignoreErrors) {
        if (obj == null)
            return 0;
        try {
            CmnSizeCounterOutputStream cos = new CmnSizeCounterOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(cos);
            oos.writeObject(obj);
            int size = cos.getSize();
            oos.close();
            if (log.isTraceEnabled())
                log.trace("getObjectSize(" + obj.getClass().getName() + ") = " + size + " bytes");
            return size;
        }
        catch (Throwable e) {
            if (!ignoreErrors) {
                log.error("Errore nel calcolo della dimensione di un oggetto di classe: " + obj.getClass().getName());
                CdtUtils.printExceptionStackTrace(e);
                log.error("Fine stack trace errore dimensione oggetto");
            }
            return -1;
        }
    }
    
    // Older form of cloneObj that prints the exception and returns null instead of throwing, so
    // callers must check for null.
    @Deprecated
    public static Object cloneObject(Object original) {
        try {
            return CmnUtils.cloneObj(original);
        } 
        catch (SagaException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    // On the first call the array is fetched from the remote common bean and stored in the client
    // session under the cmn prefix and the key dac_app_descriptors; later calls read the stored
    // array. Any naming, creation, remote or session failure is shown as a message and an empty
    // array is returned.
    public static CmnDACAppDescriptor[] getDACAppDescriptors() {
      SagaException exc = null;
      try {
          if (!AutCFGClientSession.containsKey(0, APP_PREFIX, "dac_app_descriptors")) {

              CmnBLGCommonHome cmnHome =  (CmnBLGCommonHome)AutCFGClientSession.getContext().lookup( getLookupName(CmnBLGCommon.class));
              CmnBLGCommon cmnEngine = cmnHome.create();
              AutCFGClientSession.put( AutCFGParamScope.SCOPE_CLIENT, APP_PREFIX,"dac_app_descriptors" , cmnEngine.getDACAppDescriptors(AutCFGClientSession.getUserSession()));
          }
          return (CmnDACAppDescriptor[])AutCFGClientSession.get(AutCFGParamScope.SCOPE_CLIENT,APP_PREFIX,"dac_app_descriptors" );
      }
      catch (NamingException ex) {
          exc = new SagaException(ex);
      }
      catch (CreateException ex) {
          exc = new SagaException(ex);
      }
      catch (RemoteException ex) {
          exc = new SagaException(ex);
      }
      catch (SagaException ex) {
          exc = ex;
      }
      exc.getMessageContainer().show(fakeParent);
      return new CmnDACAppDescriptor[0];
    }

    // Opens the file through the platform launcher chosen by prependOSCommandProcessor; the String
    // overload forks by default.
    public static Process executeFile(File file) throws SagaException {
      return executeFile(file.getAbsolutePath());
    }

    public static Process executeFile(String filePath) throws SagaException {
        return executeFile(filePath, true);
    }

    public static Process executeFile(File file, boolean forkProcess) throws SagaException {
      return executeFile(file.getAbsolutePath(), forkProcess);
    }

    // forkProcess only changes the command on NT-family Windows, where start "" is added so
    // cmd.exe returns as soon as the file has been handed off.
    public static Process executeFile(String filePath, boolean forkProcess) throws SagaException {
         
        String[] cmd = prependOSCommandProcessor(filePath, true, forkProcess);
        return CmnUtils.execute(cmd);
    }

    public static void executeFileAndWait(File file) throws SagaException, InterruptedException {
      executeFileAndWait(file.getAbsolutePath());
    }

    // Passes forkProcess false, so on Windows cmd.exe runs the file directly instead of through
    // start, then blocks until that process exits.
    public static void executeFileAndWait(String filePath) throws SagaException, InterruptedException {
      Process process = executeFile(filePath, false);
      process.waitFor();
    }

  // Climbs from baseClass while classes remain CdtDACPkBaseClass subtypes, looking for a declared
  // field whose name matches ignoring case, then for a declared no-argument method named get plus
  // the caller's spelling with its first letter raised. Asking for pkid therefore looks for
  // getPkid even if the field is spelled PkId. When that class lacks the getter, the search goes
  // on in the superclass; null means no match.
  @Deprecated
  public static Method getGetterOfFieldWithName(Class baseClass,
                                                String fieldName) {

    if (baseClass == null || fieldName == null || fieldName.length() == 0) {
      return null;
    }
    for (Class cls = baseClass; CdtDACPkBaseClass.class.isAssignableFrom(cls);
         cls = cls.getSuperclass()) {
      Field[] farr = cls.getDeclaredFields();
      if (farr == null || farr.length == 0) {
        continue;
      }
      int len = farr.length;
      Field f = null;
      for (int i = 0; i < len; i++) {
        f = farr[i];
        if (f != null && f.getName().equalsIgnoreCase(fieldName)) {
          String getter = "get" + fieldName.substring(0, 1).toUpperCase() +
              fieldName.substring(1);
          try {
            return cls.getDeclaredMethod(getter);
          }
          catch (NoSuchMethodException ex) {
            log.debug("method {" + getter + "} not found in class {" + cls.getName() +
                      "} declared fieds, continue search in superclass!");
          }
        }
      }
    }
    return null;
  }

  // Same search as getGetterOfFieldWithName, but the method sought is set plus the name, taking
  // exactly the field's declared type as its single parameter.
  @Deprecated
  public static Method getSetterOfFieldWithName(Class baseClass,
                                                String fieldName) {
  
    if (baseClass == null || fieldName == null || fieldName.length() == 0) {
      return null;
    }
    for (Class cls = baseClass; CdtDACPkBaseClass.class.isAssignableFrom(cls);
         cls = cls.getSuperclass()) {
      Field[] farr = cls.getDeclaredFields();
      if (farr == null || farr.length == 0) {
        continue;
      }
      int len = farr.length;
      Field f = null;
      for (int i = 0; i < len; i++) {
        f = farr[i];
        if (f != null && f.getName().equalsIgnoreCase(fieldName)) {
          String setter = "set" + fieldName.substring(0, 1).toUpperCase() +
              fieldName.substring(1);
          try {
            return cls.getDeclaredMethod(setter, f.getType());
          }
          catch (NoSuchMethodException ex) {
            log.debug("method {" + setter + "} not found in class {" + cls.getName() +
                      "} declared fieds, continue search in superclass!");
          }
        }
      }
    }
    return null;
  }


    // Raises only the first character, using the default locale: pkid becomes Pkid. Null stays
    // null and an empty string stays empty.
    public static String upperFirst(String text) {
        if (text == null)
            return null;
        if(text.length() == 0)
            return "";
        return text.substring(0,1).toUpperCase()+text.substring(1);
    }
    
    // A name containing an opening parenthesis is taken as a method call and only the text before
    // it is used, so "size()" resolves size with no arguments. Otherwise getX is tried, then isX;
    // getMethod finds only public methods but includes inherited ones. When nothing matches, a
    // localized noGetMethodOnClass message names the attribute and the class.
    public static Method getFieldGetter(Class cursorClass, String attrName) throws SagaException {
        try {
            if (attrName.indexOf("(") >= 0) {
                String getterName = attrName.substring(0, attrName.indexOf("("));
                return cursorClass.getMethod(getterName);
            }
            else {
                try {
                    String getterName = "get"+upperFirst(attrName);
                    return cursorClass.getMethod(getterName);
                }
                catch(NoSuchMethodException excg) {
                    String getterName = "is"+upperFirst(attrName);
                    return cursorClass.getMethod(getterName);
                }
            }
        }
        catch(NoSuchMethodException exc) {
            throw new SagaException(new MsgDACMessage (CmnUtils.class,"noGetMethodOnClass",
                new LocParameter [] {new LocParameter("attName",attrName),
                                     new LocParameter("class",cursorClass.getName())},exc
            ));
        }
    }
    
    // Method-call names have no setter, so null is returned for them. The parameter type comes
    // from the getter's return type, so a property needs a public getter for its setter to be
    // found, and a setX overload taking another type is never chosen.
    public static  Method getFieldSetter(final Class cursorClass, final String attrName) throws SagaException {
        try {
            if (attrName.indexOf("(") >= 0) {
                return null;
            }
            else {
                String setterName = "set"+upperFirst(attrName);
                return cursorClass.getMethod(setterName,new Class[] {getFieldClass(cursorClass, attrName)});
            }
        }
        catch(NoSuchMethodException exc) {
            throw new SagaException(new MsgDACMessage (CmnUtils.class,"noSetMethodOnClass", 
                new LocParameter [] {new LocParameter("attName",attrName),
                                     new LocParameter("class",cursorClass.getName())},exc
            ));
        }
    }
 
    // Return type of the resolved getter, for example Long for a getPkid returning Long.
    public static Class getFieldClass(Class cursorClass, String attrName) throws SagaException {
        Method getter = getFieldGetter(cursorClass, attrName);
        if (getter == null) 
        	return null;
        return getter.getReturnType();
    }
    

    // A null object or an empty name raise the same not-found error as an absent getter.
    // Exceptions thrown inside the getter arrive as InvocationTargetException and are wrapped
    // again in SagaException.
    public static Object getFieldValue(final Object cursorObject, final String attrName) throws SagaException {
        try {
            if (cursorObject == null || attrName == null || attrName.length() == 0)
                throw new SagaException(new Exception("Getter not found for field " + attrName));
            Method getter = getFieldGetter(cursorObject.getClass(), attrName);
            if (getter == null) 
                throw new SagaException(new Exception("Getter not found for field " + attrName));
            return (getter.invoke (cursorObject));
        }
        catch(InvocationTargetException exc) {
            throw new SagaException(exc);
        }
        catch (IllegalAccessException exc) {
            throw new SagaException(exc);
        }
    }
    
    // A value whose type does not fit the setter parameter makes invoke throw
    // IllegalArgumentException, which is not caught here.
    public static void setFieldValue(final Object cursorObject, final String attrName, final Object attrValue) throws SagaException {
        try {
            if (cursorObject == null || attrName == null || attrName.length() == 0)
                throw new SagaException(new Exception("Setter not found for field " + attrName));
            Method setter = getFieldSetter(cursorObject.getClass(), attrName);
            if (setter == null) 
                throw new SagaException(new Exception("Setter not found for field " + attrName));
            setter.invoke(cursorObject, attrValue);
        }
        catch(InvocationTargetException exc) {
            throw new SagaException(exc);
        }
        catch (IllegalAccessException exc) {
            throw new SagaException(exc);
        }        
    }

    // Case-insensitive search for a declared field, climbing while classes remain
    // CdtDACPkBaseClass subtypes; a match in the most derived class wins.
    @Deprecated
  public static Field getFieldByName(Class baseClass,
                                                String fieldName) {
    if (baseClass == null || fieldName == null || fieldName.length() == 0) {
      return null;
    }
    for (Class cls = baseClass; CdtDACPkBaseClass.class.isAssignableFrom(cls);
         cls = cls.getSuperclass()) {

      Field[] farr = cls.getDeclaredFields();

      if (farr == null || farr.length == 0) {
        continue;
      }
      int len = farr.length;
      Field f = null;
      for (int i = 0; i < len; i++) {
        f = farr[i];
        if (f != null && f.getName().equalsIgnoreCase(fieldName)) {
          return f;
        }
      }
    }
    return null;
  }

    // Returns the first declared method in the hierarchy whose name matches ignoring case,
    // whatever its parameters; among overloads, which comes first follows getDeclaredMethods,
    // whose order Java does not specify.
    @Deprecated
  public static Method getMethodByNameCaseInsensitive(Class baseClass,
      String methodName) {

    if (baseClass == null || methodName == null || methodName.length() == 0) {
      return null;
    }
    for (Class cls = baseClass; CdtDACPkBaseClass.class.isAssignableFrom(cls);
         cls = cls.getSuperclass()) {
      Method[] marr = cls.getDeclaredMethods();
      if (marr == null || marr.length == 0) {
        continue;
      }
      int len = marr.length;
      Method m = null;
      for (int i = 0; i < len; i++) {
        m = marr[i];
        if (m != null && m.getName().equalsIgnoreCase(methodName)) {
          return m;
        }
      }
    }
    return null;

  }

    // Parameter types must match exactly and in order, since Arrays.equals compares the Class
    // objects, so a subtype does not match. A null params array matches nothing; use an empty
    // array for a method without parameters.
    @Deprecated
  public static Method getMethodByNameCaseInsensitive(Class baseClass,
                                                             String methodName, Class[] params) {

    if (baseClass == null || methodName == null || methodName.length() == 0) {
      return null;
    }
    for (Class cls = baseClass; CdtDACPkBaseClass.class.isAssignableFrom(cls);
         cls = cls.getSuperclass()) {
      Method[] marr = cls.getDeclaredMethods();
      if (marr == null || marr.length == 0) {
        continue;
      }
      int len = marr.length;
      Method m = null;
      MethodFound:
      for (int i = 0; i < len; i++) {
        m = marr[i];
        if (m == null || !m.getName().equalsIgnoreCase(methodName)) {
          continue;
        }
        Class[] methodParams = m.getParameterTypes();
        if (Arrays.equals(methodParams, params) == false) {
          continue MethodFound;
        }
        return m;
      }
    }
    return null;

  }

  public static String getLookupName(Class remoteInterfaceClass) {
    boolean isJboss7=false;
    try {
      if (AutCFGClientSession.isClientSide()) {
        if(AutCFGClientSession.getContext() == null) {
            // A client without a naming context cannot reach the server, so this fails at once
            // with a RuntimeException.
            throw new RuntimeException("Impossibile contattare il server. E' spento?");
        }
        
        Object providerUrl=AutCFGClientSession.getContext().getEnvironment().get(Context.PROVIDER_URL);
        if (providerUrl != null && providerUrl.toString().indexOf("remote://")==0) {
          isJboss7=true;
        }
      }else {
        isJboss7=isJBoss7();
      }
    }catch (NamingException ne) {
      // After a NamingException isJboss7 stays false, so the simple name is returned unless the
      // remote servlet is in use.
      ne.printStackTrace();
    }
    String str = remoteInterfaceClass.getName();
    int idx = str.lastIndexOf('.');
    String beanName = str.substring(idx + 1);
    if(MnuUtils.isAutRemoteServlet()) {
      return str;
    }else if (!isJboss7) {
      return beanName;
    } else{
      String moduleName = "";
      ClassLoader classLoader = null;
      // The client uses the thread's context class loader and the server uses the interface's own
      // loader to find where the class file came from.
      if (AutCFGClientSession.isClientSide()) {
        classLoader = Thread.currentThread().getContextClassLoader();
      } else {
        classLoader = remoteInterfaceClass.getClassLoader();
      }
      URL location = classLoader.getResource(remoteInterfaceClass.getName().replace('.', '/') + ".class");
      String locationString = location == null ? null : location.getPath();
      if (locationString != null) {
        log.debug("locationString=" + locationString);
        moduleName = getModuleNameFromSource(locationString);
      } else {
        System.out.println("il classloader non ha trovato la risorsa " + remoteInterfaceClass.getName().replace('.', '/') + ".class");
      }
      String base = "ejb:sicraweb/";

      Class statefullInterface=null;
      try {
          statefullInterface = Class.forName("javax.ejb.SessionSynchronization");
      }catch (ClassNotFoundException e)
      {
          log.debug("Non trovo la classe javax.ejb.SessionSynchronization ");
      }

      if(statefullInterface!=null)
      {
        if(statefullInterface.isInstance(remoteInterfaceClass)) {
        beanName=beanName+"?stateful";
        }
      }
      if(!AutCFGClientSession.isClientSide()) {
        base="java:global/sicraweb/";
      }
      // Example with base B, module it.x.server and interface p.Foo: B +
      // "it.x.server//Foo!p.FooHome".
      beanName = base + moduleName + "//"+beanName+"!"+remoteInterfaceClass.getName() + "Home";

      if (log.isDebugEnabled()) {
        log.debug("lookup di " + beanName);
      }

      return beanName;
    }
  }

  // Maps a local interface to java:comp/env/ejb/ plus its simple class name, so p.Foo becomes
  // java:comp/env/ejb/Foo.
  @Deprecated
  public static String getLocalLookupName(Class localInterfaceClass) {
    String str = localInterfaceClass.getName();
    int idx = str.lastIndexOf('.');
    String name = "java:comp/env/ejb/" + str.substring(idx + 1);
    if(log.isDebugEnabled()){
      log.debug("getLocalLookupName: param="+ localInterfaceClass.getName()+" --> "+name);
    }
    return name;
  }

  
  // One class supplies both the bean name and the module and home interface.
  @Deprecated
  public static String getLookupLocalName(Class classForNameExtraction) {
      return getLookupLocalName(classForNameExtraction,classForNameExtraction);
    
  }

  // Derives a module name from a class file path. Inside a jar the jar's base name is kept,
  // trailing .client, .core and .admin are removed once each in that order, and .server is added
  // if absent: .../lib/it.x.client.jar!/p/Foo.class gives it.x.server. Without a jar, the first
  // path segment starting with the fixed package prefix gets .server added; if there is none, the
  // path is returned unchanged.
  private static String getModuleNameFromSource(String locationString)
  {
    int jarIndex = locationString.lastIndexOf(".jar");
    if(jarIndex==-1){
      String[] paths=locationString.split("/");
      for(String s:paths){
        if(s.startsWith("it.saga.")){
          locationString=s+".server";
          return locationString;
        }
      }
      return locationString;
    }
    
    String tempo = locationString.substring(0, jarIndex);
    locationString = locationString.substring(tempo.lastIndexOf("/") + 1, jarIndex);
    if (locationString.endsWith(".client")) {
      locationString = locationString.substring(0, locationString.lastIndexOf(".client"));
    }
    if (locationString.endsWith(".core")) {
      locationString = locationString.substring(0, locationString.lastIndexOf(".core"));
    }
    if (locationString.endsWith(".admin")) {
      locationString = locationString.substring(0, locationString.lastIndexOf(".admin"));
    }
    if(!locationString.endsWith(".server")) {
      locationString+=".server";
    }
    return locationString;
  }
  
  
  
  // With modular class loading the name is java:app/ + module + "//" + bean name + "!" + home,
  // where home is the interface name plus Home for EJBLocalObject subtypes and plus LocalHome
  // otherwise. Elsewhere it is java:comp/env/ejb/local/ plus the bean name. In the modular case,
  // an empty string results when the class file cannot be located.
  @Deprecated
  public static String getLookupLocalName(String beanName, Class classForLocalInterfaceExtraction) {
    String lookup="";
    if (isJBoss7()) {
        ClassLoader classLoader = classForLocalInterfaceExtraction.getClassLoader();
        URL location = classLoader.getResource(classForLocalInterfaceExtraction.getName().replace('.', '/') + ".class");
        String locationString = location == null ? null : location.getPath();

        if (locationString != null) {
            log.debug("(getLookupLocalName)locationString=" + locationString);
            String moduleName = getModuleNameFromSource(locationString);
            String base = "java:app/";
            String localHomeName;
            if(EJBLocalObject.class.isAssignableFrom(classForLocalInterfaceExtraction)) {
               localHomeName = classForLocalInterfaceExtraction.getName() + "Home";
            }else {
               localHomeName=classForLocalInterfaceExtraction.getName() + "LocalHome";
            }
            beanName = base + moduleName + "//"+beanName+"!"+localHomeName;
            log.debug("(getLookupLocalName)lookup di " + beanName);
            lookup=beanName;
        }
    }else
     lookup = "java:comp/env/ejb/local/" + beanName;
    return lookup;
  }


  
  // The first class supplies the simple bean name, the second the module and the home interface.
  @Deprecated
  public static String getLookupLocalName(Class classForBeanNameExtraction,
      Class classForLocalInterfaceExtraction) {
    String str = classForBeanNameExtraction.getName();
    int idx = str.lastIndexOf('.');
    String beanName = str.substring(idx + 1);
    return getLookupLocalName(beanName, classForLocalInterfaceExtraction);
  }

 
    // Saves a new CmnDACTmpTable for the application prefix and returns the table name it
    // received; save errors are raised as a SagaException carrying the object's messages.
    @Deprecated
  public static String getTmpTableName(AutCFGUserSession  session, String appPrefix) throws SagaException {
    CmnDACTmpTable dac = new CmnDACTmpTable(appPrefix);
    dac = (CmnDACTmpTable)dac.save();
    if (dac.checkForErrors(fakeParent)) {
      throw new SagaException(dac.getMessages());
    }
    return dac.getNameTable();
  }

  // Application prefix under which this module's values are kept in the client session.
  public final static String APP_PREFIX = "cmn";

  private static Log log = Log.getLog(CmnUtils.class);


  // Turns a file path or shell command into an argument array for Runtime.exec according to
  // os.name. Windows 9x uses start for files and command.com /c for commands; other Windows and NT
  // systems use cmd.exe /c with the target quoted, adding start "" for forked file launches. macOS
  // and other systems open files with the COMMAND from command.properties or else with open or
  // xdg-open, and pass commands as a single element.
  private static String[] prependOSCommandProcessor(String command, boolean isFile, boolean forkProcess) {
      String os = System.getProperty("os.name");
      if (log.isTraceEnabled()) {
        log.trace("os=" + os);
      }
      os = os.toLowerCase();
      try {
          String cmd = "";
          if (os.indexOf("windows 9") >= 0) {
              if (log.isTraceEnabled()) {
                  log.trace("windows 9x");
              }
              if (isFile) {
                  if (log.isTraceEnabled()) {
                      log.trace("file launch: "+command);
                  }
                  cmd = "start ";
                  command = "\"" + command + "\"";
              }
              else {
                  cmd = "command.com /c ";
              }
          }
          else if (os.indexOf("nt") >= 0 || os.indexOf("windows") >= 0) {
              if (isFile) {
                  if (log.isTraceEnabled()) {
                      log.trace("file launch: "+command);
                  }
                  // start reads its first quoted argument as a window title, so the empty title
                  // keeps the quoted path from being taken as the title.
                  cmd = "cmd.exe /c " + (forkProcess ? "start \"\" " : "");
                  command = "\"" + command + "\"";
              }
              else {
                  cmd = "cmd.exe /c ";
                  command = "\"" + command + "\"";
              }
          }
          else if (os.startsWith("mac")) {
              if (log.isDebugEnabled()) {
                  log.debug("ho rilevato un MAC OS");
              }
              if (isFile) {
                  String customCmd = getCustomCommandProcessor();
                  if(customCmd != null) {
                      cmd = customCmd;
                  }else {
                      if (log.isDebugEnabled()) {
                          log.debug("nessuna configurazione --> uso open");
                      }
                      cmd = "open";
                  } 
                  // The path travels as its own array element, so a path with spaces reaches the
                  // launcher as one argument.
                  return new String[] {cmd, command};
              }
              // A single element goes through execute(String), where Runtime.exec splits it on
              // whitespace into program and arguments.
              return new String[] {command};
          }
          else {
              if (isFile) {
                  String customCmd = getCustomCommandProcessor();
                  if(customCmd != null) {
                      cmd = customCmd;
                  }else {
                      if (log.isDebugEnabled()) {
                          log.debug("nessuna configurazione --> uso xdg-open");
                      }
                      cmd = "xdg-open";
                  } 
                  return new String[] {cmd, command};
              }
              return new String[] {command};
          }
          // Windows only: the quoted target is appended to the processor prefix, giving for
          // example cmd.exe /c "C:\a b.txt" as one string.
          return new String[]{cmd + command};
      } catch (SagaException exc) {
          exc.resolveResources(LocLocalizator.getDefaultLocale());
          CdtUtils.printExceptionStackTrace(exc);
          if (AutCFGClientSession.isClientSide()) {
              exc.show(fakeParent);
          }
          return null;
      }
  }

  // Reads the COMMAND key of command.properties in the user home folder given by CmnEnvUtil and
  // returns it trimmed; null when the file or key is absent. A read error becomes a SagaException.
  private static String getCustomCommandProcessor() throws SagaException {
      try {
          Properties pro = new Properties();
          File fileConfig = new File(CmnEnvUtil.getUserHome(), "command.properties");
          if (log.isTraceEnabled()) {
              log.trace("looking for file: " + fileConfig);
          }
          if (fileConfig.exists()) {
              if (log.isTraceEnabled()) {
                  log.trace(fileConfig.getPath() + " exists!");
              }
              pro.load(new FileInputStream(fileConfig));
              String cmd = pro.getProperty("COMMAND");
              if(cmd == null) {
                  return null;
              }
              cmd = cmd.trim();
              if (log.isTraceEnabled()) {
                  log.trace("found! COMMAND=" + cmd);
              }
              return cmd;
          }

          if (log.isTraceEnabled()) {
              log.trace(fileConfig.getPath() + " not exists.");
          }
          return null;
      } catch (IOException ex) {
          throw new SagaException(ex);
      }
  }


  // Runs with the inherited environment and the current working folder.
  public static Process execute(String command) throws SagaException {
      return execute(command, null); 
  }

  // A one-element array goes to the String form, where it is tokenized on whitespace; longer
  // arrays keep each element as one argument.
  public static Process execute(String[] command) throws SagaException {
      if (command.length == 1) 
          return execute(command[0], null);
      else
          return execute(command, null);
      
  }
  
  // Runtime.exec(String, ...) splits the command with a plain whitespace tokenizer, so quotes do
  // not group words. A null working folder means the current process's folder. An IOException goes
  // to CdtUtils.handleIOExceptionAndThrow, and null is returned only if that call returns
  // normally.
  public static Process execute(String command, String workingDir) throws SagaException {
      try {
            if (log.isDebugEnabled()) {
                log.debug("EXECUTING: " + command);
                log.debug("WORKING DIR: " + workingDir);
            }
            File wdFile = null;
            if (workingDir != null) {
                wdFile = new File(workingDir);
            }
            return Runtime.getRuntime().exec(command, null, wdFile);
        }
        catch (IOException ex) {
            CdtUtils.handleIOExceptionAndThrow(ex, "Comando: " + command);
            return null;
        }      
  }

  // Array form: each element reaches the program as one argument, without shell parsing.
  public static Process execute(String[] command, String workingDir) throws SagaException {
      try {
            if (log.isDebugEnabled()) {
                log.debug("EXECUTING: " + Arrays.toString(command));
                log.debug("WORKING DIR: " + workingDir);
            }
            File wdFile = null;
            if (workingDir != null) {
                wdFile = new File(workingDir);
            }
            return Runtime.getRuntime().exec(command, null, wdFile);
        }
        catch (IOException ex) {
            CdtUtils.handleIOExceptionAndThrow(ex, "Comando: " + command);
            return null;
        }      
  }


  public static int executeAndWait(String command) throws SagaException, InterruptedException {
    return executeAndWait(command,null);
  }  
  // Returns the process exit code once it has finished.
  public static int executeAndWait(String command, String workingDir) throws SagaException, InterruptedException {
    Process p = execute(command, workingDir);
    return p.waitFor();
  }
 
  // On Windows the command runs through command.com or cmd.exe; elsewhere it runs directly, so
  // shell syntax such as pipes or redirection is only interpreted on Windows.
  public static Process executeCommand(String command) throws SagaException {
      String[] cmd =  prependOSCommandProcessor(command, false, false);
      return CmnUtils.execute(cmd);
  }

   public static void executeCommandAndWait(String command) throws SagaException, InterruptedException{
     Process process = executeCommand(command);
     process.waitFor();
  }

  // Collects environment variables by running set on Windows or env elsewhere and parsing each
  // NAME=VALUE line; names are upper-cased and the value keeps everything after the first equals
  // sign, so PATH=/a=b gives /a=b.
  public static Properties getEnvironment() throws SagaException{
      Properties envVars = new Properties();
      String OS = System.getProperty("os.name").toLowerCase();
      log.debug("os.name=" + OS);
      String cmd;
      if (OS.indexOf("windows") > -1) {
    	  cmd = "set";
      } else {
    	  cmd = "env";
      }
      File outputFile = new File(CmnEnvUtil.getTempDir(), "output.txt");
      boolean isWin98 = (OS.indexOf("windows 9") >= 0);
      // On Windows 9x the output is redirected, by command.com, into output.txt in the temp folder
      // and read back from there instead of from the process stream.
      if(isWin98) {
          cmd+=" > "+outputFile.toString();
      }
      Process p = CmnUtils.executeCommand(cmd);
      try {
          BufferedReader br = new BufferedReader(
                  new InputStreamReader(isWin98 ? new FileInputStream(outputFile) : p.getInputStream()));

          String line;
          while ((line = br.readLine()) != null) {
               int idx=line.indexOf('=');
               // idx > 0 skips lines without an equals sign and lines starting with one, which
               // would have an empty name.
               if(idx>0) {
                   String key=line.substring(0, idx).toUpperCase();
                   String value=line.substring(idx+1);
                   log.debug(key+" = " +value);
                   envVars.setProperty(key, value);
               }
          }
          return envVars;
      } catch (IOException ex) {
          throw new SagaException(ex);
      }
  }

  // Shared by cutDouble and roundDouble: scales by 10^position, adds round (0 to cut, 0.5 to
  // round), truncates and scales back; null stays null. In math mode the shift follows the sign
  // and floor(...,0) truncates toward zero, so halves go away from zero. Example: 2.345*100 is
  // 234.49999999999997, plus 0.5 lies within 1e-10 of 235, so the result is 2.35; -2.345 gives
  // -2.35.
  private static Double getRoundDouble(Double currentValue, int position, double round, boolean isMath) {
    if (currentValue != null) {
      double value = currentValue.doubleValue();
      double power = Math.pow(10, position);
      if (isMath) {
        double delta = round;
        if (value<0)
          delta *=-1;
        return new Double((floor((value)*power + delta,0))/power);
      }
      else
        return new Double((Math.floor(getRoundNotMath(value*power)+round))/power);
    }
    return null;
  }

  // Truncates toward zero after dividing by 10^cifra: floor(1234.9, 2) gives 12.349, then 12, then
  // 1200, and a negative cifra keeps decimals, so floor(1.239, -2) is 1.23. The digit loop adds
  // powers of ten from 10^12 down to 1 while the sum stays below the value or within 1e-10 of it.
  // Infinities and NaN pass through unchanged.
  public static double floor(double value, int cifra){

      if (Double.isInfinite(value) || Double.isNaN(value)) return value;
      int i=12;
      double MAX=Math.pow(10,i);
      // Beyond plus or minus 10^12 the result is Math.floor of the unscaled value: cifra plays no
      // part and negatives move toward negative infinity rather than toward zero.
      if ((value>MAX) || (value<-MAX)){
          log.debug("ATTENZIONE: sto troncando un numero che ha piu' di 12 cifre: "+value);
          if(log.isTraceEnabled()) {
              CdtUtils.printExceptionStackTrace(new Exception("Eccezione per stack fittizio!"));
          }
          return Math.floor(value);
      }
      double POWER = Math.pow(10, cifra);
      value=value/POWER;
      double absValue=Math.abs(value);
      double y = 0;
      double delta;
      // builds the integer part digit by digit to avoid floating point rounding
      for (;i>=0;i--){
          delta=Math.pow(10,i);
           // equals(double, double) uses a 1e-10 tolerance, so a sum of 235 is accepted against
           // 234.99999999999997.
           while(((y+delta)<absValue) || equals(y+delta,absValue)){
              y+=delta;
           }
      }
      if (value<0) y=y*-1;
      value=y*POWER;
      return value;
  }


  // Used by the non-math rounding: a value whose fraction is exactly 0.5 is lowered to its floor,
  // so the later +0.5 and floor keep it there. At 0 places 2.5 becomes 2 and -2.5 becomes -3,
  // while 2.6 still becomes 3.
  private static double getRoundNotMath(double value){
      double round = Math.floor(value);
      double diff = value-round;
      if (Double.compare(diff, 0.5) == 0) {
        return round;
      }
      return value;
    }

    // No rounding shift, only truncation toward zero: 2.349 at 2 places gives 2.34 and -2.349
    // gives -2.34.
    public static Double cutDouble(Double currentValue, int position) {
      return getRoundDouble(currentValue, position, 0, true);
    }

    // Math rounding, so exact halves move away from zero.
    public static Double roundDouble(Double currentValue, int position) {
      return roundDouble(currentValue, position, true);
    }

    public static double roundDouble(double currentValue, int position) {
      return roundDouble(currentValue, position, true);
    }

    public static Double roundDouble(Double currentValue, int position, boolean isMath) {
      return getRoundDouble(currentValue, position, 0.5, isMath);
    }

    // The argument is boxed for getRoundDouble, whose result is then never null.
    public static double roundDouble(double currentValue, int position, boolean isMath) {
      return getRoundDouble(new Double(currentValue), position, 0.5, isMath).doubleValue();
    }


  // The client reuses the session's naming context; the server builds a new InitialContext on each
  // call.
  private static Context getContext() throws NamingException {
      if (AutCFGClientSession.isClient()) {
          return AutCFGClientSession.getContext();
      }
      else
      {
          return new InitialContext();
      }
  }


  // Looks up the common home under getLookupName and creates a new bean on every call; nothing is
  // cached.
  public static CmnBLGCommon getBLG() throws SagaException {
      try {
          return getBLG(getContext());
      }
      catch (NamingException exc) {
          throw new SagaException(exc);
      }
  }

    private static CmnBLGCommon getBLG(Context ctx) throws SagaException {
        try {
            CmnBLGCommonHome home =  (CmnBLGCommonHome)ctx.lookup( getLookupName(CmnBLGCommon.class));
            return home.create();
        }
        catch (NamingException exc) {
            throw new SagaException(exc);
        }
        catch (CreateException exc) {
            throw new SagaException(exc);
        }
        catch (RemoteException exc) {
            throw new SagaException(exc);
        }
    }

  // Same lookup-and-create pattern as getBLG, for the service bean.
  public static CmnBLGService getBLGService() throws SagaException {
      try {
          CmnBLGServiceHome home =  (CmnBLGServiceHome)getContext().lookup(getLookupName (CmnBLGService.class));
          return home.create();
      }
      catch (NamingException exc) {
          throw new SagaException(exc);
      }
      catch (CreateException exc) {
          throw new SagaException(exc);
      }
      catch (RemoteException exc) {
          throw new SagaException(exc);
      }
  }

  // Runs the update check with default parameters and reports only whether a restart is needed.
  public static boolean checkClientUpdates() throws SagaException {

    return checkClientUpdates(new CmnCheckClientUpdatesParams()).isRestartNeeded();
  }

  // With no needed updates the result is no cancel and no restart. Otherwise all updates are first
  // applied silently, ignoring errors on optional files, and a restart notice is shown when any
  // applied update needs one. If that attempt throws, an interactive window lists the updates and
  // its cancel and restart flags become the result.
  public static CmnCheckClientUpdatesResult checkClientUpdates(CmnCheckClientUpdatesParams params) throws SagaException {
    CmnDACClientUpdate[] updates = getClientUpdates(new CmnGetClientUpdatesClientParams(params)).getUpdates();
    if (updates == null || updates.length == 0) {
      return new CmnCheckClientUpdatesResult(false, false);
    }
    else {
      log.info("Rilevati "+updates.length+ " aggiornamenti client da effettuare");
      try {
        log.info("Tentativo di aggiornamento trasparente");
        if(applyClientUpdatesIfYouCan(updates, true)){
          CmnFRMClientUpdates.showMessageNeedsRestart();
          return new CmnCheckClientUpdatesResult(false, true);
        }
        return new CmnCheckClientUpdatesResult(false, false);
      }
      catch (SagaException exc) {
        log.info("Eccezione nel primo tentativo di aggiornamento client, procedo con l'algoritmo interattivo");
        CmnFRMClientUpdates frm = new CmnFRMClientUpdates(updates);
        frm.show();
        return new CmnCheckClientUpdatesResult(frm.isCancelPressed(), frm.isRestartNeeded());
      }
    }
  }

    // Needed updates per client key; filled by getClientUpdates and not cleared here, so each key
    // asks the server once for the life of the JVM.
    private static HashMap<String, CmnDACClientUpdate[]> clientUpdatesCache = new HashMap<String, CmnDACClientUpdate[]>();

    // Convenience form that sets mandatoryOnly on the parameters and returns just the array.
    public static CmnDACClientUpdate[] getClientUpdates(boolean mandatoryOnly) throws SagaException {
      return getClientUpdates((CmnGetClientUpdatesClientParams)new CmnGetClientUpdatesClientParams().setMandatory(mandatoryOnly)).getUpdates();
    }

    // Returns the stored answer when params.getClientKey() is already cached. Otherwise the server
    // is asked through getBLG on the client or through the parameters' fallback lookup context
    // elsewhere, with the user session passed only on the client. Only updates whose
    // isUpdateNeeded() is true are kept and cached; an empty answer is cached too, so later calls
    // with that key do not ask again.
    public static CmnGetClientUpdatesClientResult getClientUpdates(CmnGetClientUpdatesClientParams params )  throws SagaException {
        String clientKey=params.getClientKey();
        if(clientUpdatesCache.containsKey(clientKey)) {
            return new CmnGetClientUpdatesClientResult(clientUpdatesCache.get(clientKey));
        }
        try {
            CmnBLGCommon blg=AutCFGClientSession.isClient()?CmnUtils.getBLG():getBLG(params .getFallbackLookupContext());
            CmnDACClientUpdate[] updates=blg.getClientUpdates (AutCFGClientSession.isClient()? AutCFGClientSession.getUserSession():null, new CmnGetClientUpdatesParams(params )).getUpdates();
            ArrayList<CmnDACClientUpdate> neededUpdatesList = new ArrayList<CmnDACClientUpdate>();
            for (int c = 0; c < updates.length; c++) {
                if (updates[c].isUpdateNeeded()) {
                    neededUpdatesList.add(updates[c]);
                }
            }

            CmnDACClientUpdate[] neededUpdates =  neededUpdatesList.toArray(new CmnDACClientUpdate[neededUpdatesList.size()]);
            clientUpdatesCache.put(clientKey, neededUpdates);
          return new CmnGetClientUpdatesClientResult(neededUpdates);
        }
        catch(RemoteException exc) {
          throw new SagaException(exc);
        }
        catch (IOException exc) {
          throw new SagaException(exc);
        }
    }

  // Applies each update still marked as needed and ORs the restart flags of those whose
  // applyUpdateIfYouCan returned true; null input gives false. An exception from one update stops
  // the loop and propagates, leaving earlier updates applied.
  public static boolean applyClientUpdatesIfYouCan(CmnDACClientUpdate[] updates, boolean ignoreErrorsOnOptionalFile) throws SagaException {
    if (updates == null) {
      return false;
    }
    boolean needsRestart = false;
    for (int c = 0; c < updates.length; c++) {
      CmnDACClientUpdate update = updates[c];
      if (update.isUpdateNeeded()) {
        if(update.applyUpdateIfYouCan(ignoreErrorsOnOptionalFile)){
          needsRestart |= update.isRestartNeeded();
        }
      }
    }
    return needsRestart;
  }

  // Writes trace lines while walking fields of CdtDACPkBaseClass or List type through their public
  // getters, down to finalLevel. Returns false as soon as the depth limit is reached anywhere
  // below, which ends the whole walk, and true otherwise; objects reported as not initialized give
  // true, and uninitialized children are skipped. Any exception is printed and the result is true.
  public static boolean writeToLogRecursive(Object obj,
                                            int startLevel,
                                            int finalLevel) {

    if(!CdtUtils.isInitialized(obj)) {
        return true;
    }
    try {
      if (startLevel == finalLevel) {
        return false;
      }
      startLevel++;
      log.trace("ENTRATA NEL METODO RICORSIVO: " + startLevel);
      log.trace("ANALIZZANDO L'OGGETTO: "+CdtUtils.getPersistentClassNoProxy(obj));
      Hashtable ht = getDACFields(CdtUtils.getPersistentClassNoProxy(obj));
      Iterator it = ht.keySet().iterator();
      String[] keyList=new String[ht.size()];
      int c=0;
      while (it.hasNext()) {
        Object key = it.next();
        keyList[c++]=(String)key;
      }
      // Sorted so the trace follows field-name order, whatever order the hash table keeps.
      Arrays.sort(keyList);
      for (int s = 0; s < keyList.length; s++) {
        Field fs = (Field)ht.get(keyList[s]);
        fs.setAccessible(true);
        if (fs != null) {
          Class t = fs.getType();
          log.trace("ANALIZZANDO IL TIPO: "+t+" ( "+fs.getName()+" )");
          if (CdtDACPkBaseClass.class.isAssignableFrom(t) || List.class.isAssignableFrom(t)) {
            String getter = "get" + fs.getName().substring(0, 1).toUpperCase() +
                fs.getName().substring(1);
            log.trace("getting method obj : "+getter);
            Method m = null;
            try{
                // Only public getters are found by getMethod; fields without one are skipped.
                m = obj.getClass().getMethod(getter);
            } catch (NoSuchMethodException exc) {
                continue;
            }
            if (m == null) {
              return true;
            }
            log.trace("got method obj : "+getter+" "+m.toString());
            m.setAccessible(true);
            log.trace("invoking method obj : "+getter);
            Object ob=m.invoke(obj);
            log.trace("method invoked");

            if(ob != null && !CdtUtils.isInitialized(ob)) {
                continue;
            }
            // Only ArrayList values are opened, each occurrence logged at error level; other List
            // implementations are passed over.
            if (ob instanceof ArrayList) {
                log.error("IL TIPO ANALIZZATO E' ARRAYLIST!!!");
              ArrayList list = (ArrayList)m.invoke(obj);
              if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                  if (list.get(i) instanceof CdtDACPkBaseClass) {
                    if (!writeToLogRecursive(list.get(i), startLevel,finalLevel)) {
                      return false;
                    }
                  }
                }
              }
            }
            else if (ob instanceof CdtDACPkBaseClass) {
              if (!writeToLogRecursive(ob, startLevel, finalLevel)) {
                return false;
              }
            }
          }
        }
        else {
            log.trace("NESSUN ATTRIBUTO NELLA CLASSE: "+obj.getClass()+" ( "+startLevel+" )");
        }
      }
      log.trace("USCITA DAL METODO RICORSIVO: "+startLevel);
    }
    catch (Exception e) {
      log.trace(e.getMessage());
      e.printStackTrace();
    }
    return true;
  }

  // Maps the names of non-static, non-transient fields to accessible Field objects from c up to
  // Object; when a superclass repeats a name, its field replaces the subclass one.
  private static Hashtable getDACFields(Class c) {

    Hashtable hash = new Hashtable();
    while (c != java.lang.Object.class) {
      Field[] fields = c.getDeclaredFields();
      for (int i = 0; i < fields.length; i++) {
        final int modifiers = fields[i].getModifiers();
        if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)) {
          continue;
        }
        fields[i].setAccessible(true);
        hash.put(fields[i].getName(), fields[i]);
      }
      c = c.getSuperclass();
    }
    return hash;
  }

  // True when the values differ by less than 10^precision: precision -10 gives a tolerance of
  // 1e-10, precision 2 a tolerance of 100.
  public static boolean equals(double a, double b, int precision) {
    if (log.isTraceEnabled()) log.trace("differenza tra i due valori="+(a - b));
    return  (Math.abs(a - b / 1) < (Math.pow(10, precision)));
  }

   // Default tolerance of 1e-10, the same one floor's digit loop relies on.
   public static boolean equals(double a, double b) {
       return equals(a, b, -10);
    }
    
  // Two nulls are equal, exactly one null is not, otherwise the tolerance test decides.
  public static boolean equals(Double first, Double second, int precision) {
      if (first == null && second == null) {
        return true;
      }
      if (first == null || second == null) {
        return false;
      }
      
      return equals(first.doubleValue(), second.doubleValue(), precision);
  }
  
  public static boolean equals(Double first, Double second) {
    return equals(first, second, -10);
  }
    // Inequality that accepts nulls, through a.equals(b): two nulls do not differ, null against a
    // value does.
    public static boolean differs(Object a, Object b) {
        if (a == null && b != null)
            return true;
        if (a != null) {
            return !a.equals(b);
        }
        return false;
    }
    
  // Serializes the document element with indentation on, an indent amount of 2 and ISO-8859-1
  // declared as the encoding; any transformer failure becomes a SagaException.
  @Deprecated
  public static String XMLDocumentToXMLString(Document xml) throws
      SagaException {

    try {
      TransformerFactory tFactory = TransformerFactory.newInstance();
      Transformer transformer = tFactory.newTransformer();
      DOMSource source = new DOMSource(xml.getDocumentElement());
      StringWriter writer = new StringWriter();
      StreamResult sResult = new StreamResult(writer);
      transformer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
      transformer.transform(source, sResult);
      writer.close();
      return writer.toString();
    }
    catch (TransformerConfigurationException exc) {
      throw new SagaException(exc);
    }
    catch (TransformerException exc) {
      throw new SagaException(exc);
    }
    catch (IOException exc) {
      throw new SagaException(exc);
    }
  }

  // Builds a DOM that is not namespace-aware, the factory default. A parser lacking one of the
  // features set below makes setFeature throw ParserConfigurationException, reported as a
  // SagaException.
  @Deprecated
  public static Document XMLStringToXMLDocument(String xml) throws
      SagaException {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // external entities and external DTDs are not resolved
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      DocumentBuilder builder = factory.newDocumentBuilder();
      return builder.parse(new InputSource(new StringReader(xml)));
    }
    catch (ParserConfigurationException exc) {
      throw new SagaException(exc);
    }
    catch (SAXException exc) {
      throw new SagaException(exc);
    }
    catch (IOException exc) {
      throw new SagaException(exc);
    }
  }

  // Unlike Element.getElementsByTagName, looks only at direct children and matches the node name
  // exactly, prefix included; text and comment nodes are ignored.
  @Deprecated
  public static NodeList getElementsByTagNameNoRecourse(Element root,
                                                        String tagName) {

    NodeList children = root.getChildNodes();
    CmnXmlNodeList result = new CmnXmlNodeList();
    for (int c = 0; c < children.getLength(); c++) {
      Node node = children.item(c);
      if (node.getNodeType() == Element.ELEMENT_NODE &&
          node.getNodeName().equals(tagName)) {
        result.add(node);
      }
    }
    return result;
  }
  // Splits text into chunks of at most clusterSize characters including their brackets, the
  // reverse of getStringFromPartition. Example: "abcdefg" with clusterSize 5 gives [abc], [def],
  // [g]. Empty text gives the single element "[]", null gives one null element, and a clusterSize
  // of 2 or less is rejected with badClusterSize.
  public static String[] getPartitionFromString(String text, int clusterSize) throws SagaException{
    if(clusterSize<=2) {
      throw new SagaException(new MsgDACMessage (MsgDACMessage.TYPE_ERROR, CmnUtils.class,"badClusterSize"));
    }
    ArrayList<String> result = new ArrayList<String>();
    if (text == null) {
      result.add(null);
    }
    else {
      // each part is wrapped in square brackets, hence clusterSize - 2
      do {
        String textPart;
        if (text.length() > clusterSize - 2) {
          textPart = text.substring(0, clusterSize - 2);
          text = text.substring(clusterSize - 2);
        }
        else {
          textPart = text;
          text = "";
        }
        result.add("[" + textPart + "]");
      }
      while (text.length() > 0);
    }
    String[] resultArray = new String[result.size()];
    return result.toArray(resultArray);
  }

  // Joins the bracketed parts, skipping null entries; every non-null part must have at least two
  // characters, start with [ and end with ], or badStringPartition is raised. An array of only
  // nulls gives null while "[]" gives an empty string, so null and empty both survive a round
  // trip.
  public static String getStringFromPartition(String[] texts) throws SagaException{
    if (texts == null) {
      return null;
    }
    String result = null;
    boolean error = false;
    for (int c = 0; c < texts.length; c++) {
      String text = texts[c];
      if (text != null) {
        if (text.length()<2) {
          error = true;
          break;
        }

        if (!"[".equals(text.substring(0, 1))) {
          error = true;
          break;
        }
        if (!"]".equals(text.substring(text.length() - 1, text.length()))) {
          error = true;
          break;
        }
        if (result == null)
          result = "";
        result += text.substring(1, text.length() - 1);
      }
    }
    if (error) {
      throw new SagaException(new MsgDACMessage (MsgDACMessage.TYPE_ERROR, CmnUtils.class,"badStringPartition"));
    }
    return result;
  }

  // All chooseFile overloads end in the four-argument form, which falls back to the remembered
  // folder when path is null.
  public static File chooseFile(Component parent) {
     return chooseFile(parent, null, ((FileFilter)null));
  }
  public static File chooseFile(Component parent,  String path) {
     return chooseFile(parent, path, ((FileFilter)null));
  }
  public static File chooseFile(Component parent, String path,  FileFilter fileFilter) {
    return chooseFile(parent, path, fileFilter, JFileChooser.FILES_ONLY );
  }
  public static File chooseFile(Component parent,   FileFilter[] fileFilters) {
     return chooseFile(parent, null, fileFilters);
   }

  public static File chooseFile(Component parent,  String path, FileFilter[] fileFilters) {
      return chooseFile(parent, path, fileFilters, JFileChooser.FILES_ONLY );
  }
  public static File chooseFile(Component parent, String path,
                                FileFilter fileFilter, int fileSelectionMode) {
      return chooseFile(parent, path, new FileFilter[]{fileFilter}, fileSelectionMode );
  }
  public static File[] chooseFiles(Component parent, FileFilter[] fileFilters) {
      return chooseFiles(parent, null, fileFilters);
  }
  // Multi-selection variant: the folder of the first selected file is stored as the open path, and
  // a cancel returns null after clearing the pending preference class and sub-path.
  public  static File[] chooseFiles(Component parent,  String path, FileFilter[] fileFilters) {
      path = retrieveLastChoosePath(parent,CHOOSER_OPEN_PATH,path);
      JFileChooser chooser =getFileChooser(path, fileFilters, JFileChooser.FILES_ONLY );
      chooser.setMultiSelectionEnabled(true);
      if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
          chooserPreferenceClass =null;
          chooserSubPath=null;
          return null;
      }
      File [] result = chooser.getSelectedFiles();
      if(result !=null && result.length>0){
          storeLastChoosePath(parent,CHOOSER_OPEN_PATH,result[0]);
      }
      return result;
  }
  public static JFileChooser getFileChooser(String path, FileFilter[] fileFilters){
      return getFileChooser(path, fileFilters, JFileChooser.FILES_ONLY );
  }
  // Single-selection chooser that starts in path when given, keeps the accept-all filter and adds
  // the given filters; JFileChooser makes each newly added filter the current one, so the last one
  // ends up selected.
  public static JFileChooser getFileChooser(String path, FileFilter[] fileFilters, int fileSelectionMode){
      JFileChooser chooser = new JFileChooser();
      if(path !=null){
          if (log.isDebugEnabled()) log.debug("mi posiziono sulla directory: " + path);
          chooser.setCurrentDirectory(new File(path));
      }
      chooser.setMultiSelectionEnabled(false);
      chooser.setAcceptAllFileFilterUsed(true);
      chooser.setControlButtonsAreShown(true);
      chooser.setFileSelectionMode(fileSelectionMode);
      if( fileFilters !=null){
          for(int i=0;i<fileFilters.length;i++){
              chooser.addChoosableFileFilter(fileFilters[i]);
          }
      }
      return chooser;
  }

  // Overrides the class whose preference node keeps the last folder. It is cleared after a path is
  // stored and when a file dialog is cancelled; a cancelled directory dialog leaves it set for the
  // next call.
  private static Class chooserPreferenceClass  =null;
  public static  void setChooserPreferenceClass(Class clazz){
      chooserPreferenceClass = clazz;
  }
  // Optional child node below the class node, with the same lifetime as chooserPreferenceClass.
  private static String chooserSubPath = null;
  public static void setChooserSubPath(String subPath) {
      chooserSubPath = subPath;
  }

  // The starting folder is the caller's path or else the stored one; after approval the chosen
  // file's folder becomes the stored open path.
  public  static File chooseFile(Component parent, String path, FileFilter[] fileFilters, int fileSelectionMode) {
      path = retrieveLastChoosePath(parent,CHOOSER_OPEN_PATH,path);
      JFileChooser chooser = getFileChooser(path, fileFilters, fileSelectionMode);
      if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
          chooserPreferenceClass =null;
          chooserSubPath=null;
          return null;
      }

      File file = chooser.getSelectedFile();
      storeLastChoosePath(parent,CHOOSER_OPEN_PATH,file);
      return file;
  }
  

  
  // Open and save dialogs remember their folders under separate keys.
  private static final String CHOOSER_OPEN_PATH  ="chooser.openpath";
  public static String retrieveLastFileChooserOpenPath(Component parent) {
      return retrieveLastChoosePath(parent,CHOOSER_OPEN_PATH, null);
  }
  
  public static String retrieveLastFileChooserSavePath(Component parent) {
      return retrieveLastChoosePath(parent,CHOOSER_SAVE_PATH, null);
  }
  
  // An explicit path always wins. Otherwise the stored value is read from the node of
  // chooserPreferenceClass or, when that is unset, of the parent's runtime class; with neither,
  // null is returned and the chooser opens in its default folder. Reading leaves the pending class
  // in place.
  private static String retrieveLastChoosePath(Component parent, String type, String path){
      if (path==null &&(parent != null || chooserPreferenceClass !=null)) {
          Class preferenceClass = chooserPreferenceClass !=null ?chooserPreferenceClass: parent.getClass() ;
          path = CmnUtils.readUserPreference(preferenceClass,chooserSubPath, type);
          if (log.isDebugEnabled()) {
              log.debug("last "+type+" [" + preferenceClass + "]: " + path);
          }
          
      }
      return path;
  }
  public static void storeLastFileChooserOpenPath(Component parent,File file){
      storeLastChoosePath( parent, CHOOSER_OPEN_PATH, file);
  }
  public static void storeLastFileChooserSavePath(Component parent,File file){
      storeLastChoosePath( parent, CHOOSER_SAVE_PATH, file);
  }
  
  // Stores the folder itself for a directory and the parent folder for a file. Without a parent
  // component nothing is stored, even when chooserPreferenceClass is set, and the pending class
  // and sub-path are left as they were.
  private static void storeLastChoosePath(Component parent, String type,File file){
      if (parent != null && file != null) {
          Class preferenceClass = chooserPreferenceClass !=null ?chooserPreferenceClass: parent.getClass() ;
          String pathToSave = file.isDirectory() ? file.getPath() : file.getParent();
      	  CmnUtils.writeUserPreference(preferenceClass,chooserSubPath, type, pathToSave);                            
          chooserPreferenceClass = null;
          chooserSubPath=null;
      }
  }
  
  // User node for the class's package, then the child named after the simple class name plus
  // /subPath when given: p.q.Form with subPath x resolves to node /p/q then child Form/x.
  private static Preferences getPreferenceForClass (Class clazz,String subPath) {
      Preferences packagePrefs = Preferences.userNodeForPackage(clazz);
      int idx = clazz.getName().lastIndexOf('.');
      String className = clazz.getName().substring(idx + 1);
      if (subPath != null) {
          className = className +"/"+ subPath;
      }
      return packagePrefs.node( className );
  }
  
  public static String readUserPreference(Class clazz, String nodeName){
      return readUserPreference(clazz, null,nodeName);
  }
  
  // Returns null when the key was never stored.
  public static String readUserPreference(Class clazz, String subPath,  String nodeName){
      Preferences classPrefs = getPreferenceForClass(clazz,subPath);
      return classPrefs.get(nodeName,null);
  }
  public static void writeUserPreference(Class clazz, String nodeName, String nodeValue){
      writeUserPreference(clazz, null, nodeName,  nodeValue);
  }
  public static void writeUserPreference(Class clazz, String subPath, String nodeName, String nodeValue){
      Preferences classPrefs = getPreferenceForClass(clazz,subPath);
      classPrefs.put(nodeName, nodeValue); 
  }

  public static File chooseDirectory(Component parent){
    return chooseDirectory(parent, (File)null);
  }
  public static File chooseDirectory(Component parent, File path){
      return chooseDirectory(parent, path !=null?path.getPath():null, null);
  }
  public static File chooseDirectory(Component parent, File path, String title){
      return chooseDirectory(parent, path !=null?path.getPath():null, title);
  }
  public static File chooseDirectory(Component parent,  String path){
    return chooseDirectory(parent, path, null);
  }
  // Directory-only open dialog sharing the open-path key with the file choosers; a cancel returns
  // null.
  public static File chooseDirectory(Component parent,  String path, String title){
      path = retrieveLastChoosePath(parent,CHOOSER_OPEN_PATH,path);
      JFileChooser chooser =getFileChooser(path, null, JFileChooser.DIRECTORIES_ONLY );
      if(title  !=null){
          chooser.setDialogTitle(title);
      }
      if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
          return null;
      }
      File file= chooser.getSelectedFile();
      storeLastChoosePath(parent,CHOOSER_OPEN_PATH,file);
      return file;
  }
  private static final String CHOOSER_SAVE_PATH = "chooser.savepath";
  // Like chooseDirectory, but with a save dialog and the separate save-path key.
  public static File chooseDirectoryToSave(Component parent, String path, String title) {
      path = retrieveLastChoosePath( parent, CHOOSER_SAVE_PATH,path);
      JFileChooser chooser =getFileChooser(path, null, JFileChooser.DIRECTORIES_ONLY );
      if(title  !=null){
          chooser.setDialogTitle(title);
      }
      if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) {
          return null;
      }
      File file=chooser.getSelectedFile();
      storeLastChoosePath(parent,CHOOSER_SAVE_PATH,file);
      return file;
      
  }
    public static File chooseFileToSave(Component parent, String filename) {
    return chooseFileToSave(parent,filename,null);
  }

  public static File chooseFileToSave(Component parent, String filename,
                                      String title) {
    return chooseFileToSave(parent, filename, title, null);
  }

    // filename may be a folder, which becomes the starting folder with nothing preselected, or a
    // file, which is preselected; a name containing the separator also makes its parent the
    // starting folder, while a bare name like report.pdf keeps the stored save folder. After
    // approval the chosen file's folder becomes the stored save path; the file returned may not
    // exist yet.
    public static File chooseFileToSave(Component parent, String filename, String title, FileFilter[] fileFilters) {
      String path=null;
      File file=null;
      if(filename!=null){
          file = new File(filename);
          if(file.isDirectory()){
              path =file.getPath();
              file=null;
          }else if( filename.indexOf(File.separator)>=0){
              path=file.getParent();
          }
      }
      path = retrieveLastChoosePath(parent,CHOOSER_SAVE_PATH,path);
      JFileChooser chooser =getFileChooser(path, fileFilters, JFileChooser.FILES_ONLY );
      if (file!=null) {
          chooser.setSelectedFile(file);
      }
      if(title  !=null){
          chooser.setDialogTitle(title);
      }
      if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) {
          chooserPreferenceClass =null;
          chooserSubPath=null;
          return null;
      }
      File resultFile =chooser.getSelectedFile();
      storeLastChoosePath(parent,CHOOSER_SAVE_PATH,resultFile);
      return resultFile;
    }



  // Repaints the whole component synchronously; x and y are reset because paintImmediately takes
  // the component's own coordinates while getBounds reports them in the parent's.
  public static void refreshComponent(JComponent component){
    Rectangle rect = component.getBounds();
    rect.x = 0;
    rect.y = 0;
    component.paintImmediately(rect);
  }

  // Keeps the first len characters; shorter text and null come back unchanged, and a negative len
  // makes substring throw StringIndexOutOfBoundsException.
  public static String truncate(String testo, int len) {
    if(testo == null) return null;
    if (testo.length() > len) {

      log.trace("TRUNCATING '" + testo + "' (length=" + testo.length() +  " max length is " + len + ")");
      String truncatedText = testo.substring(0, len);
      log.trace("TRUNCATED TEXT '" + truncatedText + "'");

      return truncatedText;
    }

    return testo;
  }

  // Equality that accepts nulls; with obj1 null and obj2 set, the answer comes from
  // obj2.equals(null).
  public static boolean areEquals(Object obj1, Object obj2) {
    if (obj1 == null && obj2 == null) return true;
    if (obj1 != null)
      return obj1.equals(obj2);
    else
      return obj2.equals(obj1);
  }

  // Waits until cond turns false. On the event dispatch thread each event goes to its ActiveEvent,
  // Component or MenuComponent; getNextEvent blocks while the queue is empty, so the condition is
  // checked again only after some event arrives. On other threads it polls every 100 ms.
  // Interruption ends the wait early and is only logged.
  public static void dispatchWhileCondition(CmnConditionEvaluator cond) {
    try {
      if (SwingUtilities.isEventDispatchThread()) {
        // on the EDT the events are pumped manually while waiting
        EventQueue theQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
        while (cond.evaluateCondition()) {
          AWTEvent event = theQueue.getNextEvent();
          Object src = event.getSource();
          if (event instanceof ActiveEvent)
            ( (ActiveEvent) event).dispatch();
          else if (src instanceof Component)
            ( (Component) src).dispatchEvent(event);
          else if (src instanceof MenuComponent)
            ( (MenuComponent) src).dispatchEvent(event);
          else if (event.getClass().getName().startsWith(
              "sun.awt.AWTAutoShutdown"))
            log.debug("Impossibile fare il dispatch dell'evento " + event);
          else {
            // Events from the AWT auto-shutdown helper are logged only at debug level above; any
            // other event without a dispatch target is logged here as an error and dropped.
            log.error("Impossibile fare il dispatch dell'evento " + event);
          }
        }
      }
      else {
        while (cond.evaluateCondition()) {
          Thread.sleep(100);
        }
      }
    }
    catch (InterruptedException exc) {
      log.debug("Attesa interrotta (interruptedException)");
    }
  }

  // Drains only the events already queued, with the same dispatch rules as dispatchWhileCondition,
  // and returns once peekEvent finds the queue empty; off the event dispatch thread it does
  // nothing.
  public static void processEvents() {
    try {
      if (SwingUtilities.isEventDispatchThread()) {
        EventQueue theQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
        while (theQueue.peekEvent() != null) {
          AWTEvent event = theQueue.getNextEvent();
          Object src = event.getSource();
          if (event instanceof ActiveEvent)
            ( (ActiveEvent) event).dispatch();
          else if (src instanceof Component)
            ( (Component) src).dispatchEvent(event);
          else if (src instanceof MenuComponent)
            ( (MenuComponent) src).dispatchEvent(event);
          else {

            log.error("Impossibile fare il dispatch dell'evento " + event);
          }
        }
      }
    }
    catch (InterruptedException exc) {
      log.debug("Attesa interrotta (interruptedException)");
    }

  }

    
    // Client side: the current time shifted by the delta_data offset stored in the user session
    // under the mnu prefix, with milliseconds dropped. Server side there is no session here, so a
    // programming error is logged and the plain system time is returned, milliseconds kept. A
    // session read error is shown and null returned.
    @Deprecated
    public static Date getSicrawebDate() {
        if (AutCFGClientSession.isClient()) {
            try {
                Long delta = (Long)AutCFGClientSession.get(AutCFGParamScope.SCOPE_USER_SESSION, "mnu", "delta_data");
                return getDateWithoutMillis(delta);
            }
            catch (AutEXCSessionException e) {
              e.show(fakeParent);
              return null;
            }
        }
        else {
            log.error("******************************************************************************************************************************************************");
            log.error("ERRORE DI PROGRAMMAZIONE: la funzione getSicrawebDate chiamata lato server necessita della sessione, mettere il log a finest x lo stack della chiamata!");
            log.error("*****************************************************************************************************************************************************");
            if (log.isTraceEnabled()) {
                CdtUtils.printExceptionStackTrace(new Exception("STACKTRACE"));
            }
            return new Date();
        }
    }

    
    // Client calls ignore the session argument. On the server a null session logs the same error
    // and returns the system time; otherwise the offset is read from the session given.
    @Deprecated
    public static Date getSicrawebDate(AutCFGUserSession session){
        try {
            if (AutCFGClientSession.isClient()) {
                return getSicrawebDate();
            }
            else {
                if (AutCFGClientSession.isServer() && session == null) {
                    log.error("******************************************************************************************************************************************************");
                    log.error("ERRORE DI PROGRAMMAZIONE: la funzione getSicrawebDate chiamata lato server necessita della sessione, mettere il log a finest x lo stack della chiamata!");
                    log.error("*****************************************************************************************************************************************************");
                    if (log.isTraceEnabled()) {
                        CdtUtils.printExceptionStackTrace(new Exception("STACKTRACE"));
                    }
                    return new Date();
                }
                else {
                    Long delta = (Long)session.get(AutCFGParamScope.SCOPE_USER_SESSION, "mnu", "delta_data");
                    return getDateWithoutMillis(delta);
                }
            }
        }
        catch (AutEXCSessionException ex) {
            ex.show(fakeParent);
            return null;
        }
    }

    // Adds the optional offset to now and truncates to the whole second by integer division: 12345
    // ms becomes 12000. A null delta means no offset.
    private static Date getDateWithoutMillis(Long delta) {
        long millis = new Date().getTime();
        if (delta != null)
            millis += delta.longValue();
        millis = millis  / 1000l;
        millis = millis * 1000l;
        return new Date(millis);
    }

    // Case-insensitive match on the application prefix among getDACAppDescriptors; null for a null
    // prefix or no match.
    public static String getApplicationPackageName(String appPrefix) {
        if(appPrefix == null) {
            return null;
        }
        log.debug("cerco il package per appPrefix="+appPrefix);
        CmnDACAppDescriptor[] appList = CmnUtils.getDACAppDescriptors();
        for(int i = 0; i < appList.length; i ++) {
            CmnDACAppDescriptor app = appList[i];
            if(appPrefix.equalsIgnoreCase(app.getAppPrefix())) {
                log.debug("trovato package: "+app.getPackageName());
                return app.getPackageName();
            }
        }
        log.debug("non ho trovato nulla!");
        return null;

    }
    // A positive remainder goes to the right of base, as in XI; zero or negative goes to the left,
    // producing subtractive pairs. Example: 4 picks V with remainder -1, -1 converts to I, and
    // since -1 is not positive the result is I + V = IV.
    private static String convertiInNumeroRomano(String base, int num) {
      if (num > 0)
        return base + CmnUtils.convertiInNumeroRomano(num);
      else
        return CmnUtils.convertiInNumeroRomano(num) + base;
    }

    // Takes the first symbol whose threshold the number reaches and converts the signed remainder
    // recursively; thresholds sit below each symbol (889 for M, 389 for D, 89 for C), so 9 picks X
    // with remainder -1 and yields IX, and 14 yields X + IV = XIV. Zero gives an empty string.
    public static String convertiInNumeroRomano(int nr){
            String deka2r = "";
            if      (nr >= 889) deka2r = CmnUtils.convertiInNumeroRomano("M",nr - 1000);
            else if (nr >= 389) deka2r = CmnUtils.convertiInNumeroRomano("D",nr - 500);
            else if (nr >=  89) deka2r = CmnUtils.convertiInNumeroRomano("C",nr - 100);
            else if (nr >=  39) deka2r = CmnUtils.convertiInNumeroRomano("L",nr -   50);
            else if (nr >=   9) deka2r = CmnUtils.convertiInNumeroRomano("X",nr -   10);
            else if (nr >=   4) deka2r = CmnUtils.convertiInNumeroRomano("V",nr -    5);
            else if (nr >=   1) deka2r = CmnUtils.convertiInNumeroRomano("I",nr -    1);
            else if (nr <= -889) deka2r = CmnUtils.convertiInNumeroRomano("M",nr + 1000);
            else if (nr <= -389) deka2r = CmnUtils.convertiInNumeroRomano("D",nr +  500);
            else if (nr <=  -89) deka2r = CmnUtils.convertiInNumeroRomano("C",nr +  100);
            else if (nr <=  -39) deka2r = CmnUtils.convertiInNumeroRomano("L",nr +   50);
            else if (nr <=   -9) deka2r = CmnUtils.convertiInNumeroRomano("X",nr +   10);
            else if (nr <=   -4) deka2r = CmnUtils.convertiInNumeroRomano("V",nr +    5);
            else if (nr <=   -1) deka2r = CmnUtils.convertiInNumeroRomano("I",nr +    1);
            return deka2r;
    }

    // Integer part in Italian words, then the separator, / when null, then the decimal digits from
    // CmnDoubleUtils.getParteDecimale, with a leading minus for negatives. Null input gives an
    // empty string.
    public static String convertiNumeroInLettere(Double numero, int decimali, String separatore) {
      String result = "";
      if (numero != null) {
        // Rounded first, so a fraction that rounds up to one carries into the integer part.
        numero = roundDouble(numero, decimali);
        Double parteIntera = new Double(CmnDoubleUtils.getParteIntera(numero));
        String strParteDecimale = CmnDoubleUtils.getParteDecimale(numero, decimali);
        boolean flgNegative = false;
        if (numero < 0)
          flgNegative = true;
        // Words are built from the absolute value; the sign returns only as the prefix added at
        // the end.
        long n = Math.abs(parteIntera.longValue());
        result = convertiNumeroInLettere(n);
        if (separatore == null)
          result += "/";
        else
          result += separatore;
        result += strParteDecimale;
        if (flgNegative) {
          result = "-".concat(result);
        }
      }
      return result;

    }

    // Raw words from convertiInLettere are passed through the clean-up: 21 gives ventuno, 100
    // gives cento and 108 gives centootto.
    public static String convertiNumeroInLettere(long numero) {
        String result = convertiInLettere(numero);
        result = sistemaNumeroConveritoInLettere(result);
        return result;
    }

    // Italian ordinal stem plus an ending picked by gender and number: o, a, i or e. One to ten
    // use fixed stems; larger numbers drop the cardinal's last vowel and add esim, except after
    // tre and sei, so 11 gives undicesimo and 23 gives ventitreesimo. Zero and negatives have no
    // stem, so the text null is followed by the ending.
    public static String convertiInOrdinale(long numero, boolean femminile, boolean plurale) {
        String result = null;
        if (numero < 11) {
            if (numero == 1) result = "prim";
            else if (numero == 2) result = "second";
            else if (numero == 3) result = "terz";
            else if (numero == 4) result = "quart";
            else if (numero == 5) result = "quint";
            else if (numero == 6) result = "sest";
            else if (numero == 7) result = "settim";
            else if (numero == 8) result = "ottav";
            else if (numero == 9) result = "non";
            else if (numero == 10) result = "decim";
        }
        else {
            result = convertiInLettere(numero);
            result = sistemaNumeroConveritoInLettere(result);
            if (!result.endsWith("tre") && !result.endsWith("sei"))
                result = result.substring(0, result.length() - 1);
            result += "esim";
        }
        return result + (femminile ? (plurale ? "e" : "a") : (plurale ? "i" : "o"));
    }

    // Raw Italian words by recursion: each band writes its prefix and converts the remainder,
    // which adds zero when the remainder is 0, so 2000 gives duemilazero before clean-up. From
    // 2000000000 upward a fixed error text is returned.
    private static String convertiInLettere(final long n) {
        String lettere = null;
        if (n==0) lettere = "zero";
        else if (n==1) lettere = "uno";
        else if (n==2) lettere = "due";
        else if (n==3) lettere = "tre";
        else if (n==4) lettere = "quattro";
        else if (n==5) lettere = "cinque";
        else if (n==6) lettere = "sei";
        else if (n==7) lettere = "sette";
        else if (n==8) lettere = "otto";
        else if (n==9) lettere = "nove";
        else if (n==10) lettere = "dieci";
        else if (n==11) lettere = "undici";
        else if (n==12) lettere = "dodici";
        else if (n==13) lettere = "tredici";
        else if (n==14) lettere = "quattordici";
        else if (n==15) lettere = "quindici";
        else if (n==16) lettere = "sedici";
        else if (n==17) lettere = "diciassette";
        else if (n==18) lettere = "diciotto";
        else if (n==19) lettere = "diciannove";
        else if (n<30l) lettere = "venti" + convertiInLettere(n % 20l);
        else if (n<40l) lettere = "trenta" + convertiInLettere(n % 30l);
        else if (n<50l) lettere = "quaranta" + convertiInLettere(n % 40l);
        else if (n<60l) lettere = "cinquanta" + convertiInLettere(n % 50l);
        else if (n<70l) lettere = "sessanta" + convertiInLettere(n % 60l);
        else if (n<80l) lettere = "settanta" + convertiInLettere(n % 70l);
        else if (n<90l) lettere = "ottanta" + convertiInLettere(n % 80l);
        else if (n<100l) lettere = "novanta" + convertiInLettere(n % 90l);
        else if (n<200l) lettere = "cento" + convertiInLettere(n % 100l);
        else if (n<1000) lettere = convertiInLettere(n/100l) + "cento" + convertiInLettere(n % 100 );
        else if (n<2000) lettere = "mille" + convertiInLettere(n % 1000);
        else if (n<1000000) lettere = convertiInLettere((int)(n/1000.0)) + "mila" + convertiInLettere((int)(n % 1000.0));
        else if (n<2000000) lettere = "unmilione" + convertiInLettere((int) (n % 1000000.0));
        else if (n<1000000000) lettere = convertiInLettere((int)(n/1000000.0)) + "milioni" + convertiInLettere((int)(n % 1000000.0));
        else if (n<2000000000) lettere = "unmiliardo" + convertiInLettere((int) (n % 1000000000.0));
        else lettere = "VALORE TROPPO GRANDE";
        return lettere;
    }

    // Removes every zero left by the recursion, drops the vowel before uno and otto (ventiuno to
    // ventuno, trentaotto to trentotto), collapses oo, then restores centootto; the exact word
    // zero is returned as is.
    private static String sistemaNumeroConveritoInLettere(String numeroInLettere) {
        if (numeroInLettere.equalsIgnoreCase("zero")) return numeroInLettere;
        numeroInLettere = numeroInLettere.replaceAll("zero", "");
        numeroInLettere = numeroInLettere.replaceAll("tiuno", "tuno");
        numeroInLettere = numeroInLettere.replaceAll("tauno", "tuno");
        numeroInLettere = numeroInLettere.replaceAll("tiotto", "totto");
        numeroInLettere = numeroInLettere.replaceAll("taotto", "totto");
        numeroInLettere = numeroInLettere.replaceAll("oo", "o");
        numeroInLettere = numeroInLettere.replaceAll("centotto", "centootto");
        return numeroInLettere;
    }



    // Unlike Arrays.asList, returns a new growable ArrayList detached from the array; null gives
    // an empty list. The capacity leaves room for one add without resizing.
    public static <T> List<T> asList(T[] array) {
        List<T> result = new ArrayList<T>(array != null ? array.length+1 : 1);
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                result.add(array[i]);
            }
        }
        return result;
    }

    // Mutable list with the single element, or empty when object is null.
    public static <T> List<T> asList(T object) {
        List<T> result = new ArrayList();
        if(object!=null){
          result.add(object);
        }
        return result;
    }

    // Exact, case-sensitive match on os.name, whereas isMacOS lower-cases first.
    public static boolean isLinux() {
        return "Linux".equals(System.getProperty("os.name"));
    }

    public static boolean isWindows() {
        return (System.getProperty("os.name")).startsWith("Windows");
    }

    public static boolean isMacOS() {
        String os = System.getProperty("os.name");
        if (os == null)
            return false;
        os = os.toLowerCase();
        return os.startsWith("mac");
    }
    
  // Malformed text becomes a SagaException through MsgUtils.handleException; MnuUtils does the
  // opening.
  public static void openURL(String url) throws SagaException {
    try {
        openURL(new URL(url));
    }
    catch (MalformedURLException ex) {
        throw MsgUtils.handleException(ex);
    }
  }

    public static void openURL(URL url) throws SagaException {
        MnuUtils.openURL(url);
    }
    
    // With the remote servlet in use, returns its URL cut just before
    // servlet/RemoteInvocationServlet, keeping the trailing slash of the context part; otherwise
    // the jar location cut before signed-jars. When the marker is absent the URL comes back
    // unchanged.
    public static String getApplicationServerWebServiceURL() {
        if( MnuUtils.getAutRemoteServlet() != null &&  !MnuUtils.getAutRemoteServlet().equals("")) {
            String url = MnuUtils.getAutRemoteServlet();
            int idx = url.lastIndexOf("servlet/RemoteInvocationServlet");
            if(idx >= 0) {
                return url.substring(0,idx);
            }
            else {
                return url;
            }

        }
        else {
            String url = MnuCFGMain.getJarLocation().toString();
            int idx = url.lastIndexOf("signed-jars");
            if (idx >= 0) {
                return url.substring(0, idx);
            }
            else {
                return url;
            }
        }
    }
    // Context root, once computed or forced it is returned unchanged by getWSContextPrefix.
    private static String contextRoot = null;
    
    // Overrides the computed value, dumping the caller's stack when debug is on; passing null
    // makes the next getWSContextPrefix compute it again.
    public static void forceWSContextPrefix(String value){
        if (log.isDebugEnabled()) { 
            log.info("ContextRoot Forzato! StackTrace:");
            Thread.dumpStack();
        }
        contextRoot = value;
    }
    // Server side, reads application.xml and takes the context-root of the web module with the
    // fixed war name checked below; if none matches, null is returned and the file is read again
    // next time, and a read error returns /client without caching. On the client it uses the
    // remote servlet URL, or else where the menu class was loaded from, with /client for file URLs
    // and on errors.
    public static String getWSContextPrefix(){
        if (contextRoot == null) {
            if (AutCFGClientSession.isServer()) {
                try {
                    File applicationXML = CmnEnvUtil.getApplicationXML();
                    Document doc = CmnXmlUtils.loadXmlDocument(applicationXML);
                    NodeList childs = doc.getDocumentElement().getChildNodes();
                    for (int i = 0; i < childs.getLength(); i++) {
                        if (childs.item(i).getNodeName().equals("module")) {
                            NodeList moduleChilds = childs.item(i).getChildNodes();
                            for (int m = 0; m < moduleChilds.getLength(); m++) {
                                if (moduleChilds.item(m).getNodeName().equals("web")) {
                                    String webUri = null, context = null;
                                    NodeList webChilds = moduleChilds.item(m).getChildNodes();
                                    for (int w = 0; w < webChilds.getLength(); w++) {
                                        if (webChilds.item(w).getNodeName().equals("web-uri")) {
                                            webUri = webChilds.item(w).getFirstChild().getNodeValue();
                                        } else if (webChilds.item(w).getNodeName().equals("context-root")) {
                                            context = webChilds.item(w).getFirstChild().getNodeValue();
                                        }
                                    }
                                    if (webUri != null && webUri.equals("sicraweb.war")) {
                                        contextRoot = context;
                                    }
                                }
                            }
                        }
                    }
                } catch (SagaException sagaExc) {
                    log.warn("Impossibile determinare il valore del contextClient: " + sagaExc.getMessage());
                    return "/client";
                }
            } else
            if (MnuUtils.getAutRemoteServlet() != null && !MnuUtils.getAutRemoteServlet().equals("")) {
                String url = MnuUtils.getAutRemoteServlet();
                int idx = url.lastIndexOf("/servlet/RemoteInvocationServlet");
                url = url.substring(0, idx);
                // Example: a URL ending in /ctx/servlet/RemoteInvocationServlet is cut to end at
                // /ctx, then to /ctx alone.
                url = url.substring(url.lastIndexOf("/"));
                contextRoot = url;
            } else {
                try {
                    URL url = Thread.currentThread().getContextClassLoader().getResource("it/saga/pubblici/menu/MnuCFGMain.class");
                    String runPath = url.getPath();
                    if (runPath.startsWith("file")) {
                        contextRoot = "/client";
                    } else {
                        runPath = runPath.substring(runPath.indexOf("//") + 2);
                        runPath = runPath.substring(runPath.indexOf("/") + 1);
                        runPath = runPath.substring(0, runPath.indexOf("/"));
                        contextRoot = "/" + runPath;
                    }
                } catch (RuntimeException e) {
                    log.warn("Impossibile scoprire il contextRoot: " + e.getMessage());
                    contextRoot = "/client";
                }
            }
        }
        return contextRoot;
    }

    // Indexes the objects by getPkid(); a repeated id keeps the later element and a null id
    // becomes the null key.
    public static <T extends CdtDACPkBaseClass> HashMap<Long, T> asHashMap(List<T> dacs) {
        HashMap<Long, T> cache = new HashMap<Long, T>(dacs.size());
        for (int i = 0; i < dacs.size(); i++) {
            T dac = dacs.get(i);
            cache.put(dac.getPkid(), dac);
        }
        return cache;
    }

    // Serializes obj into gzip-compressed bytes; IO errors go to handleIOExceptionAndThrow, and
    // null is returned only if that returns normally.
    public static byte[] zipObject(Object obj) throws SagaException {
        byte[] result = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            GZIPOutputStream gz = new GZIPOutputStream(baos);
            ObjectOutputStream oos = new ObjectOutputStream(gz);
            oos.writeObject(obj);
            oos.flush();

            // Closing before toByteArray matters: the gzip trailer is written on close, and
            // without it unzipObject would hit an early end of stream.
            oos.close();
            gz.close();
            result = baos.toByteArray();
            if (log.isTraceEnabled()) {
                log.trace("Compresso: " + result.length);
            }

            baos.close();
        }
        catch (IOException e) {
            CdtUtils.handleIOExceptionAndThrow(e, "Compressione oggetto di classe: " + obj.getClass().getName());
        }
        return result;
    }
  
    // Reverse of zipObject; null input gives null, and a class absent from this JVM's class path
    // is reported as a SagaException naming it.
    public static Object unzipObject(byte[] compressedData) throws SagaException {
        Object result = null;
        try {
            if (compressedData == null) {
                return null;
            }
            ByteArrayInputStream bais = new ByteArrayInputStream(compressedData);
            GZIPInputStream gz = new GZIPInputStream(bais);
            ObjectInputStream ois = new ObjectInputStream(gz);
            result = ois.readObject();

            gz.close();
            ois.close();
            bais.close();
        }
        catch (IOException e) {
            CdtUtils.handleIOExceptionAndThrow(e, "Decompressione oggetto");
        }
        catch(ClassNotFoundException e) {
            CdtUtils.printExceptionStackTrace(e);
            throw new SagaException(new Exception("Classe non trovata: " + e.getMessage()));
        }
        return result;
    }

  
    // Gzipped serialization as Base64 text, readable again with unzipBase64AndReturnObj.
    public static String zipObjectAndReturnBase64(Object obj) throws SagaException {
        return new String(Base64.encode(zipObject(obj)), CmnCharset.UTF_8.getCharset());
    }

    // Class.cast checks the type: an object of another class throws ClassCastException, while null
    // passes through.
    public static <T> T unzipBase64AndReturnObj(String base64, Class<T> returnType)throws SagaException{
        byte[] b = Base64.decode(base64.getBytes(CmnCharset.UTF_8.getCharset()));
        Object result= unzipObject(b);
        return returnType.cast(result);

    }
    
    // Lazily filled, one for this JVM and one read from the server; neither is refreshed once set.
    private static CmnJavaVersion javaVersion = null; 
    private static CmnJavaVersion javaVersionServer = null; 
    
    
    public static CmnJavaVersion getJavaVersion() {
        if (javaVersion != null)
            return javaVersion;
        if (log.isDebugEnabled()) {
            log.debug("Getting (client side) java version");
        }
        javaVersion = new CmnJavaVersion(System.getProperties());
        return javaVersion;
    }
    
    // Asks the server once for java.version and java.vendor; the result positions follow the order
    // of the requested names.
    public static CmnJavaVersion getJavaVersionServer() throws SagaException {
        try {
            if (javaVersionServer != null)
                return javaVersionServer;
            if (log.isDebugEnabled()) {
                log.debug("Getting (server side) java version");
            }
            String[] values = CmnService.getBLG().getSystemProperties(new String[]{"java.version", "java.vendor"});
            Properties props = new Properties();
            props.put("java.version", values[0]);
            props.put("java.vendor", values[1]);
            javaVersionServer = new CmnJavaVersion(props);
            return javaVersionServer;
        }
        catch (RemoteException exc) {
            throw new SagaException(exc);
        }
    }

    // Compares four version components against this JVM through CmnJavaVersion.isAtLeast.
    public static boolean isJavaVersionAtLeast(int v1, int v2, int v3, int v4) {
        return getJavaVersion().isAtLeast(v1, v2, v3, v4);
    }

    public static boolean isJavaVersionServerAtLeast(int v1, int v2, int v3, int v4) throws SagaException{
        return getJavaVersionServer().isAtLeast(v1, v2, v3, v4);
    }

    // Probed once: true when the EJB client class loads. NoClassDefFoundError, raised when the
    // class is present but something it needs is not, also yields false and is logged as a
    // warning.
    private static Boolean isClientJBoss7 = null;
    @Deprecated
    public static boolean isClientJBoss7(){
        if (isClientJBoss7 == null) {
            try {
                Class.forName("org.jboss.ejb.client.EJBClient");
                isClientJBoss7 = Boolean.TRUE;
            }catch (ClassNotFoundException e){
                isClientJBoss7 = Boolean.FALSE;
            }catch (NoClassDefFoundError e){
                log.warn("Attenzione: ["+e.getMessage() +"] - dovrebbe essere un ClassNotFoundException verificare il classpath.");
                isClientJBoss7 = Boolean.FALSE;
            }
        }
        return isClientJBoss7;
    }

    // Probed once by loading the module class loader class; the cached answer is what
    // getLookupName and getLookupLocalName use on the server.
    private static Boolean isJBoss7 = null;
    private static boolean isJBoss7() {
        if (isJBoss7 != null) {
            return isJBoss7.booleanValue();
        }
        try {
            Class.forName("org.jboss.modules.ModuleClassLoader");
            isJBoss7 = Boolean.TRUE;
        } catch (ClassNotFoundException e) {
            isJBoss7 = Boolean.FALSE;
            if (log.isDebugEnabled()) {
                log.debug("Non trovo la classe org.jboss.modules.ModuleClassLoader: probabilmente non siamo in JBoss 7.x ");
            }
        }
        return isJBoss7.booleanValue();
    }
    
    // Client-side cache; the server branch of getSuiteInfo asks again on every call.
    private static CmnSuiteInfo suiteInfo = null;
    
    // Prints any failure and returns CmnSuiteInfo.DEFAULT instead of throwing.
    public static CmnSuiteInfo getSuiteInfo() {
        try {
            return getSuiteInfo(AutCFGClientSession.getUserSession());
        }
        catch (SagaException exc) {
            exc.printStackTrace();
            return CmnSuiteInfo.DEFAULT;
        }
    }

    
    
    
    // The server needs a session and asks the bean on every call. The client caches the first
    // answer, so the session argument matters only on that first call, with the client's own
    // session used when it is null.
    public static CmnSuiteInfo getSuiteInfo(AutCFGUserSession session) throws SagaException {
        try {
            if (AutCFGClientSession.isServer()) {
                if (session == null) {
                    throw new SagaException(new Exception("E' necessario passare la sessione utente!"));
                }
                return CmnUtils.getBLG().getSuiteInfo(session, new CmnGetSuiteInfoParams()).getSuiteInfo();
            }
            else {
                if (suiteInfo != null) {
                    return suiteInfo;
                }
                suiteInfo = CmnUtils.getBLG().getSuiteInfo((session !=null? session : AutCFGClientSession.getUserSession()), new CmnGetSuiteInfoParams()).getSuiteInfo();
                return suiteInfo;
            }
        }
        catch(RemoteException exc) {
            throw new SagaException(exc);
        }
    }

    // Loads ManagementFactory by reflection, prints the runtime bean and its class to standard
    // output, and returns the part of the bean's name before the at sign; an absent class gets a
    // message about the JDK in use.
    public static  String getCurrentPid()  throws SagaException {
      try {
        Class managementFactory = Class.forName("java.lang.management.ManagementFactory");
        Object MXBean = managementFactory.getDeclaredMethod("getRuntimeMXBean").invoke(null);
        System.out.println("" + MXBean + " " + MXBean.getClass());
        Method getName = MXBean.getClass().getMethod("getName");
        getName.setAccessible(true);
        String name = (String) getName.invoke(MXBean);
        // the runtime name has the form pid@host
        return name.split("@")[0];
      }
      catch (Exception e) {
        if (e instanceof ClassNotFoundException) {
          throw new SagaException(new Exception("Questa funzione potrebbe non essere disponibile sulla JDK usata dal server: "+e.getMessage()));
        }
        throw new SagaException(e);
      }
    }

    // Reads one attribute of a JMX MBean from the platform MBean server, reached through
    // ManagementFactory by reflection; a malformed name, an absent MBean or attribute, or any
    // other failure becomes a SagaException naming both.
    private static Object getJBoss7ObjectName(String str,String attribute) throws SagaException {
        Class c = null;
        try {
            c = Class.forName("java.lang.management.ManagementFactory");
        } catch (ClassNotFoundException e) {
            throw new SagaException(new Exception("La classe java.lang.management.ManagementFactory non e' stata trovata",e));
        }
        Method m = null;
        try {
            m = c.getMethod("getPlatformMBeanServer");
        } catch (NoSuchMethodException e) {
            throw new SagaException(new Exception("Il metodo getPlatformMBeanServer() della classe java.lang.management.ManagementFactory non e' stato trovato",e));
        }
        try {
            if (log.isDebugEnabled()) {
                log.debug("Leggo l'attributo " + attribute + " da " + str );
            }
            MBeanServer mBeanServer = (MBeanServer) m.invoke(null);
            ObjectName o = new ObjectName(str);
            Object val = mBeanServer.getAttribute(o, attribute);
            if (log.isDebugEnabled()) {
                log.debug("Valore attributo " + val);
            }
            return val;
        } catch (Exception e) {
            throw new SagaException(new Exception("Impossibile recuperare dal server MBean le informazioni su: " + str + " per l'attributo "+attribute, e));
        }
    }

    // Port bound by the standard http socket binding, cast to Integer.
    public static Integer getJBoss7HttpPort() throws SagaException {
        return (Integer) getJBoss7ObjectName("jboss.as:socket-binding-group=standard-sockets,socket-binding=http", "boundPort");
    }

    public static String getJBoss7Host() throws SagaException {
        return (String) getJBoss7ObjectName("jboss.as:socket-binding-group=standard-sockets,socket-binding=http", "boundAddress");
    }
  
  // Runs cmd and returns its exit code with the complete stdout and stderr text, each line
  // followed by a newline. Stderr is drained on its own thread while stdout is read here, so the
  // process cannot stall with one pipe full while the other is being read. An IOException from the
  // error reader is rethrown after the join, and the process is destroyed in the finally block.
  public static CmnExternalProcessResult runExternalProcess(String[] cmd) throws IOException, InterruptedException {
      String stdout = "", stderr = "";
      Process p = Runtime.getRuntime().exec(cmd);
      try {
        final BufferedReader brErr =
            new BufferedReader(new InputStreamReader(p.getErrorStream()));
        final StringBuilder errBuf = new StringBuilder();
        // A one-slot array lets the anonymous thread hand back its exception, since captured
        // locals must be final.
        final IOException[] errExc = new IOException[1];
        Thread errReader = new Thread() {
          @Override
          public void run() {
            try {
              String line;
              while ( (line = brErr.readLine()) != null) {
                errBuf.append(line).append("\n");
                log.debug("CMNPROC-Console Error: " + line);
              }
            }
            catch (IOException ex) {
              errExc[0] = ex;
            }
          }
        };
        errReader.start();
        BufferedReader brInp =
          new BufferedReader(new InputStreamReader(p.getInputStream()));
        try {
          String line;
          while ( (line = brInp.readLine()) != null) {
            stdout += line + "\n";
            log.debug("CMNPROC-Console Output: " + line);
          }
        }
        finally {
          brInp.close();
        }
        try {
          // join makes the error text complete and visible to this thread before it is read.
          errReader.join();
          if (errExc[0] != null)
            throw errExc[0];
          stderr = errBuf.toString();
        }
        finally {
          brInp.close();
          brErr.close();
        }
        // Both streams have reached end of file here; waitFor then makes exitValue safe to call
        // without IllegalThreadStateException.
        p.waitFor();
        int errCode = p.exitValue();
        return new CmnExternalProcessResult(errCode,stdout,stderr);
      }
      finally {
        p.destroy();
      }
  }

    
  
  // Prefers the default screen's current display mode and falls back to Toolkit.getScreenSize on
  // any failure.
  public static Dimension getScreenSize(){
          Dimension screenSize = null;
          try{
              GraphicsDevice gd =  GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
              int width = gd.getDisplayMode().getWidth();
              int height = gd.getDisplayMode().getHeight();
              screenSize = new Dimension(width, height);
          }
          catch (Throwable e) {
              screenSize = Toolkit.getDefaultToolkit().getScreenSize();
          }
          return screenSize;
          
  }
    
// Index of the first element whose equals accepts val, or -1; a null or empty array gives -1.
public static <T> int arrayIndexOf(T[] array, T val) {
    if (array == null || array.length == 0)
        return -1;
    for (int i = 0; i < array.length; i++) {
        if (array[i].equals(val))
            return i;
    }
    return -1;
}

    // Unlike getAllObjectFields, continues up to and including Object.
    private static List<Field> getInheritedFields(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            fields.addAll(Arrays.asList(c.getDeclaredFields()));
        }
        return fields;
    }
    
    // One-line rendering for deepToString: null prints null; a proxied persistent object prints
    // only its static id or primary key, without calling its toString; other persistent objects
    // print [pkid] - toString; object arrays print their elements. Any exception becomes an error
    // text.
    private static String getToString(Object value) {
        try {
            if (value == null) return "null";
            if (value instanceof CdtDACPkBaseClass && CdtUtils.isProxy(value)) {
                if (value instanceof CdtDACHistoricWithStaticId) {
                    return ((CdtDACHistoricWithStaticId)value).getStaticId().toString();
                }
                return ((CdtDACPkBaseClass)value).getPkid().toString();
            }
            if (value instanceof CdtDACPkBaseClass) {
                return "[" + ((CdtDACPkBaseClass)value).getPkid().toString() + "] - " + value.toString();
            }
            if (! value.getClass().isArray())
                return value.toString();
            // Primitive arrays cannot be cast to Object[], and the ClassCastException drops back
            // to the plain toString.
            try {
                return Arrays.toString((Object[])value);
            }
            catch (Exception e) {
                return value.toString();
            }
        } 
        catch (Exception ee) {
            return "errore effettuando il toString() " + ee.toString();
        }
    }

    // Dumps an object's class, toString and every non-static, non-transient field, one per row,
    // recursing into nested objects when recurse is set and into array and collection elements
    // when recurseCollections is set. On the client a null session is replaced by the current user
    // session.
    public static String deepToString(AutCFGUserSession session, Object obj, boolean recurse, boolean recurseCollections) {
        if (session == null && AutCFGClientSession.isClient())
            session = AutCFGClientSession.getUserSession();
        return deepToString(session, obj, 0, recurse, recurseCollections);
    }

    // level sets the indent, two spaces per level plus two more below the top, and recursion stops
    // beyond level 10; there is no visited set, so cycles are cut only by that limit. A
    // Serializable owner's field whose declared type is not Serializable is flagged.
    private static String deepToString(AutCFGUserSession session, Object obj, int level, boolean veryDeep, boolean veryVeryVeryDeep) {
        // The session is attached to persistent objects that have none, and it stays attached
        // after the dump.
        if (session != null && obj instanceof CdtDACPkBaseClass && ((CdtDACPkBaseClass)obj).getUserSession() == null)
            ((CdtDACPkBaseClass)obj).setUserSession(session);
        boolean serializable = obj instanceof Serializable;
        String indent = "";
        for (int i = 0; i < level; i++) indent+= "  ";
        if (level > 0)
            indent += "  ";
        if (obj == null) return indent + "null";
        if (level > 10) {
            return indent + "To string limitato a 10 livelli";
        }
        StringBuilder sb = new StringBuilder();
        try {
            sb.append(indent).append("Class name: [").append(obj.getClass().getName()).append("]\n");
        }
        catch (Exception e) {
            sb.append(indent).append("Class name: ERRORE [").append(e.getMessage()).append("]\n");
            return sb.toString();
        }
        sb.append(indent).append("ToString(): [").append(getToString(obj)).append("]\n");
        try {
            List<Field> fields = CmnUtils.getInheritedFields(obj.getClass());
            for (Field field : fields) {
                try {
                    if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())) continue;
                    field.setAccessible(true);
                    Object value = field.get(obj);
                    String valueToString = getToString(value);
                    sb.append(indent).append("- ").append(field.getName()).append(": [").append(valueToString).append("] ");
                    sb.append(field.getType().getName());
                    if (serializable && ! field.getType().isPrimitive() && !Serializable.class.isAssignableFrom(field.getType()))
                        sb.append(" <- N O T   S E R I A L I Z A B L E");
                    sb.append("\n");
                    if (value == null) continue;
                    if (field.getType().isPrimitive() || field.getType().isSynthetic() || field.getType().isEnum())
                        continue;
                    if (veryVeryVeryDeep && field.getType().isArray()) {
                        Object[] array = (Object[])value;
                        if (array.length > 0 && array[0] != null && array[0].getClass().getName().startsWith("it.saga")) {
                            for (int i = 0; i < array.length; i++) {
                                sb.append("Elemento ").append(i).append("\n");
                                sb.append(CmnUtils.deepToString(session, array[i], level + 1, veryDeep, veryVeryVeryDeep));
                            }
                        }
                    }
                    else if (veryVeryVeryDeep && Collection.class.isAssignableFrom(value.getClass())) {
                        Object[] array =  ((Collection)value).toArray();
                        if (array.length > 0 && array[0] != null && array[0].getClass().getName().startsWith("it.saga")) {
                            for (int i = 0; i < array.length; i++) {
                                sb.append("Elemento ").append(i).append("\n");
                                sb.append(CmnUtils.deepToString(session, array[i], level + 1, veryDeep, veryVeryVeryDeep));
                            }
                        }
                    }
                    else if (veryDeep && value.getClass().getName().startsWith("it.saga")) {
                        if (value instanceof CdtDACPkBaseClass && ! CdtUtils.isProxy(value)) {
                            sb.append(CmnUtils.deepToString(session, value, level + 1, veryDeep, veryVeryVeryDeep));
                        }
                        else if (!(value instanceof CdtDACPkBaseClass))
                            sb.append(CmnUtils.deepToString(session, value, level + 1, veryDeep, veryVeryVeryDeep));
                    }
                    else if (veryDeep && ! value.getClass().getName().startsWith("java.lang")) {
                        sb.append(CmnUtils.deepToString(session, value, level + 1, veryDeep, veryVeryVeryDeep));
                    }
                }
                catch (IllegalAccessException iae) {
                    // Access and argument errors on one field are written inline and the loop
                    // moves on; any other exception ends the field list with a single error row.
                    sb.append(indent).append(field.getName()).append(": [").append(iae.getMessage()).append("]\n");
                }
                catch (IllegalArgumentException iae) {
                    sb.append(indent).append(field.getName()).append(": [").append(iae.getMessage()).append("]\n");
                }
            }
        }
        catch (Exception se) {
            sb.append(indent).append("Errore analizzando i field: [").append(se.getMessage()).append("]\n");
        }
        return sb.toString();
    }
}
