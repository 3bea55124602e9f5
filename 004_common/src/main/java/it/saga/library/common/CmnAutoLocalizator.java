/*
 * Localizes a Swing component through reflection, using resources keyed by its field names. A
 * frame or internal frame first gets its title from the windowTitle resource. Then each declared
 * field may get a text from the key equal to its name and a tooltip from that name plus Tooltip.
 * Labels, text components and buttons receive these through their setters, and a component placed
 * directly in a tabbed pane also titles its tab.
 */
package it.saga.library.common;

import it.saga.library.localization.LocLocalizator;

import java.awt.Component;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.text.JTextComponent;

public class CmnAutoLocalizator {

  public static void autoset(Component comp, LocLocalizator loc){

    if (loc.existsResource("windowTitle")){
      if (comp instanceof JFrame){
        ((JFrame)comp).setTitle(loc.getResourceByKey("windowTitle"));
      } else if (comp instanceof JInternalFrame){
        ((JInternalFrame) comp).setTitle(loc.getResourceByKey("windowTitle"));
      }
    }

    Class compClass= comp.getClass();
    // Only fields declared by the runtime class itself are scanned; components held in superclass
    // fields are not localized.
    Field[] compFields = compClass.getDeclaredFields();

    for (int i=0; i < compFields.length; i++){
      Field curField = compFields[i];
      curField.setAccessible(true);
      String curFieldName = curField.getName();
      String curFieldDes = getFieldText(loc,curFieldName);
      String curFieldTooltip = getFieldTooltip(loc,curFieldName);
      // A field is touched only when at least one resource exists, e.g. a field okButton with only
      // okButtonTooltip defined gets a tooltip and keeps its text.
      if (curFieldTooltip!=null || curFieldDes!=null){

        Object curFieldInstance = null;
        try {
          curFieldInstance = curField.get(comp);
        } catch (IllegalAccessException e) {
          e.printStackTrace();
          // An unreadable field is logged and skipped; a null field value matches none of the
          // instanceof checks below and is ignored.
          continue;
        }

        if (curFieldInstance instanceof JLabel || curFieldInstance instanceof JTextComponent
            || curFieldInstance instanceof AbstractButton){
          String fieldMethodName = null;
          Class[] fieldMethodParams = null;
          fieldMethodName = "setText";
          fieldMethodParams = new Class[] {String.class};

          if (curFieldDes!=null){
            invokeSetter(curFieldInstance,"setText",String.class,curFieldDes);
          }
          if (curFieldTooltip!=null){
            invokeSetter(curFieldInstance,"setToolTipText",String.class,curFieldTooltip);
          }
        }
        // Not an else branch: a label or button that is itself a tab's content gets both its own
        // text and the tab title from the same resource.
        if (curFieldInstance instanceof Component){
          Component curComp = (Component) curFieldInstance;

          // Only the direct parent is checked; a component nested in a panel that forms the tab's
          // content does not title the tab.
          if (curComp.getParent() instanceof JTabbedPane){
            JTabbedPane tp = (JTabbedPane) curComp.getParent();
            int tabCount = tp.getTabCount();
            for (int tab=0; tab<tabCount; tab++) {
              Component curTab = tp.getComponentAt(tab);
              if (curTab!=null && curTab.equals(curComp)){
                if (curFieldDes!=null){
                  tp.setTitleAt(tab, curFieldDes);
                }
                if (curFieldTooltip != null) {
                  tp.setToolTipTextAt(tab, curFieldTooltip);
                }
              }
            }
          }

        }
      }
    }

  }

  private static String getResource(LocLocalizator loc, String resourceName) {
    if (!loc.existsResource(resourceName))
      return null;

    String text= loc.getResourceByKey(resourceName);
    // Missing keys and empty values both yield null, so an empty resource never blanks an existing
    // text.
    if (text == null || "".equals(text)) {
      return null;
    }
    return text;
  }

  private static String getFieldText(LocLocalizator loc, String fieldName) {
    return getResource(loc, fieldName);
  }

  private static String getFieldTooltip(LocLocalizator loc, String fieldName) {
    return getResource(loc, fieldName + "Tooltip");
  }

  private static void invokeSetter(Object field, String method, Class[] paramClasses, Object[] paramObjects) {
    try {
      // getMethod finds public methods, inherited ones included, with exactly these parameter
      // types; failures, including exceptions thrown by the setter itself, are only printed and
      // never propagated.
      Method curFieldDescSetter = field.getClass().getMethod(method, paramClasses);
      curFieldDescSetter.invoke(field, paramObjects);
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    }
  }

  private static void invokeSetter(Object field, String method, Class paramClass, Object paramObject) {
    invokeSetter(field, method, new Class[] {paramClass}, new Object[] {paramObject});
  }

}
