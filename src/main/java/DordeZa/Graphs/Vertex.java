/*
 * A graph vertex that carries a type and a list of integer IDs, and keeps its own lists of
 * outgoing and incoming edges. Its methods answer adjacency, degree and depth-first reachability
 * questions over those lists. It also tests whether this vertex can map onto another by matching
 * edge terms and endpoint types, optionally recording term pairings in a shared map. Equality and
 * ordering are derived from the ID list (equality also from the type), and copying or retyping a
 * vertex rebuilds its edges around the new object.
 */
package DordeZa.Graphs;

import DordeZa.Graphs.Reductions.ReductionCase;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Set;

public class Vertex implements Comparable {
	/**
	 * Edges are not deduplicated. A self-loop that was registered as both an out-edge and an
	 * in-edge sits in both lists.
	 */
	private LinkedList<Edge> mOutEdges;
	private LinkedList<Edge> mInEdges;
	private LinkedList<Integer> mIDs = new LinkedList<>();

	private VertexType mType;
	private boolean mVisited;

	public Vertex(VertexType type, Integer... ids) {
		this(type);

		for (int i : ids) {
			mIDs.add(i);
		}
	}
	
	public Vertex(VertexType type) {
		mType = type;
		mOutEdges = new LinkedList<Edge>();
		mInEdges = new LinkedList<Edge>();
		mVisited = false;
	}

	/**
	 * A vertex is never adjacent to itself, even with a loop. Other vertices are matched with
	 * equals, so a distinct object with the same IDs and type counts.
	 */
	public boolean isAdjacentTo(Vertex v) {
		if (this == v)
			return false;

		for (Edge e : mOutEdges)
			if (e.getTarget().equals(v))
				return true;

		for (Edge e : mInEdges)
			if (e.getSource().equals(v))
				return true;

		return false;
	}

	public boolean hasEdgeToItself() {
		for (Edge e : mOutEdges)
			if (e.getTarget() == this)
				return true;

		return false;
	}

	public int getDegree() {
		return (mOutEdges.size() + mInEdges.size());
	}

	/**
	 * Membership in ignore uses the list's contains, so edges count as ignored by equality rather
	 * than identity.
	 */
	public int getDegreeIgnoreEdges(LinkedList<Edge> ignore) {
		int retVal = 0;
		for (Edge e : mOutEdges)
			if (!ignore.contains(e))
				retVal++;

		for (Edge e : mInEdges)
			if (!ignore.contains(e))
				retVal++;

		return retVal;
	}

	/**
	 * An edge is left out when it lies on any one of the given paths, and each of this vertex's
	 * edge lists is counted separately.
	 */
	public int getDegreeIgnorePaths(LinkedList<Path> ignore) {
		int retVal = 0;
		for (Edge e : mOutEdges) {
			boolean isOnPath = false;
			for (Path p : ignore)
				if (p.isOnPath(e))
					isOnPath = true;

			if (!isOnPath) {
				retVal++;
			}
		}

		for (Edge e : mInEdges) {
			boolean isOnPath = false;
			for (Path p : ignore)
				if (p.isOnPath(e))
					isOnPath = true;

			if (!isOnPath) {
				retVal++;
			}
		}

		return retVal;
	}

	/**
	 * Only out-edges are checked, and targets are matched by the ID string alone, so a target of a
	 * different type with the same IDs still matches.
	 */
	public LinkedList<Edge> getEdgesTo(Vertex target) {
		LinkedList<Edge> retVal = new LinkedList<>();
		for (Edge e : mOutEdges)
			if (e.getTarget().getID().equals(target.getID()))
				retVal.add(e);

		return retVal;
	}

