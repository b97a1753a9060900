/*
 * Scans the container's services and resources for handler matches and runs the resulting tasks by
 * level. run passes each service, then each resource, to seeIfRunnable, which checks every
 * registered handler against the instance: type handlers against its class, and annotation
 * handlers against its class, its annotated methods or, in the injection stage only, its declared
 * fields and methods. Each match becomes a context object queued on the shared DefaultLevelRunner,
 * under its running order or at level 1000 for injections. levelRunner.executeTasks runs the
 * queued tasks once both scans end.
 */
package org.fenlevo.internal.container.componenthandler;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ForkJoinPool;

import org.fenlevo.container.Container;
import org.fenlevo.container.ContainerInjectionException;
import org.fenlevo.container.ServiceManager;
import org.fenlevo.container.lifecycle.AbstractComponentHandler;
import org.fenlevo.container.lifecycle.AnnotatedClassHandler;
import org.fenlevo.container.lifecycle.AnnotatedFieldOrParameterInjector;
import org.fenlevo.container.lifecycle.AnnotatedMethodHandler;
import org.fenlevo.container.lifecycle.InstanceofHandler;
import org.fenlevo.internal.container.ComponentHandlerInfo;
import org.fenlevo.internal.container.logging.ContainerLogger;
import org.fenlevo.internal.container.resourcemanager.DefaultResourceManager;
import org.fenlevo.internal.container.servicemanager.InternalServiceManager;
import org.fenlevo.internal.container.servicemanager.LookupType;
import org.fenlevo.internal.container.servicemanager.util.ServiceManagerErrorMessages;
import org.fenlevo.internal.lang.reflect.ClassInfoCache;
import org.fenlevo.internal.util.concurrent.ForkJoinUtil;

final class ComponentHandlerManagerRunner implements Runnable {

	final ClassLoader classLoader;

	final Container container;

	final CompletableFuture<?> containerStartupFuture;

	final Class<? extends Container> containerType;

	final ComponentHandlerManager handlerManager;

	final ComponentHandlerInvocationStage invocationStage;

	final InternalServiceManager internalServiceManager;

	final DefaultLevelRunner levelRunner;

	final DefaultResourceManager resourceManager;

	/**
	 * Taken from internalServiceManager rather than passed in, so it always belongs to the same
	 * service manager.
	 */
	final ServiceManager serviceManager;

	/**
	 * The state the container is moving to; it picks serial or pooled execution and decides
	 * whether a refused level shuts the container down.
	 */
	final Container.State state;

	ComponentHandlerManagerRunner(ComponentHandlerManager handlerManager, ComponentHandlerInvocationStage stage,
			Container container, InternalServiceManager internalServiceManager, Container.State newState,
			CompletableFuture<?> containerStartupFuture, ClassLoader classLoader,
			Class<? extends Container> containerType, DefaultResourceManager resourceManager) {
		// container, containerType, classLoader and resourceManager fail fast with
		// NullPointerException. internalServiceManager fails on its first use below. The handler
		// manager, stage, state and startup future are stored unchecked.
		this.container = Objects.requireNonNull(container);
		this.containerType = Objects.requireNonNull(containerType);
		this.handlerManager = handlerManager;
		this.state = newState;
		this.invocationStage = stage;
		this.containerStartupFuture = containerStartupFuture;
		this.internalServiceManager = internalServiceManager;
		this.classLoader = Objects.requireNonNull(classLoader);
		this.resourceManager = Objects.requireNonNull(resourceManager);
		this.serviceManager = internalServiceManager.getServiceManagerReal();
		// Tasks run one at a time while the container is initialized, otherwise each level in parallel.
		this.levelRunner = new DefaultLevelRunner(container, newState,
				newState == Container.State.INITIALIZED ? null : ForkJoinPool.commonPool(),
				internalServiceManager.getService(ContainerLogger.class, LookupType.GET_SERVICE_CONTAINER));
	}

	ComponentHandlerManager attachments() {
		// Handlers reach the shared handler manager through this call, and in the injection stage
		// they are refused.
		if (invocationStage == ComponentHandlerInvocationStage.COMPONENT_INJECT) {
			throw new UnsupportedOperationException("Cannot use attachments in the injection phase");
		}
		return handlerManager;
	}

	public int getCurrentRunLevel() {
		return levelRunner.getCurrentLevel();
	}

	@Override
	public void run() {
		Object[] services = internalServiceManager.getServicesForAnnotationProcessing();

		// Every service is scanned and its tasks queued before any task runs.
		ForkJoinUtil.forEach(services, t -> seeIfRunnable(t));

		Object[] resources = resourceManager.getResources();
		if (resources.length > 0) {
			ForkJoinUtil.forEach(resourceManager.getResources(), t -> seeIfRunnable(t));
		}

		// Runs only after both scans have returned, so tasks from services and resources are all
		// present when level execution begins.
		levelRunner.executeTasks();
	}

