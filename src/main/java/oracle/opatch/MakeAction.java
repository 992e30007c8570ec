package oracle.opatch;

import java.io.File;

/**
 * A make of a target of a makefile of the Oracle Home. Two MakeActions with
 * the same makefile and target are the same make.
 */
public class MakeAction extends PatchAction implements Applicable, Comparable
{
    private String makeFile;
    private String target;

    public MakeAction(PatchComponent owningComponent, String makeFile,
                      String target)
    {
        super(owningComponent);
        this.makeFile = makeFile;
        this.target = target;
    }

    public boolean applicable(String oracleHomePath, String patchLoc)
    {
        return new File(oracleHomePath, makeFile).isFile();
    }

    public int compareTo(Object obj)
    {
        MakeAction other = (MakeAction) obj;
        int result = makeFile.compareTo(other.makeFile);
        if (result == 0)
            result = target.compareTo(other.target);
        return result;
    }

    public String toString()
    {
        return "make -f " + makeFile + " " + target;
    }
}
