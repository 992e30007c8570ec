/*
 * Tests the util command end to end by starting OPatchSession in a child JVM and checking its exit
 * status and combined output. It also calls UtilSession's static helpers directly to check option
 * validation and how the inventory and rollback list are cached. Each fake home is a temporary
 * folder holding an inventory directory, plus one oneoffs subfolder per id. The run helper stores
 * the child's output in a field, so each assertion on output must follow the call it inspects.
 */
package oracle.opatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilSessionTest {
    /**
     * The rule gives each test fresh folders and deletes them afterwards, so homes and output
     * files never carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Holds the output of the most recent run only; every call overwrites it.
     */
    private String output;

    // runs a main class in its own JVM, as a user would; returns its status
    private int run(String mainClass, String[] args) throws Exception {
        // Four fixed slots come before the arguments: the java binary, -cp, the class path and the
        // main class. For example, two arguments give a six-element command.
        String[] command = new String[args.length + 4];
        command[0] = System.getProperty("java.home") + "/bin/java";
        command[1] = "-cp";
        command[2] = System.getProperty("java.class.path");
        command[3] = mainClass;
        System.arraycopy(args, 0, command, 4, args.length);
        File out = tmp.newFile();
        ProcessBuilder pb = new ProcessBuilder(command);
        // The child then never inherits a home from the caller's environment, so the home comes
        // only from the -oh argument.
        pb.environment().remove("ORACLE_HOME");
        // Merging stderr into stdout lets one file capture every message the child prints, and
        // writing to a file means no pipe is left for the child to fill.
        pb.redirectErrorStream(true);
        pb.redirectOutput(out);
        int status = pb.start().waitFor();
        // The file is read only after waitFor returns, so it is complete; bytes are decoded with
        // the platform default charset.
        output = new String(Files.readAllBytes(out.toPath()));
        return status;
    }

    private int util(String[] args) throws Exception {
        return run("oracle.opatch.OPatchSession", args);
    }

    /**
     * mkdirs also creates inventory/oneoffs when ids are given; with an empty array only the
     * inventory directory exists.
     */
    private File home(String[] oneOffs) throws Exception {
        File home = tmp.newFolder();
        new File(home, "inventory").mkdir();
        for (int i = 0; i < oneOffs.length; i++) {
            new File(home, "inventory/oneoffs/" + oneOffs[i]).mkdirs();
        }
        return home;
    }

    @Test
    public void cleanupRemovesTheVerifyAreas() throws Exception {
        File home = home(new String[0]);
        File jar = new File(home, ".patch_storage/verify/jar");
        File archive = new File(home, ".patch_storage/verify/archive");
        // The parent directories must exist first, because createNewFile does not create them.
        new File(jar, "lib/a.jar!A.class").getParentFile().mkdirs();
        new File(jar, "lib/a.jar!A.class").createNewFile();
        new File(archive, "lib/libx.a/x.o").getParentFile().mkdirs();
        new File(archive, "lib/libx.a/x.o").createNewFile();

        assertEquals(0, util(new String[] { "util", "Cleanup", "-oh",
            home.getPath() }));
        // The option is passed as Cleanup, but the message names it in lower case.
        assertTrue(output, output.contains("Invoking utility \"cleanup\""));
        assertFalse(jar.exists());
        assertFalse(archive.exists());
    }

    @Test
    public void unknownOptionRunsDefaultOption() throws Exception {
        File home = home(new String[0]);
        assertEquals(1, util(new String[] { "util", "Foo", "-oh",
            home.getPath() }));
        assertTrue(output, output.contains("\"Foo\" is not a valid util option"));
    }

    @Test
    public void homeWithoutInventoryFails() throws Exception {
        // This folder has no inventory directory, which is what triggers the OUI-67064 failure.
        File dir = tmp.newFolder();
        assertEquals(1, util(new String[] { "util", "Cleanup", "-oh",
            dir.getPath() }));
        assertTrue(output, output.contains("OUI-67064: ")
                && output.contains(dir.getPath()));
    }

    @Test
    public void helpShowsTheTextOfTheOption() throws Exception {
        assertEquals(0, util(new String[] { "util", "-help" }));
        assertTrue(output, output.contains("Usage: util [<option>]"));
        assertEquals(0, util(new String[] { "util", "Cleanup", "-help" }));
        assertTrue(output, output.contains("Usage: util Cleanup"));
        assertEquals(1, util(new String[] { "util", "Foo", "-help" }));
        assertTrue(output, output.contains("OUI-67108: ")
                && output.contains("opatchutil/foo_help.txt"));
    }

    @Test
    public void wrongCommandPrintsUsage() throws Exception {
        assertEquals(1, util(new String[] { "apply" }));
        assertTrue(output, output.startsWith("Usage: util"));
    }

    @Test
    public void isUtilOptionValid() {
        assertTrue(UtilSession.isUtilOptionValid("Cleanup"));
        assertFalse(UtilSession.isUtilOptionValid("Foo"));
        // The fallback option's own name is not accepted as a user option.
        assertFalse(UtilSession.isUtilOptionValid("defaultOption"));
    }

    @Test
    public void inventoryIsLoadedOncePerHome() throws Throwable {
        String first = home(new String[] { "111" }).getPath();
        OracleHomeInventory inventory = UtilSession.getOracleHomeInventory(first);
        assertEquals("111", inventory.getOneOffs()[0].getId());
        assertSame(inventory, UtilSession.getOracleHomeInventory(first));
        String second = home(new String[0]).getPath();
        assertNotSame(inventory, UtilSession.getOracleHomeInventory(second));

        File third = tmp.newFolder();
        // The first call throws IOException, but the failure is not cached: once a oneoff folder
        // exists, the next call returns one entry.
        try {
            UtilSession.getOracleHomeInventory(third.getPath());
            fail();
        } catch (IOException e) {
        }
        new File(third, "inventory/oneoffs/333").mkdirs();
        assertEquals(1, UtilSession.getOracleHomeInventory(third.getPath())
                .getOneOffs().length);
    }

    @Test
    public void autoRollbackListIsReadOnFirstCallOnly() throws Exception {
        File home = home(new String[] { "222", "111" });
        // This sets the home through shared static state, which getAutoRollbackList reads.
        OPatchEnv.setOracleHome(home.getPath());
        OneOffEntry[] oneOffs = UtilSession.getAutoRollbackList();
        assertEquals(2, oneOffs.length);
        // The folders were created as 222 then 111, but the list comes back ordered 111, 222.
        assertEquals("111", oneOffs[0].getId());
        assertEquals("222", oneOffs[1].getId());

        new File(home, "inventory/oneoffs/333").mkdir();
        // The same array is returned, so a oneoff added after the first call is never seen.
        assertSame(oneOffs, UtilSession.getAutoRollbackList());
    }

    @Test
    public void mainRunsTheHelpersMains() throws Exception {
        assertEquals(0, run("oracle.opatch.UtilSession", new String[] { "a",
            "b" }));
        assertTrue(output, output.startsWith("UtilSession\nRules\n"));
        assertTrue(output, output.contains("\nOPatchEnv\n")
                && output.contains("\nOLogger\n"));
    }
}
