/*
 * Checks how the container injects services: into annotated fields, setters and constructor
 * parameters, as required or optional dependencies, and on demand for classes that are not
 * registered. It also covers a hierarchy of named child containers reached by path, and modules
 * that register services and are told about failures. Each nested class is a target shaped for one
 * case. The tests compare injected objects by identity with the services the container returns.
 */
package org.fenlevo.container;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.fenlevo.container.spi.Module;
import org.fenlevo.container.spi.ContainerComposer;
import org.junit.jupiter.api.Test;

/** Injection, child containers and modules. */
public class InjectionTest {

    public static class Store {}

    public static class Client {
        @Inject
        Store field;

        /**
         * Optional and unregistered, so it stays null instead of failing creation.
         */
        @Inject(optional = true)
        Thread missing;

        Store fromSetter;

        /**
         * Set only through the constructor, the third route checked alongside the field and the
         * setter.
         */
        final Store fromParameter;

        public Client(@Inject Store store) {
            this.fromParameter = store;
        }

        /**
         * An annotated setter; the container calls it with the same Store instance it puts in the
         * field.
         */
        @Inject
        public void setStore(Store store) {
            this.fromSetter = store;
        }
    }

    /** Added before the Store it gets through a handler. */
    public static class EarlyClient {
        final Store store;

        final Store optional;

        /**
         * Added before Store, so resolution must go by type rather than by the order of addService
         * calls; the optional parameter still receives Store because it is registered.
         */
        public EarlyClient(@Inject Store store, @Inject(optional = true) Store optional) {
            this.store = store;
            this.optional = optional;
        }
    }

    public static class NeedsThread {
        /**
         * Required injection of an unregistered type, which makes create throw
         * ContainerInjectionException.
         */
        @Inject
        Thread thread;
    }

    /** Not registered; built on demand by ServiceManager.inject. */
    public static class Report {
        final Store store;

        @Inject
        Store field;

        public Report(Store store) {
            this.store = store;
        }
    }

    /**
     * inherited = false keeps this service out of child containers unless a child names the parent
     * path explicitly.
     */
    @Service(inherited = false)
    public static class Private {}

    /** Reaches services of other containers by path. */
    public static class Child {
        final Store store;

        /**
         * The path .. names the parent container.
         */
        @Inject(container = "..")
        Private parents;

        /**
         * Goes up to the parent, then down to its child named sibling.
         */
        @Inject(container = "../sibling")
        Store siblings;

        /**
         * A plain parameter resolved from the parent, since the child registers no Store.
         */
        public Child(Store store) {
            this.store = store;
        }
    }

    static class RecordingModule extends Module {
        final List<Object> seen = new ArrayList<>();

        RecordingModule() {
            super("recording");
        }

        @Override
        protected void configure(ContainerComposer composer) {
            // Registers Store through the composer, so a container built with this module serves
            // Store without any addService call.
            composer.registerService(Store.class);
        }

        @Override
        protected void test(Collection<java.lang.reflect.AnnotatedElement> elements) {
            // Keeps the elements handed over; the test expects Store.class among them.
            seen.addAll(elements);
        }

        @Override
        protected void containerInitializationFailed(Throwable exception) {
            // Appends the failure so the test can check that it is the same exception create
            // threw, as the last entry.
            seen.add(exception);
        }
    }

    public static class Failing {
        public Failing() {
            throw new IllegalStateException("fails");
        }
    }

    @Test
    public void injectsFieldsSettersAndParameters() {
        Container c = new ContainerConfiguration().addService(Store.class).addService(Client.class).create();
        Store store = c.getService(Store.class);
        Client client = c.getService(Client.class);
        assertSame(store, client.field);
        assertSame(store, client.fromSetter);
        assertSame(store, client.fromParameter);
        assertNull(client.missing);

        assertThrows(ContainerInjectionException.class,
                () -> new ContainerConfiguration().addService(NeedsThread.class).create());

        Container early = new ContainerConfiguration().addService(EarlyClient.class).addService(Store.class).create();
        assertSame(early.getService(Store.class), early.getService(EarlyClient.class).store);
        assertSame(early.getService(Store.class), early.getService(EarlyClient.class).optional);

        // Built on demand with the same Store, but not registered afterwards.
        Report report = c.getService(ServiceManager.class).inject(Report.class);
        assertSame(store, report.store);
        assertSame(store, report.field);
        assertFalse(c.hasService(Report.class));
    }

    @Test
    public void childContainers() throws Exception {
        HierarchicalContainerConfiguration conf = new HierarchicalContainerConfiguration();
        conf.setName("parent").addService(Store.class).addService(Private.class);
        HierarchicalContainerConfiguration sibling = new HierarchicalContainerConfiguration();
        conf.addChild(sibling.setName("sibling").addService(Store.class));
        HierarchicalContainer parent = conf.create();

        ContainerConfiguration childConf = new ContainerConfiguration();
        childConf.setName("child").addService(Child.class);
        // A plain ContainerConfiguration added at runtime becomes a child named child under
        // parent.
        Container child = parent.addChild(childConf);

        assertSame(parent, child.getParent());
        assertSame(child, parent.getChild("child"));
        assertTrue(parent.hasChild("sibling"));
        assertSame(parent.getService(Store.class), child.getService(Child.class).store);
        assertFalse(child.hasService(Private.class));
        assertSame(parent.getService(Private.class), child.getService(Child.class).parents);
        assertSame(parent.getChild("sibling").getService(Store.class), child.getService(Child.class).siblings);
        // The full name ends with the chain of names from parent down to child.
        assertTrue(Containers.getFullName(child).endsWith("parent/child"), Containers.getFullName(child));

        parent.start().join();
        // Every container the parent iterates over must reach RUNNING after the parent started.
        for (Container c : parent) {
            assertTrue(c.awaitState(Container.State.RUNNING, 5, java.util.concurrent.TimeUnit.SECONDS));
        }
        // Shutting the parent down must also terminate both children.
        parent.shutdown().join();
        for (Container c : List.of(child, parent.getChild("sibling"))) {
            assertTrue(c.awaitState(Container.State.TERMINATED, 5, java.util.concurrent.TimeUnit.SECONDS));
        }
        // Removing the child drops its name from the parent.
        parent.removeChild(child);
        assertFalse(parent.hasChild("child"));
    }

    @Test
    public void modules() {
        RecordingModule module = new RecordingModule();
        Container c = new ContainerConfiguration().addModule(module).create();
        assertNotNull(c.getService(Store.class));
        assertTrue(module.seen.contains(Store.class));

        RecordingModule failed = new RecordingModule();
        IllegalStateException e = assertThrows(IllegalStateException.class,
                () -> new ContainerConfiguration().addModule(failed).addService(Failing.class).create());
        // The module recorded the exact exception that create rethrew, as its last entry.
        assertSame(e, failed.seen.get(failed.seen.size() - 1));
    }
}
