package DordeZa.GUI.Workspace;

import DordeZa.Formulas.Formula;
import DordeZa.GUI.PaneCommandManager;
import DordeZa.GUI.Theory;
import DordeZa.ProofFactory.Derivation;
import DordeZa.ProofFactory.Proof;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class ProofModule implements Serializable
{
    private static final long serialVersionUID = 12192006L;

    /* The "main" proof is the proof as it is proved
     * originally and the current proof changes depending
     * upon what proof is currently chosen for viewing.
     * 
     * The assertion and assumption managers are maintained for
     * every different proof in this ProofModule so
     * that switching from view to view is smoother.
     */
    private Proof mMainProof;
    private Proof mCurrProof;

    public static final String extension = "proof";

    private HashMap<Proof,PaneCommandManager> mAssertManagers;

    private HashMap<Proof,PaneCommandManager> mAssumpManagers;

    /** The classes a proof, workspace or proofs file may hold: the program's own and the JDK's
     *  values and collections. */
    public static final ObjectInputFilter FILE_FILTER =
            ObjectInputFilter.Config.createFilter("DordeZa.**;java.lang.*;java.util.*;!*");

    public ProofModule( Proof p )
    {
        mMainProof = p;
        mCurrProof = mMainProof;
        mAssertManagers = new HashMap<Proof,PaneCommandManager>();
        mAssumpManagers = new HashMap<Proof,PaneCommandManager>();
    }


    /**
     * Brings up a Filechooser Dialog for the user
     * to specify a location for this file to save.
     * The save will not occur if the dialog is
     * canceled or closed in any other way than
     * approve (i.e. existing working file is saved out).
     * @param parent the frame parent for FileChooser
     */
    public void save(JFrame parent, Theory theory)
    {
        ProofModuleFileChooser dlg = new ProofModuleFileChooser( true );
        int option = dlg.showSaveDialog(parent);
        if( option != JFileChooser.APPROVE_OPTION ) return;
        try
        {
            String location = dlg.getSelectedFile().getPath();
            if( !location.endsWith(".proof") )
                location += ( "." + ProofModule.extension );
            try( ObjectOutputStream out =
                    new ObjectOutputStream(new FileOutputStream(location)) )
            {

                // Write the theory name for opening purposes later
                out.writeObject( theory.getName() );

                // Now write the object itself
                out.writeObject(this);
                out.flush();
            }
        }
        catch (FileNotFoundException ex)
        {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(parent, "The proof could not be saved: " + ex.getMessage(),
                    "Error", JOptionPane.ERROR_MESSAGE);
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(parent, "The proof could not be saved: " + ex.getMessage(),
                    "Error", JOptionPane.ERROR_MESSAGE);
        }
    }


    public static ProofModule open( JFrame parent, Theory currTheory )
    {
        ProofModule retVal = null;
        ProofModuleFileChooser dlg = new ProofModuleFileChooser( false );
        int option = dlg.showOpenDialog(parent);
        if( option != JFileChooser.APPROVE_OPTION ) return retVal;
        try( ObjectInputStream in = new ObjectInputStream(
                    new FileInputStream( dlg.getSelectedFile() ) ) )
        {
            in.setObjectInputFilter( FILE_FILTER );

            // Read in the name of the theory used to
            // verify whether we can open this as well.
            String theory = (String )in.readObject();
            if( !theory.equals(currTheory.getName()) )
            {
                boolean canOpen = false;
                // If the theory used for this proof is
                // in the dependency list, then the proof
                // can be opened
                for( Theory c : currTheory.getDependencies() )
                    if( c.getName().equals(theory) ) canOpen = true;
                if( !canOpen )
                {
                    JOptionPane.showMessageDialog(parent,
                              "Proof was saved under the theory '"+theory+"' and cannot be opened"
                            + " under the current theory '"+currTheory.getName()+"'",
                            "Error", JOptionPane.ERROR_MESSAGE);
                    return null;
                }
            }
            retVal = (ProofModule)in.readObject();
        }
        catch (FileNotFoundException ex)
        {
            ex.printStackTrace();
        }
        catch (ClassNotFoundException ex)
        {
            ex.printStackTrace();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        return retVal;
    }


    public PaneCommandManager getAssumptionsManager( Proof p )
    {
        return mAssumpManagers.get( p );
    }

    public Collection<PaneCommandManager> getAssumptionManagers()
    {
        return mAssumpManagers.values();
    }


    public PaneCommandManager getAssertionsManager( Proof p )
    {
        return mAssertManagers.get( p );
    }


    public void addAssumptionManager( Proof p, PaneCommandManager m ) { mAssumpManagers.put(p,m); }
    public void addAssertionManager( Proof p, PaneCommandManager m ) { mAssertManagers.put( p, m); }
    public void addDerivation( Derivation d ) { mCurrProof.getDerivations().add( d ); }

    // Gets derivations for the current proof
    public LinkedList<Derivation> getDerivations(){ return mCurrProof.getDerivations(); }
    public void removeDerivation( Derivation d ){ mCurrProof.removeDerivation(d); }

    public Proof getMainProof(){ return mMainProof; }
    public void setMainProof( Proof p ){ mMainProof = p; mCurrProof = mMainProof; }

    public Proof getCurrProof(){ return mCurrProof; }
    public void setCurrProof( Proof p ){ mCurrProof = p; }

    public void resetProof(){ mMainProof.reset(); }
    // Updates the current proof to the obligation (inc main
    // proof) whose formula is the same as the passed formula.
    public Proof updateCurrentProof( Formula f )
    {
        if( mMainProof.getFormula(false).equals(f) ) mCurrProof = mMainProof;
        else for( Proof pObl : mMainProof.getObligations() )
            if( pObl.getFormula( false ).equals( f ) ) mCurrProof = pObl;
        return getCurrProof();
    }

    public boolean isProofComplete(){ return mMainProof.isComplete(); }

    public void addObligation( Proof pObl ){ mCurrProof.addObligation( pObl ); }
    public LinkedList<Proof> getObligations(){ return mMainProof.getObligations(); }

    /** Returns true if the passed ProofModule's
     * main proof is equal to the main proof of this
     * module, whether or not their other
     * fields are actually equal. */
    @Override
    public boolean equals( Object o )
    {
        ProofModule pMod = (ProofModule)o;
        return pMod.getMainProof().equals( getMainProof() );
    }

    /** Transfers the toString call to mMainProof */
    @Override public String toString()
    {
        return mMainProof.toString();
    }
}
