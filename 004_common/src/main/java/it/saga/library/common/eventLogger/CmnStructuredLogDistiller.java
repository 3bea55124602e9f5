/*
 * Builds a tree of CmnStructuredLog nodes that records how an object graph changed, by comparing
 * an old root item with a new one. fillStructuredLog hands both roots to createStructure, which
 * gives each old/new pair a crud code (0 create, 1 read, 2 update, 3 delete) and a node. For items
 * that implement the distiller interface, it then calls createStructureInternal, which reads the
 * field list the item reports and compares each field's old and new value. Nested distiller values
 * recurse back into createStructure, and lists and arrays are paired element by element in
 * processList. checkLogNode finally drops read nodes that have no children and turns read nodes
 * that do have children into updates.
 */
package it.saga.library.common.eventLogger;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnDoubleUtils;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.eventLogger.interfaces.CmnStructuredLogDistillerInterface;
import it.saga.library.common.eventLogger.interfaces.CmnStructuredLogDistillerPrepareInterface;
import it.saga.library.common.eventLogger.interfaces.CmnStructuredLogInterface;
import it.saga.library.common.eventLogger.misc.CmnFillStructuredLogParams;
import it.saga.library.common.eventLogger.misc.CmnFillStructuredLogResult;
import it.saga.library.common.eventLogger.misc.CmnLogDistillerField;
import it.saga.library.common.eventLogger.misc.CmnLogDistillerGetInfoParams;
import it.saga.library.common.eventLogger.misc.CmnLogDistillerGetInfoResult;
import it.saga.library.common.eventLogger.misc.CmnLogDistillerPrepareParams;
import it.saga.library.common.eventLogger.misc.CmnStructuredLog;
import it.saga.library.common.eventLogger.misc.CmnStructuredLogEnvironment;
import it.saga.library.commonDataTypes.CdtDACHistoricWithStaticId;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtDACView4StaticIdInterface;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Questa classe implementa un algoritmo per la creazione di un log strutturato confrontando un oggetto prima
 * e dopo una certa operazione, i dati di tipo CdtDACPkBaseClass vengono rilevati a livello di flag updated.
 */
public class CmnStructuredLogDistiller implements CmnStructuredLogInterface {

    private static final Log log = Log.getLog(CmnStructuredLogDistiller.class);

    /**
     * Root of the "before" graph; fillStructuredLog compares it against newRootItem, and either
     * may be set through the constructor or the fluent setters.
     */
    private CmnStructuredLogDistillerInterface oldRootItem;
    private CmnStructuredLogDistillerInterface newRootItem;

    public CmnStructuredLogDistiller() {
    }

    public CmnStructuredLogDistiller(CmnStructuredLogDistillerInterface oldRootItem, CmnStructuredLogDistillerInterface newRootItem) {
        this.oldRootItem = oldRootItem;
        this.newRootItem = newRootItem;
    }

    public CmnStructuredLogDistillerInterface getOldRootItem() {
        return oldRootItem;
    }

    /**
     * Returns this so calls can be chained, for example new
     * CmnStructuredLogDistiller().setOldRootItem(a).setNewRootItem(b).
     */
    public CmnStructuredLogDistiller setOldRootItem(CmnStructuredLogDistillerInterface value) {
        this.oldRootItem = value;
        return this;
    }

    public CmnStructuredLogDistillerInterface getNewRootItem() {
        return newRootItem;
    }

    public CmnStructuredLogDistiller setNewRootItem(CmnStructuredLogDistillerInterface value) {
        this.newRootItem = value;
        return this;
    }

    @Override
    public CmnFillStructuredLogResult fillStructuredLog(CmnFillStructuredLogParams params) throws SagaException {
        CmnStructuredLog root = params.getParent();

        // The root comparison always starts with drill-down enabled and with two fresh
        // environments. Its node is pruned by checkLogNode before being attached under the
        // caller's parent, which is where the output goes; the returned result object carries
        // nothing.
        root.addChild(this.checkLogNode(this.createStructure(params.getSession(), this.oldRootItem, this.newRootItem, new CmnStructuredLogEnvironment(), new CmnStructuredLogEnvironment(), true)));

        return new CmnFillStructuredLogResult();
    }

