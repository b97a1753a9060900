/*
 * Validates components and property values, throwing IllegalArgumentException on the first rule a
 * value breaks. Component calls checkExposedType whenever a @Service exposeAs differs from
 * Class.class, and calls checkComponentIsInstantiable once it has built a component from a class;
 * kindOf and nameOf only build the text of those errors. The checkComponentAdded methods return
 * the component they are given, so a caller can wrap an expression with them: the configuration
 * and classpath variants first reject reserved types for non-resources, while the composer variant
 * checks nothing. checkProperty both validates a property value and converts it to the string that
 * gets stored.
 */
package org.fenlevo.container.spi;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collections;

import org.fenlevo.container.Container;
import org.fenlevo.container.RuntimeContainerConfiguration;
import org.fenlevo.container.ServiceManager;
import org.fenlevo.internal.lang.reflect.ReflectionFormatter;
import org.fenlevo.internal.util.Checks;
import org.fenlevo.util.properties.Property;
import org.fenlevo.util.properties.PropertyMap;

@SuppressWarnings("deprecation")
class ComponentChecks {

    /**
     * Verifies that a type can by exposed as the specified exposure type.
     */
    static void checkExposedType(Class<?> type, Class<?> exposedAs) {
        // isAssignableFrom already accepts equal classes, so the identity test only skips that
        // call. For example, ArrayList exposed as List passes, while ArrayList exposed as String
        // fails.
        if (type != exposedAs && !exposedAs.isAssignableFrom(type)) {
            throw new IllegalArgumentException(ReflectionFormatter.format(type) + " cannot be exposed as "
                    + ReflectionFormatter.format(exposedAs) + ". Must be exposed as a compatible type");
        }

    }

    private static String kindOf(Component c) {
        // Dependency is tested before resource, so a component flagged as both is reported as a
        // dependency.
        if (c.isDependency()) {
            return "dependency";
        } else if (c.isResource()) {
            return "resource";
        } else {
            return "service";
        }
    }

    private static String nameOf(Component c) {
        return kindOf(c) + " (" + ReflectionFormatter.format(c.getDeclaringClass()) + ")";
    }

    /**
     * methods holds the class's factory methods, or null if it has none. The annotation, array and
     * public checks always apply. The interface, abstract and constructor checks apply only when
     * methods is null, because otherwise instances come from static factory methods.
     */
    static void checkComponentIsInstantiable(Component c, Class<?> clazz, Method[] methods) {
        if (clazz.isAnnotation()) {
            throw new IllegalArgumentException("The specified " + nameOf(c) + " is an annotation and cannot be "
                    + "instantiated");
        }
        if (clazz.isArray()) {
            throw new IllegalArgumentException("The specified " + nameOf(c) + " is an array and cannot be "
                    + "instantiated");
        }
        int modifiers = clazz.getModifiers();
        if (!Modifier.isPublic(modifiers)) {
            throw new IllegalArgumentException("The specified class " + nameOf(c) + " is not a public class and "
                    + "cannot be instantiated");
        }
        // For a primitive type, getModifiers reports public, abstract and final. So primitives
        // pass the public check, and this is where they are caught.
        if (Modifier.isAbstract(modifiers)) {
            if (clazz.isPrimitive()) {
                throw new IllegalArgumentException("The specified class " + nameOf(c) + " is a primitive class and "
                        + "cannot be instantiated");
            }
        }
        if (methods == null) {
            // Is the component a interface or abstract class?
            if (clazz.isInterface()) {
                throw new IllegalArgumentException("The specified class " + nameOf(c) + " is an interface "
                        + "and cannot be instantiated. Either a concrete class or a class with static "
                        + "factory methods must be specified");
            } else if (Modifier.isAbstract(modifiers)) {
                throw new IllegalArgumentException("The specified class " + nameOf(c) + " is an abstract "
                        + "class and cannot be instantiated. Either a concrete class or a class with static "
                        + "factory methods must be specified");
            } else if (clazz.getConstructors().length == 0) {
                throw new IllegalArgumentException("The specified class " + nameOf(c) + " does not have "
                        + "any public constructors and cannot be instantiated. Either a class "
                        + "with public constructors or a class with static factory methods must be specified");
            }
        }
    }

    /**
     * Verifies that the service type is not one of the types reserved by the container.
     *
     * @param serviceType
     *            the type of the service
     * @throws IllegalArgumentException
     *             if the type is reserved
     */
    private static void checkServiceType(Class<?> serviceType) {
        // isAssignableFrom also matches subtypes, so a subclass of a reserved type is rejected
        // too. The order of the branches decides which message is used when a type matches more
        // than one.
        if (Container.class.isAssignableFrom(serviceType)) {
            throw new IllegalArgumentException("Cannot registered an instance of a "
                    + Container.class.getSimpleName() + ". Because this type is"
                    + " reserved for the container that is being instantiated");
        } else if (ContainerComposer.class.isAssignableFrom(serviceType)) {
            throw new IllegalArgumentException();
        } else if (ServiceManager.class.isAssignableFrom(serviceType)) {
            throw new IllegalArgumentException("Cannot registered an instance of a " + ServiceManager.class
                    .getSimpleName() + ". Because this type is reserved for the service manager registered "
                    + "in the container");
        } else if (Container.State.class.isAssignableFrom(serviceType)) {
            throw new IllegalArgumentException("Cannot registered an instance of a Container.State"
                    + ". Because this type is reserved for the current state of the container");
        } else if (RuntimeContainerConfiguration.class.isAssignableFrom(serviceType)) {
            throw new IllegalArgumentException();
        } else if (Component.class.isAssignableFrom(serviceType)) {
            throw new IllegalArgumentException();
        }
    }

    static Component checkComponentAddedViaConfiguration(Component component) {
        // Resources skip the reserved-type check. getType yields the factory return type when
        // factory methods exist, so a factory that produces a Container is rejected even though
        // its declaring class is not one.
        if (!component.isResource()) {
            checkServiceType(component.getType());
        }
        return component;
    }

    public static Component checkComponentAddedByClasspath(Component component) {
        if (!component.isResource()) {
            checkServiceType(component.getType());
        }
        return component;
    }

    public static Component checkComponentAddedByComposer(Component component) {
        return component;
    }

    public static String checkProperty(String key, Object value) {
        // value.getClass() means a null value fails with NullPointerException before any other
        // check.
        Property.checkType(value.getClass(), "value type");
        // The returned string is the value's toString(), except that a Class becomes its binary
        // name after it is checked to be instantiable.
        String val = value.toString();
        if (value instanceof Class<?>) {
            Class<?> cl = (Class<?>) value;
            Checks.checkClassIsInstantiable(cl);
            // getName gives the binary name, so a nested class comes out as Outer$Inner rather
            // than Outer.Inner.
            val = cl.getName();
        }
        // Check the key is valid
        PropertyMap.DEFAULTS.newChild(Collections.singletonMap(key, val));
        return val;
    }
}
