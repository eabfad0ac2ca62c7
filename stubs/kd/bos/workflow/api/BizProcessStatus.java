// Stand-in for the host platform: the state of a bill's running workflow process.
package kd.bos.workflow.api;

public class BizProcessStatus {

    private final String businessKey;
    private final String state;

    public BizProcessStatus(String businessKey, String state) {
        this.businessKey = businessKey;
        this.state = state;
    }

    @Override
    public String toString() {
        return businessKey + ":" + state;
    }
}