    /**
     * Identifies an item for logging and sorting. An object that is both a static-id view and a
     * historic-with-static-id entity gives its static id; any other CdtDACPkBaseClass gives its
     * pkid; anything else, including null, gives null.
     */
    private Long getLazyID(Object obj) {
        if (obj instanceof CdtDACView4StaticIdInterface && obj instanceof CdtDACHistoricWithStaticId) {
            return ((CdtDACHistoricWithStaticId) obj).getStaticId().longValue();
        } else if (obj instanceof CdtDACPkBaseClass) {
            return ((CdtDACPkBaseClass) obj).getPkid();
        }

        return null;
    }

    private CmnStructuredLog createStructure(AutCFGUserSession session, Object oldItem, Object newItem, CmnStructuredLogEnvironment oldEnvironment, CmnStructuredLogEnvironment newEnvironment, boolean drillDown) throws SagaException {
        // The new item is preferred as the source of class name and id, so a delete (new null) is
        // described by the old item; both null means there is nothing to log.
        Object baseItem = (newItem != null) ? newItem : oldItem;
        if (baseItem == null) {
            if (log.isDebugEnabled()) {
                log.debug("Base item nullo. Fine");
            }

            return null;
        }

        // className and id come from baseItem as it was passed in, before either side is replaced
        // by a prepared item below.
        String className = baseItem.getClass().getName();
        Long id = getLazyID(baseItem);

        // The first branch handles pairs where neither side is a non-null proxy; pairs involving a
        // lazy proxy go to the else branch and are never drilled into.
        if (!CdtUtils.isProxyAndNotNull(oldItem) && !CdtUtils.isProxyAndNotNull(newItem)) {
            // From here on, the environments are the CmnUtils.cloneObj results rather than the
            // caller's instances; these are what the prepare, info and recursive calls below
            // receive.
            oldEnvironment = CmnUtils.cloneObj(oldEnvironment);
            newEnvironment = CmnUtils.cloneObj(newEnvironment);

            // An item may substitute a prepared object for itself; all later checks (crud, info,
            // values, fields) use the substituted object.
            if (oldItem instanceof CmnStructuredLogDistillerPrepareInterface) {
                oldItem = (Object) ((CmnStructuredLogDistillerPrepareInterface) oldItem).logDistillerPrepare(new CmnLogDistillerPrepareParams(session, oldEnvironment).setOldItem()).getPreparedItem();
            }

            if (newItem instanceof CmnStructuredLogDistillerPrepareInterface) {
                newItem = (Object) ((CmnStructuredLogDistillerPrepareInterface) newItem).logDistillerPrepare(new CmnLogDistillerPrepareParams(session, newEnvironment).setNewItem()).getPreparedItem();
            }

            // Crud rules: only new present gives 0; only old present, or new flagged deleted,
            // gives 3; old present and new flagged updated gives 2; anything else gives 1.
            // Example: old and new both present and new.isUpdated() true gives 2.
            int crud = 
                    (((oldItem == null && newItem != null)) ? 0 : (((oldItem != null && newItem == null) || (oldItem != null && newItem instanceof CdtDACPkBaseClass && ((CdtDACPkBaseClass)newItem).isDeleted())) ? 3 : ((oldItem != null && newItem instanceof CdtDACPkBaseClass && ((CdtDACPkBaseClass) newItem).isUpdated()) ? 2 : 1)));

            // Info for each side is fetched once here and reused for the description, the value
            // text and the field list in createStructureInternal.
            CmnLogDistillerGetInfoResult infoResultOld = (oldItem instanceof CmnStructuredLogDistillerInterface) ? ((CmnStructuredLogDistillerInterface) oldItem).logDistillerGetInfo(new CmnLogDistillerGetInfoParams(session, oldEnvironment)) : null;
            CmnLogDistillerGetInfoResult infoResultNew = (newItem instanceof CmnStructuredLogDistillerInterface) ? ((CmnStructuredLogDistillerInterface) newItem).logDistillerGetInfo(new CmnLogDistillerGetInfoParams(session, newEnvironment)) : null;

            // Non-distiller items are described by their simple class name, for example
            // java.util.Date becomes Date.
            String dataTypeDes = "";
            if ((baseItem instanceof CmnStructuredLogDistillerInterface)) {
                CmnLogDistillerGetInfoResult infoResult = (baseItem == oldItem) ? infoResultOld : infoResultNew;
                dataTypeDes = (infoResult != null) ? infoResult.getDataTypeDes() : "";
            } else {
                dataTypeDes = baseItem.getClass().getName();
                int idx = dataTypeDes.lastIndexOf('.');
                if (idx >= 0) {
                    dataTypeDes = dataTypeDes.substring(idx + 1);
                }
            }

            // Only deletes record an old value. A CdtDACPkBaseClass is rendered with toString only
            // when CdtUtils.isInitializedAndNotNull accepts it, otherwise the old value stays
            // null.
            String oldValDes = null;
            if (isDelete(crud)) {
                if (oldItem instanceof CmnStructuredLogDistillerInterface) {
                    oldValDes = (infoResultOld != null) ? infoResultOld.getValueDes() : null;
                } else if (!(oldItem instanceof CdtDACPkBaseClass) || CdtUtils.isInitializedAndNotNull(oldItem)) {
                    oldValDes = oldItem.toString();
                }
            }

            // Every non-delete (create, read or update) records the new value, with the same
            // initialization check as the old side.
            String newValDes = null;
            if (!isDelete(crud)) {
                if (newItem instanceof CmnStructuredLogDistillerInterface) {
                    newValDes = (infoResultNew != null) ? infoResultNew.getValueDes() : null;
                } else if (!(newItem instanceof CdtDACPkBaseClass) || CdtUtils.isInitializedAndNotNull(newItem)) {
                    newValDes = newItem.toString();
                }
            }

            if (log.isDebugEnabled()) {
                log.debug("Analizzo " + className + " con id = " + id);
                log.debug("Il crud vale " + crud);
                log.debug((oldItem == null) ? "oldItem e' nullo" : "oldItem e' non nullo");
                log.debug((newItem == null) ? "newItem e' nullo" : "newItem e' non nullo");
            }

            CmnStructuredLog result = new CmnStructuredLog()
                    .setCName(className)
                    .setCrud("" + crud)
                    .setDes(dataTypeDes)
                    .setPkid((id != null) ? id.toString() : null)
                    .setNewVal(newValDes)
                    .setOldVal(oldValDes);

            // With drill-down off the node is returned as a leaf, even for a read; checkLogNode
            // later discards it if its crud is still read.
            if (!drillDown) {
                if (log.isDebugEnabled()) {
                    log.debug("Drill down disattivato. Fine");
                }
                return result;
            }

            // The crud code picks which sides supply fields: create uses only the new item,
            // read/update need both sides to be distiller items, and delete uses only the old
            // item.
            if (isCreate(crud) && newItem instanceof CmnStructuredLogDistillerInterface) {
                if (log.isDebugEnabled()) {
                    log.debug("Costruisco struttura per CREATE");
                }
                createStructureInternal(session, result, null, (CmnStructuredLogDistillerInterface) newItem, oldEnvironment, newEnvironment, infoResultOld, infoResultNew, crud);
            }

            if (isReadOrUpdate(crud) && newItem instanceof CmnStructuredLogDistillerInterface && oldItem instanceof CmnStructuredLogDistillerInterface) {
                if (log.isDebugEnabled()) {
                    log.debug("Costruisco struttura per READ/UPDATE");
                }
                createStructureInternal(session, result, (CmnStructuredLogDistillerInterface) oldItem, (CmnStructuredLogDistillerInterface) newItem, oldEnvironment, newEnvironment, infoResultOld, infoResultNew, crud);
            }

            if (isDelete(crud) && oldItem instanceof CmnStructuredLogDistillerInterface) {
                if (log.isDebugEnabled()) {
                    log.debug("Costruisco struttura per DELETE");
                }
                createStructureInternal(session, result, (CmnStructuredLogDistillerInterface) oldItem, null, oldEnvironment, newEnvironment, infoResultOld, infoResultNew, crud);
            }
            
            log.debug("Result ha figli: " + !result.getChildren().isEmpty());

            // A drilled-down node is kept only if at least one field produced a child. For
            // example, an update whose fields all compare equal yields null here, not an empty
            // node.
            return (result.getChildren().isEmpty()) ? null : result;
        } else {
            // La lettura di proxy (lazy) che non contengono informazioni
            // non ci interessa, quindi vengono ignorate
            //
            // Il vecchio valore nullo rappresenta un create se nuovo ha valore
            // Il vecchio valore non nullo rappresenta un delete se nuovo e' nullo
            // Due lazy con id diversi rappresentano un update
            int crud = 
                    (((oldItem == null && newItem != null)) ? 0 : 
                     (((oldItem != null && newItem == null)) ? 3 : 
                      ((oldItem instanceof CdtDACPkBaseClass && newItem instanceof CdtDACPkBaseClass && !RepUtils.equals(getLazyID(oldItem), getLazyID(newItem))) ? 2 : 1))); 

            // For proxies the crud is decided by presence and lazy id: different ids on two
            // CdtDACPkBaseClass values give 2, for example ids 5 and 7, while equal ids give 1,
            // and such reads are ignored.
            if (isRead(crud)) {
                return null;
            }

            // The old value is rendered only for a delete, and only when the proxy is initialized,
            // so an uninitialized proxy leaves it null.
            String oldValDes = null;
            if (isDelete(crud) && (!(oldItem instanceof CdtDACPkBaseClass) || CdtUtils.isInitializedAndNotNull(oldItem))) {
                oldValDes = oldItem.toString();
            }

            String newValDes = null;
            if (!isDelete(crud) && (!(newItem instanceof CdtDACPkBaseClass) || CdtUtils.isInitializedAndNotNull(newItem))) {
                newValDes = newItem.toString();
            }

            // Proxy nodes carry an empty description and never have children.
            return new CmnStructuredLog()
                    .setCName(className)
                    .setCrud("" + crud)
                    .setDes("")
                    .setPkid((id != null) ? id.toString() : null)
                    .setNewVal(newValDes)
                    .setOldVal(oldValDes);
        }
    }

