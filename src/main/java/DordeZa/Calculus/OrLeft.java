package DordeZa.Calculus;

import DordeZa.Formulas.Formula;
import DordeZa.Formulas.Or;

import java.util.LinkedList;

/**
 * This class implements the rule DERIVATION_TREE GAMMA, A - C DERIVATION_TREE GAMMA, B - C -------------------------------------------- DERIVATION_TREE GAMMA,
 * A v B - C
 */
public class OrLeft extends BiSubTree {
	
	Formula formula1;
	
	Formula formula2;

	/**
	 * Creates the rule with the disjuncts A and B.
	 */
	public OrLeft(Formula formula1, Formula formula2) {
		this.formula1 = formula1;
		this.formula2 = formula2;
	}

	/**
	 * Applies the rule.
	 *
	 * @param lefSubTree
	 *            the DERIVATION_TREE for GAMMA, A - C
	 * @param rightSubTree
	 *            the DERIVATION_TREE for GAMMA, B - C
	 * @return DERIVATION_TREE GAMMA, A v B - C, or null if the contexts or assertions of the subtrees differ
	 */
	public Derivation applyRule(Derivation lefSubTree, Derivation rightSubTree) {
		
		// Every copy of A is removed from the left context, and every copy of B from the right one
		// below.
		LinkedList<Formula> list1 = new LinkedList<Formula>();
		for (Formula f : lefSubTree.getFormulaList()) {
			if (!f.equals(formula1))
				list1.add(f);
		}
		
		LinkedList<Formula> list2 = new LinkedList<Formula>();
		for (Formula f : rightSubTree.getFormulaList()) {
			if (!f.equals(formula2))
				list2.add(f);
		}
		
		// Both contexts must match once A and B are removed, and both assertions must be equal;
		// otherwise the rule yields null.
		if (equal(list1, list2) && lefSubTree.getAssertion().equals(rightSubTree.getAssertion())){
			// A v B is appended at the end of the left context.
			list1.add(new Or(formula1, formula2));
			return new Derivation(lefSubTree, rightSubTree, list1, (lefSubTree.getAssertion()), "Or_L");
		}
		else
			return null;
		
		

	}
}
