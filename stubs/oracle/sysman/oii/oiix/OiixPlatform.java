/*
 * Stand-in for the installer library's platform class, which no registry
 * serves. It only tells the id of the platform this program runs on.
 */
package oracle.sysman.oii.oiix;

public class OiixPlatform {
    /**
     * Linux x86-64 226, Linux aarch64 541, SunOS SPARC 23, SunOS x86 453,
     * anything else 0.
     */
    public static int getCurrentPlatform() {
        String os = System.getProperty("os.name");
        String arch = System.getProperty("os.arch");
        if (os.equals("Linux")) {
            if (arch.equals("amd64") || arch.equals("x86_64")) {
                return 226;
            }
            if (arch.equals("aarch64")) {
                return 541;
            }
        } else if (os.equals("SunOS")) {
            if (arch.startsWith("sparc")) {
                return 23;
            }
            if (arch.equals("x86") || arch.equals("amd64")) {
                return 453;
            }
        }
        return 0;
    }
}
