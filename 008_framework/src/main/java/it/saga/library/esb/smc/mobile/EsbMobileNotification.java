/*
 * Serializable push notification for one mobile app user: the recipient is fixed at creation
 * through the static factory, while title, body, JSON content and message class are filled in
 * through setters before the notification is passed to EsbSMCUtils.pushNotifications.
 */
package it.saga.library.esb.smc.mobile;

import it.saga.library.common.mobile.CmnDACMobileUser;

import java.io.Serializable;

/**
 * Notifica push per un utente dell'app mobile.
 */
public class EsbMobileNotification implements Serializable {
    private final CmnDACMobileUser mobileUser;
    /**
     * The text fields stay null until their setters are called.
     */
    private String title;
    private String body;
    private String content;
    private String messageClass;

    /**
     * Private, so instances come only from buildNotificationToSmacUser, and the recipient cannot
     * change afterwards.
     */
    private EsbMobileNotification(CmnDACMobileUser mobileUser) {
        this.mobileUser = mobileUser;
    }

    public static EsbMobileNotification buildNotificationToSmacUser(CmnDACMobileUser mobileUser) {
        return new EsbMobileNotification(mobileUser);
    }

    public CmnDACMobileUser getMobileUser() { return mobileUser; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getBody() { return body; }
    public void setBody(String body) { this.body = body; }
    /** Dati (JSON) per l'app. */
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    /** Classe del messaggio con cui l'app riconosce la notifica. */
    public String getMessageClass() { return messageClass; }
    public void setMessageClass(String messageClass) { this.messageClass = messageClass; }
}
