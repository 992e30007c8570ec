package oracle.opatch.opatchutil;

import java.io.File;
import java.io.IOException;

import oracle.opatch.OLogger;
import oracle.opatch.OPatchEnv;
import oracle.opatch.SystemCall;

/**
 * The utilities of the "util" command. UtilSession runs the public static
 * method whose name is the lowercased option, e.g. "Cleanup" runs cleanup().
 */
public class OUSession {
    public static void defaultOption(String oracleHome) {
        StringBuffer buff = new StringBuffer("\"");
        buff.append(OPatchEnv.getUtilOption());
        buff.append("\" is not a valid util option. ");
        buff.append("\"util -help\" lists the options.");
        throw new RuntimeException(buff.toString());
    }

    /**
     * Removes the jar and archive verify areas of the patch storage.
     */
    public static void cleanup(String oracleHome) throws IOException {
        String[] verifyDirs = {
            OPatchEnv.getPatchStorageVeirifyDirectoryPathForJar(oracleHome),
            OPatchEnv.getPatchStorageVeirifyDirectoryPathForArchive(oracleHome) };
        for (int i = 0; i < verifyDirs.length; i++) {
            File dir = new File(verifyDirs[i]);
            if (dir.exists()) {
                SystemCall.deleteRecurse(oracleHome, "verify", dir, true);
                OLogger.println("Removed \"" + dir + "\"");
            }
        }
    }
}
