package it.saga.library.common.controls;

import it.saga.library.activation.misc.AtnActivationCheck;
import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutUtils;
import it.saga.library.authentication.misc.AutLogClientCallsParams;
import it.saga.library.common.CmnStackedIcon;
import it.saga.library.common.CmnStringUtils;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.menu.applets.MnuAppletLifecycle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

/**
 * Questo controllo indica all'utente se sono in corso chiamate remote verso il server
 * (indicatore verde) oppure no (indicatore grigio).
 * <p>
 * Il controllo gestisce anche i log relativi alle chiamate remote.
 *
 */
public class CmnWCNMenuApplet extends CtlWCNLabel implements MnuAppletLifecycle
{
  /**
   * Period of the statistics thread: 15 minutes, i.e. 15 * 60 * 1000 = 900000 ms of sleep per
   * cycle.
   */
  private static int LOG_CLIENT_CALLS_DELAY_MINS = 15;

  private static CmnStackedIcon ICO_OFF = null; 
  private static CmnStackedIcon ICO_ON_NORMAL = null; 

  private static Log log = Log.getLog(CmnWCNMenuApplet.class);
  private static LocLocalizator loc = new LocLocalizator(CmnWCNMenuApplet.class);
  
  /** Flag di attivazione del conteggio delle chiamate remote */
  private static boolean working = false;
  /** Numero delle chiamate remote registrate */
  private static long remoteCounter = 0;
  /** Chiamate remote registrate durante il conteggio, per id */
  private static HashMap<Long, LogCall> logRemoteCalls;
  /** Dato di appoggio per mantenere in ordine i log delle chiamate remote */     
  private static List<Long> logRemoteCallsOrder;
  /** Lunghezza del nome di metodo piu lungo fra le chiamate registrate */   
  private static int maxLengthMethodName = 0;
  
  /**  
   * Dice se va calcolato un contatore per ogni intervallo di chiamate remote eseguite consecutivamente senza 
   * distacchi temporali molto lunghi (inferiori a 2 secondi). E' attivo solo quando l'applicazione 
   * e' attiva in modalita sviluppatori;
   */  
  private static boolean intervalRemoteCounterEnabled = false;
  
  /** Istante di inizio dell'ultimo intervallo di chiamate remote */
  private static long lastCallMillis = 0;
  
  /** Contatore relativo all'ultimo intervallo di chiamate remote consecutive */  
  private static long intervalRemoteCounter = 0;
  
  /** Colore di sfondo del controllo, rosso quando il contatore dell'ultimo intervallo e' alto */
  private static Color background = Color.WHITE;
  
  /** Colore di sfondo originale del controllo */
  private static Color backgroundOriginale; 
  

  /** Chiamate remote in corso, per id */
  private static HashMap callMap = new HashMap();
  /**
   * Statistiche di interazione con il server, 
   * organizzate per prefisso applicazione
   */
  private static HashMap statMap = new HashMap();
  private static StatThread thread = null;
  /**
   * Last constructed instance; static calls refresh only this one, and nothing happens while it is
   * null.
   */
  private static CmnWCNMenuApplet applet = null;

  
  /**
   * Genera le icone utilizzate dal controllo (indicatore sovrapposto all'icona di connessione).
   */
  private static void initIcons() {
    // Icons are static and built once, on first construction.
    if (ICO_OFF == null) {
      ICO_OFF = new CmnStackedIcon(new Icon[] {CmnImages.PlugRemoteConnection, CmnImages.BallGrey8}, CmnStackedIcon.STACKDIRECTION_Z);
      ICO_OFF.setHorizontalAlignment(CmnStackedIcon.HORIZONTALALIGNMENT_RIGHT);
      ICO_OFF.setVerticalAlignment(CmnStackedIcon.VERTICALALIGNMENT_CENTER);
    }
    if (ICO_ON_NORMAL == null) {
      ICO_ON_NORMAL = new CmnStackedIcon(new Icon[] {CmnImages.PlugRemoteConnection, CmnImages.BallGreen8}, CmnStackedIcon.STACKDIRECTION_Z);
      ICO_ON_NORMAL.setHorizontalAlignment(CmnStackedIcon.HORIZONTALALIGNMENT_RIGHT);
      ICO_ON_NORMAL.setVerticalAlignment(CmnStackedIcon.VERTICALALIGNMENT_CENTER);
    }
  }

  
  /**
   * Parametri di chiamata remota.
   */
  public static class RemoteCallParams
  {
    /** Identifica una chiamata normale */
    public static final int TYPE_NORMAL = 0;
    /** Identifica una chiamata di tipo callback */
    public static final int TYPE_CALLBACK = 1;
    /** Identifica una chiamata da ignorare */
    public static final int TYPE_IGNORE = 2;
    
