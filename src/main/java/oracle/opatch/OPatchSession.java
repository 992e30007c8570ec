/*
 * Parses the command line and runs one util session. The first argument must be util, and the rest
 * set the home, a help flag and the option. These are stored in OPatchEnv before the UtilSession
 * is built, which then either shows help or processes the option. The exception type decides the
 * exit status.
 */
package oracle.opatch;

/**
 * OPatchSession is the base of the command sessions. Its main() is the start
 * of the program: util [<option>] [-oh <home>] [-help]
 */
public abstract class OPatchSession {
    protected static final String UTIL = "util";

    protected String name;
    protected boolean readFailOpt;

    protected OPatchSession(String name, boolean readFailOpt) {
        this.name = name;
        this.readFailOpt = readFailOpt;
    }

    protected abstract void process(String oracleHome, String option)
            throws RuntimeException, Error;

    public static void main(String[] args) {
        // System.exit does not return, so a missing or wrong first argument never reaches the
        // parsing below.
        if (args.length == 0 || !args[0].equals(UTIL)) {
            OLogger.println("Usage: util [<option>] [-oh <home>] [-help]");
            System.exit(1);
        }
        String oracleHome = System.getenv("ORACLE_HOME");
        String option = "";
        boolean help = false;
        for (int i = 1; i < args.length; i++) {
            // A trailing -oh with no value falls to the else branch and becomes the option; with
            // several options the last one wins.
            if (args[i].equals("-oh") && i + 1 < args.length) {
                oracleHome = args[++i];
            } else if (args[i].equals("-help")) {
                help = true;
            } else {
                option = args[i];
            }
        }
        OPatchEnv.setOracleHome(oracleHome);
        OPatchEnv.setUtilOption(option);

        UtilSession session = new UtilSession(UTIL, true);
        try {
            if (help) {
                session.displayHelp();
            } else {
                session.process(oracleHome, option);
            }
        } catch (ExitOPatchException e) {
            OLogger.println(e.getMessage());
            // ExitOPatchException is caught before RuntimeException because it is one; it exits 0
            // unless marked as a failed prerequisite check. Errors are not caught here.
            System.exit(e.isPreReqCheckFailed() ? 1 : 0);
        } catch (RuntimeException e) {
            OLogger.println(e.getMessage());
            System.exit(1);
        }
    }
}
