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

//---------------------------------------------------------------------------------------------------
// The class for instances of binary operations.
// The type of symbols is OpInfo(3 input/output types, prefix/infix op, monotonicity, props, prec).
// The record type of binary operations mimics a binary tree (with ops at non-leafs) 
// and a reference to an OpInfo in mInfo holding the types of both parameters and the result.
//---------------------------------------------------------------------------------------------------
public class BinOp extends Term {
	// left and right terms of this operation;
	private Term mLeft;
	private Term mRight;
	
	//------------------------------------------------------------------------------------
	// Constructors and initializer.
	//------------------------------------------------------------------------------------
	public BinOp(OpInfo info, Term t1, Term t2) {
		super(info);
		mLeft = t1;
		mRight = t2;
	}

	
	@Override
	// Returns LaTeX representation of BinOp instance.
	public String toLatexString(Map<String,String> codeMap, OpPrec prec) {
		// An absent or empty LaTeX code for the symbol falls back to the plain symbol.
		String sym = (codeMap.containsKey(mInfo.getSymbol()) && codeMap.get(mInfo.getSymbol()).length() > 0) ? codeMap.get(mInfo.getSymbol()) : mInfo.getSymbol();
		String retVal = (mInfo.getNotation() != OpNotation.PREFIX) ? mLeft.toLatexString(codeMap,this.getOpInfo().getPrecedence()) + " " + sym + " " + mRight.toLatexString(codeMap,this.getOpInfo().getPrecedence()) : 
			" " + sym + " (" + mLeft.toLatexString(codeMap,this.getOpInfo().getPrecedence()) + "," + mRight.toLatexString(codeMap,this.getOpInfo().getPrecedence()) + ") ";
		// Parenthesize when the enclosing precedence is not after this one in OpPrec order. Equal
		// precedences are parenthesized too, so nested OP1 terms print as a + (b + c).
		if( (prec != null) && (prec.compareTo(this.getOpInfo().getPrecedence()) <= 0) ) retVal = "(" + retVal + ")";
		return retVal;
	}
	//------------------------------------------------------------------------------------
	// Methods for type information of expressions.
	//------------------------------------------------------------------------------------
	// Returns the source type expression recursively by following mInfo.
	public String getSource() {
	    // Binds each type variable of the declared parameter types to the actual type of the
	    // matching subterm, then reads the result's source through that map. E.g. for declared
	    // (A->B) X (B->C) -> (A->C): A maps to the left source. B maps first to the left target,
	    // then to the right source, because a later put overwrites. The result is map[A]. A result
	    // variable bound by neither parameter yields null.
	    HashMap<String,String> map = new HashMap<String,String>();
	    map.put(mInfo.getType(0).getSource(),mLeft.getSource());
	    map.put(mInfo.getType(0).getTarget(),mLeft.getTarget());
	    map.put(mInfo.getType(1).getSource(),mRight.getSource());
	    map.put(mInfo.getType(1).getTarget(),mRight.getTarget());
	    return map.get(mInfo.getType(2).getSource());
	}
    // Returns the target type expression recursively by following mInfo.
	public String getTarget() {
        // Same binding as getSource, but reads the result's target; in the example there this is
        // map[C], the right operand's target.
        HashMap<String,String> map = new HashMap<String,String>();
        map.put(mInfo.getType(0).getSource(),mLeft.getSource());
        map.put(mInfo.getType(0).getTarget(),mLeft.getTarget());
        map.put(mInfo.getType(1).getSource(),mRight.getSource());
        map.put(mInfo.getType(1).getTarget(),mRight.getTarget());
	    return map.get(mInfo.getType(2).getTarget());
	}
		
	//------------------------------------------------------------------------------------
	// Methods to access the subterms.
	//------------------------------------------------------------------------------------
	// Returns the left term.
	public Term getLeftTerm() {
		return mLeft;
	}
	
	// Sets the left term with term t.
	public void setLeftTerm(Term t) {
		mLeft = t;
	}
	
	// Returns the right term.
	public Term getRightTerm() {
		return mRight;
	}
	
	// Sets the right term with term t.
	public void setRightTerm(Term t) {
		mRight = t;
	}

	// Returns the order of the left parameter of opearation.
	public OpMonotonicity getLeftParamOpOrder() {
		return getOpInfo().getOrder(0);
	}
	
