/*
 * Registers each component annotated with ManagedResource as a JMX MBean when it starts, and
 * unregisters it when it stops. The constructor decides once whether JMX is on, and when it is off
 * both callbacks do nothing. On start, the ObjectName built by ManagementController is stored as
 * the context attachment. On stop, that attachment is read back to find the MBean to remove.
 */
package org.fenlevo.internal.container.defaults.management;

import java.util.Collections;

import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;

import org.fenlevo.container.Container;
import org.fenlevo.container.RuntimeContainerConfiguration;
import org.fenlevo.container.RuntimeContainerException;
import org.fenlevo.container.Service;
import org.fenlevo.container.lifecycle.AnnotatedClassHandler;
import org.fenlevo.internal.management.DefaultMBean;
import org.fenlevo.management.ManagedResource;
import org.fenlevo.management.ManagementConfiguration;

@Service(hidden = true, inherited = false)
public class ManagedComponentAnnotatedClassHandler extends AnnotatedClassHandler<Container, ManagedResource, ObjectName> {
    /** The default domain name to register MBeans with. */
    private final String domain;

    private final ManagementController managementController;

    /** The MBeanServer instance used by this container, null if management is not enabled. */
    private final MBeanServer server;

    public ManagedComponentAnnotatedClassHandler(ManagementController managementController, ManagementConfiguration managementConfiguration) {
        Boolean jmxEnabled = managementConfiguration.isJMXEnabled();
        // A null isJMXEnabled counts as disabled, so management stays off unless the flag is
        // explicitly true.
        final boolean enabled = jmxEnabled == null ? false : jmxEnabled;
        this.domain = enabled ? managementConfiguration.getJMXDomain() : null;
        this.managementController = enabled ? managementController : null;
        // When disabled, all three fields are null together, and isEnabled tests only server. With
        // no parent passed, the server is the configured one, or else the platform MBean server,
        // so it is non-null whenever JMX is enabled.
        this.server = enabled ? managementController.jmxGetMBeanServer(null, managementConfiguration) : null;
    }

    @Override
    public void componentStart(Context<Container, ManagedResource, ObjectName> ctx) {
        if (isEnabled()) {
            DefaultMBean m = DefaultMBean.createFrom(ctx.getInstance(), ctx.getAnnotation().value());
            Class<? extends Container> containerType = ctx.getService(RuntimeContainerConfiguration.class).getType();

            // The name includes the container's full name; an empty parents list is passed.
            ObjectName name = managementController.jmxCreateObjectName(Collections.emptyList(), domain, containerType,
                    ctx.getContainer(), ctx.getInstance(), ctx.getAnnotation());

            try {
                managementController.jmxRegisterMBean(server, name, m);
            } catch (InstanceAlreadyExistsException e) {
                throw new RuntimeContainerException("Could not register MBean, an instance with the same name has already been registered", e);
            } catch (MBeanRegistrationException | NotCompliantMBeanException e) {
                throw new RuntimeContainerException("Could not register MBean", e);
            }

            // componentStop reads this stored name to know what to unregister; no other field
            // records it.
            ctx.setAttachment(name);
        }
    }

    @Override
    public void componentStop(Context<Container, ManagedResource, ObjectName> ctx) {
        if (isEnabled()) {
            ObjectName attachment = ctx.getAttachment();
            if (attachment != null) {
                // The attachment is only set once the MBean has been registered
                try {
                    server.unregisterMBean(attachment);
                } catch (MBeanRegistrationException e) {
                    throw new RuntimeContainerException("Could not unregister MBean", e);
                } catch (InstanceNotFoundException e) {
                    // Unregistering a name that is no longer registered is raised as an error
                    // rather than ignored.
                    throw new RuntimeContainerException("Could not unregister MBean, instance has already been unregistered", e);
                }
            }
        }
    }

    /**
     * True exactly when JMX was enabled at construction, since server is only assigned then.
     */
    private boolean isEnabled() {
        return server != null;
    }
}
