/*
 * Test entry points: main shows a MsgACTModifiedData through a new MsgDACContainer and then ends
 * the JVM, and openURL asks the JNLP BasicService to open a URL. The service object is looked up
 * once by reflection and cached in a static field, so later calls reuse it.
 */
package it.saga.library.messages.test;

import it.saga.library.messages.MsgACTModifiedData;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.SagaException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;

public class TestClass {
  public static void main(String[] args) {
    MsgDACContainer msgs = new MsgDACContainer();
    msgs.show(new MsgACTModifiedData());
    System.exit(0);
  }

  
  private static Class basicServiceClass = null;
  private static Object basicServiceObject = null;
  
  private static Object getBasicServiceObject() throws SagaException {
    if(basicServiceObject != null) return  basicServiceObject;
    
    try {
      // The JNLP classes are named only as strings, so this class loads without them; when they
      // are absent the ClassNotFoundException is wrapped in SagaException.
      Class serviceManagerClass = Class.forName("javax.jnlp.ServiceManager");
      Method lookupMethod = serviceManagerClass.getMethod("lookup", String.class);
      basicServiceObject = lookupMethod.invoke(null, "javax.jnlp.BasicService");
      
      return basicServiceObject;
    } catch(ClassNotFoundException exc) {
      throw new SagaException(exc);
    } catch(NoSuchMethodException exc) {
      throw new SagaException(exc);
    } catch(InvocationTargetException exc) {
      throw new SagaException(exc);
    } catch(IllegalAccessException exc) {
      throw new SagaException(exc);
    }
  }
  
  public static boolean openURL(URL url) throws SagaException {
    try {
      Method method = getBasicServiceObject().getClass().getMethod("showDocument", URL.class);
      // Uses the field rather than a local because the getBasicServiceObject call on the line
      // above has just filled it; the Boolean returned by showDocument is unboxed.
      return (Boolean) method.invoke(basicServiceObject, url);
    } catch(NoSuchMethodException exc) {
      throw new SagaException(exc);
    } catch(InvocationTargetException exc) {
      throw new SagaException(exc);
    } catch(IllegalAccessException exc) {
      throw new SagaException(exc);
    }
  }
}
