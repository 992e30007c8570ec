package oracle.opatch.opatchutil;

import oracle.opatch.OPatchEnv;
import oracle.opatch.OneOffEntry;
import oracle.opatch.UtilSession;

/**
 * Helpers of the "util" command.
 */
public class OPatchUtilHelper {
    private static OneOffEntry[] autoRollbackOneOffs = null;

    /**
     * The one-offs of the session's Oracle Home, read on the first call and
     * kept for the later ones.
     */
    public static OneOffEntry[] getAutoRollbackOneOffsIfNotRead() {
        if (autoRollbackOneOffs == null) {
            try {
                autoRollbackOneOffs = UtilSession.getOracleHomeInventory(
                        OPatchEnv.getOracleHome()).getOneOffs();
            } catch (Throwable t) {
                throw new RuntimeException(t.getMessage(), t);
            }
        }
        return autoRollbackOneOffs;
    }
}
