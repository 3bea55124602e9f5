/*
 * Builds an internal form where the user types an HQL query, runs it through CmnService and shows
 * the result rows as text in the lower pane of a vertical split. The constructor builds the Swing
 * layout in jbInit and then adjusts the inherited toolbar in init. Releasing F9 in the query area,
 * or calling searchAction, leads to executeQuery. executeQuery strips "--" comments, calls the
 * service, offers each row in a confirmation dialog until the user cancels, and writes all rows,
 * one per line, into the result area. Menu items clear the server log, open the grid-based variant
 * with the same text, or close the form.
 */
package it.saga.library.common;

import it.saga.library.baseForms.BsfFRMPkBaseInternalFrame;
import it.saga.library.common.look.CmnImages;
import it.saga.library.controls.CtlDialog;
import it.saga.library.controls.CtlWCNMenuItem;
import it.saga.library.controls.CtlWCNStatusBar;
import it.saga.library.controls.CtlWCNTextAreaBox;
import it.saga.library.controls.grid.CtlDACGridDynamicRow;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlWCNGridScroller;
import it.saga.library.messages.SagaException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * Form che implementa il Query Tool.
 */
public class CmnFRMQueryTool extends BsfFRMPkBaseInternalFrame
{
	private JMenuBar menuBar = new JMenuBar();
	private JMenu menuFile = new JMenu();
	private JMenuItem mnuExit = new JMenuItem();
	/**
	 * Overwritten in init by the button that the toolbar's addNewButton returns; only that button
	 * carries the clone action.
	 */
	private JButton btnClone = new JButton();
	private BorderLayout layoutMain = new BorderLayout();
	private FlowLayout flowLayout1 = new FlowLayout();
	protected CtlWCNStatusBar statusbar = new CtlWCNStatusBar();
	private JSplitPane splitPane = new JSplitPane();
	private JPanel pnlQuery = new JPanel();
	private JPanel pnlResult = new JPanel();
	private CtlWCNTextAreaBox queryText = new CtlWCNTextAreaBox();
	private BorderLayout borderLayout1 = new BorderLayout();
	private CtlWCNTextAreaBox queryResult = new CtlWCNTextAreaBox();
	private BorderLayout borderLayout2 = new BorderLayout();
	/**
	 * setupGrid gives this grid its columns, but init hides it, and results are written to
	 * queryResult instead.
	 */
	private CtlWCNGridScroller grid = new CtlWCNGridScroller();
	private CtlWCNMenuItem mnuClearServerLog = new CtlWCNMenuItem();
	private CtlWCNMenuItem mnuQueryTool2 = new CtlWCNMenuItem();

	public CmnFRMQueryTool(String query)
	{
		// Must run first, because jbInit puts a placeholder into queryText, which the given query
		// then replaces.
		this();
		queryText.setText(query);
	}
	
	public CmnFRMQueryTool()
	{
		// Any exception from layout or toolbar setup is only printed, so the caller still gets a
		// form that may be partly initialised.
		try
		{
			jbInit();
			init();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void init()
	{
		this.getToolbar().btnSearch.setVisible(true);
		this.getToolbar().btnSearch.setToolTipText(
			"<HTML><BODY>Esegui Query: F9" +
			"<BR><BR>Shift-F9: per eseguire la query selezionata" +
			"<BR>puoi usare -- per commentare parte della query</BODY></HTML>");

		this.getToolbar().btnDelete.setVisible(false);
		this.getToolbar().btnSave.setVisible(false);
		this.getToolbar().btnShowTree.setVisible(false);
		
		// The clone button copies the current query text into a new, separate form of the same
		// class.
		btnClone = this.getToolbar().addNewButton();
		btnClone.setIcon(CmnImages.Copia);
		btnClone.setToolTipText("Apri una nuova istanza di Query Tool");
		btnClone.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				openForm(new CmnFRMQueryTool(queryText.getText()));
			}			
		});

