/*
 * Holds one named theory: its axioms, theorems, operation symbols and the theories it depends on,
 * each kept by a manager rooted at the directory theories/<name>, plus the proof modules saved
 * next to its theorems. The Associated getters and the two menu builders walk the dependency
 * graph, so callers see what a theory inherits as well as what it declares. load reads operations
 * and dependencies, while proofs are read by a separate loadProofs call. store writes each
 * manager's data and then the proof modules to proofs.dat. theoremExists and axiomExists compare
 * normalized formulas, trying every formula that commute returns for a stored rule.
 */
package DordeZa.GUI;

import DordeZa.Formulas.Formula;
import DordeZa.GUI.Workspace.ProofModule;
import DordeZa.Operations.OpInfo;
import DordeZa.Rules.Rule;
import DordeZa.Terms.Unifier;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JMenu;

public class Theory implements Iterable<ProofModule>
{
    /**
     * Names the theory; it is both the directory name under theories and the only field equals
     * compares.
     */
    private String                  mName;

    private AxiomManager            mAxiomMgr;
    private TheoremManager          mTheoremMgr;
    private OperationManager        mOpsMgr;
    private DependencyManager       mDepsMgr;

    /**
     * Proof modules in the order their theorems were added; addTheorem appends here,
     * deleteTheorems clears it, and the iterator walks it by index.
     */
    private LinkedList<ProofModule> mProofs;

    public Theory (String name)
    {
        mName = name;
        // All four managers share this directory; for a theory named T it is theories/T, joined
        // with the platform separator.
        String path = "theories" + File.separator + name;

        mAxiomMgr   = new AxiomManager(path);
        mTheoremMgr = new TheoremManager(path);
        mOpsMgr     = new OperationManager(path);
        mDepsMgr    = new DependencyManager(path);

        mProofs     = new LinkedList<ProofModule>();
    }

    public LinkedList<Rule> getAxioms ()
    {
        return mAxiomMgr.getAxioms();
    }
    
    /**
     * Collects this theory's own axioms first, then the associated axioms of each dependency,
     * found recursively, and skips any rule already present by isIn. A rule reachable through two
     * dependencies is therefore listed once. The recursion keeps no visited set, so it ends only
     * if the dependency graph has no cycle.
     */
    public LinkedList<Rule> getAssociatedAxioms ()
    {
        LinkedList<Rule> retVal = new LinkedList<Rule>();
        
        retVal.addAll(getAxioms());
        
        for (Theory c: getDependencies())
        {
            for (Rule r: c.getAssociatedAxioms())
            {
                if (!r.isIn(retVal))
                {
                    retVal.add(r);
                }
            }
        }
        
        return retVal;
    }
    
    /**
     * Fills 'menu' with the axioms of this theory and of all its
     * dependencies, one submenu per theory.
     */
    public void addAxiomsToMenu (JMenu menu, DerivationPane pane, boolean isAssump)
    {
        // Clearing and disabling first means a theory with no usable axioms leaves the menu empty
        // and greyed out; the menu is enabled again only once a submenu gets items.
        menu.removeAll();
        menu.setEnabled(false);
        
        // toCheck is also the visited set for this breadth-first walk, matched by name through
        // equals. Each reachable theory therefore appears once, starting with this one, even when
        // dependencies form a cycle.
        LinkedList<Theory> toCheck = new LinkedList<Theory>();
        toCheck.add(this);
        
        LinkedList<Theory> queue = new LinkedList<Theory>();
        queue.add(this);
        
        while (!queue.isEmpty())
        {
            Theory temp = queue.removeFirst();
            
            for (Theory c: temp.getDependencies())
            {
                if (!toCheck.contains(c))
                {
                    toCheck.add(c);
                    queue.add(c);
                }
            }
        }
        
        for (Theory c: toCheck)
            if (!c.getAxioms().isEmpty())
            {
                JMenu submenu = new JMenu(c.getName());
                // This theory's AxiomManager fills the submenu even for a dependency's axioms; the
                // submenu is attached only if that call added items to it.
                mAxiomMgr.updateAxioms(submenu, pane, c.getAxioms(), isAssump);

                if (submenu.getItemCount() > 0)
                {
                    menu.add(submenu);
                    menu.setEnabled(true);
                }
            }
    }
    
    /**
     * Uses the same breadth-first walk and menu rules as addAxiomsToMenu, but lists theorems and
     * fills each submenu through this theory's TheoremManager.
     */
    public void addTheoremsToMenu (JMenu menu, DerivationPane pane, boolean isAssump)
    {
        menu.removeAll();
        menu.setEnabled(false);
        
        LinkedList<Theory> toCheck = new LinkedList<Theory>();
        toCheck.add(this);
        
        LinkedList<Theory> queue = new LinkedList<Theory>();
        queue.add(this);
        
        while (!queue.isEmpty())
        {
            Theory temp = queue.removeFirst();
            
            for (Theory c: temp.getDependencies())
            {
                if (!toCheck.contains(c))
                {
                    toCheck.add(c);
                    queue.add(c);
                }
            }
        }
        
        for (Theory c: toCheck)
        {
            if (!c.getTheorems().isEmpty())
            {
                JMenu submenu = new JMenu(c.getName());
                mTheoremMgr.updateTheorems(submenu, pane, c.getTheorems(), isAssump);

                if (submenu.getItemCount() > 0)
                {
                    menu.add(submenu);
                    menu.setEnabled(true);
                }
            }
        }
    }
    
