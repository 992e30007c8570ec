package oracle.opatch;

/**
 * An action that applies to some Oracle Homes only.
 */
public interface Applicable
{
    boolean applicable(String oracleHomePath, String patchLoc);
}
