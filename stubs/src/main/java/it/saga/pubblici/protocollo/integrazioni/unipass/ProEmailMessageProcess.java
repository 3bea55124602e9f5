// Stand-in for the protocol register application (it.saga.pubblici.protocollo.integrazioni.unipass); not part of this project.
package it.saga.pubblici.protocollo.integrazioni.unipass;

public class ProEmailMessageProcess {
    private String attachList;

    public String getAttachList() {
        return attachList;
    }

    public void setAttachList(String attachList) {
        this.attachList = attachList;
    }

    private String emailMessageList;

    public String getEmailMessageList() {
        return emailMessageList;
    }

    public void setEmailMessageList(String emailMessageList) {
        this.emailMessageList = emailMessageList;
    }
}
