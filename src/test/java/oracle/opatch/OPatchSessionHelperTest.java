/*
 * Exercises the helpers the patch sessions use, against a fresh home and patch folder for each
 * test. It covers building make lists, verifying copy, jar and archive actions, prompting for
 * actions that cannot be rolled back or restored, the in-use stop, writing the RAC make file and
 * removing unzip and verify areas. Standard out is captured in a buffer so printed messages can be
 * checked. tearDown restores both streams and clears the OPatch.* properties a test may set. Some
 * tests start the ar tool and a copy of /bin/sleep.
 */
package oracle.opatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import oracle.sysman.oii.oiix.OiixPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OPatchSessionHelperTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The real streams are saved and put back in tearDown, since System.setOut and System.setIn
     * change them for the whole JVM.
     */
    private PrintStream stdout = System.out;
    private InputStream stdin = System.in;
    private ByteArrayOutputStream out = new ByteArrayOutputStream();
    private File home;
    private File patch;
    private PatchComponent pc = new PatchComponent("oracle.rdbms", "19.0.0.0.0");

    @Before
    public void setUp() throws IOException
    {
        // With autoflush on, each println reaches the buffer before the asserts read it.
        System.setOut(new PrintStream(out, true));
        home = tmp.newFolder("home");
        patch = tmp.newFolder("patch");
    }

    @After
    public void tearDown()
    {
        System.setOut(stdout);
        System.setIn(stdin);
        System.clearProperty("OPatch.SKIP_PLATFORM");
        System.clearProperty("OPatch.CREATE_RAC_FILE");
        System.clearProperty("OPatch.PATCH_UNZIP_LOCATION");
    }

    /**
     * Parent folders are made first, so nested paths such as files/lib/a.jar/p/A.class can be
     * written in one call.
     */
    private static File write(File dir, String path, byte[] content) throws IOException
    {
        File file = new File(dir, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        return file;
    }

    /**
     * Builds a jar in memory holding one entry; nesting two calls gives a jar inside a jar.
     */
    private static byte[] jar(String entry, byte[] content) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        JarOutputStream jar = new JarOutputStream(bytes);
        jar.putNextEntry(new JarEntry(entry));
        jar.write(content);
        jar.close();
        return bytes.toByteArray();
    }

    /**
     * Replaces standard input, so the next prompt reads this text; an empty string reads as end of
     * input at once.
     */
    private static void answer(String input)
    {
        System.setIn(new ByteArrayInputStream(input.getBytes()));
    }

    private MakeAction make(String makeFile, String target, boolean appliedOK)
    {
        MakeAction ma = new MakeAction(pc, makeFile, target);
        ma.setAppliedOK(appliedOK);
        return ma;
    }

    /**
     * The first patch covers an applied make, an unapplied one, a repeated target and one whose
     * makefile is missing. Only ins_rdbms.mk is written, so the network make is not applicable.
     */
    private PatchObject[] twoPatchesWithMakes() throws IOException
    {
        write(home, "rdbms/lib/ins_rdbms.mk", "all:".getBytes());
        PatchAction[] first = { make("rdbms/lib/ins_rdbms.mk", "ioracle", true),
                                make("rdbms/lib/ins_rdbms.mk", "client", true),
                                make("rdbms/lib/ins_rdbms.mk", "failed", false),
                                make("network/lib/ins_net.mk", "install", true) };
        PatchAction[] second = { make("rdbms/lib/ins_rdbms.mk", "ioracle", true) };
        return new PatchObject[] {
            new PatchObject(patch.getPath(), first, new String[0], false),
            new PatchObject(patch.getPath(), second, new String[0], false) };
    }

    @Test
    public void includedMakeActionsAreAppliedApplicableAndOnce() throws IOException
    {
        // Expected result: failed is dropped as not applied, and the network make is dropped
        // because its makefile is absent. ioracle from both patches is kept once, and ordering by
        // compareTo puts client before ioracle.
        MakeAction[] mas = OPatchSessionHelper.getIncludedMakeActions
            (home.getPath(), twoPatchesWithMakes());
        assertEquals("[make -f rdbms/lib/ins_rdbms.mk client, make -f rdbms/lib/ins_rdbms.mk ioracle]",
                     Arrays.asList(mas).toString());
    }

    private ArrayList list(Object action)
    {
        ArrayList list = new ArrayList();
        list.add(action);
        return list;
    }

    @Test
    public void verifyPatchActionOfMatchingFilesCleansUp() throws Exception
    {
        byte[] a = "class A".getBytes();
        byte[] b = "class B".getBytes();
        byte[] x = "object x".getBytes();
        write(home, "bin/tool", "tool".getBytes());
        write(patch, "files/bin/tool", "tool".getBytes());
        write(home, "lib/a.jar", jar("p/A.class", a));
        // The patch copy of a jar entry lies under files/<jar path>/<entry>, which is the path
        // JarAction.verify compares against.
        write(patch, "files/lib/a.jar/p/A.class", a);
        write(home, "lib/outer.jar", jar("inner.jar", jar("p/B.class", b)));
        // For the nested jar, the folder name under files keeps the ! separator.
        write(patch, "files/lib/outer.jar!inner.jar/p/B.class", b);
        write(patch, "files/lib/libx.a/x.o", x);
        // ar rc runs in the object's own folder, so the member inside lib/libx.a is named just
        // x.o.
        File obj = write(tmp.newFolder(), "x.o", x);
        Process ar = new ProcessBuilder(new String[] {"ar", "rc",
            new File(home, "lib/libx.a").getPath(), "x.o"}).directory(obj.getParentFile()).start();
        assertEquals(0, ar.waitFor());

        ArrayList jars = list(new JarAction(pc, "lib/outer.jar!inner.jar", "p/B.class"));
        jars.add(new JarAction(pc, "lib/a.jar", "p/A.class"));
        // Copy, jar and archive actions all match, and the fourth list is empty. After a success,
        // both verify areas are expected to be removed.
        assertTrue(OPatchSessionHelper.verifyPatchAction
                   (home.getPath(), patch.getPath(), list(new CopyAction(pc, "bin/tool")),
                    jars, list(new ArchiveAction(pc, "lib/libx.a", "x.o")), new ArrayList()));
        assertFalse(new File(home, ".patch_storage/verify/jar").exists());
        assertFalse(new File(home, ".patch_storage/verify/archive").exists());
    }

    @Test
    public void missingJarEntryOrArchiveFailsVerify() throws Exception
    {
        write(home, "lib/a.jar", jar("p/A.class", "class A".getBytes()));
        // Z.class is not in the jar and lib/libx.a does not exist, so the extraction and ar x fail
        // and verify returns false instead of throwing.
        assertFalse(new JarAction(pc, "lib/a.jar", "p/Z.class").verify(home.getPath(), patch.getPath()));
        assertFalse(new ArchiveAction(pc, "lib/libx.a", "z.o").verify(home.getPath(), patch.getPath()));
    }

    @Test
    public void differingCopyFailsUnlessPlatformIsSkipped() throws IOException
    {
        write(home, "bin/tool", "old".getBytes());
        write(patch, "files/bin/tool", "new".getBytes());
        // A handler on the logger that OLogger writes to collects the SEVERE records, so the error
        // text is asserted without reading the log file.
        final ArrayList severe = new ArrayList();
        Handler handler = new Handler()
        {
            public void publish(LogRecord record)
            {
                if (record.getLevel() == OLogger.SEVERE)
                    severe.add(record.getMessage());
            }
            public void flush() {}
            public void close() {}
        };
        Logger.getLogger("oracle.opatch").addHandler(handler);
        try
        {
            assertFalse(OPatchSessionHelper.verifyPatchAction
                        (home.getPath(), patch.getPath(), list(new CopyAction(pc, "bin/tool")),
                         new ArrayList(), new ArrayList(), new ArrayList()));
            // One differing copy file gives this single SEVERE message, with the count in its
            // text.
            assertEquals("[There are 1 copy files under ORACLE_HOME that are not patched.]",
                         severe.toString());
        }
        finally
        {
            Logger.getLogger("oracle.opatch").removeHandler(handler);
        }

        // Setting the skip property to the current platform is expected to turn the same mismatch
        // into a pass and print the OUI-67223 message.
        System.setProperty("OPatch.SKIP_PLATFORM", String.valueOf(OiixPlatform.getCurrentPlatform()));
        assertTrue(OPatchSessionHelper.verifyPatchAction
                   (home.getPath(), patch.getPath(), list(new CopyAction(pc, "bin/tool")),
                    new ArrayList(), new ArrayList(), new ArrayList()));
        assertTrue(out.toString(), out.toString().contains("OUI-67223: Verification of the copy files"));
    }

    @Test
    public void nonRollbackableActionsAskTheUser()
    {
        Rollbackable[] actions = { new CopyAction(pc, "bin/a"), new CopyAction(pc, "bin/b") };
        // The answer y lets the first call return; the answer n below makes the second call throw.
        answer("y\n");
        OPatchSessionHelper.promptUserForNonRollbackableActions
            (home.getPath(), "123", "123_1", "apply", actions);
        answer("n\n");
        try
        {
            OPatchSessionHelper.promptUserForNonRollbackableActions
                (home.getPath(), "123", "123_1", "apply", actions);
            fail();
        }
        catch (RuntimeException e)
        {
            // The thrown text starts with its message key and names each action's rollback
            // description, checked here for both files.
            assertTrue(e.getMessage(), e.getMessage().startsWith("OUI-67164: ") &&
                       e.getMessage().contains(actions[0].getRollbackableDesc(home.getPath(), pc.name + " " + pc.version)) &&
                       e.getMessage().contains(new File(home, "bin/b").getPath()));
        }
    }

    @Test
    public void nonRestorableActionsAskTheUser()
    {
        Restorable[] actions = { new CopyAction(pc, "bin/a"), new CopyAction(pc, "bin/b") };
        answer("y\n");
        OPatchSessionHelper.promptUserForNonRestorableActions
            (home.getPath(), "123", "123_1", "rollback", actions);
        answer("n\n");
        try
        {
            OPatchSessionHelper.promptUserForNonRestorableActions
                (home.getPath(), "123", "123_1", "rollback", actions);
            fail();
        }
        catch (RuntimeException e)
        {
            // For restore, the text names each file's backup under .patch_storage/123_1/files, as
            // built by getBackupForRestoreDesc.
            assertTrue(e.getMessage(), e.getMessage().startsWith("OUI-67163: ") &&
                       e.getMessage().contains(actions[0].getBackupForRestoreDesc(home.getPath(), "123_1")) &&
                       e.getMessage().contains(new File(home, ".patch_storage/123_1/files/bin/b").getPath()));
        }
    }

    @Test
    public void proceedReadsOneLineEachCall()
    {
        // Three lines and then end of input. Y is yes, the empty line and n are no, and the fourth
        // call meets end of input, also a no. This works only because each call reads no further
        // than its own newline.
        answer("Y\n\nn\n");
        assertTrue(OPatchEnv.proceedWithOperationDefaultNo(new StringBuffer()));
        assertFalse(OPatchEnv.proceedWithOperationDefaultNo(new StringBuffer()));
        assertFalse(OPatchEnv.proceedWithOperationDefaultNo(new StringBuffer()));
        assertFalse(OPatchEnv.proceedWithOperationDefaultNo(new StringBuffer()));
    }

    @Test
    public void checkArrayForNullNamesTheIndex()
    {
        try
        {
            // The expected message names the array's kind and the index of the first null, here 1.
            OPatchSessionHelper.checkArrayForNull("PatchObject", new Object[] {"a", null});
            fail();
        }
        catch (NullPointerException e)
        {
            assertEquals("Array of PatchObject has a null element at index 1", e.getMessage());
        }
    }

    @Test
    public void fUserCheckStopsOnActiveExecutables() throws Exception
    {
        File sleep = new File(home, "bin/sleep");
        sleep.getParentFile().mkdirs();
        // The copy of sleep under the home runs for 60 seconds, so bin/sleep is in use while both
        // checks run.
        Files.copy(new File("/bin/sleep").toPath(), sleep.toPath());
        sleep.setExecutable(true);
        Process running = new ProcessBuilder(new String[] {sleep.getPath(), "60"}).start();
        try
        {
            // With checkFuser false and empty input, the first call is expected to return without
            // stopping.
            answer("");
            OPatchSessionHelper.fUserCheck(home.getPath(), new PatchObject
                (patch.getPath(), new PatchAction[0], new String[] {"bin/sleep"}, false), "apply");

            // With checkFuser true, the busy file is printed with OUI-67017, and the answer n ends
            // the run with an exception marked as a failed prerequisite check.
            answer("n\n");
            OPatchSessionHelper.fUserCheck(home.getPath(), new PatchObject
                (patch.getPath(), new PatchAction[0], new String[] {"bin/sleep"}, true), "apply");
            fail();
        }
        catch (ExitOPatchException e)
        {
            assertTrue(e.isPreReqCheckFailed());
            assertTrue(out.toString(), out.toString().contains("OUI-67017: ") &&
                       out.toString().contains(sleep.getPath()));
        }
        finally
        {
            // The sleep process is killed however the test ends, so it does not outlive the run.
            running.destroy();
        }
    }

    @Test
    public void createMPFinalWritesEachMakeOnce() throws IOException
    {
        PatchObject[] patches = twoPatchesWithMakes();
        try
        {
            // An empty cooked patch ID is expected to end in IOException.
            OPatchSessionHelper.createMPFinal(home.getPath(), "", patches);
            fail();
        }
        catch (IOException e)
        {
        }

        File makeFile = new File(home, ".patch_storage/123_1/rac/make.txt");
        // Only the exact value false turns RAC file creation off, so nothing is written.
        System.setProperty("OPatch.CREATE_RAC_FILE", "false");
        OPatchSessionHelper.createMPFinal(home.getPath(), "123_1", patches);
        assertFalse(makeFile.exists());

        System.clearProperty("OPatch.CREATE_RAC_FILE");
        OPatchSessionHelper.createMPFinal(home.getPath(), "123_1", patches);
        // This is the same make list that getIncludedMakeActions gives, one toString per line with
        // a newline after each.
        assertEquals("make -f rdbms/lib/ins_rdbms.mk client\nmake -f rdbms/lib/ins_rdbms.mk ioracle\n",
                     new String(Files.readAllBytes(makeFile.toPath())));
    }

    @Test
    public void cleanupPatchUnzipAreaRemovesTheTree() throws IOException
    {
        File unzip = tmp.newFolder("unzip");
        write(unzip, "123/files/bin/tool", "tool".getBytes());
        // The unzip location comes from this property, and the whole folder, not just its
        // contents, is expected to be removed.
        System.setProperty("OPatch.PATCH_UNZIP_LOCATION", unzip.getPath());
        OPatchSessionHelper.cleanupPatchUnzipArea();
        assertFalse(unzip.exists());
    }

    @Test
    public void deleteRecurseRefusesADirectoryOutsideTheHome() throws IOException
    {
        File outside = tmp.newFolder("outside");
        try
        {
            // The folder lies beside home, not under it, so the canonical-path test refuses it and
            // nothing is deleted.
            SystemCall.deleteRecurse(home.getPath(), "verify", outside, true);
            fail();
        }
        catch (IOException e)
        {
            assertTrue(outside.exists());
        }
    }
}
