/*
 * Drives the module end to end as a console run. It fills the in-memory host store through Seed,
 * then runs nine sections in a fixed order. Each section calls the module's plugins, validators,
 * handlers or utilities the way the host or a tax app would, and prints what they returned or left
 * in the store. All sections share one store, one set of message queues and one operation log,
 * which are reset only once, at the start, so each section sees the records that earlier ones
 * changed. Forms are driven through FormView: build the data object, attach a plugin, set values
 * or click, then read the model and the shown forms back.
 */
package kd.taxc.bdtaxr.example;

import static kd.taxc.bdtaxr.example.Seed.date;
import static kd.taxc.bdtaxr.example.Seed.obj;
import static kd.taxc.bdtaxr.example.Seed.org;
import static kd.taxc.bdtaxr.example.Seed.rows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.ImportLogger;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.form.plugin.impt.ImportBillData;
import kd.bos.form.plugin.impt.ImportContext;
import kd.bos.mq.MessageQueue;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DataStore;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.log.LogServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.taxc.bdtaxr.common.constant.BaseTaxCategory;
import kd.taxc.bdtaxr.common.constant.TaxConstant;
import kd.taxc.bdtaxr.common.constant.TemplateTypeConstant;
import kd.taxc.bdtaxr.common.impt.ImportRulePlugin;
import kd.taxc.bdtaxr.common.mq.DeclareMQEvent;
import kd.taxc.bdtaxr.common.mq.DeclareMQSender;
import kd.taxc.bdtaxr.common.opplugin.DraftQueryListOp;
import kd.taxc.bdtaxr.common.opplugin.validator.SourceInfoDimensionSaveValidator;
import kd.taxc.bdtaxr.common.plugin.AbstractTaxFormPlugin;
import kd.taxc.bdtaxr.common.plugin.ProvisionDimensionPlugin;
import kd.taxc.bdtaxr.common.refactor.declare.impl.TrasStaffImportHandlerMonthImpl;
import kd.taxc.bdtaxr.common.refactor.declare.impl.TrasStaffImportHandlerSeasonImpl;
import kd.taxc.bdtaxr.common.util.DeclareUtils;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.util.multideclarelist.MultiDeclareUtils;
import kd.taxc.bdtaxr.common.vo.ImportDataVo;
import kd.taxc.bdtaxr.common.vo.ValidDataResultVo;

/**
 * Plays the host platform: seeds its data, creates the module's plugins and helpers, calls them as
 * the host or a tax app would, and prints what came back.
 */
public class HostExample {

    /**
     * Seeding must come first because it resets the store and every later section loads seeded
     * ids. The order of the rest matters too: deleteDrafts runs delete on drafts 2001 and 2002,
     * and statusChanges puts declaration 1001 through submit, audit and unaudit before
     * numbersPagesChecks reads 1001 again.
     */
    public static void main(String[] args) {
        Seed.seed();
        templateCodes();
        importRules();
        deleteDrafts();
        validateDimensions();
        provisionDimensionForm();
        taxPeriodForm();
        surveyImport();
        statusChanges();
        numbersPagesChecks();
    }

    /**
     * Prints an empty line and then the title between double equals signs, so each section's
     * output starts as its own block.
     */
    private static void section(String title) {
        System.out.println();
        System.out.println("== " + title + " ==");
    }

    /**
     * Prints lookups from the constant tables, plus DeclareMQEvent.match for one event-like code
     * and one arbitrary code; nothing here touches the store.
     */
    private static void templateCodes() {
        section("template codes");
        System.out.println("category of zzsybnsr: " + TemplateTypeConstant.getTypeByValue(TemplateTypeConstant.ZZSYBNSR));
        System.out.println("draft category of draft_qysdsjb: " + TemplateTypeConstant.getDraftTypeByDraftTemplateType(TemplateTypeConstant.DRAFT_QYSDSJB));
        System.out.println("label of ccxws: " + TemplateTypeConstant.getNsrtypemap().get(TemplateTypeConstant.CCXWS));
        System.out.println("DeclareMQEvent.match(\"unAudit\"): " + DeclareMQEvent.match("unAudit") + ", match(\"x\"): " + DeclareMQEvent.match("x"));
    }

    /**
     * Wraps one import-sheet row: its start index, target entity and fields. fastjson's
     * parseObject accepts the unquoted keys and single-quoted strings used in the bills below.
     */
    private static ImportBillData bill(int row, String entity, String json) {
        return new ImportBillData(row, entity, JSON.parseObject(json));
    }

