// Stand-in for the case-files application (it.saga.pubblici.pratiche); not part of this project.
package it.saga.pubblici.pratiche.actions;

/** Receives the outcome chosen in an action toolbar; isProceed false means the task was left undone. */
public interface PraACTAttivitaResultInterface {
    void setResult(String value, boolean isProceed);
}
