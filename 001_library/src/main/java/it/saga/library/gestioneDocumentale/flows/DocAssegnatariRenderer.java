/*
 * List cell renderer that highlights assignees flagged as updated. In an editable list their text
 * turns blue, and any icon the base renderer set gets a blue right arrow stacked in front of it.
 * Values that are not CdtDACPkBaseClass keep the base rendering.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.common.CmnStackedIcon;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.CtlListCellRenderer;
import it.saga.library.controls.CtlReadOnlyInterface;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JList;

class DocAssegnatariRenderer extends CtlListCellRenderer {

				@Override
				public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
					
					Component result = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
					
					if (value instanceof CdtDACPkBaseClass) {
						
						// no foreground highlight if the list is read only
						boolean readOnly = false;
						// Read-only state comes from the container two levels above the list. If
						// that container does not implement CtlReadOnlyInterface, the list counts
						// as editable.
						if (list.getParent() != null && list.getParent().getParent() != null && 
								list.getParent().getParent() instanceof CtlReadOnlyInterface) {
							readOnly = ((CtlReadOnlyInterface) list.getParent().getParent()).isReadOnly();
						}
					
						CdtDACPkBaseClass dac = (CdtDACPkBaseClass) value;
						if (dac.isUpdated()) {
							
							if (!readOnly) result.setForeground(Color.BLUE);

							// prefixing an arrow icon
							Icon icon = getIcon();
							if (icon != null) {
								setIcon(new CmnStackedIcon(new Icon[] { 
										CmnImages.ArrowRightBlue, icon }
									, 0));
							}
						}
					}
					
					return result;
				}
				
			}
