/*
 * Formula text box that colours variable references and command notations as the user edits, and
 * offers a right-click popup for inserting variables and commands. initialize supplies the engine
 * and variables, from which the known names, the distinct delimiter pairs and the popup are
 * derived. Keystrokes and value changes ask a DelayThread for a refresh. refreshHighlight clears
 * earlier highlights, splits the text into command notations and the holes between them, recurses
 * into each notation and then checks variable references in the holes against the known names.
 * Popup choices are inserted at the caret through injectVariableIntoText.
 */
package it.saga.library.common.formula;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.baseForms.BsfUtils;
import it.saga.library.common.formula.command.CmnFormulaCommand;
import it.saga.library.common.formula.command._CmnFormulaCommandNotation;
import it.saga.library.common.formula.command.interfaces.CmdFormulaCommandFormalVariablesProducer;
import it.saga.library.common.formula.command.interfaces.CmnGetFormalVariablesParams;
import it.saga.library.common.formula.command.interfaces.CmnGetFormalVariablesResult;
import it.saga.library.common.formula.highlighter.CmnNestingHighlighter;
import it.saga.library.common.formula.highlighter.CmnVariableErrorHighlighter;
import it.saga.library.common.formula.highlighter.CmnVariableHighlighter;
import it.saga.library.common.formula.variable.CmnFormulaVariable;
import it.saga.library.common.look.FontRepository;
import it.saga.library.controls.CtlMenuScroller;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNMenu;
import it.saga.library.controls.CtlWCNTextAreaBox;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.messages.SagaException;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;

public class CmnWCNFormulaBox extends CtlWCNTextAreaBox {
	private static final LocLocalizator loc = new LocLocalizator(CmnWCNFormulaBox.class);

	/**
	 * Painters for known variables, unknown variables and command notations, shared by every
	 * instance.
	 */
	private final static Highlighter.HighlightPainter HIGHLIGHTER_VARIABLE = new CmnVariableHighlighter();
	private final static Highlighter.HighlightPainter HIGHLIGHTER_BAD_VARIABLE = new CmnVariableErrorHighlighter();
	private final static Highlighter.HighlightPainter HIGHLIGHTER_COMMAND = new CmnNestingHighlighter();

	/**
	 * Replaced by initialize; until then the popup built by the constructor uses this default
	 * engine's commands.
	 */
	private CmnFormulaEngine engine = new CmnFormulaEngine();
	/**
	 * Distinct {opening, closing} delimiter pairs, filled by buildDelims and scanned one pair at a
	 * time by highlightVariables.
	 */
	private ArrayList delims = new ArrayList();
	private CmnFormulaVariable[] vars;
	/**
	 * All name variants of the variables; highlightNotation works on copies of this list when a
	 * command adds formal variables.
	 */
	private ArrayList varNames = new ArrayList();
	/**
	 * Guards refreshHighlight against re-entry while a refresh is running.
	 */
	private boolean refreshing = false;
	/**
	 * Tags returned by addHighlight, kept so the next refresh removes exactly the highlights it
	 * added; badHighLights also drives existError.
	 */
	private ArrayList goodHighLights = new ArrayList();
	private ArrayList badHighLights = new ArrayList();

	/**
	 * Created on the first refresh request and dropped when the box leaves its ancestor hierarchy.
	 */
	private DelayThread delayThread = null;

	private CtlPopupMenu popup = null;


	private boolean showVarsOnPupup = true;

