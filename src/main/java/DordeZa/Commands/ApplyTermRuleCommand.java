/*
 * Records one application of a term rule to a term inside a formula, as an undoable step that may
 * add proof obligations. The term and its DerivationStyle live in a TermUpdateInfo. execute keeps
 * a copy of it, lets the rule return a new one for the formula, rebuilds the obligations and
 * normalizes. unexecute asks the formula to swap the current info back to that copy and makes the
 * returned info current, so it relies on a prior execute. The text and LaTeX renderings take the
 * atomic formula (or the first side of an equivalence), a sign from the rule and the side of the
 * atom that the style selects.
 */
package DordeZa.Commands;

import DordeZa.Formulas.AtomicFormula;
import DordeZa.Formulas.Equivalence;
import DordeZa.Formulas.Formula;
import DordeZa.Formulas.GreaterThan;
import DordeZa.Formulas.LessThan;
import DordeZa.Operations.AssociativeOp;
import DordeZa.ProofFactory.DerivationStyle;
import DordeZa.ProofFactory.InclusionProof;
import DordeZa.ProofFactory.Proof;
import DordeZa.Rules.BinaryRule;
import DordeZa.Rules.Direction;
import DordeZa.Rules.Rule;
import DordeZa.Terms.MappingException;
import DordeZa.Terms.Term;
import DordeZa.Terms.TermUpdateInfo;
import DordeZa.Terms.Unifier;
import DordeZa.Terms.VariableException;

import java.util.LinkedList;
import java.util.Map;

public class ApplyTermRuleCommand implements ApplyRuleCommand {

	private static final long serialVersionUID = 12192006;

	private Formula mFormula;

	private TermUpdateInfo mPrev;

	private TermUpdateInfo mCurr;

	private Rule mRule;
	
	private Direction mDirection;

	private DerivationStyle mStyle;

	private Unifier mUnif;
	
	private LinkedList<Proof> mObligations;

	public ApplyTermRuleCommand(Formula f, Term t, Rule r, DerivationStyle ds, Direction direction, Unifier u) {
		mFormula = f;
		// The style and true go in the places that execute later reads back through getInfo and
		// getSuccessful.
		mCurr = new TermUpdateInfo(t, ds, true);
		mPrev = null;
		mRule = r;
		mStyle = ds;
		mDirection = direction;
		mUnif = u;
		mObligations = new LinkedList<Proof>();
	}
	
	public Direction getDirection(){
	    return mDirection;
	}
	
	public Rule getRule(){
	    return mRule;
	}
	
	public Term getModified(){
	    return mCurr.getTerm();
	}

	public Formula execute() throws MappingException, VariableException {
		// Only the term is cloned; the info and the success flag are carried over unchanged into
		// the snapshot.
		mPrev = new TermUpdateInfo((Term) mCurr.getTerm().clone(), mCurr.getInfo(), mCurr.getSuccessful());
		System.out.println("Rule: " + mRule.getClass());
		// The rule works against mFormula and returns a fresh TermUpdateInfo that becomes current.
		mCurr = mRule.applyTo(mCurr, mFormula, mDirection, mUnif);
		// Obligations are rebuilt on every execute, so a redo regenerates them from the same
		// unifier and direction.
		addProofObligations();
		mFormula.normalize();
		return mFormula;
	}

	public Formula unexecute() {
		try{
			// For an associative operator, the snapshot's term is replaced by the one from
			// getTermFromRange before the formula is updated.
			if(mPrev.getTerm() instanceof AssociativeOp)
				mPrev.setTerm(((AssociativeOp)mPrev.getTerm()).getTermFromRange());
			
			// update is given the current info and the snapshot, and returns the info that becomes
			// current below.
			mPrev = mFormula.update(mCurr, mPrev);
			mFormula.normalize();
			
		}catch(VariableException ex){
			// The exception is printed, not rethrown; mCurr still takes mPrev afterwards, which is
			// then the unchanged snapshot.
			ex.printStackTrace();
		}
		
		mCurr = mPrev;
		mPrev = null;
		return mFormula;
	}
	
	private void addProofObligations(){
		// Only a BinaryRule yields obligations, each wrapped as an InclusionProof with f passed
		// for both arguments. They are made anew on each execution.
		mObligations.clear();
		if(mRule instanceof BinaryRule){
			BinaryRule br = (BinaryRule)mRule;
			for(Formula f : br.getProofObligations(mUnif, mDirection)){
				mObligations.add(new InclusionProof(f,f));
			}
		}					
	}
	
	public boolean addedObligations(){
		return !mObligations.isEmpty();
	}
	
