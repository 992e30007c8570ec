package oracle.opatch;

/**
 * A component of the Oracle Home that a patch changes.
 */
public class PatchComponent
{
    String name;
    String version;

    public PatchComponent(String name, String version)
    {
        this.name = name;
        this.version = version;
    }
}
