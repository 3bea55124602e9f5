package it.saga.library.workflow.indexedicons;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * Catalogo delle icone indicizzate: l'indice (la posizione nel catalogo) e' quello che si salva
 * sui dati (es. icona del tipo documento, icona dei todo) e {@link #get(int)} lo riconduce all'icona.
 */
public class WkfIndexedIcons {
    private static final List<WkfIndexedIcon> icons = new ArrayList<WkfIndexedIcon>();

    private static WkfIndexedIcon add(String imageName) {
        WkfIndexedIcon icon = new WkfIndexedIcon(icons.size(), imageName);
        icons.add(icon);
        return icon;
    }

    public static final ImageIcon none = add("none.png");
    public static final ImageIcon alarmClock = add("alarm_clock.png");
    public static final ImageIcon desktop = add("desktop.png");
    public static final ImageIcon document = add("document.png");
    public static final ImageIcon documentEdit = add("document_edit.png");
    public static final ImageIcon documentFind = add("document_find.png");
    public static final ImageIcon documentGear = add("document_gear.png");
    public static final ImageIcon documentInternal = add("document_internal.png");
    public static final ImageIcon documentInto = add("document_into.png");
    public static final ImageIcon documentLock = add("document_lock.png");
    public static final ImageIcon documentNew = add("document_new.png");
    public static final ImageIcon documentOut2 = add("document_out2.png");
    public static final ImageIcon error = add("error.png");
    public static final ImageIcon folder = add("folder.png");
    public static final ImageIcon folderDocument = add("folder_document.png");
    public static final ImageIcon folderInto = add("folder_into.png");
    public static final ImageIcon folderLock = add("folder_lock.png");
    public static final ImageIcon folderView = add("folder_view.png");
    public static final ImageIcon garbage = add("garbage.png");
    public static final ImageIcon inBox = add("in_box.png");
    public static final ImageIcon inBoxInto = add("in_box_into.png");
    public static final ImageIcon information2 = add("information2.png");
    public static final ImageIcon mail2 = add("mail2.png");
    public static final ImageIcon mail2Certificate = add("mail2_certificate.png");
    public static final ImageIcon mailNew = add("mail_new.png");
    public static final ImageIcon mailOk = add("mail_ok.png");
    public static final ImageIcon medicalBag = add("medical_bag.png");
    public static final ImageIcon notePinOrange = add("note_pin_orange.png");
    public static final ImageIcon outBox = add("out_box.png");
    public static final ImageIcon outBoxOut = add("out_box_out.png");
    public static final ImageIcon recycle = add("recycle.png");
    public static final ImageIcon warning = add("warning.png");

    /** Icona di indice dato; un indice fuori catalogo restituisce l'icona vuota (indice 0). */
    public static WkfIndexedIcon get(int index) {
        if (index < 0 || index >= icons.size()) {
            return icons.get(0);
        }
        return icons.get(index);
    }

    public static WkfIndexedIcon[] getAll() {
        return icons.toArray(new WkfIndexedIcon[icons.size()]);
    }
}
