package DordeZa.Formulas;

import DordeZa.Terms.MappingException;
import DordeZa.Terms.ObjectVal;
import DordeZa.Terms.RelationalVar;
import DordeZa.Terms.Term;
import DordeZa.Terms.TermUpdateInfo;
import DordeZa.Terms.Unifier;
import DordeZa.Terms.VariableException;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.Map;

/******************************************************************************
 * This class represents a formula, an (abstract class) abstraction of what 
 * a logical formula represents.
 */

public abstract class Formula  
implements Cloneable, Serializable
{
    /**
     * Class version number, for serialization
     */
    private static final long serialVersionUID = 12192006L;
    

	/**
	 * The latex string to use for this formula.
	 */
	protected String mLatex;
	
	
	/**
	 * Get all possible commuted formulas, that is, all ways in which the 
	 * terms in this formula can be commuted and themselves recursively
	 * commuted.
	 * 
	 * @return a linked list of all commuted formulas
	 */
	abstract public LinkedList<Formula> commute();

	/**
	 * Normalize this formula so that universal relationships are 
	 * brought to the outside of any subformulas.
	 */
	abstract public void normalize();

	/**
	 * Drop all quantifers associated with a formula, returning a simpler
	 * formula which is interpreted by APS as having the same meaning.
	 */
	public Formula dropQuantifiers() { 
	    // The inner formula is returned as is, not copied; with no leading quantifier this formula
	    // itself is returned.
	    Formula retVal = this;
	    // Stripping starts when the outermost quantifier is UniversalObj or UniversalRel.
	    if (this instanceof UniversalObj || this instanceof UniversalRel) {
	        do {
	            if (retVal instanceof UniversalObj) 
	                retVal = ((UniversalObj) retVal).getFormula();
	            else if (retVal instanceof UniversalRel) 
	                retVal = ((UniversalRel) retVal).getFormula();
	        }
	        // Mixed runs of UniversalObj and UniversalRel are peeled off; the loop stops at the
	        // first formula of any other kind, such as an existential.
	        while (retVal instanceof UniversalObj 
	               || retVal instanceof UniversalRel);
	     }
	    return retVal; 
	}
	
	
   /**
    * Method to determine the particular structure of a formula for various
    * constructs, e.g., a clone within an 'And' construct, that is intended
    * to preserve the structure.
    * 
    * @param expect the classes of the formula that are expected
    * 
    * @return true if and only if the formula is of the expected structure or
    * otherwise
    */
    abstract public boolean checkFormulaStructure(Class ... expect);
    
	/**
	 * Determines if a formula is trivial, that is, a commuted form
	 * of the statement in the premise is found in the consequent.
	 * 
	 * @return true if the formula is trivial, otherwise false
	 */
	public boolean isTrivial() { return false; }
	
	/**
	 * Get all relation variables mentioned in the formula.
	 * 
	 * @param relVars the list to hold all relation variables mentioned in
	 *                the formula
	 */
	abstract public void getRelationVariables(LinkedList<RelationalVar> relVars);
	
	/**
	 * Get all object variables mentioned in the formula.
	 * 
	 * @param list the list to hold all object variables mentioned in the 
	 *                 formula
	 */
	abstract public void getObjectVariables(LinkedList<ObjectVal> list);
	
	/**
	 * An enhanced version of the 'find' function, which will perform a
	 * nested search if one fails -- similar to a 'Russian doll' approach
	 * in optimization. Specifically, if the local find function cannot find
	 * string 'text', then its contained subformula should perform this same
	 * type of find, adjusting the position of the beginning and end of selection
	 * as appropriate.
	 */
	abstract public Object find(String text,int selectStart,int selectEnd, int objStart);
	
	/**
	 * Find the sub-formula in this formula that matches the given text.
	 * 
	 * @param text the text of the sub-formula to find in the current formula
	 * 
     * @return the sub-formula matching text, or null if no match is found
	 */
	abstract public Object find(String text);

    /**
     * Get the Latex string representation of this formula, according to the 
     * given Latex string maps.
     * 
     * @param codeMap the associate mapping from textual representation to 
     *                LaTeX representations
     * 
     * @return the LaTeX string representation of this formula
     */
    abstract public String toLatexString(Map<String,String> codeMap);
	
	/**
	 * Get the symbol associated with the formula.
	 */
	abstract public String getSymbol();
	
	/**
	 * Get a textual representation of this formula.
	 */
	abstract public String toString(); 
	
	/**
	 * Get a textual representation of this formula, including any
	 * additional typing information.
	 */
	abstract public String toStringWithTyping(); 
	
	/**
	 * Clones the formula and returns a new copy.
	 */
	abstract public Object clone();
	
	
	/**
	 * Get all sub-formulas associated with this formula.
	 * 
	 * @param list the list of all sub-formulas that will be mutated by
	 *                 this method
	 */
	abstract public void subFormulas(LinkedList<Formula> list);
	
	/**
	 * Update the formula by replacing old terms with corresponding replace terms,
	 * according to the specified update information.
	 * 
	 * @param oldTerm term to be replaced
	 * @param newTerm term replacing the oldTerm
	 * 
	 * @return a TermUpdateInfo object describing how the new term can be 
	 *                        substituted for old term in this formula.
	 * 
	 * @throws VariableException if the old term and the new term are both relation/object
	 *         variables which can not be substituted for each other
	 */
	abstract public TermUpdateInfo update(TermUpdateInfo oldTerm, TermUpdateInfo newTerm)
	        throws VariableException;
	
	/**
	 * Replace sub-term (or this formula) by new formula, attempting update 
	 * on the sub-term.
	 * 
	 * @param oldF the formula to replace
	 * 
	 * @param newF the formula that will replace oldF
	 * 
	 * @return true if the oldF is some subformula of this formula and the replace 
	 *         is successful, otherwise false
	 */
	abstract public boolean replace(Formula oldF,Formula newF);
	
    /**
     * Create a unifying environment for the current term and formula.
     * 
     * @param env the environment to build (and possibly augment) for this and formula t.
     * @param t the formula to unify with this formula in the construction of 
     *                  the common environment
     * 
     * @return true if and only if a unifying environment could be created, otherwise 
     * false
     */
    abstract public boolean createEnvironment(Unifier env,Formula t);
	
	/**
	 * Apply (variable) environment to this formula.
	 * 
	 * @param e the environment to apply to this formula
	 * @return this formula, with the specified environment applied
	 * 
	 * @throws MappingException if the binding destinations are not STs 
	 * @throws VariableException if a variable cannot be substituted
	 */
	abstract public Formula applyUnifier(Unifier e) throws MappingException, VariableException;
	
	/**
	 * Determine if this formula is semantically equivalent with another formula, 
	 * typically by renaming bound variables. For instance, exists x: forall y: P(x,y) 
	 * should be equal to exists y: forall x: P(y,x). 
	 * 
	 * @param env an environment for purposes of creating/adjusting viable bindings 
	 *            for relation variables
	 * @param f the formula to compare to this formula
	 * 
	 * @return true if and only if the two formulas are the same
	 */
	abstract public boolean semanticEquals(Unifier env, Formula f);
	
	/**
	 * Determine if this formula is the same as the given formula
	 * 
	 * @param obj the formula that this formula will compare itself
	 *                  with
	 *                  
	 * @return true if the two formulas represent the same meaning
	 */
	abstract public boolean equals(Object obj);
	
	
	/**
	 * Determines if a given relation variable is free in this formula.
	 * 
	 * @param t the relation variable to test for freedom
	 * @return true if and only if t is a free relation variable
	 */
	abstract public boolean occurFree(Term t);

	
	/**
	 * Determine if a formula one of the expected classes.
	 * 
	 * @param val the formula to test
	 * @param expect the list of expected classes that formula could 
	 *               have derived from
	 * @return true if and only if this formula is derived from an expected class
	 */
   protected boolean oneOf(Formula val,Class ... expect) {
        // Matches when c is val's own class or a superclass of it: for an Implication val, passing
        // Implication.class or BinaryFormula.class matches.
        for (Class c : expect)
            if (c.isAssignableFrom(val.getClass()))
                return true;
        // An empty expect list never matches.
        return false;
    }

}//Formula
