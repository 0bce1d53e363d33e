/*
 * Chooses a Rule subclass by the shape of the formula once its outer quantifiers are dropped, but
 * passes the original quantified formula to the constructor; any other shape yields null.
 */
package DordeZa.Rules;

import DordeZa.Formulas.AtomicFormula;
import DordeZa.Formulas.Equivalence;
import DordeZa.Formulas.Formula;
import DordeZa.Formulas.Implication;

public class RuleFactory {
	public static Rule createRule (Formula f) {
		Rule retVal = null;
		Formula temp = f.dropQuantifiers();
		if (temp instanceof AtomicFormula)
			retVal = new AtomicRule(f);
		else if (temp instanceof Equivalence)
			retVal = new EquivalenceRule(f);
		else if (temp instanceof Implication)
			retVal = new ImplicationRule(f);
		
		return retVal;
	}
	
}
