/*
 * Registers, under the module name "lifecycle", the two handler services that run annotated
 * methods when a component starts and when it stops.
 */
package org.fenlevo.internal.container.defaults.lifecycle;

import org.fenlevo.container.spi.ContainerComposer;
import org.fenlevo.container.spi.Module;

public class LifecycleModule extends Module {

    public LifecycleModule() {
        super("lifecycle");
    }

    @Override
    protected void configure(ContainerComposer composer) {
        composer.registerService(RunOnStartAnnotatedMethodHandler.class);
        composer.registerService(RunOnStopAnnotatedMethodHandler.class);
    }
}
