// Stand-in for the payments application (it.saga.pubblici.pagamenti); not part of this project.
package it.saga.pubblici.pagamenti;

import it.saga.library.common.CmnImageIcon;
import javax.swing.ImageIcon;

public class PagImages {
    public static final ImageIcon TableSqlView = new CmnImageIcon(PagImages.class, "table_sql_view.png");
}
