/*
 * Tests how a container configuration picks the factory that creates its container: by class name
 * or class in the configuration, by a system property in a child JVM, and through a dynamic
 * factory that defines the container class in its own class pool. The last test shows default
 * services and modules found through resource files that only the configured class loader can see.
 * CountingFactory's static counter is shared by every test in one JVM, so tests read a before
 * value instead of expecting an absolute count.
 */
package org.fenlevo.container;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import org.fenlevo.container.spi.ClassPool;
import org.fenlevo.container.spi.ContainerComposer;
import org.fenlevo.container.spi.ContainerFactory;
import org.fenlevo.container.spi.DynamicContainerFactory;
import org.fenlevo.container.spi.Module;
import org.fenlevo.internal.container.ContainerApiProperties;
import org.fenlevo.internal.container.DefaultContainerFactory;
import org.fenlevo.internal.lang.ProductInfo;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The container factory property chooses the factory that creates a container. */
public class ContainerFactoryTest {

    static final String FACTORY = ContainerApiProperties.CAKE_CONTAINER_DEFAULT_FACTORY.getName();

    public static class CountingFactory extends ContainerFactory<Container, ContainerConfiguration> {
        /**
         * Static because the configuration makes the factory instance from its class, so the test
         * never holds it.
         */
        static final AtomicInteger CREATED = new AtomicInteger();

        @Override
        public Container create(ContainerConfiguration configuration, ContainerComposer composer) {
            CREATED.incrementAndGet();
            // Delegates so the result is an ordinary container, which the first test checks is
            // INITIALIZED.
            return new DefaultContainerFactory().create(configuration, composer);
        }
    }

    /** Defines PooledContainer from its class file in the factory's class pool. */
    public static class PoolFactory extends DynamicContainerFactory<Container, ContainerConfiguration> {
        @Override
        protected String defineClasses(ContainerConfiguration configuration, ContainerComposer composer,
                ClassPool.Builder builder) {
            String name = PooledContainer.class.getName();
            // The class file bytes come from the test resources; the returned name is what the
            // test later finds as the container's class name.
            try (InputStream in = PoolFactory.class.getResourceAsStream("/" + name.replace('.', '/') + ".class")) {
                builder.addClass(name, in.readAllBytes());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return name;
        }
    }

    /** Keys every configuration alike, so all its containers share one generated class. */
    public static class CachingPoolFactory extends PoolFactory {
        @Override
        protected Object generateCacheKey(ContainerConfiguration configuration) {
            return "pooled";
        }
    }

    public static class Extra {}

    public static class FromModule {}

    /** A default module listed only by the class loader of defaultsForEachClassLoader. */
    public static class ExtraModule extends Module {
        public ExtraModule() {
            super("extra");
        }

        @Override
        protected void configure(ContainerComposer composer) {
            composer.registerService(FromModule.class);
        }
    }

    /** Creates a container with the factory of the system properties, and prints how many CountingFactory made. */
    public static class Main {
        public static void main(String[] args) {
            // Sets nothing, so the factory can only come from the -D property this JVM was started
            // with.
            new ContainerConfiguration().create();
            // print, not println, so the parent's exact comparison with "created 1" holds.
            System.out.print("created " + CountingFactory.CREATED.get());
        }
    }

    @Test
    public void factoryFromTheConfiguration() {
        // Read before creating, since other tests may already have raised the shared counter.
        int before = CountingFactory.CREATED.get();
        Container c = new ContainerConfiguration().setProperty(FACTORY, CountingFactory.class.getName()).create();
        assertEquals(before + 1, CountingFactory.CREATED.get());
        assertEquals(Container.State.INITIALIZED, c.getState());
    }

    @Test
    public void factoryFromANestedClass() {
        int before = CountingFactory.CREATED.get();
        new ContainerConfiguration().setProperty(FACTORY, CountingFactory.class).create();
        assertEquals(before + 1, CountingFactory.CREATED.get());
    }

    @Test
    public void factoryFromASystemProperty() throws Exception {
        // A child JVM on this class path gets the property at startup, and its counter starts at
        // zero, so exactly 1 is expected.
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "-D" + FACTORY + "=" + CountingFactory.class.getName(), Main.class.getName()).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // On a non-zero exit the child's standard error becomes the failure message.
        assertEquals(0, p.waitFor(), new String(p.getErrorStream().readAllBytes(), StandardCharsets.UTF_8));
        assertEquals("created 1", out);
    }

    @Test
    public void dynamicFactoryDefinesTheContainerClassInAPool() {
        String name = PooledContainer.class.getName();
        // Refusing PooledContainer by name means the container class can only come from the class
        // pool, not from the test class path.
        ClassLoader hiding = new ClassLoader(ContainerFactoryTest.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String className, boolean resolve) throws ClassNotFoundException {
                if (className.equals(name)) {
                    throw new ClassNotFoundException(className);
                }
                return super.loadClass(className, resolve);
            }
        };
        ContainerConfiguration conf = new ContainerConfiguration();
        conf.setClassLoader(hiding).setProperty(FACTORY, PoolFactory.class.getName());
        Container c = conf.create();
        // Same class name, yet a different Class object, defined by a loader whose parent is the
        // configured hiding loader.
        assertEquals(name, c.getClass().getName());
        assertNotSame(PooledContainer.class, c.getClass());
        assertSame(hiding, c.getClass().getClassLoader().getParent());
        // Starting and shutting down checks that the pooled class works as a container, not only
        // that it loads.
        c.start().join();
        c.shutdown().join();

        // Each create makes a new factory, yet equal cache keys share one generated class.
        conf.setProperty(FACTORY, CachingPoolFactory.class.getName());
        assertSame(conf.create().getClass(), conf.create().getClass());
    }

    @Test
    public void defaultsForEachClassLoader(@TempDir Path dir) throws Exception {
        // Both files are named after Container's canonical name and each holds one class name: a
        // service in one, a module in the other.
        Path root = dir.resolve(ProductInfo.PRODUCT_RESOURCE_ROOT);
        String file = Container.class.getCanonicalName();
        Files.writeString(Files.createDirectories(root.resolve("services")).resolve(file), Extra.class.getName());
        Files.writeString(Files.createDirectories(root.resolve("modules")).resolve(file), ExtraModule.class.getName());
        // The default class loader does not see the temporary directory, so Extra is not
        // registered.
        assertFalse(new ContainerConfiguration().create().hasService(Extra.class));
        // The loader adds the directory for the resource files and delegates to the test loader
        // for classes; try-with-resources closes it after the checks.
        try (URLClassLoader loader = new URLClassLoader(new URL[] { dir.toUri().toURL() }, getClass().getClassLoader())) {
            ContainerConfiguration conf = new ContainerConfiguration();
            conf.setClassLoader(loader);
            Container c = conf.create();
            // Extra comes from the services file, FromModule from ExtraModule's configure.
            assertTrue(c.hasService(Extra.class));
            assertTrue(c.hasService(FromModule.class));
        }
    }
}
