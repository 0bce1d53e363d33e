package DordeZa.Calculus;

import DordeZa.Formulas.Formula;
import DordeZa.Formulas.UniversalRel;
import DordeZa.Terms.RelationalVar;

import java.util.LinkedList;

/**
 * ForAllRelLeft generates a new Derivation by using a proof of a universal 
 * quantified formula for relational variable, as if it was a proof for some 
 * specific relation.
 * 
 */
public class ForallRelLeft extends OneSubTreeRules{
	RelationalVar relVar;
	Formula formula;

	public ForallRelLeft(RelationalVar relationalVar,Formula f){
		relVar = relationalVar;
		formula = f;
	}
	@Override
	public Derivation applyRule(Derivation subTree) {
		// No freeness check is made. Every copy of formula is replaced by one universal over
		// relVar, and the assertion is kept.
		LinkedList<Formula> list = new LinkedList<Formula>();
		for(Formula f:subTree.getFormulaList()){
			if(f.equals(formula));
			else
				list.add(f);				
		}
		list.add(new UniversalRel(formula,relVar));
		return new Derivation(subTree,null,list,subTree.getAssertion(),"ForAllRel_L");
	}
}
