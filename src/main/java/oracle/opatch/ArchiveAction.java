package oracle.opatch;

import java.io.File;
import java.io.IOException;

/**
 * An object of the patch put into a static library of the Oracle Home.
 */
public class ArchiveAction extends PatchAction
{
    private String archivePath;
    private String member;

    public ArchiveAction(PatchComponent owningComponent, String archivePath,
                         String member)
    {
        super(owningComponent);
        this.archivePath = archivePath;
        this.member = member;
    }

    /**
     * Extracts the member with "ar x" into the archive verify area and
     * compares it with the patch's copy.
     */
    public boolean verify(String oracleHomePath, String patchLoc)
        throws IOException
    {
        File verifyDir = new File(OPatchEnv.
            getPatchStorageVeirifyDirectoryPathForArchive(oracleHomePath),
            archivePath);
        verifyDir.mkdirs();
        String archive = new File(oracleHomePath, archivePath).getAbsolutePath();
        ProcessBuilder pb = new ProcessBuilder(new String[] {"ar", "x", archive, member});
        pb.directory(verifyDir);
        pb.redirectErrorStream(true);
        pb.redirectOutput(new File("/dev/null"));
        int status;
        try
        {
            status = pb.start().waitFor();
        }
        catch (InterruptedException e)
        {
            throw new IOException("ar x " + archive + " was interrupted", e);
        }
        return status == 0 &&
            sameBytes(new File(verifyDir, member),
                      patchFile(patchLoc, archivePath + File.separator + member));
    }
}