		grid.setEditable(false);
		grid.setVisible(false);
	}


	private void jbInit() throws Exception
	{
		this.setFont(new Font("Tahoma", Font.PLAIN, 11));
		this.setTitle("SicraWeb Query Tool");
		this.setSize(new Dimension(561, 432));
		this.setResizable(true);
		this.setJMenuBar(menuBar);
		splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		pnlQuery.setLayout(borderLayout1);
		pnlQuery.setMinimumSize(new Dimension(370, 100));
		pnlResult.setLayout(borderLayout2);
		queryResult.setMinimumSize(new Dimension(370, 76));
		queryText.setText("scrivi la query HQL qui");
		queryText.setFont(new Font("Courier New", Font.PLAIN, 11));
		queryText.setMinimumSize(new Dimension(370, 56));
		queryText.setMaximumSize(new Dimension(370, 90));
		queryText.setSize(new Dimension(553, 80));
		queryText.setBounds(new Rectangle(0, 0, 553, 80));
		queryText.getTextAreaComponent().addKeyListener(
			new KeyAdapter()
			{
				public void keyTyped(KeyEvent e)
				{
				}
				// The key is handled on release, not in keyTyped, because key-typed events carry
				// no key code, so F9 could not be recognised there.
				public void keyReleased(KeyEvent e)
				{
					queryText_keyTyped(e);
				}
			}
		);
			
		queryResult.setFont(new Font("Courier New", Font.PLAIN, 10));
		queryResult.setMaximumSize(new Dimension(370, 76));
		queryResult.setSize(new Dimension(493, 76));
		queryResult.setBounds(new Rectangle(0, 0, 493, 76));
		mnuClearServerLog.setText("Clear server Log");
		mnuClearServerLog.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				mnuClearServerLog_actionPerformed(e);
			}
		});
		
		mnuQueryTool2.setText("Query Tool 2...");
		mnuQueryTool2.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				mnuQueryTool2_actionPerformed(e);
			}			
		});
		
		pnlResult.add(queryResult, BorderLayout.CENTER);
		pnlQuery.add(queryText, BorderLayout.CENTER);
		splitPane.add(pnlQuery, JSplitPane.TOP);
		splitPane.add(pnlResult, JSplitPane.BOTTOM);
		menuFile.setText("File");
		menuFile.setFont(new Font("Tahoma", Font.PLAIN, 11));
		mnuExit.setText("Esci");
		mnuExit.setFont(new Font("Tahoma", Font.PLAIN, 11));
		mnuExit.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				closeForm();
			}
		}
		);
		menuFile.add(mnuClearServerLog);
		menuFile.add(mnuQueryTool2);
		menuFile.addSeparator();
		menuFile.add(mnuExit);
		menuBar.add(menuFile);
		getContentPane().add(splitPane, BorderLayout.CENTER);
	}

	private void closeForm()
	{
		this.doDefaultCloseAction();
	}

	/**
	 * Esegue la query HQL indicata, dopo averne rimosso i commenti "--".
	 * @param hqlQuery la query da eseguire
	 */
	protected void executeQuery(String hqlQuery)
	{
		// Rimuove i commenti "--" fino a fine riga
		System.out.println("QUERY PRIMA:\n" + hqlQuery + "\n");
		// Each pass removes text from the first "--" up to, but not including, the next newline,
		// or to the end of the text. For example, "select a -- x\nfrom B" becomes "select a \nfrom
		// B". The loop ends because every pass shortens the string.
		int idx = -1;
		while ((idx = hqlQuery.indexOf("--")) != -1)
		{
			System.out.println("idx=" + idx);
			int lastIdx = hqlQuery.indexOf("\n", idx);
			if (lastIdx == -1) lastIdx = hqlQuery.length();
			System.out.println("last idx=" + lastIdx);
			hqlQuery = hqlQuery.substring(0, idx)+hqlQuery.substring(lastIdx);
		}
		
		System.out.println("--------------------------------------------------------------------");
		System.out.println("QUERY:\n" + hqlQuery + "\n");

		try
		{
			// A null list is reported as an error. An empty list skips the loop and sets the
			// result area to an empty string.
			List result = CmnService.executeQuery(hqlQuery);
			if (result == null)
			{
				CtlDialog.error(this, "Il risultato è NULL.");
				return;
			}
			String resultText = "";
			// Mostra ogni riga in una conferma finché l'utente non annulla
			boolean chiedi = true;
			for (int i = 0; i < result.size(); i++)
			{
				String row = "";
				// Only the first row shapes the grid columns; if that row is null, setupGrid is
				// not called at all.
				if (i == 0 && result.get(i) != null) setupGrid(result.get(i));

				// Multi-column rows arrive as Object[] and are joined with ", ", so {1, "x", null}
				// gives "1, x, null". Single values use their string form, and null gives "null".
				if (result.get(i) instanceof Object[])
				{
					Object[] columns = (Object[]) result.get(i);
					for (int j = 0; j < columns.length; j++)
					{
						if (j == columns.length-1)
							row += columns[j];
						else
							row += columns[j] + ", ";
					}
				}
				else
					row = result.get(i) + "";

				// After the user picks cancel once, no more dialogs appear, but the remaining rows
				// are still added to the text.
				if (chiedi)
					if (!CtlDialog.confermaOkAnnulla(this, row)) chiedi = false;
				resultText += row + "\n";
			}
			queryResult.setText(resultText);
			System.out.println("RESULT:\n" + resultText);
		}
		catch (SagaException ex)
		{
			ex.show(this);
		}
	}

	
	/**
	 * Runs the whole query text, as plain F9 does, and always returns true.
	 */
	protected boolean searchAction()
	{
		String hqlQuery = queryText.getText();
		executeQuery(hqlQuery);
		
		return true;
	}
	
	/**
	 * For Object[] rows, declares one untitled column of width 40 per element over
	 * CtlDACGridDynamicRow; for any other row, the columns come from the row object's class.
	 */
	private void setupGrid(Object result)
	{
		if (result instanceof Object[])
		{
			Object[] results = (Object[]) result; 
			CtlGridColumnDescriptor[] cd = new CtlGridColumnDescriptor[results.length];
			for (int i = 0; i < results.length; i++)
			{
				cd[i] = new CtlGridColumnDescriptor("", "", 40);
			}
			
			grid.setColumns(CtlDACGridDynamicRow.class, cd);
		}
		else
		{
			grid.setColumns(result.getClass());
		}
	}

	private void queryText_keyTyped(KeyEvent e)
	{
		if (e.getKeyCode() == KeyEvent.VK_F9)
		{
			// Shift-F9 runs only the selection. With nothing selected, getSelectedText returns
			// null and nothing runs.
			String hqlQuery = 
				e.isShiftDown() ? queryText.getTextAreaComponent().getSelectedText() : queryText.getText();
			if (hqlQuery == null) return;
			executeQuery(hqlQuery);
		}
	}
	
	private void mnuClearServerLog_actionPerformed(ActionEvent e)
	{
		try
		{
			// A service failure is shown by the exception itself against this form and is not
			// retried.
			CmnService.clearAppServerLog();
		}
		catch (SagaException ex)
		{
			ex.show(this);
		}
	}
	
	private void mnuQueryTool2_actionPerformed(ActionEvent e)
	{
		// Opens the grid-based query form, filled with the current text.
		openForm(new CmnFRMQueryTool2(queryText.getText()));
	}
}
