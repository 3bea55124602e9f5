/*
 * Builds an internal form that pages an HQL query typed in the upper pane into a read-only grid in
 * the lower pane of a vertical split. Construction runs jbInit for the layout and then init for
 * toolbar and grid settings. Releasing F9 in the text area, or calling searchAction, calls
 * executeQuery. executeQuery strips "--" comments and splits the text into select, from and where
 * parts, which it hands to a CtlGridQueryDataSource. It then reads the first page to decide the
 * columns before binding the data source to the grid. Column headers come from aliases in the
 * select list, or else from names derived from each value's class.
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
import it.saga.library.controls.grid.datasource.CtlGridQueryDataSource;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;

public class CmnFRMQueryTool2 extends BsfFRMPkBaseInternalFrame
{
	private JMenuBar menuBar = new JMenuBar();
	private JMenu menuFile = new JMenu();
	private JMenuItem mnuExit = new JMenuItem();
	/**
	 * Overwritten in init by the toolbar's own new button, which is the one wired to the clone
	 * action.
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
	private BorderLayout borderLayout2 = new BorderLayout();
	private CtlWCNGridScroller grid = new CtlWCNGridScroller();
	private CtlWCNMenuItem mnuClearServerLog = new CtlWCNMenuItem();

	public CmnFRMQueryTool2(String query)
	{
		// Must follow this(), because jbInit writes a placeholder into queryText that the given
		// query replaces.
		this();
		queryText.setText(query);
	}
	
	public CmnFRMQueryTool2()
	{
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
		
		btnClone = this.getToolbar().addNewButton();
		btnClone.setIcon(CmnImages.Copia);
		btnClone.setToolTipText("Apri una nuova istanza di Query Tool");
		btnClone.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				openForm(new CmnFRMQueryTool2(queryText.getText()));
			}			
		});

		grid.setEditable(false);
		// Here the grid is the visible result view; jbInit places it in the centre of the result
		// panel.
		grid.setVisible(true);
		grid.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
	}


	private void jbInit() throws Exception
	{
		this.setFont(new Font("Tahoma", Font.PLAIN, 11));
		this.setFrameIcon(CmnImages.SagaLogo16);
		this.setTitle("SicraWeb Query Tool 2");
		this.setSize(new Dimension(561, 432));
		this.setResizable(true);
		this.setJMenuBar(menuBar);
		pnlQuery.setLayout(borderLayout1);
		pnlQuery.setMinimumSize(new Dimension(370, 100));
		pnlResult.setLayout(borderLayout2);
		pnlResult.setMinimumSize(new Dimension(370, 76));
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
				// The key is handled on release because key-typed events carry no key code, so F9
				// could not be detected in keyTyped.
				public void keyReleased(KeyEvent e)
				{
					queryText_keyTyped(e);
				}
			}
		);
			
		mnuClearServerLog.setText("Clear server Log");
		mnuClearServerLog.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				mnuClearServerLog_actionPerformed(e);
			}
		});
		
		pnlQuery.add(queryText, BorderLayout.CENTER);
		pnlResult.add(grid, BorderLayout.CENTER);
		splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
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
	 * Esegue la query HQL indicata e ne mostra il risultato nella griglia.
	 * @param hqlQuery la query da eseguire
	 */
	protected void executeQuery(String hqlQuery)
	{
		// Rimuove i commenti "--" fino a fine riga
		System.out.println("QUERY PRIMA:\n" + hqlQuery + "\n");
		// Each pass cuts from the first "--" through the next newline, newline included, or drops
		// everything after "--" when no newline follows. For example, "select a -- x\nfrom B"
		// becomes "select a from B", so the text on either side joins directly.
		int idx = -1;
		while ((idx = hqlQuery.indexOf("--")) != -1)
		{
			System.out.println("idx=" + idx);
			
			String oldHqlQuery = hqlQuery;
			hqlQuery = oldHqlQuery.substring(0, idx);
			int lastIdx = oldHqlQuery.indexOf("\n", idx);
			if (lastIdx != -1)
			{
				System.out.println("last idx=" + lastIdx);
				hqlQuery += oldHqlQuery.substring(lastIdx+1);
			}
		}
		
		System.out.println("--------------------------------------------------------------------");
		System.out.println("QUERY:\n" + hqlQuery + "\n");

		try
		{
			// parse query in cerca di select, from e where clauses
			Matcher mFrom = Pattern.compile("\\bfrom\\b", Pattern.CASE_INSENSITIVE).matcher(hqlQuery);
			// Matches "from" only as a whole word, in any letter case, so a name such as
			// "fromDate" does not count. The first match splits the query.
			int idxFrom = mFrom.find() ? mFrom.start() : -1;
			if (idxFrom == -1)
			{
				CtlDialog.warn(this, "La query deve avere almeno una clausola 'from'.");
				// This return is inside the try block, so the finally block still resets the wait
				// cursor even though it was never set.
				return;
			}
			
			setWaitCursor(true);
			
			System.out.println("idxFrom=" + idxFrom);
			// The select part is everything before from, trimmed; it is empty for a query like
			// "from Foo".
			String select = hqlQuery.substring(0, idxFrom).trim();
			String from = hqlQuery.substring(idxFrom);
			String where = "";
			
			// Unlike from, where is found as a case-sensitive plain substring, so an uppercase
			// WHERE stays inside the from part.
			int idxWhere = from.indexOf("where");
			if (idxWhere != -1)
			{
				where = from.substring(idxWhere);
				from = from.substring(0, idxWhere);
			}
			
			CtlGridQueryDataSource ds = new CtlGridQueryDataSource(select, from, where, "", null, false);
			
			// Only the first page is read here, to check for results and to learn the column types
			// from its first row.
			List page1 = ds.getPage(0);
			if (page1 == null || page1.size() == 0)
			{
				grid.clear();
				CtlDialog.info(this, "Nessun Risultato");
				return;
			}
			// E' una query di + colonne?
			Object obj = page1.get(0);
			if (obj instanceof Object[])
			{
				System.out.println("multi row query");
				// Ottieni tipi dati di ogni colonna
				Object[] objects = (Object[]) obj;
				Class[] classes = new Class[objects.length];
				
				// Estrai descrizioni di ogni colonna dalla clausola SELECT della query
				String[] colDes = new String[objects.length];
				
				CtlGridColumnDescriptor[] columns = new CtlGridColumnDescriptor[objects.length];
				if (!select.equals(""))
				{
					// Drops the six letters of the select keyword. For example, "select a.x as X,
					// b" gives " a.x as X, b", which splits into " a.x as X" and " b".
					String selCols = select.substring(6);
					System.out.println("selCols=" + selCols);
					String[] tokens = selCols.split(",");
					
					// If there are more tokens than result columns, the extra tokens are ignored.
					// If there are fewer, the leftover descriptions stay null.
					for (int i = 0; i < tokens.length && i < colDes.length; i++)
					{
						String token = tokens[i];
						System.out.println("token #" + i + ": " + tokens[i]);
						// Only a lowercase " as " alias is recognised, and the text after it
						// becomes the header ("X" above). " b" keeps its leading space because
						// tokens are not trimmed.
						if (token.indexOf(" as ") != -1)
						{
							token = token.substring(token.indexOf(" as ")+4);
						}
						colDes[i] = token;
						System.out.println(">> token #" + i + ": " + token);
					}
				}
				
				for (int i = 0; i < objects.length; i++)
				{
					
					if (objects[i] != null)
					{
						System.out.println("#" + i + ": " + objects[i].getClass().getName());
						
						classes[i] = objects[i].getClass();
						String des = colDes[i];
						
						// Nel caso la query non abbia assegnato alias,
						// si estrae una descrizione basata sul nome della classe collegata alla colonna
						if (des == null)
						{
							// Uses the simple class name and drops its first six characters when
							// characters 3 to 5 read "DAC". For example, AbcDACFoo becomes Foo;
							// names of six characters or fewer are kept whole.
							des = classes[i].getName();
							des = des.substring(des.lastIndexOf('.')+1);
							if (des.length() > 6)
								if (des.substring(3, 6).equals("DAC"))
									des = des.substring(6);
						}
						// Descriptor i is built with the "toString()" expression and tied to array
						// index i through setRootObjectIndex.
						columns[i] =
							new CtlGridColumnDescriptor(des, "toString()").setRootObjectIndex(i);
					}
					else
					{
						System.out.println("#" + i + ": NULL");
						
						// A null cell in the first row gives no type, so the column is typed as
						// Object, and its header stays null if no select token covered it.
						classes[i] = Object.class;
						columns[i] = new CtlGridColumnDescriptor(
								colDes[i], "toString()").setRootObjectIndex(i);
					}
				} // end for
				// Column types and headers are fixed from the first row only; later rows are not
				// inspected.
				grid.setColumns(classes, columns);
			}
			else
			{
				// Single-row query
				System.out.println("single row query");
			}
			// Reached for both row shapes; single-value rows get no explicit column setup in this
			// method.
			grid.setDataSource(ds);
		}
		catch (SagaException ex)
		{
			ex.show(this);
		}
		finally
		{
			// Runs on every exit path, including the early returns for a missing from clause and
			// for an empty page.
			setWaitCursor(false);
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
		// Prints every released key event, not only F9.
		System.out.println(e);
		if (e.getKeyCode() == KeyEvent.VK_F9)
		{
			// Shift-F9 runs only the selected text. With no selection, getSelectedText returns
			// null and the query is skipped.
			String hqlQuery = 
				e.isShiftDown() ? queryText.getTextAreaComponent().getSelectedText() : queryText.getText();
			if (hqlQuery != null)
				executeQuery(hqlQuery);
		}
	}
	
	private void mnuClearServerLog_actionPerformed(ActionEvent e)
	{
		try
		{
			// A service failure is shown by the exception against this form; nothing is retried.
			CmnService.clearAppServerLog();
		}
		catch (SagaException ex)
		{
			ex.show(this);
		}
	}
}