	/**
	 * Uses Depth-First-Search to find a path to v.
	 */
	public boolean hasPathToVertex(Vertex v, LinkedList<Vertex> vVisited, LinkedList<Edge> eVisited) {
		// Base case.
		if (v == this || v.equals(this))
			return true;

		// Null lists are created on the first call, and the same list objects are then passed down
		// the recursion so every level shares them.
		if (vVisited == null)
			vVisited = new LinkedList<Vertex>();
		if (eVisited == null)
			eVisited = new LinkedList<Edge>();

		// The vertex is marked as on the current path before its neighbours are tried, which keeps
		// the search from looping back into it.
		vVisited.add(this);

		for (Edge e : mOutEdges) {
			if (e.isIn(eVisited))
				continue;

			if (vVisited.contains(e.getTarget()))
				continue;

			if (e.getTarget().hasPathToVertex(v, vVisited, eVisited)) {
				return true;
			}
		}

		// In-edges are followed backwards too, so the search treats the graph as undirected.
		for (Edge e : mInEdges) {
			if (e.isIn(eVisited))
				continue;

			if (vVisited.contains(e.getSource()))
				continue;

			if (e.getSource().hasPathToVertex(v, vVisited, eVisited)) {
				return true;
			}
		}

		// On failure the vertex is taken off the list, so other branches may pass through it
		// again. Edges are only read from eVisited here, never added to it.
		vVisited.remove(this);
		return false;
	}

	public void setVisited(boolean val) {
		mVisited = val;
	}

	public boolean isVisited() {
		return mVisited;
	}

	/**
	 * The live list is returned, so callers that change it change this vertex's IDs too.
	 */
	public LinkedList<Integer> getIDList() {
		return mIDs;
	}
	
	public void addOutEdge(Edge outEdge) {
		if (outEdge != null)
			mOutEdges.add(outEdge);
	}
	
	public void addInEdge(Edge inEdge) {
		if (inEdge != null)
			mInEdges.add(inEdge);
	}
	
	public LinkedList<Edge> getAllEdges() {
		LinkedList<Edge> retVal = new LinkedList<>();
		retVal.addAll(mOutEdges);
		retVal.addAll(mInEdges);
		
		return retVal;
	}
	
	public void clearAllEdges() {
		mInEdges.clear();
		mOutEdges.clear();
	}
	
	public LinkedList<Edge> getOutEdges() {
		return mOutEdges;
	}
	
	public LinkedList<Edge> getInEdges() {
		return mInEdges;
	}
	
	public VertexType getType() {
		return mType;
	}

	public void setType(VertexType t) {
		mType = t;
	}

	public static boolean canIdentify(Vertex v1, Vertex v2, boolean considerIDs) {
		return v1.canIdentify(v2, considerIDs);
	}
	
	// Brings together vertices that are of different types.
	private boolean canIdentify(Vertex v, boolean mustMapIDs) {
		if (mustMapIDs)
			return Morphism.canMap(this, v, mustMapIDs);

		boolean retVal = true;

		LinkedList<Edge> skip = new LinkedList<Edge>();
		for (Edge e : this.mOutEdges) {
			retVal = false;
			for (Edge e2 : v.getOutEdges()) {
				if (!skip.contains(e2) && e2.getGraphTerm().getTerm().equals(e.getGraphTerm().getTerm())) {
					retVal = true;
					skip.add(e2);
					break;
				}
			}

			if (retVal == false)
				return false;
		}

		if (retVal == false)
			return false;

		// The used-edge list is reset because out-edges and in-edges are paired separately.
		skip.clear();

		for (Edge e : this.mInEdges) {
			retVal = false;
			for (Edge e2 : v.getInEdges()) {
				if (!skip.contains(e2) && e2.getGraphTerm().getTerm().equals(e.getGraphTerm().getTerm())) {
					retVal = true;
					skip.add(e2);
					break;
				}
			}

			if (retVal == false)
				return false;
		}

		return retVal;
	}
	
