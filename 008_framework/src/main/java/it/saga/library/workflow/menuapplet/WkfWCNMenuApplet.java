package it.saga.library.workflow.menuapplet;

import it.saga.library.workflow.todolist.WkfWCNToDoList;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Pannello (unico per il client) del menu che ospita la lista delle attivita' dell'utente.
 */
public class WkfWCNMenuApplet extends JPanel {
    private static WkfWCNMenuApplet instance;

    /**
     * The to-do list is built together with the panel and belongs to it for the panel's whole
     * life.
     */
    private final WkfWCNToDoList toDoList = new WkfWCNToDoList();

    private WkfWCNMenuApplet() {
        setLayout(new BorderLayout());
        add(toDoList, BorderLayout.CENTER);
    }

    /**
     * Synchronized so that two concurrent first calls still create a single panel.
     */
    public static synchronized WkfWCNMenuApplet getInstance() {
        if (instance == null) {
            instance = new WkfWCNMenuApplet();
        }
        return instance;
    }

    public WkfWCNToDoList getToDoList() {
        return toDoList;
    }
}