    private boolean isCreate(int crud) {
        return (crud == 0);
    }

    private boolean isRead(int crud) {
        return (crud == 1);
    }

    /**
     * String form used by checkLogNode, whose nodes store crud as text ("1" for read).
     */
    private boolean isRead(String crud) {
        return ("1".equals(crud));
    }

    private boolean isUpdate(int crud) {
        return (crud == 2);
    }

    private boolean isReadOrUpdate(int crud) {
        return (isRead(crud) || isUpdate(crud));
    }

    private boolean isDelete(int crud) {
        return (crud == 3);
    }

    /**
     * Creates and deletes are always logged; reads and updates are logged only when the two values
     * differ.
     */
    private boolean isLoggable(int crud, Object a, Object b) {
        return (isDelete(crud) || isCreate(crud) || differs(a, b));
    }

    /**
     * On update a missing side is shown as an empty string; for other crud codes it stays null.
     */
    private String getNull(int crud) {
        return (isUpdate(crud)) ? "" : null;
    }

    /**
     * Mutates the item passed in; non-CdtDACPkBaseClass items and null are ignored.
     */
    private void setUpdated(CmnStructuredLogDistillerInterface item) {
        if (item instanceof CdtDACPkBaseClass) {
            ((CdtDACPkBaseClass) item).setUpdated();
        }
    }

