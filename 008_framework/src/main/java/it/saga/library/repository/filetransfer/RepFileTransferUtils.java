package it.saga.library.repository.filetransfer;

public class RepFileTransferUtils {
}
