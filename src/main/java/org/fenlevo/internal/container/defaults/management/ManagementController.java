/*
 * Supplies the JMX steps used by the managed-resource handler: choosing an MBean server, building
 * an ObjectName for a component, and registering an MBean. It holds no state, and a shared
 * INSTANCE exists alongside container-created instances.
 */
package org.fenlevo.internal.container.defaults.management;

import java.lang.management.ManagementFactory;
import java.util.List;
import java.util.Map;

import javax.management.InstanceAlreadyExistsException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;

import org.fenlevo.container.Container;
import org.fenlevo.container.Containers;
import org.fenlevo.container.RuntimeContainerException;
import org.fenlevo.container.Service;
import org.fenlevo.internal.lang.ProductInfo;
import org.fenlevo.management.ManagedResource;
import org.fenlevo.management.ManagementConfiguration;

@Service(hidden = true, onlyRegisterIfAbsent = true)
public class ManagementController {
    public static final ManagementController INSTANCE = new ManagementController();

    public MBeanServer jmxGetMBeanServer(MBeanServer parent, ManagementConfiguration configuration) {
        MBeanServer server = configuration.getJMXServer();
        // Precedence is the configured server, then the given parent, then the platform MBean
        // server, so the result is never null.
        return server == null ? (parent == null ? ManagementFactory.getPlatformMBeanServer() : parent) : server;
    }

    /**
     * Builds "domain:container=<container path>,<resource part>". Example: domain "app", root container
     * "c1", class Foo, empty annotation value gives "app:container=c1,name=Foo". A non-empty value
     * is appended verbatim, so it must already be valid key=value properties.
     */
    public ObjectName jmxCreateObjectName(List<Map.Entry<Class<? extends Container>, String>> parents, String domain, Class<? extends Container> containerType,
            Container container, Object resource, ManagedResource annotation) {
        // A null domain falls back to ProductInfo.PRODUCT_PACKAGE, so a missing configured domain
        // still yields a usable name.
        domain = domain == null ? ProductInfo.PRODUCT_PACKAGE : domain;
        String resourceName;
        // With an empty value, the key comes from the runtime class of the instance, so a subclass
        // is named by its own simple name, not by the annotated class.
        if (annotation.value().length() == 0) {
            resourceName = "name=" + resource.getClass().getSimpleName();
        } else {
            resourceName = annotation.value();
        }
        String name = domain + ":container=" + Containers.getFullName(container) + "," + resourceName;

        try {
            return new ObjectName(name);
        } catch (MalformedObjectNameException e) {
            throw new RuntimeContainerException("The specified ObjectName was malformed, name = " + name, e);
        }
    }

    public void jmxRegisterMBean(MBeanServer server, ObjectName name, Object mbean)
            throws InstanceAlreadyExistsException, MBeanRegistrationException, NotCompliantMBeanException {
        // Takes the name before the MBean, the reverse of MBeanServer.registerMBean's order;
        // registration exceptions pass straight to the caller.
        server.registerMBean(mbean, name);
    }
}
