package DordeZa.Calculus;

import DordeZa.Formulas.Formula;
import DordeZa.Formulas.UniversalObj;
import DordeZa.Terms.ObjectVal;

import java.util.LinkedList;

/**
 * ForAllObjRight generates a new Derivation by proving a universal quantified
 * formula for object variable to the root.
 * 
 */ 
public class ForallObjRight extends OneSubTreeRules{
	ObjectVal objectVal;

	public ForallObjRight(ObjectVal val){
		objectVal = val;
	}
	@Override
	public Derivation applyRule(Derivation subTree) {
		// objVal must not occur free in the antecedent, or null is returned; the assertion itself
		// is not checked.
		if(!occurFree(subTree.getFormulaList(),objectVal)){
			LinkedList<Formula> list = new LinkedList<Formula>();
			for(Formula f:subTree.getFormulaList()){
				list.add(f);				
			}
			return new Derivation(subTree,null,list,new UniversalObj(subTree.getAssertion(),objectVal),"ForAllObj_R");
		}
		return null;
	}
}
