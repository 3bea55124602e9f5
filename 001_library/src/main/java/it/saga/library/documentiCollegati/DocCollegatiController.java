/*
 * Default hook implementation for a grid of linked-document rows, installed through
 * DocCollegatiInfo.setController. Every per-row Boolean query (editable, deletable, per-field
 * editability, protocol options) returns null. Every before-event hook for adding, updating,
 * deleting and swapping returns true, and the after-event and value-changed hooks do nothing. An
 * override therefore needs to replace only the hooks it cares about. The two nested classes carry
 * the row, grid and index for single-row events, and the pair of rows plus grid for swaps.
 */
package it.saga.library.documentiCollegati;

import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.controls.grid.event.CtlGridFieldValueEvent;
import it.saga.library.controls.grid.methodprovider.CtlGridMethodsProvider;
import it.saga.library.messages.SagaException;

import java.io.Serializable;

public class DocCollegatiController implements Serializable, CtlGridMethodsProvider
{
    /**
     * Returns a boxed Boolean so null is possible; this default returns null for every row and
     * grid, and each of the following Boolean getters does the same.
     */
    public Boolean getEditableValue(DocDACCollegatiDetails detailRow,
                                    CtlWCNGrid grid)
    {
        return null;
    }
    
    public Boolean getDeletableValue(DocDACCollegatiDetails detailRow,
                                     CtlWCNGrid grid)
    {
        return null;
    }
    
    public Boolean getContestoEditableValue(DocDACCollegatiDetails detailRow,
                                            CtlWCNGrid grid)
    {
        return null;
    }

    public Boolean getAzioneEditableValue(DocDACCollegatiDetails detailRow,
                                          CtlWCNGrid grid)
    {
        return null;
    }
    
    public Boolean getTipoEditableValue(DocDACCollegatiDetails detailRow,
                                        CtlWCNGrid grid)
    {
        return null;
    }
    
    public Boolean getFlgPubblicaEditableValue(DocDACCollegatiDetails detailRow,
                                               CtlWCNGrid grid)
    {
        return null;
    }
    
    public Boolean getAreaPubblicazioneEditableValue(DocDACCollegatiDetails detailRow,
                                                     CtlWCNGrid grid)
    {
        return null;
    }
    
    public Boolean getProtocollabileValue(DocDACCollegatiDetails detailRow,
                                          CtlWCNGrid grid)
    {
        return null;
    }
    
    public Boolean getProtocollabileCollegaProtocolloValue(DocDACCollegatiDetails detailRow, 
                                                           CtlWCNGrid ctlGrid)
    {
        return null;
    }
    
    /**
     * Empty, so changing a cell value has no side effect here.
     */
    public void fieldValueChanged(DocDACCollegatiDetails detailRow,
                                  CtlWCNGrid grid,
                                  CtlGridFieldValueEvent ctlGridFieldValueEvent)
    {
    }
    
    /**
     * Each of the -ing hooks returns true whatever the event holds, so no deletion, update,
     * addition or swap is refused by default. detailDeleting and detailUpdating declare
     * SagaException, so an override can fail with one, while detailAdding and detailsSwapping
     * declare none.
     */
    public boolean detailDeleting(DetailEvent event) throws SagaException
    {
        return true;
    }
    
    public boolean detailUpdating(DetailEvent event) throws SagaException
    {
        return true;
    }
    
    /**
     * Impl con una boolean che torna sempre true
     */
    public boolean detailAdding(DetailEvent event)
    {
        return true;
    }
    
    /**
     * Called after a deletion; it does nothing by default, like detailsSwapped after a swap.
     */
    public void detailDeleted(DetailEvent event) throws SagaException
    {
    }
    
    public boolean detailsSwapping(DetailsSwapEvent detailSwapEvent)
    {
        return true;
    }
    
    public void detailsSwapped(DetailsSwapEvent detailSwapEvent)
    {
    }
    
    
    /**
     * Single-row event payload. detailIndex starts at -1 but the only constructor overwrites it,
     * so -1 is seen only if a caller passes it.
     */
    public static class DetailEvent
    {
        private DocDACCollegatiDetails detail;
        private CtlWCNGrid grid;
        private int detailIndex = -1;
        
        public DetailEvent(DocDACCollegatiDetails detail, CtlWCNGrid grid,
                           int detailIndex)
        {
            this.detail = detail;
            this.grid = grid;
            this.detailIndex = detailIndex;
        }

        public void setDetail(DocDACCollegatiDetails detail)
        {
            this.detail = detail;
        }

        public DocDACCollegatiDetails getDetail()
        {
            return detail;
        }

        public void setGrid(CtlWCNGrid grid)
        {
            this.grid = grid;
        }

        public CtlWCNGrid getGrid()
        {
            return grid;
        }

        public void setDetailIndex(int detailIndex)
        {
            this.detailIndex = detailIndex;
        }

        public int getDetailIndex()
        {
            return detailIndex;
        }
    }
    
    /**
     * Two-row payload for the swap hooks, together with the grid the rows belong to.
     */
    public static class DetailsSwapEvent
    {
        private DocDACCollegatiDetails detail1;
        private DocDACCollegatiDetails detail2;
        private CtlWCNGrid grid;
        
        public DetailsSwapEvent(DocDACCollegatiDetails detail1,
                                DocDACCollegatiDetails detail2, CtlWCNGrid grid)
        {
            this.detail1 = detail1;
            this.detail2 = detail2;
            this.grid = grid;
        }

        public void setDetail1(DocDACCollegatiDetails detail1)
        {
            this.detail1 = detail1;
        }

        public DocDACCollegatiDetails getDetail1()
        {
            return detail1;
        }

        public void setDetail2(DocDACCollegatiDetails detail2)
        {
            this.detail2 = detail2;
        }

        public DocDACCollegatiDetails getDetail2()
        {
            return detail2;
        }

        public void setGrid(CtlWCNGrid grid)
        {
            this.grid = grid;
        }

        public CtlWCNGrid getGrid()
        {
            return grid;
        }
    }
}