	/**
	 * Each edge of this vertex needs an edge of v with an equal term whose far endpoint has the
	 * same type, or is a start or finish vertex. Several edges may be matched to the same edge of
	 * v, because nothing is marked as used.
	 */
	public boolean canMapTo(Vertex v) {
		// Start and finish mapping constraints.
		if (VertexType.isStart(this) && !VertexType.isStart(v))
			return false;
		if (VertexType.isFinish(this) && !VertexType.isFinish(v))
			return false;

		boolean retVal = true;
		for (Edge e : this.mOutEdges) {
			retVal = false;
			for (Edge e2 : v.getOutEdges()) {
				if (e2.getGraphTerm().getTerm().equals(e.getGraphTerm().getTerm())) {
					if ((e.getTarget().getType() == e2.getTarget().getType()) ||
							(VertexType.isStart(e2.getTarget())) ||
							VertexType.isFinish(e2.getTarget())) {
						retVal = true;
						break;
					}
				}
			}

			if (retVal == false)
				return false;
		}

		if (retVal == false)
			return false;

		for (Edge e : this.mInEdges) {
			retVal = false;
			for (Edge e2 : v.getInEdges()) {
				if (e2.getGraphTerm().getTerm().equals(e.getGraphTerm().getTerm())) {
					if ((e.getSource().getType() == e2.getSource().getType()) ||
							(VertexType.isStart(e2.getSource())) ||
							VertexType.isFinish(e2.getSource())) {
						retVal = true;
						break;
					}
				}
			}
			
			if (retVal == false)
				return false;
		}

		return retVal;
	}
        
    public boolean canMapTo(Vertex v, HashMap<String, String> map, ReductionCase rCase, MAS mas) {
        // A null map is replaced by a local one, so its pairings are lost. A map passed in by the
        // caller is filled in place and keeps entries even when the method returns false.
        if (map == null)
            map = new HashMap<>();
		// Start and finish mapping constraints.
		if (VertexType.isStart(this) && !VertexType.isStart(v))
			return false;
		if (VertexType.isFinish(this) && !VertexType.isFinish(v))
			return false;

		boolean retVal = true;
        LinkedList<Edge> mappedEdges = new LinkedList<>();
		for (Edge e : this.mOutEdges) {
            // Edges that mas reports as part of its equations are exempt from matching.
            if (mas.isEdgeInEqs(e))
                continue;
			retVal = false;
			for (Edge e2 : v.getOutEdges()) {
                //Take care to ensure that the Unit gets mapped to the right edges!
                if (map.get(e.getGraphTerm().toString()) == null) {
                    if (map.values().contains(e2.getGraphTerm().toString()))
                        continue;
                    if (e.getTarget().getType() != e2.getTarget().getType() || e.getSource().getType() != e2.getSource().getType())
                        continue;
                    
                    retVal = true;
                    // A matched term printing as "e" is accepted but not recorded, so it stays
                    // free for other edges.
                    if (!e2.getGraphTerm().toString().equals("e"))
                        map.put(e.getGraphTerm().toString(), e2.getGraphTerm().toString());
                    break;
                } else if (map.get(e.getGraphTerm().toString()).equals(e2.getGraphTerm().toString())) {
                    if (e.getTarget().getType() != e2.getTarget().getType() || e.getSource().getType() != e2.getSource().getType())
                        continue;
                    
                    retVal = true;
                    if (!e2.getGraphTerm().toString().equals("e"))
                        map.put(e.getGraphTerm().toString(), e2.getGraphTerm().toString());
                    break;
                } else
					continue;
			}

			if (retVal == false)
				return false;
		}

		if (retVal == false)
			return false;

		for (Edge e : this.mInEdges) {
            if (mas.isEdgeInEqs(e))
                continue;
			retVal = false;
			for (Edge e2 : v.getInEdges()) {
                // In-edges use mappedEdges to stop one edge of v from being matched twice, and
                // here a pairing is always written to the map, overwriting any earlier value.
                if (!mappedEdges.contains(e2) && (map.get(e.getGraphTerm().toString()) == null || map.get(e.getGraphTerm().toString()).equals(e2.getGraphTerm().toString())) ) {
                    if (e.getTarget().getType() == e2.getTarget().getType() && e.getSource().getType() == e2.getSource().getType()) {
                        retVal = true;
                        map.put(e.getGraphTerm().toString(), e2.getGraphTerm().toString());
                        mappedEdges.add(e2);
                        break;
                    }
                }
			}
			
			if (retVal == false)
				return false;
		}

		return retVal;
	}
	
	/**
	 * Matches by identity, unlike equals, so an equal but distinct vertex is not found.
	 */
	public boolean isIn(LinkedList<Vertex> list) {
		for (Vertex v : list)
			if (v == this)
				return true;

		return false;
	}

