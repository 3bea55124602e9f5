/*
 * Keeps a static catalogue of workflow icons in which each icon's key is its position in the list.
 * Each public constant is created by add, which uses the current list size as the key and then
 * appends, so declaration order fixes every key: none gets 0, alarmClock 1, and so on up to
 * warning at 31. get maps a stored index back to its icon, and getAll returns a snapshot array in
 * key order.
 */
package it.saga.library.workflow.indexedicons;

import java.util.ArrayList;
import java.util.List;

/**
 * Catalogo delle icone indicizzate: l'indice (la posizione nel catalogo) e' quello che si salva
 * sui dati (es. icona del tipo documento, icona dei todo) e {@link #get(int)} lo riconduce all'icona.
 */
public class WkfIndexedIcons {
    /**
     * Must be declared before the constants, because static initializers run in textual order and
     * add would otherwise find the list still null.
     */
    private static final List<WkfIndexedIcon> icons = new ArrayList<WkfIndexedIcon>();

    /**
     * The key is the list size before the append, so keys are dense and zero-based; for example,
     * the third call gets key 2.
     */
    private static WkfIndexedIcon add(String imageName) {
        WkfIndexedIcon icon = new WkfIndexedIcon(icons.size(), imageName);
        icons.add(icon);
        return icon;
    }

    /**
     * Keys are saved on data, so a new icon must be appended at the end. Inserting or reordering
     * shifts the key of every later icon.
     */
    public static final WkfIndexedIcon none = add("none.png");
    public static final WkfIndexedIcon alarmClock = add("alarm_clock.png");
    public static final WkfIndexedIcon desktop = add("desktop.png");
    public static final WkfIndexedIcon document = add("document.png");
    public static final WkfIndexedIcon documentEdit = add("document_edit.png");
    public static final WkfIndexedIcon documentFind = add("document_find.png");
    public static final WkfIndexedIcon documentGear = add("document_gear.png");
    public static final WkfIndexedIcon documentInternal = add("document_internal.png");
    public static final WkfIndexedIcon documentInto = add("document_into.png");
    public static final WkfIndexedIcon documentLock = add("document_lock.png");
    public static final WkfIndexedIcon documentNew = add("document_new.png");
    public static final WkfIndexedIcon documentOut2 = add("document_out2.png");
    public static final WkfIndexedIcon error = add("error.png");
    public static final WkfIndexedIcon folder = add("folder.png");
    public static final WkfIndexedIcon folderDocument = add("folder_document.png");
    public static final WkfIndexedIcon folderInto = add("folder_into.png");
    public static final WkfIndexedIcon folderLock = add("folder_lock.png");
    public static final WkfIndexedIcon folderView = add("folder_view.png");
    public static final WkfIndexedIcon garbage = add("garbage.png");
    public static final WkfIndexedIcon inBox = add("in_box.png");
    public static final WkfIndexedIcon inBoxInto = add("in_box_into.png");
    public static final WkfIndexedIcon information2 = add("information2.png");
    public static final WkfIndexedIcon mail2 = add("mail2.png");
    public static final WkfIndexedIcon mail2Certificate = add("mail2_certificate.png");
    public static final WkfIndexedIcon mailNew = add("mail_new.png");
    public static final WkfIndexedIcon mailOk = add("mail_ok.png");
    public static final WkfIndexedIcon medicalBag = add("medical_bag.png");
    public static final WkfIndexedIcon notePinOrange = add("note_pin_orange.png");
    public static final WkfIndexedIcon outBox = add("out_box.png");
    public static final WkfIndexedIcon outBoxOut = add("out_box_out.png");
    public static final WkfIndexedIcon recycle = add("recycle.png");
    public static final WkfIndexedIcon warning = add("warning.png");

    /** Icona di indice dato; un indice fuori catalogo restituisce l'icona vuota (indice 0). */
    public static WkfIndexedIcon get(int index) {
        // With the 32 icons declared here, get(-1) and get(32) both return none, while get(31)
        // returns warning.
        if (index < 0 || index >= icons.size()) {
            return icons.get(0);
        }
        return icons.get(index);
    }

    public static WkfIndexedIcon[] getAll() {
        // Builds a new array on each call, so changing it leaves the catalogue untouched.
        return icons.toArray(new WkfIndexedIcon[icons.size()]);
    }
}
