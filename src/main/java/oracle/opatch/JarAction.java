package oracle.opatch;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * A class of the patch put into a jar of the Oracle Home. A jar inside a jar
 * is written "outer.jar!inner.jar".
 */
public class JarAction extends PatchAction
{
    private String jarPath;
    private String entry;

    public JarAction(PatchComponent owningComponent, String jarPath,
                     String entry)
    {
        super(owningComponent);
        this.jarPath = jarPath;
        this.entry = entry;
    }

    public boolean isMultiLevel()
    {
        return jarPath.indexOf('!') >= 0;
    }

    /**
     * Extracts each inner jar, then the entry, into the jar verify area and
     * compares the entry with the patch's copy.
     */
    public boolean verify(String oracleHomePath, String patchLoc)
        throws IOException
    {
        File verifyDir = new File(OPatchEnv.
            getPatchStorageVeirifyDirectoryPathForJar(oracleHomePath));
        String[] levels = jarPath.split("!");
        String extractedPath = levels[0];
        File jar = new File(oracleHomePath, levels[0]);
        for (int i=1;i<=levels.length;i++)
        {
            String name = i < levels.length ? levels[i] : entry;
            // each thing extracted lies at "<path of its jar>!<name>"
            extractedPath = extractedPath + "!" + name;
            File extracted = new File(verifyDir, extractedPath);
            if (! extract(jar, name, extracted))
                return false;
            jar = extracted;
        }
        return sameBytes(jar, patchFile(patchLoc, jarPath + File.separator + entry));
    }

    private static boolean extract(File jar, String name, File target)
        throws IOException
    {
        if (! jar.isFile())
            return false;
        JarFile jarFile = new JarFile(jar);
        try
        {
            JarEntry jarEntry = jarFile.getJarEntry(name);
            if (jarEntry == null)
                return false;
            target.getParentFile().mkdirs();
            InputStream in = jarFile.getInputStream(jarEntry);
            try
            {
                Files.copy(in, target.toPath(),
                           StandardCopyOption.REPLACE_EXISTING);
            }
            finally
            {
                in.close();
            }
            return true;
        }
        finally
        {
            jarFile.close();
        }
    }

    public String toString()
    {
        return "jar " + jarPath + ", entry " + entry;
    }
}