    /** Id della chiamata */
    private long callId;
    /** Valore dichiarativo che indica il tipo di chiamata */
    private int type;
    /** In <code>remoteCallBegin</code> e' la dimensione parametri, in <code>remoteCallEnd</code> e' la dimensione dei risultati */
    private long size;
    /** Durata della chiamata (solo per <code>remoteCallEnd</code>) */
    private long delay;
    /** Nome del metodo */
    private String methodName;
    
    public RemoteCallParams(long callId, int type, long size, long delay)
    {
      this.callId = callId;
      this.type = type;
      this.size = size;
      this.delay = delay;
    }

    public long getCallId()
    {
      return(callId);
    }

    public int getType()
    {
      return(type);
    }
    
    public long getSize()
    {
      return size;
    }
    
    public long getDelay()
    {
      return delay;
    }
    
    /**
     * Imposta il nome del metodo
     * @param methodName
     * @return <code>this</code>
     */
    public RemoteCallParams setMethodName(String methodName) {
      this.methodName = methodName;
      return this;
    }
    
    public String getMethodName() {
      return methodName;
    }    
  }

  
  public static int getLogClientCallsDelayMins()
  {
    return(LOG_CLIENT_CALLS_DELAY_MINS);
  }

  
  /**
   * Registra l'inizio di una chiamata remota.
   * @param params
   */
  public static void remoteCallBegin(RemoteCallParams params)
  {
    // All shared maps and counters are guarded by the class lock, also used by remoteCallEnd and
    // logToServer.
    synchronized(CmnWCNMenuApplet.class)
    {
      if(params == null)
      {
        return;
      }

      // Callback and ignored calls are not tracked, so they never turn the indicator on.
      if(params.getType() == RemoteCallParams.TYPE_CALLBACK)
      {
        return;
      }

      if(params.getType() == RemoteCallParams.TYPE_IGNORE)
      {
        return;
      }

      // The call counts as in progress until remoteCallEnd removes the same id.
      callMap.put(params.getCallId(), new Date());
      
      if (working) {
        // Sta conteggiando le chiamate remote
        logRemoteCalls.put(params.getCallId(), new LogCall().setCallId(params.getCallId()).setMethodName(params.getMethodName()).setPSize(params.getSize()));
        logRemoteCallsOrder.add(params.getCallId());
        if (params.getMethodName() != null) {
          if (params.getMethodName().length() > maxLengthMethodName) {
            maxLengthMethodName = params.getMethodName().length(); 
          }
        }
      }

      // Statistics go to the bucket of the application prefix current at this moment.
      CallStat stat = getStat();

      if(stat != null)
      {
        stat.callBegin(params.getSize());
      }

      if(log.isDebugEnabled())
      {
        log.debug("call " + params.getCallId() + " begin, params size " + params.getSize() + " bytes, total concurrent calls = " + callMap.size());
      }
      
      // Prints the caller stack only with trace logging and debug mode both on.
      if((log.isTraceEnabled()) && MnuUtils.isDebug()) {
        new Exception("STACKTRACE CHIAMATA REMOTA").printStackTrace();
      }

      refreshApplet();
    }
  }

  private static void refreshApplet()
  {
    if(applet != null)
    {
      // Swing components must be touched on the event thread, so other threads queue the refresh.
      if(SwingUtilities.isEventDispatchThread())
      {
        applet.refresh();
      }
      else
      {
        SwingUtilities.invokeLater(
          new Runnable()
          {
            public void run()
            {
              applet.refresh();
            }
          }
        );
      }
    }
  }
  
