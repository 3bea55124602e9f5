/*
 * Represents a stored email folder that belongs to an account and may sit under a parent folder.
 * The same object also serves as its own tree-view adapter and as a search descriptor. The folder
 * code picks one of seven fixed system roles; a code matching none of them marks a free user
 * folder. The icon, sort order, localized label and allowed actions all follow from that code.
 * Tree nodes call loadChildren to fetch subfolders by parent pkid. A right click builds a
 * permission-gated popup, then renames, removes, creates or moves folders through save, delete or
 * HQL updates, and refreshes the owning node or the enclosing email client frame.
 */
package it.saga.library.messages.email;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxObject;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.controls.CtlTreeViewAdapterFactory;
import it.saga.library.controls.CtlWCNMenu;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.treeview.CtlTreeViewAdapter;
import it.saga.library.controls.treeview.CtlTreeViewNode;
import it.saga.library.gestioneDocumentale.DocImages;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgACTAction;
import it.saga.library.messages.MsgACTGeneric;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.MsgImages;
import it.saga.library.messages.MsgPermissions;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepImages;
import it.saga.library.search.SchSearchInfo;
import it.saga.library.search.SchSearchInterface;
import it.saga.library.workflow.indexedicons.WkfIndexedIcons;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.CreateException;
import javax.swing.Icon;

/**
 * Implements both CtlTreeViewAdapter and CtlTreeViewAdapterFactory, so the factory method below
 * hands back the folder instance itself as the adapter for its tree node.
 */
