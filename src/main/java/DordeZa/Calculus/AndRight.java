package DordeZa.Calculus;

import DordeZa.Formulas.And;
import DordeZa.Formulas.Formula;

import java.util.LinkedList;

/**
 * AndRight generates a new Derivation by introducing a conjunction 
 * from the right and left subtree to the root.
 * 
 */
public class AndRight  extends BiSubTree{
	
	public AndRight(){

	}
	@Override
	public Derivation applyRule(Derivation lefSubTree,Derivation rightSubTree) {
		// Both antecedents must match under BiSubTree.equal; otherwise no derivation is made and
		// null is returned.
		if(equal(lefSubTree.getFormulaList(),rightSubTree.getFormulaList())){
			LinkedList<Formula> list = new LinkedList<Formula>();
			for(Formula f : lefSubTree.getFormulaList()){
				list.add(f);
				}
			// The antecedent is copied from the left premise, and the assertion is the conjunction
			// of both assertions.
			return new Derivation(lefSubTree,rightSubTree,list,new And(lefSubTree.getAssertion(),rightSubTree.getAssertion()),"And_R");
		}
		return null;
	}
}
