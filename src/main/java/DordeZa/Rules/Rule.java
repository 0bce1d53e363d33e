package DordeZa.Rules;

import DordeZa.Formulas.Formula;
import DordeZa.GUI.DerivationPane;
import DordeZa.GUI.RuleMenuItem;
import DordeZa.Terms.MappingException;
import DordeZa.Terms.Term;
import DordeZa.Terms.TermUpdateInfo;
import DordeZa.Terms.Unifier;
import DordeZa.Terms.VariableException;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * The Rule object is a wrapper for a given rule, which either has
 * the form <i>t1 = t2</i> or <i>f1 =&gt; f2</i> or
 * <i>f1 &lt;=&gt; f2</i>, where <i>t1</i> and <i>t2</i> are Terms and <i>f1</i> and <i>f2</i>
 * are Formulas
 */
public abstract class Rule implements Serializable {

	// The Formula being wrapped in the rule
	private Formula mFormula;
	
	// The Formula to store, WITHOUT normalizing
	private Formula mFormulaToStore;
	
	// This is needed for the Serializable interface
	private static final long serialVersionUID = 545799L;	
	 
	/**
	 * Creates a <code>Rule</code> object wrapping the given
	 * <code>Formula</code>, which can have the form <i>t1 = t2</i> or
	 * <i>f1 =&gt; f2</i> or <i>f1 &lt;=&gt; f2</i>, where <i>t1</i>
	 * and <i>t2</i> are Terms and <i>f1</i> and <i>f2</i> are Formulas
	 * 
	 * @param f	The <code>Formula</code> being wrapped in the rule
	 */
	public Rule (Formula f) {
		// The clone is taken before normalize runs, so mFormulaToStore keeps the formula as it was
		// given. mFormula is then normalized in place. Swapping these two lines would store the
		// normalized form instead.
		mFormula = f;
		mFormulaToStore = (Formula) mFormula.clone();
		mFormula.normalize();
	}
	
	/**
	 * Queries whether this rule places the left-hand side on the
	 * left-hand side of the implication
	 * 
	 * @return	Output of the given query
	 */
	public abstract boolean leftMeansRight();
	
	/**
	 * Queries whether the current rule is valid for application on
	 * the input <code>Term</code> <i>t</i> in the direction <i>op</i>
	 * 
	 * @param t		The input <code>Term</code>
	 * @param op	The direction for which it is asked whether the
	 * current <code>Rule</code> can be applied
	 * 
	 * @return	Output of the given query
	 */
	public abstract boolean canApplyTo (Term t, Direction op);
	
	/**
	 * Applies the current <code>Rule</code> onto the input
	 * <code>Term</code> <i>t</i> in the given direction <i>op</i>,
	 * mapping the variables according to the given <code>unifier</code>.
	 * 
	 * @param t				The given input <code>Term</code>
	 * @param context		The <code>Formula</code> in which the term occurs
	 * @param op			The given direction of application for the
	 * current <code>Rule</code>
	 * @param unifier		The <code>unifier</code> for the current
	 * <code>Rule</code>
	 * 
	 * @return	A <code>TermUpdateInfo</code> object representing the
	 * resolved <code>Term</code>, i.e., after the application of the
	 * <code>Rule</code>
	 * 
	 * @throws MappingException		If the given <code>unifier</code> has
	 * instructed that the current <code>Rule</code> need the application
	 * of a still unseen <code>Unifier</code> in the given direction
	 * @throws VariableException	If during the application process
	 * a <code>VariableException</code> occurred
	 */
	public abstract TermUpdateInfo applyTo (
		TermUpdateInfo t, Formula context, Direction op, Unifier unifier
	) throws MappingException, VariableException;
	
    // Formula-level applications
    // The same as above, but only return a Formula
    /**
     * Queries whether the current rule is valid for application on
     * the input <code>Formula</code> <i>f</i> in the direction <i>op</i>
     * 
     * @param f		The input <code>Formula</code>
     * @param op	The direction for which it is asked whether the
     * current <code>Rule</code> can be applied
     * 
     * @return	Output of the given query
     */
	public abstract boolean canApplyTo (Formula f, Direction op);

