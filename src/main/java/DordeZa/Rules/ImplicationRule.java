/*
 * Uses an implication as a rewrite rule. Formula-level matching comes from BinaryRule. Term
 * rewriting works on one atomic part, read as first term to second term: the conclusion by
 * default, or the assumption when mApplyToAssump is set. A match instantiates the other term with
 * the unifier and puts it in the target formula.
 */
package DordeZa.Rules;

import DordeZa.Formulas.AtomicFormula;
import DordeZa.Formulas.Formula;
import DordeZa.Formulas.Implication;
import DordeZa.Terms.MappingException;
import DordeZa.Terms.Term;
import DordeZa.Terms.TermUpdateInfo;
import DordeZa.Terms.Unifier;
import DordeZa.Terms.VariableException;

import java.util.LinkedList;

public class ImplicationRule extends BinaryRule
{
  private static final long serialVersionUID = 545799L;

  private Implication mFormula;

  public ImplicationRule(Formula f)
  {
    super(f);
    mFormula = (Implication) f.dropQuantifiers();
    mFormula.normalize();
  }

  public boolean canApplyTo(Term t, Direction d)
  {
    // The cast throws ClassCastException when the chosen part is not atomic.
    AtomicFormula f = mApplyToAssump ? (AtomicFormula) mFormula.getFirstFormula() :
          (AtomicFormula)mFormula.getSecondFormula();
    Unifier env = null;
    boolean retVal = false;
    // AMBIGUOUS matches neither term, so the result is false.
    if(d == Direction.LEFT_TO_RIGHT)
    {
      env = new Unifier(t, f.getFirstTerm());
      if(!env.getSuccessful())
        env = null;
    }
    else if(d == Direction.RIGHT_TO_LEFT)
    {
      env = new Unifier(t, f.getSecondTerm());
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
    AtomicFormula f2 = mApplyToAssump ? (AtomicFormula) mFormula.getFirstFormula() :
        (AtomicFormula) mFormula.getSecondFormula();

    if(d == Direction.LEFT_TO_RIGHT)
    {
      // As in AtomicRule, a unifier that already succeeded is kept; otherwise the caller's object
      // is extended by matching against the first term.
      if(!unif.getSuccessful())
        unif.update(t.getTerm(), f2.getFirstTerm());
      if(unif.getSuccessful())
      {
        Term newTerm = f2.getSecondTerm().applyUnifier(unif);
        try
        {
          retVal = f.update(t, new TermUpdateInfo(newTerm, null, false));
          return retVal;
        }
        catch(VariableException ex)
        {
          // The update is repeated with its arguments swapped, which puts t back before the
          // exception is passed on.
          f.update(new TermUpdateInfo(newTerm, null, false), t);
          throw ex;
        }
      }
    }
    else if(d == Direction.RIGHT_TO_LEFT)
    {
      if(!unif.getSuccessful())
        unif.update(t.getTerm(), f2.getSecondTerm());
      if(unif.getSuccessful())
      {
        Term newTerm = f2.getFirstTerm().applyUnifier(unif);
        try
        {
          retVal = f.update(t, new TermUpdateInfo(newTerm, null, false));
          return retVal;
        }
        catch(VariableException ex)
        {
          f.update(new TermUpdateInfo(newTerm, null, false), t);
          throw ex;
        }
      }
    }
    return retVal;
  }

  /**
   * Each assumption is instantiated with u. One that throws is printed and kept as it stands, so
   * no premise is lost.
   */
  public LinkedList<Formula> getProofObligations(Unifier u, Direction d)
  {
    LinkedList<Formula> retVal = new LinkedList<Formula>();

    for (Formula f : mFormula.getAssumptions())
    {
      try
      {
        retVal.add(f.applyUnifier(u));
      }
      catch (MappingException me)
      {
        me.printStackTrace();
        retVal.add(f);
      }
      catch (VariableException ve)
      {
        ve.printStackTrace();
        retVal.add(f);
      }
    }

    return retVal;
  }

  public boolean isCorrectDirection(Direction d, boolean isAssump)
  {
    // LEFT_TO_RIGHT is accepted only when rewriting an assumption and RIGHT_TO_LEFT only
    // otherwise; AMBIGUOUS is always rejected.
    return (d == Direction.LEFT_TO_RIGHT && isAssump) ||
        (d == Direction.RIGHT_TO_LEFT && !isAssump);
  }

  public String getSign(Direction d)
  {
    // The symbol comes from whichever part term rewriting uses: the assumption when the flag is
    // set, otherwise the conclusion.
    if(mApplyToAssump)
      return getLHS().getSymbol();
    else
      return getRHS().getSymbol();
  }

}
