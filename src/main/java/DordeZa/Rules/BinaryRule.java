/*
 * Base for rules built from a two-part formula, whose parts are read as the left and right sides.
 * Applying the rule in a direction unifies the target formula with one side and returns the other
 * side, instantiated with the unifier. Subclasses supply proof obligations and the direction
 * check, and mApplyToAssump is the flag they read to choose which part to rewrite terms with.
 */
package DordeZa.Rules;

import DordeZa.Formulas.BinaryFormula;
import DordeZa.Formulas.Formula;
import DordeZa.Terms.MappingException;
import DordeZa.Terms.Unifier;
import DordeZa.Terms.VariableException;

import java.util.LinkedList;

public abstract class BinaryRule extends Rule
{
  private static final long serialVersionUID = 545799L;

  protected boolean mApplyToAssump;
  private BinaryFormula mFormula;

  public BinaryRule(Formula f)
  {
    super(f);
    mFormula = (BinaryFormula) f.dropQuantifiers();
    mFormula.normalize();
    mApplyToAssump = false;
  }

  public abstract LinkedList<Formula> getProofObligations(Unifier u, Direction d);

  public abstract boolean isCorrectDirection(Direction d, boolean isAssump);

  public boolean canApplyTo(Formula f, Direction d)
  {
    Formula mainF;
    // Any direction other than LEFT_TO_RIGHT, including AMBIGUOUS, matches against the right side.
    if(d == Direction.LEFT_TO_RIGHT)
      mainF = getLHS();
    else
      mainF = getRHS();

    Unifier env = new Unifier(f, mainF);

    if(env.getSuccessful())
      return true;
    else
      return false;
  }

  public Formula applyTo(Formula f, Direction d, Unifier u) throws
      MappingException, VariableException
  {
    Formula mainF;
    if(d == Direction.LEFT_TO_RIGHT)
      mainF = getLHS();
    else
      mainF = getRHS();

    // A unifier that already succeeded is used as given; otherwise the caller's object is extended
    // by matching f with the chosen side.
    if(!u.getSuccessful())
      u.update(f, mainF);
    if(u.getSuccessful())
    {
      if (d == Direction.LEFT_TO_RIGHT)
        mainF = getRHS();
      else
        mainF = getLHS();

      return mainF.applyUnifier(u);
    }

    // Null signals that f does not unify with the chosen side.
    return null;
  }

  /**
   * For example, A ⇒ A gives true, because both parts match under an empty unifier.
   */
  public boolean leftMeansRight()
  {
    return mFormula.getFirstFormula().semanticEquals(new Unifier(),
      mFormula.getSecondFormula());
  }

  public void setApplyToAssumption(boolean val)
  {
    mApplyToAssump = val;
  }

  public Formula getLHS()
  {
    return mFormula.getFirstFormula();
  }

  public Formula getRHS()
  {
    return mFormula.getSecondFormula();
  }
}
