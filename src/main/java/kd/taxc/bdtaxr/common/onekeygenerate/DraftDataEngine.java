/*
 * Deletes the generated draft data of one org, template type, period and draft purpose, using the
 * values in an EngineModel. The model's yyyy-MM-dd strings are parsed back to dates for the query.
 */
package kd.taxc.bdtaxr.common.onekeygenerate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.taxc.bdtaxr.common.taxdeclare.engine.EngineModel;
import kd.taxc.bdtaxr.common.util.date.DateUtils;

/**
 * 底稿数据引擎：底稿的数据存放在 tpo_draft_data，按组织、模板类型、所属期和底稿用途区分
 */
public class DraftDataEngine implements IEngine {

    /**
     * Table holding generated draft values.
     */
    public static final String DRAFT_DATA = "tpo_draft_data";

    /**
     * The period is read from the model's formatted dates, so a draft without a period matches the
     * fallback period its caller sets.
     */
    @Override
    public void deleteData(EngineModel model) {
        // orgId must be a numeric string or Long.valueOf throws. draftpurpose comes from the
        // custom map, so callers must add it with addCustom first.
        QFilter filter = new QFilter("org", "=", Long.valueOf(model.getOrgId()))
                .and("templatetype", "=", model.getTemplateType())
                .and("skssqq", "=", parse(model.getSkssqq()))
                .and("skssqz", "=", parse(model.getSkssqz()))
                .and("draftpurpose", "=", model.getCustom().get("draftpurpose"));
        DeleteServiceHelper.delete(DRAFT_DATA, new QFilter[]{filter});
    }

    private static Date parse(String date) {
        try {
            return new SimpleDateFormat(DateUtils.YYYY_MM_DD).parse(date);
        } catch (ParseException e) {
            // A string not in yyyy-MM-dd form stops the delete with an IllegalArgumentException
            // whose message is the string.
            throw new IllegalArgumentException(date, e);
        }
    }
}
