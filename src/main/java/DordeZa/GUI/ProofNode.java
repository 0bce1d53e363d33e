package DordeZa.GUI;

import DordeZa.ProofFactory.Derivation;

import java.util.LinkedList;

/**
 * Node in the project navigator's derivation tree.
 *
 */
public interface ProofNode {
    
    /**
     * Tree nodes that hold derivations add, remove, list and count them through this interface.
     */
    public void addDerivation(Derivation d);
    public void removeDerivation(Derivation d);
    public LinkedList<Derivation> getDerivations();
    public int numDerivations();
    
}
