// Stand-in for the case-files application (it.saga.pubblici.pratiche.smc); not part of this project.
package it.saga.pubblici.pratiche.smc;

import it.saga.pubblici.pratiche.tasks.PraTaskFactory;

/**
 * The single-list task action for the mobile client; standalone when the task was opened on its
 * own rather than from an assignment.
 */
public class PraSMCTask extends PraSMCTaskMulti {
    private boolean standalone;

    public PraSMCTask(PraTaskFactory taskFactory) {
        super(taskFactory);
    }

    public boolean getStandalone() {
        return standalone;
    }

    public void setStandalone(boolean standalone) {
        this.standalone = standalone;
    }
}