	// Returns the order of the right parameter of operation.
	public OpMonotonicity getRightParamOpOrder() {
		return getOpInfo().getOrder(1);
	}
	
	// Returns the property of binary operation.
	public BinOpProperty getProperty() {
		return mInfo.getProperty();
	}

	//------------------------------------------------------------------------------------
	// Methods for associativity and commutativity of terms.
    //------------------------------------------------------------------------------------
	@Override
	// Returns the instances of this term with commutations of left and right subterms.
	public LinkedList<Term> commute() {
		LinkedList<Term> retVal = new LinkedList<Term>();
			// Works on a clone so this term's own subterms are not handed to getCommutations. The
			// given left/right order is always included; the swapped pair is added only when
			// canCommute accepts the operation.
			BinOp bOp = (BinOp)clone();
			for(LinkedList<Term> pair : getCommutations(bOp.getLeftTerm(),bOp.getRightTerm())) {
				retVal.add(new BinOp(mInfo,pair.getFirst(),pair.getLast()));
				if(canCommute(bOp)) 
					retVal.add(new BinOp(mInfo,pair.getLast(),pair.getFirst()));
			}
		return retVal;
	}

	@Override
	// Returns this term with associative subterms flattened.
	public Term dissociate() {
		return normalizeTerm(this);
	}
	
	@Override 
	// Checks associativity of left and right parts.
	public Term checkAssociativity() {
		mLeft = mLeft.checkAssociativity();
		mRight = mRight.checkAssociativity();
		return this;
	}
	
	// Normalizes a term in associativity.
	public Term normalizeTerm(Term t) {
		Term retVal = t;
		LinkedList<Term> terms = new LinkedList<Term>();
		
		// if t is associative with same operator as this term then normalizes the term.
    	if( isAssociative(t) && (t.getOpInfo().equals(getOpInfo()))) {
		    normalize(t,terms);
		    AssociativeOp aOp = new AssociativeOp(t.getOpInfo(),terms.toArray(new Term[0]));
	        retVal = aOp.dissociate();
    	}
		// If t was left as is, it is changed in place. When called from dissociate, t is this
		// term, so its own children are replaced by dissociated versions. A result that is not an
		// AssociativeOp is cast to BinOp.
		if(!(retVal instanceof AssociativeOp)) {
            BinOp bOp = ((BinOp)retVal);
            bOp.setLeftTerm(bOp.getLeftTerm().dissociate());
            bOp.setRightTerm(bOp.getRightTerm().dissociate());
		} 
		return retVal;
	}
	
	// Collects the operands of nested operations with the same operator into terms.
	private void normalize(Term t, LinkedList<Term> terms) {
		// Recurses through both binary nodes and already-flattened AssociativeOp nodes of the same
		// operator, keeping left-to-right operand order.
		if( isAssociative(t) && (t.getOpInfo().equals(getOpInfo())) ) {
			BinOp bOp = ((BinOp)t);
			normalize(bOp.getLeftTerm(),terms);
			normalize(bOp.getRightTerm(),terms);
		} else if( (t instanceof AssociativeOp) && (t.getOpInfo().equals(getOpInfo())) ) {
            for(Term term : ((AssociativeOp)t).getTerms()) {
            	normalize(term,terms);
            }
	    } else {
	        // Any other operand is dissociated and cloned, so the new AssociativeOp shares no
	        // nodes with the term being normalized.
	        terms.add((Term)t.dissociate().clone());
	    }
	}
	
	//------------------------------------------------------------------------------------
	// Methods for parsing and parser.
	//------------------------------------------------------------------------------------
	// Not supported for binary operations; always returns null.
	public Term find(String text) {
		return null;
		
	}
	
	//----------------------------------------------------------------------------
	// Methods to access and operate on subterms.
	//----------------------------------------------------------------------------
    // Puts the list of sub-terms of this term in termList.
	public void getSubTerms(LinkedList<Term> termList) {
		// Post-order: all left subterms, then all right subterms, then this term last.
		// checkContext searches each side through this list.
		mLeft.getSubTerms(termList);
		mRight.getSubTerms(termList);
		termList.add(this);
	}
	
