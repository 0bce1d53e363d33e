package DordeZa.Calculus;

import DordeZa.Formulas.Formula;

import java.util.LinkedList;

/**
 * This class implements the Weaken rule of the form DERIVATION_TREE GAMMA - C --------------------- DERIVATION_TREE GAMMA,B - C The added Formula does not
 * appear in the premise, so you need to know it in order to construct the proof tree.
 */
public class WRule extends OneSubTreeRules {
	
	private Formula formula;

	/**
	 * Creates the rule with the specified Formula to add
	 *
	 * @param formula
	 *            the Formula to add
	 */
	public WRule(Formula formula) {
		this.formula = formula;
	}

	/**
	 * Applies the rule.
	 *
	 * @param subTree
	 *            the DERIVATION_TREE of the rule
	 * @return the resulting DERIVATION_TREE
	 */
	public Derivation applyRule(Derivation subTree) {
		
		LinkedList<Formula> list = new LinkedList<Formula>();
		for (Formula f : subTree.getFormulaList())
			list.add(f);
		// B is appended at the end even if GAMMA already holds it, so duplicates can appear; the
		// assertion is unchanged.
		list.add(formula);
		Derivation derivation = new Derivation(subTree, null, list, subTree
				.getAssertion(), "WRule");
		return derivation;
		
	}

}
