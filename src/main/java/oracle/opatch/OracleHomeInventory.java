/*
 * Reads which one-off patches a home has installed. getInstance only records the home path, and
 * load lists the names under inventory/oneoffs and builds one entry each. getOneOffs returns those
 * entries and is empty until load has run.
 */
package oracle.opatch;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * The inventory of an Oracle Home: the directory inventory/ of the home, and
 * in it one directory oneoffs/<patch id> for each installed one-off patch.
 */
public class OracleHomeInventory {
    private String oracleHomePath = null;
    private OneOffEntry[] oneOffs = new OneOffEntry[0];

    public OracleHomeInventory() {
    }

    public static OracleHomeInventory getInstance(String oracleHome,
            String invPtrLoc, String command) {
        // A null or empty home gives null, so callers must check before calling load.
        if (oracleHome == null || oracleHome.equals("")) {
            return null;
        }
        OracleHomeInventory inventory = new OracleHomeInventory();
        inventory.oracleHomePath = oracleHome;
        return inventory;
    }

    public String getOracleHomePath() {
        return oracleHomePath;
    }

    public void load() throws IOException {
        File inventoryDir = new File(oracleHomePath, "inventory");
        if (!inventoryDir.isDirectory()) {
            StringBuffer buff = new StringBuffer("Inventory directory ");
            buff.append(inventoryDir).append(" does not exist.");
            throw new IOException(buff.toString());
        }
        // list returns null when oneoffs is absent or not a directory, which counts as no
        // one-offs. A missing inventory directory, by contrast, is an error.
        String[] ids = new File(inventoryDir, "oneoffs").list();
        if (ids == null) {
            ids = new String[0];
        }
        // Sorted as strings, so e.g. ID 9 comes after ID 10.
        Arrays.sort(ids);
        oneOffs = new OneOffEntry[ids.length];
        for (int i = 0; i < ids.length; i++) {
            oneOffs[i] = new OneOffEntry(ids[i]);
        }
    }

    public OneOffEntry[] getOneOffs() {
        return oneOffs;
    }
}
