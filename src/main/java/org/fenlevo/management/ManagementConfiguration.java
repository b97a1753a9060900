package org.fenlevo.management;

import javax.management.MBeanServer;

import org.fenlevo.util.Configuration;

/**
 * Configures the management of a container through JMX. JMX is off unless it is enabled.
 */
public class ManagementConfiguration {

    /** Whether JMX is enabled, null if not set. */
    private Boolean jmxEnabled;

    /** The domain that MBeans are registered under, null for the default. */
    private String jmxDomain;

    /** The MBeanServer that MBeans are registered with, null for the platform MBeanServer. */
    private MBeanServer jmxServer;

    /**
     * Returns the domain that MBeans are registered under.
     *
     * @return the domain, or null for the default domain
     */
    public String getJMXDomain() {
        return jmxDomain;
    }

    /**
     * Returns the MBeanServer that MBeans are registered with.
     *
     * @return the MBeanServer, or null for the platform MBeanServer
     */
    public MBeanServer getJMXServer() {
        return jmxServer;
    }

    /**
     * Returns whether JMX is enabled.
     *
     * @return whether JMX is enabled, or null if not set
     */
    public Boolean isJMXEnabled() {
        return jmxEnabled;
    }

    /**
     * Reads the "jmx" section of the specified configuration, with its keys "enabled" and "domain".
     *
     * @param configuration
     *            the configuration
     * @return this configuration
     */
    public ManagementConfiguration readConfiguration(Configuration configuration) {
        configuration.getChild("jmx", c -> {
            c.getBoolean("enabled", this::setJMXEnabled);
            c.getString("domain", this::setJMXDomain);
        });
        return this;
    }

    /**
     * Sets the domain that MBeans are registered under.
     *
     * @param domain
     *            the domain, or null for the default domain
     * @return this configuration
     */
    public ManagementConfiguration setJMXDomain(String domain) {
        this.jmxDomain = domain;
        return this;
    }

    /**
     * Sets whether JMX is enabled.
     *
     * @param enabled
     *            whether JMX is enabled
     * @return this configuration
     */
    public ManagementConfiguration setJMXEnabled(Boolean enabled) {
        this.jmxEnabled = enabled;
        return this;
    }

    /**
     * Sets the MBeanServer that MBeans are registered with.
     *
     * @param server
     *            the MBeanServer, or null for the platform MBeanServer
     * @return this configuration
     */
    public ManagementConfiguration setJMXServer(MBeanServer server) {
        this.jmxServer = server;
        return this;
    }
}
