// Stands in for the runtime library that the generated transform imports.
package com.contivo.mixedruntime.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the data in memory, safe to write on the parser's thread while a target reads it. The name
 * and the flag are taken and not used.
 */
public class ForgetfulCache<K, V> implements DiskBackedMap<K, V> {
    private final Map<K, V> map = Collections.synchronizedMap(new HashMap<K, V>());

    public ForgetfulCache(String name, boolean flag) {
    }

    public V put(K key, V value) {
        return map.put(key, value);
    }

    public V get(Object key) {
        return map.get(key);
    }

    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }
}
