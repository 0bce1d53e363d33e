/*
 * Wraps one application of a formula rule to a subformula inside a context formula as a step that
 * can be undone. execute keeps a clone of the subformula, has the rule rewrite it with the stored
 * direction and unifier, puts the result into the context (or makes it the context when the two
 * are equal), then normalizes. unexecute swaps the kept clone back the same way, so it needs a
 * prior execute. The text and LaTeX results show a relation symbol and the context, or one side of
 * it when the context is an equivalence.
 */
package DordeZa.Commands;

import DordeZa.Formulas.Equivalence;
import DordeZa.Formulas.Formula;
import DordeZa.ProofFactory.Proof;
import DordeZa.Rules.Direction;
import DordeZa.Rules.Rule;
import DordeZa.Terms.MappingException;
import DordeZa.Terms.Unifier;
import DordeZa.Terms.VariableException;

import java.util.LinkedList;
import java.util.Map;

public class ApplyFormulaRuleCommand implements ApplyRuleCommand{
	
    private static final long serialVersionUID = 12192006;

    /**
     * The context is what execute and unexecute return; mFormula is the part of it that the rule
     * rewrites.
     */
    private Formula mFormulaContext;
    
    private Formula mFormula;
    
    private Formula mPrev;
    
    private Rule mRule;
    
    private Direction mRuleDir;

    private Direction mFormulaDir;

    private Unifier mUnif;
    
    private LinkedList<Proof> mObligations;
    
    private boolean mIsAssump;
    

    public ApplyFormulaRuleCommand(Formula f1, Formula f2, Rule fr, Direction ruleD, 
                            Direction formD, Unifier u, boolean isAssump) {
    	mFormulaContext = f1;
        mFormula = f2;
        mPrev = null;
        mRule = fr;
        mRuleDir = ruleD;
        mFormulaDir = formD;
        mUnif = u;
        mIsAssump = isAssump;
        mObligations = new LinkedList<Proof>();
    }

    
    public Formula execute() throws MappingException, VariableException {
    	// The clone is taken before the rule runs, so the pre-rule formula is still there for
    	// unexecute to restore.
    	mPrev = (Formula)mFormula.clone();
        Formula updated = mRule.applyTo(mFormula, mRuleDir, mUnif);
        
        // When the subformula is the whole context, there is nothing inside to replace, so the
        // rule's result becomes the new context.
        if(mFormulaContext.equals(mFormula))
        	mFormulaContext = updated;
        else
        	mFormulaContext.replace(mFormula, updated);
        
        // Keeping the updated subformula lets unexecute find it inside the context and swap the
        // saved clone back in.
        mFormula = updated;
        
        mFormulaContext.normalize();
        return mFormulaContext;
    }

    public String getTextResult() {
        Formula f = null;
        String symbol = "";
        
		if(mFormulaContext instanceof Equivalence){
			Equivalence eq = (Equivalence)mFormulaContext;
			// With an equivalence context, the formula direction picks the side shown:
			// LEFT_TO_RIGHT shows the first formula, any other direction the second.
			f = (mFormulaDir == Direction.LEFT_TO_RIGHT)?eq.getFirstFormula():eq.getSecondFormula();
		}
		else 
			f = mFormulaContext;
		
		// " <=> " is used when the rule's quantifier-free formula is an Equivalence, " <= " for
		// every other rule.
		symbol =  mRule.getFormulaWithoutQuantifiers() instanceof Equivalence ? " <=> " : " <= ";
		return symbol + f.toString();
    }

    public String getLatexResult(Map<String, String> latexMap) {
        
        Formula f = null;
        String symbol = "";
        
		if(mFormulaContext instanceof Equivalence){
			Equivalence eq = (Equivalence)mFormulaContext;
			f = (mFormulaDir == Direction.LEFT_TO_RIGHT)?eq.getFirstFormula():eq.getSecondFormula();
		}
		else 
			f = mFormulaContext;
		
        symbol = "& ";
        symbol +=  mRule.getFormulaWithoutQuantifiers() instanceof Equivalence ? latexMap.get("<=>") : latexMap.get("<=");
        symbol += " & ";
        
        // The row has the form "& symbol & formula{RuleName} \\\\", with the rule name in braces
        // and a LaTeX line break at the end.
        return symbol +  f.toLatexString(latexMap) + "{"+ mRule.toString() +"} \\\\";
	}


	

	public Formula unexecute() {

		// If the context is the current subformula itself, the saved clone becomes the context;
		// otherwise it replaces the subformula inside it.
		if(mFormulaContext == mFormula)
			mFormulaContext = mPrev;
		else
			mFormulaContext.replace(mFormula, mPrev);
		
		mFormula = mPrev;
        // Clearing the saved clone means each unexecute has to follow its own execute.
        mPrev = null;
        return mFormulaContext;
    }


    public Formula getFormula() {
        return mFormula;
    }
    
    public boolean addedObligations(){
    	return !mObligations.isEmpty();
    }
    
    public LinkedList<Proof> getObligations(){
    	return mObligations;
    }

}
