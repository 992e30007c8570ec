package oracle.opatch;

/**
 * Rules decides whether the patch sessions run a check.
 */
public class Rules {
    /**
     * fuser runs only on a non-empty list and when OPATCH_NO_FUSER is unset.
     */
    public static boolean shouldSearchOrInvokeFuser(String[] executables) {
        if (OPatchEnv.isOPATCH_NO_FUSER()) {
            return false;
        }
        return executables != null && executables.length > 0;
    }

    public static void main(String[] args) {
        OLogger.println("Rules");
        OLogger.println("shouldSearchOrInvokeFuser: "
                + shouldSearchOrInvokeFuser(args));
    }
}
