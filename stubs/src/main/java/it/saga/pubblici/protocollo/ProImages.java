// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.common.CmnImageIcon;
import javax.swing.ImageIcon;

public class ProImages {
    public static final ImageIcon Documento = new CmnImageIcon(ProImages.class, "documento.png");

    public static final ImageIcon Pratica = new CmnImageIcon(ProImages.class, "pratica.png");

    public static final ImageIcon Allegato16 = new CmnImageIcon(ProImages.class, "allegato16.png");

    public static final ImageIcon ProtocolloE = new CmnImageIcon(ProImages.class, "protocollo_e.png");

    public static final ImageIcon Assegnato = new CmnImageIcon(ProImages.class, "assegnato.png");

    public static final ImageIcon Ritirato = new CmnImageIcon(ProImages.class, "ritirato.png");

    public static final ImageIcon Rifiutato = new CmnImageIcon(ProImages.class, "rifiutato.png");

    public static final ImageIcon Lavorato = new CmnImageIcon(ProImages.class, "lavorato.png");

    public static final ImageIcon DocSave = new CmnImageIcon(ProImages.class, "doc_save.png");

    public static final ImageIcon ModifyDoc = new CmnImageIcon(ProImages.class, "modify_doc.png");

    public static final ImageIcon MoveUp = new CmnImageIcon(ProImages.class, "move_up.png");

    public static final ImageIcon MoveDown = new CmnImageIcon(ProImages.class, "move_down.png");

    public static final ImageIcon Delete16 = new CmnImageIcon(ProImages.class, "delete16.png");

    public static final ImageIcon PraticaWarning = new CmnImageIcon(ProImages.class, "pratica_warning.png");

    public static final ImageIcon PraticaNew = new CmnImageIcon(ProImages.class, "pratica_new.png");

    public static final ImageIcon Briefcase = new CmnImageIcon(ProImages.class, "briefcase.png");

    public static final ImageIcon MailForward = new CmnImageIcon(ProImages.class, "mail_forward.png");

    public static final ImageIcon MailAdd = new CmnImageIcon(ProImages.class, "mail_add.png");

    public static final ImageIcon Tree16 = new CmnImageIcon(ProImages.class, "tree16.png");

    public static final ImageIcon CancelDoc = new CmnImageIcon(ProImages.class, "cancel_doc.png");

    public static final ImageIcon DocInCarico = new CmnImageIcon(ProImages.class, "doc_in_carico.png");

    public static final ImageIcon Folders = new CmnImageIcon(ProImages.class, "folders.png");

    public static final ImageIcon Clone = new CmnImageIcon(ProImages.class, "clone.png");

    public static final ImageIcon Index = new CmnImageIcon(ProImages.class, "index.png");

    public static final ImageIcon IndexView = new CmnImageIcon(ProImages.class, "index_view.png");

    public static final ImageIcon Classif = new CmnImageIcon(ProImages.class, "classif.png");

    public static final ImageIcon History = new CmnImageIcon(ProImages.class, "history.png");

    public static final ImageIcon Aoo = new CmnImageIcon(ProImages.class, "aoo.png");

    public static final ImageIcon FascicoloChiuso16 = new CmnImageIcon(ProImages.class, "fascicolo_chiuso16.png");

    public static final ImageIcon Fascicolo16 = new CmnImageIcon(ProImages.class, "fascicolo16.png");

    public static final ImageIcon ClassifDisabled = new CmnImageIcon(ProImages.class, "classif_disabled.png");

    public static final ImageIcon AclLock = new CmnImageIcon(ProImages.class, "acl_lock.png");

    public static final ImageIcon IndicePA = new CmnImageIcon(ProImages.class, "indice_pa.png");
    public static final ImageIcon ProtocolloEntrata = new CmnImageIcon(ProImages.class, "protocollo_entrata.png");
    public static final ImageIcon ProtocolloUscita = new CmnImageIcon(ProImages.class, "protocollo_uscita.png");
    public static final ImageIcon ProtocolloInterno = new CmnImageIcon(ProImages.class, "protocollo_interno.png");
}
