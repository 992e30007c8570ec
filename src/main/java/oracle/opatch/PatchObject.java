/*
 * Groups the location, actions and executables of one patch. getIncludedPatchComponents and
 * getPatchActionsForComponent together let callers walk the actions component by component.
 * getExecutables resolves executable names against a home for an in-use check, with the flag that
 * shouldCheckFuser returns.
 */
package oracle.opatch;

import java.io.File;
import java.util.ArrayList;

/**
 * A patch taking part in a session: where it lies, its actions and the
 * executables of the Oracle Home it changes.
 */
public class PatchObject
{
    private String patchLocation;
    private PatchAction[] actions;
    private String[] executables;
    private boolean checkFuser;

    public PatchObject(String patchLocation, PatchAction[] actions,
                       String[] executables, boolean checkFuser)
    {
        this.patchLocation = patchLocation;
        this.actions = actions;
        this.executables = executables;
        this.checkFuser = checkFuser;
    }

    public String getPatchLocation()
    {
        return patchLocation;
    }

    // the owners of the actions, each once, in the order first seen
    public PatchComponent[] getIncludedPatchComponents()
    {
        ArrayList components = new ArrayList();
        for (int i=0;i<actions.length;i++)
        {
            // contains uses equals, which PatchComponent does not override. Deduplication is
            // therefore by identity, and two separately built components with the same name both
            // appear.
            if (! components.contains(actions[i].owningComponent))
                components.add(actions[i].owningComponent);
        }
        return (PatchComponent[]) components.toArray(new PatchComponent[components.size()]);
    }

    public PatchAction[] getPatchActionsForComponent(PatchComponent pc)
    {
        ArrayList list = new ArrayList();
        for (int i=0;i<actions.length;i++)
        {
            // Matches by identity, the same test used above, so each action falls under exactly
            // one component that getIncludedPatchComponents returns.
            if (actions[i].owningComponent == pc)
                list.add(actions[i]);
        }
        return (PatchAction[]) list.toArray(new PatchAction[list.size()]);
    }

    public boolean shouldCheckFuser()
    {
        return checkFuser;
    }

    public String[] getExecutables(String oracleHomePath)
    {
        // Names are joined to the home, e.g. bin/oracle under /u01/oh gives /u01/oh/bin/oracle.
        String[] paths = new String[executables.length];
        for (int i=0;i<executables.length;i++)
            paths[i] = new File(oracleHomePath, executables[i]).getPath();
        return paths;
    }
}
