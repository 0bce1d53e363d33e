package DordeZa.GUI;

import DordeZa.Operations.OpInfo;
import DordeZa.Operations.OperationsParser.OpParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedList;

/**
 * Keeps the operations of a theory and persists them in ops.dat under mPath,
 * one declaration per line (see OpParser).
 */
public class OperationManager {

    private LinkedList<OpInfo> mOps;
    private final String filename = "ops.dat";
    private String mPath;

    public OperationManager(String path) {

        mPath = path;
        mOps = new LinkedList<OpInfo>();

    }

    /**
     * Loads the operations from ops.dat and puts each one into FrmMain.typeMap. A missing file
     * gives no operations; a line that does not parse is reported and skipped.
     */
    public void loadOperations() {

        mOps.clear();

        try {
            BufferedReader reader = new BufferedReader(new FileReader(mPath + File.separator + filename));

            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().length() == 0) {
                    continue;
                }
                try {
                    OpInfo op = OpParser.parseOperation(line);
                    mOps.add(op);
                    FrmMain.typeMap.put(op.getSymbol(), op);
                } catch (Exception exc) {
                    System.out.println("Problem with: " + line + " (" + exc.getMessage() + ")");
                }
            }
            reader.close();

        } catch (IOException exc) {
            System.out.println("Error loading operations: " + exc.getMessage());
        }

    }

    /**
     * Writes the operations to ops.dat, replacing the file.
     */
    public void storeOperations() {

        try {
            BufferedWriter out = new BufferedWriter(new FileWriter(mPath + File.separator + filename));

            for (OpInfo op : mOps) {

                out.write(OpParser.toLine(op) + "\n");

            }
            out.flush();
            out.close();

        } catch (IOException exc) {
            System.out.println("Error storing operations: " + exc.getMessage());
        }

    }

    /**
     * Returns the live list, so changes made by callers change the manager's operations.
     */
    public LinkedList<OpInfo> getOperations() {
        return mOps;
    }

    public void addOperation(OpInfo op) {
        mOps.add(op);
    }

}
