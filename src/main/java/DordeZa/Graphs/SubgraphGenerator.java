package DordeZa.Graphs;

import DordeZa.Graphs.GraphTerms.RelationTerm;
import DordeZa.Terms.RelationalVar;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Generates the subgraphs that the algorithm checks for tributaries, whirlpools, etc.
 */
public class SubgraphGenerator {
	private Graph mGraph;
	private Vertex mV;
	private Vertex mVPrime;
	
	public SubgraphGenerator(Graph g, Vertex v, Vertex vPrime) {
		mGraph = g;
		mV = v;
		mVPrime = vPrime;
	}
	
	/**
	 * Copies v, v' and every vertex adjacent to both into a new MAS, adds the di and dij parts,
	 * then keeps the first start/finish candidate that passes validation. getFirst throws
	 * NoSuchElementException if no candidate passes.
	 */
	public MAS getMinAlgSubgraph() {
		MAS mas = new MAS();
		// Starts from an empty vertex list whatever the MAS constructor put there.
		mas.getVertices().clear();
		
		// Copies carry no edges, so edges added later never link the MAS to vertices of mGraph.
		Vertex tempV = addWithNoEdges(mas, mV);
		mas.setV(tempV);
		Vertex tempVPrime = addWithNoEdges(mas, mVPrime);
		mas.setVPrime(tempVPrime);
		LinkedList<Vertex> vps = addVPs(mas, mV, mVPrime);
		// The edges checkDis adds only decide the flag; the loop below strips them again.
		if (checkDis(tempV, tempVPrime, vps))
			mas.setDisExist(true);
		
		mas.setQ(findQ());
		mas.setP(vps.size());
		
		// Remove all edges
		while (mas.reduceEdges() != null) {
		}
		// Add all di's
		mas.addDis(getDis(tempV, tempVPrime, vps));
		
		// Connect all di's
		mas.connectDis();
		// Add all dij's
		mas.addDijs(getDijs(tempV, tempVPrime, vps));
		
		// Add connections for each dij
		mas.connectDijs(mGraph);
		
		// Set the start and finish of all the vertices
		LinkedList<MAS> retVal = setStartAndFinish(mas);
		retVal = validateMAS(retVal);
		
		return retVal.getFirst();
	}
	
	/**
	 * A MAS that already holds both a start and a finish vertex is the only candidate. Otherwise
	 * each case works on its own clone, so types set by one case don't show in another.
	 */
	private LinkedList<MAS> setStartAndFinish(MAS mas) {
		LinkedList<MAS> retVal = new LinkedList<MAS>();
		
		boolean auxStart = false;
		boolean auxFinish = false;
		
		for (Vertex auxV : mas.getVertices()) {
			if (VertexType.isStart(auxV))
				auxStart = true;
			if (VertexType.isFinish(auxV))
				auxFinish = true;
		}
		
		if (auxStart && auxFinish) {
			retVal.add(mas);
			return retVal;
		}
		
		LinkedList<Path> paths;
		GraphToTermConverter conv = new GraphToTermConverter(mGraph);
		LinkedList<Path> mainCh = conv.findPathsInMainChannel(mGraph.getStart(), mGraph.getFinish(), null, null);
		// Null when no MAS vertex is on the main channel or in the whirlpool of the first
		// tributary inflow found.
		paths = pathContainingMAS(mas, mainCh, conv);
		if (isTrib(mas, mainCh, conv)) {
			// Case 1
			retVal.add(case1((MAS)mas.clone(), paths, conv));
		} else {
			MAS temp;
			if ((temp = case2a((MAS)mas.clone())) != null)
				retVal.add(temp);
			retVal.add(case2b((MAS)mas.clone(), paths, conv));
			temp = case2c((MAS)mas.clone());
			if ((temp = case2c((MAS)mas.clone())) != null)
				retVal.add(temp);
		}
		return retVal;
	}
	
