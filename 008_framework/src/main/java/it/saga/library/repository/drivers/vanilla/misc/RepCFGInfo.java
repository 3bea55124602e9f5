package it.saga.library.repository.drivers.vanilla.misc;

public class RepCFGInfo {
}
