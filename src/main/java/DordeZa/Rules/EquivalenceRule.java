/*
 * Treats an equivalence A ⇔ B as two implication rules, A ⇒ B and B ⇒ A. Obligations, direction
 * checks and signs are delegated to whichever implication the direction selects. It builds a menu
 * item for a selected term or formula by deciding whether one direction, the other or both
 * (AMBIGUOUS) apply. Term rewriting on the equivalence itself returns false or null.
 */
package DordeZa.Rules;

import DordeZa.Formulas.Equivalence;
import DordeZa.Formulas.Formula;
import DordeZa.Formulas.Implication;
import DordeZa.GUI.DerivationPane;
import DordeZa.GUI.RuleMenuItem;
import DordeZa.Terms.MappingException;
import DordeZa.Terms.Term;
import DordeZa.Terms.TermUpdateInfo;
import DordeZa.Terms.Unifier;
import DordeZa.Terms.VariableException;

import java.util.LinkedList;

public class EquivalenceRule extends BinaryRule
{
  private static final long serialVersionUID = 545799L;

  private ImplicationRule mImp1;
  private ImplicationRule mImp2;

  public EquivalenceRule(Formula f)
  {
    super(f);
    Equivalence eq = (Equivalence) f.dropQuantifiers();
    eq.normalize();
    // Both implications are built from the normalized sides, and each ImplicationRule again drops
    // quantifiers and normalizes its own formula.
    mImp1 = new ImplicationRule(new Implication(eq.getFirstFormula(),
      eq.getSecondFormula()));
    mImp2 = new ImplicationRule(new Implication(eq.getSecondFormula(),
      eq.getFirstFormula()));
  }

  public ImplicationRule getFirstImplication()
  {
    return mImp1;
  }

  public ImplicationRule getSecondImplication()
  {
    return mImp2;
  }

  public LinkedList<Formula> getProofObligations(Unifier u, Direction d)
  {
    // LEFT_TO_RIGHT yields A ⇒ B's instantiated assumptions; every other direction, including
    // AMBIGUOUS, yields those of B ⇒ A.
    if (d == Direction.LEFT_TO_RIGHT)
      return mImp1.getProofObligations(u, d);
    else
      return mImp2.getProofObligations(u, d);
  }

  /**
   * Term-level use goes through the two implications in getMenuItemFromRule(Term, ...), not
   * through this method.
   */
  public boolean canApplyTo(Term t, Direction d)
  {
    return false;
  }

  public TermUpdateInfo applyTo(TermUpdateInfo t, Formula f, Direction d,
                                Unifier u)
      throws MappingException, VariableException
  {
    return null;
  }

  public RuleMenuItem getMenuItemFromRule(Object selection,
                                          DerivationPane pane,
                                          boolean isAssump)
  {
    // Any selection that is not a Term is cast to Formula, so other types throw
    // ClassCastException.
    if (selection instanceof Term)
      return getMenuItemFromRule( (Term) selection, pane, isAssump);
    else
      return getMenuItemFromRule( (Formula) selection, pane, isAssump);
  }

  protected RuleMenuItem getMenuItemFromRule(Term t, DerivationPane pane,
                                             boolean isAssump)
  {
    RuleMenuItem retVal = null;

    // If mImp1 fits the term in either direction and passes the pane's context check, the item is
    // at least LEFT_TO_RIGHT, and it becomes AMBIGUOUS if mImp2 also fits. If only mImp2 fits, it
    // is RIGHT_TO_LEFT; if neither fits, the result is null.
    if ( (mImp1.canApplyTo(t, Direction.LEFT_TO_RIGHT) &&
          pane.checkContext(mImp1, Direction.LEFT_TO_RIGHT, isAssump)) ||
        (mImp1.canApplyTo(t, Direction.RIGHT_TO_LEFT) &&
         pane.checkContext(mImp1, Direction.RIGHT_TO_LEFT, isAssump)))
    {
      if ( ( (mImp2.canApplyTo(t, Direction.LEFT_TO_RIGHT) &&
              pane.checkContext(mImp2, Direction.LEFT_TO_RIGHT, isAssump)) ||
            (mImp2.canApplyTo(t, Direction.RIGHT_TO_LEFT) &&
             pane.checkContext(mImp2, Direction.RIGHT_TO_LEFT, isAssump))))
      {
        //Both are valid formulas
        retVal = new RuleMenuItem(this, Direction.AMBIGUOUS);
      }
      else
        retVal = new RuleMenuItem(this, Direction.LEFT_TO_RIGHT);
    }
    else
    {
      if ( (mImp2.canApplyTo(t, Direction.LEFT_TO_RIGHT) &&
            pane.checkContext(mImp2, Direction.LEFT_TO_RIGHT, isAssump)) ||
          (mImp2.canApplyTo(t, Direction.RIGHT_TO_LEFT) &&
           pane.checkContext(mImp2, Direction.RIGHT_TO_LEFT, isAssump)))
        retVal = new RuleMenuItem(this, Direction.RIGHT_TO_LEFT);
    }

    return retVal;
  }

  protected RuleMenuItem getMenuItemFromRule(Formula fSelected,
                                             DerivationPane pane,
                                             boolean isAssump)
  {
    RuleMenuItem retVal = null;

    if (canApplyTo(fSelected, Direction.LEFT_TO_RIGHT))
    {
      // Both directions count as distinct only when the sides differ. For A ⇔ A, leftMeansRight is
      // true, so the item is LEFT_TO_RIGHT rather than AMBIGUOUS.
      if (canApplyTo(fSelected, Direction.RIGHT_TO_LEFT) && !leftMeansRight())
        //Both are valid formulas
        retVal = new RuleMenuItem(this, Direction.AMBIGUOUS);
      else
        retVal = new RuleMenuItem(this, Direction.LEFT_TO_RIGHT);
    }
    else if (canApplyTo(fSelected, Direction.RIGHT_TO_LEFT))
      retVal = new RuleMenuItem(this, Direction.RIGHT_TO_LEFT);

    return retVal;
  }

  public boolean isCorrectDirection(Direction d, boolean isAssump)
  {
    // Both parts are ImplicationRules, whose check depends only on d and isAssump. The result is
    // therefore true exactly for LEFT_TO_RIGHT on an assumption or RIGHT_TO_LEFT elsewhere.
    if (!mImp1.isCorrectDirection(d, isAssump))
      return mImp2.isCorrectDirection(d, isAssump);
    else
      return true;
  }

  public String getSign(Direction d)
  {
    // LEFT_TO_RIGHT shows A ⇒ B's sign; any other direction shows B ⇒ A's sign.
    if (d == Direction.LEFT_TO_RIGHT)
      return mImp1.getSign(d);
    else
      return mImp2.getSign(d);
  }
}
