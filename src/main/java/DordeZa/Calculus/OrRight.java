package DordeZa.Calculus;

import DordeZa.Formulas.Formula;
import DordeZa.Formulas.Or;

import java.util.LinkedList;

/**
 * This class implements the rule DERIVATION_TREE GAMMA - A ----------------------- DERIVATION_TREE GAMMA - A v B , DERIVATION_TREE GAMMA - B v A
 */
public class OrRight extends OneSubTreeRules {
	
	Formula formula;
	
	int operand;

	/**
	 * Creates the rule with the specified B. With operand 1 the result is A v B, with operand 2 it is B v A.
	 *
	 * @param formula
	 *            B
	 */
	public OrRight(Formula formula, int operand) {
		this.formula = formula;
		this.operand = operand;
	}

	/**
	 * Applies the rule.
	 *
	 * @param subTree
	 *            the DERIVATION_TREE for GAMMA | - A
	 * @return DERIVATION_TREE GAMMA - A ------------------------------ DERIVATION_TREE GAMMA - A v B, or null for an unknown operand
	 */
	public Derivation applyRule(Derivation subTree) {
		
		LinkedList<Formula> list = new LinkedList<Formula>();
		for (Formula f : subTree.getFormulaList()) {
			list.add(f);
		}
		
		Derivation derivation = null;
		// Operand 1 gives A v B and operand 2 gives B v A; any other value returns null instead of
		// throwing.
		if (operand == 1)
			derivation = new Derivation(subTree, null, list, new Or(subTree.getAssertion(), formula), "Or_R");
		else if (operand == 2)
			derivation = new Derivation(subTree, null, list, new Or(formula, subTree.getAssertion()), "Or_R");
		
		return derivation;
	}

}
