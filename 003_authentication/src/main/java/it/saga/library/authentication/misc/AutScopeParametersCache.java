/*
 * Keeps the parameter values of one scope in a map keyed by "appPrefix/key" strings. Each value is
 * stored with a SHA-256 signature of its serialized form, so putting an equal value changes
 * nothing. Alongside the values it records, per key, which client sessions accessed it. Each
 * change to a key drops that key's tracks; for STORE behavior it also sends a change callback to
 * the tracked sessions, except the calling client on put and remove. Public methods are
 * synchronized on the instance, and each change calls setDirty on the passed Dirtable so its owner
 * learns of it.
 */
package it.saga.library.authentication.misc;

import it.saga.library.authentication.AutCFGParamScope;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutDACParamDescriptor;
import it.saga.library.authentication.AutEXCSessionException;
import it.saga.library.authentication.AutUtils;
import it.saga.library.authentication.callback.AutCallbackParamChange;
import it.saga.library.authentication.log.AutLogParameters;
import it.saga.library.callback.CbkCFGCallbackNotifier;
import it.saga.library.callback.CbkCallbackMessageAdapter;
import it.saga.library.common.hex.Hex;
import it.saga.library.messages.SagaException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class AutScopeParametersCache implements Serializable {

	private static AutLogParameters	paramsLog	= new AutLogParameters( AutScopeParametersCache.class );

	/**
	 * Implemented by the owner of a cache; setDirty is called whenever the values or the client
	 * tracking change.
	 */
	public static interface Dirtable {
		public void setDirty();
	}

	/**
	 * Describes who makes a call: the session, its id and whether it comes from a client, which
	 * decides if the call is tracked and which sessions are notified.
	 */
	public static class CallIdentifier {
		private AutCFGUserSession	session;
		private String				j2eeUserName;
		private Long				sessionId;
		private boolean				clientCall;

		/**
		 * A null session yields user name NO_SESSION and id -1, and notifySessions returns without
		 * sending anything when the session is null.
		 */
		private CallIdentifier( AutCFGUserSession session, boolean clientCall ) throws AutEXCSessionException {
			this.session = session;
			this.j2eeUserName = session != null ? session.getJ2eeUserName() : "NO_SESSION";
			this.sessionId = new Long( session != null ? session.getSessionID() : -1L );
			this.clientCall = clientCall;
		}

		public AutCFGUserSession getSession() {
			return session;
		}

		public Long getIdCallerSession() {
			return sessionId;
		}

		public boolean isClientCall() {
			return clientCall;
		}

		@Override
		public String toString() {
			return "[" + j2eeUserName + ":" + sessionId + "]";
		}
	}

	/**
	 * Two-valued type: STORE notifies tracked sessions on change, while CACHE only drops their
	 * tracks; getScopeDes marks CACHE as 2nd cache.
	 */
	public static class Behavior implements Serializable {
		private static final int	I_CACHE	= 0;
		private static final int	I_STORE	= 1;
		public static final Behavior	CACHE	= new Behavior( I_CACHE );
		public static final Behavior	STORE	= new Behavior( I_STORE );
		private int					value;

		private Behavior( int value ) {
			this.value = value;
		}

		/**
		 * Comparing the int rather than the reference keeps isCache and isStore correct on copies
		 * created by deserialization.
		 */
		public boolean isCache() {
			return this.value == CACHE.value;
		}

		public boolean isStore() {
			return this.value == STORE.value;
		}

		@Override
		public boolean equals( Object o ) {
			if( o == null )
				return false;
			if( o == this )
				return true;
			if( !(o instanceof Behavior) )
				return false;
			return (((Behavior)o).value == this.value);
		}

		@Override
		public int hashCode() {
			return this.value;
		}
	}

	/**
	 * Pairs a cached value with its digest; put compares digests, not values, to decide whether
	 * anything changed.
	 */
	private static class Entry implements Serializable {
		private Object	value;
		private byte[]	signature;

		public Entry( Object value ) throws SagaException {
			this.value = value;
			this.signature = computeSignature( value );
		}

		public Object getValue() {
			return this.value;
		}

		public byte[] getSignature() {
			return this.signature;
		}

		/**
		 * The object goes through Java serialization, so an IOException while writing it becomes a
		 * SagaException; a null value gives a null signature.
		 */
		private byte[] computeSignature( Object obj ) throws SagaException {
			byte[] content = null;
			MessageDigest algorithm;
			try {
				if( obj == null )
					return null;

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				try {
					ObjectOutputStream oos = new ObjectOutputStream( baos );
					oos.writeObject( obj );
					oos.flush();
					content = baos.toByteArray();
				} finally {
					baos.close();
				}

				try {
					algorithm = MessageDigest.getInstance( "SHA-256" );
				} catch( NoSuchAlgorithmException exc ) {
					throw new SagaException( new Exception( "Algoritmo SHA-256 non trovato" ) );
				}

				algorithm.reset();

				// The bytes are fed to the digest in 64 KiB slices: 150000 bytes give updates of
				// 65536, 65536 and 18928.
				int blockSize = 64 * 1024;
				int bytesToTransfer;

				for( int transferredBytes = 0; transferredBytes < content.length;
																transferredBytes += bytesToTransfer ) {
					bytesToTransfer = Math.min( content.length - transferredBytes, blockSize );
					algorithm.update( content, transferredBytes, bytesToTransfer );
				}

				return algorithm.digest();
			} catch( IOException exc ) {
				throw new SagaException( exc );
			}
		}

		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append( "[" );
			sb.append( this.value != null ? this.value : "NULL" );
			sb.append( ":" );
			sb.append( this.signature != null ? new String( Hex.encodeHex( this.signature ) ) : "NULL" );
			return sb.toString();
		}
	}

	private int								scope;
	private Behavior						behavior;
	/**
	 * Maps each full key to its entry.
	 */
	private HashMap<String, Entry>			values				= new HashMap<String, Entry>();
	/**
	 * Per full key, the ids of client sessions that accessed it, each id once; a key is removed
	 * from this map when its list empties.
	 */
	private HashMap<String, ArrayList<Long>>	clientIdSessionCalls	= new HashMap<String, ArrayList<Long>>();

	public AutScopeParametersCache( int scope, Behavior behavior ) {
		this.scope = scope;
		this.behavior = behavior;
	}

	public boolean isUserClass() {
		return isUser() || isUserSession();
	}

	public boolean isGlobalClass() {
		return isGlobal() || isGlobalSession();
	}

	public boolean isUser() {
		return this.scope == AutCFGParamScope.SCOPE_USER;
	}

	public boolean isUserSession() {
		return this.scope == AutCFGParamScope.SCOPE_USER_SESSION;
	}

	public boolean isGlobal() {
		return this.scope == AutCFGParamScope.SCOPE_GLOBAL;
	}

	public boolean isGlobalSession() {
		return this.scope == AutCFGParamScope.SCOPE_GLOBAL_SESSION;
	}

	/**
	 * Client calls are recorded as accesses even when the key is absent.
	 */
	public synchronized boolean containsKey( Dirtable caller, String fullKey, CallIdentifier callId ) {
		trackClientCall( caller, fullKey, callId, true );
		return this.values.containsKey( fullKey );
	}

	public synchronized Object get( Dirtable caller, String fullKey, CallIdentifier callId ) {
		trackClientCall( caller, fullKey, callId, true );
		return this.values.get( fullKey ).getValue();
	}

	public synchronized AutDACParamDescriptor getParam( Dirtable caller, String fullKey, CallIdentifier callId ) {
		trackClientCall( caller, fullKey, callId, true );
		if( containsKey( caller, fullKey, callId ) ) {
			// The full key is split at the first slash: app/a/b gives prefix app and key a/b,
			// while a key without a slash gives null for both.
			int idx = fullKey.indexOf( '/' );
			String appPrefix = idx >= 0 ? fullKey.substring( 0, idx ) : null;
			String key = idx >= 0 ? fullKey.substring( idx + 1 ) : null;
			return new AutDACParamDescriptor( this.scope, appPrefix, key, get( caller, fullKey, callId ) );
		}
		return null;
	}

	/**
	 * Two missing entries count as equal and one missing as different; otherwise only the
	 * signatures are compared.
	 */
	private boolean equals( Entry e1, Entry e2 ) {
		if( e1 == null && e2 == null )
			return true;
		if( e1 != null && e2 == null )
			return false;
		if( e1 == null && e2 != null )
			return false;
		return AutUtils.equals( e1.getSignature(), e2.getSignature() );
	}

	/**
	 * Returns false without logging, notifying or marking dirty when the key already holds a value
	 * with the same signature; readFromDB only changes the log message.
	 */
	public synchronized boolean put( Dirtable caller, String fullKey, Object value, CallIdentifier callId, boolean readFromDB )
																								throws SagaException {
		trackClientCall( caller, fullKey, callId, false );
		
		Entry newEntry = new Entry( value );
		
		if( this.values.containsKey( fullKey ) && equals( newEntry, this.values.get( fullKey ) ) )
			return false;

		if( paramsLog.isFineEnabled() ) {
			if( !this.values.containsKey( fullKey ) ) {
				if( readFromDB )
					paramsLog.fine( getCallDes( callId ) + "lettura da DB di " + fullKey + " in " + getScopeDes() );
				else
					paramsLog.fine( getCallDes( callId ) + (this.behavior.isStore() ? "inserimento di " : "caching di ") + fullKey + " in " + getScopeDes() );
			} else
				paramsLog.fine( getCallDes( callId ) + "modifica di " + fullKey + " in " + getScopeDes() );
		}

		this.values.put( fullKey, newEntry );
		
		// Drops the key's tracked sessions and, for STORE, notifies them; a calling client stays
		// tracked and is not notified.
		invalidate( fullKey, callId );

		caller.setDirty();
		
		return true;
	}

	/**
	 * Returns true only when the key existed; otherwise nothing is invalidated or marked dirty.
	 */
	public synchronized boolean remove( Dirtable caller, String fullKey, CallIdentifier callId ) throws SagaException {
		trackClientCall( caller, fullKey, callId, false );
		if( this.values.containsKey( fullKey ) ) {
			if( paramsLog.isFineEnabled() ) paramsLog.fine( getCallDes( callId ) + "rimozione di " + fullKey + " da " + getScopeDes() );
			this.values.remove( fullKey );
			invalidate( fullKey, callId );
			caller.setDirty();
			return true;
		}
		return false;
	}

	public synchronized void clear( Dirtable caller, CallIdentifier callId ) throws SagaException {
		clear( caller, null, callId );
	}

	/**
	 * With a prefix only keys starting with prefix plus slash go, so prefix app removes app/x but
	 * keeps application/x; a null prefix empties the map. setDirty is called even when nothing was
	 * removed.
	 */
	public synchronized void clear( Dirtable caller, String appPrefix, CallIdentifier callId ) throws SagaException {
		if( paramsLog.isFineEnabled() ) paramsLog.fine( getCallDes( callId ) + "clear" + (appPrefix != null ? " appPrefix " + appPrefix : "") + " su " + getScopeDes() );

		if( appPrefix != null ) {
			// Keys are gathered first and removed afterwards so the key set is not modified while
			// it is being iterated.
			ArrayList<String> deadKeys = new ArrayList<String>();
			for( Iterator<String> itr = this.values.keySet().iterator(); itr.hasNext(); ) {
				String key = itr.next();
				if( key.startsWith( appPrefix + "/" ) )
					deadKeys.add( key );
			}
			while( !deadKeys.isEmpty() )
				this.values.remove( deadKeys.remove( 0 ) );
		} else
			this.values.clear();
		
		// Clears the tracking of the affected keys after the notification is sent.
		invalidateAll( appPrefix, callId );

		caller.setDirty();
	}

	public synchronized String[] extractParamKeysByPrefix( String appPrefix ) throws SagaException {
		return AutUtils.extractParamKeysByPrefix( appPrefix, values );
	}

	public synchronized boolean wasRequestedClientSide( String fullKey ) {
		return this.clientIdSessionCalls.containsKey( fullKey );
	}

	/**
	 * Removes one session's id from every key's track and drops keys left without sessions;
	 * returns true if anything changed. The argument is a Long, so remove takes the object
	 * overload, not an index.
	 */
	public synchronized boolean purgeSessionIdTracks( Long sessionId ) {
		boolean changed = false;

		// Iterates over a copy of the keys because entries are removed inside the loop.
		ArrayList<String> fullKeys = new ArrayList<String>( this.clientIdSessionCalls.keySet() );
		for( int c = 0; c < fullKeys.size(); c++ ) {
			String fullKey = fullKeys.get( c );
			ArrayList<Long> sessionIds = this.clientIdSessionCalls.get( fullKey );
			if( sessionIds != null ) {
				if( sessionIds.contains( sessionId ) ) {
					sessionIds.remove( sessionId );
					if( paramsLog.isFinestEnabled() ) paramsLog.finest( "rimosso track client " + sessionId + " per " + fullKey + " da " + getScopeDes() );
					changed = true;
				}
				if( sessionIds.isEmpty() )
					sessionIds = null;
			}

			if( sessionIds == null ) {
				this.clientIdSessionCalls.remove( fullKey );
				changed = true;
			}
		}

		// The summary line is written only when the per-key finest lines were not.
		if( changed && paramsLog.isFineEnabled() && !paramsLog.isFinestEnabled() )
			paramsLog.fine( "rimossi tracks client " + sessionId + " da " + getScopeDes() );

		return changed;
	}

	/**
	 * Only client calls are tracked: the first access to a key creates its list, and later
	 * accesses add the session id once. isRead does not affect the outcome.
	 */
	private void trackClientCall( Dirtable caller, String fullKey, CallIdentifier callId, boolean isRead ) {
		if( !callId.isClientCall() )
			return;

		ArrayList<Long> idSessions = this.clientIdSessionCalls.get( fullKey );
		if( idSessions == null ) {
			idSessions = new ArrayList<Long>();
			idSessions.add( callId.getIdCallerSession() );
			this.clientIdSessionCalls.put( fullKey, idSessions );
			caller.setDirty();
			return;
		}
		if( idSessions.contains( callId.getIdCallerSession() ) )
			return;

		idSessions.add( callId.getIdCallerSession() );
		if( paramsLog.isFinestEnabled() && callId.isClientCall() )
			paramsLog.finest( getCallDes( callId ) + "primo accesso in lettura di " + fullKey + " da " + getScopeDes() );

		caller.setDirty();
	}

	/**
	 * Gathers the union of tracked sessions over all matching keys, then sends one scope-wide
	 * change message instead of one per key. keepClientCaller is false here, so the calling
	 * session is notified too and its tracks are dropped.
	 */
	private void invalidateAll( String appPrefix, CallIdentifier callId ) throws SagaException {
		ArrayList<Long> idSessionsToInvalidate = new ArrayList<Long>();

		ArrayList<String> fullKeys = new ArrayList<String>( this.clientIdSessionCalls.keySet() );
		for( int c = 0; c < fullKeys.size(); c++ ) {
			String fullKey = fullKeys.get( c );

			if( appPrefix == null || fullKey.startsWith( appPrefix + "/" ) ) {
				ArrayList<Long> subIdSessionsToInvalidate = collectIdSessionsToInvalidate( fullKey, callId, false );
				for( int j = 0; j < subIdSessionsToInvalidate.size(); j++ ) {
					Long id = subIdSessionsToInvalidate.get( j );
					if( !idSessionsToInvalidate.contains( id ) )
						idSessionsToInvalidate.add( id );
				}
			}
		}

		// Only STORE caches notify; in CACHE mode the tracks are still emptied by the collection
		// above.
		if( !idSessionsToInvalidate.isEmpty() && this.behavior.isStore() )
			notifySessions( callId, idSessionsToInvalidate, new AutCallbackParamChange( this.scope ) );

		if( appPrefix == null )
			this.clientIdSessionCalls.clear();
	}

	/**
	 * The tracks are collected and removed regardless of behavior; the message carries the prefix
	 * and key split at the first slash, as in getParam.
	 */
	private void invalidate( String fullKey, CallIdentifier callId ) throws SagaException {
		ArrayList<Long> idSessionsToInvalidate = collectIdSessionsToInvalidate( fullKey, callId, true );

		if( !idSessionsToInvalidate.isEmpty() && this.behavior.isStore() ) {
			int idx = fullKey.indexOf( '/' );
			String appPrefix = idx >= 0 ? fullKey.substring( 0, idx ) : null;
			String key = idx >= 0 ? fullKey.substring( idx + 1 ) : null;
			notifySessions( callId, idSessionsToInvalidate, new AutCallbackParamChange( appPrefix, key, this.scope ) );
		}
	}

	private void notifySessions( CallIdentifier callId, ArrayList<Long> idSessionsToNotify, AutCallbackParamChange message )
																								throws SagaException {
		if( callId.getSession() == null )
			return;
		
		if( paramsLog.isFinestEnabled() ) {
			String strSessions = "";
			for( Iterator<Long> itr = idSessionsToNotify.iterator(); itr.hasNext(); ) {
				strSessions += itr.next();
				if( itr.hasNext() )
					strSessions += ",";
			}
			if( paramsLog.isFinestEnabled() )	paramsLog.finest( getCallDes( callId ) + "notifica " + message.toString() +
																								" alle sessioni " + strSessions );
		}
		CbkCFGCallbackNotifier.notifySessions( callId.getSession(),
											   idSessionsToNotify.toArray( new Long[idSessionsToNotify.size()] ),
											   new CbkCallbackMessageAdapter[] { message } );
	}

	/**
	 * Empties the key's list and returns its ids without duplicates. With keepClientCaller and a
	 * client caller, the caller's own id is withheld and put back: tracked [5,7] with client 5
	 * returns [7] and leaves [5]. A matching id from a non-client caller is returned and not kept.
	 */
	private ArrayList<Long> collectIdSessionsToInvalidate( String fullKey, CallIdentifier callId, boolean keepClientCaller )
																								throws SagaException {
		ArrayList<Long> idSessionsToInvalidate = new ArrayList<Long>();

		ArrayList<Long> idSessions = this.clientIdSessionCalls.get( fullKey );
		if( idSessions == null )
			return idSessionsToInvalidate;

		boolean idCallerSessionFound = false;
		while( !idSessions.isEmpty() ) {
			// remove with an int argument removes by index, taking the list from the front.
			Long idSession = idSessions.remove( 0 );
			if( callId.getIdCallerSession().equals( idSession ) && keepClientCaller ) {
				idCallerSessionFound = true;
				if( callId.isClientCall() )
					continue;
			}

			if( !idSessionsToInvalidate.contains( idSession ) )
				idSessionsToInvalidate.add( idSession );
		}

		// il client chiamante resta tracciato e non viene notificato
		if( callId.isClientCall() && idCallerSessionFound )
			idSessions.add( callId.getIdCallerSession() );

		if( idSessions.isEmpty() )
			this.clientIdSessionCalls.remove( fullKey );

		return idSessionsToInvalidate;
	}

	/**
	 * Lists scope, values and client tracks through AutUtils.getMapContent.
	 */
	public synchronized String toString() {
		return "[scope=" + this.scope + "]" +
			   ":[values:" + AutUtils.getMapContent( this.values ) + "]" +
			   ":[clientRequests:" + AutUtils.getMapContent( this.clientIdSessionCalls ) + "]";
	}

	private String getCallDes( CallIdentifier callId ) {
		return callId.isClientCall() ? "[client " + callId.getIdCallerSession() + "] " : "";
	}

	/**
	 * Scope values that match none of the four give ???.
	 */
	private String getScopeDes() {
		if( isUser() )
			return "USER" + (this.behavior.isCache() ? "(2nd cache)" : "");
		if( isUserSession() )
			return "USER_SESSION" + (this.behavior.isCache() ? "(2nd cache)" : "");
		if( isGlobal() )
			return "GLOBAL" + (this.behavior.isCache() ? "(2nd cache)" : "");
		if( isGlobalSession() )
			return "GLOBAL_SESSION" + (this.behavior.isCache() ? "(2nd cache)" : "");
		return "???";
	}
	
	/**
	 * The only way to build a CallIdentifier, since its constructor is private.
	 */
	public static CallIdentifier newCallIdentifier( AutCFGUserSession session, boolean isClientCall )
																						throws AutEXCSessionException {
		return new CallIdentifier( session, isClientCall );
	}
}
