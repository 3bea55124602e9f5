package it.saga.library.bonifiche.merge;

import java.util.List;

/**
 * Implementata dai descrittori delle applicazioni che hanno classi di fusione.
 */
public interface BonListInterfacesForMerge {

    /**
     * One entry per record interface this application can merge.
     */
    List<BonMergeInfo> getListInterfaceForMerge();
}
