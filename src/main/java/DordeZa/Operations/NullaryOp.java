package DordeZa.Operations;

import DordeZa.Terms.MappingException;
import DordeZa.Terms.Term;
import DordeZa.Terms.TermUpdateInfo;
import DordeZa.Terms.Unifier;
import DordeZa.Terms.VariableException;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

// The class for instances of nullary operations in this tool.
// The type of symbols is OpInfo(string,nullary op type).
// The record type of NullaryOp mimics arity 0 tree with its data members 
// mimic the tree name and typing information.
//---------------------------------------------------------------------------------------------------
public class NullaryOp extends Term {
	//------------------------------------------------------------------------------------
	// Constructors and initializers.
	//------------------------------------------------------------------------------------
	
	// Constructor for making new instance of nullary operation with equal source and target.
	public NullaryOp(OpInfo info, String name) {
		// Source and target get the same name, so toString prints only one, e.g. sym:A.
		this(info,name,name);
	}
		
	// Constructor for making new instance of nullary operation.
	public NullaryOp(OpInfo info, String from, String to) {
		super(info);
		setSource(from);
		setTarget(to);
	}
	

	@Override
	// Returns the LaTeX formatted version of the term in string format.
	public String toLatexString(Map<String,String> codeMap, OpPrec prec) {
		String sym = (codeMap.containsKey(mInfo.getSymbol()) && codeMap.get(mInfo.getSymbol()).length() > 0) ? codeMap.get(mInfo.getSymbol()) : mInfo.getSymbol();
		// The target group is appended only when it differs from the source.
		String retVal = sym + "{" + getSource() + "} ";
		if(!getSource().equals(getTarget()))
			retVal = retVal + "{" + getTarget() + "} ";
		return retVal;
	}
	
	//-------------------------------------------------------------------------------
	// Methods to access the data members of the term.
	//-------------------------------------------------------------------------------
	
	// Returns the monotonicity property of this operation
	public OpMonotonicity getOpOrder() {
		// When mInfo has arity 0, its order array is empty and OpInfo.getOrder returns BOTH for
		// any index.
		return mInfo.getOrder(0);
	}

	//------------------------------------------------------------------------------------
	// Methods for associativity and commutativity of terms.
    //------------------------------------------------------------------------------------
	@Override
	// Returns a list holding only this term, as it has no subterms to commute.
	public LinkedList<Term> commute() {
		LinkedList<Term> retVal = new LinkedList<Term>();
		retVal.add(this);
		return retVal;
	}
	
	@Override 
	// Return this term as no dissociation is need for this term.
	public Term dissociate() {
		return this;
	}
	
	@Override 
	// Returns this term as no associative operation is possible for this term.
	public Term checkAssociativity() {
		return this;
	}
		
	//----------------------------------------------------------------------------
	// Methods to access and operate on subterms.
	//----------------------------------------------------------------------------
    // puts the list of sub-terms of this term in termList.
	public void getSubTerms(LinkedList<Term> termList) {
		termList.add(this);
	}
	
	// Has no subterms to replace; always reports an unsuccessful update.
	public TermUpdateInfo updateSubTerm(TermUpdateInfo oldTerm, TermUpdateInfo newTerm) {
		return new TermUpdateInfo(null,null,false);	
	}
		
	// Returns the monotonicity of this operation as the context monotonicity.
	public OpMonotonicity checkContext(Term t, OpMonotonicity type) {
		// There are no subterms to search, so t and type make no difference; the operation's own
		// order is returned.
		return getOpOrder();
	}
	
	//----------------------------------------------------------------------------
  	// Methods for type-checking, semantic matching, and instantiations.
	//----------------------------------------------------------------------------
	// Returns null if this term is consistent with the type of this operation.
	public Term checkTyping() {
		HashMap<String,String> typeMap = new HashMap<String,String>();
	
		// error if mInfo not set
		if(mInfo == null) return this;
	
		// error when this term does not represent the operation type
		if(!mInfo.getType(0).mapTo(typeMap,this)) return this;
			
		return null;
	}
		
