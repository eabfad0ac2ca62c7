/*
 * Builds and stores the fixed data set that the example runs on. obj and rows assemble
 * DynamicObjects from key/value pairs, save writes them to DataStore and org reads orgs back by
 * id. seed empties every shared store, then saves records in dependency order, because later
 * records embed objects read back from the store. declaration and draft return unsaved records for
 * seed or callers to save.
 */
package kd.taxc.bdtaxr.example;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.mq.MessageQueue;
import kd.bos.servicehelper.DataStore;
import kd.bos.servicehelper.log.LogServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.taxc.bdtaxr.common.constant.BaseTaxCategory;

/**
 * The host's data for the example: a tax org with its accounting org, its taxpayer main record, a
 * provision plan with its business mapping, rates, declarations and drafts.
 */
public final class Seed {

    /**
     * Ids of the seeded orgs: ORG is the tax org and ACCOUNT_ORG its linked accounting org.
     * OTHER_ACCOUNT_ORG is an accounting org with no link to ORG, and ORG_WITHOUT_MAIN has no
     * tctb_tax_main record.
     */
    public static final long ORG = 100L;
    public static final long ACCOUNT_ORG = 200L;
    public static final long OTHER_ACCOUNT_ORG = 201L;
    public static final long ORG_WITHOUT_MAIN = 300L;

    private Seed() {
    }

    /**
     * keyValues alternates field name and value: obj("bos_org", "id", 100L, "number", "ORG01")
     * sets id, then number. An odd count fails with ArrayIndexOutOfBoundsException on the missing
     * value, and a non-String name fails with ClassCastException.
     */
    public static DynamicObject obj(String entityName, Object... keyValues) {
        DynamicObject obj = new DynamicObject(entityName);
        for (int i = 0; i < keyValues.length; i += 2) {
            obj.set((String) keyValues[i], keyValues[i + 1]);
        }
        return obj;
    }

    public static DynamicObjectCollection rows(DynamicObject... rows) {
        return new DynamicObjectCollection(Arrays.asList(rows));
    }

    public static DynamicObject save(DynamicObject obj) {
        return DataStore.save(obj);
    }

