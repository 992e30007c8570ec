/*
 * Describes one file that a patch copies into the home. verify compares the home's file byte for
 * byte with the patch's copy under files/. The two description methods build the text shown when
 * the file cannot be rolled back or cannot be restored from its backup.
 */
package oracle.opatch;

import java.io.File;
import java.io.IOException;

/**
 * A file of the patch copied into the Oracle Home.
 */
public class CopyAction extends PatchAction implements Rollbackable, Restorable
{
    private String path;

    public CopyAction(PatchComponent owningComponent, String path)
    {
        super(owningComponent);
        this.path = path;
    }

    public boolean verify(String oracleHomePath, String patchLoc)
        throws IOException
    {
        return sameBytes(new File(oracleHomePath, path),
                         patchFile(patchLoc, path));
    }

    public String getRollbackableDesc(String oracleHomePath, String owningComp)
    {
        StringBuffer buff = new StringBuffer(new File(oracleHomePath, path).getPath());
        buff.append(" of component ").append(owningComp);
        return buff.toString();
    }

    public String getBackupForRestoreDesc(String oracleHomePath,
                                          String cookedPatchID)
    {
        StringBuffer buff = new StringBuffer(new File(oracleHomePath, path).getPath());
        buff.append(" from backup ");
        // The backup tree is laid out like a patch location, so patchFile maps path into it; e.g.
        // path bin/a and ID 123_1 give <home>/.patch_storage/123_1/files/bin/a.
        File storage = new File(oracleHomePath, ".patch_storage" +
                                File.separator + cookedPatchID);
        buff.append(patchFile(storage.getPath(), path));
        return buff.toString();
    }
}
