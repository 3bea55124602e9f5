package it.saga.library.repository.frame;

public class RepFRMManageServerPaths {
}
