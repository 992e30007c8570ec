package oracle.opatch;

/**
 * An action that can be described when it cannot be rolled back.
 */
public interface Rollbackable
{
    String getRollbackableDesc(String oracleHomePath, String owningComp);
}
