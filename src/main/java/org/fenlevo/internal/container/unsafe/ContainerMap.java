package org.fenlevo.internal.container.unsafe;

import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import org.fenlevo.container.Container;

/**
 * Map tied to a container's lifecycle. isEmpty and isShutdown are derived from size() and
 * getContainerState(), so an implementation only has to supply those two.
 */
public interface ContainerMap<K, V> {
   
    V computeIfAbsentAndNotShutdown(K key, Function<? super K, ? extends V> mappingFunction);
    
    boolean containsKey(K key);
    
    /** Whether or not the map is empty at the time of invocation. */
    default boolean isEmpty() {
        return size() == 0;
    }
    
    /** If the underlying container has been shutdown */
    default boolean isShutdown() {
        return getContainerState().isShutdown();
    }
    
    /** The state of the container that the container map is a part of */
    Container.State getContainerState();

    V get(K key);

    Set<K> keySet();
    
    V put(K key, V value);
    
    boolean putIfAbsent(K key, V value);
    
    boolean putIfAbsentAndNotShutdown(K key, V value);
    
    boolean putIfNotShutdown(K key, V value);

    boolean remove(Object key, Object value);
    
    Map<K, V> unmodifiableLiveMap();

    int size();
}
