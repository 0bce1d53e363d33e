package DordeZa.Calculus;

import DordeZa.Formulas.Formula;

import java.util.LinkedList;

/**
 * Swaps two positions of GAMMA and keeps the assertion, so the sequent stays the same up to order.
 */
public class PermutationRule extends OneSubTreeRules{
	
	int firstIndex;
	
	int secondIndex;


	public PermutationRule(int index1, int index2){
		firstIndex = index1;
		secondIndex = index2;
	}
	
	/**
	 * Applies the rule.
	 *
	 * @param subTree
	 *            the DERIVATION_TREE for GAMMA - A
	 * @return the DERIVATION_TREE with the formulas at the two indices of GAMMA swapped
	 */
	public Derivation applyRule(Derivation subTree){
		LinkedList<Formula> list = new LinkedList<Formula>();
		for (Formula f : subTree.getFormulaList()) {
			list.add(f);
		}
		// Both indices must lie within GAMMA, or LinkedList throws IndexOutOfBoundsException;
		// equal indices leave the list unchanged.
		Formula tmp = list.get(firstIndex);
		list.set(firstIndex, list.get(secondIndex));
		list.set(secondIndex, tmp);
		return new Derivation(subTree, null, list, subTree.getAssertion(), "Permutation");
	}
}