	// Replaces the term given by TermUpdateInfo oldTerm by newTerm in this term.
	public TermUpdateInfo updateSubTerm(TermUpdateInfo oldTerm, TermUpdateInfo newTerm) {
		TermUpdateInfo retVal = new TermUpdateInfo(null,null,false);
		
		// checks the left term and then if successful returns else 
		// recursively update the left term of binary operation and then check associativity for forming it.
		if(mLeft == oldTerm.getTerm()) {
	    	if(mLeft instanceof AssociativeOp) {
	    		// If the selection is the whole associative child, that child is replaced
	    		// outright. Otherwise the selection is a range inside it, and the child performs
	    		// the replacement.
	    		if(mLeft == ((AssociativeOp)mLeft).getTermFromRange()) {
	    			mLeft = newTerm.getTerm();
	    			return new TermUpdateInfo(mLeft,null,true);
	    		} else {
	    			return mLeft.updateSubTerm(oldTerm,newTerm);
	    		}
	    	} else {
    			setLeftTerm(newTerm.getTerm());			
    			// A direct non-associative replacement carries over the old term's info; the
    			// associative case above returns null info.
    			return new TermUpdateInfo(newTerm.getTerm(),oldTerm.getInfo(),true);
	    	}
		} else if(mRight == oldTerm.getTerm()) {
			// check the right term and then if successful returns else 
			// recursively update the right term of binary operation and then check associativity for forming it.
	    	if((mRight instanceof AssociativeOp) && (mRight instanceof AssociativeOp)) {
	    		if(mRight == ((AssociativeOp)mRight).getTermFromRange()) {
	    			mRight = newTerm.getTerm();
	    			return new TermUpdateInfo(mRight,null,true);
	    		} else {
	    			return mRight.updateSubTerm(oldTerm,newTerm);
	    		}
	    	} else {
    			setRightTerm(newTerm.getTerm());			
    			return new TermUpdateInfo(newTerm.getTerm(),oldTerm.getInfo(),true);
	    	}
		}
		// update the left term of binary operation by term and then check associativity for forming it.
		if( (retVal = mLeft.updateSubTerm(oldTerm,newTerm)).getSuccessful() ) {
			if( mLeft instanceof AssociativeOp ) {
				mLeft = ((AssociativeOp)mLeft).checkAssociativity();
			} else {
                mLeft = mLeft.dissociate();				
			}
			return retVal;
		}
		
		// update the right term of binary operation by term and then check associativity for forming it.
		if( (retVal = mRight.updateSubTerm(oldTerm,newTerm) ).getSuccessful() ) {
			if( mRight instanceof AssociativeOp ) {
				mRight = ((AssociativeOp)mRight).checkAssociativity();
			} else {
				mRight = mRight.dissociate();				
			}
			return retVal;
	    }
		// Neither side matched, so the unsuccessful result of the right-side search is returned.
		return retVal;
	}
	
	// Determines the monotonicity of context from this term to a subterm t with position 
	// based monotonicity given as type.
	public OpMonotonicity checkContext(Term t, OpMonotonicity type) {
		// BOTH is the neutral value in OpMonotonicity.getResultType.
		if(this == t) return OpMonotonicity.BOTH;
		LinkedList<Term> subterms = new LinkedList<Term>();
		
		// finds the term in left term of this binary operation recursively.
		mLeft.getSubTerms(subterms);
		// Searching is by identity. If the same node object appeared in both sides, the left side
		// would decide.
		for(Term term : subterms) {
			if(term == t) {
				// A direct child gets this operation's monotonicity in that parameter. A deeper
				// subterm gets the child's report combined with it.
				if(mLeft == t) {
				   return this.getLeftParamOpOrder();
				}
				else {
				   return OpMonotonicity.getResultType(this.getLeftParamOpOrder(), mLeft.checkContext(t,type));
				}
			}
		} 
		subterms.clear();

		// finds the term in right term of this binary operation recursively.
		mRight.getSubTerms(subterms);
		for(Term term : subterms) {
			if(term == t) {
				if(mRight == t) {
					return this.getRightParamOpOrder();
				}
				else {
					return OpMonotonicity.getResultType(this.getRightParamOpOrder(), mRight.checkContext(t,type));
				}
			}
		}
		
		// if monotonicity not found then return NONE.
		return OpMonotonicity.NONE;
	}

	//----------------------------------------------------------------------------
  	// Methods for type-checking, semantic matching, and instantiations.
	//----------------------------------------------------------------------------