    private void setDeleted(CmnStructuredLogDistillerInterface item) {
        if (item instanceof CdtDACPkBaseClass) {
            ((CdtDACPkBaseClass) item).setDeleted();
        }
    }

    /**
     * An uninitialized CdtDACPkBaseClass counts as null, so null against an uninitialized proxy is
     * "no difference". Otherwise the values are compared with a.equals(b).
     */
    private boolean differs(Object a, Object b) {
        a = (a == null || (a instanceof CdtDACPkBaseClass && !CdtUtils.isInitialized(a))) ? null : a;
        b = (b == null || (b instanceof CdtDACPkBaseClass && !CdtUtils.isInitialized(b))) ? null : b;

        if (a == null && b == null) {
            return false;
        }

        if (a == null && b != null) {
            return true;
        }

        if (a != null && b == null) {
            return true;
        }

        return !a.equals(b);
    }

    /**
     * Appends one child per changed field to parent. On update it first flags newItem as updated.
     * Fields come from the new side's info, or from the old side's when newItem is null (delete).
     * Type checks run in a fixed order, so the first matching branch wins: a Double field named
     * "flg..." is rendered as a flag, never as currency.
     */
    private void createStructureInternal(AutCFGUserSession session, CmnStructuredLog parent, CmnStructuredLogDistillerInterface oldItem, CmnStructuredLogDistillerInterface newItem, CmnStructuredLogEnvironment oldEnvironment, CmnStructuredLogEnvironment newEnvironment, CmnLogDistillerGetInfoResult infoResultOld, CmnLogDistillerGetInfoResult infoResultNew, int crud) throws SagaException {
        if (isUpdate(crud)) {
            if (log.isDebugEnabled()) {
                log.debug("Imposto l'item ad UPDATE");
            }
            setUpdated(newItem);
        }

        CmnLogDistillerGetInfoResult infoResult = (newItem != null) ? infoResultNew : infoResultOld;
        CmnLogDistillerField[] fields = (infoResult != null) ? infoResult.getFields() : null;
        // An item that reports no fields produces no children, so createStructure then returns
        // null for it.
        if (fields == null) {
            fields = new CmnLogDistillerField[]{};
        }

        for (int i = 0; i < fields.length; i++) {
            CmnLogDistillerField field = fields[i];

            // Null entries in the field array are skipped.
            if (field != null) {
                String des = field.getDes();
                String nomeCampo = field.getField();
                log.debug("Analizzo il campo " + field.getField());

                // Values are read by field name through CmnUtils.getFieldValue; a missing side
                // yields null.
                Object oldVal = (oldItem != null) ? CmnUtils.getFieldValue(oldItem, field.getField()) : null;
                Object newVal = (newItem != null) ? CmnUtils.getFieldValue(newItem, field.getField()) : null;

                CmnStructuredLog child = null;

                if (oldVal instanceof CmnStructuredLogDistillerInterface || newVal instanceof CmnStructuredLogDistillerInterface) {
                    if (log.isDebugEnabled()) {
                        log.debug("E' un CmnStructuredLogDistillerInterface");
                    }

                    // Recursion goes deeper only when the sides the crud needs are present and
                    // initialized: both for read/update, old for delete, new for create. The
                    // field's own drill-down flag must also allow it. Otherwise the recursive call
                    // still builds a leaf node for the value.
                    boolean drillDown = (isReadOrUpdate(crud)) ?
                            (
                                oldVal != null && (!(oldVal instanceof CdtDACPkBaseClass) || CdtUtils.isInitialized(oldVal)) && 
                                newVal != null && (!(newVal instanceof CdtDACPkBaseClass) || CdtUtils.isInitialized(newVal))
                            ) :
                            (isDelete(crud)) ? 
                                (
                                    oldVal != null && (!(oldVal instanceof CdtDACPkBaseClass) || CdtUtils.isInitialized(oldVal))
                                ) : 
                                (isCreate(crud)) ?
                                    (
                                        newVal != null && (!(newVal instanceof CdtDACPkBaseClass) || CdtUtils.isInitialized(newVal))
                                    ) :
                                    (
                                        false
                                    )
                            ;
                    drillDown &= field.isDrillDown();
                    if (log.isDebugEnabled()) {
                        log.debug("Chiamo ricorsivamente createStructure");
                    }

                    child = this.createStructure(session, oldVal, newVal, oldEnvironment, newEnvironment, drillDown);
                } else if (oldVal instanceof CdtDACPkBaseClass || newVal instanceof CdtDACPkBaseClass) {
                    if (log.isDebugEnabled()) {
                        log.debug("E' un CdtDACPkBaseClass");
                    }
                    if (isLoggable(crud, oldVal, newVal)) {
                        child = new CmnStructuredLog()
                                .setDes(des)
                                .setOldVal((oldVal != null && (!(oldVal instanceof CdtDACPkBaseClass) || CdtUtils.isInitialized(oldVal))) ? oldVal.toString() : getNull(crud))
                                .setNewVal((newVal != null && (!(newVal instanceof CdtDACPkBaseClass) || CdtUtils.isInitialized(newVal))) ? newVal.toString() : getNull(crud))
                                .setField(nomeCampo);
                    }
                } else if (oldVal instanceof Date || newVal instanceof Date) {
                    if (isLoggable(crud, oldVal, newVal)) {
                        if (log.isDebugEnabled()) {
                            log.debug("E' un Date");
                        }
                        child = new CmnStructuredLog()
                                .setDes(des)
                                .setOldVal((oldVal != null) ? CmnDateUtil.dateToString((Date) oldVal) : getNull(crud))
                                .setNewVal((newVal != null) ? CmnDateUtil.dateToString((Date) newVal) : getNull(crud))
                                .setField(nomeCampo);
                    }
                } else if (oldVal instanceof Boolean || newVal instanceof Boolean) {
                    if (isLoggable(crud, oldVal, newVal)) {
                        if (log.isDebugEnabled()) {
                            log.debug("E' un Boolean");
                        }
                        child = new CmnStructuredLog()
                                .setDes(des)
                                .setOldVal((oldVal != null) ? getBooleanValue((Boolean) oldVal) : getNull(crud))
                                .setNewVal((newVal != null) ? getBooleanValue((Boolean) newVal) : getNull(crud))
                                .setField(nomeCampo);
                    }
                } else if (field.getField().startsWith("flg") && (oldVal instanceof Number || newVal instanceof Number)) {
                    if (isLoggable(crud, oldVal, newVal)) {
                        if (log.isDebugEnabled()) {
                            log.debug("E' un flag numerico");
                        }
                        child = new CmnStructuredLog()
                                .setDes(des)
                                .setOldVal((oldVal != null) ? getBooleanValue((Number) oldVal) : getNull(crud))
                                .setNewVal((newVal != null) ? getBooleanValue((Number) newVal) : getNull(crud))
                                .setField(nomeCampo);
                    }
                } else if (oldVal instanceof Double || newVal instanceof Double) {
                    if (isLoggable(crud, oldVal, newVal)) {
                        if (log.isDebugEnabled()) {
                            log.debug("E' un Double");
                        }

                        // Values are compared again with CmnUtils.equals, and a currency-formatted
                        // child is built only when that comparison also reports a difference.
                        if (!CmnUtils.equals((Double) oldVal, (Double) newVal)) {
                            child = new CmnStructuredLog()
                                    .setDes(des)
                                    .setOldVal((oldVal != null) ? CmnDoubleUtils.formatCurrency((Double) oldVal) : getNull(crud))
                                    .setNewVal((newVal != null) ? CmnDoubleUtils.formatCurrency((Double) newVal) : getNull(crud))
                                    .setField(nomeCampo);
                        }
                    }
                } else if (oldVal instanceof List || newVal instanceof List) {
                    if (log.isDebugEnabled()) {
                        log.debug("E' un List");
                    }

                    List oldL = (List) oldVal;
                    List newL = (List) newVal;

                    // Copies are made because processList removes elements as it pairs them, which
                    // leaves the item's own lists unchanged.
                    ArrayList oldList = (oldL != null) ? new ArrayList(oldL) : null;
                    ArrayList newList = (newL != null) ? new ArrayList(newL) : null;

                    // List elements become children of parent directly, not of a node for the list
                    // field.
                    processList(session, parent, field, oldList, newList, oldEnvironment, newEnvironment);
                } else if (oldVal instanceof Object[] || newVal instanceof Object[]) {
                    if (log.isDebugEnabled()) {
                        log.debug("E' un Object[]");
                    }
                    // Arrays follow the same path as lists through copies made with Arrays.asList.
                    ArrayList oldList = (oldVal != null) ? new ArrayList(Arrays.asList((Object[]) oldVal)) : null;
                    ArrayList newList = (newVal != null) ? new ArrayList(Arrays.asList((Object[]) newVal)) : null;

                    processList(session, parent, field, oldList, newList, oldEnvironment, newEnvironment);
                } else {
                    if (isLoggable(crud, oldVal, newVal)) {
                        if (log.isDebugEnabled()) {
                            log.debug("E' un dato di tipo generico, ne uso il toString()");
                        }
                        child = new CmnStructuredLog()
                                .setDes(des)
                                .setOldVal((oldVal != null) ? oldVal.toString() : getNull(crud))
                                .setNewVal((newVal != null) ? newVal.toString() : getNull(crud))
                                .setField(nomeCampo);
                    }
                }

                // Each child is pruned before being attached, so a read child with nothing under
                // it is dropped.
                if (child != null) {
                    parent.addChild(checkLogNode(child));
                }
            }
        }
    }

