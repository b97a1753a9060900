package org.fenlevo.internal.container.servicemanager.injectionboot;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Executable;
import java.lang.reflect.Parameter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.fenlevo.container.Container;
import org.fenlevo.container.ContainerInjectionException;
import org.fenlevo.container.ServiceManager;
import org.fenlevo.container.lifecycle.AnnotatedFieldOrParameterInjector;
import org.fenlevo.container.spi.Component;
import org.fenlevo.internal.container.ComponentHandlerInfo;
import org.fenlevo.internal.container.componenthandler.ComponentHandlerManager;
import org.fenlevo.internal.container.servicemanager.DefaultInternalServiceManager;
import org.fenlevo.internal.container.servicemanager.InternalServiceManager;
import org.fenlevo.internal.container.servicemanager.LookupType;
import org.fenlevo.internal.container.servicemanager.RegisteredService;
import org.fenlevo.internal.container.servicemanager.util.InstantiationUtil;
import org.fenlevo.internal.container.servicemanager.util.ServiceCache;
import org.fenlevo.internal.lang.reflect.ReflectionFormatter;

/**
 * The components of a container being constructed, with the dependencies between them. {@link #verify()} finds the
 * constructor or static factory of each component and the services for its parameters, and rejects unsatisfied and
 * circular dependencies. {@link #instantiate(List, List, ServiceManager)} then creates the components, each after
 * those it depends on. Until it is replaced, the graph serves lookups from the components created so far.
 */
public class ComponentGraph extends InternalServiceManager {

    /** The components in the order they were added. */
    private final ArrayList<Node> nodes = new ArrayList<>();

    /** The components ordered so that each comes after those it depends on, set by {@link #verify()}. */
    private final ArrayList<Node> order = new ArrayList<>();

    public ComponentGraph(Container container, InternalServiceManager parent) {
        super(null, container, parent);
    }

    /** Adds a component. */
    public void addComponent(Component component) {
        nodes.add(new Node(component));
    }

    /**
     * Resolves the dependencies of every component.
     *
     * @return the graph, which serves lookups until it is replaced
     * @throws ContainerInjectionException
     *             if a dependency cannot be satisfied or the dependencies are circular
     */
    public InternalServiceManager verify() {
        for (Node n : nodes) {
            if (n.component.isInstantiated()) {
                n.instance = n.component.getObject();
            } else {
                Map.Entry<Executable, List<Arg>> e = n.component.findExecutable(p -> resolve(p.getParameter()));
                n.executable = e.getKey();
                n.args = e.getValue();
            }
        }
        HashMap<Node, Boolean> visited = new HashMap<>();
        for (Node n : nodes) {
            visit(n, visited, new ArrayList<>());
        }
        return this;
    }

    /**
     * Adds the node to the order after its dependencies, and after the components matching the type of a parameter that a
     * handler supplies, failing on a dependency back to a node on the path.
     */
    private void visit(Node n, HashMap<Node, Boolean> done, ArrayList<Node> path) {
        Boolean d = done.putIfAbsent(n, Boolean.FALSE);
        if (d == Boolean.FALSE) {
            StringBuilder sb = new StringBuilder("Circular dependency between services: ");
            for (Node p : path.subList(path.indexOf(n), path.size())) {
                sb.append(ReflectionFormatter.format(p.component.getType())).append(" -> ");
            }
            throw new ContainerInjectionException(sb.append(ReflectionFormatter.format(n.component.getType())).toString());
        } else if (d == null) {
            path.add(n);
            if (n.args != null) {
                for (Arg a : n.args) {
                    if (a.node != null) {
                        visit(a.node, done, path);
                    }
                    // The handler of an annotated parameter looks its value up among the components created so far
                    if (a.annotation != null) {
                        for (Node m : nodes) {
                            if (m != n && a.parameter.getType().isAssignableFrom(m.component.getKey())) {
                                visit(m, done, path);
                            }
                        }
                    }
                }
            }
            path.remove(path.size() - 1);
            done.put(n, Boolean.TRUE);
            order.add(n);
        }
    }

    /** Returns how the value of the parameter is found, or null if it cannot be. */
    private Arg resolve(Parameter p) {
        for (Annotation a : p.getAnnotations()) {
            for (Node n : nodes) {
                if (AnnotatedFieldOrParameterInjector.class.isAssignableFrom(n.component.getType())
                        && ComponentHandlerInfo.getHandler(n.component.getType()).getTrait() == a.annotationType()) {
                    return new Arg(n, null, a, p);
                }
            }
            if (parent instanceof DefaultInternalServiceManager) {
                for (AnnotatedFieldOrParameterInjector<?, ?, ?> h : ((DefaultInternalServiceManager) parent).handlers) {
                    if (ComponentHandlerInfo.getHandler(h.getClass()).getTrait() == a.annotationType()) {
                        return new Arg(null, h, a, p);
                    }
                }
            }
        }
        Class<?> type = p.getType();
        if (type == ServiceManager.class) {
            return new Arg(null, sm, null, p);
        }
        Node match = null;
        for (Node n : nodes) {
            if (type.isAssignableFrom(n.component.getKey())) {
                if (match != null) {
                    throw new ContainerInjectionException("Could not create an instance of "
                            + ReflectionFormatter.format(p.getDeclaringExecutable().getDeclaringClass())
                            + ", because multiple services matched the parameter " + ReflectionFormatter.format(p));
                }
                match = n;
            }
        }
        if (match != null) {
            return new Arg(match, null, null, p);
        }
        Object o = parent == null ? null : parent.getService(this, type, p, null, null, LookupType.INJECT);
        return o == null ? null : new Arg(null, o, null, p);
    }

