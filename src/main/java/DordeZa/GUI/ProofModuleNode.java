/*
 * Wraps a ProofModule as a Swing tree node for the navigator tree, and forwards each ProofNode
 * operation to the module. The module is also the superclass user object, and the node's label is
 * its main proof's text.
 */
package DordeZa.GUI;

import DordeZa.GUI.Workspace.ProofModule;
import DordeZa.ProofFactory.Derivation;

import java.util.LinkedList;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * ProofModuleNode
 *
 */
public class ProofModuleNode extends DefaultMutableTreeNode implements ProofNode {

    private ProofModule mModule;
    
    public ProofModuleNode(ProofModule p) {
        // kind of a kooky overloading...
        super(p);
        mModule = p;
    }
    
    public ProofModule getModule() {
        return mModule;
    }
    
    public void addDerivation(Derivation d) {
        mModule.addDerivation(d);
    }
    
    public void removeDerivation(Derivation d) {
        mModule.removeDerivation(d);
    }
    
    public int numDerivations() {
        // Counts through the module's current proof, while getDerivations asks the module
        // directly.
        return mModule.getCurrProof().getDerivations().size();
    }
    
    public LinkedList<Derivation> getDerivations() {
        return mModule.getDerivations();
    }
    
    public String toString() {
        return mModule.getMainProof().toString();
    }
    
}// end class ProofModuleNode
