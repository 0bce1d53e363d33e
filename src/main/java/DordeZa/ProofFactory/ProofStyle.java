/*
 * Turns a formula into Proof objects, choosing each proof class by the formula's runtime type. The
 * one-argument createProofs removes leading quantifiers and picks a single proof class for what
 * remains. The two-argument version first checks the formula's structure against the expected
 * class, then breaks conjunctions into separate proofs. Both run the sub-formula list through
 * removeAssumptionChains, which drops conjunctions that sit inside an implication's assumption.
 * Every proof is built from the part being proved plus the whole original formula as its root.
 */
package DordeZa.ProofFactory;

import DordeZa.Formulas.And;
import DordeZa.Formulas.AtomicFormula;
import DordeZa.Formulas.Contradiction;
import DordeZa.Formulas.Equality;
import DordeZa.Formulas.Equivalence;
import DordeZa.Formulas.ExistentialObj;
import DordeZa.Formulas.ExistentialRel;
import DordeZa.Formulas.Formula;
import DordeZa.Formulas.GreaterThan;
import DordeZa.Formulas.Implication;
import DordeZa.Formulas.LessThan;
import DordeZa.Formulas.Not;
import DordeZa.Formulas.Or;
import DordeZa.Formulas.UniversalObj;
import DordeZa.Formulas.UniversalRel;

import java.util.LinkedList;

public class ProofStyle
{
  /**
   * The private constructor stops instantiation, since the class offers only static factory
   * methods.
   */
  private ProofStyle()
  {
  }

  /* Not supported; always returns null */
  public static Proof createSingleProof(Formula formula)
  {
    return null;
  }

  /* Deal with ANDed formulas */
  public static LinkedList<Proof> createProofs(Formula formula,
                                               Class expect)
  {
    LinkedList<Proof> retVal = new LinkedList<Proof> ();
    LinkedList<Formula> toProve = new LinkedList<Formula> ();
    // If the structure check fails, toProve stays empty and the method returns an empty list.
    if (formula.checkFormulaStructure(expect))
    {
      LinkedList<And> ands = new LinkedList<And> ();
      LinkedList<Formula> subFormulas = new LinkedList<Formula> ();
      formula.subFormulas(subFormulas);
      // Conjunctions inside an implication's assumption are pruned here, so they are not split
      // into separate proof obligations below.
      removeAssumptionChains(subFormulas);

      for (Formula f : subFormulas)
      {
        if (f instanceof And)
        {
          ands.add( (And) f);
        }
      }

      // With no conjunction, the first sub formula gets a ForAllProof and is also queued in
      // toProve. The list can then hold two proofs for it, if its type matches one of the three
      // cases below. An empty sub formula list adds nothing.
      if (ands.size() == 0)
      {
        /* Only the first sub formula is used */
        for (Formula f : subFormulas)
        {
          toProve.add(f);
          retVal.add(new ForAllProof(f, formula));
          break;
        }
      }
      else
      {
        // An operand that is itself an And is not queued; only non-And operands are cloned. If the
        // nested And is also in the list, its own operands are queued when the loop reaches it.
        for (And a : ands)
        {
          if (!(a.getFirstFormula() instanceof And))
          {
            toProve.add((Formula)a.getFirstFormula().clone());
          }
          if (!(a.getSecondFormula() instanceof And))
          {
            toProve.add((Formula)a.getSecondFormula().clone());
          }
        }
      }
    }

    /* These formulas need a single proof */
    for (Formula f : toProve)
    {
      // Only atomic formulas, implications and equivalences get a proof here; any other queued
      // formula is dropped without a proof.
      if (f instanceof AtomicFormula)
      {
        retVal.add(new InclusionProof(f, formula));
      }
      else if (f instanceof Implication)
      {
        retVal.add(new ImplicationProof(f, formula));
      }
      else if (f instanceof Equivalence)
      {
        retVal.add(new EquivalenceProof(f, formula));
      }
    }

    return retVal;
  }

  /* Creates the proof for a single formula based on its type */
  public static Proof createProofs(Formula formula)
  {
    // This stays null, and null is returned, when the formula matches none of the classes tested
    // below.
    Proof retVal = null;
    // The proof works on the formula under its leading universal quantifiers and stores the
    // whole formula.
    Formula toStore = formula;
    formula = formula.dropQuantifiers();
    LinkedList<Formula> subFormulas = new LinkedList<Formula> ();
    formula.subFormulas(subFormulas);
    removeAssumptionChains(subFormulas);

    // The first matching instanceof test wins, so the order of these branches decides the proof
    // class for any formula that passes more than one test.
    if (formula instanceof AtomicFormula)
    {
      retVal = new InclusionProof(formula, toStore);
    }
    else if (formula instanceof And)
    {
      retVal = new AndProof(formula, toStore);
    }
    else if (formula instanceof Equality)
    {
      retVal = new EqualityProof(formula, toStore);
    }
    else if (formula instanceof Equivalence)
    {
      retVal = new EquivalenceProof(formula, toStore);
    }
    else if (formula instanceof ExistentialObj)
    {
      retVal = new ExistentialObjProof(formula, toStore);
    }
    else if (formula instanceof ExistentialRel)
    {
      retVal = new ExistentialRelProof(formula, toStore);
    }
    else if (formula instanceof GreaterThan)
    {
      retVal = new GreaterThanProof(formula, toStore);
    }
    else if (formula instanceof Implication)
    {
      retVal = new ImplicationProof(formula, toStore);
    }
    else if (formula instanceof LessThan)
    {
      retVal = new LessThanProof(formula, toStore);
    }
    else if (formula instanceof Not)
    {
      retVal = new NotProof(formula, toStore);
    }
    else if (formula instanceof Or)
    {
      retVal = new OrProof(formula, toStore);
    }
    else if (formula instanceof UniversalObj)
    {
      retVal = new UniversalObjProof(formula, toStore);
    }
    else if (formula instanceof UniversalRel)
    {
      retVal = new UniversalRelProof(formula, toStore);
    }
    else if (formula instanceof Contradiction)
    {
      retVal = new ContradictionProof(formula, toStore);
    }

    return retVal;
  }

  /* Remove the SubFormula list elements which are part
     of an assumption */
  private static void removeAssumptionChains(LinkedList<Formula> list)
  { /* Remove assumptions of implications */
    // Implications are collected first and the list is changed only after the loops. This avoids
    // modifying the list while iterating over it, which would raise
    // ConcurrentModificationException.
    LinkedList<Implication> impList = new LinkedList<Implication> ();
    LinkedList<And> andList = new LinkedList<And> ();
    for (Formula f : list)
    {
      if (f instanceof Implication)
      {
        impList.add( (Implication) f);
      }
    }

    for(Implication imp : impList)
    {
      LinkedList<Formula> subList = new LinkedList<Formula>();
      // Only a conjunctive assumption is scanned; an implication with a single non-And assumption
      // removes nothing.
      if(imp.getFirstFormula() instanceof And)
      {
        imp.getFirstFormula().subFormulas(subList);
        for(Formula f : subList)
        {
          if(f instanceof And)
            andList.add((And) f);
        }
      }
    }

    // LinkedList.remove(Object) removes the first element that is equal under equals, once for
    // each entry in andList.
    for(And a : andList)
      list.remove(a);
  }
}
