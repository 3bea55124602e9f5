/*
 * Parses the workflow "action" string into an ordered list of Action entries, each with a name, an
 * icon, a description and an optional cancel type. A null string gives a single confirm "SI".
 * "yesno" and "okcancel" give a SI/NO pair with localized labels. Any other string is read as
 * '|'-separated items, where a leading '!' turns off the compatible two-button style. Two Action
 * objects are equal when their name, description and type match, whatever their icons.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.baseForms.BsfActions;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.look.CmnImages;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.workflow.indexedicons.WkfIndexedIcons;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class DocFlowsWorkflowTaskActionsDescriptor
{

	/**
	 * Supplies the localized yes, no, ok and cancel labels for the fixed pairs.
	 */
	private static final LocLocalizator locToolbar=new LocLocalizator("PraWCNActionToolbar");
	
	private List<Action> actions;
	
	public DocFlowsWorkflowTaskActionsDescriptor(List<Action> actions)
	{
		this.actions=actions;
	}

	public static DocFlowsWorkflowTaskActionsDescriptor deserialize(String action)
	{
		List<Action> actions=new ArrayList<Action>();
		
		if (action==null)
		{
			Action a=new Action("SI",BsfActions.CONFIRM.getIcon(),BsfActions.CONFIRM.getText());
			actions.add(a);
		}
		else if ("yesno".equals(action))
		{
			Action yes=new Action("SI",CmnImages.Ok,locToolbar.get("yes"));
			actions.add(yes);
			Action no=new Action("NO",CmnImages.Cancel,locToolbar.get("no"));
			actions.add(no);
		}
		else if ("okcancel".equals(action))
		{
			Action ok=new Action("SI",CmnImages.Ok,locToolbar.get("ok"));
			actions.add(ok);
			Action cancel=new Action("NO",CmnImages.Cancel,locToolbar.get("cancel"));
			actions.add(cancel);
		}
		else
		{
			//comandi separati da '|', ognuno nella forma [-]<<testo>>[;<<indice_icona>>]
			//il prefisso '-' indica un comando di annullamento, il prefisso '!' sull'intera stringa disattiva lo stile precedente
			boolean compatible=true; //stile precedente, conservato per compatibilità
			// A '!' prefix turns off the compatible style, so even one or two items keep their own
			// names and '-' markers.
			if (action.startsWith("!"))
			{
				compatible=false;
				action=action.substring(1);
			}
			String[] items=action.split("\\|");
			for (int c=0;c<items.length;c++)
			{
				String commandText=items[c];
				//prendo solo testo e icona del comando (il resto lo ignoro)
				String[] tokens=commandText.split(";");
				// Only the text and an optional icon index are read; any further ';' tokens are
				// ignored.
				String command=tokens[0];
				boolean typeCancel=command.startsWith("-");
				// In the compatible style with at most two items, every item after the first
				// counts as cancel even without '-'.
				boolean typeCancelForced=items.length<=2 && compatible && c!=0;
				if (typeCancel) command=command.substring(1);
				// In the compatible two-item style, the first item gets the Ok icon and the second
				// gets Cancel; otherwise the icon follows the '-' marker. An explicit index
				// overrides both, and a non-numeric index throws NumberFormatException.
				Icon icon=items.length<=2 && compatible ? (c==0 ? CmnImages.Ok : CmnImages.Cancel) : (typeCancel ? CmnImages.Cancel : CmnImages.Ok);
				if (tokens.length>1) icon=WkfIndexedIcons.get(Integer.parseInt(tokens[1]));
				Integer type=(typeCancel || typeCancelForced ? Action.TYPE_CANCEL : null);

				// For example, "Firma;3|-Rifiuta" gives ("SI", icon 3, "Firma", no type) and
				// ("NO", Cancel, "Rifiuta", TYPE_CANCEL). "A|B|-C" gives names A, B and C, and
				// only C is a cancel.
				Action cmd=new Action(
					items.length<=2 && compatible ? 
						(c==0?"SI":"NO") : 
						command,
					icon,command,type); 
				actions.add(cmd);
			}
		}
		
		return(new DocFlowsWorkflowTaskActionsDescriptor(actions));
	}

	public List<Action> getActions()
	{
		return(actions);
	}

	public static class Action
	{
		/**
		 * TYPE_CANCEL is the only type value used; a null type marks a normal action.
		 */
		public static final Integer TYPE_CANCEL=Integer.valueOf(1);
		
		private String name;
		private String description;
		private Icon icon;
		private Integer type;
		
		public Action(String name,Icon icon,String description)
		{
			this(name,icon,description,null);
		}
		
		public Action(String name,Icon icon,String description,Integer type)
		{
			this.name=name;
			this.icon=icon;
			this.description=description;
			this.type=type;
		}

		@Override
		public boolean equals(Object o)
		{
			if (o==null) return(false);
			if (o==this) return(true);
			if (!(o instanceof Action)) return(false);
			
			return(
				CmnUtils.areEquals(name,((Action)o).name) &&
				CmnUtils.areEquals(description,((Action)o).description) &&
				CmnUtils.areEquals(type,((Action)o).type)
			);
		}
		
		public boolean isTypeCancel()
		{
			return(TYPE_CANCEL.equals(type));
		}

		public String getName()
		{
			return(name);
		}
		
		public String getDescription()
		{
			return(description);
		}
		
		public Icon getIcon()
		{
			return(icon);
		}
		
		public Integer getType()
		{
			return(type);
		}
	}
	
}
