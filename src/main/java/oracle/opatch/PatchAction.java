package oracle.opatch;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * One action of a patch on a component of the Oracle Home.
 */
public abstract class PatchAction
{
    PatchComponent owningComponent;
    private boolean appliedOK = false;

    protected PatchAction(PatchComponent owningComponent)
    {
        this.owningComponent = owningComponent;
    }

    public boolean isAppliedOK()
    {
        return appliedOK;
    }

    public void setAppliedOK(boolean appliedOK)
    {
        this.appliedOK = appliedOK;
    }

    public String getOwningComponentDesc()
    {
        return owningComponent.name + " " + owningComponent.version;
    }

    // true when both files exist and hold the same bytes
    static boolean sameBytes(File a, File b) throws IOException
    {
        return a.isFile() && b.isFile() &&
            Arrays.equals(Files.readAllBytes(a.toPath()),
                          Files.readAllBytes(b.toPath()));
    }

    // where the patch keeps the new copy of a file of the Oracle Home
    static File patchFile(String patchLoc, String path)
    {
        return new File(patchLoc, "files" + File.separator + path);
    }
}
