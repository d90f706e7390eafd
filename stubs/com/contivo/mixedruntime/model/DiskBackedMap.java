// Stands in for the runtime library that the generated transform imports.
package com.contivo.mixedruntime.model;

/** The keyed data of a document. */
public interface DiskBackedMap<K, V> {
    V put(K key, V value);

    V get(Object key);

    boolean containsKey(Object key);
}
