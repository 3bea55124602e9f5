// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli); not part of this project.
package it.saga.pubblici.utentiruoli;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.baseForms.BsfFRMPkBaseInternalFrame;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The grants of an ACL: each row gives a permission to a user or role, to an office, or to
 * everyone. Rows are added and removed at once (saved immediately). The permissions offered can be
 * limited to an application and a name pattern (SQL "like", e.g. "vanilla_driver.doc_%").
 */
public class UtrFRMACL extends BsfFRMPkBaseInternalFrame {
    private final DefaultListModel<UtrDACACLPermit> model = new DefaultListModel<UtrDACACLPermit>();
    private final JList<UtrDACACLPermit> list = new JList<UtrDACACLPermit>(model);
    private final JButton btnAdd = new JButton("Aggiungi...");
    private final JButton btnDel = new JButton("Rimuovi");
    private String permissionAppPrefix;
    private String permissionName;

    public UtrFRMACL(UtrDACACL acl) {
        this(acl, false);
    }

    public UtrFRMACL(UtrDACACL acl, boolean readOnly) {
        setTitle("A.C.L. " + (acl != null ? acl.toString() : ""));
        setDataSourceType(UtrDACACL.class);
        list.setCellRenderer(new javax.swing.DefaultListCellRenderer() {
            public java.awt.Component getListCellRendererComponent(JList l, Object v, int i, boolean s, boolean f) {
                return super.getListCellRendererComponent(l, describe((UtrDACACLPermit) v), i, s, f);
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnAdd);
        buttons.add(btnDel);
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        btnAdd.addActionListener(e -> add());
        btnDel.addActionListener(e -> remove());
        setSize(600, 400);
        if (acl != null)
            setDataSource(acl);
        load();
        setReadOnly(readOnly);
    }

    private static String describe(UtrDACACLPermit p) {
        String chi = p.getUtenteruolo() != null ? String.valueOf(p.getUtenteruolo())
                : p.getOrganigramma() != null ? "ufficio " + p.getOrganigramma() : "tutti";
        return p.getPermesso() + " -> " + chi;
    }

    private UtrDACACL getAcl() {
        return (UtrDACACL) getDataSource();
    }

    private AutCFGUserSession session() {
        return AutCFGClientSession.getUserSession();
    }

    private void load() {
        model.clear();
        UtrDACACL acl = getAcl();
        if (acl == null || acl.getPkid() == null)
            return;
        try {
            for (Object o : UtrService.getBLG().readACLPermissions(session(), acl.getPkid(), null, null))
                model.addElement((UtrDACACLPermit) o);
        } catch (Exception ex) {
            new SagaException(ex).show(this);
        }
    }

    public void setReadOnly(boolean readOnly) {
        super.setReadOnly(readOnly);
        btnAdd.setEnabled(!readOnly);
        btnDel.setEnabled(!readOnly);
    }

    /** Adds a grant: a permission among those offered, then who gets it. */
    private void add() {
        try {
            String hql = "from UtrDACPermessi p where 1=1";
            List params = new ArrayList();
            if (permissionAppPrefix != null) {
                hql += " and p.appPrefix = ?";
                params.add(permissionAppPrefix);
            }
            if (permissionName != null) {
                hql += " and p.nome like ?";
                params.add(permissionName);
            }
            List permessi = UtrService.getBLG().readCollection(session(), hql + " order by p.appPrefix, p.nome", params.toArray()).getList();
            if (permessi.isEmpty())
                return;
            Object permesso = JOptionPane.showInputDialog(this, "Permesso", getTitle(), JOptionPane.PLAIN_MESSAGE, null, permessi.toArray(), permessi.get(0));
            if (permesso == null)
                return;
            List chi = new ArrayList();
            chi.add("(tutti)");
            chi.addAll(UtrService.getBLG().readCollection(session(), "from UtrDACUtentiruoli u where u.cessato = 0 order by u.descrizione", new Object[0]).getList());
            chi.addAll(UtrService.getBLG().readCollection(session(), "from OrgDACOrganigramma o where o.dataFin is null order by o.descrizione", new Object[0]).getList());
            Object a = JOptionPane.showInputDialog(this, "A chi", getTitle(), JOptionPane.PLAIN_MESSAGE, null, chi.toArray(), chi.get(0));
            if (a == null)
                return;
            UtrDACACLPermit p = new UtrDACACLPermit();
            p.setIdAcl(getAcl().getPkid());
            p.setPermesso((UtrDACPermessi) permesso);
            if (a instanceof UtrDACUtentiruoli)
                p.setUtenteruolo((UtrDACUtentiruoli) a);
            else if (a instanceof OrgDACOrganigramma)
                p.setOrganigramma((OrgDACOrganigramma) a);
            p.setFlgImplicito(Boolean.FALSE);
            model.addElement(UtrService.getBLG().save(session(), p));
        } catch (SagaException ex) {
            ex.show(this);
        } catch (Exception ex) {
            new SagaException(ex).show(this);
        }
    }

    private void remove() {
        UtrDACACLPermit p = list.getSelectedValue();
        if (p == null)
            return;
        try {
            UtrService.getBLG().delete(session(), p);
            model.removeElement(p);
        } catch (SagaException ex) {
            ex.show(this);
        } catch (Exception ex) {
            new SagaException(ex).show(this);
        }
    }

    public String getPermissionAppPrefix() {
        return permissionAppPrefix;
    }

    public void setPermissionAppPrefix(String permissionAppPrefix) {
        this.permissionAppPrefix = permissionAppPrefix;
    }

    public String getPermissionName() {
        return permissionName;
    }

    public void setPermissionName(String permissionName) {
        this.permissionName = permissionName;
    }

    /** True when the ACL grants nothing. */
    public boolean isAclEmpty() {
        return model.isEmpty();
    }
}
