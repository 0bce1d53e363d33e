package DordeZa.Calculus;

import DordeZa.Formulas.ExistentialObj;
import DordeZa.Formulas.Formula;
import DordeZa.Terms.ObjectVal;

import java.util.LinkedList;

/**
 * ExistObjRight generates a new Derivation by introducing an object variable existential
 * right from the left subtree to the root.
 * 
 */
public class ExistObjRight extends OneSubTreeRules{
	ObjectVal objectVal;

	public ExistObjRight(ObjectVal val){
		objectVal =val ;
	}

	@Override
	public Derivation applyRule(Derivation subTree) {
		// No side condition is checked. The antecedent is copied and the assertion is wrapped in
		// an existential over objectVal.
		LinkedList<Formula> list = new LinkedList<Formula>();
		for(Formula f:subTree.getFormulaList()){
			list.add(f);				
		}
		return new Derivation(subTree,null,list,new ExistentialObj(subTree.getAssertion(),objectVal),"ExistObj_R");

	}
}
