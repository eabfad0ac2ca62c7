/*
 * Runs ImportRulePlugin.importBills over bills built from JSON, with each bill's start row
 * standing for its sheet row. It then checks which bills are kept for saving and which failures
 * the ImportLogger records. Every bill starts as org ORG01 with the given fields merged over it.
 * The ImportContext app id chooses which tax type the org must have enabled. Rental, income,
 * deduction and difference rules each have their own field checks. Bills are also checked against
 * their org: it must exist, have a main tax record and have the tax type enabled.
 */
package kd.taxc.bdtaxr.common.impt;

import static kd.taxc.bdtaxr.example.Seed.obj;
import static kd.taxc.bdtaxr.example.Seed.org;
import static kd.taxc.bdtaxr.example.Seed.rows;
import static kd.taxc.bdtaxr.example.Seed.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.entity.plugin.ImportLogger;
import kd.bos.form.plugin.impt.ImportBillData;
import kd.bos.form.plugin.impt.ImportContext;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DataStore;
import kd.taxc.bdtaxr.example.Seed;

class ImportRulePluginTest {

    /**
     * These are the entity names of the rule kinds built directly; income bills go through
     * income().
     */
    private static final String FCCZZJ = "tcret_rule_fcczzj";
    private static final String DEDUCT = "tcvat_rule_deduct";
    private static final String DIFF = "tcvat_rule_diff";

    private ImportLogger logger;
    private ImportRulePlugin plugin;

    @BeforeEach
    void setUp() {
        Seed.seed();
        // A fresh logger per test means assertFailures sees only this test's failures, while
        // several run calls in one test share it.
        logger = new ImportLogger();
        // "tcvat" selects the tax type that the seeded ORG01 has enabled, as the passing ORG01
        // bills show.
        plugin = importer("tcvat");
    }

    private static ImportRulePlugin importer(String appId) {
        ImportRulePlugin p = new ImportRulePlugin();
        // A new plugin per call also starts without remembered orgs, which the last test relies
        // on.
        p.setContext(new ImportContext(appId));
        return p;
    }

    /** A bill of org ORG01 with the given fields laid over it. */
    private static ImportBillData bill(int row, String entity, String... fields) {
        // fastjson accepts the unquoted keys and single quotes used throughout. Each field string
        // is merged shallowly, so a key such as org replaces the default outright.
        JSONObject data = JSON.parseObject("{org:{number:'ORG01'},number:'R" + row + "'}");
        for (String f : fields) {
            data.putAll(JSON.parseObject(f));
        }
        return new ImportBillData(row, entity, data);
    }

    /** An income rule with rate code 13% and empty rate-checked entries. */
    private static ImportBillData income(int row, String fields) {
        // The three rate-checked entry lists start empty, so an income bill passes those checks
        // unless its fields supply rows.
        return bill(row, "tcvat_rule_income", "{taxrate:{id:11},entryentity:[],entryentity11:[],entryentity3:[]}", fields);
    }

    /** A valid rental rule of an org, to reach the org checks. */
    private static ImportBillData rule(int row, String orgNumber) {
        // "可分配规则" without a lease contract is a valid rental rule, so only the org checks can
        // reject it.
        return bill(row, FCCZZJ, "{org:{number:'" + orgNumber + "'},ruletype:'可分配规则'}");
    }

    /** Runs the host's import and gives the start rows of the bills left to save. */
    private List<Integer> run(ImportRulePlugin p, ImportBillData... bills) {
        // Maps the returned bills to their start rows, so assertions compare row numbers in the
        // order the bills were kept.
        return p.importBills(new ArrayList<>(Arrays.asList(bills)), logger).stream()
                .map(ImportBillData::getStartIndex).collect(Collectors.toList());
    }

    /** The failures logged, in order: row, then a text its message holds. */
    private void assertFailures(Object... rowsAndTexts) {
        List<ImportLogger.Entry> failures = logger.getFailures();
        // rowsAndTexts alternates row and message fragment, so half its length is the expected
        // count; a message only has to contain its fragment.
        assertEquals(rowsAndTexts.length / 2, failures.size(), failures::toString);
        for (int i = 0; i < failures.size(); i++) {
            assertEquals(rowsAndTexts[2 * i], failures.get(i).getRow(), failures::toString);
            assertTrue(failures.get(i).getMessage().contains((String) rowsAndTexts[2 * i + 1]), failures.get(i)::toString);
        }
    }

