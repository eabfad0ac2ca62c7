package kd.taxc.bdtaxr.common.onekeygenerate;

import kd.taxc.bdtaxr.common.taxdeclare.engine.EngineModel;

/**
 * 底稿取数引擎
 */
public interface IEngine {

    /**
     * 删除引擎为该组织、模板类型和所属期生成的数据
     */
    void deleteData(EngineModel model);
}
