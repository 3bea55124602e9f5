/*
 * Sends chat messages as mobile push notifications. It builds one notification per
 * PushChatParameters and delivers them all in one pushNotifications call. The sender details in
 * each JSON payload depend on whether a sender session name or a sender mobile user was given. The
 * deprecated overloads funnel into the private overload, which packs its arguments into a single
 * parameter object. In every case the notification title is the description of the session's logon
 * user.
 */
package it.saga.library.messages.mobile;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutEXCSessionException;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.mobile.CmnDACMobileUser;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.esb.smc.EsbSMCUtils;
import it.saga.library.esb.smc.mobile.EsbMobileNotification;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.callback.MsgCallbackChatMessage;
import it.saga.library.repository.misc.json.JSONException;
import it.saga.library.repository.misc.json.JSONObject;

import java.rmi.RemoteException;
import java.util.Date;

import javax.ejb.CreateException;

public class MsgPushChat
{
    @Deprecated
    public static void pushChat(AutCFGUserSession session, CmnDACMobileUser dest, String userName,
            MsgCallbackChatMessage msg)
            throws RemoteException, CreateException, JSONException, AutEXCSessionException, SagaException
    {
        // Passes a null sender user and uses the session's own name as sender session, so the
        // payload takes the session branch.
        pushChat(session, null, session.getSessionName(), dest, userName, msg);
    }

    @Deprecated
    public static void pushChat(AutCFGUserSession session, CmnDACMobileUser mitt, CmnDACMobileUser dest,
            String userName, MsgCallbackChatMessage msg)
            throws RemoteException, CreateException, JSONException, AutEXCSessionException, SagaException
    {
        // With a null sender session the payload reads the sender user's fields, so mitt must not
        // be null here.
        pushChat(session, mitt, null, dest, userName, msg);
    }

    private static void pushChat(AutCFGUserSession session, CmnDACMobileUser mitt, String senderSession,
            CmnDACMobileUser dest, String userName, MsgCallbackChatMessage msg)
            throws RemoteException, CreateException, JSONException, AutEXCSessionException, SagaException
    {
        // setDest also fills receiverDesc and receiverUserName from the destination user.
        PushChatParameters params = new PushChatParameters().setDest(dest).setMitt(mitt).setMsg(msg).setSenderSession(
                senderSession).setUserName(userName);

        pushChat(session, params);
    }

    public static void pushChat(AutCFGUserSession session, PushChatParameters... parameters)
            throws RemoteException, CreateException, JSONException, AutEXCSessionException, SagaException
    {
        // The array is sized to the parameter count and filled in order via pos; with no
        // parameters an empty array is still pushed.
        EsbMobileNotification[] nots = new EsbMobileNotification[parameters.length];

        int pos = 0;

        for (PushChatParameters params : parameters)
        {
            JSONObject content = new JSONObject();
            content.put("senderUserName", params.getUserName());
            // A sender session wins: the sender description then comes from the logon user, and
            // mitt is not read. Otherwise the sender's guid, description, app name and chat
            // message class come from mitt.
            if (params.getSenderSession() != null)
            {
                content.put("senderSession", params.getSenderSession());
                content.put("senderDesc", session.getLogonUser().getDescrizione());
            }
            else
            {
                content.put("senderToken", params.getMitt().getGuid());
                content.put("senderDesc", params.getMitt().getUser().getDescrizione());
                content.put("senderAppName", params.getMitt().getAppName());
                content.put("senderChatMessageClass", params.getMitt().getChatMessageClass());
            }
            content.put("text", params.getMsg().getText());
            // The send time in milliseconds is turned into a Date and formatted by CmnDateUtil.
            content.put("date", CmnDateUtil.datetimeToString(new Date(params.getMsg().getSendMs())));
            content.put("serviceMessage", params.getMsg().isServiceMessage());
            // These stay null when setDest received null or a proxy user.
            content.put("receiverDesc", params.getReceiverDesc());
            content.put("receiverUserName", params.getReceiverUserName());

            EsbMobileNotification not = EsbMobileNotification.buildNotificationToSmacUser(params.getDest());
            not.setTitle(session.getLogonUser().getDescrizione());
            not.setBody(params.getMsg().getText());
            not.setContent(content.toString());
            // The message class is taken from the recipient, not from the sender.
            not.setMessageClass(params.getDest().getChatMessageClass());

            nots[pos++] = not;
        }

        EsbSMCUtils.getBLG().pushNotifications(session, nots);
    }

    /**
     * A chainable holder for one chat push, where every setter returns this.
     */
    public static class PushChatParameters
    {
        private CmnDACMobileUser mitt;
        private String senderSession;
        private CmnDACMobileUser dest;
        private String userName;
        private MsgCallbackChatMessage msg;
        private String receiverDesc;
        private String receiverUserName;

        public PushChatParameters setMitt(CmnDACMobileUser mitt)
        {
            this.mitt = mitt;
            return this;
        }

        public CmnDACMobileUser getMitt()
        {
            return this.mitt;
        }

        public PushChatParameters setSenderSession(String senderSession)
        {
            this.senderSession = senderSession;
            return this;
        }

        public String getSenderSession()
        {
            return this.senderSession;
        }

        public PushChatParameters setDest(CmnDACMobileUser dest)
        {
            // Receiver fields are copied only for a non-null destination whose user is not a
            // proxy; otherwise earlier values are kept rather than cleared.
            if (dest != null && !CdtUtils.isProxy(dest.getUser()))
            {
                setReceiverDesc(dest.getUser().getDescrizione());
                setReceiverUserName(dest.getUser().getLogin());
            }
            this.dest = dest;
            return this;
        }

        public CmnDACMobileUser getDest()
        {
            return this.dest;
        }

        public PushChatParameters setUserName(String userName)
        {
            this.userName = userName;
            return this;
        }

        public String getUserName()
        {
            return this.userName;
        }

        public PushChatParameters setMsg(MsgCallbackChatMessage msg)
        {
            this.msg = msg;
            return this;
        }

        public MsgCallbackChatMessage getMsg()
        {
            return this.msg;
        }

        public PushChatParameters setReceiverDesc(String receiverDesc)
        {
            this.receiverDesc = receiverDesc;
            return this;
        }

        public String getReceiverDesc()
        {
            return this.receiverDesc;
        }

        public PushChatParameters setReceiverUserName(String receiverUserName)
        {
            this.receiverUserName = receiverUserName;
            return this;
        }

        public String getReceiverUserName()
        {
            return this.receiverUserName;
        }
    }


}