  /**
   * Registra la fine di una chiamata remota.
   * @param params
   */
  public static void remoteCallEnd(RemoteCallParams params)
  {
    // Read and written outside the lock: outside debug mode any running count is stopped at the
    // next call end.
    if (working) {
      // Se non e' abilitato il debug, non conta le chiamate remote
      if (!MnuUtils.isDebug()) {
        working = false;
      }
    }
    
    synchronized(CmnWCNMenuApplet.class)
    {
      if(params == null)
      {
        return;
      }

      if(params.getType() == RemoteCallParams.TYPE_IGNORE)
      {
        return;
      }

      Long id = params.getCallId();

      CallStat stat = getStat();
      
      // An end without a matching begin (for example a callback, skipped in remoteCallBegin) is
      // counted with zero duration and does not update the last end time.
      if(!callMap.containsKey(id))
      {
        if (working) {
          logRemoteCalls.remove(id);
        }
        if(stat != null)
        {
          stat.callEnd(0, params.getSize(), false);
        }
        return;
      }
      
      callMap.remove(id);
      
      if (working) {
        // Only normal calls increment the counter and fill duration and result size in the log
        // entry.
        if (params.getType() == RemoteCallParams.TYPE_NORMAL) {
          // Sta conteggiando le chiamate remote
          remoteCounter++;
          LogCall call = logRemoteCalls.get(params.getCallId());
          if (call != null) {
            call.setDuration(params.getDelay());
            call.setRSize(params.getSize());
          }
        }
      }

      // Se l'applet del menu ha il conteggio delle chiamate a intervalli e siamo su una chiamata remota
      if (intervalRemoteCounterEnabled && RemoteCallParams.TYPE_NORMAL == params.getType()) {
        // Calcola il tempo dell'ultima chiamata remota
        long newCallMillis = (new Date()).getTime();
        intervalRemoteCounter++;
        // Se la chiamata dista al massimo 2 secondi dall'inizio dell'intervallo corrente
        if (lastCallMillis != 0 && (newCallMillis - lastCallMillis) <= 2000) {
          // Se il contatore supera un determinato valore mette lo sfondo del controllo rosso
          if (intervalRemoteCounter > 10) {
            background = Color.RED;
          }
        } else {
          // Conteggio da riazzerare (si tratta di una chiamata remota distante da quelle arrivate in precedenza)
          lastCallMillis = newCallMillis;
          intervalRemoteCounter = 1;
          background = backgroundOriginale;
        }
      }
      
      if(stat != null)
      {
        stat.callEnd(params.getDelay(), params.getSize(), true);
      }

      if(log.isDebugEnabled())
      {
        log.debug("call " + params.getCallId() + " end, result size " + params.getSize() + " bytes, total concurrent calls = " + callMap.size());
      }

      refreshApplet();
    }
  }

  private static void clearStats()
  {
    statMap.clear();
  }

  private static CallStat getStat()
  {
    // A prefix not seen before creates its bucket lazily, so getStat never returns null.
    String appPrefix = MnuUtils.getCurrentAppPrefix();

    CallStat stat = (CallStat)statMap.get(appPrefix);

    if(stat == null)
    {
      stat = new CallStat(appPrefix);
      statMap.put(appPrefix, stat);
    }

    return(stat);
  }

  public static void logToServer() throws SagaException
  {
    ArrayList logList = new ArrayList();
    
    Date now = new Date();
    
    synchronized(CmnWCNMenuApplet.class)
    {
      // Delays are measured from a single now taken before the lock; -1 means no call has started
      // or ended yet.
      for(Iterator statItr = statMap.values().iterator(); statItr.hasNext();)
      {
        CallStat stat = (CallStat)statItr.next();
        
        long startDelay = -1;
        long endDelay = -1;
        
        if(stat.getLastCallStart() != null)
        {
          startDelay = (now.getTime() - stat.getLastCallStart().getTime());
        }
        
        if(stat.getLastCallEnd() != null)
        {
          endDelay = (now.getTime() - stat.getLastCallEnd().getTime());
        }

        logList.add
        (
          new AutLogClientCallsParams.ClientCallLog
          (
            stat.getAppPrefix(),
            stat.getTotalTimeMS(),
            stat.getSTDVTimeMS(),
            stat.getMaxTimeMS(),
            stat.getCallCount(),
            stat.getClientSentBytes(),
            stat.getClientRecvBytes(),
            startDelay, 
            endDelay 
          )
        );
      }
    }

    // Statistics are cleared only after a successful send; if logClientCalls throws they stay and
    // accumulate to the next cycle.
    if(logList.size() > 0)
    {
      AutUtils.logClientCalls
      (
        AutCFGClientSession.getUserSession(),
        new AutLogClientCallsParams((AutLogClientCallsParams.ClientCallLog[])logList.toArray(new AutLogClientCallsParams.ClientCallLog[logList.size()]))
      );
      
      // Runs outside the lock, so calls recorded between the snapshot and this clear are lost.
      clearStats();
    }
  }
  
  
  public CmnWCNMenuApplet()
  {
    initIcons();

    applet = this;

    try
    {
      jbInit();
      init();
    }
    catch(Exception exc)
    {
      new SagaException(exc).show(null);
    }
    
    refresh();
    
    // Only the first instance starts the statistics thread; later instances reuse it.
    if(thread == null)
    {
      thread = new StatThread();
      thread.start();
    }
  }

