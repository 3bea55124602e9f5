package it.saga.library.messages;

import it.saga.library.common.look.FontRepository;
import it.saga.library.controls.CtlUtil;
import it.saga.library.controls.treeview.CtlTreeViewNode;
import it.saga.library.logging.Log;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.HashMap;

import javax.accessibility.AccessibleContext;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.text.View;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * L'oggetto che si occupa di disegnare un messaggio in albero.
 */
public class MsgTreeMessageRenderer extends JPanel implements TreeCellRenderer
{
    /**
     * Il log.
     */
    private static Log log = Log.getLog(MsgTreeMessageRenderer.class);
    private static final Color COLOR_ERROR_BACKGROUND =   new Color(1f, 0.95f, 0.95f);
    private static final Color COLOR_WARNING_BACKGROUND = new Color(1f, 1f, 0.9f);
    private static final Color COLOR_INFO_BACKGROUND =    new Color(1f, 1f, 1f);
    private static final Color COLOR_LIGHTSHADOW = new Color(0.8f, 0.8f, 0.8f);
    private static final Color COLOR_DARKSHADOW = new Color(0.5f, 0.5f, 0.5f);
    private static final Color COLOR_ERROR_BACKGROUND_SEL =   new Color(1f, 0.8f, 0.8f);
    private static final Color COLOR_WARNING_BACKGROUND_SEL = new Color(1f, 1f, 0.7f);
    private static final Color COLOR_INFO_BACKGROUND_SEL =    new Color(0.9f, 0.9f, 0.9f);
    private static final Color COLOR_LIGHTSHADOW_SEL = new Color(0.6f, 0.6f, 0.6f);
    private static final Color COLOR_DARKSHADOW_SEL = new Color(0.3f, 0.3f, 0.3f);
    private static final int ICON_GAP = 5;
    private static final int H_BORDER = 5;
    private static final int V_BORDER = 5;
    public static final int INDENT_SIZE = 20;
    private HashMap editorCache = new HashMap();
    private JTextPane unknownTextPane = new JTextPane();
    private ImageIcon icon = null;
    private boolean selected = false;
    private Color selColor = null;
    private Color unselColor = null;
    private boolean drawBorder = true;
    private boolean drawIcon = true;
    private boolean antialiasText = false;
    private boolean showsHandles = true;
    private boolean floatingWidth = false;
    private int indentation = 0;
    private JTextPane currentTxtBody = null;
    public Integer forceMinNodeHeight = null;
    
    /**
     * Costruttore vuoto.
     */
    public MsgTreeMessageRenderer()
    {
        unknownTextPane.setContentType("text");
        unknownTextPane.setText("[???]");
    }
    
    /**
     * Restituisce l'altezza minima forzata dei nodi.
     * @return l'altezza minima dei nodi. Se nullo, non viene forzata.
     */
    public Integer getForceMinNodeHeight()
    {
    	return forceMinNodeHeight;
    }

    /**
     * Imposta l'altezza minima forzata dei nodi.
     * @param value l'altezza minima dei nodi. Se nullo, non viene forzata.
     */
    public void setForceMinNodeHeight(Integer value)
    {
    	forceMinNodeHeight=value;
    }

    /**
     * Verifica se il disegno deve utilizzare una larghezza flottante.
     * @return true se la larghezza e' flottante.
     */
    public boolean isFloatingWidth()
    {
        return floatingWidth;
    }
    
    /**
     * Imposta il disegno con larghezza flottante.
     * @param value true se si vuol disegnare in modo flottante, false altrimenti.
     */
    public void setFloatingWidth(boolean value)
    {
        this.floatingWidth = value;
    }
    
