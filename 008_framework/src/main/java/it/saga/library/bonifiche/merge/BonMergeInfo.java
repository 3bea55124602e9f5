package it.saga.library.bonifiche.merge;

public class BonMergeInfo {
}
