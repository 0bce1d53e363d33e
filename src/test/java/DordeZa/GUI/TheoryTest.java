/*
 * Each test here runs against the static state shared through FrmMain (theoryMgr, typeMap and
 * updateOpPrecs), and each one first calls Allegories.load(). The tests check the default theory's
 * operations and axioms, the way OperationManager writes and reads operation files, saving and
 * reloading a theory under the "theories" directory, and a generated commutativity axiom. Because
 * typeMap is global, every test that registers an operation removes it again so the later tests
 * see the same map.
 */
package DordeZa.GUI;

import static org.junit.Assert.*;

import DordeZa.Operations.BinOpProperty;
import DordeZa.Operations.OpInfo;
import DordeZa.Operations.OpPrec;
import DordeZa.Operations.OperationsParser.OpParser;
import DordeZa.Rules.RuleFactory;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Test;

public class TheoryTest {

    @Test
    public void defaultTheoryLoadsItsOperationsAndAxioms() {
        Allegories.load();
        Theory t = FrmMain.theoryMgr.getTheoryFromName("Allegories");
        assertEquals(5, t.getOps().size());
        assertEquals(12, t.getAxioms().size());
        assertEquals(OpPrec.OP3, FrmMain.typeMap.get("&").getPrecedence());
        assertEquals(BinOpProperty.BOTH, FrmMain.typeMap.get("&").getProperty());
        // assertSame shows that typeMap holds the very object stored in the theory's operation
        // list, so changing one changes the other.
        assertSame(t.getOps().getLast(), FrmMain.typeMap.get("&"));
        assertTrue(t.axiomExists(Allegories.parse("forall a: forall b: forall Q:a->b: forall R:a->b: R&Q = Q&R")));
        // A formula that is not stored as an axiom gives false, even though it is well typed and
        // parses.
        assertFalse(t.axiomExists(Allegories.parse("forall a: forall b: forall Q:a->b: forall R:a->b: Q&R < Q")));
    }

    @Test
    public void operationsFileStoresAndLoadsTheSameOperations() throws Exception {
        Allegories.load();
        File dir = Files.createTempDirectory("ops").toFile();
        FileWriter out = new FileWriter(new File(dir, "ops.dat"));
        // The file holds one valid declaration, one line that is not a declaration, and one blank
        // line; the count of 1 below shows that the other two lines are skipped.
        out.write("~~ :: prefix (A->B) -> (A->B) 2 NONE ANTITONE\nnot a declaration\n\n");
        out.close();
        OperationManager mgr = new OperationManager(dir.getPath());
        mgr.loadOperations();
        assertEquals(1, mgr.getOperations().size());
        // Loading registers the operation in typeMap as well; remove both checks that it is the
        // same object and cleans up the map.
        assertSame(mgr.getOperations().getFirst(), FrmMain.typeMap.remove("~~"));

        mgr.addOperation(OpParser.parseOperation("f :: prefix (A->B) X (A->B) -> (A->B) 4 COMMUTATIVE NONE MONOTONE"));
        mgr.storeOperations();
        OperationManager again = new OperationManager(dir.getPath());
        again.loadOperations();
        // Loading again registers both names a second time, so both must be removed before the
        // assertions.
        FrmMain.typeMap.remove("~~");
        FrmMain.typeMap.remove("f");
        assertEquals(2, again.getOperations().size());
        for (int i = 0; i < 2; i++)
            assertEquals(OpParser.toLine(mgr.getOperations().get(i)), OpParser.toLine(again.getOperations().get(i)));

        // A directory that does not exist gives an empty list instead of throwing.
        OperationManager none = new OperationManager(new File(dir, "missing").getPath());
        none.loadOperations();
        assertTrue(none.getOperations().isEmpty());
    }

    @Test
    public void savedTheoryIsLoadedAgainWithItsOperationsAxiomsAndDependencies() throws Exception {
        Allegories.load();
        Theory t = new Theory("JUnitTheory");
        OpInfo op = OpParser.parseOperation("~ :: prefix (A->B) -> (A->B) 1 NONE MONOTONE");
        // "~" must be in typeMap with the precedences refreshed before any axiom that uses it can
        // be parsed.
        FrmMain.typeMap.put("~", op);
        FrmMain.updateOpPrecs();
        t.addOperation(op);
        t.addDependency(FrmMain.theoryMgr.getTheoryFromName("Allegories"));
        t.addAxiom(RuleFactory.createRule(Allegories.parse("forall a: forall b: forall X:a->b: ~(~X) = X&X")));
        try {
            FrmMain.theoryMgr.saveTheory(t);
            // A new TheoryManager reads the saved theory back from disk, not from the in-memory
            // manager.
            TheoryManager mgr = new TheoryManager();
            Theory loaded = mgr.getTheoryFromName("JUnitTheory");
            assertEquals(OpParser.toLine(op), OpParser.toLine(loaded.getOps().getFirst()));
            assertEquals(t.getAxioms().getFirst().toStringWithTyping(), loaded.getAxioms().getFirst().toStringWithTyping());
            assertEquals("Allegories", loaded.getDependencies().getFirst().getName());
            // a proofs file holding anything but the program's proofs is refused, not read
            try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(
                    new java.io.FileOutputStream("theories" + File.separator + "JUnitTheory" + File.separator + "proofs.dat"))) {
                out.writeObject(new File("x"));
            }
            // The test passes only if this call returns normally on the foreign file.
            loaded.loadProofs();
        } finally {
            FrmMain.theoryMgr.removeTheory(t);
            FrmMain.theoryMgr.setCurrentTheory("Allegories");
            FrmMain.typeMap.remove("~");
            FrmMain.updateOpPrecs();
        }
        assertFalse(new File("theories" + File.separator + "JUnitTheory").exists());
    }

    @Test
    public void commutativityOfAnOperationQuantifiesEveryObjectVariable() {
        Allegories.load();
        // All three objects A, B and C are quantified, along with Q and R.
        assertEquals("forall A: forall B: forall C: forall Q: forall R: Q;R = R;Q",
                DlgOpProperties.generateCommutative(";").toString());
    }
}