    @Test
    void importSavesTheValidBillsAndLogsEachRejectedOneAtItsRow() {
        List<Integer> saved = run(plugin,
                bill(2, FCCZZJ, "{ruletype:'可分配规则'}"),
                bill(3, FCCZZJ, "{ruletype:'自用规则'}"),
                income(4, "{iswkpwscl:'否',entryentity3:[{datatype3:'公式取数',vatrate3:'0.06'}]}"),
                bill(5, DEDUCT, "{rulepurpose:'纳税申报',jzjt:'否'}"),
                bill(6, DIFF, "{org:{number:'ORG99'},difftype:{id:'1'},jzjt:'否',entryentity1:[]}"));
        // Rows 3, 5 and 6 each fail a different check: a missing lease contract, a missing
        // deduction type, and an unknown org.
        assertEquals(List.of(2, 4), saved);
        assertFailures(3, "必须填写租赁项目", 5, "抵扣类型", 6, "组织数据不存在");
    }

    @Test
    void rentalRuleTypeAndLeaseContract() {
        List<Integer> saved = run(plugin,
                bill(10, FCCZZJ, "{ruletype:'可分配规则',leasecontractno:{number:'L1'}}"),
                bill(11, FCCZZJ, "{ruletype:'自用规则'}"),
                bill(12, FCCZZJ, "{ruletype:'其他规则',leasecontractno:{number:'L1'}}"),
                bill(13, FCCZZJ),
                bill(14, FCCZZJ, "{ruletype:'自用规则',leasecontractno:{number:'L1'}}"),
                bill(15, FCCZZJ, "{ruletype:'可分配规则'}"));
        // Only "可分配规则" without a contract and "自用规则" with one pass; a missing rule type fails the
        // same way as an unknown one.
        assertEquals(List.of(14, 15), saved);
        assertFailures(10, "规则类型为(可分配规则)无须填写租赁项目", 11, "规则类型为(自用规则)必须填写租赁项目",
                12, "规则类型只能为(可分配规则)或(自用规则)", 13, "规则类型只能为(可分配规则)或(自用规则)");
    }

    @Test
    void incomeRateCodeFillsTheEntriesWithoutConfJson() {
        save(obj("tpo_tcvat_taxrates", "id", 12L, "number", "免税"));
        // The first entry has no conf json and gets rate code 11's rate as text with four
        // decimals, "0.1300". The second entry keeps its own 0.06.
        ImportBillData filled = income(20, "{entryentity:[{datatype:'公式取数'},{datatype:'公式取数',entryentityconfjson:'0.06'}]}");
        // Rate code 12 is stored with the number "免税", which is not a percentage.
        ImportBillData unconvertible = income(21, "{taxrate:{id:12},entryentity:[{datatype:'直接取数'}]}");
        assertEquals(List.of(20, 21), run(plugin, filled, unconvertible));
        JSONArray entries = filled.getData().getJSONArray("entryentity");
        assertEquals("0.1300", entries.getJSONObject(0).getString("entryentityconfjson"));
        assertEquals("0.06", entries.getJSONObject(1).getString("entryentityconfjson"));
        // a code that is no percentage counts as rate 0
        assertEquals("0", unconvertible.getData().getJSONArray("entryentity").getJSONObject(0).getString("entryentityconfjson"));
        assertFailures();
    }

    @Test
    void anIncomeRuleWithoutRateIsKeptAndTheNextBillsAreStillChecked() {
        // Bill 25 has no rate and no entry lists yet is kept, and row 26 still reaches the org
        // check and fails there.
        assertEquals(List.of(25), run(plugin, bill(25, "tcvat_rule_income"), rule(26, "ORG99")));
        assertFailures(26, "组织数据不存在");
    }

