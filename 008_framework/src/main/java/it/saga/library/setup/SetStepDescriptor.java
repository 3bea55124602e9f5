package it.saga.library.setup;

import java.lang.reflect.Constructor;

/**
 * Descrive una versione di setup per nome di classe; la classe viene caricata e istanziata solo
 * quando la versione deve essere eseguita.
 */
public class SetStepDescriptor {

    private final String className;

    public SetStepDescriptor(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    /** Istanzia la versione con il costruttore che riceve la SetupApp. */
    public SetupVersion newSetupVersion(SetupApp app) throws SetupException {
        try {
            Class<?> cls = Class.forName(className);
            // Takes the first public one-argument constructor whose parameter type accepts app, so
            // a constructor declared with a SetupApp subclass matches only apps of that subclass.
            for (Constructor<?> c : cls.getConstructors()) {
                Class<?>[] types = c.getParameterTypes();
                if (types.length == 1 && types[0].isInstance(app))
                    return (SetupVersion) c.newInstance(app);
            }
            // SetupException is none of the caught types below, so this message reaches the caller
            // unchanged.
            throw new SetupException("La classe " + className + " non ha un costruttore (SetupApp)");
        } catch (ClassNotFoundException e) {
            throw new SetupException("Versione di setup non trovata: " + className, e);
        } catch (ReflectiveOperationException e) {
            throw new SetupException("Impossibile istanziare la versione di setup " + className, e);
        } catch (ClassCastException e) {
            // Reached when the class has a matching constructor but its instance is not a
            // SetupVersion.
            throw new SetupException(className + " non e' una SetupVersion", e);
        }
    }

    public String toString() {
        return className;
    }
}
