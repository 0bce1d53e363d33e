/*
 * Proof files are chosen here: the dialog starts in the working directory, lists directories and
 * names containing ".proof", and gives ".proof" files their own icon. In save mode, approving an
 * existing file asks before replacing it. The check appends the extension the same way
 * ProofModule.save does, so it tests the file that will actually be written.
 */
package DordeZa.GUI.Workspace;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileView;

public class ProofModuleFileChooser extends JFileChooser
{
    /**
     * True when the chooser is for saving; only then does approval ask about overwriting.
     */
    private boolean mSaveInProgress;

    public ProofModuleFileChooser( boolean save )
    {
        mSaveInProgress = save;
        this.setCurrentDirectory(new File(System.getProperty("user.dir")));
        this.setFileFilter( new ProofModuleFilter() );
        this.setFileView( new ProofModuleFileView() );
    }

    @Override public void approveSelection()
    {
        File selected =  getSelectedFile();
        // The proof is saved under the name with its extension, so that is the file checked.
        if( (selected != null) && !selected.getPath().endsWith(".proof") )
            selected = new File( selected.getPath() + "." + ProofModule.extension );
        // For example, typing "a" checks "a.proof", and asks only if that file exists.
        if( mSaveInProgress && (selected != null) && selected.exists() )
        {
            int response = JOptionPane.showConfirmDialog(
                    this,
                    "Do you want to replace the existing proof?",
                    "",
                    JOptionPane.YES_NO_OPTION
                    );
            // If they decide not to, stay in the FileChooser
            if( response != JOptionPane.YES_OPTION ) return;
        }
        super.approveSelection();
    }


    /** Filters <b>.proof</b> files and directories.*/
    private class ProofModuleFilter extends FileFilter
    {
        @Override public boolean accept( File f )
        {
            // Matches ".proof" anywhere in the name, so "x.proof.bak" is listed too.
            return f.getName().indexOf(".proof")>=0 || f.isDirectory();
        }

        @Override public String getDescription()
        {
            return "DordeZa Proof Files (.proof)";
        }
    }


    private class ProofModuleFileView extends FileView
    {
        @Override public Icon getIcon( File f )
        {
            if( f.getPath().endsWith( ".proof" ) )
                return new ImageIcon( this.getClass().getResource("/resources/proof_file.jpg") );
            // Null lets the look and feel draw its default icon.
            return null;
        }
    }
}