	/**
	 * buildPopupMenu runs here before initialize, so the first popup has no variables submenu.
	 */
	public CmnWCNFormulaBox(){
		// disabilita l'editing in popup
		setPopupEditorEnabled(false);

		// inizializza il popup menu sul tasto destro
		buildPopupMenu();

		// per aggiornare momento per momento il posizionamento del cursore
		getTextAreaComponent().addCaretListener(new CaretListener(){
			public void caretUpdate(javax.swing.event.CaretEvent e){
				repaint();
			}
		});

		// per avvisare al variazione del valore nella text area
		getTextAreaComponent().addKeyListener(new KeyAdapter(){
			public void keyReleased(java.awt.event.KeyEvent e){
				requestRefreshHighlight();
			}
		});
		addValueChangedListener(new ValueChangedListener(){
			public void valueChanged(ValueChangedEvent e){
				requestRefreshHighlight();
			}
		});

		getTextAreaComponent().addMouseListener(new java.awt.event.MouseAdapter(){
			public void mousePressed(java.awt.event.MouseEvent e){
				this_mousePressed(e);
			}
		});

		addAncestorListener(new javax.swing.event.AncestorListener(){
			public void ancestorAdded(javax.swing.event.AncestorEvent event){}
			// Stopping and clearing the thread on removal lets ensureDelayThreadIsUp start a fresh
			// one if the box is shown again.
			public void ancestorRemoved(javax.swing.event.AncestorEvent event){
				if (delayThread != null){
					delayThread.interrupt();
					delayThread = null;
				}
			}
			public void ancestorMoved(javax.swing.event.AncestorEvent event){}
		});

		// non seleziona il testo all'entrata del controllo
		setSelectAllOnFocus(false);
	}

	public CmnFormulaVariable[] getVariables(){
		return vars;
	}
	public CmnFormulaEngine getEngine(){
		return engine;
	}

	public void initialize(CmnFormulaContext formulaContext) throws SagaException {
		this.initialize(
			formulaContext.getEngine(),
			formulaContext.getVariables());
	}

	/**
	 * A null vars array becomes empty, so later loops need no null check. Every variable gets this
	 * engine before its name variants are appended to varNames; delimiters and the popup are
	 * rebuilt afterwards because both depend on vars.
	 */
	public void initialize(CmnFormulaEngine engine, CmnFormulaVariable[] vars) throws SagaException{
		this.engine = engine;
		this.vars = vars != null ? vars : new CmnFormulaVariable[0];

		// costruisce la lista delle variabili conosciute
		for (int c = 0; c < this.vars.length; c++){
			CmnFormulaVariable var = this.vars[c];
			var.setEngine(this.engine);
			varNames.addAll(Arrays.asList(var.getNameVariants()));
		}

		buildDelims();

		// ricostruisce il popup menu
		buildPopupMenu();
	}

	/**
	 * Scorre le vars e crea la lista dei delimitatori di variabili utilizzati
	 * che sarà utilizzata per l'evidenziazione
	 */
	private void buildDelims() throws SagaException{
		// Pairs are compared on both strings, so two variables sharing only the opening delimiter
		// yield two entries.
		delims.clear();

		// costruisce la lista dei delimitatori delle variabili
		for (int c = 0; c < vars.length; c++){
			String ini = vars[c].getDelimIni();
			String fin = vars[c].getDelimFin();
			boolean found = false;
			for (int j = 0; j < delims.size(); j++){
				String[] couple = (String[])delims.get(j);
				if (ini.equals(couple[0]) && fin.equals(couple[1])){
					found = true;
					break;
				}
			}

			if (!found)
				delims.add(new String[]{ini, fin});
		}
	}

	/**
	 * Synchronized so concurrent requests cannot start two threads; returns early while a thread
	 * is already held.
	 */
	private synchronized void ensureDelayThreadIsUp(){
		if (delayThread != null)
			return;

		delayThread = new DelayThread(this);
		delayThread.start();
	}
	private void requestRefreshHighlight(){
		ensureDelayThreadIsUp();
		// Every request reuses the single shared thread and hands it the same delay value.
		delayThread.setRefreshDelay(300);
	}