public class MsgDACEmailFolders
    extends CdtDACLogBaseClass
    implements Serializable, CtlTreeViewAdapter, CtlTreeViewAdapterFactory, SchSearchInterface {
    private static final Log log = Log.getLog(MsgDACEmailFolders.class);
    /**
     * Localizator used for popup labels, error and confirmation texts, and the folder role
     * descriptions returned by getFolderDescription.
     */
    private static final LocLocalizator loc = new LocLocalizator(MsgDACEmailFolders.class);

    /**
     * Inbox fisso di default per i messaggi in entrata
     */
    public static final String FOLDER_INBOX = "inbox";
    /**
     * Outbox fisso di default per i messaggi in uscita
     */
    public static final String FOLDER_OUTBOX = "outbox";
    /**
     * Sent fisso di default per i messaggi inviati dall'utente
     */
    public static final String FOLDER_SENT = "sent";
    /**
     * Drafts fisso di default per i messaggi bozze
     */
    public static final String FOLDER_DRAFTS = "drafts";
    /**
     * Archivio fisso di default
     */
    public static final String FOLDER_ARCHIVE = "archive";
    /**
     * Trash fisso di default per l'eliminazione
     */
    public static final String FOLDER_TRASH = "trash";
    /**
     * Rejects fisso di default per gli scarti successivi ad auto inbox processing
     */
    public static final String FOLDER_REJECTS = "rejects";

    /**
     * Costante che indica stato normale
     */
    public static final Integer STATUS_NORMAL = 0;

    /**
     **   Rappresenta un folder
     **   - inbox = messaggi in entrata del loggato
     **   - outbox = messaggi in uscita del loggato da inviare a successivo ciclo di invio
     **   - sent = messaggi inviati dal loggato
     **   - drafts = messaggi bozze del loggato
     **   - archive = archivio messaggi del loggato
     **   - trash = cestino messaggi del loggato
     **   - rejects = per scarti del processing in arrivo
     *     - gli altri folder sono liberi e indicano semplicemente una directory di archiviazione individuale (sottoforma di albero, le subdirectory sono generate attraverso il folderPadre)
     */
    // Riferimento all'account mail di afferenza
    private MsgDACEmailAccounts emailAccount;

    // Descrizione
    private String des;

    // Tipo di folder: inbox=messaggi in entrata, outbox=messaggi in uscita
    private String folder;

    // Ordine di comparizione
    private Integer ordine;

    /**
     * Index into WkfIndexedIcons. getIcon consults it only when the folder code matches none of
     * the seven system roles.
     */
    private Integer iconIdx;

    /**
     * STATUS_NORMAL (0) is the constant defined for the normal state of this field.
     */
    private Integer status;

    // Folder padre da legare
    private MsgDACEmailFolders folderPadre;

    /**
     * Classe che contiene tutte le possibilità di folder
     */
    public static class Folder implements Serializable {
        /**
         * Inbox fisso di default per i messaggi in entrata
         */
        public static final Folder INBOX = new Folder(MsgDACEmailFolders.FOLDER_INBOX);
        /**
         * Outbox fisso di default per i messaggi in uscita
         */
        public static final Folder OUTBOX = new Folder(MsgDACEmailFolders.FOLDER_OUTBOX);
        /**
         * Sent fisso di default per i messaggi inviati dall'utente
         */
        public static final Folder SENT = new Folder(MsgDACEmailFolders.FOLDER_SENT);
        /**
         * Drafts fisso di default per i messaggi bozze
         */
        public static final Folder DRAFTS = new Folder(MsgDACEmailFolders.FOLDER_DRAFTS);
        /**
         * Archivio fisso di default
         */
        public static final Folder ARCHIVE = new Folder(MsgDACEmailFolders.FOLDER_ARCHIVE);
        /**
         * Trash fisso di default per l'eliminazione
         */
        public static final Folder TRASH = new Folder(MsgDACEmailFolders.FOLDER_TRASH);
        /**
         * Rejects fisso di default per gli scarti successivi ad auto inbox processing
         */
        public static final Folder REJECTS = new Folder(MsgDACEmailFolders.FOLDER_REJECTS);

        /**
         * Holds one of the FOLDER_* codes. Because the constructor is private, the seven static
         * constants are the only instances that can exist.
         */
        private String name;
        private Folder(String name) {
            this.name = name;
        }
        public String getName() {
            return name;
        }
    }

    public MsgDACEmailAccounts getEmailAccount() {
        return emailAccount;
    }
    public void setEmailAccount(MsgDACEmailAccounts emailAccount) {
        this.emailAccount = emailAccount;
    }
    public String getDes() {
        return des;
    }
    public void setDes(String des) {
        this.des = des;
    }
    public String getFolder() {
        return folder;
    }
    public void setFolder(String folder) {
        this.folder = folder;
    }
    public Integer getOrdine() {
        return ordine;
    }
    public void setOrdine(Integer ordine) {
        this.ordine = ordine;
    }
    public Integer getIconIdx() {
        return iconIdx;
    }
    public void setIconIdx(Integer iconIdx) {
        this.iconIdx = iconIdx;
    }
    public Integer getStatus() {
        return status;
    }
    public void setStatus(Integer status) {
        this.status = status;
    }
    public MsgDACEmailFolders getFolderPadre() {
        return folderPadre;
    }
    /**
     * A null parent places the folder at the root of the account tree; the move logic below relies
     * on that meaning.
     */
    public void setFolderPadre(MsgDACEmailFolders folderPadre) {
        this.folderPadre = folderPadre;
    }

    /**
     * Adds the emailAccount association to the requested details by its property name.
     */
    public void selEmailAccount() {
        addRequestedDetail("emailAccount");
    }
    /**
     * Adds the folderPadre association to the requested details by its property name.
     */
    public void selFolderPadre() {
        addRequestedDetail("folderPadre");
    }


    /**
     * Empty because toString reads only des, a plain field that needs no extra detail.
     */
    public void sel4ToString() {}
    /**
     * Returns the description as-is, so a folder without des renders as null.
     */
    public String toString() {
        return des;
    }

    /**
     * System role codes are checked before iconIdx, so a custom icon index is ignored for system
     * folders. A free folder with a null iconIdx falls through to the plain folder icon.
     */
    public Icon getIcon() {
        if (FOLDER_INBOX.equals(folder))
            return WkfIndexedIcons.inBoxInto;
        else if (FOLDER_OUTBOX.equals(folder))
            return WkfIndexedIcons.outBoxOut;
        else if (FOLDER_DRAFTS.equals(folder))
            return WkfIndexedIcons.documentEdit;
        else if (FOLDER_TRASH.equals(folder))
            return WkfIndexedIcons.garbage;
        else if (FOLDER_SENT.equals(folder))
            return WkfIndexedIcons.mailOk;
        else if (FOLDER_ARCHIVE.equals(folder))
            return WkfIndexedIcons.folderInto;
        else if (FOLDER_REJECTS.equals(folder))
            return MsgImages.rejectBox_24;
        else if (iconIdx!=null)
            return WkfIndexedIcons.get(iconIdx);
        return WkfIndexedIcons.folder;
    }

    /**
     * Lists the seven roles in the same ascending order as getFolderOrder: inbox 1, drafts 4,
     * outbox 7, sent 10, rejects 15, archive 20, trash 40. Each label comes from
     * getFolderDescription.
     */
    public static CtlComboBoxElement[] getFolderComboValues() {
		return new CtlComboBoxElement[] {
            new CtlComboBoxObject(FOLDER_INBOX, MsgDACEmailFolders.getFolderDescription(FOLDER_INBOX)),
            new CtlComboBoxObject(FOLDER_DRAFTS, MsgDACEmailFolders.getFolderDescription(FOLDER_DRAFTS)),
            new CtlComboBoxObject(FOLDER_OUTBOX, MsgDACEmailFolders.getFolderDescription(FOLDER_OUTBOX)),
            new CtlComboBoxObject(FOLDER_SENT, MsgDACEmailFolders.getFolderDescription(FOLDER_SENT)),
            new CtlComboBoxObject(FOLDER_REJECTS, MsgDACEmailFolders.getFolderDescription(FOLDER_REJECTS)),
            new CtlComboBoxObject(FOLDER_ARCHIVE, MsgDACEmailFolders.getFolderDescription(FOLDER_ARCHIVE)),
            new CtlComboBoxObject(FOLDER_TRASH, MsgDACEmailFolders.getFolderDescription(FOLDER_TRASH)),
        };
    }

    ///////////////////////////////
    // VALIDAZIONI PERSONALIZZATE (CHIAMARE LE SUPERCLASSI PER I CONTROLLI GENERICI)
    ///////////////////////////////
    public void validate() {
        // Only the generic superclass checks run; any folder-specific checks belong after this
        // call.
        super.validate();
    }


    /**
     * Home shared by all instances. Its current value goes into inizializeEJB and the returned
     * home is stored back, while myEJB is created anew on every initEJB call.
     */
    private static MsgBLGEmailHome myHome=null;
    public void initEJB() throws RemoteException, CreateException {
        myHome = (MsgBLGEmailHome) inizializeEJB(MsgBLGEmailHome.class, myHome);
        myEJB = myHome.create();
    }

    /**
     * The only search filter is the folder code column, 100 wide, offered as a combo of the seven
     * role codes.
     */
    public SchSearchInfo getSearchInfo() {
        SchSearchInfo sinfo = new SchSearchInfo();
        sinfo.setAutoColumnsResize(true);
        sinfo.setFilterColumns(new CtlGridColumnDescriptor[]{
            new CtlGridColumnDescriptor("Nome", "folder", getFolderComboValues(), 100),
            });
        return sinfo;
    }

    /**
     * A folder not yet saved (pkid null) has no children in the database, so an empty list is
     * returned without querying. Otherwise children are sorted by ordine, then by des.
     */
    public List readSubFolders() {
        if (pkid==null) return new ArrayList(0);
        return readCollection(
            "from MsgDACEmailFolders f where f.folderPadre = ? order by f.ordine, f.des", new Object[] { getPkid() }).getList();
    }

    public boolean isDeferredLoaded() {
        return false;
    }
    /**
     * Shows the wait cursor on the owning node while subfolders are read; the finally block
     * restores it even when the query throws.
     */
    public List loadChildren() {
        try {
            getOwnerNode().setWaitCursor(true);
            return readSubFolders();
        }
        finally {
            getOwnerNode().setWaitCursor(false);
        }
    }
    /**
     * The icon type is ignored; every request gets the same role-based icon.
     */
    public Icon getIcon(int iconType) {
        return getIcon();
    }
    /**
     * Trash, outbox and sent folders cannot hold subfolders; every other role and every free
     * folder can. For example, inbox returns true and trash returns false.
     */
    public boolean isSubFolderSupported() {
        return !isFolderTrash() && !isFolderOutbox() && !isFolderSent();
    }
    public void onMouseRightClick() {
        // Boolean.TRUE.equals treats a missing or null context value as no permission, so only an
        // admin or an explicit TRUE on the node grants folder administration.
        boolean userHasFoldersAdminPermission = MsgPermissions.isAdmin() || Boolean.TRUE.equals(getOwnerNode().getContextValue("userHasFoldersAdminPermission"));
        BsfFRMBaseInternalFrame parent = getOwnerNode().getParentBaseFrame();
        CtlPopupMenu popup = new CtlPopupMenu();
        if (log.isTraceEnabled()) log.trace("userHasFoldersAdminPermission="+userHasFoldersAdminPermission);
        // Without the permission no item is added, and the method returns at the empty-popup
        // check. For an admin, rename, move and remove need folder == null. So an inbox offers
        // only "new folder", a trash folder offers nothing, and a folder with an unknown non-null
        // code gets none of the three.
        if (userHasFoldersAdminPermission) {
            if (isSubFolderSupported())
                popup.add(new CtlPopupMenuAction(loc.get("popupNewFolder"), DocImages.FolderNew, "new_folder"));
            // The separator goes in only when the "new folder" entry already precedes it.
            if (folder==null && popup.getComponentCount()>0)
                popup.addSeparator();
            if (folder==null)
                popup.add(new CtlPopupMenuAction(loc.get("popupRenameFolder"), RepImages.rename, "rename"));

            // The move submenu exists only inside the email client frame, which fills it with
            // destinations. A chosen destination comes back as a MsgDACEmailFolders result and is
            // handled by the instanceof branch below.
            if (folder==null && parent instanceof MsgFRMEmailClient) {
                CtlWCNMenu m_move = new CtlWCNMenu(loc.get("popupMoveFolder"));
                m_move.setIcon(CmnImages.ArrowRightBlue);
                ((MsgFRMEmailClient) parent).fillMoveToFoldersMenu(m_move, this);
                popup.add(m_move);
            }

            if (folder==null)
                popup.add(new CtlPopupMenuAction(loc.get("popupRemoveFolder"), CmnImages.Del, "remove"));
        }

        // Nothing to offer, so no empty popup is shown.
        if (popup.getComponentCount()==0) return ;
        Object result = popup.popup();
        // A null result means the popup was dismissed without a choice.
        if (result==null) return ;

        if ("rename".equals(result)) {
            if (log.isTraceEnabled()) log.trace("rename");
            String description = des;
            description = MsgFRMEmailClient.askText(parent, loc.get("titleFolderRename"), loc.get("lblFolderName"), description, 100, null);
            // A cancelled dialog or a blank name stops the rename before anything changes; the
            // stored name is trimmed.
            if (description==null || "".equalsIgnoreCase(description.trim())) return ;
            setDes(description.trim());
            try {
                parent.setWaitCursor(true);
                MsgDACEmailFolders folder = this;
                // save returns the stored instance, and errors are checked on that returned
                // object. The tree node then takes it as its user object, so the tree holds the
                // saved copy rather than this one.
                folder = (MsgDACEmailFolders) folder.save();
                if (folder.checkForErrors(parent)) return ;
                CtlTreeViewNode node = getOwnerNode();
                node.setUserObject(folder);
                node.refresh();
                // After a rename the client frame checks its default folders again.
                if (parent instanceof MsgFRMEmailClient)
                    ((MsgFRMEmailClient) parent).checkForDefaultFolders();
            }
            finally {
                parent.setWaitCursor(false);
            }
        }
        else if ("remove".equals(result)) {
            try {
                parent.setWaitCursor(true);
                // Removal is refused when any message still points at this folder, and then when
                // any child folder does. Both counts run before the confirmation, so the user is
                // never asked about a removal that cannot happen.
                int cc = count("from MsgDACEmailMessages m where m.emailFolder = ?", new Object[] { getPkid() });
                if (cc>0) {
                    BsfMsg.error(parent, loc.get("msgFolderContainsMessagesCannotRemove"));
                    return ;
                }
                cc = count("from MsgDACEmailFolders f where f.folderPadre = ?", new Object[] { getPkid() });
                if (cc>0) {
                    BsfMsg.error(parent, loc.get("msgFolderContainsFoldersCannotRemove"));
                    return ;
                }
                boolean ok = BsfMsg.confermaYesNo(parent, loc.get("msgFolderWillBeRemovedWarn", new LocParameter("des", des)));
                if (!ok) return ;
                MsgDACEmailFolders folder = this;
                // delete also returns an instance to check for errors. Only on success is the node
                // removed from the client tree.
                folder = (MsgDACEmailFolders) folder.delete();
                if (folder.checkForErrors(parent)) return ;
                CtlTreeViewNode node = getOwnerNode();
                if (parent instanceof MsgFRMEmailClient)
                    ((MsgFRMEmailClient) parent).removeFolderNodeFromTree(node);
            }
            catch (SagaException exc) {
                exc.show(parent);
            }
            finally {
                parent.setWaitCursor(false);
            }
        }
        else if ("new_folder".equals(result)) {
            // The new folder is created with this folder as parent. Children are reloaded and the
            // node expanded only when creation returned a folder, so a cancelled creation leaves
            // the tree untouched.
            MsgDACEmailFolders folder = MsgFRMEmailClient.createNewFolder(parent, emailAccount, this);
            if (folder!=null) {
                getOwnerNode().refreshChildren();
                getOwnerNode().expand();
            }
        }
        else if (result instanceof MsgDACEmailFolders) {
            // spostamento del folder sotto il folder di destinazione
            MsgDACEmailFolders destFolder = (MsgDACEmailFolders) result;
            // A destination with a null pkid stands for the root. For example, a folder whose
            // folderPadre is null, dropped onto that root entry, stops here with
            // msgFolderIsAlreadyInRoot.
            if (CmnUtils.areEquals(this, destFolder)) {
                BsfMsg.error(parent, loc.get("msgCannotMoveFolderIntoItself"));
                return ;
            }
            if (folderPadre!=null && CmnUtils.areEquals(folderPadre.getPkid(), destFolder.getPkid())) {
                BsfMsg.error(parent, loc.get("msgFolderIsAlreadyInPlace"));
                return ;
            }
            if (folderPadre==null && destFolder.getPkid()==null) {
                BsfMsg.error(parent, loc.get("msgFolderIsAlreadyInRoot"));
                return ;
            }
            // The warning offers two actions. Only a result of 3 (confirm) continues; 2 (cancel)
            // or any other value aborts.
            String messageKey = "moveFolderConfirmation";
            // 3 = conferma spostamento, 2 = annulla
            MsgACTAction[] actions = new MsgACTAction[] {
                new MsgACTAction("moveMailToFolder", 3),
                new MsgACTAction("moveMailCancel", 2, true, true),
            };
            MsgDACMessage messageDAC = new MsgDACMessage(MsgDACMessage.TYPE_WARNING, MsgWCNEmailList.class, messageKey, new LocParameter("dest", destFolder.getDes()));
            MsgACTGeneric action = new MsgACTGeneric(MsgWCNEmailList.class, actions);
            int moveMailToFolderResult = messageDAC.show(parent, action).getValue();
            if (moveMailToFolderResult!=3)
                return ;

            // The parent column is rewritten by pkid through HQL rather than through save, so this
            // instance's folderPadre field keeps its old value. The node is then removed and the
            // whole tree refreshed to show the new position.
            if (destFolder.getPkid()!=null)
                executeHQL("update MsgDACEmailFolders f set f.folderPadre = ? where f.pkid = ?", new Object[] { destFolder.getPkid(), getPkid() });
            else
                executeHQL("update MsgDACEmailFolders f set f.folderPadre = null where f.pkid = ?", new Object[] { getPkid() });
            CtlTreeViewNode node = getOwnerNode();
            if (parent instanceof MsgFRMEmailClient) {
                ((MsgFRMEmailClient) parent).removeFolderNodeFromTree(node);
                ((MsgFRMEmailClient) parent).refreshTree();
            }
        }
        else if ("refresh".equals(result)) {
            try {
                parent.setWaitCursor(true);
                getOwnerNode().refreshChildren();
                getOwnerNode().expand();
            }
            finally {
                parent.setWaitCursor(false);
            }
        }
    }

    /**
     * Returns the object itself as its adapter; any other type throws IllegalArgumentException.
     */
    public CtlTreeViewAdapter getTreeViewAdapter(CdtDACPkBaseClass dac) {
        if (dac instanceof MsgDACEmailFolders)
            return (MsgDACEmailFolders) dac;
        else
            throw new IllegalArgumentException("L'ogggetto deve essere di tipo MsgDACEmailFolders");
    }

    public boolean isFolderInbox() {
        return FOLDER_INBOX.equals(folder);
    }

    public boolean isFolderOutbox() {
        return FOLDER_OUTBOX.equals(folder);
    }

    public boolean isFolderSent() {
        return FOLDER_SENT.equals(folder);
    }

    public boolean isFolderDrafts() {
        return FOLDER_DRAFTS.equals(folder);
    }

    public boolean isFolderArchive() {
        return FOLDER_ARCHIVE.equals(folder);
    }

    public boolean isFolderTrash() {
        return FOLDER_TRASH.equals(folder);
    }

    public boolean isFolderRejects() {
        return FOLDER_REJECTS.equals(folder);
    }

    /**
     * True whenever the code matches none of the seven roles, including a null code.
     */
    public boolean isFolderGeneric() {
        return !isFolderInbox() && !isFolderOutbox() && !isFolderSent() && !isFolderDrafts() && !isFolderArchive() && !isFolderTrash() && !isFolderRejects();
    }

    /**
     * Rejects (15) sorts between sent (10) and archive (20). Any other code, null included, gets
     * 100, so free folders follow all system folders.
     */
    public static Integer getFolderOrder(String folder) {
        if (FOLDER_INBOX.equals(folder))
            return 1;
        if (FOLDER_DRAFTS.equals(folder))
            return 4;
        if (FOLDER_OUTBOX.equals(folder))
            return 7;
        if (FOLDER_SENT.equals(folder))
            return 10;
        if (FOLDER_ARCHIVE.equals(folder))
            return 20;
        if (FOLDER_TRASH.equals(folder))
            return 40;
        if (FOLDER_REJECTS.equals(folder))
            return 15;
        return 100;
    }

    /**
     * Unrecognized codes get a fixed Italian text plus the code, not a localized string. For
     * example, null yields the text ending in ": null".
     */
    public static String getFolderDescription(String folder) {
        if (FOLDER_INBOX.equals(folder))
            return loc.get("folderInbox");
        else if (FOLDER_DRAFTS.equals(folder))
            return loc.get("folderDrafts");
        else if (FOLDER_OUTBOX.equals(folder))
            return loc.get("folderOutbox");
        else if (FOLDER_SENT.equals(folder))
            return loc.get("folderSent");
        else if (FOLDER_ARCHIVE.equals(folder))
            return loc.get("folderArchive");
        else if (FOLDER_TRASH.equals(folder))
            return loc.get("folderTrash");
        else if (FOLDER_REJECTS.equals(folder))
            return loc.get("folderRejects");
        return "Folder non riconosciuto: "+folder;
    }

}
