package kd.taxc.bdtaxr.common.onekeygenerate;

import java.util.Collections;

/**
 * 按申报类型创建引擎
 */
public class EngineHandlerFactory {

    /**
     * Every declaration type keeps its drafts' data in the draft data entity, so each gets that engine.
     */
    public static EngineHandler createHandler(String declareType) {
        return new EngineHandler(Collections.singletonList(new DraftDataEngine()));
    }
}
