package it.saga.library.authentication.callback;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.cache.AutCache;
import it.saga.library.authentication.log.AutLogCache;
import it.saga.library.callback.CbkCallbackHandlerAdapter;
import it.saga.library.callback.CbkCallbackMessageAdapter;
import it.saga.library.messages.SagaException;

import java.util.ArrayList;

/**
 * Questo handler di messaggi ha il compito di resettare le cache del client.<br>
 * Implementa un metodo statico "register" per registrare una cache e la sua chiave (prefix-name).
 */
public class AutCallbackCacheResetHandler implements CbkCallbackHandlerAdapter {

	private static AutLogCache log = new AutLogCache(AutCallbackCacheResetHandler.class);
	
	// Lista statica di cache. Non funziona se l'applicazione ha piu' session...
	private static ArrayList<AutCache> caches = new ArrayList<AutCache>();
	
	/**
	 * Caches are added to a static list and never removed; registering the same cache twice makes
	 * it reset twice.
	 */
	public static void register(AutCache cache) {
		if (log.isFineEnabled())
			log.fine("Registrata cache " + cache.getAppPrefix() + "/" + cache.getName());
		caches.add(cache);
	}
	
	public void callback(CbkCallbackMessageAdapter msg) {
		if (!(msg instanceof AutCallbackCacheReset))
			return;
		AutCallbackCacheReset cacheReset = (AutCallbackCacheReset) msg;
		if (log.isFineEnabled())
			log.fine("Arrivato messaggio di reset cache per " + 
					cacheReset.getAppPrefix() + "/" + cacheReset.getName());
		for (int c = 0; c < caches.size(); c++) {
			try {
				AutCache cache = caches.get(c);
				// A null prefix or name in the message acts as a wildcard, so a message with both
				// null resets every registered cache.
				if ((cacheReset.getAppPrefix() == null || cacheReset.getAppPrefix().equals(cache.getAppPrefix())) &&
						(cacheReset.getName() == null || cacheReset.getName().equals(cache.getName()))) {
					if (log.isFineEnabled())
						log.fine("Cache trovata e resettata");
					// The reset is done on the current client user session, whatever session the
					// cache was registered for.
					cache.remove(AutCFGClientSession.getUserSession());
				}
			} catch (SagaException exc) {
				exc.printStackTrace();
			}
		}
	}
	
}
