package it.saga.library.controls.grid.export;

import it.saga.library.messages.SagaException;

import java.io.File;
import java.util.List;

/** Writes the rows of a grid to a file in some format. */
public interface CtlGridExportFilter {
    /**
     * Each row holds one value per header, matched by index.
     */
    public void export(String[] headers, List<Object[]> rows, File file) throws SagaException;
}
