package oracle.opatch;

import java.io.File;
import java.io.IOException;

/**
 * File operations on the Oracle Home.
 */
public class SystemCall
{
    /**
     * Empties dir, and removes it too when deleteSelf. A dir outside the
     * Oracle Home is refused.
     */
    public static void deleteRecurse(String oracleHomePath, String area,
                                     File dir, boolean deleteSelf)
        throws IOException
    {
        String home = new File(oracleHomePath).getCanonicalPath() + File.separator;
        if (! dir.getCanonicalPath().startsWith(home))
        {
            StringBuffer buff = new StringBuffer("Refused to delete \"");
            buff.append(dir).append("\" of area \"").append(area);
            buff.append("\": it is not under \"").append(oracleHomePath).append("\".");
            throw new IOException(buff.toString());
        }
        File[] files = dir.listFiles();
        for (int i=0;files!=null && i<files.length;i++)
            OPatchSessionHelper.deleteRecurse(files[i].getPath());
        if (deleteSelf)
            dir.delete();
    }
}
