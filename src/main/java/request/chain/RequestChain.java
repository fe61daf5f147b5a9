package request.chain;

import java.util.LinkedList;
import java.util.List;

import m.p.b.Intrinsics;

@SuppressWarnings("unused")
public final class RequestChain<Request> {

    public final List<SubFlow<Request>> subFlows = new LinkedList<>();

    public final void addSubFlow(SubFlow<Request> subFlow) {
        Intrinsics.e(subFlow, "subFlow");
        subFlows.add(subFlow);
    }

}