    @Test
    void incomeTailHandling() {
        List<Integer> saved = run(plugin,
                income(30, "{iswkpwscl:'是',taxpayertype:'小规模纳税人',wkpseqs:'是',entryentity3:[{datatype3:'公式取数'}]}"),
                income(31, "{iswkpwscl:'是',taxpayertype:'一般纳税人',wkpseqs:'否'}"),
                income(32, "{iswkpwscl:'是',taxpayertype:'一般纳税人',wkpseqs:'是'}"),
                income(33, "{iswkpwscl:'否',taxpayertype:'小规模纳税人'}"));
        // "小规模纳税人" may not switch tail handling on, and with wkpseqs "否" it must stay off. So only
        // "一般纳税人" with wkpseqs "是", or tail handling off, passes.
        assertEquals(List.of(32, 33), saved);
        // a bill rejected for its tail handling is not rate-checked as well
        assertFailures(30, "“小规模纳税人”暂不支持“尾数处理”开关打开", 31, "“配置税额取数”=“关”时，“尾数处理”列无需打开");
    }

    @Test
    void incomeRatesAreCheckedPerEntryAndLoggedAtStartRowPlusIndex() {
        String direct = "无需配置“增值税税率/征收率”";
        String range = "需在(0,1]内";
        // Bill 40: entryentity11 index 1 is "直接取数" but has a rate, so it logs at 41; entryentity3
        // index 0 has rate 1.5, outside (0,1], so it logs at 40. Bill 50 first fails at index 1
        // with rate 0, giving 51, so its rate-less index 2 is not logged.
        List<Integer> saved = run(plugin,
                income(40, "{entryentity11:[{datatype11:'公式取数',vatrate11:'0.13'},{datatype11:'直接取数',vatrate11:'0.06'}],"
                        + "entryentity3:[{datatype3:'公式取数',vatrate3:'1.5'}]}"),
                income(50, "{entryentity3:[{datatype3:'公式取数',vatrate3:'0.06'},{datatype3:'公式取数',vatrate3:'0'},{datatype3:'公式取数'}]}"),
                income(60, "{entryentity11:[{datatype11:'公式取数'}]}"),
                income(70, "{entryentity:[{datatype:'直接取数'}]}"),
                // entryentity1 holds no rate and is not checked
                income(80, "{entryentity1:[{datatype1:'公式取数'}],entryentity11:[{datatype11:'直接取数',vatrate11:'0'},{datatype11:'直接取数'}],"
                        + "entryentity3:[{datatype3:'公式取数',vatrate3:'1'}]}"));
        // Bill 70's direct entry is filled with 0.1300 from rate code 11, unlike row 21 earlier
        // whose code gave 0, so it fails for carrying a rate.
        assertEquals(List.of(80), saved);
        // every failing group of a bill is logged; within a group only its first failing row
        assertFailures(41, direct, 40, range, 51, range, 60, range, 70, direct);
    }

    @Test
    void deductMissingFieldsAndConflicts() {
        String type1 = "{deducttype:{number:'VAT_JXDK_BQDK_1'}}";
        String type9 = "{deducttype:{number:'VAT_JXDK_BQDK_9'}}";
        List<Integer> saved = run(plugin,
                bill(80, DEDUCT, "{rulepurpose:'纳税申报',jzjt:'否'}"),
                bill(81, DEDUCT, type1, "{jzjt:'否'}"),
                bill(82, DEDUCT, type1, "{rulepurpose:'纳税申报'}"),
                bill(83, DEDUCT, type1, "{rulepurpose:'会计核算,纳税申报',jzjt:'是',entryentity:[]}"),
                bill(84, DEDUCT, type9, "{rulepurpose:'纳税申报',jzjt:'否',entryentity:[{datatype:'公式取数'}]}"),
                bill(85, DEDUCT, type9, "{rulepurpose:'会计核算',jzjt:'是',entryentity:[]}"));
        // Missing fields are checked in the order deduction type, purpose, jzjt; each of bills 80
        // to 82 lacks just one and gets that field's message.
        assertEquals(List.of(85), saved);
        assertFailures(80, "“*抵扣类型.编码”为空", 81, "“*规则用途”为空", 82, "“*即征即退业务”为空",
                83, "暂不支持配置“即征即退”=“是”", 84, "无需配置“金额”取数规则");
    }

