/*
 * Lays out derivation labels in one horizontal row and tracks up to two of them as the current
 * selection through mouse clicks. Each click fires a DISABLE, UNARY or BINARY property change,
 * depending on how many labels are selected, so listeners can decide which rules to offer. The
 * rule methods read the selected label's derivation, build a calculus rule, apply it and store the
 * result back in the label, then re-run the layout because the label's size may have changed.
 * One-premise rules use selected1 if it is set and otherwise selected2; two-premise rules need
 * both selections and write the result into selected1 only.
 */
package DordeZa.GUI;

import DordeZa.Calculus.AndIntroductionLeft;
import DordeZa.Calculus.AndRight;
import DordeZa.Calculus.ContractionRule;
import DordeZa.Calculus.Cut;
import DordeZa.Calculus.Derivation;
import DordeZa.Calculus.ExistObjLeft;
import DordeZa.Calculus.ExistObjRight;
import DordeZa.Calculus.ExistRelLeft;
import DordeZa.Calculus.ExistRelRight;
import DordeZa.Calculus.ForallObjLeft;
import DordeZa.Calculus.ForallObjRight;
import DordeZa.Calculus.ForallRelLeft;
import DordeZa.Calculus.ForallRelRight;
import DordeZa.Calculus.ImplicationLeft;
import DordeZa.Calculus.ImplicationRight;
import DordeZa.Calculus.NotIntroductionLeft;
import DordeZa.Calculus.OrLeft;
import DordeZa.Calculus.OrRight;
import DordeZa.Calculus.PermutationRule;
import DordeZa.Calculus.WRule;
import DordeZa.Formulas.Formula;
import DordeZa.Terms.ObjectVal;
import DordeZa.Terms.RelationalVar;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.LinkedList;

import javax.swing.JPanel;

public class CalPanel extends JPanel{
	/**
	 * Labels in display order; layoutLabels places them in this order.
	 */
	private LinkedList<DerivationLabel> list=new LinkedList<DerivationLabel>();
	/**
	 * First selection slot; a click fills it before selected2, and two-premise rules store their
	 * result here.
	 */
	private DerivationLabel selected1;
	private DerivationLabel selected2;

	
	/**
	 * Names of the property-change events fired after each click; they are not final, so
	 * reassigning them changes what listeners must match.
	 */
	public static String DISABLE_PROPERTY = "DISABLE";
	public static String UNARY_PROPERTY = "UNARY";
	public static String BINARY_PROPERTY = "BINARY";

	
	/**
	 * The first label keeps its own location; each later label goes 10 pixels to the right of the
	 * one before it, at the same y. For example, a label at x=0 with width 99 puts the next one at
	 * x=109. The preferred size only ever grows to cover the last label, so it never shrinks after
	 * a label gets smaller.
	 */
	public void layoutLabels(){
		for(int i=1; i<list.size(); i++){
			list.get(i).setLocation(list.get(i-1).getX()+list.get(i-1).getWidth()+10, list.get(i-1).getY());
		}
		// Needs at least one label, since getLast throws on an empty list.
		DerivationLabel label=list.getLast();
		if(label.getX()+label.getWidth()>getPreferredSize().width){
			setPreferredSize(new Dimension(label.getX()+label.getWidth(), getPreferredSize().height));
		}
		if(label.getY()+label.getHeight()>getPreferredSize().height){
			setPreferredSize(new Dimension(getPreferredSize().width, label.getY()+label.getHeight()));
		}
		this.repaint();
	}
	