	/**
	 * Old tags are removed first, so a null text or a text the engine does not treat as a formula
	 * ends up with no highlights at all.
	 */
	public void refreshHighlight() throws SagaException {
		if (refreshing)	// evito il rientro
			return;
		refreshing = true;

		try{
			Highlighter highlighter = getTextAreaComponent().getHighlighter();

			// cancella il precedente evidenziatore
			Iterator itr = goodHighLights.iterator();
			while (itr.hasNext())
				highlighter.removeHighlight(itr.next());
			goodHighLights.clear();

			itr = badHighLights.iterator();
			while (itr.hasNext())
				highlighter.removeHighlight(itr.next());
			badHighLights.clear();

			if (getText() == null)
				return;

			if (getEngine() != null && !getEngine().isFormula(getText()))
				return;

			// Top-level pass: notation offsets here are already document offsets, so
			// highlightNotation gets a master offset of 0 and the same buffer twice.
			StringBuffer buffer = new StringBuffer(getText());
			ArrayList holes = new ArrayList();
			int prevIdx = 0;
			while (true){
				_CmnFormulaCommandNotation notation = _CmnFormulaCommandNotation.getFirstNotation(
					AutCFGClientSession.getUserSession(),
					new CmnFormulaEnvironment(engine, vars),
					buffer,
					prevIdx);

				if (notation == null){
					// After the last notation the remaining text becomes a hole ending at the last
					// index; a tail shorter than two characters is skipped.
					if (prevIdx < buffer.length() - 1){
						holes.add(new int[]{prevIdx, buffer.length() - 1});
					}
					break;
				}


				// aggiungo un buco alla lista
				if (prevIdx < notation.getStartIndex()){
					// Text between the previous notation's end and this one's start is a hole to
					// scan for variables; holes are checked only after every notation has been
					// processed.
					holes.add(new int[]{prevIdx, notation.getStartIndex()});
				}

				highlightNotation(0, highlighter, buffer, buffer, 0, notation, varNames);

				prevIdx = notation.getEndIndex();
			}

			highlightVariablesHoles(highlighter, buffer, holes, varNames);

		} catch (javax.swing.text.BadLocationException exc){
			throw new SagaException(exc);
		} finally {
			// Cleared in finally so an exception does not block every later refresh.
			refreshing = false;
		}
	}
	/**
	 * Highlights one notation and recurses into those nested in it. masterOffset maps positions in
	 * buffer to document positions: a notation starting at 5 in a buffer with masterOffset 10 is
	 * highlighted from document offset 15, and its inner text, taken without the braces, begins at
	 * 16, which becomes absoluteOffset for the next level.
	 */
	private void highlightNotation(int nestingLevel, Highlighter highlighter, StringBuffer globalBuffer, StringBuffer buffer, int masterOffset,  _CmnFormulaCommandNotation notation, ArrayList varNames) throws SagaException{
		try {
			int absoluteOffset = masterOffset + notation.getStartIndex() + "{".length();
			goodHighLights.add(highlighter.addHighlight(
				masterOffset + notation.getStartIndex(),
				masterOffset + notation.getEndIndex(),
				HIGHLIGHTER_COMMAND));
			StringBuffer subBuffer = new StringBuffer(buffer.substring(notation.getStartIndex() + "{".length(), notation.getEndIndex() - "}".length()));

			// controlla che il comando letto esista
			// ricerca la prima parentesi e sulla base di quello che viene fuori va a ricercare i comandi che producono variabili formali
			int idx = subBuffer.indexOf("{");
			// The text before the first inner brace is taken as a command name; idx must be above
			// 0, so inner text starting with a brace names no command.
			if (idx > 0){
				String possibleCommand = subBuffer.substring(0, idx);
				CmnFormulaCommand[] commands = engine.getCommands();
				for (int c = 0; c < commands.length; c++){
					CmnFormulaCommand cmd = commands[c];

					// se ho trovato un comando possibile aggiungo le sue variabili formali a quelle conosciute
					if (possibleCommand.equals(cmd.getCommand())){
						if (cmd instanceof CmdFormulaCommandFormalVariablesProducer){
							CmnGetFormalVariablesResult fResult = ((CmdFormulaCommandFormalVariablesProducer)cmd).getFormalVariables(new CmnGetFormalVariablesParams(notation));
							if (fResult != null && fResult.getVarNames() != null){
								// ridefinisce la lista della varNames
								varNames = new ArrayList(varNames);
								for (int j = 0; j < fResult.getVarNames().length; j++){
									varNames.add(fResult.getVarNames()[j]);
									varNames.add(fResult.getVarNames()[j] + ".*");
								}
							}
						}
					}
				}
			}

			// ora dovrei andare a ricercare al'interno di alla notation
			ArrayList holes = new ArrayList();
			int prevIdx = 0;
			while (true){
				_CmnFormulaCommandNotation subNotation = _CmnFormulaCommandNotation.getFirstNotation(
					AutCFGClientSession.getUserSession(),
					new CmnFormulaEnvironment(engine, vars),
					subBuffer,
					prevIdx);

				if (subNotation == null){
					if (prevIdx < subBuffer.length() - 1){
						// Holes are stored in document coordinates, which is why they are checked
						// against globalBuffer rather than subBuffer.
						holes.add(new int[]{absoluteOffset + prevIdx, absoluteOffset + subBuffer.length() - 1});
					}
					break;
				}

				// aggiungo un buco alla lista
				if (prevIdx < subNotation.getStartIndex()){
					holes.add(new int[]{absoluteOffset + prevIdx, absoluteOffset + subNotation.getStartIndex()});
				}

				highlightNotation(nestingLevel + 1, highlighter, globalBuffer, subBuffer, absoluteOffset, subNotation, varNames);

				prevIdx = subNotation.getEndIndex();
			}

			highlightVariablesHoles(highlighter, globalBuffer, holes, varNames);

		} catch (javax.swing.text.BadLocationException exc){
			throw new SagaException(exc);
		}
	}