	// Returns null if the types on left and right parameters and result type 
	// are consistent with the type of this operation.
	public Term checkTyping() {
		// Children are checked first, so the innermost faulty term is returned. One type map is
		// shared by all three mapTo calls, so a type variable bound by the left operand must agree
		// in the right operand and in the result.
		HashMap<String,String> typeMap = new HashMap<String,String>();
		Term retVal = null;
		// checks the left or right sub-operations as erroneous
		if(((retVal = mLeft.checkTyping()) != null) ||
		   ((retVal = mRight.checkTyping()) != null)) return retVal;
	
		// error if mInfo not set
		if(mInfo == null) return this;
		// error when term of left do not represent the left parameter type
		if(!mInfo.getType(0).mapTo(typeMap,getLeftTerm())) return this;
		// error when term of right do not represent the right parameter type
	    if(!mInfo.getType(1).mapTo(typeMap,getRightTerm())) return this;
		// error when terms do not represent the result type
		if(!mInfo.getType(2).mapTo(typeMap,this)) return this;
		return null;
	}
	
   
	// Finds the term with start and end values of selectStart and selectEnd.
	public Term find(String text, int selectStart, int selectEnd, int termStart, OpPrec prec) {
		Term retVal = null;
		// Offsets follow the exact text of toString(prec), which has no spaces. Changing that
		// format requires changing this arithmetic too.
		int myEnd = termStart + toString(prec).length();
	
		// if text at selecStart upto selectEnd is the subTerm then return this sub-term.
		if((selectStart == termStart) && (myEnd == selectEnd)) {
			return this;
		}else {
			// Skips the opening parenthesis, which toString adds under the same condition.
			if ((prec != null ) && (prec.compareTo(this.getOpInfo().getPrecedence()) <= 0)) termStart = termStart +1;
			// finds term corresponding to selection boundaries from left subterm.
			if(mInfo.getNotation() == OpNotation.PREFIX)
				termStart = termStart + mInfo.getSymbol().length()+1;
			retVal = mLeft.find(text,selectStart,selectEnd,termStart,this.getOpInfo().getPrecedence());
			if(retVal == null) {
				// E.g. infix a+b starting at 0: the left operand starts at 0, the right at 0 + 1 +
				// symbol length 1 = 2. In prefix form f(a,b), the left starts after the symbol and
				// '(', and the right after ','.
				int newStart = termStart + mLeft.toString(this.getOpInfo().getPrecedence()).length();
				if(mInfo.getNotation() == OpNotation.PREFIX)
					newStart = newStart + 1;
				else
					newStart = newStart + mInfo.getSymbol().length();
				// finds term corresponding to selection boundaries from right subterm.
				retVal = mRight.find(text,selectStart,selectEnd,newStart,this.getOpInfo().getPrecedence());
			}
		}
		return retVal;
	}
	
	// Returns true if t and this binary operation are semantically same operations.
	public boolean semanticEquals(Unifier env, Term t) {
    	// t must be a BinOp or subclass with the same symbol. Bindings the left comparison adds to
    	// the Unifier remain even when the right comparison fails.
    	if(this.getClass().isInstance(t) && (t.getOpInfo().getSymbol().equals(mInfo.getSymbol()))) {
        	BinOp bOp = ((BinOp)t);
        	return (mLeft.semanticEquals(env, bOp.getLeftTerm()) && mRight.semanticEquals(env, bOp.getRightTerm()));
        }
        return false;
	}
	
	// Creates unifier for this type with term t.
	public boolean createUnifier(Unifier env, Term term) {
		// t and this term are operations of same arity and symbol then recursively find 
        // unifier otherwise return false.
		if((this.getClass().isInstance(term) || term instanceof AssociativeOp) && (term.getOpInfo().getSymbol().equals(mInfo.getSymbol()))) {
	        BinOp bOp; 
		    // BinOp can only have at most two elements in the term causing the variable to be bound.
		    // get the first and last terms of bOp and make them as a binary op
		    if(term instanceof AssociativeOp) {
	            AssociativeOp aOp = (AssociativeOp)term;
	            if(aOp.getTerms().size() > 2) return false;
	            bOp = new BinOp(term.getOpInfo(),aOp.getTerms().getFirst(),aOp.getTerms().getLast());
		    } else {
	            bOp = (BinOp)term;
		    }
      		// if both subterms of this term are the same, the subterms of bOp must be the same too.
	        if(getLeftTerm().equals(getRightTerm()) && !(bOp.getLeftTerm().equals(bOp.getRightTerm()))) return false;
	       
		    // The right side is unified only when the left succeeded; bindings made by the left
		    // call are not undone here.
		    boolean retVal = getLeftTerm().createUnifier(env, bOp.getLeftTerm());
	        if(retVal) {
		        retVal = getRightTerm().createUnifier(env, bOp.getRightTerm());
	        }
	        return retVal;
		} else {
			return false;
		}
	}
	