	/**
	 * Keeps a candidate only if the graph still has a main channel after its edges are replaced by
	 * one edge from its start to its finish. The search avoids the MAS's di vertices.
	 */
	private LinkedList<MAS> validateMAS(LinkedList<MAS> masList) {
		LinkedList<MAS> retVal = new LinkedList<MAS>();
		
		LinkedList<Edge> toRemove = new LinkedList<Edge>();
		
		for (MAS mas : masList) {
			// Start and finish being the same object skips the check, and the candidate is always
			// kept.
			if (mas.getStart() == mas.getFinish()) {
				retVal.add(mas);
				continue;
			}
			Graph main = mGraph.clone();
			for (Edge e : mas.getAllEdges()) {
				for (Vertex v : main.getVertices()) {
					// Matches are collected first and removed afterwards, so the edge lists are
					// not changed while they are iterated.
					toRemove.clear();
					for (Edge oe : v.getOutEdges()) {
						if (oe.getSource().getID().equals(e.getSource().getID()) &&
								oe.getTarget().getID().equals(e.getTarget().getID())
								&& oe.getGraphTerm().equals(e.getGraphTerm())) {
							toRemove.add(oe);
						}
					}
					for (Edge ie : v.getInEdges()) {
						if (ie.getSource().getID().equals(e.getSource().getID()) &&
								ie.getTarget().getID().equals(e.getTarget().getID())
								&& ie.getGraphTerm().equals(e.getGraphTerm())) {
							toRemove.add(ie);
						}
					}
					for (Edge temp : toRemove) {
						temp.getSource().getOutEdges().remove(temp);
						temp.getTarget().getInEdges().remove(temp);
					}
				}
			}
			// MAS vertices are copies, so the matching vertices in the cloned graph are found by
			// ID list.
			Vertex start = main.getVertexFromID(mas.getStart().getIDList());
			Vertex finish = main.getVertexFromID(mas.getFinish().getIDList());
			Edge e = new Edge(new RelationTerm(new RelationalVar("$", "a", "a")), start, finish);
			start.addOutEdge(e);
			finish.addInEdge(e);
			GraphToTermConverter conv = new GraphToTermConverter(main);
			if (!conv.findPathsInMainChannel(main.getStart(), main.getFinish(), mas.getDis(), null).isEmpty())
				retVal.add(mas);
		}
		return retVal;
	}
	
	/**
	 * True when exactly one MAS vertex lies on the given channel; it stops as soon as a second is
	 * found. With none, it checks the whirlpool paths of each tributary inflow on the main
	 * channel.
	 */
	public boolean isTrib(MAS mas, LinkedList<Path> mainCh, GraphToTermConverter conv) {
		int count = 0;
		Vertex inflow = null;
		
		for (Vertex v : mas.getVertices()) {
			if (conv.isOnMainChannel(v, mainCh)) {
				count++;
				inflow = v;
			}
			if (count > 1)
				return false;
		}
		if (count == 0) {
			// Need to figure out if the MAS is in a tributary or whirlpool
			for (Vertex v : mGraph.getVertices()) {
				if (conv.isOnMainChannel(v, mainCh) && conv.vertexIsInflowOfTributary(v, mGraph.getStart(), mGraph.getFinish(), mainCh)) {
					LinkedList<Path> paths = conv.findPathsInWhirlpools(v, v, null);
					if(isTrib(mas, paths, conv))
						return true;
				}
			}
		}
		return count == 1;
	}
	
	// TODO: clean up this code to match isTrib
	private LinkedList<Path> pathContainingMAS(MAS mas, LinkedList<Path> mainCh, GraphToTermConverter conv) {
		int count = 0;
		Vertex inflow = null;
		
		for (Vertex v : mas.getVertices()) {
			if (conv.isOnMainChannel(v, mainCh)) {
				return mainCh;
			}
		}
		for (Vertex v : mGraph.getVertices()) {
			if (conv.isOnMainChannel(v, mainCh) && conv.vertexIsInflowOfTributary(v, mGraph.getStart(), mGraph.getFinish(), mainCh)) {
				LinkedList<Path> paths = conv.findPathsInWhirlpools(v, v, null);
				return pathContainingMAS(mas, paths, conv);
			}
		}
		return null;
	}
	
