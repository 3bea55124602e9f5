/*
 * Lists the emails linked to a document element, a protocol or a given email inside a resizable,
 * maximizable internal frame, and hands the display and mail retrieval to MsgWCNEmailList. All
 * public constructors lead into one private constructor. The protocol forms also pass the
 * protocol's document element, and the filter given to the panel prefers the document element,
 * then the protocol, then the email with its mode. When an explicit account is given, init checks
 * the user's receive permission against the account ACL to enable the get-mail button; without an
 * account the button is hidden. The panel receives this frame at construction, and getEmailAccount
 * returns the explicit account or null.
 */
package it.saga.library.messages.email;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.annotation.CtlAccessibility;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.interfaces.MsgEmailAccountProviderInterface;
import it.saga.library.workflow.indexedicons.WkfIndexedIcons;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.utentiruoli.UtrService;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import javax.swing.JToolBar;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * <p>Title: MsgFRMEmailList</p>
 * <p>Description: Mostra la lista di emails assegnate al protocollo o all'elemento documentale</p>
 */
@CtlAccessibility
public class MsgFRMEmailList extends BsfFRMBaseInternalFrame implements MsgEmailAccountProviderInterface
{
    private static LocLocalizator loc = new LocLocalizator("MsgFRMEmailList");

    private String frameConfig;

    private MsgDACEmailAccounts mailAccount = null; //Account esplicito per il caricamento della posta
    private DocDACDocumenti elementoDocumentale = null;
    private ProDACProtocollo protocollo = null;
    private MsgDACEmailMessages email = null;
    /**
     * Set in init. It is true when the account has no ACL, and stays false when no account was
     * given.
     */
    private boolean userHasReceivePermission = false;

    private JToolBar toolbar = new JToolBar();
    private MsgWCNEmailList pnlEmails = new MsgWCNEmailList(this, 1);
    private CtlWCNButton btnGetMail = new CtlWCNButton(BsfActions.REFRESH, 1);
    private CtlWCNButton btnRefresh = new CtlWCNButton(BsfActions.REFRESH, 1);

    public MsgFRMEmailList(MsgDACEmailMessages email)
    {
        this(email, MsgWCNEmailList.Filter.EmailMode.PARENT);
    }

    /**
     * No account is passed here, so the get-mail button is hidden for email-based lists.
     */
    public MsgFRMEmailList(MsgDACEmailMessages email, MsgWCNEmailList.Filter.EmailMode emailMode)
    {
        this(null, null, null, email, emailMode);
    }

    public MsgFRMEmailList(DocDACDocumenti elementoDocumentale)
    {
        this(null, elementoDocumentale);
    }

    public MsgFRMEmailList(ProDACProtocollo protocollo)
    {
        this(null, protocollo);
    }

    /**
     * The protocol's document element is passed along. Because the filter prefers the document
     * element, a protocol that has one is listed through that element rather than through the
     * protocol.
     */
    public MsgFRMEmailList(MsgDACEmailAccounts mailAccount, ProDACProtocollo protocollo)
    {
        this(
            mailAccount,
            protocollo,
            (protocollo != null ? protocollo.getElementoDocumentale() : null),
            null,
            MsgWCNEmailList.Filter.EmailMode.PARENT);
    }

    public MsgFRMEmailList(MsgDACEmailAccounts mailAccount, DocDACDocumenti elementoDocumentale)
    {
        this(mailAccount, null, elementoDocumentale, null, MsgWCNEmailList.Filter.EmailMode.PARENT);
    }

