package DordeZa.Calculus;

import DordeZa.Formulas.And;
import DordeZa.Formulas.Formula;

import java.util.LinkedList;

/**
 * AndIntroductionLeft generates a new Derivation by introducing a conjunction 
 * from the left subtree to the root.
 * 
 */
public class AndIntroductionLeft extends OneSubTreeRules{
	Formula formula1 ;
	Formula formula2 ;
	
	
	public AndIntroductionLeft(Formula f1,Formula f2){
		formula1 = f1;
		formula2 = f2;
	}
	@Override
	public Derivation applyRule(Derivation subTree) {
		// Removes every copy of formula1 and formula2 from the antecedent and appends their
		// conjunction once. The assertion is unchanged.
		LinkedList<Formula> list = new LinkedList<Formula>();
		for(Formula f:subTree.getFormulaList()){
			if(f.equals(formula1));
			else
				if(f.equals(formula2));
				else
					list.add(f);					
		}
		list.add(new And(formula1,formula2));
		return new Derivation(subTree,null,list,subTree.getAssertion(),"And_I_L");
	}
}