	private void highlightVariablesHoles(Highlighter highlighter, StringBuffer buffer, ArrayList holes, ArrayList varNames) throws BadLocationException{
		Iterator itr = holes.iterator();
		while (itr.hasNext()){
			int[] range = (int[])itr.next();
			highlightVariables(highlighter, buffer, range[0], range[1], varNames);
		}
	}
	/**
	 * For each delimiter pair, scans from rangeStart for an unescaped opening delimiter and then
	 * its unescaped closing delimiter; a missing closing delimiter, or one past rangeEnd, stops
	 * that pair's scan.
	 */
	private void highlightVariables(Highlighter highlighter, StringBuffer buffer, int rangeStart, int rangeEnd, ArrayList varNames) throws BadLocationException{
		Iterator itr = delims.iterator();
		while (itr.hasNext()){
			String[] couple = (String[])itr.next();
			String varDelimIni = couple[0];
			String varDelimFin = couple[1];

			int prevIdx = rangeStart;
			while (true){
				int startIdx = getIndexOf(buffer, varDelimIni, prevIdx);
				if (startIdx < 0) break;

				int stopIdx = getIndexOf(buffer, varDelimFin, startIdx + varDelimIni.length());
				if (stopIdx < 0) break;
				if (stopIdx > rangeEnd)
					break;

				String varName = buffer.substring(startIdx + varDelimIni.length(), stopIdx);

				// A reference is bad unless its name is listed exactly or its part before the
				// first dot plus .* is listed: with cli.* listed, cli.nome is good, while an empty
				// name, or nome.x with only nome listed, is bad.
				boolean error = true;
				if (varName.length() > 0){
					if (varNames.contains(varName))
						error = false;
					else {
						int idx = varName.indexOf(".");
						if (idx > 0){
							varName = varName.substring(0, idx) + ".*";
							if (varNames.contains(varName))
								error = false;
						}
					}
				}

				// The highlight covers both delimiters as well as the name.
				Object tag = highlighter.addHighlight(
					startIdx,
					stopIdx + varDelimFin.length(),
					(error ? HIGHLIGHTER_BAD_VARIABLE : HIGHLIGHTER_VARIABLE));
				if (error)
					badHighLights.add(tag);
				else
					goodHighLights.add(tag);

				// Resumes after the closing delimiter, so it is never taken as the next opening
				// one when both are the same string.
				prevIdx = stopIdx + varDelimFin.length();
			}
		}

	}

