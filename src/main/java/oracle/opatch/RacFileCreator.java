package oracle.opatch;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Writes the files that a RAC patch session hands to the other nodes.
 */
public class RacFileCreator
{
    /**
     * Writes the make commands of the patches, one a line, to
     * <OH>/.patch_storage/<cookedPatchID>/rac/make.txt.
     */
    public static void mergeMakeActions(String oracleHomePath,
                                        String cookedPatchID,
                                        PatchObject[] patchObjects)
        throws IOException
    {
        MakeAction[] makeActions =
            OPatchSessionHelper.getIncludedMakeActions(oracleHomePath, patchObjects);
        File racDir = new File(oracleHomePath, ".patch_storage" + File.separator +
                               cookedPatchID + File.separator + "rac");
        racDir.mkdirs();
        Writer writer = new FileWriter(new File(racDir, "make.txt"));
        try
        {
            for (int i=0;i<makeActions.length;i++)
            {
                writer.write(makeActions[i].toString());
                writer.write("\n");
            }
        }
        finally
        {
            writer.close();
        }
    }
}
