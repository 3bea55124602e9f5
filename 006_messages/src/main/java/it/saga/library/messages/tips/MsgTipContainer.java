/*
 * Holds the tips for one class together with a title, a cursor and an opt-out flag, and MsgFRMTip
 * reads and moves the cursor. A null array counts as zero tips, and getTipAt returns null outside
 * 0 to count - 1.
 */
package it.saga.library.messages.tips;

public class MsgTipContainer {
  private Class tipClass;
  private String tipTitle;
  private String[] tips;
  private int nextTip;
  private boolean noMore;

  public MsgTipContainer(Class tipClass, String tipTitle, String[] tips, int nextTip) {
    this.tipClass = tipClass;
    this.tipTitle = tipTitle;
    this.tips = tips;
    this.nextTip = nextTip;
    this.noMore = false;
  }
  
  public Class getTipClass() { return tipClass; }
  public String getTipTitle() { return tipTitle; }
  public int getTipsCount() { return tips == null ? 0 : tips.length; }
  public String getTipAt(int index) {
    return (index >= 0 && index < getTipsCount()) ? tips[index] : null;
  }
  public int getNextTip() { return nextTip; }
  /**
   * No bounds check here; MsgFRMTip repairs an out-of-range value when it refreshes.
   */
  public void setNextTip(int value) { nextTip = value; }
  public boolean isNoMore() { return noMore; }
  public void setNoMore() { noMore = true; }
}
