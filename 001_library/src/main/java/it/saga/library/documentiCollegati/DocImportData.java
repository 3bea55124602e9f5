/*
 * Holds one item to be imported as a linked document, which can be an external file, an already
 * built repository document, a protocol reference or a document-element reference, depending on
 * which constructor was used. loadDocument turns a file name into a RepDACDocument, and
 * lookupReferences swaps reference objects that carry only search keys for the stored records.
 * existsDuplicate needs a resolved pkid, so it should run after lookupReferences. buildDocDetails
 * then turns the item into a DocDACCollegatiDetails, copying contesto, azione and the ACL
 * descriptor.
 */
package it.saga.library.documentiCollegati;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtDACList;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProService;
import it.saga.pubblici.utentiruoli.UtrDACACLDescriptor;

import java.io.File;
import java.io.Serializable;
import java.rmi.RemoteException;

/**
 * Dati relativi ad un documento da importare tramite documenti collegati: il Documento PUO' essere di tipo:
 * - generico (file esterno)
 * - collegato ad un protocollo
 * - collegato ad un elemento documentale
 *
 * Il metodo loadDocument() carica il RepDACDocument dal file esterno;
 * il metodo lookupReferences() si occupa di leggere il protocollo / documento
 *
 */
public class DocImportData implements Serializable {

    /**
     * One static logger is shared by every instance; it is used only for debug and trace output.
     */
    private static final Log log=Log.getLog(DocImportData.class);

    /**
     * filename and description are set only by the file constructor and are read by loadDocument.
     */
    private String filename;
    private String description;
    private String contesto;
    private String azione;
    /**
     * Filled either directly by its constructor or setter, or by loadDocument from filename.
     */
    private RepDACDocument document;

    /**
     * When pkid is null, protocollo holds only search keys (AOO code, number, year);
     * lookupReferences replaces it with the record it reads.
     */
    private ProDACProtocollo protocollo;
    /**
     * When pkid is null, documento holds only applicazione and codiceTrasco; lookupReferences
     * replaces it with the matching record.
     */
    private DocDACDocumenti documento;

    private String aclKey;
    private UtrDACACLDescriptor aclDescriptor;

    /**
     * appData and originalRow are stored as given and only returned by getters; toString shows
     * appData.
     */
    private String appData;
    private String originalRow;


    /**
     * document stays null until loadDocument is called.
     */
    public DocImportData(String filename,String description, String appData, String originalRow) {
        this.filename = filename;
        this.description = description;
        this.appData=appData;
        this.originalRow=originalRow;

    }



    public DocImportData(RepDACDocument document, String appData, String originalRow) {
        this.document = document;
        this.appData=appData;
        this.originalRow=originalRow;

    }



    public DocImportData(ProDACProtocollo protocollo, String appData, String originalRow) {
        this.protocollo=protocollo;
        this.appData=appData;
        this.originalRow=originalRow;

    }


    public DocImportData(DocDACDocumenti documento, String appData, String originalRow) {
        this.documento=documento;
        this.appData=appData;
        this.originalRow=originalRow;

    }


    @Override
    public String toString() {
        // For example, filename "a.pdf" and appData "x" give "a.pdf DATA=x", and with both null
        // the result is "".
        String txt="";
        if(filename!=null)
            txt+=filename;
        if(appData!=null)
            txt+=" DATA="+appData;

        return txt;
    }


    public DocImportData loadDocument() throws SagaException {
        return loadDocument(false);
    }

    /**
     * Does nothing when filename is null, which is the case for every constructor except the file
     * one. forceRead reads the file again even if document is already set, and the method returns
     * this so calls can be chained.
     */
    public DocImportData loadDocument(boolean forceRead) throws SagaException {


        if(this.filename!=null && (this.document==null || forceRead) ) {

            if(log.isDebugEnabled())
                log.debug("carico il documento: " + this.filename);
            this.document = new RepDACDocument(new File(filename));
            // The description from the constructor is set on each newly read document.
            this.document.setDocumentDescription(this.description);
        }

        return this;
    }


    /**
     * Only references without a pkid are looked up. The protocol branch is tried first, and the
     * documento branch only runs when its condition fails.
     */
    public void lookupReferences(AutCFGUserSession session) throws SagaException {

        if(this.protocollo!=null && this.protocollo.getPkid()==null ) {

            try {
                ProDACAoo aoo=null;
                //AOO
                if(this.protocollo.getCodAoo()!=null) {
                    if(log.isTraceEnabled())
                        log.trace("- read aoo by codice: " + protocollo.getCodAoo());
                    // A code that matches no AOO yields null here, so the default AOO below is
                    // used instead.
                    aoo = ProService.getBLG().readAooByCodice(session, this.protocollo.getCodAoo());
                }

                // AOO non trovata o non specificata: si usa quella di default
                if(aoo==null) {
                    aoo = ProService.getBLG().readDefaultAoo(session);
                    if(log.isTraceEnabled())
                        log.trace("aoo non specificata -> uso l'AOO di default: " + aoo);
                }


                //PROTOCOLLO
                Long numProt=protocollo.getNumProt();
                // numProt and annoProt are kept in locals because protocollo is overwritten below
                // and may become null, yet the error message still needs them.
                Long annoProt=protocollo.getAnnoProt();

                if(log.isDebugEnabled())
                    log.debug("reading protocollo: " + numProt+ " / " + annoProt + " - AOO id="+aoo.getPkid());


                // The lookup is keyed by the AOO pkid, not by its code.
                this.protocollo = ProService.getBLG().readProtocolloByNumAnno(session,aoo.getPkid(),numProt,annoProt);

                if(protocollo==null){
                    throw new SagaException(new Exception("Protocollo N."+ numProt + " / " + annoProt + " [AOO id="+aoo.getPkid()+"] non trovato." ));
                }
            } catch (RemoteException ex) {
                // Remote failures are converted so the method throws only SagaException.
                throw MsgUtils.toSagaException(ex);
            }

        }


        else if(this.documento!=null && this.documento.getPkid()==null ) {
            String applicazione=documento.getApplicazione();
            String codiceTrasco=documento.getCodiceTrasco();

            if(log.isDebugEnabled())
                log.debug("reading documento by: applicazione: "+applicazione + " - codice trasco: "+codiceTrasco);

            // The positional parameters are bound in array order: applicazione first, then
            // codiceTrasco.
            this.documento=(DocDACDocumenti)readCollection(session, "from DocDACDocumenti d where d.applicazione=? and d.codiceTrasco=?", new Object[]{applicazione,codiceTrasco}).getFirstAndOnlyItem("applicazione: "+applicazione + " - codice trasco: "+codiceTrasco);
            if(this.documento==null){
                throw new SagaException(new Exception("Elemento documentale non trovato: applicazione: "+applicazione + " - codice trasco: "+codiceTrasco ));
            }
        }
    }