    /**
     * Fields are assigned before jbInit because the window title reads elementoDocumentale and
     * email.
     */
    private MsgFRMEmailList(MsgDACEmailAccounts mailAccount, ProDACProtocollo protocollo, DocDACDocumenti elementoDocumentale, MsgDACEmailMessages email, MsgWCNEmailList.Filter.EmailMode emailMode)
    {
        setMaximizable(true);
        setResizable(true);

        this.mailAccount = mailAccount;
        this.protocollo = protocollo;
        this.elementoDocumentale = elementoDocumentale;
        this.email = email;

        try
        {
            jbInit();
            init();

            pnlEmails.setShowCompletedMessages(true);
            // If both a document element and a protocol are set, the document element filter wins;
            // if neither is set, the email filter is used, even when email is null.
            pnlEmails.refresh(
                (elementoDocumentale != null ? new MsgWCNEmailList.Filter(elementoDocumentale, true) :
                    (protocollo != null ? new MsgWCNEmailList.Filter(protocollo, true) :
                        new MsgWCNEmailList.Filter(email, emailMode, true))), false);
        }
        catch(Exception exc)
        {
            // After any setup or loading failure, mail retrieval is disabled before the error is
            // shown.
            btnGetMail.setEnabled(false);
            new SagaException(exc).show(this);
        }
    }

    private void jbInit()
        throws Exception
    {
        // The title uses the document element's text, then the email subject, then "???"; a
        // protocol without a document element therefore gets "???".
        this.setTitle(
            loc.get("windowTitle",
                new LocParameter("des", (elementoDocumentale != null ? elementoDocumentale.toString() :
                    (email != null ? email.getSubject() : "???")))));
        this.setSize(new Dimension(800, 200));
        this.addInternalFrameListener(new InternalFrameAdapter()
        {
            public void internalFrameClosed(InternalFrameEvent e)
            {
                this_internalFrameClosed(e);
            }
        });
        addStatusbarToContentPane();

        toolbar.setPreferredSize(new Dimension(0, 26));
        toolbar.setFloatable(false);

        btnGetMail.setIcon(WkfIndexedIcons.inBoxInto);
        btnGetMail.setToolTipText("Controlla la presenza di nuova posta");
        btnGetMail.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnGetMail_actionPerformed(e);
            }
        });

        btnRefresh.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnRefresh_actionPerformed(e);
            }
        });

        getContentPane().add(toolbar, BorderLayout.NORTH);
        getContentPane().add(pnlEmails, BorderLayout.CENTER);

        toolbar.add(btnGetMail, null);
        toolbar.add(btnRefresh, null);
    }

    /**
     * A RemoteException from the permission check is wrapped as a SagaException, and in that case
     * the frame coordinates are not restored.
     */
    private void init() throws SagaException
    {
        try
        {
            if(mailAccount != null)
            {
                Long idACL = mailAccount.getIdAcl();
                if(idACL != null)
                    userHasReceivePermission = UtrService.getBLG().userHasPermissionInACL(AutCFGClientSession.getUserSession(), "msg", "account_receive", idACL);
                else userHasReceivePermission = true;

                btnGetMail.setEnabled(userHasReceivePermission);
            }
            else btnGetMail.setVisible(false);

            frameConfig = MsgUtils.restoreFrameCoords(this);
        }
        catch(RemoteException exc)
        {
            throw new SagaException(exc);
        }
    }

    /**
     * Errors from retrieving new mail are shown, not thrown.
     */
    private void btnGetMail_actionPerformed(ActionEvent e)
    {
        try
        {
            pnlEmails.receiveNewMail();
        }
        catch(SagaException exc)
        {
            exc.show(this);
        }
    }

    public MsgDACEmailAccounts getEmailAccount()
    {
        return mailAccount;
    }

    private void this_internalFrameClosed(InternalFrameEvent e)
    {
        try
        {
            // frameConfig is null here if init failed before restoring the coordinates.
            MsgUtils.saveFrameCoords(this, frameConfig);
        }
        catch(SagaException exc)
        {
            exc.show(this);
        }
    }

    private void btnRefresh_actionPerformed(ActionEvent e)
    {
        try
        {
            // Errors from reloading the list are shown instead of being thrown to the button
            // handler.
            pnlEmails.refresh(true);
        }
        catch(SagaException ex)
        {
            ex.show(this);
        }
    }
}
