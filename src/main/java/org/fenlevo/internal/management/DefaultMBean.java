/*
 * Builds a JMX DynamicMBean around an object by scanning its methods once, at construction, for
 * ManagedAttribute and ManagedOperation annotations. The constructor fills three lookup maps,
 * getters and setters keyed by attribute name and operations keyed by name plus bracketed
 * parameter type names, and derives the MBeanInfo from them. Later calls from the MBean server
 * only look methods up in these maps and invoke them on the wrapped object through the shared call
 * helper, which turns reflective failures into JMX exceptions.
 */
package org.fenlevo.internal.management;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.JMException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.ReflectionException;

import org.fenlevo.management.ManagedAttribute;
import org.fenlevo.management.ManagedOperation;

/**
 * A DynamicMBean that exposes the {@link ManagedAttribute} getters and setters and the {@link ManagedOperation} methods
 * of an object. Only methods carrying one of the annotations are exposed.
 */
public final class DefaultMBean implements DynamicMBean {

    /** The object whose methods are invoked. */
    private final Object instance;

    /** The getters by attribute name. */
    private final Map<String, Method> getters = new HashMap<>();

    /** The setters by attribute name. */
    private final Map<String, Method> setters = new HashMap<>();

    /** The operations by name followed by their signature. */
    private final Map<String, Method> operations = new HashMap<>();

    /** The description of this MBean. */
    private final MBeanInfo info;

    private DefaultMBean(Object instance, String name) {
        this.instance = instance;
        List<String> writeOnly = new ArrayList<>();
        List<MBeanOperationInfo> ops = new ArrayList<>();
        // getMethods returns public methods only, inherited ones included, so an annotated
        // non-public method is never exposed.
        for (Method m : instance.getClass().getMethods()) {
            ManagedAttribute a = m.getAnnotation(ManagedAttribute.class);
            // A method with no parameters is taken as a getter and any other as a setter; a later
            // method with the same attribute name replaces the earlier one in that map.
            if (a != null) {
                m.setAccessible(true);
                // An empty name falls back to the method name without its prefix, so getFoo and
                // setFoo share the attribute Foo.
                String n = a.name().length() > 0 ? a.name() : attributeName(m.getName());
                (m.getParameterCount() == 0 ? getters : setters).put(n, m);
                // Write-only names are removed from the getters only after the scan, so the order
                // in which getMethods returns getter and setter does not matter.
                if (a.isWriteOnly()) {
                    writeOnly.add(n);
                }
            }
            ManagedOperation o = m.getAnnotation(ManagedOperation.class);
            if (o != null) {
                m.setAccessible(true);
                String n = o.name().length() > 0 ? o.name() : m.getName();
                // The type names serve both the signature and the lookup key; foo(int, String) is
                // keyed as "foo[int, java.lang.String]".
                String[] types = Arrays.stream(m.getParameterTypes()).map(Class::getName).toArray(String[]::new);
                MBeanParameterInfo[] signature = new MBeanParameterInfo[types.length];
                for (int i = 0; i < types.length; i++) {
                    signature[i] = new MBeanParameterInfo(m.getParameters()[i].getName(), types[i], null);
                }
                ops.add(new MBeanOperationInfo(n, n, signature, m.getReturnType().getName(), o.impact()));
                // This key must match the one that invoke rebuilds from the caller's action name
                // and signature.
                operations.put(n + Arrays.toString(types), m);
            }
        }
        getters.keySet().removeAll(writeOnly);
        // A sorted set merges the names of both maps, so each attribute is listed once, in
        // alphabetical order.
        TreeSet<String> names = new TreeSet<>(getters.keySet());
        names.addAll(setters.keySet());
        List<MBeanAttributeInfo> attributes = new ArrayList<>();
        for (String n : names) {
            Method g = getters.get(n);
            // Without a getter the type comes from the setter's first parameter; setters.get(n)
            // cannot be null here because the name came from one of the two maps.
            Class<?> type = g == null ? setters.get(n).getParameterTypes()[0] : g.getReturnType();
            // The "is" flag is set only for a readable attribute whose getter name starts with
            // "is".
            attributes.add(new MBeanAttributeInfo(n, type.getName(), n, g != null, setters.containsKey(n),
                    g != null && g.getName().startsWith("is")));
        }
        this.info = new MBeanInfo(instance.getClass().getName(), name, attributes.toArray(new MBeanAttributeInfo[0]),
                null, ops.toArray(new MBeanOperationInfo[0]), null);
    }

