// Stand-in for the suite menu and host desktop application (it.saga.pubblici.menu); not part of this project.
package it.saga.pubblici.menu;

import it.saga.pubblici.menu.misc.debug.MnuJVMProperty;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/** Session bean of the host's server side. */
public class MnuBLGBean implements SessionBean {
    private SessionContext context;

    public String readSystemInfos() {
        StringBuilder sb = new StringBuilder();
        for (Object o : MnuJVMProperty.getAllProperties()) {
            MnuJVMProperty p = (MnuJVMProperty) o;
            sb.append(p.getKey()).append('=').append(p.getValue()).append('\n');
        }
        return sb.toString();
    }

    public void ejbCreate() {
    }

    public void setSessionContext(SessionContext ctx) {
        context = ctx;
    }

    public void ejbRemove() {
        context = null;
    }

    public void ejbActivate() {
    }

    public void ejbPassivate() {
    }
}