    private static void importRules() {
        section("ImportRulePlugin.beforeSave (app tcvat)");
        ImportRulePlugin plugin = new ImportRulePlugin();
        plugin.setContext(new ImportContext("tcvat"));
        ImportLogger logger = new ImportLogger();
        // The seven bills span four rule entities. R1 and R7 share entity, org and rule type. R5
        // uses ORG03, the seeded org that has no tctb_tax_main record. R6 uses ORG99, which the
        // seed never creates. The row numbers are passed as given and skip 5 and 6.
        List<ImportBillData> bills = Arrays.asList(
                bill(2, "tcret_rule_fcczzj", "{org:{number:'ORG01'},number:'R1',ruletype:'可分配规则'}"),
                bill(3, "tcret_rule_fcczzj", "{org:{number:'ORG01'},number:'R2',ruletype:'自用规则'}"),
                bill(4, "tcvat_rule_income", "{org:{number:'ORG01'},number:'R3',taxrate:{id:11},iswkpwscl:'否',"
                        + "entryentity:[{datatype:'公式取数'}],entryentity11:[{datatype11:'公式取数',vatrate11:'0.13'}],"
                        + "entryentity3:[{datatype3:'公式取数',vatrate3:'0.06'},{datatype3:'直接取数',vatrate3:'0.06'}]}"),
                bill(7, "tcvat_rule_deduct", "{org:{number:'ORG01'},number:'R4',rulepurpose:'纳税申报',jzjt:'否'}"),
                bill(8, "tcvat_rule_diff", "{org:{number:'ORG03'},number:'R5',difftype:{id:'1'},jzjt:'否',entryentity1:[]}"),
                bill(9, "tcvat_rule_diff", "{org:{number:'ORG99'},number:'R6',difftype:{id:'1'},jzjt:'否',entryentity1:[]}"),
                bill(10, "tcret_rule_fcczzj", "{org:{number:'ORG01'},number:'R7',ruletype:'可分配规则'}"));
        // The returned bills are printed as saved and the logger's failures as rejected, so one
        // run shows both outcomes; the row shown is the start index given to bill().
        List<ImportBillData> saved = plugin.importBills(bills, logger);
        saved.forEach(b -> System.out.println("saved: row " + b.getStartIndex() + " " + b.getData().getString("number") + " " + b.getData()));
        logger.getFailures().forEach(f -> System.out.println("rejected: row " + f));
    }

    private static void deleteDrafts() {
        section("DraftQueryListOp on the delete operation of tpo_declare_main_tsd");
        // The plugin is registered on tpo_declare_main_tsd before the delete runs on that entity.
        // The registration lasts for the rest of the run, because only Seed.reset clears
        // registrations.
        OperationServiceHelper.addPlugIn("tpo_declare_main_tsd", new DraftQueryListOp());
        // Draft 2001 has template type draft_zzsybnsr and 2002 has draft_unknown. Both are nssb
        // drafts of ORG for March 2024, the same org, period and purpose as one of the two seeded
        // tpo_draft_data rows.
        DynamicObject[] drafts = BusinessDataServiceHelper.load(new Object[]{2001L, 2002L},
                EntityMetadataCache.getDataEntityType("tpo_declare_main_tsd"));
        OperationResult result = OperationServiceHelper.executeOperate("delete", "tpo_declare_main_tsd", drafts, OperateOption.create());
        System.out.println("deleted drafts: " + result.getSuccessPkIds() + ", errors: " + result.getAllErrorInfo());
        // Lists every remaining tpo_draft_data row; the seed created two, with purposes nssb and
        // sjjt, so the output shows which ones the delete left.
        QueryServiceHelper.query("tpo_draft_data", "templatetype,draftpurpose,amount", null)
                .forEach(r -> System.out.println("draft data left: " + r.getString("templatetype") + " " + r.getString("draftpurpose") + " " + r.getString("amount")));
    }

