package it.saga.library.workflow;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnAppDescriptor;
import it.saga.library.common.impl.CmnBLGCommonBean;
import it.saga.library.commonDataTypes.CdtBLGHistoricBaseClassBean;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.esb.actions.EsbACTListenESBMessageAbstract;
import it.saga.library.esb.misc.EsbOnMessageParams;
import it.saga.library.esb.smc.mobile.EsbMobileNotification;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.search.SchUtils;
import it.saga.library.workflow.esb.WkfESBMessage;
import it.saga.library.workflow.esb.WkfESBSubscriptions;
import it.saga.library.workflow.esb.misc.WkfESBPublishParams;
import it.saga.library.workflow.eventhandler.todo.WkfAssignToDoHandlerInterface;
import it.saga.library.workflow.eventhandler.todo.WkfDropToDoHandlerInterface;
import it.saga.library.workflow.misc.WkfAssignToDoParams;
import it.saga.library.workflow.misc.WkfAssignToDoResult;
import it.saga.library.workflow.misc.WkfBeanUtilityParams;
import it.saga.library.workflow.misc.WkfGetInstancePhasesStatsParams;
import it.saga.library.workflow.misc.WkfGetInstancePhasesStatsResult;
import it.saga.library.workflow.misc.WkfGetInstanceStatusParams;
import it.saga.library.workflow.misc.WkfGetInstanceStatusResult;
import it.saga.library.workflow.misc.WkfGetInstancesQueryParams;
import it.saga.library.workflow.misc.WkfProcessDescriptorsFilter;
import it.saga.library.workflow.misc.WkfRequestNewOwnerParams;
import it.saga.library.workflow.misc.WkfStateActionCompletedParams;
import it.saga.library.workflow.misc.WkfToDoCompletedParams;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.utentiruoli.UtrDACPermessi;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Servizi del workflow (session bean).
 *
 * @ejb.bean name="WkfBLG" type="Stateless" view-type="both"
 */
public class WkfBLGBean extends CdtBLGHistoricBaseClassBean {
    private static final Log log = Log.getLog(WkfBLGBean.class);

    /** Classe dei messaggi del bus con cui si segnala la modifica di un todo (allegato: il todo). */
    public static final String MESSAGE_CLASS_TODO_UPDATE = "wkf.todo.update";
    /** Classe dei messaggi del bus con le notifiche per l'app mobile (allegato: la notifica). */
    public static final String MESSAGE_CLASS_SMC_NOTIFICATION = "sicraweb.esb.smc.notification";

    // ------------------------------------------------------------------ classi di processo

    public WkfDACClassDescriptor getClassDescriptor(AutCFGUserSession session, WkfDACClass clazz) throws SagaException {
        // Rows are ordered by pkid, and the descriptor array keeps that order.
        List attrs = readCollection(session, "from WkfDACClassAttribute ca where ca.idClass=? order by ca.pkid",
            new Object[] { clazz.getPkid() }).getList();
        WkfDACClassAttributeDescriptor[] d = new WkfDACClassAttributeDescriptor[attrs.size()];
        for (int i = 0; i < d.length; i++) {
            d[i] = new WkfDACClassAttributeDescriptor((WkfDACClassAttribute) attrs.get(i));
        }
        return new WkfDACClassDescriptor(clazz, d);
    }

    public WkfDACClassDescriptor getClassDescriptor(AutCFGUserSession session, String appPrefix, String className) throws SagaException {
        return getClassDescriptor(session, readClass(session, appPrefix, className));
    }

    public WkfDACClassAttributeDescriptor[] getProcessClassAttributes(AutCFGUserSession session, String appPrefix, String className) throws SagaException {
        return getClassDescriptor(session, appPrefix, className).getAllAttributes();
    }

    /** La classe di processo del nome dato: tra piu' classi con lo stesso nome quella predefinita, la piu' recente. */
    private WkfDACClass readClass(AutCFGUserSession session, String appPrefix, String className) throws SagaException {
        // Rows are sorted by defaultClass descending, then pkid descending, and the first is
        // taken. Without appPrefix, classes of every application with that name compete.
        List l = appPrefix != null
            ? readCollection(session, "from WkfDACClass c where c.appPrefix=? and c.name=? order by c.defaultClass desc, c.pkid desc", new Object[] { appPrefix, className }).getList()
            : readCollection(session, "from WkfDACClass c where c.name=? order by c.defaultClass desc, c.pkid desc", new Object[] { className }).getList();
        if (l.isEmpty()) {
            // No match is an error; callers never receive null.
            throw new SagaException(new Exception("Classe di processo non trovata: " + (appPrefix != null ? appPrefix + "." : "") + className));
        }
        return (WkfDACClass) l.get(0);
    }

    /**
     * Crea una classe di processo dalla definizione XML:
     * <pre>
     * &lt;process appPrefix="doc" name="..." description="..."&gt;
     *   &lt;attribute name="..." description="..." type="3" input="true" output="false" default="..."/&gt;
     *   &lt;state name="..." description="..." note="..." action="doc.attivita"/&gt;
     * &lt;/process&gt;
     * </pre>
     * Senza appPrefix la classe prende quello della classe padre.
     */
    public WkfDACClass addProcessClass(AutCFGUserSession session, WkfDACClass parent, String xml) throws SagaException {
        // Parsing happens before anything is saved, so malformed XML creates no rows.
        Element root = parseDefinition(xml);
        WkfDACClass c = new WkfDACClass();
        // appPrefix falls back to the parent's, and to null when there is no parent.
        c.setAppPrefix(root.hasAttribute("appPrefix") ? root.getAttribute("appPrefix") : (parent != null ? parent.getAppPrefix() : null));
        c.setName(root.getAttribute("name"));
        c.setDescription(root.hasAttribute("description") ? root.getAttribute("description") : null);
        c.setEventHandlerClassName(root.hasAttribute("eventHandler") ? root.getAttribute("eventHandler") : null);
        c.setXmlDefinition(xml);
        // la classe nuova e' quella in uso per il suo nome: la elencano le liste dei processi
        c.setDefaultClass(Boolean.TRUE);
        // The class is saved first so its pkid exists for the attribute and state rows that
        // reference it.
        c = save(session, c);
        NodeList attrs = root.getElementsByTagName("attribute");
        for (int i = 0; i < attrs.getLength(); i++) {
            Element e = (Element) attrs.item(i);
            WkfDACClassAttribute a = new WkfDACClassAttribute();
            a.setIdClass(c.getPkid());
            a.setName(e.getAttribute("name"));
            a.setDescription(e.hasAttribute("description") ? e.getAttribute("description") : null);
            // A missing type means WkfCFGValueType.STRING; a non-numeric type throws
            // NumberFormatException.
            a.setValueType(Integer.valueOf(e.hasAttribute("type") ? Integer.parseInt(e.getAttribute("type")) : WkfCFGValueType.STRING));
            // Only the exact text true turns input or output on; a missing DOM attribute reads as
            // the empty string, which gives false.
            a.setInput(Boolean.valueOf("true".equals(e.getAttribute("input"))));
            a.setOutput(Boolean.valueOf("true".equals(e.getAttribute("output"))));
            a.setDefaultString(e.hasAttribute("default") ? e.getAttribute("default") : null);
            save(session, a);
        }
        saveClassStates(session, c, root);
        return c;
    }

