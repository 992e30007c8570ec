package oracle.opatch;

/**
 * Ends the program on request; when marked as a failed prerequisite check
 * the exit status is 1, else 0.
 */
public class ExitOPatchException extends RuntimeException {
    private boolean preReqCheckFailed = false;

    public ExitOPatchException(String message) {
        super(message);
    }

    public void setPreReqCheckFailed() {
        preReqCheckFailed = true;
    }

    public boolean isPreReqCheckFailed() {
        return preReqCheckFailed;
    }
}
