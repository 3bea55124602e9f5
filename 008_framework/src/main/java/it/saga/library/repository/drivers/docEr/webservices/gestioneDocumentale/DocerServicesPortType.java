package it.saga.library.repository.drivers.docEr.webservices.gestioneDocumentale;

/** The operations of the Doc/ER document service; token is the one of the authentication service's login. */
public interface DocerServicesPortType extends java.rmi.Remote {

    /** The rights of the user on the document. */
    public int getUserRights(java.lang.String token, java.lang.String docId, java.lang.String userId) throws java.rmi.RemoteException, DocerException;

    /** The document types (code and description). */
    public KeyValuePair[] getDocumentTypes(java.lang.String token) throws java.rmi.RemoteException, DocerException;

    /**
     * The document types of the entity codiceEnte and the AOO codiceAoo. In the stub this and the
     * other array operations return null when the answer has no value. A single pair comes back as
     * a one-element array.
     */
    public KeyValuePair[] getDocumentTypesByAOO(java.lang.String token, java.lang.String codiceEnte, java.lang.String codiceAoo) throws java.rmi.RemoteException, DocerException;

    /** Relates the documents to the document docId. */
    public boolean addRelated(java.lang.String token, java.lang.String docId, java.lang.String[] related) throws java.rmi.RemoteException, DocerException;

    /** The metadata of the document. */
    public KeyValuePair[] getProfileDocument(java.lang.String token, java.lang.String docId) throws java.rmi.RemoteException, DocerException;

    /** Stores a new document with its metadata and content; its DOCNUM. */
    public java.lang.String createDocument(java.lang.String token, KeyValuePair[] metadata, byte[] file) throws java.rmi.RemoteException, DocerException;
}
