package org.fenlevo.container;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import org.fenlevo.container.spi.ClassPool;
import org.fenlevo.container.spi.ContainerComposer;
import org.fenlevo.container.spi.ContainerFactory;
import org.fenlevo.container.spi.DynamicContainerFactory;
import org.fenlevo.internal.container.ContainerApiProperties;
import org.fenlevo.internal.container.DefaultContainerFactory;
import org.junit.jupiter.api.Test;

/** The container factory property chooses the factory that creates a container. */
public class ContainerFactoryTest {

    static final String FACTORY = ContainerApiProperties.CAKE_CONTAINER_DEFAULT_FACTORY.getName();

    public static class CountingFactory extends ContainerFactory<Container, ContainerConfiguration> {
        static final AtomicInteger CREATED = new AtomicInteger();

        @Override
        public Container create(ContainerConfiguration configuration, ContainerComposer composer) {
            CREATED.incrementAndGet();
            return new DefaultContainerFactory().create(configuration, composer);
        }
    }

    /** Defines PooledContainer from its class file in the factory's class pool. */
    public static class PoolFactory extends DynamicContainerFactory<Container, ContainerConfiguration> {
        @Override
        protected String defineClasses(ContainerConfiguration configuration, ContainerComposer composer,
                ClassPool.Builder builder) {
            String name = PooledContainer.class.getName();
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

    /** Creates a container with the factory of the system properties, and prints how many CountingFactory made. */
    public static class Main {
        public static void main(String[] args) {
            new ContainerConfiguration().create();
            System.out.print("created " + CountingFactory.CREATED.get());
        }
    }

    @Test
    public void factoryFromTheConfiguration() {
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
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "-D" + FACTORY + "=" + CountingFactory.class.getName(), Main.class.getName()).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, p.waitFor(), new String(p.getErrorStream().readAllBytes(), StandardCharsets.UTF_8));
        assertEquals("created 1", out);
    }

    @Test
    public void dynamicFactoryDefinesTheContainerClassInAPool() {
        String name = PooledContainer.class.getName();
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
        assertEquals(name, c.getClass().getName());
        assertNotSame(PooledContainer.class, c.getClass());
        assertSame(hiding, c.getClass().getClassLoader().getParent());
        c.start().join();
        c.shutdown().join();

        // Each create makes a new factory, yet equal cache keys share one generated class.
        conf.setProperty(FACTORY, CachingPoolFactory.class.getName());
        assertSame(conf.create().getClass(), conf.create().getClass());
    }
}
