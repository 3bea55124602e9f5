package it.saga.library.common;

import it.saga.library.messages.SagaException;

import java.util.concurrent.ConcurrentHashMap;

import javassist.ClassClassPath;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtNewMethod;
import javassist.NotFoundException;

/**
 *
 * Consente la costruzione di runner eseguibili in thread paralleli,
 * il cui metodo <code>run()</code> viene compilato a runtime
 * a partire da una stringa contenente codice java, tramite javassist.
 *
 * La classe generata estende la superclasse indicata (di default
 * CmnDynamicRunner), che deve essere reperibile nel classpath.
 *
 * Il nome passato viene usato come chiave per numerare le classi
 * generate con lo stesso nome.
 *
 */
public abstract class CmnDynamicRunner implements Runnable {

    /**
     * Per-name counter that makes each generated class name unique within the pool.
     */
    private static ConcurrentHashMap<String, Integer> counters = new ConcurrentHashMap<String, Integer>();

    /**
     * Costruisce la classe del runner
     *
     * @param name
     * @param runBody
     * @return la classe del dynamic runner inizializzata
     * @throws it.saga.library.messages.SagaException
     */
    public static Class<? extends CmnDynamicRunner> build(String name, String runBody)
        throws SagaException {
    	return build(name, runBody, CmnDynamicRunner.class);
    }

    public static Class<? extends CmnDynamicRunner> build(String name, String runBody, Class<? extends CmnDynamicRunner> superclass)
    	throws SagaException {
    	try {
            ClassPool pool = ClassPool.getDefault();

            // The check, read and put run as one step under the map's lock, so two threads building
            // the same name at once get different numbers.
            int number;
            synchronized (counters) {
                if (!counters.containsKey(name)) {
                	counters.put(name, 0);
                }
                number = counters.get(name) + 1;
                counters.put(name, number); // incremento il contatore
            }

            // Names look like CmnDynamicRunner$name$1, $2, ...; a javassist pool cannot define the
            // same name twice.
            CtClass newRunner = pool.makeClass("CmnDynamicRunner$" + name + "$" + number);

            newRunner.setInterfaces(new CtClass[]{pool.makeClass(Runnable.class.getName())});

            // se la superclasse non e' nel pool, si aggiunge il suo classpath e si riprova
            try {
                // The superclass is looked up in the default pool first; only when it is missing
                // is its own class path added for the retry.
                newRunner.setSuperclass(pool.get(superclass.getName()));
            } catch (NotFoundException nfe) {
                pool.insertClassPath(new ClassClassPath(superclass));
                newRunner.setSuperclass(pool.get(superclass.getName()));
            }

            // runBody is compiled as the body of run(); a compile error comes out as
            // SagaException.
            newRunner.addMethod(CtNewMethod.make("public void run() { " + runBody +" }", newRunner));
            Class<? extends CmnDynamicRunner> result = (Class<? extends CmnDynamicRunner>) newRunner.toClass();
            // prune frees the CtClass memory once toClass has loaded it; the CtClass cannot be
            // changed afterwards.
            newRunner.prune();
            return result;
        } catch (Exception e) {
        	throw new SagaException(e);
        }
    }
}
