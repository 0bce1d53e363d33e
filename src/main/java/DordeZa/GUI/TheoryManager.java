/*
 * Keeps the list of theories found as subdirectories of theories and tracks which one is current.
 * Construction scans that directory: each theory is built with its operations and dependencies
 * loaded, and only after all are listed are axioms and theorems loaded for each. Selecting a
 * theory by name also copies every operation it can reach into the shared FrmMain.typeMap.
 * saveTheory creates the directory and its four data files as needed before storing, and
 * removeTheory deletes them.
 */
package DordeZa.GUI;

import DordeZa.Operations.OpInfo;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;

public class TheoryManager implements Iterable<Theory>
{
    private LinkedList<Theory> mTheoryList;
    private Theory             mCurrTheory;
    
    /* File constants: */
    private final String       theoryDirName = "theories";

    public TheoryManager ()
    {
        mTheoryList = new LinkedList<Theory>();
        mCurrTheory = null;
        
        loadTheories();
    }
    
    public Theory getCurrentTheory ()
    {
        return mCurrTheory;
    }

    public void setCurrentTheory (Theory t)
    {
        mCurrTheory = t;
    }
    
    /**
     * Does nothing when no theory has that name. Otherwise the first match becomes current, and
     * each associated operation is put into typeMap under its symbol, replacing any earlier entry
     * for that symbol.
     */
    public void setCurrentTheory (String name)
    {
        for (Theory c: mTheoryList)
        {
            if (c.getName().equals(name))
            {
                mCurrTheory = c;
            
                /* Load the operators of the dependencies: */
                for (OpInfo op: mCurrTheory.getAssociatedOps())
                    FrmMain.typeMap.put(op.getSymbol(), op);
                
                break;
            }
        }
    }
    
    /**
     * Returns the first theory with that name, or null if there is none; Theory.getAssociatedOps
     * uses this to reach the loaded instance of a dependency.
     */
    public Theory getTheoryFromName (String name)
    {
        for (Theory c: mTheoryList)
            if (c.getName().equals(name))
                return c;

        return null;
    }
    
    public int numTheories ()
    {
        return mTheoryList.size();
    }

    private void loadTheories ()
    {
        // Starts from an empty list, so a rescan replaces the list rather than extending it.
        mTheoryList.clear();

        File f = new File(theoryDirName);

        if (!f.exists())
        {
            System.out.println("No theories in the system.");
            return;
        }

        // Every entry of the theories directory is taken as a theory named after it.
        for (File catDir: f.listFiles())
        {
            Theory newCat = loadTheoryFromDirectory(catDir.getName());
            mTheoryList.add(newCat);

            // Keeps mCurrTheory pointing at the freshly loaded instance with the same name.
            if (mCurrTheory != null)
                if (newCat.getName().equals(mCurrTheory.getName()))
                    mCurrTheory = newCat;
        }
        
        // Axioms and theorems are loaded in a second pass, after every theory exists and has
        // loaded its dependencies.
        for (Theory c: this)
        {
            c.getAxiomManager().loadAxioms();
            c.getTheoremManager().loadTheorems();
        }
    }
    
    /**
     * Missing directories and data files are created first. An IOException there or during store
     * is printed, and the theory is then not added to the list.
     */
    public void saveTheory (Theory c)
    {
        File f = new File(theoryDirName);
        
        if (!f.exists())
        {
            f.mkdir();
        }
        
        f = new File(theoryDirName+File.separator+c.getName());
        
        if (!f.exists())
        {
            f.mkdir();
        }
          
        File axiomFile = new File(f.getPath()+File.separator+"axioms.dat");
        File thmFile   = new File(f.getPath()+File.separator+"theorems.dat");
        File opsFile   = new File(f.getPath()+File.separator+"ops.dat");
        File depsFile  = new File(f.getPath()+File.separator+"deps.dat");

        try
        {
            if (!axiomFile.exists())
            {
                axiomFile.createNewFile();
            }
        
            if (!opsFile.exists())
            {
                opsFile.createNewFile();
            }

            if (!thmFile.exists())
            {
                thmFile.createNewFile();
            }
      
            if (!depsFile.exists())
            {
                depsFile.createNewFile();
            }
            
            c.store();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            return;
        }
        
        // Appended once its files exist, without checking whether the theory is already listed.
        mTheoryList.add(c);
    }
    
    /**
     * Deletes each file in the theory's directory and then the directory itself. The list entry is
     * removed only when the directory existed, and remove matches it by name through
     * Theory.equals.
     */
    public void removeTheory (Theory c)
    {
        File f = new File(theoryDirName+"/"+c.getName());
        
        if (!f.exists())
        {
            return;
        }

        for (File file: f.listFiles())
            file.delete();

        f.delete();
        mTheoryList.remove(c);
    }

    private Theory loadTheoryFromDirectory (String dirName)
    {
        File f = new File(theoryDirName+File.separator+dirName);
        
        if (!f.exists())
        {
            return null;
        }
    
        String name = dirName;
        // The directory name becomes the theory name; only operations and dependencies are loaded
        // here.
        Theory retVal = new Theory(name);

        retVal.load();

        return retVal;
    }

    /* Implement the Iterable interface: */
    public Iterator<Theory> iterator()
    {
        return new Iterator<Theory>()
        {
            int index = 0;

            public boolean hasNext()
            {
                return (index < mTheoryList.size());
            }

            public Theory next()
            {
                return mTheoryList.get(index++);
            }

            public void remove()
            {
            }
        };
    }
}