    /**
     * Uses a new formatter on each call. SimpleDateFormat is lenient by default, so an impossible
     * day such as 2024-02-30 rolls over to 2024-03-01 rather than failing. The result is midnight
     * in the JVM's default zone, and text that cannot be parsed becomes an
     * IllegalArgumentException carrying that text.
     */
    public static Date date(String day) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(day);
        } catch (ParseException e) {
            throw new IllegalArgumentException(day, e);
        }
    }

    /**
     * Reads the stored org by id, so it finds only orgs that seed has already saved.
     */
    public static DynamicObject org(long id) {
        return DataStore.get("bos_org", id);
    }

    /**
     * Empties the store, the queues, the operation log and the operations' registrations.
     */
    public static void reset() {
        DataStore.clear();
        MessageQueue.clear();
        LogServiceHelper.clear();
        OperationServiceHelper.clearRegistrations();
    }

    public static void seed() {
        // Resets first, so each run of seed starts from empty stores, queues, log and
        // registrations.
        reset();
        // The org rows go first because every later record embeds org(...) read back from the
        // store.
        save(obj("bos_org", "id", ORG, "number", "ORG01", "name", "华东公司"));
        save(obj("bos_org", "id", ACCOUNT_ORG, "number", "ACC01", "name", "华东公司核算"));
        save(obj("bos_org", "id", OTHER_ACCOUNT_ORG, "number", "ACC02", "name", "华南公司核算"));
        save(obj("bos_org", "id", ORG_WITHOUT_MAIN, "number", "ORG03", "name", "西北公司"));
        save(obj("bos_devportal_bizapp", "id", 901L, "number", "tcvat"));
        save(obj("bos_devportal_bizapp", "id", 902L, "number", "tccit"));
        save(obj("bos_devportal_bizapp", "id", 903L, "number", "tcret"));

        // ORG's taxpayer main record enables zzs ("1") and not qysds ("0"); no other org gets one.
        save(obj("tctb_tax_main", "id", 400L, "org", org(ORG), "categoryentryentity", rows(
                obj("tctb_tax_main.category", "taxtype", "zzs", "enable", "1"),
                obj("tctb_tax_main.category", "taxtype", "qysds", "enable", "0"))));
        save(obj("bastax_taxorg", "id", 401L, "org", org(ORG), "taxpayer", "华东有限公司"));
        save(obj("tpo_tcvat_taxrates", "id", 11L, "number", "13%"));

        // 税务组织与核算组织、业务维度
        save(obj("tctb_org_take_relation", "id", 410L, "taxorg", org(ORG), "accountorg", org(ACCOUNT_ORG),
                "startdate", date("2020-01-01"), "enddate", null, "isdefault", Boolean.TRUE));
        // One instance shared by the mapping plan and the org mapping. Its id, bd_customer, is the
        // entity of the two customers saved next.
        DynamicObject customerEntity = obj("bos_entityobject", "id", "bd_customer", "name", "客户");
        save(obj("tctb_org_mapping_plan", "id", 500L, "mapobject", customerEntity));
        save(obj("bd_customer", "id", 601L, "name", "客户甲", "enable", "1"));
        save(obj("bd_customer", "id", 602L, "name", "客户乙", "enable", "1"));
        save(obj("tctb_org_mapping", "id", 510L, "org", org(ORG), "taxcategory", BaseTaxCategory.YHS, "mapobject", customerEntity,
                "businessid", 601L, "businessname", "客户甲", "startdate", date("2020-01-01"), "enddate", null));
        // The provision rule is embedded, not saved on its own. provisiondimension lists its
        // dimensions between commas, and its business dimension is plan 500 read back from the
        // store, so the plan has to be saved before this point.
        DynamicObject rule = obj("tctb_provision_rule", "id", 520L, "isdimprovision", Boolean.TRUE,
                "provisiondimension", ",accountorg,businessdimension,", "businessdimension",
                rows(obj("tctb_provision_rule.businessdimension", "fbasedataid", DataStore.get("tctb_org_mapping_plan", 500L))));
        // Ties ORG to the rule for stamp duty (BaseTaxCategory.YHS).
        save(obj("tctb_provision_shareplan", "id", 530L, "orgentity", rows(obj("tctb_provision_shareplan.orgentity", "org", org(ORG))),
                "ruleentity", rows(obj("tctb_provision_shareplan.ruleentity", "taxcategory", BaseTaxCategory.YHS, "rule", rule))));

        // 申报表
        save(declaration(1001L, "zzsybnsr", "VAT202403310001", "A", "2024-03-01", "2024-03-31", "editing"));
        save(declaration(1002L, "qysdsjb", "CITJB202403310001", "B", "2024-01-01", "2024-03-31", "editing"));
        // 1003 is the only declared record. paystatus and versiontype are set on it before saving,
        // and pay record 1201 points to it by sbbid "1003".
        DynamicObject declared = declaration(1003L, "zzsybnsr", "VAT202402290001", "C", "2024-02-01", "2024-02-29", "declared");
        declared.set("paystatus", "unpaid");
        declared.set("versiontype", "zcsb");
        save(declared);
        save(obj("tcret_declare_main", "id", 1101L, "org", org(ORG), "type", "ccxws", "billno", "CCXWS202403310001", "billstatus", "B",
                "skssqq", date("2024-01-01"), "skssqz", date("2024-03-31"), "declarestatus", "editing", "datatype", "1"));
        save(obj("tcret_ccxws_zb_hb", "id", 1111L, "sbbid", "1101", "ewblxh", "1", "taxtype", "yhs", "ynse", "120.00"));
        save(obj("bdtaxr_pay_record", "id", 1201L, "sbbid", "1003", "isvoucher", "0"));

        // 底稿及底稿数据
        save(draft(2001L, "draft_zzsybnsr", "DG202403001", "A"));
        // Drafts 2001 to 2003 differ only in id, template type, number and status; 2002 carries
        // draft_unknown.
        save(draft(2002L, "draft_unknown", "DG202403002", "A"));
        save(draft(2003L, "draft_qysdsjb", "DG202403003", "B"));
        save(obj("tpo_draft_data", "org", ORG, "templatetype", "draft_zzsybnsr", "skssqq", date("2024-03-01"),
                "skssqz", date("2024-03-31"), "draftpurpose", "nssb", "amount", "1000.00"));
        save(obj("tpo_draft_data", "org", ORG, "templatetype", "draft_zzsybnsr", "skssqq", date("2024-03-01"),
                "skssqz", date("2024-03-31"), "draftpurpose", "sjjt", "amount", "800.00"));
    }

    /**
     * Always builds an unsaved tcvat_nsrxx record of ORG with nsrmc 华东公司 and datatype "1". start
     * and end are yyyy-MM-dd text parsed by date.
     */
    public static DynamicObject declaration(long id, String type, String billno, String billstatus, String start, String end, String declarestatus) {
        return obj("tcvat_nsrxx", "id", id, "org", org(ORG), "nsrmc", "华东公司", "type", type, "billno", billno, "billstatus", billstatus,
                "skssqq", date(start), "skssqz", date(end), "declarestatus", declarestatus, "datatype", "1");
    }

    /**
     * The template type is a nested bos_templatetype object, not a stored record, with its id
     * offset by 10000 (draft 2001 gets 12001). Every draft covers March 2024 with purpose nssb.
     */
    public static DynamicObject draft(long id, String templateType, String billno, String billstatus) {
        return obj("tpo_declare_main_tsd", "id", id, "org", org(ORG), "billno", billno, "billstatus", billstatus,
                "templatetype", obj("bos_templatetype", "id", id + 10000, "number", templateType),
                "skssqq", date("2024-03-01"), "skssqz", date("2024-03-31"), "draftpurpose", "nssb", "datatype", "1");
    }
}
