// Stand-in for the case-files application (it.saga.pubblici.pratiche); not part of this project.
package it.saga.pubblici.pratiche;

import it.saga.library.controls.CtlWCNLabel;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

public class PraWCNLabel extends CtlWCNLabel {









}