	public LinkedList<Proof> getObligations(){
		return mObligations;
	}

	public String getTextResult() {
		LinkedList<Term> subTerms = new LinkedList<Term>();
		AtomicFormula c;

		// A non-atomic formula is cast to Equivalence and its first side to AtomicFormula; any
		// other shape throws ClassCastException.
		if (mFormula instanceof AtomicFormula)
			c = (AtomicFormula) mFormula;
		else {
			Equivalence eq = (Equivalence) mFormula;
			c = (AtomicFormula) eq.getFirstFormula();
		}

		if (mStyle == DerivationStyle.ATOM_LEFT_TO_RIGHT)
			c.getFirstTerm().getSubTerms(subTerms);
		else
			c.getSecondTerm().getSubTerms(subTerms);

		// Determine the symbol
		String sign = "";
		
		Formula rule = mRule.getFormula();
		// A LessThan or GreaterThan rule keeps its sign for LEFT_TO_RIGHT and flips it otherwise;
		// for example, a LessThan rule applied right to left shows " > ". Other rules supply their
		// own sign through getSign.
		if (rule instanceof LessThan) {
			if(mDirection == Direction.LEFT_TO_RIGHT) 
				sign = " < ";
			else 
				sign = " > ";
		} else if (rule instanceof GreaterThan) {
			if(mDirection == Direction.LEFT_TO_RIGHT) 
				sign = " > ";
			else 
				sign = " < ";
		}
		else{
			sign = mRule.getSign(mDirection);
		}
			
		// An atomic formula with ATOM_LEFT_TO_RIGHT shows the sign and the first term, and with
		// any other non-EQUIV style the second term. ATOM_EQUIV shows the whole atom after " <=>
		// ", and an equivalence shows its first side after " <=> ".
		if (mFormula instanceof AtomicFormula && mStyle != DerivationStyle.ATOM_EQUIV)
			if (mStyle == DerivationStyle.ATOM_LEFT_TO_RIGHT)
				return sign + c.getFirstTerm().toString();
			else
				return sign + c.getSecondTerm().toString();
		else if (mFormula instanceof AtomicFormula && mStyle == DerivationStyle.ATOM_EQUIV)
			return " <=> " + mFormula.toString();
		else
			return " <=> " + c.toString();
	}

	/**
	 * Makes the same choices as getTextResult, but as a "& sign & ...{RuleName} \\\\" row; the two
	 * equivalence cases ignore the rule's sign and use latexMap's "<=>" entry.
	 */
	public String getLatexResult(Map<String, String> latexMap) {
		LinkedList<Term> subTerms = new LinkedList<Term>();
		AtomicFormula c;

		if (mFormula instanceof AtomicFormula)
			c = (AtomicFormula) mFormula;
		else {
			Equivalence eq = (Equivalence) mFormula;
			c = (AtomicFormula) eq.getFirstFormula();
		}

		if (mStyle == DerivationStyle.ATOM_LEFT_TO_RIGHT)
			c.getFirstTerm().getSubTerms(subTerms);
		else
			c.getSecondTerm().getSubTerms(subTerms);

	    String sign = "& ";
	    
	    Formula rule = mRule.getFormula();
	    
		if (rule instanceof LessThan){
			if(mDirection == Direction.LEFT_TO_RIGHT)		
				sign += " < ";
			else 
				sign += " > ";
		}
		else if (rule instanceof GreaterThan) {
			if(mDirection == Direction.LEFT_TO_RIGHT) 
				sign += " > ";
			else 
				sign += " < ";
		}
		else{
			sign += mRule.getSign(mDirection);

		}
		sign += " & ";
		
		if(mFormula instanceof AtomicFormula && mStyle != DerivationStyle.ATOM_EQUIV){

			if (mStyle == DerivationStyle.ATOM_LEFT_TO_RIGHT)
				return sign + c.getFirstTerm().toLatexString(latexMap,null) + "{" + mRule.toString() + "} \\\\";
			else
				return sign + c.getSecondTerm().toLatexString(latexMap,null) + "{" + mRule.toString() + "} \\\\";
		}
		else if(mFormula instanceof AtomicFormula && mStyle == DerivationStyle.ATOM_EQUIV)
			return "& " + latexMap.get("<=>") + " & " + mFormula.toLatexString(latexMap)
			+ "{" + mRule.toString() + "} \\\\";
		else
			return "& " + latexMap.get("<=>") + " & " + c.toLatexString(latexMap)
			+ "{" + mRule.toString() + "} \\\\";
	}

	/**
	 * The rule's name is what undo prints for this command.
	 */
	public String toString(){
		return mRule.toString();
	}

}
