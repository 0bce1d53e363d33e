package DordeZa.Formulas;

import DordeZa.Terms.MappingException;
import DordeZa.Terms.ObjectVal;
import DordeZa.Terms.RelationalVar;
import DordeZa.Terms.Term;
import DordeZa.Terms.TermUpdateInfo;
import DordeZa.Terms.Unifier;
import DordeZa.Terms.VariableException;

import java.util.LinkedList;
import java.util.Map;

/******************************************************************************
 * This class represents an existential relation quantifier over a formula.
 */

public class ExistentialRel extends Quantifier 
{
    /**
     * Class version number, for serialization
     */
    private static final long serialVersionUID = 12192006L;
    
	/**
	 * The formula corresponding to the formula that the
	 * existential relation quantifier scopes over.
	 */
	private Formula mFormula;
	
	/**
	 * The relation variable over which the existential relation 
	 * quantifier scopes.
	 */
	private RelationalVar mRelVar;
	
	/**
	 * The textual representation of the relational quantifier, 'exists'.
	 */
	private static final String mSymbol = "exists";
	
	/**
	 * An enhanced version of the 'find' function, which will perform a
	 * nested search if one fails -- similar to a 'Russian doll' approach
	 * in optimization. Specifically, if the local find function cannot find
	 * string 'text', then its contained subformula should perform this same
	 * type of find, adjusting the position of the beginning and end of selection
	 * as appropriate.
	 */
	public Object find(String text,int selectStart,int selectEnd, int objStart) {
	    
	    // Three cases to consider:
	    
	    Object relVar = null;
	    
	    // (1) Either the sub-formula matches the find string
	    if (mFormula.toString().compareTo(text) == 0) {
	    	// Case 1 returns the live body itself, so edits to the result reach this formula; case
	    	// 2 returns a copy.
	    	relVar = mFormula;
	    }
	    // (2) The root matches the find string
	    else if (text.compareTo(mSymbol + " " + mRelVar + ": " 
	                                                  + mFormula) == 0) 
	    	relVar = clone();
	    // (3) Nested search needed (assuming selectStart,selectEnd
	    //     falls within the sub-formula 
	    else {
		    // Note: this next array is adjusted to the beginning of the
		    // sub-formula, then the recursive search is performed
		    selectStart = selectStart - (mSymbol.length() + 1 
		                                 + mRelVar.toString().length() + 2);
		    // The offset is the text before the body in toString(): "exists", a space, the
		    // variable and ": ". For variable R this is 6 + 1 + 1 + 2 = 10, so a selection at 10
		    // maps to 0 in the body.
		    selectEnd = selectEnd - (mSymbol.length() + 1 
		                             + mRelVar.toString().length() + 2);
		    // Case 3 is reached whenever cases 1 and 2 fail, without checking that the selection
		    // lies inside the body.
		    relVar = mFormula.find(text,selectStart,selectEnd, objStart);

	    }
	    // Any of the three cases can yield null, which the caller sees as no match.
	    return relVar;
	}
	
	/**
	 * Find the sub-formula in this existential relation formula that matches
	 * the given text. 
	 * 
	 * @param text the text of the sub-formula to find in the current formula
	 * 
	 * @return the sub-formula matching text, or null if no match is found
	 */
	public Object find(String text) {
	    // Only the direct body is matched; the quantifier's own text and deeper sub-formulas give
	    // null.
	    if (mFormula.toString().compareTo(text) == 0)
	        return mFormula;
	    return null;
	}

	/**
	 * Constructor that creates an existential relation quantifier over a 
	 * specified formula and with a specified relation variable.
	 * 
	 * @param f the formula underlying the existential relation quantifier 
	 * @param vbl the relation variable over which the existential quantifier 
	 *        scopes
	 */
	public ExistentialRel(Formula f, RelationalVar vbl) {
		// Neither argument is checked; toString, find and clone dereference both fields.
		setFormula(f);
		setRelVar(vbl);
	}	


