package app.perf;

import com.google.firebase.perf.metrics.Trace;
import com.google.protobuf.r_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import perfproto.SessionMessage;
import perfproto.TraceMessage;
import sessions.SessionSnapshot;

/**
 * Converts a Trace into a TraceMessage, including its counters, subtraces, attributes and
 * sessions.
 */
public final class TraceMapper {
    public final Trace trace;

    public TraceMapper(Trace trace2) {
        this.trace = trace2;
    }

    public final TraceMessage toProto() {
        TraceMessage.Builder builder = TraceMessage.newBuilder();
        Trace trace2 = this.trace;
        builder.setName(trace2.q);
        builder.setStartTime(trace2.x.n);
        builder.setDuration(trace2.x.b(trace2.y));
        // Each counter's value is read once here, so increments after this point are not in the
        // message.
        for (PerfCounter perfCounter : (Collection<PerfCounter>) trace2.r.values()) {
            String str = perfCounter.name;
            long count = perfCounter.getCount();
            builder.putCounter(str, count);
        }
        ArrayList arrayList = trace2.u;
        if (!arrayList.isEmpty()) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                // Subtraces are converted recursively, so the message nests as deep as the trace
                // tree.
                TraceMessage proto = new TraceMapper((Trace) it.next()).toProto();
                // Every direct change to builder.o in this method comes right after builder.p();
                // keep that pairing for new fields.
                builder.p();
                TraceMessage.addSubtrace(builder.o, proto);
            }
        }
        Map attributes = trace2.getAttributes();
        builder.p();
        ((r_2) TraceMessage.getMutableAttributes(builder.o)).putAll(attributes);
        // Snapshot the non-null sessions while holding the session list's lock
        List sessionList;
        synchronized (trace2.t) {
            ArrayList nonNullSessions = new ArrayList<>();
            for (SessionSnapshot session : trace2.t) {
                if (session != null) {
                    nonNullSessions.add(session);
                }
            }
            // The copy is built and the lock released before conversion, so toMessages never reads
            // the live list.
            sessionList = Collections.unmodifiableList(nonNullSessions);
        }
        SessionMessage[] sessionMessages = SessionSnapshot.toMessages(sessionList);
        // A null result adds no sessions and leaves the rest of the message unchanged.
        if (sessionMessages != null) {
            List asList = Arrays.asList(sessionMessages);
            builder.p();
            TraceMessage.addAllSessions(builder.o, asList);
        }
        return (TraceMessage) builder.n();
    }
}
