/*
 * Holds the engines of one declaration type and builds the EngineModel passed to them;
 * EngineHandlerFactory gives every type a list with one DraftDataEngine.
 */
package kd.taxc.bdtaxr.common.onekeygenerate;

import java.util.Date;
import java.util.List;

import kd.taxc.bdtaxr.common.taxdeclare.engine.EngineModel;

/**
 * 一个申报类型的引擎
 */
public class EngineHandler {

    private final List<IEngine> engineList;

    public EngineHandler(List<IEngine> engineList) {
        this.engineList = engineList;
    }

    public List<IEngine> getEngineList() {
        return engineList;
    }

    public EngineModel getEngineModel(String templateType, String declareType, String orgId, Date startDate, Date endDate, String skssqq, String skssqz) {
        // Both the Date and the string forms of the period are kept; nothing checks that they
        // agree.
        return new EngineModel(templateType, declareType, orgId, startDate, endDate, skssqq, skssqz);
    }
}
