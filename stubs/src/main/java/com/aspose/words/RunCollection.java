// Stand-in for Aspose.Words (com.aspose.words), a commercial document engine not available here.
package com.aspose.words;

public class RunCollection extends NodeCollection<Run> {
    RunCollection() {
    }

    public Run[] toArray() {
        throw NoEngine.error();
    }
}
