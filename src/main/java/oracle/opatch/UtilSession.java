package oracle.opatch;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import oracle.opatch.opatchutil.OPatchUtilHelper;

/**
 * UtilSession implements the OPatchSession interface. It is designed to handle
 * the "util" command of OPatch.
 */

/*
 * Class dependency
 * 
 * UtilSession -> OUSession
 */

public class UtilSession extends OPatchSession implements Help {
    static OracleHomeInventory oracleHomeInventory = null;

    /**
     * UtilSession Constructor constructs an object that is aware of the "util"
     * command. The first argument "name" is the command line command. The
     * second argument "readFailOpt" is a simple boolean true or false that is
     * passed on to OPatchSession.
     * 
     */
    protected UtilSession(String name, boolean readFailOpt) {
        super(name, readFailOpt);
    }

    /**
     * Retrieves OracleHome Inventory and caches it for future use.
     */
    public static OracleHomeInventory getOracleHomeInventory(String oracleHome)
            throws Throwable {
        // get the session's Oracle Home
        try {
            // The cache holds one inventory and is keyed only by Oracle Home path, so a call with
            // a different path replaces it and loads again. A null oracleHome never matches, so it
            // reloads on every call.
            if (oracleHomeInventory == null
                    || !oracleHomeInventory.getOracleHomePath().equals(
                            oracleHome)) {
                // Only instantiate one
                // OracleHomeInventory for the same session
                oracleHomeInventory = OracleHomeInventory.getInstance(
                        oracleHome, "", UTIL);
                // A null from getInstance becomes an exception, so process() reports it as
                // OUI-67064 and no null inventory is ever cached.
                if (oracleHomeInventory == null) {
                    throw new NullPointerException(
                            "OracleHomeInventory could not be created");
                }
                // load Oracle Home Inventory
                oracleHomeInventory.load();
            }
        } catch (Throwable e) {
            // Failures are rethrown unchanged, and the cache is emptied so the next call loads again.
            oracleHomeInventory = null;
            throw e;
        }
        return oracleHomeInventory;
    }

    /**
     * Implements Help Interface initiates the displayHelp() command
     */
    public boolean helpPresent() {
        return true;
    }

    /**
     * <code>displayHelp</code> prints the help text of the "util" command, or
     * of the selected util option, read from the bundled help file.
     */
    public void displayHelp() {
        StringBuffer helpM = new StringBuffer("\n");
        String utilOption = OPatchEnv.getUtilOption();
        String helpFile = "opatchutil/util_help.txt";

        // An empty option shows the general help. Otherwise the per-option file is used, e.g.
        // "Cleanup" gives "opatchutil/cleanup_help.txt".
        if (!utilOption.equals("")) {
            helpFile = "opatchutil/" + utilOption.toLowerCase() + "_help.txt";
        }

        try {
            // The path is relative to this class's package. A missing file gives a null stream, so
            // the read fails and ends in the catch below.
            InputStream is = this.getClass().getResourceAsStream(helpFile);
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String thisLine;
            while ((thisLine = br.readLine()) != null) {
                helpM.append(thisLine);
                helpM.append("\n");
            }
            br.close();
            OLogger.println(helpM.toString());
        } catch (Exception e) {
            String msg = OLogger.getString("OUI-67108", new Object[] {
                helpFile });
            OLogger.println(msg);
            throw new RuntimeException(msg, e);
        }
    }