    /** Salva la definizione XML della classe: gli stati che vi sono aggiunti prendono la loro riga, gli altri sono aggiornati. */
    public WkfDACClass updateProcessClass(AutCFGUserSession session, WkfDACClass c) throws SagaException {
        c = save(session, c);
        // States are re-read from the stored XML text, so the caller changes the states by editing
        // the class's XML definition before calling.
        saveClassStates(session, c, parseDefinition(c.getXmlDefinition()));
        return c;
    }

    private void saveClassStates(AutCFGUserSession session, WkfDACClass c, Element root) throws SagaException {
        // States no longer in the XML are neither deleted nor changed; only the states listed are
        // inserted or updated.
        NodeList states = root.getElementsByTagName("state");
        for (int i = 0; i < states.getLength(); i++) {
            Element e = (Element) states.item(i);
            // A row with the same class and name is updated in place, otherwise a new one is
            // built; the name is the key, so renaming a state in the XML adds a new row.
            WkfDACClassState s = (WkfDACClassState) readCollection(session, "from WkfDACClassState s where s.idClass=? and s.name=?",
                new Object[] { c.getPkid(), e.getAttribute("name") }).getFirstDAC();
            if (s == null) {
                s = new WkfDACClassState();
                s.setIdClass(c.getPkid());
                s.setName(e.getAttribute("name"));
            }
            s.setDescription(e.hasAttribute("description") ? e.getAttribute("description") : null);
            s.setNote(e.hasAttribute("note") ? e.getAttribute("note") : null);
            String action = e.getAttribute("action");
            // The action is split at the first dot: doc.attivita gives prefix doc and name
            // attivita. With no dot, a dot in first position or no action attribute, both stay
            // null, and runState then treats the state as having no action.
            int dot = action.indexOf('.');
            s.setActionAppPrefix(dot > 0 ? action.substring(0, dot) : null);
            s.setActionName(dot > 0 ? action.substring(dot + 1) : null);
            save(session, s);
        }
    }

