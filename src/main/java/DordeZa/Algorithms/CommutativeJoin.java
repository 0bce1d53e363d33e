package DordeZa.Algorithms;

import DordeZa.Formulas.AtomicFormula;
import DordeZa.Formulas.Formula;
import DordeZa.Operations.AssociativeOp;
import DordeZa.ProofFactory.Derivation;
import DordeZa.ProofFactory.DerivationStyle;
import DordeZa.ProofFactory.InclusionProof;
import DordeZa.ProofFactory.Proof;
import DordeZa.Rules.Direction;
import DordeZa.Rules.Rule;
import DordeZa.Terms.MappingException;
import DordeZa.Terms.Term;
import DordeZa.Terms.Unifier;
import DordeZa.Terms.VariableException;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Builds a proof that reorders the operands of the associative first term of mForm into the order
 * of mDesired. It uses only swaps of neighboring operands through the commutativity rule.
 */
public class CommutativeJoin {
   
   /**
    * Swap of operand positions from and to. For example, <2,3> is neighboring and <0,2> is not.
    */
   private class Transposition {
      
      public int from;
      public int to;
      
      public Transposition(int from, int to) {
         this.from = from;
         this.to = to;
      }
      
      public boolean isNeighboring() {
         return to == from + 1;
      }
      
      @Override
      public String toString() {
         return "<" + from + "," + to + ">";
      }
   }
   
   /**
    * One cycle of the index permutation, in visiting order. Its first element is the smallest
    * index it holds.
    */
   private class Cycle implements Iterable<Integer> {

      private LinkedList<Integer> mList;
      
      public Cycle() {
         mList = new LinkedList<Integer>();
      }
      
      public void addToCycle(int n) {
         mList.add(n);
      }
      
      public int length() {
         return mList.size();
      }
      
      public boolean contains(int n) {
         for (int val: this)
            if (val == n)
               return true;
         return false;
      }
      
      public int getFirst() {
         return mList.getFirst();
      }
      
      public int getLast() {
         return mList.getLast();
      }
      
      public int get(int index) {
         return mList.get(index);
      }
      
      @Override
      public String toString() {
         return mList.toString();
      }

      @Override
      public Iterator<Integer> iterator() {
         return mList.iterator();
      }
   }
   
   /**
    * 
    * @param f the formula to transform from. It must already be
    * rewritten to standard (has no quantifiers, is normalized).
    * @param toStore The formula that gets stored in the derivation.
    * The equation that was used to form the new formula.
    * @param desired The desired term (how it should look at the end).
    * Must be of the same length of f.
    * @param ds
    * @param r The commutativity transformation rule
    */
   public CommutativeJoin(Formula f, Formula toStore, Term desired, DerivationStyle ds, Rule r) {
      mForm = f;
      mFormToStore = toStore;
      mDesired = desired;
      mStyle = ds;
      mRule = r;
   }
   
   /**
    * Returns null when canProve fails. Otherwise it maps positions, splits them into cycles and
    * transpositions, expands those into neighboring swaps, and applies each swap to one
    * derivation.
    */
   public Proof generateProof() {
      if (!canProve())
         return null;
      
      // get initial and desired terms
      AtomicFormula af1 = (AtomicFormula) mForm.dropQuantifiers();
      int[][] ind = setupIndices(mStyle == DerivationStyle.ATOM_LEFT_TO_RIGHT ?
                                 af1.getFirstTerm() : af1.getSecondTerm(), mDesired);
      LinkedList<Transposition> trans = findTranspositions(ind);
      trans = findNeighboringTranspositions(trans);

      Proof p = new InclusionProof(mForm, mFormToStore);
      Derivation d = new Derivation(mForm, mStyle);
      for (Transposition t: trans) {
         applyTransposition(d, t);
      }
      p.addDerivation(d);
      return p;
   }

   /**
    * Makes a transposition.
    * @param d Derivation to be added to. The last formula should contain
    * a joined term.
    * @param t The transposition to make.
    */
   private void applyTransposition(Derivation d, Transposition t) {
      // Each swap works on the derivation's latest formula, and setRange limits the rule to
      // positions from..to. If the rule throws, the trace is printed and later swaps still run.
      AtomicFormula af = (AtomicFormula) d.getModifiedFormula();
      AssociativeOp aOp = (AssociativeOp) (mStyle == DerivationStyle.ATOM_LEFT_TO_RIGHT ?
                                           af.getFirstTerm() : af.getSecondTerm());
      aOp.setRange(t.from, t.to);
      Formula result = null;
      try {
         result = d.applyRule(mRule, aOp, Direction.LEFT_TO_RIGHT, new Unifier(), false);
         
      } catch (VariableException ex) {
         ex.printStackTrace();
      } catch (MappingException ex) {
         ex.printStackTrace();
      }
   }
   
   /**
    * A proof can be constructed if and only if the from and to terms are
    * AssociativeOps, they are of the same length, and both contain the same
    * terms.
    * @return Whether a proof is possible.
    */
   private boolean canProve() {
      AtomicFormula af = (AtomicFormula) mForm.dropQuantifiers();
      AssociativeOp aOp1 = (AssociativeOp) (mStyle == DerivationStyle.ATOM_LEFT_TO_RIGHT ?
                                            af.getFirstTerm() : af.getSecondTerm());
      AssociativeOp aOp2 = (AssociativeOp) mDesired;
      
      // Sizes are compared first; only then are the operands compared as a whole under
      // semanticEquals.
      if (aOp1.getTerms().size() != aOp2.getTerms().size())
         return false;
      if (!aOp1.semanticEquals(new Unifier(), aOp2))
         return false;
      return true;
   }
   
