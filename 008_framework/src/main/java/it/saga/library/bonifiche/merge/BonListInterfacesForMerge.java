package it.saga.library.bonifiche.merge;

public interface BonListInterfacesForMerge {
}