    private static void validateDimensions() {
        section("SourceInfoDimensionSaveValidator (stamp duty, save)");
        // Both bills name customer 客户甲, which the seed maps to ORG for stamp duty through
        // tctb_org_mapping 510 with business id 601, and both leave bizdimensionid null. They
        // differ only in the row's accounting org: ACCOUNT_ORG is linked to ORG by
        // tctb_org_take_relation 410, while OTHER_ACCOUNT_ORG has no link to ORG.
        DynamicObject good = obj("tcsd_source_bill", "id", 3001L, "org", org(Seed.ORG), "declaretype", "acsb", "entryentity", rows(
                obj("tcsd_source_bill.entryentity", "voucherdate", date("2024-03-15"), "accountorg", org(Seed.ACCOUNT_ORG),
                        "bizdimensiontype", obj("bos_entityobject", "id", "bd_customer"), "bizdimensionname", "客户甲", "bizdimensionid", null)));
        DynamicObject wrongOrg = obj("tcsd_source_bill", "id", 3002L, "org", org(Seed.ORG), "declaretype", "acsb", "entryentity", rows(
                obj("tcsd_source_bill.entryentity", "voucherdate", date("2024-03-15"), "accountorg", org(Seed.OTHER_ACCOUNT_ORG),
                        "bizdimensiontype", obj("bos_entityobject", "id", "bd_customer"), "bizdimensionname", "客户甲", "bizdimensionid", null)));
        SourceInfoDimensionSaveValidator validator = new SourceInfoDimensionSaveValidator(BaseTaxCategory.YHS);
        validator.setDataEntities(new ExtendedDataEntity[]{new ExtendedDataEntity(good), new ExtendedDataEntity(wrongOrg)});
        validator.validate();
        // Reads the first row of bill 3001 after validate, to show whether the validator set
        // bizdimensionid, which was null before.
        System.out.println("bill 3001 row: bizdimensionid=" + good.getDynamicObjectCollection("entryentity").get(0).get("bizdimensionid"));
        validator.getErrors().forEach(e -> System.out.println("error on bill " + e.getPkValue() + ": " + e.getMessage()));
    }

    /**
     * Declares org, accountorg and bizdimensiontype on the entity's cached type as references to
     * bos_org and bos_entityobject. It then builds a view over the bill with edit controls for the
     * four dimension fields; the caller attaches plugins and opens it.
     */
    private static FormView billForm(DynamicObject bill) {
        EntityMetadataCache.getDataEntityType(bill.getDataEntityType().getName()).addField("org", "bos_org")
                .addField("accountorg", "bos_org").addField("bizdimensiontype", "bos_entityobject");
        return new FormView(bill.getDataEntityType().getName(), bill)
                .addControl(new BasedataEdit("accountorg")).addControl(new BasedataEdit("bizdimensiontype"))
                .addControl(new TextEdit("bizdimensionname")).addControl(new TextEdit("bizdimensionid"));
    }

    private static void provisionDimensionForm() {
        section("ProvisionDimensionPlugin on a new stamp duty bill");
        // A new bill: only org is set and every dimension field starts null, so whatever open()
        // leaves in them comes from the plugin.
        DynamicObject bill = obj("tcsd_accrual_bill", "org", org(Seed.ORG), "accountorg", null, "bizdimensiontype", null,
                "bizdimensionname", null, "bizdimensionid", null);
        FormView view = billForm(bill);
        // The parent is the accrual list view, as when the bill is opened from that list.
        view.setParentView(new FormView("tcsd_accrual_list", obj("tcsd_accrual_list")));
        view.addPlugin(new ProvisionDimensionPlugin());
        view.open(true);
        System.out.println("accountorg: " + bill.getString("accountorg.name") + ", bizdimensiontype: " + bill.getString("bizdimensiontype"));
        for (String key : new String[]{"accountorg", "bizdimensiontype", "bizdimensionname"}) {
            System.out.println(key + " visible=" + view.isVisible(key) + " mustInput=" + view.isMustInput(key));
        }
        // selectF7 gives the show parameters that the accountorg lookup opens with, and they are
        // printed as is.
        System.out.println("F7 on accountorg: " + view.selectF7("accountorg").getFormShowParameter());
        view.click("bizdimensionname");
        // The last shown form is taken as the list that the click opened. It is then closed with
        // row 601 客户甲, the seeded bd_customer, as if the user had picked it.
        FormShowParameter list = view.getShownForms().get(view.getShownForms().size() - 1);
        System.out.println("click on bizdimensionname opens: " + list);
        ListSelectedRowCollection picked = new ListSelectedRowCollection();
        picked.add(new ListSelectedRow(601L, "客户甲"));
        view.closeForm(list, picked);
        System.out.println("picked: bizdimensionname=" + bill.getString("bizdimensionname") + ", bizdimensionid=" + bill.getString("bizdimensionid"));
    }

    /**
     * A tax app's form plugin on a monthly period.
     */
    public static class MonthPeriodFormPlugin extends AbstractTaxFormPlugin {
        /**
         * Period limits handed back to AbstractTaxFormPlugin through getTaxLimits; the varargs
         * array is kept exactly as passed.
         */
        private final String[] taxLimits;

        public MonthPeriodFormPlugin(String... taxLimits) {
            this.taxLimits = taxLimits;
        }

        @Override
        protected String getStartTime() {
            // Names the model field that holds the period start; skssqq is the key that
            // taxPeriodForm sets.
            return "skssqq";
        }