	/**
	 * Ritorna true se esistono variabili non riconosciute, quindi errori.
	 */
	public boolean existError() throws SagaException{
		// Recomputes highlights synchronously so the answer reflects the current text.
		refreshHighlight();
		return badHighLights.size() > 0;
	}

	/**
	 * Builds the commands submenu from group.template paths, reusing the submenu already built for
	 * a prefix; a full path already in the map is not added again.
	 */
	private void buildCommandsMenuItems(CtlWCNMenu rootMenu, CmnFormulaCommand[] cmds){
		HashMap map = new HashMap();

		for (int c = 0; c < cmds.length; c++){
			CmnFormulaCommand cmd = cmds[c];

			String[] names = new String[cmd.getVariants().length];
			for (int j = 0; j < cmd.getVariants().length; j++){
				names[j] = cmd.getGroup() + "." + cmd.getVariants()[j].getTemplate();
			}
			for (int j = 0; j < names.length; j++){
				String name = names[j];
				ArrayList tokensList = new ArrayList();
				// Splits on dots only until the first brace: Math.ROUND{x.y} gives the tokens Math
				// and ROUND{x.y}, so dots inside a template's arguments create no submenus.
				while (name.length() > 0){
					int idxDot = name.indexOf('.');
					int idxCmd = name.indexOf("{");
					if (idxDot >= 0 && (idxCmd < 0 || idxCmd >= idxDot)){
						tokensList.add(name.substring(0, idxDot));
						name = name.substring(idxDot + 1);
					} else {
						tokensList.add(name);
						name = "";
					}
				}
				String[] tokens = (String[])tokensList.toArray(new String[tokensList.size()]);

				CtlWCNMenu parentMenu = rootMenu;

					String full = "";
				for (int t = 0; t < tokens.length; t++){
					full = full + (t>0 ? "." : "") + tokens[t];
					Object item = map.get(full);

					if (item == null){
						if (t == tokens.length - 1){
							// The last token becomes an action whose value is the raw template,
							// with the variant's tooltip.
							item = new CtlPopupMenuAction(tokens[t], cmd.getVariants()[j].getTemplate());
							parentMenu.add((CtlPopupMenuAction)item).setToolTipText(cmd.getVariants()[j].getTooltip());
						} else {
							item = new CtlWCNMenu(tokens[t]);

							parentMenu.add((CtlWCNMenu)item);
							if (t == tokens.length - 1){
								((CtlWCNMenu)item).add(new CtlPopupMenuAction(tokens[t], cmd.getVariants()[j].getTemplate())).setToolTipText(cmd.getVariants()[j].getTooltip());;
								((CtlWCNMenu)item).add(new JSeparator());
							}
						}
						map.put(full, item);
					}

					// Only submenus become the parent for the next token.
					if (item instanceof CtlWCNMenu)
						parentMenu = (CtlWCNMenu)item;
				}
			}
		}
	}

	/**
	 * Gestione del click del mouse.
	 * Mostra il menu contestuale con i campi selezionabili
	 */
	private void this_mousePressed(java.awt.event.MouseEvent e){
		// Only button 3 of MouseEvent opens the popup, and text the engine does not treat as a
		// formula gets none.
		if (e.getButton() != 3)
			return;

		if (getEngine() != null && !getEngine().isFormula(getText()))
			return;

		// per la corretta visualizzazione del popup-menu
		boolean previousMode = javax.swing.ToolTipManager.sharedInstance().isLightWeightPopupEnabled();
		int dismissDelay = javax.swing.ToolTipManager.sharedInstance().getDismissDelay();
		javax.swing.ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
		javax.swing.ToolTipManager.sharedInstance().setDismissDelay(Integer.MAX_VALUE);
		String result = (String)popup.popup();
		javax.swing.ToolTipManager.sharedInstance().setLightWeightPopupEnabled(previousMode);
		javax.swing.ToolTipManager.sharedInstance().setDismissDelay(dismissDelay);

		// injectVariableIntoText ignores a null result.
		injectVariableIntoText(result);
	}

