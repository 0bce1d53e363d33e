package DordeZa.GUI.Workspace;

import DordeZa.GUI.FrmMain;
import DordeZa.GUI.Theory;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileView;

/**
 * Holds the proof modules of a workspace together with
 * its location and theory, and saves it to or opens it
 * from a workspace folder.
 */
public class Workspace
{
    // Location of the workspace (directory)
    private String mLocation;
    private String mName;
    private String mTheoryName;

    private boolean mBeenSaved;

    // Set of proof modules contained
    // within the workspace shown in
    // the tree at the left side of the view.
    private LinkedList<ProofModule> mModules;

    // Extension for all DordeZa workspace files
    private final String mExtension = "rlps";

    private Workspace()
    {
        mLocation = "";
        mName = "";
        mTheoryName = "";
        mBeenSaved = false;
        mModules = new LinkedList<ProofModule>();
    }

    public String getTheoryName() { return mTheoryName; }

    public boolean hasBeenSaved() { return mBeenSaved; }

    public void addToWorkspace( ProofModule pMod ){ mModules.add( pMod ); }

    public void removeFromWorkspace( ProofModule pMod ){ mModules.remove( pMod ); }

    public int getModuleIndex( ProofModule pMod ){ return mModules.indexOf( pMod ); }

    public int getModuleCount(){ return mModules.size(); }

    public ProofModule getModuleAtIndex( int i )
    {
        return mModules.size() <= i ? null : mModules.get( i );
    }

    public static Workspace createDefault()
    {
        return new Workspace();
    }

    public void reset()
    {
        mModules.clear();
        mLocation = "";
        mName = "";
        mBeenSaved = false;
    }

    public void save( JFrame parent, boolean saveAs, Theory currTheory )
    {
        WorkspaceFileChooser dlg = new WorkspaceFileChooser( true );
        if( saveAs && (dlg.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) ) return;
        try
        {
            // Create the appropriate directory
            File dir = new File( mLocation );
            dir.mkdir();
            try( ObjectOutputStream out = new ObjectOutputStream(
                    new FileOutputStream( mLocation + File.separator +
                                          mName + "." + mExtension ) ) )
            {
                // Write the list size, the theory name and
                // the proof modules themselves
                out.writeInt( mModules.size() );
                out.writeObject( currTheory.getName() );
                for( ProofModule pMod : mModules )
                    out.writeObject( pMod );
                out.flush();
            }
            mBeenSaved = true;
        }
        catch( FileNotFoundException ex )
        {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(parent, "The workspace could not be saved: " + ex.getMessage(),
                    "Error", JOptionPane.ERROR_MESSAGE);
        }
        catch( IOException ex )
        {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(parent, "The workspace could not be saved: " + ex.getMessage(),
                    "Error", JOptionPane.ERROR_MESSAGE);
        }
    }


    public void open( FrmMain parent )
    {
        (new WorkspaceOpener(parent)).start();
    }


    @Override public String toString()
    {
        return (mLocation == "") ? "DordeZa - Default Workspace" : "DordeZa - "+mLocation;
    }


    /**
     * Tests whether the given directory contains a workspace
     * file named after the directory, and if so, sets the
     * location and name fields to that workspace.
     * @param f the proposed file being tested
     * @return true if f is a directory and contains a
     * workspace file, else false
     */
    private boolean isWorkspace( File f )
    {
        // Can't possibly have a workspace if the file isn't a directory
        if( !f.isDirectory() ) return false;
        String name = f.getName() + "." + mExtension;
        // If the directory has a child called
        // name, then this is a workspace and
        // we should update the location to
        // reflect that along with the
        // mutually exclusive workspace
        // file maintained in this object
        if( !f.getPath().equals("A:"+ File.separator) && (f.list() != null) )
            for( String fileName : f.list() )
                if( fileName.equals(name) )
                {
                    mLocation = f.getPath();
                    mName = f.getName();
                    return true;
                }
        return false;
    }


    private class WorkspaceOpener extends Thread
    {
        private ProgressMonitor mProg;
        private FrmMain mParent;

        public WorkspaceOpener( FrmMain parent )
        {
            mParent = parent;
        }


