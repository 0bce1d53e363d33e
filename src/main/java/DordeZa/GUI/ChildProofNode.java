package DordeZa.GUI;

import DordeZa.ProofFactory.Derivation;
import DordeZa.ProofFactory.Proof;

import java.util.LinkedList;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Implements a specific type of node for the tree that only stores proofs.
 */
public class ChildProofNode extends DefaultMutableTreeNode implements ProofNode{

	private Proof mProof;

	/**
	 * Constructs a node with the given proof.
         * @param p - the given proof.
	 */
	public ChildProofNode(Proof p){
		// The proof is also the tree node's user object. It is kept typed in mProof for the
		// delegating methods.
		super(p);
		mProof = p;
	}

	/**
	 * Gets the proof associated with the node.
         * @return the proof associated with this node
	 */
	public Proof getProof(){
		return mProof;
	}
        
        /**
         * Derivation changes go to the proof itself. The node keeps no derivations of its own.
         */
        public void addDerivation(Derivation d){
            mProof.addDerivation(d);
        }
        
        public void removeDerivation(Derivation d){
            mProof.removeDerivation(d);
        }
        
        public int numDerivations(){
            return mProof.getDerivations().size();
        }
        
        public LinkedList<Derivation> getDerivations(){
            return mProof.getDerivations();
        }

	/**
	 * Overrides the toString() method for an object to dump the proof itself
	 * into the node name.
         * @return the string representation for a node with a proof.
	 */
	@Override
	public String toString(){
		// The tree shows the proof's own string as the node label.
		return mProof.toString();
	}

}
