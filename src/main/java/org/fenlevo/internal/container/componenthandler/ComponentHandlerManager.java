/*
 * Creates one runner per lifecycle stage and stores the attachments that class, method and
 * instance-of handler contexts set. The handler array is loaded from the service manager on the
 * first create call and reused after that. Attachments live in a concurrent map keyed by
 * HandlerContextKey. instanceToKeys holds the first key seen for each instance, and further keys
 * are chained through each key's AtomicReference link, so removeAllAttachmentsForInstance can drop
 * all attachments of an instance by walking that chain. Static helpers build injection contexts
 * for a single parameter, field or setter method.
 */
package org.fenlevo.internal.container.componenthandler;

import static java.util.Objects.requireNonNull;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.fenlevo.container.Container;
import org.fenlevo.container.ContainerInjectionException;
import org.fenlevo.container.lifecycle.AbstractComponentHandler;
import org.fenlevo.container.lifecycle.AnnotatedFieldOrParameterInjector;
import org.fenlevo.internal.container.resourcemanager.DefaultResourceManager;
import org.fenlevo.internal.container.servicemanager.InternalServiceManager;
import org.fenlevo.internal.lang.reflect.ReflectionFormatter;
import org.fenlevo.internal.util.ThrowableUtil;

/**
 * Creates the runners for the component handler stages and keeps the attachments of the handler contexts, grouped per
 * component instance.
 */
public class ComponentHandlerManager {

	/**
	 * Maps a context key (instance, handler, optional method) to the attachment stored for it.
	 */
	final private ConcurrentHashMap<HandlerContextKey, Object> attachments = new ConcurrentHashMap<>();

	/**
	 * Null until the first create call, then filled with every AbstractComponentHandler service.
	 */
	AbstractComponentHandler<?>[] handlers;

	/**
	 * Maps an instance to the head of its chain of keys. Each key links to the next through its
	 * AtomicReference value.
	 */
	final private ConcurrentHashMap<Object, HandlerContextKey> instanceToKeys = new ConcurrentHashMap<>();

	public Runnable create(Container container, ComponentHandlerInvocationStage stage, InternalServiceManager sm,
			Container.State newState, CompletableFuture<?> startupFuture, ClassLoader classLoader,
			Class<? extends Container> containerType, DefaultResourceManager resourceManager) {
		// Loaded only on the first call; later calls reuse the array, whatever the service manager
		// returns by then.
		if (handlers == null) {
			List l = sm.getAllServices(AbstractComponentHandler.class);
			this.handlers = (AbstractComponentHandler<?>[]) l.toArray(new AbstractComponentHandler[l.size()]);
		}
		return new ComponentHandlerManagerRunner(this, stage, container, sm, newState, startupFuture, classLoader, containerType,
				resourceManager);
	}

	@SuppressWarnings("unchecked")
	<A> A getAttachment(AnnotatedClassContext<?, ?, A> context) {
		// A new key is built on each call. Lookup still finds the entry because equality compares
		// instance and handler by identity and the method by equals.
		return (A) getAttachment(new HandlerContextKey(context));
	}

	@SuppressWarnings("unchecked")
	<A> A getAttachment(AnnotatedMethodContext<?, ?, A> context) {
		return (A) getAttachment(new HandlerContextKey(context));
	}

	Object getAttachment(HandlerContextKey key) {
		return attachments.get(key);
	}

	@SuppressWarnings("unchecked")
	<A> A getAttachment(InstanceOfContext<?, ?, A> context) {
		return (A) getAttachment(new HandlerContextKey(context));
	}

	void removeAllAttachmentsForInstance(Object instance) {
		// The head is removed from instanceToKeys and the chain is followed through each key's
		// link, removing each key's attachment.
		for (HandlerContextKey k = instanceToKeys.remove(instance); k != null; k = k.get()) {
			attachments.remove(k);
		}
	}

	@SuppressWarnings("unchecked")
	<A> A setAttachment(AnnotatedClassContext<?, ?, A> context, A attachment) {
		return (A) setAttachment(new HandlerContextKey(context), attachment);
	}

	@SuppressWarnings("unchecked")
	<A> A setAttachment(AnnotatedMethodContext<?, ?, A> context, A attachment) {
		return (A) setAttachment(new HandlerContextKey(context), attachment);
	}