	@SuppressWarnings("unused")
	private int numVerticesOnPath(LinkedList<Vertex> vertices, Path p) {
		int retVal = 0;
		for (Vertex v : vertices) {
			if (p.isOnPath(v))
				retVal++;
		}
		return retVal;
	}
	
	private MAS case1(MAS mas, LinkedList<Path> mainCh, GraphToTermConverter conv) {
		// Mark all points in mas on the main channel as start and finish
		for (Vertex v : mas.getVertices()) {
			if (conv.isOnMainChannel(v, mainCh)) {
				v.setType(VertexType.START_AND_FINISH);
			}
		}
		
		// Assume mas is not disconnected as that is checked for elsewhere
		return mas;
	}
	
	/**
	 * v1 is the first vertex other than v and v' in list order. Returns null when there is none or
	 * when v1 compares below v'. Otherwise v' becomes START and v1 FINISH.
	 */
	private MAS case2a(MAS mas) {
		Vertex v1 = null;
		Vertex vPrime = mas.getVPrime();
		
		// Find the first vertex that is not v or v'
		for (Vertex v : mas.getVertices()) {
			if (v != mas.getV() && v != mas.getVPrime()) {
				v1 = v;
				break;
			}
		}
		if (v1 == null) {
			// MAS was a disconnected subgraph
			return null;
		}
		// This case only applies if that vertex is not less than v'
		if (v1.compareTo(vPrime) < 0) {
			return null;
		}
		// Set vPrime to start and closest ancestor of V to finish
		mas.getVPrime().setType(VertexType.START);
		for (Vertex v : mas.getVertices()) {
			if (v != mas.getV() && v != mas.getVPrime()) {
				v.setType(VertexType.FINISH);
				break;
			}
		}
		return mas;
	}
	
	private MAS case2b(MAS mas, LinkedList<Path> mainCh, GraphToTermConverter conv) {
		// Set vPrime to finish
		mas.getVPrime().setType(VertexType.FINISH);
		// Set the ancestor of v on the main channel at start
		Collections.sort(mas.getVertices());
		for (Vertex v : mas.getVertices()) {
			if (conv.isOnMainChannel(v, mainCh) && v != mas.getVPrime() && v != mas.getV()) {
				v.setType(VertexType.START);
				break;
			}
		}
		return mas;
	}
	
	/**
	 * In list order, the first vertex other than v and v' becomes START and the second FINISH.
	 * Fewer than four vertices leaves no such pair.
	 */
	private MAS case2c(MAS mas) {
		if (mas.getVertices().size() < 4)
			return null;
		boolean setStart = false;
		for (Vertex v : mas.getVertices()) {
			if (v == mas.getVPrime() || v == mas.getV())
				continue;
			if (setStart) {
				v.setType(VertexType.FINISH);
				break;
			} else {
				v.setType(VertexType.START);
				setStart = true;
			}
		}
		return mas;
	}
	
	private Vertex addWithNoEdges(Graph g, Vertex v) {
		Vertex retVal = (Vertex)v.clone();
		retVal.clearAllEdges();
		g.addVertex(retVal);
		return retVal;
	}
	
	private LinkedList<Vertex> addVPs(Graph subgraph, Vertex v, Vertex vPrime) {
		LinkedList<Vertex> retVal = new LinkedList<Vertex>();
		
		// Check all vertices for links to v and v'
		for (Vertex vCurr : mGraph.getVertices()) {
			if (v.isAdjacentTo(vCurr) && vPrime.isAdjacentTo(vCurr)) {
				Vertex toAdd = (Vertex)vCurr.clone();
				toAdd.clearAllEdges();
				retVal.add(toAdd);
				subgraph.addVertex(toAdd);
			}
		}
		
		return retVal;
	}
	
