/*
 * Edits a list of extra connection properties as scope, key and value rows in a grid, and converts
 * them to and from a JSON string. The constructor decodes the incoming text, an object whose
 * "pairs" array holds items with scp, key and val, into Row instances. It then clears the grid's
 * dirty flag so that the initial load does not count as an edit. OK runs saveAction, which
 * re-encodes the rows into answer, rejects encodings over 1000 characters and marks the selection
 * as confirmed. The caller reads the result through getOutputAsJSONString; if nothing was saved,
 * answer still holds the string passed to the constructor.
 */
package it.saga.library.messages.email;

import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxObject;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlWCNAidedGridScroller;
import it.saga.library.controls.grid.methodprovider.CtlGridMethodsProvider;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.misc.json.JSONArray;
import it.saga.library.repository.misc.json.JSONException;
import it.saga.library.repository.misc.json.JSONObject;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;
import javax.swing.JToolBar;

public class MsgFRMEmailAccountsPatchProps extends BsfFRMBaseInternalFrame
{
    /**
     * Offers these keys in the key column only for rows whose scope is smtpSender; each entry uses
     * the same text for its value and its label.
     */
    private static final CtlComboBoxElement[] SMTP_SENDER_KEYS = new CtlComboBoxElement[]
    {
        new CtlComboBoxObject("ConnectionAcquireTimeout.minutes", "ConnectionAcquireTimeout.minutes"),
        new CtlComboBoxObject("ConnectionRetryCount.integer", "ConnectionRetryCount.integer"),
        new CtlComboBoxObject("ConnectionCacheLifeSpan.minutes", "ConnectionCacheLifeSpan.minutes"),
        new CtlComboBoxObject("TrafficLimiterSendDelay.seconds", "TrafficLimiterSendDelay.seconds")
    };

    /**
     * One grid row. The grid binds to it through the property names scope, key and val, which
     * match the column descriptors set in init.
     */
    public static class Row implements CtlGridMethodsProvider
    {
        private String scope;
        private String key;
        private String val;

        public Row(){}

        public Row(String scope, String key, String val)
        {
            this.scope = scope;
            this.key = key;
            this.val = val;
        }

        public String getScope()
        {
            return scope;
        }

        public void setScope(String scope)
        {
            this.scope = scope;
        }

        public String getKey()
        {
            return key;
        }

        public void setKey(String key)
        {
            this.key = key;
        }

        /**
         * Returns the fixed SMTP key list for smtpSender rows and null for any other scope,
         * including a null scope.
         */
        public CtlComboBoxElement[] getKeyComboValues()
        {
            if("smtpSender".equals(scope)) return SMTP_SENDER_KEYS;
            return null;
        }

        public String getVal()
        {
            return val;
        }

        public void setVal(String val)
        {
            this.val = val;
        }
    }

    private JToolBar toolbar = new JToolBar();
    private CtlWCNButton btnOk = new CtlWCNButton(BsfActions.OK);
    private CtlWCNButton btnCancel = new CtlWCNButton(BsfActions.CANCEL);
    private CtlWCNAidedGridScroller grid = new CtlWCNAidedGridScroller();
    /**
     * Starts as the input JSON and is replaced by the encode result on each save; it becomes null
     * when no row has a key.
     */
    private String answer;

    public MsgFRMEmailAccountsPatchProps(String jsonEncoding) throws SagaException
    {
        this(jsonEncoding, false);
    }

    public MsgFRMEmailAccountsPatchProps(String jsonEncoding, boolean allowSMTPSenderScope) throws SagaException
    {
        setResizable(true);

        // Set before decoding so that closing without saving returns the input unchanged.
        answer = jsonEncoding;

        //GUI
        try
        {
            jbInit();
            init(allowSMTPSenderScope);
        }
        catch(Exception e)
        {
            // A layout or column setup failure is only printed, and decoding below still runs.
            e.printStackTrace();
        }

        //Decodifica
        try
        {
            // Null or blank input leaves the grid empty; malformed JSON is rethrown from the
            // constructor as a SagaException.
            if(jsonEncoding != null && jsonEncoding.trim().length() > 0)
            {
                JSONObject json = new JSONObject(jsonEncoding);
                // A missing or non-array "pairs" value gives no rows, and any item that is not an
                // object is skipped.
                JSONArray array = json.optJSONArray("pairs");
                if(array != null)
                {
                    for(int c = 0; c < array.length(); c++)
                    {
                        JSONObject item = array.optJSONObject(c);
                        if(item != null)
                        {
                            // Items without "scp" default to javaMail, which mirrors encode: it
                            // writes scp only for smtpSender rows.
                            String scope = item.optString("scp", "javaMail");
                            String key = item.optString("key");
                            String val = item.optString("val");
                            if(key != null) grid.addRow(new Row(scope, key, val), false);
                        }
                    }
                }
            }
        }
        catch(JSONException exc)
        {
            throw new SagaException(exc);
        }

        // Clears the dirty state so the rows added by decoding are not reported as unsaved edits.
        grid.resetDirty();
    }

