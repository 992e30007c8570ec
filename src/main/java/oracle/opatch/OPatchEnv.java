/*
 * Keeps the settings of one run. The home and the util option are static state set once by the
 * command start. The OPatch.* system properties and the OPATCH_NO_FUSER variable are read fresh on
 * each call. The jar and archive verify area paths are derived under <home>/.patch_storage/verify.
 * It also holds two checks the sessions use: a yes/no prompt read from standard input, and a fuser
 * probe of files.
 */
package oracle.opatch;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * OPatchEnv holds the settings of a run: the ones the start sets, the
 * OPatch.* system properties and the OPATCH_NO_FUSER environment variable.
 */
public class OPatchEnv {
    /**
     * Stays null until the start calls setOracleHome, and the start may pass null when ORACLE_HOME
     * is unset and no -oh is given.
     */
    private static String oracleHome = null;
    private static String utilOption = "";

    public static void setOracleHome(String home) {
        oracleHome = home;
    }

    public static String getOracleHome() {
        return oracleHome;
    }

    public static void setUtilOption(String option) {
        utilOption = option;
    }

    public static String getUtilOption() {
        return utilOption;
    }

    public static boolean isPlatformSkip() {
        return System.getProperty("OPatch.SKIP_PLATFORM") != null;
    }

    public static int getSkipPlatformId() {
        String id = System.getProperty("OPatch.SKIP_PLATFORM");
        // An unset property gives -1; a set value that is not an integer makes parseInt throw
        // NumberFormatException, so isPlatformSkip can be true while this call fails.
        return id == null ? -1 : Integer.parseInt(id);
    }

    public static boolean isCreateRacFile() {
        // On unless the property is exactly "false"; unset, "FALSE" or any other value keeps RAC
        // file creation on.
        return !"false".equals(System.getProperty("OPatch.CREATE_RAC_FILE"));
    }

    public static String getPatchUnzipLocation() {
        // Empty string, not null, when unset, so callers test its length.
        return System.getProperty("OPatch.PATCH_UNZIP_LOCATION", "");
    }

    public static boolean isOPATCH_NO_FUSER() {
        return System.getenv("OPATCH_NO_FUSER") != null;
    }

    public static String getPatchStorageVeirifyDirectoryPathForJar(
            String oracleHomePath) {
        return getPatchStorageVerifyDirectoryPath(oracleHomePath, "jar");
    }

    public static String getPatchStorageVeirifyDirectoryPathForArchive(
            String oracleHomePath) {
        return getPatchStorageVerifyDirectoryPath(oracleHomePath, "archive");
    }

    /**
     * E.g. home /u01/oh and kind jar give /u01/oh/.patch_storage/verify/jar on Unix; the cleanup
     * util removes both of these areas.
     */
    private static String getPatchStorageVerifyDirectoryPath(
            String oracleHomePath, String kind) {
        StringBuffer buff = new StringBuffer(oracleHomePath);
        buff.append(File.separator).append(".patch_storage");
        buff.append(File.separator).append("verify");
        buff.append(File.separator).append(kind);
        return buff.toString();
    }

    /**
     * Asks the user to proceed. Only "y" or "Y" is a yes; an empty line or
     * the end of input is a no.
     */
    public static boolean proceedWithOperationDefaultNo(StringBuffer prompt) {
        if (prompt.length() > 0) {
            OLogger.println(prompt.toString());
        }
        OLogger.println("Do you want to proceed? [y|n]");
        // read byte by byte so that no input past this line is taken
        StringBuffer answer = new StringBuffer();
        try {
            int c;
            // Reading stops at the newline or at end of input, leaving later lines for the next
            // prompt. A carriage return before the newline is removed by the trim below.
            while ((c = System.in.read()) != -1 && c != '\n') {
                answer.append((char) c);
            }
        } catch (IOException e) {
            OLogger.printlnOnLog("Failed to read the answer: " + e.getMessage());
        }
        String reply = answer.toString().trim();
        OLogger.printlnOnLog("User responded with: " + reply);
        return reply.equals("y") || reply.equals("Y");
    }

    /**
     * Runs fuser on each existing file and returns the ones in use.
     */
    public static String[] fuserVerifyFiles(String[] files) {
        ArrayList active = new ArrayList();
        for (int i = 0; i < files.length; i++) {
            // Missing paths are skipped without running fuser, so they never count as in use.
            if (!new File(files[i]).exists()) {
                continue;
            }
            try {
                ProcessBuilder pb = new ProcessBuilder(new String[] { "fuser",
                    files[i] });
                pb.redirectErrorStream(true);
                pb.redirectOutput(new File("/dev/null"));
                // Exit status 0 from fuser is taken as the file being open by some process; any
                // other status counts as free.
                if (pb.start().waitFor() == 0) {
                    active.add(files[i]);
                }
            } catch (Exception e) {
                StringBuffer buff = new StringBuffer("fuser failed on ");
                buff.append(files[i]).append(": ").append(e.getMessage());
                // Failing to start or wait for fuser, e.g. when the command is absent, aborts the
                // whole check instead of treating the file as free.
                throw new RuntimeException(buff.toString(), e);
            }
        }
        return (String[]) active.toArray(new String[active.size()]);
    }

    public static void main(String[] args) {
        OLogger.println("OPatchEnv");
        OLogger.println("OracleHome: " + getOracleHome());
        OLogger.println("UtilOption: " + getUtilOption());
        OLogger.println("PlatformSkip: " + isPlatformSkip());
        OLogger.println("SkipPlatformId: " + getSkipPlatformId());
        OLogger.println("CreateRacFile: " + isCreateRacFile());
        OLogger.println("PatchUnzipLocation: " + getPatchUnzipLocation());
        OLogger.println("OPATCH_NO_FUSER: " + isOPATCH_NO_FUSER());
    }
}