    /**
     * Applies the current <code>Rule</code> onto the input
     * <code>Formula</code> <i>f</i> in the given direction <i>op</i>,
     * mapping the variables according to the given <code>unifier</code>.
     * 
     * @param f				The given input <code>Formula</code>
     * @param op			The given direction of application for the
     * current <code>Rule</code>
     * @param unifier		The <code>unifier</code> for the current
     * <code>Rule</code>
     * 
     * @return	A <code>Formula</code> object representing the
     * resolved <code>Formula</code>, i.e., after the application of the
     * <code>Rule</code>
     * 
     * @throws MappingException		If the given <code>unifier</code> has
     * instructed that the current <code>Rule</code> need the application
     * of a still unseen <code>Unifier</code> in the given direction
     * @throws VariableException	If during the application process
     * a <code>VariableException</code> occurred
     */
    public abstract Formula applyTo (
		Formula f, Direction op, Unifier unifier
        ) throws MappingException, VariableException;

	/**
	 * Gets the <code>Formula</code> inside the current
	 * <code>Rule</code>
	 * 
	 * @return	Normalized <code>Formula</code> inside the current
	 * <code>Rule</code>
	 */
	public Formula getFormula() {
		// Normalizes again before handing out a clone, so callers receive a copy rather than the
		// wrapped instance.
		mFormula.normalize();
		return (Formula) mFormula.clone();
	}
	
	/**
	 * Gets the <code>Formula</code> inside the current
	 * <code>Rule</code> without normalizing it
	 * 
	 * @return	Unnormalized <code>Formula</code> inside the current
	 * <code>Rule</code>
	 */
	public Formula getUnnormalizedFormula () {
		// Returns the stored instance itself, not a copy. Changes made by a caller show up in
		// toString and toStringWithTyping.
		return mFormulaToStore;
	}
	
	/**
	 * Gets the <code>Formula</code> inside the current
	 * <code>Rule</code> without any quantifiers on the outside
	 * 
	 * @return	Normalized <code>Formula</code> inside the current
	 * <code>Rule</code>, stripped of any prefix quantifier
	 */
	public Formula getFormulaWithoutQuantifiers() {
		// Works on the normalized formula, so rules that differ only in their outer quantifiers
		// give equal results here.
		return mFormula.dropQuantifiers();
	}
	
	/**
	 * Gets the sign associated with the current <code>Rule</code>
	 * 
	 * @param op	The direction of application
	 * 
	 * @return	String representing the sign of the current <code>Rule</code> 
	 */
	public String getSign (Direction op) {
		// The sign depends only on the normalized formula's top symbol, so it is the same for
		// either direction.
		return mFormula.dropQuantifiers().getSymbol();
	}
	
	/**
	 * Allows the comparison to a <code>LinkedList</code> of <code>Rule</code>
	 * objects, representing a knowledge base
	 * 
	 * @return	True if the current <code>Rule</code> is already present in the
	 * given knowledge base <i>rules</i>
	 */
	public boolean isIn (LinkedList<Rule> rules) {
		// Membership uses equals on the quantifier-free normalized formulas, so a rule that
		// differs only in outer quantifiers counts as present. An empty list gives false.
		for (Rule r : rules)
			if (r.getFormulaWithoutQuantifiers().equals(getFormulaWithoutQuantifiers()))
				return true;
		return false;
	}
	
	/**
	 * Gets the <code>RuleMenuItem</code> corresponding to the given current
	 * <code>Rule</code>, which can be applied in the direction and
	 * conditions dictated by the given <code>Formula</code> or
	 * <code>Term</code> given as parameter
	 * 
	 * @param obj	The given object to which the current <code>Rule</code>
	 * corresponds to
	 * @param pane	The given <code>DerivationPane</code> on which the
	 * application is simulated
	 * @param isAssump		Selects whether the generated rule menu item is
	 * intended to apply an assumption rule or an ordinary rule
	 * 
	 * @return	The resulting <code>RuleMenuItem</code>
	 */
	public RuleMenuItem getMenuItemFromRule (Object obj, DerivationPane pane, boolean isAssump) {
		RuleMenuItem result = null;
		
		// obj must be a Term or a Formula. Anything that is not a Term is cast to Formula and
		// fails with a ClassCastException if it is neither.
		if (obj instanceof Term)
			result = getMenuItemFromRule ((Term)obj, pane, isAssump);
		else
			result = getMenuItemFromRule ((Formula)obj, pane, isAssump);
		
		return result;
	}
	
