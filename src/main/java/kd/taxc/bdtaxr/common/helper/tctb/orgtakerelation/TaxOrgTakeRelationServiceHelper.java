package kd.taxc.bdtaxr.common.helper.tctb.orgtakerelation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 税务组织与核算组织的关系
 */
public class TaxOrgTakeRelationServiceHelper {

    public static final String ORG_TAKE_RELATION = "tctb_org_take_relation";

    /**
     * The accounting orgs related to the tax orgs at some time between start and end; an empty date
     * leaves that side open.
     */
    public static List<Long> getOrgTakeRelation(List<Long> taxOrgIds, Date start, Date end) {
        List<Long> accountOrgs = new ArrayList<>();
        for (DynamicObject relation : BusinessDataServiceHelper.load(ORG_TAKE_RELATION, "taxorg,accountorg,startdate,enddate",
                new QFilter[]{new QFilter("taxorg", "in", taxOrgIds)})) {
            long accountOrg = relation.getLong("accountorg");
            if (inPeriod(relation, start, end) && !accountOrgs.contains(accountOrg)) {
                accountOrgs.add(accountOrg);
            }
        }
        return accountOrgs;
    }

    /**
     * Whether the record's startdate to enddate overlaps start to end.
     */
    public static boolean inPeriod(DynamicObject record, Date start, Date end) {
        Date from = record.getDate("startdate");
        Date to = record.getDate("enddate");
        return (from == null || end == null || !from.after(end)) && (to == null || start == null || !to.before(start));
    }
}
