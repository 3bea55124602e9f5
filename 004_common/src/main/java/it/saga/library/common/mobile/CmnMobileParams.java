/*
 * Reads and writes four mobile activation mail settings as global-scope parameters under the cmn
 * prefix: subject and body for a plain activation and for a clone activation. Each getter goes
 * through readParameter and returns a built-in Italian text when the stored value is null or
 * empty, so callers always get a non-null string. Each setter goes through writeParameter. The
 * session argument picks where the value lives: the given user session, or the client session when
 * none is passed.
 */
package it.saga.library.common.mobile;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGParamScope;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.SagaException;

public class CmnMobileParams {
	/**
	 * Parameter names used as keys in the cmn global scope. Each getter and setter pair below uses
	 * one of them.
	 */
	public static final String ACTIVATION_MAIL_SUBJECT = "mobile_activation_mail_subject";
	public static final String ACTIVATION_MAIL_BODY = "mobile_activation_mail_body";
	public static final String CLONE_ACTIVATION_MAIL_SUBJECT = "mobile_clone_activation_mail_subject";
	public static final String CLONE_ACTIVATION_MAIL_BODY = "mobile_clone_activation_mail_body";

	/**
	 * Private constructor: the class has only static members.
	 */
	private CmnMobileParams() {}
	
	public static String getACTIVATION_MAIL_SUBJECT(AutCFGUserSession session) throws SagaException {
		String valore = CmnMobileParams.readParameter(session, CmnMobileParams.ACTIVATION_MAIL_SUBJECT);
		// An empty stored value counts as unset, so clearing the parameter brings back the default
		// text below.
		if(valore != null && !"".equals(valore))
			return valore;
		else
			return "Invio QrCode per attivazione dispositivo mobile";
	}

	public static void setACTIVATION_MAIL_SUBJECT(AutCFGUserSession session, String valore) throws SagaException {
		CmnMobileParams.writeParameter(session, CmnMobileParams.ACTIVATION_MAIL_SUBJECT, valore);
	}

	public static String getACTIVATION_MAIL_BODY(AutCFGUserSession session) throws SagaException {
		String valore = CmnMobileParams.readParameter(session, CmnMobileParams.ACTIVATION_MAIL_BODY);
		// The default body holds <%...%> placeholders such as <%des_destinatario%> and
		// <%nome_app%>. This method returns them as they are, without filling them in.
		if(valore != null && !"".equals(valore))
			return valore;
		else
			return "Gentile <%des_destinatario%>\n"
					                  + "\n"
					                  + "si invia, in allegato, il QrCode per attivare l'app <%nome_app%> in <%des_software%>.\n"
					                  + "\n"
					                  + "Per attivare l'applicazione è necessario eseguirla sul vostro dispositivo, selezionare SCAN QRCODE e inquadrare il codice allegato.\n"
					                  + "\n"
					                  + "Si ricorda che il codice allegato è strettamente personale e valido solo per un dispositivo, nel caso vi sia la necessità di attivare altri dispositivi contattare l'amministratore di sistema.\n"
					                  + "\n"
					                  + "Distinti saluti\n"
					                  + "<%des_ente%>, <%data%>\n"
					                  + "<%firma_utente%>";	
	}

	public static void setACTIVATION_MAIL_BODY(AutCFGUserSession session, String valore) throws SagaException {
		CmnMobileParams.writeParameter(session, CmnMobileParams.ACTIVATION_MAIL_BODY, valore);
	}

	public static String getCLONE_ACTIVATION_MAIL_SUBJECT(AutCFGUserSession session) throws SagaException {
		String valore = CmnMobileParams.readParameter(session, CmnMobileParams.CLONE_ACTIVATION_MAIL_SUBJECT);
		if(valore != null && !"".equals(valore))
			return valore;
		else
			return "Credenziali di accesso a <%nome_app%> e invio QrCode per attivazione dispositivo mobile";
	}

	public static void setCLONE_ACTIVATION_MAIL_SUBJECT(AutCFGUserSession session, String valore) throws SagaException {
		CmnMobileParams.writeParameter(session, CmnMobileParams.CLONE_ACTIVATION_MAIL_SUBJECT, valore);
	}

	public static String getCLONE_ACTIVATION_MAIL_BODY(AutCFGUserSession session) throws SagaException {
		String valore = CmnMobileParams.readParameter(session, CmnMobileParams.CLONE_ACTIVATION_MAIL_BODY);
		// The clone default body also carries <%new_user_login%> and <%new_user_password%>
		// placeholders for the new credentials.
		if(valore != null && !"".equals(valore))
			return valore;
		else
			return "Gentile <%des_destinatario%>,\n"
					+ "si comunica che le è stato fornito un accesso a <%des_software%> con le seguenti credenziali:\n"
					+ "\n"
					+ "Nome utente: <%new_user_login%>\n"
					+ "Password: <%new_user_password%>\n"
					+ "\n"
					+ "In allegato può trovare il QR Code per l'attivazione dell'app <%nome_app%>.\n"
					+ "\n"
					+ "Per attivare l'applicazione è necessario eseguirla sul vostro dispositivo, selezionare SCAN QRCODE e inquadrare il codice allegato.\n"
					+ "\n"
					+ "Questa mail è strettamente personale, la login fornita la identifica univocamente pertanto la invitiamo a non divulgare le credenziali di accesso o a condividerle con altri.\n"
					+ "\n"
					+ "Il codice allegato vale solo per lei e solo per un dispositivo, nel caso vi sia la necessità di attivare altri dispositivi contattare l'amministratore di sistema.\n"
					+ "\n"
					+ "Distinti saluti\n"
					+ "<%des_ente%>, <%data%>\n" 
					+ "<%firma_utente%>";	
	}
	
	public static void setCLONE_ACTIVATION_MAIL_BODY(AutCFGUserSession session, String valore) throws SagaException {
		CmnMobileParams.writeParameter(session, CmnMobileParams.CLONE_ACTIVATION_MAIL_BODY, valore);
	}
	
	/**
	 * Reads from the client session when no session is passed or when running on the client, even
	 * if a session is given. Otherwise it reads from the given session. The stored value is cast
	 * to String.
	 */
	private static String readParameter(AutCFGUserSession session, String parameterName) throws SagaException {
		if(session == null || AutCFGClientSession.isClient())
			return (String)AutCFGClientSession.get(AutCFGParamScope.SCOPE_GLOBAL, "cmn", parameterName);
		else
			return (String)session.get(AutCFGParamScope.SCOPE_GLOBAL, "cmn", parameterName);
	}

	/**
	 * Unlike readParameter, the choice here depends only on whether session is null: a non-null
	 * session is written to even on the client.
	 */
	private static void writeParameter(AutCFGUserSession session, String parameterName, String parameterValue) throws SagaException {
		if(session != null)
			session.put(AutCFGParamScope.SCOPE_GLOBAL, "cmn", parameterName, parameterValue);
		else
			AutCFGClientSession.put(AutCFGParamScope.SCOPE_GLOBAL, "cmn", parameterName, parameterValue);
	}
}
