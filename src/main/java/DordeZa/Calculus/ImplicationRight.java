package DordeZa.Calculus;

import DordeZa.Formulas.Formula;
import DordeZa.Formulas.Implication;

import java.util.LinkedList;

/**
 * This class implements the rule DERIVATION_TREE GAMMA, A assert B ---------------------------- DERIVATION_TREE GAMMA assert A => B
 */
public class ImplicationRight extends OneSubTreeRules {
	
	private Formula formula;

	/**
	 * Creates the rule with the specified A from above.
	 *
	 * @param formula
	 *            the A from DERIVATION_TREE GAMMA assert A => B
	 */
	public ImplicationRight(Formula formula) {
		this.formula = formula;
	}

	/**
	 * Applies the rule.
	 *
	 * @param subTree
	 *            the DERIVATION_TREE for GAMMA, A | - B.
	 * @return DERIVATION_TREE GAMMA, A - B ---------------------------- DERIVATION_TREE GAMMA - A => B
	 */
	public Derivation applyRule(Derivation subTree) {
		LinkedList<Formula> list = new LinkedList<Formula>();
		// Every entry equal to A is dropped from GAMMA, not only the first; the new list is built
		// from a copy, so the subtree's own list is left as it was.
		for (Formula f : subTree.getFormulaList()) {
			if (!f.equals(formula))
				list.add(f);
		}
		// The conclusion is A => B, with B taken from the subtree's assertion.
		return new Derivation(subTree, null, list, new Implication(formula,
				(subTree.getAssertion())), "Implication_R");
	}

}
