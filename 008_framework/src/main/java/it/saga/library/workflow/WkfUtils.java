package it.saga.library.workflow;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtParamsList;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.actions.datainputextended.WkfACTClientDataInputExtendedStandaloneUtils;
import it.saga.library.workflow.actions.datainputextended.WkfACTDataInputExtended;
import it.saga.library.workflow.actions.datainputextended.misc.WkfStandaloneExecuteParams;
import it.saga.library.workflow.misc.WkfGetInstancesQueryParams;
import it.saga.library.workflow.misc.WkfInstancesFilter;
import it.saga.library.workflow.misc.WkfStateActionCompletedParams;
import it.saga.library.workflow.misc.WkfViewInstanceAttributesParams;
import it.saga.library.workflow.misc.WkfViewInstanceAttributesResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipInputStream;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Utilita' del workflow.
 */
public class WkfUtils {
    /** Nome dell'attributo di classe che contiene l'XML (compresso, base64) della maschera dei dati personalizzati. */
    public static final String ATTRIBUTE_EDITOR = "[attribute_editor]";

    /** Formato di {@link #getDeltaString}: "2 giorni 3 ore 5 minuti". */
    public static final int DELTATIME_TYPE_DESCRIPTION = 0;
    /** Formato di {@link #getDeltaString}: "51:05:00". */
    public static final int DELTATIME_TYPE_HMS = 1;

    /**
     * Every remote call in this class goes through the bean returned here. The cast relies on
     * CdtBeanBuilder returning an object that implements WkfBLG.
     */
    public static WkfBLG getBLG() throws SagaException {
        return (WkfBLG) CdtBeanBuilder.getBlg(WkfBLG.class);
    }

