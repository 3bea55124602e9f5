/*
 * Describes one context of the to-do list and is immutable and serializable. It holds an icon, an
 * application prefix, a name, a description, the names of the client-side and server-side classes
 * that handle the context, and a filter. The nested filter decides membership by comparing a
 * to-do's custom object class name with its own. It is built fluently, because its setter returns
 * the same instance. The descriptor keeps the filter by reference, so a later change to that
 * filter also changes which to-dos the descriptor accepts.
 */
package it.saga.library.workflow.todocontext;

import it.saga.library.workflow.WkfDACToDo;

import java.io.Serializable;

import javax.swing.Icon;

/**
 * Contesto della lista dei todo: raggruppa i todo di un'applicazione (filtro) e indica le classi
 * client (colonne, filtro) e server (query, paginazione) che lo gestiscono.
 */
public class WkfToDoContextDescriptor implements Serializable {

    /** Filtro dei todo del contesto. */
    public static class ToDoFilter implements Serializable {
        /**
         * When this is null, accepts lets every to-do through.
         */
        private String customObjectClassName;

        public String getCustomObjectClassName() { return customObjectClassName; }

        /**
         * Returns this so a filter can be created and set in one expression.
         */
        public ToDoFilter setCustomObjectClassName(String customObjectClassName) {
            this.customObjectClassName = customObjectClassName;
            return this;
        }

        /**
         * With no name set, the result is true for any to-do. Otherwise it needs an exact equals
         * match: a filter set to "A" accepts a to-do whose name is "A" and rejects one whose name
         * is null. With a name set, a null to-do throws NullPointerException.
         */
        public boolean accepts(WkfDACToDo todo) {
            return customObjectClassName == null || customObjectClassName.equals(todo.getCustomObjectClassName());
        }
    }

    private final Icon icon;
    private final String appPrefix;
    private final String name;
    private final String description;
    private final String clientClassName;
    private final String serverClassName;
    private final ToDoFilter filter;

    public WkfToDoContextDescriptor(Icon icon, String appPrefix, String name, String description,
                                    String clientClassName, String serverClassName, ToDoFilter filter) {
        this.icon = icon;
        this.appPrefix = appPrefix;
        this.name = name;
        this.description = description;
        this.clientClassName = clientClassName;
        this.serverClassName = serverClassName;
        this.filter = filter;
    }

    public Icon getIcon() { return icon; }
    public String getAppPrefix() { return appPrefix; }
    public String getName() { return name; }
    public String getDescription() { return description; }
    public String getClientClassName() { return clientClassName; }
    public String getServerClassName() { return serverClassName; }
    public ToDoFilter getFilter() { return filter; }
}