  private void jbInit() throws Exception
  {
    setOpaque(true);
    setToolTipText(loc.get("tooltip"));
    addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        this_mouseClicked(e);
      }

      public void mouseEntered(MouseEvent e)
      {
        refreshTooltip();
      }

      public void mouseExited(MouseEvent e)
      {
        refreshTooltip();
      }
    });
  }

  private void init()
  {
    // Il contatore a intervalli e' attivo solo in modalita sviluppatori
    try {
      // If developer mode cannot be read, interval counting stays off and backgroundOriginale
      // stays unset.
      intervalRemoteCounterEnabled = AtnActivationCheck.isDeveloperMode();
      // Memorizza il colore attuale del controllo
      backgroundOriginale = getBackground();
    } catch (SagaException e1) {
      e1.printStackTrace();
      intervalRemoteCounterEnabled = false;
    }    

    // 20 extra pixels leave room for the interval counter text beside the icon.
    setPreferredSize(new Dimension(
                       ICO_OFF.getIconWidth() + (intervalRemoteCounterEnabled ? 20 : 0), 
                       ICO_OFF.getIconHeight()));
  }
  
  /**
   * Se il controllo e' attivo in modalita debug in caso di doppio click del mouse
   * attiva e disattiva il conteggio delle chiamate remote effettuate dall'applicazione
   *  
   * @param e MouseEvent
   */
  private void this_mouseClicked(MouseEvent e) {
    // Each double click in debug mode toggles counting: the first starts it, the next prints the
    // report to stderr.
    if (e.getClickCount() == 2 && MnuUtils.isDebug()) { 
      if (working) {
        // Stava conteggiando le chiamate remote
        working = false;
        // Two extra characters of padding separate the method column from the next one.
        maxLengthMethodName = maxLengthMethodName + 2; 
        
        String result = "\n*********************************************************************************************\n";
        
        result += "Contate " + remoteCounter + " chiamte remote:";
        result += "\n\n\t" + CmnStringUtils.pad("Method name", maxLengthMethodName , false, ' ') + "\t" + CmnStringUtils.pad("Params", 12 , false, ' ') + "\t" + CmnStringUtils.pad("Result", 12 , false, ' ') + "\tDuration\n";

        int i = -1;
        
        HashMap<String, LogCall> stats = new HashMap<>();
        LogCall call;
        LogCall maxCall = new LogCall(); 
        LogCall maxWeigthCall = new LogCall();

        // Primo ciclo di interrogazione (creare le statistiche)
        for (Long l : logRemoteCallsOrder) {
          call = logRemoteCalls.get(l);
          if (call != null && call.getMethodName() != null) {
            if (!stats.containsKey(call.getMethodName())) {
              stats.put(call.getMethodName(), new LogCall().setMethodName(call.getMethodName()));
            }
            
            stats.get(call.getMethodName()).addCall((call.getDuration() > 0 ? call.getDuration() : 0));
            
            // Slowest call; ties are joined with " | ", and so are calls whose duration is -1
            // while the maximum is still -1.
            if (call.getDuration() > maxCall.getDuration()) {
              maxCall.setMethodName(call.getMethodName());
              maxCall.setDuration(call.getDuration());
            } else {
              if (call.getDuration() == maxCall.getDuration()) {
                maxCall.setMethodName(maxCall.getMethodName() + " | " + call.getMethodName());
              } 
            }
            
            if (call.getRSize() > maxWeigthCall.getRSize()) {
              maxWeigthCall.setMethodName(call.getMethodName());
              maxWeigthCall.setRSize(call.getRSize());
            } else {
              if (call.getRSize() == maxWeigthCall.getRSize()) {
                maxWeigthCall.setMethodName(maxWeigthCall.getMethodName() + " | " + call.getMethodName());
              } 
            }

            // Sizes below 1000 are shown in bytes, otherwise divided by 1024; e.g. 2048 becomes "2
            // Kbyte". The params column is "unknown" when the result size is unknown.
            result += "\n\t" + CmnStringUtils.pad(call.getMethodName() , maxLengthMethodName , false, ' ') + 
                            "\t" + CmnStringUtils.pad((call.getRSize() >= 0 ? (call.getPSize() < 1000 ? call.getPSize() + " byte" : (call.getPSize()/1024) + " Kbyte") : "unknown") , 12 , false, ' ')+ 
                            "\t" + CmnStringUtils.pad((call.getRSize() >= 0 ? (call.getRSize() < 1000 ? call.getRSize() + " byte" : (call.getRSize()/1024) + " Kbyte") : "unknown") , 12 , false, ' ') +  
                            "\t" + (call.getDuration() >= 0 ? call.getDuration() + " ms " :  "unknown");
          }
        }

        if (!stats.isEmpty()) {

          
          result += "\n\n*********************************************************************************************\n";
          result += "Statistiche:";
          
          result += "\n\n\t" + "N." + "\t" + CmnStringUtils.pad("Method name", maxLengthMethodName, false, ' ') + "\tTot\n";
          LogCall logCall;
          Iterator<String> k = stats.keySet().iterator();
          String chiamata;
          long rep = 0;
          String maxRepeatedCall = null;
          while (k.hasNext()) {
            chiamata = k.next();
            logCall = stats.get(chiamata);
            result += "\n\t" + logCall.getCounter() + 
                               "\t" + CmnStringUtils.pad(chiamata, maxLengthMethodName , false, ' ') + 
                               (logCall.getDuration() >= 0 ? "\t" + logCall.getDuration() + " ms " :  "\tunknown ");  
            // Most repeated method; ties are joined with " | ". HashMap order makes the report
            // order unspecified.
            if (logCall.getCounter() > rep) {
             maxRepeatedCall = chiamata;
             rep = logCall.getCounter();
            } else {
              if (logCall.getCounter() == rep) {
                maxRepeatedCall += " | " + chiamata;
              } 
            }
          }
          
          result += "\n\nChiamata piu lenta:     \t" + CmnStringUtils.pad(maxCall.getMethodName() , maxLengthMethodName , false, ' ')+ "\t" + maxCall.getDuration() + " ms" ;
          result += "\nChiamata piu pesante:   \t" + CmnStringUtils.pad(maxWeigthCall.getMethodName() , maxLengthMethodName , false, ' ') + (maxWeigthCall.getRSize() < 1000 ? "\tresult " + maxWeigthCall.getRSize() + " byte" : "\tresult " + (maxWeigthCall.getRSize()/1024) + " Kbyte");
          result += "\nChiamata piu ricorrente:\t" + CmnStringUtils.pad(maxRepeatedCall, maxLengthMethodName , false, ' ') + "\t" + rep ;
        }
        
        result += "\n\n*********************************************************************************************";        
        System.err.println(result);
        // Buffers are dropped when counting stops, so logRemoteCalls is non-null only while
        // working is true.
        logRemoteCalls = null;
        logRemoteCallsOrder = null;
        maxLengthMethodName = 0;
      } else {
        // Non stava conteggiando i remote
        remoteCounter = 0;
        // Buffers are created before working is set, so remoteCallBegin never sees them null while
        // counting.
        logRemoteCalls = new HashMap<>();
        logRemoteCallsOrder = new ArrayList<>();
        working = true;
      }
    }
  }
  
  /**
   * Aggiorna il testo del tooltip
   */
 private void refreshTooltip() {
   if(MnuUtils.isDebug()) {
     if (working) {
       setToolTipText("<html>" +
                      "Totale chiamate remote effettuate " + remoteCounter + " - Doppio click per bloccare conteggio<br>" +
                      "Il numero segnato di fianco all'indicatore rappresenta il totale delle chiamate remote " +
                      "effettuate consecutivamente con un intervallo tra le singole chiamate inferiore a 2 secondi" +
                      "</html>");
     } else {
       setToolTipText("<html>" +
                      "Totale remote effettuate " + remoteCounter + " - Doppio click per iniziare nuovo conteggio<br>" +
                      "Il numero segnato di fianco all'indicatore rappresenta il totale delle chiamate remote " +
                      "effettuate consecutivamente con un intervallo tra le singole chiamate inferiore a 2 secondi" +
                      "</html>");
     }
   } else {
     setToolTipText(loc.get("tooltip"));
   }
} 

