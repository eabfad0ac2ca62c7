package kd.taxc.bdtaxr.common.declare.helper;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 申报服务
 */
public class DeclareServiceHelper {

    /**
     * 申报表编号前缀
     */
    private static final Map<String, String> SBB_NO_PREFIX = Map.of(
            "tcvat_zzs_declare_list", "VAT",
            "tccit_query_report", "CITJB",
            "tccit_quarterly_report", "CITNB",
            "tcvat_wkpsr_query_list", "WKPSR");

    /**
     * The next declaration number of the entity: its prefix, today's date and a four-digit sequence
     * that follows every number of today stored for the declarations or the entity, whatever their
     * prefix. The org id may be passed after the entity; the numbers are unique across orgs.
     */
    public static String generateSBBNo(String entityName, String... orgParams) {
        String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
        int seq = 0;
        for (String entity : new LinkedHashSet<>(Arrays.asList("tcvat_nsrxx", entityName))) {
            for (DynamicObject row : QueryServiceHelper.query(entity, "billno", null)) {
                String billno = row.getString("billno");
                if (billno != null && billno.matches(".*" + date + "\\d{4}")) {
                    seq = Math.max(seq, Integer.parseInt(billno.substring(billno.length() - 4)));
                }
            }
        }
        return SBB_NO_PREFIX.getOrDefault(entityName, "SBB") + date + String.format("%04d", seq + 1);
    }
}