        @Override
        protected String getEndTime() {
            return "";
        }

        @Override
        protected String[] getTaxLimits() {
            return taxLimits;
        }
    }

    private static void taxPeriodForm() {
        section("AbstractTaxFormPlugin on period edits (limit: month)");
        // org is declared as a bos_org reference before the view is built; the data starts with
        // org and both period dates null.
        EntityMetadataCache.getDataEntityType("tcvat_period_form").addField("org", "bos_org");
        DynamicObject data = obj("tcvat_period_form", "org", null, "skssqq", null, "skssqz", null);
        FormView view = new FormView("tcvat_period_form", data).addPlugin(new MonthPeriodFormPlugin(TaxConstant.TAX_LIMIT_MONTH));
        // The org id goes into the page cache before any value is set. The setValue calls then
        // follow a user's order: start date, then org, then end date. 2024-03-01..2024-03-31
        // covers exactly one month.
        view.getPageCache().put("orgid", String.valueOf(Seed.ORG));
        view.getModel().setValue("skssqq", date("2024-03-01"));
        view.getModel().setValue("org", Seed.ORG);
        view.getModel().setValue("skssqz", date("2024-03-31"));
        System.out.println("2024-03-01..2024-03-31 kept: " + DateUtils.format(data.getDate("skssqq")) + " .. " + DateUtils.format(data.getDate("skssqz")));
        // 2024-03-01..2024-04-30 spans two months under a month-only limit; the print shows what
        // the plugin left in both dates.
        view.getModel().setValue("skssqz", date("2024-04-30"));
        System.out.println("2024-03-01..2024-04-30 gives: " + data.getDate("skssqq") + " .. " + data.getDate("skssqz"));
        // Clears org after the dates are set; the org name print and the notifications show how
        // the plugin reacted.
        view.getModel().setValue("org", null);
        System.out.println("org after clearing it: " + data.getString("org.name"));
        view.getNotifications().forEach(n -> System.out.println("notification: " + n));
    }

    private static void surveyImport() {
        section("survey sheet import handlers");
        Map<String, String> month = new HashMap<>();
        // December 2024 is a single month for the monthly handler. Each handler gets an empty map,
        // which is printed afterwards.
        new TrasStaffImportHandlerMonthImpl().initImportData(new ImportDataVo(Seed.ORG, date("2024-12-01"), date("2024-12-31")), month);
        System.out.println("monthly, December 2024: " + month);
        Map<String, String> season = new HashMap<>();
        TrasStaffImportHandlerSeasonImpl seasonHandler = new TrasStaffImportHandlerSeasonImpl();
        // June 2024 is the last month of the second quarter, given to the quarterly handler.
        seasonHandler.initImportData(new ImportDataVo(Seed.ORG, date("2024-06-01"), date("2024-06-30")), season);
        System.out.println("quarterly, June 2024: " + season);
        Map<String, String> excel = new HashMap<>();
        // One sheet cell whose value is the taxpayer name that the seed stores on bastax_taxorg
        // for ORG; the map is printed again after validation to show any change.
        excel.put("基本信息表#13#4", "华东有限公司");
        ValidDataResultVo valid = seasonHandler.validExcelData(excel, null);
        System.out.println("validExcelData: " + valid.isSuccess() + " " + valid.getMessage() + " " + excel);
    }

    private static void printStatus(String entity, long id) {
        // Loads the bill by id on every call, so the printed billstatus and auditor are those left
        // by the most recent operation.
        DynamicObject bill = BusinessDataServiceHelper.loadSingle(id, entity);
        System.out.println(entity + " " + id + ": billstatus=" + bill.getString("billstatus") + " auditor=" + bill.get("auditor"));
    }

