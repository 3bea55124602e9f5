/*
 * A fair java.util.concurrent.Semaphore that writes debug log lines around every acquire,
 * tryAcquire and release override, naming the semaphore and reporting available permits and queue
 * length. Each override calls the superclass method for the real work, so permit counting and
 * blocking behave as in Semaphore, with logging added only before and after. Successful
 * acquisitions log through logAcquired, and failed tries log a FALLITO line with the values read
 * after the failure.
 */
package it.saga.library.messages.misc;

import it.saga.library.logging.Log;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class MsgSemaphore extends Semaphore {

	/**
	 * One logger lookup per instance; every message includes name so lines from different
	 * semaphores can be told apart.
	 */
	private Log log = Log.getLog(MsgSemaphore.class);

	private String name;

	public MsgSemaphore(String name, int initialValue) {
		// Fairness true: blocked acquirers are served in arrival order.
		super(initialValue, true);
		this.name = name;
		if (log.isDebugEnabled()) {
			log.debug("creato semaforo '" + this.name + "', valore iniziale = " + initialValue);
		}
	}

	public String getName() {
		return name;
	}
	
	private String permits(int value) {
		// Pairs the count with the singular or plural noun: 1 gives "1 permesso", 3 gives "3
		// permessi".
		return "" + value + (value == 1 ? " permesso" : " permessi");
	}
	
	private String timeout(long timeout, TimeUnit unit) {
		// Relies on the TimeUnit enum name, so 500 and MILLISECONDS give "500 MILLISECONDS".
		return "" + timeout + " " + unit;
	}
	
	// ACQUIRE
	private void logAcquiring(int permits) {
		// The debug check keeps string building and counter reads off the path when debug is
		// disabled. The counts are read one after another, not atomically, and the queue length is
		// only an estimate, so the logged values are a snapshot that other threads may already
		// have changed.
		if (log.isDebugEnabled()) {
			log.debug("in coda per " + permits(permits) + " sul semaforo '" + name
					+ "', valore = " + super.availablePermits()
					+ ", processi in attesa = " + super.getQueueLength());
		}
	}
	private void logAcquired(int permits) {
		if (log.isDebugEnabled()) {
			log.debug("acquisito semaforo '" + name + "' per " + permits(permits)
					+ ", valore = " + super.availablePermits()
					+ ", processi rimanenti in attesa = " + super.getQueueLength());
		}
	}

	@Override
	public void acquire() throws InterruptedException {
		logAcquiring(1);
		// If this throws InterruptedException, logAcquired is skipped and the log shows only the
		// queuing line.
		super.acquire();
		logAcquired(1);
	}

	@Override
	public void acquire(int permits) throws InterruptedException {
		logAcquiring(permits);
		super.acquire(permits);
		logAcquired(permits);
	}

	@Override
	public void acquireUninterruptibly() {
		logAcquiring(1);
		super.acquireUninterruptibly();
		logAcquired(1);
	}

	@Override
	public void acquireUninterruptibly(int permits) {
		logAcquiring(permits);
		super.acquireUninterruptibly(permits);
		logAcquired(permits);
	}

	
	
	// TRY_ACQUIRE
	@Override
	public boolean tryAcquire() {
		if (log.isDebugEnabled()) {
			log.debug("tentativo di acquisizione istantaneo di " + permits(1)
				+ " per il semaforo '" + name
				+ "', valore = " + super.availablePermits()
				+ ", processi in attesa = " + super.getQueueLength());
		}
		// The untimed tryAcquire takes a free permit at once even when other threads are waiting,
		// so it bypasses the fairness set in the constructor.
		if (super.tryAcquire()) {
			logAcquired(1);
			return true;
		}
		if (log.isDebugEnabled()) {
			log.debug("tentativo di acquisizione istantaneo di " + permits(1)
				+ " FALLITO per il semaforo '" + name
				+ "', valore = " + super.availablePermits()
				+ ", processi in attesa = " + super.getQueueLength());
		}
		return false;
	}

	@Override
	public boolean tryAcquire(int permits) {
		if (log.isDebugEnabled()) {
			log.debug("tentativo di acquisizione istantaneo di " + permits(permits)
				+ " per il semaforo '" + name
				+ "', valore = " + super.availablePermits()
				+ ", processi in attesa = " + super.getQueueLength());
		}
		if (super.tryAcquire(permits)) {
			logAcquired(permits);
			return true;
		}
		if (log.isDebugEnabled()) {
			log.debug("tentativo di acquisizione istantaneo di " + permits(permits)
				+ " FALLITO per il semaforo '" + name
				+ "', valore = " + super.availablePermits()
				+ ", processi in attesa = " + super.getQueueLength());
		}
		return false;
	}

	@Override
	public boolean tryAcquire(long timeout, TimeUnit unit) throws InterruptedException {
		if (log.isDebugEnabled()) {
			log.debug("tentativo di acquisizione di " + permits(1)
				+ " con timeout di " + timeout(timeout, unit)
				+ " per il semaforo '" + name
				+ "', valore = " + super.availablePermits()
				+ ", processi in attesa = " + super.getQueueLength());
		}
		// Unlike the untimed form, the timed tryAcquire respects fairness and may wait up to the
		// timeout; false means the timeout passed without enough permits.
		if (super.tryAcquire(timeout, unit)) {
			logAcquired(1);
			return true;
		}
		if (log.isDebugEnabled()) {
			log.debug("tentativo di acquisizione di " + permits(1)
				+ " con timeout di " + timeout(timeout, unit)
				+ " FALLITO per il semaforo '" + name
				+ "', valore = " + super.availablePermits()
				+ ", processi in attesa = " + super.getQueueLength());
		}
		return false;
	}

	@Override
	public boolean tryAcquire(int permits, long timeout, TimeUnit unit) throws InterruptedException {
		if (log.isDebugEnabled()) {
			log.debug("tentativo di acquisizione di " + permits(permits)
				+ " con timeout di " + timeout(timeout, unit)
				+ " per il semaforo '" + name
				+ "', valore = " + super.availablePermits()
				+ ", processi in attesa = " + super.getQueueLength());
		}
		if (super.tryAcquire(permits, timeout, unit)) {
			logAcquired(permits);
			return true;
		}
		if (log.isDebugEnabled()) {
			log.debug("tentativo di acquisizione di " + permits(permits)
				+ " con timeout di " + timeout(timeout, unit)
				+ " FALLITO per il semaforo '" + name
				+ "', valore = " + super.availablePermits()
				+ ", processi in attesa = " + super.getQueueLength());
		}
		return false;
	}

	
	// RELEASE
	private void logReleased() {
		if (log.isDebugEnabled()) {
			log.debug("rilasciato semaforo '" + name
				+ "', valore = " + super.availablePermits()
				+ ", processi in attesa = " + super.getQueueLength());
		}
	}

	@Override
	public void release() {
		// Release happens first so the logged value already includes the returned permits.
		super.release();
		logReleased();
	}

	@Override
	public void release(int permits) {
		super.release(permits);
		// The released count itself is not logged, only the resulting value and queue length.
		logReleased();
	}

}