	/**
	 * The label is queued and laid out before it is added as a child, so it already has its place
	 * when the container receives it.
	 */
	public Component add(final DerivationLabel label, int f){
		
		list.add(label);
		layoutLabels();
		if(label.getX()+label.getWidth()>getPreferredSize().width){
			setPreferredSize(new Dimension(label.getX()+label.getWidth(), getPreferredSize().height));
		}
		if(label.getY()+label.getHeight()>getPreferredSize().height){
			setPreferredSize(new Dimension(getPreferredSize().width, label.getY()+label.getHeight()));
		}
		this.repaint();
		
		// Each label gets its own listener, but all of them share this panel's two selection
		// fields.
		label.addMouseListener(new MouseListener(){

			// Clicking a selected label deselects it and restores its colour. Clicking any other
			// label greys it and fills selected1 if that is empty, or otherwise replaces
			// selected2. Trace: click A makes selected1=A (UNARY), click B makes selected2=B
			// (BINARY), click C restores B and sets selected2=C, and clicking A again clears
			// selected1 (UNARY, with a null new value).
			public void mouseClicked(MouseEvent e) {
				DerivationLabel d=((DerivationLabel)e.getComponent());
				if(d.equals(selected1)){
					d.setBackground(d.getDefaultColor());
					selected1=null;
				}else if(d.equals(selected2)){
					d.setBackground(d.getDefaultColor());
					selected2=null;
				}else{
					d.setBackground(Color.gray);
					if(selected1==null){
						selected1=d;
					}else{
						// Un-greys the previous second selection before it is replaced.
						if(selected2!=null)
							selected2.setBackground(selected2.getDefaultColor());
						selected2=d;
					}
					}
				// The new value is always selected1, so a UNARY event can carry null when only
				// selected2 is set.
				if(selected1!=null && selected2!=null){
					firePropertyChange(BINARY_PROPERTY, null, selected1);
				}else if(selected1==null && selected2==null){
					firePropertyChange(DISABLE_PROPERTY, null, selected1);
				}else{
					firePropertyChange(UNARY_PROPERTY, null, selected1);
				}
			}

			public void mousePressed(MouseEvent e) {}
			public void mouseReleased(MouseEvent e) {}
			public void mouseEntered(MouseEvent e) {}
			public void mouseExited(MouseEvent e) {}
			
		});
			
		return add(label);
	}

	public DerivationLabel getSelected1() {
		return selected1;
	}

	public DerivationLabel getSelected2() {
		return selected2;
	}

	/**
	 * These setters change only the fields, not the label backgrounds.
	 */
	public void setSelected1(DerivationLabel label) {
		this.selected1=label;
	}
	public void setSelected2(DerivationLabel label) {
		this.selected2=label;	
	}
	/**
	 * Like the other one-premise methods, this one assumes at least one selection; if both slots
	 * are null, dL is null.
	 */
	public void permute(int index1, int index2){
		DerivationLabel dL;
		if(selected1!=null){
			dL=selected1;
		}else{
			dL=selected2;
		}
		Derivation d=new PermutationRule(index1, index2).applyRule(dL.getDerivation());
		dL.setDerivation(d);
		layoutLabels();
	}
	
	public void contraction(Formula formula){
		DerivationLabel dL;
		if(selected1!=null){
			dL=selected1;
		}else{
			dL=selected2;
		}
		Derivation d=new ContractionRule(formula).applyRule(dL.getDerivation());
		dL.setDerivation(d);
		layoutLabels();	
	}
	public void weakening(Formula formula){
		DerivationLabel dL;
		if(selected1!=null){
			dL=selected1;
		}else{
			dL=selected2;
		}
		Derivation d=new WRule(formula).applyRule(dL.getDerivation());
		dL.setDerivation(d);
		layoutLabels();
	}
	
	public void andLeft(int formulaInd1,int formulaInd2){
		DerivationLabel dL;
		if(selected1!=null){
			dL=selected1;
		}else{
			dL=selected2;
		}
		// The indices refer to the selected derivation's formula list and are resolved before the
		// rule is built.
		Formula formula1=dL.getDerivation().getFormulaList().get(formulaInd1);
		Formula formula2=dL.getDerivation().getFormulaList().get(formulaInd2);
		Derivation d=new AndIntroductionLeft(formula1,formula2).applyRule(dL.getDerivation());
		dL.setDerivation(d);
		layoutLabels();
	}
	
	/**
	 * The result goes into selected1; selected2 keeps its old derivation.
	 */
	public void andRight(){
		Derivation	d=new AndRight().applyRule(selected1.getDerivation(), selected2.getDerivation());
		selected1.setDerivation(d);
		layoutLabels();
	}
	
	public void orLeft(int formulaInd1, int formulaInd2){
		// The first index is looked up in selected1's formulas and the second in selected2's.
		Formula formula1=selected1.getDerivation().getFormulaList().get(formulaInd1);
		Formula formula2=selected2.getDerivation().getFormulaList().get(formulaInd2);
		Derivation	d=new OrLeft(formula1,formula2).applyRule(selected1.getDerivation(), selected2.getDerivation());
		selected1.setDerivation(d);
		layoutLabels();
	}
	
	public void orRight(Formula formula, int op){
		DerivationLabel dL;
		if(selected1!=null){
			dL=selected1;
		}else{
			dL=selected2;
		}
		Derivation d=new OrRight(formula,op).applyRule(dL.getDerivation());
		dL.setDerivation(d);
		layoutLabels();	
	}
	
