// Stand-in for Aspose.Words (com.aspose.words), a commercial document engine not available here.
package com.aspose.words;

/**
 * Every member throws, unlike Aspose.Words, which reads and edits bookmarks.
 */
public class Bookmark {
    Bookmark() {
    }

    public String getName() {
        throw NoEngine.error();
    }

    public String getText() {
        throw NoEngine.error();
    }

    public void setText(String value) {
        throw NoEngine.error();
    }

    public BookmarkStart getBookmarkStart() {
        throw NoEngine.error();
    }

    public BookmarkEnd getBookmarkEnd() {
        throw NoEngine.error();
    }

    public void remove() {
        throw NoEngine.error();
    }
}
