package DordeZa.Calculus;

import DordeZa.Formulas.ExistentialRel;
import DordeZa.Formulas.Formula;
import DordeZa.Terms.RelationalVar;

import java.util.LinkedList;

/**
 * ExistRelRight generates a new Derivation by introducing an relational 
 * variable existential right from the left subtree to the root.
 * 
 */
public class ExistRelRight extends OneSubTreeRules{
	RelationalVar relVar;

	public ExistRelRight(RelationalVar relationalVar){
		relVar = relationalVar;
	}

	@Override
	public Derivation applyRule(Derivation subTree) {
		// No side condition is checked. The antecedent is copied and the assertion is wrapped in
		// an existential over relVar.
		LinkedList<Formula> list = new LinkedList<Formula>();
		for(Formula f:subTree.getFormulaList()){
			list.add(f);				
		}
		return new Derivation(subTree,null,list,new ExistentialRel(subTree.getAssertion(),relVar),"ExistRel_R");
	}
}
