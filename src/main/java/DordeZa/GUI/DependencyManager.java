/*
 * Keeps a list of dependent theories and saves it to, or loads it from, deps.dat under the given
 * directory, one theory name per line. Loading rebuilds each entry from its name, and
 * getDependencies resolves every stored name through the shared theory manager, so callers get the
 * manager's Theory objects and not the stored ones.
 */
package DordeZa.GUI;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedList;

/**
 * This class manages the storage and retrieval of dependencies.
 */
public class DependencyManager {

    /**
     * May hold duplicates, because neither add method checks for them.
     */
    private LinkedList<Theory> mDeps;
    private final String filename = "deps.dat";
    private String mPath;

    public DependencyManager(String path) {

        mDeps = new LinkedList<Theory>();
        
        mPath = path;
    }

    /**
     * Returns a new list, so changing it does not change the stored dependencies.
     */
    public LinkedList<Theory> getDependencies() {

        LinkedList<Theory> retVal = new LinkedList<Theory>();
        for (Theory c : mDeps) {

            retVal.add(FrmMain.theoryMgr.getTheoryFromName(c.getName()));

        }
        return retVal;

    }

    public void addDependency(Theory c) {

        mDeps.add(c);

    }

    public void addDependencies(LinkedList<Theory> deps) {

        mDeps.addAll(deps);

    }

    /**
     * This method loads a list of dependencies.
     */
    public void loadDependencies() {

        // Cleared first, so a load replaces the list; a failure partway through leaves only the
        // lines read so far.
        mDeps.clear();

        try {
            BufferedReader reader = new BufferedReader(new FileReader(mPath + File.separator + filename));

            String line;
            while ((line = reader.readLine()) != null) {
                // Each line is taken whole as a theory name.
                mDeps.add(new Theory(line));
            }
            reader.close();

        } catch (Exception exc) {
            System.out.println("Error loading dependencies: " + exc.getMessage());
        }

    }

    /**
     * This method is designed to store the dependencies to an appropriate
     * file so another run can be nice and easy.
     */
    public void storeDependencies() {

        try {

            // FileWriter truncates, so the file always ends up holding exactly the current list.
            BufferedWriter out = new BufferedWriter(new FileWriter(mPath + File.separator + filename));
            for (Theory c : mDeps) {

                out.write(c.getName() + "\n");

            }
            out.flush();
            out.close();

        } catch (IOException exc) {
            System.out.println("Error storing dependencies: " + exc.getMessage());
        }

    }

}
