/*
 * Runs a Counter service in containers and checks it through the JVM-wide platform MBean server.
 * With JMX enabled, the service's bean must be absent before start, registered and usable while
 * the container runs, and unregistered after shutdown. Without JMX, no bean with the container's
 * name may appear. Child containers must be registered under their parent's path. Every test uses
 * its own container names, because the platform server is shared by the whole JVM.
 */
package org.fenlevo.management;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.fenlevo.container.Container;
import org.fenlevo.container.ContainerConfiguration;
import org.fenlevo.container.HierarchicalContainer;
import org.fenlevo.container.HierarchicalContainerConfiguration;
import org.junit.jupiter.api.Test;

/** Managing a service over JMX. */
public class ManagementTest {

    /**
     * Annotated as a managed resource so that the container can expose it. The getCount/setCount
     * pair is read and written below as the single attribute "Count". label() is exposed as
     * "Label" and has no setter.
     */
    @ManagedResource
    public static class Counter {
        private int count;

        @ManagedAttribute
        public int getCount() {
            return count;
        }

        @ManagedAttribute
        public void setCount(int count) {
            this.count = count;
        }

        @ManagedAttribute(name = "Label")
        public String label() {
            return "counter";
        }

        /**
         * JMX callers must use the operation name "add", not the method name. It returns the
         * updated count: from 5, adding 2 gives 7.
         */
        @ManagedOperation(name = "add", impact = 1)
        public int increment(int delta) {
            return count += delta;
        }
    }

    @Test
    public void serviceIsManagedWhileContainerRuns() throws Exception {
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        // The expected name joins the configured domain, the container name and the service's
        // simple class name.
        ObjectName name = new ObjectName("mgmttest:container=jmx,name=Counter");
        ContainerConfiguration conf = new ContainerConfiguration();
        conf.setName("jmx").addService(Counter.class);
        conf.withManagement().setJMXEnabled(true).setJMXDomain("mgmttest");
        Container c = conf.create();
        // Nothing is registered by create(), only by start().
        assertFalse(server.isRegistered(name));
        c.start().join();

        assertTrue(server.isRegistered(name));
        assertEquals("counter", server.getAttribute(name, "Label"));
        // Count is written through JMX, and then the operation adds 2. The third check reads 7
        // from the container's own instance, so the bean and getService share state.
        server.setAttribute(name, new Attribute("Count", 5));
        assertEquals(7, server.invoke(name, "add", new Object[] { 2 }, new String[] { "int" }));
        assertEquals(7, server.getAttribute(name, "Count"));
        assertEquals(7, c.getService(Counter.class).getCount());

        // Shutdown must remove the registration.
        c.shutdown().join();
        assertFalse(server.isRegistered(name));
    }

    @Test
    public void nothingIsRegisteredWhenJMXIsNotEnabled() throws Exception {
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        ContainerConfiguration conf = new ContainerConfiguration();
        conf.setName("nojmx").addService(Counter.class);
        Container c = conf.create();
        c.start().join();
        // A pattern query over every domain, matched on the container key alone, must find
        // nothing.
        assertTrue(server.queryNames(new ObjectName("*:container=nojmx,*"), null).isEmpty());
        c.shutdown().join();
    }

    @Test
    public void childrenAreNamedByTheirPath() throws Exception {
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        List<HierarchicalContainer> parents = new ArrayList<>();
        // Both parents get a child named "worker" in the same domain, so only the parent path
        // keeps the two object names apart.
        for (String site : List.of("siteA", "siteB")) {
            HierarchicalContainerConfiguration conf = new HierarchicalContainerConfiguration();
            ContainerConfiguration child = conf.setName(site).addChild(new ContainerConfiguration());
            child.setName("worker").addService(Counter.class);
            child.withManagement().setJMXEnabled(true).setJMXDomain("mgmttest");
            HierarchicalContainer parent = conf.create();
            parent.start().join();
            parents.add(parent);
        }
        for (HierarchicalContainer parent : parents) {
            // Each child's RUNNING state is awaited, for at most five seconds, before its bean is
            // checked; the test does not rely on the parent's start future.
            assertTrue(parent.getChild("worker").awaitState(Container.State.RUNNING, 5, TimeUnit.SECONDS));
            // For example, the first parent expects
            // "mgmttest:container=siteA/worker,name=Counter".
            assertTrue(server.isRegistered(new ObjectName("mgmttest:container=" + parent.getName() + "/worker,name=Counter")));
            parent.shutdown().join();
        }
    }
}
