// Stand-in for Aspose.Words (com.aspose.words), a commercial document engine not available here.
package com.aspose.words;

import java.util.Iterator;

public class NodeCollection<T extends Node> implements Iterable<T> {
    NodeCollection() {
    }

    public int getCount() {
        throw NoEngine.error();
    }

    public T get(int index) {
        throw NoEngine.error();
    }

    @Override
    public Iterator<T> iterator() {
        // Throws in this stub, so for-each over any collection fails; Aspose.Words iterates the
        // nodes.
        throw NoEngine.error();
    }
}
