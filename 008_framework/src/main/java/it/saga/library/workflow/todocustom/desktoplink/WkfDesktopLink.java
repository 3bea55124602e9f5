package it.saga.library.workflow.todocustom.desktoplink;

public class WkfDesktopLink {
}
