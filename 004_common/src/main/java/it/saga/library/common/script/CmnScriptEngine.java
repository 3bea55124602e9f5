/*
 * Turns each queued script into a Java class generated in memory and compiles it with the platform
 * compiler, or with the Eclipse compiler when the platform one is missing. Each class is loaded
 * through its own class loader and its run method is called. execute runs the scripts in insertion
 * order and shares one out and one err writer between them, built from the listeners registered
 * before the call. The first failing script stops the rest. Variables become public fields of the
 * generated class, so each variable name must be a valid Java identifier; each field's declared
 * type is the nearest public, named class of the variable's value.
 */
package it.saga.library.common.script;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.SagaException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.FileObject;
import javax.tools.ForwardingJavaFileManager;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileManager;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

/**
 * Esegue gli script: il sorgente di ogni script è il corpo di un metodo Java (preceduto dagli
 * eventuali import), compilato ed eseguito al momento. Nel corpo sono disponibili session (la
 * sessione utente), out ed err (dove scrivere l'output) e le variabili aggiunte con addVariable,
 * ciascuna come campo del proprio tipo.
 */
public class CmnScriptEngine {

    /**
     * Shared by all engines and incremented under the class lock in run, so every generated class
     * gets a distinct name such as CmnScript_1, CmnScript_2.
     */
    private static int counter = 0;

    private final AutCFGUserSession session;
    private final List<CmnScript> scripts = new ArrayList<CmnScript>();
    /**
     * Insertion-ordered so the generated fields follow the order in which the variables were
     * added; adding a name twice keeps its first position but the last value.
     */
    private final Map<String, Object> variables = new LinkedHashMap<String, Object>();
    private final List<CmnScriptOutputListener> outputListeners = new ArrayList<CmnScriptOutputListener>();
    private final List<CmnScriptOutputListener> errorListeners = new ArrayList<CmnScriptOutputListener>();

    public CmnScriptEngine(AutCFGUserSession session) {
        this.session = session;
    }

    public void addScript(CmnScript script) {
        scripts.add(script);
    }

    public void addVariable(String name, Object value) {
        variables.put(name, value);
    }

    public void addOutputListener(CmnScriptOutputListener l) {
        outputListeners.add(l);
    }

    public void addErrorListener(CmnScriptOutputListener l) {
        errorListeners.add(l);
    }

    /**
     * Builds one writer over a StringWriter and attaches every listener currently registered;
     * listeners added after this call are not attached.
     */
    private static CmnScriptOutput output(List<CmnScriptOutputListener> listeners) {
        CmnScriptOutput o = new CmnScriptOutput(new StringWriter());
        for (CmnScriptOutputListener l : listeners) {
            o.addListener(l);
        }
        return o;
    }

    /** Esegue gli script nell'ordine in cui sono stati aggiunti. */
    public void execute() throws SagaException {
        CmnScriptOutput out = output(outputListeners);
        CmnScriptOutput err = output(errorListeners);
        for (CmnScript script : scripts) {
            try {
                run(script, out, err);
            }
            catch (SagaException ex) {
                // The message is written to err and flushed before rethrowing, so error listeners
                // receive it even though later scripts never run and the final flushes are
                // skipped.
                err.write(ex.getMessage() + "\n");
                err.flush();
                throw ex;
            }
        }
        out.flush();
        err.flush();
    }

    /**
     * Chooses the declared type of a variable's field by walking up from the runtime class past
     * classes that are not public, are anonymous or have no canonical name. For example, an
     * anonymous Runnable resolves to java.lang.Object. A null value declares as Object, so the
     * script must cast it.
     */
    private static String typeName(Object value) {
        if (value == null) {
            return "Object";
        }
        Class c = value.getClass();
        while (c != null && (!Modifier.isPublic(c.getModifiers()) || c.isAnonymousClass() || c.getCanonicalName() == null)) {
            c = c.getSuperclass();
        }
        return c != null ? c.getCanonicalName() : "Object";
    }