    /**
     * Pairs the new elements with equal old elements and logs each pair; old elements left
     * unpaired are then logged as deletions. Example: old [A,B] and new [B,C] give B paired with B
     * (read or update), C with nothing (create), then A alone (delete). Both lists are emptied in
     * the process.
     */
    private void processList(AutCFGUserSession session, CmnStructuredLog parent, CmnLogDistillerField field, List oldList, List newList, CmnStructuredLogEnvironment oldEnvironment, CmnStructuredLogEnvironment newEnvironment) throws SagaException {
        if (newList != null) {
            // Sorting by lazy id or by toString gives the children a stable order independent of
            // the list order.
            Collections.sort(newList, new ItemComparator());
            if (log.isDebugEnabled()) {
                log.debug("newList contiene " + newList.size() + " elementi");
            }
            while (!newList.isEmpty()) {
                Object newObj = newList.remove(0);

                // Pairing relies on the elements' equals; each old element can be matched at most
                // once because it is removed when matched.
                int oldIdx = (oldList != null) ? oldList.indexOf(newObj) : -1;

                Object oldObj = (oldIdx >= 0) ? oldList.remove(oldIdx) : null;

                // A drill-down field holding non-distiller elements only gets a warning; the
                // elements are still logged, as leaves.
                if (field.isDrillDown() && ((newObj != null && !(newObj instanceof CmnStructuredLogDistillerInterface)) || (oldObj != null && !(oldObj instanceof CmnStructuredLogDistillerInterface)))) {
                    if (log.isWarnEnabled()) {
                        log.warn("E' impostato il drillDown per il field '" + field.getField() + "' mai dati in esso contenuti non implementano l'interfaccia CmnStructuredLogDistillerInterface");
                    }
                }

                CmnStructuredLog listChild = this.createStructure(session, oldObj, newObj, oldEnvironment, newEnvironment, field.isDrillDown());

                if (listChild != null) {
                    parent.addChild(checkLogNode(listChild));
                }
            }
        }

        if (oldList != null) {
            // Whatever remains in oldList had no equal in newList, so it is passed with a null new
            // side, which createStructure treats as crud 3.
            Collections.sort(oldList, new ItemComparator());
            if (log.isDebugEnabled()) {
                log.debug("oldList contiene " + oldList.size() + " elementi");
            }
            while (!oldList.isEmpty()) {
                Object oldObj = oldList.remove(0);
                if (field.isDrillDown() && oldObj != null && !(oldObj instanceof CmnStructuredLogDistillerInterface)) {
                    if (log.isWarnEnabled()) {
                        log.warn("E' impostato il drillDown per il field '" + field.getField() + "' mai dati in esso contenuti non implementano l'interfaccia CmnStructuredLogDistillerInterface");
                    }
                }

                CmnStructuredLog listChild = this.createStructure(session, oldObj, null, oldEnvironment, newEnvironment, field.isDrillDown());

                if (listChild != null) {
                    parent.addChild(checkLogNode(listChild));
                }
            }
        }
    }

