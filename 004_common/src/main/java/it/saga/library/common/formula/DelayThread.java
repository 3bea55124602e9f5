package it.saga.library.common.formula;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.messages.SagaException;

import javax.swing.SwingUtilities;

/**
 * Background countdown that groups refresh requests for a CmnWCNFormulaBox. Callers set a delay,
 * the thread counts it down in 100 ms steps, and then runs refreshHighlight on the Swing event
 * thread.
 */
class DelayThread extends Thread {
    private CmnWCNFormulaBox parentBox;
    private Runnable delayedInvoker=new Runnable() {
      public void run() {
        try {
          parentBox.refreshHighlight();
        } catch (SagaException exc) {
          // Errors are shown without a parent frame.
          exc.show((BsfFRMBaseInternalFrame)null);
        }
      }
    };
    private long refreshDelay=0L;
    public DelayThread(CmnWCNFormulaBox box) {
      setName("CmnWCNFormulaBox-DelayThread");
      parentBox=box;
    }
    public void run() {
      try {
        while (!isInterrupted()) {
          // wait until a delay is requested, then count it down before refreshing
          while (getRefreshDelay()==0) sleep(100);
          // A new request during the countdown resets the remaining time. With 300 ms, the refresh
          // comes about 300 ms after the last request.
          while (getRefreshDelay()>0) {
            setRefreshDelay(Math.max(0L, getRefreshDelay()-100));
            sleep(100);
          }
          SwingUtilities.invokeLater(delayedInvoker);
        }
      } catch (InterruptedException exc) {}
    }
    /**
     * Synchronized because the countdown thread and callers on other threads both read and write
     * the delay.
     */
    public synchronized void setRefreshDelay(long delay) {
      refreshDelay=delay;
    }
    public synchronized long getRefreshDelay() {
      return refreshDelay;
    }
  }