    /**
     * Returns true when at least one DocDACCollegatiDetails row already links masterId to this
     * protocol or document element. Items that are only a file, or whose references are not yet
     * resolved, always give false.
     */
    public boolean existsDuplicate(AutCFGUserSession session, Long masterId) throws SagaException {

        if(this.protocollo!=null && this.protocollo.getPkid()!=null ) {
            int cc=readCollection(session, "from DocDACCollegatiDetails d where d.docCollegati=? and d.protocollo=?", new Object[]{masterId,this.protocollo.getPkid()}).size();
            return cc>0;
        }

        else if(this.documento!=null && this.documento.getPkid()!=null ) {
            int cc=readCollection(session, "from DocDACCollegatiDetails d where d.docCollegati=? and d.elementoDocumentale=?", new Object[]{masterId,this.documento.getPkid()}).size();
            return cc>0;
        }

        return false;
    }





    /**
     * Wraps the document service query and turns a RemoteException into a SagaException.
     */
    private CdtDACList readCollection(AutCFGUserSession session, String query, Object[] params) throws SagaException {
        CdtDACList   result=null;
        try {
            result= DocService.getBLG().readCollection(session, query, params);
        } catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }

        return result;
    }



    public String getAppData() {
        return appData;
    }

    public RepDACDocument getDocument() {
        return document;
    }



	public void setDocument(RepDACDocument document) {
		this.document = document;
	}



	public String getOriginalRow() {
		return originalRow;
	}



	/**
	 * This setter and the other DocImportData-returning ones return this for chaining.
	 */
	public DocImportData setContesto(String contesto) {
		this.contesto = contesto;
		return this;
	}

	public String getContesto() {
		return contesto;
	}

	public DocImportData setAzione(String azione) {
		this.azione = azione;
		return this;
	}

	public String getAzione() {
		return azione;
	}


	public DocImportData setAclDescriptor(UtrDACACLDescriptor aclDescriptor) {
		this.aclDescriptor = aclDescriptor;
		return this;
	}

	public UtrDACACLDescriptor getAclDescriptor() {
		return aclDescriptor;
	}

	
	
	public DocDACCollegatiDetails buildDocDetails() {
		
		// Delegates to the static builder, passing this instance.
		return buildDocDetails(this);
		}
	
	
	
	/**
	 * The detail source is chosen in priority order: protocollo, then documento, then document.
	 * For example, an item with both protocollo and document set builds from the protocollo.
	 */
	static DocDACCollegatiDetails buildDocDetails(DocImportData docInfo) {
		DocDACCollegatiDetails		detail					= null;

		
		if(docInfo.getProtocollo()!=null) {
			detail	= new DocDACCollegatiDetails(docInfo.getProtocollo());
		}
		else if(docInfo.getDocumento()!=null) {
			detail	= new DocDACCollegatiDetails(docInfo.getDocumento());
		}
		else if(docInfo.getDocument()!=null) {
			detail	= new DocDACCollegatiDetails(docInfo.getDocument());			
		}
		
		
		// contesto and azione are copied even when they are null.
		detail.setContesto(docInfo.getContesto());
		detail.setAzione(docInfo.getAzione());
		

		// The ACL descriptor is applied to the detail's repository document, and aclKey is not
		// used here.
		if(docInfo.getAclDescriptor()!=null) {
			detail.getRepDocument().setACL(docInfo.getAclDescriptor());
		}

		return detail;
	}



	public DocImportData setAclKey(String aclKey) {
		this.aclKey = aclKey;
		return this;
	}

	public String getAclKey() {
		return aclKey;
	}



	/**
	 * Setting a protocollo whose pkid is null makes a later lookupReferences resolve it.
	 */
	public void setProtocollo(ProDACProtocollo protocollo) {
		this.protocollo = protocollo;
	}



	public ProDACProtocollo getProtocollo() {
		return protocollo;
	}



	/**
	 * Setting a documento whose pkid is null makes a later lookupReferences resolve it, provided
	 * protocollo does not take that call's first branch.
	 */
	public void setDocumento(DocDACDocumenti documento) {
		this.documento = documento;
	}



	public DocDACDocumenti getDocumento() {
		return documento;
	}

	


}
