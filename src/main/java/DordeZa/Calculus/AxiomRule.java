package DordeZa.Calculus;

import DordeZa.Formulas.Formula;

import java.util.LinkedList;

/**
 * AxiomRule generates a new Derivation by given formula and It as assertion.
 */
public class AxiomRule extends Rules{
	Formula formula;
	
	public AxiomRule(Formula f){
		formula = f;
	}
	@Override
	public Derivation applyRule(Derivation lefSubTree,Derivation rightSubTree) {
		return null;
	}

	@Override
	public Derivation applyRule(Derivation subTree) {
		return null;
	}
	
	/**
	 * Only the premise-free form builds a node: the leaf sequent formula |- formula. The other two
	 * forms return null.
	 */
	@Override
	public Derivation applyRule() {
		LinkedList<Formula> l= new LinkedList<Formula>();
		l.add(formula);
		return new Derivation(null,null,l,formula,"Axiom");
	}
}
