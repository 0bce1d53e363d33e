/*
 * A bordered, opaque label that shows one derivation as HTML text and sizes itself from that
 * derivation. It remembers its starting background colour so the panel can restore it after a
 * selection.
 */
package DordeZa.GUI;

import DordeZa.Calculus.Derivation;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class DerivationLabel extends JLabel{
	private Color defaultColor;
	private Derivation derivation;
	
	
	public DerivationLabel(Derivation derivation) {
		super("", SwingConstants.CENTER);
		this.setOpaque(true);
		// Captured before any selection greys the label.
		defaultColor=this.getBackground();
		this.derivation=derivation;
		this.setSize(new Dimension(99, 23));
		setBorder(BorderFactory.createLineBorder(Color.BLACK));
		setDerivation(derivation);
	}

	public Color getDefaultColor(){
		return defaultColor;
	}
	
	public Derivation getDerivation() {
		return derivation;
	}
	
	public void setDerivation(Derivation d) {
		// A rule that does not apply gives null; the label keeps its sequent.
		if(d==null) return;
		this.derivation=d;
		// The width is 4 pixels per unit of getLength and the height is 20 pixels per getLine. For
		// example, a length of 50 over 2 lines gives a 200 by 40 label.
		this.setSize(new Dimension(derivation.getLength()*4, derivation.getLine()*20));
		this.setText("<html>"+derivation.toString()+"</html>");
	}
	
}
