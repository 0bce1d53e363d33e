package DordeZa.Calculus;

import DordeZa.Formulas.Formula;
import DordeZa.Formulas.Not;

import java.util.LinkedList;

/**
 * This class implements the rule DERIVATION_TREE GAMMA - A --------------------- DERIVATION_TREE GAMMA, -A - B
 */
public class NotIntroductionLeft extends OneSubTreeRules {
	
	private Formula assertion;

	/**
	 * Creates the rule with the specified given B.
	 *
	 * @param formula
	 *            the B from DERIVATION_TREE GAMMA, -A - B
	 */
	public NotIntroductionLeft(Formula formula) {
		assertion = formula;
	}

	/**
	 * Applies the rule.
	 *
	 * @param subTree
	 *            the DERIVATION_TREE for GAMMA | - A.
	 * @return DERIVATION_TREE GAMMA - A ------------------ DERIVATION_TREE GAMMA, -A - B
	 */
	public Derivation applyRule(Derivation subTree) {
		LinkedList<Formula> list = new LinkedList<Formula>();
		for (Formula f : subTree.getFormulaList()) {
			list.add(f);
		}
		// -A is appended at the end of GAMMA, where A is the subtree's assertion; the
		// constructor's formula becomes the new assertion B.
		list.add(new Not(subTree.getAssertion()));
		return new Derivation(subTree, null, list, assertion, "Not_I_L");
	}

}
