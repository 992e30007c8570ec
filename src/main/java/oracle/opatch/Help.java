package oracle.opatch;

/**
 * A session that has help text to show.
 */
public interface Help {
    boolean helpPresent();

    void displayHelp();
}