    private static Element parseDefinition(String xml) throws SagaException {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // entita' esterne e DTD esterne non vengono risolte
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            // External general entities, external parameter entities and external DTD loading are
            // all switched off. A parser that rejects one of these feature names makes setFeature
            // throw, and the exception ends up as a SagaException.
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // Only the root element is returned; callers walk it with getElementsByTagName, which
            // searches all descendants.
            return dbf.newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        } catch (Exception ex) {
            throw new SagaException(ex);
        }
    }

    // ------------------------------------------------------------------ istanze

    /** Crea l'istanza con i suoi attributi iniziali e la pone nel primo stato della classe. */
    public Long startNewInstance(AutCFGUserSession session, WkfStartNewInstanceInfo info) throws SagaException {
        WkfDACInstanceDescriptor d = info.getInstanceDescriptor();
        // The class is looked up by name through readClass, so the instance uses whichever class
        // ranks first for that name at start time.
        WkfDACClass c = readClass(session, d.getClassAppPrefix(), d.getClassName());
        WkfDACInstance instance = new WkfDACInstance();
        instance.setIdClass(c.getPkid());
        instance.setDescription(d.getDescription());
        // The logged-on user who starts the instance becomes its owner.
        instance.setIdInstanceOwner(session.getLogonUser().getPkid());
        // An event handler named in the start info overrides the one the class declares.
        instance.setEventHandlerClassName(info.getEventHandlerClass() != null ? info.getEventHandlerClass() : c.getEventHandlerClassName());
        instance.setStartTime(new Date());
        // The instance is saved before its attributes so their rows can carry its pkid.
        instance = save(session, instance);
        WkfDACInstanceAttributeDescriptor[] attrs = d.getAttributes();
        for (int i = 0; i < attrs.length; i++) {
            saveInstanceAttribute(session, instance, attrs[i]);
        }
        // The first state is the one with the lowest pkid; a class with no states ends the
        // instance at once, without any flow.
        List states = readCollection(session, "from WkfDACClassState s where s.idClass=? order by s.pkid", new Object[] { c.getPkid() }).getList();
        if (!states.isEmpty()) {
            // runState may run further states synchronously, through flowCompleted, before this
            // method returns.
            runState(session, instance, c, (WkfDACClassState) states.get(0));
        } else {
            endInstance(session, instance);
        }
        if (log.isDebugEnabled()) log.debug("avviata l'istanza id=" + instance.getPkid() + " della classe " + c);
        return instance.getPkid();
    }

    /**
     * Pone l'istanza nello stato ed esegue l'azione dello stato con i parametri configurati nella
     * definizione XML della classe (&lt;param name="..." value="..."/&gt;) e gli attributi dell'istanza.
     * Il todo chiesto dall'azione viene creato sul flusso; un'azione del server rimasta in attesa (es.
     * dei messaggi del bus) senza todo ne ha uno nascosto con lo stesso toDoUID, completato quando
     * l'azione termina; un'azione completata (0) senza todo prosegue subito con le transizioni dello stato.
     */
    private void runState(AutCFGUserSession session, WkfDACInstance instance, WkfDACClass c, WkfDACClassState state) throws SagaException {
        // A new flow row records the instance entering the state; it stays open (dataFin null)
        // until flowCompleted closes it.
        WkfDACFlow flow = new WkfDACFlow();
        flow.setIdInstance(instance.getPkid());
        flow.setIdState(state.getPkid());
        flow = save(session, flow);
        WkfDACStateActionDescriptor descriptor = getStateActionDescriptor(session, state.getActionAppPrefix(), state.getActionName());
        // With no action name, or with an action no application declares, the state completes at
        // once with a null result, which matches only transitions without a result attribute.
        if (descriptor == null) {
            if (log.isDebugEnabled()) log.debug("lo stato " + state + " non ha azione: prosegue");
            flowCompleted(session, flow, null);
            return;
        }
        WkfDACStateActionIOParameters io = new WkfDACStateActionIOParameters();
        // The action's input receives the current instance attribute values and the params the
        // class XML declares for this state.
        WkfDACInstanceAttributeDescriptor[] attrs = getInstanceAttributes(session, instance.getPkid());
        for (int i = 0; i < attrs.length; i++) {
            io.put(attrs[i].getName(), attrs[i].getValue());
        }
        io.parameters.putAll(getStateParameters(c, state.getName()));
        io.setIdInstance(instance.getPkid());
        io.setIdState(state.getPkid());
        io.setIdFlow(flow.getPkid());
        io.setActionName(descriptor.getFullName());
        io.setToDoUID(UUID.randomUUID().toString());
        long result;
        try {
            // A new action instance is created for each run. Per the contract above, result 0
            // means the action completed and any other value means it is waiting.
            result = ((WkfStateActionInterface) descriptor.getActionClass().getDeclaredConstructor().newInstance()).execute(session, io);
        } catch (ReflectiveOperationException ex) {
            throw new SagaException(ex);
        }
        WkfDACStateActionToDoParameters todoParams = io.getToDoParameters();
        boolean hidden = todoParams == null && result != 0;
        if (hidden) {
            todoParams = new WkfDACStateActionToDoParameters(descriptor.getDescription(), null, null);
        }
        if (todoParams != null) {
            WkfDACToDo todo = new WkfDACToDo();
            todoParams.fillToDo(todo);
            if (hidden) {
                todo.setToDoType(WkfDACToDo.TYPEL_HIDDEN);
            }
            todo.setToDoUID(io.getToDoUID());
            todo.setAppPrefix(state.getActionAppPrefix());
            todo.setIdFlow(flow.getPkid());
            todo.setIdInstance(instance.getPkid());
            todo.setIdState(state.getPkid());
            todo.setStartTime(new Date());
            Map parameters = new HashMap(io.parameters);
            parameters.putAll(todoParams.getParameters());
            todo.setParameters(packParameters(parameters));
            WkfDACExpandedWhoDescriptor who = todoParams.getActorWho() != null ? todoParams.getActorWho() : io.getExpandedActorWho(session);
            if (who != null && todo.getActorOfficeNullable() == null && todo.getActorUserroleNullable() == null) {
                if (who.getIdOffice() != null) todo.setActorOffice(read(session, new OrgDACOrganigramma(), who.getIdOffice()));
                if (who.getIdUserrole() != null) todo.setActorUserrole(read(session, new UtrDACUtentiruoli(), who.getIdUserrole()));
            }
            // The reason text is built after the actor fields are set, because it reads them.
            fillMotivoAssegnazione(todo);
            saveAndNotify(session, todo);
            flow.setFlowStatus(WkfDACFlow.STATUS_WAITING);
            save(session, flow);
        } else {
            flowCompleted(session, flow, io.get("result"));
        }
    }

    /**
     * Chiude il flusso (lo stato e' stato eseguito) e segue le transizioni dello stato
     * (&lt;transition to="..." result="..."/&gt;) dell'esito dato (il parametro "result" dell'azione)
     * e quelle senza esito; uno stato senza transizioni conclude l'istanza.
     */
    private void flowCompleted(AutCFGUserSession session, WkfDACFlow flow, Object result) throws SagaException {
        // The flow is closed first, so the open-flow check below no longer counts it.
        flow.setDataFin(new Date());
        save(session, flow);
        WkfDACInstance instance = read(session, new WkfDACInstance(), flow.getIdInstance());
        WkfDACClass c = read(session, new WkfDACClass(), instance.getIdClass());
        WkfDACClassState state = read(session, new WkfDACClassState(), flow.getIdState());
        List<String> targets = getStateTransitions(c, state.getName(), result);
        // Each target runs in turn and recursively, so several matching transitions open parallel
        // flows. A target that completes at once recurses further before the next target starts.
        for (String target : targets) {
            WkfDACClassState next = (WkfDACClassState) readCollection(session, "from WkfDACClassState s where s.idClass=? and s.name=?",
                new Object[] { c.getPkid(), target }).getFirstDAC();
            if (next == null) {
                // An unknown target name aborts with an exception, but targets earlier in the list
                // have already run.
                throw new SagaException(new Exception("Transizione verso uno stato inesistente: " + target + " (classe " + c + ")"));
            }
            runState(session, instance, c, next);
        }
        // The instance ends only when this state has no matching transitions and no other flow of
        // the instance is open, so the last parallel branch to finish sets the stop time.
        if (targets.isEmpty() && readCollection(session, "from WkfDACFlow f where f.idInstance=? and f.dataFin is null",
                new Object[] { instance.getPkid() }).getList().isEmpty()) {
            endInstance(session, instance);
        }
    }

    private void endInstance(AutCFGUserSession session, WkfDACInstance instance) throws SagaException {
        instance.setStopTime(new Date());
        save(session, instance);
    }

    /** Elemento &lt;state name="..."&gt; della definizione XML della classe (null se assente). */
    private static Element getStateElement(WkfDACClass c, String stateName) throws SagaException {
        // Each call parses the class XML again. A class without XML has no state element, so its
        // states have no params and no transitions.
        if (c.getXmlDefinition() == null) {
            return null;
        }
        NodeList states = parseDefinition(c.getXmlDefinition()).getElementsByTagName("state");
        for (int i = 0; i < states.getLength(); i++) {
            // The first state element with the name is returned; later ones with the same name are
            // ignored.
            if (stateName.equals(((Element) states.item(i)).getAttribute("name"))) {
                return (Element) states.item(i);
            }
        }
        return null;
    }

    /** Parametri dell'azione configurati per lo stato. */
    private static Map<String, String> getStateParameters(WkfDACClass c, String stateName) throws SagaException {
        // LinkedHashMap keeps the params in XML order, and a repeated name keeps the last value.
        // The value attribute wins over the element text, so <param name="a">x</param> gives a=x.
        Map<String, String> r = new LinkedHashMap<String, String>();
        Element state = getStateElement(c, stateName);
        NodeList params = state != null ? state.getElementsByTagName("param") : null;
        for (int i = 0; params != null && i < params.getLength(); i++) {
            Element e = (Element) params.item(i);
            r.put(e.getAttribute("name"), e.hasAttribute("value") ? e.getAttribute("value") : e.getTextContent());
        }
        return r;
    }

    private static List<String> getStateTransitions(WkfDACClass c, String stateName, Object result) throws SagaException {
        List<String> r = new ArrayList<String>();
        Element state = getStateElement(c, stateName);
        NodeList transitions = state != null ? state.getElementsByTagName("transition") : null;
        for (int i = 0; transitions != null && i < transitions.getLength(); i++) {
            Element t = (Element) transitions.item(i);
            // A transition without result always matches; one with result matches only when
            // result.toString() equals it. Example: result Integer 1 selects result="1" and every
            // transition without result, while a null result selects only those without result.
            if (!t.hasAttribute("result") || (result != null && t.getAttribute("result").equals(result.toString()))) {
                r.add(t.getAttribute("to"));
            }
        }
        return r;
    }

    /** L'azione di stato appPrefix.name dichiarata da un'applicazione (null se nessuna la dichiara). */
    public WkfDACStateActionDescriptor getStateActionDescriptor(AutCFGUserSession session, String appPrefix, String name) throws SagaException {
        // A state without an action name has no descriptor.
        if (name == null) {
            return null;
        }
        CmnAppDescriptor[] apps = CmnBLGCommonBean.getAppDescriptorsByInterface(session, WkfWorkflowConfigurationInterface.class);
        // Applications are scanned in order and the first action with a matching name wins; a null
        // appPrefix matches that name in any application.
        for (int i = 0; i < apps.length; i++) {
            WkfDACStateActionDescriptor[] actions = ((WkfWorkflowConfigurationInterface) apps[i]).getWkfStateActions(session);
            for (int a = 0; actions != null && a < actions.length; a++) {
                if (name.equals(actions[a].getName()) && (appPrefix == null || appPrefix.equals(actions[a].getAppPrefix()))) {
                    return actions[a];
                }
            }
        }
        return null;
    }

    /** I parametri dichiarati dall'azione di stato appPrefix.name (per il configuratore del designer). */
    public WkfDACStateActionParameterDescriptor[] getStateActionParameters(AutCFGUserSession session, String appPrefix, String name) throws SagaException {
        WkfDACStateActionDescriptor descriptor = getStateActionDescriptor(session, appPrefix, name);
        if (descriptor == null) {
            throw new SagaException(new Exception("Azione di workflow non trovata: " + appPrefix + "." + name));
        }
        try {
            // A new action instance is created only to ask for its parameter declarations, given
            // empty IO parameters.
            return ((WkfStateActionInterface) descriptor.getActionClass().getDeclaredConstructor().newInstance())
                .getParameters(session, new WkfDACStateActionIOParameters());
        } catch (ReflectiveOperationException ex) {
            throw new SagaException(ex);
        }
    }

    private void saveInstanceAttribute(AutCFGUserSession session, WkfDACInstance instance, WkfDACInstanceAttributeDescriptor attr) throws SagaException {
        // An attribute the class does not declare is added to the class on the fly, with the
        // descriptor's name, description and type.
        List l = readCollection(session, "from WkfDACClassAttribute ca where ca.idClass=? and ca.name=?",
            new Object[] { instance.getIdClass(), attr.getName() }).getList();
        WkfDACClassAttribute ca;
        if (l.isEmpty()) {
            ca = new WkfDACClassAttribute();
            ca.setIdClass(instance.getIdClass());
            ca.setName(attr.getName());
            ca.setDescription(attr.getDescription());
            ca.setValueType(Integer.valueOf(attr.getValueType()));
            ca = save(session, ca);
        } else {
            ca = (WkfDACClassAttribute) l.get(0);
        }
        // Previous values are not deleted; they are closed by stamping dataFinMs with the current
        // time. getInstanceAttributes reads only rows where dataFinMs is null, so older values
        // remain as history.
        executeHQL(session, "update WkfDACInstanceAttribute ia set ia.dataFinMs=? where ia.idInstance=? and ia.idClassAttribute=? and ia.dataFinMs is null",
            new Object[] { Long.valueOf(System.currentTimeMillis()), instance.getPkid(), ca.getPkid() });
        Object value = attr.getValue();
        // Arrays, primitive ones included, become one row per element; any other value, null
        // included, becomes a single element.
        Object[] values = value != null && value.getClass().isArray() ? toObjectArray(value) : new Object[] { value };
        // Part numbers keep counting across all elements, e.g. Long[]{5, 7} gives rows with part 0
        // and part 1.
        int part = 0;
        for (int i = 0; i < values.length; i++) {
            if (values[i] instanceof String) {
                // Each string is split by getPartitionFromString, which receives 998 as its second
                // argument, and each piece is stored in its own row.
                String[] parts = WkfCFGValueType.getPartitionFromString((String) values[i], 998, null);
                for (int p = 0; p < parts.length; p++) {
                    WkfDACInstanceAttribute ia = newInstanceAttribute(instance, ca, part++);
                    ia.setStringValue(parts[p]);
                    save(session, ia);
                }
            } else {
                WkfDACInstanceAttribute ia = newInstanceAttribute(instance, ca, part++);
                // Date goes to dateValue and Double or Float to doubleValue; any other Number is
                // stored through longValue(), which drops any fraction. A null or any other type
                // gets a row with no value set.
                if (values[i] instanceof Date) {
                    ia.setDateValue((Date) values[i]);
                } else if (values[i] instanceof Double || values[i] instanceof Float) {
                    ia.setDoubleValue(Double.valueOf(((Number) values[i]).doubleValue()));
                } else if (values[i] instanceof Number) {
                    ia.setLongValue(Long.valueOf(((Number) values[i]).longValue()));
                }
                save(session, ia);
            }
        }
    }

    private static WkfDACInstanceAttribute newInstanceAttribute(WkfDACInstance instance, WkfDACClassAttribute ca, int part) {
        WkfDACInstanceAttribute ia = new WkfDACInstanceAttribute();
        ia.setIdInstance(instance.getPkid());
        ia.setIdClassAttribute(ca.getPkid());
        ia.setPart(Integer.valueOf(part));
        return ia;
    }

    /**
     * Array.get boxes primitive elements, so int[]{1, 2} becomes Integer 1 and Integer 2.
     */
    private static Object[] toObjectArray(Object array) {
        Object[] r = new Object[Array.getLength(array)];
        for (int i = 0; i < r.length; i++) {
            r[i] = Array.get(array, i);
        }
        return r;
    }

    /** Elimina l'istanza con i suoi todo, flussi, attributi e scadenze. */
    public void dropInstance(AutCFGUserSession session, WkfDACInstance instance) throws SagaException {
        Object[] id = new Object[] { instance.getPkid() };
        List todos = readCollection(session, "from WkfDACToDo t where t.idInstance=?", id).getList();
        for (int i = 0; i < todos.size(); i++) {
            WkfESBSubscriptions.unsubscribe(((WkfDACToDo) todos.get(i)).getToDoUID());
        }
        executeHQL(session, "delete from WkfDACToDo t where t.idInstance=?", id);
        executeHQL(session, "delete from WkfDACFlow f where f.idInstance=?", id);
        executeHQL(session, "delete from WkfDACInstanceAttribute ia where ia.idInstance=?", id);
        executeHQL(session, "delete from WkfDACTimeOutInstance t where t.idInstance=?", id);
        executeHQL(session, "delete from WkfDACInstance i where i.pkid=?", id);
    }

    public ExpQuery getInstancesQuery(AutCFGUserSession session, WkfGetInstancesQueryParams params) throws SagaException {
        return WkfUtils.buildInstancesQuery(params);
    }

    /** Valori correnti degli attributi dell'istanza (stringhe ricomposte dalle parti, array per i tipi array). */
    public WkfDACInstanceAttributeDescriptor[] getInstanceAttributes(AutCFGUserSession session, Long idInstance) throws SagaException {
        // Only current rows (dataFinMs null) are read, ordered by class attribute and then part,
        // so each value's pieces come back in the order they were written.
        List rows = readCollection(session,
            "select ca, ia from WkfDACInstanceAttribute ia, WkfDACClassAttribute ca where ia.idClassAttribute=ca.pkid and ia.idInstance=? and ia.dataFinMs is null order by ca.pkid, ia.part",
            new Object[] { idInstance }).getList();
        // LinkedHashMap keeps the attributes in pkid order; values collects each attribute's row
        // values in part order.
        Map<Long, WkfDACClassAttribute> classAttrs = new LinkedHashMap<Long, WkfDACClassAttribute>();
        Map<Long, List<Object>> values = new HashMap<Long, List<Object>>();
        for (int i = 0; i < rows.size(); i++) {
            Object[] row = (Object[]) rows.get(i);
            WkfDACClassAttribute ca = (WkfDACClassAttribute) row[0];
            WkfDACInstanceAttribute ia = (WkfDACInstanceAttribute) row[1];
            classAttrs.put(ca.getPkid(), ca);
            List<Object> v = values.get(ca.getPkid());
            if (v == null) {
                v = new ArrayList<Object>();
                values.put(ca.getPkid(), v);
            }
            // Each row yields its first non-null column in the order string, long, double, date; a
            // row with none yields null.
            Object value = ia.getStringValue() != null ? ia.getStringValue()
                : ia.getLongValue() != null ? ia.getLongValue()
                : ia.getDoubleValue() != null ? (Object) ia.getDoubleValue() : ia.getDateValue();
            v.add(value);
        }
        List<WkfDACInstanceAttributeDescriptor> r = new ArrayList<WkfDACInstanceAttributeDescriptor>();
        for (WkfDACClassAttribute ca : classAttrs.values()) {
            // A class attribute with no type is read as STRING.
            int type = ca.getValueType() != null ? ca.getValueType().intValue() : WkfCFGValueType.STRING;
            List<Object> v = values.get(ca.getPkid());
            Object value;
            switch (type) {
                // Example: a LONG_ARRAY attribute with rows 5 and 7 gives Long[]{5, 7}, and a
                // STRING attribute with parts "ab" and "cd" gives "abcd" (null parts skipped). Any
                // other type takes the first row's value.
                case WkfCFGValueType.LONG_ARRAY: value = v.toArray(new Long[v.size()]); break;
                case WkfCFGValueType.DOUBLE_ARRAY: value = v.toArray(new Double[v.size()]); break;
                case WkfCFGValueType.DATE_ARRAY: value = v.toArray(new Date[v.size()]); break;
                case WkfCFGValueType.STRING_ARRAY: value = v.toArray(new String[v.size()]); break;
                case WkfCFGValueType.STRING:
                    StringBuilder sb = new StringBuilder();
                    for (Object o : v) {
                        if (o != null) sb.append(o);
                    }
                    value = sb.toString();
                    break;
                default:
                    value = v.isEmpty() ? null : v.get(0);
            }
            r.add(new WkfDACInstanceAttributeDescriptor(ca.getName(), ca.getDescription(), type, value));
        }
        return r.toArray(new WkfDACInstanceAttributeDescriptor[r.size()]);
    }

    public WkfGetInstanceStatusResult getInstanceStatus(AutCFGUserSession session, WkfGetInstanceStatusParams params) throws SagaException {
        WkfDACInstance instance = read(session, new WkfDACInstance(), params.getIdInstance());
        WkfDACInstanceAttributeDescriptor[] attrs = params.isIncludeAttributes() ? getInstanceAttributes(session, params.getIdInstance()) : null;
        WkfDACTimeOutInstance timeout = null;
        if (params.isIncludeInstanceTimeOut()) {
            // Only the latest timeout row, the one with the highest pkid, is returned.
            timeout = (WkfDACTimeOutInstance) readCollection(session, "from WkfDACTimeOutInstance t where t.idInstance=? order by t.pkid desc",
                new Object[] { params.getIdInstance() }).getFirstDAC();
        }
        WkfGetInstancePhasesStatsResult phases = null;
        WkfGetInstancePhasesStatsParams pp = params.getInstancePhasesStatsParams();
        if (pp != null) {
            // Flows are joined to their states and ordered by flow pkid.
            List rows = readCollection(session,
                "select f, s from WkfDACFlow f, WkfDACClassState s where f.idState=s.pkid and f.idInstance=? order by f.pkid",
                new Object[] { params.getIdInstance() }).getList();
            List<WkfGetInstancePhasesStatsResult.PhaseStat> stats = new ArrayList<WkfGetInstancePhasesStatsResult.PhaseStat>();
            for (int i = 0; i < rows.size(); i++) {
                Object[] row = (Object[]) rows.get(i);
                WkfDACFlow f = (WkfDACFlow) row[0];
                WkfDACClassState s = (WkfDACClassState) row[1];
                // A flow without dataFin is a current phase; the include flags filter current and
                // past phases separately.
                boolean current = f.getDataFin() == null;
                if ((current && !pp.isIncludeCurrentPhases()) || (!current && !pp.isIncludePastPhases())) {
                    continue;
                }
                WkfDACPhaseDetail phase = s.getPhaseDetail();
                // A state without a phase detail gets one built here, described by the state's
                // description or else its name; it is not saved.
                if (phase == null) {
                    phase = new WkfDACPhaseDetail();
                    phase.setDescription(s.getDescription() != null ? s.getDescription() : s.getName());
                }
                // Start and end times are filled only when time intervals are requested; otherwise
                // both are null.
                stats.add(new WkfGetInstancePhasesStatsResult.PhaseStat(phase,
                    pp.isIncludeTimeIntervals() ? f.getDataIni() : null, pp.isIncludeTimeIntervals() ? f.getDataFin() : null));
            }
            phases = new WkfGetInstancePhasesStatsResult(stats.toArray(new WkfGetInstancePhasesStatsResult.PhaseStat[stats.size()]));
        }
        return new WkfGetInstanceStatusResult(instance, attrs, timeout, phases);
    }

    // ------------------------------------------------------------------ todo

    public WkfDACStateActionIOParameters getToDoActionParameters(AutCFGUserSession session, WkfDACToDo todo) throws SagaException {
        WkfDACStateActionIOParameters p = new WkfDACStateActionIOParameters();
        p.parameters.putAll(unpackParameters(todo.getParameters()));
        p.setIdToDo(todo.getPkid());
        p.setToDoUID(todo.getToDoUID());
        p.setIdInstance(todo.getIdInstance());
        p.setIdState(todo.getIdState());
        p.setIdFlow(todo.getIdFlow());
        p.setCurrentlyExecutingClientToDo(todo);
        if (todo.isCompleted()) {
            p.setAccessMode(WkfDACStateActionIOParameters.AccessMode.READ_ONLY);
        }
        return p;
    }

    public WkfDACToDo newStandaloneToDo(AutCFGUserSession session, WkfDACStandaloneToDoParameters params) throws SagaException {
        WkfDACToDo todo = new WkfDACToDo();
        params.fillToDo(todo);
        todo.setToDoUID(UUID.randomUUID().toString());
        todo.setAppPrefix(params.getAppPrefix());
        todo.setStartTime(new Date());
        todo.setParameters(packParameters(params.getParameters()));
        WkfDACExpandedWhoDescriptor who = params.getActorWho();
        if (who != null) {
            if (who.getIdOffice() != null) todo.setActorOffice(read(session, new OrgDACOrganigramma(), who.getIdOffice()));
            if (who.getIdUserrole() != null) todo.setActorUserrole(read(session, new UtrDACUtentiruoli(), who.getIdUserrole()));
            if (who.getIdPermit() != null) todo.setActorPermit(read(session, new UtrDACPermessi(), who.getIdPermit()));
        }
        fillMotivoAssegnazione(todo);
        return saveAndNotify(session, todo);
    }

    /**
     * Il motivo per cui il todo e' dell'utente, prima riga delle maschere delle attivita' (es.
     * DocFRMAttivita): l'ufficio di cui fa parte, oppure l'utente assegnatario o il permesso.
     */
    private static void fillMotivoAssegnazione(WkfDACToDo todo) {
        // Office comes before user, and user before permit; when none is set, the previous reason
        // is left as it was.
        if (CdtUtils.isInitializedAndNotNull(todo.getActorOffice())) {
            todo.setMotivoAssegnazione("Come membro dell'unità organizzativa " + todo.getActorOffice().getDenominazione());
        } else if (CdtUtils.isInitializedAndNotNull(todo.getActorUserrole())) {
            todo.setMotivoAssegnazione(todo.getActorUserrole().getDescrizione());
        } else if (CdtUtils.isInitializedAndNotNull(todo.getActorPermit())) {
            todo.setMotivoAssegnazione("Con il permesso " + todo.getActorPermit().getDescrizione());
        }
    }

    /** Salva il todo e avvisa sul bus della modifica. */
    public WkfDACToDo saveAndNotify(AutCFGUserSession session, WkfDACToDo todo) throws SagaException {
        todo = save(session, todo);
        publishMessage(session, new WkfESBMessage(new String[] { MESSAGE_CLASS_TODO_UPDATE }, null, todo));
        return todo;
    }

    public WkfAssignToDoResult assignToDo(AutCFGUserSession session, WkfAssignToDoParams p) throws SagaException {
        WkfDACToDo todo = p.getToDo();
        // The first three operations only set owner and op. REQUEST_NEW_OWNER clears the owner and
        // falls through into default, where the owner, office and user given in p are applied.
        switch (p.getOperation()) {
            case BECOME_OWNER:
                todo.setOwner(session.getLogonUser());
                todo.setOwnerOp(WkfDACToDo.OWNEROP_OWNER);
                break;
            case RELEASE_OWNER:
                todo.setOwner(null);
                todo.setOwnerOp(WkfDACToDo.OWNEROP_RELEASED);
                break;
            case REFUSE_NEW_OWNER:
                todo.setOwner(null);
                todo.setOwnerOp(WkfDACToDo.OWNEROP_REFUSEDOWNER);
                break;
            case REQUEST_NEW_OWNER:
                // la presa in carico si chiede al nuovo ufficio/utente (sotto), senza titolare
                todo.setOwner(null);
                todo.setOwnerOp(WkfDACToDo.OWNEROP_REQUESTOWNER);
            default:
                // A direct owner object is applied first; an explicitly set owner id then
                // overrides it, and an explicitly null id clears both owner and op.
                if (p.getOwner() != null) {
                    todo.setOwner(p.getOwner());
                    todo.setOwnerOp(WkfDACToDo.OWNEROP_OWNER);
                }
                if (p.isIdOwnerSet()) {
                    todo.setOwner(p.getIdOwner() != null ? read(session, new UtrDACUtentiruoli(), p.getIdOwner()) : null);
                    todo.setOwnerOp(p.getIdOwner() != null ? WkfDACToDo.OWNEROP_OWNER : null);
                }
                // The isXxxSet flags distinguish "leave unchanged" from "set to null".
                if (p.isIdActorOfficeSet()) {
                    todo.setActorOffice(p.getIdActorOffice() != null ? read(session, new OrgDACOrganigramma(), p.getIdActorOffice()) : null);
                }
                if (p.isIdActorUserroleSet()) {
                    todo.setActorUserrole(p.getIdActorUserrole() != null ? read(session, new UtrDACUtentiruoli(), p.getIdActorUserrole()) : null);
                }
        }
        // A null note keeps the existing note.
        if (p.getOwnerNote() != null) {
            todo.setOwnerNote(p.getOwnerNote());
        }
        fillMotivoAssegnazione(todo);
        todo = p.isDoNotify() ? saveAndNotify(session, todo) : save(session, todo);
        // il gestore degli eventi del todo segue l'operazione (es. l'assegnazione documentale)
        if (todo.getEventHandlerServerClassName() != null) {
            try {
                Object handler = Class.forName(todo.getEventHandlerServerClassName()).getDeclaredConstructor().newInstance();
                if (handler instanceof WkfAssignToDoHandlerInterface) {
                    ((WkfAssignToDoHandlerInterface) handler).assignToDoHandler(session, p.setToDo(todo));
                }
            } catch (ReflectiveOperationException ex) {
                throw new SagaException(ex);
            }
        }
        return new WkfAssignToDoResult(todo);
    }

    public WkfDACToDo becomeOwner(AutCFGUserSession session, WkfDACToDo todo, WkfDACStateActionIOParameters params) throws SagaException {
        // Runs through assignToDo with notification on, so both the event handler and the bus
        // message run.
        WkfAssignToDoParams p = new WkfAssignToDoParams(todo).setOpBecomeOwner();
        if (params != null && params.getOwnerNotes() != null) {
            p.setOwnerNote(params.getOwnerNotes());
        }
        return assignToDo(session, p).getToDo();
    }

    /** Riassegna il todo al nuovo titolare e/o al nuovo utente/ufficio assegnatario. */
    public WkfAssignToDoResult requestNewOwner(AutCFGUserSession session, WkfRequestNewOwnerParams params) throws SagaException {
        WkfDACToDo todo = params.getToDo();
        if (params.isBecomeOwnerFirst()) {
            // Taking ownership first is saved without a bus message; the final saveAndNotify
            // publishes once.
            todo = assignToDo(session, new WkfAssignToDoParams(todo).setOpBecomeOwner().setDoNotify(false)).getToDo();
        }
        todo.setOwner(params.getNewOwner());
        todo.setOwnerOp(params.getNewOwner() != null ? WkfDACToDo.OWNEROP_OWNER : WkfDACToDo.OWNEROP_REQUESTOWNER);
        // User and office are replaced together, so giving only a new user also clears the office.
        if (params.getNewUser() != null || params.getNewOffice() != null) {
            todo.setActorUserrole(params.getNewUser());
            todo.setActorOffice(params.getNewOffice());
        }
        // The note is overwritten even when the new one is null.
        todo.setOwnerNote(params.getNote());
        return new WkfAssignToDoResult(saveAndNotify(session, todo));
    }

    public WkfDACToDo becomeHidden(AutCFGUserSession session, WkfDACToDo todo) throws SagaException {
        todo.setToDoType(WkfDACToDo.TYPEL_HIDDEN);
        return saveAndNotify(session, todo);
    }

    public WkfDACToDo becomeSuspendedUser(AutCFGUserSession session, WkfDACToDo todo) throws SagaException {
        todo.setToDoType(WkfDACToDo.TYPEL_SUSPENDED_USER);
        return saveAndNotify(session, todo);
    }

    /** Segna il todo come completato (ora corrente) e toglie le sue sottoscrizioni al bus. */
    public WkfDACToDo toDoCompleted(AutCFGUserSession session, WkfToDoCompletedParams params) throws SagaException {
        WkfDACToDo todo = params.getToDo();
        if (params.getOwnerNotes() != null) {
            todo.setOwnerNote(params.getOwnerNotes());
        }
        // Owner is the override if one is given, else the current owner, else the logged-on user;
        // op is set to OWNER in every case.
        if (params.getOwnerOverride() != null) {
            todo.setOwner(params.getOwnerOverride());
        } else if (todo.getOwner() == null) {
            todo.setOwner(session.getLogonUser());
        }
        todo.setOwnerOp(WkfDACToDo.OWNEROP_OWNER);
        todo.setStopTime(new Date());
        WkfESBSubscriptions.unsubscribe(todo.getToDoUID());
        todo = saveAndNotify(session, todo);
        // completati i todo del flusso, l'iter prosegue con le transizioni dello stato
        if (todo.getIdFlow() != null && readCollection(session, "from WkfDACToDo t where t.idFlow=? and t.stopTime is null and t.dataFin is null",
                new Object[] { todo.getIdFlow() }).getList().isEmpty()) {
            WkfDACFlow flow = read(session, new WkfDACFlow(), todo.getIdFlow());
            if (flow.getDataFin() == null) {
                flowCompleted(session, flow, unpackParameters(todo.getParameters()).get("result"));
            }
        }
        return todo;
    }

    /**
     * Esito dell'azione client del todo: i parametri di output vengono salvati nel todo; se
     * l'azione e' completata il todo viene completato, altrimenti (es. ripresa) torna da completare.
     */
    public WkfDACToDo stateActionCompleted(AutCFGUserSession session, WkfStateActionCompletedParams params) throws SagaException {
        WkfDACStateActionIOParameters io = params.getIOParameters();
        WkfDACToDo todo = read(session, new WkfDACToDo(), io.getIdToDo());
        todo.setParameters(packParameters(io.parameters));
        // operazioni sulla presa in carico chieste dall'azione client
        if (io.getAssignToDoParams() != null) {
            todo = assignToDo(session, io.getAssignToDoParams().setToDo(todo).setDoNotify(false)).getToDo();
        } else if (Boolean.TRUE.equals(io.getBecomeOwner())) {
            todo = assignToDo(session, new WkfAssignToDoParams(todo).setOpBecomeOwner().setDoNotify(false)).getToDo();
        }
        if (params.isCompleted() && !io.getExecutionMode().isResume()) {
            WkfToDoCompletedParams p = new WkfToDoCompletedParams(todo);
            p.setOwnerNotes(io.getOwnerNotes());
            return toDoCompleted(session, p);
        }
        todo.setStopTime(null);
        if (io.getOwnerNotes() != null) {
            todo.setOwnerNote(io.getOwnerNotes());
        }
        return saveAndNotify(session, todo);
    }

    /**
     * Elimina il todo; prima l'azione del suo stato e il suo gestore degli eventi, se gestiscono
     * l'eliminazione (WkfDropToDoHandlerInterface), la seguono o la rifiutano con un'eccezione.
     */
    public void dropToDo(AutCFGUserSession session, WkfDACToDo todo) throws SagaException {
        WkfDACClassState state = todo.getIdState() != null ? read(session, new WkfDACClassState(), todo.getIdState()) : null;
        WkfDACStateActionDescriptor descriptor = state != null ? getStateActionDescriptor(session, state.getActionAppPrefix(), state.getActionName()) : null;
        try {
            Object[] handlers = new Object[] { descriptor != null ? descriptor.getActionClass().getDeclaredConstructor().newInstance() : null,
                todo.getEventHandlerServerClassName() != null ? Class.forName(todo.getEventHandlerServerClassName()).getDeclaredConstructor().newInstance() : null };
            for (int i = 0; i < handlers.length; i++) {
                if (handlers[i] instanceof WkfDropToDoHandlerInterface) {
                    ((WkfDropToDoHandlerInterface) handlers[i]).dropToDoHandler(session, new WkfDropToDoHandlerInterface.DropToDoHandlerParams(todo));
                }
            }
        } catch (ReflectiveOperationException ex) {
            throw new SagaException(ex);
        }
        WkfESBSubscriptions.unsubscribe(todo.getToDoUID());
        delete(session, todo, true, false);
        publishMessage(session, new WkfESBMessage(new String[] { MESSAGE_CLASS_TODO_UPDATE }, null, todo));
    }

    private static String packParameters(Map parameters) throws SagaException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // Copying into a HashMap stores a HashMap whatever map class the caller passes; every
            // key and value must be Serializable.
            out.writeObject(new HashMap(parameters));
            out.close();
            return Base64.getEncoder().encodeToString(bytes.toByteArray());
        } catch (IOException ex) {
            throw new SagaException(ex);
        }
    }

    private static Map unpackParameters(String packed) throws SagaException {
        // Null or empty text gives an empty map. Otherwise the stream is read through
        // SchUtils.SERIAL_FILTER, so a value of a class outside the allowed set fails with
        // InvalidClassException wrapped as a SagaException.
        if (packed == null || packed.length() == 0) {
            return new HashMap();
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(packed)));
            in.setObjectInputFilter(SchUtils.SERIAL_FILTER);
            Map m = (Map) in.readObject();
            in.close();
            return m;
        } catch (IOException ex) {
            throw new SagaException(ex);
        } catch (ClassNotFoundException ex) {
            throw new SagaException(ex);
        }
    }

    // ------------------------------------------------------------------ bus dei messaggi

    public void publish(AutCFGUserSession session, WkfESBPublishParams params) throws SagaException {
        WkfESBMessage[] messages = params.getMessageSet().getMessages();
        // Messages are published one at a time in the order of the set.
        for (int i = 0; i < messages.length; i++) {
            publishMessage(session, messages[i]);
        }
    }

    /**
     * Consegna il messaggio alle azioni in attesa che lo accettano; quelle che si dichiarano
     * completate completano il loro todo.
     */
    private void publishMessage(AutCFGUserSession session, WkfESBMessage message) throws SagaException {
        // Each matching subscription names an action class, and a new instance of it is created
        // for every message.
        List<WkfESBSubscriptions.Subscription> subs = WkfESBSubscriptions.getSubscribers(message);
        for (WkfESBSubscriptions.Subscription sub : subs) {
            Object action;
            try {
                action = Class.forName(sub.getActionClassName()).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException ex) {
                throw new SagaException(ex);
            }
            // Subscribed classes that do not extend EsbACTListenESBMessageAbstract are skipped
            // without error.
            if (!(action instanceof EsbACTListenESBMessageAbstract)) {
                continue;
            }
            EsbACTListenESBMessageAbstract.ExecuteResult r =
                ((EsbACTListenESBMessageAbstract) action).onMessage(session, new EsbOnMessageParams(message), sub.getParameters());
            if (r.isCompleted()) {
                WkfDACToDo todo = (WkfDACToDo) readCollection(session, "from WkfDACToDo t where t.toDoUID=? and t.stopTime is null",
                    new Object[] { sub.getToDoUID() }).getFirstDAC();
                if (todo != null) {
                    todo.setParameters(packParameters(sub.getParameters().parameters));
                    toDoCompleted(session, new WkfToDoCompletedParams(todo));
                }
            }
        }
    }

    /** Pubblica sul bus le notifiche per l'app mobile. */
    public void pushNotifications(AutCFGUserSession session, EsbMobileNotification[] notifications) throws SagaException {
        // Each notification becomes its own bus message, of class MESSAGE_CLASS_SMC_NOTIFICATION
        // only.
        for (int i = 0; i < notifications.length; i++) {
            publishMessage(session, new WkfESBMessage(new String[] { MESSAGE_CLASS_SMC_NOTIFICATION }, null, notifications[i]));
        }
    }

    public void beanUtility_Supports(AutCFGUserSession session, WkfBeanUtilityParams params) throws SagaException {
        if (params.getUtility() == WkfBeanUtilityParams.Utility.FIX_WKF_ACT_LISTEN_ESB_MESSAGE_ABSTRACT_SUBSCRIPTION_BUG) {
            // toglie le sottoscrizioni di attivita' completate o non piu' esistenti
            WkfESBSubscriptions.Subscription[] subs = WkfESBSubscriptions.getSubscriptions();
            for (int i = 0; i < subs.length; i++) {
                int open = count(session, "select count(t.pkid) from WkfDACToDo t where t.toDoUID=? and t.stopTime is null",
                    new Object[] { subs[i].getToDoUID() });
                if (open == 0) {
                    WkfESBSubscriptions.unsubscribe(subs[i].getToDoUID());
                }
            }
        }
    }

    // ------------------------------------------------------------------ processi asincroni

    public WkfBLGProcessManager.ProcessDescriptor[] getProcessDescriptors(AutCFGUserSession session, WkfProcessDescriptorsFilter filter) throws SagaException {
        // Delegates to static methods of WkfBLGProcessManager; the session is not used.
        return WkfBLGProcessManager.getProcesses(filter);
    }

    public boolean requestProcessStop(AutCFGUserSession session, String guid) throws SagaException {
        return WkfBLGProcessManager.requestStop(guid);
    }
}
