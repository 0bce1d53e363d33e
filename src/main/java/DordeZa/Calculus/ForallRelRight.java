package DordeZa.Calculus;

import DordeZa.Formulas.Formula;
import DordeZa.Formulas.UniversalRel;
import DordeZa.Terms.RelationalVar;

import java.util.LinkedList;

/**
 * ForAllRelRight generates a new Derivation by proving a universal quantified
 * formula for relational variable to the root.
 * 
 */
public class ForallRelRight extends OneSubTreeRules{
	RelationalVar relVar;

	public ForallRelRight(RelationalVar relationalVar){
		relVar = relationalVar;
	}
	@Override
	public Derivation applyRule(Derivation subTree) {
		// relVar must not occur free in the antecedent, or null is returned; the assertion itself
		// is not checked.
		if(!occurFree(subTree.getFormulaList(),relVar)){
			LinkedList<Formula> list = new LinkedList<Formula>();
			for(Formula f:subTree.getFormulaList()){
				list.add(f);				
			}
			return new Derivation(subTree,null,list,new UniversalRel(subTree.getAssertion(),relVar),"ForAllRel_R");
		}
		return null;
	}
}