	/**
	 * Gestisce la ricerca della stringa con la disambiguazione tra gli altri caratteri speciali.
	 * Verifica anche che ci non succeda che al startIdx non venga immediatamente dopo l'escape char
	 */
	private int getIndexOf(StringBuffer buffer, String lookFor, int baseIdx){
		while (true){
			int result = buffer.indexOf(lookFor, baseIdx);

			if (result <= 0)
				return result;

			if (buffer.charAt(result-1) != engine.getEscapeChar())
				return result;

			baseIdx = result + lookFor.length();
		}
	}

	/**
	 * Rebuilt from scratch on each call. The variables submenu appears only when isShowVarsOnPupup
	 * holds and vars is non-empty, the commands submenu only when the engine has commands; a
	 * SagaException is shown on the parent form instead of propagating.
	 */
	private void buildPopupMenu(){
		try{
			// compone le localizzazioni

			popup = new CtlPopupMenu();
			CtlWCNLabel header = new CtlWCNLabel(loc.getResourceByKey("popHeader"));
			header.setEnabled(false);
			header.setFont(FontRepository.Bold);
			header.setAlignmentX(Component.CENTER_ALIGNMENT);
			header.setHorizontalAlignment(SwingConstants.CENTER);
			popup.add(header);
			popup.add(new JSeparator());

			// se esistono variabili viene aggiunto il menu
			if (isShowVarsOnPupup() && vars != null && vars.length > 0){
				CtlWCNMenu subMenu = new CtlWCNMenu(loc.getResourceByKey("popVariables"));
				CmnFormulaUtils.buildVariableItems(subMenu, vars, null);
				new CtlMenuScroller(subMenu);
				popup.add(subMenu);
			}
			if (engine.getCommands().length > 0){
				CtlWCNMenu subMenu = new CtlWCNMenu(loc.getResourceByKey("popCommands"));
				buildCommandsMenuItems(subMenu, engine.getCommands());
				popup.add(subMenu);
			}

		} catch (SagaException exc){
			exc.show(BsfUtils.lookForParentForm(this));
		}
	}

	/**
	 * Read only in buildPopupMenu, so a change takes effect the next time the popup is rebuilt,
	 * for example by initialize.
	 */
	public void setShowVarsOnPupup(boolean showVarsOnPupup) {
		this.showVarsOnPupup = showVarsOnPupup;
	}

	public boolean isShowVarsOnPupup() {
		return showVarsOnPupup;
	}

	/**
	 * iniezione della result in posizione cursore
	 */
	public void injectVariableIntoText(String result){
		// Replaces the current selection with result, publishes the new text through setValue and
		// a value-changed event, then puts the selection and caret right after the inserted text.
		if (result == null)
			return;


		JTextArea area = getTextAreaComponent();
		int selStart = area.getSelectionStart();
		area.replaceSelection(result);
		setValue(area.getText());
		fireValueChangedEvent(new ValueChangedEvent(this, true));

		area.setSelectionStart(selStart + result.length());
		area.setSelectionEnd(selStart + result.length());

		// porta il puntatore nella medesima posizione
		int position = selStart + result.length();
		// If the document is shorter than the computed position, the caret goes to its end and the
		// user is warned that the text is too long.
		if (area.getDocument() != null && position > area.getDocument().getLength()){
			position = area.getDocument().getLength();
			BsfMsg.warn(BsfUtils.lookForParentForm(this), "Testo troppo lungo per essere contenuto nel campo");
		}
		area.setCaretPosition(position);

		requestRefreshHighlight();
	}
}