	public boolean isIn(Set<Vertex> set) {
		for (Vertex v : set)
			if (v == this)
				return true;

		return false;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;

		// Both ID lists are sorted in place before comparing, so [2,1] and [1,2] are equal. The
		// sort also reorders the list stored in each vertex.
		Vertex v = (Vertex) o;
		// A vertex is identified by its IDs and its type.
		
		Collections.sort(mIDs);
		Collections.sort(v.getIDList());

		return (this.mIDs.equals(v.getIDList()) && this.mType == v.getType());
	} 
	
	@Override
	public Object clone() {
		// The copy gets a fresh ID list built from the current IDs, so it no longer shares the
		// original's list.
		Vertex retVal = new Vertex(mType, mIDs.toArray(new Integer[0]));
		// Necessary because edges are kept track of in the source and target vertices.
		for (Edge e : mOutEdges) {
			// Each edge is cloned, and only the endpoint that was this vertex is pointed at the
			// copy. The far endpoint is not given the cloned edge here.
			e = ((Edge)e.clone());
			e.setSource(retVal);
			retVal.addOutEdge(e);
		}
		
		for (Edge e : mInEdges) {
			e = ((Edge)e.clone());
			e.setTarget(retVal);
			retVal.addInEdge(e);
		}

		return retVal;
	}
	
	/**
	 * Builds a string such as "(3,7)" from IDs 3 and 7. An empty list gives "()".
	 */
	public String getID() {
		String retVal = "(";
		for (int k = 0; k < mIDs.size(); k++) {
			retVal += mIDs.get(k);

			if (k < mIDs.size() - 1)
				retVal += ",";
		}

		retVal += ")";
		
		return retVal;
	}

	public void setID(Integer i) {
		mIDs.clear();
		mIDs.add(i);
	}

	public void setIDs(LinkedList<Integer> idList) {
		mIDs = idList;
	}
	
	@Override
	public String toString() {
		String retVal = (mType.toString() + getID() + ", out-edges: ");
		
		if (mOutEdges.size() > 0) {
			for (Edge e : mOutEdges) {
				retVal += e.toString();
				if (e != mOutEdges.getLast())
					retVal += ", ";
			}
		}
		
		retVal += " | in-edges: ";
		if (mInEdges.size() > 0) {
			for (Edge e : mInEdges) {
				retVal += e.toString();
				if (e != mInEdges.getLast())
					retVal += ", ";
			}
		}
		
		return retVal;
	}

	@Override
	public int compareTo(Object o) {
		Vertex v = (Vertex) o;

		// The parentheses and commas are stripped and the remaining digits are parsed as one
		// number. IDs [1,2] become 12 and [3] becomes 3, so the comparison returns 9. An empty ID
		// list leaves an empty string, which Integer.parseInt rejects with NumberFormatException.
		int id1 = Integer.parseInt(getID().substring(1, (getID().length() - 1)).replaceAll(",", ""));
		int id2 = Integer.parseInt(v.getID().substring(1, (v.getID().length() - 1)).replaceAll(",", ""));

		return (id1 - id2);
	}
	
	/**
	 * Important, edges are not maintained from the original in terms of "source" and "targets" and such.  Use with care.
	 */
	public Vertex changeType(VertexType type) {
		// The new vertex shares this vertex's ID list object rather than a copy.
		Vertex retVal = new Vertex(type);
		retVal.setIDs(getIDList());
		for (Edge e : mOutEdges) {
			Edge newE = new Edge(e.getGraphTerm(), retVal, e.getTarget());
			// An edge whose endpoints have equal IDs is a loop, so both of its ends are set to the
			// new vertex. Other edges keep pointing at the old neighbour.
			if (e.getTarget().getID().equals(e.getSource().getID())) {
				newE.setTarget(retVal);
			}
			retVal.addOutEdge(newE);
		}
		
		for (Edge e : mInEdges){
			Edge newE = new Edge(e.getGraphTerm(), e.getSource(), retVal);
			if (e.getSource().getID().equals(e.getTarget().getID()))
				newE.setSource(retVal);
			retVal.addInEdge(newE);
		}
		
		return retVal;
	}
}
