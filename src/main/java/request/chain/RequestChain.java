/*
 * Collects SubFlow steps for one request type, in insertion order, in a public linked list.
 * addSubFlow throws on a null step before adding it.
 */
package request.chain;

import java.util.LinkedList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

@SuppressWarnings("unused")
public final class RequestChain<Request> {

    public final List<SubFlow<Request>> subFlows = new LinkedList<>();

    public final void addSubFlow(SubFlow<Request> subFlow) {
        Intrinsics.checkNotNullParameter(subFlow, "subFlow");
        subFlows.add(subFlow);
    }

}
