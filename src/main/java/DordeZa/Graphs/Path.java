package DordeZa.Graphs;

import java.util.Iterator;
import java.util.LinkedList;

public class Path implements Iterable<Edge>
{
	private Vertex mStart;
	private LinkedList<Edge> mEdges;
	
	public Path(Vertex start) {
		mStart = start;
		mEdges = new LinkedList<Edge>();
	}
	
	
	/**
	 * Checks whether this path is a cycle with one edge.
	 * @return True if is a one edge cycle. False otherwise.
	 */
	public boolean isOneEdgeCycle()
	{
		if (mEdges.size() != 1) { return false; }
		
		// Identity comparison, so an edge between two equal but distinct vertex objects is not a
		// loop.
		return (mEdges.getFirst().getSource() == mEdges.getFirst().getTarget());
	}
	
	/**
	 * Determines whether this path is a sub-path of the input path.
	 * @param p Path to check against.
	 * @return True if is a sub-path. False otherwise.
	 */
	public boolean isSubPathOf(Path p)
	{
		// Only a strictly shorter path can be a sub-path.
		if (length() >= p.length()) { return false; }
		
		// each edge must appear in p after the previous edge
		int prevIndex = -1, currIndex = -1;
		Edge e1, e2;
		for (int i = 0; i < length(); i++)
		{
			e1 = getEdges().get(i);
			prevIndex = currIndex;
			for (int j = 0; j < p.length(); j++)
			{
				e2 = p.getEdges().get(j);
				if (e1.equals(e2))
				{ currIndex = j; break; }
			}
			// Edges must occur in p at increasing positions, taking the earliest match. An edge
			// missing from p leaves currIndex unchanged and fails. Example: [b, d] in [a, b, c, d]
			// gives positions 1, 3 and passes; [d, b] gives 3, 1 and fails.
			if (currIndex <= prevIndex) { return false; }
		}
		
		return true;
	}
	
	public boolean isBranch(LinkedList<Edge> visited)
	{
		// Looks only at the last edge, so an empty path throws NoSuchElementException. A branch
		// ends where a vertex has no edges left outside visited.
		return (mEdges.getLast().getSource().getDegreeIgnoreEdges(visited) == 0 ||
			mEdges.getLast().getTarget().getDegreeIgnoreEdges(visited) == 0);
	}
	public boolean isOnPath(Edge e)
	{
		for (Edge edge : mEdges)
		{
			// Matches by endpoint IDs and term, so a copy of an edge counts as on the path.
			if (edge.getSource().getID().equals(e.getSource().getID()) && 
				edge.getTarget().getID().equals(e.getTarget().getID()) &&
				edge.getGraphTerm().equals(e.getGraphTerm()))
			{ return true; }
		}
		return false;
	}
	
	public boolean isOnPath(Vertex v)
	{
		for (Edge e : this)
		{
			if (e.getSource().equals(v)) { return true; }
			if (e.getTarget().equals(v)) { return true; }
		}
		return false;
	}
	
	/**
	 * Each vertex appears once, in order of first appearance. A null ignore list ignores nothing.
	 */
	public LinkedList<Vertex> getVerticesInPath(LinkedList<Vertex> ignore)
	{
		if (ignore == null) {
			ignore = new LinkedList<Vertex>();
		}
		LinkedList<Vertex> retVal = new LinkedList<Vertex>();
		for (Edge e : this)
		{
			if (!retVal.contains(e.getSource()) && !ignore.contains(e.getSource()))
			{ retVal.add(e.getSource()); }
			if (!retVal.contains(e.getTarget()) && !ignore.contains(e.getTarget()))
			{ retVal.add(e.getTarget()); }
		}
		return retVal;
	}

	public Vertex getRootVertex() {
		return mStart;
	}
	
	public void setRootVertex(Vertex v) { mStart = v; }
	
	/**
	 * Returns the length of the path.
	 * @return the number of edges in the path.
	 */
	public int length() {
		return mEdges.size();
	}
	
	public LinkedList<Edge> getEdges() { return mEdges; }
	
	public void addToPath(Edge e) {
		mEdges.add(e);
	}
	
	/**
	 * Appends p's edges to this path in place.
	 */
	public void combineWith(Path p)
	{
		for (Edge e: p)
		{ mEdges.add(e); }
	}
	
	public LinkedList<Path> combineWith(LinkedList<Path> paths)
	{
		LinkedList<Path> retVal = new LinkedList<Path>();
		
		// With no paths, this path itself is returned rather than a copy.
		if (paths.isEmpty())
		{ retVal.add(this); }
		else
		{
			for (Path p: paths)
			{
				Path newP = new Path(mStart);
				newP.getEdges().addAll(p.getEdges());
				// Each new path is this path's edges followed by p's edges.
				newP.getEdges().addAll(0, mEdges);
				retVal.add(newP);
			}
		}
		
		return retVal;
	}
	
	/**
	 * Checks whether this path ends up at the passed in vertex.
	 * 
	 * @param v Vertex to search to see if is the end of the path.
	 * @return True if the vertex is the end of the path. False otherwise.
	 */
	public boolean endsAt( Vertex v ) {
		// Either end of the last edge counts, compared by ID. An empty path throws
		// NoSuchElementException.
		Edge e = mEdges.getLast();
		
		return e.getTarget().getID().equals(v.getID()) ||
			e.getSource().getID().equals(v.getID());
	}
	
	/**
	 * Checks whether this path contains a Finish vertex in it.
	 * @return True if Finish exists. False otherwise.
	 */
	public boolean hasFinish() {
		// A root of type START_AND_FINISH never counts as containing a finish.
		if (mStart.getType() == VertexType.START_AND_FINISH)
		{
			return false;
		}
		else
		{
			for (Edge e : mEdges) {
				if (VertexType.isFinish(e.getSource()) || VertexType.isFinish(e.getTarget()))
				{ return true; }
			} 
		}
		return false;
	}


	public Iterator<Edge> iterator() {
		return getEdges().iterator();
	}
	
	
	
	public boolean reverseEquals(Path p)
	{
		if (mEdges.size() != p.getEdges().size()) { return false; }
		
		for (int i = 0; i < mEdges.size(); i++)
		{
			// Example: [a, b, c] reverse-equals [c, b, a].
			if (!mEdges.get(length() - 1 - i).equals(p.getEdges().get(i)))
			{ return false; }
		}
		
		return true;
		
	}
	@Override
	public boolean equals(Object o)
	{
		// Only the edge sequences are compared; the root vertex is ignored.
		Path p = (Path) o;
		
		if (mEdges.size() != p.getEdges().size()) { return false; }
		
		for (int i = 0; i < mEdges.size(); i++)
		{
			if (!mEdges.get(i).equals(p.getEdges().get(i)))
			{ return false; }
		}
		
		return true;
		
	}
	
	@Override
	public String toString()
	{
		return "Path: (" + mStart.getID() + ") " + mEdges.toString();
	}
}