    private void jbInit()
        throws Exception
    {
        this.setTitle("Proprieta' aggiuntive connessione");
        this.setSize(new Dimension(585, 315));

        toolbar.setPreferredSize(new Dimension(0, 24));
        toolbar.setFloatable(false);

        btnOk.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnOk_actionPerformed(e);
            }
        });

        btnCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnCancel_actionPerformed(e);
            }
        });

        toolbar.add(btnOk, null);
        toolbar.add(btnCancel, null);

        getContentPane().add(toolbar, BorderLayout.NORTH);
        getContentPane().add(grid, BorderLayout.CENTER);

        addHelpButton(toolbar);
    }

    /**
     * The Contesto column offers only javaMail, or also smtpSender when allowSMTPSenderScope is
     * true; Chiave and Valore use descriptors with no choice list.
     */
    private void init(boolean allowSMTPSenderScope)
    {
        grid.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        grid.setColumns(Row.class, new CtlGridColumnDescriptor[]
        {
            new CtlGridColumnDescriptor("Contesto", "scope",
                allowSMTPSenderScope ?
                new CtlComboBoxElement[]
                {
                    new CtlComboBoxObject("javaMail", "JavaMail"),
                    new CtlComboBoxObject("smtpSender", "SMTPSender")
                }
                :
                new CtlComboBoxElement[]{new CtlComboBoxObject("javaMail", "JavaMail")},
                -80),
            new CtlGridColumnDescriptor("Chiave", "key"),
            new CtlGridColumnDescriptor("Valore", "val")
        });
    }

    /**
     * The frame closes only when the save succeeds; otherwise the error has already been shown and
     * the frame stays open.
     */
    private void btnOk_actionPerformed(ActionEvent e)
    {
        if(!saveAction()) return;

        //Si torna indietro alla finestra chiamante
        doDefaultCloseAction();
    }

    /**
     * Encodes the rows and rejects results longer than 1000 characters; exactly 1000 passes. On
     * success it marks the selection as confirmed and clears the dirty flag, so altered no longer
     * reports grid changes.
     */
    protected boolean saveAction()
    {
        try
        {
            answer = encode();
            if(answer != null && answer.length() > 1000) throw new SagaException(new Exception("La codifica delle proprieta' supera i 1000 caratteri. Operazione annullata."));
            setSelectionOk(true);
            grid.resetDirty();
            return true;
        }
        catch(SagaException exc)
        {
            exc.show(this);
            return false;
        }
    }

    /**
     * If askToSaveIfAltered returns false, the frame stays open. Otherwise the dirty flag is
     * cleared first, so the grid no longer reports unsaved edits while the frame closes.
     */
    private void btnCancel_actionPerformed(ActionEvent e)
    {
		//Si verifica che l'utente abbia salvato in precedenza i cambiamenti...
        if(!askToSaveIfAltered()) return;
		//Si torna indietro alla finestra chiamante
        grid.resetDirty();
        doDefaultCloseAction();
    }

    protected boolean altered()
    {
        // Uses the non-short-circuit operator, so both checks run; the result is true if either
        // one reports a change.
        return super.altered() | grid.isDirty();
    }

    /**
     * Skips rows with a null key and returns null, not an empty pairs object, when no row is left.
     * A javaMail row with key k and value v encodes as a pairs array holding one object with key k
     * and val v and no scp field.
     */
    private String encode()
        throws SagaException
    {
        try
        {
            JSONArray array = new JSONArray();
            for(int c = 0; c < grid.getRowCount(); c++)
            {
                Row row = (Row)grid.getLoadedRow(c);
                String scope = row.getScope();
                String key = row.getKey();
                String val = row.getVal();

                if(key != null)
                {
                    JSONObject item = new JSONObject();
                    if("smtpSender".equals(scope)) item.put("scp", scope);
                    item.put("key", key);
                    item.put("val", val);

                    array.put(item);
                }
            }
            if(array.length() == 0) return null;

            JSONObject result = new JSONObject();
            result.put("pairs", array);

            return result.toString();
        }
        catch(JSONException exc)
        {
            throw new SagaException(exc);
        }
    }

    /**
     * Returns the input if nothing was saved, otherwise the latest encoding, which may be null.
     */
    public String getOutputAsJSONString() throws SagaException
    {
        return answer;
    }
}
