package oracle.opatch;

/**
 * The kinds of cluster an Oracle Home takes part in.
 */
public class Rac
{
    public enum RacType { NO_RAC }
}