    private static void statusChanges() {
        section("DeclareUtils and MultiDeclareUtils status changes");
        // Wraps id 1001 in a mutable ArrayList rather than the fixed List.of, and reuses it for
        // every submit below. 1001 is the seeded zzsybnsr declaration of March 2024 in status A.
        List<Object> ids = new ArrayList<>(List.of(1001L));
        for (String key : new String[]{"submit", "audit", "unaudit"}) {
            ValidDataResultVo result = DeclareUtils.submit(ids, key, "tcvat_nsrxx", true);
            System.out.println(key + ": " + result.isSuccess() + " " + result.getMessage());
            printStatus("tcvat_nsrxx", 1001L);
        }
        // Audits 1001 again after the unaudit, through the same id list.
        System.out.println("audit of an A bill: " + DeclareUtils.submit(ids, "audit", "tcvat_nsrxx", true).getMessage());
        // 1101 is the seeded ccxws declaration in status B, and one tcret_ccxws_zb_hb row points
        // to it by sbbid "1101". The extra argument names its list entity.
        ValidDataResultVo ccxws = DeclareUtils.submit(List.of(1101L), "audit", "tcret_declare_main", true, "tcret_declare_list");
        System.out.println("ccxws audit: " + ccxws.isSuccess() + " " + ccxws.getMessage());
        // Given to MultiDeclareUtils to collect error ids. Draft 2003 is the seeded draft_qysdsjb
        // draft in status B, and deleteDrafts did not touch it.
        List<Long> errorIds = new ArrayList<>();
        ValidDataResultVo drafts = MultiDeclareUtils.submit(List.of(2003L), "audit", "tpo_declare_main_tsd", errorIds, true, "tpo_declare_list_tsd");
        System.out.println("draft audit: " + drafts.isSuccess() + " " + drafts.getMessage());
        printStatus("tpo_declare_main_tsd", 2003L);
        FormView form = new FormView("tcvat_nsrxx_edit", obj("tcvat_nsrxx"));
        // Stores 1004 directly, outside seed, as a zzsxgmnsr declaration for March 2024 in status
        // A, ready for the view-based submit that follows.
        DataStore.save(Seed.declaration(1004L, "zzsxgmnsr", "VATSS202403310002", "A", "2024-03-01", "2024-03-31", "editing"));
        System.out.println("DeclareUtils.submit(view, [1004]): " + DeclareUtils.submit(form, List.of(1004L)) + " " + form.getNotifications());
        printStatus("tcvat_nsrxx", 1004L);
        // Counts tctb_basedata_history rows written during the run; the seed creates none.
        System.out.println("base data history: " + QueryServiceHelper.query("tctb_basedata_history", "org,skssqq,skssqz", null).size() + " period(s)");
        // Prints the messages of the module's declare queue and of two further named queues.
        for (String queue : new String[]{DeclareMQSender.DECLARE_QUEUE, "taxc.tcvat.formplugin.taxrefund", "taxc.gtcp.declare"}) {
            MessageQueue.getMessages(queue).forEach(m -> System.out.println("mq " + queue + ": " + m));
        }
        LogServiceHelper.getLogs().forEach(l -> System.out.println("operation log: " + l));
    }

    private static void numbersPagesChecks() {
        section("declaration numbers, pages and checks");
        String orgId = String.valueOf(Seed.ORG);
        // 1001 already holds VAT202403310001 for zzsybnsr in March 2024, and 1002 holds qysdsjb
        // for Q1. April zzsxgmnsr and Q2 qysdsjb have no seeded declaration.
        System.out.println("getBillNo zzsybnsr 2024-03: " + DeclareUtils.getBillNo(orgId, date("2024-03-01"), date("2024-03-31"), "zzsybnsr"));
        System.out.println("getBillNo zzsxgmnsr 2024-04: " + DeclareUtils.getBillNo(orgId, date("2024-04-01"), date("2024-04-30"), "zzsxgmnsr"));
        System.out.println("getBillNo qysdsjb 2024-Q2 (MultiDeclareUtils): " + MultiDeclareUtils.getBillNo(orgId, date("2024-04-01"), date("2024-06-30"), "qysdsjb"));
        FormView view = new FormView("tcvat_zzs_declare_list", obj("tcvat_zzs_declare_list"));
        DynamicObject declared = BusinessDataServiceHelper.loadSingle(1003L, "tcvat_nsrxx");
        // Opens the declaration page twice: once for the declared record 1003, and once in editing
        // status with no record.
        DeclareUtils.showDeclarePage("zzsybnsr", new HashMap<>(), "declared", declared, view);
        DeclareUtils.showDeclarePage("zzsybnsr", new HashMap<>(), "editing", null, view);
        DeclareUtils.showRiskDialog("1003", view);
        view.getShownForms().forEach(f -> System.out.println("shown: " + f));
        // 1003 is declared, with paystatus unpaid and a bdtaxr_pay_record whose isvoucher is "0";
        // 1001 was seeded as editing.
        System.out.println("checkGzZfInfo invalid 1003: " + DeclareUtils.checkGzZfInfo("invalid", 1003L));
        System.out.println("checkGzZfInfo correct 1001: " + DeclareUtils.checkGzZfInfo("correct", 1001L));
        // 1003 was seeded with versiontype zcsb.
        System.out.println("getVersionType 1003: " + DeclareUtils.getVersionType("1003", "tcvat_nsrxx"));
        System.out.println("workflow of 1003 finished: " + DeclareUtils.checkDeclareDataInWorkFlowProcessFinished("1003", "audit"));
    }
}
