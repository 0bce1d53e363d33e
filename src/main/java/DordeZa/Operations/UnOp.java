/*
 * A term made of one operator applied to a single operand, with symbol, notation, precedence,
 * typing and monotonicity taken from its OpInfo. Most operations recurse into the operand and wrap
 * the result. Printing adds the symbol before or after the operand, and adds parentheses when the
 * enclosing precedence compares less than or equal to the operator's own. Typing goes through the
 * OpInfo's two Type entries: entry 0 describes the operand and entry 1 the result, linked by
 * shared type-variable names. Unification, equality and cloning match the operator by symbol and
 * then recurse on the operand.
 */
package DordeZa.Operations;

import DordeZa.Terms.MappingException;
import DordeZa.Terms.RelationalVar;
import DordeZa.Terms.Term;
import DordeZa.Terms.TermUpdateInfo;
import DordeZa.Terms.Unifier;
import DordeZa.Terms.VariableException;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class UnOp extends Term {

	private Term mTerm;
	
	public UnOp(OpInfo info, Term t) {
		super(info);
		mTerm = t;
	}
	
	public String toLatexString(Map<String, String> codeMap, OpPrec prec) {
		// A non-empty codeMap entry replaces the raw symbol. LaTeX output always uses the form
		// sym{operand}, whatever the notation.
		String sym = codeMap.containsKey(mInfo.getSymbol()) && codeMap.get(mInfo.getSymbol()).length() > 0? codeMap.get(mInfo.getSymbol()) : mInfo.getSymbol();
		String retVal = mTerm.toLatexString(codeMap, getOpInfo().getPrecedence());
		
		retVal = sym + "{" + retVal + "}";
		if(prec != null && prec.compareTo(getOpInfo().getPrecedence()) <= 0) {
			retVal = "(" + retVal + ")";
		}
		return retVal;
	}
	
	@Override
	public String getSource() {
		// Binds entry 0's names to the operand's actual types, then reads entry 1's source name.
		// For example, entries a->b and b->a with operand X->Y give a=X, b=Y, so the source is Y.
		// A name absent from entry 0 yields null.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(mInfo.getType(0).getSource(), mTerm.getSource());
		map.put(mInfo.getType(0).getTarget(), mTerm.getTarget());
		return map.get(mInfo.getType(1).getSource());
	}
	
	@Override
	public String getTarget() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(mInfo.getType(0).getSource(), mTerm.getSource());
		map.put(mInfo.getType(0).getTarget(), mTerm.getTarget());
		return map.get(mInfo.getType(1).getTarget());
	}
	
	public Term getTerm() {
		return mTerm;
	}
	
	public void setTerm(Term t) {
		mTerm = t;
	}
	
	public OpMonotonicity getOpOrder() {
		return mInfo.getOrder(0);
	}
	
	/**
	 * Yields one clone of this operator per commuted variant of the operand, each wrapping that
	 * variant.
	 */
	public LinkedList<Term> commute() {
		LinkedList<Term> retVal = new LinkedList<Term>();
		for(Term t : mTerm.commute()) {
			UnOp newTerm = (UnOp)clone();
			newTerm.setTerm(t);
			retVal.add(newTerm);
		}
		return retVal;
	}
	
	/**
	 * Rewrites the operand in place and returns this same object, not a copy.
	 */
	public Term dissociate() {
		mTerm = mTerm.dissociate();
		return this;
	}
	
	public Term checkAssociativity() {
		mTerm = mTerm.checkAssociativity();
		return this;
	}
	
	/**
	 * If the operand is the target and is an associative op that is its own range term, the whole
	 * operand is swapped. Otherwise the associative op replaces a sub-range itself. Any other
	 * matching operand is swapped, keeping the old info. When the operand is not the target, the
	 * search recurses and its outcome is returned either way.
	 */
	public TermUpdateInfo updateSubTerm(TermUpdateInfo oldTerm, TermUpdateInfo newTerm) {
		TermUpdateInfo retVal = new TermUpdateInfo(null, null, false);
		if(mTerm == oldTerm.getTerm()) {
			if(mTerm instanceof AssociativeOp) {
				if(mTerm == ((AssociativeOp)mTerm).getTermFromRange()) {
					mTerm = newTerm.getTerm();
					return new TermUpdateInfo(mTerm, null, true);
				}else {
					return mTerm.updateSubTerm(oldTerm, newTerm);
				}
			}else {
				setTerm(newTerm.getTerm());
				return new TermUpdateInfo(newTerm.getTerm(), oldTerm.getInfo(), true);
			}
		}else if((retVal=mTerm.updateSubTerm(oldTerm, newTerm)).getSuccessful()) {
			return retVal;
		}
		
		return retVal;
	}
	
	/**
	 * Post-order: the operand's subterms are listed before this term.
	 */
	public void getSubTerms(LinkedList<Term> termList) {
		getTerm().getSubTerms(termList);
		termList.add(this);
	}
	
	public OpMonotonicity checkContext(Term t, OpMonotonicity type) {
		// The selected term itself gives BOTH; deeper terms combine this operator's order with the
		// operand's result.
		if(t == this) return OpMonotonicity.BOTH;
		
		return OpMonotonicity.getResultType(getOpOrder(), mTerm.checkContext(t, type));
	}
	
	/**
	 * Returns the first ill-typed term, or null when all is well. The operand is checked first, so
	 * the innermost error wins. One shared map forces entry 0 and entry 1 to agree on common type
	 * names.
	 */
	public Term checkTyping() {
		HashMap<String, String> typeMap = new HashMap<String, String>();
		Term retVal = null;
		if((retVal = getTerm().checkTyping()) != null) {
			return retVal;
		}
		if(mInfo == null) {
			return this;
		}
		if(!mInfo.getType(0).mapTo(typeMap, getTerm())) {
			return this;
		}else if(!mInfo.getType(1).mapTo(typeMap, this)) {
			return this;
		}
		
		return null;
	}
	
	public Term find(String text, int selectStart, int selectEnd, int termStart, OpPrec prec) {
		Term retVal = null;
		
		// Offsets follow toString. For example, prefix "-" on "x" prints "-x": selecting [0,2]
		// returns this, and the operand starts at 1. The parenthesised "(-x)" puts the operand at
		// 2.
		int myEnd = termStart + toString(prec).length();
		
		if(selectStart == termStart && myEnd == selectEnd) {
			return this;
		}
		
		// skip the opening parenthesis added by toString
		if(prec!=null && prec.compareTo(getOpInfo().getPrecedence()) <= 0) {
			termStart++;
		}
		
		// Only prefix notation moves the operand past the symbol; postfix operands start where the
		// term starts.
		int newStart = mInfo.getNotation() == OpNotation.PREFIX ? termStart + mInfo.getSymbol().length() : termStart;
		
		retVal = mTerm.find(text, selectStart, selectEnd, newStart, getOpInfo().getPrecedence());
		
		return retVal;
	}
	
	@Override
	public Term find(String text) {
		return null;
	}
	
	/**
	 * The other term must be an instance of this class with the same symbol before the operands
	 * are compared.
	 */
	public boolean semanticEquals(Unifier env, Term t) {
		if(getClass().isInstance(t) && t.getOpInfo().getSymbol().equals(mInfo.getSymbol())) {
			UnOp uOp = (UnOp)t;
			return mTerm.semanticEquals(env, uOp.getTerm());
		}
		
		return false;
	}
	
	public boolean createUnifier(Unifier e, Term t) {
		if(getClass().isInstance(t) && t.getOpInfo().getSymbol().equals(mInfo.getSymbol())) {
			UnOp uOp = (UnOp)t;
			return getTerm().createUnifier(e, uOp.getTerm());
		}
		return false;
	}
	
	/**
	 * Builds a new term rather than changing this one, then rechecks typing so a substitution with
	 * mismatched types throws.
	 */
	public Term applyUnifier(Unifier e) throws MappingException, VariableException {
		UnOp uOp = new UnOp(mInfo, getTerm().applyUnifier(e));
		Term err = uOp.checkTyping();
		if(err != null) {
			throw new VariableException("Error in the term: " + err);
		}
		
		return uOp;
	}
	
	public Object clone() {
		// The operand is cloned deeply, while mInfo is shared with the copy.
		UnOp retVal = new UnOp(mInfo, (Term)mTerm.clone());
		
		return retVal;
	}
	
	public String toString(OpPrec prec) {
		String retVal = mTerm.toString(getOpInfo().getPrecedence());
		if(mInfo.getNotation() == OpNotation.PREFIX) {
			retVal = mInfo.getSymbol() + retVal;
		}else if(mInfo.getNotation() == OpNotation.POSTFIX){
			retVal = retVal + mInfo.getSymbol();
		}
		if(prec != null && prec.compareTo(getOpInfo().getPrecedence()) <= 0) {
			retVal = "(" + retVal + ")";
		}
		return retVal;
	}
	
	public String toStringWithTyping(OpPrec prec) {
		// A RelationalVar operand is printed plainly. Spaces are placed on the outer side of the
		// symbol.
		String retVal = mTerm instanceof RelationalVar ? mTerm.toString() : mTerm.toStringWithTyping(getOpInfo().getPrecedence()) ;
		if(mInfo.getNotation() == OpNotation.PREFIX) {
			retVal = " " + mInfo.getSymbol() + retVal;
		}else if(mInfo.getNotation() == OpNotation.POSTFIX){
			retVal = retVal + mInfo.getSymbol() + " ";
		}
		if(prec != null && prec.compareTo(getOpInfo().getPrecedence()) <= 0) {
			retVal = "(" + retVal + ")";
		}
		
		return retVal;
	}
}