	/**
	 * Queues a task on the level runner. A level that the runner refuses fails the start, as a failing task does; in
	 * any other stage it is logged and the other tasks still run.
	 */
	void schedule(int level, ThrowableRunnable task) {
		try {
			levelRunner.trySchedule(level, task);
		} catch (IllegalArgumentException e) {
			if (state == Container.State.STARTING) {
				container.shutdown(e);
			} else {
				internalServiceManager.getService(ContainerLogger.class, LookupType.GET_SERVICE_CONTAINER)
						.error("Could not schedule a task [name = " + container.getName() + "]", e);
			}
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	void seeIfRunnable(Object instance) {
		ComponentHandlerManagerRunner context = this;
		// Lives for the whole call and spans all handlers, so a field annotated for two different
		// injector handlers is caught. It is created only when the first annotated field turns up.
		Map<Field, Annotation> fieldHandlers = null;

		ClassInfoCache classInfoCache = ClassInfoCache.get(instance.getClass());

		for (AbstractComponentHandler<?> handler : handlerManager.handlers) {
			// The trait is looked up per handler class, not per instance, so each handler is
			// matched against every instance with the same type.
			Class<?> trait = ComponentHandlerInfo.getHandler(handler.getClass()).getTrait();
			// trait is either an annotation type or the type checked by an InstanceofHandler

			// Its an Instanceof Class
			if (handler instanceof InstanceofHandler) {
				if (trait.isInstance(instance)) {
					InstanceOfContext<?, ?, ?> instanceOfContext = new InstanceOfContext<>(context,
							(InstanceofHandler<?, ?, ?>) handler, instance);
					schedule(instanceOfContext.runningOrder, instanceOfContext);
				}
			} else {
				// Safe only because non-instanceof handlers carry an annotation trait, as the
				// comment above states.
				Class<? extends Annotation> annotationType = (Class<? extends Annotation>) trait;

				if (handler instanceof AnnotatedClassHandler) {
					Annotation annotation = instance.getClass().getAnnotation(annotationType);
					if (annotation != null) {
						// The first stage verifies each match before the handler is called for it.
						if (invocationStage == ComponentHandlerInvocationStage.COMPONENT_INJECT) {
							((AnnotatedClassHandler) handler).verify(instance.getClass(), annotation);
						}
						AnnotatedClassContext<?, ?, ?> classContext = new AnnotatedClassContext(context,
								(AnnotatedClassHandler) handler, instance, annotation);
						schedule(classContext.runningOrder, classContext);
					}
				} else if (handler instanceof AnnotatedMethodHandler) {
					List<Method> allMethods = classInfoCache.getAnnotatedMethods(annotationType);
					for (Method method : allMethods) {
						Annotation annotation = method.getAnnotation(annotationType);
						if (invocationStage == ComponentHandlerInvocationStage.COMPONENT_INJECT) {
							((AnnotatedMethodHandler) handler).verify(method, annotation);
						}
						AnnotatedMethodContext<?, ?, ?> methodContext = new AnnotatedMethodContext(context,
								(AnnotatedMethodHandler) handler, method, instance, annotation);
						schedule(methodContext.getRunningOrder(), methodContext);
					}
				} else if (context.invocationStage == ComponentHandlerInvocationStage.COMPONENT_INJECT) {
					// getDeclaredFields covers only fields declared by the instance's own class,
					// not those inherited from superclasses.
					Field[] fields = instance.getClass().getDeclaredFields();
					for (Field field : fields) {
						Annotation annotation = field.getAnnotation(annotationType);
						if (annotation != null) {
							if (fieldHandlers == null) {
								fieldHandlers = new HashMap<>();
							} else if (fieldHandlers.containsKey(field)) {
								throw new ContainerInjectionException(ServiceManagerErrorMessages.moreThanOneAnnotation(field,
										fieldHandlers.get(field).annotationType(), annotation.annotationType()));
							}
							InjectFieldContext<?, ?, ?> fieldContext;
							fieldContext = new InjectFieldContext(context.container, context.internalServiceManager,
									(AnnotatedFieldOrParameterInjector) handler, field, instance, annotation);
							// Unlike the other cases, this goes straight to the level runner, so a
							// refused level is not caught and logged by schedule but leaves this
							// method.
							levelRunner.trySchedule(1000, fieldContext);
							// Recorded only after scheduling, so a later handler sees this field
							// as already claimed.
							fieldHandlers.put(field, annotation);
						}
					}
					// Annotated setters are invoked with the value for their parameter, at the same level.
					for (Method method : instance.getClass().getDeclaredMethods()) {
						Annotation annotation = method.getAnnotation(annotationType);
						if (annotation != null) {
							// The injector receives the method's first parameter as the injection
							// target.
							levelRunner.trySchedule(1000, new InjectMethodParameterContext(context.container,
									(AnnotatedFieldOrParameterInjector) handler, context.internalServiceManager, method,
									method.getParameters()[0], annotation, instance));
						}
					}
				}
			}

		}
	}
}
