/* Stand-in for the replication host's framework: only what the event handler calls. */
package oracle.goldengate.datasource.eventhandler;

import oracle.goldengate.datasource.DsConfiguration;
import oracle.goldengate.datasource.GGDataSource.Status;

/** Base of the handlers that the host calls for each file its file writer finishes. */
public abstract class EventHandler {
    /** The name of the handler chained after this one, null when none. */
    protected String childEventHandler;

    public abstract Status init(DsConfiguration conf);

    public abstract Status execute(EventState upStreamState, EventState thisState);

    public abstract Status successCallback(EventState upStreamState, EventState thisState);

    public abstract void failureCallback(EventState upStreamState, EventState thisState);

    public abstract void destroy();
}
