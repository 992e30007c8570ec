package oracle.opatch;

/**
 * An action whose file is restored from its backup in the patch storage.
 */
public interface Restorable
{
    String getBackupForRestoreDesc(String oracleHomePath, String cookedPatchID);
}
