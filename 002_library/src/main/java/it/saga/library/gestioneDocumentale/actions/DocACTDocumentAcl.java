/*
 * Workflow state action that adds, removes or replaces permissions on the ACL of one document
 * element. getParameters declares the element id, the operation and a reentrant row count, then
 * one permission/users/offices triple per row. execute reads those rows into Permission holders,
 * loads the element, and has buildAclDescriptorByWkfParameter turn them into an ACL descriptor;
 * for a removal, that helper subtracts the rows from the stored ACL instead. The resulting
 * descriptor is written with updateACLByDescriptor, and the element's ACL id is put into the
 * output parameter id_acl.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACStateActionParameterDescriptor;
import it.saga.library.workflow.WkfStateActionInterface;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.organigramma.OrgService;
import it.saga.pubblici.utentiruoli.UtrDACACLDescriptor;
import it.saga.pubblici.utentiruoli.UtrDACACLOrganigrammaDescriptor;
import it.saga.pubblici.utentiruoli.UtrDACACLPermitDescriptor;
import it.saga.pubblici.utentiruoli.UtrDACACLRoleDescriptor;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.pubblici.utentiruoli.UtrService;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class DocACTDocumentAcl implements WkfStateActionInterface, Serializable
{
    private static final Log log = Log.getLog( DocACTDocumentAcl.class);
    
    /**
     * Option keys for the operazione parameter; their order matches the labels AGGIUNGI, RIMUOVI,
     * SOSTITUISCI declared in getParameters, and getTipoOperazione maps them to the OP_ strings.
     */
    private static final Long APPEND_VALUE     = new Long( 0 );
    private static final Long REMOVE_VALUE     = new Long( 1 );
  	private static final Long REPLACE_VALUE    = new Long( 2 );

    /**
     * Operation names passed on to updateACLByDescriptor; replacement is sent as update, and a
     * removal is also sent as update once the reduced ACL has been built.
     */
    private static final String OP_APPEND  = "append";
    private static final String OP_REMOVE  = "remove";
    private static final String OP_REPLACE = "update";
    
    /**
     * Name of the input parameter holding the element id, used when declaring parameters, when
     * reading the id in execute and in error messages; a subclass can point the action at another
     * id parameter through the protected constructor.
     */
    protected String id_nome_elemento = "id_documento";
    
    public DocACTDocumentAcl()
    {
    }
    
    
    protected DocACTDocumentAcl ( String id_nome_elemento )
    {
		this.id_nome_elemento = id_nome_elemento;
	}

    
	/**
	 * The number of rows declared comes from the num_righe value already present in parameters,
	 * defaulting to 1 when unset. With num_righe 2 the array holds 3 header descriptors, 6 row
	 * descriptors and the id_acl output, 10 in all.
	 */
	public WkfDACStateActionParameterDescriptor[] getParameters ( AutCFGUserSession session ,
																  WkfDACStateActionIOParameters parameters ) throws SagaException
	{
		List listaAzioni = new ArrayList();
		// 1) id del documento: parametro di input obbligatorio	
		listaAzioni.add(new WkfDACStateActionParameterDescriptor( true, false , id_nome_elemento , 0 ) );
		
		// 2) operazione: parametro di input obbligatorio
		listaAzioni.add(new WkfDACStateActionParameterDescriptor( true, false , "operazione"
		   , new Long( APPEND_VALUE )
		   , new String[] { "AGGIUNGI", "RIMUOVI", "SOSTITUISCI" }
		   , new Long[] { APPEND_VALUE, REMOVE_VALUE, REPLACE_VALUE } ) );
		
		// 3) numero dei permessi da inserire: parametro di input obbligatorio e rientrante
		listaAzioni.add(new WkfDACStateActionParameterDescriptor( true, false , "num_righe",
				new Long( 1 )).setReentrant() );
		
		// 4) Cicla sul numero di permessi indicati (num_righe) e chiede all'utente 
        //    l'inserimento di ogni voce.
		
		int nPermessi = ( parameters.getLong( "num_righe" ) != null )
						  ? parameters.getLong( "num_righe" ).intValue()
						  : 1;		
		for( int i = 0; i < nPermessi; i++ )
		{
			// Row names are 1-based, so row i is read back in execute as permesso_(i+1),
			// id_utente_(i+1) and id_ufficio_(i+1); both methods must use the same suffixes.
			int index = i + 1;
			// 4) PERMESSO [i]: parametro di input obbligatorio
			listaAzioni.add(new WkfDACStateActionParameterDescriptor(
			   true, false , "permesso_" + index, 3 ) );
			// 5) ID_UTENTE [i]: parametro di input ma non obbligatorio (uguale null)
			listaAzioni.add(new WkfDACStateActionParameterDescriptor(
			   true, false , "id_utente_" + index, 4 ) );
			// 6) ID_UFFICIO [i]: parametro di input ma non obbligatorio (uguale null)
			listaAzioni.add(new WkfDACStateActionParameterDescriptor(
			   true, false , "id_ufficio_" + index, 4 ) );
		}
		
		
		// 7) id_acl: parametro di ouput non rientrante
		listaAzioni.add(new WkfDACStateActionParameterDescriptor( false, true , "id_acl",
				0) );
    
		

        return toParametersArray( listaAzioni );
    }
	
	
	private static WkfDACStateActionParameterDescriptor[] toParametersArray( List azioni )
	{
		WkfDACStateActionParameterDescriptor[] array =
			new WkfDACStateActionParameterDescriptor[azioni.size()];
		return (WkfDACStateActionParameterDescriptor[])azioni.toArray( array );
	}


   	/**
     *    Aggiunge, rimuove o sostituisce i permessi dell'ACL dell'elemento indicato,
     *    secondo i parametri passati all'azione.
     */
	public long execute ( AutCFGUserSession session ,
						  WkfDACStateActionIOParameters parameters ) throws SagaException
	{
		try
		{	
			Long nPermessi      = parameters.getLong( "num_righe" );
			// getTipoOperazione compares the key with REMOVE_VALUE and REPLACE_VALUE and falls
			// back to append for any other value.
			String tipoOperazione = getTipoOperazione( parameters.getLong( "operazione" ) );
			Long idDocumento      = parameters.getLong( id_nome_elemento );
			
			List wkfPermissionList = new ArrayList();
			Permission permission;			
			// Rows are collected before the checks below; each holds the permission string and the
			// user and office arrays exactly as read, and empty or null-only arrays are normalised
			// later.
			if ( nPermessi != null && nPermessi.intValue() > 0 )
			{
				for ( int i = 0; i < nPermessi.intValue(); i++ )
				{
					permission = new Permission();
					int index = i + 1;
					permission.setPermission( parameters.getString( "permesso_"    + index ) );
					permission.setIdUsers(    parameters.getLongArray( "id_utente_"  + index ) );
					permission.setIdOffices(  parameters.getLongArray( "id_ufficio_" + index ) );
					wkfPermissionList.add( permission );
				}
			}
			
			// The id, the presence of the row count and a count of at least 1 are checked in that
			// order, each failing with its own SagaException before the element is read.
			if ( idDocumento == null )
				throw new SagaException( new Exception( "Parametro '" + id_nome_elemento + "' non valorizzato." ));
			
			if ( nPermessi == null )
				throw new SagaException( new Exception( "Parametro 'num_righe' non valorizzato." ));
			
			if ( nPermessi.intValue() < 1 )
				throw new SagaException( new Exception( "Parametro 'num_righe' deve essere valorizzato con un valore > 0." ));
	
			// The element must exist, since its current ACL id and ACL description are the base
			// the new descriptor is built from.
			DocDACElementi elemento = DocService.getBLGFlows().read(
			    	     session, new DocDACElementi(), idDocumento );
			if ( elemento == null )
				throw new SagaException( new Exception( "Nessun elemento trovato per " + id_nome_elemento + " [" + idDocumento + "]." ));
				
	        UtrDACACLDescriptor acl = buildAclDescriptorByWkfParameter(
	            session, tipoOperazione, "doc", elemento.getIdAcl(), elemento.getAclDescription(), wkfPermissionList );
	        // A removal has already been applied to a copy of the stored ACL inside
	        // buildAclDescriptorByWkfParameter, so that reduced ACL is written as a replacement.
	        tipoOperazione = ( OP_REMOVE.equals( tipoOperazione ) ) ? OP_REPLACE : tipoOperazione;
	        elemento = DocService.getBLGFlows().updateACLByDescriptor( 
	            		session, idDocumento, tipoOperazione, acl, false );

	            // The id_acl output is taken from the element returned by the update, not from the
	            // element read earlier.
	            parameters.put( "id_acl", elemento.getIdAcl() );
	
	        return 0L;
	    }
	    catch(RemoteException ex)
	    {
	        throw MsgUtils.handleException( ex );
	    }
	}
	
	
    /**
     * Builds a descriptor under appPrefix with the element's ACL description, adding each row's
     * permit for everyone, for each listed user or for each listed office. For a removal it
     * instead loads the stored ACL by idAcl, removes from it every role and office permit of the
     * built descriptor, and returns that reduced ACL.
     */
    private UtrDACACLDescriptor buildAclDescriptorByWkfParameter( AutCFGUserSession session ,
    										 String tipoOperazione   ,
                                             String appPrefix        ,
                                             Long idAcl	             ,
                                             String aclDescription,
                                             List wkfPermissionList ) throws SagaException
    {
        UtrDACACLDescriptor aclWkf;
        UtrDACACLOrganigrammaDescriptor org;
        UtrDACACLPermitDescriptor[] permits;
        UtrDACACLPermitDescriptor permit;
        UtrDACACLRoleDescriptor role;
        String[] perm;
        Permission wkfPermission;
        
        try
        {
        	aclWkf = new UtrDACACLDescriptor( appPrefix, null, aclDescription );
            for ( int i = 0; i < wkfPermissionList.size(); i++ )
            {
                wkfPermission = (Permission)wkfPermissionList.get( i );
                
                // Array vuoti o con il solo elemento null equivalgono a nessun valore
                Long[] idUsers = wkfPermission.getIdUsers();
                Long[] idOffices = wkfPermission.getIdOffices();
                String permesso = wkfPermission.getPermission();

                // An empty array, or one holding just null, counts as not specified; for example
                // id_utente_1 read as {null} becomes null here, so the row may fall through to the
                // everyone case.
                if ( idUsers != null && idUsers.length == 0 )
                	idUsers = null;
                
                if ( idUsers != null && idUsers.length == 1 && idUsers[0] == null )
                	idUsers = null; 
                
                if ( idOffices != null && idOffices.length == 0 )
                	idOffices = null;

                if ( idOffices != null && idOffices.length == 1 && idOffices[0] == null )
                	idOffices = null; 

                // A row without a permission string stops the whole build; the message names the
                // 1-based parameter, for example permesso_2 for the second row.
                if ( permesso == null )
					throw new SagaException(new Exception( "PER IL PARAMETRO [" + "permesso_" + ( i + 1 ) + "] NESSUN VALORE SPECIFICATO!" ) );
                
                
                // perm[0] is the application prefix and perm[1] the permission name, both given to
                // the permit descriptor.
                perm = getPermissionParse( permesso );
                permit = new UtrDACACLPermitDescriptor( perm[0], perm[1], null );
                // With neither users nor offices, the permit goes to a role descriptor built with
                // two nulls, which the comment below treats as EVERYONE.
                if ( idUsers == null && idOffices == null )
                {
                    /*
                     * Groups, Organizati e Utenti non specificati!!!!!
                     * ACL associata all'EVERYONE.
                     */
                    if ( idUsers == null && idOffices == null )
                        aclWkf.add( new UtrDACACLRoleDescriptor( null, null ), permit );
                }
                else
                {
                    CdtDACPkBaseClass dac = null;
                    // Users take precedence: when a row gives both users and offices, only the
                    // users become roles and that row's offices are ignored. Null entries inside
                    // the array are skipped, and each remaining id is read from UtrService.
                    if ( idUsers != null )
                    {
                        for ( int j = 0; j < idUsers.length; j++ )
                        {
                            if ( idUsers[j] != null )
                            {
                                dac = UtrService.getBLG().read( session, new UtrDACUtentiruoli(), idUsers[j] );
                                role = new UtrDACACLRoleDescriptor(
                                    (UtrDACUtentiruoli)dac
										,
										new UtrDACACLPermitDescriptor[] { permit } ) ;
                                aclWkf.add( role );
                            }
                        }
                    }
                    else
                    {
                        // Each non-null office id is read from OrgService and added as an
                        // organigramma entry carrying the same single permit.
                        for ( int j = 0; j < idOffices.length; j++ )
                        {
                            if ( idOffices[j] != null )
                            {
                                dac = OrgService.getBLG().read( session, new OrgDACOrganigramma(), idOffices[j] );
                                org = new UtrDACACLOrganigrammaDescriptor(
                                    (OrgDACOrganigramma)dac,
									new UtrDACACLPermitDescriptor[] { permit } ) ;
                                aclWkf.add( org );
                            }
                        }
                    }
                }
            }

            // Removal needs an existing ACL; without one there is nothing to subtract from, and a
            // SagaException is raised.
            if ( OP_REMOVE.equals( tipoOperazione ) )
            {
                if ( idAcl == null )
                    throw new SagaException( new Exception( "IMPOSSIBILE RIMUOVERE PERMESSI! IL DOCUMENTO NON HA NESSUNA ACL." ) );

                UtrDACACLDescriptor aclOld = UtrService.getBLG().getACLDescriptorById( session, idAcl );
                
	            // Each role and office entry of the built descriptor is removed from the stored
	            // ACL permit by permit, so only the rows listed in the workflow are taken away and
	            // the rest of the stored ACL is kept.
	            UtrDACACLRoleDescriptor[] roles = aclWkf.getRoles() ;
	            for ( int i = 0 ; i < roles.length ; i++ )
	            {
	                permits = roles[i].getPermits() ;
	                for ( int j = 0 ; j < permits.length ; j++ )
                        aclOld.remove( roles[i], permits[j] ) ;
	            }
	            UtrDACACLOrganigrammaDescriptor[] orgs = aclWkf.getOrgs() ;
	            for ( int i = 0 ; i < orgs.length ; i++ )
	            {
	                permits = orgs[i].getPermits() ;
	                for ( int j = 0 ; j < permits.length ; j++ )
                        aclOld.remove( orgs[i], permits[j] ) ;
	            }
	            aclWkf = aclOld;
            }

            return aclWkf;
        }
        catch ( RemoteException ex )
        {
            throw MsgUtils.toSagaException( ex );
        }
    }
    
    
    /**
     * Splits at the first dot after trimming, so doc.read gives {doc, read} and doc.a.b gives
     * {doc, a.b}. A missing dot, or an empty prefix or name as in .read or doc., raises a
     * SagaException.
     */
    private String[] getPermissionParse( String permission ) throws SagaException
    {
        String[] permesso = new String[2];
        
        permission = permission.trim();
        int indexSeparator = permission.trim().indexOf( "." );
        if ( indexSeparator == -1 )
        {
            throw new SagaException( new Exception( "SEPARATORE '.' NON TROVATO!\n IL FORMATO DEVE ESSERE " +
                                                    "DEL TIPO: 'appPrefix.nomePermesso'" ) );
        }
        permesso[0] = permission.substring( 0, indexSeparator );
        permesso[1] = permission.substring( indexSeparator + 1, permission.length() );        

        if ( permesso[0].length() == 0 || permesso[1].length() == 0 )
        {
            throw new SagaException( new Exception( "FORMATO DEL PERMESSO NON CONFORME!\n IL FORMATO DEVE ESSERE " +
                                                    "DEL TIPO: 'appPrefix.nomePermesso'" ) );
        }
        else
            return permesso;
    }
    
    /**
     * Any key other than REMOVE_VALUE or REPLACE_VALUE, including APPEND_VALUE, yields append.
     */
    private String getTipoOperazione( Long tipoOperazioneKey )
    {
        String tipoOperazione = OP_APPEND;
        if (tipoOperazioneKey.compareTo( REMOVE_VALUE ) == 0)
            tipoOperazione = OP_REMOVE;
        else if (tipoOperazioneKey.compareTo( REPLACE_VALUE ) == 0)
            tipoOperazione = OP_REPLACE;
        
        return tipoOperazione;            
    }
    

    
    
    /**
     * Holder for one form row as read in execute: the permission string and the user and office id
     * arrays, kept as read until the descriptor is built.
     */
    private class Permission
    {
        private String  permission = null;
        private Long[]  idUsers    = null;
        private Long[]  idOffices  = null;
        
        public void setPermission( String permission )
        {
            this.permission = permission;
        }
        public String getPermission()
        {
            return permission;
        }
        public void setIdUsers( Long[] idUsers )
        {
            this.idUsers = idUsers;
        }
        public Long[] getIdUsers()
        {
            return idUsers;
        }
        public void setIdOffices( Long[] idOffices )
        {
            this.idOffices = idOffices;
        }
        public Long[] getIdOffices()
        {
            return idOffices;
        }
        
    }
    
    
}
