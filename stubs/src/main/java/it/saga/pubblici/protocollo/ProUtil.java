// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.territorio.TerDACAccessi;
import it.saga.pubblici.anagrafeUnica.An1DACRecapiti;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.organigramma.OrgService;
import it.saga.pubblici.utentiruoli.UtrDACPermessi;
import it.saga.pubblici.utentiruoli.UtrService;
import it.saga.pubblici.utentiruoli.misc.UtrReadOrganigrammaByRoleParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Helpers of the protocol register. */
public class ProUtil {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** Whether the text is a JSON object or array. */
    public static boolean isJsonString(String s) {
        if (s == null) return false;
        String t = s.trim();
        return (t.startsWith("{") && t.endsWith("}")) || (t.startsWith("[") && t.endsWith("]"));
    }

    public static boolean isUfficioCessato(OrgDACOrganigramma ufficio) {
        return ufficio != null && ufficio.isCessato();
    }

    public static boolean isUfficioInUffici(OrgDACOrganigramma ufficio, OrgDACOrganigramma[] uffici) {
        return ufficio != null && uffici != null && Arrays.asList(uffici).contains(ufficio);
    }

    /**
     * The offices of the current user that may act with the permission: all his offices when
     * he holds it directly, else none.
     */
    public static List readUfficiWithUserPermissionInACL(UtrDACPermessi permesso, UtrReadOrganigrammaByRoleParams roleParams) throws SagaException {
        List result = new ArrayList();
        if (permesso == null || UtrService.userHasPermission(permesso.getAppPrefix(), permesso.getNome()))
            result.addAll(Arrays.asList(OrgService.readUfficiUtenteCorrente()));
        return result;
    }

    /** Copies the address and e-mail of a registry contact into a recipient. */
    public static void fillDestinatarioWithRecapito(ProDACDestinatari dest, An1DACRecapiti recapito) {
        dest.setAn1Recapito(recapito);
        dest.setIdAn1Recapito(recapito.getPkid());
        dest.setEmail(recapito.getEmail());
        TerDACAccessi accesso = recapito.getAccesso();
        if (accesso != null) {
            String civico = accesso.getCivico() != null ? " " + accesso.getCivico() + (accesso.getLettera() != null ? accesso.getLettera() : "") : "";
            dest.setIndirizzo((accesso.getDesLuogo() != null ? accesso.getDesLuogo() : "") + civico);
            dest.setCap(accesso.getCapEreditandoSeNull());
            if (accesso.getComune() != null) {
                dest.setCitta(accesso.getComune().getDes());
                if (accesso.getComune().getProvincia() != null)
                    dest.setProvincia(accesso.getComune().getProvincia().getSigla());
            }
        } else if (recapito.getDes() != null) {
            dest.setIndirizzo(recapito.getDes());
        }
    }

    /** The protocol being edited in the frame or in one of the frames that opened it. */
    public static ProDACProtocollo lookForProtocolloByParent(BsfFRMBaseInternalFrame parent) {
        for (BsfFRMBaseInternalFrame f = parent; f != null; f = f.getOpenerFrame())
            if (f instanceof ProFRMRegistrazione)
                return ((ProFRMRegistrazione) f).getProtocolloDaForm();
        return null;
    }

    public static RepDACDocument readDocumento(Long idDocumento) {
        try {
            try {
                if (idDocumento == null)
                    return null;
                return ProService.getBLG().read(AutCFGClientSession.getUserSession(), new RepDACDocument(), idDocumento);
            } catch (java.rmi.RemoteException ex) {
                throw new SagaException(ex);
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    /** Tooltip of an attachment line: description, kind, file and publication. */
    public static String getAllegatoTooltipValue(String des, Object tipoDocumento, RepDACDocument documento, Boolean flgPubblica, Integer areaPubblicazione) {
        StringBuilder sb = new StringBuilder("<html>").append(des);
        if (tipoDocumento != null) sb.append("<br>Tipo: ").append(tipoDocumento);
        if (documento != null) sb.append("<br>File: ").append(documento.getDocumentDescription());
        if (Boolean.TRUE.equals(flgPubblica))
            sb.append("<br>Da pubblicare").append(areaPubblicazione != null ? " in " + areaPubblicazione : "");
        return sb.append("</html>").toString();
    }

    /** The date one second earlier (end of the previous validity period). */
    public static Date levaUnSecondo(Date d) {
        return d == null ? null : new Date(d.getTime() - 1000L);
    }

    /** Direction codes: here E/U/I (entrata, uscita, interno), in the other register A/P/I (arrivo, partenza, interno). */
    public static String convertiFromOrigineSicrawebToOrigineIride(String tipoEui) {
        if (ProDACProtocollo.ENTRATA.equals(tipoEui)) return "A";
        if (ProDACProtocollo.USCITA.equals(tipoEui)) return "P";
        if (ProDACProtocollo.INTERNO.equals(tipoEui)) return "I";
        return tipoEui;
    }

    public static String convertiFromOrigineIrideToOrigineSicraweb(String origine) {
        if ("A".equals(origine)) return ProDACProtocollo.ENTRATA;
        if ("P".equals(origine)) return ProDACProtocollo.USCITA;
        if ("I".equals(origine)) return ProDACProtocollo.INTERNO;
        return origine;
    }
}