	public void implicationLeft(int formulaInd){
		// The index is looked up only in selected2's formula list, although both derivations are
		// passed to the rule.
		Formula formula=selected2.getDerivation().getFormulaList().get(formulaInd);
		Derivation	d=new ImplicationLeft(formula).applyRule(selected1.getDerivation(), selected2.getDerivation());
		selected1.setDerivation(d);
		layoutLabels();
	}
	
	public void implicationRight(int formulaInd){
		DerivationLabel dL;
		if(selected1!=null){
			dL=selected1;
		}else{
			dL=selected2;
		}
		Formula formula=dL.getDerivation().getFormulaList().get(formulaInd);
		Derivation d=new ImplicationRight(formula).applyRule(dL.getDerivation());
		dL.setDerivation(d);
		layoutLabels();
	}
	
	public void notLeft(Formula formula){
		DerivationLabel dL;
		if(selected1!=null){
			dL=selected1;
		}else{
			dL=selected2;
		}
		Derivation d=new NotIntroductionLeft(formula).applyRule(dL.getDerivation());
		dL.setDerivation(d);
		layoutLabels();	
	}
	/**
	 * Prints the result before storing it, and writes nothing back to selected2.
	 */
	public void cut(){
		Derivation d=new Cut().applyRule(selected1.getDerivation(), selected2.getDerivation());
		System.out.println(d);
		selected1.setDerivation(d);
		layoutLabels();	
	}
	
	public void forAllRelLeft(RelationalVar relationalVar, int formulaInd){
		DerivationLabel dL;
		if(selected1!=null){
			dL=selected1;
		}else{
			dL=selected2;
		}
		Formula formula=dL.getDerivation().getFormulaList().get(formulaInd);
		Derivation d=new ForallRelLeft(relationalVar, formula).applyRule(dL.getDerivation());
		dL.setDerivation(d);
		layoutLabels();
	}
	
	/**
	 * The variable arrives as a string and is wrapped in an ObjectVal here, unlike the other
	 * quantifier methods, which take the value directly.
	 */
	public void forAllObjLeft(String objectVar, int formulaInd){
		DerivationLabel dL;
		if(selected1!=null){
			dL=selected1;
		}else{
			dL=selected2;
		}
		Formula formula=dL.getDerivation().getFormulaList().get(formulaInd);
		Derivation d=new ForallObjLeft(new ObjectVal(objectVar), formula).applyRule(dL.getDerivation());
		dL.setDerivation(d);
		layoutLabels();
	}
	
	public void forAllRelRight(RelationalVar relationalVar){
		DerivationLabel dL;
		if(selected1!=null){
			dL=selected1;
		}else{
			dL=selected2;
		}
		Derivation d=new ForallRelRight(relationalVar).applyRule(dL.getDerivation());
		dL.setDerivation(d);
		layoutLabels();
	}
	
	public void forAllObjRight(ObjectVal objectVar){
		DerivationLabel dL;
		if(selected1!=null){
			dL=selected1;
		}else{
			dL=selected2;
		}
		Derivation d=new ForallObjRight(objectVar).applyRule(dL.getDerivation());
		dL.setDerivation(d);
		layoutLabels();
	}
	public void existsRelLeft(RelationalVar relationalVar, Formula formula){
		DerivationLabel dL;
		if(selected1!=null){
			dL=selected1;
		}else{
			dL=selected2;
		}
		Derivation d=new ExistRelLeft(relationalVar, formula).applyRule(dL.getDerivation());
		dL.setDerivation(d);
		layoutLabels();
	}
	
	public void existsObjLeft(ObjectVal objectVar, Formula formula){
		DerivationLabel dL;
		if(selected1!=null){
			dL=selected1;
		}else{
			dL=selected2;
		}
		Derivation d=new ExistObjLeft(objectVar, formula).applyRule(dL.getDerivation());
		dL.setDerivation(d);
		layoutLabels();
	}
	
	public void existsRelRight(RelationalVar relationalVar){
		DerivationLabel dL;
		if(selected1!=null){
			dL=selected1;
		}else{
			dL=selected2;
		}
		Derivation d=new ExistRelRight(relationalVar).applyRule(dL.getDerivation());
		dL.setDerivation(d);
		layoutLabels();
	}
	
	public void existsObjRight(ObjectVal objectVar){
		DerivationLabel dL;
		if(selected1!=null){
			dL=selected1;
		}else{
			dL=selected2;
		}
		Derivation d=new ExistObjRight(objectVar).applyRule(dL.getDerivation());
		dL.setDerivation(d);
		layoutLabels();
	}
	
}
