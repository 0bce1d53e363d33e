/*
 * Turns the branches leaving one vertex into a single term: each branch found from that vertex is
 * converted and the results are combined by intersection.
 */
package DordeZa.Graphs;

import DordeZa.Terms.Term;

import java.util.LinkedList;

/**
 * Class for converting branches sprouting from a vertex into a {@link Term}
 */
public class BranchToTermConverter extends GraphToTermConverter
{
    private Vertex mVertex;
    public BranchToTermConverter( Graph g , Vertex v , LinkedList<Path> wp , LinkedList<Path> br )
    {
        mGraph = g;
        // Whirlpools rooted at the given vertex are dropped, so only those rooted elsewhere stay
        // available to the inherited conversion.
        LinkedList<Path> tribs =  new LinkedList<Path>();
        for ( Path p : wp )
            if ( p.getRootVertex() != v )
                tribs.add( p );
        mWhirlpools = tribs;
        mBranches = br;
        mVertex = v;
    }
    @Override
    public Term convert()
    {
        return toTerm( mVertex );
    }
    private Term toTerm( Vertex start )
    {
        LinkedList<Term> toIntersect = new LinkedList<Term>();
        for ( Path p : getBranchesFromVertex( start ) )
        {
            // The branch list is the caller's own list, so removing the branch here means later
            // conversions over that list no longer see it.
            mBranches.remove( p );
            toIntersect.add( branchToTerm( p ) );
        }
        return toIntersection( toIntersect );
    }
}
