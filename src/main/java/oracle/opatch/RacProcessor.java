package oracle.opatch;

/**
 * Patching of the nodes of a cluster.
 */
public class RacProcessor
{
    /**
     * The nodes patched first and the ones patched after them.
     */
    public static class MinDowntimeNodeSelection
    {
        private String[] firstNodes;
        private String[] secondNodes;

        public MinDowntimeNodeSelection(String[] firstNodes, String[] secondNodes)
        {
            this.firstNodes = firstNodes;
            this.secondNodes = secondNodes;
        }
    }
}
