package it.saga.library.gestioneDocumentale;

import it.saga.library.authentication.AutUtils;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.eventLogger.CmnEventLoggerWrapper;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.menu.MnuUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.nio.channels.FileLock;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * <p>Thread che attende la chiusura di un processo (terminazione).<br>
 * Per l'attesa di chiusura vengono utilizzate due metodologie:<ul>
 * <li>attesa della terminazione del processo associato al documento
 * (tramite <code>process.waitFor()</code>) nel caso di file di estensione
 * .txt oppure .xml</li>
 * <li>attesa della chiusura del file (tramite il metodo
 * <code>waitForFileClosure</code>) per tutti gli altri formati di file</li></ul>
 * Quando il processo termina notifica l'azione al listener
 * (che deve implementare l'interfaccia <code>DocDocumentClosed</code>).</p>
 */
public class DocWaitForCloseThread extends Thread {
  
  
  private static final Log log = Log.getLog(DocWaitForCloseThread.class);
  
  /**
   * Shared by every waiter, so the static count, lookup and interrupt methods see exactly the
   * threads built by these constructors while they are alive.
   */
  public static final ThreadGroup docWaiterGroup = new ThreadGroup("doc_waiter");
  
  private DocDocumentClosed parent;
  private File file;
  private Process process;
  private Object userObject;
  
  /**
   * <p>Crea un nuovo thread relativo a un processo
   * (generalmente il lancio di un documento).</p>
   * @param parent il componente che ha iniziato il thread
   * @param file il file del documento in questione
   * @param process il processo relativo al file
   */
  public DocWaitForCloseThread(DocDocumentClosed parent, File file, Process process) {
    this(parent, file, process, null);
  }
  
  /**
   * <p>Crea un nuovo thread relativo a un processo
   * (generalmente il lancio di un documento).</p>
   * @param parent il componente che ha iniziato il thread
   * @param file il file del documento in questione
   * @param process il processo relativo al file
   * @param userObject un'eventuale oggetto aggiuntivo da restituire
   * quando il thread termina (tramite il metodo
   * <code>documentClosed</code>) per identificarlo
   */
  public DocWaitForCloseThread(DocDocumentClosed parent, File file, Process process, Object userObject) {
    // The thread joins docWaiterGroup at construction; a thread made any other way is never
    // counted or interrupted by the static helpers.
    super(docWaiterGroup, "waiter for doc: " + file);
    this.parent = parent;
    this.file = file;
    this.process = process;
    this.userObject = userObject;
  }
  
  public void run() {
    if(log.isDebugEnabled()) {
      log.debug("thread '" + getName() + "' started!");
    }
    try {
      boolean closed = true;//vale se il doc e' stato chiuso regolarmente
      //attende la chiusura del processo associato al file
      String filename = file.getName().toLowerCase();
      if(filename.endsWith(".xml")
      || filename.endsWith(".txt")) {
        // For .xml and .txt the end of the launched process marks the close; a non-zero exit is
        // only logged and the listener is still notified.
        int ret = process.waitFor();
        if(log.isTraceEnabled()) {
          log.trace("il processo associato al file '" + file.getName()
          + "' risulta essere terminato con codice di ritorno " + ret);
        }
        if(ret != 0) {
          log.warn("- il processo associato al file '"
          + file.getName() + "' e' terminato con valore di ritorno: " + ret);
        }
      } else {//per tutti gli altri formati attende la chiusura del file
        // Every other extension is judged by file locks, because the launched process may return
        // before the document is closed. The result is checked below, so the listener is not
        // notified after an interrupted wait.
        closed = waitForFileClosure(file);
      }
      if(log.isDebugEnabled()) {
        log.debug("il documento è stato chiuso");
      }
      Runnable notifyDocumentClose = new Runnable() {
        public void run() {
          parent.documentClosed(file, userObject);
        }
      };
      // The listener always runs on the Swing event thread, and this thread blocks until it
      // returns. An interrupt during this call skips the notification.
      if(closed) {
        SwingUtilities.invokeAndWait(notifyDocumentClose);
      }
    } catch(InvocationTargetException ex) {
      ex.printStackTrace();
    } catch(InterruptedException ex) {
      log.warn("il thread di attesa di chiusura sul documento '" + file
      + "' è stato interrotto!");
      if(MnuUtils.isDebug()) {
        ex.printStackTrace();
      }
    }
    if(log.isDebugEnabled()) {
      log.debug("thread '" + getName() + "' stopped!");
    }
  }
  
  /**<p>Attende la chiusura del file specificato.</p>*/
  public static boolean waitForFileClosure(File file) {
    if(log.isDebugEnabled()) {
      log.debug("file open=" + isFileOpen(file));
    }
    try {
      // First waits for the document to appear open, polling once a second. If the program never
      // locks the file, this loop never ends unless the thread is interrupted.
      while(!isFileOpen(file)) {
        if(log.isTraceEnabled()) {
          log.trace("attendo l'apertura del documento: " + file.getAbsolutePath());
        }
        sleep(1000);
      }
    } catch(InterruptedException ex) {
      log.warn("il thread di attesa di apertura sul documento '" + file
      + "' è stato interrotto!");
      if(MnuUtils.isDebug()) {
        ex.printStackTrace();
      }
    }
    if(log.isDebugEnabled()) {
      log.debug("file open poi=" + isFileOpen(file));
    }
    try {
      // Then polls once a second until the file is no longer open. Only an interrupt here returns
      // false.
      while (isFileOpen(file)) {
        if(log.isTraceEnabled()) {
          log.trace("Waiting for file to be closed: " + file.getAbsolutePath());
        }
        sleep(1000);
      }}
      catch(InterruptedException ex) {
        log.warn("il thread di attesa di chiusura sul documento '" + file
        + "' è stato interrotto!");
        if(MnuUtils.isDebug()) {
          ex.printStackTrace();
        }
        return false;
      }
      if(log.isDebugEnabled()) {
        log.debug("File closed: " + file.getAbsolutePath());
      }
      return true;
    }
    
    /**<p>Restituisce il numero di thread attivi.</p>*/
    public static int getThreadCount() {
      // enumerate fills the array up to its length and leaves null slots if threads end meanwhile;
      // the count returned is read again and may differ from what was logged.
      Thread tt[] = new Thread[docWaiterGroup.activeCount()];
      docWaiterGroup.enumerate(tt);
      if(log.isDebugEnabled()) {
        log.debug("Threads=" + Arrays.asList(tt));
      }
      return docWaiterGroup.activeCount();
    }
    
    /**
     * <p>Restituisce l'elenco dei thread invocati da un certo invoker.</p>
     * @param invoker l'oggetto che ha invocato i thread da verificare
     * (null per verificare tutti i thread attivi)
     */
    public static DocWaitForCloseThread[] getThreadsByInvoker(DocDocumentClosed invoker) {
      // Sized from activeCount, which is an estimate: threads started after this line are not
      // copied, and slots stay null if threads end first.
      DocWaitForCloseThread tt[] = new DocWaitForCloseThread[docWaiterGroup.activeCount()];
      docWaiterGroup.enumerate(tt);
      if(log.isDebugEnabled()) {
        log.debug("All Threads=" + Arrays.asList(tt));
      }
      List<DocWaitForCloseThread> result = new ArrayList<>();
      for(int i = 0; i < tt.length; i++) {
        if(invoker != null) {
          // Matches on identity with the listener passed to the constructor, not on equals.
          if(invoker == tt[i].getInvoker()) {
            result.add(tt[i]);
          }
        } else {
          // With a null invoker every slot is kept, including null ones.
          result.add(tt[i]);//lascia quelli nulli
        }
      }
      return result.toArray(new DocWaitForCloseThread[result.size()]);
    }
    
    /**
     * <p>Rileva e restituisce il numero di thread attivi per un certo invoker.</p>
     * @param invoker invoker
     */
    public static int getThreadCountByInvoker(DocDocumentClosed invoker) {
      
      DocWaitForCloseThread[] threads = getThreadsByInvoker(invoker);
      return threads.length;
    }
    
    /**
     * <p>Interrompe tutti i thread di attesa di chiusura di documenti aperti.</p>
     */
    public static void interruptThreads() {

      interruptThreads(null);
    }
    
    /**
     * <p>Interrompe tutti i thread di attesa di chiusura di documenti aperti da
     * un certo invoker.</p>
     * @param invoker invoker
     */
    public static void interruptThreads(DocDocumentClosed invoker) {
      
      DocWaitForCloseThread[] threads = getThreadsByInvoker(invoker);
      for(int i = 0; i < threads.length; i++) {
        log.debug("interrupting thread: " + threads[i]);
        threads[i].interrupt();
      }
    }
    
    /**
     * <p>Verifica se il file risulta aperto: il lock sul file non e'
     * acquisibile oppure esiste il relativo file di lock.</p>
     * @param file il file da verificare
     */
    public static boolean isFileOpen(File file) {
      if(log.isTraceEnabled()) {//debug
        log.trace("Attempting to aquire file lock on " + file.getAbsolutePath());
      } //fine debug
      boolean isFileOpen = false;
      RandomAccessFile raf = null;
      FileLock lock = null;
      // Name of the lock file some office suites write next to an open document; if it exists the
      // file counts as open even when the OS lock is granted.
      File lockFile = new File(file.getParent(), ".~lock." + file.getName() + "#");
      if(log.isTraceEnabled()) {//debug
        log.trace("lock file=" + lockFile);
      } //fine debug
      try {
        // Opening in "rw" mode creates the file if it is missing. A failure to open, for example
        // because another process holds it exclusively, counts as open.
        raf = new RandomAccessFile( file.getAbsolutePath(), "rw" );
        // tryLock returns null when another process holds an overlapping lock, and does not block.
        lock = raf.getChannel().tryLock();
        if (lock == null) {
          isFileOpen = true;
        } else {
          if(lockFile.exists()) {
            if(log.isDebugEnabled()) {//debug
              log.debug("lock file " + lockFile + " EXISTS! --> file is open");
            } //fine debug
            isFileOpen=true;
          }
          // The lock is released straight away; the check only probes and never keeps the file
          // locked.
          lock.release(); // Do NOT forget to close or the file remains locked
        }
      } catch (FileNotFoundException ex) {
        isFileOpen = true;
      } catch ( IOException ex) {
        // Any I/O error is read as "open", so an unreadable file keeps the close wait looping.
        isFileOpen = true;
      } finally {
        // cleanup
        if (raf != null) {
          try {
            raf.close();
            raf = null;
          } catch (IOException ex) {
            log.error(ex);
          }
        }
      }
      if(log.isTraceEnabled()) {//debug
        log.trace("File open status for " + file.getAbsolutePath() + ": " + isFileOpen);
      } //fine debug
      return isFileOpen;
    } // isFileOpen
    /**
     * <p>Controlla se ci sono documenti aperti in modifica ancora in corso
     * (in pratica se l'utente ancora non li ha chiusi uscendo dal programma
     * di execSave..), per proseguir (warning) solo su conferma dell'utente.
     * </p>
     * @param parent il form chiamante
     * @param invoker l'oggetto che ha avviato il controllo (& ina modifica)
     * @param eventLoggerRowTemplate un oggetto di tipo riga del log degli eventi
     * già pronto (senza campo desc operazione) per scriverci il log in caso
     * di proseguimento (null = non scrivere sul log).<br>
     * Se <code>null</code> non scrive nulla!
     * @return <code>false</code> se non si vuole proseguire
     */
    public static boolean checkForDocumentsOpenedForChange(BsfFRMBaseInternalFrame parent,
    DocDocumentClosed invoker, CmnEventLoggerWrapper eventLoggerRowTemplate) {
      
      int count = DocWaitForCloseThread.getThreadCountByInvoker(invoker);
      if(count > 0) {
        // Up to three confirmations are asked; cancelling any of them returns false and leaves the
        // waiters running.
        boolean ret = BsfMsg.conferma(parent,
        "ATTENZIONE: risultano " + count
            + " documenti APERTI IN MODIFICA da questa gestione."
            + "\n\nE' necessario CHIUDERE TUTTI I DOCUMENTI APERTI "
            + "SALVANDO le modifiche per poter chiudere la gestione."
            + "\nIn caso contrario LE ULTIME MODIFICHE ANDRANNO PERSE."
            + "\n\n- Premere 'OK' per chiudere comunque la gestione"
            + "\n- Premere 'Annulla' per annullare");
            if(!ret) {return false;}
            //mostra la lista dei documenti ancora aperti e chiede conferma
            DocWaitForCloseThread[] threads = getThreadsByInvoker(invoker);
            if(threads.length > 0) {
              String msg = "ATTENZIONE! Risultano ancora APERTI IN MODIFICA "
                  + "i seguenti documenti:\n";
                  for(int i = 0; i < threads.length; i++) {
                    msg += "\n- " + threads[i].getFile().getName();
                  }
                  msg += "\n\nLe ultime MODIFICHE su questi docmenti "
                      + "andranno PERSE!"
                      + "\n\nSei veramente sicuro di voler proseguire?";
                  ret = BsfMsg.confermaNoYes(parent, msg);
                  if(!ret) {return false;}
                  // Counted again after the dialogs, since documents may have been closed while
                  // they were shown; if none remain, nothing is logged or interrupted.
                  count = DocWaitForCloseThread.getThreadCountByInvoker(invoker);
                  if(count > 0) {
                    ret = BsfMsg.conferma(parent, "Confermi di voler comunque "
                        + "PROSEGUIRE CON LA CHIUSURA PERDENDO LE MODIFICHE\n"
                        + "attualmente in corso su "
                        + count
                        + " documenti ancora aperti in modifica?"
                        + "\n\n(proseguire solo in caso di impossibilità di "
                        + "salvataggio dei documenti per blocco del programma "
                        + "esterno di gestione testi)");
                        if(!ret) {return false;}
                        //salva nella tabella del log che l'utente ha
                        //annullato le modifiche dei file in corso,
                        //per tener traccia..
                        if(eventLoggerRowTemplate != null) {
                          //scrive la riga di log degli eventi:
                          if(log.isDebugEnabled()) {//debug
                            log.debug("scrivo una riga nel log degli eventi: "
                            + "MODIFICA FILE ANNULLATA");
                          } //fine debug
                          // Logs one row for every thread listed before the dialogs, including any
                          // document closed since then. Each row is a clone of the template, so
                          // the template itself stays unchanged.
                          for(int i = 0; i < threads.length; i++) {
                            try {
                              CmnEventLoggerWrapper logRow = 
                                  CmnUtils.cloneObj(eventLoggerRowTemplate);
                                  logRow.setCodOperazione(CmnEventLoggerWrapper._OPERAZIONI_GENERIC);
                                  logRow.setDescrizioneOperazione("Modifica in corso sul file '"
                                      + threads[i].getFile().getName() + "' annullata dall'utente.");
                                  try {
                                    DocService.getBLGMaster().writeLogRow(
                                        AutUtils.getSession(), logRow);} catch (RemoteException ex) {
                                          // A failed remote write is shown to the user and the
                                          // loop goes on with the next file.
                                          throw MsgUtils.toSagaException(ex);
                                        }
                            } catch(SagaException ex) {
                              ex.show(parent);
                            }
                          }
                        }
                        //interrompe i thread:
                        DocWaitForCloseThread.interruptThreads(invoker);
                        if(parent != null) {
                          parent.setStatusMessage("Modifiche in corso: annullate!");
                        }
                  }
            }
      }
      return true;
    }

    /**
     * <p>Property <i>invoker</i>:<br>
     * L'oggetto che ha effettuato il lancio del thread di attesa di chiusura.
     * @return l'invoker
     */
    public DocDocumentClosed getInvoker() {
      // The invoker is the listener passed to the constructor.
      return parent;
    }

    /**
     * <p>Property <i>file</i>:<br>
     * Il file su cui deve essere effettuata l'attesa di chiusura.
     * @return il file
     */
    public File getFile() {
      return file;
    }
  }