	/**
	 * Get a textual representation of the formula, according the to given 
	 * representation of logical symbols and relation variables
	 * 
	 * @param codeMap the mapping from textual representations to LaTeX
	 *                representations for logical symbols 
	 *                (and relation variables, if present)
	 * 
	 * @return the textual representation of this formula using LaTeX
	 */
	public String toLatexString(Map<String,String> codeMap) {
        // Falls back to the plain "exists" when codeMap has no entry for it or maps it to an empty
        // string.
        String sym = (codeMap.containsKey(mSymbol)
                && codeMap.get(mSymbol).length() > 0) ? codeMap.get(mSymbol)
                                                      : mSymbol;
        // No separator is placed between the variable's LaTeX text and the body.
        return sym + " " + mRelVar.toLatexString(codeMap,null) + 
                    mFormula.toLatexString(codeMap);
	}
	
	/*(non-Javadoc)
	 * @see DordeZa.Formulas.Formula#normalize()
	 */
	public void normalize() { mFormula.normalize(); }
	
    /*(non-Javadoc)
     * @see DordeZa.Formulas.Formula#getRelationVariables(java.util.LinkedList)
     */
    public void getRelationVariables(LinkedList<RelationalVar> relList) {
        // Only the body is searched; the bound relation variable is not added here.
        mFormula.getRelationVariables(relList);
    }
	
	/*(non-Javadoc)
	 * @see DordeZa.Formulas.Formula#getObjectVariables(java.util.LinkedList)
	 */
	public void getObjectVariables(LinkedList<ObjectVal> list) {
	}
	
	/**
	 * Get the formula associated with the existential relation quantifer.
	 * 
	 * @return the formula associated with this existential relation quantifer 
	 */
	public Formula getFormula() { return mFormula; }
	
	/**
	 * Set the formula associated with the existential relation quantifer.
	 * 
	 * @param f the formula associated with this 
	 *                       existential relation quantifer
	 */
	public void setFormula(Formula f) { mFormula = f; }
	
	/**
	 * Get the relation variable over which the existential relation quantifer 
	 * scopes.
	 * 
	 * @return the relation variable associated with this existential relation 
	 *        quantifer
	 */
	public RelationalVar getRelVar() { return mRelVar; }
	
	/**
	 * Set the relation variable over which the existential relation quantifer 
	 * scopes.
	 * 
	 * @param r the relation variable associated with this existential
	 *                  relation quantifer
	 */
	public void setRelVar(RelationalVar r) { mRelVar = r; }
	
	/*(non-Javadoc)
	 * @see DordeZa.Formulas.Formula#getSymbol()
	 */
	public String getSymbol() { return mSymbol; }
	
	/*(non-Javadoc)
	 * @see DordeZa.Formulas.Formula#toString()
	 */
	public String toString() {
		// find() relies on this exact layout, both for its root comparison and for its offset
		// arithmetic.
		return mSymbol + " " + mRelVar.toString() + ": " + mFormula;
	}

	/*(non-Javadoc)
	 * @see DordeZa.Formulas.Formula#toStringWithTyping()
	 */
	public String toStringWithTyping() {
		// Unlike toString(), no ": " separates the typed variable from the body.
		return mSymbol + " " + mRelVar.toStringWithTyping(null) + 
                    mFormula.toStringWithTyping();
	}

	/*(non-Javadoc)
	 * @see DordeZa.Formulas.Formula#clone()
	 */
	public Object clone() {
		// Both the body and the bound relation variable are cloned.
		return new ExistentialRel((Formula) mFormula.clone(),
    			(RelationalVar) mRelVar.clone());
	}

	
    /*(non-Javadoc)
     * @see DordeZa.Formulas.Formula#commute()
     */
    public LinkedList<Formula> commute() {
        LinkedList<Formula> retVal = new LinkedList<Formula>();
        // Each commuted result gets its own clone of the bound variable, unlike ExistentialObj,
        // which shares it.
        for (Formula f : mFormula.commute())
            retVal.add(new ExistentialRel(f,(RelationalVar) mRelVar.clone()));
        return retVal;
    }
	/*(non-Javadoc)
	 * @see DordeZa.Formulas.Formula#subFormulas(java.util.LinkedList)
	 */
	public void subFormulas(LinkedList<Formula> list) {
		// Pre-order: this quantifier is listed before any of its sub-formulas.
		list.add(this);
		mFormula.subFormulas(list);
	}
	
	
	/*(non-Javadoc)
	 * @see DordeZa.Formulas.Formula#update(DordeZa.Terms.TermUpdateInfo, 
	 *                                                              DordeZa.Terms.TermUpdateInfo)
	 */
	public TermUpdateInfo update(
			TermUpdateInfo oldTerm, TermUpdateInfo newTerm) throws VariableException {
	    // The bound variable is left untouched; only the body is updated.
	    return mFormula.update(oldTerm,newTerm);
	}
	
