package DordeZa.Calculus;

import DordeZa.Formulas.Formula;
import DordeZa.Terms.Term;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * This abstract class represents a general rule. It may consist of 0,1,2 Derivation. In the 0 case, the rule is an axiom scheme.
 */
public abstract class Rules {

	/**
	 * Applies the rule to the Formula lists or Derivation s, and returns the resulting Formula list.
	 *
	 * @return the Formula list
	 */
	public abstract Derivation applyRule();

	/**
	 * Applies the rule to the Formula list or Derivation, and returns the resulting Formula list.
	 *
	 * @param subTree
	 *            the DERIVATION_TREE of the subtree
	 * @return the Formula list
	 */
	public abstract Derivation applyRule(Derivation subTree);

	/**
	 * Applies the rule to the Formula lists or Derivations, and returns the resulting Formula list.
	 *
	 * @param lefSubTree
	 *            the DERIVATION_TREE of the left subtree (ie: the upper left)
	 * @param rightSubTree
	 *            the DERIVATION_TREE of the right subtree (the upper right)
	 * @return the Formula list of the result
	 */
	public abstract Derivation applyRule(Derivation lefSubTree, Derivation rightSubTree);

	/**
	 * Checks whether Term t occurs free in any Formula of the list.
	 *
	 * @param list
	 *            the Formula list
	 * @param t
	 *            the Term to look for
	 * @return true if t occurs free in some Formula or the list is null
	 */
	public boolean occurFree(LinkedList<Formula> list, Term t) {
		// A null list counts as an occurrence, so the result is true without looking at any
		// formula.
		if (list == null)
			return true;
		for (Formula inter : list) {
			if (inter.occurFree(t))
				return true;
		}
		return false;
	}

	/**
	 * Remove Formula f in LinkedList<Formula> lf
	 */
	public void removeFormula(LinkedList<Formula> lf, Formula f) {

		// Debug trace: the target and each visited formula are printed to stderr.
		System.err.println(f.toString());

		// Removal goes through the iterator, so the loop avoids ConcurrentModificationException;
		// every equal entry is removed and lf is changed in place.
		for (Iterator<Formula> it = lf.iterator(); it.hasNext();) {
			Formula f1 = it.next();
			System.err.println(f1.toString());
			if (f1.equals(f)) {
				System.err.println(f1.toString() + "remove");
				it.remove();
			}
		}
	}

	/**
	 * Returns the rule's name
	 *
	 * @return the rule's name
	 */
	public String toString() {
		// The rule's name is the bare class name, so renaming a class changes what is shown.
		return getClass().getSimpleName();
	}

}