    /**
     * Creates the components that are not instantiated, each after those it depends on.
     *
     * @param withDependencies
     *            receives every component
     * @param withoutDependencies
     *            receives every component that is not a dependency
     * @param serviceManager
     *            the service manager of the container
     */
    public void instantiate(List<RegisteredService> withDependencies, List<RegisteredService> withoutDependencies,
            ServiceManager serviceManager) {
        for (Node n : order) {
            if (n.instance == null) {
                Object[] args = new Object[n.args.size()];
                for (int i = 0; i < args.length; i++) {
                    args[i] = n.args.get(i).get();
                }
                n.instance = InstantiationUtil.instantiate(n.executable, args);
            }
        }
        for (Node n : nodes) {
            RegisteredService rs = RegisteredService.create(n.component, n.instance);
            withDependencies.add(rs);
            if (!n.component.isDependency()) {
                withoutDependencies.add(rs);
            }
        }
    }

    /** Returns the classes of the components. */
    public Collection<AnnotatedElement> getComponentClasses() {
        ArrayList<AnnotatedElement> result = new ArrayList<>();
        for (Node n : nodes) {
            result.add(n.component.getDeclaringClass());
        }
        return result;
    }

    /** Whether a request from the specified container may see the component. */
    private boolean isVisible(Node n, Container requestingContainer) {
        return requestingContainer == container || n.component.isServiceInherited();
    }

    /** {@inheritDoc} */
    @Override
    protected void getAllServices(Map<Class<?>, Object> map, Container requestingContainer, Class<?> ofType,
            AnnotatedElement fieldOrParameter) {
        for (Node n : nodes) {
            if (ofType.isInstance(n.instance) && isVisible(n, requestingContainer)) {
                map.putIfAbsent(n.component.getKey(), n.instance);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void getAvailableServices(Container requestingContainer, Class<?> ofType, Map<Class<?>, String> addTo,
            boolean includeHidden) {
        for (Node n : nodes) {
            if (isVisible(n, requestingContainer) && (includeHidden || !n.component.isServiceHidden())
                    && ofType.isAssignableFrom(n.component.getKey())) {
                addTo.put(n.component.getKey(), n.component.getDescription());
            }
        }
    }

    /** Returns the single created component of the type, {@code TOO_MANY_MATCHES}, or null. */
    @Override
    protected Object getServiceLocal(InternalServiceManager requestingServiceManager, Class<?> type,
            AnnotatedElement e, Object injectInto, ServiceCache cache, LookupType lookupType) {
        if (type == ServiceManager.class) {
            return sm;
        }
        Object match = null;
        for (Node n : nodes) {
            if (n.instance != null && type.isAssignableFrom(n.component.getKey())
                    && isVisible(n, requestingServiceManager.container)) {
                if (match != null) {
                    return TOO_MANY_MATCHES;
                }
                match = n.instance;
            }
        }
        return match;
    }

    /** {@inheritDoc} */
    @Override
    protected int hasServiceLocal(Container requestingContainer, Class<?> type) {
        int count = 0;
        for (Node n : nodes) {
            if (type.isAssignableFrom(n.component.getKey()) && isVisible(n, requestingContainer) && ++count > 1) {
                break;
            }
        }
        return count;
    }

    /** A component with the way it is created. */
    static final class Node {

        /** The component. */
        final Component component;

        /** The constructor or static factory, if the component is not instantiated. */
        Executable executable;

        /** How the arguments of the executable are found. */
        List<Arg> args;

        /** The instance, once created. */
        Object instance;

        Node(Component component) {
            this.component = component;
        }
    }

    /** How the value of one parameter is found. */
    final class Arg {

        /** The component supplying the value, or the handler supplying it, or null. */
        final Node node;

        /** The value, or the handler supplying it, when node is null. */
        final Object value;

        /** The annotation of the parameter that a handler supplies the value for, or null. */
        final Annotation annotation;

        /** The parameter. */
        final Parameter parameter;

        Arg(Node node, Object value, Annotation annotation, Parameter parameter) {
            this.node = node;
            this.value = value;
            this.annotation = annotation;
            this.parameter = parameter;
        }

        /** Returns the value of the parameter, once the node it depends on, if any, has been created. */
        Object get() {
            Object o = node == null ? value : node.instance;
            return annotation == null ? o
                    : ComponentHandlerManager.findInjectableParameterValue((AnnotatedFieldOrParameterInjector<?, ?, ?>) o,
                            container, ComponentGraph.this, annotation, parameter);
        }
    }
}