	// Finds the term with start and end values of selectStart and selectEnd.
	public Term find(String text, int selectStart, int selectEnd, int termStart, OpPrec prec) {
		int myEnd = termStart + toString(prec).length();
	    // if text at selecStart upto selectEnd is the subTerm then return this sub-term.
	    if((selectStart == termStart) && (myEnd == selectEnd)) {
	    	return this;
	    }else {
	    	return null;	
	    }
	}
	
	// Returns true if t and this nullary operation are semantically same operations.
	public boolean semanticEquals(Unifier env, Term t) {
		if(this.getClass().isInstance(t) && (t.getOpInfo().getSymbol().equals(mInfo.getSymbol()))) {
			NullaryOp nOp = ((NullaryOp)t);
	    	// The first match binds this term's source and target names to t's, and later matches
	    	// must agree. E.g. sym:A against sym:B,C binds A to B, then the target A yields B, not
	    	// C, and the match fails. The source binding stays in the environment even when the
	    	// target check fails.
	    	String s1 = env.getVariableEnvironment().get(this.getSource());
	    	if(s1 == null)
	    		env.getVariableEnvironment().put(this.getSource().toString(),nOp.getSource().toString());
	    	else if(!s1.equals(nOp.getSource().toString())) return false;
	    	String s2 = env.getVariableEnvironment().get(this.getTarget());
	    	if(s2 == null)
	    	   env.getVariableEnvironment().put(this.getTarget().toString(),nOp.getTarget().toString());
	    	else if(!s2.equals(nOp.getTarget().toString())) return false;
	        return true;
	    }
		return false;
	}

	/**
	 * create a unifier that unifies term
	 * by updating the unifier environment in env.
	 */
	public boolean createUnifier(Unifier env, Term term) {
    	if(this.getClass().isInstance(term) && (term.getOpInfo().getSymbol().equals(mInfo.getSymbol()))) {
    		// Unlike semanticEquals, existing bindings are overwritten without checking that they
    		// agree.
    		env.getTermEnvironment().put(this, term); // term binds to nullaryOp term
    		env.getVariableEnvironment().put(this.getSource().toString(), term.getSource().toString());
    		env.getVariableEnvironment().put(this.getTarget().toString(), term.getTarget().toString());
    		return true;
    	}
		return false;
	}
	
	/** 
	 * apply the unifier to a term by transforming the variables
	 * into bound values in this term.
	 * @return newly constructed term after applying the unifier.  
	 */ 
	public Term applyUnifier(Unifier env) throws MappingException, VariableException {
		// Names without a binding are kept unchanged; a new term is returned either way.
		NullaryOp cOp =  new NullaryOp(mInfo,this.getSource(),this.getTarget());
		if(env.getVariableEnvironment().get(this.getSource().toString()) != null)
		   cOp.setSource(env.getVariableEnvironment().get(this.getSource().toString()));
		if(env.getVariableEnvironment().get(this.getTarget().toString()) != null)
		   cOp.setTarget(env.getVariableEnvironment().get(this.getTarget().toString()));
		return cOp;
	}
	//----------------------------------------------------------------------------
	// Methods for displaying the term.
	//----------------------------------------------------------------------------
	 // Returns clone instance of NullaryOp
	public Object clone() {
		return new NullaryOp(mInfo,this.getSource(),this.getTarget());
	}
	
	// Returns instance of NullaryOp as a string.
	public String toString(OpPrec prec) {
		return toString();
	}
	
	// Returns instance of NullaryOp as a string.
	public String toString() {
		// The format is symbol:source, or symbol:source,target when they differ; find measures the
		// length of this text.
		String retVal = mInfo.getSymbol() + ":" + this.getSource();
		if(!this.getSource().equals(this.getTarget()))
			retVal = retVal + "," + this.getTarget();
		return retVal;
	}
	// returns string representation of NullaryOp instance; same as toString.
	public String toStringWithTyping(OpPrec prec) {
		return toString();
	}

	@Override
	public Term find(String text) {
		return null;
	}

}
