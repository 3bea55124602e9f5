package it.saga.library.setup;

import java.util.List;

/**
 * Utilita' per comporre i passi di una versione di setup.
 */
public class SetTools {

    /**
     * Copies the list into a new array in the same order; an empty list gives an empty array.
     */
    public static SetupStep[] toSetupStepArray(List<SetupStep> steps) {
        return steps.toArray(new SetupStep[steps.size()]);
    }
}
