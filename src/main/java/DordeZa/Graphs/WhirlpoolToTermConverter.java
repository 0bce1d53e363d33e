/*
 * Turns the whirlpool paths through one vertex into a term. Each path is copied into its own small
 * graph in which the chosen vertex is both start and finish, and subgraphs whose vertices lie
 * inside another are dropped. Each remaining graph is cut and converted, the results are joined
 * with toIntersection, and the joined term is wrapped in an "&" operation with a nullary "I"
 * operand. Paths already handled are removed from the shared whirlpool list as they are processed.
 */
package DordeZa.Graphs;

import DordeZa.GUI.FrmMain;
import DordeZa.Operations.BinOp;
import DordeZa.Operations.NullaryOp;
import DordeZa.Terms.Term;

import java.util.LinkedList;

public class WhirlpoolToTermConverter extends GraphToTermConverter {
	private Vertex mVertex;
	
	public WhirlpoolToTermConverter(Graph g, Vertex v, LinkedList<Path> wp, LinkedList<Path> br) {
		mGraph = g;
		mWhirlpools = wp;
		
		// Branches rooted at the chosen vertex itself are left out. Only branches hanging off
		// other vertices are passed on to the subgraph conversions.
		LinkedList<Path> tribs = new LinkedList<>();
		for (Path p : br) {
			if (p.getRootVertex() != v)
				tribs.add(p);
		}
		mBranches = tribs;
		
		mVertex = v;
	}
	
	@Override
	public Term convert() {
		return toTerm(mVertex);
	}
	
	private Term toTerm(Vertex start) {
		LinkedList<Term> toIntersect = new LinkedList<>();
		for (Graph g : getWhirlpoolSubgraphs(start)) {
			g = g.cut();
			toIntersect.add(g.toTerm(mWhirlpools, mBranches, null));
		}
		
		// If toIntersection yields null, null is returned without wrapping.
		Term wp = toIntersection(toIntersect);
		if (wp != null)
			wp = new BinOp(FrmMain.typeMap.get("&"), new NullaryOp(FrmMain.typeMap.get("I"), "a"), wp);
		
		return wp;
	}
	
	private LinkedList<Graph> getWhirlpoolSubgraphs(Vertex root) {
		LinkedList<Path> paths = getWhirlpoolsFromVertex(root);
		LinkedList<Graph> retVal = new LinkedList<Graph>();
		LinkedList<Vertex> vertices = new LinkedList<Vertex>();
		
		for (Path p : paths) {
			Graph subGraph = new Graph();
			subGraph.getVertices().clear();
			for (Vertex v : p.getVerticesInPath(null)) {
				// Vertices are copied by type and IDs so the subgraph's edges can be rebuilt
				// without touching the original graph. The root becomes START_AND_FINISH.
				Vertex newV = new Vertex(v.getType(), v.getIDList().toArray(new Integer[0]));
				if (v.equals(root))
					newV = newV.changeType(VertexType.START_AND_FINISH);				    
				
				subGraph.addVertex(newV);
			}
			
			Graph gTemp = new Graph();
			gTemp.getVertices().clear();
			for (Vertex v : p.getVerticesInPath(null)) {
				gTemp.addVertex(v);
			}

			// The edges come from the original path vertices, so they may include edges to
			// vertices off the path. Those edges are filtered out by the on-path test.
			for (Edge e : gTemp.getAllEdges()) {
				if (p.isOnPath(e.getSource()) && p.isOnPath(e.getTarget())) {
					// For a one-edge path only edges with that edge's term are copied, and no more
					// once one edge exists. In longer paths self-loops are dropped.
					if (p.length() == 1 && !e.getGraphTerm().equals(p.getEdges().getFirst().getGraphTerm()))
						continue;
					
					if (p.length() == 1 && subGraph.getAllEdges().size() == 1)
						continue;
										
					if (p.length() > 1 && e.getSource() == e.getTarget())
						continue;
										
					
					Edge newE = new Edge(e.getGraphTerm());
					
					Vertex s = subGraph.getVertexFromID(e.getSource().getIDList()); 
					Vertex t = subGraph.getVertexFromID(e.getTarget().getIDList());
					if (s == null || t == null)
						continue;
					
					newE.setSource(s);
					newE.setTarget(t);
					s.addOutEdge(newE);
					t.addInEdge(newE);
				}
			}
			
			Edge e = subGraph.getAllEdges().getFirst();
			// A subgraph is skipped if an equal one is already collected, except a one-vertex
			// loop, which is always added. If no edge was copied, getFirst throws
			// NoSuchElementException.
			if (!retVal.contains(subGraph) || (subGraph.getVertices().size() == 1 && e.getSource() == e.getTarget()))
				retVal.add(subGraph);
							
			// Removing the path from mWhirlpools means the toTerm calls made afterwards no longer
			// see whirlpools that were already turned into subgraphs.
			mWhirlpools.remove(p);
		}

		retVal = removeSubPools(retVal);
		return retVal;
	}
	
	/**
	 * A multi-vertex subgraph is dropped when another subgraph's vertices contain all of its own.
	 * Of two subgraphs with the same vertex set the first is kept, and one-vertex subgraphs are
	 * always kept.
	 */
	private LinkedList<Graph> removeSubPools(LinkedList<Graph> graphs) {
		LinkedList<Graph> retVal = new LinkedList<>();
		
		for (int i = 0; i < graphs.size(); i++) {
			Graph g1 = graphs.get(i);
			if (g1.getVertices().size() == 1)
				retVal.add(g1);
			else {
				boolean remove = false;
				for (int j = 0; j < graphs.size(); j++) {
					Graph g2 = graphs.get(j);
					if (g1 == g2)
						continue;
					
					// Vertex sets are compared with Vertex.equals. Example: g1 {A,B} is dropped
					// when g2 is {A,B,C}. If both are {A,B}, the later one goes, because j < i
					// holds only for the later index.
					if (g2.getVertices().containsAll(g1.getVertices())
							&& (j < i || !g1.getVertices().containsAll(g2.getVertices())))
						remove = true;
				}
				
				if (!remove)
					retVal.add(g1);
			}
		}
		
		return retVal;
	}
}