// This method returns the tooltip location
 public Point getToolTipLocation(MouseEvent e) {
   return(new Point(e.getX(), e.getY() - 30));
 }

 /**
  * Visualizza icona in base alla presenza di chiamate remote in corso
  */
  public void refresh()
  {
    setIcon(callMap.size() > 0 ? ICO_ON_NORMAL : ICO_OFF);
    
    if (intervalRemoteCounterEnabled) {
      // Two leading spaces for values up to 99, none above, to keep the label width roughly
      // constant.
      setText((intervalRemoteCounter > 99 ? "" : "  ") + intervalRemoteCounter);
      setBackground(background);
    }
    
    if(log.isDebugEnabled())
    {
      log.debug("Sto per effettuare il refresh del controllo");
    }

    try
    {
      // Repaints at once; errors, for example with no graphics available yet, are only logged.
      update(getGraphics());
    }
    catch(Throwable exc)
    {
      if(log.isDebugEnabled())
      {
        log.debug("Si e' verificato un problema durante il refresh del controllo");
      }
    }
    
    if(log.isDebugEnabled())
    {
      log.debug("Ho effettuato il refresh del controllo");
    }
  }

  /** Metodo invocato in fase di delegazione ad avvio Menu **/
  public void onAppletLoad() {}
  
  /** Metodo invocato in fase di delegazione in vari momenti del workflow di Menu **/
  public void refreshAppletStatus() {}
  
  /** Metodo invocato in fase di delegazione alla chiusura del Menu **/
  public synchronized void onAppletExit()
  {
    try
    {
      // Stops the periodic thread, then sends the last statistics before exit.
      if((thread != null) && (!thread.isInterrupted()))
      {
        thread.interrupt();
      }

      logToServer();
    }
    catch(SagaException exc)
    {
      exc.printStackTrace();
    }
  }


  private static class CallStat
  {
    /** Tempo totale delle chiamate remote */
    private long totalTimeMS;
    
    /** Dato temporaneo per il calcolo dello standard deviation */
    private long quadTimeMS;
    
    /** Tempo di risposta nel caso peggiore */
    private long maxTimeMS;
    
    /** Numero di chiamate */
    private long callCount;
    
    /** Byte inviati come parametri delle chiamate remote */
    private long clientSentBytes;
    
    /** Byte ricevuti come risultato delle chiamate remote */
    private long clientRecvBytes;
    
    /** Prefisso dell'applicazione */ 
    private String appPrefix;
    
    /** Data/ora di chiamata */
    private Date lastCallStart;         
    /** Data/ora di risultato */
    private Date lastCallEnd;           
    
    /** Costruisce un object <code>CallStat</code> mantenendo in memoria il prefisso dell'applicazione */
    public CallStat(String appPrefix) {
      this.appPrefix = appPrefix;
    }
    

    public String getAppPrefix()
    {
      return appPrefix;
    }

    public long getTotalTimeMS()
    {
      return(totalTimeMS);
    }

    public long getSTDVTimeMS()
    {
      if(callCount < 1)
      {
        return(0);
      }

      double total = totalTimeMS;
      double quad = quadTimeMS;
      double count = callCount;
      double median = total / count;
      // Variance computed as mean of squares minus square of mean; e.g. times 10 and 30 give 500 -
      // 400 = 100, deviation 10. Rounding can make it negative, hence the clamp to 0.
      double quadResult = (quad / count) - Math.pow(median, 2.0);

      if(quadResult < 0)
      {
        return(0);
      }

      return((long)Math.sqrt(quadResult));
    }

    public long getMaxTimeMS()
    {
      return(maxTimeMS);
    }

    public long getCallCount()
    {
      return(callCount);
    }

    public long getClientSentBytes()
    {
      return(clientSentBytes);
    }

    public long getClientRecvBytes()
    {
      return(clientRecvBytes);
    }

    
    public Date getLastCallStart()
    {
      return(lastCallStart);
    }
    
    public Date getLastCallEnd()
    {
      return(lastCallEnd);
    }
    
    
    public void callBegin(long sentBytes)
    {
      clientSentBytes += sentBytes;
      
      lastCallStart = new Date();
    }

    public void callEnd(long callTimeMS, long recvBytes, boolean updateLastTime)
    {
      callCount += 1;
      totalTimeMS += callTimeMS;
      // Sum of squares kept for the standard deviation computed in getSTDVTimeMS.
      quadTimeMS += Math.pow(callTimeMS, 2.0);
      maxTimeMS = Math.max(maxTimeMS, callTimeMS);
      clientRecvBytes += recvBytes;
      
      // False for ends without a matching begin, so only tracked calls move the last end time.
      if (updateLastTime) {
        lastCallEnd = new Date();
      }
    }
  }

  private static class StatThread extends Thread
  {
    public StatThread()
    {
      setName("CmnWCNMenuApplet-StatThread");
    }

    public void run()
    {
      try
      {
        // Loops until interrupted; an interrupt during sleep exits silently.
        while(true)
        {
          Thread.sleep(CmnWCNMenuApplet.getLogClientCallsDelayMins() * 60 * 1000);
          
          try
          {
            logToServer();
          }
          catch(SagaException exc)
          {
            CdtUtils.printExceptionStackTrace(exc);
          }
        }
      }
      catch(InterruptedException exc)
      {
      }
    }
  }
  
  /**
   * Oggetto interno che serve per facilitare la gestione dei log
   */
  private static class LogCall {
    
    /** Nome del metodo chiamato */
    private String methodName;
    /** Durata della chiamata */
    private long duration = -1;
    /** Id della chiamata */
    private Long callId;
    /** Counter utilizzato nel conteggio delle chiamate */
    private long counter = 0;
    /** Dimensione dei parametri in ingresso */
    private long pSize = -1;
    /** Dimensione del risultato */
    private long rSize = -1;    

    
    /**
     * Constructor vuoto usato dalla classe come supporto interno
     */
    public LogCall() {}
    
    /**
     * Inizializza il nome del metodo
     * @param methodName Method name
     */
    public LogCall setMethodName(String methodName) {
      this.methodName = methodName;
      return this;
    }
    
    /**
     * Restituisce il nome del metodo
     * @return String
     */
    public String getMethodName() {
      return methodName;
    }
    
    /**
     * Inizailizza la durata della chiamata
     * @param duration Durata della chiamata in millisecondi
     */
    public LogCall setDuration(long duration) {
      this.duration = duration;
      return this;
    }
    
    /**
     * Restituisce la durata della chiamata
     * @return long
     */
    public long getDuration() {
      return duration;
    }
    
    /**
     * Imposta l'id della chiamata
     * @param id
     */
    public LogCall setCallId(Long id) {
      callId = id;
      return this;
    }
    
    /**
     * Restituisce l'id di chiamata
     * @return Long
     */
    public Long getCallId() {
      return callId;
    }
    
    /**
     * Restituisce il valore del counter
     * @return long
     */
    public long getCounter() {
      return counter;
    }
    
    /**
     * Incrementa la durata della chiamata e un counter di chiamate
     * @param duration Durata della chiamata
     */
    public void addCall(long duration) {
      // The aggregate entry starts at -1, so the total is one less than the sum of durations; e.g.
      // 100 + 50 gives 149.
      this.duration += duration;
      this.counter++;
    }
    
    public LogCall setPSize(long pSize) {
      this.pSize = pSize;
      return this;
    }

    public long getPSize() {
      return pSize;
    }    
    
    public LogCall setRSize(long rSize) {
      this.rSize = rSize;
      return this;
    }

    public long getRSize() {
      return rSize;
    }    
    
  }
  
  
}