    /**
     * Gets the <code>RuleMenuItem</code> corresponding to the given current
     * <code>Rule</code>, which can be applied in the direction and
     * conditions dictated by the given the <code>Term</code> <i>t</i>
     * 
     * @param t		The given <code>Term</code>
     * @param pane	The given <code>DerivationPane</code> on which the
     * application is simulated
     * @param isAssump		Selects whether the generated rule menu item is
     * intended to apply an assumption rule or an ordinary rule
     * 
     * @return	The resulting <code>RuleMenuItem</code>
     */
	protected RuleMenuItem getMenuItemFromRule (Term t, DerivationPane pane, boolean isAssump) {
		RuleMenuItem retVal = null;
		// Chooses the menu direction. AMBIGUOUS is used only when both directions apply, both pass
		// the pane's context check, and leftMeansRight is false. When leftMeansRight is true,
		// LEFT_TO_RIGHT wins even if the other direction also applies. If neither direction
		// applies, null is returned.
		if (	canApplyTo (t, Direction.LEFT_TO_RIGHT) &&
				pane.checkContext(this, Direction.LEFT_TO_RIGHT, isAssump)
		) {
			if (	canApplyTo (t, Direction.RIGHT_TO_LEFT) &&
					pane.checkContext(this, Direction.RIGHT_TO_LEFT, isAssump) &&
					!leftMeansRight())
				retVal = new RuleMenuItem (this, Direction.AMBIGUOUS);
			else
				retVal = new RuleMenuItem (this, Direction.LEFT_TO_RIGHT);
		}
		else {
			if (	canApplyTo (t, Direction.RIGHT_TO_LEFT) &&
					pane.checkContext(this, Direction.RIGHT_TO_LEFT, isAssump)
			)
				retVal = new RuleMenuItem (this, Direction.RIGHT_TO_LEFT);
		}
		return retVal;
	}
	
	/**
	 * Gets the <code>RuleMenuItem</code> corresponding to the given current
	 * <code>Rule</code>, which can be applied in the direction and
	 * conditions dictated by the given the <code>Formula</code> <i>fSelected</i>
	 * 
	 * @param fSelected	The given <code>Formula</code>
	 * @param pane	The given <code>DerivationPane</code> on which the
	 * application is simulated
	 * @param isAssump		Selects whether the generated rule menu item is
	 * intended to apply an assumption rule or an ordinary rule
	 * 
	 * @return	The resulting <code>RuleMenuItem</code>
	 */
	protected RuleMenuItem getMenuItemFromRule (Formula fSelected, DerivationPane pane, boolean isAssump) {
		RuleMenuItem retVal = null;
		// Same direction rules as the Term overload, applied to the selected formula.
		if (	canApplyTo (fSelected, Direction.LEFT_TO_RIGHT) &&
				pane.checkContext(this, Direction.LEFT_TO_RIGHT, isAssump)
		) {
			if (	canApplyTo (fSelected, Direction.RIGHT_TO_LEFT) &&
					pane.checkContext(this, Direction.RIGHT_TO_LEFT, isAssump) &&
					!leftMeansRight())
				retVal = new RuleMenuItem (this, Direction.AMBIGUOUS);
			else
				retVal = new RuleMenuItem (this, Direction.LEFT_TO_RIGHT);
		}
		else {
			if (	canApplyTo (fSelected, Direction.RIGHT_TO_LEFT) &&
					pane.checkContext(this, Direction.RIGHT_TO_LEFT, isAssump)
			)
				retVal = new RuleMenuItem (this, Direction.RIGHT_TO_LEFT);
		}
		return retVal;
	}
	
	/**
	 * Creates a <code>String</code> representation for the current
	 * <code>Rule</code>
	 * 
	 * @return The above-mentioned representation
	 */
	@Override
	public String toString() {
		// Uses the unnormalized formula, so the text matches the rule as entered, with outer
		// quantifiers removed.
		return mFormulaToStore.dropQuantifiers().toString();
	}

	/**
	 * Creates a <code>String</code> representation for the current
	 * <code>Rule</code> with relational typing information
	 * 
	 * @return The above-mentioned representation
	 */
	public String toStringWithTyping() {
		// Unlike toString, quantifiers are not dropped before printing.
		return mFormulaToStore.toStringWithTyping();
	}
}