	Object setAttachment(HandlerContextKey key, Object attachment) {
		// The head is read before the null check. Clearing removes only the map entry; the key
		// stays in the instance's chain, and a later removal simply finds nothing for it.
		HandlerContextKey k = instanceToKeys.get(key.instance);
		if (attachment == null) {
			return attachments.remove(key);
		} else {
			if (k == null) {
				// putIfAbsent returns null when this key becomes the head, so the loop is skipped.
				// If another thread set a head first, that head is returned and this key is
				// appended after it.
				k = instanceToKeys.putIfAbsent(key.instance, key);
			}
			// append the key to the end of the chain of keys for the instance
			while (k != null) {
				HandlerContextKey next = k.get();
				if (next != null) {
					k = next;
				} else if (k.compareAndSet(null, key)) {
					break;
				}
			}
			// Returns the previous attachment for an equal key, or null.
			return attachments.put(key, attachment);
		}
	}

	@SuppressWarnings("unchecked")
	<A> A setAttachment(InstanceOfContext<?, ?, A> context, A attachment) {
		return (A) setAttachment(new HandlerContextKey(context), attachment);
	}

	/**
	 * Asks the handler for the value to inject into the given parameter.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static Object findInjectableParameterValue(AnnotatedFieldOrParameterInjector<?, ?, ?> handler, Container container,
			InternalServiceManager ism, Annotation annotation, Parameter parameter) {
		// No instance is passed for a parameter lookup.
		return new InjectParameterContext(container, handler, ism, parameter, annotation, null).inject();
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static Object findInjectableFieldValue(AnnotatedFieldOrParameterInjector<?, ?, ?> handler, Container handlerContainer,
			InternalServiceManager ism, Annotation annotation, Object instance, Field field) {
		return new InjectFieldContext(handlerContainer, ism, handler, field, instance, annotation).inject();
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void injectFieldValue(AnnotatedFieldOrParameterInjector<?, ?, ?> handler, Container handlerContainer,
			InternalServiceManager ism, Annotation annotation, Object instance, Field field) {
		new InjectFieldContext(handlerContainer, ism, handler, field, instance, annotation).run();
	}

	/**
	 * Asks the handler for the value of the setter's parameter and invokes the setter with it.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void injectMethodValue(AnnotatedFieldOrParameterInjector<?, ?, ?> handler, Container container,
			InternalServiceManager ism, Annotation annotation, Object instance, Method method, Parameter parameter) {
		try {
			new InjectMethodParameterContext(container, handler, ism, method, parameter, annotation, instance).run();
		} catch (Throwable t) {
			// Any Throwable that this ThrowableUtil call does not rethrow is wrapped in a
			// ContainerInjectionException naming the method.
			ThrowableUtil.rethrowErrorOrRuntimeException(t);
			throw new ContainerInjectionException("Could not inject method " + ReflectionFormatter.format(method), t);
		}
	}

	/**
	 * Serves both as the attachment map key and as a link in an instance's chain, through the
	 * AtomicReference it extends. Class and instance-of contexts pass a null method, so for the
	 * same instance and handler they produce equal keys and share one attachment.
	 */
	final static class HandlerContextKey extends AtomicReference<HandlerContextKey> {

		final private AbstractComponentHandler<?> handler;
		final private int hash;
		final Object instance;
		final private Method method;

		HandlerContextKey(AnnotatedClassContext<?, ?, ?> context) {
			this(context.getInstance(), context.handler, null);
		}

		HandlerContextKey(AnnotatedMethodContext<?, ?, ?> context) {
			this(context.getInstance(), context.handler, requireNonNull(context.getMethod()));
		}

		HandlerContextKey(InstanceOfContext<?, ?, ?> context) {
			this(context.getInstance(), context.handler, null);
		}

		private HandlerContextKey(Object instance, AbstractComponentHandler<?> handler, Method method) {
			this.instance = requireNonNull(instance);
			this.handler = requireNonNull(handler);
			this.method = method;
			// The XOR of identity hashes matches equals, which compares instance and handler with
			// ==. Objects.hashCode gives 0 for a null method, so class-level keys hash on instance
			// and handler alone.
			this.hash = System.identityHashCode(instance) ^ System.identityHashCode(handler) ^ Objects.hashCode(method);
		}

		private boolean equals(HandlerContextKey key) {
			return instance == key.instance && handler == key.handler && Objects.equals(method, key.method);
		}

		@Override
		public boolean equals(Object other) {
			return equals((HandlerContextKey) other);
		}

		@Override
		public int hashCode() {
			return hash;
		}
	}

}