        @Override public void run()
        {
            // Kept for a workspace that cannot be opened after all.
            String location = mLocation, name = mName;
            WorkspaceFileChooser dlg = new WorkspaceFileChooser( false );
            int option = dlg.showOpenDialog( mParent );
            if( option != JFileChooser.APPROVE_OPTION ) return;
            mProg = new ProgressMonitor( mParent, "Opening Workspace", "", 0, 0);
            mProg.setMillisToDecideToPopup(0);
            mProg.setMillisToPopup(0);
            mProg.setProgress(0);
            mTheoryName = null;

            try( ObjectInputStream in = new ObjectInputStream(
                    new FileInputStream( mLocation + File.separator +
                                         mName + "." + mExtension ) ) )
            {
                in.setObjectInputFilter( ProofModule.FILE_FILTER );
                // Read off the number of items in the list
                // and set the maximum of the progress bar
                mProg.setMaximum( in.readInt() );
                // Read off the name of the theory assumed and verify that that
                // theory actually exists.  If not, tell them that
                // they must load up such a theory
                mTheoryName = (String)in.readObject();
                boolean exists = false;
                for( Theory c : FrmMain.theoryMgr )
                    if( c.getName().equals(mTheoryName) )
                    {
                        exists = true;
                        break;
                    }
                if( !exists )
                {
                    JOptionPane.showMessageDialog(mParent,
                           "The workspace you are trying to load is for a theory that does not exist in the system!"
                            , "Error", JOptionPane.ERROR_MESSAGE);
                    mProg.setMaximum( 0 );
                    mProg.close();
                    mLocation = location;
                    mName = name;
                    return;
                }
                // Clear the modules and
                // read in the new contents, on the event thread that shows them
                SwingUtilities.invokeLater( mModules::clear );
                ProofModule pMod;
                int prog = 0;
                // Incrementally add modules
                // until objects can't be read anymore
                while( (pMod = (ProofModule)in.readObject()) != null )
                {
                    try{ sleep(100); } catch( InterruptedException ex ) { ex.printStackTrace(); }
                    final ProofModule read = pMod;
                    SwingUtilities.invokeLater( () -> Workspace.this.addToWorkspace( read ) );
                    mProg.setProgress( prog++ );
                    mProg.setNote( pMod.toString() );
                }
            }
            catch( FileNotFoundException ex )
            {
                ex.printStackTrace();
            }
            // This should happen if the file has nothing left to read
            catch( EOFException ex ) {}
            catch( IOException ex )
            {
                ex.printStackTrace();
            }
            catch( ClassNotFoundException ex )
            {
                ex.printStackTrace();
            }
            mBeenSaved = true;
            mProg.setNote( "Updating view..." );
            mParent.newWorkspaceLoaded();
            mProg.setProgress( 0 );
            mProg.close();
        }
    }



    private class WorkspaceFileChooser extends JFileChooser
    {
        private boolean mSaveInProgress;

        public WorkspaceFileChooser( boolean save )
        {
            mSaveInProgress = save;
            this.setCurrentDirectory(new File(System.getProperty("user.dir")));
            this.setFileFilter( new WorkspaceFilter() );
            this.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
            this.setFileView( new WorkspaceFileView() );
        }

        @Override public void approveSelection()
        {
            File selected =  getSelectedFile();
            if( mSaveInProgress )
            {
                if( (selected != null) && selected.exists() )
                {
                    int response = JOptionPane.showConfirmDialog(
                            this,
                            "Do you want to replace the existing workspace?",
                            "Confirm Overwrite",
                            JOptionPane.YES_NO_OPTION
                            );
                    // If they decide not to, stay in the FileChooser
                    if( response != JOptionPane.YES_OPTION ) return;
                }
                // Update the info in the workspace
                mLocation = selected.getPath();
                mName = selected.getName();
            }
            // If this isn't a valid workspace,
            // leave them in this FileChooser
            else if( !isWorkspace(selected) ) return;
            super.approveSelection();
        }


        /** Filters only workspace folders */
        private class WorkspaceFilter extends FileFilter
        {
            @Override public boolean accept( File f )
            {
                return f.isDirectory();
            }

            @Override public String getDescription()
            {
                return "Workspace Folder";
            }
        }


        private class WorkspaceFileView extends FileView
        {
            @Override public Icon getIcon( File f )
            {
                // Drawing an icon must not move this workspace to the folder drawn.
                String location = mLocation, name = mName;
                boolean workspace = isWorkspace(f);
                mLocation = location;
                mName = name;
                if( workspace )
                    return new ImageIcon( this.getClass().getResource("/resources/folder.jpg") );
                return null;
            }
        }
    }
}
