package org.fenlevo.internal.container.servicemanager;

import org.fenlevo.container.Container;
import org.fenlevo.container.HierarchicalContainer;
import org.fenlevo.container.ServiceManager;

/**
 * Finds the service managers of other containers in the container tree.
 */
public final class ServiceManagers {

    /** Cannot instantiate. */
    private ServiceManagers() {}

    /**
     * Returns the service manager of the container at the specified path, relative to the container of the specified
     * manager: names of children separated by '/', ".." for the parent, a leading '/' for the root, and an empty path
     * for the container itself. Returns null if the path names no container.
     */
    public static InternalServiceManager lookup(InternalServiceManager from, String path) {
        InternalServiceManager current = from;
        if (path.startsWith("/")) {
            while (current.getParent() != null) {
                current = current.getParent();
            }
        }
        for (String name : path.split("/")) {
            if (current == null) {
                return null;
            } else if (name.equals("..")) {
                current = current.getParent();
            } else if (!name.isEmpty() && !name.equals(".")) {
                Container child = current.container instanceof HierarchicalContainer
                        ? ((HierarchicalContainer) current.container).getChild(name) : null;
                current = child == null ? null : ((DefaultServiceManager) child.getService(ServiceManager.class)).ism;
            }
        }
        return current;
    }
}
