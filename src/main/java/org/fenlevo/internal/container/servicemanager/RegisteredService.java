/*
 * Snapshots a component's key, flags and description together with a non-null service object into
 * final fields, so later reads never reflect changes to the component.
 */
package org.fenlevo.internal.container.servicemanager;

import java.util.Objects;

import org.fenlevo.container.spi.Component;

public class RegisteredService {
  final Object instance;

  final Class<?> key;

  final boolean isDependency;

  final boolean isServiceHidden;

  final boolean isServiceInheritable;

  final String description;

  RegisteredService(Component component) {
    // Uses the component's own object as the instance, so a null object fails the same check as an
    // explicit one.
    this(component, component.getObject());
  }

  RegisteredService(Component component, Object instance) {

    // A null instance throws NullPointerException before any component field is read.
    this.instance = Objects.requireNonNull(instance);
    this.key = component.getKey();
    this.isDependency = component.isDependency();
    this.isServiceHidden = component.isServiceHidden();
    this.isServiceInheritable = component.isServiceInherited();
    this.description = component.getDescription();
  }


  public Class<?> getKey() {
    return key;
  }

  public boolean isDependency() {
    return isDependency;
  }

  /**
   * Lets callers register an instance that differs from what the component itself returns.
   */
  public static RegisteredService create(Component c, Object instance) {
    return new RegisteredService(c, instance);
  }

  public boolean isServiceInheritable() {
    return isServiceInheritable;
  }

  public boolean isServiceHidden() {
    return isServiceHidden;
  }

}