	/*(non-Javadoc)
	 * @see DordeZa.Formulas.Formula#replace(DordeZa.Formulas.Formula, 
	 *                                                              DordeZa.Formulas.Formula)
	 */
	public boolean replace(Formula oldF, Formula newF) {
        // Identity, not equals(): only this very object is replaced, and only its body is taken
        // from newF. With any other newF type the call falls through to the body.
        if ((this == oldF) && newF instanceof ExistentialRel) {
            mFormula = ((ExistentialRel) newF).getFormula();
            return true;
        }
        return mFormula.replace(oldF,newF);
	}
	
	/*(non-Javadoc)
	 * @see DordeZa.Formulas.Formula#applyUnifier(DordeZa.Terms.Unifier)
	 */
	public Formula applyUnifier(Unifier e) throws MappingException, VariableException {
		// Unlike ExistentialObj, the unifier is also applied to the bound relation variable.
		return new ExistentialRel(getFormula().applyUnifier(e),
                (RelationalVar) getRelVar().applyUnifier(e));
	}
	
	/*(non-Javadoc)
	 * @see DordeZa.Formulas.Formula#createEnvironment(DordeZa.Terms.Unifier, DordeZa.Formulas.Formula)
	 */
	public boolean createEnvironment(Unifier e, Formula f) {
		// The bound variables of the two quantifiers are not compared; only the bodies are
		// matched.
		if (!getClass().isInstance(f))
			return false;
		Formula exRel = ((ExistentialRel) f).getFormula();
		return mFormula.createEnvironment(e,exRel);
	}
	
	/*(non-Javadoc)
	 * @see DordeZa.Formulas.Formula#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		// Bound variables must match, so renamed variants are unequal here; semanticEquals is the
		// comparison that pairs renamed variables.
		if (!(obj instanceof ExistentialRel))
			return false;
		ExistentialRel eRel = (ExistentialRel) obj;
		return eRel.getFormula().equals(mFormula)
			&& eRel.getRelVar().equals(mRelVar);
	}
	
	/*(non-Javadoc)
	 * @see DordeZa.Formulas.Formula#checkFormulaStructure(java.lang.Class[])
	 */
	public boolean checkFormulaStructure(Class ... expect) {
	    // Quantified formulas never pass any structure check.
	    return false;
	}
	
	/*(non-Javadoc)
	 * @see DordeZa.Formulas.Formula#semanticEquals(DordeZa.Terms.Unifier, 
	 *                                                                DordeZa.Formulas.Formula)
	 */
	public boolean semanticEquals(Unifier env, Formula f) {
		if (!(f instanceof ExistentialRel))
			return false;
		
		ExistentialRel eRel = (ExistentialRel) f;
		
		// With no entry for this variable, its pairing with f's variable is recorded in the term
		// environment; an existing entry for a different variable fails the comparison.
		Term var = env.getTermEnvironment().get(mRelVar);
		if (var == null) 
		    env.getTermEnvironment().put(mRelVar,eRel.getRelVar());
		else if (!var.equals(eRel.getRelVar()))
		    return false;
		// An entry recorded above stays in env even when the body comparison fails.
		return mFormula.semanticEquals(env,eRel.getFormula());
	}

	/* (non-Javadoc)
	 * @see DordeZa.Formulas.Formula#occurFree(DordeZa.Terms.Term)
	 */
	public boolean occurFree(Term t) {
	    // The variable is bound here, so it is never free in this formula, whatever the body
	    // contains.
	    if (t.equals(mRelVar))
	        return false;
	    if (mFormula.occurFree(t))
	        return true;
	    return false;
	}
}
