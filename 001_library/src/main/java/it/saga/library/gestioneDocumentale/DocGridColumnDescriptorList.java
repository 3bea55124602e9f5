/*
 * Keeps two ordered lists of grid column descriptors: every column added, and the subset added as
 * visible. Both lists hold the same descriptor objects. Every add overload ends in add(column,
 * visible) or its indexed form, and the getters expose the lists as arrays.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlGridColumnProperties;

import java.util.ArrayList;
import java.util.List;

public class DocGridColumnDescriptorList {

  private List<CtlGridColumnDescriptor> allColumnList = new ArrayList<>(); //tutte le colonne
  private List<CtlGridColumnDescriptor> viewColumnList = new ArrayList<>(); //solo le colonne visibili

  public DocGridColumnDescriptorList() {
  }

  public DocGridColumnDescriptorList(CtlGridColumnDescriptor[] columns) {
    addAll(columns);
  }

  public void add(CtlGridColumnDescriptor column, boolean visible) {
    allColumnList.add(column);
    if (visible) {
      viewColumnList.add(column);
    }
  }

  public void add(CtlGridColumnDescriptor column) {
    add(column, true);
  }

  /**
   * The same index is used in both lists. When visible is true, the index must also fit the
   * visible list's size, or ArrayList throws IndexOutOfBoundsException.
   */
  public void add(int index, CtlGridColumnDescriptor column, boolean visible) {
    allColumnList.add(index, column);
    if (visible) {
      viewColumnList.add(index, column);
    }
  }

  public void addAll(CtlGridColumnDescriptor[] columns) {
    addAll(columns, true);
  }

  public void addAll(CtlGridColumnDescriptor[] columns, boolean visible) {
    for (int i = 0; i < columns.length; i++) {
      add(columns[i], visible);
    }
  }

  /**
   * Wraps the properties in a new descriptor, so each call adds a distinct column object.
   */
  public void add(CtlGridColumnProperties columnProp,boolean visible) {
      add(new CtlGridColumnDescriptor(columnProp),visible);
  }

  public void add(CtlGridColumnProperties columnProp) {
      add(columnProp,true);
  }


  public int getAllColumnSize() {
    return allColumnList.size();
  }

  public CtlGridColumnDescriptor getAllColumnDescriptor(int i) {
    return allColumnList.get(i);
  }

  /**
   * toArray builds a new array on each call, so changing the returned array leaves the lists
   * untouched.
   */
  public CtlGridColumnDescriptor[] getAllColumns() {
    return allColumnList.toArray(new CtlGridColumnDescriptor
        [allColumnList.size()]);
  }

  public CtlGridColumnDescriptor[] getViewColumns() {
    return viewColumnList.toArray(new CtlGridColumnDescriptor
        [viewColumnList.size()]);
  }

}
