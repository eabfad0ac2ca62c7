// Stand-in for the host platform: one entry of the operation log.
package kd.bos.servicehelper.log;

public class AppLogInfo {

    private String bizAppID;
    private String bizObjID;
    private String opName;
    private String opDescription;

    public String getBizAppID() {
        return bizAppID;
    }

    public void setBizAppID(String bizAppID) {
        this.bizAppID = bizAppID;
    }

    public String getBizObjID() {
        return bizObjID;
    }

    public void setBizObjID(String bizObjID) {
        this.bizObjID = bizObjID;
    }

    public String getOpName() {
        return opName;
    }

    public void setOpName(String opName) {
        this.opName = opName;
    }

    public String getOpDescription() {
        return opDescription;
    }

    public void setOpDescription(String opDescription) {
        this.opDescription = opDescription;
    }

    @Override
    public String toString() {
        return bizAppID + "/" + bizObjID + " " + opName + ": " + opDescription;
    }
}