    private void run(CmnScript script, CmnScriptOutput out, CmnScriptOutput err) throws SagaException {
        String className;
        synchronized (CmnScriptEngine.class) {
            // Increment and read happen under the class lock because counter is static and engines
            // may run on different threads.
            className = "CmnScript_" + (++counter);
        }
        StringBuilder imports = new StringBuilder();
        StringBuilder body = new StringBuilder();
        String src = script.getSource() != null ? script.getSource() : "";
        boolean header = true;
        for (String line : src.split("\n", -1)) {
            String t = line.trim();
            // Leading import, blank and // lines form the header that is copied above the class.
            // The first other line ends the header, so an import written after any statement lands
            // in the method body and fails to compile.
            if (header && (t.startsWith("import ") || t.length() == 0 || t.startsWith("//"))) {
                imports.append(line).append('\n');
            }
            else {
                header = false;
                body.append(line).append('\n');
            }
        }
        StringBuilder code = new StringBuilder();
        code.append(imports);
        code.append("public class ").append(className).append(" {\n");
        code.append("  public it.saga.library.authentication.AutCFGUserSession session;\n");
        code.append("  public java.io.PrintWriter out;\n");
        code.append("  public java.io.PrintWriter err;\n");
        for (Map.Entry<String, Object> v : variables.entrySet()) {
            code.append("  public ").append(typeName(v.getValue())).append(' ').append(v.getKey()).append(";\n");
        }
        // The body goes inside run, which declares throws Exception, so checked exceptions may
        // escape the script; they arrive below wrapped in InvocationTargetException.
        code.append("  public void run() throws Exception {\n").append(body).append("\n  }\n}\n");

        // Compilation errors are thrown as SagaException before any instance is created.
        Class<?> cls = compile(className, code.toString());
        try {
            Object instance = cls.getDeclaredConstructor().newInstance();
            cls.getField("session").set(instance, session);
            cls.getField("out").set(instance, out);
            cls.getField("err").set(instance, err);
            for (Map.Entry<String, Object> v : variables.entrySet()) {
                // Each field's declared type is a superclass of the value's own class, as chosen
                // by typeName, so the assignment fits.
                cls.getField(v.getKey()).set(instance, v.getValue());
            }
            Method m = cls.getMethod("run");
            m.invoke(instance);
        }
        catch (InvocationTargetException ex) {
            // Exceptions thrown by the script body are unwrapped so the message names the script,
            // via its toString, and the real cause.
            Throwable t = ex.getTargetException();
            throw new SagaException(new Exception("Errore nell'esecuzione dello script " + script + ": " + t, t));
        }
        catch (ReflectiveOperationException ex) {
            throw new SagaException(ex);
        }
        finally {
            // Flushing in finally pushes any partial output to the listeners even when the script
            // fails.
            out.flush();
            err.flush();
        }
    }

    private static JavaCompiler compiler() throws SagaException {
        // getSystemJavaCompiler returns null on a runtime without the compiler tools; in that case
        // the Eclipse compiler is tried by reflection, and it must be on the classpath.
        JavaCompiler c = ToolProvider.getSystemJavaCompiler();
        if (c != null) {
            return c;
        }
        try {
            return (JavaCompiler) Class.forName("org.eclipse.jdt.internal.compiler.tool.EclipseCompiler").getDeclaredConstructor().newInstance();
        }
        catch (Exception ex) {
            throw new SagaException(new Exception("Nessun compilatore Java disponibile per eseguire gli script"));
        }
    }

    private static Class<?> compile(final String className, final String code) throws SagaException {
        JavaCompiler compiler = compiler();
        DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<JavaFileObject>();
        // Diagnostics are localized to Italian to match the error text built below.
        StandardJavaFileManager std = compiler.getStandardFileManager(diagnostics, Locale.ITALY, null);
        final Map<String, ByteArrayOutputStream> classes = new HashMap<String, ByteArrayOutputStream>();
        JavaFileManager fm = new ForwardingJavaFileManager<StandardJavaFileManager>(std) {
            // Sends every generated class file to an in-memory buffer keyed by its binary name, so
            // nested or anonymous classes declared by the script are captured too and nothing is
            // written to disk.
            public JavaFileObject getJavaFileForOutput(Location location, final String name, JavaFileObject.Kind kind, FileObject sibling) {
                return new SimpleJavaFileObject(URI.create("mem:///" + name.replace('.', '/') + kind.extension), kind) {
                    public OutputStream openOutputStream() {
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        classes.put(name, bos);
                        return bos;
                    }
                };
            }
        };
        JavaFileObject source = new SimpleJavaFileObject(URI.create("string:///" + className + ".java"), JavaFileObject.Kind.SOURCE) {
            public CharSequence getCharContent(boolean ignoreEncodingErrors) {
                return code;
            }
        };
        // Compiles against the application's class path so scripts can use the library classes;
        // -proc:none turns off annotation processing and -nowarn suppresses warnings.
        List<String> options = Arrays.asList("-classpath", System.getProperty("java.class.path"), "-proc:none", "-nowarn");
        boolean ok;
        try {
            ok = compiler.getTask(null, fm, diagnostics, options, null, Arrays.asList(source)).call();
        }
        finally {
            try {
                fm.close();
            }
            catch (IOException ex) {
                // chiusura del file manager non riuscita: nulla da fare
            }
        }
        if (!ok) {
            StringBuilder sb = new StringBuilder("Errori di compilazione dello script:\n");
            for (Diagnostic<? extends JavaFileObject> d : diagnostics.getDiagnostics()) {
                if (d.getKind() == Diagnostic.Kind.ERROR) {
                    // Only errors are reported. Their line numbers refer to the generated source,
                    // which places the class header and fields between the imports and the body.
                    sb.append("riga ").append(d.getLineNumber()).append(": ").append(d.getMessage(Locale.ITALY)).append('\n');
                }
            }
            throw new SagaException(new Exception(sb.toString()));
        }
        // A new loader per script, parented to this class's loader: the parent supplies the
        // library classes, and findClass defines the script's own classes from the captured
        // buffers.
        ClassLoader loader = new ClassLoader(CmnScriptEngine.class.getClassLoader()) {
            protected Class<?> findClass(String name) throws ClassNotFoundException {
                ByteArrayOutputStream bos = classes.get(name);
                if (bos == null) {
                    throw new ClassNotFoundException(name);
                }
                byte[] b = bos.toByteArray();
                return defineClass(name, b, 0, b.length);
            }
        };
        try {
            return loader.loadClass(className);
        }
        catch (ClassNotFoundException ex) {
            throw new SagaException(ex);
        }
    }
}
