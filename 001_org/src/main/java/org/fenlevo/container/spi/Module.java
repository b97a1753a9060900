package org.fenlevo.container.spi;

import java.util.Objects;

/**
 * A named unit of configuration; subclasses apply their settings to the composer in configure.
 */
public abstract class Module {

	/** The name of the module. */
	final String name;

	/**
	 * Creates a new module with the specified name.
	 */
	public Module(String name) {
		// A null name is rejected here, at construction.
		this.name = Objects.requireNonNull(name);
	}

	/**
	 * Configures the module.
	 * 
	 * @param composer
	 *            the composer that is used for configuring the module.
	 */
	protected abstract void configure(ContainerComposer composer);

	/**
	 * Returns the name of this module.
	 * 
	 * @return the name of this module
	 */
	public final String getName() {
		return name;
	}
}