    /** {@inheritDoc} */
    @Override
    public Object getAttribute(String attribute) throws AttributeNotFoundException, MBeanException, ReflectionException {
        Method m = getters.get(attribute);
        // Write-only attributes were removed from the getters, so reading one is reported as not
        // found.
        if (m == null) {
            throw new AttributeNotFoundException(attribute);
        }
        return call(m);
    }

    /** {@inheritDoc} */
    @Override
    public AttributeList getAttributes(String[] attributes) {
        AttributeList result = new AttributeList();
        for (String a : attributes) {
            try {
                result.add(new Attribute(a, getAttribute(a)));
            } catch (JMException ignore) {
                // left out of the result, as DynamicMBean specifies
            }
        }
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public MBeanInfo getMBeanInfo() {
        return info;
    }

    /** {@inheritDoc} */
    @Override
    public Object invoke(String actionName, Object[] params, String[] signature) throws MBeanException,
            ReflectionException {
        // A null signature is treated as no parameters, so an operation without arguments is
        // looked up as "name[]".
        Method m = operations.get(actionName + Arrays.toString(signature == null ? new String[0] : signature));
        if (m == null) {
            throw new ReflectionException(new NoSuchMethodException(actionName), "No such operation " + actionName);
        }
        // A null parameter array becomes an empty one, so a no-argument operation can be invoked
        // with null params.
        return call(m, params == null ? new Object[0] : params);
    }

    /** {@inheritDoc} */
    @Override
    public void setAttribute(Attribute attribute) throws AttributeNotFoundException, MBeanException,
            ReflectionException {
        Method m = setters.get(attribute.getName());
        if (m == null) {
            throw new AttributeNotFoundException(attribute.getName());
        }
        call(m, attribute.getValue());
    }

    /** {@inheritDoc} */
    @Override
    public AttributeList setAttributes(AttributeList attributes) {
        AttributeList result = new AttributeList();
        for (Attribute a : attributes.asList()) {
            try {
                setAttribute(a);
                result.add(a);
            } catch (JMException ignore) {
                // left out of the result, as DynamicMBean specifies
            }
        }
        return result;
    }

    /** Invokes the method on the instance; an exception thrown by the method is wrapped in an MBeanException. */
    private Object call(Method m, Object... args) throws MBeanException, ReflectionException {
        try {
            return m.invoke(instance, args);
        } catch (InvocationTargetException e) {
            // Exceptions from the method, checked or not, become the cause of an MBeanException;
            // anything else is cast to Error and rethrown as it is.
            if (e.getCause() instanceof Exception) {
                throw new MBeanException((Exception) e.getCause());
            }
            throw (Error) e.getCause();
        } catch (IllegalAccessException e) {
            // Access failures become a ReflectionException, which keeps them apart from failures
            // inside the method itself.
            throw new ReflectionException(e);
        }
    }

    /**
     * Creates an MBean for the specified object.
     *
     * @param instance
     *            the object to manage
     * @param name
     *            the description of the MBean
     * @return the MBean
     */
    public static DefaultMBean createFrom(Object instance, String name) {
        // Each call scans the object's class again; no MBean is cached.
        return new DefaultMBean(instance, name);
    }

    /** Returns the attribute name of a getter or setter: getFoo, isFoo and setFoo give Foo. */
    private static String attributeName(String methodName) {
        // Prefixes are tried in this order and the length check keeps a bare prefix: isOpen gives
        // Open, while a method named get is returned unchanged.
        for (String prefix : new String[] { "get", "set", "is" }) {
            if (methodName.startsWith(prefix) && methodName.length() > prefix.length()) {
                return methodName.substring(prefix.length());
            }
        }
        return methodName;
    }
}
