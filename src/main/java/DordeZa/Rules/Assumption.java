/*
 * Wraps a hypothesis formula as a rule by building the matching rule for an implication, an
 * equivalence or an atomic formula and delegating to it. For the atomic case, term matching is
 * done here: the selected term is compared with equals against one side and replaced by the other
 * side, with no unification. For an associative operation, the term taken from its range is
 * compared instead of the whole operation. Any other formula kind leaves the rule null, so every
 * check reports no match.
 */
package DordeZa.Rules;

import DordeZa.Formulas.AtomicFormula;
import DordeZa.Formulas.Equivalence;
import DordeZa.Formulas.Formula;
import DordeZa.Formulas.Implication;
import DordeZa.Operations.AssociativeOp;
import DordeZa.Terms.MappingException;
import DordeZa.Terms.Term;
import DordeZa.Terms.TermUpdateInfo;
import DordeZa.Terms.Unifier;
import DordeZa.Terms.VariableException;

public class Assumption extends Rule
{
  private Rule mRule;
  private Formula mFormula;
  
  public Assumption(Formula f, boolean normalize)
  {
    super(f);
    // For any other formula kind, mRule and mFormula stay null, and the assumption applies to
    // nothing.
    if(f instanceof Implication)
    {
      mFormula = (Implication) f;
      mRule = new ImplicationRule(f);
    }
    if(f instanceof Equivalence)
    {
      mFormula = (Equivalence) f;
      mRule = new EquivalenceRule(f);
    }
    if(f instanceof AtomicFormula)
    {
      mFormula = (AtomicFormula) f;
      mRule = new AtomicRule(f);
    }
  }
  
  public boolean canApplyTo(Term t, Direction d)
  {
    if(mRule instanceof AtomicRule)
    {
      // For an associative operation, the term taken from its range is compared, not the whole
      // operation.
      if(t instanceof AssociativeOp)
        t = ((AssociativeOp) t).getTermFromRange();
      
      if(d == Direction.LEFT_TO_RIGHT)
      {
        Term toApply = getLHS();
        // Matching uses equals, so the assumption's variables are not bound as they are in
        // AtomicRule's unifier check: x matches only x itself.
        if(toApply.equals(t))
          return true;
      }
      else if(d == Direction.RIGHT_TO_LEFT)
      {
        Term toApply = getRHS();
        if(toApply.equals(t))
          return true;
      }
      return false;
    }
    else if(mRule != null)
      return mRule.canApplyTo(t, d);
    else
      return false;
  }
  
  public TermUpdateInfo applyTo(TermUpdateInfo t, Formula f, Direction d,
                                Unifier u)
      throws MappingException, VariableException
  {
    if(mRule instanceof AtomicRule)
    {
      Term temp = (t.getTerm() instanceof AssociativeOp)
                              ? ((AssociativeOp) t.getTerm()).getTermFromRange()
                              : t.getTerm();
      
      // This failed result, with null terms and false, is returned when no side matches or when
      // the direction is AMBIGUOUS.
      TermUpdateInfo retVal = new TermUpdateInfo(null, null, false);
      
      if(d == Direction.LEFT_TO_RIGHT)
      {
        if(mFormula instanceof AtomicFormula)
        {
          Term toApply = getLHS();
          
          if(toApply.equals(temp))
          {
            // The replacement is the other side as it stands; the unifier u is not applied in the
            // atomic case.
            retVal = f.update(t, new TermUpdateInfo(getRHS(), null, true));
            return retVal;
          }
        }
      }
      else if(d == Direction.RIGHT_TO_LEFT)
      {
        Term toApply = getRHS();
        
        if(toApply.equals(temp))
        {
            retVal = f.update(t, new TermUpdateInfo(getLHS(), null, true));
            return retVal;

        }
      }
      
      return retVal;
    }
    else if(mRule != null)
      return mRule.applyTo(t, f, d, u);
    else
      return new TermUpdateInfo(null, null, false);
  }
  
  public boolean leftMeansRight()
  {
    return mRule != null && mRule.leftMeansRight();
  }
  
  public boolean canApplyTo(Formula f, Direction d)
  {
    return mRule != null && mRule.canApplyTo(f, d);
  }
  
  /**
   * This delegates without a null check. canApplyTo(Formula, Direction) returns false whenever
   * mRule is null, so it is the call to make first.
   */
  public Formula applyTo(Formula f, Direction d, Unifier u)
      throws MappingException, VariableException
  {
    return mRule.applyTo(f, d, u);
  }
  
  /**
   * Returns null for non-atomic rules; it is only reached from inside the AtomicRule branches.
   */
  private Term getLHS()
  {
    if(mRule instanceof AtomicRule)
      return ((AtomicRule) mRule).getLHS();
    else
      return null;
  }
  
  private Term getRHS()
  {
    if(mRule instanceof AtomicRule)
      return ((AtomicRule) mRule).getRHS();
    else
      return null;
  }
}
