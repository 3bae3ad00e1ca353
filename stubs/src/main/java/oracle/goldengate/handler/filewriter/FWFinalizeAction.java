/* Stand-in for the replication host's framework: only what the event handler calls. */
package oracle.goldengate.handler.filewriter;

/** What is done with a data file once it is finished. */
public enum FWFinalizeAction {
    ACTION_NONE("none"),
    ACTION_DELETE("delete"),
    ACTION_MOVE("move"),
    ACTION_RENAME("rename"),
    ACTION_MOVE_RENAME("move-rename");

    private final String word;

    FWFinalizeAction(String word) {
        this.word = word;
    }

    /** True when the string names this action, case ignored. */
    public boolean compareAction(String action) {
        return word.equalsIgnoreCase(action);
    }
}
