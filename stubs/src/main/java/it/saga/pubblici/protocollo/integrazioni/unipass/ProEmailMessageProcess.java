// Stand-in for the protocol register application (it.saga.pubblici.protocollo.integrazioni.unipass); not part of this project.
package it.saga.pubblici.protocollo.integrazioni.unipass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** What processing an incoming certified mail gives: the files to import and the mail messages to link. */
public class ProEmailMessageProcess implements Serializable {
    private List attachList = new ArrayList();
    private List emailMessageList = new ArrayList();

    public List getAttachList() {
        return attachList;
    }

    public void setAttachList(List attachList) {
        this.attachList = attachList;
    }

    public List getEmailMessageList() {
        return emailMessageList;
    }

    public void setEmailMessageList(List emailMessageList) {
        this.emailMessageList = emailMessageList;
    }
}
