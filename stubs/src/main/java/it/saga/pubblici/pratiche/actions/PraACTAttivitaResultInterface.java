// Stand-in for the case-files application (it.saga.pubblici.pratiche.actions); not part of this project.
package it.saga.pubblici.pratiche.actions;

public interface PraACTAttivitaResultInterface {
}