	/**
	 * For each original edge between mV and a vp, in either direction, when mVPrime also has an
	 * edge with vp, copies that edge twice in the same direction: v–vp and v'–vp. Returns true if
	 * any copy was made.
	 */
	private boolean checkDis(Vertex v, Vertex vPrime, LinkedList<Vertex> vps) {
		boolean retVal = false;
		
		for (Vertex vp : vps) {
			for (Edge oe : mV.getOutEdges()) {
				if (oe.getTarget().equals(vp) && edgeExists(mVPrime, vp)) {
					// There is a di
					Edge e = (Edge) oe.clone();
					e.setSource(v);
					e.setTarget(vp);
					v.addOutEdge(e);
					vp.addInEdge(e);
					e = (Edge) oe.clone();
					e.setSource(vPrime);
					e.setTarget(vp);
					vPrime.addOutEdge(e);
					vp.addInEdge(e);
					retVal = true;
				}
			}
			for (Edge ie : mV.getInEdges()) {
				if (ie.getSource().equals(vp) && edgeExists(mVPrime, vp)) {
					// There is a di
					Edge e = (Edge) ie.clone();
					e.setTarget(v);
					e.setSource(vp);
					v.addInEdge(e);
					vp.addOutEdge(e);
					e = (Edge) ie.clone();
					e.setTarget(vPrime);
					e.setSource(vp);
					vPrime.addInEdge(e);
					vp.addOutEdge(e);
					retVal = true;
				}
			}
		}
		
		return retVal;
	}
	
	/**
	 * For each edge between v' and v, counts one not yet counted self-loop on v' with the same
	 * term. For example, two v'→v edges with term a and one a-loop count 1.
	 */
	private int findQ() {
		int retVal = 0;
		LinkedList<Edge> visited = new LinkedList<Edge>();
		
		for (Edge oe : mVPrime.getOutEdges()) {
			if (oe.getTarget() == mV) {
				for (Edge e : mVPrime.getAllEdges()) {
					if (visited.contains(e))
						continue;
					if (e.getTarget() == e.getSource() &&
							e.getGraphTerm().equals(oe.getGraphTerm())) {
						// Found some
						visited.add(e);
						retVal++;
						break;
					}
				}
			}
		}
		
		for (Edge ie : mVPrime.getInEdges()) {
			if (ie.getSource() == mV) {
				for (Edge e : mVPrime.getAllEdges()) {
					if (visited.contains(e))
						continue;
					if (e.getTarget() == e.getSource() &&
							e.getGraphTerm().equals(ie.getGraphTerm())) {
						// Found some
						visited.add(e);
						retVal++;
						break;
					}
				}
			}
		}
		
		return retVal;
	}
	