    @Test
    void diffMissingTypeAndConflicts() {
        String switchOn = "“取自扣除额（本期发生额）”的开关已打开";
        // Bill 90 lacks difftype, while 91 and 92 use two fixed type ids that are rejected with
        // jzjt "是", each with its own message.
        List<Integer> saved = run(plugin,
                bill(90, DIFF, "{jzjt:'是'}"),
                bill(91, DIFF, "{difftype:{id:'859352590188589062'},jzjt:'是',entryentity1:[]}"),
                bill(92, DIFF, "{difftype:{id:'859352590188589063'},jzjt:'是',entryentity1:[]}"),
                bill(93, DIFF, "{difftype:{id:'1'},jzjt:'是',qzkce:'是',entryentity1:[{}]}"),
                bill(94, DIFF, "{difftype:{id:'859352590188589063'},jzjt:'否',qzkce:'是',entryentity1:[{}]}"),
                bill(95, DIFF, "{difftype:{id:'1'},jzjt:'否',qzkce:'是',entryentity1:[{}]}"),
                bill(96, DIFF, "{difftype:{id:'1'},jzjt:'是',qzkce:'是',entryentity1:[]}"));
        // With qzkce "是" and entry rows, type id 1 passes only when jzjt is "否" (95 against 93).
        // The type ending in 063 fails even then (94). Bill 96 passes because it has no entry
        // rows.
        assertEquals(List.of(95, 96), saved);
        assertFailures(90, "请按要求填写“差额扣除类型”", 91, "“免抵退税的项目”时", 92, "“免税的项目”时",
                93, switchOn, 94, switchOn);
    }

    @Test
    void orgMustExistHaveAMainRecordAndItsTaxTypeEnabled() {
        save(obj("bos_org", "id", 301L, "number", "ORG04"));
        // Both category rows share one tax type with opposite enable flags, so the outcome for
        // ORG04 shows which row is read.
        save(obj("tctb_tax_main", "id", 402L, "org", org(301L), "categoryentryentity", rows(
                obj("tctb_tax_main.category", "taxtype", "fcscztdsys", "enable", "0"),
                obj("tctb_tax_main.category", "taxtype", "fcscztdsys", "enable", "1"))));
        // ORG99 does not exist, ORG03 exists without a main record, and ORG01 is set up for tcvat.
        assertEquals(List.of(3), run(plugin, rule(1, "ORG99"), rule(2, "ORG03"), rule(3, "ORG01")));
        // the app id picks the tax type, in any letter case; ORG01 has qysds disabled and no yhs row
        assertEquals(List.of(), run(importer("TCCIT"), rule(4, "ORG01")));
        assertEquals(List.of(), run(importer("tcsd"), rule(5, "ORG01")));
        // only the first row of the tax type counts
        assertEquals(List.of(), run(importer("tcret"), rule(6, "ORG04")));
        assertFailures(1, "组织数据不存在：组织 # org.number“ORG99”", 2, "该组织“ORG03”尚未录入企业信息",
                4, "“ORG01”组织企业所得税税种尚未启用", 5, "“ORG01”组织印花税税种尚未启用",
                6, "“ORG04”组织房产税和城镇土地使用税税种尚未启用");
    }

    @Test
    void anEnabledOrgIsNotQueriedAgainButAFailedOneIs() {
        // ORG01 passes and is remembered by this plugin; ORG03 fails and is not.
        assertEquals(List.of(1), run(plugin, rule(1, "ORG01"), rule(2, "ORG03")));
        // Deletes ORG01's main record and gives ORG03 (Seed.ORG_WITHOUT_MAIN) one with zzs
        // enabled. A fresh lookup would now fail ORG01 and pass ORG03.
        DataStore.delete("tctb_tax_main", new QFilter[]{new QFilter("id", "=", 400L)});
        save(obj("tctb_tax_main", "id", 403L, "org", org(Seed.ORG_WITHOUT_MAIN), "categoryentryentity",
                rows(obj("tctb_tax_main.category", "taxtype", "zzs", "enable", "1"))));
        // ORG01 still passes on the remembered result, while ORG03 is looked up again and now
        // passes.
        assertEquals(List.of(3, 4), run(plugin, rule(3, "ORG01"), rule(4, "ORG03")));
        // a new import does query ORG01 again, and finds it without a main record now
        assertEquals(List.of(), run(importer("tcvat"), rule(5, "ORG01")));
        assertFailures(2, "该组织“ORG03”尚未录入企业信息", 5, "该组织“ORG01”尚未录入企业信息");
    }
}