    /**
     * Esegue il todo con la sua azione client (la classe del todo) e comunica l'esito al server:
     * un'azione completata (0) completa il todo e l'iter prosegue. Restituisce il todo salvato.
     */
    public static WkfDACToDo executeToDo(BsfFRMBaseInternalFrame parent, WkfDACToDo todo) throws SagaException {
        try {
            WkfBLG blg = getBLG();
            WkfDACStateActionIOParameters io = blg.getToDoActionParameters(AutCFGClientSession.getUserSession(), todo);
            io.setCurrentlyExecutingClientToDo(todo);
            Class clientClass = todo.getClientClass();
            if (clientClass == null) {
                throw new SagaException(new Exception("Azione client del todo non disponibile: " + todo.getClientClassName()));
            }
            // The class must implement WkfStateActionClientInterface and have a no-argument
            // constructor that newInstance can call. A constructor that is missing or cannot be
            // called ends in the ReflectiveOperationException handler below.
            long result = ((WkfStateActionClientInterface) clientClass.getDeclaredConstructor().newInstance()).execute(parent, io);
            // The same IO object is sent back, so values the action wrote into it reach the
            // server. A result of 0 is reported as completed; any other value is reported as not
            // completed.
            return blg.stateActionCompleted(AutCFGClientSession.getUserSession(), new WkfStateActionCompletedParams(io, result == 0));
        } catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        } catch (ReflectiveOperationException ex) {
            throw new SagaException(ex);
        }
    }

    /** Secondi da from a to (negativi se to precede from). */
    public static double getDeltaSecs(Date from, Date to) {
        // Dividing by 1000.0 keeps fractions, e.g. 1500 ms gives 1.5. A null date throws
        // NullPointerException.
        return (to.getTime() - from.getTime()) / 1000.0;
    }

    /**
     * Descrive un intervallo in secondi.
     * @param deltaSecs secondi (null: nessuna descrizione)
     * @param positiveLabel testo aggiunto dopo la durata quando l'intervallo e' positivo (puo' essere null)
     * @param expiredText testo restituito quando l'intervallo e' scaduto (&lt;= 0)
     * @param minSecs i secondi sotto questa soglia sono trascurati (0: tutti)
     * @param unused riservato
     * @param type {@link #DELTATIME_TYPE_DESCRIPTION} o {@link #DELTATIME_TYPE_HMS}
     * @param maxParts numero massimo di parti descritte (0: tutte)
     */
    public static String getDeltaString(Double deltaSecs, String positiveLabel, String expiredText, int minSecs, int unused, int type, int maxParts) {
        if (deltaSecs == null) {
            return null;
        }
        // Flooring drops fractions: 59.9 becomes 59, while -0.5 becomes -1 and so counts as
        // expired.
        long secs = (long) Math.floor(deltaSecs.doubleValue());
        // Zero, negative and below-threshold intervals all return expiredText, and positiveLabel
        // is not added to it. E.g. with minSecs 60, an interval of 45 seconds gives expiredText.
        if (secs <= 0 || secs < minSecs) {
            return expiredText;
        }
        // Splits the interval into units, e.g. 183900 s gives 2 days (172800), 3 hours (10800), 5
        // minutes and 0 seconds.
        long days = secs / 86400;
        long hours = (secs % 86400) / 3600;
        long minutes = (secs % 3600) / 60;
        long seconds = secs % 60;
        String text;
        if (type == DELTATIME_TYPE_HMS) {
            // Hours include the whole days, so 183900 s prints 51:05:00. maxParts has no effect in
            // this format.
            text = String.format("%02d:%02d:%02d", Long.valueOf(days * 24 + hours), Long.valueOf(minutes), Long.valueOf(seconds));
        } else {
            List<String> parts = new ArrayList<String>();
            // Units equal to zero are skipped and the singular is used for 1, so 183900 s yields
            // "2 giorni", "3 ore" and "5 minuti".
            if (days > 0) parts.add(days + (days == 1 ? " giorno" : " giorni"));
            if (hours > 0) parts.add(hours + (hours == 1 ? " ora" : " ore"));
            if (minutes > 0) parts.add(minutes + (minutes == 1 ? " minuto" : " minuti"));
            if (seconds > 0) parts.add(seconds + (seconds == 1 ? " secondo" : " secondi"));
            // Parts are added from days down to seconds, so truncation keeps the largest units;
            // with maxParts 2 the example becomes "2 giorni 3 ore".
            if (maxParts > 0 && parts.size() > maxParts) {
                parts = parts.subList(0, maxParts);
            }
            text = String.join(" ", parts);
        }
        // The label is appended after a single space, e.g. "2 giorni" with label "residui" gives
        // "2 giorni residui".
        return positiveLabel != null ? text + " " + positiveLabel : text;
    }

    /** Decodifica una stringa compressa (gzip, zip o deflate) e codificata base64. */
    public static String unpackStringFromB64Zip(String packed) throws SagaException {
        if (packed == null) {
            return null;
        }
        // The MIME decoder ignores line breaks inside the base64 text.
        byte[] data = Base64.getMimeDecoder().decode(packed);
        try {
            InputStream in;
            // The format is chosen from the first two bytes. The gzip magic 0x1f 0x8b selects
            // gzip, a "PK" signature selects zip, and anything else is read as a zlib deflate
            // stream.
            if (data.length > 1 && (data[0] & 0xff) == 0x1f && (data[1] & 0xff) == 0x8b) {
                in = new GZIPInputStream(new ByteArrayInputStream(data));
            } else if (data.length > 1 && data[0] == 'P' && data[1] == 'K') {
                ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(data));
                // Only the first entry of a zip archive is read. Moving to that entry is required
                // before its data can be read from the stream.
                zin.getNextEntry();
                in = zin;
            } else {
                in = new InflaterInputStream(new ByteArrayInputStream(data));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            // The decompressed bytes are taken as UTF-8 text. Corrupt compressed data shows up as
            // an IOException and is wrapped in the handler below.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException ex) {
            throw new SagaException(ex);
        }
    }

    /** I parametri definiscono la maschera dei dati personalizzati con il prefisso dato. */
    public static boolean isCustomPanelDefined(WkfDACStateActionIOParameters params, String prefix) {
        // The form XML is stored under the prefix plus WkfACTDataInputExtended.EDITOR. Null
        // params, a missing value or whitespace-only text all mean no form is defined.
        String xml = params != null ? params.getString(prefix + WkfACTDataInputExtended.EDITOR) : null;
        return xml != null && xml.trim().length() > 0;
    }

    /** Query delle istanze (costruita sul client, come quella del servizio). */
    public static ExpQuery getInstancesQuery(WkfGetInstancesQueryParams params) throws SagaException {
        return buildInstancesQuery(params);
    }

    /**
     * "select alias.pkid from WkfDACInstance alias ..." con una condizione exists per ogni
     * attributo del filtro; i valori dei "?" vengono aggiunti a params.getQueryParams().
     */
    public static ExpQuery buildInstancesQuery(WkfGetInstancesQueryParams params) {
        // The alias defaults to "wi", and every other alias is derived from it: wi_c for the
        // class, and wi_ia0 and wi_ca0 for the first attribute subquery. A caller nesting this
        // query can therefore pass its own sub-alias.
        String a = params.getSubAlias() != null ? params.getSubAlias() : "wi";
        // Values for the "?" placeholders are appended in the order the placeholders are written,
        // to the caller's list when one is given. Any change to the string building must keep the
        // two in step.
        CdtParamsList queryParams = params.getQueryParams() != null ? params.getQueryParams() : new CdtParamsList();
        WkfInstancesFilter filter = params.getFilter();
        StringBuilder from = new StringBuilder("from WkfDACInstance " + a);
        StringBuilder where = new StringBuilder("where 1=1");
        if (params.getSubCondition() != null) {
            where.append(" and ").append(params.getSubCondition());
        }
        if (filter != null) {
            // The class table is joined only when a class filter is set, on a_c.pkid = a.idClass,
            // where a is the alias.
            if (filter.getClassAppPrefix() != null || filter.getClassName() != null) {
                from.append(", WkfDACClass ").append(a).append("_c");
                where.append(" and ").append(a).append("_c.pkid=").append(a).append(".idClass");
                if (filter.getClassAppPrefix() != null) {
                    where.append(" and ").append(a).append("_c.appPrefix=?");
                    queryParams.add(filter.getClassAppPrefix());
                }
                if (filter.getClassName() != null) {
                    where.append(" and ").append(a).append("_c.name=?");
                    queryParams.add(filter.getClassName());
                }
            }
            WkfDACInstanceAttributeDescriptor[] attrs = filter.getInstanceAttributes();
            for (int i = 0; attrs != null && i < attrs.length; i++) {
                WkfDACInstanceAttributeDescriptor attr = attrs[i];
                // An attribute without a value adds no condition, but i still advances, so the
                // alias numbers can have gaps.
                if (attr.getValue() == null) {
                    continue;
                }
                String ia = a + "_ia" + i;
                String ca = a + "_ca" + i;
                where.append(" and exists (select ").append(ia).append(".pkid from WkfDACInstanceAttribute ").append(ia)
                     .append(", WkfDACClassAttribute ").append(ca)
                     .append(" where ").append(ia).append(".idInstance=").append(a).append(".pkid")
                     .append(" and ").append(ia).append(".idClassAttribute=").append(ca).append(".pkid")
                     .append(" and ").append(ca).append(".name=? and ").append(ia).append(".dataFinMs is null and ");
                // This value fills the name=? placeholder. The subquery counts only attribute rows
                // whose dataFinMs is null.
                queryParams.add(attr.getName());
                // In EXACTARRAY_LIKE mode each value is passed as its string and compared with
                // like, so any wildcards in the value take effect. Otherwise the value is passed
                // unchanged and compared with =.
                boolean like = attr.getValueSearchMode() == WkfDACInstanceAttributeDescriptor.ValueSearchMode.EXACTARRAY_LIKE;
                // A single value becomes a one-element array, and the alternatives are joined with
                // or inside parentheses. E.g. values {1, 2} on a LONG attribute give
                // (wi_ia0.longValue=? or wi_ia0.longValue=?).
                Object[] values = attr.getValue() instanceof Object[] ? (Object[]) attr.getValue() : new Object[] { attr.getValue() };
                String column = ia + "." + valueColumn(attr.getValueType());
                where.append('(');
                for (int v = 0; v < values.length; v++) {
                    if (v > 0) where.append(" or ");
                    where.append(column).append(like ? " like ?" : "=?");
                    queryParams.add(like ? values[v].toString() : values[v]);
                }
                where.append("))");
            }
        }
        ExpQuery q = new ExpQuery("select " + a + ".pkid", from.toString(), where.toString());
        q.setParams(queryParams.toArray());
        return q;
    }

    /** Colonna (proprieta' di WkfDACInstanceAttribute) che contiene i valori del tipo dato. */
    public static String valueColumn(int valueType) {
        // Each array type shares the column of its element type; every other type, strings
        // included, maps to stringValue.
        switch (valueType) {
            case WkfCFGValueType.LONG:
            case WkfCFGValueType.LONG_ARRAY:
                return "longValue";
            case WkfCFGValueType.DOUBLE:
            case WkfCFGValueType.DOUBLE_ARRAY:
                return "doubleValue";
            case WkfCFGValueType.DATE:
            case WkfCFGValueType.DATE_ARRAY:
                return "dateValue";
            default:
                return "stringValue";
        }
    }

    /** Mostra i dati personalizzati di un'istanza (maschera della classe o elenco degli attributi). */
    public static WkfViewInstanceAttributesResult viewInstanceAttributes(WkfViewInstanceAttributesParams params) throws SagaException {
        try {
            WkfBLG blg = getBLG();
            WkfDACInstance instance = params.getInstance();
            // The class and its descriptor are read to look for a custom-form definition, and the
            // instance's attribute values are fetched separately.
            WkfDACClass clazz = blg.read(AutCFGClientSession.getUserSession(), new WkfDACClass(), instance.getIdClass());
            WkfDACClassDescriptor desc = blg.getClassDescriptor(AutCFGClientSession.getUserSession(), clazz);
            WkfDACInstanceAttributeDescriptor[] values = blg.getInstanceAttributes(AutCFGClientSession.getUserSession(), instance.getPkid());
            String editorXml = null;
            WkfDACClassAttributeDescriptor[] cads = desc.getAllAttributes();
            // Looks for the class attribute named ATTRIBUTE_EDITOR, whose default string holds the
            // packed form XML. If several match, the last one wins.
            for (int i = 0; i < cads.length; i++) {
                if (ATTRIBUTE_EDITOR.equals(cads[i].getName())) {
                    editorXml = cads[i].getDefaultString();
                }
            }
            // When a form exists and FORCE_LIST is not requested, the form opens with the unpacked
            // XML and the result is built with false.
            if (editorXml != null && params.getMode() != WkfViewInstanceAttributesParams.Mode.FORCE_LIST) {
                WkfStandaloneExecuteParams p = new WkfStandaloneExecuteParams(params.getParent(), cads, values, unpackStringFromB64Zip(editorXml), true);
                p.setCenterOnParentFrame(params.isCenterOnParentFrame());
                WkfACTClientDataInputExtendedStandaloneUtils.execute(p);
                return new WkfViewInstanceAttributesResult(false);
            }
            // With FORCE_CUSTOM and no form defined, nothing is shown and the result is built with
            // true.
            if (params.getMode() == WkfViewInstanceAttributesParams.Mode.FORCE_CUSTOM) {
                return new WkfViewInstanceAttributesResult(true);
            }
            Object[][] rows = new Object[values.length][];
            for (int i = 0; i < values.length; i++) {
                // Each row shows the attribute's description, or its name when there is no
                // description, next to the raw value.
                rows[i] = new Object[] { values[i].getDescription() != null ? values[i].getDescription() : values[i].getName(), values[i].getValue() };
            }
            JTable table = new JTable(rows, new Object[] { "Attributo", "Valore" });
            table.setEnabled(false);
            JOptionPane.showMessageDialog(params.getParent(), new JScrollPane(table), "Dati personalizzati", JOptionPane.PLAIN_MESSAGE);
            // Returns true when the list was shown because no form is defined, and false when the
            // list was forced although a form exists.
            return new WkfViewInstanceAttributesResult(editorXml == null);
        } catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }
}
