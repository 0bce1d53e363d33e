/*
 * Represents a vertex map from one graph to another and searches for such maps. genMorphisms
 * recursively builds every combination of per-vertex candidates accepted by canMap. getMonos and
 * getEpis keep only the injective or surjective total maps. monoExists, epiExists and isoExists
 * then accept a candidate only if canMapEdges finds every edge carried along. The mMatchIDs flag,
 * set by getMonos or getEpis, chooses which vertex test genMorphisms applies.
 */
package DordeZa.Graphs;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class Morphism extends HashMap<Vertex, Vertex> {

	/**
	 * Domain graph; every key should be one of its vertices.
	 */
	protected Graph mGraph1;
	/**
	 * Codomain graph; images are taken from its vertices.
	 */
	protected Graph mGraph2;
	/** Whether genMorphisms matches IDs; set by getMonos and getEpis. */
	protected boolean mMatchIDs;
	
	public Morphism(Graph g1, Graph g2) {
		mGraph1 = g1;
		mGraph2 = g2;
	}

	/**
	 * Overloads rather than overrides: with a Vertex argument the lookup is a linear scan using
	 * Vertex.equals, so it does not depend on hash codes.
	 */
	public boolean containsKey(Vertex key)
	{
		for (Vertex v: this.keySet())
		{
			if (v.equals(key)) { return true; }
		}
		return false;
	}
	
	public Vertex get(Vertex key)
	{
		for (Map.Entry<Vertex, Vertex> entry : this.entrySet())
		{
			if (entry.getKey().equals(key))
			{ return entry.getValue(); }
		}
		return null;
	}
	
	public void map(Vertex v1, Vertex v2) {
		this.put(v1, v2);
	}
	
	/**
	 * With matchIDs, candidates are judged by their edges and IDs through matchEdges; otherwise
	 * Vertex.canMapTo decides.
	 */
	public static boolean canMap(Vertex v1, Vertex v2, boolean matchIDs)
	{
		if (matchIDs)
		{
			return matchEdges(v1, v2);
		}
		else
		{
			return v1.canMapTo(v2);
		}
	}
	/**
	 * Every edge of v1 must be matched once for each ID in v1's ID list; a vertex with no edges or
	 * an empty ID list passes.
	 */
	private static boolean matchEdges(Vertex v1, Vertex v2)
	{
		Edge e;
		int num;

		
		for (Edge e_i : v1.getOutEdges())
		{
			for (Integer i : v1.getIDList())
			{
				num = i.intValue();
				// The probe edge uses a fresh vertex carrying only the single ID num, so one match
				// per ID is required.
				e = new Edge(e_i.getGraphTerm(), new Vertex(v1.getType(), num), e_i.getTarget());
				if (!findMappedEdge(e, v2.getOutEdges())) { return false; }
			}
			
		}
		

		for (Edge e_i : v1.getInEdges())
		{
			for (Integer i : v1.getIDList())
			{
				num = i.intValue();
				e = new Edge(e_i.getGraphTerm(), e_i.getSource(), new Vertex(v1.getType(), num));
				if (!findMappedEdge(e, v2.getInEdges())) { return false; }
			}
		}
		
		return true;
	}
	/**
	 * A list edge matches when its term is equal and its source and target ID lists are contained
	 * in those of the probe edge.
	 */
	public static boolean findMappedEdge(Edge edge, LinkedList<Edge> list)
	{
		for (Edge e : list)
		{
			if (e.getGraphTerm().getTerm().equals(edge.getGraphTerm().getTerm()))
			{
				if (edge.getSource().getIDList().containsAll(e.getSource().getIDList()))
				{
					if (edge.getTarget().getIDList().containsAll(e.getTarget().getIDList()))
					{ return true; }
				}
			}
		}
		
		return false;
	}
	
	public boolean monoExists(boolean matchIDs) {
		
		boolean retVal = false;
		// Only the candidate maps come from getMonos; edges are checked afterwards, one morphism
		// at a time.
		for (Morphism m: getMonos(matchIDs))
		{
			if (m.canMapEdges()) { return true; }
		}
		
		return retVal;
	}
	
	public boolean epiExists(boolean matchIDs) {
		
		boolean retVal = false;
		for (Morphism m: getEpis(matchIDs))
		{
			if (m.canMapEdges()) { return true; }
		}
		
		return retVal;
	}
	
	public boolean isoExists(boolean matchIDs) {
		
		// Isomorphism is taken to mean a mono in each direction, each searched with a fresh
		// morphism.
		Morphism m1 = new Morphism(mGraph1, mGraph2);
		Morphism m2 = new Morphism(mGraph2, mGraph1);
		return (m1.monoExists(matchIDs) && m2.monoExists(matchIDs));
	}

	/**
	 * Handles only the first vertex not yet in alreadyMapped, recurses for the rest, and combines
	 * results. With g1 {a,b}, g2 {x,y} and all pairs mappable, the a level yields a→x and a→y, the
	 * b level yields b→x and b→y, and the four combinations are returned. alreadyMapped is shared
	 * and only grows.
	 */
	public LinkedList<Morphism> genMorphisms(LinkedList<Vertex> alreadyMapped) {
		Graph g1 = mGraph1;
		Graph g2 = mGraph2;
		LinkedList<Morphism> retVal = new LinkedList<Morphism>();
		LinkedList<Morphism> temp = new LinkedList<Morphism>();
		if (alreadyMapped == null) { alreadyMapped = new LinkedList<Vertex>(); }
		for (Vertex v1 : g1.getVertices()) {
			if (alreadyMapped.contains(v1)) { continue; }
			for (Vertex v2 : g2.getVertices()) {
				if (canMap(v1, v2, mMatchIDs)) {
					if (!alreadyMapped.contains(v1))
					{ alreadyMapped.add(v1); }
					Morphism morph = new Morphism(g1, g2);
					morph.map(v1, v2);
					temp.add(morph);
				}
			}
			
			// A vertex with no candidate is left unmapped and the next one is tried, so the result
			// can miss vertices; isMono and isEpi reject those.
			if (!alreadyMapped.contains(v1)) { continue; }
			
			for (Morphism m1 : genMorphisms(alreadyMapped)) {
				for (Morphism m2 : temp) {
					Morphism newMorph = new Morphism(g1, g2);
					for (Vertex key : m1.keySet()) { newMorph.put(key, m1.get(key)); }
					// m2 is written last, so the current vertex's own image wins over any entry
					// for the same key from the recursion.
					for (Vertex key : m2.keySet()) { newMorph.put(key, m2.get(key)); }
					retVal.add(newMorph);
				}
			}
			
			// Reached when nothing is left to recurse on, so only the single-pair maps for this
			// vertex are returned.
			if (retVal.isEmpty()) { retVal.addAll(temp); }
			break;
		}
		
		return retVal;
	}
	
	public LinkedList<Morphism> getMonos(boolean matchIDs)
	{
		LinkedList<Morphism> retVal = new LinkedList<Morphism>();
		
		LinkedList<Morphism> morphs = new LinkedList<Morphism>();
		// Must be set before genMorphisms, which reads it through canMap.
		mMatchIDs = matchIDs;
		morphs.addAll(genMorphisms(null));
		
		for (Morphism m: morphs) {
			if (m.isMono())
			{
				retVal.add(m);
			}
		}
		
		return retVal;
	}
	
	public LinkedList<Morphism> getEpis(boolean matchIDs)
	{
		LinkedList<Morphism> retVal = new LinkedList<Morphism>();
		
		mMatchIDs = matchIDs;
		LinkedList<Morphism> morphs = genMorphisms(null);
		
		for (Morphism m: morphs) {
			if (m.isEpi())
			{
				retVal.add(m);
			}
		}
		
		return retVal;
	}
	
	/**
	 * Checks that every edge of g1 (other than the MAS equality edges) has a
	 * matching edge between the mapped vertices in g2.
	 * @return true if all edges can be mapped.
	 */
	private boolean canMapEdges()
	{
		Graph g1 = mGraph1;
		Graph g2 = mGraph2;
		boolean foundEdges = true;
		for (Vertex v: g1.getVertices()) {
			// Image of v in g2.
			Vertex vG1 = get(v);
			for (Edge e1 : v.getOutEdges())
			{
				if (g1 instanceof MAS)
				{
					if (((MAS) g1).isEdgeInEqs(e1)) { continue; }
				}
				
				foundEdges = false;
				for (Edge e2 : vG1.getOutEdges())
				{
					if (e2.getTarget().equals(get(e1.getTarget())))
					{ foundEdges = true; break; }
					else { foundEdges = false; }
				}
				if (!foundEdges) { break; }
			}
			if (!foundEdges) { return foundEdges; }
			
			for (Edge e1 : v.getInEdges())
			{
				if (g1 instanceof MAS)
				{
					if (((MAS) g1).isEdgeInEqs(e1)) { continue; }
				}
				
				foundEdges = false;
				for (Edge e2 : vG1.getInEdges())
				{
					if (e2.getSource().equals(get(e1.getSource())))
					{ foundEdges = true; break; }
					else { foundEdges = false; }
				}
				if (!foundEdges) { break; }
			}
			if (!foundEdges) { return foundEdges; }
		}
		
		return foundEdges;
	}
	
	/**
	 * Returns whether there is a mapping from each vertex in g1 to a vertex in g2. The map defined
	 * must also be non-repetitive, or else is not a monomorphism.
	 * @return True if is a monomorphism. False otherwise.
	 */
	private boolean isMono()
	{
		// If there is a repeated mapping to one vertex, then it is not a monomorphism.
				
		if (this.keySet().size() != mGraph1.getVertices().size()) {
			return false;
		}
		for (Vertex v : this.keySet()) {
			if (!v.isIn(mGraph1.getVertices())) { return false; }
		}
		
		for (Vertex v: this.values())
		{
			if (numValues(v) > 1) { return false; }
		}
		return true;
	}
	
	/**
	 * Determines whether this morphism is an epi: every vertex of g1 is mapped and
	 * every vertex of g2 is the image of some vertex.
	 * @return true if is epi.
	 */
	private boolean isEpi()
	{
		if (this.keySet().size() != mGraph1.getVertices().size()) {
			return false;
		}
		for (Vertex v : this.keySet()) {
			if (!v.isIn(mGraph1.getVertices())) { return false; }
		}
		for (Vertex v : mGraph2.getVertices())
		{
			if (!this.values().contains(v)) { return false; }
		}
		
		return true;
	}

	
	/**
	 * Counts how many keys map to exactly this Vertex object.
	 */
	private int numValues(Vertex v)
	{
		int retVal = 0;
		for (Vertex val : this.values())
		{
			if (v == val) { retVal++; }
		}
		return retVal;
	}
	
	@Override
	public String toString()
	{
		// Output looks like "[ S1 => S2, F3 => F4,  ]", with a trailing comma kept before the
		// closing bracket.
		String retVal = "[ ";
		for (Vertex v: this.keySet())
		{
			retVal += v.getType() + v.getID() + " => ";
			retVal += this.get(v).getType() + this.get(v).getID() + ", ";
		}
		retVal += " ]";
		return retVal;
	}
	
}
