/*
 * Joins two subtrees by removing every copy of the left assertion from the right antecedent. It
 * returns a Cut step with the right assertion only when the remaining formulas match the left
 * antecedent under equal; otherwise it returns null.
 */
package DordeZa.Calculus;

import DordeZa.Formulas.Formula;

import java.util.LinkedList;

/**
 * Cut generates a new Derivation from left subtree to the root.
 * 
 */
public class Cut extends BiSubTree{

	public Cut(){

	}

	@Override
	public Derivation applyRule(Derivation leftSubTree,Derivation rightSubTree) {
		LinkedList<Formula> list = new LinkedList<Formula>();
		for(Formula f : rightSubTree.getFormulaList()){
			if(f.equals(leftSubTree.getAssertion())){
				
			}else list.add(f);
		}
		if(equal(leftSubTree.getFormulaList(),list)){

			return new Derivation(leftSubTree,rightSubTree,list,rightSubTree.getAssertion(),"Cut");
		}
		return null;
	}
}
