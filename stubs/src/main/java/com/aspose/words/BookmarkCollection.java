// Stand-in for Aspose.Words (com.aspose.words), a commercial document engine not available here.
package com.aspose.words;

import java.util.Iterator;

public class BookmarkCollection implements Iterable<Bookmark> {
    BookmarkCollection() {
    }

    public Bookmark get(String bookmarkName) {
        throw NoEngine.error();
    }

    @Override
    public Iterator<Bookmark> iterator() {
        throw NoEngine.error();
    }
}
