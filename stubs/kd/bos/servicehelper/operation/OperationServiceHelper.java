// Stand-in for the host platform: runs an operation on records: its validators, its plugins, then the key's standard change, saved to the store.
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.entity.validate.ValidationErrorInfo;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DataStore;

public class OperationServiceHelper {

    /**
     * The bill status each key starts from and the one it leaves.
     */
    private static final Map<String, String[]> STATUS_CHANGES = Map.of(
            "submit", new String[]{"A", "B"},
            "audit", new String[]{"B", "C"},
            "unsubmit", new String[]{"B", "A"},
            "unaudit", new String[]{"C", "A"});

    private static final Map<String, List<AbstractOperationServicePlugIn>> PLUGINS = new HashMap<>();
    private static final Map<String, List<AbstractValidator>> VALIDATORS = new HashMap<>();

    /**
     * Registers an operation plugin of an entity, as the entity's metadata does in the host.
     */
    public static void addPlugIn(String entityName, AbstractOperationServicePlugIn plugin) {
        PLUGINS.computeIfAbsent(entityName, k -> new ArrayList<>()).add(plugin);
    }

    /**
     * Registers a validator for one operation key of the entity; in the host, operation plugins
     * add validators in onAddValidators, which executeOperate here never calls.
     */
    public static void addValidator(String entityName, String operationKey, AbstractValidator validator) {
        VALIDATORS.computeIfAbsent(entityName + "#" + operationKey, k -> new ArrayList<>()).add(validator);
    }

    public static void clearRegistrations() {
        PLUGINS.clear();
        VALIDATORS.clear();
    }

    public static OperationResult executeOperate(String operationKey, String entityName, DynamicObject[] dataEntities, OperateOption option) {
        OperationResult result = new OperationResult();
        List<DynamicObject> bills = new ArrayList<>(Arrays.asList(dataEntities));
        for (AbstractValidator validator : VALIDATORS.getOrDefault(entityName + "#" + operationKey, List.of())) {
            validator.setDataEntities(bills.stream().map(ExtendedDataEntity::new).toArray(ExtendedDataEntity[]::new));
            validator.validate();
            for (ValidationErrorInfo error : validator.getErrors()) {
                result.addErrorInfo(error);
                bills.removeIf(b -> Objects.equals(b.getPkValue(), error.getPkValue()));
            }
        }
        BeginOperationTransactionArgs args = new BeginOperationTransactionArgs(operationKey, bills.toArray(new DynamicObject[0]));
        for (AbstractOperationServicePlugIn plugin : PLUGINS.getOrDefault(entityName, List.of())) {
            plugin.setOperationResult(result);
            plugin.beginOperationTransaction(args);
        }
        for (DynamicObject bill : args.getDataEntities()) {
            if ("delete".equals(operationKey)) {
                DataStore.delete(entityName, new QFilter[]{new QFilter("id", "=", bill.getPkValue())});
            } else if (!change(operationKey, bill, result)) {
                continue;
            }
            result.getSuccessPkIds().add(bill.getPkValue());
        }
        return result;
    }

    private static boolean change(String operationKey, DynamicObject bill, OperationResult result) {
        String[] change = STATUS_CHANGES.get(operationKey);
        if (change != null) {
            if (!change[0].equals(bill.getString("billstatus"))) {
                result.addErrorInfo(new ValidationErrorInfo("", bill.getPkValue(), 0, 0, "billstatus", "",
                        bill.getString("billno") + "：单据状态不允许执行该操作", ErrorLevel.Error));
                return false;
            }
            bill.set("billstatus", change[1]);
            boolean audit = "audit".equals(operationKey);
            if (audit || "unaudit".equals(operationKey)) {
                bill.set("auditor", audit ? RequestContext.get().getUserId() : 0L);
                bill.set("auditdate", audit ? new Date() : null);
            }
        }
        // Any key other than delete and the four status keys only saves the bill here; the host
        // runs whatever operation the entity's metadata defines for that key.
        DataStore.save(bill);
        return true;
    }
}
