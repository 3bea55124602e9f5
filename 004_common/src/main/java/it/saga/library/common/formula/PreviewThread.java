package it.saga.library.common.formula;

import javax.swing.SwingUtilities;

/**
 * Polls the advanced formula box every 500 ms. When the text differs from the last seen value, it
 * schedules refreshPreview on the Swing event thread. Interruption ends the loop.
 */
class PreviewThread extends Thread {
    private CmnWCNFormulaBoxAdvanced box=null;
    private String oldFormula=null;
    public PreviewThread(CmnWCNFormulaBoxAdvanced box) {
      setName("CmnWCNFormulaBoxAdvanced-PreviewThread");
      this.box=box;
    }
    public void run() {
      try {
        while (!isInterrupted()) {
          String newFormula=box.getString();
          // Null to null counts as unchanged, while a change to null does trigger a refresh.
          if ((oldFormula==null&&newFormula!=null)||(oldFormula!=null&&!oldFormula.equals(newFormula))) {
            oldFormula=newFormula;
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                box.refreshPreview();
             }
          });
        }
        sleep(500);
      }
    } catch (InterruptedException exc) {}
    }
}
