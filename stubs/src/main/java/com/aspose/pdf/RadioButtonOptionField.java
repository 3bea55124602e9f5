// Stand-in for Aspose.PDF (com.aspose.pdf), a commercial document engine not available here.
package com.aspose.pdf;

public class RadioButtonOptionField extends Field {
    RadioButtonOptionField() {
    }
}
