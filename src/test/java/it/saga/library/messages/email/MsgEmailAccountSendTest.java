/*
 * Tests e-mail accounts against local SMTP and POP3 servers run on threads of the test. An account
 * must have a type to be saved, and then it sends through its SMTP server. An HTML text comes back
 * unchanged from the send panel. A message deleted only from the database is kept as a deletion
 * request instead of being fetched again. The account helper fills an account pointing at a server
 * socket's port, and serve and servePop3 each answer one connection with fixed replies.
 */
package it.saga.library.messages.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import desktop.SagaTestServer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.email.misc.MsgFetchMessagesParams;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class MsgEmailAccountSendTest {

    @Test
    public void anAccountNeedsItsTypeAndThenSendsThroughItsSmtpServer() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        // Port 0 with backlog 1 on the loopback lets the system pick a free port, which account
        // reads back with getLocalPort; try-with-resources closes the socket at the end.
        try (ServerSocket smtp = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            StringBuilder received = new StringBuilder();
            // The server runs on its own thread so that the send below can talk to it; received
            // collects every line the client sends.
            Thread server = new Thread(() -> serve(smtp, received));
            server.start();

            // As MsgFRMEmailAccounts saves it: without a type the account is refused.
            MsgDACEmailAccounts account = (MsgDACEmailAccounts) MsgUtils.getEmailBLG().save(session, account(smtp, null));
            // The save returns the account carrying its messages instead of throwing, and
            // checkForErrors is true because of the missing-type error.
            assertTrue(account.checkForErrors(null));
            assertEquals("msgMissingTipo", account.getMessages().getMessages().get(0).getResourceKey());
            // No pkid means the refused account was not written.
            assertNull(account.getPkid());

            // The same data with TIPO_EMAIL is now saved and gets a pkid.
            account = (MsgDACEmailAccounts) MsgUtils.getEmailBLG().save(session, account(smtp, MsgDACEmailAccounts.TIPO_EMAIL));
            assertNotNull(account.getPkid());

            MsgDACEmail email = new MsgDACEmail();
            email.setEmailAccount(account);
            email.setSender("mario@127.0.0.1");
            email.setRecipient("luisa@127.0.0.1");
            email.setSubject("Prova di invio");
            email.setText("Testo della prova");
            // send must return a value; the message reaches the local server through the account's
            // SMTP host and port.
            assertNotNull(MsgUtils.getEmailSendBLG().send(session, email));
            // Waits up to 10 seconds for serve to end, which happens after QUIT or when the client
            // closes the connection.
            server.join(10000);
            String data = received.toString();
            assertTrue(data, data.contains("RCPT TO:<luisa@127.0.0.1>"));
            assertTrue(data, data.contains("Subject: Prova di invio"));
            // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is
            // exactly the number of MAIL FROM lines; one means the message was sent once.
            assertEquals(1, data.split("MAIL FROM:<mario@127.0.0.1>", -1).length - 1);
        }
    }

    /** An HTML e-mail opened in Invio Email, with no account of its own, comes back from the panel with its body. */
    @Test
    public void anHtmlEmailOpenedForSendingKeepsItsBody() throws Exception {
        SagaTestServer.clientLogon();
        try {
            MsgDACEmail email = new MsgDACEmail();
            email.setRecipient("luisa@127.0.0.1");
            email.setText("<html><body><p>Testo della prova</p></body></html>");
            // One account with no fields set is offered and ACL accounts are turned off, so the
            // panel takes its account list from these params.
            MsgEmailEditParameters params = new MsgEmailEditParameters(email).setEmailAccounts(new MsgDACEmailAccounts[] { new MsgDACEmailAccounts() }).setUseACLAccounts(false);
            // The panel is built in create mode, and getEmail must give back the same HTML text.
            assertEquals(email.getText(), new MsgWCNEmailSend(params, MsgWCNEmailSend.MODE_CREATE).getEmail().getText());
        } finally {
            SagaTestServer.clientLogoff();
        }
    }

    /** A received message deleted from the database only, while still on the POP3 server, is not downloaded again by the next reading. */
    @Test
    public void aMessageDeletedOnlyHereIsNotDownloadedAgain() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        // Backlog 2 and a thread that serves two connections in turn, one for each fetchMessages
        // call below.
        try (ServerSocket pop3 = new ServerSocket(0, 2, InetAddress.getByName("127.0.0.1"))) {
            Thread server = new Thread(() -> { for (int i = 0; i < 2; i++) servePop3(pop3); });
            server.start();
            MsgDACEmailAccounts account = account(pop3, MsgDACEmailAccounts.TIPO_EMAIL);
            // The POP3 settings point at the local socket; nothing is sent in this test, so the
            // SMTP port set by account is not used.
            account.setPop3Server("127.0.0.1");
            account.setPop3Port(Integer.valueOf(pop3.getLocalPort()));
            account.setPop3User("mario");
            account.setPop3Password("prova");
            account = (MsgDACEmailAccounts) MsgUtils.getEmailBLG().save(session, account);
            // HQL for this account's u1 message; both reads use it.
            String hql = "from MsgDACEmailMessages m where m.emailFolder.emailAccount.pkid = ? and m.messageUid = 'u1'";
            // The first fetch stores u1 in the database.
            MsgUtils.getEmailBLG().fetchMessages(session, new MsgFetchMessagesParams(account.getPkid(), MsgFetchMessagesParams.FeedbackMode.SCHEDULED, null));
            List rows = MsgUtils.getEmailBLG().readCollection(session, hql, new Object[] {account.getPkid()}).getList();
            // Only the stored message is deleted; afterwards its row must still be there, marked
            // as delete-from-DB requested, while u1 stays on the server.
            MsgUtils.getEmailBLG().deleteEmailMessages(session, Collections.singletonList(((MsgDACEmailMessages) rows.get(0)).getPkid()), false, account);
            // The second fetch sees u1 on the server again and must not add a new row for it.
            MsgUtils.getEmailBLG().fetchMessages(session, new MsgFetchMessagesParams(account.getPkid(), MsgFetchMessagesParams.FeedbackMode.SCHEDULED, null));
            server.join(10000);
            rows = MsgUtils.getEmailBLG().readCollection(session, hql, new Object[] {account.getPkid()}).getList();
            // One row means u1 was not stored a second time.
            assertEquals(1, rows.size());
            assertTrue(((MsgDACEmailMessages) rows.get(0)).isDeletionStatusDeleteFromDBRequested());
        }
    }

    /**
     * Only the socket's local port is read, so the POP3 test passes its own socket as well; tipo
     * may be null, which is how refusal is tested.
     */
    private static MsgDACEmailAccounts account(ServerSocket smtp, Integer tipo) {
        MsgDACEmailAccounts account = new MsgDACEmailAccounts();
        account.setTipo(tipo);
        account.setDes("Posta di prova");
        account.setEmailAddress("mario@127.0.0.1");
        account.setSmtpServer("127.0.0.1");
        account.setSmtpPort(Integer.valueOf(smtp.getLocalPort()));
        return account;
    }

    /** A local SMTP server for one message: it accepts every command and keeps what it was told. */
    private static void serve(ServerSocket smtp, StringBuilder received) {
        try (Socket s = smtp.accept();
             BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
             PrintWriter out = new PrintWriter(s.getOutputStream(), true)) {
            // The 220 greeting is sent before anything is read, since the client waits for it.
            out.print("220 localhost\r\n");
            out.flush();
            // data is true between the DATA command and the lone dot line; the lines in between
            // are message content and get no reply.
            boolean data = false;
            for (String line; (line = in.readLine()) != null; ) {
                received.append(line).append('\n');
                if (data) {
                    // A single dot ends the message, and it is answered with 250.
                    if (line.equals(".")) {
                        data = false;
                        out.print("250 OK\r\n");
                        out.flush();
                    }
                    continue;
                }
                // The command key is the first four characters upper-cased, so EHLO, MAIL, RCPT,
                // DATA and QUIT match on their prefix; shorter lines are compared whole.
                String cmd = line.length() >= 4 ? line.substring(0, 4).toUpperCase() : line;
                // DATA gets 354, QUIT gets 221, and every other command gets 250.
                out.print(cmd.equals("DATA") ? "354 go on\r\n" : cmd.equals("QUIT") ? "221 bye\r\n" : "250 OK\r\n");
                out.flush();
                if (cmd.equals("DATA")) data = true;
                if (cmd.equals("QUIT")) break;
            }
        } catch (Exception e) {
            // Failures are appended to received, so the assertion messages show them.
            received.append("error: ").append(e);
        }
    }

    /** A local POP3 server holding one message (uid u1), for one connection. */
    private static void servePop3(ServerSocket pop3) {
        // A message with CRLF line ends; its length is the size given in the STAT and LIST
        // replies.
        String mail = "From: luisa@127.0.0.1\r\nTo: mario@127.0.0.1\r\nSubject: Prova\r\n\r\nTesto\r\n";
        try (Socket s = pop3.accept();
             BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
             PrintWriter out = new PrintWriter(s.getOutputStream(), true)) {
            out.print("+OK\r\n");
            out.flush();
            for (String line; (line = in.readLine()) != null; ) {
                // The same four-character key; TOP is matched as "TOP " with its space, since the
                // name has three letters.
                String cmd = line.length() >= 4 ? line.substring(0, 4).toUpperCase() : line;
                // CAPA is refused and STAT reports one message. UIDL and LIST answer one line when
                // given an argument, for example "UIDL 1" gets "+OK 1 u1", and a dot-ended list
                // when given none. RETR and TOP send the whole mail followed by a dot line, and
                // any other command gets +OK.
                out.print(cmd.equals("CAPA") ? "-ERR\r\n" : cmd.equals("STAT") ? "+OK 1 " + mail.length() + "\r\n"
                    : cmd.equals("UIDL") ? (line.length() > 4 ? "+OK 1 u1\r\n" : "+OK\r\n1 u1\r\n.\r\n")
                    : cmd.equals("LIST") ? (line.length() > 4 ? "+OK 1 " + mail.length() + "\r\n" : "+OK\r\n1 " + mail.length() + "\r\n.\r\n")
                    : cmd.equals("RETR") || cmd.equals("TOP ") ? "+OK\r\n" + mail + ".\r\n" : "+OK\r\n");
                out.flush();
                if (cmd.equals("QUIT")) break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
