package DordeZa.Algorithms;

import DordeZa.Formulas.AtomicFormula;
import DordeZa.Formulas.Formula;
import DordeZa.Formulas.GreaterThan;
import DordeZa.Formulas.LessThan;
import DordeZa.GUI.DlgNewFormula;
import DordeZa.Graphs.Graph;
import DordeZa.Graphs.Morphism;
import DordeZa.Graphs.Reductions.MonoEpi;
import DordeZa.Graphs.Reductions.OneArrow;
import DordeZa.Graphs.Reductions.ReductionSequence;
import DordeZa.Graphs.Reductions.ZeroArrow;
import DordeZa.Graphs.Vertex;
import DordeZa.Graphs.VertexPair;
import DordeZa.Graphs.VertexType;
import DordeZa.Rules.Direction;
import DordeZa.Rules.EquivalenceRule;
import DordeZa.Rules.Rule;
import DordeZa.Rules.RuleFactory;
import DordeZa.Terms.MappingException;
import DordeZa.Terms.Unifier;
import DordeZa.Terms.VariableException;

import java.util.LinkedList;

/**
 * Base for algorithms over one formula. The constructor normalizes a clone rather than f, so
 * subclasses read the normalized form from mFormula.
 */
public abstract class Algorithm {

   public Algorithm(Formula f) {
      mFormula = (Formula) f.clone();
      mFormula.normalize();
   }
   
   /** To implement. */
   public abstract void run();
   
   /**
    * Generates an equation from an inequation.
    * @param af
    * @return An equational atomic formula if af is an inequation, or af itself 
    */
   protected AtomicFormula makeEquation(AtomicFormula af) {
      // Only an inequation is rewritten: R>Q is read as Q<R, and Q<R becomes Q&R = Q by applying
      // that equivalence left to right. Any other formula comes back unchanged. If applying the
      // rule throws, the trace is printed and the inequation is returned as Q<R.
      if (af instanceof GreaterThan)
         af = new LessThan(af.getSecondTerm(), af.getFirstTerm());
      if (af instanceof LessThan) {
         String s = "forall a: forall b: forall Q:a->b: forall R:a->b: Q<R <=> Q&R = Q";
         Formula f = DlgNewFormula.generateFormula(s, false, null, null);
         Rule r = RuleFactory.createRule(f);
         try {
            EquivalenceRule eqRule = (EquivalenceRule) r;
            af = (AtomicFormula) eqRule.applyTo(af, Direction.LEFT_TO_RIGHT, new Unifier());
            
            af.normalize();
            af.normalize();
         } catch (VariableException ex) {
            ex.printStackTrace();
         } catch (MappingException ex) {
            ex.printStackTrace();
         }
      }
      return af;
   }
   
   
   /**
    * Normalize the given graph and return a representation of the full normal
    * form.
    * @param g
    * @return The set of normalization steps.
    */
   protected ReductionSequence reduce(Graph g) {
      // Every graph handed on below is a clone, so g itself is never passed to the reduction.
      ReductionSequence rSeq = new ReductionSequence(g.clone());
      
      Graph g1 = g.clone(), g2 = g.clone();
      // g1 is the graph being reduced; g2 is passed along unchanged as the original.
      findNormalForm(rSeq, new MonoEpi(g1, g2), g1, g2);
      
      if (!rSeq.getReductions().isEmpty())
         System.out.println(rSeq.toString());
      return rSeq;
   }
   
   /**
    * Normalize the graph. No two arrows with the same domain and codomain
    * may exist, and no loops may exist.
    * 
    * @param rSeq
    * @param meReduct
    * @param toReduce
    * @param orig
    */
   protected void findNormalForm(ReductionSequence rSeq, MonoEpi meReduct, Graph toReduce, Graph orig) {
      // Edge reductions take priority; a vertex identification is tried only when reduceEdges
      // finds nothing. Each step fills in the current MonoEpi, records it, and recurses on the
      // reduced graph with a fresh MonoEpi. When neither step applies, the last MonoEpi is never
      // added, so an already normal graph gives an empty sequence.
      ZeroArrow za;
      if((za = toReduce.reduceEdges()) != null) {
         meReduct.setArrow(za);
         meReduct.setReduced(za.getReduced());
         rSeq.addToSequence(meReduct);

         meReduct = new MonoEpi(za.getReduced(), null);
         findNormalForm(rSeq, meReduct, za.getReduced(), orig);
      }else {
         OneArrow oa;
         if((oa = genOneArrow(toReduce)) != null) {
            meReduct.setArrow(oa);
            meReduct.setReduced(oa.getReduced());
            rSeq.addToSequence(meReduct);
            
            meReduct = new MonoEpi(oa.getReduced(), null);
            findNormalForm(rSeq, meReduct, oa.getReduced(), orig);
         }
      }
   }
   
   /**
    * Finds a pair of vertices such that none of them is an initial or final
    * vertex. They also cannot have been identified earlier. Then, inserts a 
    * new graph without these vertices, and inserts a new vertex that has the 
    * same properties of the pair.
    * 
    * @param g
    * @return A OneArrow with the domain and codomain, or null if none 
    *         were found.
    */
   protected OneArrow genOneArrow(Graph g) {
      // The target graph starts with no vertices. The merged vertex goes in first, then every
      // vertex that was not merged.
      Graph newGraph = new Graph();
      newGraph.getVertices().clear();
      Morphism morph = new Morphism(g, newGraph);
      LinkedList<Vertex> reduced = new LinkedList<Vertex>();
      Vertex newVertex = null;
      
      boolean identified = false;
      for(int i = 0; i < g.numVertices(); i++) {
         Vertex v1 = g.getVertices().get(i);
         // Reset for each v1. The assignment inside the condition records success, and the two
         // breaks stop at the first identifiable pair in vertex order.
         identified = false;
         for(int j = 0; j < g.numVertices(); j++) {
            Vertex v2 = g.getVertices().get(j);
            
            if(v1 != v2 &&
               !VertexType.isStart(v1) && !VertexType.isFinish(v1) &&
               !VertexPair.isIn(v1, v2, new LinkedList<VertexPair>()) &&
               (identified = Vertex.canIdentify(v1, v2, false))) {
               
               newVertex = newGraph.insertNewVertexFrom(v1, v2, morph);
               reduced.add(v1); reduced.add(v2);
               break;
            }
         } 
         if(identified) break;
      }
      // null means no pair can be identified, which ends the recursion in findNormalForm.
      if(!identified) return null;
      
      for (Vertex v : g.getVertices())
         if (!v.isIn(reduced))
            newGraph.insertNewVertexFrom(v, morph);

      OneArrow oa = new OneArrow(g, newGraph);
      oa.setNewVertex(newVertex);
      oa.setReduced(reduced);
      
      return oa;
   }

   protected Formula mFormula;
}
