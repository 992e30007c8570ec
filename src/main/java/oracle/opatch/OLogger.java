package oracle.opatch;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * OLogger writes every message to a log file in the system temp directory,
 * and the ones meant for the user to standard out too. Messages with a key
 * come from oracle/opatch/messages.properties.
 */
public class OLogger {
    public static final Level FINE = Level.FINE;
    public static final Level FINEST = Level.FINEST;
    public static final Level SEVERE = Level.SEVERE;

    private static final ResourceBundle messages = ResourceBundle
            .getBundle("oracle.opatch.messages");
    private static final Logger logger = Logger.getLogger("oracle.opatch");

    static {
        logger.setUseParentHandlers(false);
        logger.setLevel(Level.ALL);
        try {
            FileHandler handler = new FileHandler("%t/opatch%u.log");
            handler.setFormatter(new SimpleFormatter());
            handler.setLevel(Level.ALL);
            logger.addHandler(handler);
        } catch (IOException e) {
            // without a log file the messages still reach standard out
        }
    }

    public static void log(Level level, String message) {
        logger.log(level, message);
    }

    public static void debug(StringBuffer message) {
        logger.log(FINEST, message.toString());
    }

    public static void printlnOnLog(String message) {
        logger.log(Level.INFO, message);
    }

    public static void println(String message) {
        System.out.println(message);
        logger.log(Level.INFO, message);
    }

    public static void warn(String key, Object[] args) {
        print(Level.WARNING, getString(key, args));
    }

    public static void error(String key, Object[] args) {
        print(Level.SEVERE, getString(key, args));
    }

    public static void info(String key, Object[] args) {
        print(Level.INFO, getString(key, args));
    }

    private static void print(Level level, String message) {
        System.out.println(message);
        logger.log(level, message);
    }

    public static String getString(String key) {
        return getString(key, new Object[0]);
    }

    /**
     * The text of a message key, formatted with args and led by the key,
     * e.g. "OUI-67064: ...".
     */
    public static String getString(String key, Object[] args) {
        StringBuffer buff = new StringBuffer(key);
        buff.append(": ");
        buff.append(MessageFormat.format(messages.getString(key), args));
        return buff.toString();
    }

    public static void main(String[] args) {
        println("OLogger");
        for (int i = 0; i < args.length; i++) {
            if (messages.containsKey(args[i])) {
                println(getString(args[i]));
            }
        }
    }
}
