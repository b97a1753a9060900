/*
 * Small runnable sample that wires a component into a container. main starts it through
 * Containers.deamon, while embedded builds a ContainerConfiguration with the class as a service,
 * starts the container, waits ten seconds and shuts it down. The food method is scheduled by the
 * fixed-rate handler and requests container shutdown each time it runs. foo prints in an endless
 * loop and swallows any exception.
 */
package org.fenlevo.internal.container.defaults.concurrent.scheduling;

import org.fenlevo.container.Container;
import org.fenlevo.container.ContainerConfiguration;
import org.fenlevo.container.Containers;
import org.fenlevo.container.concurrent.ScheduleAtFixedRate;

public class EvukIgnoreMe {

    public void foo() throws InterruptedException {
        while (true) {
            try {
                while (true) {
                    System.out.println("XXXXXXXXXXXX");
                    Thread.sleep(100);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Only value is given, so initialDelay and unit come from the annotation's defaults, which
     * verify0 checks at initialization.
     */
    @ScheduleAtFixedRate(323)
    public void food(Container c) throws InterruptedException {
        // The shutdown call returns a stage, and "done" is printed asynchronously once that stage
        // completes.
        c.shutdown().thenRunAsync(() -> System.out.println("done"));
    }

    public static EvukIgnoreMe create(Container c) {
        System.out.println("XASDASD123 " + c.getName());
        return new EvukIgnoreMe();
    }

    public static void main(String[] args) throws Exception {
        Containers.deamon(args, EvukIgnoreMe.class);
        System.out.println("bye");

        Thread.sleep(10000);
    }

    public static void embedded() throws Exception {
        ContainerConfiguration cc = new ContainerConfiguration();
        cc.addService(EvukIgnoreMe.class);

        Container c = cc.create();

        c.start();
        Thread.sleep(10000);

        c.shutdown();
    }
}
