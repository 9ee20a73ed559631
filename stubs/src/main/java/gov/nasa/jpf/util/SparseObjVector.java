// Stand-in for the JPF host (served by no registry): objects stored by a sparse int index.
package gov.nasa.jpf.util;

import java.util.HashMap;

public class SparseObjVector<E> {

    private final HashMap<Integer, E> elements;

    public SparseObjVector(int initialCapacity) {
        elements = new HashMap<>(initialCapacity);
    }

    public E get(int index) {
        return elements.get(index);
    }

    public void set(int index, E e) {
        elements.put(index, e);
    }
}