	// Returns the instance of this operation with variable in participating 
    // terms bound according to unifier environment.
	public Term applyUnifier(Unifier env) throws MappingException, VariableException {
		// Builds a new term instead of changing this one. Typing is re-checked because substituted
		// subterms can violate the operation's type constraints.
		BinOp bOp = new BinOp(mInfo,getLeftTerm().applyUnifier(env),getRightTerm().applyUnifier(env));
		Term err = bOp.checkTyping();
		if(err != null) throw new VariableException("Error in the term: " + err);
		return bOp;
	}
	
	//----------------------------------------------------------------------------
	// Methods for displaying the term.
	//----------------------------------------------------------------------------
	 // Returns clone instance of BinOp
	public Object clone() {
		// Deep copy of both subterms; the OpInfo is shared.
		return new BinOp(mInfo,(Term)mLeft.clone(),(Term)mRight.clone());
	}
	
	// Returns string representation of Binop instance of this class.
	public String toString(OpPrec prec) {
		// No spaces around the symbol; find computes positions from this exact text.
		String retVal = (mInfo.getNotation() != OpNotation.PREFIX) ? mLeft.toString(this.getOpInfo().getPrecedence()) + mInfo.getSymbol() + mRight.toString(this.getOpInfo().getPrecedence()) : 
			mInfo.getSymbol() + "(" + mLeft.toString(this.getOpInfo().getPrecedence()) + "," + mRight.toString(this.getOpInfo().getPrecedence()) + ")";
		if( (prec != null) && (prec.compareTo(this.getOpInfo().getPrecedence()) <= 0) ) retVal = "(" + retVal + ")";
		return retVal;
	}
	
	@Override
	// returns string representation of Binop instance of this class with typing information of operators.
	public String toStringWithTyping(OpPrec prec) {
		String retVal = "";
		if(mInfo.getNotation() != OpNotation.PREFIX) {
			// Relational variables are printed without typing information.
			retVal = retVal + ((mLeft instanceof RelationalVar) ? mLeft.toString() : mLeft.toStringWithTyping(this.getOpInfo().getPrecedence()));
			retVal = retVal + mInfo.getSymbol();
			retVal = retVal + ((mRight instanceof RelationalVar) ? mRight.toString() : mRight.toStringWithTyping(this.getOpInfo().getPrecedence()));
		} else {
	       retVal = mInfo.getSymbol() + "(";
		   retVal = retVal + ((mLeft instanceof RelationalVar) ? mLeft.toString() : mLeft.toStringWithTyping(this.getOpInfo().getPrecedence()));
		   retVal = retVal + ",";
		   retVal = retVal + ((mRight instanceof RelationalVar) ? mRight.toString() : mRight.toStringWithTyping(this.getOpInfo().getPrecedence()));
		   retVal = retVal + ")";			
		}
	    if( (prec != null) && (prec.compareTo(this.getOpInfo().getPrecedence()) <= 0) ) retVal = "(" + retVal + ")";
	    return retVal;
	}
	
	//---------------------------------
	// Comparison of two terms.
	//---------------------------------
	public boolean equals(Object obj) {
    	// A two-operand AssociativeOp also counts as equal when its first and last operands equal
    	// this term's left and right, in that order.
    	if(super.equals(obj)) return true;
    	if((obj instanceof AssociativeOp)) {
    		AssociativeOp aOp = (AssociativeOp)obj;
    		return aOp.getTerms().size() == 2 && getLeftTerm().equals(aOp.getTerms().getFirst()) 
    				&& getRightTerm().equals(aOp.getTerms().getLast()); 
    	}
    	return false;
	}
}
