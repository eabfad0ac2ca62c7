package kd.taxc.bdtaxr.common.util;

import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

/**
 * A workflow validator that refuses every bill until told otherwise.
 */
public class Refuser extends AbstractValidator {
    public boolean refuse = true;
    public int calls;

    @Override
    public void validate() {
        calls++;
        if (refuse) {
            for (ExtendedDataEntity bill : getDataEntities()) {
                addErrorMessage(bill, "流程不通过");
            }
        }
    }
}
