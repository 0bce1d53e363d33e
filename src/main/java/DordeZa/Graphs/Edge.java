/*
 * Represents a directed edge that carries a graph term between a source vertex and a target
 * vertex, with a visited flag for traversals. The endpoints can be set after construction.
 * Equality compares the terms and both endpoints, while isIn checks identity only. A clone copies
 * the term, shares the same endpoint vertices and starts unvisited.
 */
package DordeZa.Graphs;

import DordeZa.Graphs.GraphTerms.GraphTerm;
import DordeZa.Terms.Term;

import java.util.LinkedList;

public class Edge
{
    private Vertex mSource;
    private Vertex mTarget;
    private GraphTerm mTerm;
    private boolean mVisited;
    public Edge( GraphTerm gt ){ this( gt , null , null ); }
    public Edge( GraphTerm gt , Vertex source , Vertex target )
    {
        mTerm = gt;
        mSource = source;
        mTarget = target;
        mVisited = false;
    }
    public GraphTerm getGraphTerm(){ return mTerm; }
    public Vertex getSource(){ return mSource; }
    public void setSource( Vertex source ){ mSource = source; }
    public Vertex getTarget(){ return mTarget; }
    public void setTarget( Vertex target ){ mTarget = target; }
    public boolean isIn( LinkedList<Edge> list )
    {
        // Uses reference comparison, so a distinct edge that is equal by equals is not found.
        for ( Edge e : list )
            if ( e == this )
                return true;
        return false;
    }
    public boolean isVisited(){ return mVisited; }
    public void setVisited( boolean val ){ mVisited = val; }
    @Override
    public boolean equals( Object obj  )
    {
        Edge e = ( Edge ) obj;        
        if ( mTerm.getTerm().equals( e.getGraphTerm().getTerm() ) )
            return getSource().equals( e.getSource() ) && getTarget().equals( e.getTarget() );
        else return false;
    }
    @Override
    public Object clone()
    {
        Edge retVal = new Edge( GraphTerm.toGraphTerm( (Term) mTerm.getTerm().clone() ) );
        retVal.setSource( mSource );
        retVal.setTarget( mTarget );
        return retVal;
    }
    @Override
    public String toString()
    {
        // Prints as sourceID-term-targetID, so both endpoints must be set before printing.
        return mSource.getID() + "-" + mTerm.toString() + "-" + mTarget.getID();
    }
}