   /**
    * Assumed that the lengths of tFrom and tTo are equal.
    * @param tFrom
    * @param tTo
    * @return A list of indices of where each term are located.
    */
   private int[][] setupIndices(Term tFrom, Term tTo) {
      AssociativeOp aOp1 = (AssociativeOp) tFrom;
      AssociativeOp aOp2 = (AssociativeOp) tTo;
      
      // ind[0] is the identity. ind[1][j] is the position in tFrom of the operand that must end at
      // j. For example, from [A,B,C] to [C,A,B] gives ind[1] = [2,0,1].
      int ind[][] = new int[2][aOp1.getTerms().size()];
      for(int i = 0; i < ind[0].length; i++) 
         ind[0][i] = i;
      
      LinkedList<Term> indexed = new LinkedList<Term>();
      for(int i = 0; i < ind[0].length; i++) {
         Term t1 = aOp1.getTerms().get(i);
         for(int j = 0; j < ind[0].length; j++) {
            Term t2 = aOp2.getTerms().get(j);

            // Targets are claimed by identity, so repeated operands go to distinct positions. A
            // target that no operand matches keeps 0.
            boolean alreadyIndexed = false;
            for (Term t: indexed)
               if (t2 == t)
                  alreadyIndexed = true;
            
            if(!alreadyIndexed && t1.equals(t2)) {
               indexed.add(t2);
               ind[1][j] = i;
               break;
            }
         }
      }
      return ind;
   }
   
   private LinkedList<Transposition> findTranspositions(int[][] indices) {
      LinkedList<Cycle> cycles = new LinkedList<Cycle>();
      // Each round starts a cycle at the smallest index not yet in one and follows curr ->
      // ind[1][curr]. It stops on returning to start or on a fixed point. Index 0 is covered by
      // the first round, so start == 0 afterwards means every index is covered.
      while (true) {
         Cycle c = new Cycle();
         int start = 0;
         for (int n1: indices[0]) {
            boolean found = false;
            for (Cycle cy: cycles)
               if (cy.contains(n1)) {
                  found = true;
                  break;
               }
            if (!found) {
               start = n1;
               break;
            }
         }
         if (start == 0 && !cycles.isEmpty()) break;
         
         int curr, next;
         curr = start;
         c.addToCycle(curr);
         while (true) {
            next = indices[1][curr];
            if (next == curr || next == start) break;
            c.addToCycle(next);
            curr = next;
         }
         // fixed points are kept as well, so they are not visited again
         cycles.add(c);
      }
      
      // decompose cycles into transpositions
      LinkedList<Transposition> retVal = new LinkedList<Transposition>();
      // A cycle [a, b, c, ...] becomes <a,b>, <a,c>, ..., and a fixed point yields none. With
      // ind[1] = [2,0,1], the cycle [0,2,1] gives <0,2> and <0,1>.
      for (Cycle c: cycles) {
         if (c.length() == 2) {
            Transposition t = new Transposition(c.getFirst(), c.getLast());
            retVal.add(t);
         } else {
            for (int i = 1; i < c.length(); i++) {
               Transposition t = new Transposition(c.getFirst(), c.get(i));
               retVal.add(t);
            }
         }
      }
      return retVal;
   }
   
   /**
    * Given a list of transpositions, generate a list of transpositions 
    * that can be applied directly. That is, break general transpositions
    * into moves between neighboring elements. 
    * @param trans The input list of transpositions
    * @return The output list of immediate transpositions. To input them
    * into the commutativity rule, they have to be input in reverse order.
    */
   private LinkedList<Transposition> findNeighboringTranspositions
      (LinkedList<Transposition> trans) {
      
      LinkedList<Transposition> retVal = new LinkedList<Transposition>();
      // A non-neighboring swap <f,t> moves f up to t and then back down, using 2(t-f)-1
      // neighboring swaps. For example, <0,2> becomes <0,1>, <1,2>, <0,1>. addFirst reverses the
      // whole output.
      for (Transposition t: trans) {
         if (t.isNeighboring())
            retVal.addFirst(t);
         else {
            int i;
            for (i = t.from; i < t.to; i++) {
               Transposition newT = new Transposition(i, i + 1);
               retVal.addFirst(newT);
            }
            for (i--; i > t.from; i--) {
               Transposition newT = new Transposition(i - 1, i);
               retVal.addFirst(newT);
            }
         }
      }
      return retVal;
   }
   
   
   
   
   
    ////////////////
   // Attributes //
  ////////////////
   
   /** Formula to logically equivalently transform to the desired term */
   private Formula mForm;
   /** The formula to store in the main proof */
   private Formula mFormToStore;
   /** The desired term */
   private Term mDesired;
   /**
    * Style of the derivation built in generateProof.
    */
   private DerivationStyle mStyle;
   /**
    * Applied once per neighboring swap.
    */
   private Rule mRule;
}