    public LinkedList<Rule> getTheorems ()
    {
        return mTheoremMgr.getTheorems();
    }

    /**
     * Works like getAssociatedAxioms, but reads the dependency list straight from mDepsMgr.
     */
    public LinkedList<Rule> getAssociatedTheorems ()
    {
        LinkedList<Rule> retVal = new LinkedList<Rule>();
    
        retVal.addAll(getTheorems());

        for (Theory c: mDepsMgr.getDependencies())
        {
            for (Rule r: c.getAssociatedTheorems())
            {
                if (!r.isIn(retVal))
                {
                    retVal.add(r);
                }
            }
        }
        
        return retVal;
    }

    /**
     * normalize is applied to a clone of the argument, not to the argument itself. Each associated
     * theorem is expanded by commute, and the query matches if it is semanticEquals, under a fresh
     * Unifier, to any normalized formula in that expansion.
     */
    public boolean theoremExists (Formula thm)
    {
        thm = (Formula)thm.clone();
        thm.normalize();
        
        for (Rule r: getAssociatedTheorems())
        {
            LinkedList<Formula> commuted = r.getFormula().commute();
            
            for (Formula f: commuted)
            {
                f.normalize();
                
                if (thm.semanticEquals(new Unifier(), f))
                {
                    return true;
                }
            }
        }
        
        return false;
    }

    /**
     * Works like theoremExists, but searches the associated axioms.
     */
    public boolean axiomExists (Formula f)
    {
        f = (Formula)f.clone();
        f.normalize();

        for (Rule r: getAssociatedAxioms())
        {
            LinkedList<Formula> commuted = r.getFormula().commute();
            
            for (Formula frm: commuted)
            {
                frm.normalize();

                if (f.semanticEquals(new Unifier(), frm))
                {
                    return true;
                }
            }
        }
     
        return false;
    }
    
    public LinkedList<OpInfo> getOps ()
    {
        return mOpsMgr.getOperations();
    }
    
    /**
     * Before recursing, each dependency is replaced by the instance that the global theory manager
     * holds under the same name, so operations come from the loaded theory. Duplicates are dropped
     * through contains, which uses OpInfo's equals.
     */
    public LinkedList<OpInfo> getAssociatedOps ()
    {
        LinkedList<OpInfo> retVal = new LinkedList<OpInfo>();
        
        retVal.addAll(getOps());
        
        for (Theory c: mDepsMgr.getDependencies())
        {
//          Load the dependencies symbols:
            c = FrmMain.theoryMgr.getTheoryFromName(c.getName());
            LinkedList<OpInfo> ops = c.getAssociatedOps();
            
            for (OpInfo op: ops)
                if (!retVal.contains(op))
                    retVal.add(op);
        }
                
        return retVal;
    }

    public void addDependencies (LinkedList<Theory> deps)
    {
        mDepsMgr.addDependencies(deps);
    }

    public LinkedList<Theory> getDependencies ()
    {
        return mDepsMgr.getDependencies();
    }

    /**
     * An axiom is skipped when an existing one prints identically with typing once quantifiers are
     * removed. Two rules that differ only in their quantifier prefix therefore count as
     * duplicates.
     */
    public void addAxiom (Rule r)
    {
        for (Rule rule: mAxiomMgr.getAxioms())
            if (rule.getFormulaWithoutQuantifiers().toStringWithTyping().equals(r.getFormulaWithoutQuantifiers().toStringWithTyping()))
                return;

        mAxiomMgr.addAxiom(r);
    }

    public void clearAxioms ()
    {
        mAxiomMgr.clearAxioms();
    }

    /**
     * Duplicates are judged on the full typed string, quantifiers included. A duplicate's proof
     * module is not stored either, so mProofs grows only when the theorem list does.
     */
    public void addTheorem (Rule r, ProofModule pMod)
    {
        for (Rule rule: mTheoremMgr.getTheorems())
            if (rule.toStringWithTyping().equals(r.toStringWithTyping()))
                return;

        mTheoremMgr.addTheorem(r);
        mProofs.add(pMod);
    }

    /**
     * Theorems and their proof modules are cleared together, keeping the two lists in step.
     */
    public void deleteTheorems ()
    {
        mTheoremMgr.deleteTheorems();
        mProofs.clear();
    }

    public void addOperation(OpInfo op)
    {
        mOpsMgr.addOperation(op);
    }

