package DordeZa.Calculus;

/**
 * This abstract class represents the rules that have one subtree. 
 */
public abstract class OneSubTreeRules extends Rules {

	/**
	 * Applies the rule using overwritten applyRule(subTree).
	 *
	 * @param lefSubTree
	 *            the DERIVATION_TREE.
	 * @param rightSubTree
	 *            ignored
	 * @return the resulting DERIVATION_TREE
	 */
	public Derivation applyRule(Derivation lefSubTree, Derivation rightSubTree) {
		// The right subtree is ignored, so callers may pass null for it.
		return applyRule(lefSubTree);
	}

	/**
	 * Returns null Derivation since the rule needs a subtree.
	 *
	 * @return null Derivation
	 */
	public Derivation applyRule() {
		// With no subtree there is nothing to build from, so the result is always null.
		return null;
	}
}
