/*
 * Builds a Contraction step from one subtree. It keeps the first occurrence of the given formula
 * in the antecedent, drops the later copies and leaves the assertion as it is.
 */
package DordeZa.Calculus;

import DordeZa.Formulas.Formula;

import java.util.LinkedList;

/**
 * ContractionRule generates a new Derivation by removing repeated formulas
 * in the sequence
 * 
 */
public class ContractionRule extends OneSubTreeRules{
	
	Formula formula;
	
	public ContractionRule(Formula f){
		formula = f;
	}

	@Override
	public Derivation applyRule(Derivation subTree) {
		LinkedList<Formula> list = new LinkedList<Formula>();
		boolean repeated= false;
		for(Formula f:subTree.getFormulaList()){
			// Example: for formula A and the list [A,B,A,B], the result is [A,B,B].
			if(!f.equals(formula) || repeated==false)
			{
				list.add(f);
			}
			if(f.equals(formula)){
				repeated=true;
			}
		}
		return new Derivation(subTree,null,list,subTree.getAssertion(),"Contraction");
	}
}