	@SuppressWarnings("unused")
	private boolean eqsExist() {
		for (Edge oe : mVPrime.getOutEdges()) {
			if (oe.getTarget() == mV && edgeExists(mVPrime, mVPrime)) {
				return true;
			}
		}
		for (Edge ie : mVPrime.getInEdges()) {
			if (ie.getSource() == mV && edgeExists(mVPrime, mVPrime)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Clones every vertex on each main-channel path from v' to a vp, avoiding v and the other vps.
	 * A vertex on several paths is added once per path.
	 */
	private LinkedList<Vertex> getDis(Vertex v, Vertex vPrime, LinkedList<Vertex> vps) {
		LinkedList<Vertex> retVal = new LinkedList<Vertex>();
		LinkedList<Edge> eIgnore = new LinkedList<Edge>();
		for (Vertex vp : vps) {
			// The copies lost their edges with the MAS edges, so the edges are read from the
			// vertex of mGraph and their ends told by ID.
			for (Edge e : mGraph.getVertexFromID(vp.getIDList()).getAllEdges()) {
				String s = e.getSource().getID(), t = e.getTarget().getID();
				if (s.equals(vp.getID()) && (t.equals(v.getID()) || t.equals(vPrime.getID()))) {
					eIgnore.add(e);
				} else if (t.equals(vp.getID()) && (s.equals(v.getID()) || s.equals(vPrime.getID()))) {
					eIgnore.add(e);
				}
			}
		}
		// The eIgnore edges were found from the vertices of mGraph
		// But we want to ignore the edges on the real graph
		LinkedList<Edge> toIgnore = new LinkedList<Edge>();
		// Copies hold their own edge objects, so edges are matched to mGraph by source ID, target
		// ID and term.
		for (Edge e1 : eIgnore) {
			for (Edge e2 : mGraph.getAllEdges()) {
				if (e1.getSource().getID().equals(e2.getSource().getID()) &&
						e1.getTarget().getID().equals(e2.getTarget().getID()) &&
						e1.getGraphTerm().equals(e2.getGraphTerm())) {
					toIgnore.add(e2);
				}
			}
		}
		eIgnore = toIgnore;
		
		GraphToTermConverter converter = new GraphToTermConverter(mGraph);
		// Check the paths from v' to all vp's
		for (Vertex vp : vps) {
			// We want to go to the one in the real graph
			// Using vertex in subgraph screws things up
			// when calling start and finish
			Vertex to = mGraph.getVertexFromID(vp.getIDList());
			LinkedList<Vertex> vIgnore = new LinkedList<Vertex>();
			vIgnore.add(mGraph.getVertexFromID(v.getIDList()));
			for (Vertex tmp : vps) {
				if (!to.getID().equals(tmp.getID()))
					vIgnore.add(mGraph.getVertexFromID(tmp.getIDList()));
			}
			if (mVPrime.hasPathToVertex(to, null, eIgnore)) {
				// There is a path
				System.out.println("Di from " + vPrime.getID() + " to " + to.getID());
				for (Path p : converter.findPathsInMainChannel(mVPrime, to, vIgnore, eIgnore)) {
					for (Vertex v1 : p.getVerticesInPath(null)) {
						retVal.add((Vertex)v1.clone());
					}
				}
			}
		}
		
		return retVal;
	}
	
	/**
	 * Maps pairs of common neighbours of v and v' that are joined by a path avoiding their edges
	 * to v and v'. A later pair with the same from replaces the earlier one.
	 */
	private HashMap<Vertex, Vertex> getDijs(Vertex v, Vertex vPrime, LinkedList<Vertex> vps) {
		HashMap<Vertex, Vertex> retVal = new HashMap<Vertex, Vertex>();
		LinkedList<Edge> eIgnore = new LinkedList<Edge>();
		// Add edges from vp to v and vp to v'
		for (Vertex vp : vps) {
			for (Edge e : vp.getAllEdges()) {
				if (e.getSource() == vp && (e.getTarget() == v || e.getTarget() == vPrime)) {
					eIgnore.add(e);
				} else if (e.getTarget() == vp && (e.getSource() == v || e.getSource() == vPrime)) {
					eIgnore.add(e);
				}
			}
			for (Edge e : mV.getAllEdges()) {
				if (e.getSource().equals(vp) || e.getTarget().equals(vp)) {
					eIgnore.add(e);
				}
			}
			for (Edge e : mVPrime.getAllEdges()) {
				if (e.getSource().equals(vp) || e.getTarget().equals(vp)) {
					eIgnore.add(e);
				}
			}
		}
		// Get the dij's in the mas
		for (int i = 0; i < mGraph.getVertices().size(); i++) {
			Vertex from = mGraph.getVertices().get(i);
			if (from != mV && from != mVPrime && mV.isAdjacentTo(from) && mVPrime.isAdjacentTo(from)) {
				// j starts after i, so each pair is tested once, from earlier to later in vertex
				// order.
				for (int j = i + 1; j < mGraph.getVertices().size(); j++) {
					Vertex to = mGraph.getVertices().get(j);
					if (to != mV && to != mVPrime && mV.isAdjacentTo(to) && mVPrime.isAdjacentTo(to) && from.hasPathToVertex(to, null, eIgnore)) {
						// There is a di. Make sure the di points to the one
						// in the new sub graph
						Vertex dFrom = from, dTo = to;
						for (Vertex vp : vps) {
							if (vp.getID().equals(from.getID()))
								dFrom = vp;
							else if (vp.getID().equals(to.getID()))
								dTo = vp;
						}
						retVal.put(dFrom, dTo);
					}
				}
			}
		}
		
		return retVal;
	}
	
	/**
	 * Checks both directions.
	 */
	private boolean edgeExists(Vertex from, Vertex to) {
		for (Edge e : from.getOutEdges()) {
			if (e.getTarget().equals(to))
				return true;
		}
		for (Edge e : from.getInEdges()) {
			if (e.getSource().equals(to))
				return true;
		}
		return false;
	}
	
}
