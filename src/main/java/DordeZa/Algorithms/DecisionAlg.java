/*
 * Decides a formula by making its atomic formula an equation, building a graph from each side,
 * reducing each graph to normal form, and comparing the reduced graphs through morphisms in both
 * directions. Call run before getResult: the result is false until run sets it, and stays false
 * whenever a side's reduction sequence is invalid.
 */
package DordeZa.Algorithms;

import DordeZa.Formulas.AtomicFormula;
import DordeZa.Formulas.Formula;
import DordeZa.Graphs.Graph;
import DordeZa.Graphs.GraphTerms.GraphTerm;
import DordeZa.Graphs.Morphism;
import DordeZa.Graphs.Reductions.MonoEpi;
import DordeZa.Graphs.Reductions.ReductionSequence;

public class DecisionAlg extends Algorithm {

   public DecisionAlg(Formula f) {
      super(f);
      mResult = false;
   }

   @Override
   public void run() {
      AtomicFormula af = (AtomicFormula) mFormula.dropQuantifiers();

      // An inequation Q<R becomes Q&R = Q here, so both sides can be compared as graphs.
      af = makeEquation(af);
      
      GraphTerm gt = GraphTerm.toGraphTerm(af.getFirstTerm());
      
      System.out.println("\n-------------------------------------------------------");
      System.out.println("-------------------------------------------------------\n");
      
      System.out.println(gt.toString() + "\n");
      Graph g1 = gt.createGraph();
      System.out.println("[ " + g1.toTerm().toString() + " ]");
      System.out.println(g1.toString());
      ReductionSequence rs1 = reduce(g1);
      if (!rs1.isValid()) { mResult = false; return; }
      // With no reductions recorded, the built graph itself is the normal form.
      g1 = (!rs1.getReductions().isEmpty()) ? rs1.getReductions().getLast().getReduced() : g1;
      
      gt = GraphTerm.toGraphTerm(af.getSecondTerm());
      System.out.println(gt.toString());
      Graph g2 = gt.createGraph();
      System.out.println(g2.toString());
      ReductionSequence rs2 = reduce(g2);
      if (!rs2.isValid()) { mResult = false; return; }
      g2 = (!rs2.getReductions().isEmpty()) ? rs2.getReductions().getLast().getReduced() : g2;
      
      Morphism m1 = new Morphism(g1, g2);
      Morphism m2 = new Morphism(g2, g1);
      
      // The result is true only when monomorphisms exist from g1 to g2 and from g2 to g1.
      mResult = m1.monoExists(false) && m2.monoExists(false);
   }
   
   public boolean getResult() {
      return mResult;
   }
   
   private boolean mResult;
}