    /**
     * Implements the OPatchSession process Interface initiates the "util"
     * command of opatch.
     */
    protected void process(String oracleHome, String utilOption)
            throws RuntimeException, Error {
        StringBuffer buff = new StringBuffer("UtilSession::process() ");
        buff.append(oracleHome);
        OLogger.debug(buff);

        // load oracle home, this will read inventory
        try {
            getOracleHomeInventory(oracleHome);
        } catch (Throwable e) {
            OLogger.error("OUI-67064", new Object[] { oracleHome });
            // This wraps the failure in an unchecked exception that keeps the original stack trace
            // but not the original exception as its cause.
            RuntimeException re = new RuntimeException(e.getMessage());
            re.setStackTrace(e.getStackTrace());
            throw re;
        }

        // Invoke the Utility Command Dynamically
        try {
            String className = "oracle.opatch.opatchutil.OUSession";
            // Matching is by exact name after lowercasing, so "Cleanup" selects a method named
            // "cleanup".
            String functionName = utilOption.toLowerCase();
            buff = new StringBuffer(" Checking on class ");
            buff.append(className);
            OLogger.debug(buff);

            Class utilClass = Class.forName(className);

            buff = new StringBuffer(" Get list of methods implemented by the class ");
            buff.append(className);
            OLogger.debug(buff);

            Method[] methods = utilClass.getMethods();

            String defaultMethodName = "defaultOption";
            Class[] parameterTypes = new Class[1];
            String stringTypeName = "java.lang.String";

            buff = new StringBuffer(" Get a class of type ");
            buff.append(stringTypeName);
            OLogger.debug(buff);
            parameterTypes[0] = Class.forName(stringTypeName);

            buff = new StringBuffer(" Get the default method of the class ");
            buff.append(className);
            OLogger.debug(buff);

            // defaultOption(String) is looked up before the search, so if it is missing,
            // NoSuchMethodException is swallowed below and no utility runs.
            Method defaultMethod = utilClass.getMethod(defaultMethodName,
                    parameterTypes);
            Object obj = null;
            // The receiver is null, so matched methods must be static; invoking an instance method
            // this way throws NullPointerException.
            Object[] args = { oracleHome };

            boolean invoked = false;

            buff = new StringBuffer(" Begin searching for method ");
            buff.append(utilOption);
            OLogger.debug(buff);
            // The loop does not stop at the first match, so every public method with this name is
            // invoked with the single String argument.
            for (int i = 0; i < methods.length; i++) {
                Method method = methods[i];
                String methodName = method.getName();
                if (methodName.equals(functionName)) {
                    OLogger.println("Invoking utility \"" + methodName + "\"");
                    method.invoke(obj, args);
                    invoked = true;
                }
            }

            // Any option without a matching method falls back to defaultOption(oracleHome).
            if (!invoked) {
                defaultMethod.invoke(obj, args);
            }
        } catch (ClassNotFoundException e) {
            // no need to do anything
        } catch (InvocationTargetException e) {
            // ExitOPatchException is rethrown unwrapped so a requested exit is not turned into an
            // error. Other causes keep their message, or their name when they have none, and their
            // stack trace.
            Throwable t = e.getTargetException();

            // Soft Exit Allowed
            if (t instanceof ExitOPatchException) {
                throw (ExitOPatchException) t;
            } else if (t != null) {
                buff = new StringBuffer(t.getMessage() != null ? t.getMessage() : t.toString());

                RuntimeException re = new RuntimeException(buff.toString());
                re.setStackTrace(t.getStackTrace());
                throw re;
            } else {
                RuntimeException re = new RuntimeException(
                        "Unknown exception occured.");
                re.setStackTrace(e.getStackTrace());
                throw re;
            }
        } catch (IllegalAccessException e) {
            // no need to do anything
        } catch (NoSuchMethodException e) {
            // no need to do anything
        }
    }

    public static OneOffEntry[] getAutoRollbackList() {
        return OPatchUtilHelper.getAutoRollbackOneOffsIfNotRead();
    }

    public static boolean isUtilOptionValid(String utilOption) {
        try {
            String className = "oracle.opatch.opatchutil.OUSession";
            // Only public methods are searched, with the same matching as process(). defaultOption
            // is never counted, so an option that would only reach the default returns false.
            String functionName = utilOption.toLowerCase();
            StringBuffer buff = new StringBuffer(" Checking on class ");
            buff.append(className);
            OLogger.debug(buff);

            Class utilClass = Class.forName(className);

            buff = new StringBuffer(" Get list of methods implemented by the class ");
            buff.append(className);
            OLogger.debug(buff);

            Method[] methods = utilClass.getMethods();

            Class[] parameterTypes = new Class[1];
            String stringTypeName = "java.lang.String";

            buff = new StringBuffer(" Get a class of type ");
            buff.append(stringTypeName);
            OLogger.debug(buff);
            parameterTypes[0] = Class.forName(stringTypeName);

            buff = new StringBuffer(" Get the default method of the class ");
            buff.append(className);
            OLogger.debug(buff);

            buff = new StringBuffer(" Begin searching for method ");
            buff.append(utilOption);
            OLogger.debug(buff);
            for (int i = 0; i < methods.length; i++) {
                Method method = methods[i];
                String methodName = method.getName();
                if (methodName.equals(functionName)) {
                    OLogger.debug(new StringBuffer("Found utility \""
                            + methodName + "\""));
                    return true;
                }
            }

            return false;
            // If for some reason the class is not found
            // exception will be thrown.
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * This main function is here to help debugging.
     * 
     * @param args
     *            command line arguments
     */
    public static void main(String[] args) {
        // This only checks that a session can be built, then runs the helper classes' own main
        // methods with the same arguments.
        new UtilSession("UtilSession", true);
        System.out.println("UtilSession");

        Rules.main(args);
        OPatchEnv.main(args);
        OLogger.main(args);
    }
}
