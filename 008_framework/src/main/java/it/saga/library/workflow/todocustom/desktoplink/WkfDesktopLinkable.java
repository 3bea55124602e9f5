package it.saga.library.workflow.todocustom.desktoplink;

public interface WkfDesktopLinkable {
}
