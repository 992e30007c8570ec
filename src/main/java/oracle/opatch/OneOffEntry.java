package oracle.opatch;

/**
 * One installed one-off patch of an Oracle Home.
 */
public class OneOffEntry {
    private String id;

    public OneOffEntry(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
