package DordeZa.Calculus;

import DordeZa.Formulas.ExistentialRel;
import DordeZa.Formulas.Formula;
import DordeZa.Terms.RelationalVar;

import java.util.LinkedList;

/**
 * ExistRelLeft generates a new Derivation by introducing an relational variable 
 * existential left from the left subtree to the root.
 * 
 */
public class ExistRelLeft extends OneSubTreeRules{
	RelationalVar reVar;
	Formula formula;

	public ExistRelLeft(RelationalVar rVar,Formula f){
		reVar = rVar;
		formula = f;
	}

	@Override
	public Derivation applyRule(Derivation subTree) {
		LinkedList<Formula> assertion = new LinkedList<Formula>();
		assertion.add(subTree.getAssertion());
		// Every copy of formula is removed and replaced by one existential over reVar; the
		// assertion is kept.
		LinkedList<Formula> list = new LinkedList<Formula>();
		for(Formula f:subTree.getFormulaList()){
			if(f.equals(formula));
			else
				list.add(f);				
		}
		// Side condition: reVar must not occur free in the rest of the antecedent or in the
		// assertion, or null is returned.
		if(!occurFree(list,reVar)&&!occurFree(assertion,reVar))
		{
			list.add(new ExistentialRel(formula,reVar));
			return new Derivation(subTree,null,list,subTree.getAssertion(),"ExistRel_L");
		}
		return null;
	}
}
