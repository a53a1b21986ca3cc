/*
 * Provides a thread-safe Set by storing elements as the keys of a ConcurrentHashMap with one
 * shared value, so each operation passes straight to the map and nulls are rejected as the map
 * rejects them.
 */
package app.talvavel.request;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ConcurrentHashSet<E> extends AbstractSet<E>  implements Set<E> {
    /**
     * One sentinel value is shared by every entry; add and remove read only whether the map had a
     * value before.
     */
    private static final Object PRESENT = new Object();
    private ConcurrentHashMap<E, Object> map;
    public ConcurrentHashSet(){
        map = new ConcurrentHashMap<>();
    }

    public ConcurrentHashSet(Collection<? extends E> c){
        // The capacity is sized for a 0.75 load factor with a floor of 16; for example, 100
        // elements give 100 / 0.75 + 1 = 134.
        map = new ConcurrentHashMap<>(Math.max((int) (c.size()/.75f) + 1, 16));
        addAll(c);
    }

    @Override
    public boolean add(E e) {
        return map.put(e, PRESENT)==null;
    }

    @Override
    public void clear(){
        map.clear();
    }

    @Override
    public boolean contains(Object o) {
        return map.containsKey(o);
    }

    @Override
    public boolean isEmpty(){
        return map.isEmpty();
    }

    @Override
    public Iterator<E> iterator() {
        // The key-set iterator is weakly consistent, so iterating while other threads change the
        // set does not throw ConcurrentModificationException.
        return ((AbstractMap<E, Object>) map).keySet().iterator();
    }

    @Override
    public boolean remove(Object o) {
        return map.remove(o)!=null;
    }

    @Override
    public int size(){
        return map.size();
    }

    @Override
    public ConcurrentHashSet<E> clone(){
        // This copies the current elements into a new set with the collection constructor instead
        // of calling Object.clone.
        return new ConcurrentHashSet<E>(this);
    }
}