    /**
     * Orders list elements. When neither element is a CdtDACPkBaseClass they are compared by
     * toString, with null as "". Otherwise they are compared by getLazyID, and null ids sort last:
     * ids 3, null, 1 sort as 1, 3, null.
     */
    class ItemComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            if (!(o1 instanceof CdtDACPkBaseClass) && !(o2 instanceof CdtDACPkBaseClass)) {
                String s1 = (o1 != null) ? o1.toString() : "";
                String s2 = (o2 != null) ? o2.toString() : "";

                return s1.compareTo(s2);
            } else {
                CdtDACPkBaseClass dac1 = (CdtDACPkBaseClass) o1;
                CdtDACPkBaseClass dac2 = (CdtDACPkBaseClass) o2;

                Long id1 = getLazyID(dac1);
                Long id2 = getLazyID(dac2);

                if (id1 == null && id2 == null) {
                    return 0;
                }

                if (id1 == null) {
                    return 1;
                }

                if (id2 == null) {
                    return -1;
                }

                return id1.compareTo(id2);
            }
        }
    }

    /**
     * Renders true as "si", false as "no" and null as "".
     */
    private String getBooleanValue(Boolean value) {
        if (value == null) {
            return "";
        }

        return (value.booleanValue()) ? "si" : "no";
    }

    /**
     * Compares intValue, so 1.7 counts as 1 and gives "si"; values other than 0 or 1 give "".
     */
    private String getBooleanValue(Number value) {
        if (value == null) {
            return "";
        }

        if (value.intValue() == 1) {
            return "si";
        }

        if (value.intValue() == 0) {
            return "no";
        }

        return "";
    }

    /**
     * Controlla un nodo, nel caso fosse una lettura e non avesse dei figli, la
     * cancella.
     */
    private CmnStructuredLog checkLogNode(CmnStructuredLog node) {
        if (node == null) {
            return null;
        }

        List children = node.getChildren();

        // Children are pruned first, depth-first, so the test below sees only the children that
        // survived.
        if (children != null) {
            ArrayList checkedChildren = new ArrayList();
            Iterator itr = children.iterator();
            while (itr.hasNext()) {
                CmnStructuredLog child = (CmnStructuredLog) itr.next();
                CmnStructuredLog checkedChild = checkLogNode(child);
                if (checkedChild != null) {
                    checkedChildren.add(checkedChild);
                }
            }

            node.setChildren(checkedChildren);
        }

        // A read node that still has children is turned into an update ("2"); a read node without
        // children is dropped. Nodes with any other crud are kept even when they are empty.
        if (node.getChildren() != null && !node.getChildren().isEmpty()) {
            if (isRead(node.getCrud())) {
                node.setCrud("2");
            }
        } else {
            if (isRead(node.getCrud())) {
                return null;
            }
        }

        return node;
    }
}
