package DordeZa.Graphs;

import DordeZa.Graphs.Reductions.ReductionCase;

import java.util.HashMap;
import java.util.LinkedList;

public class MASMorphism extends Morphism {

	/**
	 * Determines whether a vertex v1 can be mapped to a vertex v2. Uses the reduction case
	 * specified in the constructor of the MASMorphism.
	 * @param v1 Source
	 * @param v2 Target
	 * @param map Mapping of terms (this may be changed)
	 * @return true if v1 can be mapped to v2.
	 */
	public boolean canMap(Vertex v1, Vertex v2, HashMap<String, String> map) {
		// The constructor only accepts a MAS as g1, so the cast holds. canMapTo may add bindings
		// to map.
		return v1.canMapTo(v2, map, mCase, (MAS) mGraph1);
	}

	private ReductionCase mCase;
	
	public MASMorphism(MAS g1, Graph g2, ReductionCase rc)
	{
		super(g1, g2);
		mCase = rc;
	}
	
	@Override
	public LinkedList<Morphism> genMorphisms(LinkedList<Vertex> alreadyMapped) {

		Graph g1 = mGraph1;
		Graph g2 = mGraph2;
		LinkedList<Morphism> retVal = new LinkedList<Morphism>();
		// Each one-vertex morphism keeps its own snapshot of the term bindings. The snapshot is
		// taken by clone because termMap is cleared before each candidate.
		HashMap<Morphism, HashMap<String, String>> temp =
			new HashMap<Morphism, HashMap<String, String>>();
		if (alreadyMapped == null) { alreadyMapped = new LinkedList<Vertex>(); }
		
		HashMap<String, String> termMap = new HashMap<String, String>();
		
		for (Vertex v1 : g1.getVertices()) {
			if (alreadyMapped.contains(v1)) { continue; }
			for (Vertex v2 : g2.getVertices()) {
				
				termMap.clear();
				if (canMap(v1, v2, termMap)) {
					if (!alreadyMapped.contains(v1))
					{ alreadyMapped.add(v1); }
					Morphism morph = new Morphism(g1, g2);
					morph.map(v1, v2);
					temp.put(morph, (HashMap) termMap.clone());
				}
			}
			
			for (Morphism m1 : temp.keySet()) {
				// The recursion checks later vertices against the bindings recorded for m1.
				for (Morphism m2 : genMorphisms(alreadyMapped, temp.get(m1))) {
					Morphism newMorph = new Morphism(g1, g2);
					for (Vertex key : m1.keySet()) { newMorph.put(key, m1.get(key)); }
					for (Vertex key : m2.keySet()) { newMorph.put(key, m2.get(key)); }
					retVal.add(newMorph);
					for (int i = alreadyMapped.size() - 1; i > 0; i--){ alreadyMapped.remove(i); }
				}
			}
			
			// With nothing left to map, the one-vertex morphisms are the result.
			if (retVal.isEmpty()) { retVal.addAll(temp.keySet()); }
			temp.clear();
			
			termMap.clear();
			// Only the first unmapped vertex is handled here; the recursion covers the rest.
			break;
		}
		
		return retVal;
	}
	
	public LinkedList<Morphism> genMorphisms(LinkedList<Vertex> alreadyMapped, HashMap<String, String> termMap) {

		Graph g1 = mGraph1;
		Graph g2 = mGraph2;
		LinkedList<Morphism> retVal = new LinkedList<Morphism>();
		LinkedList<Morphism> temp = new LinkedList<Morphism>();
		LinkedList<HashMap<String, String>> tempMaps = new LinkedList<HashMap<String, String>>();
		
		for (Vertex v1 : g1.getVertices()) {
			if (alreadyMapped.contains(v1)) { continue; }
			for (Vertex v2 : g2.getVertices()) {
				
				// Each candidate is checked on its own copy of termMap, and the recursion for it
				// goes on with the bindings that copy then holds.
				HashMap<String, String> candidateMap = (HashMap) termMap.clone();
				if (canMap(v1, v2, candidateMap)) {
					if (!alreadyMapped.contains(v1))
					{ alreadyMapped.add(v1); }
					Morphism morph = new Morphism(g1, g2);
					morph.map(v1, v2);
					temp.add(morph);
					tempMaps.add(candidateMap);
				}
			}
			// A vertex with no image ends the whole branch with an empty list, unlike
			// Morphism.genMorphisms, which skips it.
			if (!alreadyMapped.contains(v1)) { return new LinkedList<Morphism>(); }
			
			int mapped = alreadyMapped.size();
			for (int i = 0; i < temp.size(); i++) {
				Morphism m2 = temp.get(i);
				for (Morphism m1 : genMorphisms(alreadyMapped, tempMaps.get(i))) {
					Morphism newMorph = new Morphism(g1, g2);
					for (Vertex key : m1.keySet()) { newMorph.put(key, m1.get(key)); }
					for (Vertex key : m2.keySet()) { newMorph.put(key, m2.get(key)); }
					retVal.add(newMorph);
				}
				while (alreadyMapped.size() > mapped) { alreadyMapped.removeLast(); }
			}
			
			if (retVal.isEmpty()) { retVal.addAll(temp); }
			temp.clear();
			break;
		}
		
		return retVal;
	}
	
	@Override
	public boolean monoExists(boolean matchIDs) {
		
		return false;
	}
}
