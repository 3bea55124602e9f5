/*
 * String keys for the messages module: one CBK affinity name, one ESB GUID and a set of ESB
 * message class names. The message class values are dotted names, with system notification classes
 * for entities and their links, and classes for email links to other entity kinds.
 */
package it.saga.library.messages;

public class MsgParams
{
    public static final String CBK_AFFINITY_INSTANT_MESSAGE = "msg_instant_message";
    

    public static final String ESB_GUID_SICRAWEB_MSG_EMAIL_MANAGER = "sicraweb.msg.email.manager";
    
    public static final String ESB_MSGCLASS_SICRAWEB_MSG_EMAIL = "sicraweb.msg.email";
    
    /**
     * Entity notifications come in receive, create, update and delete; the link variants below
     * have create, update and delete only.
     */
    public static final String ESB_MSGCLASS_SYSTEM_NOTIFICATION_ENTITY_RECEIVE = "system.notification.entity.receive";
    public static final String ESB_MSGCLASS_SYSTEM_NOTIFICATION_ENTITY_CREATE = "system.notification.entity.create";
    public static final String ESB_MSGCLASS_SYSTEM_NOTIFICATION_ENTITY_UPDATE = "system.notification.entity.update";
    public static final String ESB_MSGCLASS_SYSTEM_NOTIFICATION_ENTITY_DELETE = "system.notification.entity.delete";
    public static final String ESB_MSGCLASS_SYSTEM_NOTIFICATION_ENTITY_LINK_CREATE = "system.notification.entity.link.create";
    public static final String ESB_MSGCLASS_SYSTEM_NOTIFICATION_ENTITY_LINK_UPDATE = "system.notification.entity.link.update";
    public static final String ESB_MSGCLASS_SYSTEM_NOTIFICATION_ENTITY_LINK_DELETE = "system.notification.entity.link.delete";

    /**
     * Each value joins the email class name, link, and the class name of the linked item.
     */
    public static final String ESB_MSGCLASS_SICRAWEB_MSG_EMAIL_LINK_SICRAWEB_MSG_EMAIL = "sicraweb.msg.email.link.sicraweb.msg.email";
    public static final String ESB_MSGCLASS_SICRAWEB_MSG_EMAIL_LINK_SICRAWEB_PRO_PROTOCOLLO = "sicraweb.msg.email.link.sicraweb.pro.protocollo";
    public static final String ESB_MSGCLASS_SICRAWEB_MSG_EMAIL_LINK_SICRAWEB_DOC_DOCUMENTO = "sicraweb.msg.email.link.sicraweb.doc.documento";
    
}
