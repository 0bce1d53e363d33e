package DordeZa.Calculus;

import DordeZa.Formulas.ExistentialObj;
import DordeZa.Formulas.Formula;
import DordeZa.Terms.ObjectVal;

import java.util.LinkedList;

/**
 * ExistObjLeft generates a new Derivation by introducing an object variable 
 * existential left from the left subtree to the root.
 * 
 */
public class ExistObjLeft extends OneSubTreeRules{
	ObjectVal objectVal;
	Formula formula;

	public ExistObjLeft(ObjectVal val,Formula f){
		objectVal = val;
		formula = f;
	}

	@Override
	public Derivation applyRule(Derivation subTree) {
		LinkedList<Formula> assertion = new LinkedList<Formula>();
		assertion.add(subTree.getAssertion());
		// Every copy of formula is removed and replaced by one existential over objectVal; the
		// assertion is kept.
		LinkedList<Formula> list = new LinkedList<Formula>();
		for(Formula f:subTree.getFormulaList()){
			if(f.equals(formula));
			else
				list.add(f);				
		}
		// Side condition: objectVal must not occur free in the rest of the antecedent or in the
		// assertion, or null is returned.
		if(!occurFree(list,objectVal)&&!occurFree(assertion,objectVal))
		{
			list.add(new ExistentialObj(formula,objectVal));
			return new Derivation(subTree,null,list,subTree.getAssertion(),"ExistObj_L");
		}
		return null;

	}
}
