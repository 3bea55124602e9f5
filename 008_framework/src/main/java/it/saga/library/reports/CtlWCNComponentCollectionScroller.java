package it.saga.library.reports;

public class CtlWCNComponentCollectionScroller {
}