    public void addDependency(Theory c)
    {
        mDepsMgr.addDependency(c);
    }

    public AxiomManager getAxiomManager()
    {
        return mAxiomMgr;
    }
    
    public TheoremManager getTheoremManager()
    {
        return mTheoremMgr;
    }

    /**
     * Operations are loaded and FrmMain's precedences refreshed before the dependencies are
     * loaded.
     */
    public void load()
    {
        mOpsMgr.loadOperations();
        FrmMain.updateOpPrecs();
        mDepsMgr.loadDependencies();
    }

    /**
     * Writes axioms, theorems, operations and dependencies through their managers, then the proof
     * modules; storing theorems also receives this theory.
     */
    public void store()
    {
        mAxiomMgr.storeAxioms(mAxiomMgr.getAxioms());
        mTheoremMgr.storeTheorems(mTheoremMgr.getTheorems(), this);
        mOpsMgr.storeOperations();
        mDepsMgr.storeDependencies();
        
        storeProofs();
    }
    
    private void storeProofs()
    {
        // Each proof module is written as a separate object in list order, and loadProofs reads
        // them back until end of file. Any failure is only printed, so store returns normally.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream("theories" + "/" + mName + "/proofs.dat")))
        {
            for (ProofModule pMod: mProofs)
                out.writeObject(pMod);
        }
        catch (Exception exc)
        {
            System.out.println("Error storing proofs for '"+mName+"' --> "+exc.getMessage());
        }
    }
    
    public void loadProofs()
    {
        String path = "theories" + "/" + mName + "/proofs.dat";
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path)))
        {
            // The filter from ProofModule limits which classes may be deserialized; it is set
            // before the first readObject call.
            in.setObjectInputFilter(ProofModule.FILE_FILTER);
            // The list is cleared only after the file has opened, so a missing proofs.dat leaves
            // the current proofs untouched.
            mProofs.clear();

            ProofModule pMod;
            
            // Reading ends when readObject throws EOFException at end of file, which is caught
            // below as a normal finish.
            while ((pMod = (ProofModule)in.readObject()) != null)
            {
                // A proof module is kept only if its main proof's stored formula still matches an
                // associated theorem, so proofs of theorems that are gone are dropped on load.
                if (theoremExists(pMod.getMainProof().getFormulaToStore()))
                {
                        mProofs.add(pMod);
                }
            }
        } 
        catch (FileNotFoundException ex)
        {
        }
        catch (EOFException ex)
        {
        }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
            catch (ClassNotFoundException ex)
            {
                ex.printStackTrace();
            }
    }

    /**
     * Compares the normalized clone of each stored proof's formula with equals, not
     * semanticEquals, so thm must already be normalized to match.
     */
    public boolean hasProofForTheorem(Formula thm)
    {
        for (ProofModule pMod: mProofs)
        {
            Formula temp = (Formula)pMod.getMainProof().getFormulaToStore().clone();
            temp.normalize();
            
            if (temp.equals(thm))
                return true;
        }
        
        return false;
    }
    
    public String getName ()
    {
        return mName;
    }

    /**
     * Tests identity with ==, unlike equals, which compares names.
     */
    public boolean isIn (LinkedList<Theory> list)
    {
        for (Theory c: list)
            if (c == this)
                return true;
        
        return false;
    }
    
    /**
     * Two theories are equal when their names match; contains and remove on theory lists depend on
     * this.
     */
    public boolean equals (Object o)
    {
        Theory c = (Theory)o;
        
        return mName.equals(c.getName());
    }

    /**
     * Builds a comma-separated list of this theory's operation symbols, followed by those of each
     * dependency, recursively. For example, own ops + and * plus one dependency holding - give
     * "+,*,-".
     */
    public String getOpString()
    {
        String retVal = "";
        
        for (OpInfo op: getOps())
        {
            if (retVal.indexOf(","+op.getSymbol()+",") < 0)
            {
                retVal += op.getSymbol();
                if (!(op == getOps().getLast())) retVal += ",";
            }
        }

        for (Theory c: mDepsMgr.getDependencies())
            retVal += ","+c.getOpString();
        
        return retVal;
    }
    
    /**
     * Gives the name followed by every associated operation symbol in angle brackets, for example
     * "T <+,*>".
     */
    public String toString ()
    {
        String ops = "";
        
        for (OpInfo op: getAssociatedOps())
        {
            ops += op.getSymbol();
            if (!(op == getAssociatedOps().getLast())) ops += ",";
        }
        
        return getName()+" <"+ops+">";
    }
    
    /* Implement the Iterable interface: */
    public Iterator<ProofModule> iterator ()
    {
        // Walks mProofs by index, so a proof appended during iteration is still visited.
        return new Iterator<ProofModule>()
        {
            int index = 0;

            public boolean hasNext()
            {
                return (index < mProofs.size());
            }

            public ProofModule next()
            {
                return mProofs.get(index++);
            }
            	
            public void remove()
            {
            }
        };
    }
}