    /**
     * Restituisce il componente che disegna il nodo indicato.
     * @param tree L'albero sorgente.
     * @param value Il valore (nodo) associato all'elemento da disegnare.
     * @param selected true se il nodo e' in stato "selezionato".
     * @param expanded true se il nodo e' in stato "espanso".
     * @param leaf true se il nodo e' una "foglia".
     * @param row l'indice della riga del nodo.
     * @param hasFocus true se il nodo e' in stato "focus".
     */
    public Component getTreeCellRendererComponent( JTree tree, Object value, boolean selected,
                                                   boolean expanded, boolean leaf, int row,
                                                   boolean hasFocus)
    {
        return getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus, null, true);
    }
    
    private static final Font[][] fonts =
    {
        //simple
        {FontRepository.SmallPlain, FontRepository.SmallBold, FontRepository.SmallItalic, FontRepository.SmallBoldItalic,
            FontRepository.SmallMonospacedPlain, FontRepository.SmallMonospacedBold, FontRepository.SmallMonospacedItalic, FontRepository.SmallMonospacedBoldItalic},
        //medium
        {FontRepository.Plain, FontRepository.Bold, FontRepository.Italic, FontRepository.BoldItalic,
            FontRepository.MonospacedPlain, FontRepository.MonospacedBold, FontRepository.MonospacedItalic, FontRepository.MonospacedBoldItalic},
        //big
        {FontRepository.BigPlain, FontRepository.BigBold, FontRepository.BigItalic, FontRepository.BigBoldItalic,
            FontRepository.BigMonospacedPlain, FontRepository.BigMonospacedBold, FontRepository.BigMonospacedItalic, FontRepository.BigMonospacedBoldItalic},
        //very big
        {FontRepository.BiggestPlain, FontRepository.BiggestBold, FontRepository.BiggestItalic, FontRepository.BiggestBoldItalic,
            FontRepository.BiggestMonospacedPlain, FontRepository.BiggestMonospacedBold, FontRepository.BiggestMonospacedItalic, FontRepository.BiggestMonospacedBoldItalic}
    };
    
    /**
     * Calcola il font da utilizzare per presentare il messaggio.
     * @param msg Il messaggio sorgente.
     * @return Il font calcolato.
     */
    private Font computeFont(MsgDACMessage msg)
    {
        int size = msg.getFontSize();
        boolean bold = msg.isFontBold();
        boolean italic = msg.isFontItalic();
        boolean mono = msg.isFontMonospaced();

        // Font size is clamped to the four rows of the font table, so a negative size uses the
        // small row and anything above 3 uses the biggest row.
        size = Math.min(Math.max(size, 0), 3);
        // Column index packs the three style flags as bits: monospaced adds 4, italic 2, bold 1.
        // For example, bold italic monospaced gives 4+2+1 = 7, the last entry of each row; the row
        // order in the font table must stay aligned with this.
        Font font = fonts[size][(mono ? 4 : 0)+(italic ? 2 : 0)+(bold ? 1 : 0)];
        // When a zoom parameter is present the chosen font is shrunk by one point, matching the
        // 10pt instead of 11pt used for HTML bodies.
        if (CtlUtil.getZoomParameterValue() != null) font = font.deriveFont(font.getSize() - 1f);
        
        return font;
    }
    
    /**
     * Sistema la stringa relativa al corpo del messaggio aggiungendo la definizione dei font.
     * Lo applica solo a corpi HTML.
     * @param text Il test relativo al corpo del messaggio.
     * @return La stringa del corpo del messaggio con i font sistemati.
     */
    private String fixHTMLText(String text)
    {
        StringBuffer textBuffer = new StringBuffer(text);
        
        //mette gli stili del font
        String style = "<style type=\"text/css\">" +
                       "body { font-size: " + (CtlUtil.getZoomParameterValue()==null ? "11" : "10") +"pt; font-family: sanserif }" +
                       "</style>";
        // Only lowercase and uppercase tags are matched; mixed case such as "<Head>" is not found.
        // Taking the maximum picks whichever form exists, since the other returns -1.
        int headIdx = Math.max(textBuffer.indexOf("<head>"), textBuffer.indexOf("<HEAD>"));
        if (headIdx >= 0)
        {
            // Six is the length of "<head>", so the style block lands right after the opening tag.
            textBuffer.insert(headIdx+6, style);
        }
        else
        {
            int htmlIdx = Math.max(textBuffer.indexOf("<html>"), textBuffer.indexOf("<HTML>"));
            // If no <html> tag is found either, htmlIdx is -1 and the insertion point becomes 5,
            // inside the text rather than at its start.
            textBuffer.insert(htmlIdx+6, "<head>"+style+"</head>");
        }
        
        int bodyIdx = Math.max(textBuffer.indexOf("<body>"), textBuffer.indexOf("<BODY>"));
        if (bodyIdx < 0)
        {
            int headCloseIdx = Math.max(textBuffer.indexOf("</head>"), textBuffer.indexOf("</HEAD>"));
            // Seven is the length of "</head>"; the new <body> opens right after the head, which
            // the steps above ensure exists.
            textBuffer.insert(headCloseIdx+7, "<body>");
            
            int htmlCloseIdx = Math.max(textBuffer.indexOf("</html>"), textBuffer.indexOf("</HTML>"));
            // If no closing html tag exists, htmlCloseIdx is -1 and the body is closed at the
            // end of the text instead.
            textBuffer.insert(htmlCloseIdx >= 0 ? htmlCloseIdx : textBuffer.length(), "</body>");
        }
        text = textBuffer.toString();
        
        return text;
    }
    
    /**
     * Restituisce il componente che disegna il nodo indicato.
     * @param tree L'albero sorgente.
     * @param value Il valore (nodo) associato all'elemento da disegnare.
     * @param selected true se il nodo e' in stato "selezionato".
     * @param expanded true se il nodo e' in stato "espanso".
     * @param leaf true se il nodo e' una "foglia".
     * @param row l'indice della riga del nodo.
     * @param hasFocus true se il nodo e' in stato "focus".
     * @param forcedWidth la larghezza da utilizzare; se nulla viene ricavata dall'albero.
     * @param useCache true per riutilizzare le dimensioni gia' calcolate del messaggio.
     */
    public Component getTreeCellRendererComponent( JTree tree, Object value, boolean selected,
                                                   boolean expanded, boolean leaf, int row,
                                                   boolean hasFocus, Integer forcedWidth, boolean useCache)
    {
        if (value == null)
        {
            //il messaggio e' sconosciuto
            currentTxtBody = unknownTextPane;
            icon = null;
        }
        else
        {
            //recupera il nodo ed il relativo messaggio
            CtlTreeViewNode node = (CtlTreeViewNode)value;
            MsgWCNMessageTree mTree = (MsgWCNMessageTree)tree;
            // A node on a collapsed path gets the placeholder pane, and none of this renderer's
            // state is updated for it.
            if (!mTree.isVisible(new TreePath(node.getPath()))) return unknownTextPane;
            
            //caso speciale per la radice
            if (node.getParent() == null)
            {
                // The root is given a zero size and returns before the selected flag is saved, so
                // it keeps the state of the previous call.
                setPreferredSize(new Dimension(0, 0));
                return this;
            }
            
            MsgDACMessage msg = (MsgDACMessage)node.getUserObject();
            if (msg == null)
            {
                //il messaggio e' sconosciuto
                currentTxtBody = unknownTextPane;
                icon = null;
            }
            else
            {
                // Text panes are cached per message object and reused across calls; the cache only
                // shrinks through releaseAll, so every message rendered keeps its pane alive.
                currentTxtBody = (JTextPane)this.editorCache.get(msg);
                if (currentTxtBody == null)
                {
                	String text = msg.getRootBody();
                	text=(text!=null ? text : "[???]");

                	currentTxtBody = new JTextPane();
                    // The pane is cached before its content type and text are set; both are
                    // applied below in the same call, so later lookups see a filled pane.
                    editorCache.put(msg, currentTxtBody);
                	// HTML detection only looks for lowercase or uppercase "<html>", so other
                	// spellings are shown as plain text with the computed font.
                	if ((text.indexOf("<html>") >= 0) || (text.indexOf("<HTML>") >= 0))
                	{
                    	//il formato e' HTML
                    	currentTxtBody.setContentType("text/html");
                        text = fixHTMLText(text);
                	}
                	else
                	{
                		//il formato non e' HTML
                		currentTxtBody.setContentType("text");
                		currentTxtBody.setFont(computeFont(msg));
                	}
                	currentTxtBody.setText(text);
                }
                
                //calcola l'icona
                icon = (drawIcon ? msg.getRendererIcon() : null);
                
                //calcola la dimensione del componente
                if (!useCache || msg.getPreferredSize() == null)
                {
                    //recupera il pannello di scrolling
                    Container cursor;
                    // Walks up the parent chain to the nearest enclosing JScrollPane; cursor ends
                    // as null when there is none, and the width then comes from the tree.
                    for (cursor=tree; !(cursor==null || cursor instanceof JScrollPane); cursor=cursor.getParent());
                    JScrollPane scroll = (JScrollPane)cursor;

                    //recupera l'indentazione
                    showsHandles = tree.getShowsRootHandles();
                    // Indentation counts path depth minus the root, minus one more level when root
                    // handles are hidden. For example, a node at path length 3 with handles shown
                    // gets (3-1)*20 = 40 pixels.
                    indentation = (node.getPath().length-1-(showsHandles ? 0 : 1)) * INDENT_SIZE;

                    //conteggia la larghezza disponibile nel pannello per la visualizzazione dei messaggi
                    int width = (forcedWidth != null ? forcedWidth.intValue(): (scroll != null ? scroll.getViewport().getWidth() : tree.getWidth()))-indentation;

                    //calcola lo spazio orizzontale occupato dai bordi e dall'icona
                    int hBorderSpace = (2 * H_BORDER) + (icon != null ? icon.getIconWidth() + ICON_GAP : 0);

                    //calcola la larghezza massima disponibile per il testo
                    int textWidth = Math.max(30, width - hBorderSpace);

                    //ottiene la preferredSize per la JTextPane
                    View view = currentTxtBody.getUI().getRootView(currentTxtBody);
                    // Both the sizing and the measuring calls below are retried up to 10 times,
                    // catching any Throwable. After the last failure the loop gives up, logs at
                    // info level, and carries on with whatever values are set at that point.
                    int errorsLeft = 10;
                    int preferredWidth;
                    int preferredHeight;

                    while (true)
                    {
                        try
                        {
                            // In floating mode the width is set to Integer.MAX_VALUE so the text
                            // lays out on unwrapped lines; otherwise it is wrapped at textWidth.
                            // The height is always left unbounded.
                            view.setSize((floatingWidth ? 0x7FFFFFFF : textWidth), 0x7FFFFFFF);
                            break;
                        }
                        catch (Throwable exc)
                        {
                            //Java SWING ci mette del suo... ci riprova
                            if (--errorsLeft == 0)
                            {
                                if (log.isInfoEnabled()) log.info("Si e' verificata una anomalia in Java SWING durante l'impostazione delle dimensioni preferite del messaggio. Ad ogni modo il messaggio verra' visualizzato.");
                                break;
                            }
                        }
                    }

                    //ora proviamo a leggere le dimensioni preferite
                    preferredWidth = (floatingWidth ? Integer.MAX_VALUE : textWidth);
                    // Defaults used when every measuring attempt fails: the layout width and a
                    // height of 100.
                    preferredHeight = 100;
                    errorsLeft = 10;
                    while (true)
                    {
                        try
                        {
                            preferredWidth = (int)view.getPreferredSpan(View.X_AXIS);
                            preferredHeight = (int)view.getPreferredSpan(View.Y_AXIS);
                            break;
                        }
                        catch (Throwable exc)
                        {
                            //Java SWING ci mette del suo... ci riprova
                            if (--errorsLeft == 0)
                            {
                                if (log.isInfoEnabled()) log.info("Si e' verificata una anomalia in Java SWING durante il calcolo delle dimensioni del messaggio. Ad ogni modo il messaggio verra' visualizzato.");
                                break;
                            }
                        }
                    }

                    //conteggio le dimensioni del disegno
                    int iconHeight = (icon != null ? icon.getIconHeight() : 0);
                    // A floating width follows the measured text plus borders and icon; otherwise
                    // the node fills the whole width left after indentation. Height is the taller
                    // of icon and text plus both vertical borders; for example, a 16 pixel icon
                    // and 40 pixel text give 40+10 = 50.
                    Dimension prefSize = new Dimension((floatingWidth ? preferredWidth + hBorderSpace : width),
                                                       Math.max(iconHeight, preferredHeight)+(2 * V_BORDER));
                    msg.setPreferredSize(prefSize);
                }
                
                //controlla l'altezza minimo
                if (forceMinNodeHeight!=null)
                {
                	// The minimum height is applied on every call, including cached sizes, and
                	// only ever raises the stored height, never lowers it.
                	if (msg.getPreferredSize().height < forceMinNodeHeight)
                	{
                		msg.setPreferredSize(new Dimension(msg.getPreferredSize().width, forceMinNodeHeight));
                	}
                }
                
                //ok, ora setta le dimensioni preferite per il pannello renderer
                setPreferredSize(msg.getPreferredSize());
                
                //conteggia il colore di background
                selColor = COLOR_INFO_BACKGROUND_SEL;
                unselColor = COLOR_INFO_BACKGROUND;
                // Only types 2 and 3 change the colours; every other value keeps the info colours
                // set just above.
                switch (msg.getType())
                {
                    case MsgDACMessage.TYPE_WARNING:
                        selColor = COLOR_WARNING_BACKGROUND_SEL;
                        unselColor = COLOR_WARNING_BACKGROUND;
                        break;

                    case MsgDACMessage.TYPE_ERROR:
                        selColor = COLOR_ERROR_BACKGROUND_SEL;
                        unselColor = COLOR_ERROR_BACKGROUND;
                        break;
                }
            }
        }

        //salva lo stato "selezionato"
        this.selected = selected;
        
        return this;
    }

    /**
     * Disegna il bordo, l'icona ed il testo del messaggio corrente.
     */
    public void paint(Graphics gr)
    {
        Graphics2D g = (Graphics2D)gr;
        int w = getWidth();
        int h = getHeight();

        //se richiesto dal chiamante, disegna il background del pannello
        if (drawBorder)
        {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            //simula il rilievo dei componenti mediante l'applicazione di una sfocatura
            //sui bordi del pannello
            g.setColor(selected ? COLOR_LIGHTSHADOW_SEL : COLOR_LIGHTSHADOW);
            // Three nested rounded rectangles, each inset by one more pixel, draw the light edge,
            // the dark edge and the fill; this order produces the raised look.
            g.fillRoundRect(0, 0, w, h-1, 5, 5);
            g.setColor(selected ? COLOR_DARKSHADOW_SEL : COLOR_DARKSHADOW);
            g.fillRoundRect(1, 1, w-2, h-3, 5, 5);

            //riempie il rettangolo di colore con sfumatura, dando l'idea del rilievo
            if (selected)
            {
                // The gradient runs horizontally from the selected colour at the left edge to the
                // unselected colour at the right edge.
                Paint paint = new GradientPaint(0, 0, selColor, w, 0, unselColor);
                g.setPaint(paint);
            }
            else g.setColor(unselColor);
            g.fillRoundRect(1, 1, w-3, h-4, 5, 5);

            //spegne l'antialiasing
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        }

        //ridefinisce l'area di clipping per evitare di disegnare il testo al di fuori leggermente
        int textX = 0;
        // getClipBounds returns null when no clip is set, so this step expects a graphics object
        // that already has a clip.
        Rectangle originalClip = g.getClipBounds();
        // The clip reaches one pixel past each text border so glyph edges are not cut off; the
        // icon is drawn at that same offset.
        Rectangle newClip = originalClip.intersection(new Rectangle(H_BORDER-1, V_BORDER-1, w-(2*H_BORDER)+2, h-(2*V_BORDER)+2));
        g.setClip(newClip);

        //disegna l'eventuale icona simbolica
        if (icon != null)
        {
            g.drawImage(icon.getImage(), H_BORDER-1, V_BORDER-1, null);
            textX += icon.getIconWidth() + ICON_GAP;
        }

        //ridefinisce l'area per il disegno del testo
        int textWidth = w - textX - (2*H_BORDER);
        int textHeight = h - (2*V_BORDER);
        Rectangle rect = new Rectangle(H_BORDER+textX, V_BORDER, textWidth, textHeight);
        
        //disegna il testo
        if (currentTxtBody != null)
        {
            //recupera l'UI per l'indicatore testuale
            View view = currentTxtBody.getUI().getRootView(currentTxtBody);

            try
            {
                //imposta le dimensioni dell'area del testo
                view.setSize(textWidth, textHeight);
            }
            catch (Exception exc)
            {
                //Java SWING ci mette del suo
                if (log.isInfoEnabled()) log.info("Si e' verificata una anomalia in Java SWING durante l'impostazione delle dimensioni preferite del messaggio nella fase di paint. Il messaggio apparira' in modo non corretto.");
            }

            //se impostato, setta l'antialiasing
            if (antialiasText)
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            //ridisegna il testo
            view.paint(g, rect);

            //si noti che l'icona dei puntini sospensivi avra' senso solo nel caso in cui il messaggio straripa in altezza
            try
            {
                // The ellipsis icon is drawn in the bottom-right corner only when the text needs
                // more height than the cell gives it. Any failure here is silently ignored.
                int preferredHeight = (int)view.getPreferredSpan(View.Y_AXIS);
                if (preferredHeight > textHeight)
                    g.drawImage(MsgImages.ellipsis.getImage(), w-H_BORDER-MsgImages.ellipsis.getIconWidth(),
                                                               h-V_BORDER-MsgImages.ellipsis.getIconHeight(), null);
            }
            catch (Throwable exc) {}
        }

        //rimette a posto la clip
        g.setClip(originalClip);

        //spegne l'antialiasing
        if (antialiasText)
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
    }
    
    /**
     * Verifica se viene disegnato il bordo del messaggio.
     * @return true se il disegno prevede il disegno del bordo.
     */
    public boolean isDrawBorder()
    {
        return drawBorder;
    }
    
    /**
     * Imposta il disegno del bordo del messaggio.
     * @param value true se si vuol disegnare il bordo, false altrimenti.
     */
    public void setDrawBorder(boolean value)
    {
        this.drawBorder = value;
    }

    /**
     * Verifica se sono effettivamente disegnate le icone relative a messaggi.
     * @return true se il disegno prevede il disegno delle icone.
     */
    public boolean isDrawIcon()
    {
        return drawIcon;
    }
    
    /**
     * Imposta il disegno con icone.
     * @param value true se si vuol disegnare le icone, false altrimenti.
     */
    public void setDrawIcon(boolean value)
    {
        this.drawIcon = value;
    }

    /**
     * Indica se viene applicato l'antialiasing sui testi del messaggio.
     * @return true se si ha l'applicazione dell'antialiasing.
     */
    public boolean isAntialiasText()
    {
        return antialiasText;
    }
    
    /**
     * Imposta l'applicazione dell'antialiasing sui testi del messaggio.
     * @param value true se si vuol attivare l'antialiasing.
     */
    public void setAntialiasText(boolean value)
    {
        this.antialiasText = value;
    }
    
    /**
     * Recupera il valore del rientro applicato all'ultimo oggetto di disegno ottenuto.
     * @return Il valore del rientro applicato.
     */
    public int getIndentation()
    {
        return indentation;
    }

    /**
     * Rilascia tutte le risorse allocate durante i rendering effettuati.
     * Da chiamare esplicitamente per liberare le risorse.
     */
    public void releaseAll()
    {
        // Clears only the text pane cache; the preferred sizes already stored on the messages are
        // kept.
        this.editorCache.clear();
    }
    
    /**
     * Restituisce il contesto accessibile, con il testo del messaggio corrente come nome.
     * @return Il contesto corrente accessibile.
     */
    public AccessibleContext getAccessibleContext()
    {
        AccessibleContext ctx = super.getAccessibleContext();
        // Uses the pane from the last render call, so it expects getTreeCellRendererComponent to
        // have run first; before that currentTxtBody is null.
        ctx.setAccessibleName(currentTxtBody.getText());
        return ctx;
    }
}
