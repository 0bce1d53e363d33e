package DordeZa.Calculus;

import DordeZa.Formulas.Formula;
import DordeZa.Formulas.UniversalObj;
import DordeZa.Terms.ObjectVal;

import java.util.LinkedList;

/**
 * ForallObjLeft generates a new Derivation by using a proof of a
 * universal quantified formula for object variable, as if it was a 
 * proof for some specific element.
 * 
 */
public class ForallObjLeft extends OneSubTreeRules{
	ObjectVal objVar;
	Formula formula;

	public ForallObjLeft(ObjectVal objectVar,Formula f){
		objVar = objectVar;
		formula = f;
	}
	@Override
	public Derivation applyRule(Derivation subTree) {
		// No freeness check is made. Every copy of formula is replaced by one universal over
		// objVar, and the assertion is kept.
		LinkedList<Formula> list = new LinkedList<Formula>();
		for(Formula f:subTree.getFormulaList()){
			if(f.equals(formula));
			else
				list.add(f);				
		}
		list.add(new UniversalObj(formula,objVar));
		return new Derivation(subTree,null,list,subTree.getAssertion(),"ForAllObj_L");
	}

}
