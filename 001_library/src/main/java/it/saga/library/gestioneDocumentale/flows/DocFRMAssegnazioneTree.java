/*
 * A read-only window that shows the assignments of one document element as a tree under a single
 * localized root. The constructor reads the assignments once, including ceased ones and the
 * initial assignment but not the history. It wraps them as children of the root, then expands and
 * selects the root. OK is hidden and Cancel is relabelled, so the window only displays data.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.controls.CtlGenericTreeViewAdapter;
import it.saga.library.controls.treeview.CtlFRMTreeChooser;
import it.saga.library.controls.treeview.CtlTreeViewAdapter;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.messages.SagaException;

import java.util.List;

public class DocFRMAssegnazioneTree extends CtlFRMTreeChooser
{
	private static final LocLocalizator loc = new LocLocalizator(DocFRMAssegnazioneTree.class.getSimpleName());
	
	private DocDACElementi elemento;
	
    public DocFRMAssegnazioneTree(DocDACElementi elemento)
    {
        this.elemento = elemento;
        
        setTitle(loc.get("title") + elemento.getDesElemento());
        setSize(620,257);
        setMaximizable(true);
        
        btnOk.setVisible(false);
        btnCancel.setText(loc.get("btnCancel"));
        btnCancel.setToolTipText(loc.get("btnCancel_tip"));
       
        try 
        {
        	List<DocDACAssegnazioni> assegnazioni = readAssegnazioni(elemento);
        	
        	// The list is copied into a CtlTreeViewAdapter array, which requires each
        	// DocDACAssegnazioni to be a CtlTreeViewAdapter at run time.
        	CtlTreeViewAdapter[] ttvv = assegnazioni.toArray(new CtlTreeViewAdapter[assegnazioni.size()]);
        	CtlGenericTreeViewAdapter root = new CtlGenericTreeViewAdapter(loc.get("root"), ttvv);
        	setRoot(root);
        	root.getOwnerNode().expand(true);
        	getTree().setSelectedObject(root);
        	
        } 
        catch(SagaException ex) 
        {
            // On a read error the message is shown and setRoot is never called.
            ex.show(this);
        }
        
    }
    
	private List<DocDACAssegnazioni> readAssegnazioni(DocDACElementi elemento) throws SagaException
	{
		// Whether the dossier's assignments are also included follows the global flows
		// configuration, so the same element can show different trees under different settings.
		DocReadAssegnazioniParams p = new DocReadAssegnazioniParams(elemento)
					.setFetchCarico(true)
					.setFetchDestinatario(true)
					.setLoadHistory(false)
					.setLoadCessati(true)
					.setLoadAssegnazioneIniziale(true)
					.setFetchHistoricDes(true)
					.setIncludeAssegnazioniFascicolo(DocFlowsConfig.getConfig().isEreditaAssegnazioniFascicolo());
		return DocFlowsUtils.getDAO().readAssegnazioni(p);
	}  
    
}
