/*
 * Uses an atomic formula as a rewrite between its two terms. A term that unifies with one side is
 * replaced inside the target formula by the other side, instantiated with the unifier.
 * Formula-level rewriting is never offered: canApplyTo(Formula) returns false and applyTo(Formula)
 * returns null.
 */
package DordeZa.Rules;

import DordeZa.Formulas.AtomicFormula;
import DordeZa.Formulas.Formula;
import DordeZa.Terms.MappingException;
import DordeZa.Terms.Term;
import DordeZa.Terms.TermUpdateInfo;
import DordeZa.Terms.Unifier;
import DordeZa.Terms.VariableException;

public class AtomicRule extends Rule
{
  private static final long serialVersionUID = 545799L;

  private AtomicFormula mFormula;

  public AtomicRule(Formula f)
  {
    super(f);
    // The cast throws ClassCastException if the formula without its quantifiers is not atomic.
    // normalize is called on the object that dropQuantifiers returns.
    mFormula = (AtomicFormula) f.dropQuantifiers();
    mFormula.normalize();
  }

  public boolean leftMeansRight()
  {
    // True when both sides are semantically equal under a fresh unifier, as in x = x, where
    // rewriting in either direction gives the same result.
    return getLHS().semanticEquals(new Unifier(), getRHS());
  }

  public boolean canApplyTo(Term t, Direction d)
  {
    Unifier env = null;
    boolean retVal = false;
    if(d == Direction.LEFT_TO_RIGHT)
    {
      // The direction picks which side must unify with t. AMBIGUOUS leaves env null, so the result
      // is false.
      env = new Unifier(t, getLHS());
      if(!env.getSuccessful())
        env = null;
    }
    else if(d == Direction.RIGHT_TO_LEFT)
    {
      env = new Unifier(t, getRHS());
      if(!env.getSuccessful())
        env = null;
    }

    if(env != null)
      retVal = true;

    return retVal;
  }

  public TermUpdateInfo applyTo(TermUpdateInfo t, Formula f, Direction d,
                                Unifier u)
      throws MappingException, VariableException
  {
    Unifier unif = u;
    TermUpdateInfo retVal = new TermUpdateInfo(null, null, false);
    System.out.println("Direction: " + d);
    if(d == Direction.LEFT_TO_RIGHT)
    {
      // The caller's unifier is reused and changed in place. A unifier that already succeeded
      // keeps its bindings; otherwise it is extended by matching the term with the left side.
      if(!unif.getSuccessful())
      {
        System.out.println("Successful 1");
        unif.update(t.getTerm(), getLHS());
      }
      if(unif.getSuccessful())
      {
        // Example: the rule f(x) = g(x) applied to the term f(a) binds x to a, so newTerm is g(a).
        Term newTerm = getRHS().applyUnifier(unif);
        System.out.println("Successful 2: " + newTerm);

        try
        {
          System.out.println("New formula 1: " + f + "  f class: " + f.getClass() + " term: " + t);
          retVal = f.update(t, new TermUpdateInfo(newTerm, null, false));
           System.out.println("New formula 2: " + f + " retval: " + retVal);

          return retVal;
        }
        catch(VariableException ex)
        {
          // The update is repeated with its arguments swapped, which puts t back into f before the
          // exception is passed on.
          f.update(new TermUpdateInfo(newTerm, null, false), t);
          throw ex;
        }
      }
    }
    else if(d == Direction.RIGHT_TO_LEFT)
    {
      if(!unif.getSuccessful())
        unif.update(t.getTerm(), getRHS());
      if(unif.getSuccessful())
      {
        Term newTerm = getLHS().applyUnifier(unif);
        try
        {
          System.out.println("New formula 3: " + f + "  f class: " + f.getClass() + " term: " + t);
          retVal = f.update(t, new TermUpdateInfo(newTerm, null, false));
          System.out.println("New formula 4: " + f + " retval: " + retVal);

          return retVal;
        }
        catch(VariableException ex)
        {
          f.update(new TermUpdateInfo(newTerm, null, false), t);
          throw ex;
        }
      }
    }
    // Reached for AMBIGUOUS or when unification fails; the result then has null terms and false.
    return retVal;
  }
  public boolean canApplyTo(Formula f, Direction d)
  {
    return false;
  }

  public Formula applyTo(Formula f, Direction d, Unifier u) throws
      MappingException, VariableException
  {
    return null;
  }

  protected Term getLHS()
  {
    return mFormula.getFirstTerm();
  }

  protected Term getRHS()
  {
    return mFormula.getSecondTerm();
  }
}
